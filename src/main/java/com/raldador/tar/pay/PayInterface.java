/*
 * Contract each payment backend meets: pay starts a purchase and reports the result through the
 * given callback. The other methods forward lifecycle, exit, about and more-game requests.
 */
package com.raldador.tar.pay;

import android.app.Activity;

public interface PayInterface {
	void pay(int feeIndex,RaldaDorPayCallback callback);
	//监控退出
	void exit();
	//有更多游戏吗
	boolean hasMoreGame();
	
	boolean hasExit();
	void setActivity(Activity act);
	String getAbout();
	void moreGame();
	//OnPause
	void onPause();
	//OnResume
	void onResume();
}
