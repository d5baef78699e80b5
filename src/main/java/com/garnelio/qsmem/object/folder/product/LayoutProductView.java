/*
 * Builds ProductView's child views in code, and inflates and sizes the rows its list adapters
 * show. setView lays out a vertical column: a fixed-height tag header, then a content area that
 * stacks an empty view, an expandable list and a floating column of two buttons. Every created
 * view is stored in the shared ClassVariable, and the row methods fill holder objects, so other
 * code reaches the views through those. Most sizes are design units multiplied by the RateX float
 * from variable.mPrefs and truncated to int.
 */
package com.garnelio.qsmem.object.folder.product;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.folder.gift.tag.TagView;
import com.garnelio.qsmem.object.folder.product.gestLayout.GestLayout;

public class LayoutProductView {

    void setView(InitProductView.ClassVariable variable) {
        //main Layout
        variable.mProductView.setOrientation(LinearLayout.VERTICAL);
        // Centering only affects children narrower than the view, since both children added here
        // use MATCH_PARENT width.
        variable.mProductView.setGravity(Gravity.CENTER_HORIZONTAL);

        //TagView
        setTagView(variable);

        //content layout
        variable.contentL = new RelativeLayout(variable.mContext);
        // Added after the tag header, so it sits below the header in the vertical column.
        LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // contentL must exist before the three setters below, which all add into it. Their order
        // sets the drawing order, because a RelativeLayout draws later children on top: the empty
        // view is at the bottom, then the list, then the buttons over the list.
        variable.mProductView.addView(variable.contentL, contentLP);

        //emptyView
        setEmptyView(variable);

        //ExpandList View
        setExpandListView(variable);

        //Button View
        setButtonView(variable);
    }

