package com.eltabex.sdk.base.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J13: a YYB build (platCode "yyb") logs in through the YSDK chooser and user/yyb/login. */
@RunWith(RobolectricTestRunner.class)
public class YybLoginTest {

    @Test
    public void qqButtonLogsTheUserInThroughYsdk() throws Exception {
        // Must come before the Player, so that the game starts as a YYB build. Child 0 of the
        // chooser is the QQ button.
        Player.buildAsYyb();
        final Player player = new Player();
        player.game.login();
        player.tap(player.yybChooser().getChildAt(0));
        player.untilUser();
        assertTrue(player.game.user.getUserName().startsWith("yyb_"));
    }
}
