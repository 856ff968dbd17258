/*
 * Singleton that fetches a list of nicknames from the server as request type 32.
 * setNicknameCallback stores the list to send and the callback, and init then builds the request
 * from that list and sends it. For that reason the setter has to be called before init. A reply
 * with error code 0 passes its names to the callback. A nonzero code, or a transport error
 * reported through onPaymentError, calls the failure method instead.
 */
package com.bridetra.platform.singlezbs.manager;

import android.content.Context;

import com.bridetra.platform.singlezbs.callback.DKGetAccountNicknamesCallBack;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.NameListResult;
import com.bridetra.platform.singlezbs.request.RequestBuilder;

import java.util.ArrayList;

public class NicknameManager implements NetworkCallback,ContextInitializer {
	private static NicknameManager instance;
	private DKGetAccountNicknamesCallBack callback;
	private ArrayList<String> nicknames;
	private Context context = null;
	
	private NicknameManager() {
		
	}
	
	public static synchronized NicknameManager getInstance() {
		if (instance==null) {
			instance = new NicknameManager();
		}
		return instance;
	}

	@Override
	public void onAsyncResult(CallbackResult status, int requestType) {
		
	}

	@Override
	public void onProgress(long done, long total, int requestType) {
		
	}

	@Override
	public void onPaymentError(int requestType, int httpStatus, int eCode,
			String strMsg) {
		// Only request type 32 belongs to this manager; errors for other types are ignored.
		if (32==requestType) {
			callback.onGetAccountNicknameFailure();
		}
	}

	@Override
	public void onResponse(int requestType, BaseResponse response,
			int requestType1) {
		if (32==requestType) {
			NameListResult result = (NameListResult)response;
			if (0==response.getErrorCode()) {
				ArrayList<String> rnicknames = result.getNames();
				callback.onGetAccountNicknameSuccess(rnicknames);
			} else {
				callback.onGetAccountNicknameFailure();
			}
		}
	}

	@Override
	public void init(Context context) {
		this.context = context;
		RequestBuilder builder = RequestBuilder.getInstance();
		// This uses the list stored by the last setNicknameCallback call.
		String data = builder.buildNicknameRequest(nicknames);
		String url = ResourceUtil.getString(context, "dk_host_sdk") + "/standalone/getNickName";
		RequestManager.getStore().sendRequest(url, 32, data, this);
	}
	
	/**
	 * Callers replace both the list and the callback each time, and the next init uses these
	 * values.
	 */
	public void setNicknameCallback(ArrayList<String> nicknames,DKGetAccountNicknamesCallBack callback) {
		this.nicknames = nicknames;
		this.callback = callback;
	}
	
	
}
