/*
 * Builds every request body as a JSON string. build adds the shared fields from
 * DKSingleSDKSettings, the device's ANDROID_ID and the package name, then adds the caller's key
 * and value pairs in order. Each public method only chooses keys and values, so a new request
 * needs just one more wrapper around build. Strings stay JSON strings and int arguments become
 * JSON numbers: pagesize 20 goes out as 20, while the count "20" in buildTopRankParams goes out as
 * "20".
 */
package com.bridetra.platform.singlezbs.request;

import android.content.Context;
import android.provider.Settings;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.manager.UserInfoBean;
import com.bridetra.platform.singlezbs.setting.DKSingleSDKSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 生成请求体：JSON 对象，含公共参数 (appid, appkey, channel, operator, ua, udid, package) 与各请求的参数
 */
public class RequestBuilder {
	private static RequestBuilder instance;

	private RequestBuilder() {
	}

	/**
	 * Creates one shared instance on first use; synchronized so that two threads cannot each
	 * create one.
	 */
	public static synchronized RequestBuilder getInstance() {
		if (instance == null) {
			instance = new RequestBuilder();
		}
		return instance;
	}

	/** 公共参数加上 key, value 成对给出的参数 */
	private String build(Object... keyValues) {
		// Needs DKPlatform to hold an application context already.
		Context context = DKPlatform.getInstance().getApplicationContext();
		JSONObject json = new JSONObject();
		try {
			// putOpt skips null values, so an unset setting or a null argument leaves its key out
			// instead of sending null.
			json.putOpt("appid", DKSingleSDKSettings.SDK_APPID);
			json.putOpt("appkey", DKSingleSDKSettings.SDK_APPKEY);
			json.putOpt("channel", DKSingleSDKSettings.SDK_CHANNELID);
			json.putOpt("operator", DKSingleSDKSettings.PHONE_MNC);
			json.putOpt("ua", DKSingleSDKSettings.PHONE_UA);
			json.putOpt("udid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			json.put("package", context.getPackageName());
			// Pairs are read as a key at an even index and its value at the next. An odd count
			// throws ArrayIndexOutOfBoundsException, which the catch below does not handle, and a
			// non-String key throws ClassCastException. A key equal to a shared one replaces that
			// field.
			for (int i = 0; i < keyValues.length; i += 2) {
				json.putOpt((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			// A JSONException stops adding fields, and the JSON built so far is still returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	public String buildParams() {
		// With no pairs the body holds only the shared fields; buildNonConsumerRequest and
		// buildPayChannelRequest produce the same body.
		return build();
	}

	public String buildInitRequest(String userId, String sessionId) {
		return build("userid", userId, "sessionid", sessionId);
	}

	public String buildInitNoCompeteRequest(String userId, String sessionId) {
		// Same body as buildInitRequest.
		return build("userid", userId, "sessionid", sessionId);
	}

	public String buildNicknameRequest(ArrayList<String> userIds) {
		// The ids go as one JSON array under "userids".
		return build("userids", new JSONArray(userIds));
	}

	public String buildNonConsumerRequest() {
		return build();
	}

	public String buildPayChannelRequest() {
		return build();
	}

	/** 在线时长记录：loginName 为日期，avatarUrl 为时长(毫秒)，token 为运营商 */
	public String buildGameTimesRequest(ArrayList<UserInfoBean> records) {
		JSONArray array = new JSONArray();
		// Each record becomes one object in the "records" array; put with a null value leaves that
		// key out of the record.
		for (UserInfoBean record : records) {
			JSONObject json = new JSONObject();
			try {
				json.put("date", record.getLoginName());
				json.put("duration", record.getAvatarUrl());
				json.put("version", record.getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(json);
		}
		return build("records", array);
	}

	public String buildMakeOrderRequest(String channel, String orderId, String price, String itemId, String prefix,
			String desc) {
		return build("paychannel", channel, "orderid", orderId, "price", price, "itemid", itemId, "prefix", prefix,
				"desc", desc);
	}

	public String buildMakeOrderRequest(String channel, String orderId, String merId, String price, String itemId,
			String prefix, String desc) {
		// Differs from the other overload only by the added "merid".
		return build("paychannel", channel, "orderid", orderId, "merid", merId, "price", price, "itemid", itemId,
				"prefix", prefix, "desc", desc);
	}

	public String buildQueryRequest(String orderId) {
		// E.g. orderId "abc" gives the shared fields plus "orderid":"abc".
		return build("orderid", orderId);
	}

	public String buildAckAwardParams(String userId, String token, int awardId, String phone) {
		return build("userid", userId, "token", token, "awardid", awardId, "mobile", phone);
	}

	public String buildChangeNicknameParams(String userId, String token, String nickname) {
		return build("userid", userId, "token", token, "nickname", nickname);
	}

	public String buildTopRankParams(String competitionId, String count) {
		return build("competitionid", competitionId, "count", count);
	}

	public String buildRankListParams(String userId, String sessionId, String competitionId) {
		return build("userid", userId, "sessionid", sessionId, "competitionid", competitionId);
	}

	public String buildAttendsParams(String userId, String sessionId, String competitionId) {
		// Sends the same keys as buildRankListParams.
		return build("userid", userId, "sessionid", sessionId, "competitionid", competitionId);
	}

	public String buildQueryAwardParams(String userId, String sessionId, String competitionId, String eventDate,
			String stageId) {
		// stageId is sent under the "eventid" key.
		return build("userid", userId, "sessionid", sessionId, "competitionid", competitionId, "eventdate", eventDate,
				"eventid", stageId);
	}

	public String buildRankParams(String competitionId, String eventId, String partinName, int pageSize) {
		// partinName is sent under "name", and pageSize as a number.
		return build("competitionid", competitionId, "eventid", eventId, "name", partinName, "pagesize", pageSize);
	}

	/** 充值卡支付：cardType 与 carrierType 为 1 移动、2 联通、3 电信 */
	public String buildCardRechargeRequest(String orderId, int cardType, int payType, int amount, String cardNo,
			String cardPwd, int carrierType, String itemName) {
		// amount, cardtype, paytype and carrier go as JSON numbers, while the card number and
		// password go as string fields.
		return build("orderid", orderId, "cardtype", cardType, "paytype", payType, "amount", amount, "cardno", cardNo,
				"cardpwd", cardPwd, "carrier", carrierType, "itemname", itemName);
	}

	public String buildLoginParams(String userName, String password) {
		return build("loginname", userName, "password", password);
	}

	public String buildModifyPasswordParams(String userId, String sessionId, String oldPassword, String newPassword) {
		return build("userid", userId, "sessionid", sessionId, "oldpassword", oldPassword, "newpassword", newPassword);
	}

	public String buildVerifyCodeParams(String phone, String sessionId, int kind) {
		return build("phone", phone, "sessionid", sessionId, "kind", kind);
	}

	public String buildCheckVerifyCodeParams(String code, String lastAccessTime, String sessionId) {
		return build("code", code, "lastaccesstime", lastAccessTime, "sessionid", sessionId);
	}

	public String buildBindPhoneParams(String phone, String code, String lastAccessTime, String sessionId) {
		return build("phone", phone, "code", code, "lastaccesstime", lastAccessTime, "sessionid", sessionId);
	}

	public String buildSessionParams(String sessionId) {
		return build("sessionid", sessionId);
	}

	public String buildCheckSmsCodeParams(String sessionId, String randomCode) {
		return build("sessionid", sessionId, "randomcode", randomCode);
	}

	public String buildSubmitScoreRequest(String userId, String sessionId, String nickname, String competitionId,
			String competitionEventId, int score, String competitionEventDate, String extra) {
		// score is sent as a number, and competitionEventId under "eventid".
		return build("userid", userId, "sessionid", sessionId, "nickname", nickname, "competitionid", competitionId,
				"eventid", competitionEventId, "score", score, "eventdate", competitionEventDate, "extra", extra);
	}
}
