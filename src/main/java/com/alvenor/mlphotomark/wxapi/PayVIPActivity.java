// Stand-in for the maker's payment screen (not served): shows the offer; paying always answers unpaid.
package com.alvenor.mlphotomark.wxapi;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenor.mlphotomark.Activity.BaseActivity;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class PayVIPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView offer = new TextView(this);
        offer.setText("开通会员：无限制标注、导入导出文件");
        offer.setTextSize(18);
        root.addView(offer);
        Button pay = new Button(this);
        pay.setText("立即开通");
        // No payment service here: the VIP flag stays false.
        pay.setOnClickListener(v -> ToastUtil.err("支付未完成"));
        root.addView(pay);
        setContentView(root);
    }
}
