/*
 * Builds the tag row inside TagView: a horizontal strip of equal-width tags with a 1dp black
 * divider line stacked below it. Each tag is a RelativeLayout that carries its index as its view
 * tag and uses the shared click listener. It holds a centered label and a green indicator bar, and
 * the bar is visible only on the selected index.
 */
package com.garnelio.qsmem.object.folder.tag;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutTagView {

	void setView(InitTagView.ClassVariable variable) {
		variable.mTagView.setOrientation(LinearLayout.VERTICAL);

		variable.layoutTag = new LinearLayout(variable.mContext);
		// The strip height is the saved RateX value times 46, truncated to int; RateX 1.5 gives 69
		// px, and with no saved value the default 0 gives a height of 0.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (variable.mPrefs.getFloat(SetResolution.RateX, 0) * 46));
		variable.mTagView.addView(variable.layoutTag, layoutParams);
		variable.layoutTag.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < variable.itemTags.length; i++) {
			setTagView(variable, i);
		}
		
		// The divider is added after the strip, so it sits below the strip in the vertical
		// TagView.
		setLineView(variable);
	}

	private void setLineView(InitTagView.ClassVariable variable) {
		View line = new View(variable.mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Utils.convertDpToPixel(1, variable.mContext));

		variable.mTagView.addView(line, layoutParams);
		line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.black));
	}

	private View setTagView(InitTagView.ClassVariable variable, int i) {
		RelativeLayout layoutTag = new RelativeLayout(variable.mContext);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Width MATCH_PARENT with weight 1 on every tag splits the row equally, so with three
		// labels each tag gets a third.
		layoutParams.weight = 1;

		variable.layoutTag.addView(layoutTag, layoutParams);
		// The click listener reads this index back and uses it as a child position in layoutTag,
		// so it must match the order in which tags are added.
		layoutTag.setTag(i);
		layoutTag.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutTag.setOnClickListener(variable.clickListener);

		TextView textView = new TextView(variable.mContext);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutTag.addView(textView, layoutParams2);
		textView.setText(variable.itemTags[i]);
		textView.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(ContextCompat.getColor(variable.mContext, android.R.color.transparent));

		// The indicator must be the second child added, after the label, because the selection
		// code toggles child 1 of each tag.
		View view = new View(variable.mContext);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(100, variable.mContext),
				Utils.convertDpToPixel(3, variable.mContext));
		layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutTag.addView(view, layoutParams3);

		view.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));
		if (variable.intPosition == i) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		return layoutTag;
	}
}
