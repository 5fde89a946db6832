package com.eltabex.sdk.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.eltabex.sdk.BaseLanguageUtils;

/**
 * Toasts and simple dialogs; call on the UI thread.
 */
public class MsgUtil {
    private static Toast sToast = null;

    /** Cancels the toast shown last by this class, then shows msg. Empty messages are ignored. */
    public static void toastClear(Context context, String msg) {
        if (context == null || TextUtil.isEmpty(msg)) {
            return;
        }
        if (sToast != null) {
            // Cancelling first means rapid messages replace each other instead of queueing one
            // after another.
            sToast.cancel();
        }
        // The application context keeps this static toast from holding on to an activity.
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /** Shows a dialog with one OK button; an empty title is left out. */
    public static void showDialog(Context context, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (TextUtil.isNotEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        // A null listener means OK only closes the dialog.
        builder.setPositiveButton(BaseLanguageUtils.getValue("确定"), null);
        builder.show();
    }
}
