/*
 * Builds the point panel's widgets. setView makes the host PointView a centered horizontal row,
 * inflates view_menu_point_info into it and stores the found buttons, totals and clickable layouts
 * in the shared ClassVariable, where InitPointView reads them.
 */
package com.garnelio.qsmem.object.point;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutPointView {
	
	void setView(final InitPointView.ClassVariable variable) {
		variable.mPointView.setOrientation(LinearLayout.HORIZONTAL);
		variable.mPointView.setGravity(Gravity.CENTER);
		setPointLayout2(variable);
	}
	
	private void setPointLayout2(final InitPointView.ClassVariable variable) {
		View view = View.inflate(variable.mContext, R.layout.view_menu_point_info, null);
		variable.code = (Button) view.findViewById(R.id.button_qcard);
		variable.qpay = (Button) view.findViewById(R.id.button_qpay);
        variable.qwallet = (Button) view.findViewById(R.id.button_qwallet);
		// point2 receives the value-card balance and point1 the bonus total in InitPointView's
		// response listeners.
		variable.point2 = (TextView) view.findViewById(R.id.total_qwallet);
		variable.point1 = (TextView) view.findViewById(R.id.total_point);
        variable.myPageLayout = (LinearLayout) view.findViewById(R.id.go_to_my_page);
        variable.qWalletPageLayout = (LinearLayout) view.findViewById(R.id.go_to_qwallet_page);

		// The inflated view is attached after every reference has been stored.
		variable.mPointView.addView(view);
	}

	private View getLineView(final InitPointView.ClassVariable variable) {
		View view = new View(variable.mContext);
		view.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(3.0F, variable.mContext)));
		view.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
		return view;
	}

}
