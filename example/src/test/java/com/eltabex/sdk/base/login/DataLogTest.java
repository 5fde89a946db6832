/*
 * Checks YwSyDataLog as set up for the game with "1001". Its private screen and mDid fields, read
 * by reflection, must hold the display size as width*height and a device id of fifteen zeros.
 * userOnlineLog must then store "onlineData" in the "yw_info" preferences as the first argument,
 * an underscore and the start time rounded down to five minutes.
 */
package com.eltabex.sdk.base.login;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.dordelio.fyjt.gzml.GameActivity;
import com.eltabex.datalog.YwSyDataLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** J23: the online-time log collects the device's details and keeps the online time in five-minute steps. */
@RunWith(RobolectricTestRunner.class)
public class DataLogTest {

    @Test
    public void onlineLogKeepsTheOnlineTime() throws Exception {
        Player player = new Player();
        GameActivity game = player.game;
        // Seconds taken before the log call; rounding down to 300 keeps five-minute steps, e.g.
        // now = 1000 gives 1000 - 100 = 900, so the expected value is "5_900".
        long now = System.currentTimeMillis() / 1000;
        YwSyDataLog log = YwSyDataLog.getInstance(game, "1001");
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels + "*" + screen.heightPixels, field(log, "screen"));
        assertEquals("000000000000000", field(log, "mDid"));

        log.userOnlineLog(game, "5", "u1", "nick", "s1");
        final SharedPreferences pref = game.getSharedPreferences("yw_info", 0);
        player.until("the online time", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pref.contains("onlineData");
            }
        });
        assertEquals("5_" + (now - now % 300), pref.getString("onlineData", null));
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
