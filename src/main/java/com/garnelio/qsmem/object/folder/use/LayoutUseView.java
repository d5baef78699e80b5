/*
 * Receives the use view's shared state from InitUseView.init during setup.
 */
package com.garnelio.qsmem.object.folder.use;

public class LayoutUseView {

	void setView(InitUseView.ClassVariable variable) {

	}
}
