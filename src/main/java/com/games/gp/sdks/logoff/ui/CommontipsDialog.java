package com.games.gp.sdks.logoff.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

/**
 * A notice with a title, a message and one button, shown over the current activity. Call on the
 * UI thread.
 */
public class CommontipsDialog {

    /**
     * @param cancelable whether back/outside touches may close the notice (onButton then gets false)
     * @param onButton   gets true when the button is pressed
     */
    public static void show(String title, String msg, String buttonText, boolean cancelable, final Action<Boolean> onButton) {
        Logger.i("CommontipsDialog " + title + ": " + msg + " [" + buttonText + "]");
        Activity act = GlobalHelper.getmCurrentActivity();
        // With no activity, or one that is finishing, nothing is shown and onButton is never
        // called, so callers must not wait on it.
        if (act == null || act.isFinishing()) {
            Logger.e("CommontipsDialog: no activity");
            return;
        }
        new AlertDialog.Builder(act)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // onButton may be null; the notice then just closes.
                        if (onButton != null) {
                            onButton.onResult(true);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onButton != null) {
                            onButton.onResult(false);
                        }
                    }
                })
                .show();
    }
}
