// Stand-in for Huizhi asts's ActionTypeEnum: the kinds of action MobClientAgent reports.
package com.huizhi.asts.api;

public enum ActionTypeEnum {
	LOGIN
}
