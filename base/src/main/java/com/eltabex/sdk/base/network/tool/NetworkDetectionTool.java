/*
 * Shows a scrollable dialog that fills with network diagnostic lines as they arrive. show builds
 * and opens the dialog on the calling thread. It then starts a worker that runs
 * NetWorkCheckAPI.runChecks against CheckData.HOST_TEST and posts each result line to the main
 * looper, where the line is appended to the text view. A final completion line is posted the same
 * way.
 */
package com.eltabex.sdk.base.network.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.base.ui.Config;

/**
 * Network diagnostics dialog: runs the checks of NetWorkCheckAPI on a worker thread and shows
 * each result line as it arrives.
 */
public class NetworkDetectionTool {

    private static NetworkDetectionTool mInstance = null;

    public static NetworkDetectionTool getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkDetectionTool();
        }
        return mInstance;
    }

    /**
     * 显示网络检测对话框，须在UI线程调用
     */
    public void show(final Context context) {
        final TextView text = new TextView(context);
        int padding = Config.dpiToPx(context, 16f);
        text.setPadding(padding, padding, padding, padding);
        text.setText(BaseLanguageUtils.getValue("正在检测网络...") + "\n");
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);

        new AlertDialog.Builder(context)
                .setTitle(BaseLanguageUtils.getValue("网络检测"))
                .setView(scroll)
                .setPositiveButton(BaseLanguageUtils.getValue("关闭"), null)
                .show();

        // Views may only be changed on the main thread, so each line from the worker is posted
        // through this handler rather than appended directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetWorkCheckAPI.OnCheckResult out = new NetWorkCheckAPI.OnCheckResult() {
                    @Override
                    public void onResult(final String line) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                text.append(line + "\n");
                            }
                        });
                    }
                };
                // Blocks the worker for the DNS lookup and a connect of up to 5000 ms; lines that
                // arrive after the dialog is closed are still appended to its text view.
                NetWorkCheckAPI.runChecks(context, CheckData.HOST_TEST, out);
                out.onResult(BaseLanguageUtils.getValue("检测完成"));
            }
        }).start();
    }
}
