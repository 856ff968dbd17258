/*
 * Guards calls into the KYPlatformForSingle SDK so the game still runs when that SDK is absent.
 */
package com.raldador.tar.pay;

import android.app.Activity;

import com.kuyou.platform.ui.api.KYPlatformForSingle;

public class KuGou {
	static boolean hasSDK=false;
	static{
		try{
			Class.forName("com.kuyou.platform.ui.api.KYPlatformForSingle");
			hasSDK=true;
		}
		catch(Throwable e){
			
		}
	}
	
	public static void onGameEnter(Activity o){
		if(hasSDK){
			KYPlatformForSingle.enterGameByGuest();
			KYPlatformForSingle.enterGame(o);
			KYPlatformForSingle.sendEnterGameStatics();
		}
	}
	
	public static void onExitGame(){
		if(hasSDK){
			KYPlatformForSingle.exit(true);
		}
	}
}
