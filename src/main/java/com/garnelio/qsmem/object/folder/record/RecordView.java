/*
 * A RelativeLayout that, whether built in code or from XML, hands itself to a new InitRecordView,
 * which adds the record list and empty view as children and starts loading records.
 */
package com.garnelio.qsmem.object.folder.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RecordView extends RelativeLayout {

    private InitRecordView holder;


    public RecordView(Context context) {
        super(context);
        init( context );
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init( context );
    }

    private void init( Context mContext )
    {
        holder = new InitRecordView();
        holder.init( mContext , this );
    }
}
