/*
 * Singleton that refreshes the amounts for each payment channel as request type 2 and stores them
 * through ChannelAmountDao. init first passes null to replaceChannelAmounts. It then sends the
 * request only when the date stored under "refresh_paychannel_amount" is not today's date. A reply
 * with error code 0 replaces the stored amounts with the list from ChannelAmountResult. Transport
 * errors and nonzero codes are ignored.
 */
package com.bridetra.platform.singlezbs.manager;

import android.content.Context;

import com.bridetra.platform.singlezbs.dao.ChannelAmountDao;
import com.bridetra.platform.singlezbs.dialog.DateUtil;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.ChannelAmountResult;
import com.bridetra.platform.singlezbs.request.RequestBuilder;

import java.util.ArrayList;

public class PayChannelManager implements NetworkCallback,ContextInitializer {
	private static PayChannelManager instance;
	private Context context = null;
	
	private PayChannelManager() {
	
	}
	
	public static synchronized PayChannelManager getInstance() {
		if (null == instance) {
			instance = new PayChannelManager();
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
	}

	@Override
	public void onResponse(int requestType, BaseResponse response,
			int requestType1) {
		if(2==requestType) {
			ChannelAmountResult result = (ChannelAmountResult)response;
			// The stored amounts change only when the server reports success.
			if (0==result.getErrorCode()) {
				ChannelAmountDao.getInstance(context).replaceChannelAmounts(result
						.getChannelAmounts());
			}
		}
	}

	@Override
	public void init(Context context) {
		// This runs before the context field is set, so it uses the parameter directly.
		ChannelAmountDao.getInstance(context).replaceChannelAmounts((ArrayList)null);
		this.context = context;
		String date = PreferenceStore.getInstance(context).getString("refresh_paychannel_amount");
		// getCurrentDate() is the receiver of equals, so a missing (null) preference compares
		// unequal and the request is sent.
		if(DateUtil.getCurrentDate().equals(date)) {
			
		} else {
			RequestBuilder builder = RequestBuilder.getInstance();
			String data = builder.buildPayChannelRequest();
			String url = ResourceUtil.getString(context, "dk_host_sdk") + "/standalone/queryPayChannel";
			RequestManager.getStore().sendRequest(url, 2, data, this);
		}
	}
}
