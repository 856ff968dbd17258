/*
 * Singleton that sends the SDK's first account request and stores what comes back. The SDK mode
 * picks one of two requests: the account-only request is type 31 and the competition request is
 * type 10. init uses a stored user record when there is one. Otherwise it binds an external user
 * service, whose UserServiceConnection fills userId and sessionId and then calls requestInit.
 * Replies arrive in onResponse or onPaymentError, which save the user record, set static
 * competition flags on DKPlatform and CompetitionTypeHolder, and report to the stored callbacks,
 * so setCallbacks must run before init.
 */
package com.bridetra.platform.singlezbs.manager;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.bridetra.gamesearch.uservice.IDKUserService;
import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.bean.DKAccountInfo;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.callback.DKAccountInitCallBack;
import com.bridetra.platform.singlezbs.callback.DKCompetitionInitCallBack;
import com.bridetra.platform.singlezbs.callback.DKPlatformSettings;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.item.CompetitionInfo;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.CompetitionResult;
import com.bridetra.platform.singlezbs.net.result.SwitchAccountResponse;
import com.bridetra.platform.singlezbs.request.RequestBuilder;

import java.sql.Date;

public class AccountInitManager implements NetworkCallback,ContextInitializer {
	private static AccountInitManager instance;
	
	/**
	 * Package-private so UserServiceConnection can set the service and write userId and sessionId.
	 * Both ids start empty, so requestInit receives "" when no user is found anywhere.
	 */
	IDKUserService userService;
	Context context = null;
	String userId = "";
	String sessionId = "";
	private DataManager dataStore;
	
	private DKCompetitionInitCallBack competitionCallback;
	private DKAccountInitCallBack accountCallback;
	
	private AccountInitManager() {
		
	}
	
