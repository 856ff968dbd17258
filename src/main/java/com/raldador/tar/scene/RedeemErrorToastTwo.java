/*
 * Runnable for the zero-value gift code warning; the toast is short (duration 0) and uses the
 * activity from GameUtils.
 */
package com.raldador.tar.scene;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

final class RedeemErrorToastTwo implements Runnable {
   final GiftCodeScene scene;

   RedeemErrorToastTwo(GiftCodeScene scene) {
      this.scene = scene;
   }

   @Override
   public final void run() {
      // The digits of the code make 0.
      Toast toast = Toast.makeText(GameUtils.getActivity(), "礼包码不能为0，请重新输入！", 0);
      toast.show();
   }
}
