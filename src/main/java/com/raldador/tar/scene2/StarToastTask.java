/*
 * When run, shows a short toast on the game activity; showStarReward posts it to the UI thread
 * once every role is owned.
 */
package com.raldador.tar.scene2;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

final class StarToastTask implements Runnable {
	final SceneManager2 owner;

	StarToastTask(SceneManager2 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(
				GameUtils.getActivity(),
				"您已获得全部明星！", 0).show();
	}
}
