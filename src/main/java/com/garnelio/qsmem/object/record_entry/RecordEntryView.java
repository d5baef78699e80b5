/*
 * RelativeLayout host for the manual invoice entry form. Both constructors build the form through
 * an InitRecordEntry, and setStoreId passes the store id into that handler's request data.
 */
package com.garnelio.qsmem.object.record_entry;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 發票號碼輸入
 */
public class RecordEntryView extends RelativeLayout {

    private InitRecordEntry handler;

    public RecordEntryView(Context context) {
        super(context);
        this.init(context);
    }

    public RecordEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.handler = new InitRecordEntry();
        this.handler.init(context, this);
    }

    //=== public function ===/
    public void setStoreId(String storeId) {
        this.handler.setStoreId(storeId);
    }
}
