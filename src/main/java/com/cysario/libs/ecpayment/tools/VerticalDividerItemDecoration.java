/*
 * Gives every RecyclerView item except adapter position 0 a gap of space pixels, so gaps appear
 * only between items. The gap goes above the item when verticalOrientation is true and to its left
 * otherwise.
 */
package com.cysario.libs.ecpayment.tools;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 畫 divider 用
 */

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean verticalOrientation;

    public VerticalDividerItemDecoration(int space, boolean orientation) {
        this.space = space;
        verticalOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // Add leading space to every item except the first
        if(parent.getChildAdapterPosition(view) != 0) {
            // All other edges of outRect stay 0, so items get no trailing or side offset.
            if (verticalOrientation)
                outRect.set(0, space, 0, 0);
            else if (!verticalOrientation)
                outRect.set(space, 0, 0, 0);
        }
    }
}
