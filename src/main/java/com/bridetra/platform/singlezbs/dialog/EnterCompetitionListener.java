/*
 * Click handler for the home competition dialog's start button. Unless ClickGuard reports a rapid
 * click, it dismisses the dialog and then passes the competition item to onEnterDKCompetition on
 * the listener.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.callback.DKHomeRaceWindowListener;
import com.bridetra.platform.singlezbs.item.DKCompetitionItem;
import com.bridetra.platform.singlezbs.view.ClickGuard;

class EnterCompetitionListener implements View.OnClickListener {

    private final Dialog dialog;
    private final DKHomeRaceWindowListener listener;
    private final DKCompetitionItem item;

    EnterCompetitionListener(Dialog dialog, DKHomeRaceWindowListener listener, DKCompetitionItem item) {
        this.dialog = dialog;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first and the listener is notified afterwards; a click that
        // ClickGuard flags as rapid does neither.
        if(!ClickGuard.getInstance().checkRapidClick()){
            dialog.dismiss();
            listener.onEnterDKCompetition(item);
        }
    }

}
