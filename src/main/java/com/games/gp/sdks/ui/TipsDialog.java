/*
 * Builds and shows a one-button alert that neither the back key nor a touch outside can close, and
 * returns it so the caller can dismiss it.
 */
package com.games.gp.sdks.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A non-cancelable message with one button.
 */
public class TipsDialog {
    public static AlertDialog show(Activity act, String msg, String button, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(act)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(button, listener)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
