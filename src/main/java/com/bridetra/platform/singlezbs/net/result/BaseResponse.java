/*
 * Holds the fields every reply shares. A missing errorcode reads as 0, which DefaultResponseStore
 * treats as success, and a missing servertime reads as "".
 */
package com.bridetra.platform.singlezbs.net.result;

import org.json.JSONObject;

/** 服务器应答：{"errorcode":0,"errormsg":"","servertime":"毫秒数", ...} */
public class BaseResponse {
	private int errorCode;
	private String serverTime;

	public void parse(JSONObject json) {
		errorCode = json.optInt("errorcode");
		serverTime = json.optString("servertime");
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getServerTime() {
		return serverTime;
	}
}
