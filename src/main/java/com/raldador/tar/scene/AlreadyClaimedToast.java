/*
 * Runnable that, when run, shows a short Android toast over the game activity telling the player
 * the gift was already claimed.
 */
package com.raldador.tar.scene;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

final class AlreadyClaimedToast implements Runnable {
   final MainMenuScene scene;

   AlreadyClaimedToast(MainMenuScene scene) {
      this.scene = scene;
   }

   @Override
   public final void run() {
      Toast toast = Toast.makeText(GameUtils.getActivity(), "您已经领取过了，祝您游戏愉快！", 0);
      toast.show();
   }
}
