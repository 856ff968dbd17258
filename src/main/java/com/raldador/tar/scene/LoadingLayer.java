/*
 * Holds one spinner sprite that is turned by its own tween, so the layer has no per-frame work and
 * ignores touches.
 */
package com.raldador.tar.scene;

import com.raldador.core.ScreenManager;

import app.anim.FloatTween;
import app.anim.ImageSprite;
import app.anim.SceneNode;
import app.anim.WrappedMotion;
import app.ui.Component;
import app.ui.scroll.TouchEvent;

/**
 * Spinning loading mark near the bottom right corner, shown while the game leaves the title menu.
 */
public final class LoadingLayer extends SceneNode
  implements Component
{
  private ImageSprite spinnerSprite;

  public LoadingLayer()
  {
    reset();
  }

  @Override
  public final void reset()
  {
    super.reset();

    // The spinner is placed from the screen size read at reset time: 80 left of the right edge and
    // 50 above the bottom.
    int screenWidth = (int)ScreenManager.getInstance().getWidth();
    int screenHeight = (int)ScreenManager.getInstance().getHeight();
    this.spinnerSprite = new ImageSprite("UI/http_loading.png");
    this.spinnerSprite.setPosition(screenWidth - 80, screenHeight - 50);
    addChild(this.spinnerSprite);
    // The sprite gets a tween to 360 degrees over 0.5 seconds, wrapped in a WrappedMotion.
    FloatTween spinTween = new FloatTween(0.5F, 360.0F);
    WrappedMotion spinMotion = new WrappedMotion(spinTween);
    this.spinnerSprite.startAnimation(spinMotion);
  }

  /**
   * Empty: the layer takes no input, and show has nothing to update.
   */
  @Override
  public final void onTouch(TouchEvent paramTouchEvent)
  {
  }

  @Override
  public final void show()
  {
  }
}
