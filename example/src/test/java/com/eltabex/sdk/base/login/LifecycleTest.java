/*
 * Starts player.server's class on the port from the bundled YwSyConfig.json. It then moves
 * GameActivity through resume, pause, stop, restart, resume, a new intent, an activity result and
 * destroy. After each step, assertLogged looks for the base's "YwSySDK" line and YSDK's line and
 * clears the log, so each step is judged only on what it logged itself.
 */
package com.eltabex.sdk.base.login;

import android.app.Activity;
import android.content.Intent;

import com.dordelio.fyjt.gzml.GameActivity;
import com.eltabex.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: the game activity's lifecycle reaches the base, which logs it and hands it to YSDK. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void lifecycleReachesTheBaseAndYsdk() throws Exception {
        // Sends Robolectric's captured log lines to standard output as well, so a failing run
        // shows them.
        ShadowLog.stream = System.out;
        // Reads the whole asset as JSON, takes the port of its serverUrl and starts the server
        // there before the activity is built.
        StandInServer.start(new URL(new JSONObject(new Scanner(RuntimeEnvironment.getApplication().getAssets()
                .open("YwSyConfig.json"), "UTF-8").useDelimiter("\\A").next()).getString("serverUrl")).getPort());
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        assertLogged("进入YwSyBase.onResume", "onResume");
        game.pause();
        assertLogged("进入YwSyBase.onPause", "onPause");
        game.stop();
        assertLogged("进入YwSyBase.onStop", "onStop");
        game.restart();
        assertLogged("进入YwSyBase.onRestart", "onRestart");
        game.resume();
        assertLogged("进入YwSyBase.onResume", "onResume");
        game.newIntent(new Intent("game.NEW"));
        // YSDK logs the intent's toString, so the expected line holds the action set here.
        assertLogged("进入YwSyBase.onNewIntent", "handleIntent Intent { act=game.NEW }");
        Intent request = new Intent("game.PICK");
        game.get().startActivityForResult(request, 5);
        shadowOf(game.get()).receiveResult(request, Activity.RESULT_OK, null);
        // The result has no base line to match, so null skips that check; -1 is the value of
        // Activity.RESULT_OK, and 5 is the request code passed above.
        assertLogged(null, "onActivityResult 5 -1");
        game.pause().stop().destroy();
        assertLogged("进入YwSyBase.onDestroy", "onDestroy");
    }

    /** The base's line (when given) and YSDK's line were logged since the last check. */
    private static void assertLogged(String base, String ysdk) {
        // Joins every captured item as "tag: msg" lines; clearing afterwards means the next call
        // sees only lines logged after this one.
        String logs = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs += item.tag + ": " + item.msg + "\n";
        }
        ShadowLog.clear();
        // The trailing newline in the expected text means the logged message must end exactly with
        // it.
        assertTrue(logs, base == null || logs.contains("YwSySDK: " + base + "\n"));
        assertTrue(logs, logs.contains("YSDK: " + ysdk + "\n"));
    }
}
