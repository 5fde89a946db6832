package com.eltabex.sdk.base.login;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelio.fyjt.gzml.GameActivity;
import com.eltabex.net.YwSyConfig;
import com.eltabex.net.YwSyEngine;
import com.eltabex.standin.StandInServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host game as a person would: starts the stand-in server named in the game's
 * assets/YwSyConfig.json and the game's activity, then finds the SDK's screens, types into their
 * fields and presses their buttons. The SDK's screens carry their ViewBase as the root view's tag.
 */
public class Player {
    public final StandInServer server;
    public final GameActivity game;
    private final int port;

    public Player() throws Exception {
        // Sends Android log output to stdout so that a test run prints it.
        ShadowLog.stream = System.out;
        // A device's external storage, mounted, where the SDK keeps its logs; Robolectric's is a
        // folder of the test's own.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("YwSyConfig.json");
        port = new URL(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                .getString("serverUrl")).getPort();
        server = StandInServer.start(port);
        // setup() takes the activity through create, start and resume. settle() then lets its
        // start-up requests finish.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();
    }

    /** Runs the main looper, with the network on its own threads, until the condition holds. */
    public void until(String what, Callable<Boolean> condition) throws Exception {
        // The limit is 15 seconds of wall time. Each pass sleeps 20 ms for the network threads,
        // then advances the main looper by 100 ms. Once the condition holds, 300 ms more are run
        // so that follow-up callbacks land.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Lets what is under way finish: requests, callbacks and animations. */
    public void settle() throws Exception {
        // This runs 15 rounds of a 40 ms sleep and 200 ms of looper time, about 0.6 s real and 3 s
        // looper time, and checks no condition.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    /** The SDK screen of this type that is showing, once it shows. */
    public <T extends ViewBase> T screen(final Class<T> type) throws Exception {
        // A one-slot array, because the anonymous Callable can only capture final locals.
        final Object[] found = new Object[1];
        until(type.getSimpleName() + " on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search is repeated on each pass, since the screen may be built after the
                // wait starts.
                found[0] = find(root(), type);
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    public boolean showing(Class<? extends ViewBase> type) {
        return find(root(), type) != null;
    }

    public void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    public void type(InputBar bar, String text) {
        // Sets the text directly, with no key events.
        bar.edtInput.setText(text);
    }

    /** The shown view, below the SDK's screen, whose text is this; null when there is none. */
    public TextView text(String text) {
        return findText(root(), text);
    }

    /** Registers a phone account and logs it in: chooser, login screen, phone and password. */
    public void logIn(String phone, String pwd) throws Exception {
        // The account is created over HTTP first so that the login screen finds it; the register
        // screen is not used here.
        register(phone, pwd);
        game.login();
        tap(screen(ViewLog.class).phonelogin);
        ViewLogin login = screen(ViewLogin.class);
        type(login.inputBarUser, phone);
        type(login.inputBarPwd, pwd);
        tap(login.btnSubmit);
        untilUser();
    }

    /** Waits until the game has received its user. */
    public void untilUser() throws Exception {
        until("the game's user", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.user != null;
            }
        });
    }

    /** Registers a phone account on the stand-in the way the SDK's register screen does. */
    public void register(String phone, String pwd) throws Exception {
        post("user/phone/send_code?phone_number=" + phone + "&code_type=register", "");
        post("user/phone/register?phone_number=" + phone + "&phone_code="
                + server.smsCode(phone, "register"), "pwd=" + pwd);
    }

    private void post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                + StandInServer.BASE_PATH + path).openConnection();
        // doOutput makes HttpURLConnection send a POST. Reading the input stream sends the
        // request, and it throws an IOException on an HTTP error status.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        c.getInputStream().close();
    }

    /** What was logged under the tag, a line a message. */
    public static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Only the latest dialog is searched. When it is gone or hidden, no screen is found.
     */
    private static View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    private static Object find(View view, Class<?> type) {
        // Views that are not visible are skipped with their children, so a screen that is kept but
        // hidden does not count.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view.getTag())) {
            return view.getTag();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited last first, so the topmost of overlapping screens wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                Object found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in layout order, and the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The YSDK chooser once it shows: a row of two buttons, QQ on the left and WeChat on the right. */
    public ViewGroup yybChooser() throws Exception {
        final ViewGroup[] row = new ViewGroup[1];
        until("the YSDK chooser", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The chooser is recognised by shape alone: the content's first child is a
                // RelativeLayout with exactly two children, an ImageView first.
                View content = dialog == null || !dialog.isShowing() ? null
                        : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
                if (content instanceof RelativeLayout && ((RelativeLayout) content).getChildCount() == 2
                        && ((RelativeLayout) content).getChildAt(0) instanceof ImageView) {
                    row[0] = (ViewGroup) content;
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    /**
     * Reads the game's assets/YwSyConfig.json as the SDK does at its start and then switches the
     * platCode read from it to "yyb", as a YYB build of the game would have it.
     */
    public static void buildAsYyb() throws Exception {
        // Both fields are static, so this must run before a Player builds the game; the tests call
        // it first. The context is set before platCode.
        Field context = YwSyEngine.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Field platCode = YwSyConfig.class.getDeclaredField("platCode");
        platCode.setAccessible(true);
        platCode.set(null, "yyb");
    }
}
