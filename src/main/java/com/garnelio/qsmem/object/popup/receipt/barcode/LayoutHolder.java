/*
 * A base PopupWindow for the receipt barcode popup that holds the context, anchor view, widgets
 * and preferences a subclass fills in. setLayout makes the popup full-screen and focusable,
 * inflates pop_receipt_barcode and looks up the close button, image and text.
 */
package com.garnelio.qsmem.object.popup.receipt.barcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnelio.qsmem.R;

public class LayoutHolder extends PopupWindow{

    Context mContext;
    View contentView;

    Button closeBtn;
    ImageView barcodeImage;
    TextView receiptText;

    SharedPreferences mPrefs;

    /**
     * mContext must be set before this call, because the inflate uses it.
     */
    void setLayout(){
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        @SuppressLint("InflateParams")
        View view = View.inflate(mContext, R.layout.pop_receipt_barcode, null);
        this.setContentView(view);

        closeBtn = view.findViewById(R.id.popup_receipt_barcode_close);
        barcodeImage = view.findViewById(R.id.popup_receipt_barcode);
        receiptText = view.findViewById(R.id.popup_receipt_text);
    }


}
