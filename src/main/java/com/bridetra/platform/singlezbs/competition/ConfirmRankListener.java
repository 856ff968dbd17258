/*
 * Click handler for the confirm button of a score dialog. It closes the dialog it was given and
 * reports the stored category, rank and score values to DKProCallbackListener.onSuccess.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;

class ConfirmRankListener implements View.OnClickListener {
    private final int categoryId;
    private final Dialog dialog;
    final ScoreDialogManager handler;
    private final int rankValue;
    private final int scoreValue;

    ConfirmRankListener(ScoreDialogManager manager, Dialog dialog, int categoryId, int rankValue, int scoreValue) {
        this.handler = manager;
        this.dialog = dialog;
        this.categoryId = categoryId;
        this.rankValue = rankValue;
        this.scoreValue = scoreValue;
    }

    public void onClick(View arg0) {
        // Success is reported only while the dialog is still showing. A null dialog, or a second
        // tap after it has been dismissed, reports nothing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            DKProCallbackListener.onSuccess(this.categoryId, this.rankValue, this.scoreValue);
        }
    }
}
