/*
 * Passes crash extra-message queries to a game-supplied listener; with no listener set, an empty
 * string is returned instead.
 */
package com.tencent.agsdk.framework;

import com.tencent.agsdk.api.AGSDKListener;
import com.tencent.agsdk.libware.tools.Logger;

public class MSDKCallback {
	private AGSDKListener mListener;
	public void init(){
		
	}
	
	public void setListener(AGSDKListener listener) {
		this.mListener = listener;
	}
	
	public String OnCrashExtMessageNotify(int type,String message){
		Logger.d("OnCrashExtMessageNotify");
		// The listener stays null until setListener runs, so early crash queries get "".
		if(mListener == null){
			Logger.d("OnCrashExtMessageNotify to cpp");
			String ret = "";
			Logger.d("OnCrashExtMessageNotify to cpp, value:" + ret);			
			return ret;
		}else{
			Logger.d("OnCrashExtMessageNotify to java");
			return mListener.OnCrashExtMessageNotify();
		}
	}
}
