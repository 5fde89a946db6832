/*
 * Tags each login callback with the value of a shared generation counter at construction, so code
 * holding a callback can tell whether a cancelAll came after it. cancelAll only moves the counter,
 * and hasCancel compares the two values. The success and failure handlers here only log the
 * request URL. The log helpers add the response body or the error for subclasses.
 */
package com.eltabex.sdk.base.login;

import com.eltabex.net.DebugUtil;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.callback.RequestCallBack;

/**
 * Callback of the login requests. cancelAll() marks every callback created before it as cancelled,
 * so their results are dropped; the requests themselves still run to the end.
 */
public class RequestCallBackLogin extends RequestCallBack<String> {

    private static final String TAG = "login_http";

    // 每次cancelAll加一，创建时记下当时的值
    private static volatile int sGeneration = 0;

    /**
     * Copied once at construction. A callback made while the counter is 3 reports cancelled after
     * one cancelAll moves the counter to 4.
     */
    private final int mGeneration = sGeneration;
    private Object mUserTag = null;

    /**
     * Synchronized because ++ on a volatile is not atomic, and two concurrent calls must not lose
     * an increment.
     */
    public static synchronized void cancelAll() {
        sGeneration++;
    }

    public boolean hasCancel() {
        // Any later cancelAll makes the values differ for good, since the counter only grows.
        return mGeneration != sGeneration;
    }

    public void setUserTag(Object tag) {
        mUserTag = tag;
    }

    public Object getUserTag() {
        return mUserTag;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        DebugUtil.debug(TAG, "success " + getRequestUrl());
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        DebugUtil.debug(TAG, "failure " + getRequestUrl());
    }

    protected void log(String tag, ResponseInfo<String> responseInfo) {
        // A null responseInfo logs the text "null" instead of throwing.
        DebugUtil.debug(tag, getRequestUrl() + "\n" + (responseInfo == null ? null : responseInfo.result));
    }

    protected void log(String tag, HttpException error, String msg) {
        DebugUtil.debug(tag, getRequestUrl() + "\n" + error + "\n" + msg);
    }
}
