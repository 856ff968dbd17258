package com.brivotor.lib.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A5Lib's persistent key/value store. init must run before get and put.
 */
public class ConfigStore {

	private static ConfigStore instance = null;
	private SharedPreferences preference = null;

	public static ConfigStore getInstance() {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}

	public void init(Context context) {
		// SharedPreferences adds its own .xml, so the file on disk is a5lib_config.xml.xml.
		preference = context.getSharedPreferences("a5lib_config.xml", Context.MODE_PRIVATE);
	}

	/** The stored value, or null when the key was never put. */
	public String get(String key) {
		return preference.getString(key, null);
	}

	public void put(String key, String value) {
		// commit writes to disk before returning, so a put survives a process exit right
		// afterwards.
		preference.edit().putString(key, value).commit();
	}
}
