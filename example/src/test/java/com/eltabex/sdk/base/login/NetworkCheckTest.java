package com.eltabex.sdk.base.login;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltabex.net.YwSyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** J11: a long press on the login title opens the network check, which reports on the api host. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {

    @Test
    public void longPressOnTheTitleReportsTheApiHost() throws Exception {
        final Player player = new Player();
        player.game.login();
        player.tap(player.screen(ViewLog.class).phonelogin);
        player.screen(ViewLogin.class).btnLogin.performLongClick();
        final StringBuilder report = new StringBuilder();
        player.until("the finished check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The report is rebuilt from scratch on each poll, and stays empty while no dialog
                // exists or it is not showing.
                report.setLength(0);
                if (dialog != null && dialog.isShowing()) {
                    collect(dialog.getWindow().getDecorView(), report);
                }
                return report.indexOf("检测完成") >= 0;
            }
        });
        String text = report.toString();
        assertTrue(text, text.contains("网络类型："));
        assertTrue(text, text.contains("域名解析：127.0.0.1"));
        assertTrue(text, text.contains("连接成功：127.0.0.1:" + Uri.parse(YwSyConfig.getServerUrl()).getPort()));
    }

    /**
     * Walks the view tree depth-first and adds each TextView's text on its own line; buttons
     * extend TextView, so their labels are included too.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
