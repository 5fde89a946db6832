package com.eltabex.sdk.base.login;

import com.eltabex.net.YwSyEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J18: the game's logout logs the SDK's user out and runs the game's logout callback. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutLogsTheUserOut() throws Exception {
        final Player player = new Player();
        player.register("13800000018", "secret18");
        player.game.login();
        player.tap(player.screen(ViewLog.class).phonelogin);
        ViewLogin login = player.screen(ViewLogin.class);
        player.type(login.inputBarUser, "13800000018");
        player.type(login.inputBarPwd, "secret18");
        player.tap(login.btnSubmit);
        player.until("the game's user", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.game.user != null;
            }
        });
        assertTrue(YwSyEngine.getInstance().isLogin());

        player.game.logout();
        player.settle();
        assertFalse(YwSyEngine.getInstance().isLogin());
        assertTrue(player.game.loggedOut);
    }
}
