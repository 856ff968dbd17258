/*
 * Click handler for the confirm button of a success dialog. It dismisses the dialog and forwards
 * the category, rank and score it was built with to DKProCallbackListener.onSuccess.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;

class ConfirmSuccessListener implements View.OnClickListener {
    private final int categoryId;
    private final Dialog dialog;
    final ScoreDialogManager handler;
    private final int rankValue;
    private final int scoreValue;

    ConfirmSuccessListener(ScoreDialogManager manager, Dialog dialog, int categoryId, int rankValue, int scoreValue) {
        this.handler = manager;
        this.dialog = dialog;
        this.categoryId = categoryId;
        this.rankValue = rankValue;
        this.scoreValue = scoreValue;
    }

    public void onClick(View arg0) {
        // Reporting is tied to the dialog being visible. With a null dialog, or once it is
        // dismissed, further taps neither close anything nor call onSuccess.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            DKProCallbackListener.onSuccess(this.categoryId, this.rankValue, this.scoreValue);
        }
    }
}
