/*
 * Builds a padded, scrollable card: init reads a scale factor from shared preferences, puts a
 * vertical column inside a ScrollView, and adds a heading with a divider under it. setItemView
 * then adds one row per list entry, each a small green dot beside a line of text, and ends with a
 * single button kept in the button field. Most pixel sizes are multiples of the stored RateX
 * factor, so a missing factor (default 0) shrinks padding, dots and margins to zero. Neither
 * constructor calls init, so a subclass must call it before setItemView, because both methods use
 * mContext, mPrefs and content.
 */
package com.garnelio.qsmem.object.folder.product.transfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

import java.util.ArrayList;

public class LayoutHolder extends RelativeLayout {
	
	Context mContext;
	/**
	 * Vertical column that holds the heading, divider, rows and button; it stays null until init
	 * runs.
	 */
	LinearLayout content;
	SharedPreferences  mPrefs;
	/**
	 * Created only in setItemView, so it is null before that call and is replaced by a new Button
	 * on each later call.
	 */
	Button button;
	
	/**
	 * Builds no child views; the card only appears once init is called.
	 */
	public LayoutHolder(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public LayoutHolder(Context context) {
		super(context);
	}
	
	
	protected void init(Context context) {
		mContext = context;
		
		mPrefs = context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
		
				
		// Outer padding is 15 units of RateX, so a factor of 2.0 gives 30 px on every side.
		int padding = (int)(mPrefs.getFloat(SetResolution.RateX, 0)*15);
		setPadding(padding, padding, padding, padding);
		
		ScrollView scrollView = new ScrollView(mContext);
		this.addView(scrollView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Fill-viewport stretches the column to at least the scroll view's height, so the framed
		// background fills the card even when there are only a few rows.
		scrollView.setFillViewport(true);
		
		content = new LinearLayout(mContext);
		LayoutParams contentPram = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollView.addView(content,contentPram);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundResource(R.drawable.bg_frame_g);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		// Inner padding is 10 units left and right and 14 units top and bottom, so a factor of 1.5
		// gives 15 px and 21 px.
		content.setPadding((int)(mPrefs.getFloat(SetResolution.RateX, 0)*10), (int)(mPrefs.getFloat(SetResolution.RateX, 0)*14), (int)(mPrefs.getFloat(SetResolution.RateX, 0)*10), (int)(mPrefs.getFloat(SetResolution.RateX, 0)*14));
		setTextView();
	}
	
	/**
	 * Adds the fixed heading first and then a divider line, so the item rows added later appear
	 * below both.
	 */
	private void setTextView(){
		TextView textView = new TextView(mContext);
    	LinearLayout.LayoutParams conPram = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	content.addView(textView,conPram);
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
    	textView.setTextColor(ContextCompat.getColor(mContext, R.color.green5));
    	textView.setText(R.string.product_transfer_title2);
		
    	View view = new View(mContext);
		// The divider is 1 dp tall whatever the factor is; only its 10-unit top and bottom margins
		// scale with RateX.
		LinearLayout.LayoutParams linePram = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)Utils.convertDpToPixel(1, mContext));
		linePram.setMargins(0, (int)(mPrefs.getFloat(SetResolution.RateX, 0)*10), 0, (int)(mPrefs.getFloat(SetResolution.RateX, 0)*10));
		view.setLayoutParams(linePram);
		view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray10));
    	content.addView(view,linePram);
		
	}
	
	
		
	/**
	 * Each entry is shown through toString, so any object type is accepted. An empty list adds
	 * only the button, and calling the method twice appends a second set of rows and a second
	 * button.
	 */
	void setItemView(ArrayList listItem){
	
		for(int i=0;i<listItem.size();i++){
			
			LinearLayout linearLayout = new LinearLayout(mContext);
	    	LinearLayout.LayoutParams textPram = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    	content.addView(linearLayout,textPram);
	    	linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						
			RelativeLayout reLayout = new RelativeLayout(mContext);
			// A square box 20 units wide holds an 8-unit dot centred in it; a factor of 2.0 gives
			// a 40 px box with a 16 px dot, which lines the dots up with the first line of text.
			linearLayout.addView(reLayout,new LinearLayout.LayoutParams((int)(mPrefs.getFloat(SetResolution.RateX, 0)*20),(int)(mPrefs.getFloat(SetResolution.RateX, 0)*20)));
					
			View point = new View(mContext); 
			RelativeLayout.LayoutParams pointPram = new RelativeLayout.LayoutParams((int)(mPrefs.getFloat(SetResolution.RateX, 0)*8),(int)(mPrefs.getFloat(SetResolution.RateX, 0)*8));
			pointPram.addRule(RelativeLayout.CENTER_IN_PARENT);
			reLayout.addView(point,pointPram);
			point.setBackgroundResource(R.drawable.bg_point_green);
			
			TextView textView = new TextView(mContext);
	    	LinearLayout.LayoutParams conPram = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    	linearLayout.addView(textView,conPram);
	    	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
	    	textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
	    	textView.setText(listItem.get(i).toString());
			
		}
		
		button =new Button(mContext);
		// The button size is fixed at 130 × 40 dp, while its 30-unit top margin scales with RateX.
		LinearLayout.LayoutParams btnPram = new LinearLayout.LayoutParams((int)Utils.convertDpToPixel(130, mContext),(int)Utils.convertDpToPixel(40, mContext));
		btnPram.setMargins(0, (int)(mPrefs.getFloat(SetResolution.RateX, 0)*30), 0, 0);
		content.addView(button,btnPram);
		button.setBackgroundResource(R.drawable.bg_button_green);
		button.setText(mContext.getResources().getString(R.string.product_transfer_next_button));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		button.setTextColor(ContextCompat.getColor(mContext, R.color.black));
		button.setPadding(0, 0, 0, 0);	
	
	}
	
	
	
}
