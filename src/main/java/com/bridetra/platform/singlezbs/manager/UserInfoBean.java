/*
 * Serializable holder for an account's id, login name, avatar URL, session id and token.
 * OrderDao.getUnuploadedOnlineRecords returns lists of these, which OnlineTimeManager passes to
 * buildGameTimesRequest. The accessors do no checking.
 */
package com.bridetra.platform.singlezbs.manager;

import java.io.Serializable;

public class UserInfoBean implements Serializable{

	private String accountId;
	private String loginName;
	private String avatarUrl;

	private String sessionId;
	private String token;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
