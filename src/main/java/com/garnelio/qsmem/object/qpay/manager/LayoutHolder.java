/*
 * Builds a vertical, horizontally centred container with an add button above a full-size list that
 * has no dividers, and inflates card rows for a subclass's adapter. init must be called before
 * setAdapterLayout, since it sets the context and the preferences holding the screen scale factor.
 * Button and card sizes are base values multiplied by that factor, while the button margins use
 * fixed dp.
 */
package com.garnelio.qsmem.object.qpay.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.object.checkbox.CircleCheckBox;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutHolder extends LinearLayout {

	Context mContext;
	SharedPreferences mPrefs;

	ListView mListView;
	Button addButton;

	public LayoutHolder(Context context) {
		super(context);
	}

	public LayoutHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context) {
		mContext = context;
		mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// The button is added before the list, so in this vertical layout it sits above the list.
		setAddButton();

		mListView = new ListView(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(mListView, lp);

		mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent)));
		// A divider height of 0 leaves the card rows touching, so any spacing between cards must
		// come from the row layout itself.
		mListView.setDividerHeight(0);
	}

	private void setAddButton() {
		addButton = new Button(mContext);
		// With a scale factor of 2 the button is 320 by 76 px, and the int cast drops any
		// fraction. A missing factor gives the default 0, which makes the button zero-sized.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (160 * mPrefs.getFloat(SetResolution.RateX, 0)), (int) (38 * mPrefs.getFloat(SetResolution.RateX, 0)));
		lp.setMargins(0, Utils.convertDpToPixel(8, mContext), 0, Utils.convertDpToPixel(8, mContext));
		addView(addButton, lp);
		
		addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		addButton.setTextColor(ContextCompat.getColor(mContext, R.color.green));
		addButton.setText(R.string.qpay_manager_add);
		addButton.setBackgroundResource(R.drawable.bg_button_green);
	}

	View setAdapterLayout(QPayManagerView.AdapterList.ViewHolder holder) {
		View view = View.inflate(mContext, R.layout.adapter_credit_item, null);
		holder.bgCard = (RelativeLayout) view.findViewById(R.id.adapter_credit_bg);
		// The card background scales the same way, so a factor of 1.5 gives 480 by 285 px.
		holder.bgCard.getLayoutParams().width = (int) (320 * mPrefs.getFloat(SetResolution.RateX, 0));
		holder.bgCard.getLayoutParams().height = (int) (190 * mPrefs.getFloat(SetResolution.RateX, 0));
		holder.backName = (TextView) view.findViewById(R.id.adapter_credit_text_name);
		holder.cardNum = (TextView) view.findViewById(R.id.adapter_credit_num);
		holder.defultText = (TextView) view.findViewById(R.id.adapter_credit_def);
		holder.checkBox = (CircleCheckBox) view.findViewById(R.id.adapter_credit_checkbox);
		holder.cardType = view.findViewById(R.id.adapter_credit_type);
		holder.checkBox.setCircleBorderColor(ContextCompat.getColor(mContext, R.color.green));
		holder.checkBox.setInnerCircleColor(ContextCompat.getColor(mContext, R.color.green));
		holder.checkBox.setOuterCircleColor(ContextCompat.getColor(mContext, R.color.green));
		// Border thickness and outer radius stay fixed, and only the inner radius follows the
		// scale factor.
		holder.checkBox.setBorderThickness(2);
		holder.checkBox.setOuterCircleRadius(6);
		holder.checkBox.setInnerCircleRadius(10 * mPrefs.getFloat(SetResolution.RateX, 0));

		holder.setting = view.findViewById(R.id.adapter_credit_setting);
		return view;
	}

}
