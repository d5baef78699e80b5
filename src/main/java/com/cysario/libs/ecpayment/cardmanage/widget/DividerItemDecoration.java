/*
 * Draws a divider drawable after each visible child of a RecyclerView that uses a
 * LinearLayoutManager. The divider runs along each child's right edge when the list is horizontal
 * and along its bottom edge when it is vertical. The drawable comes from the theme's listDivider
 * attribute or from a given resource, and the one instance is re-bounded and drawn for every
 * child.
 */
package com.cysario.libs.ecpayment.cardmanage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 用來產生每個cell的間距
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public DividerItemDecoration(Context context) {
        // Reads the theme's android:listDivider drawable, then recycles the attribute array once
        // it has been read.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        if (getOrientation(parent) == LinearLayoutManager.HORIZONTAL) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts just past the child's right margin, is as wide as the drawable's
                // intrinsic width, and spans the parent height inside its padding.
                final int leftOfDivider = child.getRight() + params.rightMargin;
                final int rightOfDivider = leftOfDivider + divider.getIntrinsicWidth();
                divider.setBounds(leftOfDivider, top, rightOfDivider, bottom);
                divider.draw(c);
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts just below the child's bottom margin, is as tall as the drawable's
                // intrinsic height, and spans the parent width inside its padding.
                final int topOfDivider = child.getBottom() + params.bottomMargin;
                final int bottomOfDivider = topOfDivider + divider.getIntrinsicHeight();
                divider.setBounds(left, topOfDivider, right, bottomOfDivider);
                divider.draw(c);

            }
        }
    }

    /**
     * Any other layout manager, or none, throws IllegalStateException on the first draw.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "PaddingItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
