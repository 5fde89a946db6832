package com.eltabex.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.eltabex.net.YwSyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks at start-up for the dangerous permissions the SDK relies on: the phone state (device id)
 * and external storage (account databases). The result goes to the game Activity.
 */
public class PermissionHelper {
    /**
     * This is the same code 8 that YwSyBase uses, so the Activity's result handler sees both kinds
     * of request under one code.
     */
    private static final int REQUEST_CODE = 8;
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final Activity mActivity;

    private PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public static PermissionHelper instance(Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * On Android 6.0+ with target SDK 23+, requests those of the permissions that the manifest
     * declares and that are not granted yet.
     */
    public void requestPermissions() {
        if (Build.VERSION.SDK_INT < 23 || Utility.getTargetSdkVersion(mActivity) < 23) {
            return;
        }
        try {
            String[] declared = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest declares no permissions, and then
            // nothing is asked.
            if (declared == null) {
                return;
            }
            List<String> missing = new ArrayList<String>();
            for (String permission : PERMISSIONS) {
                // Undeclared permissions are left out, since the system denies them without
                // showing a prompt.
                if (Arrays.asList(declared).contains(permission)
                        && ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                // All missing permissions go into one system request.
                ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            YwSyLog.e("requestPermissions: " + e);
        }
    }
}
