/*
 * Starts the award upload when the confirm button is clicked, passing the activity's user,
 * session, award id and phone text. Without a network it shows a toast instead.
 */
package com.bridetra.platform.singlezbs.ui;

import android.view.View;
import android.widget.Toast;

import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.view.ClickGuard;

class ConfirmAwardClickListener implements View.OnClickListener {
	final DKGetAwardActivity activity;

	ConfirmAwardClickListener(DKGetAwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!ClickGuard.getInstance().checkRapidClick()) {
			// The connectivity check runs before any request is built. Offline, nothing is sent
			// and only the toast appears.
			boolean isConnect = NetworkUtil.isNetworkAvailable();
			if (isConnect) {
				activity.uploadAward(activity.userId, activity.sessionId,
						activity.awardItem.getAwardId(),
						activity.phoneEditText.getText().toString());
			} else {

				Toast.makeText(
						activity,
						ResourceUtil.getString(activity,
								"dk_payment_yeepay_net_error"),
						Toast.LENGTH_SHORT).show();

			}
		}
	}

}
