package com.brivotor.lib.userrecord;

import android.app.Activity;
import android.util.Log;

import com.brivotor.lib.types.ActSubType;
import com.brivotor.lib.types.ActType;
import com.brivotor.lib.types.Carrier;
import com.brivotor.lib.types.PayType;

/**
 * The user record: pay results and game actions of this player, with the carrier and pay type
 * they were made under. No record server is set up for this game, so the records go to the log
 * while the record is started.
 */
public class UserRecordManager {

	private static final String TAG = "A5Lib_UserRecord";

	private final Carrier carrier;
	private final PayType payType;
	private boolean started = false;

	private UserRecordManager(Carrier carrier, PayType payType) {
		this.carrier = carrier;
		this.payType = payType;
	}

	public static UserRecordManager create(Activity activity, Carrier carrier, PayType payType) {
		// activity is not kept. Only carrier and payType are.
		return new UserRecordManager(carrier, payType);
	}

	public void start() {
		// Nothing is logged before start or after stop or release.
		started = true;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Does the same as stop, so a released record can be started again.
	 */
	public void release() {
		started = false;
	}

	public void reportPay(int index, String payCode, int fee, boolean multiBilling, boolean success) {
		record("pay " + index + " " + payCode + " " + fee + " " + multiBilling + " " + success);
	}

	public void reportAction(ActType type, ActSubType subType, String name, String value) {
		record("action " + type + " " + subType + " " + name + " " + value);
	}

	public void uploadData(A5UserRecordData data) {
		// data is logged through its toString.
		record("upload " + data);
	}

	public void downloadData(A5UserRecordCB callback, String... types) {
		// Only the number of types is logged, and callback is never called.
		record("download " + types.length);
	}

	private void record(String text) {
		if (started) {
			// Every line carries the carrier and pay type, so a log can be read per billing path.
			Log.i(TAG, carrier + " " + payType + " " + text);
		}
	}
}
