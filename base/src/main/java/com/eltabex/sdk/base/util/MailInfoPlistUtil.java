package com.eltabex.sdk.base.util;

import android.content.Context;

/**
 * Mail configuration kept in preferences: "config_mailinfo" (mail domain → webmail URL) and
 * "config_global" (URL template with ${query_word}), both JSON text.
 */
public class MailInfoPlistUtil {
    private static final String PREF_FILE = "mail_info_plist";

    /**
     * The context is not kept here; getFromPref takes its own.
     */
    public MailInfoPlistUtil(Context context) {
    }

    /** @return the stored value, or "" when there is none */
    public String getFromPref(Context context, String key) {
        // Uses one private preferences file, so any context of the app reads the same values.
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
