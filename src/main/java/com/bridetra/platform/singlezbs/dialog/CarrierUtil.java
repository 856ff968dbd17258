/*
 * Maps the SIM's operator code to a short carrier tag and a CarrierType, checks whether a SIM is
 * present, and converts dip to pixels. getCarrierType builds on getOperator, which reads
 * TelephonyManager on every call.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.content.Context;
import android.telephony.TelephonyManager;

/** 运营商与屏幕尺寸工具 */
public class CarrierUtil {

	public enum CarrierType {
		ChinaMobile, ChinaUnicom, ChinaTelcom, UNKNOWN
	}

	public static CarrierType getCarrierType(Context context) {
		// getOperator returns "" rather than null, so any unlisted code falls through to UNKNOWN.
		String operator = getOperator(context);
		if (operator.equals("cm")) {
			return CarrierType.ChinaMobile;
		}
		if (operator.equals("cu")) {
			return CarrierType.ChinaUnicom;
		}
		if (operator.equals("ct")) {
			return CarrierType.ChinaTelcom;
		}
		return CarrierType.UNKNOWN;
	}

	public static boolean hasSimCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any state other than absent, including unknown or locked, counts as having a card.
		return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}

	/** SIM卡运营商: "cm" 移动, "cu" 联通, "ct" 电信, 其他为 "" */
	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the MCC followed by the MNC, and only the exact strings below are
		// matched.
		String sim = tm.getSimOperator();
		if (sim == null) {
			return "";
		}
		if (sim.equals("46000") || sim.equals("46002") || sim.equals("46007")) {
			return "cm";
		}
		if (sim.equals("46001") || sim.equals("46006")) {
			return "cu";
		}
		if (sim.equals("46003") || sim.equals("46005") || sim.equals("46011")) {
			return "ct";
		}
		return "";
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel, e.g. 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
