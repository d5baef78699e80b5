/*
 * Builds the date bar's children in code and stores them in the shared ClassVariable, so
 * InitDateView can attach listeners and update the label. The bar has a back arrow at the left
 * edge, a forward arrow at the right edge and a centered range label between them. setView must
 * run before InitDateView touches left, right or time, since they are null until then.
 */
package com.garnelio.qsmem.object.record.receipt.date;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.project.object.textview.AutoResizeTextView;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutDateView {

    /**
     * All sizes are given in dp and converted to pixels with the host context. Padding is 13 dp on
     * the sides and 8 dp at top and bottom.
     */
    void setView(InitDateView.ClassVariable variable) {
        //父項目
        variable.mDateView.setPadding(
                Utils.convertDpToPixel(13, variable.mContext),
                Utils.convertDpToPixel(8, variable.mContext),
                Utils.convertDpToPixel(13, variable.mContext),
                Utils.convertDpToPixel(8, variable.mContext)
        );

        //返回
        variable.left = new View(variable.mContext);
        // Both arrows are 30 by 30 dp and vertically centered. The back arrow has no horizontal
        // rule, so it sits at the left padding edge.
        RelativeLayout.LayoutParams lMatMat3 = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(30, variable.mContext),
                Utils.convertDpToPixel(30, variable.mContext)
        );
        lMatMat3.addRule(RelativeLayout.CENTER_VERTICAL);
        variable.mDateView.addView(variable.left, lMatMat3);
        variable.left.setBackgroundResource(R.mipmap.btn_calendar_back);
        variable.left.setId(R.id.point_date_arrow_left);

        //下一個
        variable.right = new View(variable.mContext);
        lMatMat3 = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(30, variable.mContext),
                Utils.convertDpToPixel(30, variable.mContext)
        );
        lMatMat3.addRule(RelativeLayout.CENTER_VERTICAL);
        // ALIGN_PARENT_RIGHT puts the forward arrow at the right padding edge, opposite the back
        // arrow.
        lMatMat3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        variable.mDateView.addView(variable.right, lMatMat3);
        variable.right.setBackgroundResource(R.mipmap.btn_calendar_next);
        variable.right.setId(R.id.point_date_arrow_right);

        //顯示
        variable.time = new AutoResizeTextView(variable.mContext);
        // The label is 265 by 41 dp, centered in the bar with 10 dp side margins and centered 14
        // sp text; InitDateView sets its text later.
        lMatMat3 = new RelativeLayout.LayoutParams(
                Utils.convertDpToPixel(265, variable.mContext),
                Utils.convertDpToPixel(41, variable.mContext)
        );
        lMatMat3.setMargins(
                Utils.convertDpToPixel(10, variable.mContext), 0,
                Utils.convertDpToPixel(10, variable.mContext), 0
        );
        lMatMat3.addRule(RelativeLayout.CENTER_IN_PARENT);
        variable.mDateView.addView(variable.time, lMatMat3);
        variable.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        variable.time.setTextColor(Color.parseColor("#FF404040"));
        variable.time.setGravity(Gravity.CENTER);
        variable.time.setBackgroundResource(R.drawable.bg_button_white);
    }
}
