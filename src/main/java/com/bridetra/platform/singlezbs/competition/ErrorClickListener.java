/*
 * Click handler for an error dialog. It closes the dialog and reports the error code fixed at
 * construction through DKProCallbackListener.onFailed.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;

class ErrorClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final int errorCode;
    final ScoreDialogManager handler;

    ErrorClickListener(ScoreDialogManager manager, Dialog dialog, int errorCode) {
        this.handler = manager;
        this.dialog = dialog;
        this.errorCode = errorCode;
    }

    public void onClick(View arg0) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The failure is reported even when the dialog is null or already hidden. The confirm
        // listeners, by contrast, report only while their dialog shows.
        DKProCallbackListener.onFailed(this.errorCode);
    }
}
