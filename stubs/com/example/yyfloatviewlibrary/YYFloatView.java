// Stand-in for the maker's yyfloatviewlibrary (not served): an overlay window holding a view that can be
// dragged (Move), stays put (Stop) or settles on the nearer side (Slid); reports moves and taps.
package com.example.yyfloatviewlibrary;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class YYFloatView extends FrameLayout {
    public enum FloatType { Move, Stop, Slid }

    public interface OnMoveListener {
        void onMove(int x, int y);
    }

    public interface OnViewClickListener {
        void onClick(String tag, View view);
    }

    private final WindowManager mWm;
    private final WindowManager.LayoutParams mLp;
    private final String mTag;
    private final FloatType mType;
    private final View mView;
    private final int mDuration;
    private final OnMoveListener mMoveListener;
    private final OnViewClickListener mClickListener;
    private final int mSlop;
    private float mDownX, mDownY;
    private int mStartX, mStartY;
    private boolean mDragging, mShown;

    YYFloatView(Context c, String tag, int x, int y, int w, int h, FloatType type, View view, int duration,
                OnMoveListener ml, OnViewClickListener cl) {
        super(c);
        mTag = tag;
        mType = type;
        mView = view;
        mDuration = duration;
        mMoveListener = ml;
        mClickListener = cl;
        if (view != null) addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        mLp = new WindowManager.LayoutParams(w, h, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mLp.gravity = Gravity.TOP | Gravity.START;
        mLp.x = x;
        mLp.y = y;
        mSlop = ViewConfiguration.get(c).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getRawX();
                mDownY = e.getRawY();
                mStartX = mLp.x;
                mStartY = mLp.y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getRawX() - mDownX, dy = e.getRawY() - mDownY;
                if (!mDragging && Math.hypot(dx, dy) > mSlop) mDragging = true;
                if (mDragging && mType != FloatType.Stop) moveTo(mStartX + (int) dx, mStartY + (int) dy);
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    if (mClickListener != null) mClickListener.onClick(mTag, mView);
                } else if (mType == FloatType.Slid) {
                    int sw = getResources().getDisplayMetrics().widthPixels;
                    moveTo(mLp.x + mLp.width / 2 < sw / 2 ? 0 : sw - mLp.width, mLp.y);
                }
                break;
        }
        return true;
    }

    private void moveTo(int x, int y) {
        mLp.x = x;
        mLp.y = y;
        if (mShown) mWm.updateViewLayout(this, mLp);
        if (mMoveListener != null) mMoveListener.onMove(x, y);
    }

    public void show() {
        if (mShown) return;
        mWm.addView(this, mLp);
        mShown = true;
        if (mDuration > 0) postDelayed(this::dismiss, mDuration);
    }

    public void dismiss() {
        if (!mShown) return;
        mWm.removeView(this);
        mShown = false;
    }
}
