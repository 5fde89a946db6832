package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Coloured strip along the top edge of a frame, with its top corners rounded to match the frame.
 */
public class TopLineView extends View {

    /**
     * Anti-aliasing keeps the rounded corners smooth.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * With the default of 0, the strip is drawn as a plain rectangle.
     */
    private int mCorner = 0;

    public TopLineView(Context context) {
        super(context);
    }

    /** Corner radius in px. */
    public void setCorner(int corner) {
        mCorner = corner;
        invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rounded rect reaches one radius below the view and is clipped there, so only the
        // top corners come out rounded.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        mRect.set(0, 0, getWidth(), getHeight() + mCorner);
        canvas.drawRoundRect(mRect, mCorner, mCorner, mPaint);
    }
}
