/*
 * Marks the account on player.server as needing real-name auth, then logs in with the password.
 * The auth screen must appear with its close button hidden and still no user. Sending only the ID
 * is refused with a toast that asks for the name. The login reaches the game only once the name is
 * also entered and sent.
 */
package com.eltabex.sdk.base.login;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J8: a login the server holds for real-name auth reaches the game only after the name and ID are sent. */
@RunWith(RobolectricTestRunner.class)
public class NameAuthTest {

    @Test
    public void forcedNameAuthCompletesTheLogin() throws Exception {
        final Player player = new Player();
        player.register("13800000008", "secret8");
        player.server.requireNameAuth("13800000008", true);
        player.game.login();
        player.tap(player.screen(ViewLog.class).phonelogin);
        ViewLogin login = player.screen(ViewLogin.class);
        player.type(login.inputBarUser, "13800000008");
        player.type(login.inputBarPwd, "secret8");
        player.tap(login.btnSubmit);

        ViewNameAuth auth = player.screen(ViewNameAuth.class);
        // A GONE close button leaves the player no way to dismiss the auth screen.
        assertEquals(View.GONE, auth.btnClose.getVisibility());
        assertNull(player.game.user);

        player.type(auth.inputBarId, "11010519491231002X");
        player.tap(player.text("提交"));
        // The toast is read at once, with no wait, right after the tap.
        assertEquals("请输入真实姓名", player.toast());
        assertNull(player.game.user);

        player.type(auth.inputBarName, "张三");
        player.tap(player.text("提交"));
        player.untilUser();
        assertEquals("13800000008", player.game.user.getUserName());
    }
}
