/*
 * Holds the state of a segmented tag bar. init fills a ClassVariable with the context, the label
 * array and the preferences, and lets LayoutTagView build the views. It then adds one clickable
 * segment per label, with dividers between them. Segments are stored in groupView by index, so the
 * shared click handler can restyle the old and new selection and report the index to the
 * registered listener. The record row logs analytics events and then opens ActivityDiscountRecord.
 */
package com.garnelio.qsmem.object.folder.discount.tag;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityDiscountRecord;

public class InitTagView {

	private ClassVariable variable;

	private LayoutTagView layout;
	private OnItemSelectListener listener;

	void init(Context context, TagView view) {
		variable = new ClassVariable();
		variable.mContext = context;

		variable.mTagView = view;
		variable.tagItems = variable.mContext.getResources().getStringArray(R.array.use_tag);
		// mPrefs must be set before layout.setView, which reads RateX from it.
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

		layout = new LayoutTagView();
		layout.setView(variable);

		// This must follow layout.setView, because recordView is created there and is null before
		// then.
		initListener();

		// A divider goes before every segment except the first, so three labels produce segment,
		// divider, segment, divider, segment.
		for(int i = 0; i < variable.tagItems.length; i++) {
			if (i != 0) {
				variable.tagLayout.addView(layout.setLineView(variable));
			}
			variable.groupView.put(i, layout.getItemView(variable, i));
			variable.tagLayout.addView(variable.groupView.get(i));
		}
	}

	private void initListener() {
		variable.recordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// analytics
				AppApplication.sandView("優惠券夾_活動券_兌換記錄");
				AppApplication.logEvent("優惠券夾", "APP商贈券", "優惠券夾_APP商贈券_兌換記錄");

				Intent intent = new Intent();
				intent.setClass(variable.mContext, ActivityDiscountRecord.class);
				variable.mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Calls onSelect at once with the current index, which stays 0 until a segment is clicked.
	 * This lets the caller show the initial tab without waiting for a click.
	 */
	void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
		if(this.listener != null) {
			this.listener.onSelect(variable.intPosition);
		}
	}

	public interface OnItemSelectListener {
		void onSelect(int position);
	}

	/**
	 * This is a non-static inner class, so itemListener reaches the enclosing instance's listener
	 * field.
	 */
	class ClassVariable {
		Context mContext;
		TagView mTagView;

		SparseArray<View> groupView = new SparseArray<>();
		int intPosition = 0;

		String[] tagItems;

		LinearLayout tagLayout;

		SharedPreferences mPrefs;

		View recordView;

		// indicator
		View.OnClickListener itemListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the Integer index that getItemView sets on the segment layout, and
				// getChildAt(0) relies on the label being the first child. Clicking the segment
				// that is already selected resets it, highlights it again and still fires
				// onSelect.
				int newInt = (int) v.getTag();

				RelativeLayout oldlayout = (RelativeLayout) groupView.get(intPosition);
				TextView oldText = (TextView) oldlayout.getChildAt(0);
				oldText.setTextColor(ContextCompat.getColor(mContext, R.color.green));
				oldlayout.setBackground(null);

				intPosition = newInt;
				RelativeLayout newlayout = (RelativeLayout) groupView.get(intPosition);
				TextView newText = (TextView) newlayout.getChildAt(0);
				newText.setTextColor(Color.WHITE);

				// With a single label, index 0 takes the left frame.
				if (intPosition == 0) {
					newlayout.setBackgroundResource(R.drawable.bg_frame_tag_left_p);
				} else if (newInt == tagItems.length - 1) {
					newlayout.setBackgroundResource(R.drawable.bg_frame_tag_right_p);
				} else {
					newlayout.setBackgroundResource(R.drawable.bg_frame_tag_center_p);
				}

				if (listener != null) {
					listener.onSelect(intPosition);
				}
			}
		};

	}

}
