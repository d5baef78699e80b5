/*
 * Builds the point-record screen in code into the ReceiptView held by the shared ClassVariable,
 * storing each interactive view back into that state so InitReceiptView can attach listeners and
 * data. setView stacks, top to bottom, the PointView, a row of three icon-and-label columns, a
 * thin divider, and a container. That container overlays the empty view, the list and a floating
 * column of two square buttons. Most sizes and margins are a base number multiplied by the RateX
 * float from the user-data preferences, so with no stored RateX they come out as 0. setAdapterView
 * inflates one list row and fills a ViewHolder for the adapter.
 */
package com.garnelio.qsmem.object.record.point;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.my_page.point.PointView;

public class LayoutReceiptView {
    /**
     * Children of the vertical ReceiptView appear in the order they are added, so this call order
     * is the on-screen order from top to bottom.
     */
    void setView(InitReceiptView.ClassVariable variable) {
        variable.mReceiptView.setOrientation(LinearLayout.VERTICAL);
        variable.mReceiptView.setGravity(Gravity.CENTER_HORIZONTAL);

        setPointLayout(variable);
        setButtonLayout(variable);
        setLineView(variable);
        setListView(variable);
    }

    private void setListView(InitReceiptView.ClassVariable variable) {
        // Fills the remaining height. In the RelativeLayout, later children draw above earlier
        // ones: the list covers the empty view, and the button column floats over the bottom-right
        // corner of the list.
        RelativeLayout relative = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        variable.mReceiptView.addView(relative, param);

        variable.mEmptyView = new EmptyView(variable.mContext);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relative.addView(variable.mEmptyView, param1);

        // Starts hidden; InitReceiptView shows it only when the accumulated list is empty after a
        // response.
        variable.mEmptyView.setVisibility(View.GONE);
        variable.mEmptyView.setText(variable.mContext.getString(R.string.receipt_point_empty));

        variable.mListView = new ListView(variable.mContext);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relative.addView(variable.mListView, param2);
        variable.mListView.setDivider(null);

        variable.buttonL = new LinearLayout(variable.mContext);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Example: with RateX 2.0, each of the four margins is (int)(2.0 * 5) = 10 px.
        param3.setMargins((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5));
        param3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relative.addView(variable.buttonL, param3);
        variable.buttonL.setOrientation(LinearLayout.VERTICAL);

        variable.exchangePoints = new Button(variable.mContext);
        // Both buttons are square, 60 * RateX pixels a side, and are stacked vertically with
        // exchangePoints above addMore.
        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 60), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 60));
        variable.buttonL.addView(variable.exchangePoints, param4);
        variable.exchangePoints.setBackgroundResource(R.mipmap.icon_exchangepoints);

        variable.addMore = new Button(variable.mContext);
        LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 60), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 60));
        variable.buttonL.addView(variable.addMore, param5);

        variable.addMore.setBackgroundResource(R.mipmap.btn_addmore_receipt);
    }

    private void setButtonLayout(InitReceiptView.ClassVariable variable) {
        LinearLayout sub_view = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row is inset by 15 * RateX on each side and padded by 5 * RateX above and below.
        param1.setMargins((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 15), 0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 15), 0);
        variable.mReceiptView.addView(sub_view, param1);
        sub_view.setOrientation(LinearLayout.HORIZONTAL);
        sub_view.setPadding(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5), 0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5));

        variable.descriptionL = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each of the three columns gets weight 1 with MATCH_PARENT width, which still splits the
        // row evenly: for a row width W, each child gets W + (W - 3W) / 3 = W / 3.
        param2.weight = 1;
        sub_view.addView(variable.descriptionL, param2);
        variable.descriptionL.setOrientation(LinearLayout.VERTICAL);
        variable.descriptionL.setGravity(Gravity.CENTER);

        View view_image = new View(variable.mContext);
        // The icon is 30 * RateX pixels square and sits above a 16sp grey label; the same pattern
        // repeats for changeL and actionL.
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 30), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 30));
        variable.descriptionL.addView(view_image, param3);
        view_image.setBackgroundResource(R.mipmap.icon_points_explained);

        TextView view_text = new TextView(variable.mContext);
        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.descriptionL.addView(view_text, param4);
        view_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view_text.setTextColor(Color.parseColor("#404040"));
        view_text.setText(R.string.receipt_description);

        variable.changeL = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param5.weight = 1;
        sub_view.addView(variable.changeL, param5);
        variable.changeL.setOrientation(LinearLayout.VERTICAL);
        variable.changeL.setGravity(Gravity.CENTER);

        View view_image2 = new View(variable.mContext);
        LinearLayout.LayoutParams param6 = new LinearLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 30), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 30));
        variable.changeL.addView(view_image2, param6);
        view_image2.setBackgroundResource(R.mipmap.icon_point_change);

        TextView view_text2 = new TextView(variable.mContext);
        LinearLayout.LayoutParams param7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.changeL.addView(view_text2, param7);
        view_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view_text2.setTextColor(Color.parseColor("#404040"));
        view_text2.setText(R.string.receipt_change);

        variable.actionL = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams param8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param8.weight = 1;
        sub_view.addView(variable.actionL, param8);
        variable.actionL.setOrientation(LinearLayout.VERTICAL);
        variable.actionL.setGravity(Gravity.CENTER);

        View view_image3 = new View(variable.mContext);
        LinearLayout.LayoutParams param9 = new LinearLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 30), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 30));
        variable.actionL.addView(view_image3, param9);
        view_image3.setBackgroundResource(R.mipmap.icon_point_events);

        TextView view_text3 = new TextView(variable.mContext);
        LinearLayout.LayoutParams param10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.actionL.addView(view_text3, param10);
        view_text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view_text3.setTextColor(Color.parseColor("#404040"));
        view_text3.setText(R.string.receipt_action);
    }

    private void setLineView(InitReceiptView.ClassVariable variable) {
        View line = new View(variable.mContext);
        // The height is 1dp converted to pixels, unlike most other sizes here, which scale by
        // RateX.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1f, variable.mContext));
        param.setMargins(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10), 0, 0);
        variable.mReceiptView.addView(line, param);
        line.setBackgroundColor(Color.parseColor("#E2E2E2"));
    }

    /**
     * Appends a 340dp by 2dp line in the green color resource at the end of the receipt view.
     */
    private void setLineView2(InitReceiptView.ClassVariable variable) {
        View line = new View(variable.mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Utils.convertDpToPixel(340, variable.mContext),
                Utils.convertDpToPixel(2, variable.mContext));
        variable.mReceiptView.addView(line, param);
        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
    }

    private void setPointLayout(InitReceiptView.ClassVariable variable) {
        variable.mPointView = new PointView(variable.mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5), 0, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5));
        variable.mReceiptView.addView(variable.mPointView, param);
    }

    View setAdapterView(InitReceiptView.ClassVariable variable, InitReceiptView.AdapterListView.ViewHolder holder) {
        // Looks up the three text views once, so getView can rebind a recycled row without
        // searching the row again.
        View view = View.inflate(variable.mContext, R.layout.adapter_record_receipt_item, null);

        holder.title = (TextView) view.findViewById(R.id.adapter_record_receipt_title);
        holder.time = (TextView) view.findViewById(R.id.adapter_record_receipt_time);
        holder.point = (TextView) view.findViewById(R.id.adapter_record_receipt_point);
        // The point text is drawn with simulated bold through its Paint rather than a bold
        // typeface.
        holder.point.getPaint().setFakeBoldText(true);
        return view;
    }
}
