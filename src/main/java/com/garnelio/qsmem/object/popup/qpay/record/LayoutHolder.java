/*
 * Base PopupWindow for the receipt-detail popup. The constructor makes it full screen and
 * focusable, inflates the layout, sizes its panel from a stored scale factor, and stores the views
 * in package-visible fields. getItemLayout builds one key/amount row, which a subclass adds to
 * contentLayout.
 */
package com.garnelio.qsmem.object.popup.qpay.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemTenderContent;

public class LayoutHolder extends PopupWindow {
    Context mContext;
    View contentView;
    SharedPreferences mPrefs;
    /**
     * Every view field is set here, so subclass constructors can use them as soon as super
     * returns.
     */
    public LayoutHolder(Context mContext, View contentView) {
        super();
        this.mContext = mContext;
        this.contentView = contentView;
        this.mPrefs = this.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        this.setBackgroundDrawable(null);
        View layoutView = View.inflate(mContext, R.layout.pop_record_detial, null);
        this.setContentView(layoutView);
        RelativeLayout layout = layoutView.findViewById(R.id.popup_record_detial_layout);
        // The panel height is 450 times the stored RateX, truncated to an int. For example, RateX
        // 1.5 gives 675 and RateX 1.33 gives 598. If the preference is missing, the default of 0
        // gives height 0.
        float rateX = this.mPrefs.getFloat(SetResolution.RateX, 0);
        layout.getLayoutParams().height = (int) (450 * rateX);
        this.clickBtn = layoutView.findViewById(R.id.pop_record_detial_button);
        this.textName = layoutView.findViewById(R.id.pop_rececode_detial_name);
        this.textTicket = layoutView.findViewById(R.id.pop_rececode_detial_ticket);
        this.textPrice = layoutView.findViewById(R.id.pop_rececode_detial_price);
        this.textTime = layoutView.findViewById(R.id.pop_rececode_detial_time);
        this.textNum = layoutView.findViewById(R.id.pop_rececode_detial_num);
        this.textBack = layoutView.findViewById(R.id.pop_rececode_detial_back);
        this.textCode = layoutView.findViewById(R.id.pop_rececode_detial_code);
        this.textStaging = layoutView.findViewById(R.id.pop_rececode_detial_staging);
        this.textStates = layoutView.findViewById(R.id.pop_rececode_detial_states);
        this.contentLayout = layoutView.findViewById(R.id.pop_rececode_detial_content);
    }

    /**
     * These fields have no initializers, so although they are declared after the constructor,
     * nothing resets the values it assigns.
     */
    Button clickBtn;
    TextView textName;
    TextView textTicket;
    TextView textPrice;
    TextView textTime;
    TextView textNum;
    TextView textBack;
    TextView textCode;
    TextView textStaging;
    TextView textStates;
    LinearLayout contentLayout;

    /**
     * Builds a row where the formatted amount sits at the right edge and the key fills the space
     * to its left. It never returns null.
     */
    View getItemLayout(ItemTenderContent smallItem) {
        RelativeLayout relativeLayout = new RelativeLayout(this.mContext);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView moneyText = new TextView(this.mContext);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(moneyText, textParams);
        moneyText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        moneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        String strMoney = this.mContext.getString(R.string.receipt_money_format);
        moneyText.setText(String.format(strMoney, smallItem.value));
        // The same id is reused on every row. Each row is its own RelativeLayout, so the LEFT_OF
        // rule resolves within that row.
        moneyText.setId(R.id.pop_receipt_money);
        TextView keyText = new TextView(this.mContext);
        RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        keyParams.addRule(RelativeLayout.LEFT_OF, R.id.pop_receipt_money);
        relativeLayout.addView(keyText, keyParams);
        keyText.setTextColor(ContextCompat.getColor(this.mContext, R.color.black));
        keyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        keyText.setText(smallItem.key);
        return relativeLayout;
    }
}
