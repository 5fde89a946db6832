package com.eltabex.sdk;

import android.content.Context;

import com.eltabex.net.YwSyLog;

/**
 * Analytics events of the login flow; only written to the log.
 */
public class EventLog {

    /**
     * context is not used, and a null value prints as "null".
     */
    public static void record(Context context, String eventId, String eventName, String value) {
        YwSyLog.i("event " + eventId + " " + eventName + " " + value);
    }
}
