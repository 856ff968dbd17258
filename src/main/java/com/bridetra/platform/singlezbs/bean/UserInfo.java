/*
 * Mutable account record that DataManager rebuilds from its stored JSON and ApiFactory builds from
 * login responses. It implements Serializable, so it can be put into intents and bundles.
 */
package com.bridetra.platform.singlezbs.bean;

import java.io.Serializable;
import java.util.Date;

/** 多酷账号信息 */
public class UserInfo implements Serializable {
	private String userId;
	private String userName;
	private String nickname;
	private String phone;
	private String sessionId;
	private String token;
	private int accountType;
	private String avatarUrl;
	private String gender;
	/**
	 * DataManager uses this as a filter: getUserInfo returns a record only when its stored state
	 * equals the one asked for, and ApiFactory saves logged-in accounts with 2.
	 */
	private int state;
	private Date updateDate;

	/**
	 * Leaves every field null or 0; with state 0, saveUserInfo keeps whatever state is already
	 * stored.
	 */
	public UserInfo() {
	}

	/**
	 * avatarUrl, gender, state and updateDate keep their defaults; state stays 0 until setState is
	 * called.
	 */
	public UserInfo(String userId, String userName, String nickname, String phone, String sessionId, String token,
			int accountType) {
		this.userId = userId;
		this.userName = userName;
		this.nickname = nickname;
		this.phone = phone;
		this.sessionId = sessionId;
		this.token = token;
		this.accountType = accountType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns the same phone field that setPhone and the constructor write; DataManager saves it
	 * under the key phone.
	 */
	public String getBindPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getToken() {
		return token;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getGender() {
		return gender;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
