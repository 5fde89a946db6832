package com.eltabex.sdk.base.login;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dordelio.fyjt.gzml.GameActivity;
import com.lib.csmaster.utils.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J22: the floating button shows over the game, is dragged to a side, runs its click listener, hides and goes. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    @Test
    public void floatButtonShowsDragsClicksHidesAndGoes() throws Exception {
        Player player = new Player();
        GameActivity game = player.game;
        // The device names the game as the task in front, as it does for the app being played.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = game.getComponentName();
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // An array, so the anonymous listener can count.
        final int[] clicks = {0};
        FloatView floatView = FloatView.getInstance(game);
        floatView.createFloatView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        // The button's window is found by its window type. The test fails if it was never added.
        ViewGroup button = floatWindow(windows);
        // The button is created hidden and appears only with showFloat().
        assertEquals(View.GONE, button.getVisibility());
        floatView.showFloat();
        assertEquals(View.VISIBLE, button.getVisibility());
        ImageView sprite = (ImageView) button.getChildAt(0);
        assertNotNull(((BitmapDrawable) sprite.getDrawable()).getBitmap());

        // x is measured from the screen's centre, so the sides are -width/2 and width/2: width 480
        // gives -240 and 240.
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // Letting go near the left edge snaps to the left side.
        drag(sprite, 10);
        assertEquals(-width / 2, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
        // Letting go near the right edge snaps to the right side.
        drag(sprite, width - 10);
        assertEquals(width / 2, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
        // A drag that ends on the button, laid out as a device would, is no click either.
        sprite.layout(0, 0, sprite.getLayoutParams().width, sprite.getLayoutParams().height);
        drag(sprite, 40);
        // Settling runs anything posted by the drag before the clicks are counted.
        player.settle();
        assertEquals(0, clicks[0]);
        // A plain tap still counts exactly once.
        player.tap(sprite);
        assertEquals(1, clicks[0]);

        floatView.hideFloat();
        assertEquals(View.GONE, button.getVisibility());
        floatView.removeFloat();
        // removeFloat takes the window off the window manager, not just hides it.
        assertFalse(windows.getViews().contains(button));
    }

    /**
     * Returns the first window of type LAST_APPLICATION_WINDOW and throws if there is none.
     */
    private static ViewGroup floatWindow(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
                return (ViewGroup) view;
            }
        }
        throw new AssertionError("no floating button");
    }

    /** Presses the button near its corner, moves it (enough steps to count as a drag) to x and lets go. */
    private static void drag(View sprite, float x) {
        // All events share down time t. The moves are 10 ms apart, and the release comes at t +
        // 200.
        long t = SystemClock.uptimeMillis();
        sprite.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Twelve even steps from 20 to x. For x = 200, step i lies at 20 + 180 * i / 12, so 35,
        // 50, … 200.
        for (int i = 1; i <= 12; i++) {
            sprite.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    20 + (x - 20) * i / 12, 20, 0));
        }
        sprite.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 20, 0));
    }
}
