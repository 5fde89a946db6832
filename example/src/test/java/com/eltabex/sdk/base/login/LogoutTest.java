package com.eltabex.sdk.base.login;

import com.eltabex.net.YwSyEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J18: the game's logout logs the SDK's user out and runs the game's logout callback. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutLogsTheUserOut() throws Exception {
        final Player player = new Player();
        player.logIn("13800000018", "secret18");
        // The logout must start from a logged-in engine.
        assertTrue(YwSyEngine.getInstance().isLogin());

        player.game.logout();
        // Settle first, so the logout callback has run before the flags are read.
        player.settle();
        assertFalse(YwSyEngine.getInstance().isLogin());
        assertTrue(player.game.loggedOut);
    }
}
