/*
 * Keeps the current account as one JSON string in the preference store and reads or writes it
 * whole on every call. getUserInfo rebuilds a UserInfo and returns it only when its stored state
 * matches the caller's. saveUserInfo merges into the stored entry when the user id matches and
 * starts a new one otherwise.
 */
package com.bridetra.platform.singlezbs.dao;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/** 保存当前多酷账号 (偏好存储中的 JSON) */
public class DataManager {
	private static final String KEY_USER = "dk_current_user";
	private static DataManager instance;

	private DataManager() {
	}

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	private PreferenceStore store() {
		return PreferenceStore.getInstance(DKPlatform.getInstance().getApplicationContext());
	}

	/** 取状态为 state 的当前账号，没有时返回 null */
	public UserInfo getUserInfo(int state) {
		try {
			// If the stored text does not parse as JSON, the catch below returns null.
			JSONObject json = new JSONObject(store().getString(KEY_USER));
			UserInfo user = new UserInfo(json.optString("userid"), json.optString("loginname"),
					json.optString("nickname"), json.optString("phone"), json.optString("sessionid"),
					json.optString("token"), json.optInt("accounttype"));
			user.setState(json.optInt("state"));
			// With a stored state of 2, getUserInfo(2) returns the user while getUserInfo(1)
			// returns null for the same data.
			return user.getState() == state ? user : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 保存账号；与已存账号相同时只更新给出的字段 */
	public void saveUserInfo(UserInfo user) {
		JSONObject json;
		try {
			json = new JSONObject(store().getString(KEY_USER));
		} catch (JSONException e) {
			json = new JSONObject();
		}
		// A different user id starts from an empty object, so none of the previous account's
		// fields carry over.
		if (!json.optString("userid").equals(user.getUserId())) {
			json = new JSONObject();
		}
		try {
			json.put("userid", user.getUserId());
			// putOpt skips null values, so a null field keeps the value stored earlier for the
			// same user.
			json.putOpt("loginname", user.getUserName());
			json.putOpt("nickname", user.getNickname());
			json.putOpt("phone", user.getBindPhone());
			json.putOpt("sessionid", user.getSessionId());
			json.putOpt("token", user.getToken());
			// Zero counts as not given for account type and state, so the number already stored is
			// kept.
			if (user.getAccountType() != 0) {
				json.put("accounttype", user.getAccountType());
			}
			if (user.getState() != 0) {
				json.put("state", user.getState());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole object is written back as one string, replacing the previous entry.
		store().putString(KEY_USER, json.toString());
	}
}
