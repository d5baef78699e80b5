/*
 * Builds one offer's detail card in code and keeps references to the views a subclass fills later.
 * Both constructors call initLayout. It first creates the scroll frame and its vertical content
 * column layout_2, then appends, in order, the title, a green rule, the count text, the list
 * between two gray rules, the claim button, the explain header and the empty textLayout, so call
 * order is screen order. Sizes mix dp conversions with lengths scaled by the RateX factor stored
 * in the user-data preferences. Two package-level helpers let a subclass build a label-value row
 * and inflate a scaled list item for its adapter.
 */
package com.garnelio.qsmem.object.preferent.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.project.object.listview.ScrollListView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutHolder extends RelativeLayout{
	
	ScrollListView listView;
	/**
	 * layout_2 is the column every section is appended to; textLayout stays empty here and
	 * receives the detail rows added later.
	 */
	LinearLayout layout_2,textLayout;
	TextView title,count;
	/**
	 * Holds the gray rule above the list, not the green rule from setLine, so a subclass can hide
	 * it together with count.
	 */
	View line;
	Context mContext;
	/**
	 * Supplies the RateX scale factor here and stored tokens to subclasses.
	 */
	SharedPreferences mPrefs;
	/**
	 * Carries the id preferent_detial_change; no click handler is set in this class.
	 */
	Button sandButton;
	
	public LayoutHolder(Context context) {
		super(context);
		initLayout(context);
	}
	
	public LayoutHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}
	
	void initLayout(Context context){
		mContext = context;
		// Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
		mPrefs = context.getSharedPreferences(SetResolution.UserData, 0);
		// Must run first because it creates layout_2, which every later set call adds to; called
		// later, those calls would hit a null layout_2.
		setScrollView();
		// Each remaining call appends to layout_2, so their order fixes the vertical order on
		// screen.
		setTitleView();
		setLine();
		setCountView();
		setListView();
		setSandButton();
		setExplainTitle();
		
	}
	//explain header and the layout holding the detail rows
	private void setExplainTitle() {
		
		LinearLayout horizontalLayout = new LinearLayout(mContext);
		// Width is 260 times the stored RateX factor, e.g. 1.5 gives 390 px; layout_2's
		// center-horizontal gravity centers this fixed-width row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(260 * mPrefs.getFloat(SetResolution.RateX, 0)), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, Utils.convertDpToPixel(10, mContext), 0, Utils.convertDpToPixel(5, mContext));
		layout_2.addView(horizontalLayout,layoutParams);
		horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// A 13 dp square with the oval image and a 10 dp right margin sits as a bullet before the
		// header text.
		View view = new View(mContext);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(Utils.convertDpToPixel(13, mContext), Utils.convertDpToPixel(13, mContext));
		layoutParams2.setMargins(0, 0, Utils.convertDpToPixel(10, mContext), 0);
		horizontalLayout.addView(view,layoutParams2);
		view.setBackgroundResource(R.mipmap.oval);
		
		TextView textView = new TextView(mContext);
		horizontalLayout.addView(textView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setText(R.string.preferent_detial_text);
		textView.setTextColor(ContextCompat.getColor(mContext, R.color.green));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		// Shares the header's RateX-scaled width and is filled by the subclass with rows from
		// getTextView once data arrives.
		textLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams((int)(260 * mPrefs.getFloat(SetResolution.RateX, 0)), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.setMargins(Utils.convertDpToPixel(10, mContext), 0, Utils.convertDpToPixel(10, mContext), Utils.convertDpToPixel(20, mContext));
		layout_2.addView(textLayout,layoutParams3);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		
	}
	//claim button
	private void setSandButton() {
		sandButton = new Button(mContext);
		// Fixed at 130 by 40 dp, with 25 dp above and below.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.convertDpToPixel(130, mContext), Utils.convertDpToPixel(40, mContext));
		layoutParams.setMargins(0, Utils.convertDpToPixel(25, mContext), 0, Utils.convertDpToPixel(25, mContext));
		layout_2.addView(sandButton,layoutParams);
		sandButton.setBackgroundResource(R.drawable.bg_button_green);
		sandButton.setText(R.string.preferent_detial_change);
		sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		sandButton.setTextColor(Color.BLACK);
		// Zero padding leaves the whole 40 dp height for the 18 sp label.
		sandButton.setPadding(0, 0, 0, 0);
		sandButton.setId(R.id.preferent_detial_change);
	}
	//list view framed by gray lines
	private void setListView() {
		// This top rule is kept in the line field so a subclass can hide it; the bottom rule stays
		// local and always visible.
		line = new View(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, mContext));
		layout_2.addView(line,layoutParams);
		line.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));		
		// The list sits inside the outer ScrollView with wrap_content height; its 1 dp gray
		// divider matches the framing rules.
		listView = new ScrollListView(mContext);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout_2.addView(listView,layoutParams2);
		listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.darker_gray)));
		listView.setDividerHeight(Utils.convertDpToPixel(1, mContext));
		
		View view = new View(mContext);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, mContext));
		layout_2.addView(view,layoutParams3);
		view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
	}
	//set remain count
	private void setCountView() {
		count = new TextView(mContext);
		// Fixed at 70 dp, the same height as the title; its text is set by the subclass.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(70, mContext));
		layout_2.addView(count,layoutParams);
		count.setTextColor(Color.GRAY);
		count.setGravity(Gravity.CENTER);
		count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}
	//green line
	private void setLine() {
		// Unlike the rules around the list, this one is inset 10 dp on each side and is not kept
		// in a field, so it cannot be hidden later.
		View lineView = new View(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, mContext));
		layoutParams.setMargins(Utils.convertDpToPixel(10, mContext), 0, Utils.convertDpToPixel(10, mContext), 0);
		layout_2.addView(lineView,layoutParams);
		lineView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green));
	}
	//Ticket Title
	private void setTitleView() {
		title = new TextView(mContext);
		// A 70 dp band with centered 22 sp black text, the largest text on the card.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(70, mContext));
		layout_2.addView(title,layoutParams);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		
	}
	//scrolling frame holding the content layout
	private void setScrollView() {
		// The ScrollView fills this RelativeLayout and gets the single child layout_1, since a
		// ScrollView accepts only one direct child.
		ScrollView scrollView = new ScrollView(mContext);
		addView(scrollView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout layout_1 = new RelativeLayout(mContext);
		scrollView.addView(layout_1);
		// 15 dp padding on every side keeps the framed card off the screen edges.
		layout_1.setPadding(Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext), 
				Utils.convertDpToPixel(15, mContext), Utils.convertDpToPixel(15, mContext));
		
		layout_2 = new LinearLayout(mContext);
		// LayoutParams here resolves to RelativeLayout.LayoutParams, inherited from the
		// superclass, matching layout_1 as the parent.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout_2.setOrientation(LinearLayout.VERTICAL);
		layout_1.addView(layout_2,layoutParams);
		layout_2.setBackgroundResource(R.drawable.bg_frame_g);
		// Centers the fixed-width header and textLayout; match_parent children are unaffected.
		layout_2.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	//detail row: label followed by value
	View getTextView(String explain,String text){
		LinearLayout horizontalLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(Utils.convertDpToPixel(23, mContext), 0, 0, 0);
		// Params are set on the row itself, so the caller can add it with a plain addView and
		// still get full width and the 23 dp left inset.
		horizontalLayout.setLayoutParams(layoutParams);
		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Label and value sit side by side at wrap_content width in the same 18 sp black style, so
		// the value starts right after the label.
		TextView textView1 = new TextView(mContext);
		horizontalLayout.addView(textView1,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView1.setText(explain);
		textView1.setTextColor(Color.BLACK);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		TextView textView = new TextView(mContext);
		horizontalLayout.addView(textView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setText(text);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		return horizontalLayout;
		
	}
	//inflate a list item scaled to the screen
	View getAdapterView(){
		// Used by the subclass adapter only when no recycled row exists; the inflated root has no
		// parent.
		View view = View.inflate(mContext, R.layout.adapter_preferent_detial_list, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.adapoter_preferent_detial_layout);
		// Row height is 70 times RateX, e.g. RateX 2.0 gives 140 px; the existing params object is
		// changed in place and applies on the first layout pass.
		layout.getLayoutParams().height = (int)(70 * mPrefs.getFloat(SetResolution.RateX, 0));
		
		RelativeLayout iconLayout = (RelativeLayout) view.findViewById(R.id.adapoter_preferent_detial_icon_layout);
		// The icon box is a 50 by 50 square scaled the same way, e.g. 100 by 100 px at RateX 2.0.
		iconLayout.getLayoutParams().width = (int)(50 * mPrefs.getFloat(SetResolution.RateX, 0));
		iconLayout.getLayoutParams().height = (int)(50 * mPrefs.getFloat(SetResolution.RateX, 0));
		return view;
	}
	
	
	
	
}
