/*
 * Closes the given dialog on click if it is still showing; BindResultCallback installs it on the
 * submit button once the phone turns out to be already bound.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.view.View;

class BindDialogDismissListener implements View.OnClickListener {
    final BindResultCallback parent;
    private final Dialog dialog;

    BindDialogDismissListener(BindResultCallback parent, Dialog dialog) {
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
