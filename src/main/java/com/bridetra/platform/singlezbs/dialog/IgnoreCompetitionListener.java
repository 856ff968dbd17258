/*
 * Click handler for the home competition dialog's ignore button. Unless ClickGuard reports a rapid
 * click, it dismisses the dialog and then calls onIgnoreDKCompetition on the listener.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKHomeRaceWindowListener;
import com.bridetra.platform.singlezbs.view.ClickGuard;

/* 点击放弃赛事调用 */
class IgnoreCompetitionListener implements View.OnClickListener {

    private final Dialog dialog;
    private final DKHomeRaceWindowListener listener;

    IgnoreCompetitionListener(Dialog dialog, DKHomeRaceWindowListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(!ClickGuard.getInstance().checkRapidClick()){
            dialog.dismiss();
            listener.onIgnoreDKCompetition();
        }
    }

}
