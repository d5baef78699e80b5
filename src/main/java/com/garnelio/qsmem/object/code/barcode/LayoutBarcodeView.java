/*
 * Builds the barcode card in code and stores the views other classes need in the shared
 * ClassVariable. The tree runs from the BarcodeView through a full-size RelativeLayout and a
 * rounded CardView to a background image. Above that image sit a white bottom panel holding the
 * barcode image and number text, and a mark overlay of the same size placed over the panel.
 * setView must run before anything touches variable.barcode, number or mark, since they are
 * created here.
 */
package com.garnelio.qsmem.object.code.barcode;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutBarcodeView {
    void setView(InitBarcodeView.ClassVariable variable){
        setBarcodeImage(variable);
    }
    private void setBarcodeImage(InitBarcodeView.ClassVariable variable){
        // Stored in the shared object as contentLayout; the local LinearLayout further down has
        // the same name but is a different view.
        variable.contentLayout =  new RelativeLayout(variable.mContext);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        variable.mBarcodeView.addView(variable.contentLayout,contentLayoutParams);

        CardView card = new CardView(variable.mContext);
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // A 15 dp margin on each side insets the card from the BarcodeView; radius and elevation
        // are converted from dp in the same way.
        cardParams.setMargins(Utils.convertDpToPixel(15,variable.mContext) ,Utils.convertDpToPixel(15,variable.mContext),Utils.convertDpToPixel(15,variable.mContext),Utils.convertDpToPixel(15,variable.mContext));
        card.setRadius(Utils.convertDpToPixel(10,variable.mContext));
        card.setCardElevation(Utils.convertDpToPixel(5,variable.mContext));
        variable.contentLayout.addView(card,cardParams);

        RelativeLayout cardContent = new RelativeLayout(variable.mContext);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        card.addView(cardContent,contentParams);

        // The picture is set as the view's background, which stretches to fill the view; the scale
        // type applies only to an image source.
        ImageView gradentBackground = new ImageView(variable.mContext);
        RelativeLayout.LayoutParams gradentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        cardContent.addView(gradentBackground,gradentParams);
        gradentBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gradentBackground.setBackgroundResource(R.mipmap.background);

        LinearLayout contentLayout = new LinearLayout(variable.mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        // The panel is 155 dp tall and aligned to the bottom with 25 dp side and bottom margins;
        // markParams repeats these exact values so the overlay covers this panel.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.convertDpToPixel(155,variable.mContext));
        layoutParams.setMargins(Utils.convertDpToPixel(25,variable.mContext),0,Utils.convertDpToPixel(25,variable.mContext),Utils.convertDpToPixel(25,variable.mContext));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        cardContent.addView(contentLayout,layoutParams);

        variable.barcode = new ImageView(variable.mContext);
        // At 88 dp plus 10 dp above and below, the image takes 108 dp of the 155 dp panel, leaving
        // 47 dp for the number text.
        RelativeLayout.LayoutParams barCodeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.convertDpToPixel(88,variable.mContext));
        barCodeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        barCodeParams.setMargins(0,Utils.convertDpToPixel(10,variable.mContext),0,Utils.convertDpToPixel(10,variable.mContext));
        // CENTER draws the bitmap at its own pixel size, unscaled and centred in the view.
        variable.barcode.setScaleType(ImageView.ScaleType.CENTER);
        contentLayout.addView(variable.barcode,barCodeParams);

        variable.number = new TextView(variable.mContext);
        RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        numberParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(variable.number,numberParams);
        // runnableCode later sets this text to the encoded card number.
        variable.number.setGravity(Gravity.CENTER_HORIZONTAL);
        variable.number.setTextColor(Color.parseColor("#404040"));
        variable.number.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        // The overlay is added to cardContent last, so it draws over the white panel and covers
        // the barcode until showBarcode or a tap sets it to GONE.
        variable.mark = new TextView(variable.mContext);
        RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.convertDpToPixel(155,variable.mContext));
        markParams.setMargins(Utils.convertDpToPixel(25,variable.mContext),0,Utils.convertDpToPixel(25,variable.mContext),Utils.convertDpToPixel(25,variable.mContext));
        markParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cardContent.addView(variable.mark,markParams);
        variable.mark.setGravity(Gravity.CENTER);
        variable.mark.setTextColor(Color.BLACK);
        variable.mark.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        variable.mark.setBackgroundColor(Color.WHITE);
        // At 0.95 alpha the barcode beneath shows only faintly.
        variable.mark.setAlpha(0.95F);
        variable.mark.setText(R.string.code_mark);
    }
}
