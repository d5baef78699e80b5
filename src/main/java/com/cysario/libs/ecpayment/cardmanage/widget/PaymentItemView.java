/*
 * Shows one card or bank account row in the payment list, without a drawn background.
 * setCreditCardInfo fills name, number, logo and expiry text, and hides the expiry group for
 * banks. The adapter then calls showWillExpired, setIsDefaultCard and setCannotUsed in an order
 * that decides which text the shared label shows. The nested type enum maps the item's numeric
 * type code to a constant, and that constant picks the logo here.
 */
package com.cysario.libs.ecpayment.cardmanage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.utility.ColorUtility;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;

public class PaymentItemView extends RelativeLayout {

    private TextView mCardName;
    private TextView mCardNumber;
    private TextView mCardDate;
    private TextView mTvCreditCardDateTitle;

    private ImageView mCardCategory;

    private String monthSlashYear;

    private boolean mIsDefault;
    private TextView mTvDefaultUse;
    private ImageView mIvExpireWarning;


    private int mColorRed, mColorBlack, mColorGreen;


    public PaymentItemView(Context context) {
        super(context);
        initView(context);
    }

    public PaymentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaymentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.payment_item_view_layout, this);
        // Unlike CreditCardView, the colour and view lookups also run in the layout editor.
        setView(context);
    }

    /**
     * Container of the expiry date and its title; it is hidden for bank rows.
     */
    private View mVGroupCardDate;

    private void setView(Context context) {

        mColorRed = ColorUtility.getColor(context, R.color.red_c7);
        mColorBlack = ColorUtility.getColor(context, R.color.black333);
        mColorGreen = ColorUtility.getColor(context, R.color.green_normal);


        mCardName = findViewById(R.id.tv_credit_card_name);
        mCardNumber = findViewById(R.id.tv_credit_card_number);
        mTvCreditCardDateTitle = findViewById(R.id.tv_credit_card_date_title);
        mCardDate = findViewById(R.id.tv_credit_card_date);
        mTvDefaultUse = findViewById(R.id.tv_default_use);
        mCardCategory = findViewById(R.id.iv_credit_card_category);
        mIvExpireWarning = findViewById(R.id.iv_expire_warning);

        monthSlashYear = context.getString(R.string.credit_card_month_slash_year);
        mVGroupCardDate = findViewById(R.id.groupCardDate);
    }

    /**
     * Picks a logo for five known type codes; unknown codes and the remaining types hide the logo
     * but keep its space.
     */
    private void setCreditCardCategory(String cardType) {
        CreditCardType mCardType = CreditCardType.getType(cardType);
        if (mCardType == CreditCardType.VisaCard) {
            mCardCategory.setVisibility(VISIBLE);
            mCardCategory.setImageResource(R.drawable.ic_visa);
        } else if (mCardType == CreditCardType.MasterCard) {
            mCardCategory.setVisibility(VISIBLE);
            mCardCategory.setImageResource(R.drawable.ic_master);
        } else if (mCardType == CreditCardType.JCB) {
            mCardCategory.setVisibility(VISIBLE);
            mCardCategory.setImageResource(R.drawable.ic_jcb);
        } else if (mCardType == CreditCardType.AE) {
            mCardCategory.setVisibility(VISIBLE);
            mCardCategory.setImageResource(R.drawable.ic_ae);
        } else if (mCardType == CreditCardType.UnionPay) {
            mCardCategory.setVisibility(VISIBLE);
            mCardCategory.setImageResource(R.drawable.ic_up);
        } else {
            mCardCategory.setVisibility(INVISIBLE);
        }
    }

    public void setCreditCardInfo(CreditCardItemDTO1_0_1 creditCardInfo) {
        try {
            // INVISIBLE rather than GONE, so a bank row keeps the same layout space as a card row.
            mVGroupCardDate.setVisibility(creditCardInfo.isBank() ? View.INVISIBLE : View.VISIBLE);
            mCardName.setText(creditCardInfo.getCardName());

            // Banks show getCardNumber as is, and cards show getCardNumberForShow.
            String maskNumber = creditCardInfo.isBank() ?
                    creditCardInfo.getCardNumber() :
                    creditCardInfo.getCardNumberForShow();

            if (!StringUtility.isEmpty(maskNumber)) {
                mCardNumber.setText(maskNumber);
            } else {
                // Clears stale text from a recycled row when no number is given.
                mCardNumber.setText("");
            }

            setCreditCardCategory(creditCardInfo.getCardType());
            mCardDate.setText(creditCardInfo.getExpiredDateForShow());

        } catch (Exception ex) {
            // Any exception from the item is logged; views bound after the failing call keep what
            // they showed before.
            Logger.log(ex);
        }
    }

    /**
     * The label view is shared with setCannotUsed, so whichever is called last sets its text and
     * colour; false hides the label but keeps its space.
     */
    public void setIsDefaultCard(boolean isDefault) {
        mIsDefault = isDefault;
        if (isDefault) {
            mTvDefaultUse.setTextColor(mColorGreen);
            mTvDefaultUse.setText(getResources().getString(R.string.default_pay));
            mTvDefaultUse.setVisibility(VISIBLE);
        } else {
            mTvDefaultUse.setVisibility(INVISIBLE);
        }
    }

    public void setCannotUsed() {
        mTvDefaultUse.setVisibility(VISIBLE);
        mTvDefaultUse.setTextColor(mColorRed);
        mTvDefaultUse.setText(getResources().getString(R.string.cannot_pay));
    }

    /**
     * Hiding resets the date colours to black, so a recycled row loses an earlier red.
     */
    public void showWillExpired(boolean isShow) {
        if (isShow) {
            mIvExpireWarning.setVisibility(VISIBLE);
            mCardDate.setTextColor(mColorRed);
            mTvCreditCardDateTitle.setTextColor(mColorRed);
        } else {
            mIvExpireWarning.setVisibility(INVISIBLE);
            mCardDate.setTextColor(mColorBlack);
            mTvCreditCardDateTitle.setTextColor(mColorBlack);
        }
    }

    /**
     * Public copy of the type table with the same value codes; only getType is used in this file.
     */
    public enum CreditCardType{
        // 註:資料來源與CreditCardView一致
        NONE(0, 0xff4a90e2),
        VisaCard(1, 0xffc07abb),
        MasterCard(2, 0xffff8000),
        JCB(3, 0xff81c0c0),
        AE(4, 0xff0275c0),
        UnionPay(5, 0xff01798a),
        SmartPay(6, 0xff4a90e2);

        int value, color;

        CreditCardType(int v, int c) {
            value = v;
            color = c;
        }

        public int getValue() {
            return value;
        }

        public int getColor() {
            return color;
        }

        public static CreditCardType getType(int type) {
            for (CreditCardType cardType: CreditCardType.values()) {
                if (cardType.getValue() == type) {
                    return cardType;
                }
            }
            return NONE;
        }

        /**
         * A non-numeric string is caught and gives NONE, as do null and any unlisted number.
         */
        public static CreditCardType getType(String type) {
            if (null != type) {
                try {
                    int typeInt = Integer.valueOf(type);
                    for (CreditCardType cardType: CreditCardType.values()) {
                        if (cardType.getValue() == typeInt) {
                            return cardType;
                        }
                    }
                } catch (Exception ex) {
                    Logger.log(ex);
                    return NONE;
                }
            }

            return NONE;
        }


    }
}
