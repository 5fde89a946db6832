package com.eltabex.net;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * @Description: 声明Debug类
 */
public class DebugUtil {

	/**
	 * Starting value for all three switches below.
	 */
	private final static boolean DEBUG_TOGGLE = true;	//可设置为false,关闭debug
	protected static boolean debug = DEBUG_TOGGLE;	//调试模式
	protected static boolean debugToast = DEBUG_TOGGLE;		//toast提示框
	protected static boolean debugDev = DEBUG_TOGGLE;		//dev模式
	
	/**
	 * 显示日志
	 * @param tag	标签
	 * @param msg	信息
	 */
	public static void debug(String tag, String msg) {
		// Logs while debugDev is true even after closeDebug().
		if(debug || debugDev)
			YwSyLog.d(tag + " : " + msg);
	}
	
	/**
	 * 显示开发日志
	 * @param tag	标签
	 * @param msg	信息
	 */
	public static void dev(String tag, String msg) {
		if(debugDev)
			YwSyLog.i(msg);
	}

	/**
	 * 打开调试模式
	 */
	public static void openDebug() {
		debug = true;
	}

	/**
	 * 关闭调试模式
	 */
	public static void closeDebug() {
		debug = false;
	}

	/**
	 * 显示调式toast消息
	 * @param context 上下文对象
	 * @param msg	消息
	 */
	public static void toast(Context context, String msg) {
		if (debugToast) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
