/*
 * Singleton that uploads locally recorded play-time records once the stored date differs from
 * today. init reads "online_last_date". If it is missing or empty, init only stores today's date;
 * if it equals today, init does nothing. Otherwise it loads the unuploaded records from OrderDao
 * and, if there are any, sends them as request type 6. Only a reply with error code 0 moves the
 * date to today and marks the records uploaded, so after a failed upload the next init sends them
 * again.
 */
package com.bridetra.platform.singlezbs.manager;

import android.content.Context;

import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.dialog.DateUtil;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.request.RequestBuilder;

import java.util.ArrayList;

public class OnlineTimeManager implements NetworkCallback,ContextInitializer {
	private static OnlineTimeManager instance;
	/**
	 * Static and set in init, because onResponse needs a Context to reach the preferences and the
	 * DAO.
	 */
	private static Context context;
	
	private OnlineTimeManager() {
	
	}
	
	public static synchronized OnlineTimeManager getInstance() {
		if (null == instance) {
			instance = new OnlineTimeManager();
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
		// The date moves forward only after success. A failed or missing reply leaves it
		// unchanged, so the upload is tried again.
		if(6==requestType && 0==response.getErrorCode()) {
			PreferenceStore.getInstance(context).putString("online_last_date", DateUtil.getCurrentDate());
			OrderDao.getInstance(context).markOnlineRecordsUploaded();
		}
	}

	@Override
	public void init(Context context) {
		OnlineTimeManager.context = context;
		String date = PreferenceStore.getInstance(context).getString("online_last_date");
		// On the first run there is nothing to compare, so only today's date is stored and no
		// upload happens.
		if(null == date || "".equals(date)) {
			PreferenceStore.getInstance(context).putString("online_last_date", DateUtil.getCurrentDate());
		} else {
			if(date.equals(DateUtil.getCurrentDate())) {
				
			} else {
				OrderDao orderDao = OrderDao.getInstance(context);
				ArrayList<UserInfoBean> orderRecordList = orderDao.getUnuploadedOnlineRecords();
				// When there are no records, nothing is sent and the stored date stays old, so the
				// next init checks again.
				if (null != orderRecordList && orderRecordList.size() > 0) {
					RequestBuilder builder = RequestBuilder.getInstance();
					String data = builder.buildGameTimesRequest(orderRecordList);
					String url = ResourceUtil.getString(context, "dk_host_sdk") + "/standalone/recordGameTimes";
					RequestManager.getStore().sendRequest(url, 6, data, this);
				}		
			}
		}
	}

}
