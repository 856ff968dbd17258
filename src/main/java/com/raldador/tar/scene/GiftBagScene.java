/*
 * Shows a gift-bag popup that reset builds from scratch: a background and title chosen by
 * giftLevel, a get button, an exit button, star artwork and an animated title, all placed around
 * the screen centre. The get button reports straight to the outer listener. The exit button
 * reports to this scene, which plays fadeOutAction, keeps the notification and forwards it to the
 * outer listener only when onMotionFinished sees that tween end. The scale-in tween starts on each
 * reset and each time the node is made visible, moving phase from 0 to 1, and the finished
 * fade-out sets phase 2.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.core.ScreenManager;
import com.raldador.tar.pay.RaldadorPay;

import app.anim.AnimationManager;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.SceneNode;
import app.anim.ValueTween;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

public final class GiftBagScene extends SceneNode implements Component, EventListener, MotionListener
{
  ImageSprite bgSprite;
  ImageSprite titleSprite;
  ButtonManager buttonGroup;

  EventListener listener;

  /**
   * Picks the asset suffix for the background and title, so 3 loads giftbag_bg_3.png and
   * giftbag_title_3.png; it is read only in reset, so a change takes effect on the next reset.
   */
  int giftLevel = 3;

  Button2 getButton;
  FrameSprite titleAnim;
  Button2 exitButton;
  
  /**
   * 0 while the scale-in runs, 1 once it has finished, 2 once the fade-out has finished; written
   * only in reset and onMotionFinished.
   */
  int phase;

  Motion scaleInAction;
  Motion fadeOutAction;
  float screenWidth = ScreenManager.getInstance().getWidth();
  float screenHeight = ScreenManager.getInstance().getHeight();
  /**
   * Holds the exit-button notification while fadeOutAction runs, so onMotionFinished can hand it
   * on afterwards.
   */
  Notification pendingNotification;
  ImageSprite allStarSprite;
  ImageSprite allStarText1;
  ImageSprite allStarText2;
  ImageSprite allStarText3;
  ImageSprite allStarText4;

  public GiftBagScene(EventListener paramEventListener)
  {
    this.listener = paramEventListener;
    reset();
  }

  // Restarts the fade-in from fully transparent.
  private void updateWorldX()
  {
    // Stops whatever motion is already running on this node before alpha is zeroed, so the new
    // scale-in starts on its own.
    AnimationManager.getInstance().stop(this);
    setAlpha(0.0F);
    startAnimation(this.scaleInAction);
  }

  @Override
  public final void reset()
  {
    super.reset();
    
    float f1 = this.screenWidth / 2.0F;
    float f2 = this.screenHeight / 2.0F;
    
    this.buttonGroup = new ButtonManager();
    
    this.bgSprite = new ImageSprite("UI/giftbag_bg_" + this.giftLevel + ".png");
    addChild(this.bgSprite);
    this.bgSprite.setPosition(f1, f2);
    
    this.titleSprite = new ImageSprite("UI/" + "giftbag_title_" + this.giftLevel + ".png");
    f1 = this.screenWidth / 2.0F - 33.0F;
    // Centre minus half the background height plus 6 puts the title just inside the background's
    // top edge; a 480-high screen and a 400-high background give 240 - 200 + 6 = 46.
    f2 = this.screenHeight / 2.0F - this.bgSprite.getHeight() / 2 + 6.0F;
    addChild(this.titleSprite);
    this.titleSprite.setPosition(f1, f2);
    
    Bitmap[] arrayOfBitmap1 = new Bitmap[3];
    arrayOfBitmap1[0] = BitmapCache.getInstance().getBitmap("UI/" + "achi_libao_getbtn0.png");
    this.getButton = Button2.create(arrayOfBitmap1);
    this.getButton.reset();
    // This button reports to the outer listener directly, so its taps never pass through onEvent
    // or the fade-out.
    this.getButton.setListener(this.listener);
    this.getButton.tag = 4138;
    // The button sits 30 in from the background's right edge and 15 up from its bottom edge; an
    // 800-wide screen, 600-wide background and 100-wide button give x = 400 + 300 - 100 - 30 =
    // 570.
    f1 = this.screenWidth / 2.0F + this.bgSprite.getWidth() / 2 - this.getButton.getWidth() - 30.0F;
    f2 = this.screenHeight / 2.0F + this.bgSprite.getHeight() / 2 - this.getButton.getHeight() - 15.0F;
    addChild(this.getButton);
    this.buttonGroup.add(this.getButton);
    this.getButton.setPosition(f1, f2);
    
    Bitmap[] arrayOfBitmap2 = new Bitmap[3];
    arrayOfBitmap2[0] = BitmapCache.getInstance().getBitmap("UI/" + "giftbag_exitbtn0_1" + ".png");
    this.exitButton = Button2.create(arrayOfBitmap2);
    this.exitButton.reset();
    f1 = this.screenWidth / 2.0F + this.bgSprite.getWidth() / 2 - this.exitButton.getWidth();
    f2 = this.screenHeight / 2.0F - this.bgSprite.getHeight() / 2;
    // Unlike the get button, the exit button reports to this scene, so the popup can fade out
    // before the outer listener hears of it.
    this.exitButton.setListener((EventListener) this);
    this.exitButton.tag = 4107;
    addChild(this.exitButton);
    this.buttonGroup.add(this.exitButton);
    this.exitButton.setPosition(f1, f2);
    
    this.allStarSprite = new ImageSprite("UI/gift_allstar.png");
    addChild(this.allStarSprite);
    f1 = this.screenWidth / 2.0F - this.bgSprite.getWidth() / 2 + this.allStarSprite.getWidth() / 2 - 1.0F;
    f2 = this.screenHeight / 2.0F - 12.0F;
    this.allStarSprite.setPosition(f1, f2);
    
    this.allStarText1 = new ImageSprite("UI/gift_allstartext1.png");
    addChild(this.allStarText1);
    // The first two text lines share this x, two thirds of the screen width plus 15, and the
    // second sits one line height plus 5 below the first.
    f1 = this.screenWidth / 3.0F * 2.0F + 15.0F;
    f2 = this.screenHeight / 2.0F - this.bgSprite.getHeight() / 6;
    this.allStarText1.setPosition(f1, f2);
    
    this.allStarText2 = new ImageSprite("UI/gift_allstartext2.png");
    addChild(this.allStarText2);
    f1 = this.screenWidth / 3.0F * 2.0F + 15.0F;
    f2 = this.screenHeight / 2.0F - this.bgSprite.getHeight() / 6 + this.allStarText1.getHeight() + 5.0F;
    this.allStarText2.setPosition(f1, f2);
    
    this.allStarText3 = new ImageSprite("UI/gift_allstartext3.png");
    addChild(this.allStarText3);
    f1 = this.screenWidth / 3.0F;
    f2 = this.screenHeight / 2.0F + this.bgSprite.getHeight() / 2 - 65.0F;
    this.allStarText3.setPosition(f1, f2);
    
    this.allStarText4 = new ImageSprite("UI/gift_allstartext4.png");
    addChild(this.allStarText4);
    f1 = this.screenWidth / 3.0F + 35.0F;
    f2 = this.screenHeight / 2.0F + this.bgSprite.getHeight() / 2 - 30.0F;
    this.allStarText4.setPosition(f1, f2);
    
    Bitmap[] arrayOfBitmap3 = { BitmapCache.getInstance().getBitmap("UI/anim/btguang.png") };
    SpriteSheet localSpriteSheet = new SpriteSheet();
    localSpriteSheet.load("UI/anim/gifttittle.am");
    this.titleAnim = new FrameSprite(localSpriteSheet, arrayOfBitmap3);
    f1 = this.screenWidth / 2.0F - 33.0F;
    f2 = this.screenHeight / 2.0F - this.bgSprite.getHeight() / 2 + 18.0F;
    addChild(this.titleAnim);
    this.titleAnim.getAnimation().playAnimation(0);
    this.titleAnim.setPosition(f1, f2);
    
    this.phase = 0;
    // Both tweens report to onMotionFinished, which tells them apart by identity; updateWorldX
    // starts scaleInAction at the end of this method.
    this.scaleInAction = new ValueTween(0.5F, 1.0F);
    this.scaleInAction.setListener((MotionListener) this);
    this.fadeOutAction = new ValueTween(0.3F, 0.0F);
    this.fadeOutAction.setListener((MotionListener) this);
    
    // A PAY_TYPE of 16 picks the _15 star image, and any other value picks _14.
    String path = RaldadorPay.PAY_TYPE == 16 ? "UI/gift_allstar_15.png" : "UI/gift_allstar_14.png";
    ImageSprite firstBagStar = new ImageSprite(path);
    addChild(firstBagStar);
    // Placed from allStarSprite's centre-based position: its left edge plus twice this image's
    // width minus 3, and its bottom edge minus this image's height plus 5.
    firstBagStar.setPosition((this.allStarSprite.getX() - this.allStarSprite.getWidth()/2 + firstBagStar.getWidth() * 2 - 3), (this.allStarSprite.getY() + this.allStarSprite.getHeight()/2 - firstBagStar.getHeight() + 5));
    
    // The appearance animation starts as the last step, after every child has been added.
    updateWorldX();
  }

  @Override
  public final void onEvent(Notification paramNotification)
  {
    Object localObject = paramNotification.getSource();
    // Cleared on every event, so only an exit-button event leaves a notification to forward.
    this.pendingNotification = null;
    if (localObject == this.exitButton)
    {
      AnimationManager.getInstance().stop(this);
      // The fade-out replaces any running motion, and the listener is told only when it ends.
      startAnimation(this.fadeOutAction);
      this.pendingNotification = paramNotification;
    }
  }

  @Override
  public final void onTouch(TouchEvent paramTouchEvent)
  {
    this.buttonGroup.handleTouch(paramTouchEvent);
  }

  @Override
  public final void onMotionFinished(Motion paramMotion)
  {
    if (paramMotion == this.scaleInAction)
      this.phase = 1;
    if (paramMotion == this.fadeOutAction)
    {
      this.phase = 2;
      // Forwards the stored exit notification once the fade has finished, which is the point at
      // which the outer listener learns the popup was closed.
      this.listener.onEvent(this.pendingNotification);
    }
  }

  @Override
  public final void draw2(Canvas paramCanvas, Paint paramPaint)
  {
    // Dims the whole screen at 0.67 alpha under the popup before the children draw on top.
    GraphicsUtil.fillRect(paramCanvas, 0.0F, 0.0F, this.screenWidth, this.screenHeight, -16777216, 0.67F);
    super.draw2(paramCanvas, paramPaint);
  }

  @Override
  public final void setVisible(boolean paramBoolean)
  {
    super.setVisible(paramBoolean);
    // Each switch to visible replays the appearance from transparent, while hiding starts no
    // motion.
    if (paramBoolean)
      updateWorldX();
  }

  @Override
  public final void show()
  {
    // Refreshes the buttons and the title animation on every show call.
    this.buttonGroup.updateAll();
    this.titleAnim.show();
  }


  @Override
  public final void hide()
  {
    super.hide();
    // After the base hide, only the gift_allstar.png entry is dropped from BitmapCache; the other
    // images loaded here stay cached.
    BitmapCache.getInstance().remove("UI/gift_allstar.png");
  }
}
