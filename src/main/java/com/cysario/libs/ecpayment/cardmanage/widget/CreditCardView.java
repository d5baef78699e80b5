/*
 * Draws a saved card as a 16:9 view: the height is derived from the measured width, and the
 * background is a bitmap with rounded corners filled in the colour of the card's type plus a
 * translucent diagonal band. setCreditCardInfo fills the text and, through the type code, the logo
 * and colour. The repaint happens at once when the size is known and otherwise on the next layout,
 * tracked by isBackGroundSetted. setIsDefaultCard, setCannotUsed and showWillExpired then adjust
 * the shared label and the expiry styling.
 */
package com.cysario.libs.ecpayment.cardmanage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.utility.ColorUtility;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver100.CreditCardItemDTO;
import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;

public class CreditCardView extends RelativeLayout {

    /**
     * Corner radius in pixels, recomputed from the width on each repaint.
     */
    private int mCornerRadious = 10;
    private int mVeiwWidth;
    private int mViewHeight;

    private TextView mCardName;
    private TextView mCardNumber;
    private TextView mCardDate;
    private TextView mTvCreditCardDateTitle;

    private ImageView mCardBackground;
    private ImageView mCardCategory;

    private String monthSlashYear;

    private boolean mIsDefault;
    private TextView mTvDefaultUse;
    private ImageView mIvExpireWarning;

    private TypedArray mColor;

    private int mColorRed, mColorWhite, mColorBlack;

    /**
     * Type of the card last bound; it is null until setCreditCardInfo runs, and then the
     * background uses the NONE colour.
     */
    private CreditCardType mCardType;

    /**
     * True once a bitmap has been set for the current type; each type change clears it so the next
     * draw or layout repaints.
     */
    private boolean isBackGroundSetted;

