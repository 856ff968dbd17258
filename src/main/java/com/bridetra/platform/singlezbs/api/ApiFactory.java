package com.bridetra.platform.singlezbs.api;

import android.content.Context;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.request.RequestCallback;

/** 账号与竞赛服务 */
public class ApiFactory {
	private static ApiFactory service;

	private ApiFactory() {
	}

	public static synchronized ApiFactory getService() {
		if (service == null) {
			service = new ApiFactory();
		}
		return service;
	}

	/** 当前登录的账号，没有时为 null */
	public UserInfo getCurrentUser() {
		return DataManager.getInstance().getUserInfo(2);
	}

	/** 上传成绩 (tag 12)，应答为 RankResponse2 */
	public void submitScore(String userId, String sessionId, String competitionId, String competitionEventId,
			int score, String nickname, String competitionEventDate, String extra, RequestCallback callback) {
		String data = RequestBuilder.getInstance().buildSubmitScoreRequest(userId, sessionId, nickname,
				competitionId, competitionEventId, score, competitionEventDate, extra);
		send("/standalone/submitScore", 12, data, callback);
	}

	/** 设置昵称并上传成绩 (tag 13)，应答为 ChangeUploadResponse */
	public void uploadNickname(String userId, String token, String nickname, String competitionId,
			String competitionEventId, int score, String unused, String competitionEventDate, String extra,
			RequestCallback callback) {
		String data = RequestBuilder.getInstance().buildSubmitScoreRequest(userId, token, nickname,
				competitionId, competitionEventId, score, competitionEventDate, extra);
		send("/standalone/uploadNickname", 13, data, callback);
	}

	private void send(String path, int requestType, String data, final RequestCallback callback) {
		Context context = DKPlatform.getInstance().getApplicationContext();
		RequestManager.getStore().sendRequest(ResourceUtil.getString(context, "dk_host_api") + path, requestType,
				data, new NetworkCallback() {
					@Override
					public void onAsyncResult(CallbackResult result, int requestType) {
					}

					@Override
					public void onProgress(long done, long total, int requestType) {
					}

					@Override
					public void onPaymentError(int requestType, int httpStatus, int errorCode, String msg) {
						callback.onFailure(requestType, errorCode, msg);
					}

					@Override
					public void onResponse(int requestType, BaseResponse response, int seq) {
						callback.onSuccess(requestType, response);
					}
				});
	}
}
