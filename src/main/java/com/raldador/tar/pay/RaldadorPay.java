/*
 * Singleton front for in-game purchases that picks one PayInterface backend from PAY_TYPE and
 * funnels results through a Handler. pay marks a purchase as running and posts PAY. The backend
 * answers through onSuccess or onFaild, which repost to the handler. There rewards are granted,
 * the caller's callback runs and the busy flag clears. setActivity must come first: it creates the
 * handler, reads the pay type, builds the backend and stores the context the resource helpers use.
 */
package com.raldador.tar.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.raldador.core.GameFlags;
import com.raldador.tar.data.GameState;

import java.util.HashSet;
import java.util.List;

public class RaldadorPay implements Handler.Callback,RaldaDorPayCallback{
	// 支付状态
	public static final int FREE_PAY = 0; // 免费
	public static final int MM_PAY = 1; // 移动
	public static final int CU_PAY = 2; // 联通
	public static final int CT_PAY = 4; // 电信
	public static final int CM_PAY = 8; // 游戏基地
	public static final int BAIDU_PAY = 16; // 百度
	public static final int A5LIB_PAY = 32;//A5
	
	/**
	 * Default selector that setActivity may replace with the raldador_pay_type string resource;
	 * createPay matches exact values, so only one backend is ever chosen.
	 */
	public static int PAY_TYPE = A5LIB_PAY;   //支付代码
	
	private static RaldadorPay instance = null;
	
	
	 private static final int PAY = 1;
	 private static final int SUCCESS = 2;
	 private static final int FAILD = 3;	
	 private static final int EXIT = 4;
	 private static final int MORE_GAME = 5;
	 private static final int SHARE=6;
	
	 class ShareMessage{
		 public String text;
		 public String image;
		 public ShareMessage(String s,String img){
			 this.text=s;
			 this.image=img;
		 }
	 }
		

	// true 支付中
	private boolean under_pay = false;

	/**
	 * The caller's callback for the running purchase; it is set by pay and cleared once the result
	 * is delivered.
	 */
	private RaldaDorPayCallback callback = null;

	private int feeIndex = -1;

	private PayInterface pay = null;//支付接口
	private Handler handler = null;
	private Activity activity = null;
	private Context context = null;

	private boolean exitFlag = false;// 点击监听
	private boolean moreGame_flag = false;// 点击监听

///////////////////////信息费///////////////////////////	
	public static final int[] feeMoneys = { 14, 2, 6, 10, 14, 29, 2, 29, 4, 14 };//信息费
	/**
	 * Indexed by fee point like feeMoneys; gold_addition is the one-time first-purchase bonus,
	 * e.g. index 4 adds 30000.
	 */
	public static final int[] buy_gold_count={0,40000,126000,220000,345000,720000,0,0,0,0};
    public static final int[] gold_addition={0,0,0,10000,30000,80000,0,0,0,0};
	
    
	/**
	 * For indices 3 to 5 only the first such purchase sets firstBuy[0], adds the bonus and saves.
	 * For example, buying index 5 first grants 80000, and a later index 3 grants nothing because
	 * the flag is shared. Index 9 grants VIP gold instead.
	 */
	private void afterSuccess(int feeIndex) {
		if(feeIndex>2 && feeIndex<6)
		{
			if(!GameState.getInstance().firstBuy[0])
			{
				GameState.getInstance().firstBuy[0]=true;
				GameState.getInstance().addGold(gold_addition[feeIndex]);
				GameState.getInstance().saveFirstBuy().saveGold(true);
			}
		}
		else if(feeIndex==9)
		{
			GameState.getInstance().grantVipGold();
		}
		
		// Records the lottery count once, with four-draws counting four each: 2 free, 1 single and
		// 3 four-draws store 2+1+12 = 15.
		if((feeIndex==4)&&(GameState.getInstance().indianaGuide[5]==0))
		{
			GameState.getInstance().indianaGuide[5]=(byte)(GameState.getInstance().lotteryFreeNum+GameState.getInstance().lotteryOneNum+GameState.getInstance().lotteryFourNum*4);
			GameState.getInstance().saveIndianaGuide(true);	
			String s="购买了15元计费点"+GameState.getInstance().indianaGuide[5];
			GameFlags.reset();
		}
		if((feeIndex==5)&&(GameState.getInstance().indianaGuide[6]==0))
		{
			GameState.getInstance().indianaGuide[6]=(byte)(GameState.getInstance().lotteryFreeNum+GameState.getInstance().lotteryOneNum+GameState.getInstance().lotteryFourNum*4);
			GameState.getInstance().saveIndianaGuide(true);	
			String s="购买了30元计费点"+GameState.getInstance().indianaGuide[6];
			GameFlags.reset();
		}
		
		// Clearing under_pay last means the next pay is accepted only after this result is
		// delivered.
		callback.onSuccess(feeIndex);// 支付成功融入平台层
		callback = null;
		under_pay = false;
	}

