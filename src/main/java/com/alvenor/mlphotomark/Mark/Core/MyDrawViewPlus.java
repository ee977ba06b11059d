/*
 * Custom view that records touches as items on a page of fixed logical size and draws them.
 * Touches are mapped from view pixels to page units. ACTION_DOWN creates a stroke, a text or a
 * bitmap stamp according to the current mode, and ACTION_MOVE extends only a stroke. Items sit in
 * a list that undo and redo move between two stacks. onDraw and getBitmap share drawPage, so what
 * is shown and what is exported match, differing only in scale. Stroke width and colour are kept
 * in SharedPreferences and are read again at each new item.
 */
package com.alvenor.mlphotomark.Mark.Core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvenor.mlphotomark.Mark.Enum.DrawEnum;

import java.util.ArrayList;
import java.util.List;

/** Drawing page: pen strokes, text and bitmap stamps over an optional background. */
public class MyDrawViewPlus extends View {

    /** One drawn item: a path, a text or a bitmap, drawn translated by (x, y). */
    private static class Item {
        /**
         * Exactly one of path, text or bmp is set on an item, and drawPage checks them in that
         * order.
         */
        Path path;
        String text;
        Bitmap bmp;
        /**
         * For strokes, width is the stroke width; for text, it sets the text size.
         */
        float x, y, width;
        int color;

        /**
         * The path and bitmap are shared rather than cloned, so the copy draws the same shape
         * shifted by d on both axes.
         */
        Item copy(float d) {
            Item i = new Item();
            i.path = path;
            i.text = text;
            i.bmp = bmp;
            i.x = x + d;
            i.y = y + d;
            i.width = width;
            i.color = color;
            return i;
        }
    }

    /**
     * Drawn in list order, so later items appear above earlier ones.
     */
    private final List<Item> mItems = new ArrayList<>();
    /**
     * Undone items, with the most recently undone at the end; any new item clears it.
     */
    private final List<Item> mRedo = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pen, the first constant, is the default mode.
     */
    private DrawEnum mModel = DrawEnum.values()[0];
    private String mText;
    private Bitmap mStamp;
    private Bitmap mBg;
    /**
     * Zero means unset, in which case the page follows the view size.
     */
    private int mPageW, mPageH;
    /**
     * The stroke being drawn; only strokes set it, and UP or CANCEL clears it.
     */
    private Item mCur;
    private MyZoomLayout mZoomLayout;

    public MyDrawViewPlus(Context context) {
        super(context);
    }

    public MyDrawViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModel(DrawEnum model) {
        mModel = model;
    }

    public void setModel(DrawEnum model, String text) {
        mModel = model;
        mText = text;
    }

    public void setModel(DrawEnum model, Bitmap stamp) {
        mModel = model;
        mStamp = stamp;
    }

    public void setZoomLayout(MyZoomLayout zoomLayout) {
        mZoomLayout = zoomLayout;
    }

    public void setBgBitmap(Bitmap bitmap) {
        mBg = bitmap;
        invalidate();
    }

    public void setPageSize(int w, int h) {
        mPageW = w;
        mPageH = h;
        requestLayout();
        invalidate();
    }

