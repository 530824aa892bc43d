package com.syrivel.android.core.utils;

import android.graphics.Color;

public class ColorParser {

    /** @param color "#RRGGBB" or "#AARRGGBB" */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
