/*
 * Runnable for the code-length warning, shown as a short toast (duration 0 is Toast.LENGTH_SHORT)
 * on the game's activity.
 */
package com.raldador.tar.scene;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

final class RedeemFormatErrorToast implements Runnable {
   final GiftCodeScene scene;

   RedeemFormatErrorToast(GiftCodeScene scene) {
      this.scene = scene;
   }

   @Override
   public final void run() {
      // A gift code has 11 characters.
      Toast toast = Toast.makeText(GameUtils.getActivity(), "礼包码应为11位，请重新输入！", 0);
      toast.show();
   }
}
