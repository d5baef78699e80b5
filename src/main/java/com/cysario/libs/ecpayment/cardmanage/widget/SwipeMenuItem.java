/*
 * Describes one swipe-menu button as a chainable builder. SwipeMenuRecyclerView reads it when
 * measuring, drawing and hit-testing. A positive width is used as is, MATCH_PARENT width gives a
 * square as tall as the row, and WRAP_CONTENT (the default) sizes to the label plus padding.
 * Height defaults to the full row; a smaller positive height is centred.
 */
package com.cysario.libs.ecpayment.cardmanage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * 側滑菜單的一個按鈕：背景、文字、文字顏色、寬高（px，高度可用 MATCH_PARENT）與外距。
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable background;
    private String text;
    private int textColor = Color.WHITE;
    /**
     * Any non-positive value other than MATCH_PARENT is treated like WRAP_CONTENT when measured.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private final Rect margin = new Rect();

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /**
     * @param resId drawable 或 selector 資源
     */
    public SwipeMenuItem setBackground(int resId) {
        // Resource id 0 clears the background instead of looking up a drawable.
        this.background = resId == 0 ? null : ContextCompat.getDrawable(mContext, resId);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * 按鈕四邊內縮的距離（px）
     */
    public SwipeMenuItem setMargin(Rect rect) {
        // A null rect leaves the margin unchanged; otherwise the values are copied into this
        // button's own Rect.
        if (rect != null) {
            this.margin.set(rect);
        }
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rect getMargin() {
        // Returns the field itself, so changes made to it by a caller alter this button's margin.
        return margin;
    }
}
