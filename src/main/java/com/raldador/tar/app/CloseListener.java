package com.raldador.tar.app;

import android.content.DialogInterface;

/**
 * "关闭" on the cheat-app warning of CoverActivity: quits the game.
 */
final class CloseListener implements DialogInterface.OnClickListener {

    final CoverActivity activity;

    CloseListener(CoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button of the warning quits; dialog and which play no part.
        CoverActivity.exitApp(activity);
    }
}
