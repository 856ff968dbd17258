/*
 * Reads string settings from Properties files in the app's assets, agsdkconf.ini by default. It
 * also supplies the key names that callers look up. A missing file, a missing key or an empty
 * value comes back as "", never null. Values whose key name contains "_KEY" are passed through
 * TEACoding decryption when the file's ENCRYPT entry is "1" or absent. getAppName separately
 * returns the launcher label, or "" if the package lookup fails.
 */
package com.tencent.agsdk.framework.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.agsdk.libware.encrypt.TEACoding;
import com.tencent.agsdk.libware.tools.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigManager {
	private static String CONFIG_FILENAME = "agsdkconf.ini";
	public static final String AGSDK_URL = "AGSDK_URL";
	public static final String SECRETKEY = "YOUR_SECRET_KEY_";
	
	public static final String KEY_APPID = "APP_ID";
	public static final String KEY_APPKEY = "APP_KEY";
	
	public static final String KEY_CHANNEL_ID="CHANNEL";
	public static final String NEED_LOCAL_LOG = "localLog";
	public final static String KEY_COSDK_URL = "AGSDK_URL";
	public final static String KEY_ENCRYPT = "ENCRYPT";
	public final static String NEED_PUSH = "PUSH";

	public static String getAppName(Context ctx) {
		String ret = "";
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			ret = pi.applicationInfo.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static String readValueByKey(Context context, String key) {
		return readValueByKey(context, CONFIG_FILENAME, key);
	}

	public static String readValueByKey(Context context, String file, String key) {
		String value = "";
		try {
			InputStream inputStream = context.getResources().getAssets()
					.open(file);
			Properties properties = new Properties();
			properties.load(inputStream);
			// Returns "" when the key is absent from the file.
			value = properties.getProperty(key, "");

			if (value == null || value.length() == 0) {
				Logger.d("no key: " + key);
				value = "";
			} else {
				String bEncrypt = properties.getProperty(KEY_ENCRYPT, "1");

				// ENCRYPT defaults to "1", so decryption is on unless the file sets another value.
				// APP_KEY matches "_KEY" and is decrypted, while APP_ID does not and is only
				// trimmed.
				if (bEncrypt != null && bEncrypt.length() != 0
						&& "1".endsWith(bEncrypt)) {
					if (key.contains("_KEY")) {
						value = TEACoding.decryptValue(SECRETKEY, value.trim());
					}
				}
				value = value.trim();
			}

		} catch (IOException e) {
			e.printStackTrace();
			Logger.w("Please check your COSDKconfig.properties file under /assets/");
			value = "";
		}

		return value;
	}
}
