// Stand-in for the maker's user server (not served): answers from the session stored on this device.
package com.alvenor.mlphotomark.wxapi;

import android.text.TextUtils;

import com.alvenor.mlphotomark.AD.MyApp;
import com.alvenor.mlphotomark.AD.OnBasicListener;

public class HttpUtilXYPro {
    private static final HttpUtilXYPro sInstance = new HttpUtilXYPro();

    public static HttpUtilXYPro getInstance() {
        return sInstance;
    }

    public void findUserBean(OnBasicListener listener, OnOffLine offLine) {
        String sessionID = YYPaySDK.getSessionID(MyApp.getContext());
        if (TextUtils.isEmpty(sessionID)) {
            offLine.result(true);
        } else {
            listener.result(true, sessionID);
        }
    }

    public interface OnOffLine {
        void result(boolean offline);
    }
}