	/**
	 * BAIDU_PAY and any unmatched value both yield FreePay, so a backend is always returned.
	 */
	private PayInterface createPay() {
		PayInterface pay = null;// 生成支付接口
		floop: switch (PAY_TYPE) {
		case FREE_PAY:
			pay = new FreePay();
			break floop;
		case MM_PAY:
			pay = new MMPay();
			break floop;
		case CT_PAY:
			pay = new CTPay();
			break floop;
		case CU_PAY:
			pay = new CUPay();
			break floop;
		case CM_PAY:
			pay = new CMPay();
			break floop;			
		case A5LIB_PAY:
			pay = new A5Pay();
			break floop;
		case BAIDU_PAY:
			pay = new FreePay();
			break floop;	
		default:{
			GameFlags.release();
			pay = new FreePay();
		}
		}
		return pay;
	}

	public static RaldadorPay getInstance() {
		if (instance == null) {
			instance = new RaldadorPay();

		}
		return instance;
	}

	
	/**
	 * Returns the label of the first installed package whose lower-cased name is in app_filter, or
	 * null if none matches; context must already be set by setActivity.
	 */
	public String checkCrackApp(){
		// 获得手机中所有已安装的`应用程序包文件信息的列表
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packList = pm.getInstalledPackages(0);
        for(PackageInfo pinfo:packList){		        
		     String s=pinfo.packageName;
		     GameFlags.reset();
         // 判断应用程序包信息是否在黑名单中
         if(app_filter.contains(pinfo.packageName.toLowerCase())){
          //获得手机中的应用名称
          CharSequence i=pinfo.applicationInfo.loadLabel(pm);
          String crack_name=i.toString(); 
          String s1="找到"+crack_name;
          GameFlags.reset();
          return crack_name;
         } 
         
		}
		return null;
	}

	
	// 系统退出
	public void exit() {
		// Drops repeated requests until the handler has run EXIT and cleared the flag, so several
		// taps give one backend exit call.
		if (exitFlag)
			return;
		exitFlag = true;
		handler.sendEmptyMessage(EXIT);
	}

	// 显示关于信息
	public String getAbout() {
		if (pay != null) {
			return pay.getAbout();
		}
		return "公司名称：示例游戏公司\n客服电话：0000-00000000,4000000000\n客服邮箱：service@company.example";
	}

	// 下载地址
	public String getDownloadURL() {
		String url = "";
		if (context != null) {
			int id = context.getResources().getIdentifier(
					"client_download_url", "string", context.getPackageName());
			if (id != 0) {
				url = context.getResources().getString(id);
			}
		}
		if (url.length() > 0) {
			url += getGameID();
		}

		return url;
	}

	// 游戏ID
	public String getGameID() {
		String id2 = "";
		if (context != null) {
			int id = context.getResources().getIdentifier(
					"a5_user_record_info_game_id", "string",
					context.getPackageName());
			if (id != 0) {
				id2 = context.getResources().getString(id);
			}
		}
		return id2;
	}

	// 分享文字
	public String getSharedText() {
		// The game id is appended only when shared_text is non-empty, but the download URL, which
		// already ends with the id, is always appended.
		String txt = "";
		if (context != null) {
			int id = context.getResources().getIdentifier("shared_text",
					"string", context.getPackageName());
			if (id != 0) {
				txt = context.getResources().getString(id);
			}
		}

		if (txt.length() > 0) {
			txt += getGameID();
		}
		txt += getDownloadURL();

		return txt;
	}

	// 版本
	private int version = -1;

