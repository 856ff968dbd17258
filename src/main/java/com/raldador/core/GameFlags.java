/*
 * Holds process-wide static flags for availability, online status and small-screen layout;
 * ScreenManager.setOriginalSize writes isSmallScreen. reportEmigrate forwards a site to the A5Lib
 * community report only when RaldadorPay.PAY_TYPE is 32.
 */
package com.raldador.core;

import com.brivotor.lib.A5Lib;
import com.raldador.tar.pay.RaldadorPay;

public final class GameFlags {
	public static boolean isAvailable = false;
	
	public static boolean isOnline = false;
	
	public static boolean isSmallScreen = false;

	public static void release() {
	}

	public static void reportEmigrate(String site) {
		if(RaldadorPay.PAY_TYPE == 32) {
			A5Lib.A5Community.reportEmigrated(site, 0, true);
		}
	}

	public static void reset(){
	}

	public static void isDebug() {
	}

	public static void isAvailable() {
	}

	public static void debugLog() {
	}

	public static void debugMark() {
	}

	public static void reportError() {
	}

	public static void reportLeak() {
	}

}
