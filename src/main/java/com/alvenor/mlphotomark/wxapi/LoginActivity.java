// Stand-in for the maker's sign-in screen (not served): signs in on this device only.
package com.alvenor.mlphotomark.wxapi;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenor.mlphotomark.Activity.BaseActivity;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView title = new TextView(this);
        title.setText("登录");
        title.setTextSize(20);
        root.addView(title);
        Button login = new Button(this);
        login.setText("本机一键登录");
        login.setOnClickListener(v -> {
            YYPaySDK.saveLogin(this, "local-" + PhoneUtil.getIMEI(this));
            ToastUtil.success("登录成功");
            finish();
        });
        root.addView(login);
        setContentView(root);
    }
}
