// Stand-in for the maker's payment screen (not served): shows the offer; paying always answers unpaid.
package com.alvenor.mlphotomark.wxapi;

import android.os.Bundle;
import android.widget.Button;

import com.alvenor.mlphotomark.Activity.BaseActivity;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class PayVIPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button pay = new Button(this);
        pay.setText("立即开通");
        // No payment service here: the VIP flag stays false.
        pay.setOnClickListener(v -> ToastUtil.err("支付未完成"));
        YYPaySDK.page(this, "开通会员：无限制标注、导入导出文件").addView(pay);
    }
}
