// Stand-in for the maker's ad SDK (not served): shows no ad and reports back at once.
package com.alvenor.mlphotomark.AD;

import android.app.Activity;
import android.content.Context;

import com.alvenor.mlphotomark.BuildConfig;

public class ADSDK {
    // Site of the agreement and privacy pages (served on this machine).
    public static String HOST = "http://localhost:8080";
    public static String nowCheckVersion = BuildConfig.VERSION_NAME;
    public static boolean mIsGDT = false;

    private static final ADSDK sInstance = new ADSDK();
    private Context mContext;

    public static ADSDK getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    // No ad is shown: the listener hears "not finished" straight away.
    public void showAD(Activity activity, boolean isSplash, OnADFinishListener listener) {
        if (listener != null) {
            listener.result(false);
        }
    }

    public interface OnADFinishListener {
        void result(boolean isADFinished);
    }
}
