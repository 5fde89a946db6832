package com.eltabex.sdk.base.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J2: chooser, then phone and password; a wrong password shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void phoneAndPasswordLogTheUserIn() throws Exception {
        final Player player = new Player();
        player.register("13800000001", "secret1");
        player.game.login();
        player.tap(player.screen(ViewLog.class).phonelogin);
        ViewLogin login = player.screen(ViewLogin.class);

        player.type(login.inputBarUser, "13800000001");
        player.type(login.inputBarPwd, "wrong-pwd");
        player.tap(login.btnSubmit);
        player.until("the server's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "用户名或密码错误".equals(player.toast());
            }
        });
        assertNull(player.game.user);

        player.type(login.inputBarPwd, "secret1");
        player.tap(login.btnSubmit);
        player.untilUser();
        assertEquals("13800000001", player.game.user.getUserName());
    }
}
