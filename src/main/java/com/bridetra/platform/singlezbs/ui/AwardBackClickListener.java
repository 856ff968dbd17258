/*
 * Closes the award screen when the back control is clicked, unless the click comes too soon after
 * another.
 */
package com.bridetra.platform.singlezbs.ui;

import android.view.View;

import com.bridetra.platform.singlezbs.view.ClickGuard;

class AwardBackClickListener implements View.OnClickListener {
	final DKGetAwardActivity activity;

	AwardBackClickListener(DKGetAwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A click that ClickGuard flags as rapid is ignored, so a double tap cannot finish the
		// activity twice.
		if (!ClickGuard.getInstance().checkRapidClick()) {
			activity.finish();
		}
	}
}
