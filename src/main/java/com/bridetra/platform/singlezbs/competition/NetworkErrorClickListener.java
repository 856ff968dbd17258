/*
 * Click handler for a network-error dialog. It closes the dialog and reports a failure with a
 * fixed code.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;

class NetworkErrorClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final ScoreDialogManager handler;

    NetworkErrorClickListener(ScoreDialogManager manager, Dialog dialog) {
        this.handler = manager;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Code 1001 is reported whether or not the dialog was showing. NicknameUploadCallback maps
        // this same code to the network-dead status message.
        DKProCallbackListener.onFailed(1001);
    }
}
