/*
 * Builds one pay-channel row either from a server JSON object or from a database cursor. In both
 * cases parseAmount expands the amount text into amountMap, keyed by price; bind helps write
 * values back into a prepared statement.
 */
package com.bridetra.platform.singlezbs.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * channel_amount 表的一行：运营商的支付渠道及其金额表。amount 为 JSON 文本，
 * 如 {"2":{"code":"...","number":"..."}}，键为金额(元)。
 */
public class CarrierConfig {
	public String operator;
	public String channel;
	public String amount;
	public String isValid;
	public String validStart;
	public String validEnd;
	/**
	 * Filled only by parseAmount during construction; it stays empty when amount cannot be parsed.
	 */
	public Map<String, ChannelConfig> amountMap = new HashMap<String, ChannelConfig>();

	public CarrierConfig(JSONObject jsonObj) {
		operator = jsonObj.optString("operator");
		channel = jsonObj.optString("channel");
		amount = jsonObj.optString("amount");
		isValid = jsonObj.optString("isvalid");
		validStart = jsonObj.optString("valid_start");
		validEnd = jsonObj.optString("valid_end");
		parseAmount();
	}

	/** 各查询的列不同，按列名读取 */
	public CarrierConfig(Cursor cursor) {
		operator = getString(cursor, "operator");
		channel = getString(cursor, "channel");
		amount = getString(cursor, "amount");
		isValid = getString(cursor, "isvalid");
		validStart = getString(cursor, "valid_start");
		validEnd = getString(cursor, "valid_end");
		parseAmount();
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		// A column missing from the query gives null instead of an exception.
		return index < 0 ? null : cursor.getString(index);
	}

	private void parseAmount() {
		try {
			// A null or malformed amount throws here and is caught, leaving the map empty; a
			// failure at a later key keeps the entries already added. E.g. {"2":{...},"5":{...}}
			// gives keys "2" and "5".
			JSONObject json = new JSONObject(amount);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String price = keys.next();
				amountMap.put(price, new ChannelConfig(json.getJSONObject(price)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void bind(SQLiteStatement statement, int index, String value) {
		// bindString does not accept null, so null values are bound as SQL NULL.
		if (value == null) {
			statement.bindNull(index);
		} else {
			statement.bindString(index, value);
		}
	}
}
