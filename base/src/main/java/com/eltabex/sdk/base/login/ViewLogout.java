package com.eltabex.sdk.base.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.eltabex.net.YwSyLogoutListener;
import com.eltabex.sdk.BaseLanguageUtils;

/**
 * Exit-game confirmation: "退出游戏" reports to the game's YwSyLogoutListener, "取消" only closes.
 */
public class ViewLogout {

    /**
     * Nothing to prepare: show builds the dialog on the activity it is given.
     */
    public static void init(Context context) {
    }

    /**
     * Builds a new dialog on every call, so two calls show two dialogs. callback may be null; then
     * the exit button only closes the dialog.
     */
    public static void show(Activity activity, final YwSyLogoutListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(BaseLanguageUtils.getValue("确定退出游戏吗？"));
        builder.setPositiveButton(BaseLanguageUtils.getValue("退出游戏"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onLogout();
                }
            }
        });
        // A null listener is enough here: the cancel button still closes the dialog, and the game
        // is told nothing.
        builder.setNegativeButton(BaseLanguageUtils.getValue("取消"), null);
        builder.show();
    }

    /**
     * Loads the exit dialog's settings. The server offers no such request, so it does nothing.
     */
    public static class getLogoutConfigTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            return null;
        }
    }
}
