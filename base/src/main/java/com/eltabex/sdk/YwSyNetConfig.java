/*
 * Chooses the API, mobile and redirect base URLs on each init call and keeps them, with the
 * region, in static fields for the rest of the SDK. A configured server URL wins and serves as
 * both API and mobile site; otherwise a development or production pair is used.
 */
package com.eltabex.sdk;

import android.content.Context;

import com.eltabex.net.YwSyConfig;
import com.eltabex.net.YwSyEngine;

public class YwSyNetConfig {
    private static YwSyNetConfig mYwNetConfig = null;
    public static final boolean IS_TEST = false;

    public static String mRegion;
    public static String mApiSite;
    public static String mMobileSite;
    public static String mRedirectSite;

    public static YwSyNetConfig getInstance() {
        if (mYwNetConfig == null) {
            mYwNetConfig = new YwSyNetConfig();
        }
        return mYwNetConfig;
    }

    public void init(Context context, String region) {
        mRegion = region;
        // The redirect is the API site plus "service/user/callback", so the configured server URL
        // needs a trailing slash.
        if (YwSyConfig.getServerUrl() != null) {
            mApiSite = YwSyConfig.getServerUrl();
            mMobileSite = mApiSite;
            mRedirectSite = mApiSite + "service/user/callback";
        } else if (YwSyEngine.isDevelope()) {
            mApiSite = "http://api.demo.gamesdk.example/";
            mMobileSite = "http://a.demo.gamesdk.example/";
            mRedirectSite = mApiSite + "service/user/callback";
        } else {
            mApiSite = "https://api.gamesdk.example/";
            mMobileSite = "https://a.gamesdk.example/";
            mRedirectSite = mApiSite + "service/user/callback";
        }
    }
}
