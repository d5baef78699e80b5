/*
 * Builds the product content screen in code and stores the views that other code fills in later
 * into the shared holder `temp`. `setView` wraps a scroll view around one vertical column
 * `temp.content`, then calls its helpers to add children to that column in a fixed order: first
 * barcode block, second barcode block with its overlay mark, action button, then one labelled row
 * pair per item. Most sizes are a base number times the `SetResolution.RateX` float read from
 * `temp.mPrefs`. If that preference is missing, the 0f default turns those sizes, margins and
 * paddings into 0.
 */
package com.garnelio.qsmem.object.folder.product.content;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutContentView {
    /**
     * Needs `temp.mContentView`, `mContext`, `mPrefs`, `items` and a non-empty `buttons` array set
     * beforehand. The helper calls must come after `temp.content` is created, because each one
     * appends to it. Their order is the top-to-bottom order on screen.
     */
    void setView(InitContentView.ClassVariable temp) {
        // Padding is `RateX` × 15, cast to int. For example, a rate of 2.0 gives 30 px on every
        // side, and 1.33 gives 19 px after truncation.
        temp.mContentView.setPadding(
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 15),
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 15),
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 15),
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 15));

        // The scroll view holds the one column, so a long item list scrolls instead of being
        // clipped by `mContentView`.
        ScrollView scrollView = new ScrollView(temp.mContext);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        temp.mContentView.addView(scrollView, scrollViewParams);

        temp.content = new LinearLayout(temp.mContext);
        // A ScrollView accepts a single direct child. Everything else goes into `temp.content`,
        // not into the scroll view.
        scrollView.addView(temp.content);
        temp.content.setOrientation(LinearLayout.VERTICAL);
        temp.content.setBackgroundResource(R.drawable.bg_frame_g);
        temp.content.setGravity(Gravity.CENTER_HORIZONTAL);
        temp.content.setPadding(
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 10),
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 14),
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 10),
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 14));

        setBarcodeView1(temp);
        setBarcodeView2(temp);
        setButton(temp);
        setItemView(temp);
    }

    /**
     * Adds a caption, then a RelativeLayout that stacks two layers. The lower layer is a vertical
     * column with the `barcode2` image and the `number2` text. The upper layer is the
     * `layout_mark` overlay, which starts hidden.
     */
    private void setBarcodeView2(InitContentView.ClassVariable temp) {
        TextView barcode2_text = new TextView(temp.mContext);
        LinearLayout.LayoutParams barcode2TextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20-unit top margin separates this caption from the first barcode block above it.
        barcode2TextParams.setMargins(0, (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 20), 0, 0);
        barcode2_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        barcode2_text.setTextColor(ContextCompat.getColor(temp.mContext,R.color.green5));
        barcode2_text.setText(R.string.product_barcode_text2);
        barcode2_text.setGravity(Gravity.CENTER_HORIZONTAL);
        temp.content.addView(barcode2_text, barcode2TextParams);

        // A RelativeLayout is used here so `layout_mark` can sit over the barcode column instead
        // of below it, as it would in a LinearLayout.
        RelativeLayout barcode2Layout = new RelativeLayout(temp.mContext);
        LinearLayout.LayoutParams barcode2LayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        temp.content.addView(barcode2Layout, barcode2LayoutParams);

        LinearLayout barcode2Layout2 = new LinearLayout(temp.mContext);
        barcode2Layout.addView(barcode2Layout2,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        barcode2Layout2.setOrientation(LinearLayout.VERTICAL);
        barcode2Layout2.setGravity(Gravity.CENTER);

        // The image box is fixed at 220×93 scaled units. The CENTER scale type draws the bitmap
        // unscaled in the middle, so a larger bitmap is cropped.
        temp.barcode2 = new ImageView(temp.mContext);
        LinearLayout.LayoutParams barcode2ImageParams = new LinearLayout.LayoutParams(
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 220),
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 93));
        temp.barcode2.setScaleType(ImageView.ScaleType.CENTER);
        barcode2Layout2.addView(temp.barcode2, barcode2ImageParams);

        temp.number2 = new TextView(temp.mContext);
        LinearLayout.LayoutParams number2Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barcode2Layout2.addView(temp.number2, number2Params);
        temp.number2.setGravity(Gravity.CENTER_HORIZONTAL);
        temp.number2.setTextColor(ContextCompat.getColor(temp.mContext, R.color.black));
        temp.number2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // The mark is added after the barcode column, so it is drawn on top of it. It is 220×115
        // scaled units, centred in the parent. That is taller than the 93-unit image, so it can
        // also cover the number text below the image.
        temp.layout_mark = new TextView(temp.mContext);
        RelativeLayout.LayoutParams layoutMarkparams = new RelativeLayout.LayoutParams(
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 220),
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 115));
        layoutMarkparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        barcode2Layout.addView(temp.layout_mark, layoutMarkparams);
        temp.layout_mark.setTextColor(temp.mContext.getResources().getColor(R.color.white));
        // The label is a fixed literal rather than a string resource, so it does not change with
        // the locale.
        temp.layout_mark.setText("轉贈中");
        temp.layout_mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Starts GONE. Other code must make it visible to cover the second barcode.
        temp.layout_mark.setVisibility(View.GONE);
        temp.layout_mark.setBackgroundColor(temp.mContext.getResources().getColor(R.color.gray3));
        temp.layout_mark.setGravity(Gravity.CENTER);
    }

    /**
     * Puts the first caption, the `barcode1` image and the `number1` text straight into the
     * column. No overlay is used here, unlike the second block.
     */
    private void setBarcodeView1(InitContentView.ClassVariable temp) {
        temp.barcode1Text = new TextView(temp.mContext);
        LinearLayout.LayoutParams barcode1TextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barcode1TextParams.setMargins(0, (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 16), 0, 0);
        temp.barcode1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        temp.barcode1Text.setTextColor(ContextCompat.getColor(temp.mContext, R.color.green5));
        temp.barcode1Text.setText(R.string.product_barcode_text1);
        temp.barcode1Text.setGravity(Gravity.CENTER_HORIZONTAL);
        temp.content.addView(temp.barcode1Text, barcode1TextParams);

        temp.barcode1 = new ImageView(temp.mContext);
        LinearLayout.LayoutParams barcode1ImageParams = new LinearLayout.LayoutParams(
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 220),
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 93));
        temp.barcode1.setScaleType(ImageView.ScaleType.CENTER);
        temp.content.addView(temp.barcode1, barcode1ImageParams);

        temp.number1 = new TextView(temp.mContext);
        LinearLayout.LayoutParams number1Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        temp.content.addView(temp.number1, number1Params);
        temp.number1.setGravity(Gravity.CENTER_HORIZONTAL);
        temp.number1.setTextColor(ContextCompat.getColor(temp.mContext, R.color.black));
        temp.number1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * The button's width and height are 130×40 dp via `Utils.convertDpToPixel`, not scaled by
     * `RateX`. Its size therefore follows screen density, while its 30-unit top and bottom margins
     * follow the rate.
     */
    private void setButton(InitContentView.ClassVariable temp) {
        temp.button = new Button(temp.mContext);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(130, temp.mContext),
                Utils.convertDpToPixel(40, temp.mContext));
        buttonParams.setMargins(0,
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 30),
                0,
                (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 30));
        temp.content.addView(temp.button, buttonParams);
        temp.button.setBackgroundResource(R.drawable.bg_button_green);
        // Shows only `buttons[0]`. An empty array throws here, and the whole layout build stops.
        temp.button.setText(temp.buttons[0]);
        temp.button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        temp.button.setTextColor(ContextCompat.getColor(temp.mContext, R.color.black));
        // Zero padding keeps the 18sp label from being cut off inside the fixed 40dp height.
        temp.button.setPadding(0, 0, 0, 0);
        temp.button.setGravity(Gravity.CENTER);
    }

    /**
     * For each entry in `temp.items`, adds a vertical block of two horizontal rows. The first row
     * holds a green dot and the item title. The second row holds a spacer and, for indexes 0 to 3
     * only, a value TextView saved as `name`, `count`, `time` or `notice`. With fewer than four
     * items, the fields for the missing indexes are not created here. Items past index 3 get a
     * second row with only the spacer.
     */
    private void setItemView(InitContentView.ClassVariable temp) {
        for (int i = 0; i < temp.items.length; i++) {
            LinearLayout itemLayout = new LinearLayout(temp.mContext);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            temp.content.addView(itemLayout, itemLayoutParams);
            itemLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout itemLayoutItem = new LinearLayout(temp.mContext);
            LinearLayout.LayoutParams itemLayoutItemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutItemParams.setMargins(0,
                    (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 6),
                    0,
                    0);
            itemLayout.addView(itemLayoutItem, itemLayoutItemParams);
            itemLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
            itemLayoutItem.setGravity(Gravity.CENTER_VERTICAL);

            // A 14×14 view with a dot background, with a 5-unit gap after it. It marks the start
            // of the title row.
            View line = new View(temp.mContext);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 14),
                    (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 14));
            lineParams.setMargins(0, 0, (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 5), 0);
            itemLayoutItem.addView(line, lineParams);
            line.setBackgroundResource(R.drawable.bg_point_green2);

            TextView itemTitle = new TextView(temp.mContext);
            itemLayoutItem.addView(itemTitle,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            itemTitle.setTextColor(ContextCompat.getColor(temp.mContext, R.color.green));
            itemTitle.setText(temp.items[i]);


            LinearLayout itemLayoutItem2 = new LinearLayout(temp.mContext);
            LinearLayout.LayoutParams itemLayoutItem2Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutItem2Params.setMargins(0, (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 6), 0, 0);
            itemLayout.addView(itemLayoutItem2, itemLayoutItem2Params);
            itemLayoutItem2.setOrientation(LinearLayout.HORIZONTAL);
            itemLayoutItem2.setGravity(Gravity.CENTER_VERTICAL);

            // Same size and margin as the dot, but with no background. It acts as an invisible
            // indent, so the value below lines up with the title text above.
            View line2 = new View(temp.mContext);
            LinearLayout.LayoutParams line2Params = new LinearLayout.LayoutParams(
                    (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 14),
                    (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 14));
            line2Params.setMargins(0, 0, (int) (temp.mPrefs.getFloat(SetResolution.RateX, 0f) * 5), 0);
            itemLayoutItem2.addView(line2, line2Params);


            // The index of each branch fixes which holder field receives that row's value view.
            // Reordering `items` changes which label sits above each value.
            if (i == 0) {
                temp.name = new TextView(temp.mContext);
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLayoutItem2.addView(temp.name, nameParams);
                temp.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                temp.name.setTextColor(ContextCompat.getColor(temp.mContext, R.color.black));
            }

            if (i == 1) {
                temp.count = new TextView(temp.mContext);
                LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLayoutItem2.addView(temp.count, countParams);
                temp.count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                temp.count.setTextColor(ContextCompat.getColor(temp.mContext, R.color.black));
            }

            if (i == 2) {
                temp.time = new TextView(temp.mContext);
                LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLayoutItem2.addView(temp.time, timeParams);
                temp.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                temp.time.setTextColor(ContextCompat.getColor(temp.mContext, R.color.black));
            }

            if (i == 3) {
                temp.notice = new TextView(temp.mContext);
                LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLayoutItem2.addView(temp.notice, noticeParams);
                temp.notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                temp.notice.setTextColor(ContextCompat.getColor(temp.mContext, R.color.black));
            }

        }

    }


}
