// Stand-in for Tencent feedback's CrashReport crash reporter: it takes its settings and catches
// and uploads nothing.
package com.tencent.feedback.eup;

import android.content.Context;

public class CrashReport {

	public static void setLogAble(boolean enable, boolean detail) {
	}

	public static void setDengta_AppKey(Context context, String key) {
	}

	/** uploadListener: the caller passes null. */
	public static void initCrashReport(Context context, CrashHandleListener listener,
			Object uploadListener, boolean enable, CrashStrategyBean strategy) {
	}

	public static void initNativeCrashReport(Context context, String tombDir, boolean debug) {
	}
}
