/*
 * A horizontal LinearLayout that hands all work to an InitPointView created in init. init must be
 * called before onResume, updatePoint or setOnReflishFinishListener, since handler is null until
 * then.
 */
package com.garnelio.qsmem.object.point;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PointView extends LinearLayout {
	
	private InitPointView handler;

	public PointView(Context context) {
		super(context);
	}
	
	public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public void init(final Context mContext, boolean isHome) {
		handler = new InitPointView();
		handler.init(mContext, this, isHome);
	}
	
	public void onResume() {
		handler.onResume();
	}
	
	public void updatePoint() {
		handler.updatePoint();
	}
	
	public void setOnReflishFinishListener(InitPointView.OnReflishFinishListener listener) {
		handler.setOnReflishFinishListener(listener);
	}
}
