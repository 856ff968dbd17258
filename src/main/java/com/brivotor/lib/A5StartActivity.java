package com.brivotor.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivotor.lib.config.SdkConfig;
import com.brivotor.lib.util.CommUtils;

/**
 * The launcher of an A5Lib game: it counts the start, loads the channel settings and opens the
 * game's first activity, named by the string a5_game_info_main_activity. A5Lib.onCreate relaunches
 * the app when no start has passed through here.
 */
public class A5StartActivity extends Activity {

	public static int startCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Counted before anything else, so A5Lib.onCreate can tell this start passed through here.
		startCount++;
		// Settings load before the game activity starts, so the game can read SdkConfig from its
		// onCreate.
		SdkConfig.getInstance().init(this);
		Intent intent = new Intent();
		// A missing string gives id 0, and getString then throws Resources.NotFoundException.
		intent.setClassName(this, getString(CommUtils.getResString(getPackageName(),
				"a5_game_info_main_activity")));
		startActivity(intent);
		// Finishing keeps this launcher out of the back stack.
		finish();
	}
}
