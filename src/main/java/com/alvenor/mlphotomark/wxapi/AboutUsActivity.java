// Stand-in for the maker's about screen (not served): app name and version.
package com.alvenor.mlphotomark.wxapi;

import android.os.Bundle;

import com.alvenor.mlphotomark.Activity.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YYPaySDK.page(this, getApplicationInfo().loadLabel(getPackageManager()).toString(),
                "版本号：" + PhoneUtil.getAPPVersionName());
    }
}
