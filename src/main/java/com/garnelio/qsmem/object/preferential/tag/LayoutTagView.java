/*
 * Builds the tab strip views for InitTagView. setView makes the TagView vertical, adds a
 * horizontal row (layoutTag) holding one equal-width column per label, and then adds a 1dp black
 * line below it. Each column is a vertical LinearLayout with the label TextView at child 0 and a
 * green indicator at child 1. InitTagView relies on that child order when it toggles child 1.
 * Every column carries its index as a tag and uses the click listener from ClassVariable.
 */
package com.garnelio.qsmem.object.preferential.tag;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutTagView {


    /**
     * Requires mContext, mTagView and itemTags to be set already; it creates and fills
     * variable.layoutTag.
     */
    void setView(InitTagView.ClassVariable variable) {
        variable.mTagView.setOrientation(LinearLayout.VERTICAL);

        variable.layoutTag = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams layoutTagLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.mTagView.addView(variable.layoutTag, layoutTagLayout);

        variable.mTagView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        variable.layoutTag.setOrientation(LinearLayout.HORIZONTAL);
        // Columns are added in label order, so a column's child index in layoutTag equals its
        // label index.
        for (int tag = 0; tag <variable. itemTags.length; tag++) {
            setTagView(variable,tag);
        }

        // Added after layoutTag, so in the vertical TagView the line sits under the tabs.
        setLineView(variable);
    }

    private void setLineView(InitTagView.ClassVariable variable) {
        View lineView = new View(variable.mContext);
        LinearLayout.LayoutParams lineViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1,variable.mContext));
        variable.mTagView.addView(lineView, lineViewLayout);
        lineView.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.black));
    }


    /**
     * The returned column is already attached to layoutTag, so callers do not add it again.
     */
    private View setTagView(InitTagView.ClassVariable variable, int intPosition) {
        LinearLayout mLayout = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams mLayoutLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT width with weight 1 splits the row equally; with three labels, each column
        // gets a third of the width.
        mLayoutLayout.weight = 1;
        variable.layoutTag.addView(mLayout, mLayoutLayout);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setOnClickListener(variable.clickListener);
        // The click listener reads this back as an Integer to find the tapped index.
        mLayout.setTag(intPosition);

        TextView textMainTag = new TextView(variable.mContext);
        LinearLayout.LayoutParams textMainTagLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textMainTagLayout.setMargins(0, Utils.convertDpToPixel(15,variable.mContext), 0, Utils.convertDpToPixel(15,variable.mContext));
        mLayout.addView(textMainTag, textMainTagLayout);
        textMainTag.setText(variable.itemTags[intPosition]);
        textMainTag.setTextColor(Color.parseColor("#404040"));
        textMainTag.setGravity(Gravity.CENTER);
        textMainTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textMainTag.setBackgroundResource(ContextCompat.getColor(variable.mContext,android.R.color.transparent));

        View choiceView = new View(variable.mContext);
        // The indicator is 125dp wide and 4dp tall, centred under the label by the column's
        // CENTER_HORIZONTAL gravity.
        LinearLayout.LayoutParams lineViewLayout = new LinearLayout.LayoutParams(Utils.convertDpToPixel(125,variable.mContext), Utils.convertDpToPixel(4,variable.mContext));
        mLayout.addView(choiceView, lineViewLayout);
        choiceView.setBackgroundColor(ContextCompat.getColor(variable.mContext,R.color.green));
        // Only the tab at variable.intPosition starts with its indicator shown; GONE means hidden
        // indicators take no height.
        if (variable.intPosition == intPosition) {
            choiceView.setVisibility(View.VISIBLE);
        } else {
            choiceView.setVisibility(View.GONE);
        }

        return mLayout;
    }

}
