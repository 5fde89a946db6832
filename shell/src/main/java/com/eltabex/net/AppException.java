/*
 * Uncaught-exception handler that writes the crash to SLog and then passes it on to the handler
 * that was the default when this one was first created. Where there was none, it prints the stack
 * trace instead.
 */
package com.eltabex.net;

import android.content.Context;

/**
 * 未捕获异常处理：把崩溃堆栈记入SLog的错误文件，再交给原来的默认处理器
 */
public class AppException implements Thread.UncaughtExceptionHandler {

	/**
	 * Shared by every caller, so the default handler is captured only once.
	 */
	private static AppException mHandler = null;

	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	private AppException(Thread.UncaughtExceptionHandler defaultHandler) {
		mDefaultHandler = defaultHandler;
	}

	/**
	 * 首次调用时记下当前的默认处理器
	 */
	public static synchronized Thread.UncaughtExceptionHandler getAppExceptionHandler(Context context) {
		SLog.init(context);
		if (mHandler == null) {
			// Created only on the first call, so a later call never captures this handler as its
			// own default and calls itself.
			mHandler = new AppException(Thread.getDefaultUncaughtExceptionHandler());
		}
		return mHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// SLog只接受Exception，Error包装后记录，堆栈在Caused by中
		SLog.e(ex instanceof Exception ? (Exception) ex : new Exception(ex));
		// Passing the crash on lets the previous default handler still act on it.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
