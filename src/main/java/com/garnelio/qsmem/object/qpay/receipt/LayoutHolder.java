/*
 * Builds, entirely in code, a padded card for entering a receipt code: a prompt, a row holding a
 * single-line input capped at 8 characters and a delete view, a second line of text, and a confirm
 * button at the bottom. The constructors create no children. A subclass must call init once before
 * using the package-visible mContext, mPrefs, receiptEdit, deleteBtn and clickBtn fields. Those
 * fields are how a subclass attaches behavior to the views. Most sizes go through dp conversion,
 * but the delete view and the button are scaled by a ratio stored in the user-data preferences.
 */
package com.garnelio.qsmem.object.qpay.receipt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutHolder extends RelativeLayout{

    /**
     * Set only by init; a subclass reads both for dialogs and for stored member values.
     */
    Context mContext;
    SharedPreferences mPrefs;

    LinearLayout layout;

    /**
     * Created by init and left package-visible so a subclass can attach listeners and read or fill
     * the input.
     */
    EditText receiptEdit;
    View deleteBtn;
    Button clickBtn;

    /**
     * Neither constructor builds the view tree, so nothing here can be used until init has run.
     */
    public LayoutHolder(Context context) {
        super(context);
    }

    public LayoutHolder(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Each call adds another complete card as a child, so it should run once per instance.
     */
    public void init(Context context) {

        mContext = context;
        // This store supplies the RateX factor used below to size the delete view and the confirm
        // button.
        mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        //相對比例 左右 15 實際上 左右 約 15
        this.setPadding(Utils.convertDpToPixel(15f, mContext), Utils.convertDpToPixel(15f, mContext), Utils.convertDpToPixel(15f, mContext), Utils.convertDpToPixel(15f, mContext));

        // linear
        layout = new LinearLayout(mContext);
        // LayoutParams here resolves to RelativeLayout.LayoutParams, inherited through this class;
        // the LinearLayout children below convert it and keep its width, height and margins.
        LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(layout, layoutParam);
        layout.setBackgroundResource(R.drawable.bg_frame_white3);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Lets the container itself hold focus in touch mode, not only the input field.
        layout.setFocusableInTouchMode(true);
        layout.setFocusable(true);
        layout.setPadding(Utils.convertDpToPixel(14f, mContext), Utils.convertDpToPixel(14f, mContext), Utils.convertDpToPixel(14f, mContext), Utils.convertDpToPixel(14f, mContext));

        // textView
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParam.setMargins(0, Utils.convertDpToPixel(24f, mContext), 0, 0);
        layout.addView(textView, textViewParam);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setText(R.string.qpay_receipt_text);
        textView.setTypeface(mContext.getResources().getFont(R.font.pingfang_regular));
        textView.setTextColor(Color.parseColor("#404040"));

        // RelativeLayout
        RelativeLayout block = new RelativeLayout(mContext);
        LayoutParams blockParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        blockParam.setMargins(0, Utils.convertDpToPixel(18f, mContext), 0, 0);
        layout.addView(block, blockParam);

        // editText
        receiptEdit = new EditText(mContext);
        // The field has a fixed 230dp width and is centered both ways in its row.
        LayoutParams receiptParam = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(230f, mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
        receiptParam.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        block.addView(receiptEdit, receiptParam);
        receiptEdit.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E2E2E2")));
        receiptEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        receiptEdit.setHint(R.string.qpay_receipt_edit_hint);
        receiptEdit.setTypeface(mContext.getResources().getFont(R.font.pingfang_medium));
        receiptEdit.setTextColor(Color.parseColor("#404040"));
        receiptEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        receiptEdit.setSingleLine(true);
        // Caps input at 8 characters, the same length the subclass requires before it sends a
        // code.
        receiptEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
        //設定刪除的按鈕
        deleteBtn = new View(mContext);
        // Sized in raw pixels as 30 times the stored RateX, not through dp conversion; RateX 2.0
        // gives a 60 by 60 pixel view. It is aligned to the row's end and, with no vertical rule,
        // to its top.
        LayoutParams deleteBtnParam = new RelativeLayout.LayoutParams((int) (30f * mPrefs.getFloat(SetResolution.RateX, 0)), (int) (30f * mPrefs.getFloat(SetResolution.RateX, 0)));
        deleteBtnParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        deleteBtn.setBackgroundResource(R.drawable.delete);
        block.addView(deleteBtn, deleteBtnParam);

        // textView
        TextView textView2 = new TextView(mContext);
        LinearLayout.LayoutParams textView2Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView2Param.setMargins(0, Utils.convertDpToPixel(26f, mContext), 0, 0);
        layout.addView(textView2, textView2Param);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView2.setText(R.string.qpay_receipt_text2);
        textView2.setTypeface(mContext.getResources().getFont(R.font.pingfang_medium));
        textView2.setTextColor(Color.parseColor("#404040"));

        // RelativeLayout
        RelativeLayout relative = new RelativeLayout(mContext);
        // This wrapper holds only the button, so the button can be bottom-aligned and centered
        // horizontally within it.
        LayoutParams relativeParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(relative, relativeParam);

        // Button
        clickBtn = new Button(mContext);
        // Width 100 and height 38 are multiplied by RateX and truncated, so RateX 1.5 gives 150 by
        // 57 pixels. The 30dp bottom margin lifts the button off the bottom of the wrapper.
        LayoutParams clickBtnParam = new RelativeLayout.LayoutParams((int) (100f * mPrefs.getFloat(SetResolution.RateX, 0)), (int) (38f * mPrefs.getFloat(SetResolution.RateX, 0)));
        clickBtnParam.setMargins(0, 0, 0, Utils.convertDpToPixel(30f, mContext));
        clickBtnParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
        clickBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        relative.addView(clickBtn, clickBtnParam);
        clickBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        clickBtn.setTextColor(Color.BLACK);
        clickBtn.setText(R.string.alert_button_ok2);
        clickBtn.setTypeface(mContext.getResources().getFont(R.font.pingfang_regular));
        clickBtn.setBackgroundResource(R.drawable.bg_button_green);
    }

}
