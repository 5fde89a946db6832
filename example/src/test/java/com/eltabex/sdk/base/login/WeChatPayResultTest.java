package com.eltabex.sdk.base.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dordelio.fyjt.gzml.wxapi.WXPayEntryActivity;
import com.eltabex.sdk.base.ViewPay;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: WeChat's pay result shows in the result dialog; a success closes the SDK dialog, a cancel or failure says so. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayResultTest {

    @Test
    public void resultDialogTellsTheOutcomeAndASuccessClosesThePayDialog() throws Exception {
        final Player player = new Player();
        player.logIn("13800000015", "secret15");
        player.game.pay("6", "60钻石", "role-1", "7");
        ViewPay pay = player.screen(ViewPay.class);
        // Starts a WeChat payment, so the results below answer a pay that is under way.
        player.tap(logo(pay));

        // A cancel and a failure each have their own message; text may follow the failure message.
        assertEquals("微信支付结果 用户取消支付", answer(player, -2));
        assertTrue(answer(player, -1).startsWith("微信支付结果 失败"));

        // A success that arrives while the SDK's pay dialog shows closes it.
        player.game.pay("6", "60钻石", "role-1", "7");
        player.screen(ViewPay.class);
        // Taken before the answer, because the result dialog becomes the latest dialog afterwards.
        Dialog sdkDialog = ShadowDialog.getLatestDialog();
        assertEquals("微信支付结果 成功", answer(player, 0));
        // Only the success closes the SDK's pay dialog.
        assertFalse(sdkDialog.isShowing());
    }

    /** Starts the game's WeChat pay callback activity with the result WeChat would send; returns the dialog's message. */
    private static String answer(Player player, int errCode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5);
        intent.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        player.settle();
        // The message is read from the newest alert dialog, which is this answer's result dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** ViewPay's WeChat button (package-private in another package). */
    private static View logo(ViewPay pay) throws Exception {
        Field field = ViewPay.class.getDeclaredField("wxLogo");
        // The field is not public, so it is read by reflection.
        field.setAccessible(true);
        return (View) field.get(pay);
    }
}
