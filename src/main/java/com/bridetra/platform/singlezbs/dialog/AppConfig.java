/*
 * Holds mutable static settings shared by the whole SDK for the life of the process; any class may
 * read or change them.
 */
package com.bridetra.platform.singlezbs.dialog;

import java.util.HashMap;

/** SDK运行配置 */
public class AppConfig {
	public static boolean debugMode = false;
	/** 短信订单号是否加指令前缀 */
	public static boolean usePrefix = false;
	/** 已上报过的短信订单 */
	public static HashMap processedOrders = new HashMap();
	public static String operator;
	/** 话付宝不支持该金额 */
	public static final int ERROR_UNSUPPORTED_AMOUNT = 3002;
}
