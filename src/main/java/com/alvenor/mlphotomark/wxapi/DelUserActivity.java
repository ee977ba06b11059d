// Stand-in for the maker's account-deletion screen (not served): deletes the account stored on this device.
package com.alvenor.mlphotomark.wxapi;

import android.os.Bundle;
import android.widget.Button;

import com.alvenor.mlphotomark.Activity.BaseActivity;
import com.alvenor.mlphotomark.Util.LayoutDialogUtil;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class DelUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button del = new Button(this);
        del.setText("注销账号");
        // The click only opens a confirmation dialog. The account is dropped when the listener
        // gets sure as true.
        del.setOnClickListener(v -> LayoutDialogUtil.showSureDialog(this, true, "温馨提示",
                "您确定要注销账号么？", true, true, "取消", "注销",
                new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean sure) {
                        if (sure) {
                            // loginOut removes only the session keys. Clearing the whole
                            // "YYPaySDK" preferences file afterwards also drops every other value
                            // stored there, such as "vip" or "offTime".
                            YYPaySDK.getInstance().loginOut();
                            YYPaySDK.sp(DelUserActivity.this).edit().clear().apply();
                            ToastUtil.success("账号已注销");
                            finish();
                        }
                    }
                }));
        // page sets the content view to a column holding the warning line and returns it, so the
        // button lands below the text.
        YYPaySDK.page(this, "注销账号后，登录信息与会员状态将被删除且无法恢复。").addView(del);
    }
}
