/*
 * Sends each request on its own background thread, reads the JSON reply, turns it into a response
 * object chosen by request type, and posts the outcome to the main thread through deliver. The
 * error code given to the callback comes from one of three sources: the server's errorcode, 3000
 * for a socket timeout, or the starting value 1001 when no usable reply was parsed. parse reads
 * the base fields first and stops early on a server error. Otherwise it picks a subclass, sets any
 * fields that must be filled directly, and lets that subclass's parse fill the rest.
 */
package com.bridetra.platform.singlezbs.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.item.CompetitionInfo;
import com.bridetra.platform.singlezbs.item.DKCompetitionAwardItem;
import com.bridetra.platform.singlezbs.item.DKCompetitionItem;
import com.bridetra.platform.singlezbs.item.OrderItem;
import com.bridetra.platform.singlezbs.manager.OrderRecord;
import com.bridetra.platform.singlezbs.net.result.AwardResult;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.CardRechargeResponse;
import com.bridetra.platform.singlezbs.net.result.ChangeUploadResponse;
import com.bridetra.platform.singlezbs.net.result.ChannelAmountResult;
import com.bridetra.platform.singlezbs.net.result.CompetitionResult;
import com.bridetra.platform.singlezbs.net.result.ItemsResult;
import com.bridetra.platform.singlezbs.net.result.MakeOrderResponse;
import com.bridetra.platform.singlezbs.net.result.NameListResult;
import com.bridetra.platform.singlezbs.net.result.NonchessRankListResponse;
import com.bridetra.platform.singlezbs.net.result.NonchessTopRankResponse;
import com.bridetra.platform.singlezbs.net.result.OrderListResult;
import com.bridetra.platform.singlezbs.net.result.RankResponse;
import com.bridetra.platform.singlezbs.net.result.RankResponse2;
import com.bridetra.platform.singlezbs.net.result.SwitchAccountResponse;
import com.bridetra.platform.singlezbs.net.result.TextResult;
import com.bridetra.platform.singlezbs.net.result.TitleMessageResult;
import com.bridetra.platform.singlezbs.net.result.ValueResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 请求体为 JSON，以 HTTP POST 发送；应答为 JSON，按请求标识解析成对应的应答对象，在主线程回调。
 * errorcode 非0、HTTP 状态非200 (1001) 或超时 (3000) 时回调 onPaymentError。
 */
