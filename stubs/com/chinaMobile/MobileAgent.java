// Stand-in for China Mobile's MobileAgent statistics: session start and end are taken, nothing
// is sent.
package com.chinaMobile;

import android.content.Context;

public class MobileAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
