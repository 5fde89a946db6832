/*
 * Reads the time-log files under external storage's .ywsy/sdklog, each named after the package
 * plus a suffix. The start-up file must begin with its "[sdklogin]" header. After a phone login,
 * the YwSySDK file must show the authorize steps in order.
 */
package com.eltabex.sdk.base.login;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Scanner;

import static org.junit.Assert.assertTrue;

/** J24: TimeLog keeps the start's and a login's steps under .ywsy/sdklog. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {
    private static final String PHONE = "13800000031";

    @Test
    public void startAndLoginStepsAreKeptInTheTimeLog() throws Exception {
        Player player = new Player();
        File dir = new File(Environment.getExternalStorageDirectory(), ".ywsy/sdklog");
        String pkg = player.game.getPackageName();
        assertTrue(read(new File(dir, pkg + ".sdklogin")).startsWith("[sdklogin]"));

        player.logIn(PHONE, "secret1");
        String steps = read(new File(dir, pkg + ".YwSySDK"));
        // (?s) lets "." cross newlines, so the four markers only have to appear in this order
        // somewhere in the file; the whole file is the failure message.
        assertTrue(steps, steps.matches("(?s)\\[YwSySDK\\].*=== call authorize ===.*no report.*authorize loginCallback.*"));
    }

    private static String read(File file) throws Exception {
        Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A");
        // An empty file has no token, so "" is returned instead of letting next() throw.
        return scanner.hasNext() ? scanner.next() : "";
    }
}
