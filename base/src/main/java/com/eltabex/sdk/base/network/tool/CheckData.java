package com.eltabex.sdk.base.network.tool;

import android.net.Uri;

import com.eltabex.sdk.YwSyNetConfig;

/**
 * Targets of the network checks.
 */
public class CheckData {

    /** Host of the API site; read when this class is first used, after YwSyNetConfig.init. */
    public static String HOST_TEST = getApiSite().getHost();

    static Uri getApiSite() {
        // An unset site parses as an empty Uri, whose host is null.
        return Uri.parse(YwSyNetConfig.mApiSite == null ? "" : YwSyNetConfig.mApiSite);
    }
}
