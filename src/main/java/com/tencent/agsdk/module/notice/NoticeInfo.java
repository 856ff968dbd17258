/*
 * Holds one notice and fills itself from one JSON item of a notice response. Required keys (id,
 * type, scene, start and end time, and a picture's URL) are read with get and throw JSONException
 * when missing. The rest are read with opt and fall back to empty or zero. Each picture entry is
 * sorted by its screen direction, and any direction that is not landscape fills the portrait
 * fields.
 */
package com.tencent.agsdk.module.notice;

import com.tencent.agsdk.framework.consts.eScreenDir;
import com.tencent.agsdk.framework.request.HttpRequestPara;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条公告; times are unix seconds. The picture of an image notice is kept per screen
 * direction: h for landscape, v for portrait.
 */
public class NoticeInfo {
	public String mNoticeId = "";
	public String mAppId = "";
	public String mOpenId = "";
	public eMSG_NOTICETYPE mNoticeType = eMSG_NOTICETYPE.ALERT;
	public String mNoticeScene = "";
	public long mNoticeStartTime = 0;
	public long mNoticeEndTime = 0;
	public String mNoticeUpdateTime = "";
	public eMSG_CONTENTTYPE mNoticeContentType = eMSG_CONTENTTYPE.TEXT;
	public String mNoticeTitle = "";
	public String mNoticeContent = "";
	public String mNoticeUrl = "";
	public String mNoticeHImgUrl = "";
	public String mNoticeHImgHash = "";
	public String mNoticeVImgUrl = "";
	public String mNoticeVImgHash = "";

	/**
	 * Reads one item of the response list; updateTime is the response's sendTime.
	 */
	public void getBaseInfoFromJson(JSONObject json, String updateTime) throws JSONException {
		mNoticeId = json.getString(HttpRequestPara.NOTICE_ID);
		mAppId = json.optString(HttpRequestPara.APP_ID);
		mOpenId = json.optString(HttpRequestPara.OPEN_ID);
		// An unknown type number becomes ALERT through getEnum.
		mNoticeType = eMSG_NOTICETYPE.getEnum(json.getInt(HttpRequestPara.NOTICE_TYPE));
		mNoticeScene = json.getString(HttpRequestPara.NOTICE_SCENE);
		mNoticeStartTime = json.getLong(HttpRequestPara.START_TIME);
		mNoticeEndTime = json.getLong(HttpRequestPara.END_TIME);
		mNoticeUpdateTime = updateTime;
		// optInt gives 0 when the key is missing, so such a notice becomes TEXT.
		mNoticeContentType = eMSG_CONTENTTYPE.getEnum(json.optInt(HttpRequestPara.NOTICE_CONTENT_TYPE));
		mNoticeTitle = json.optString(HttpRequestPara.NOTICE_TITLE);
		mNoticeContent = json.optString(HttpRequestPara.NOTICE_CONTENT);
		mNoticeUrl = json.optString(HttpRequestPara.NOTICE_URL);

		JSONArray pics = json.optJSONArray(HttpRequestPara.NOTICE_PIC_LIST);
		// A later entry for the same direction overwrites an earlier one.
		for (int i = 0; pics != null && i < pics.length(); i++) {
			JSONObject pic = pics.getJSONObject(i);
			if (eScreenDir.getEnum(pic.optInt(HttpRequestPara.SCREEN_DIR)) == eScreenDir.LANDSCAPE) {
				mNoticeHImgUrl = pic.getString(HttpRequestPara.PIC_URL);
				mNoticeHImgHash = pic.optString(HttpRequestPara.PIC_HASH);
			} else {
				mNoticeVImgUrl = pic.getString(HttpRequestPara.PIC_URL);
				mNoticeVImgHash = pic.optString(HttpRequestPara.PIC_HASH);
			}
		}
	}
}
