/*
 * Resolves color ints from resources via ContextCompat; getThemeColor prefers a theme attribute
 * and falls back to the given color resource.
 */
package com.cysario.libs.ecpayment.utility;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class ColorUtility {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context,resId);
    }

    public static int getThemeColor(int attr, Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            // A resourceId of 0 means the attribute held a literal color in data; otherwise it
            // names a color resource to load.
            if (typedValue.resourceId == 0) {
                return typedValue.data;
            } else {
                return getColor(context, typedValue.resourceId);
            }
        } else {
            return getColor(context, resId);
        }
    }

}
