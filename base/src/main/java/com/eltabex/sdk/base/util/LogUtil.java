/*
 * Info-level logging; msg + "" turns a null message into the text "null".
 */
package com.eltabex.sdk.base.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg + "");
    }
}
