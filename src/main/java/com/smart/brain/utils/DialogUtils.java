/*
 * Creates and shows a ProgressDialog with a message, and dismisses one.
 */
package com.smart.brain.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框
 */
public class DialogUtils {

    public static Dialog loadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Touching outside does not dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Uses the string resource loading as the message.
     */
    public static Dialog loadingDialog(Context context) {
        return loadingDialog(context, context.getString(com.smart.brain.R.string.loading));
    }

    public static void closeDialog(Dialog dialog) {
        // A null or already hidden dialog is skipped, so callers can close unconditionally.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
