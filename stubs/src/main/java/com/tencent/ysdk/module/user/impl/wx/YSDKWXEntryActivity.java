/*
 * Stand-in for the Tencent YSDK library, written for this project.
 * Base of the app's WeChat callback activity; this stand-in only creates the activity.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class YSDKWXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("YSDK", "YSDKWXEntryActivity.onCreate");
    }
}
