/*
 * A LinearLayout that hands itself to a new InitRecordView on construction, from code or XML, and
 * forwards setTagType to it to change the selected tag.
 */
package com.garnelio.qsmem.object.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RecordView extends LinearLayout {
    private InitRecordView handler;

    public RecordView(Context context) {
        super(context);
        init(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new InitRecordView();
        handler.init(context, this);
    }

    public void setTagType(int type) {
        handler.setTagType(type);
    }
}
