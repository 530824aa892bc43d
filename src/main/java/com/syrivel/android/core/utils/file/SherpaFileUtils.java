package com.syrivel.android.core.utils.file;

import android.content.Context;

public class SherpaFileUtils {

    /** @return the URI of released content, which ships inside the app as assets */
    public static String getReleasedFilePath(Context context, String relativePath) {
        return "file:///android_asset/" + relativePath;
    }
}
