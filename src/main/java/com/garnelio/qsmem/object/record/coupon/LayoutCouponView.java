/*
 * Creates the child views of a CouponView and the rows of its coupon list, sizing each by the
 * RateX factor stored in shared preferences. setView adds three children in order: the empty view,
 * the ListView and a floating button. It stores them in the shared ClassVariable so InitCouponView
 * can wire and toggle them. setAdapterView inflates one row and fills a ViewHolder, which
 * AdapterListView then populates.
 */
package com.garnelio.qsmem.object.record.coupon;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;

public class LayoutCouponView {

    /**
     * Children are added in this order, so in the RelativeLayout the button, added last, draws
     * above the list and the empty view.
     */
    void setView(InitCouponView.ClassVariable variable) {

        /*======== 無資料為空 ========*/
        {
            variable.mEmptyView = new EmptyView(variable.mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            variable.mCouponView.addView(variable.mEmptyView, layoutParams);
            variable.mEmptyView.setText(variable.mContext.getString(R.string.record_coupon_empty));
            // Starts hidden; queryListener shows it only when both queries return no coupons.
            variable.mEmptyView.setVisibility(View.GONE);
        }

        /*======== ListView ========*/
        {
            variable.mListView = new ListView(variable.mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Top and bottom padding of 20 base units scaled by RateX; a factor of 1.5 gives 30
            // pixels each.
            variable.mListView.setPadding(0,
                    (int) (20 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                    0,
                    (int) (20 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
            variable.mCouponView.addView(variable.mListView, layoutParams);
            // A transparent divider with a scaled height acts as plain spacing of 20 units between
            // rows.
            variable.mListView.setDivider(new ColorDrawable(ContextCompat.getColor(variable.mContext, android.R.color.transparent)));
            variable.mListView.setDividerHeight((int) (20 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
        }

        /*======== 發票補登 ========*/
        {
            variable.addMore = new Button(variable.mContext);
            // A square button of 60 scaled units with 5-unit margins on each side; RateX 2 gives
            // 120 by 120 pixels with 10-pixel margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                    (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
            layoutParams.setMargins(
                    (int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                    (int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                    (int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                    (int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
            // Pinned to the bottom right corner, over the list.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            variable.mCouponView.addView(variable.addMore, layoutParams);
            variable.addMore.setBackgroundResource(R.mipmap.btn_addmore_receipt);
        }
    }

    /**
     * Inflates one row and fills the holder's four fields, which getView then sets for each
     * coupon; the caller stores the holder as the row's tag.
     */
    View setAdapterView(InitCouponView.ClassVariable variable, InitCouponView.AdapterListView.ViewHolder holder) {
        View v = View.inflate(variable.mContext, R.layout.adapter_action_item, null);
        LinearLayout mLayout = (LinearLayout) v.findViewById(R.id.adapter_action_layout);
        LinearLayout title = (LinearLayout) v.findViewById(R.id.adapter_action_title_layout);
        holder.typeLayout = (RelativeLayout) v.findViewById(R.id.adapter_action_type_layout);
        holder.type = (TextView) v.findViewById(R.id.adapter_action_type);
        holder.time = (AutoResizeTextView) v.findViewById(R.id.adapter_action_time);
        holder.image = (SimpleDraweeView) v.findViewById(R.id.adapter_action_image);

        {
            // Resizes the title bar height, the type tag width and the square image from base
            // units; for example, RateX 0.5 makes the image 130 by 130 pixels.
            title.getLayoutParams().height = (int) (26 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
            holder.typeLayout.getLayoutParams().width = (int) (81 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
            holder.image.getLayoutParams().width = (int) (260 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
            holder.image.getLayoutParams().height = (int) (260 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        }


        return v;
    }
}
