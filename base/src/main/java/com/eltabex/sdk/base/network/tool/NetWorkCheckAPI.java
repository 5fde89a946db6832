/*
 * Runs blocking network diagnostics and reports each result as one text line through a callback.
 * It reports the active network's type and connection state, then resolves a host by DNS, then
 * makes a timed TCP connect to the first resolved address. checkNetWorkSDK runs the checks on a
 * new thread and sends every line to the debug log. runChecks is package-visible so another caller
 * can route the lines elsewhere. The fallback host and the port both come from the API site URI
 * held by CheckData.
 */
package com.eltabex.sdk.base.network.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.eltabex.net.DebugUtil;
import com.eltabex.sdk.BaseLanguageUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Checks the network and the reachability of the API host on a worker thread and logs the
 * results. The checks themselves are shared with NetworkDetectionTool.
 */
public class NetWorkCheckAPI {

    private static final String TAG = "netcheck";
    private static final int CONNECT_TIMEOUT = 5000;

    private static NetWorkCheckAPI mInstance = null;

    /** Receives each result line of the checks, on the worker thread. */
    interface OnCheckResult {
        void onResult(String line);
    }

    /**
     * The class keeps no per-instance state, so the instance only gives access to checkNetWorkSDK.
     */
    public static NetWorkCheckAPI getInstance() {
        if (mInstance == null) {
            mInstance = new NetWorkCheckAPI();
        }
        return mInstance;
    }

    /**
     * Returns at once and starts a new thread on each call; a null host falls back to the API host
     * inside runChecks.
     */
    public void checkNetWorkSDK(final Context context, final String host) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runChecks(context, host, new OnCheckResult() {
                    @Override
                    public void onResult(String line) {
                        DebugUtil.debug(TAG, line);
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking: network type and state, DNS of the host, TCP connect to the API site's port.
     * A null host means the API host.
     */
    static void runChecks(Context context, String host, OnCheckResult out) {
        // A failure to read the network state becomes a result line and does not stop the DNS and
        // connect steps that follow.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                out.onResult(BaseLanguageUtils.getValue("当前无可用网络"));
            } else {
                out.onResult(BaseLanguageUtils.getValue("网络类型：") + info.getTypeName() + " "
                        + BaseLanguageUtils.getValue(info.isConnected() ? "已连接" : "未连接"));
            }
        } catch (Exception e) {
            out.onResult(BaseLanguageUtils.getValue("无法获取网络状态：") + e);
        }

        Uri site = CheckData.getApiSite();
        if (host == null) {
            host = site.getHost();
        }
        InetAddress[] addresses;
        try {
            // When neither the caller nor the API site gives a host, this takes the same failure
            // path as a name that cannot be resolved.
            if (host == null) {
                throw new UnknownHostException();
            }
            addresses = InetAddress.getAllByName(host);
            out.onResult(BaseLanguageUtils.getValue("域名解析：") + host + " -> " + Arrays.toString(addresses));
        } catch (Exception e) {
            out.onResult(BaseLanguageUtils.getValue("域名解析失败：") + host + " " + e);
            // Without an address there is nothing to connect to, so no connect line is reported.
            return;
        }

        // An explicit port in the site URI wins; otherwise an https scheme gives 443 and any other
        // scheme, or none, gives 80.
        int port = site.getPort() > 0 ? site.getPort() : ("https".equals(site.getScheme()) ? 443 : 80);
        long start = System.currentTimeMillis();
        // Only the first resolved address is tried, and the timing covers the connect alone,
        // bounded by the 5000 ms timeout; try-with-resources closes the socket on success and on
        // failure.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(addresses[0], port), CONNECT_TIMEOUT);
            out.onResult(BaseLanguageUtils.getValue("连接成功：") + addresses[0].getHostAddress() + ":" + port
                    + " " + (System.currentTimeMillis() - start) + "ms");
        } catch (Exception e) {
            out.onResult(BaseLanguageUtils.getValue("连接失败：") + addresses[0].getHostAddress() + ":" + port + " " + e);
        }
    }
}
