/*
 * Writes debug log lines under a fixed tag, checking AppConfig.debugMode at each call, so changing
 * the flag takes effect at once.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.util.Log;

/** 调试模式下输出日志 */
public class Logger2 {
	private final String tag;

	private Logger2(String tag) {
		this.tag = tag;
	}

	/**
	 * Each call returns a new instance.
	 */
	public static Logger2 getLogger(String tag) {
		return new Logger2(tag);
	}

	public void log(String msg) {
		if (AppConfig.debugMode) {
			Log.d(tag, msg);
		}
	}
}
