package com.eltabex.sdk.base.login;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J24: TimeLog and SLog keep their logs under .ywsy/sdklog; a login error sends the report with both. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {
    private static final String PHONE = "13800000031";

    @Test
    public void logsAreKeptAndALoginErrorReportsThem() throws Exception {
        final Player player = new Player();
        File dir = new File(Environment.getExternalStorageDirectory(), ".ywsy/sdklog");
        String pkg = player.game.getPackageName();
        File timeLog = new File(dir, pkg + ".sdklogin");
        assertTrue(read(timeLog).startsWith("[sdklogin]"));

        player.register(PHONE, "secret1");
        ViewLogin login = openLogin(player);
        player.type(login.inputBarUser, PHONE);
        player.type(login.inputBarPwd, "secret1");
        player.tap(login.btnSubmit);
        player.untilUser();
        // What the SDK's catch blocks met on the way is in SLog's file.
        String errors = read(new File(dir, pkg + ".sdkerr"));
        assertFalse(errors.isEmpty());

        player.game.logout();
        login = openLogin(player);
        player.server.stop();
        // The screen's own submit makes its own request and only shows a failure; the SDK's name login,
        // which reports errors to the game, is reached through the screen's listener, as its buttons do.
        Field listener = ViewLogin.class.getDeclaredField("mOnLoginViewListener");
        listener.setAccessible(true);
        ((ViewLogin.OnViewLoginListener) listener.get(login)).onClickSubmit(login, ViewLogin.TYPE_LOGIN, PHONE, "secret1");
        player.until("the report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report() != null;
            }
        });
        assertNotNull(player.game.loginError);
        assertTrue(report().contains("baseVersion: "));
        assertTrue(report().contains(read(timeLog)));
        assertTrue(report().contains(errors));
    }

    private static ViewLogin openLogin(Player player) throws Exception {
        player.game.login();
        player.tap(player.screen(ViewLog.class).phonelogin);
        return player.screen(ViewLogin.class);
    }

    /** The error report as the SDK sends it, or null. */
    private static String report() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YwSySDK")) {
            if (item.msg.startsWith("YwSyEngine.postError: ")) {
                return item.msg;
            }
        }
        return null;
    }

    private static String read(File file) throws Exception {
        Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
