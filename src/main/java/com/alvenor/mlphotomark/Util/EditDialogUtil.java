/*
 * Shows a text input dialog and passes the trimmed text to a callback. The OK button's listener is
 * replaced after the dialog is shown, so an empty entry keeps the dialog open.
 */
package com.alvenor.mlphotomark.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class EditDialogUtil {
    private static final EditDialogUtil INSTANCE = new EditDialogUtil();

    public interface EditMethod {
        void edit(String data);
    }

    public static EditDialogUtil getInstance() {
        return INSTANCE;
    }

    /** Input dialog; an empty name is refused and the dialog stays open. type, tip and flag are unused. */
    public void edit(Activity activity, int type, String title, String text, String hint, String tip,
                     final EditMethod method, boolean flag) {
        final EditText editText = new EditText(activity);
        editText.setText(text);
        editText.setHint(hint);
        // A null positive listener leaves the button with default dismissal until it is replaced
        // below.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(editText)
                .setPositiveButton("确定", null).setNegativeButton("取消", null).show();
        // getButton returns a button only after show(), so this must follow it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty.
                String name = editText.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtil.warning("内容不能为空！");
                    return;
                }
                // Dismissed before the callback runs, so the callback may open another dialog.
                dialog.dismiss();
                method.edit(name);
            }
        });
    }
}
