/*
 * Turns each element of the paychannels array into a CarrierConfig and appends it to a list
 * created with the object. A missing array leaves the list empty, and each parse call adds to what
 * is already there.
 */
package com.bridetra.platform.singlezbs.net.result;

import com.bridetra.platform.singlezbs.manager.CarrierConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** 支付渠道金额表应答: paychannels */
public class ChannelAmountResult extends BaseResponse {
	private ArrayList<CarrierConfig> channelAmounts = new ArrayList<CarrierConfig>();

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		JSONArray array = json.optJSONArray("paychannels");
		for (int i = 0; array != null && i < array.length(); i++) {
			channelAmounts.add(new CarrierConfig(array.optJSONObject(i)));
		}
	}

	public ArrayList<CarrierConfig> getChannelAmounts() {
		return channelAmounts;
	}
}
