/*
 * Initialises the KYPlatformForSingle SDK with this package's event listener and parameter
 * provider. Any failure, including absent SDK classes, is logged and swallowed so application
 * start-up continues.
 */
package com.raldador.tar.pay;

import android.app.Application;
import android.util.Log;

import com.kuyou.platform.ui.api.KYPlatformForSingle;

public class KuGouApplication {

	public static void onCreate(Application o){
		try{
			Class.forName("com.kuyou.platform.ui.api.KYPlatformForSingle");
			KYPlatformForSingle.init(o, new KuGouEventListener(o), new KuGouParamsProvider());
		}
		catch(Throwable e){
			Log.e("TAR_ERROR","酷狗SDK初始化异常");
			e.printStackTrace();
		}				
	}
	
}
