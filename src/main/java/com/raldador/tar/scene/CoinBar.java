/*
 * Builds a top bar that holds a back button, an add-gold button and a scrolling gold counter
 * inside one container node, and keeps the counter in step with the saved gold. reset lays
 * everything out from the screen width. updateWorldX slides the container in, and onMotionFinished
 * sets the active flag once that slide ends. While active is false, onTouch and show skip the
 * button group, so the buttons neither react nor update during the slide. Each show call compares
 * the live gold total with the cached lastCoins and rewrites the counter only when they differ.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;

import app.anim.MotionListener;
import app.anim.Motion;
import app.anim.ImageSprite;
import app.anim.ReusableTween;
import app.anim.ScrollNumberSprite;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.AnimationManager;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

public final class CoinBar extends SceneNode implements Component, EventListener, MotionListener {
   /**
    * Starting value for the counter. After an add-gold press it holds the new gold total instead.
    */
   int level;
   public ButtonManager buttonGroup;
   private SceneNode container;
   public Button2 backButton;
   public Button2 addGoldButton;
   /**
    * False until the slide-in motion finishes. It gates both touch handling and button updates.
    */
   private boolean active;
   ImageSprite goldBg;
   Bitmap numBitmap;
   ScrollNumberSprite numLabel;
   /**
    * Gold total last written by show. It is used to detect gold changes made outside this bar.
    */
   private int lastCoins;
   /**
    * The slide sequence currently running. onMotionFinished compares against it, so only this
    * motion re-enables touches.
    */
   private SequenceMotion slideAction;
   /**
    * Both buttons send their notifications here; the bar itself is not registered as their
    * listener.
    */
   private EventListener listener;
   int offset;
   int coinCap;

   public CoinBar(EventListener listener, int level) {
      this.listener = listener;
      this.offset = 0;
      this.level = level;
      this.coinCap = 888;
      this.reset();
   }

   @Override
   public final void reset() {
      super.reset();
      this.buttonGroup = new ButtonManager();
      float screenWidth = ScreenManager.getInstance().getWidth();
      ScreenManager.getInstance().getHeight();
      this.container = new SceneNode();
      this.container.reset();
      this.addChild(this.container);
      this.numBitmap = BitmapCache.getInstance().getBitmap(new StringBuilder(String.valueOf("UI/")).append("jidi_num.png").toString());
      this.goldBg = new ImageSprite(new StringBuilder(String.valueOf("UI/")).append("jidi_gold_bg.png").toString());
      this.goldBg.reset();
      this.container.addChild(this.goldBg);
      this.goldBg.setPivot(0.5F, 0.0F);
      // goldBg is pivoted at its horizontal centre, so that centre sits 145 px left of the right
      // edge (screenWidth - 225 + 80).
      this.goldBg.setPosition(screenWidth - 225.0F + 80.0F, 0.0F);
      Bitmap[] backBitmaps = new Bitmap[3];
      backBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/back_btn.png");
      this.backButton = Button2.create(backBitmaps);
      this.backButton.reset();
      this.container.addChild(this.backButton);
      this.buttonGroup.add(this.backButton);
      this.backButton.tag = 1000;
      this.backButton.setListener(this.listener);
      this.backButton.setPosition(20.0F, 0.0F);
      Bitmap[] addGoldBitmaps = new Bitmap[3];
      addGoldBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/jidi_addgold_btn.png");
      this.addGoldButton = Button2.create(addGoldBitmaps);
      this.addGoldButton.reset();
      this.container.addChild(this.addGoldButton);
      this.buttonGroup.add(this.addGoldButton);
      this.addGoldButton.setListener(this.listener);
      this.addGoldButton.tag = 4115;
      // Aligns the add-gold button's right edge with goldBg's right edge. Example: on an 800-wide
      // screen with a 200-wide background, the centre is at 655 and the edge at 755, so a 50-wide
      // button starts at 705.
      float addGoldX = screenWidth - 225.0F + 80.0F + (float)(this.goldBg.getWidth() / 2) - this.addGoldButton.getWidth();
      this.addGoldButton.setPosition(addGoldX, 0.0F);
      this.numLabel = new ScrollNumberSprite(this.level, this.numBitmap);
      this.numLabel.reset();
      this.container.addChild(this.numLabel);
      // Centres the counter vertically against the add-gold button's height, at the same x as the
      // background's centre.
      float numLabelY = this.addGoldButton.getHeight() / 2 + 0 - this.numLabel.getHeight() / 2;
      this.numLabel.setPosition(screenWidth - 225.0F + 80.0F, numLabelY);
      // Caching the current gold here means the first show call finds no change and leaves the
      // counter as built.
      this.lastCoins = GameState.getInstance().getGold();
      this.active = false;
   }

   @Override
   public final void onEvent(Notification notification) {
      // Adds 10000 gold, saves it, and shows the new total at once. level keeps that total
      // afterwards.
      if(notification.getSource() == this.addGoldButton) {
         GameState.getInstance().addGold(10000);
         GameState.getInstance().saveGold(true);
         this.level = GameState.getInstance().getGold();
         this.numLabel.setValue(this.level);
      }

   }

   @Override
   public final void onTouch(TouchEvent event) {
      if(this.active) {
         this.buttonGroup.handleTouch(event);
      }

   }

   @Override
   public final void onMotionFinished(Motion motion) {
      // Only the slide started by updateWorldX re-enables input; any other motion finishing is
      // ignored.
      if(motion == this.slideAction) {
         this.active = true;
      }

   }

   @Override
   public final void draw2(Canvas canvas, Paint paint) {
      super.draw2(canvas, paint);
   }

   @Override
   public final void show() {
      // Rewrites the counter only when gold has changed since the last write, so unchanged calls
      // skip setValue.
      if(this.lastCoins != GameState.getInstance().getGold()) {
         this.numLabel.setValue(GameState.getInstance().getGold());
         this.lastCoins = GameState.getInstance().getGold();
      }

      if(this.active) {
         this.buttonGroup.updateAll();
      }

   }

   // Slides the bar in from above the screen; touches are ignored until it lands.
   public final void updateWorldX() {
      // Input is disabled first so the buttons cannot fire mid-slide. stop clears any earlier
      // slide on the container before it restarts from y = -100.
      this.active = false;
      SceneNode node = this.container;
      AnimationManager.getInstance().stop(node);
      this.container.setPosition(this.container.getX(), -100.0F);
      ReusableTween slideDown = new ReusableTween(0.5F, 0.0F, 102.0F);
      ReusableTween settle = new ReusableTween(0.1F, 0.0F, -2.0F);
      this.slideAction = new SequenceMotion(slideDown, settle);
      this.slideAction.setListener(this);
      this.container.startAnimation(this.slideAction);
   }
}
