/*
 * Runnable for the warning from one gift code check, shown as a short toast (duration 0) on the
 * activity GameUtils returns.
 */
package com.raldador.tar.scene;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

final class RedeemErrorToastOne implements Runnable {
   final GiftCodeScene scene;

   RedeemErrorToastOne(GiftCodeScene scene) {
      this.scene = scene;
   }

   @Override
   public final void run() {
      // The code holds no digit.
      Toast toast = Toast.makeText(GameUtils.getActivity(), "礼包码中没有数字，请重新输入！", 0);
      toast.show();
   }
}
