package com.raldador.tar.scene;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

/**
 * Shows the invalid-or-claimed message as a short toast; duration 0 is Toast.LENGTH_SHORT.
 */
final class RedeemErrorToastThree implements Runnable {
   final GiftCodeScene scene;

   RedeemErrorToastThree(GiftCodeScene scene) {
      this.scene = scene;
   }

   @Override
   public final void run() {
      // The code opens none of the gifts not yet claimed.
      Toast toast = Toast.makeText(GameUtils.getActivity(), "礼包码无效或礼包已领取！", 0);
      toast.show();
   }
}
