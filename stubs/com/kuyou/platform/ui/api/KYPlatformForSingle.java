// Stand-in for Kugou's KYPlatformForSingle sign-in platform: a guest sign-in is kept here and
// entering the game reports it to the listener (event 1 with "extra_user", or event 2 with
// "extra_error_message" when nobody signed in). No server is asked.
package com.kuyou.platform.ui.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.kuyou.platform.core.api.interfaces.DynamicParamsProvider;

public class KYPlatformForSingle {

	public static final int EVENT_ENTER_GAME_SUCCESS = 1;
	public static final int EVENT_ENTER_GAME_FAILED = 2;

	private static OnPlatformEventListener listener;
	private static DynamicParamsProvider paramsProvider;
	private static String user;

	public static void init(Context context, OnPlatformEventListener eventListener,
			DynamicParamsProvider provider) {
		listener = eventListener;
		paramsProvider = provider;
	}

	public static void enterGameByGuest() {
		user = "guest";
	}

	public static void enterGame(Activity activity) {
		if (listener == null) {
			return;
		}
		Bundle data = new Bundle();
		if (user != null) {
			data.putSerializable("extra_user", user);
			listener.onEventOccur(EVENT_ENTER_GAME_SUCCESS, data);
		} else {
			data.putString("extra_error_message", "not signed in");
			listener.onEventOccur(EVENT_ENTER_GAME_FAILED, data);
		}
	}

	public static void sendEnterGameStatics() {
		if (paramsProvider != null) {
			Log.i("KYPlatformForSingle", "enter game " + user + " server "
					+ paramsProvider.getServerId() + " role " + paramsProvider.getRoleName());
		}
	}

	public static void exit(boolean exitApp) {
		user = null;
	}
}
