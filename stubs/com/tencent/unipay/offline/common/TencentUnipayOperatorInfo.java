// Stand-in for Tencent unipay offline's TencentUnipayOperatorInfo: the carrier of the SIM, read
// from its MCC+MNC (0 China Mobile, 1 China Telecom, 2 China Unicom, -1 other or none).
package com.tencent.unipay.offline.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TencentUnipayOperatorInfo {

	private final Context context;

	public TencentUnipayOperatorInfo(Context context) {
		this.context = context;
	}

	public int getOperator() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		if (op == null) {
			return -1;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return 0;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 1;
		}
		if (op.equals("46001") || op.equals("46006")) {
			return 2;
		}
		return -1;
	}
}
