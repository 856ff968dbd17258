/*
 * Reads the fields for one price from JSON at construction, mapping "number" to smsNumber and
 * "carriers" to carrierIds; missing keys give "".
 */
package com.bridetra.platform.singlezbs.manager;

import org.json.JSONObject;

/** 某一金额的计费参数：短信指令(或计费点) 与短信号码 */
public class ChannelConfig {
	private String code;
	private String smsNumber;
	/** 充值卡支付支持的运营商，如 "cm,cu,ct" */
	private String carrierIds;

	public ChannelConfig(JSONObject jsonObj) {
		code = jsonObj.optString("code");
		smsNumber = jsonObj.optString("number");
		carrierIds = jsonObj.optString("carriers");
	}

	public String getCode() {
		return code;
	}

	public String getCarrierIds() {
		return carrierIds;
	}

	public String getSmsNumber() {
		return smsNumber;
	}
}
