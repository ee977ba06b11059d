// Stand-in for the maker's billing and sign-in SDK (not served): keeps the session in SharedPreferences; never grants VIP.
package com.alvenor.mlphotomark.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenor.mlphotomark.AD.MyApp;
import com.alvenor.mlphotomark.Util.LayoutDialogUtil;

public class YYPaySDK {
    private static final YYPaySDK sInstance = new YYPaySDK();
    private Context mContext;

    public static YYPaySDK getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    // The stand-in screens: one line of text each, in a column that the caller may add to.
    static LinearLayout page(Activity activity, String... texts) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        for (String text : texts) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setTextSize(18);
            root.addView(view);
        }
        activity.setContentView(root);
        return root;
    }

    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("YYPaySDK", Context.MODE_PRIVATE);
    }

    // Nothing in the app sets "vip": payment is the maker's service.
    public static boolean getVip(Context context) {
        return sp(context).getBoolean("vip", false);
    }

    public static void checkVIP(final Activity activity, String msg) {
        LayoutDialogUtil.showSureDialog(activity, true, "温馨提示", msg, true, true, "取消", "开通会员",
                new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean sure) {
                        if (sure) {
                            activity.startActivity(new Intent(activity, PayVIPActivity.class));
                        }
                    }
                });
    }

    // True (after opening LoginActivity) when no session is stored.
    public boolean checkLogin(Activity activity) {
        if (TextUtils.isEmpty(getSessionID(activity))) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return true;
        }
        return false;
    }

    public void loginOut() {
        sp(mContext != null ? mContext : MyApp.getContext()).edit().remove("sessionID")
                .remove("loginByWx").remove("wxNickName").remove("wxImg").apply();
    }

    // Stores a session signed in on this device (not by WeChat).
    static void saveLogin(Context context, String sessionID) {
        sp(context).edit().putString("sessionID", sessionID).putBoolean("loginByWx", false).apply();
    }

    public static String getSessionID(Context context) {
        return sp(context).getString("sessionID", "");
    }

    public static boolean getLoginByWx(Context context) {
        return sp(context).getBoolean("loginByWx", false);
    }

    public static String getWxNickName(Context context) {
        return sp(context).getString("wxNickName", "");
    }

    public static String getWxImg(Context context) {
        return sp(context).getString("wxImg", "");
    }

    public static String getOffTime(Context context) {
        return sp(context).getString("offTime", "");
    }
}
