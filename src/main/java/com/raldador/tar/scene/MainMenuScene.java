/*
 * Runs the title screen. reset shows the background and plays the logo's first animation, and
 * onAnimationEnd chains the later stages as each animation ends. The end of logo animation 0
 * slides the corner buttons in and starts a short shake. The end of animation 1 starts the looping
 * logo, a glow, a blinking start prompt, a full-screen start button and five twinkling stars. The
 * state field chooses whether the button group, settings popup, gift-code dialog or reward panel
 * gets touches, show calls and panel notifications. onEvent moves between those states, and gift
 * claims update GameState, save it and open a reward panel.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.pay.RaldadorPay;

import app.anim.DelayMotion;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.SpriteListener;
import app.anim.Tween;
import app.anim.ValueTween;
import app.anim.WrappedMotion;
import app.sprite.AnimatedSprite;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

import java.util.ArrayList;

public final class MainMenuScene extends SceneNode implements Component, EventListener, SpriteListener, MotionListener {
   /**
    * 0 is idle, 1 the settings popup, 2 the gift-code dialog and 3 the reward panel. The code
    * compares against literals with these same values.
    */
   private int state;
   private int stateIdle = 0;
   private final int stateSettings = 1;
   private final int stateDialog = 2;
   private final int stateReward = 3;
   private ButtonManager buttonGroup;
   private FrameSprite logoAnim;
   private FrameSprite startAnim;
   private ImageSprite startSprite;
   private Button2 settingsButton;
   private Button2 serviceButton;
   private Button2 moreGameButton;
   private Button2 closeButton;
   private Button2 startButton;
   private Button2 giftButton;
   private ImageSprite leftBand;
   private ImageSprite rightBand;
   private Tween leftBandAction;
   private Tween rightBandAction;
   private FrameSprite[] starSprites;
   private Tween[] starActions;
   private float halfWidth;
   private float halfHeight;
   /**
    * Set once the start button is pressed. It then blocks the start, settings, service, more-game
    * and gift buttons, and only reset sets it back to false.
    */
   private Boolean busy;
   private Boolean ready;
   /**
    * Random pause before the start glow replays. onMotionFinished matches finished motions against
    * it.
    */
   private Tween shakeAction;
   private float elapsed;
   private LoadingLayer transitionEffect;
   private EventListener listener;
   private SettingsScene popup;
   private GiftCodeScene dialogPanel;
   private StorySceneView rewardPanel;
   /**
    * Counts show calls during the shake. The offset changes only on even counts, up to 14.
    */
   private int shakeStep;
   private Boolean shaking;

   public MainMenuScene(EventListener listener) {
      this.listener = listener;
      this.reset();
   }

   /**
    * Mode 2 comes from the settings button and mode 1 from the service button. The popup sits at
    * z-order 11, above the menu buttons at 10.
    */
   private void openPopup(int mode) {
      this.popup = new SettingsScene(this, mode);
      this.addChild(this.popup, 11);
      this.state = 1;
   }

   private static int randomIndex() {
      // Math.random() is below 1, so the product stays below 2.9 and the cast gives 0, 1 or 2. For
      // example, 0.99 gives 2.87, which casts to 2. The result is used as a star animation index.
      return (int)((Math.random() * 2.9000000953674316D));
   }

   private static float randomFactor() {
      // Random delay in [0, 2) used for the pause between star twinkles.
      return (float)(Math.random() * 2.0D);
   }

   // Unlocks one random role among the listed ones that is still locked.
   private static void unlockRandomTask() {
      ArrayList ids = new ArrayList();
      ids.add(Integer.valueOf(1));
      ids.add(Integer.valueOf(2));
      ids.add(Integer.valueOf(3));
      ids.add(Integer.valueOf(11));
      ids.add(Integer.valueOf(9));
      ids.add(Integer.valueOf(5));
      ids.add(Integer.valueOf(7));
      ids.add(Integer.valueOf(13));
      ids.add(Integer.valueOf(14));
      ids.add(Integer.valueOf(15));

      // i is an int, so ids.remove(i) removes by index. Stepping i back makes the loop re-check
      // the element that shifted into slot i.
      for(int i = 0; i < ids.size(); ++i) {
         int roleId = ((Integer)ids.get(i)).intValue();
         // roles must have more than 15 entries, since 15 is the largest id used as an index.
         if(GameState.getInstance().roles[roleId].owned == 1) {
            ids.remove(i);
            --i;
            if(ids.size() == 0) {
               break;
            }
         }
      }

      // If every listed role is already owned, nothing is unlocked.
      if(ids.size() != 0) {
         // Scaling by size - 0.1 keeps the index below size. With 4 ids the product stays under
         // 3.9, giving an index from 0 to 3.
         int index = (int)(Math.random() * (ids.size() - 0.1F));
         GameState.getInstance().roles[((Integer)ids.get(index)).intValue()].owned = 1;
      }

   }

   @Override
   public final void reset() {
      super.reset();
      this.halfWidth = ScreenManager.getInstance().getCenterX();
      this.halfHeight = ScreenManager.getInstance().getCenterY();
      this.buttonGroup = new ButtonManager();
      ImageSprite background = new ImageSprite("UI/main/beijing1111.jpg");
      background.setPosition((float)(background.getWidth() / 2), (float)(background.getHeight() / 2));
      // The background sits at z-order 2, below the logo at 3 and the buttons at 10.
      this.addChild(background, 2);
      SpriteSheet logoSheet = new SpriteSheet();
      logoSheet.load("UI/main/LOGO.am");
      Bitmap[] logoBitmaps = new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/main/zi.png"), BitmapCache.getInstance().getBitmap("UI/main/guang.png")};
      AnimatedSprite logoSprite = new AnimatedSprite(logoSheet, logoBitmaps);
      this.logoAnim = new FrameSprite(logoSprite);
      this.logoAnim.setPosition(this.halfWidth, this.halfHeight - 150.0F);
      this.logoAnim.setListener(this);
      this.addChild(this.logoAnim, 3);
      // Plays logo animation 0 once. Its end, handled in onAnimationEnd, starts the next stage of
      // the intro.
      this.logoAnim.getAnimation().playAnimation(0, false);
      SoundManager.getInstance().playSound("logo1");
      this.starSprites = new FrameSprite[5];
      this.starActions = new Tween[5];
      // These wrappers are read through booleanValue, so they must be non-null before any onEvent
      // or show call.
      this.busy = Boolean.valueOf(false);
      this.elapsed = 0.0F;
      this.ready = Boolean.valueOf(true);
      this.shakeStep = 0;
      this.shaking = Boolean.valueOf(false);
   }

   @Override
   public final void onEvent(Notification notification) {
      Object source = notification.getSource();
      // Pressing start hides the glow and the prompt, lays a LoadingLayer on top at z-order 100,
      // and sends code 2000 to the outer listener. busy is then set, which locks the other
      // buttons.
      if(source == this.startButton && !this.busy.booleanValue()) {
         this.startAnim.setVisible(false);
         this.startSprite.setVisible(false);
         this.transitionEffect = new LoadingLayer();
         this.transitionEffect.setPosition(80.0F - this.halfWidth, -30.0F);
         this.addChild(this.transitionEffect, 100);
         this.listener.onEvent(new Notification(2000));
         this.busy = Boolean.valueOf(true);
      }

      if(source == this.settingsButton && !this.busy.booleanValue()) {
         this.openPopup(2);
      }

      if(source == this.serviceButton && !this.busy.booleanValue()) {
         this.openPopup(1);
      }

      if(source == this.closeButton) {
         this.busy.booleanValue();
      }

      if(source == this.moreGameButton && !this.busy.booleanValue()) {
         RaldadorPay.getInstance().moreGame();
      } else if(source == this.giftButton && !this.busy.booleanValue()) {
         // Online builds grant a one-time pack guarded by miGift. Offline builds open a gift-code
         // dialog until both code rewards have been claimed.
         if(GameFlags.isOnline) {
            if(!GameState.getInstance().miGift) {
               this.rewardPanel = new StorySceneView(70, this);
               this.addChild(this.rewardPanel, 20);
               this.state = 3;
               GameState gameState = GameState.getInstance();
               // Grants 50000 gold and 2 each of missile, racing and shield items, then sets
               // miGift before saving. Each save chain passes false to every call except the last,
               // which passes true.
               gameState.addGold(50000);
               gameState = GameState.getInstance();
               gameState.tryAddMissile(2);
               gameState = GameState.getInstance();
               gameState.tryAddRacing(2);
               gameState = GameState.getInstance();
               gameState.tryAddShield(2);
               GameState.getInstance().miGift = true;
               gameState = GameState.getInstance();
               gameState.saveMiGift(false).saveGold(false).saveMissile(false).saveRacing(false).saveShield(true);
            } else {
               TencentGiftAlreadyToast toast = new TencentGiftAlreadyToast(this);
               // The toast is posted through the handler, so it is made on that handler's thread
               // rather than on the thread running this event.
               GraphicsUtil.getHandler().post(toast);
            }
         } else if(GameState.getInstance().playerGift && GameState.getInstance().tvGift) {
            AlreadyClaimedToast toast = new AlreadyClaimedToast(this);
            GraphicsUtil.getHandler().post(toast);
         } else {
            // Offline with at least one code reward unclaimed: opens the code-entry dialog at
            // z-order 20 and routes touches to it.
            this.dialogPanel = new GiftCodeScene(this);
            this.addChild(this.dialogPanel, 20);
            this.state = 2;
         }
      }

      // These checks run after the button checks within the same call. A notification that has
      // just opened a panel is therefore also tested against that panel's codes.
      if(this.state == 1) {
         int code = notification.getCode();
         // Code 123 from the popup closes it and returns to idle.
         if(code == 123) {
            this.removeChild(this.popup);
            this.popup = null;
            this.state = this.stateIdle;
         }
      }

      if(this.state == 2) {
         int code = notification.getCode();
         // Dialog results: 124 closes the dialog, 125 and 126 grant the two code rewards, and 127
         // grants a car.
         if(code == 124) {
            this.removeChild(this.dialogPanel);
            this.dialogPanel = null;
            this.state = this.stateIdle;
         } else if(code == 125) {
            this.removeChild2(this.dialogPanel);
            // Player code reward: one random locked role, 8000 gold and 2 missiles. playerGift is
            // set before saving; once tvGift is also set, the gift button shows the
            // already-claimed toast.
            unlockRandomTask();
            GameState gameState = GameState.getInstance();
            gameState.addGold(8000);
            gameState = GameState.getInstance();
            gameState.tryAddMissile(2);
            GameState.getInstance().playerGift = true;
            gameState = GameState.getInstance();
            gameState.saveAllRoles(false).saveGold(false).savePlayerGift().saveMissile(true);
            this.rewardPanel = new StorySceneView(65, this);
            this.addChild(this.rewardPanel, 20);
            this.state = 3;
         } else if(code == 126) {
            this.removeChild2(this.dialogPanel);
            // Same grant as code 125, but it sets tvGift and shows reward panel 66.
            unlockRandomTask();
            GameState gameState = GameState.getInstance();
            gameState.addGold(8000);
            gameState = GameState.getInstance();
            gameState.tryAddMissile(2);
            GameState.getInstance().tvGift = true;
            gameState = GameState.getInstance();
            gameState.saveAllRoles(false).saveGold(false).saveTvGift().saveMissile(true);
            this.rewardPanel = new StorySceneView(66, this);
            this.addChild(this.rewardPanel, 20);
            this.state = 3;
         } else if(code == 127) {
            this.removeChild2(this.dialogPanel);
            // Car reward: sets car slot 2's carId to 1, makes slot 2 current, and sets miGift,
            // which also blocks the online pack later.
            GameState.getInstance().cars[2].carId = 1;
            GameState.getInstance().carIndex = 2;
            GameState.getInstance().miGift = true;
            GameState gameState = GameState.getInstance();
            gameState.saveCarIndex(false).saveCarInfo(false, 2).saveMiGift(true);
            this.rewardPanel = new StorySceneView(69, this);
            this.addChild(this.rewardPanel, 20);
            this.state = 3;
         }
      } else if(this.state == 3) {
         int code = notification.getCode();
         // Code 4109 from the reward panel removes the panel and returns to idle.
         if(code == 4109) {
            this.removeChild2(this.rewardPanel);
            this.state = this.stateIdle;
         }
      }

   }

   @Override
   public final void onTouch(TouchEvent event) {
      // A touch goes to the part that matches the current state; when idle, that is the menu
      // button group.
      if(this.state == this.stateIdle) {
         this.buttonGroup.handleTouch(event);
      }

      if(this.state == 1) {
         this.popup.onTouch(event);
      }

      if(this.state == 2) {
         this.dialogPanel.onTouch(event);
      }

      if(this.state == 3) {
         this.rewardPanel.onTouch(event);
      }

   }

   @Override
   public final void onAnimationEnd(FrameSprite sprite) {
      if(sprite == this.logoAnim) {
         // End of logo animation 0: plays animation 1 and slides the corner buttons in over 0.5
         // from 200 px off screen.
         if(this.logoAnim.getAnimation().animationId == 0) {
            this.logoAnim.getAnimation().playAnimation(1, false);
            Bitmap[] settingsBitmaps = new Bitmap[3];
            settingsBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/main/shezhi.png");
            this.settingsButton = Button2.create(settingsBitmaps);
            this.settingsButton.setPosition(this.halfWidth * 2.0F + 200.0F, 15.0F);
            this.addChild(this.settingsButton, 10);
            this.settingsButton.setListener(this);
            this.buttonGroup.add(this.settingsButton);
            // Settings lands 15 px from the right edge. Example: at width 800 with a 60-wide
            // button, it moves from x 1000 to 725.
            LinearTween settingsTween = new LinearTween(0.5F, this.halfWidth * 2.0F - 15.0F - this.settingsButton.getWidth(), 15.0F);
            this.settingsButton.startAnimation(settingsTween);
            Bitmap[] serviceBitmaps = new Bitmap[3];
            serviceBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/main/kefu.png");
            this.serviceButton = Button2.create(serviceBitmaps);
            // Service is placed 15 px below settings. This uses settings' starting y, and
            // settings' tween keeps that y at 15.
            this.serviceButton.setPosition(this.halfWidth * 2.0F + 200.0F, this.settingsButton.getY() + this.settingsButton.getHeight() + 15.0F);
            this.serviceButton.setListener(this);
            this.addChild(this.serviceButton, 10);
            this.buttonGroup.add(this.serviceButton);
            LinearTween serviceTween = new LinearTween(0.5F, this.halfWidth * 2.0F - 15.0F - this.serviceButton.getWidth(), this.settingsButton.getY() + this.settingsButton.getHeight() + 15.0F);
            this.serviceButton.startAnimation(serviceTween);
            Bitmap[] closeBitmaps = new Bitmap[3];
            closeBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/main/guanbi.png");
            this.closeButton = Button2.create(closeBitmaps);
            this.closeButton.setPosition(-200.0F, this.halfHeight * 2.0F - this.closeButton.getHeight() - 30.0F);
            // Close reports to the outer listener with tag 4139, so its presses go straight to
            // that listener instead of to this scene.
            this.closeButton.setListener(this.listener);
            this.closeButton.tag = 4139;
            this.addChild(this.closeButton, 10);
            this.buttonGroup.add(this.closeButton);
            LinearTween closeTween = new LinearTween(0.5F, 15.0F, this.halfHeight * 2.0F - this.closeButton.getHeight() - 30.0F);
            this.closeButton.startAnimation(closeTween);
            // The more-game button is optional. When present, it sits on the left just below
            // service's y.
            if(RaldadorPay.getInstance().hasMoreGame()) {
               Bitmap[] moreGameBitmaps = new Bitmap[3];
               moreGameBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/main/gengduoyouxi.png");
               this.moreGameButton = Button2.create(moreGameBitmaps);
               this.moreGameButton.setPosition(-200.0F, this.serviceButton.getY() + 5.0F);
               this.moreGameButton.setListener(this);
               this.addChild(this.moreGameButton, 10);
               this.buttonGroup.add(this.moreGameButton);
               LinearTween moreGameTween = new LinearTween(0.5F, 15.0F, this.moreGameButton.getY());
               this.moreGameButton.startAnimation(moreGameTween);
            }

            String giftImage;
            // Online and offline builds show different images on the same gift button.
            if(GameFlags.isOnline) {
               giftImage = "UI/main/libao1.png";
            } else {
               giftImage = "UI/main/jihuo.png";
            }

            Bitmap[] giftBitmaps = new Bitmap[3];
            giftBitmaps[0] = BitmapCache.getInstance().getBitmap(giftImage);
            this.giftButton = Button2.create(giftBitmaps);
            this.giftButton.setPosition(this.halfWidth * 2.0F + 200.0F, this.halfHeight * 2.0F - this.giftButton.getHeight() - 30.0F);
            this.giftButton.setListener(this);
            this.addChild(this.giftButton, 10);
            this.buttonGroup.add(this.giftButton);
            LinearTween giftTween = new LinearTween(0.5F, this.halfWidth * 2.0F - this.giftButton.getWidth() - 15.0F, this.halfHeight * 2.0F - this.giftButton.getHeight() - 30.0F);
            this.giftButton.startAnimation(giftTween);
            // The buttons are usable at once, and the shake starts on the next show call.
            this.state = this.stateIdle;
            this.shaking = Boolean.valueOf(true);
            SoundManager.getInstance().playSound("logo2");
         } else if(this.logoAnim.getAnimation().animationId == 1) {
            // End of logo animation 1: loops animation 2 and adds the start-screen pieces.
            this.logoAnim.getAnimation().playAnimation(2, true);
            SpriteSheet glowSheet = new SpriteSheet();
            glowSheet.load("UI/main/guang.am");
            Bitmap[] glowBitmaps = new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/main/qie4.png")};
            AnimatedSprite glowSprite = new AnimatedSprite(glowSheet, glowBitmaps);
            this.startAnim = new FrameSprite(glowSprite);
            this.startAnim.setListener(this);
            this.startAnim.setPosition(this.halfWidth, this.halfHeight);
            this.addChild(this.startAnim, 2);
            // The glow plays once. Its end schedules a random pause that replays it, giving a
            // repeating glint.
            this.startAnim.getAnimation().playAnimation(0, false);
            this.startSprite = new ImageSprite("UI/main/kaishi.png");
            this.startSprite.setPosition(this.halfWidth, this.halfHeight * 2.0F - 80.0F);
            // The prompt starts fully transparent and blinks through a sequence of fades and 0.5
            // delays, wrapped in WrappedMotion.
            this.startSprite.setAlpha(0.0F);
            this.addChild(this.startSprite, 6);
            Tween[] blinkSteps = new Tween[]{new ValueTween(0.0F, 1.0F), new DelayMotion(0.5F), new ValueTween(0.5F, 0.0F), new DelayMotion(0.5F)};
            SequenceMotion blinkSequence = new SequenceMotion(blinkSteps);
            WrappedMotion blinkLoop = new WrappedMotion(blinkSequence);
            this.startSprite.startAnimation(blinkLoop);
            // The start button spans the full screen size, so a tap anywhere on screen can reach
            // it.
            this.startButton = Button2.create(0, 0, (int)this.halfWidth * 2, (int)this.halfHeight * 2);
            this.startButton.reset();
            this.addChild(this.startButton);
            this.startButton.updateWorldY();
            this.startButton.setListener(this);
            this.startButton.tag = 2000;
            this.addChild(this.startButton);
            this.buttonGroup.add(this.startButton);

            // Each star gets its own sheet and starts on a random animation from 0 to 2. All five
            // are filled in this one loop, which show relies on.
            for(int i = 0; i < this.starSprites.length; ++i) {
               SpriteSheet starSheet = new SpriteSheet();
               starSheet.load("UI/main/xingguang.am");
               Bitmap[] starBitmaps = new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/main/xingguang.png")};
               AnimatedSprite starSprite = new AnimatedSprite(starSheet, starBitmaps);
               this.starSprites[i] = new FrameSprite(starSprite);
               this.starSprites[i].setListener(this);
               this.addChild(this.starSprites[i], 6);
               this.starSprites[i].getAnimation().playAnimation(randomIndex(), false);
            }

            // Star positions are fixed offsets around the logo's position.
            this.starSprites[0].setPosition(this.halfWidth - 165.0F, this.logoAnim.getY() + 20.0F);
            this.starSprites[1].setPosition(this.halfWidth - 45.0F, this.logoAnim.getY() - 24.0F);
            this.starSprites[2].setPosition(this.halfWidth - 10.0F, this.logoAnim.getY() - 63.0F);
            this.starSprites[3].setPosition(this.halfWidth + 57.0F, this.logoAnim.getY() + 10.0F);
            this.starSprites[4].setPosition(this.halfWidth + 136.0F, this.logoAnim.getY() + 52.0F);
         }
      }

      if(sprite == this.startAnim) {
         // Math.random() * 3 + 5 gives a pause in [5, 8) before the glow replays.
         float delay = (float)(Math.random() * 3.0D + 5.0D);
         this.shakeAction = new DelayMotion(delay);
         this.shakeAction.setListener(this);
         this.startAnimation(this.shakeAction);
      }

      // A finished star waits a random delay in [0, 2), then onMotionFinished plays a new random
      // animation. Each star therefore twinkles on its own cycle.
      if(sprite == this.starSprites[0]) {
         this.starActions[0] = new DelayMotion(randomFactor());
         this.starActions[0].setListener(this);
         this.startAnimation(this.starActions[0]);
      }

      if(sprite == this.starSprites[1]) {
         this.starActions[1] = new DelayMotion(randomFactor());
         this.starActions[1].setListener(this);
         this.startAnimation(this.starActions[1]);
      }

      if(sprite == this.starSprites[2]) {
         this.starActions[2] = new DelayMotion(randomFactor());
         this.starActions[2].setListener(this);
         this.startAnimation(this.starActions[2]);
      }

      if(sprite == this.starSprites[3]) {
         this.starActions[3] = new DelayMotion(randomFactor());
         this.starActions[3].setListener(this);
         this.startAnimation(this.starActions[3]);
      }

      if(sprite == this.starSprites[4]) {
         this.starActions[4] = new DelayMotion(randomFactor());
         this.starActions[4].setListener(this);
         this.startAnimation(this.starActions[4]);
      }

   }

   @Override
   public final void onMotionFinished(Motion motion) {
      if(motion == this.starActions[0]) {
         this.starSprites[0].getAnimation().playAnimation(randomIndex(), false);
      }

      if(motion == this.starActions[1]) {
         this.starSprites[1].getAnimation().playAnimation(randomIndex(), false);
      }

      if(motion == this.starActions[2]) {
         this.starSprites[2].getAnimation().playAnimation(randomIndex(), false);
      }

      if(motion == this.starActions[3]) {
         this.starSprites[3].getAnimation().playAnimation(randomIndex(), false);
      }

      if(motion == this.starActions[4]) {
         this.starSprites[4].getAnimation().playAnimation(randomIndex(), false);
      }

      if(motion == this.shakeAction) {
         // Clearing the reference stops a stale motion from matching later. The replayed glow ends
         // in onAnimationEnd again, which schedules the next pause.
         this.shakeAction = null;
         this.startAnim.getAnimation().playAnimation(0, false);
      }

      if(motion == this.leftBandAction) {
         this.leftBand.setPosition((float)(-this.leftBand.getWidth() / 2), this.halfHeight);
         this.leftBandAction = new LinearTween(5.0F, this.halfWidth * 2.0F + (float)(this.leftBand.getWidth() / 2), this.halfHeight);
         this.leftBandAction.setListener(this);
         this.leftBand.startAnimation(this.leftBandAction);
      }

      if(motion == this.rightBandAction) {
         this.rightBand.setPosition((float)(-this.rightBand.getWidth() / 2), this.halfHeight);
         this.rightBandAction = new LinearTween(25.0F, this.halfWidth * 2.0F + (float)(this.rightBand.getWidth() / 2), this.halfHeight);
         this.rightBandAction.setListener(this);
         this.rightBand.startAnimation(this.rightBandAction);
      }

   }

   @Override
   public final void show() {
      // Once the start button has added the loading layer, it gets a show call every time,
      // whatever the state.
      if(this.transitionEffect != null) {
         this.transitionEffect.show();
      }

      if(this.state == this.stateIdle) {
         this.buttonGroup.updateAll();
      }

      if(this.state == 1) {
         this.popup.show();
      }

      if(this.state == 2) {
         this.dialogPanel.show();
      } else if(this.state == 3) {
         this.rewardPanel.show();
      }

      // Checking the last star is enough, because all five are created together in one loop.
      if(this.starSprites[4] != null) {
         for(int i = 0; i < this.starSprites.length; ++i) {
            this.starSprites[i].show();
         }
      }

      if(this.logoAnim != null) {
         this.logoAnim.show();
      }

      if(this.startAnim != null) {
         this.startAnim.show();
      }

      // Short screen shake once the menu buttons appear.
      if(this.shaking.booleanValue()) {
         // The offset changes on every second call. At 14 the scene returns to 0,0 and the shake
         // stops, giving six jolts and then rest.
         ++this.shakeStep;
         if(this.shakeStep == 2) {
            this.setPosition(3.0F, 3.0F);
         }

         if(this.shakeStep == 4) {
            this.setPosition(-3.0F, -3.0F);
         }

         if(this.shakeStep == 6) {
            this.setPosition(2.0F, -1.0F);
         }

         if(this.shakeStep == 8) {
            this.setPosition(-2.0F, 1.0F);
         }

         if(this.shakeStep == 10) {
            this.setPosition(2.0F, 0.0F);
         }

         if(this.shakeStep == 12) {
            this.setPosition(-3.0F, -1.0F);
         }

         if(this.shakeStep == 14) {
            this.setPosition(0.0F, 0.0F);
            this.shaking = Boolean.valueOf(false);
            this.shakeStep = 0;
         }
      }

   }

   @Override
   public final void hide() {
      super.hide();
      this.listener = null;
   }
}
