/*
 * An image view that scales its drawable up so that it covers the view, and then crops it. The
 * drawable is always centred horizontally and pinned to either the top or the bottom edge. The
 * matrix is rebuilt every time the frame is set. The alignment comes from the matrixType XML
 * attribute, which the three-argument constructor reads once; the other two constructors chain
 * into it.
 */
package com.garnelio.qsmem.object;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.garnelio.qsmem.R;

public class ImageScaleView extends AppCompatImageView {
    /**
     * Stays TOP_CENTER when the view is built without attributes or the attribute is not set.
     */
    private MatrixCropType mMatrixType = MatrixCropType.TOP_CENTER;

    public ImageScaleView(Context context) {
        this(context,null);
    }
    public ImageScaleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImageScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {

            Resources.Theme theme = context.getTheme();
            TypedArray styledAttrs = theme.obtainStyledAttributes(
                    attrs, R.styleable.ImageScaleView, 0, 0);
            try {
                // A missing attribute gives 0, which fromValue maps to TOP_CENTER.
                int value = styledAttrs.getInteger(R.styleable.ImageScaleView_matrixType, 0);
                mMatrixType = MatrixCropType.fromValue(value);
            } finally {
                // Recycling in finally frees the TypedArray even if reading the value throws.
                styledAttrs.recycle();
            }
        }
    }

    /**
     * The matrix is computed from the incoming bounds l, t, r and b before super.setFrame applies
     * them.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {

        Drawable drawable = this.getDrawable();

        if (drawable != null) {

            float viewWidth = r - l;
            float viewHeight = b - t;

            float intrinsicWidth = this.getDrawable().getIntrinsicWidth();
            float intrinsicHeight = this.getDrawable().getIntrinsicHeight();

            float scale = 1;
            // The image is only ever scaled up, never shrunk. For a 400x300 view and a 200x200
            // drawable, max(2, 1.5) gives 2, so the image becomes 400x400. A drawable larger than
            // the view in both directions keeps scale 1 and is simply cropped.
            if (viewWidth > intrinsicWidth || viewHeight > intrinsicHeight) {
                scale = Math.max(viewWidth / intrinsicWidth, viewHeight / intrinsicHeight);
            }

            float imageWidth = scale * intrinsicWidth;
            float imageHeight = scale * intrinsicHeight;

            Matrix matrix = getImageMatrix();
            // setScale replaces whatever the matrix held before, so translations from earlier
            // frames don't pile up.
            matrix.setScale(scale, scale, 0, 0);

            float translateX = 0;
            float translateY = 0;

            switch (mMatrixType) {

                case TOP_CENTER:// cut bottom

                    // translateY stays 0, so any extra height hangs below the view. With the
                    // 400x400 example, translateX is 0 and 100 px are cut from the bottom.
                    translateX = (viewWidth - imageWidth) / 2;
                    break;
                case BOTTOM_CENTER:

                    translateX = (viewWidth - imageWidth) / 2;
                    // A negative shift moves the image up so that its bottom edge meets the view's
                    // bottom edge. In the 400x400 example, translateY is 300 - 400 = -100.
                    translateY = viewHeight - imageHeight;
                    break;
            }

            matrix.postTranslate(translateX, translateY);
            setImageMatrix(matrix);
        }

        return super.setFrame(l, t, r, b);
    }

    private enum MatrixCropType {

        TOP_CENTER(0), BOTTOM_CENTER(1);

        private int mValue;

        MatrixCropType(int value) {
            mValue = value;
        }

        /**
         * Unknown values fall back to TOP_CENTER, so any integer gives a usable type.
         */
        public static MatrixCropType fromValue(int value) {

            MatrixCropType[] types = MatrixCropType.values();

            for (MatrixCropType type : types) {

                if (type.mValue == value) {
                    return type;
                }
            }

            return TOP_CENTER;
        }
    }
}
