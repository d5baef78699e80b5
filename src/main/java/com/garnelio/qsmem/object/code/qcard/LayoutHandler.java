/*
 * Builds a payment screen entirely in code as a white RelativeLayout stacked in three rows: a top
 * row of two buttons, a block with a countdown line, a QR image and an overlay that covers it, and
 * a bank row with an icon, a name, a card number and an arrow. The constructors create nothing, so
 * init must run before any child field is used, because it creates every child and opens the
 * preferences. Most sizes are a design value multiplied by the float RateX from the UserData
 * preferences. The rows find each other through resource ids in BELOW rules, so those ids must be
 * set before layout.
 */
package com.garnelio.qsmem.object.code.qcard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutHandler extends RelativeLayout {
	/**
	 * The context given to init, which may differ from the one passed to the constructor; every
	 * child view is built with it.
	 */
	Context mContext;
	TextView timeText, bankName, bankCard;
	Button couponBtn, receiptBtn;
	ImageView icon, qrCode;
	LinearLayout markView;
	RelativeLayout bankLayout;

	/**
	 * Supplies RateX for sizing; a missing RateX reads as 0, which gives those views a size of 0.
	 */
	SharedPreferences mPrefs;


	public LayoutHandler(Context context) {
		super(context);
	}

	public LayoutHandler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void init(Context context){
		mContext=context;

		mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

		// The bank row is added before the QR block it is placed below; RelativeLayout resolves
		// BELOW rules when it lays out, so this order still works.
		setTopView();
		setBankView();
		setQRcode();

		// The overlay starts hidden, so only the QR code shows until something makes the overlay
		// visible.
		markView.setVisibility(GONE);
	}

	private void setQRcode() {
		RelativeLayout layout=new RelativeLayout(mContext);
		// The block height scales with RateX: with RateX 1.5 it is 220 × 1.5 = 330 px.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(220*mPrefs.getFloat(SetResolution.RateX, 0)));
		lp.addRule(RelativeLayout.BELOW, R.id.qpay_layout_top);
		addView(layout, lp);
		layout.setId(R.id.qpay_layout_qrcode);
		{
			timeText=new TextView(mContext);
			RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(timeText, lp1);
			timeText.setTextColor(Color.BLACK);
			timeText.setGravity(Gravity.CENTER);
			timeText.setId(R.id.barcode_time_title);
			timeText.setTypeface(getResources().getFont(R.font.pingfang_medium));
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			qrCode=new ImageView(mContext);
			// The QR image is 160 × RateX px square, the same size the QR bitmap is rendered at.
			RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams((int)(160*mPrefs.getFloat(SetResolution.RateX, 0)), (int)(160*mPrefs.getFloat(SetResolution.RateX, 0)));
			lp2.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
			lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Keeps the QR image under the time line, with a 15 dp gap from the top margin.
			lp2.addRule(RelativeLayout.BELOW, R.id.barcode_time_title);
			layout.addView(qrCode, lp2);
			qrCode.setId(R.id.qpay_bank_qrcode);
			qrCode.setScaleType(ImageView.ScaleType.FIT_XY);

			// Overlay shown over the QR code once it has expired
			markView=new LinearLayout(mContext);
			// Same size as the QR image and aligned to its top, so when visible it covers the code
			// exactly.
			RelativeLayout.LayoutParams lp3=new RelativeLayout.LayoutParams((int)(160*mPrefs.getFloat(SetResolution.RateX, 0)), (int)(160*mPrefs.getFloat(SetResolution.RateX, 0)));
			lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp3.addRule(RelativeLayout.ALIGN_TOP, R.id.qpay_bank_qrcode);
			layout.addView(markView, lp3);
			markView.setGravity(Gravity.CENTER);
			markView.setOrientation(LinearLayout.VERTICAL);
			// A solid gray background hides the QR code underneath while the overlay is shown.
			markView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray6));
			{
				TextView markText=new TextView(mContext);
				LinearLayout.LayoutParams lp4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				markView.addView(markText, lp4);
				markText.setGravity(Gravity.BOTTOM|Gravity.CENTER);
				markText.setText(R.string.qpay_mark_text);
				markText.setTextColor(Color.WHITE);
				markText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				ImageView markIcon=new ImageView(mContext);
				// The refresh icon scales with RateX: 45 × RateX px square, 15 dp below the
				// message.
				LinearLayout.LayoutParams lp5=new LinearLayout.LayoutParams((int)(45*mPrefs.getFloat(SetResolution.RateX, 0)), (int)(45*mPrefs.getFloat(SetResolution.RateX, 0)));
				lp5.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, 0);
				markView.addView(markIcon, lp5);
				markIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				markIcon.setImageResource(R.mipmap.refresh_ccw);
			}
		}


	}
	private void setBankView(){
		bankLayout=new RelativeLayout(mContext);
		// The row is 44 × RateX px tall, and the card icon beside it is the same square, so the
		// icon fills the row height.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(44*mPrefs.getFloat(SetResolution.RateX, 0)));
		lp.addRule(RelativeLayout.BELOW, R.id.qpay_layout_qrcode);
		addView(bankLayout, lp);
		bankLayout.setId(R.id.qpay_layout_bank);
		{
			icon=new ImageView(mContext);
			RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams((int)(44*mPrefs.getFloat(SetResolution.RateX, 0)), (int)(44*mPrefs.getFloat(SetResolution.RateX, 0)));
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
			lp1.setMargins(Utils.convertDpToPixel(13, mContext), 0, 0, 0);
			bankLayout.addView(icon, lp1);
			icon.setId(R.id.qpay_bank_icon);
			icon.setScaleType(ImageView.ScaleType.FIT_XY);

			View arrowView=new View(mContext);
			RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams((int)(17*mPrefs.getFloat(SetResolution.RateX, 0)), (int)(17*mPrefs.getFloat(SetResolution.RateX, 0)));
			lp2.addRule(RelativeLayout.CENTER_VERTICAL);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The arrow is pinned to the right edge with a 13 dp right margin; the card number is
			// placed against it.
			lp2.setMargins(0, 0, Utils.convertDpToPixel(13, mContext), 0);
			bankLayout.addView(arrowView, lp2);
			arrowView.setId(R.id.qpay_bank_arrow);
			arrowView.setBackgroundResource(R.mipmap.btn_forward);

			bankCard=new TextView(mContext);
			RelativeLayout.LayoutParams lp3=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp3.addRule(RelativeLayout.CENTER_VERTICAL);
			// The card number hugs the arrow and takes only the width of its text.
			lp3.addRule(RelativeLayout.LEFT_OF, R.id.qpay_bank_arrow);
			bankLayout.addView(bankCard, lp3);
			bankCard.setPadding(Utils.convertDpToPixel(6, mContext), 0, Utils.convertDpToPixel(6, mContext), 0);
			bankCard.setId(R.id.qpay_bank_card);
			bankCard.setSingleLine();
			bankCard.setTextColor(Color.BLACK);
			bankCard.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			bankName=new TextView(mContext);
			RelativeLayout.LayoutParams lp4=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp4.addRule(RelativeLayout.CENTER_VERTICAL);
			// With LEFT_OF and RIGHT_OF, MATCH_PARENT makes the name fill the space between the
			// icon and the card number; it stays on one line.
			lp4.addRule(RelativeLayout.LEFT_OF, R.id.qpay_bank_card);
			lp4.addRule(RelativeLayout.RIGHT_OF, R.id.qpay_bank_icon);
			bankLayout.addView(bankName, lp4);
			bankName.setPadding(Utils.convertDpToPixel(13, mContext), 0, Utils.convertDpToPixel(6, mContext), 0);
			bankName.setSingleLine();
			bankName.setId(R.id.qpay_bank_name);
			bankName.setTextColor(Color.BLACK);
			bankName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

	}

	private void setTopView(){
		// Sets the white background of the whole view.
		setBackgroundColor(Color.parseColor("#FFFFFF"));
		LinearLayout layout=new LinearLayout(mContext);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(50, mContext));
		// Two weight-1 buttons against a weight sum of 2.2 each get 1/2.2 of the width, and
		// centered gravity splits the rest on both sides: for a 440 px row each button is 200 px,
		// with 20 px of space at each end.
		layout.setWeightSum(2.2f);
		layout.setGravity(Gravity.CENTER);
		// These margins put 15 dp above the button row and 20 dp between it and the QR block
		// below.
		lp.setMargins(0, Utils.convertDpToPixel(15, mContext), 0, Utils.convertDpToPixel(20, mContext));
		addView(layout, lp);
		layout.setId(R.id.qpay_layout_top);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		{
			couponBtn =new Button(mContext);
			LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(0, Utils.convertDpToPixel(36, mContext));
			lp1.weight=1;
			layout.addView(couponBtn, lp1);
			// The background is cleared first and then replaced with the left half of the oval
			// white shape.
			couponBtn.setBackgroundDrawable(null);
			couponBtn.setBackgroundResource(R.drawable.bg_button_oval_left_white);
			couponBtn.setElevation(Utils.convertDpToPixel(10, mContext));
			// Without the state list animator, the default Button press animation cannot change
			// the 10 dp elevation set above.
			couponBtn.setStateListAnimator(null);
			couponBtn.setTextColor(Color.parseColor("#AAAAAA"));
			couponBtn.setText(R.string.qpay_coupon_btn);

			receiptBtn =new Button(mContext);
			LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(0, Utils.convertDpToPixel(36, mContext));
			lp2.weight=1;
			layout.addView(receiptBtn, lp2);
			receiptBtn.setBackgroundDrawable(null);
			// Uses the right half of the oval shape, so the two buttons together form one pill.
			receiptBtn.setBackgroundResource(R.drawable.bg_button_oval_right_white);
			receiptBtn.setElevation(Utils.convertDpToPixel(10, mContext));
			receiptBtn.setStateListAnimator(null);
			receiptBtn.setTextColor(Color.parseColor("#AAAAAA"));
			receiptBtn.setText(R.string.qpay_receipt_btn);
		}
	}
}
