/*
 * Receives the shared offset-view state from InitOffsetView.init; setView leaves the view
 * unchanged.
 */
package com.garnelio.qsmem.object.folder.offset;

public class LayoutOffsetView {

    void setView(InitOffsetView.ClassVariable variable) {

    }
}
