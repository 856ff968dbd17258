/*
 * Singleton client for account and competition calls. Each public method builds a request body
 * with RequestBuilder and hands it to send, which posts it to the API host plus a fixed path and
 * maps the network results onto a RequestCallback. The integer request type goes out with each
 * request and comes back in every callback, so one callback can tell the calls apart. login and
 * refreshUserInfo go through SaveUserCallback, which stores the returned account in DataManager
 * with state 2, the state that getCurrentUser looks for.
 */
package com.bridetra.platform.singlezbs.api;

import android.content.Context;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.SwitchAccountResponse;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.request.RequestCallback;

/** 账号与竞赛服务 */
public class ApiFactory {
	/**
	 * Created lazily by getService and then shared by all callers.
	 */
	private static ApiFactory service;

	private ApiFactory() {
	}

	/**
	 * Synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized ApiFactory getService() {
		if (service == null) {
			service = new ApiFactory();
		}
		return service;
	}

	/** 当前登录的账号，没有时为 null */
	public UserInfo getCurrentUser() {
		// Only an account stored with state 2 counts as the current one; any other stored state
		// gives null.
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
		// Builds the same kind of body as submitScore, with the token in the place where
		// submitScore puts the session id.
		String data = RequestBuilder.getInstance().buildSubmitScoreRequest(userId, token, nickname,
				competitionId, competitionEventId, score, competitionEventDate, extra);
		send("/standalone/uploadNickname", 13, data, callback);
	}

	/** 登录 (tag 20)：成功后保存为当前账号 */
	public void login(String userName, String password, final RequestCallback callback) {
		// The caller's callback is wrapped, so the account is saved before the caller hears of
		// success.
		send("/standalone/login", 20, RequestBuilder.getInstance().buildLoginParams(userName, password),
				new SaveUserCallback(callback));
	}

	/** 修改密码 (tag 21)，旧密码错误为 1003 */
	public void modifyPassword(String userId, String sessionId, String oldPassword, String newPassword,
			RequestCallback callback) {
		send("/standalone/modifyPassword", 21, RequestBuilder.getInstance().buildModifyPasswordParams(userId,
				sessionId, oldPassword, newPassword), callback);
	}

	/** 取验证码 (tag 22)：kind 1 当前绑定的手机，2 新手机；应答 TitleMessageResult (验证码, 手机号, 时间) */
	public void requestVerifyCode(String phone, String sessionId, int kind, RequestCallback callback) {
		send("/standalone/requestVerifyCode", 22, RequestBuilder.getInstance().buildVerifyCodeParams(phone,
				sessionId, kind), callback);
	}

	/** 校验验证码 (tag 23)，过期为 1008 */
	public void checkVerifyCode(String code, String lastAccessTime, String sessionId, RequestCallback callback) {
		send("/standalone/checkVerifyCode", 23, RequestBuilder.getInstance().buildCheckVerifyCodeParams(code,
				lastAccessTime, sessionId), callback);
	}

	/** 绑定手机 (tag 24)，手机已绑定为 1012 */
	public void bindPhone(String phone, String code, String lastAccessTime, String sessionId,
			RequestCallback callback) {
		send("/standalone/bindPhone", 24, RequestBuilder.getInstance().buildBindPhoneParams(phone, code,
				lastAccessTime, sessionId), callback);
	}

	/** 申请设置密码 (tag 25)：应答 ValueResult 为短信中的随机码 */
	public void requestPasswordSetup(String sessionId, RequestCallback callback) {
		send("/standalone/requestPasswordSetup", 25, RequestBuilder.getInstance().buildSessionParams(sessionId),
				callback);
	}

	/** 查询设置密码的短信 (tag 26)：应答 TextResult 为发短信的手机号 */
	public void checkSmsCode(String sessionId, String randomCode, RequestCallback callback) {
		send("/standalone/checkSmsCode", 26, RequestBuilder.getInstance().buildCheckSmsCodeParams(sessionId,
				randomCode), callback);
	}

	/** 重新取当前账号 (tag 27) 并保存 */
	public void refreshUserInfo() {
		// With no current account nothing is sent and no callback fires.
		UserInfo user = getCurrentUser();
		if (user != null) {
			send("/standalone/refreshUserInfo", 27, RequestBuilder.getInstance().buildSessionParams(user
					.getSessionId()), new SaveUserCallback(null));
		}
	}

	/** 应答中的账号保存为当前账号，再交给 callback */
	private static class SaveUserCallback implements RequestCallback {
		private final RequestCallback callback;

		SaveUserCallback(RequestCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onStart(int requestType) {
		}

		@Override
		public void onFailure(int requestType, int errorCode, String msg) {
			// The wrapped callback may be null, as refreshUserInfo passes; failures then go
			// unreported.
			if (callback != null) {
				callback.onFailure(requestType, errorCode, msg);
			}
		}

		@Override
		public void onSuccess(int requestType, Object result) {
			// The cast assumes every call routed here returns a SwitchAccountResponse; any other
			// response type throws ClassCastException.
			SwitchAccountResponse response = (SwitchAccountResponse) result;
			UserInfo user = new UserInfo(response.getAccountId(), response.getLoginName(), response.getNickname(),
					response.getPhone(), response.getSessionId(), response.getToken(), response.getAccountType());
			// State 2 is what getCurrentUser asks for, so without it the saved account would not
			// be found as the current user.
			user.setState(2);
			// Saving happens before the caller's onSuccess, so the caller already sees the new
			// account through getCurrentUser.
			DataManager.getInstance().saveUserInfo(user);
			if (callback != null) {
				callback.onSuccess(requestType, result);
			}
		}

		@Override
		public void onTimeout(int requestType) {
		}
	}

	private void send(String path, int requestType, String data, final RequestCallback callback) {
		// The host comes from a string resource of the application context, so DKPlatform must
		// already hold that context.
		Context context = DKPlatform.getInstance().getApplicationContext();
		// The full URL is the dk_host_api string followed by the path, for example the host plus
		// /standalone/login.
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
						// Only errorCode and msg are passed on, not the HTTP status. callback must
						// not be null here; refreshUserInfo passes a SaveUserCallback around null
						// rather than null itself.
						callback.onFailure(requestType, errorCode, msg);
					}

					@Override
					public void onResponse(int requestType, BaseResponse response, int seq) {
						// The raw response goes through unchanged; each caller casts it to the
						// type it expects.
						callback.onSuccess(requestType, response);
					}
				});
	}
}
