/*
 * Click handler for a retry button. It dismisses the dialog and signals
 * DKProCallbackListener.onRetry so the caller can repeat the operation.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;

class RetryClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final ScoreDialogManager handler;

    RetryClickListener(ScoreDialogManager manager, Dialog dialog) {
        this.handler = manager;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The retry signal is sent whether or not the dialog was showing, so every tap produces
        // one onRetry call.
        DKProCallbackListener.onRetry();
    }
}
