package com.syrivel.common.util.file;

public class FileUtil {

    /** @return first and second joined by exactly one '/' */
    public static String concatFileName(String first, String second) {
        return first.replaceAll("/+$", "") + "/" + second.replaceAll("^/+", "");
    }
}
