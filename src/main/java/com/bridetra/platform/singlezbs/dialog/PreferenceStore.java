/*
 * Wraps one private SharedPreferences file behind a single process-wide instance and offers typed
 * get, put, clear and remove helpers over it. The first getInstance call opens the file with the
 * Context it receives, and later calls return that same object. Every write opens its own Editor
 * and commits synchronously, returning commit's success flag, so each call is a separate disk
 * write. Secure keys and values route strings through DateUtil's decrypt and encrypt. The key
 * constants name the verify-code, phone number and access-time entries that the phone binding and
 * phone change flows read and clear.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.bridetra.platform.singlezbs.e.PreferenceKey;
import com.bridetra.platform.singlezbs.e.PreferenceValue;

/**
 * @FileName PreferenceStore.java
 * @Description 偏好存储
 * 
 */
public class PreferenceStore {
	/**
	 * Lazily created, and stays null until the first getInstance call.
	 */
	private static PreferenceStore instance;
	private final SharedPreferences preferences;
	/**
	 * MODE_PRIVATE keeps the file readable only by this app's own uid.
	 */
	private final int mode = Context.MODE_PRIVATE;
	private static final String PREFS_FILE_NAME = "com_dk_shared_preferences";
	// 是否记住登录状态
	public static final String REMEMBER_LOGIN_STATE = "dk_remember_login_state";
	
	//Bind phone
	public static final String BIND_PHONE_VERIFYCODE = "dk_bind_phone_verifycode";
	public static final String BIND_PHONE_VERIFYCODE_LAST_ACCESSTIME = "dk_bind_phone_verifycode_last_accesstime";
	public static final String BIND_PHONE_VERIFYCODE_PHONE_NUMBER = "dk_bind_phone_verifycode_phone_number";
	
	//Modify phone check pre-phone
	public static final String MODIFY_PHONE_VERIFYCODE_FOR_PRE_PHONE = "dk_modify_phone_verifycode_for_pre_phone";
	public static final String MODIFY_PHONE_VERIFYCODE_FOR_PRE_PHONE_PHONE_NUMBER = "dk_modify_phone_verifycode_for_pre_phone_phone_number";
	public static final String MODIFY_PHONE_VERIFYCODE_FOR_PRE_PHONE_LAST_ACCESSTIME = "dk_modify_phone_verifycode_for_pre_phone_last_accesstime";
	
	//Modify phone check new-phone
	public static final String MODIFY_PHONE_VERIFYCODE_FOR_NEW_PHONE = "dk_modify_phone_verifycode_for_new_phone";
	public static final String MODIFY_PHONE_VERIFYCODE_FOR_NEW_PHONE_LAST_ACCESSTIME = "dk_modify_phone_verifycode_for_new_phone_last_accesstime";
	public static final String MODIFY_PHONE_VERIFYCODE_FOR_NEW_PHONE_PHONE_NUMBER = "dk_modify_phone_verifycode_for_new_phone_phone_number";
	
	

	/**
	 * Private, so callers must go through getInstance.
	 */
	private PreferenceStore(Context context, String name) {
		preferences = context.getSharedPreferences(name, mode);
	}

	/**
	 * The ctx argument only matters on the first call; after that it is ignored and the existing
	 * instance is returned.
	 */
	static public PreferenceStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new PreferenceStore(ctx, PREFS_FILE_NAME);
		}
		return instance;
	}

	/**
	 * 
	 * <pre>
	 * 获取安全保存的数据，需要时先解密
	 * 如果，该数据不存在，返回""
	 * </pre>
	 */
	public String getSecureString(PreferenceKey key) {
		// An absent entry reads as "" before any decryption is applied.
		String rtns = preferences.getString(key.getKey(), "");
		if (key.isSecure()) {
			rtns = DateUtil.decrypt(rtns);
		}
		return rtns;
	}

	
	/**
	 * Plain read with no decryption, returning "" when the key is absent, so callers can call
	 * equals on the result without a null check.
	 */
	public String getString(String SPKey){
		return  preferences.getString(SPKey, "");
	}
	

	/**
	 * <pre>
	 * 删除所有
	 * </pre>
	 * 
	 */
	public boolean clear() {
		// Wipes every entry in this file, not only the keys declared in this class.
		Editor editor = preferences.edit();
		editor.clear();
		return editor.commit();
	}

	/**
	 * 
	 * <pre>
	 * 存储数据
	 * value 标记为安全数据时，先加密再保存
	 * </pre>
	 */
	public boolean putSecureValue(PreferenceKey key, PreferenceValue value) {
		Editor editor = preferences.edit();
		String src = value.getValue();
		String rtns;
		// The secure flag is taken from the value here, while getSecureString checks the key's
		// flag, so both flags must agree for a string to round-trip.
		if (value.isSecure()) {
			rtns = DateUtil.encrypt(src);
		} else {
			rtns = src;
		}
		editor.putString(key.getKey(), rtns);
		// commit writes synchronously and returns false if the write failed.
		return editor.commit();
	}

	public boolean putInt(String SPKey, int data) {
		Editor editor = preferences.edit();
		editor.putInt(SPKey, data);
		return editor.commit();
	}

	/**
	 * data is unboxed to a primitive long for putLong, so it must be non-null.
	 */
	public boolean putLong(String SPKey, Long data) {
		Editor editor = preferences.edit();
		editor.putLong(SPKey, data);
		return editor.commit();
	}

	public boolean putString(String SPKey, String data) {
		Editor editor = preferences.edit();
		editor.putString(SPKey, data);
		return editor.commit();
	}

	public boolean putBoolean(String SPKey, boolean data) {
		Editor editor = preferences.edit();
		editor.putBoolean(SPKey, data);
		return editor.commit();
	}

	public int getInt(String SPKey, int defaultVale) {
		return preferences.getInt(SPKey, defaultVale);
	}

	public Long getLong(String SPKey) {
		// An absent key reads as 0, returned boxed as a Long.
		return preferences.getLong(SPKey, 0l);
	}

	/**
	 * An absent key reads as false.
	 */
	public boolean getBoolean(String SPKey) {
		return preferences.getBoolean(SPKey, false);
	}

	public boolean remove(String SPKey) {
		Editor editor = preferences.edit();
		editor.remove(SPKey);
		return editor.commit();
	}

	/**
	 * Stores "" rather than removing the key, so getString returns the same "" either way, but
	 * SharedPreferences.contains still reports the key as present.
	 */
	public boolean clearString(String SPKey) {
		Editor editor = preferences.edit();
		editor.putString(SPKey, "");
		return editor.commit();
	}
	
	/**
	 * Like clearString, this writes false instead of removing the entry.
	 */
	public boolean clearBoolean(String SPKey) {
        Editor editor = preferences.edit();
        editor.putBoolean(SPKey, false);
        return editor.commit();
    }
	

}
