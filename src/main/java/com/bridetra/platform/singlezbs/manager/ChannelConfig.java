package com.bridetra.platform.singlezbs.manager;

import org.json.JSONObject;

/** 某一金额的计费参数：短信指令(或计费点) 与短信号码 */
public class ChannelConfig {
	private String code;
	private String smsNumber;

	public ChannelConfig(JSONObject jsonObj) {
		code = jsonObj.optString("code");
		smsNumber = jsonObj.optString("number");
	}

	public String getCode() {
		return code;
	}

	public String getSmsNumber() {
		return smsNumber;
	}
}
