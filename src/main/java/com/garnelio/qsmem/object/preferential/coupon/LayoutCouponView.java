/*
 * Builds the coupon screen's views and each list row in code, storing them in the shared
 * InitCouponView.ClassVariable. setView stacks a full-size empty view and list view inside the
 * CouponView and pins a square add button to the bottom right. setAdapterView inflates one row and
 * binds its views to a ViewHolder. Every size is a base number times the RateX float read from
 * mPrefs, so mPrefs must be set before either call; with no stored rate the factor is 0 and these
 * sizes become 0.
 */
package com.garnelio.qsmem.object.preferential.coupon;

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
    void setView(InitCouponView.ClassVariable variable) {
        // If the list is empty will show the empty view
        variable.mEmptyView = new EmptyView(variable.mContext);
        // Added first, so the list view added next is drawn above it. Both fill the whole area,
        // and visibility alone decides which one shows.
        RelativeLayout.LayoutParams e_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        variable.mCouponView.addView(variable.mEmptyView, e_params);

        variable.mEmptyView.setText(variable.mContext.getString(R.string.record_coupon_empty));
        // Starts hidden; queryListener shows it only after the second purchase-gift response finds
        // no items.
        variable.mEmptyView.setVisibility(View.GONE);

        // Listview that will show the coupon.
        variable.mListView = new ListView(variable.mContext);
        // Top and bottom padding are 20 times the rate, so a rate of 1.5 gives 30 pixels each.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        variable.mListView.setPadding(
                0,
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20),
                0,
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20)
        );
        variable.mCouponView.addView(variable.mListView, params);
        // To set a transparent background drawable and has a little spacing between each item and each item will also have the top and bottom padding
        variable.mListView.setDivider(new ColorDrawable(ContextCompat.getColor(variable.mContext, android.R.color.transparent)));
        // Combined with the transparent divider, this leaves a gap of 20 times the rate between
        // rows, for example 40 pixels at a rate of 2.
        variable.mListView.setDividerHeight((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 20));

        // Button that opens the code page, placed at the bottom right
        variable.addMore = new Button(variable.mContext);
        // A square of 60 times the rate with margins of 5 times the rate; at a rate of 2 that is
        // 120 pixels with 10-pixel margins. It is added last so it sits above the list.
        RelativeLayout.LayoutParams titleadd = new RelativeLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 60), (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 60));
        titleadd.setMargins(
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5),
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5),
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5),
                (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5)
        );
        titleadd.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleadd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        variable.mCouponView.addView(variable.addMore, titleadd);
        variable.addMore.setBackgroundResource(R.mipmap.btn_addmore_receipt);
    }

    View setAdapterView(InitCouponView.ClassVariable variable, InitCouponView.AdapterListView.ViewHolder holder) {
        View convertView;
        LinearLayout relativeLayout;
        LinearLayout layout;

        // Inflate the item view and bind the holder views.
        convertView = View.inflate(variable.mContext, R.layout.adapter_action_item, null);
        // The casts must match the view types declared in adapter_action_item, or inflation
        // succeeds and this binding throws ClassCastException.
        relativeLayout = (LinearLayout) convertView.findViewById(R.id.adapter_action_layout);
        layout = (LinearLayout) convertView.findViewById(R.id.adapter_action_title_layout);
        holder.typeLayout = (RelativeLayout) convertView.findViewById(R.id.adapter_action_type_layout);
        holder.type = (TextView) convertView.findViewById(R.id.adapter_action_type);
        holder.time = (AutoResizeTextView) convertView.findViewById(R.id.adapter_action_time);
        holder.image = (SimpleDraweeView) convertView.findViewById((R.id.adapter_action_image));

        // Assign sizes scaled by the screen rate.
        layout.getLayoutParams().height = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 26);
        // Layout params are changed in place before the row is attached, so the sizes take effect
        // on its first layout. At a rate of 1 the title bar is 26 pixels high, the type tag 81
        // wide, and the image 260 by 260.
        holder.typeLayout.getLayoutParams().width = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 81);
        holder.image.getLayoutParams().width = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 260);
        holder.image.getLayoutParams().height = (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 260);

        return convertView;
    }
}
