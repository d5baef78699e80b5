/*
 * Creates the tab views for InitTagView from its shared ViewState. The TagView is made vertical
 * and gets two children: a horizontal row, stored in layoutTag, that holds one tab per label, then
 * a 1dp black divider under it. Each tab is a vertical box whose child 0 is the label and whose
 * child 1 is a green underline, shown only for the selected index. InitTagView relies on that
 * child order to switch the selection.
 */
package com.garnelio.qsmem.object.record.tag;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutTagView {

    void setView(InitTagView.ViewState variable) {

        // Vertical orientation puts the tab row above the divider that setLineView adds.
        variable.mTagView.setOrientation(LinearLayout.VERTICAL);
        variable.layoutTag = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams layoutTagParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.mTagView.addView(variable.layoutTag,layoutTagParams);
        variable.layoutTag.setOrientation(LinearLayout.HORIZONTAL);

        // Builds one tab per label, so itemTags must be filled before setView is called, as
        // InitTagView.init does.
        for(int i=0; i< variable.itemTags.length; i++) {
            setTagView(variable, i);
        }

        // Added after the tab row, so the divider is the TagView's last child.
        setLineView(variable);
    }


    //== know function ==//

    private void setLineView(InitTagView.ViewState variable) {
        View lineView = new View(variable.mContext);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1, variable.mContext));
        variable.mTagView.addView(lineView, lineParams);

        lineView.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.black));
    }

    private View setTagView(InitTagView.ViewState variable, int position) {

        //create tag
        LinearLayout layoutParent = new LinearLayout(variable.mContext);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every tab gives all tabs equal shares of the row width.
        parentParams.weight = 1.0f;
        variable.layoutTag.addView(layoutParent, parentParams);
        layoutParent.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParent.setOrientation(LinearLayout.VERTICAL);
        // Every tab shares the same listener and is told apart by its tag, which is the index set
        // below.
        layoutParent.setOnClickListener(variable.clickListener);
        layoutParent.setTag(position);

        //tag Name
        TextView txtName = new TextView(variable.mContext);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The 15dp margins above and below the label set the height of the tab.
        nameParams.setMargins(0, Utils.convertDpToPixel(15, variable.mContext), 0, Utils.convertDpToPixel(15, variable.mContext));
        layoutParent.addView(txtName, nameParams);
        txtName.setText(variable.itemTags[position]);
        txtName.setGravity(Gravity.CENTER);
        txtName.setTextColor(Color.parseColor("#404040"));
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtName.setBackgroundResource(ContextCompat.getColor(variable.mContext, android.R.color.transparent));
        txtName.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));

        //line
        View lineView = new View(variable.mContext);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(100, variable.mContext),
                Utils.convertDpToPixel(4, variable.mContext)
        );
        // This must stay child 1, because InitTagView toggles getChildAt(1) as the underline.
        layoutParent.addView(lineView, lineParams);
        lineView.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green));

        // At build time intPosition is the initial selection, which is 0 from ViewState.
        if(variable.intPosition == position) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }

        return layoutParent;
    }
}
