/*
 * Opens the phone login screen and taps its terms link. The agreement title must be shown, and the
 * web view in the latest dialog must have loaded the agreement page under the SDK's mobile site. A
 * recursive search of that dialog's view tree finds the web view.
 */
package com.eltabex.sdk.base.login;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltabex.sdk.YwSyNetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the terms link on the login screen opens the agreement page in the SDK's web view. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Test
    public void termsLinkShowsTheAgreementPage() throws Exception {
        Player player = new Player();
        player.game.login();
        player.tap(player.screen(ViewLog.class).phonelogin);
        player.tap(player.screen(ViewLogin.class).btnProtocol);

        assertNotNull(player.text("服务条款"));
        String url = shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
        // Only the start of the URL is checked, so anything after the page path may vary.
        assertTrue(url, url.startsWith(YwSyNetConfig.mMobileSite + "page/user_agreement.html"));
    }

    /**
     * Depth first, in child order; the first WebView met is returned, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
