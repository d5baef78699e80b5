/*
 * Builds the tag bar's views: a vertical container added to the TagView, holding a RateX-scaled
 * row that centers the green-framed segment strip, followed by a green record row with a caption
 * and an arrow. It also supplies the 1 dp dividers and the individual segments. A segment is
 * styled as selected when its index equals intPosition. This styling must match what the click
 * handler in InitTagView applies, because that handler restyles only the two segments that change.
 */
package com.garnelio.qsmem.object.folder.discount.tag;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutTagView {

	void setView(InitTagView.ClassVariable variable) {
		RelativeLayout.LayoutParams lParams;

		LinearLayout allLayout = new LinearLayout(variable.mContext);
		lParams = new RelativeLayout.LayoutParams(-1, -2);
		allLayout.setOrientation(LinearLayout.VERTICAL);
		variable.mTagView.addView(allLayout, lParams);

		RelativeLayout layout = new RelativeLayout(variable.mContext);
		allLayout.addView(layout, new LinearLayout.LayoutParams(-1,
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 60)));

		variable.tagLayout = new LinearLayout(variable.mContext);

		// The strip is 27*RateX tall inside a 60*RateX row. The centering rule and the 15 dp side
		// margins are set on the same params object after addView, and they still apply because
		// the strip keeps that object.
		lParams = new RelativeLayout.LayoutParams(-1,
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 27));
		layout.addView(variable.tagLayout, lParams);
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		lParams.setMargins(Utils.convertDpToPixel(15, variable.mContext), 0,
				Utils.convertDpToPixel(15, variable.mContext), 0);
		variable.tagLayout.setBackgroundResource(R.drawable.bg_frame_green2);

		// The row is kept in recordView so that InitTagView can attach its click handler to it.
		variable.recordView = setChangeLayout(variable);
		allLayout.addView(variable.recordView);
	}

	/**
	 * Returns a 35*RateX tall green row with a centered white 16 dip caption. An 18*RateX square
	 * arrow sits against the right padding edge, 7 dp in from the side.
	 */
	private View setChangeLayout(InitTagView.ClassVariable variable) {
		RelativeLayout recordLayout = new RelativeLayout(variable.mContext);
		recordLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 35)));
		recordLayout.setPadding(Utils.convertDpToPixel(7, variable.mContext), 0,
				Utils.convertDpToPixel(7, variable.mContext), 0);
		recordLayout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));

		TextView text = new TextView(variable.mContext);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(-2, -2);
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		recordLayout.addView(text, rlParams);
		text.setText(R.string.discount_change_button);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		View btnImg = new View(variable.mContext);
		rlParams = new RelativeLayout.LayoutParams((int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 18),
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 18));
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		recordLayout.addView(btnImg, rlParams);
		btnImg.setBackgroundResource(R.mipmap.btn_next);

		return recordLayout;
	}

	public View setLineView(InitTagView.ClassVariable variable) {
		View line = new View(variable.mContext);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				Utils.convertDpToPixel(1, variable.mContext), -1));
		line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
		return line;
	}

	public View getItemView(InitTagView.ClassVariable variable, int i) {
		RelativeLayout layout = new RelativeLayout(variable.mContext);
		// Every segment has weight 1 and the same width spec, so the strip width left after the
		// dividers is split evenly among the segments.
		LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(-1, -1);
		lParams1.weight = 1;
		layout.setLayoutParams(lParams1);
		layout.setPadding(Utils.convertDpToPixel(3, variable.mContext),
				Utils.convertDpToPixel(3, variable.mContext),
				Utils.convertDpToPixel(3, variable.mContext),
				Utils.convertDpToPixel(3, variable.mContext));
		// The selected segment gets the left frame at index 0, the right frame at the last index
		// and the center frame otherwise. Unselected segments get no background, so the strip's
		// own frame shows through.
		if (i == variable.intPosition) {
			if (variable.intPosition == 0) {
				layout.setBackgroundResource(R.drawable.bg_frame_tag_left_p);
			} else if (i == variable.tagItems.length - 1) {
				layout.setBackgroundResource(R.drawable.bg_frame_tag_right_p);
			} else {
				layout.setBackgroundResource(R.drawable.bg_frame_tag_center_p);
			}
		} else {
			layout.setBackground(null);
		}
		// The index tag and the shared itemListener let one handler serve every segment; the
		// handler casts this tag back to an int.
		layout.setTag(i);
		layout.setOnClickListener(variable.itemListener);

		// The label is added as child 0, which is the position the click handler reads when it
		// recolors a segment.
		AutoResizeTextView text = new AutoResizeTextView(variable.mContext);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(-1, -1);
		layout.addView(text, lParams);
		text.setTag(i);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		text.setText(variable.tagItems[i]);
		text.setGravity(Gravity.CENTER);
		if (i == variable.intPosition) {
			text.setTextColor(Color.WHITE);
		} else {
			text.setTextColor(ContextCompat.getColor(variable.mContext, R.color.green));
		}

		return layout;
	}

}
