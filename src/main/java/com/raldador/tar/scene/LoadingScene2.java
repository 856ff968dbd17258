/*
 * Shows a full-screen mask at 0.75 alpha with a loading image at screen centre, turned by a
 * FloatTween to 360 wrapped in a WrappedMotion; touches and show calls do nothing.
 */
package com.raldador.tar.scene;

import com.raldador.core.ScreenManager;

import app.anim.FloatTween;
import app.anim.ImageSprite;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.WrappedMotion;
import app.ui.Component;
import app.ui.scroll.TouchEvent;

public final class LoadingScene2 extends SceneNode
  implements Component
{
  private ImageSprite spinnerSprite;
  private RectSprite maskLayer;

  public LoadingScene2()
  {
    reset();
  }

  @Override
  public final void reset()
  {
    super.reset();

    int screenWidth = (int)ScreenManager.getInstance().getWidth();
    int screenHeight = (int)ScreenManager.getInstance().getHeight();
    this.maskLayer = new RectSprite(0, 0, screenWidth, screenHeight);
    addChild(this.maskLayer);
    this.maskLayer.setAlpha(0.75F);
    this.spinnerSprite = new ImageSprite("UI/http_loading.png");
    // Shifting right by one halves the integer size, so an 800 × 480 screen centres the spinner at
    // (400, 240).
    this.spinnerSprite.setPosition(screenWidth >> 1, screenHeight >> 1);
    addChild(this.spinnerSprite);
    FloatTween spinTween = new FloatTween(0.5F, 360.0F);
    WrappedMotion spinMotion = new WrappedMotion(spinTween);
    this.spinnerSprite.startAnimation(spinMotion);
  }

  @Override
  public final void onTouch(TouchEvent paramTouchEvent)
  {
  }

  @Override
  public final void show()
  {
  }
}
