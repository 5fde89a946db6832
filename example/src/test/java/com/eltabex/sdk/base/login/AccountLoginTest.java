/*
 * Drives a password login through the chooser and ViewLogin twice on one screen. A wrong password
 * must bring up the server's error toast and leave game.user null; the right one must hand the
 * game that phone's user. WRITE_EXTERNAL_STORAGE is granted first, so the last two checks show
 * that the account folder is made under getFilesDir and not on external storage even when the app
 * could write there.
 */
package com.eltabex.sdk.base.login;

import android.Manifest;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2: chooser, then phone and password; a wrong password shows the server's message. The saved
 * account stays in the app's own folder, also when the game may write to shared storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void phoneAndPasswordLogTheUserIn() throws Exception {
        final Player player = new Player();
        // Granted before any login runs; without it, the missing external folder would prove
        // nothing, because the app could not have written there anyway.
        shadowOf(player.game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player.register("13800000001", "secret1");
        player.game.login();
        player.tap(player.screen(ViewLog.class).phonelogin);
        ViewLogin login = player.screen(ViewLogin.class);

        player.type(login.inputBarUser, "13800000001");
        player.type(login.inputBarPwd, "wrong-pwd");
        player.tap(login.btnSubmit);
        // The reply comes back asynchronously, so the check polls for the exact toast text instead
        // of reading it right after the tap.
        player.until("the server's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "用户名或密码错误".equals(player.toast());
            }
        });
        // A refused login must not pass any user to the game.
        assertNull(player.game.user);

        // Only the password field is typed again; the phone entered above is reused.
        player.type(login.inputBarPwd, "secret1");
        player.tap(login.btnSubmit);
        player.untilUser();
        assertEquals("13800000001", player.game.user.getUserName());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ywsy").exists());
        assertTrue(new File(player.game.getFilesDir(), "ywsy/bin").isDirectory());
    }
}
