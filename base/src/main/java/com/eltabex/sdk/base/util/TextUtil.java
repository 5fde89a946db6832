package com.eltabex.sdk.base.util;

import java.util.Locale;

/**
 * 字符串工具
 */
public class TextUtil {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** True when the text is an HTML page (e.g. from a gateway) instead of API data. */
    public static boolean isHtml(String str) {
        if (str == null) {
            return false;
        }
        // Locale.US keeps the lower-casing independent of the device language.
        String s = str.trim().toLowerCase(Locale.US);
        // Any text containing "<html" counts, even when that text is inside JSON.
        return s.startsWith("<!doctype html") || s.contains("<html");
    }
}
