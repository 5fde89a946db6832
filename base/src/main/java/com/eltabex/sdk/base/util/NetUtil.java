package com.eltabex.sdk.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.eltabex.sdk.BaseLanguageUtils;

/**
 * Network state and the classification of request failures.
 */
public class NetUtil {
    /** Host name not resolved (no network or DNS failure). */
    private static final int ERROR_UNKNOWN_HOST = 1;
    private static final int ERROR_TIMEOUT = 2;
    /** Connection refused, reset or no route to the server. */
    private static final int ERROR_CONNECT = 3;
    private static final int ERROR_SSL = 4;
    /** The server answered with an HTTP error status. */
    private static final int ERROR_HTTP = 5;

    /** @return "wifi", "2g", "3g", "4g", "5g", another type name in lower case, or "" when offline */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Subtypes not listed here, such as UMTS, HSPA or EVDO, count as "3g". "mobile" is
            // used only for NETWORK_TYPE_UNKNOWN.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                // GSM and NR are compile-time int constants and are inlined. Older devices simply
                // never report them.
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN, mobile data carried over Wi-Fi, is reported as "4g" here.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return "mobile";
                default:
                    return "3g";
            }
        }
        // The "" + guards against a null type name. Ethernet, for example, gives "ethernet".
        return ("" + info.getTypeName()).toLowerCase();
    }

    /**
     * Requires a connected network, not one that is still connecting. This is the same test as the
     * offline check in getNetworkName.
     */
    public static boolean hasNet(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Classifies the failure text of a request (HTTP client: exception class name and message, or
     * "HTTP &lt;code&gt; ...").
     *
     * @return a code &gt; 0 for a recognised network error, else 0
     */
    public static int getErrorCodeForNet(String msg) {
        // The first match wins. Text naming both an SSL class and java.net.SocketException gives
        // ERROR_SSL, not ERROR_CONNECT.
        if (msg == null) {
            return 0;
        }
        if (msg.contains("UnknownHostException")) {
            return ERROR_UNKNOWN_HOST;
        }
        if (msg.contains("SocketTimeoutException") || msg.contains("ConnectTimeoutException")) {
            return ERROR_TIMEOUT;
        }
        if (msg.contains("javax.net.ssl.") || msg.contains("SSLException")) {
            return ERROR_SSL;
        }
        if (msg.contains("ConnectException") || msg.contains("NoRouteToHostException")
                || msg.contains("java.net.SocketException")) {
            return ERROR_CONNECT;
        }
        // HTTP is checked last and only as a prefix. "HTTP 502 Bad Gateway" gives ERROR_HTTP, but
        // an exception name anywhere in the text takes precedence.
        if (msg.startsWith("HTTP ")) {
            return ERROR_HTTP;
        }
        return 0;
    }

    /** Text to show for a code of {@link #getErrorCodeForNet(String)}. */
    public static String getErrorMsgForNet(Context context, int code) {
        // Any code outside 1 to 5, including 0 for an unrecognised failure, gets the general
        // message.
        switch (code) {
            case ERROR_UNKNOWN_HOST:
                return BaseLanguageUtils.getValue("网络连接失败，请检查网络设置");
            case ERROR_TIMEOUT:
                return BaseLanguageUtils.getValue("网络连接超时，请稍后重试");
            case ERROR_CONNECT:
                return BaseLanguageUtils.getValue("无法连接服务器，请稍后重试");
            case ERROR_SSL:
                return BaseLanguageUtils.getValue("安全连接失败，请检查网络或系统时间");
            case ERROR_HTTP:
                return BaseLanguageUtils.getValue("服务器繁忙，请稍后重试");
            default:
                return BaseLanguageUtils.getValue("网络异常，请稍后重试");
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null result means no active network, which both callers treat as offline.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // e.g. SecurityException without ACCESS_NETWORK_STATE
            return null;
        }
    }
}
