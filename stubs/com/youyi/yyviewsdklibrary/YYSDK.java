// Stand-in for the maker's yyviewsdklibrary (not served): popup menu, input dialog, share, sign check.
package com.youyi.yyviewsdklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;

import java.util.List;

public class YYSDK {
    private static final YYSDK INSTANCE = new YYSDK();
    private Context mContext;

    public static YYSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public void showPopup(Activity activity, final String[] items, int[] icons, View anchor, final OnSelectListener listener) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        for (int i = 0; i < items.length; i++) {
            menu.getMenu().add(0, i, i, items[i]);
        }
        menu.setOnMenuItemClickListener(item -> {
            int i = item.getItemId();
            if (listener != null) listener.onSelect(i, items[i]);
            return true;
        });
        menu.show();
    }

    public void showEdit(Activity activity, String title, String hint, String text, final OnInputConfirmListener listener) {
        final EditText edit = new EditText(activity);
        edit.setHint(hint);
        edit.setText(text);
        new AlertDialog.Builder(activity).setTitle(title).setView(edit)
                .setPositiveButton("确定", (d, w) -> {
                    if (listener != null) listener.onConfirm(edit.getText().toString());
                })
                .setNegativeButton("取消", null).show();
    }

    /** The maker's signature is not known here: always refuses. */
    public boolean isRightSign(SignEnum signEnum) {
        return false;
    }

    private static Intent shareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return intent;
    }

    public void jumpShareSDK(Activity activity) {
        activity.startActivity(Intent.createChooser(shareIntent(activity), "分享"));
    }

    public void jumpShareList(final Activity activity) {
        final PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> list = pm.queryIntentActivities(shareIntent(activity), 0);
        String[] labels = new String[list.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(list.get(i).loadLabel(pm));
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(labels, (d, which) -> {
            ResolveInfo info = list.get(which);
            Intent intent = shareIntent(activity);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            activity.startActivity(intent);
        }).show();
    }
}
