// Stand-in for the maker's yyscreencutlibrary (not served): screen capture is a device's, so this
// plain stand-in hands back a white bitmap of the screen's size.
package com.youyi.yyscreencutlibrary.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

public class YYScreenCutSDK {
    private static final YYScreenCutSDK sInstance = new YYScreenCutSDK();

    public interface OnCutListener {
        void result(boolean success, Bitmap bitmap);
    }

    public static YYScreenCutSDK getInstance() {
        return sInstance;
    }

    public void cutFull(Context c, OnCutListener l) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        Bitmap bm = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.WHITE);
        l.result(true, bm);
    }
}