public class DefaultResponseStore implements ResponseStore {
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread called
	 * sendRequest.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void sendRequest(final String url, final int requestType, final String body,
			final NetworkCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// These defaults stand unless replaced. httpStatus stays 0 when no response code
				// was read, and 1001 covers a non-200 status and every exception other than a
				// timeout.
				int httpStatus = 0;
				int errorCode = 1001;
				String msg = "";
				BaseResponse response = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting may take up to 15 s and each read up to 30 s; either limit ends
					// in SocketTimeoutException and code 3000.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					// The body is sent as UTF-8 to match the Content-Type header.
					out.write(body.getBytes("UTF-8"));
					out.close();
					httpStatus = conn.getResponseCode();
					// For any other status the body is not read, so the callback gets errorCode
					// 1001, an empty message and the real status.
					if (httpStatus == 200) {
						JSONObject json = new JSONObject(read(conn.getInputStream()));
						msg = json.optString("errormsg");
						response = parse(requestType, json);
						// Assigned only after parse returns. A JSONException inside parse, such as
						// a missing "items" array, leaves 1001 and passes the exception text as
						// msg.
						errorCode = response.getErrorCode();
					}
					conn.disconnect();
				} catch (SocketTimeoutException e) {
					errorCode = 3000;
					msg = "Time out";
				} catch (Exception e) {
					// String.valueOf turns a null message into the text "null".
					msg = String.valueOf(e.getMessage());
				}
				// Without a callback, the request is still sent and its result is dropped.
				if (callback != null) {
					deliver(callback, requestType, httpStatus, errorCode, msg, response);
				}
			}
		}).start();
	}

	private void deliver(final NetworkCallback callback, final int requestType, final int httpStatus,
			final int errorCode, final String msg, final BaseResponse response) {
		// errorCode 0 goes to onResponse with seq 0; any other code goes to onPaymentError, which
		// never receives the parsed response object.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (errorCode == 0) {
					callback.onResponse(requestType, response, 0);
				} else {
					callback.onPaymentError(requestType, httpStatus, errorCode, msg);
				}
			}
		});
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads 4 KB at a time until read reports the end of the stream, then decodes the
		// collected bytes as UTF-8.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** 按请求标识生成应答对象 */
	static BaseResponse parse(int requestType, JSONObject json) throws JSONException {
		// A plain BaseResponse is parsed first, so a nonzero errorcode returns before any
		// request-specific key, which an error reply may lack, is read.
		BaseResponse response = new BaseResponse();
		response.parse(json);
		if (response.getErrorCode() != 0) {
			return response;
		}
		// Types 4 and 5 share CardRechargeResponse, and 20, 27 and 31 share SwitchAccountResponse;
		// any unlisted type returns the base response as it is.
		switch (requestType) {
		case 1:
			ItemsResult items = new ItemsResult();
			// getJSONArray throws when the key is missing, so a success reply without "items"
			// fails the whole request; the same holds for "orders" and "nicknames" below.
			JSONArray array = json.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				items.addItem(new OrderRecord(array.getJSONObject(i)));
			}
			response = items;
			break;
		case 2:
			response = new ChannelAmountResult();
			break;
		case 3:
			response = new MakeOrderResponse();
			break;
		case 4:
		case 5:
			response = new CardRechargeResponse();
			break;
		case 10:
			CompetitionResult result = new CompetitionResult();
			result.setCompetition(parseCompetition(json.getJSONObject("competition")));
			response = result;
			break;
		case 12:
			response = new RankResponse2();
			break;
		case 13:
			response = new ChangeUploadResponse();
			break;
		case 14:
			response = new NonchessRankListResponse();
			break;
		case 15:
			response = new NonchessTopRankResponse();
			break;
		case 16:
			OrderListResult orders = new OrderListResult();
			ArrayList<OrderItem> orderList = new ArrayList<OrderItem>();
			JSONArray orderArray = json.getJSONArray("orders");
			for (int i = 0; i < orderArray.length(); i++) {
				JSONObject order = orderArray.getJSONObject(i);
				orderList.add(new OrderItem(order.optString("eventid"), order.optString("eventdate"),
						order.optString("name"), order.optInt("rank"), order.optString("score"),
						order.optInt("status")));
			}
			orders.setOrders(orderList);
			response = orders;
			break;
		case 17:
			response = new AwardResult();
			break;
		case 19:
			response = new RankResponse();
			break;
		case 20:
		case 27:
		case 31:
			response = new SwitchAccountResponse();
			break;
		case 22:
			TitleMessageResult code = new TitleMessageResult();
			// The code and phone keys are stored in the title and message fields.
			code.setTitle(json.optString("code"));
			code.setMessage(json.optString("phone"));
			code.setLastAccessTime(json.optString("lastaccesstime"));
			response = code;
			break;
		case 25:
			ValueResult value = new ValueResult();
			value.setValue(json.optString("randomcode"));
			response = value;
			break;
		case 26:
			TextResult text = new TextResult();
			text.setText(json.optString("phone"));
			response = text;
			break;
		case 32:
			NameListResult names = new NameListResult();
			ArrayList<String> list = new ArrayList<String>();
			JSONArray nameArray = json.getJSONArray("nicknames");
			for (int i = 0; i < nameArray.length(); i++) {
				list.add(nameArray.getString(i));
			}
			names.setNames(list);
			response = names;
			break;
		default:
			return response;
		}
		// Runs the subclass's own parse, which also reruns BaseResponse.parse through super, so
		// errorcode and servertime are set on the returned object.
		response.parse(json);
		return response;
	}

	private static CompetitionInfo parseCompetition(JSONObject json) throws JSONException {
		CompetitionInfo info = new CompetitionInfo();
		// "user" and "item" are required and throw when absent, "award" is optional, and the
		// numeric fields default to 0.
		JSONObject user = json.getJSONObject("user");
		info.setBaseInfo(new UserInfo(user.optString("userid"), user.optString("loginname"),
				user.optString("nickname"), user.optString("phone"), user.optString("sessionid"),
				user.optString("token"), user.optInt("accounttype")));
		info.setRank(json.optInt("rank"));
		info.setPoints(json.optInt("points"));
		info.setCoins(json.optInt("coins"));
		info.setBonus(json.optInt("bonus"));
		info.setItem(new DKCompetitionItem(json.getJSONObject("item")));
		if (json.has("award")) {
			info.setAwardItem(new DKCompetitionAwardItem(json.getJSONObject("award")));
		}
		return info;
	}
}
