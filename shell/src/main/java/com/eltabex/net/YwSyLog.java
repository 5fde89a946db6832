/*
 * Thin wrapper over android.util.Log that tags every message "YwSySDK" and drops all output while
 * open is false.
 */
package com.eltabex.net;

import android.util.Log;

/**
 * 内部日志工具类
 */
public class YwSyLog {
	protected static boolean open = true;

	public static void v(String msg) {
		if (open) {
			// Appending "" turns a null message into the text "null".
			Log.v("YwSySDK", msg + "");
		}
	}

	public static void d(String msg) {
		if (open) {
			Log.d("YwSySDK", msg + "");
		}
	}

	public static void i(String msg) {
		if (open) {
			Log.i("YwSySDK", msg + "");
		}
	}

	public static void e(String msg) {
		if (open) {
			Log.e("YwSySDK", msg + "");
		}
	}

	public static void w(String msg) {
		if (open) {
			Log.w("YwSySDK", msg + "");
		}
	}

	public static void openLog() {
		open = true;
	}

	public static void closeLog() {
		open = false;
	}
}
