/*
 * Gathers device and app facts as strings, each read fresh on every call from the held activity,
 * the Android build constants, system services and the package manager. Nothing is cached. getMid
 * returns the same value as getQImei, and getApn turns APNUtil's network code into decimal text.
 */
package com.tencent.agsdk.framework.stat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.agsdk.libware.tools.APNUtil;

/**
 * Device and app facts sent with each statistics event.
 */
public class DeviceInfo {
	/**
	 * This activity is the Context for every system query here, so a held DeviceInfo keeps it
	 * referenced.
	 */
	private Activity mActivity;

	public DeviceInfo(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The device id the SDK reports as QIMEI and mid: the Android id.
	 */
	public String getQImei() {
		return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getMid() {
		return getQImei();
	}

	public String getOs() {
		return "android";
	}

	public String getAPPVersion() {
		PackageInfo pi = getPackageInfo();
		// A failed package lookup gives "" rather than null.
		return pi == null ? "" : pi.versionName;
	}

	public String getVersionCode() {
		PackageInfo pi = getPackageInfo();
		// Concatenating with "" turns the int version code into decimal text, so 12 becomes "12".
		return pi == null ? "" : "" + pi.versionCode;
	}

	public String getBrand() {
		return Build.BRAND;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * "" where the system withholds the IMEI from apps.
	 */
	public String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) mActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the phone-state permission and throws SecurityException without
			// it. Any other exception still propagates.
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 内部存储总字节数 */
	public String getROMInfo() {
		return "" + Environment.getDataDirectory().getTotalSpace();
	}

	/** 内存总字节数 */
	public String getRAMInfo() {
		ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return "" + info.totalMem;
	}

	public String getCpuInfo() {
		// Joins the hardware name and the core count with an asterisk, so a board named X with 8
		// cores gives "X*8".
		return Build.HARDWARE + "*" + Runtime.getRuntime().availableProcessors();
	}

	public String getApn() {
		// The byte 0, 1 or 2 becomes its decimal text, so wifi is reported as "2".
		return "" + APNUtil.getApnType(mActivity);
	}

	private PackageInfo getPackageInfo() {
		try {
			// Flags 0 asks for the basic package fields only.
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
