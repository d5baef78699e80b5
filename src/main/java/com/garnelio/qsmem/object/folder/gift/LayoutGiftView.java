/*
 * Builds the gift screen's view tree and stores each view in the InitGiftView.ClassVariable it is
 * given. The screen is a vertical column: a tag bar on top, then a RelativeLayout content area.
 * That area holds an expandable list, a hidden empty view and a bottom-right column of two
 * buttons, added in that order, so later views draw over earlier ones. The remaining methods
 * inflate adapter rows and fill holder objects for the adapters. Most sizes are design units
 * multiplied by the float stored under SetResolution.RateX in mPrefs. That float defaults to 0, so
 * a missing value collapses those sizes to zero.
 */
package com.garnelio.qsmem.object.folder.gift;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.folder.gift.tag.TagView;

public class LayoutGiftView {

    /**
     * The calls run in this order for two reasons. The tag bar must be added before contentL so it
     * sits above the content in the vertical column. contentL must exist before the three helpers
     * that add children to it.
     */
    void setView(InitGiftView.ClassVariable variable) {
        variable.mGiftView.setOrientation(LinearLayout.VERTICAL);
        variable.mGiftView.setGravity(Gravity.CENTER_HORIZONTAL);
        setTagView(variable);
        variable.contentL = new RelativeLayout(variable.mContext);
        // MATCH_PARENT is the same -1 constant in both LayoutParams classes, so contentL takes the
        // full width and the height left under the tag bar.
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        variable.mGiftView.addView(variable.contentL, LayoutParams);
        setExpandListView(variable);
        setEmptyView(variable);
        setButtonView(variable);
    }

