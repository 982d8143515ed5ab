/*
 * Shows and hides a progress dialog that the caller owns, through one stateless shared instance.
 */
package com.ralsafen.finance.trading.util;

import android.app.ProgressDialog;

/**
 * Shows and hides the trading screens' progress dialog.
 */
public class LoadingDialogHelper {
    private static final LoadingDialogHelper INSTANCE = new LoadingDialogHelper();

    public static LoadingDialogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The message is updated even when the dialog is already showing, and show() is called only
     * when it is hidden.
     */
    public void show(ProgressDialog dialog, String message) {
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Accepts null or an already hidden dialog and does nothing in those cases.
     */
    public void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
