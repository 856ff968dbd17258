/*
 * Keeps the pay-center activity passed in at construction; the class body declares no callback
 * methods of its own.
 */
package com.bridetra.platform.singlezbs.huafubao;

import com.bridetra.platform.singlezbs.ui.DKPayCenterActivity;
import com.umpay.huafubao.plugin.android.intf.HuafubaoListener;

/** 话付宝插件的监听；支付结果经 DKPayCenterActivity.onActivityResult(5554) 返回 */
public class HuafubaoCallbackImpl implements HuafubaoListener {
	private final DKPayCenterActivity activity;

	public HuafubaoCallbackImpl(DKPayCenterActivity activity) {
		this.activity = activity;
	}
}
