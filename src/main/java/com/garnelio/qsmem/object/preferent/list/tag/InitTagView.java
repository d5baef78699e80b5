/*
 * Drives a two-button tab switch. init collects the context, preferences, target TagView and the
 * preferent_tag_item labels into one ClassVariable, and LayoutTagView builds the buttons into it.
 * The click handlers then restyle the pair and report the chosen index. Index 0 highlights the
 * activity button and any other index the serial button, and the listener, if set, is notified
 * after the restyle.
 */
package com.garnelio.qsmem.object.preferent.list.tag;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;

public class InitTagView {
    private ClassVariable variable;
    private LayoutTagView layout;
    private OnItemSelectListener listener;

    void init(Context context, TagView view) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mTagView = view;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        // The array needs at least two entries, since the left and right buttons read indexes 0
        // and 1.
        variable.itemTags = variable.mContext.getResources().getStringArray(R.array.preferent_tag_item);

        layout = new LayoutTagView();
        // Must run before initListener, because the buttons it creates are null until then.
        layout.setView(variable);
        initListener();
    }

    private void initListener() {
        variable.activityButton.setOnClickListener(view->{
            showActivityButton();
            if(listener != null) listener.onSelect(0);
        });

        variable.serialButton.setOnClickListener(view->{
            showSerialButton();
            if(listener != null) listener.onSelect(1);
        });
    }

    void setTagType(int type) {
        // Any value other than 0 selects the serial button, but the listener receives the raw
        // value, so setTagType(5) highlights serial and reports 5.
        if(type == 0) showActivityButton();
        else showSerialButton();
        if(listener != null) listener.onSelect(type);
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    void showActivityButton() {
        variable.activityButton.setBackgroundResource(R.drawable.bg_button_oval_left_green);
        variable.activityButton.setTextColor(Color.parseColor("#758407"));
        variable.serialButton.setBackgroundResource(R.drawable.bg_button_oval_right_white3);
        variable.serialButton.setTextColor(Color.parseColor("#AAAAAA"));
    }

    void showSerialButton() {
        variable.activityButton.setBackgroundResource(R.drawable.bg_button_oval_left_white3);
        variable.activityButton.setTextColor(Color.parseColor("#AAAAAA"));
        variable.serialButton.setBackgroundResource(R.drawable.bg_button_oval_right_green);
        variable.serialButton.setTextColor(Color.parseColor("#758407"));
    }

    /**
     * Holder passed to LayoutTagView so both classes read and write the same context, preferences
     * and created views.
     */
    class ClassVariable {
        Context mContext;
        SharedPreferences mPrefs;
        String[] itemTags;

        TagView mTagView;

        LinearLayout layoutTag;
        Button activityButton;
        Button serialButton;
    }

    public interface OnItemSelectListener {
        void onSelect(int type);
    }

}
