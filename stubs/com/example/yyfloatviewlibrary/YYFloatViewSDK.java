// Stand-in for the maker's yyfloatviewlibrary (not served): builds, shows and removes overlay views by tag.
package com.example.yyfloatviewlibrary;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class YYFloatViewSDK {
    private static final YYFloatViewSDK sInstance = new YYFloatViewSDK();
    private final Map<String, YYFloatView> mViews = new HashMap<>();

    public static YYFloatViewSDK getInstance() {
        return sInstance;
    }

    public Builder getBulider(Context c) {
        return new Builder(c);
    }

    public void show(String tag) {
        YYFloatView v = mViews.get(tag);
        if (v != null) v.show();
    }

    public void destroy(String tag) {
        YYFloatView v = mViews.remove(tag);
        if (v != null) v.dismiss();
    }

    public class Builder {
        private final Context mContext;
        private String mTag;
        private int mX, mY, mW, mH, mDuration = -1;
        private YYFloatView.FloatType mType = YYFloatView.FloatType.Move;
        private View mView;
        private YYFloatView.OnMoveListener mMove;
        private YYFloatView.OnViewClickListener mClick;

        Builder(Context c) {
            mContext = c;
        }

        public Builder setTag(String tag) { mTag = tag; return this; }

        public Builder setStartX(int x) { mX = x; return this; }

        public Builder setStartY(int y) { mY = y; return this; }

        public Builder setWidth(int w) { mW = w; return this; }

        public Builder setHeight(int h) { mH = h; return this; }

        public Builder setFloatType(YYFloatView.FloatType t) { mType = t; return this; }

        public Builder setView(View v) { mView = v; return this; }

        public Builder setShowDuration(int ms) { mDuration = ms; return this; }

        public Builder setOnMoveListener(YYFloatView.OnMoveListener l) { mMove = l; return this; }

        public Builder setOnViewClickListener(YYFloatView.OnViewClickListener l) { mClick = l; return this; }

        // Replaces any float already registered under the tag, then shows the new one.
        public YYFloatView build() {
            destroy(mTag);
            YYFloatView v = new YYFloatView(mContext, mTag, mX, mY, mW, mH, mType, mView, mDuration, mMove, mClick);
            mViews.put(mTag, v);
            v.show();
            return v;
        }
    }
}
