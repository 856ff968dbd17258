package com.bridetra.platform.singlezbs.competition;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;

/**
 * Close icon of the first-upload dialog: dismisses it and reports the same result as its button,
 * only while the dialog is showing.
 */
class FirstUploadCloseListener implements View.OnClickListener {
    private final int categoryId;
    private final Dialog dialog;
    final ScoreDialogManager handler;
    private final int rankValue;
    private final int scoreValue;

    FirstUploadCloseListener(ScoreDialogManager manager, Dialog dialog, int categoryId, int rankValue, int scoreValue) {
        this.handler = manager;
        this.dialog = dialog;
        this.categoryId = categoryId;
        this.rankValue = rankValue;
        this.scoreValue = scoreValue;
    }

    public void onClick(View v) {
        // The isShowing check means only the tap that closes the dialog reports a result. Later
        // taps on a dismissed dialog report nothing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            DKProCallbackListener.onSuccess(this.categoryId, this.rankValue, this.scoreValue);
        }
    }
}
