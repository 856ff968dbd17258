/*
 * Reads the current account's fields on top of the base fields. The server's "userid" key goes
 * into accountId, strings default to "" and accountType defaults to 0. DefaultResponseStore
 * returns this type for request types 20, 27 and 31.
 */
package com.bridetra.platform.singlezbs.net.result;

import org.json.JSONObject;

/** 无竞赛的初始化应答：当前账号 */
public class SwitchAccountResponse extends BaseResponse {
	private String accountId;
	private String loginName;
	private String nickname;
	private String phone;
	private String sessionId;
	private String token;
	private int accountType;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		accountId = json.optString("userid");
		loginName = json.optString("loginname");
		nickname = json.optString("nickname");
		phone = json.optString("phone");
		sessionId = json.optString("sessionid");
		token = json.optString("token");
		accountType = json.optInt("accounttype");
	}

	public String getAccountId() {
		return accountId;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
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
}
