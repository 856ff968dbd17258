/*
 * A global cache of atlas rectangles keyed by frame filename, filled from a JSON text asset.
 * getFrame reads it back and returns null for any name that was never loaded.
 */
package com.raldador.tar.data;

import android.util.Log;

import app.ui.scroll.GraphicsUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlitDataCache {
	private static HashMap frames = new HashMap();

	public static BlitFrame getFrame(String key) {
		return (BlitFrame) frames.get(key);
	}

	public static void loadFrames(String filename) {
		try {

			String data = GraphicsUtil.readTextAsset(filename);
			JSONObject jobj = new JSONObject(data);
			JSONArray jArray = jobj.getJSONArray("frames");

			// Each entry's "frame" object gives x, y, w and h, and both pivots are set to 0. A
			// repeated filename replaces the earlier frame.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject obj = jArray.getJSONObject(i);
				JSONObject frame = obj.getJSONObject("frame");
				BlitFrame info = new BlitFrame(frame.getInt("x"),
						frame.getInt("y"), frame.getInt("w"), frame.getInt("h"),
						0, 0);
				frames.put(obj.getString("filename"), info);
			}

		} catch (JSONException e) {
			// Frames parsed before a malformed entry stay in the cache.
			Log.e("BlitDataCache", "json配置信息解析错误");
		}
	}
}
