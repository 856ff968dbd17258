package com.bridetra.platform.singlezbs.competition;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;

/**
 * Closes the non-best score dialog. The score was not uploaded, so failure is reported with -1.
 */
class NonBestCloseListener implements View.OnClickListener {
    private final Dialog dialog;
    final ScoreDialogManager handler;

    NonBestCloseListener(ScoreDialogManager manager, Dialog dialog) {
        this.handler = manager;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Guarded by isShowing, so only the dismissing tap reports the failure. A second tap
        // reports nothing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            DKProCallbackListener.onFailed(-1);
        }
    }
}
