package com.eltabex.sdk.base.login;

import android.content.Intent;

import com.dordelio.fyjt.gzml.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J12: the chooser's WeChat button sends the auth request; WeChat's answer logs the user in, a cancel logs in nobody. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Test
    public void weChatAnswerLogsTheUserInAndACancelDoesNot() throws Exception {
        final Player player = new Player();
        player.game.login();
        player.tap(player.screen(ViewLog.class).wxlogin);
        // The request shows only in the WXAPI log; no WeChat app is reached.
        assertTrue(Player.log("WXAPI").contains("sendReq com.tencent.mm.sdk.modelmsg.SendAuth$Req"));

        // The cancel comes first, so a user appearing later can only come from the successful
        // answer.
        answer(-2, "code-cancelled");
        player.settle();
        assertNull(player.game.user);

        answer(0, "code-1");
        player.untilUser();
        assertTrue(player.game.user.getUserName().startsWith("wx_"));
    }

    /** Starts the game's WeChat callback activity with the auth result WeChat would send. */
    private static void answer(int errCode, String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        // The extras carry the auth result as the WeChat SDK reads it from the intent.
        intent.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 1);
        intent.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
        intent.putExtra(WXAPIFactory.EXTRA_AUTH_CODE, code);
        // Each answer builds a new callback activity; setup() lets it handle the intent.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }
}
