/*
 * Shows a draggable floating icon as a separate window over the app. createFloatView builds the
 * window and adds it hidden. showFloat and hideFloat toggle its visibility, and removeFloat takes
 * the window away so a later createFloatView can build it again. Touches on the icon go through
 * onTouch: a long enough move becomes a drag through updatePosition, and every release snaps the
 * icon to the left or right side in autoMove. Window params, screen size and touch offset are
 * shared fields set in createFloatView and on ACTION_DOWN, then read by the movement methods.
 */
package com.lib.csmaster.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressLint("ClickableViewAccessibility")
public class FloatView implements OnTouchListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Lock object for getInstance.
     */
    private static Object[] objs = new Object[0];
    /**
     * Static, and set from the context of the first getInstance call.
     */
    private static Context mContext;
    private ImageView mSprite;
    /**
     * Pixel size of the float window, replaced by 58dp converted to pixels in createFloatView.
     */
    private int viewWidth = 87, viewHeight = 87;
    private int width, height, statusBarHeight = 0;
    private LinearLayout view = null;
    private static FloatView floatView;
    private GestureDetector gestureDetector;
    /**
     * Touch point inside the sprite at ACTION_DOWN. It is kept so a drag moves the icon without it
     * jumping under the finger.
     */
    private float x, y;
    /**
     * Screen coordinates of the latest touch event.
     */
    private float rawX, rawY;
    private OnClickListener onClickListener;
    /**
     * Set once a move becomes a drag and cleared on ACTION_UP.
     */
    private boolean isMoveFloat = false;

    private FloatView(Context ctx) {
        mContext = ctx;
    }

    public static FloatView getInstance(Context context) {
        // Once created, the same instance is returned whatever context is passed later.
        if (floatView == null) {
            synchronized (objs) {
                floatView = new FloatView(context);
            }
        }
        return floatView;
    }

    public void showFloat() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloat() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void removeFloat() {
        // Removing the view and clearing the field lets createFloatView rebuild the window. With
        // no view this does nothing.
        if (view != null) {
            view.setVisibility(View.GONE);
            windowManager.removeView(view);
            view = null;
        }
    }

    public void createFloatView(OnClickListener clickListener) {
        // The listener is stored even when the view already exists, so a second call swaps the
        // click target without rebuilding.
        this.onClickListener = clickListener;
        if (view == null) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // The float is built only when the top running task's package is empty or equals this
            // app's package; otherwise view stays null. An empty task list makes get(0) throw.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String packageName = cn.getPackageName();
            if (mContext == null || TextUtils.isEmpty(packageName) || packageName.equals(mContext.getPackageName())) {
                viewWidth = DisplayUtil.dip2px(mContext.getApplicationContext(), 58f);
                viewHeight = DisplayUtil.dip2px(mContext.getApplicationContext(), 58f);
                statusBarHeight = DisplayUtil.getStatusBarHeight(mContext.getApplicationContext());
                windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                // The window is WRAP_CONTENT wide and viewHeight tall. FLAG_NOT_FOCUSABLE keeps
                // key input with the app, and FLAG_NOT_TOUCH_MODAL lets touches outside the icon
                // reach the windows behind it.
                layoutParams = new WindowManager.LayoutParams(
                        LayoutParams.WRAP_CONTENT, viewHeight,
                        WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.RGBA_8888);
                // With CENTER gravity, x and y are offsets from the screen centre. On a 1080x1920
                // screen the start is x = 1080 and y = -640: to the right, and a third of the
                // height above centre.
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.x = width;
                layoutParams.y = -height / 3;
                gestureDetector = new GestureDetector(mContext, new GestureListener());
                view = new LinearLayout(mContext);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mSprite = new ImageView(mContext);
                // The 45dp icon sits inside the 58dp-high window.
                mSprite.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(mContext, 45f), DisplayUtil.dip2px(mContext, 45f)));
                mSprite.setImageBitmap(ResApkUtil.getBitmapFromAssets(mContext,"master_float.png"));
                view.addView(mSprite);
                mSprite.setOnTouchListener(this);
                mSprite.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                });
                if (mContext != null && view != null && view.getParent() == null) {
                    windowManager.addView(view, layoutParams);
                    // Added hidden, so showFloat must be called before it appears.
                    view.setVisibility(View.GONE);
                } else {
                    view = null;
                }
            }
        }
    }

    class GestureListener extends SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

    }

    /**
     * Move events since the last ACTION_DOWN.
     */
    int count = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        if (v.getId() == mSprite.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    count = 0;
                    x = event.getX();
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    count++;
                    // Only the tenth and later move events after a press drag the icon, so small
                    // jitter during a tap does not move it.
                    if (count >= 10) {
                        isMoveFloat = true;
                        updatePosition();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Runs on every release, taps included, so the icon always ends on a side.
                    autoMove();
                    if (isMoveFloat) {
                        // A drag is no click: the sprite gets its end as a cancel.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    isMoveFloat = false;
                    break;
            }
        }
        // This result decides whether the event also reaches the sprite's own touch handling,
        // where its click is recognised. GestureListener only defers to SimpleOnGestureListener.
        return gestureDetector.onTouchEvent(event);
    }

    private void updatePosition() {
        // Converts the touch into a centre-relative offset. With width 1080, rawX 900, touch x 20
        // and viewWidth 116: 900 - 540 - 20 + 58 = 398. The y offset also subtracts half the
        // status bar height.
        layoutParams.x = (int) rawX - width / 2 - (int) x + viewWidth / 2;
        layoutParams.y = (int) rawY - height / 2 - (int) y + viewHeight / 2 - statusBarHeight / 2;
        windowManager.updateViewLayout(view, layoutParams);
    }

    private void autoMove() {
        // Snaps by the sign of x. On a 1080-wide screen, an x of 398 becomes 540 (width / 2), and
        // an x of 0 or less becomes -540.
        if (layoutParams.x <= 0) {
            layoutParams.x = -width / 2;
            windowManager.updateViewLayout(view, layoutParams);
        } else if (layoutParams.x > 0) {
            layoutParams.x = width / 2;
            windowManager.updateViewLayout(view, layoutParams);
        }
    }
}
