package com.raldador.tar.scene;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

/**
 * Made on the UI thread like the other gift code toasts. Duration 0 is Toast.LENGTH_SHORT.
 */
final class GiftCodeErrorToast implements Runnable {
   final GiftCodeScene scene;

   GiftCodeErrorToast(GiftCodeScene scene) {
      this.scene = scene;
   }

   @Override
   public final void run() {
      // More than nine digits: only the first nine are checked.
      Toast toast = Toast.makeText(GameUtils.getActivity(), "礼包码中的数字过多！", 0);
      toast.show();
   }
}
