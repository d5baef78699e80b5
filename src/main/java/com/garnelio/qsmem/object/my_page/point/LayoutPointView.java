/*
 * Builds the child views of PointView and stores references to them in the shared
 * InitPointView.ClassVariable. setView makes PointView horizontal and inflates view_point_delay.
 * It keeps the delay layout, total point, delay point and delay date views, which InitPointView
 * later fills from the server response. setLayout1 and setLayout2 build equally weighted columns
 * in code: each has an icon and a large green amount above a small date line, and they assign
 * bonus1, end_date1, bonus2 and end_date2.
 */
package com.garnelio.qsmem.object.my_page.point;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.object.textview.AutoResizeTextView;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutPointView {
    /**
     * This must run before the server response arrives, since the listener writes straight into
     * the views stored here.
     */
    void setView(InitPointView.ClassVariable variable){
        variable.mPointView.setOrientation(LinearLayout.HORIZONTAL);
        getPointView(variable);
    }

    private void getPointView(InitPointView.ClassVariable variable){
        // The layout is inflated without a parent, so the root's own layout attributes are dropped
        // and addView below gives it default LinearLayout params.
        View view = View.inflate(variable.mContext, R.layout.view_point_delay,null);
        // These ids must exist in view_point_delay; otherwise findViewById returns null and the
        // listener's setText calls throw inside its catch.
        variable.delayLayout = view.findViewById(R.id.layout_expired_point);
        variable.mTotalPoint = view.findViewById(R.id.total_point);
        variable.delayPoint = view.findViewById(R.id.text_delay_point);
        variable.delayDate = view.findViewById(R.id.text_delay_date);
        variable.mPointView.addView(view);
    }

    /**第一排、可使用點數*/
    private void setLayout1(InitPointView.ClassVariable variable){
        LinearLayout layout1 = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // With MATCH_PARENT width and weight 1 on both columns, the two split PointView's width
        // equally when both are added.
        lp1.weight = 1;
        variable.mPointView.addView(layout1,lp1);
        layout1.setGravity(Gravity.CENTER);
        layout1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout2 = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The icon row is added before the date text, so the amount sits above its expiry date.
        layout1.addView(layout2,lp2);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setGravity(Gravity.CENTER);

        /**點數到期日期*/
        variable.end_date1 = new AutoResizeTextView(variable.mContext);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixel(15,variable.mContext));
        // The height is fixed at 15dp whatever the length of the date text.
        layout1.addView(variable.end_date1,lp3);
        variable.end_date1.setGravity(Gravity.CENTER);
        variable.end_date1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        variable.end_date1.setTextColor(ContextCompat.getColor(variable.mContext,R.color.black));

        /**icon*/
        View icon1 = new View(variable.mContext);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(40,variable.mContext),
                Utils.convertDpToPixel(40,variable.mContext));
        // The icon is added before the amount, so the 40dp icon sits to the left of the number.
        layout2.addView(icon1,lp4);
        icon1.setBackgroundResource(R.mipmap.icon_points);

        /**可使用點數*/
        variable.bonus1 = new TextView(variable.mContext);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The 10dp margins on both sides separate the number from the icon and from the row's
        // edge.
        lp5.setMargins(
                Utils.convertDpToPixel(10,variable.mContext),
                0,
                Utils.convertDpToPixel(10,variable.mContext),
                0);
        layout2.addView(variable.bonus1,lp5);
        variable.bonus1.setTextSize(TypedValue.COMPLEX_UNIT_SP,33);
        variable.bonus1.setTextColor(ContextCompat.getColor(variable.mContext,R.color.green));
    }

    /**第二排、有效截止日*/
    private void setLayout2(InitPointView.ClassVariable variable){
        LinearLayout layout1 = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // This uses the same weight as the first column, so the two columns stay equal in width.
        lp1.weight = 1;
        variable.mPointView.addView(layout1,lp1);
        layout1.setGravity(Gravity.CENTER);
        layout1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout2 = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layout1.addView(layout2,lp2);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setGravity(Gravity.CENTER);

        /**點數到期日期*/
        variable.end_date2 = new AutoResizeTextView(variable.mContext);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixel(15,variable.mContext));
        layout1.addView(variable.end_date2,lp3);
        variable.end_date2.setGravity(Gravity.CENTER);
        variable.end_date2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        variable.end_date2.setTextColor(ContextCompat.getColor(variable.mContext,R.color.black));

        // Unlike the first column, this one adds a third line with the fixed point_text string in
        // red below the expiry date; no reference to it is kept.
        AutoResizeTextView autoResizeTextView1 = new AutoResizeTextView(variable.mContext);
        LinearLayout.LayoutParams lp3_1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixel(15,variable.mContext));
        layout1.addView(autoResizeTextView1,lp3_1);
        autoResizeTextView1.setGravity(Gravity.CENTER);
        autoResizeTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        autoResizeTextView1.setText(R.string.point_text);
        autoResizeTextView1.setTextColor(ContextCompat.getColor(variable.mContext,R.color.red));

        /**icon*/
        View icon1 = new View(variable.mContext);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(40,variable.mContext),
                Utils.convertDpToPixel(40,variable.mContext));
        layout2.addView(icon1,lp4);
        // Only this icon differs from the first column's icon row.
        icon1.setBackgroundResource(R.mipmap.icon_endpoints);

        variable.bonus2 = new TextView(variable.mContext);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp5.setMargins(
                Utils.convertDpToPixel(10,variable.mContext),
                0,
                Utils.convertDpToPixel(10,variable.mContext),
                0);
        // bonus2 uses the same 33sp green style as bonus1, so both amounts look alike.
        layout2.addView(variable.bonus2,lp5);
        variable.bonus2.setTextSize(TypedValue.COMPLEX_UNIT_SP,33);
        variable.bonus2.setTextColor(ContextCompat.getColor(variable.mContext,R.color.green));
    }
}
