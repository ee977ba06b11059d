/*
 * Frame that scales and moves its first child. It takes the touch stream from the child as soon as
 * a second pointer appears. A ScaleGestureDetector changes the child's scale, and the midpoint of
 * the first two pointers drives translation. One-finger gestures are left to the child.
 */
package com.alvenor.mlphotomark.Mark.Core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/** Zooms (pinch) and pans (two-finger move) its child; single-finger touches go to the child. */
public class MyZoomLayout extends FrameLayout {

    private ScaleGestureDetector mDetector;
    /**
     * NaN marks that there is no previous midpoint, so the next move only records a position.
     */
    private float mLastX = Float.NaN, mLastY;

    public MyZoomLayout(Context context) {
        this(context, null);
    }

    public MyZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                View c = getChildAt(0);
                if (c != null) {
                    // Scale is clamped to the range 0.5 to 4. For example, 3.5 × 1.5 = 5.25
                    // becomes 4.
                    float s = Math.max(0.5f, Math.min(4f, c.getScaleX() * d.getScaleFactor()));
                    c.setScaleX(s);
                    c.setScaleY(s);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once this returns true, the child receives ACTION_CANCEL for its gesture and later
        // events come here.
        return ev.getPointerCount() >= 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event goes to the detector first, including single-pointer ones, so that it can
        // track the gesture's start and end.
        mDetector.onTouchEvent(e);
        if (e.getPointerCount() < 2) {
            mLastX = Float.NaN;
            return true;
        }
        float x = (e.getX(0) + e.getX(1)) / 2, y = (e.getY(0) + e.getY(1)) / 2;
        View c = getChildAt(0);
        // Translation moves by the change in midpoint since the last event, in parent pixels.
        if (c != null && e.getActionMasked() == MotionEvent.ACTION_MOVE && !Float.isNaN(mLastX)) {
            c.setTranslationX(c.getTranslationX() + x - mLastX);
            c.setTranslationY(c.getTranslationY() + y - mLastY);
        }
        // After a pointer goes up the indices change, so tracking restarts.
        mLastX = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? Float.NaN : x;
        mLastY = y;
        return true;
    }
}
