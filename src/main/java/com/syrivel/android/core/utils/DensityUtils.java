/*
 * Maps the display's density to a folder name. It also returns the display metrics of the
 * context's resources to use as input.
 */
package com.syrivel.android.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static DisplayMetrics buildDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** @return the image folder of the smallest density at or above the display's */
    public static String resolveDensityPath(Context context, DisplayMetrics displayMetrics) {
        int dpi = displayMetrics.densityDpi;
        // Each bound is inclusive: 160 gives mdpi, 280 passes 240 and stops at 320 for xhdpi, and
        // anything above 480 gives xxxhdpi.
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }
}
