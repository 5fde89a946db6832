/*
 * Calls YwSyEngine.checkPermissions four times with a listener that records each outcome in heard,
 * in call order. A permission the app holds is granted at once. A missing one is requested from
 * the activity. When a rationale should be shown, a dialog appears whose negative button denies.
 * When none should be shown, a help dialog's settings button opens the app details settings and
 * also denies. The shadow package manager's rationale flag chooses between the two dialogs.
 */
package com.eltabex.sdk.base.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.Button;

import com.dordelio.fyjt.gzml.GameActivity;
import com.eltabex.net.RequestPermissionListenter;
import com.eltabex.net.YwSyEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J19: a held permission is granted at once, another is asked for, a refused one denied through the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String AUDIO = YwSyEngine.RECORD_AUDIO;
    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every run.
     */
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void heldGrantedOtherAskedRefusedDenied() throws Exception {
        Player player = new Player();
        GameActivity game = player.game;
        shadowOf(game.getApplication()).grantPermissions(YwSyEngine.READ_PHONE_STATE);
        check(player, YwSyEngine.READ_PHONE_STATE);
        assertEquals("[granted]", heard.toString());

        check(player, AUDIO);
        // The plain request adds nothing to heard: the list reads "[granted, denied]" after the
        // next check, not three entries.
        assertArrayEquals(new String[] {AUDIO}, shadowOf(game).getLastRequestedPermission().requestedPermissions);

        // Refused once: the rationale, whose cancel denies.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        check(player, AUDIO);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限请求", shadowOf(dialog).getTitle().toString());
        // The rationale dialog's negative button is its cancel, which must call onDenied.
        player.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("[granted, denied]", heard.toString());

        // Refused for good: the help dialog, whose "设置" opens the game's settings page and denies.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, false);
        check(player, AUDIO);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("帮助", shadowOf(dialog).getTitle().toString());
        Button settings = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("设置", settings.getText().toString());
        player.tap(settings);
        // The settings intent is checked by its action alone, not by its package data.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(game.getApplication()).getNextStartedActivity().getAction());
        assertEquals("[granted, denied, denied]", heard.toString());
    }

    private void check(Player player, String permission) throws Exception {
        YwSyEngine.getInstance().checkPermissions(player.game, permission, "游戏需要此权限",
                new RequestPermissionListenter() {
                    @Override
                    public void onGranted() {
                        heard.add("granted");
                    }

                    @Override
                    public void onDenied() {
                        heard.add("denied");
                    }
                });
        // Each check is followed by player.settle() before the caller asserts anything about
        // dialogs or heard.
        player.settle();
    }
}
