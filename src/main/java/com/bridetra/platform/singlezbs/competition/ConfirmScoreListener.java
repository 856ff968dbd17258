/*
 * Click handler for the confirm button of a score dialog. It dismisses its dialog and passes the
 * saved category, rank and score values to DKProCallbackListener.onSuccess.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;

class ConfirmScoreListener implements View.OnClickListener {
    private final int categoryId;
    private final Dialog dialog;
    final ScoreDialogManager handler;
    private final int rankValue;
    private final int scoreValue;

    ConfirmScoreListener(ScoreDialogManager manager, Dialog dialog, int categoryId, int rankValue, int scoreValue) {
        this.handler = manager;
        this.dialog = dialog;
        this.categoryId = categoryId;
        this.rankValue = rankValue;
        this.scoreValue = scoreValue;
    }

    public void onClick(View v) {
        // The callback fires only while the dialog shows. A null dialog or a repeat tap after
        // dismissal does nothing, so success is reported at most once per showing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            DKProCallbackListener.onSuccess(this.categoryId, this.rankValue, this.scoreValue);
        }
    }
}
