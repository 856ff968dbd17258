/*
 * Runnable that shows the fixed coin-limit failure message as a short Android toast over the game
 * activity.
 */
package com.raldador.tar.scene;

import android.widget.Toast;

import com.raldador.tar.ai2.GameUtils;

final class CoinLimitToast implements Runnable {
    final CoinShopDialog outer;

    CoinLimitToast(CoinShopDialog dialog) {
        this.outer = dialog;
    }

    @Override
    public final void run() {
        Toast.makeText(GameUtils.getActivity(), "购买失败，金币已达到上限", Toast.LENGTH_SHORT).show();
    }
}
