package com.brivotor.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Helpers shared by A5Lib. Resource ids are looked up by name in the host app's generated R
 * class, so the library needs no Context for them.
 */
public class CommUtils {

	/** The SIM's phone number, or null when it can't be read. */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Often null or empty because many SIMs do not store their number. Without phone-state
			// permission this throws and null is returned.
			return tm.getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	/** Id of the string resource name in package packageName, or 0 when there is none. */
	public static int getResString(String packageName, String name) {
		return getResId(packageName, "string", name);
	}

	/** Id of the array resource name in package packageName, or 0 when there is none. */
	public static int getResArray(String packageName, String name) {
		return getResId(packageName, "array", name);
	}

	private static int getResId(String packageName, String type, String name) {
		try {
			// Needs the host's R class under packageName. If the application id differs from the R
			// package, every id is 0.
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			// 0 is never a valid resource id, so a caller gets a not-found exception when it uses
			// the id.
			return 0;
		}
	}
}
