package com.eltabex.sdk.base.login;

import com.eltabex.sdk.YwSyNetConfig;
import com.eltabex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J4: the saved account logs in by itself; welcome back lets the player in or switches account,
 * and so does the switch button while the auto login runs; a refused auto login falls back to
 * the chooser. Backing out of the auto login drops its reply.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void savedAccountLogsInAgainAndCanBeSwitched() throws Exception {
        final Player player = new Player();
        player.register("13800000002", "secret2");
        player.game.login();
        player.tap(player.screen(ViewLog.class).phonelogin);
        logIn(player, player.screen(ViewLogin.class));

        // Clearing the user makes the next login() start from the saved account, and a later user
        // can only come from the new login.
        player.game.user = null;
        player.game.login();
        assertTrue(player.showing(ViewAutoLogin.class));
        // Switching while the auto login runs must open the phone form and drop the auto login's
        // reply.
        player.tap(player.text("切换账号"));
        ViewLogin login = player.screen(ViewLogin.class);
        // After settling, the dropped reply must not have moved the screen on or set a user.
        player.settle();
        assertTrue(player.showing(ViewLogin.class));
        assertNull(player.game.user);
        logIn(player, login);

        player.game.user = null;
        player.game.login();
        player.screen(ViewAutoLogin.class);
        // Welcome back follows the auto login, and the user stays null until "进入游戏" is tapped.
        player.screen(ViewWelBack.class);
        assertNull(player.game.user);
        player.tap(player.text("进入游戏"));
        player.untilUser();
        assertEquals("13800000002", player.game.user.getUserName());

        player.game.user = null;
        player.game.login();
        player.screen(ViewWelBack.class);
        player.tap(player.text("切换账号"));
        player.tap(player.screen(ViewLog.class).phonelogin);
        // The form comes up already filled with the saved account, so submitting without typing
        // logs in.
        player.tap(player.screen(ViewLogin.class).btnSubmit);
        player.untilUser();

        player.game.user = null;
        player.game.login();
        // The player backs out of the auto login before its reply comes.
        ShadowDialog.getLatestDialog().cancel();
        player.settle();
        assertNull(player.game.user);
        // The SDK opens its login again only two seconds after the last.
        Thread.sleep(2000);

        // The stand-in starts afresh: the saved auto-login string is no longer known.
        int port = new URL(YwSyNetConfig.mApiSite).getPort();
        player.server.stop();
        StandInServer.start(port);
        player.game.user = null;
        player.game.login();
        player.screen(ViewLog.class);
        // A refused auto login goes back to ViewLog with the server's message and no user.
        assertEquals("登录已失效，请重新登录", player.toast());
        assertNull(player.game.user);
    }

    /**
     * Returns only once the game holds a user, so callers may read it straight after.
     */
    private static void logIn(Player player, ViewLogin login) throws Exception {
        player.type(login.inputBarUser, "13800000002");
        player.type(login.inputBarPwd, "secret2");
        player.tap(login.btnSubmit);
        player.untilUser();
    }
}
