/*
 * Runnable for the general redeem failure message, shown as a short toast (duration 0 is
 * Toast.LENGTH_SHORT) on the game's activity.
 */
package com.raldador.tar.scene;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

final class RedeemErrorToastFour implements Runnable {
   final GiftCodeScene scene;

   RedeemErrorToastFour(GiftCodeScene scene) {
      this.scene = scene;
   }

   @Override
   public final void run() {
      // Follows every failed check of a well-formed code.
      Toast toast = Toast.makeText(GameUtils.getActivity(), "礼包兑换失败，请检查后重新输入！", 0);
      toast.show();
   }
}
