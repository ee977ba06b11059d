/*
 * Launch screen that shows a consent dialog, with links to the service agreement and privacy
 * policy, until the user accepts it, then initializes the application and goes to the main screen.
 * Accepting needs the checkbox ticked; it saves a flag so later launches skip the dialog and runs
 * MyApp.startInit. Declining closes the screen without initializing anything. Users without VIP
 * see an ad first, and the main screen opens whether or not the ad finished.
 */
package com.alvenor.mlphotomark.AD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenor.mlphotomark.Activity.MainActivity;
import com.alvenor.mlphotomark.Activity.WebViewActivity;
import com.alvenor.mlphotomark.R;
import com.alvenor.mlphotomark.Util.DataUtil;
import com.alvenor.mlphotomark.Util.LayoutDialogUtil;
import com.alvenor.mlphotomark.wxapi.YYPaySDK;

/**
 * 初次开启页面
 */

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity00";
    private Intent mIntent;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.code_splash);

        showTip();
    }

    private void showTip() {
        if (DataUtil.getFirstTip(this)){
            // Dismisses a dialog left from an earlier call before creating a new one, so a second
            // call does not stack dialogs.
            if (mDialog!=null&&mDialog.isShowing()){
                mDialog.dismiss();
            }
            mDialog = LayoutDialogUtil.createDialog(this,R.layout.dia_xy_agreement);
            // Not cancelable, so touching outside cannot close it; only the cancel and agree
            // buttons do.
            mDialog.setCancelable(false);
            TextView content = mDialog.findViewById(R.id.id_content);
            TextView server = mDialog.findViewById(R.id.tv_server);
            TextView aPrivate = mDialog.findViewById(R.id.tv_private);
            TextView cancel = mDialog.findViewById(R.id.tv_cancel);
            TextView sure = mDialog.findViewById(R.id.tv_sure);
            CheckBox checkbox = mDialog.findViewById(R.id.id_checkbox);
            content.setText("感谢您使用本软件，应国家工信部要求，同时为了更好地保护您的合法权益。请您务必在使用本软件前，认真阅读《服务协议》和《隐私政策》里面的全部条款，建议您在理解条款并接受的情况下才点击同意，一旦您点击了同意，即表示您已经阅读并接受条款的全部内容，该条款内容将构成对您具有法律约束力的法律文件。");

            server.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both links reuse mIntent and open WebViewActivity with a title and a page
                    // under ADSDK.HOST.
                    mIntent = new Intent(SplashActivity.this,WebViewActivity.class);
                    mIntent.putExtra("title","《服务协议》");
                    mIntent.putExtra("url",ADSDK.HOST+"/server.html");
                    startActivity(mIntent);
                }
            });

            aPrivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIntent = new Intent(SplashActivity.this,WebViewActivity.class);
                    mIntent.putExtra("title","《隐私政策》");
                    mIntent.putExtra("url",ADSDK.HOST+"/private.html");
                    startActivity(mIntent);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining finishes the splash without calling startInit or opening the main
                    // screen.
                    mDialog.dismiss();
                    finish();
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkbox.isChecked()){
                        Toast.makeText(SplashActivity.this, "请先勾选同意按钮才可继续！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The flag is cleared only after the checkbox check passes, and startInit runs
                    // before the ad and the main screen are shown.
                    DataUtil.setFirstTip(SplashActivity.this,false);
                    MyApp.getInstance().startInit();
                    mDialog.dismiss();
                    showADThenMain();
                }
            });


        } else {
            MyApp.getInstance().startInit();
            showADThenMain();
        }
    }

    private void showADThenMain(){
        boolean vip = YYPaySDK.getVip(MyApp.getContext());
        if (!vip){
            // jumpMain runs for either value of isADFinished, so the main screen opens once the ad
            // flow reports back, whether the ad completed or not.
            ADSDK.getInstance().showAD(this, true, new ADSDK.OnADFinishListener() {
                @Override                public void result(boolean isADFinished) {
                    jumpMain();
                }
            });
        } else {
            jumpMain();
        }
    }

    private void jumpMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing the splash removes it from the back stack, so pressing back from the main
        // screen does not return here.
        SplashActivity.this.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so back cannot leave the splash while the dialog or
        // ad is up; other keys get the default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_HOME){
            // 禁用返回键和Home键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
