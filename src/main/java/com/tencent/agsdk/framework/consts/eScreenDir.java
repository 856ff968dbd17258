/*
 * Maps screen orientation to three states using an int code, an ActivityInfo or a Configuration.
 * Anything that is not plainly portrait or landscape becomes SENSOR.
 */
package com.tencent.agsdk.framework.consts;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.tencent.agsdk.libware.tools.Logger;

public enum eScreenDir {
	SENSOR(0),
	PORTRAIT(1),
	LANDSCAPE(2);
	
	int val;
	eScreenDir(int v) {
		val=v;
	}
	public int val() { return val; }
	 
	public static eScreenDir getEnum(int v) {
		switch (v) {
			case 1: return PORTRAIT;
			case 2: return LANDSCAPE;
			
			// Unknown codes are logged and then fall through to case 0. For example, getEnum(5)
			// logs a warning and returns SENSOR.
			default:
				Logger.w("bad screen dir :"+v);
			case 0:
				return SENSOR;
		}
	}
	
	public static eScreenDir getEnum(ActivityInfo info) {
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			return LANDSCAPE;
		else if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			return PORTRAIT;
		else
			return SENSOR;
	}
	
	public static eScreenDir getEnum(Configuration cfg) {
		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
			return LANDSCAPE;
		else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
			return PORTRAIT;
		else
			return SENSOR;
	}
}
