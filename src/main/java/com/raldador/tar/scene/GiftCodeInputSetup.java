/*
 * Runs on the UI handler where GiftCodeScene.reset posts it: it adds a RelativeLayout to the root
 * view and places an EditText over the scene's panel, storing both in the scene's fields.
 */
package com.raldador.tar.scene;

import android.widget.EditText;
import android.widget.RelativeLayout;

import app.ui.scroll.GraphicsUtil;

final class GiftCodeInputSetup
  implements Runnable
{
  final GiftCodeScene scene;

  GiftCodeInputSetup(GiftCodeScene giftcodescene)
  {
    scene = giftcodescene;
  }

  @Override
  public final void run()
  {
    RelativeLayout layout = new RelativeLayout(GraphicsUtil.getActivity());
    scene.editLayout = layout;
    GraphicsUtil.getRootView().addView(layout);
    // scene coordinates scaled to device pixels
    int left = Math.round((scene.screenWidth / 2.0F - scene.panelSprite.getWidth() / 4 - 15.0F) * scene.scaleX4);
    int top = Math.round((scene.screenHeight / 2.0F - scene.panelSprite.getHeight() / 4) * scene.scaleY4);
    int width = Math.round((scene.panelSprite.getWidth() / 2 + 30) * scene.scaleX4);
    int height = Math.round(80F * scene.scaleY4);
    android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(width, height);
    params.setMargins(left, top, 0, 0);
    scene.codeEditText = new EditText(GraphicsUtil.getActivity());
    scene.codeEditText.setLayoutParams(params);
    scene.codeEditText.setVisibility(0);
    scene.codeEditText.setTextSize(18F);
    scene.codeEditText.setGravity(51);
    scene.codeEditText.setCursorVisible(true);
    scene.codeEditText.setInputType(144);
    scene.codeEditText.setHint("\u8BF7\u8F93\u5165\u793C\u5305\u7801");
    scene.codeEditText.setHintTextColor(0x5feeff);
    scene.codeEditText.setTextColor(0x5feeff);
    if (scene.code.length() > 0)
      scene.codeEditText.setText(scene.code);
    scene.codeEditText.setBackgroundDrawable(null);
    // The watcher receives this setup object, through which it reaches the scene.
    scene.codeEditText.addTextChangedListener(new GiftCodeWatcher(this));
    layout.addView(scene.codeEditText);
  }
}
