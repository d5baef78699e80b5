/*
 * Builds the tab bar inside a TagView from the fields of a shared ClassVariable: a horizontal row
 * with 15 dp side margins holding two equal-width halves, each centering one full-width button.
 * The created row and buttons are written back into the holder, so InitTagView can attach
 * listeners and restyle them. Row and button heights are scaled by the RateX float from
 * preferences rather than converted from dp.
 */
package com.garnelio.qsmem.object.preferent.list.tag;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutTagView {

    void setView(InitTagView.ClassVariable variable) {
        variable.mTagView.setOrientation(LinearLayout.VERTICAL);

        variable.layoutTag = new LinearLayout(variable.mContext);
        // Height is RateX times 70 pixels, truncated by the int cast: RateX 1.5 gives 105. If
        // RateX was never stored, the default 0 yields a zero-height row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int)((float)variable.mPrefs.getFloat(SetResolution.RateX, 0) * 70)
        );
        layoutParams.setMargins(
            Utils.convertDpToPixel(15, variable.mContext),
            0,
            Utils.convertDpToPixel(15, variable.mContext),
            0
        );
        variable.mTagView.addView(variable.layoutTag, layoutParams);

        variable.mTagView.setBackgroundColor(Color.parseColor("#F3F3F3"));

        variable.layoutTag.setOrientation(LinearLayout.HORIZONTAL);
        variable.layoutTag.setGravity(Gravity.CENTER);

        setLeftView(variable);
        setRightView(variable);
    }

    // 有活動兌換
    private View setLeftView(InitTagView.ClassVariable variable) {
        LinearLayout leftView = new LinearLayout(variable.mContext);
        // Zero width with weight 1 in both halves splits the row exactly in two, whatever the
        // label lengths.
        LinearLayout.LayoutParams leftViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        leftViewParams.weight = 1;
        variable.layoutTag.addView(leftView, leftViewParams);
        leftView.setGravity(Gravity.CENTER);
        leftView.setOrientation(LinearLayout.HORIZONTAL);

        variable.activityButton = new Button(variable.mContext);
        // Button height is RateX times 36; for example, 1.33 gives 47.88, which is truncated to 47
        // pixels.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int)((float)variable.mPrefs.getFloat(SetResolution.RateX, 0) * 36)
        );
        leftView.addView(variable.activityButton, buttonParams);

        // The initial styles show the activity button selected and the serial button gray,
        // matching tab index 0 until setTagType or a click restyles them.
        variable.activityButton.setBackgroundResource(R.drawable.bg_button_oval_left_green2);
        variable.activityButton.setTextColor(Color.parseColor("#758407"));
        variable.activityButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        variable.activityButton.setText(variable.itemTags[0]);
        // Resources.getFont needs API level 26 or higher.
        variable.activityButton.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));

        return leftView;
    }

    // 優惠序號兌換
    private View setRightView(InitTagView.ClassVariable variable) {
        // Mirrors setLeftView for the right half; the local names keep the left wording, but the
        // views built here hold the serial button.
        LinearLayout leftView = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams leftViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        leftViewParams.weight = 1;
        variable.layoutTag.addView(leftView, leftViewParams);
        leftView.setGravity(Gravity.CENTER);
        leftView.setOrientation(LinearLayout.HORIZONTAL);

        variable.serialButton = new Button(variable.mContext);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int)((float)variable.mPrefs.getFloat(SetResolution.RateX, 0) * 36)
        );
        leftView.addView(variable.serialButton, buttonParams);

        variable.serialButton.setBackgroundResource(R.drawable.bg_button_oval_right_white3);
        variable.serialButton.setTextColor(Color.parseColor("#AAAAAA"));
        variable.serialButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        variable.serialButton.setText(variable.itemTags[1]);
        variable.serialButton.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));

        return leftView;
    }

}
