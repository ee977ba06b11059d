// Stand-in for the maker's sign-in screen (not served): signs in on this device only.
package com.alvenor.mlphotomark.wxapi;

import android.os.Bundle;
import android.widget.Button;

import com.alvenor.mlphotomark.Activity.BaseActivity;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button login = new Button(this);
        login.setText("本机一键登录");
        login.setOnClickListener(v -> {
            // The session id is "local-" plus PhoneUtil.getIMEI, so signing in again on the same
            // device stores the same value. saveLogin also marks the login as not made through
            // WeChat.
            YYPaySDK.saveLogin(this, "local-" + PhoneUtil.getIMEI(this));
            ToastUtil.success("登录成功");
            finish();
        });
        YYPaySDK.page(this, "登录").addView(login);
    }
}
