/*
 * Runnable that VipGiftScene posts when the gift was already claimed today; it shows the fixed
 * message as a short Toast.
 */
package com.raldador.tar.scene;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

/**
 * 
 * 明天来的提示
 * 
 *
 */
final class VipGiftToastTask implements Runnable {

	final VipGiftScene scene;

	VipGiftToastTask(VipGiftScene giftScene) {
		scene = giftScene;
	}

	@Override
	public final void run() {
		Toast.makeText(
				GameUtils.getActivity(),
				"您今天已经领取过VIP礼包，请您明天再领，祝您游戏愉快！",
				Toast.LENGTH_SHORT).show();
	}
}
