/*
 * Taps the chooser's try-play button without registering any account and checks that the user
 * handed to the game has a name beginning with "guest".
 */
package com.eltabex.sdk.base.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J3: the chooser's try-play button logs a guest in through direct_login. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void tryPlayLogsAGuestIn() throws Exception {
        final Player player = new Player();
        player.game.login();
        player.tap(player.screen(ViewLog.class).tryplay);
        player.untilUser();
        assertTrue(player.game.user.getUserName().startsWith("guest"));
    }
}
