/*
 * Builds a two-button confirmation dialog without showing it; the caller calls show() on the
 * result.
 */
package com.syvitia.bzbee.app_sandbox.platform.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 确认对话框
 *
 */
public class DialogTool {
    /**
     * @param iconId the dialog's icon, or -1 for none
     * @return the dialog, not shown yet
     */
    public static AlertDialog createConfirmDialog(Activity activity, String title, String message, String ok, String cancel,
                                                  DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel, int iconId) {
        // Not cancelable, so the back key or a touch outside cannot dismiss it; only the two
        // buttons close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, onOk)
                .setNegativeButton(cancel, onCancel)
                .setCancelable(false);
        // -1 means no icon, so any other value is passed to setIcon as a drawable id.
        if (iconId != -1) {
            builder.setIcon(iconId);
        }
        return builder.create();
    }
}