    /**
     * Places a vertical button column in the bottom-right corner of contentL, drawn over the list
     * because it is added last; exchangeGift is added before exchangePoints, so it sits above it.
     */
    private void setButtonView(final InitProductView.ClassVariable variable) {
        // Fallback passed to getFloat when no RateX value is stored. It is widened to 0f, so in
        // that case every size and margin in this method becomes 0 px.
        final int RateX = 0;
        variable.buttonL = new LinearLayout(variable.mContext);
        RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets a 5-unit margin on all four sides; RateX 2.0 gives (int) 10.0 = 10 px, while RateX
        // 1.5 gives 7.5, truncated to 7 px.
        buttonLP.setMargins((int) (variable.mPrefs.getFloat(SetResolution.RateX, RateX) * 5), (int) (variable.mPrefs.getFloat(SetResolution.RateX, RateX) * 5), (int) (variable.mPrefs.getFloat(SetResolution.RateX, RateX) * 5), (int) (variable.mPrefs.getFloat(SetResolution.RateX, RateX) * 5));
        buttonLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        variable.contentL.addView(variable.buttonL, buttonLP);
        variable.buttonL.setOrientation(LinearLayout.VERTICAL);

        variable.exchangeGift = new Button(variable.mContext);
        // A square 60-unit button; RateX 2.25 gives (int) 135.0 = 135 px on each side.
        LinearLayout.LayoutParams exchangeGiftLP = new LinearLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, RateX) * 60), (int) (variable.mPrefs.getFloat(SetResolution.RateX, RateX) * 60));
        variable.buttonL.addView(variable.exchangeGift, exchangeGiftLP);
        variable.exchangeGift.setBackgroundResource(R.mipmap.icon_exchangegift);

        variable.exchangePoints = new Button(variable.mContext);
        LinearLayout.LayoutParams exchangePointsLP = new LinearLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, RateX) * 60), (int) (variable.mPrefs.getFloat(SetResolution.RateX, RateX) * 60));
        variable.buttonL.addView(variable.exchangePoints, exchangePointsLP);
        variable.exchangePoints.setBackgroundResource(R.mipmap.icon_exchangepoints);
    }

    /**
     * Adds the expandable list to fill contentL, with a top margin taken from
     * Utils.convertDpToPixel(10) rather than from RateX.
     */
    private void setExpandListView(InitProductView.ClassVariable variable) {
        variable.mExpandListView = new ExpandableListView(variable.mContext);
        LinearLayout.LayoutParams listViewLP = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        listViewLP.setMargins(0, Utils.convertDpToPixel(10, variable.mContext), 0, 0);
        variable.contentL.addView(variable.mExpandListView, listViewLP);
        // The divider is transparent, so the 5-unit divider height shows as empty space between
        // rows; RateX 2.0 gives a 10 px gap.
        variable.mExpandListView.setDivider(new ColorDrawable(ContextCompat.getColor(variable.mContext, android.R.color.transparent)));
        variable.mExpandListView.setDividerHeight((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 5));
        // Children get a separate divider drawn from the white2 color resource, at the same height
        // set above.
        variable.mExpandListView.setChildDivider(variable.mContext.getDrawable(R.color.white2));
        // Null removes the built-in group expand indicator; the group row layout carries its own
        // arrow view, which setAdapterGroupLayout binds.
        variable.mExpandListView.setGroupIndicator(null);
    }

    /**
     * Builds a plain ListView that fills contentL, with transparent 10-unit gaps between items,
     * and stores it in mListView.
     */
    private void setListView(final InitProductView.ClassVariable variable) {
        variable.mListView = new ListView(variable.mContext);
        RelativeLayout.LayoutParams listViewLP = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        variable.contentL.addView(variable.mListView, listViewLP);
        variable.mListView.setDivider(new ColorDrawable(ContextCompat.getColor(variable.mContext, android.R.color.transparent)));
        variable.mListView.setDividerHeight((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 10));
    }

    /**
     * The placeholder fills contentL but starts GONE, so it takes no space and is not drawn until
     * other code shows it.
     */
    private void setEmptyView(final InitProductView.ClassVariable variable) {
        variable.mEmptyView = new EmptyView(variable.mContext);
        RelativeLayout.LayoutParams emptyViewLP = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        variable.contentL.addView(variable.mEmptyView, emptyViewLP);
        variable.mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Builds the header row: a container 60 units tall with 15 dp padding left and right, holding
     * a TagView 27 units tall centered in it. RateX 2.0 gives a 120 px row with a 54 px tag strip.
     */
    private void setTagView(final InitProductView.ClassVariable variable) {
        variable.tagLayout = new RelativeLayout(variable.mContext);
        LinearLayout.LayoutParams tagLayoutLP = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 60));
        variable.mProductView.addView(variable.tagLayout, tagLayoutLP);
        variable.tagLayout.setPadding(Utils.convertDpToPixel(15, variable.mContext), 0, Utils.convertDpToPixel(15, variable.mContext), 0);

        variable.mTagView = new TagView(variable.mContext);
        RelativeLayout.LayoutParams tagViewLP = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 27));
        tagViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        variable.tagLayout.addView(variable.mTagView, tagViewLP);
    }

    /**
     * Inflates the group row layout without a parent, binds its child views into the holder and
     * returns the row for the adapter. Unlike the item rows, no sizes are changed here.
     */
    View setAdapterGroupLayout(final InitProductView.ClassVariable variable, InitProductView.AdapterExpandListView.GroupHolder holder) {
        /*
         * get adapter view object
         */
        View view = View.inflate(variable.mContext, R.layout.adapter_product_group, null);
        holder.mainLayout = view.findViewById(R.id.adapter_discount_main_layout);
        holder.layout2 = view.findViewById(R.id.adapter_discount_group_layout);
        holder.title = view.findViewById(R.id.adapter_discount_group_title);
        holder.arrow = view.findViewById(R.id.adapter_discount_group_arrow);
        holder.qty = view.findViewById(R.id.adapter_discount_group_qty);
        holder.unit = view.findViewById(R.id.adapter_discount_group_qty_unit);
        return view;
    }

    /**
     * Inflates one item row, writes RateX-scaled sizes into its child views' existing layout
     * params, and binds into the holder the views the adapter fills. The params are changed in
     * place before the row is ever measured, so no extra layout request is needed.
     */
    View setAdapterView(final InitProductView.ClassVariable variable, InitProductView.AdapterListView.ViewHolder holder) {
        /*
         * get adapter view object
         */
        View view = View.inflate(variable.mContext, R.layout.adapter_product_item, null);
        holder.belowLayout = view.findViewById(R.id.adapter_product_below_layout);
        // With RateX 2.0, belowLayout becomes 180 by 280 px and belowImage becomes 80 by 80 px.
        holder.belowLayout.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 90));
        holder.belowLayout.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 140));
        holder.belowImage = view.findViewById(R.id.adapter_product_below_layout_img);
        holder.belowImage.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 40));
        holder.belowImage.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 40));
        holder.belowContent = view.findViewById(R.id.adapter_product_below_layout_content);
        holder.gestLayout = view.findViewById(R.id.adapter_product_gest_layout);
        holder.gestLayout.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 140));
        // The move width gets the same 90 units as belowLayout's width, and gestLayout,
        // belowLayout and layout all share the 140-unit height, so change these together.
        holder.gestLayout.setMoveWidth((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 90));
        holder.layout = view.findViewById(R.id.adapter_product_layout);
        holder.layout.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 140));

        // The barcode frame, left column and logo are only resized here; they are not stored in
        // the holder.
        RelativeLayout barcodeL = view.findViewById(R.id.adapter_product_barcode_layout);
        barcodeL.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 170));
        barcodeL.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 90));
        holder.date = view.findViewById(R.id.adapter_product_date);
        LinearLayout leftL = view.findViewById(R.id.adapter_product_layout_left);
        leftL.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 130));
        View logoL = view.findViewById(R.id.adapter_product_logo);
        logoL.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 61));
        logoL.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 24));
        holder.barcode = view.findViewById(R.id.adapter_product_barcode);
        holder.barcode.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 170));
        // The barcode image is 170 by 75 units inside its 170 by 90 unit frame.
        holder.barcode.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 75));
        holder.number = view.findViewById(R.id.adapter_product_number);
        holder.title = view.findViewById(R.id.adapter_product_title);
        holder.subTitle = view.findViewById(R.id.adapter_product_subtitle);
        holder.content = view.findViewById(R.id.adapter_product_content);
        holder.markL = view.findViewById(R.id.adapter_product_layout_mark);
        holder.obtainDate = view.findViewById(R.id.adapter_product_obtain_date);
        holder.storeName = view.findViewById(R.id.adapter_product_store_name);
        holder.stateIcon = view.findViewById(R.id.adapter_product_image_state);
        holder.storeName2 = view.findViewById(R.id.adapter_product_store_name2);
        return view;
    }

    /**
     * Does the same inflation, sizing and binding as setAdapterView, on the same row layout, but
     * fills the expandable list's child holder. A size change in one method must be copied to the
     * other to keep both lists alike.
     */
    View setAdapterExpandView(final InitProductView.ClassVariable variable, InitProductView.AdapterExpandListView.ChildHolder holder) {
        /*
         * get adapter view object
         */
        View view = View.inflate(variable.mContext, R.layout.adapter_product_item, null);
        holder.belowLayout = view.findViewById(R.id.adapter_product_below_layout);
        holder.belowLayout.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 90));
        holder.belowLayout.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 140));
        holder.belowImage = view.findViewById(R.id.adapter_product_below_layout_img);
        holder.belowImage.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 40));
        holder.belowImage.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 40));
        holder.belowContent = view.findViewById(R.id.adapter_product_below_layout_content);
        holder.gestLayout = view.findViewById(R.id.adapter_product_gest_layout);
        holder.gestLayout.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 140));
        holder.gestLayout.setMoveWidth((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 90));
        holder.layout = view.findViewById(R.id.adapter_product_layout);
        holder.layout.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 140));
        RelativeLayout barcodeL = view.findViewById(R.id.adapter_product_barcode_layout);
        barcodeL.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 170));
        barcodeL.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 90));
        holder.date = view.findViewById(R.id.adapter_product_date);
        LinearLayout leftL = view.findViewById(R.id.adapter_product_layout_left);
        leftL.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 130));
        View logoL = view.findViewById(R.id.adapter_product_logo);
        logoL.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 61));
        logoL.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 24));
        holder.barcode = view.findViewById(R.id.adapter_product_barcode);
        holder.barcode.getLayoutParams().width = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 170));
        holder.barcode.getLayoutParams().height = ((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 75));
        holder.number = view.findViewById(R.id.adapter_product_number);
        holder.title = view.findViewById(R.id.adapter_product_title);
        holder.subTitle = view.findViewById(R.id.adapter_product_subtitle);
        holder.content = view.findViewById(R.id.adapter_product_content);
        holder.markL = view.findViewById(R.id.adapter_product_layout_mark);
        holder.obtainDate = view.findViewById(R.id.adapter_product_obtain_date);
        holder.storeName = view.findViewById(R.id.adapter_product_store_name);
        holder.stateIcon = view.findViewById(R.id.adapter_product_image_state);
        holder.storeName2 = view.findViewById(R.id.adapter_product_store_name2);
        return view;
    }
}