    /**
     * The button column is added to contentL last, so it draws on top of the list and the empty
     * view. It is pinned to the bottom-right corner.
     */
    private void setButtonView(InitGiftView.ClassVariable variable) {
        variable.buttonL = new LinearLayout(variable.mContext);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each margin is 5 units times RateX, truncated to an int. For example, a RateX of 1.5
        // gives (int) 7.5 = 7 px on each side.
        rl.setMargins(
                (int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0))
        );
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        variable.contentL.addView(variable.buttonL, rl);
        variable.buttonL.setOrientation(LinearLayout.VERTICAL);
        variable.exchangeGift = new Button(variable.mContext);
        // Each button is a square of 60 × RateX pixels; for example, a RateX of 2 gives 120 × 120
        // px. The two buttons stack vertically in buttonL.
        LinearLayout.LayoutParams exLayoutParams = new LinearLayout.LayoutParams(
                (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
        variable.buttonL.addView(variable.exchangeGift, exLayoutParams);
        variable.exchangeGift.setBackgroundResource(R.mipmap.icon_exchangegift);
        variable.exchangePoints = new Button(variable.mContext);
        LinearLayout.LayoutParams exchangePoints = new LinearLayout.LayoutParams(
                (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
        variable.buttonL.addView(variable.exchangePoints, exchangePoints);
        variable.exchangePoints.setBackgroundResource(R.mipmap.icon_exchangepoints);
    }

    /**
     * The expandable list fills the content area below a 10 dp top margin. It is added before the
     * empty view and the buttons, so those draw over it.
     */
    private void setExpandListView(InitGiftView.ClassVariable variable) {
        variable.mExpandListView = new ExpandableListView(variable.mContext);
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LayoutParams.setMargins(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);
        variable.contentL.addView(variable.mExpandListView, LayoutParams);
        // A transparent group divider with a height of 5 × RateX leaves only a gap between groups.
        // Children are separated by the white2 color drawable instead.
        variable.mExpandListView.setDivider(new ColorDrawable(ContextCompat.getColor(variable.mContext, android.R.color.transparent)));
        variable.mExpandListView.setDividerHeight((int) (5 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
        variable.mExpandListView.setChildDivider(variable.mContext.getDrawable(R.color.white2));
        // Removing the built-in group indicator leaves the arrow view inside the inflated group
        // layout as the only expand marker.
        variable.mExpandListView.setGroupIndicator(null);
    }

    /**
     * The bar is 60 × RateX tall with 15 dp of side padding. The TagView is 27 × RateX tall and
     * centered in it; for example, a RateX of 2 gives a 120 px bar and a 54 px TagView.
     */
    private void setTagView(InitGiftView.ClassVariable variable) {
        variable.tagLayout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 60));
        variable.mGiftView.addView(variable.tagLayout, rl);
        variable.tagLayout.setPadding(Utils.convertDpToPixel(15, variable.mContext), 0, Utils.convertDpToPixel(15, variable.mContext), 0);
        variable.mTagView = new TagView(variable.mContext);
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 27));
        rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
        variable.tagLayout.addView(variable.mTagView, rl2);
    }

    /**
     * Builds a plain ListView that fills contentL, with transparent 5 dp gaps between its rows.
     */
    private void setListView(InitGiftView.ClassVariable variable) {
        variable.mListView = new ListView(variable.mContext);
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        variable.contentL.addView(variable.mListView, LayoutParams);
        variable.mListView.setDivider(new ColorDrawable(ContextCompat.getColor(variable.mContext, android.R.color.transparent)));
        variable.mListView.setDividerHeight(Utils.convertDpToPixel(5, variable.mContext));
    }

    /**
     * The empty view covers the whole content area but starts GONE, so the list shows until the
     * view is made visible.
     */
    private void setEmptyView(InitGiftView.ClassVariable variable) {
        variable.mEmptyView = new EmptyView(variable.mContext);
        RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        variable.contentL.addView(variable.mEmptyView, LayoutParams);
        variable.mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Inflates one group row with no parent and keeps its title, arrow, quantity and unit views in
     * the holder. The adapter can then fill the row without looking the views up again.
     */
    View setAdapterGroupLayout(InitGiftView.ClassVariable variable, InitGiftView.AdapterExpandListView.GroupHolder holder) {
        View gruopView = View.inflate(variable.mContext, R.layout.adapter_product_group, null);
        holder.mainLayout = gruopView.findViewById(R.id.adapter_discount_main_layout);
        holder.layout2 = gruopView.findViewById(R.id.adapter_discount_group_layout);
        holder.title = gruopView.findViewById(R.id.adapter_discount_group_title);
        holder.arrow = gruopView.findViewById(R.id.adapter_discount_group_arrow);
        holder.qty = gruopView.findViewById(R.id.adapter_discount_group_qty);
        holder.unit = gruopView.findViewById(R.id.adapter_discount_group_qty_unit);
        return gruopView;
    }
    /**
     * Fills a ListView ViewHolder from the gift item layout. setAdapterExpandView does the same
     * with the same layout and scaling, but fills a ChildHolder. The layout views stay local
     * because only their sizes change.
     */
    View setItemView(InitGiftView.ClassVariable variable, InitGiftView.AdapterListView.ViewHolder holder) {
        View itemView = View.inflate(variable.mContext, R.layout.adapter_gift_item, null);
        LinearLayout giftL = itemView.findViewById(R.id.adapter_gift_layout);
        holder.title = itemView.findViewById(R.id.adapter_gift_text_title);
        holder.content = itemView.findViewById(R.id.adapter_gift_text_content);
        RelativeLayout barcodeL = itemView.findViewById(R.id.adapter_gift_barcode_layout);
        holder.barcode = itemView.findViewById(R.id.adapter_gift_barcode);
        View logo = itemView.findViewById(R.id.adapter_gift_logo);
        holder.type = itemView.findViewById(R.id.adapter_gift_type);
        holder.time = itemView.findViewById(R.id.adapter_gift_time);
        holder.number = itemView.findViewById(R.id.adapter_gift_number);
        holder.markL = itemView.findViewById(R.id.adapter_gift_layout_mark);
        holder.obtainDate = itemView.findViewById(R.id.adapter_gift_obtain_date);
        holder.storeName = itemView.findViewById(R.id.adapter_gift_store_name);
        holder.stateIcon = itemView.findViewById(R.id.adapter_gift_image_state);

        // These sizes overwrite the inflated layout params before the row is attached, so the
        // first layout pass already uses them. For example, a RateX of 1.5 gives a card 210 px
        // tall, a barcode area of 231 × 114, a barcode of 231 × 90 and a logo of 126 × 52 (52.5
        // truncated).
        giftL.getLayoutParams().height = (int) (140 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        barcodeL.getLayoutParams().width = (int) (154 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        barcodeL.getLayoutParams().height = (int) (76 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        holder.barcode.getLayoutParams().width = (int) (154 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        holder.barcode.getLayoutParams().height = (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        logo.getLayoutParams().width = (int) (84 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        logo.getLayoutParams().height = (int) (35 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        return itemView;
    }

    /**
     * Shares the inflation and scaling of setItemView, but stores the views in the expandable
     * list's ChildHolder so gift children render like ListView rows.
     */
    View setAdapterExpandView(InitGiftView.ClassVariable variable, InitGiftView.AdapterExpandListView.ChildHolder holder) {
        View itemView = View.inflate(variable.mContext, R.layout.adapter_gift_item, null);
        LinearLayout giftL = itemView.findViewById(R.id.adapter_gift_layout);
        holder.title = itemView.findViewById(R.id.adapter_gift_text_title);
        holder.content = itemView.findViewById(R.id.adapter_gift_text_content);
        RelativeLayout barcodeL = itemView.findViewById(R.id.adapter_gift_barcode_layout);
        holder.barcode = itemView.findViewById(R.id.adapter_gift_barcode);
        View logo = itemView.findViewById(R.id.adapter_gift_logo);
        holder.type = itemView.findViewById(R.id.adapter_gift_type);
        holder.time = itemView.findViewById(R.id.adapter_gift_time);
        holder.number = itemView.findViewById(R.id.adapter_gift_number);
        holder.markL = itemView.findViewById(R.id.adapter_gift_layout_mark);
        holder.obtainDate = itemView.findViewById(R.id.adapter_gift_obtain_date);
        holder.storeName = itemView.findViewById(R.id.adapter_gift_store_name);
        holder.stateIcon = itemView.findViewById(R.id.adapter_gift_image_state);
        giftL.getLayoutParams().height = (int) (140 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        barcodeL.getLayoutParams().width = (int) (154 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        barcodeL.getLayoutParams().height = (int) (76 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        holder.barcode.getLayoutParams().width = (int) (154 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        holder.barcode.getLayoutParams().height = (int) (60 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        logo.getLayoutParams().width = (int) (84 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        logo.getLayoutParams().height = (int) (35 * variable.mPrefs.getFloat(SetResolution.RateX, 0));
        return itemView;
    }
}