	/**
	 * Caches only a positive code; while it is still -1 each call retries, and a failed lookup,
	 * including one with no context, returns -1.
	 */
	public int getVersionCode() {
		if (version > 0) {
			return version;
		} else {
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				version = packageInfo.versionCode;
			} catch (Exception e) {

			}
			return version;
		}
	}

	// 版本信息地址
	public String getVersionUrl() {
		String url = "";
		if (context != null) {
			int id = context.getResources().getIdentifier("app_info_url",
					"string", context.getPackageName());
			if (id != 0) {
				url = context.getResources().getString(id);
			}
		}
		return url;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both result branches clear callback and under_pay; PAY passes this object as the
		// callback, so the backend's result comes back through onSuccess or onFaild.
		if (msg.what == SUCCESS) {// 支付成功
			afterSuccess(msg.arg1);
			Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
		} else if (msg.what == FAILD) {// 失败
			callback.onFaild(msg.arg1);
			callback = null;
			under_pay = false;
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		}
		else if (msg.what == PAY) {// 支付
			if (pay != null) {
				GameFlags.release();
				pay.pay(feeIndex, this);
			}
		} else if (msg.what == MORE_GAME) {// 更多游戏
			if (pay != null) {
				pay.moreGame();
			}
			moreGame_flag = false;
		} else if (msg.what == EXIT) {// 退出
			if (pay != null) {
				pay.exit();
			}
			exitFlag = false;
		} 
		return true;
	}

	public boolean hasExit() {
		if (pay != null) {
			return pay.hasExit();
		} else {
			GameFlags.release();
			return false;
		}
	}

	// 有无更多游戏
	public boolean hasMoreGame() {
		if (pay != null) {
			return pay.hasMoreGame();
		}
		return false;
	}

	public boolean isMusicEnable() {
		if (PAY_TYPE == CM_PAY) {
			return CMPay.hasMusic();
		} else {
			return GameState.getInstance().musicOn;
		}
	}

	public void moreGame() {
		if (moreGame_flag)
			return;
		moreGame_flag = true;
		handler.sendEmptyMessage(MORE_GAME);
	}

	public void onDestroy(Activity act) {
			
		// Ignores destroy events for any other activity, so an older activity finishing does not
		// detach the backend from a newer one.
		if (act == activity) {
			if (act == null)
				return;
			activity = null;
			if (pay != null) {
				pay.setActivity(null);
			}
		}
	}

	@Override
	public void onFaild(int feeIndex) {
		// Reposting keeps failure handling and its Toast on the handler's thread, whatever thread
		// the backend reports from.
		Message msg = new Message();
		msg.what = FAILD;
		msg.arg1 = feeIndex;
		handler.sendMessage(msg);
	}

	public void onPause() {
			
		if (pay != null) {
			pay.onPause();
		}
	}

	public void onResume() {
		if (pay != null) {
			pay.onResume();
		}
	}

	@Override
	public void onSuccess(int feeIndex) {
		Message msg = new Message();
		msg.what = SUCCESS;
		msg.arg1 = feeIndex;
		handler.sendMessage(msg);
	}

	// 支付 回调 返回是否支持
	public boolean pay(int feeIndex, RaldaDorPayCallback callback) {
			
		// Returns false with no other effect when a purchase is running or no backend exists yet,
		// and the caller's callback is then never invoked.
		if (under_pay || pay == null) {
			return false;
		}

		under_pay = true;
		this.callback = callback;
		this.feeIndex = feeIndex;

		handler.sendEmptyMessage(PAY);

		return true;

	}

	public void setActivity(Activity act) {
		// Runs only on the first call, which needs a non-null act. A missing resource or
		// non-numeric value keeps the default PAY_TYPE.
		if (handler == null) {
			handler = new Handler(this);
			int id = act.getResources().getIdentifier("raldador_pay_type",
					"string", act.getPackageName());
			if (id > 0) {
				try {
					PAY_TYPE = Integer.parseInt(act.getString(id));
				} catch (Exception e) {

				}
			}
		}
		if (act != null) {// 初始化
			if (pay == null) {
				pay = createPay();
			}
			if (pay != null) {
				pay.setActivity(act);
			}
		} else {// 清除
			if (pay != null) {
				pay.setActivity(null);
			}
		}
		activity = act;
		// Taken from the first non-null activity's application context and kept, so it outlives
		// individual activities.
		if (context == null && act != null) {
			context = act.getApplicationContext();
			getDownloadURL();
			GameFlags.release();
		}
	}

	public void share(int type, String text, String image) {
		String s="分享调用，类型 "+type;
		GameFlags.release();
	}

	// 某些不能运行 中破解的及其app列表
	public static final HashSet app_filter = new HashSet();

	static {
		// Compared against lower-cased package names, so entries must be lower case to match.
		app_filter.add("com.muzhiwan.gamehelper.memorymanager");
		app_filter.add("com.huluxia.gametools");
		app_filter.add("com.xiongmaoxia.gameassistant");
		app_filter.add("com.saitesoft.gamecheater");
		app_filter.add("cn.mc.sq");
		app_filter.add("com.paojiao.youxia");
		app_filter.add("org.sbtools.gamehack");
		app_filter.add("org.sbtools.gamespeed");
		app_filter.add("mobi.rimppi.ighjkq.ku");
		app_filter.add("com.kgfhjfdkfjfjj.model");	
		app_filter.add("com.xxassistant");
	}
}
