/*
 * Logs in two registered phone accounts in turn so that both are saved, then opens the login
 * screen again and taps the drop button of the user field. The list must show both accounts in the
 * order they logged in. Each ✕ tap opens a confirm dialog that must name the account in its first
 * row. Confirming removes that row. Once the last account is gone, the drop button is hidden and
 * no popup shows.
 */
package com.eltabex.sdk.base.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J10: the drop button of the login screen lists the saved accounts; ✕ and confirm delete one. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {

    @Test
    public void dropListShowsAndDeletesSavedAccounts() throws Exception {
        final Player player = new Player();
        player.register("13800000003", "secret3");
        player.register("13800000004", "secret4");
        player.game.login();
        player.tap(player.screen(ViewLog.class).phonelogin);
        // The first login uses the phone login screen. Later logins reach it through the
        // account-switch text on the screen shown to a logged-in user.
        logIn(player, player.screen(ViewLogin.class), "13800000003", "secret3");
        player.game.login();
        player.tap(player.text("切换账号"));
        logIn(player, player.screen(ViewLogin.class), "13800000004", "secret4");

        player.game.login();
        player.tap(player.text("切换账号"));
        ViewLogin login = player.screen(ViewLogin.class);
        player.tap(login.inputBarUser.btnDrop);
        // The order follows the login order, 13800000003 before 13800000004.
        assertEquals(Arrays.asList("13800000003", "13800000004"), rows(login));

        // The first row is always the one deleted, so after this only 13800000004 is left.
        delete(player, login, "确定删除用户13800000003?");
        assertEquals(Arrays.asList("13800000004"), rows(login));
        assertEquals(View.VISIBLE, login.inputBarUser.btnDrop.getVisibility());

        delete(player, login, "确定删除用户13800000004?");
        // When the list is empty, the drop button is gone rather than merely hidden, and its popup
        // closes.
        assertEquals(View.GONE, login.inputBarUser.btnDrop.getVisibility());
        assertFalse(login.isShowingPop());
    }

    /** Taps the ✕ of the first row and confirms the dialog, which names the account. */
    private static void delete(Player player, ViewLogin login, String question) throws Exception {
        // Each row's view carries its ListItem as its tag, and that is how its ✕ button is
        // reached.
        player.tap(((ViewLogin.ListItem) login.lvUser.getChildAt(0).getTag()).ibDel);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(confirm).getMessage().toString());
        player.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static List<String> rows(ViewLogin login) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < login.lvUser.getChildCount(); i++) {
            names.add(((ViewLogin.ListItem) login.lvUser.getChildAt(i).getTag()).tvName.getText().toString());
        }
        return names;
    }

    /**
     * Logs in from the given screen, waits for the game's user, then clears it.
     */
    private static void logIn(final Player player, ViewLogin login, String phone, String pwd) throws Exception {
        player.type(login.inputBarUser, phone);
        player.type(login.inputBarPwd, pwd);
        player.tap(login.btnSubmit);
        player.untilUser();
        // Clearing the user makes the next untilUser wait for a new login instead of returning at
        // once on the old user.
        player.game.user = null;
    }
}
