// Stand-in for the maker's yypermissionlibrary (not served): a message dialog with a confirm and a cancel button.
package com.youyi.yypermissionlibrary.SDK;

import android.app.Activity;
import android.app.AlertDialog;

public class YYTip {
    private static final YYTip sInstance = new YYTip();

    public static YYTip getInstance() {
        return sInstance;
    }

    public void showMsgTip(Activity a, String msg, String buttonText, boolean cancelable, YYPerUtils.OnClickResult r) {
        new AlertDialog.Builder(a).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(buttonText, (d, w) -> r.result(true))
                .setNegativeButton("取消", (d, w) -> r.result(false))
                .show();
    }
}
