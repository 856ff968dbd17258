/*
 * Static facade that a host Activity drives through its lifecycle. At start it picks a carrier
 * from the SIM subscriber ID and a pay type from SdkConfig, then builds one pay backend and an
 * optional community backend, and starts the user-record manager and the SNS platforms. The later
 * lifecycle calls forward to those objects. The nested classes expose features that depend on the
 * channel, and they read the shared static fields activity, a5Pay, community and userRecord.
 * detectPayType must run before onCreate, because initPay switches on payType, and switching on a
 * null enum throws NullPointerException.
 */
package com.brivotor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.brivotor.lib.config.SdkConfig;
import com.brivotor.lib.store.ConfigStore;
import com.brivotor.lib.types.ActSubType;
import com.brivotor.lib.types.ActType;
import com.brivotor.lib.types.Carrier;
import com.brivotor.lib.types.ChannelType;
import com.brivotor.lib.types.PayType;
import com.brivotor.lib.community.A5AchievementData;
import com.brivotor.lib.community.A5ChallengeDelegate;
import com.brivotor.lib.community.A5ChallengeScoreData;
import com.brivotor.lib.community.A5GameScoreData;
import com.brivotor.lib.community.CommunityBaidu;
import com.brivotor.lib.community.CommunityDefault;
import com.brivotor.lib.community.CommunityMiguSns;
import com.brivotor.lib.community.CommunityTelecom;
import com.brivotor.lib.community.CommunityThreeSixZero;
import com.brivotor.lib.menu.CommunityMenu;
import com.brivotor.lib.menu.MoreGamesMenu;
import com.brivotor.lib.menu.RecommendMenu;
import com.brivotor.lib.pay.A5PayCallback;
import com.brivotor.lib.pay.A5PayInfo;
import com.brivotor.lib.pay.MmPay;
import com.brivotor.lib.pay.MmwPay;
import com.brivotor.lib.pay.PayBaidu;
import com.brivotor.lib.pay.PayDefault;
import com.brivotor.lib.pay.PayHuizhi;
import com.brivotor.lib.pay.PayTelecom;
import com.brivotor.lib.pay.QqPay;
import com.brivotor.lib.pay.UnicomPay;
import com.brivotor.lib.sns.A5SnsBase;
import com.brivotor.lib.sns.A5SnsCallback;
import com.brivotor.lib.sns.A5SnsMsg;
import com.brivotor.lib.sns.SnsShare;
import com.brivotor.lib.sns.SnsSina;
import com.brivotor.lib.sns.SnsTencent;
import com.brivotor.lib.sns.SnsWechat;
import com.brivotor.lib.userrecord.A5UserRecordCB;
import com.brivotor.lib.userrecord.A5UserRecordData;
import com.brivotor.lib.userrecord.UserRecordManager;
import com.brivotor.lib.util.CommUtils;
import com.brivotor.lib.util.StringUtils;
import com.huizhi.asts.api.ActionTypeEnum;
import com.huizhi.asts.api.MobClientAgent;
import com.op.opglobalinterface.OPGlobalInterface;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class A5Lib {

	public static final boolean SENSITIVE_ENABLE = true;
	public static final String A5LIB_LOG_TAG = "A5Lib";
	/**
	 * Pay backend chosen in initPay from payType and set to null again by onDestroy. The nested
	 * A5Pay class uses it directly, so it needs onCreate to have run.
	 */
	public static com.brivotor.lib.pay.A5Pay a5Pay;
	/**
	 * Created in onCreate with the detected carrier and pay type. It is used for pay reports and
	 * for save-data upload and download.
	 */
	static UserRecordManager userRecord;
	/**
	 * Stays null for channels that initCommunity does not map, BAIDUSTORE for example, so callers
	 * either check it or gate on a channel that creates it.
	 */
	private static com.brivotor.lib.community.A5Community community;
	
	/**
	 * Host activity assigned in onCreate; every resource lookup in the nested classes goes through
	 * it.
	 */
	public static Activity activity;

	/**
	 * Latch set by exitGame so the exit runnable is posted at most once; nothing shown resets it.
	 */
	public static boolean ISEXIT = false;
	/**
	 * Parsed from the a5_sms_free_mode string resource in initPay. When true, A5Pay.pay reports
	 * success without calling the backend.
	 */
	private static boolean smsFreeMode = false;
	/**
	 * Created in onCreate on the calling thread, so the runnables exitGame posts run on that
	 * thread's looper.
	 */
	private static Handler handler = null;
	
	/**
	 * Stays OTHER when no subscriber ID can be read, which makes MIX channels fall back to the
	 * first supported pay type.
	 */
	private static Carrier carrier = Carrier.OTHER;
	private static PayType payType = null;

	/**
	 * Finishes the activity only if it is still running, then kills its own process. System.exit
	 * follows as a second way to end the JVM.
	 */
	public static void exitProcess() {
		Log.v(A5LIB_LOG_TAG, "A5Activity exit");
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	public static void detectPayType(Activity context) {
		CommUtils.getPhoneNumber(context);
		// method name is assembled at runtime
		String gxtSubscribxrId = "gxtSubscribxrId";
		gxtSubscribxrId = gxtSubscribxrId.replace("x", "e");
		String imsi = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure is caught below, such as a missing method, a denied permission or a cast
			// error, and imsi then stays empty.
			Method getDeviceIdMethod = TelephonyManager.class.getMethod(
					gxtSubscribxrId, new Class[0]);
			imsi = (String) getDeviceIdMethod.invoke(telephonyManager,
					new Object[0]);
			Log.e(A5LIB_LOG_TAG, "get imsi is OK " + imsi);
		} catch (Exception ex) {
			Log.e(A5LIB_LOG_TAG, "get imsi is faild ");
			ex.printStackTrace();
		}

		// An empty ID leaves carrier unchanged, so a repeated call keeps the previous result. Each
		// prefix group maps to one carrier: an ID starting "46001" gives CU.
		if (!StringUtils.isEmpty(imsi)) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				carrier = Carrier.CM;
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				carrier = Carrier.CU;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
				carrier = Carrier.CT;
			} else {
				carrier = Carrier.OTHER;
			}
		}

		Log.v(A5LIB_LOG_TAG, "imsi:" + imsi);
		Log.v(A5LIB_LOG_TAG, "opt:" + carrier);

		// The channel fixes the pay type, and only MIX triggers selection by carrier; any other
		// value is used as is.
		payType = SdkConfig.getInstance().getChannelType().getPayType();
		Log.v(A5LIB_LOG_TAG, "setting pay type:" + payType);
		if (payType == PayType.MIX) {
			if (carrier == Carrier.OTHER) {
				// With an unknown carrier the first supported type is taken, so the supported
				// array must be non-empty here.
				payType = SdkConfig.getInstance().getSupportedPayTypes()[0];
				Log.v(A5LIB_LOG_TAG, "pay type can't detected,use "
						+ payType + " for default.");
			} else {
				PayType payTypes[] = SdkConfig.getInstance().getSupportedPayTypes();
				if (payTypes != null) {
					// carrier.toPayType() picks a family, and the first supported type in that
					// family wins. For carrier CM with supported [CT, MM, CM] the result is MM,
					// because the CM case accepts CM, MM and MMW.
					switch (carrier.toPayType()) {
					case CT:
						for (PayType pt : payTypes) {
							if (pt == PayType.CT || pt == PayType.CTE) {
								payType = pt;
								break;
							}
						}
						break;
					case CM:
						for (PayType pt : payTypes) {
							if (pt == PayType.CM || pt == PayType.MM
									|| pt == PayType.MMW) {
								payType = pt;
								break;
							}
						}
						break;
					case CU:
						for (PayType pt : payTypes) {
							if (pt == PayType.CU) {
								payType = pt;
								break;
							}
						}
						break;
					}
				}
				// Still MIX means nothing in the family was supported. For example, carrier CU
				// with supported [MM, CT] finds no CU and falls back to MM.
				if (payType == PayType.MIX) {
					payType = payTypes[0];
					Log.v(A5LIB_LOG_TAG, "pay type use default");
				}
			}
		}

		Log.v(A5LIB_LOG_TAG, "final pay type:" + payType);
	}

	/**
	 * Each case builds the backend with the activity, so activity must be set first.
	 */
	private static void initPay() {
		switch (payType) {
		case CM:
			a5Pay = new PayDefault(activity);
			break;
		case CU:
			a5Pay = new UnicomPay(activity);
			break;
		case CT:
			a5Pay = new PayTelecom(activity);
			break;
		case MM:
			a5Pay = new MmPay(activity);
			break;
		case MMW:
			a5Pay = new MmwPay(activity);
			break;
		case CTE:
			a5Pay = new PayHuizhi(activity);
			break;
		case QQ:
			a5Pay = new QqPay(activity);
			break;
		case BAIDU:
			a5Pay = new PayBaidu(activity);
			break;
		}
		// The backend's onCreate runs before the free-mode flag is read.
		a5Pay.onCreate();
		// Boolean.parseBoolean yields true only for "true", ignoring case; any other text, such as
		// "1", yields false.
		String sSMSFreeMode = activity.getString(CommUtils.getResString(activity.getPackageName(),
				"a5_sms_free_mode"));
		smsFreeMode = Boolean.parseBoolean(sSMSFreeMode);
	}

	/**
	 * BAIDUSTORE and channels without a case leave community as it was, which is null on the first
	 * run.
	 */
	private static void initCommunity() {
		switch (SdkConfig.getInstance().getChannelType()) {
		case BAIDUSTORE:
			break;
		case CHINAMOBILE:
			community = new CommunityDefault(activity);
			break;
		case CHINATELECOM:
			community = new CommunityTelecom(activity);
			break;
		case CHINATELECOM_SNS:
			community = new CommunityMiguSns(activity);
			break;
		case SINA:
			community = new CommunityThreeSixZero(activity);
			break;
		case DUOKOO:
			community = new CommunityBaidu(activity);
			break;
		}
		if (community != null) {
			community.onCreate();
		}
	}

	/**
	 * A start count of zero is taken as a launch that did not go through A5StartActivity. The
	 * app's launcher intent is started with CLEAR_TOP, this activity finishes, and true tells
	 * onCreate to stop.
	 */
	public static boolean isNeedRestart(Activity context) {
		Log.e(A5LIB_LOG_TAG, "A5Lib isNeedRestart " + (A5StartActivity.startCount == 0));
		if (A5StartActivity.startCount == 0) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			  // The launcher intent is used without a null check, so the package must declare a
			  // launcher activity.
			  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			context.finish();
			return true;
		}
		return false;
	}

	/**
	 * called by the activity, and handled in the A5Lib.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the pay backend receives results; the community backend is not told.
		Log.i(A5LIB_LOG_TAG, "A5Lib onActivityResult be called");
		if (a5Pay != null) {
			Log.i(A5LIB_LOG_TAG, "A5Lib onActivityResult for "
					+ a5Pay.getName() + " will be called");
			a5Pay.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The order matters. The restart check comes first, then activity and handler, config storage,
	 * pay, community, user records and SNS, and last the channel hooks.
	 */
	public static void onCreate(Activity context) {
		Log.e(A5LIB_LOG_TAG, "A5Lib on Create");
		if (A5Lib.isNeedRestart(context)) {
			// The process is killed here before activity is reassigned, so exitProcess sees
			// whatever activity an earlier onCreate left.
			exitProcess();
			return;
		}
		// Must precede ConfigStore.init and initPay, since both the store and the backends are
		// built from this activity.
		activity = context;
		handler = new Handler();
		ConfigStore.getInstance().init(activity);

		String filesDir = activity.getFilesDir().getAbsolutePath();

		String first = ConfigStore.getInstance().get("a5_game_first_run");
		// Whatever the stored value was, the flag ends up "0" after the first start.
		if (first == null || !"0".equals(first)) {
			ConfigStore.getInstance().put("a5_game_first_run", "0");
		}

		// Creates an empty marker file a5_tmp in the app's files directory; an IOException is only
		// printed.
		File fTemp = new File(filesDir+"/a5_tmp");
		if (!fTemp.exists()) {
			System.out.println("create temp file.");
			try {
				fTemp.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			System.out.println("temp file is exist.");
		}

		Log.i(A5LIB_LOG_TAG, "A5Lib init pay");
		// Depends on payType having been set by detectPayType beforehand.
		initPay();
		Log.i(A5LIB_LOG_TAG, "A5Lib init community");
		initCommunity();
		
		// The user-record manager gets the carrier and pay type that detectPayType worked out.
		userRecord = UserRecordManager.create(activity, carrier, payType);
		userRecord.start();
		
		A5Sns.init(context);
		
		// Only HUIZHIGAME and OP get extra hooks. HUIZHIGAME runs an app check, shows a warning
		// toast if it fails, and uploads a login action; OP starts its billing server.
		if(SdkConfig.getInstance().getChannelType() == ChannelType.HUIZHIGAME) {
			if(!MobClientAgent.checkApp(activity)){
				Toast.makeText(activity, "该游戏检测结果为非官方包，可能被恶意修改。", Toast.LENGTH_SHORT).show();
			}
			MobClientAgent.uploadAction(context, ActionTypeEnum.LOGIN, "GameStart");
		}else if(SdkConfig.getInstance().getChannelType() == ChannelType.OP) {
			OPGlobalInterface.opBillingServerStart(context);
		}
	}

	public static void onDestroy() {
		Log.e(A5LIB_LOG_TAG, "A5Lib onDestroy");
		// SNS is torn down first. userRecord is stopped and released, but the field keeps its
		// reference, while a5Pay and community are set to null.
		A5Sns.destroy();
		if (a5Pay != null) {
			a5Pay.onDestroy();
		}
		if (community != null) {
			community.onDestroy();
		}
		if(userRecord != null) {
			userRecord.stop();
			userRecord.release();
		}
		a5Pay = null;
		community = null;
		A5NoticeControl.Destroy();
		Log.e(A5LIB_LOG_TAG, "A5Lib onDestroy finish");
	}

	public static void onPause() {
		// Each lifecycle forwarder passes the event to whichever of the pay and community backends
		// exist.
		Log.e(A5LIB_LOG_TAG, "A5Lib onPause");
		if (a5Pay != null) {
			a5Pay.onPause();
		}
		if (community != null) {
			community.onPause();
		}
		Log.e(A5LIB_LOG_TAG, "A5Lib onPause finish");
	}

	public static void onResume() {
		Log.d(A5LIB_LOG_TAG, "A5Lib onResume");
		if (a5Pay != null) {
			a5Pay.onResume();
		}
		if (community != null) {
			community.onResume();
		}
		Log.d(A5LIB_LOG_TAG, "A5Lib onResume finish");
	}

	public static void onStart() {
		Log.d(A5LIB_LOG_TAG, "A5Lib onStart");
		if (a5Pay != null) {
			a5Pay.onStart();
		}
		if (community != null) {
			community.onStart();
		}
		Log.d(A5LIB_LOG_TAG, "A5Lib onStart finish");
	}

	public static void onStop() {
		Log.e(A5LIB_LOG_TAG, "A5Lib onStop");
		if (a5Pay != null) {
			a5Pay.onStop();
		}
		if (community != null) {
			community.onStop();
		}
		Log.e(A5LIB_LOG_TAG, "A5Lib onStop finish");
	}

	// ////////////////////
	// inner static class
	// /////////////////////
	public final static class A5Community {
		/*
		 * achievements are only supported on the China Mobile channel.
		 */
		public static final boolean needsAchievementSystem() {
			if (SdkConfig.getInstance().getChannelType() == ChannelType.CHINAMOBILE) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * On CHINAMOBILE this also requires the community SDK's challenge interface, probed with
		 * Class.forName, to be on the classpath. Every other channel returns false.
		 */
		public static final boolean needsChallengeSystem() {
			if (SdkConfig.getInstance().getChannelType() == ChannelType.CHINAMOBILE) {
				try {
					Class.forName("cn.emagsoftware.gamecommunity.callback.IChallenge");
					return true;
				} catch (ClassNotFoundException e) {
					return false;
				}
			} else {
				return false;
			}
		}

		/*
		 * whether the score should be submitted to the community when the
		 * game exits.
		 */
		public static final boolean needsSubmitScoreOnExit() {
			// CHINAMOBILE also needs the challenge interface class, CHINATELECOM_SNS always
			// submits, and the rest never do.
			if (SdkConfig.getInstance().getChannelType() == ChannelType.CHINAMOBILE) {
				try {
					Class.forName("cn.emagsoftware.gamecommunity.callback.IChallenge");
					return true;
				} catch (ClassNotFoundException e) {
					return false;
				}
			}
			else if(SdkConfig.getInstance().getChannelType() == ChannelType.CHINATELECOM_SNS) {
				return true;
			} else {
				return false;
			}
		}

		public static final void openAchievement(A5AchievementData achievementData) {
			if (!needsAchievementSystem()) {
				return;
			}
			// Reached only on CHINAMOBILE, where initCommunity always creates a community after
			// onCreate.
			A5Lib.community.openAchievement(achievementData);
		}

		public static final void setChallengeDelegate(
				A5ChallengeDelegate delegate) {
			if (!needsChallengeSystem()) {
				return;
			}
			A5Lib.community.setChallengeDelegate(delegate);
		}

		public static final void clearChallengeState() {
			if (!needsChallengeSystem()) {
				return;
			}
			A5Lib.community.clearChalengeState();
		}

		public static final void submitScore(A5GameScoreData scoreData) {
			if (!needsSubmitScoreOnExit()) {
				return; // no thing need to do
			}
			// Reached on CHINAMOBILE or CHINATELECOM_SNS, and both are given a community in
			// initCommunity.
			A5Lib.community.submitScore(scoreData);
		}

		public static final void submitChallengeScore(
				A5ChallengeScoreData scoreData) {
			if (!needsChallengeSystem()) {
				return;
			}
			A5Lib.community.submitChallengeScore(scoreData);
		}

		public static final void uploadData(A5UserRecordData data) {
			// Needs onCreate to have created userRecord.
			A5Lib.userRecord.uploadData(data);
		}
		
		public static final void downloadData(A5UserRecordCB cb, String ...type) {
			A5Lib.userRecord.downloadData(cb, type);
		}
		
		public static final void reportEmigrated(String name, int level, boolean emigrated) {
			if(A5Lib.userRecord != null) {
				// The level goes in as a string by concatenation, so 3 becomes "3". The emigrated
				// flag picks the PASS or LOSE subtype.
				A5Lib.userRecord.reportAction(ActType.ACTTYPE_CHUANGGUAN, (emigrated ? ActSubType.ACTSUBTYPE_CHUANGGUAN_PASS : ActSubType.ACTSUBTYPE_CHUANGGUAN_LOSE), name, level+"");
			}else {
				Log.e("A5Lib_UserRecord", "UserRecord is null");
			}
		}
	}

	public final static class A5Menu {
		/**
		 * Menus are built lazily and cached, and each stays null on channels that do not support
		 * it.
		 */
		private static com.brivotor.lib.menu.A5Menu communityMenu = null;
		private static com.brivotor.lib.menu.A5Menu recommendMenu = null;
		private static com.brivotor.lib.menu.A5Menu moreGamesMenu = null;

		public static final com.brivotor.lib.menu.A5Menu getCommunityMenu() {
			// Built once and cached. If the challenge class is missing, the menu stays null and
			// the probe is repeated on every call.
			if ((communityMenu == null)
					&& (SdkConfig.getInstance().getChannelType() == ChannelType.CHINAMOBILE)) {
				try {
					Class.forName("cn.emagsoftware.gamecommunity.callback.IChallenge");
					communityMenu = new CommunityMenu(A5Lib.activity,
							A5Lib.community);
				} catch (ClassNotFoundException e) {
					communityMenu = null;
				}
			}
			return communityMenu;
		}

		public static final com.brivotor.lib.menu.A5Menu getRecommendMenu() {
			if ((recommendMenu == null)
					&& (SdkConfig.getInstance().getChannelType() == ChannelType.CHINAMOBILE)) {
				try {
					Class.forName("cn.emagsoftware.gamecommunity.callback.IChallenge");
					recommendMenu = new RecommendMenu(A5Lib.activity,
							A5Lib.community);
				} catch (ClassNotFoundException e) {
					recommendMenu = null;
				}
			}
			return recommendMenu;
		}
		
		public static final com.brivotor.lib.menu.A5Menu getMoreGamesMenu() {
			// Available on CHINAMOBILE, CHINATELECOM, CHINATELECOM_SNS and DUOKOO; all other
			// channels get null.
			if ((moreGamesMenu == null)
					&& ((SdkConfig.getInstance().getChannelType() == ChannelType.CHINAMOBILE)
							|| (SdkConfig.getInstance().getChannelType() == ChannelType.CHINATELECOM)
							|| (SdkConfig.getInstance().getChannelType() == ChannelType.CHINATELECOM_SNS)
							|| (SdkConfig.getInstance().getChannelType() == ChannelType.DUOKOO))) {
				moreGamesMenu = new MoreGamesMenu(A5Lib.activity,
						A5Lib.community);
			}
			return moreGamesMenu;
		}

		public static final boolean isStartGameNeedsMusic() {
			boolean needsMusic = true;
			if (SdkConfig.getInstance().getChannelType() == ChannelType.CHINAMOBILE) {
				needsMusic = A5Lib.community.isMusicEnabled();
			}
			// The non-short-circuit & evaluates both sides. The sound-effect resource is parsed by
			// StringUtils.toBoolean, and on CHINAMOBILE the community's music setting must also be
			// on.
			return needsMusic & StringUtils.toBoolean(A5Lib.activity
							.getString(CommUtils.getResString(
									A5Lib.activity.getPackageName(),
									"a5_game_info_sound_effect")));
		}
		
		public static final void exitGame() {
			Log.v(A5LIB_LOG_TAG, "exitGame");
			// CHINAMOBILE hands the exit to the community backend's exit command.
			if (SdkConfig.getInstance().getChannelType() == ChannelType.CHINAMOBILE) {
				A5Lib.community.getExitCmd().action();
			} else if (SdkConfig.getInstance().getChannelType() == ChannelType.CHINATELECOM) {
				// The dialog is built on the UI thread, so exitGame may be called from any thread
				// on this channel. "Yes" kills the process, and "no" only closes the dialog.
				A5Lib.activity.runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								A5Lib.activity);
						alertDialog.setTitle(A5Lib.activity.getString(
								CommUtils.getResString(
										A5Lib.activity.getPackageName(),
										"dialog_message_exit_game_title")));
						alertDialog.setCancelable(true);
						alertDialog
								.setPositiveButton(
										A5Lib.activity.getString(
												CommUtils.getResString(
														A5Lib.activity
																.getPackageName(),
														"dialog_yes")),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												exitProcess();
											}
										})
								.setNegativeButton(
										A5Lib.activity.getString(
												CommUtils.getResString(
														A5Lib.activity
																.getPackageName(),
														"dialog_no")),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});
						AlertDialog alert = alertDialog.create();
						alert.show();
					}
				});
			} else if (SdkConfig.getInstance().getChannelType() == ChannelType.BAIDUSTORE) {
				// The ISEXIT latch stops repeated calls from posting several exit runnables. The
				// toast is shown and the process is killed in the same runnable.
				if (ISEXIT == false) {
					ISEXIT = true;
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(A5Lib.activity, "退出游戏",
									Toast.LENGTH_SHORT).show();
							exitProcess();
						}
					});
				}
			} else {
				if (ISEXIT == false) {
					ISEXIT = true;
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(A5Lib.activity, "正在退出游戏...",
									Toast.LENGTH_SHORT).show();
							exitProcess();
						}
					});
				}
			}
		}

		public static final boolean isBackToMainMenuNeedsConfirm() {
			return SdkConfig.getInstance().getChannelType() == ChannelType.CHINAMOBILE;
		}
	}

	public final static class A5Pay {
		/**
		 * Every channel except CHINAMOBILE allows a reminder before payment.
		 */
		public static final boolean canRemindBeforePay() {
			return SdkConfig.getInstance().getChannelType() != ChannelType.CHINAMOBILE;
		}

		/**
		 * Constant false, so getA5PayInfo returns null and isPayUiNeedsConfirm returns false.
		 */
		public static final boolean isNeedsDrawPayUi() {
			return false;
		}

		public static final A5PayInfo getA5PayInfo(int payPointIndex) {
			if (isNeedsDrawPayUi()) {
				return A5Lib.a5Pay.getA5PayInfo(payPointIndex);
			} else {
				return null;
			}
		}

		public static final boolean isPayUiNeedsConfirm() {
			// The non-short-circuit & still reads the confirm resource even though the left side
			// is false.
			return isNeedsDrawPayUi()
					& StringUtils.toBoolean(A5Lib.activity.getString(CommUtils
							.getResString(A5Lib.activity.getPackageName(),
									"a5_game_info_pay_needs_confirm")));
		}

		public static final String getSmsPrompt() {
			// The SMS prompt comes only on HUAWEI; all other channels get an empty string.
			if (SdkConfig.getInstance().getChannelType() == ChannelType.HUAWEI) {
				return A5Lib.activity
						.getString(CommUtils.getResString(
								A5Lib.activity.getPackageName(),
								"a5_app_info_sms_prompt"));
			} else {
				return "";
			}
		}

		public static final void pay(int payPointIndex, final A5PayCallback callback) {
			// In free mode the caller gets result code 1 at once for the same index, and nothing
			// is reported.
			if (smsFreeMode) {
				callback.onPayResult(1, payPointIndex);
			} else {
				// Wraps the caller's callback. The caller is told first, then the result is
				// reported to userRecord and channel analytics.
				A5Lib.a5Pay.pay(payPointIndex, new A5PayCallback() {
					@Override
					public void onPayResult(int resultCode, int payResultIndex) {
						callback.onPayResult(resultCode, payResultIndex);
						
						String featureCode = SdkConfig.getInstance().getPayCode(payResultIndex);
						String featureFee = SdkConfig.getInstance().getPayFee(payResultIndex);
						// A fee string that is not an integer is reported as 0, so "abc" gives 0
						// and "12" gives 12.
						int fFee = 0;
						try{
							fFee = Integer.parseInt(featureFee);
						}catch(NumberFormatException nfe){
							nfe.printStackTrace();
							fFee = 0;
						}
						boolean isManyBi = SdkConfig.getInstance().isMultiBilling(payResultIndex);
						// Code 1 is reported as a success, and codes 0 and 3 as failures. Any
						// other code reaches the caller but is not reported.
						if(resultCode == 1) {
							A5Lib.userRecord.reportPay(payResultIndex, featureCode, fFee, isManyBi, true);
							Log.e("A5Lib", "a5UserRecord"+fFee);
							if (SdkConfig.getInstance().getChannelType() == ChannelType.HUIZHIGAME) {
								// HUIZHIGAME receives the fee as a double parsed from the same
								// string, apart from the int used above.
								MobClientAgent.uploadCharge(activity, a5Pay.getName(), Double.parseDouble(featureFee));
							}else if (SdkConfig.getInstance().getChannelType() == ChannelType.OP) {
								OPGlobalInterface.opBilling("SMSBillingType", "A5Game", featureFee, true);
							}
							
						}else if (resultCode == 0 || resultCode == 3) {
							A5Lib.userRecord.reportPay(payResultIndex, featureCode, fFee, isManyBi, false);
							Log.e("A5Lib", "a5UserRecord"+fFee);
							if (SdkConfig.getInstance().getChannelType() == ChannelType.OP) {
								OPGlobalInterface.opBilling("SMSBillingType", "A5Game", featureFee, false);
							}
						}
					}
				});
			}
		}

		public static boolean needsSaveActiveInfoToServer() {
			return SdkConfig.getInstance().getChannelType() == ChannelType.HUAWEI;
		}
	}
	
	public final static class A5About {
		public static final String getGameType() {
			return A5Lib.activity.getString(CommUtils.getResString(A5Lib.activity.getPackageName(), "a5_game_info_type"));
		}

		public static final String getGameName() {
			return A5Lib.activity.getString(CommUtils.getResString(A5Lib.activity.getPackageName(), "a5_game_info_name"));
		}

		public static final String getGameVersionName() {
			return A5Lib.activity.getString(CommUtils.getResString(A5Lib.activity.getPackageName(), "a5_app_info_version_name"));
		}

		/**
		 * The resource is read first and then blanked on THREESIXZERO; the service number and mail
		 * methods do the same.
		 */
		public static final String getCompanyName() {
			String companyName = A5Lib.activity.getString(CommUtils.getResString(A5Lib.activity.getPackageName(), "a5_game_info_company_name"));
			if (SdkConfig.getInstance().getChannelType() == ChannelType.THREESIXZERO) {
				companyName = "";
			}
			return companyName;
		}

		public static final String getDisClainmer() {
			// On the two telecom channels the disclaimer resource is formatted with the company
			// name; all other channels return an empty string.
			if ((SdkConfig.getInstance().getChannelType() == ChannelType.CHINATELECOM) || (SdkConfig.getInstance().getChannelType() == ChannelType.CHINATELECOM_SNS)) {
				return StringUtils.format(A5Lib.activity.getString(CommUtils.getResString(A5Lib.activity.getPackageName(), "a5_app_info_disclainmer")), A5Lib.activity.getString(CommUtils.getResString(A5Lib.activity.getPackageName(), "a5_game_info_company_name")));
			}
			return "";
		}

		public static final boolean canDrawDesignTeam() {
			// The design team may be drawn on every channel except THREESIXZERO.
			return SdkConfig.getInstance().getChannelType() != ChannelType.THREESIXZERO;
		}

		public static final String getServiceCallNumber() {
			String serviceCallNumber = A5Lib.activity.getString(CommUtils.getResString(A5Lib.activity.getPackageName(), "a5_game_info_service_call_number"));
			if (SdkConfig.getInstance().getChannelType() == ChannelType.THREESIXZERO) {
				serviceCallNumber = "";
			}
			return serviceCallNumber;
		}

		public static final String getServiceMail() {
			String serviceMail = A5Lib.activity.getString(CommUtils.getResString(A5Lib.activity.getPackageName(), "a5_game_info_service_mail"));
			if (SdkConfig.getInstance().getChannelType() == ChannelType.THREESIXZERO) {
				serviceMail = "";
			}
			return serviceMail;
		}
	}

	public final static class A5Help {
		public static final String getNetworkFlowDesc() {
			// The network traffic description is shown only on CHINAMOBILE.
			if (SdkConfig.getInstance().getChannelType() == ChannelType.CHINAMOBILE) {
				return A5Lib.activity.getString(CommUtils.getResString(A5Lib.activity.getPackageName(), "a5_app_info_network_flow_desc"));
			}
			return "";
		}
	}
	
	public static class A5Sns {
		//要开启社交功能的平台，多个相加
		public static final int TENCENT = 1;//腾讯微博
		public static final int SINA = 2;//新浪微博
		public static final int WECHAT = 4;//腾讯微信
		public static final int QQZONE = 8;//QQ空间
		public static final int SHARE = 16;//分享
		
		/**
		 * Bit mask read from the a5_weibo_config resource; it stays 0 when the resource is missing
		 * or not a number, which turns SNS off.
		 */
		private static int config = 0;
		private static SharedPreferences preference = null;
		/**
		 * Map keyed by the single flag value, such as SINA (2); it is null until init finds a
		 * positive config.
		 */
		private static HashMap<Integer, A5SnsBase> manager = null;
		private static Activity fxactivity = null;
		
		/**
		 * A config of 7 (TENCENT|SINA|WECHAT) creates three entries, with WeChat only if its SDK
		 * class is present. The QQZONE bit has no branch, so no object is created for it.
		 */
		public static void init( Activity aty) {//读取a5_weibo_config配置并创建各平台对象
			fxactivity = aty;
			preference = aty.getSharedPreferences("a5lib_sns_config.xml", Context.MODE_PRIVATE);
			
			try {
				String value = aty.getString(CommUtils.getResString(aty.getPackageName(), "a5_weibo_config"));
				config = Integer.parseInt(value);
			}catch(Exception e) {
				config = 0;
			}
			
			if (config > 0) {
				manager = new HashMap<Integer , A5SnsBase>();
				if ((config & TENCENT) > 0) {
					manager.put(A5Sns.TENCENT, new SnsTencent(aty));
				}
				if ((config & SINA) > 0) {
					manager.put(A5Sns.SINA, new SnsSina(aty));
				}
				if ((config & WECHAT) > 0) {
					try {
						// WeChat is added only when its SDK class loads; otherwise the bit stays
						// set but no entry exists.
						Class.forName("com.tencent.mm.sdk.openapi.IWXAPI");
						manager.put(A5Sns.WECHAT, new SnsWechat(aty));
					} catch (ClassNotFoundException e) {
						Log.e("A5Lib", "Class not found for Tencent WeChat");
					}
				}
				if ((config & SHARE) > 0) {
					manager.put(A5Sns.SHARE, new SnsShare(aty));
				}
			}
		}

		/**
		 * Resets the mask and map. The preference and activity references are kept.
		 */
		public static void destroy(){
			config = 0;
			if (manager != null) {
				manager.clear();
				manager = null;
			}
		}
		
		/**
		 * The type must be a single flag, since the map is keyed by individual flags; auth(3)
		 * therefore returns false.
		 */
		public static boolean auth(int type,A5SnsCallback callback) {
			if (config <= 0) {
				return false;
			}
			A5SnsBase base = manager.get(type);
			if (base == null) {
				return false;
			}
			base.auth(callback);
			return true;
		}
		
		public static boolean isAvaliable(int type) {
			// Checks the configured bits only, not whether an object exists. WECHAT can be
			// reported available while send returns false, and a combined mask is true if any bit
			// matches.
			if ((config & type) > 0) {
				return true;
			}else {
				return false;
			}
		}
		
		/**
		 * Returns false when SNS is off or the platform has no object. Otherwise it hands the
		 * message to the platform and returns true before any result arrives.
		 */
		public static boolean send(A5SnsMsg msg, int type,A5SnsCallback callback) {
			if (config <= 0) {
				return false;
			}
			A5SnsBase base = manager.get(type);
			if (base == null) {
				return false;
			}
			base.send(msg, callback);
			return true;
		}
		
		public static SharedPreferences getPreference() {
			// Null until init has run.
			return preference;
		}
	}
}
