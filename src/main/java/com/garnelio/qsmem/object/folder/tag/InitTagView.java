/*
 * Tracks which tag in a row is selected and tells a listener when the selection changes. init
 * fills the shared ClassVariable and loads the tag labels from a string array. It then has
 * LayoutTagView build one clickable tag per label. A click or a setTagType call hides the old
 * tag's indicator, shows the new one and calls the listener.
 */
package com.garnelio.qsmem.object.folder.tag;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;

public class InitTagView {

	private ClassVariable variable;

	private LayoutTagView layout;

	private OnItemSelectListener listener;

	void init(Context mContext, TagView mTagView) {
		variable = new ClassVariable();
		variable.mContext = mContext;
		variable.mTagView = mTagView;
		variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

		variable.itemTags = variable.mContext.getResources().getStringArray(R.array.folder_tag_item);

		layout = new LayoutTagView();
		layout.setView(variable);
	}

	/**
	 * Holds the state shared by InitTagView, LayoutTagView and the click listener; intPosition
	 * starts at the int default of 0, so the first tag begins selected.
	 */
	class ClassVariable {

		Context mContext;
		TagView mTagView;
		SharedPreferences mPrefs;
		int intPosition;
		String[] itemTags;
		LinearLayout layoutTag;

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				// Clicking the tag that is already selected returns early, so the listener is not
				// called again for it.
				if (intPosition == position) {
					return;
				}
				// child 1 of each tag is its selection indicator
				((RelativeLayout)layoutTag.getChildAt(intPosition)).getChildAt(1).setVisibility(View.GONE);

				intPosition = position;

				((RelativeLayout)layoutTag.getChildAt(intPosition)).getChildAt(1).setVisibility(View.VISIBLE);

				if(listener != null){
					listener.onSelect(intPosition);
				}
			}
		};

	}
	
	/**
	 * Unlike a click, this does not skip the current position, so the listener fires even when the
	 * index is unchanged; intPosition must index an existing tag, since getChildAt returns null
	 * for an out-of-range index.
	 */
	void setTagType(int intPosition){
		((RelativeLayout)variable.layoutTag.getChildAt(variable.intPosition)).getChildAt(1).setVisibility(View.GONE);

		variable.intPosition = intPosition;

		((RelativeLayout)variable.layoutTag.getChildAt(variable.intPosition)).getChildAt(1).setVisibility(View.VISIBLE);

		if(listener != null){
			listener.onSelect(variable.intPosition);
		}
	}

	void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	public interface OnItemSelectListener {
		public void onSelect(int position);
	}
}
