/*
 * Closes the given dialog on click if it is still showing; SmsBindResultCallback installs it on
 * the submit button when the phone is already bound.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.view.View;

class SmsBindDialogDismissListener implements View.OnClickListener {
    final SmsBindResultCallback parent;
    private final Dialog dialog;

    SmsBindDialogDismissListener(SmsBindResultCallback parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
