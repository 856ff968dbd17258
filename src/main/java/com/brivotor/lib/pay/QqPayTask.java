/*
 * Runs one Tencent Unipay order on the handler thread and branches on the operator value QqPay
 * read at construction. Operators 2 and 1 install a QqResultCallback, set the Unicom or Telecom
 * game base, and call smsPayEntry. Operator 0 and any other value install a QqMobileCallback, set
 * the mobile game base, and call smsMobileMMPayEntry with the MM fee code first. Every branch
 * passes the same offer, channel, game and fee-name data, plus the Telecom code, the Unicom code
 * parsed as an int, and a price string.
 */
package com.brivotor.lib.pay;

import android.util.Log;

class QqPayTask implements Runnable {

	final QqPay owner;
	private final int index;
	private final A5PayCallback callback;

	QqPayTask(QqPay owner, int index, A5PayCallback callback) {
		this.owner = owner;
		this.index = index;
		this.callback = callback;
	}

	public void run() {
		Log.e("A5Lib", "type" + owner.operator);
		switch (owner.operator) {
		case 2:
			// Set before the entry call, so the SDK reports this order through the new callback,
			// which also overwrites the owner's shared feeIndex and callback.
			owner.unipayApi.setCallBack(owner.new QqResultCallback(index,
					callback));
			owner.unipayApi
					.setUnicomGameBase(1);
			try {
				// The price is the money string parsed as an int, divided by 100 with integer
				// division and then joined to "". For example "250" gives "2" and "99" gives "0".
				// A non-numeric Unicom code or money string throws here, and the handler below
				// catches it.
				owner.unipayApi.smsPayEntry(owner.offerId, owner.channelId,
						owner.gameId, owner.gameName, QqPay.ctFeeCodes[index],
						owner.feeNames[index],
						Integer.parseInt(QqPay.cuFeeCodes[index]), ""
								+ Integer.parseInt(owner.feeMoneys[index])
								/ 100);
			} catch (Exception e) {
				
			}
			break;
		case 0:
			owner.unipayApi.setCallBack(owner.new QqMobileCallback(index,
					callback));
			owner.unipayApi
					.setMobileGameBase(12);
			try {
				// Only SecurityException and IllegalArgumentException are caught here.
				// NumberFormatException from parseInt is a subclass of IllegalArgumentException,
				// so a non-numeric code or price ends in the second handler.
				owner.unipayApi.smsMobileMMPayEntry(QqPay.mmwFeeCodes[index],
						"pilizhanji", owner.offerId, owner.channelId,
						owner.gameId, owner.gameName, QqPay.ctFeeCodes[index],
						owner.feeNames[index],
						Integer.parseInt(QqPay.cuFeeCodes[index]), ""
								+ Integer.parseInt(owner.feeMoneys[index])
								/ 100);
			} catch (SecurityException e1) {
				e1.printStackTrace();
				Log.e("GLib:QqPay:", "LaunchMobileMMGameBase ");
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
				Log.e("GLib:QqPay:", "LaunchMobileMMGameBase " + owner.operator);
			}
			break;
		case 1:
			Log.e("A5Lib", "OPERATOR_TELECOM" + index);
			owner.unipayApi.setCallBack(owner.new QqResultCallback(index,
					callback));
			owner.unipayApi
					.setTelecomGameBase(20);
			try {
				Log.e("A5Lib", "m_offer_id" + owner.offerId);
				owner.unipayApi.smsPayEntry(owner.offerId, owner.channelId,
						owner.gameId, owner.gameName, QqPay.ctFeeCodes[index],
						owner.feeNames[index],
						Integer.parseInt(QqPay.cuFeeCodes[index]), ""
								+ Integer.parseInt(owner.feeMoneys[index])
								/ 100);
				Log.e("A5Lib", "m_game_name" + owner.gameName);
			} catch (Exception e) {
				Log.e("A5Lib", "smsAPI" + owner.unipayApi);
			}
			break;
		// Every operator value other than 0, 1 and 2, including -1, runs the same MM path as case
		// 0.
		default:
			owner.unipayApi.setCallBack(owner.new QqMobileCallback(index,
					callback));
			owner.unipayApi
					.setMobileGameBase(12);
			try {
				owner.unipayApi.smsMobileMMPayEntry(QqPay.mmwFeeCodes[index],
						"pilizhanji", owner.offerId, owner.channelId,
						owner.gameId, owner.gameName, QqPay.ctFeeCodes[index],
						owner.feeNames[index],
						Integer.parseInt(QqPay.cuFeeCodes[index]), ""
								+ Integer.parseInt(owner.feeMoneys[index])
								/ 100);
			} catch (SecurityException e2) {
				e2.printStackTrace();
				Log.e("GLib:QqPay:", "LaunchMobileMMGameBase ");
			} catch (IllegalArgumentException e2) {
				e2.printStackTrace();
				Log.e("GLib:QqPay:", "LaunchMobileMMGameBase " + owner.operator);
			}
			break;
		}
	}
}
