package com.midevio.master.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;

/**
 * Explains, at the top of the screen, why a permission is asked while the system prompt shows.
 */
public class JSMasterPermissionSyncDialog {
    private final AlertDialog dialog;

    public JSMasterPermissionSyncDialog(Activity activity, String text) {
        dialog = new AlertDialog.Builder(activity).setMessage(text).setCancelable(false).create();
        dialog.getWindow().setGravity(Gravity.TOP);
    }

    public void show() {
        dialog.show();
    }

    public void dimiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
