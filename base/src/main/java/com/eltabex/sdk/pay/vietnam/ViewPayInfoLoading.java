package com.eltabex.sdk.pay.vietnam;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.eltabex.sdk.base.login.ViewLoading;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.ui.SdkDialog;

/**
 * Loading spinner in its own transparent dialog, for screens that have no overlay layer of their
 * own.
 */
public class ViewPayInfoLoading {

    /**
     * One dialog per instance, reused by every show and hide.
     */
    private final Dialog mDialog;
    private final ViewLoading mViewLoading;

    public ViewPayInfoLoading(Context context) {
        // Config is set up from this context before the loading view and dialog are built.
        Config.init(context);
        mViewLoading = new ViewLoading(context);
        mDialog = SdkDialog.getTransparentDialog(context);
        // Not cancelable, so the back key does not close it. Only hide does.
        mDialog.setCancelable(false);
        mDialog.setContentView(mViewLoading.getView());
        // The dialog covers the screen so nothing underneath can be tapped while it shows.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().setAttributes(lp);
    }

    /** Shows the spinner with msg; when already showing only the text changes. */
    public void show(String msg) {
        mViewLoading.show(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /** Safe to call when not showing. */
    public void hide() {
        mViewLoading.hide();
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
