// Stand-in for the maker's about screen (not served): app name and version.
package com.alvenor.mlphotomark.wxapi;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenor.mlphotomark.Activity.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView name = new TextView(this);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        name.setTextSize(20);
        root.addView(name);
        TextView version = new TextView(this);
        version.setText("版本号：" + PhoneUtil.getAPPVersionName());
        root.addView(version);
        setContentView(root);
    }
}
