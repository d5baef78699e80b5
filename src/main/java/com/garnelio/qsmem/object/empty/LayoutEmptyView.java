/*
 * Builds the EmptyView's contents in place: a centered vertical column with the gray5 background,
 * a 110dp square view that shows the notice icon, and a TextView 10dp below it. The TextView is
 * stored back into the shared ClassVariable so InitEmptyView can change its text later.
 */
package com.garnelio.qsmem.object.empty;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutEmptyView {

    void setView(InitEmptyView.ClassVariable variable) {
        variable.mEmptyView.setOrientation(LinearLayout.VERTICAL);
        variable.mEmptyView.setGravity(Gravity.CENTER);
        variable.mEmptyView.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray5));

        // A plain View carries the icon as its background, so the image is stretched to the 110dp
        // square set by its layout params.
        View view = new View(variable.mContext);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(110.0F, variable.mContext),
                Utils.convertDpToPixel(110.0F, variable.mContext));
        variable.mEmptyView.addView(view, imageParams);

        view.setBackgroundResource(R.mipmap.icon_importantnotice);

        // This assignment must happen here, because InitEmptyView.setText and setTextSize
        // dereference mTextView without a null check.
        variable.mTextView = new TextView(variable.mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, Utils.convertDpToPixel(10.0F, variable.mContext), 0, 0);
        variable.mEmptyView.addView(variable.mTextView, textParams);

        // These are only defaults; a later setTextSize call overrides the 16sp size.
        variable.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        variable.mTextView.setTextColor(Color.parseColor("#AAAAAA"));
    }
}
