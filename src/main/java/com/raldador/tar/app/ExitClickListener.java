package com.raldador.tar.app;

import android.content.DialogInterface;

/**
 * "关闭" on the cheat-app warning of GameActivity: quits the game.
 */
final class ExitClickListener implements DialogInterface.OnClickListener {

	final GameActivity activity;

	ExitClickListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any button of the warning quits; dialog and which play no part.
		GameActivity.exitGame(activity);
	}
}