    public CreditCardView(Context context) {
        super(context);
        initView(context);

        // In the layout editor only the inflated layout is shown; colours, view lookups and the
        // label string are skipped, leaving those fields null.
        if (!isInEditMode()) {
            setView(context);
        }
    }

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        if (!isInEditMode()) {
            setView(context);
        }
    }

    public CreditCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        if (!isInEditMode()) {
            setView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.creditcard_view_layout, this);
    }

    private void setView(Context context) {

        mColor = context.getResources().obtainTypedArray(R.array.credit_card_background_color_array);
        mColor.recycle();

        mColorRed = ColorUtility.getColor(context, R.color.red_c7);
        mColorWhite = ColorUtility.getColor(context, R.color.white);
        mColorBlack = ColorUtility.getColor(context, R.color.black333);


        mCardName = findViewById(R.id.tv_credit_card_name);
        mCardNumber = findViewById(R.id.tv_credit_card_number);
        mTvCreditCardDateTitle = findViewById(R.id.tv_credit_card_date_title);
        mCardDate = findViewById(R.id.tv_credit_card_date);
        mTvDefaultUse = findViewById(R.id.tv_default_use);
        mCardBackground = findViewById(R.id.iv_credit_card_background);
        mCardCategory = findViewById(R.id.iv_credit_card_category);
        mIvExpireWarning = findViewById(R.id.iv_expire_warning);

        monthSlashYear = context.getString(R.string.credit_card_month_slash_year);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keep a 16:9 card aspect ratio based on the given width
        mVeiwWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 320 gives 2880 / 16 = 180; a width of 100 gives 56.25, which rounds to 56.
        mViewHeight = Math.round((float)(mVeiwWidth * 9) / 16);

        // Replaces the height RelativeLayout measured; the children were measured against the
        // incoming spec.
        setMeasuredDimension(mVeiwWidth, mViewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The background is drawn once per card type. The flag stays false until a call with a
        // positive size succeeds.
        if (!isBackGroundSetted) {
            setCreditCardBackground(getCreditCardBackgroundColor(mCardType));
        }

    }

    /**
     * Binds name, number, logo and expiry text. Any exception from the item is logged and
     * swallowed, so views after the failing call keep their earlier values.
     */
    public void setCreditCardInfo(CreditCardItemDTO creditCardInfo) {
        try {
            mCardName.setText(creditCardInfo.getCardName());

            String maskNumber = creditCardInfo.getCardNumberForShow();
            if (!StringUtility.isEmpty(maskNumber)) {
                mCardNumber.setText(maskNumber);
            } else {
                // An empty number clears the text so a reused view does not keep another card's
                // number.
                mCardNumber.setText("");
            }

            // Also sets mCardType and repaints the background in the new type's colour.
            setCreditCardCategory(creditCardInfo.getCardType());

            mCardDate.setText(creditCardInfo.getExpiredDateForShow());

        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    /**
     * Shares the label view with setCannotUsed, so whichever is called last decides its text and
     * colour; false hides the label but keeps its space.
     */
    public void setIsDefaultCard(boolean isDefault) {
        mIsDefault = isDefault;
        if (isDefault) {
            mTvDefaultUse.setTextColor(mColorBlack);
            mTvDefaultUse.setText("預設使用");
            mTvDefaultUse.setVisibility(VISIBLE);
        } else {
            mTvDefaultUse.setVisibility(INVISIBLE);
        }
    }

    public void setCannotUsed() {
        mTvDefaultUse.setVisibility(VISIBLE);
        mTvDefaultUse.setTextColor(mColorRed);
        mTvDefaultUse.setText("停用");
    }

    /**
     * Toggles the warning icon and turns the date and its title red, or back to white.
     */
    public void showWillExpired(boolean isShow) {
        if (isShow) {
            mIvExpireWarning.setVisibility(VISIBLE);
            mCardDate.setTextColor(mColorRed);
            mTvCreditCardDateTitle.setTextColor(mColorRed);
        } else {
            mIvExpireWarning.setVisibility(INVISIBLE);
            mCardDate.setTextColor(mColorWhite);
            mTvCreditCardDateTitle.setTextColor(mColorWhite);
        }
    }

    private void setCreditCardBackground(int color) {

        // Without a measured size no bitmap can be made.
        if (mVeiwWidth <=0 || mViewHeight <= 0) {
            return;
        }

        // A new bitmap the size of the view is made on every repaint and then handed to the
        // background ImageView.
        Bitmap bitmap = Bitmap.createBitmap(mVeiwWidth, mViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(color);
        // Clears the bitmap to fully transparent so only the rounded card shape shows.
        canvas.drawARGB(0,0,0,0);

        // Scales the corner with the width: 350 gives 10, 700 gives 20, and 320 gives 3200 / 350 =
        // 9 with integer division.
        mCornerRadious = (mVeiwWidth * 10) / 350;
        canvas.drawRoundRect(new RectF(0, 0, mVeiwWidth, mViewHeight), mCornerRadious, mCornerRadious, paint);

        // Translucent white diagonal band drawn only over the card shape
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setDither(true);
        paint.setAntiAlias(true);
        // An alpha of 0x22 is 34 of 255, a faint white tint over the type colour.
        paint.setColor(0x22ffffff);
        paint.setStyle(Paint.Style.FILL);

        // A quadrilateral from 4/5 of the width on the top edge, across the right corners and back
        // to 1/5 of the width on the bottom edge. At 320 by 180 its top runs from 256 to 320 and
        // its bottom from 64 to 320.
        Path path = new Path();
        path.moveTo((mVeiwWidth * 4) /5, 0);
        path.lineTo(mVeiwWidth, 0);
        path.lineTo(mVeiwWidth, mViewHeight);
        path.lineTo(mVeiwWidth /5, mViewHeight);
        canvas.drawPath(path, paint);

        if (mCardBackground != null && bitmap != null) {
            mCardBackground.setImageBitmap(bitmap);
        }

        isBackGroundSetted = true;
    }

    private void setCreditCardCategory(String cardType) {
        // Unknown or unparseable codes become NONE, which shows no logo.
        mCardType = CreditCardType.getType(cardType);
        setCreditCardCategory(mCardType);
    }

    /**
     * Five types get a logo drawable; all others hide the logo but keep its space.
     */
    private void setCreditCardCategory(CreditCardType cardType) {
        if (cardType == CreditCardType.VisaCard) {
            mCardCategory.setVisibility(VISIBLE);
            mCardCategory.setImageResource(R.drawable.ic_visa);
        } else if (cardType == CreditCardType.MasterCard) {
            mCardCategory.setVisibility(VISIBLE);
            mCardCategory.setImageResource(R.drawable.ic_master);
        } else if (cardType == CreditCardType.JCB) {
            mCardCategory.setVisibility(VISIBLE);
            mCardCategory.setImageResource(R.drawable.ic_jcb);
        } else if (cardType == CreditCardType.AE) {
            mCardCategory.setVisibility(VISIBLE);
            mCardCategory.setImageResource(R.drawable.ic_ae);
        } else if (cardType == CreditCardType.UnionPay) {
            mCardCategory.setVisibility(VISIBLE);
            mCardCategory.setImageResource(R.drawable.ic_up);
        } else {
            mCardCategory.setVisibility(INVISIBLE);
        }

        // Every type change redraws the background in the colour of the new type.
        // When the size is still 0, requestLayout leads to onLayout, which retries the draw.
        isBackGroundSetted = false;
        setCreditCardBackground(getCreditCardBackgroundColor(cardType));
        requestLayout();

    }

    /**
     * Null falls back to the NONE colour, which covers a layout pass before any card is bound.
     */
    private int getCreditCardBackgroundColor(CreditCardType cardType) {
        if (null != cardType) {
            return cardType.getColor();
        } else {
            return CreditCardType.NONE.getColor();
        }
    }

    /**
     * Maps the numeric type code of the card items to a colour; codes are matched on value, not on
     * ordinal.
     */
    private enum CreditCardType{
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

        /**
         * Linear search over values; a code not listed, such as 9, gives NONE.
         */
        public static CreditCardType getType(int type) {
            for (CreditCardType cardType: CreditCardType.values()) {
                if (cardType.getValue() == type) {
                    return cardType;
                }
            }
            return NONE;
        }

        /**
         * Parses the code as a decimal integer: "3" gives the constant with value 3, while null or
         * "9" give NONE. A non-number such as "x" throws NumberFormatException, which is logged
         * and also gives NONE.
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
