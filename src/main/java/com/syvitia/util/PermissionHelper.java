/*
 * Requests runtime permissions in two stages. requestPermissions collects the permissions not yet
 * granted and shows an explaining dialog, whose positive button asks the system and whose negative
 * button reports onDeny. The host activity must pass its onRequestPermissionsResult to this
 * helper, which sorts the answers into denied and denied without further rationale. All granted
 * ends in onAllGrand, plain denials end in onDeny, and any denial without rationale ends in
 * onPermissionsSettingsTipDialog plus a dialog that opens the app's settings screen.
 */
package com.syvitia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of permissions with an explaining dialog first; when the player denied them for
 * good, a second dialog sends them to the app's settings.
 */
public class PermissionHelper {
    /**
     * Tags the system request so that onRequestPermissionsResult ignores results for other
     * requests.
     */
    private static final int REQUEST_CODE = 0x1234;

    /**
     * Below API 23 only onAndroidSDKUnderM is called; the other three come from the dialogs and
     * the result handler.
     */
    public interface OnCallback {
        void onAndroidSDKUnderM();

        void onAllGrand();

        void onDeny(List<String> permissions);

        void onPermissionsSettingsTipDialog(List<String> permissions);
    }

    /**
     * Texts for both dialogs; fields left unset are still null when the dialogs are built.
     */
    public static class DialogConfig {
        String requestDialogTitle;
        String requestDialogMessage;
        String requestDialogPositiveBtnText;
        String requestDialogNegativeBtnText;
        String settingDialogTitle;
        String settingDialogMessage;
        String settingPositiveBtnText;

        public void setRequestDialogTitle(String text) {
            requestDialogTitle = text;
        }

        public void setRequestDialogMessage(String text) {
            requestDialogMessage = text;
        }

        public void setRequestDialogPositiveBtnText(String text) {
            requestDialogPositiveBtnText = text;
        }

        public void setRequestDialogNegativeBtnText(String text) {
            requestDialogNegativeBtnText = text;
        }

        public void setSettingDialogTitle(String text) {
            settingDialogTitle = text;
        }

        public void setSettingDialogMessage(String text) {
            settingDialogMessage = text;
        }

        public void setSettingPositiveBtnText(String text) {
            settingPositiveBtnText = text;
        }
    }

    private final Activity activity;
    private final String[] permissions;
    private final OnCallback callback;
    private final DialogConfig dialogConfig;

    public PermissionHelper(Activity activity, String[] permissions, OnCallback callback, DialogConfig dialogConfig) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
        this.dialogConfig = dialogConfig;
    }

    /**
     * Checks each configured permission against the activity, keeping the configured order.
     */
    private List<String> lacking() {
        List<String> lacking = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                lacking.add(permission);
            }
        }
        return lacking;
    }

    public boolean lacksPermissions() {
        return !lacking().isEmpty();
    }

    public void requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onAndroidSDKUnderM();
            return;
        }
        // Captured once here, so both buttons act on the permissions that were lacking when the
        // dialog was built.
        final List<String> lacking = lacking();
        new AlertDialog.Builder(activity)
                .setTitle(dialogConfig.requestDialogTitle)
                .setMessage(dialogConfig.requestDialogMessage)
                .setPositiveButton(dialogConfig.requestDialogPositiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.requestPermissions(lacking.toArray(new String[0]), REQUEST_CODE);
                    }
                })
                .setNegativeButton(dialogConfig.requestDialogNegativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the explanation reports the same lacking list without asking
                        // the system.
                        callback.onDeny(lacking);
                    }
                })
                .show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        List<String> deniedForGood = new ArrayList<String>();
        // requested and grantResults are read with the same index, one result per requested
        // permission.
        for (int i = 0; i < requested.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(requested[i]);
                // A denied permission with no rationale to show counts as denied for good; for
                // example, CAMERA granted and LOCATION denied without rationale gives denied
                // [LOCATION] and deniedForGood [LOCATION], which takes the settings branch.
                if (!activity.shouldShowRequestPermissionRationale(requested[i])) {
                    deniedForGood.add(requested[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onAllGrand();
        } else if (deniedForGood.isEmpty()) {
            callback.onDeny(denied);
        } else {
            // The callback gets only the denied-for-good permissions, and then the settings dialog
            // is shown.
            callback.onPermissionsSettingsTipDialog(deniedForGood);
            new AlertDialog.Builder(activity)
                    .setTitle(dialogConfig.settingDialogTitle)
                    .setMessage(dialogConfig.settingDialogMessage)
                    .setPositiveButton(dialogConfig.settingPositiveBtnText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details screen in system settings, where the player
                            // can grant the permissions by hand.
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activity.getPackageName())));
                        }
                    })
                    .show();
        }
    }
}