    private int pageW() {
        // Fallback chain: the set page width, else the view width, else the screen width, so the
        // result is positive even before layout.
        return mPageW > 0 ? mPageW : getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int pageH() {
        return mPageH > 0 ? mPageH : getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences("MyDrawViewPlus", Context.MODE_PRIVATE);
    }

    public int getStrokeWidth(Context context) {
        // Stored per app rather than per view, so every instance shares it; the default is 10.
        return sp(context).getInt("strokeWidth", 10);
    }

    public void setStrokeWidth(Context context, int width) {
        sp(context).edit().putInt("strokeWidth", width).apply();
    }

    public int getColor(Context context) {
        return sp(context).getInt("color", Color.RED);
    }

    public void setColor(Context context, int color) {
        sp(context).edit().putInt("color", color).apply();
    }

    /**
     * A new item makes the redo history invalid, so it is cleared.
     */
    private void add(Item item) {
        mItems.add(item);
        mRedo.clear();
        invalidate();
    }

    public void undo() {
        if (!mItems.isEmpty()) {
            // The last item moves to the redo stack, so redo can bring it back.
            mRedo.add(mItems.remove(mItems.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!mRedo.isEmpty()) {
            mItems.add(mRedo.remove(mRedo.size() - 1));
            invalidate();
        }
    }

    public void remove() {
        if (!mItems.isEmpty()) {
            // Unlike undo, the item is discarded without going to the redo stack.
            mItems.remove(mItems.size() - 1);
            invalidate();
        }
    }

    public void copy() {
        if (!mItems.isEmpty()) {
            // The copy is offset 20 page units right and down, and goes through add, which clears
            // redo.
            add(mItems.get(mItems.size() - 1).copy(20));
        }
    }

    public void clear() {
        mItems.clear();
        mRedo.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // More than one pointer belongs to the zoom layout; its cancel (sent with both pointers) still drops the stroke.
        if (event.getPointerCount() > 1 && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        // Converts view pixels to page units. With a page 1000 wide and a view 500 wide, a touch
        // at x=100 maps to 200.
        float x = event.getX() * pageW() / Math.max(1, getWidth());
        float y = event.getY() * pageH() / Math.max(1, getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Item i = new Item();
                i.color = getColor(getContext());
                i.width = getStrokeWidth(getContext());
                // Text and stamps are placed at the touch point and do not set mCur, so later
                // moves do nothing to them.
                if (mModel == DrawEnum.Text || mModel == DrawEnum.Bitmap) {
                    i.text = mModel == DrawEnum.Text ? mText : null;
                    i.bmp = mModel == DrawEnum.Bitmap ? mStamp : null;
                    // With no text or stamp selected, the touch is taken but nothing is added.
                    if (i.text == null && i.bmp == null) {
                        return true;
                    }
                    i.x = x;
                    i.y = y;
                } else {
                    i.path = new Path();
                    i.path.moveTo(x, y);
                    // A zero-length segment, so a plain tap still shows a round-capped dot.
                    i.path.lineTo(x, y);
                    mCur = i;
                }
                add(i);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCur != null) {
                    mCur.path.lineTo(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A stroke cut off by the zoom layout's two-finger gesture is dropped.
                mItems.remove(mCur);
                invalidate();
                // fall through
            case MotionEvent.ACTION_UP:
                mCur = null;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mPageW <= 0 || mPageH <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Fit the page's aspect ratio into the space offered.
        int aw = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? mPageW : MeasureSpec.getSize(widthMeasureSpec);
        int ah = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? mPageH : MeasureSpec.getSize(heightMeasureSpec);
        float s = Math.min((float) aw / mPageW, (float) ah / mPageH);
        setMeasuredDimension(Math.round(mPageW * s), Math.round(mPageH * s));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int w = pageW(), h = pageH();
        canvas.save();
        // Items are stored in page units, so the canvas is scaled from page to view size before
        // they are drawn.
        canvas.scale((float) getWidth() / w, (float) getHeight() / h);
        drawPage(canvas, w, h);
        canvas.restore();
    }

    /** Renders the page at page size: white, background, items. */
    public Bitmap getBitmap() {
        int w = pageW(), h = pageH();
        // Rendered at full page resolution, independent of how large the view is on screen.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawPage(new Canvas(bitmap), w, h);
        return bitmap;
    }

    private void drawPage(Canvas canvas, int w, int h) {
        canvas.drawColor(Color.WHITE);
        if (mBg != null) {
            // The background is stretched to the whole page rectangle, so its aspect ratio is not
            // kept.
            canvas.drawBitmap(mBg, null, new Rect(0, 0, w, h), mPaint);
        }
        for (Item i : mItems) {
            mPaint.setColor(i.color);
            canvas.save();
            canvas.translate(i.x, i.y);
            if (i.path != null) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(i.width);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                canvas.drawPath(i.path, mPaint);
            } else if (i.text != null) {
                mPaint.setStyle(Paint.Style.FILL);
                // Width 10 gives a text size of 20 + 30 = 50.
                mPaint.setTextSize(20 + i.width * 3);
                // The baseline is at the item's origin, so the text sits above and to the right of
                // the touch point.
                canvas.drawText(i.text, 0, 0, mPaint);
            } else {
                // Offset by half its size, so the stamp is centred on the touch point.
                canvas.drawBitmap(i.bmp, -i.bmp.getWidth() / 2f, -i.bmp.getHeight() / 2f, mPaint);
            }
            canvas.restore();
        }
    }
}
