/*
 * Runnable that shows the gift code scene's empty-input warning as a short toast; duration 0 is
 * Toast.LENGTH_SHORT.
 */
package com.raldador.tar.scene;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

final class EmptyRedeemCodeToast implements Runnable {
   final GiftCodeScene scene;

   EmptyRedeemCodeToast(GiftCodeScene scene) {
      this.scene = scene;
   }

   @Override
   public final void run() {
      // Nothing was entered.
      Toast toast = Toast.makeText(GameUtils.getActivity(), "请输入礼包码！", 0);
      toast.show();
   }
}
