/*
 * Click handler for a reload button. It closes its dialog and asks the caller to try again through
 * DKProCallbackListener.onRetry.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;

class ReloadClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final ScoreDialogManager handler;

    ReloadClickListener(ScoreDialogManager manager, Dialog dialog) {
        this.handler = manager;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // onRetry runs even if the dialog was null or no longer showing, so every tap reaches the
        // caller.
        DKProCallbackListener.onRetry();
    }
}
