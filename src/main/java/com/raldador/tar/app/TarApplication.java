/*
 * Runs process-wide startup. If a Baidu Frontia class cannot be found, GameFlags is reset. A
 * native library is then loaded with any failure ignored, and KuGouApplication is initialized
 * last.
 */
package com.raldador.tar.app;

import android.app.Application;

import com.raldador.core.GameFlags;
import com.raldador.tar.pay.KuGouApplication;

public class TarApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		try {
			Class.forName("com.baidu.frontia.FrontiaApplication");
		} catch (Throwable e) {
			GameFlags.reset();
		}
		
		try {
			System.loadLibrary("megjb");
		} catch (Throwable t) {
		}
		
		KuGouApplication.onCreate(this);
	}
}
