/*
 * Dialog helpers: one shows a layout in a dialog without a title, and the other builds a
 * confirmation dialog with optional buttons that report the choice through a callback.
 */
package com.alvenor.mlphotomark.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

public class LayoutDialogUtil {

    public interface OnResultClickListener {
        void result(boolean result);
    }

    /** Makes a dialog showing the layout and shows it. */
    public static Dialog createDialog(Context context, int layoutRes) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature must be requested before setContentView.
        dialog.setContentView(layoutRes);
        dialog.show();
        return dialog;
    }

    /** Confirm dialog: sure → result(true), cancel → result(false). */
    public static void showSureDialog(Context context, boolean cancelable, String title, String msg, boolean showCancel,
                                      boolean showSure, String cancelText, String sureText, final OnResultClickListener listener) {
        // When the dialog is cancelable, back or an outside tap closes it without calling the
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable);
        // If both flags are false, the dialog has no buttons and only cancelling can close it.
        if (showSure) {
            builder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    // The button's click also dismisses the dialog, so the listener runs once per
                    // showing.
                    listener.result(true);
                }
            });
        }
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    listener.result(false);
                }
            });
        }
        builder.show();
    }
}
