// Stand-in for the maker's yyhttplibrary (not served): keeps its settings, no network.
package com.youyi.yyhttplibrary.Core;

import android.content.Context;

public class YYHttpSDK {
    private static final YYHttpSDK INSTANCE = new YYHttpSDK();
    private Context mContext;
    private String mVersion;
    private String mId;

    public static YYHttpSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String version, String id) {
        mContext = context;
        mVersion = version;
        mId = id;
    }
}
