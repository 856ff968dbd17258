/*
 * Closes the dialog given at construction when the attached view is clicked.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.app.Dialog;
import android.view.View;

/** 对话框右上角关闭 */
public class DialogCloseListener implements View.OnClickListener {

    private final Dialog dialog;

    public DialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
