/*
 * Builds the tab strip into the TagView and records the strip in the shared ClassVariable.
 */
package com.garnelio.qsmem.object.fun.tag;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;

public class LayoutTagView {
    void setView(final InitTagView.ClassVariable variable) {
        variable.layoutTag =new LinearLayout(variable.mContext);
        // The strip's height is RateX × 48 px, and it is 0 if RateX was never stored.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,((int)(variable.mPrefs.getFloat(SetResolution.RateX, 0)*48)));
        variable.mTagView.addView(variable.layoutTag, params);
        variable.layoutTag.setOrientation(LinearLayout.HORIZONTAL);
        // The background starts as the image for tab 0.
        variable.layoutTag.setBackgroundResource(R.mipmap.tab_food_on);
        // One transparent button per tab, tagged with its index
        for(int i=0;i<5;i++) {
            Button button=new Button(variable.mContext);
            // A width of -1 (MATCH_PARENT) with weight 1 splits the strip into five equal parts.
            LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(-1,-1);
            params1.weight=1f;
            variable.layoutTag.addView(button, params1);
            button.setBackgroundResource(ContextCompat.getColor(variable.mContext,android.R.color.transparent));
            button.setOnClickListener(variable.listener);
            button.setTag(i);
        }
    }
}