	/**
	 * The class lock stops two threads that call at the same time from creating two instances.
	 */
	public static synchronized AccountInitManager getInstance() {
		if (instance==null) {
			instance = new AccountInitManager();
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
		// A transport error on the competition request resets competitionEnabled to 0, the same
		// result as a nonzero error code in onResponse.
		if(10==requestType) {
			//竞赛模式为关
			DKPlatform.competitionEnabled = 0;
			competitionCallback.onLoadCompetitionDataFailure();
		} else if (31==requestType) {
			accountCallback.onGetAccountDataFailure();
		}
	}

	@Override
	public void onResponse(int requestType, BaseResponse response,
			int requestType1) {
		if(10==requestType) {
		CompetitionResult result = (CompetitionResult)response;
		if (0==response.getErrorCode()) {
			CompetitionInfo competitionInfo = result.getCompetition();
			UserInfo userInfo= competitionInfo.getBaseInfo();
			// State 2 is the value init looks up with getUserInfo(2), so after this save the next
			// init finds the record and does not bind the user service.
			userInfo.setState(2);
			// The server time string is parsed as milliseconds since the epoch for java.sql.Date.
			userInfo.setUpdateDate(new Date(Long.parseLong(result.getServerTime())));
			dataStore.saveUserInfo(userInfo);
			int competitionType = competitionInfo.getItem().getCompetitionType();
			String competitionID = competitionInfo.getItem().getCompetitionID();
			// Set before the competition ID is checked, so the type is stored even when the
			// competition turns out to be unavailable.
			CompetitionTypeHolder.type  = competitionType;
			//compition id is not empty
			//竞赛开启
			if(!"".equals(competitionID)) {
				PreferenceStore pstore = PreferenceStore.getInstance(context);
				pstore.putString("dk_competition_nonchess_bests_desc", competitionInfo.getItem().getCompetitionBestsDesc());
				pstore.putInt("dk_competion_rank_rule",competitionInfo.getBonus());
				// Only competition type 1 also stores rank and points and sets the award status.
				// The award item is copied only when that status equals 1.
				if (1==competitionType) {
					pstore.putInt("dk_competition_nonchess_rank_best_number", competitionInfo.getRank());
					pstore.putInt("dk_competition_nonchess_bests_value", competitionInfo.getPoints());
					DKPlatform.competitionAwardStatus = competitionInfo.getCoins(); 
					if (1 == DKPlatform.competitionAwardStatus) {
						DKPlatform.competitionAwardItem = competitionInfo.getAwardItem();
					}
				}
				// The flag is set before the callback, so code run by the callback already sees
				// competitionEnabled as 1.
				DKPlatform.competitionEnabled = 1;
				competitionCallback.onLoadCompetitionDataSuccess(result.getCompetition().getItem());
			} else {
				DKPlatform.competitionEnabled = 2;
				competitionCallback.onLoadCompetitionUnavailable();
			}
		} else {
			DKPlatform.competitionEnabled = 0;
			competitionCallback.onLoadCompetitionDataFailure();
		}
		} else if (31==requestType) {
			// On the account-only path the response builds a new UserInfo instead of reading one
			// from a competition. It is saved with state 2 like the other path, and a
			// DKAccountInfo copied from the saved record goes to the callback.
			SwitchAccountResponse result = (SwitchAccountResponse)(response);
			if (0==response.getErrorCode()) {
				UserInfo userInfo= new UserInfo(result.getAccountId(),result.getLoginName(),
						result.getNickname(),result.getPhone(),result.getSessionId(),result.getToken(),result.getAccountType());
				userInfo.setState(2);
				userInfo.setUpdateDate(new Date(Long.parseLong(result.getServerTime())));
				dataStore.saveUserInfo(userInfo);
				
				DKAccountInfo rawCompetitionInfo = new DKAccountInfo(userInfo.getUserId(),userInfo.getUserName(),
						userInfo.getSessionId(),userInfo.getNickname(),userInfo.getAvatarUrl(),userInfo.getGender(),userInfo.getAccountType());
				accountCallback.onGetAccountDataSuccess(rawCompetitionInfo);
			} else {
				accountCallback.onGetAccountDataFailure();
			}
		}
	}

	@Override
	public void init(Context context) {
		this.context = context;
		dataStore = DataManager.getInstance();
		// Only a record in state 2 counts as a stored user here.
		UserInfo info = dataStore.getUserInfo(2);
		if (info != null) {
			userId = info.getUserId();
			sessionId = info.getSessionId();
			requestInit(userId,sessionId);
		} else {
			// no stored user: ask the user service, or request without a user if it can't be bound
			boolean isConnectedService = this.context.bindService(new Intent("com.bridetra.gamesearch.uservice.IDKUserService").setPackage("com.bridetra.gamesearch"), this.serviceConnection,Context.BIND_AUTO_CREATE);
			if (!isConnectedService) {
				requestInit(userId,sessionId);
			}
		}
	}
	
	public void setCallbacks(DKCompetitionInitCallBack competitionCallback,DKAccountInitCallBack accountCallback) {
		this.competitionCallback = competitionCallback;
		this.accountCallback = accountCallback;
	}
	
	/**
	 * The two account-UI SDK modes use the no-compete endpoint tagged 31. Every other mode uses
	 * the competition endpoint tagged 10, which is the tag onResponse checks to tell the reply
	 * types apart.
	 */
	void requestInit(String id, String session) {
		if (DKPlatformSettings.SdkMode.SDK_DKACCOUNT_UI == DKPlatform.getInstance().getSdkMode() 
				|| DKPlatformSettings.SdkMode.SDK_PAY_AND_DKACCOUNT_UI == DKPlatform.getInstance().getSdkMode() ) {
			RequestBuilder builder = RequestBuilder.getInstance();
			String data = builder.buildInitNoCompeteRequest(id, session);
			// The host comes from the string resource dk_host_sdk, so both endpoints share the
			// same base URL.
			String url = ResourceUtil.getString(context, "dk_host_sdk") + "/standalone/initEntranceNoCompete";
			RequestManager.getStore().sendRequest(url, 31, data, this);
		} else {
			RequestBuilder builder = RequestBuilder.getInstance();
			String data = builder.buildInitRequest(id, session);
			String url = ResourceUtil.getString(context, "dk_host_sdk") + "/standalone/initEntrance";
			RequestManager.getStore().sendRequest(url, 10, data, this);
		}
	}
	
	/**
	 * The field initializer runs when the private constructor does, so the connection always
	 * refers back to this singleton.
	 */
	private ServiceConnection serviceConnection = new UserServiceConnection(this);
}
