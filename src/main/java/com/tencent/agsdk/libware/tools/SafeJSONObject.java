/*
 * A JSONObject built directly from JSON text; malformed text throws JSONException.
 */
package com.tencent.agsdk.libware.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject parsed from response text.
 */
public class SafeJSONObject extends JSONObject {
	public SafeJSONObject(String json) throws JSONException {
		super(json);
	}
}
