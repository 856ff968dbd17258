package com.raldador.tar.scene;

import app.ui.scroll.GraphicsUtil;

/**
 * Takes the gift code field off the screen again; it runs on the UI thread like its setup.
 */
final class ClearRedeemLayoutTask
  implements Runnable
{
  final GiftCodeScene scene;

  ClearRedeemLayoutTask(GiftCodeScene giftcodescene)
  {
    scene = giftcodescene;
  }

  @Override
  public final void run()
  {
    // Clearing the references tells the scene the field is gone.
    GraphicsUtil.getRootView().removeView(scene.editLayout);
    scene.editLayout = null;
    scene.codeEditText = null;
  }
}
