/*
 * Builds and runs the upgrade panel for one car. The panel has a background, three level stars,
 * three CarportStatBar rows and an upgrade button with the next price. reset reads the car's saved
 * level and owned flag from GameState and its upgrade table from GameDataManager. It then picks
 * one of three states, and the state decides which of mainPanel, infoPanel and maxPanel are
 * visible. Button presses reach onEvent, which charges gold, saves the new level, refreshes the
 * stars and bars and plays the upgrade animation, or passes the notification to listener when gold
 * is short. The public methods after show let the owner open the panel, pulse the button and show
 * a hint that the next touch dismisses.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.AttributeExt;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;
import app.anim.AnimationManager;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.PositionTween;
import app.anim.RectSprite;
import app.anim.ReusableTween;
import app.anim.ScrollNumberSprite;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.SpriteListener;
import app.anim.TextLabel;
import app.anim.WrappedMotion;
import app.sprite.AnimatedSprite;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

import java.util.ArrayList;

/**
 * Acts as its own button listener through onEvent and its own animation listener through
 * onAnimationEnd; listener only receives the notifications onEvent passes on.
 */
public final class CarportScreen extends SceneNode implements Component, EventListener, SpriteListener {
    /**
     * Index into both GameState's cars array and GameDataManager's cars list, fixed at
     * construction.
     */
    private int carIndex;
    private ImageSprite backgroundSprite;
    private CarportStatBar handlingBar;
    private Button2 upgradeButton;
    private ImageSprite titleSprite;
    private RectSprite dimOverlay;
    private ImageSprite costIcon;
    private ScrollNumberSprite costDigits;
    private SceneNode upgradeButtonGroup;
    private ButtonManager buttonGroup;
    private FrameSprite hintAnimation;
    /**
     * Stays false only while reset has left the car locked; checkAutoUpgrade relies on this to
     * open the panel at most once.
     */
    private boolean upgradeUnlocked;
    private EventListener listener;
    /**
     * Holds one of the three constants below; the methods compare it against the literal 0, which
     * is STATE_UPGRADABLE.
     */
    private int state;
    private ArrayList carList;
    private CarportStatBar powerBar;
    private SceneNode mainPanel;
    private SceneNode infoPanel;
    private CarportStatBar speedBar;
    private SceneNode maxPanel;
    private ImageSprite[] starSprites;
    /**
     * Cached copy of the saved level, used as an index into the car's upgrades list; the car is at
     * max when level equals upgrades.size() - 1.
     */
    private int level;
    private FrameSprite upgradeAnimation;
    /**
     * The upgrade button takes touches and presses only in this state.
     */
    private final int STATE_UPGRADABLE = 0;
    // The car is not owned yet.
    private final int STATE_LOCKED = 1;
    /**
     * The last upgrade is bought; the upgrade animation rests on animation 2.
     */
    private final int STATE_MAX = 2;

    /**
     * Builds the whole screen at once through reset, so carIndex must already be valid in both
     * GameState and GameDataManager.
     */
    public CarportScreen(int carIndex, EventListener listener) {
        this.carIndex = carIndex;
        this.listener = listener;
        reset();
    }

    @Override
    public final void reset() {
        super.reset();
        this.level = GameState.getInstance().cars[this.carIndex].level;
        this.carList = GameDataManager.getInstance().cars;
        this.backgroundSprite = new ImageSprite("UI/carport_bg.png");
        // Positions look centre-based, so the background sits 5 units from the right edge; for
        // example, a 1280-wide screen and a 600-wide image give x = 1280 - 300 - 5 = 975.
        this.backgroundSprite.setPosition((ScreenManager.getInstance().getWidth() - (this.backgroundSprite.getWidth() / 2)) - 5.0f, (ScreenManager.getInstance().getHeight() / 2.0f) + 20.0f);
        addChild(this.backgroundSprite);
        float backgroundX = this.backgroundSprite.getX();
        float backgroundY = this.backgroundSprite.getY();
        this.titleSprite = new ImageSprite("UI/carport_font_gaizhuangdu.png");
        this.titleSprite.setPosition(this.titleSprite.getWidth() + backgroundX, (backgroundY - (this.backgroundSprite.getHeight() / 2)) + 25.0f);
        addChild(this.titleSprite);
        this.starSprites = new ImageSprite[3];
        ImageSprite[] starBackgrounds = new ImageSprite[3];
        // Each slot stacks a dim star under a lit star, offset by 2 units; slots are 40 units
        // apart and start to the right of the title.
        for (int starIndex = 0; starIndex < 3; starIndex++) {
            starBackgrounds[starIndex] = new ImageSprite("UI/carport_star_an.png");
            starBackgrounds[starIndex].setPosition(20.0f + this.titleSprite.getX() + (starIndex * 40) + (this.titleSprite.getWidth() / 2), this.titleSprite.getY() + 2.0f);
            this.starSprites[starIndex] = new ImageSprite("UI/select_star.png");
            this.starSprites[starIndex].setPosition(18.0f + this.titleSprite.getX() + (starIndex * 40) + (this.titleSprite.getWidth() / 2), this.titleSprite.getY());
            Boolean starVisible = Boolean.valueOf(true);
            // A lit star shows for each index up to level: level 0 lights one star, level 1 lights
            // two, and level 2 or higher lights all three.
            if (starIndex > this.level) {
                starVisible = Boolean.valueOf(false);
            }
            this.starSprites[starIndex].setVisible(starVisible.booleanValue());
            addChild(starBackgrounds[starIndex]);
            addChild(this.starSprites[starIndex]);
        }
        float barX = backgroundX + 40.0f;
        // The stat types are 0, 1 and 2; all three rows use powerBar's width for x so they line
        // up.
        this.powerBar = new CarportStatBar(this.carIndex, 0);
        this.powerBar.setPosition(barX + (this.powerBar.getWidth() / 2), (backgroundY - (this.backgroundSprite.getHeight() / 4)) + 15.0f);
        addChild(this.powerBar);
        this.speedBar = new CarportStatBar(this.carIndex, 1);
        this.speedBar.setPosition(barX + (this.powerBar.getWidth() / 2), this.powerBar.getY() + 66.0f);
        addChild(this.speedBar);
        this.handlingBar = new CarportStatBar(this.carIndex, 2);
        this.handlingBar.setPosition(barX + (this.powerBar.getWidth() / 2), 65.0f + this.speedBar.getY());
        addChild(this.handlingBar);
        Bitmap digitsBitmap = BitmapCache.getInstance().getBitmap("UI/carport-shuzi.png");
        this.mainPanel = new SceneNode();
        this.mainPanel.reset();
        // mainPanel holds the button, cost icon and price at layer 2, infoPanel holds the shoujia
        // sprite and slot number, and maxPanel only has its visibility switched.
        addChild(this.mainPanel, 2);
        this.infoPanel = new SceneNode();
        this.infoPanel.reset();
        addChild(this.infoPanel);
        this.maxPanel = new SceneNode();
        this.maxPanel.reset();
        addChild(this.maxPanel);
        this.buttonGroup = new ButtonManager();
        // Only the first bitmap slot is filled before the button is created.
        Bitmap[] buttonBitmaps = new Bitmap[3];
        buttonBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/carport_up_btn.png");
        this.upgradeButton = Button2.create(buttonBitmaps);
        this.upgradeButton.setListener(this);
        this.upgradeButton.tag = 4110;
        this.upgradeButton.setPivot(0.5f, 0.5f);
        this.upgradeButton.setPivot(-(this.upgradeButton.getWidth() / 2), -(this.upgradeButton.getHeight() / 2));
        this.upgradeButtonGroup = new SceneNode();
        this.upgradeButtonGroup.reset();
        this.upgradeButtonGroup.setPosition((backgroundX + this.upgradeButton.getWidth()) - 40.0f, (ScreenManager.getInstance().getHeight() - 115.0f) + (this.upgradeButton.getHeight() / 2));
        // Passes the group position plus the button offset, so it must run after the group's
        // setPosition.
        this.upgradeButton.setOverrideSize((int) (this.upgradeButtonGroup.getX() + this.upgradeButton.getX()), (int) (this.upgradeButtonGroup.getY() + this.upgradeButton.getY()));
        this.mainPanel.addChild(this.upgradeButtonGroup, 2);
        this.upgradeButtonGroup.addChild(this.upgradeButton);
        // Registering the button in buttonGroup lets onTouch route touches to it.
        this.buttonGroup.add(this.upgradeButton);
        this.costIcon = new ImageSprite("UI/juese_cost.png");
        this.mainPanel.addChild(this.costIcon);
        // Price of the next upgrade level, or 0 when the car is fully upgraded.
        int nextPrice = this.level < (((CarInfo) this.carList.get(this.carIndex)).upgrades.size() - 1) ? ((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(this.level + 1)).priority : 0;
        this.costDigits = new ScrollNumberSprite(nextPrice, digitsBitmap);
        this.costDigits.reset();
        this.mainPanel.addChild(this.costDigits);
        // Reduces to digitsWidth/2 - 10; for example, digits 60 wide give 20, which puts the
        // icon's centre 20 units left of the button group.
        int costOffset = ((this.costIcon.getWidth() / 2) + (this.costDigits.getWidth() / 2) - (this.costIcon.getWidth() / 2)) - 10;
        this.costIcon.setPosition(this.upgradeButtonGroup.getX() - ((float) costOffset), (this.upgradeButtonGroup.getY() - (this.costIcon.getHeight() / 2)) - (this.upgradeButton.getHeight() / 2));
        // The digits sit 5 units right of the icon; onEvent repeats this formula after the price
        // changes.
        this.costDigits.setPosition((this.costIcon.getX() + (this.costIcon.getWidth() / 2) + (this.costDigits.getWidth() / 2)) + 5.0f, this.costIcon.getY() - (this.costDigits.getHeight() / 2));
        ImageSprite shoujiaSprite = new ImageSprite("UI/carport_shoujia.png");
        shoujiaSprite.setPosition(this.costIcon.getX() - 20.0f, this.costIcon.getY() + 30.0f);
        this.infoPanel.addChild(shoujiaSprite);
        // Shows the car's slot value with the same digit bitmap as the price.
        ScrollNumberSprite attrNumberSprite = new ScrollNumberSprite(((CarInfo) this.carList.get(this.carIndex)).slot, digitsBitmap);
        attrNumberSprite.setPosition((shoujiaSprite.getX() + (shoujiaSprite.getWidth() / 2) + (attrNumberSprite.getWidth() / 2)) + 5.0f, shoujiaSprite.getY() - (attrNumberSprite.getHeight() / 2));
        this.infoPanel.addChild(attrNumberSprite);
        // Integer division: CarInfo level values 20 to 29 give 2 and add a text label and an image
        // beside the slot number; other values show the number alone.
        if (((CarInfo) GameDataManager.getInstance().cars.get(this.carIndex)).level / 10 == 2) {
            TextLabel currencyLabel = new TextLabel("\u5143", 18);
            currencyLabel.setPosition((attrNumberSprite.getX() + (attrNumberSprite.getWidth() / 2)) + 2.0f, (attrNumberSprite.getY() - (attrNumberSprite.getHeight() / 2)) + 5.0f);
            this.infoPanel.addChild(currencyLabel);
            ImageSprite moneySprite = new ImageSprite("UI/carport_rmb.png");
            moneySprite.setPosition(((shoujiaSprite.getX() + (shoujiaSprite.getWidth() / 2)) - (moneySprite.getWidth() / 2)) + 3.0f, shoujiaSprite.getY());
            this.infoPanel.addChild(moneySprite);
        }

        // upgradeAnimation plays id 0 after a normal upgrade and id 1 on reaching max, which
        // onAnimationEnd follows with id 2; id 2 is also the resting state for a car already at
        // max.
        SpriteSheet upgradeSheet = new SpriteSheet();
        upgradeSheet.load("UI/anim/carport_manjishan.am");
        Bitmap[] upgradeBitmaps = new Bitmap[2];
        upgradeBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/anim/carport_manjishan.png");
        upgradeBitmaps[1] = BitmapCache.getInstance().getBitmap("UI/carport_up_btn.png");
        AnimatedSprite upgradeSprite = new AnimatedSprite(upgradeSheet, upgradeBitmaps);
        this.upgradeAnimation = new FrameSprite(upgradeSprite);
        this.upgradeAnimation.setPosition(this.upgradeButtonGroup.getX(), this.upgradeButtonGroup.getY());
        // Layer 3 puts it above mainPanel's layer 2; the listener lets onAnimationEnd chain
        // animation 1 into 2.
        addChild(this.upgradeAnimation, 3);
        this.upgradeAnimation.setListener(this);
        this.upgradeUnlocked = false;
        // A carId (owned flag) of 0 hides the upgrade and max panels and returns early, leaving
        // upgradeUnlocked false so checkAutoUpgrade can open the panel later.
        if (GameState.getInstance().cars[this.carIndex].carId == 0) {
            this.mainPanel.setVisible(false);
            this.maxPanel.setVisible(false);
            this.state = STATE_LOCKED;
            return;
        }

        // Below the last level: only mainPanel shows, with the button and the next price.
        if (this.level < (((CarInfo) this.carList.get(this.carIndex)).upgrades.size() - 1)) {
            this.maxPanel.setVisible(false);
            this.infoPanel.setVisible(false);
            this.state = STATE_UPGRADABLE;
        } else {
            this.mainPanel.setVisible(false);
            this.infoPanel.setVisible(false);
            // Already at max: the animation is raised by the same 15 units that the fly-out tween
            // in onEvent covers, and it jumps straight to animation 2.
            this.upgradeAnimation.setPosition(this.upgradeAnimation.getX(), this.upgradeAnimation.getY() - 15.0f);
            this.upgradeAnimation.getAnimation().playAnimation(2);
            this.state = STATE_MAX;
        }

        // Reached by both owned branches, so only a locked car leaves this false.
        this.upgradeUnlocked = true;
    }

    @Override
    public final void onEvent(Notification file) {
        Object source = file.getSource();
        // Acts only in the upgradable state, only when a next level exists and only for
        // upgradeButton; any other notification is dropped.
        if ((this.state == 0) && ((this.level < (((CarInfo) this.carList.get(this.carIndex)).upgrades.size() - 1)) && (source == this.upgradeButton))) {
            // Uses >=, so gold exactly equal to the next price is enough.
            if (GameState.getInstance().getGold() >= ((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(this.level + 1)).priority) {
                // The level is advanced first and newLevel's price is charged, which is the same
                // entry checked above; for example, level 0, price 500 and gold 800 give level 1
                // and gold 300.
                int newLevel = this.level + 1;
                this.level = newLevel;
                GameState.getInstance().addGold(-((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(newLevel)).priority);
                GameState.getInstance().cars[this.carIndex].level = this.level;
                // carSetupCount grows on every purchase; updateCar becomes true on the first one
                // and stays true.
                ++GameState.getInstance().carSetupCount;
                if (!GameState.getInstance().updateCar) {
                    GameState.getInstance().updateCar = true;
                }

                // Saves the count, the car entry, the flag and the gold in one chain, with
                // saveGold(true) last.
                GameState.getInstance().saveCarSetupCount().saveCarInfo(false, this.carIndex).saveUpdateCar().saveGold(true);
                GameFlags.reportEmigrate("uCar(" + this.carIndex + "," + this.level + ")");
                Boolean visibleFlag = Boolean.valueOf(true);
                // Uses the same star rule as reset, applied to the new level.
                for (int levelStarCount = 0; levelStarCount < this.starSprites.length; ++levelStarCount) {
                    Boolean starVisible = visibleFlag;
                    if (levelStarCount > this.level) {
                        starVisible = Boolean.valueOf(false);
                    }

                    this.starSprites[levelStarCount].setVisible(starVisible.booleanValue());
                }

                // show() makes each bar recompute from the level written to GameState above, so it
                // must come after that write.
                this.powerBar.show();
                this.speedBar.show();
                this.handlingBar.show();
                UpgradeRewardLayer upgradeReward = new UpgradeRewardLayer(0);
                this.addChild(upgradeReward);

                // Still upgradable: shows the new price and repositions the digits, since their
                // width can change, as from 500 to 1200.
                if (this.level < (((CarInfo) this.carList.get(this.carIndex)).upgrades.size() - 1)) {
                    int price = ((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(this.level + 1)).priority;
                    this.costDigits.setValue(price);
                    this.costDigits.setPosition((this.costIcon.getX() + (this.costIcon.getWidth() / 2) + (this.costDigits.getWidth() / 2)) + 5.0f, this.costIcon.getY() - (this.costDigits.getHeight() / 2));
                    this.upgradeAnimation.getAnimation().playAnimation(0, false);
                } else {
                    // Final level reached: animation 1 plays, the panels swap to maxPanel, and the
                    // state becomes STATE_MAX so the guard above ignores later presses.
                    this.upgradeAnimation.getAnimation().playAnimation(1, false);
                    this.mainPanel.setVisible(false);
                    this.infoPanel.setVisible(false);
                    this.maxPanel.setVisible(true);
                    ReusableTween flyOutTween = new ReusableTween(0.3f, 0.0f, -15.0f);
                    this.upgradeAnimation.startAnimation(flyOutTween);
                    this.state = STATE_MAX;
                }
            } else {
                GameState.getInstance().getGold();
                int price = ((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(this.level + 1)).priority;
                // Not enough gold: sets extraCount from CoinShopDialog, then passes the same
                // notification to listener.
                GameState.getInstance().extraCount = CoinShopDialog.updateWorldX();
                this.listener.onEvent(file);
            }
        }
    }

    @Override
    public final void onTouch(TouchEvent touchEvent) {
        // Buttons get touches only in the upgradable state; the locked and max screens ignore
        // them.
        if (this.state == 0) {
            if (this.buttonGroup != null) {
                this.buttonGroup.handleTouch(touchEvent);
            }

        }

        // Any touch in any state dismisses the tutorial overlay; showTutorialHint creates the
        // overlay and the arrow together, so one null check covers both.
        if (this.dimOverlay != null) {
            this.removeChild(this.dimOverlay);
            this.dimOverlay = null;
            this.removeChild(this.hintAnimation);
            this.hintAnimation = null;
        }
    }

    @Override
    public final void onAnimationEnd(FrameSprite sprite) {
        // The only chained transition is from animation 1 to animation 2; ids 0 and 2 end without
        // a follow-up.
        if (sprite == this.upgradeAnimation) {
            if (this.upgradeAnimation.getAnimation().animationId == 1) {
                this.upgradeAnimation.getAnimation().playAnimation(2);
            }
        }
    }

    @Override
    public final void show() {
        // Refreshes the buttons only while upgradable, then drives the hint and upgrade animations
        // if they exist.
        if (this.state == 0) {
            if (this.buttonGroup != null) {
                this.buttonGroup.updateAll();
            }

        }

        if (this.hintAnimation != null) {
            this.hintAnimation.show();
        }

        if (this.upgradeAnimation != null) {
            this.upgradeAnimation.show();
        }

    }

    /**
     * Switches a locked screen to upgradable: hides infoPanel, shows mainPanel and asks each bar
     * to add its next-level preview.
     */
    public final void updateWorldX() {
        this.infoPanel.setVisible(false);
        this.mainPanel.setVisible(true);
        this.powerBar.updateWorldX();
        this.speedBar.updateWorldX();
        this.handlingBar.updateWorldX();
        this.upgradeUnlocked = true;
        this.state = 0;
    }

    public final void updateWorldY() {
        // Each step takes 0.4: up to 1.15, then back to 1.0, wrapped so the pair repeats on
        // upgradeButtonGroup.
        PositionTween scaleUp = new PositionTween(0.4f, 1.15f);
        PositionTween scaleDown = new PositionTween(0.4f, 1.0f);
        SequenceMotion pulse = new SequenceMotion(scaleUp, scaleDown);
        WrappedMotion repeatedPulse = new WrappedMotion(pulse);
        this.upgradeButtonGroup.startAnimation(repeatedPulse);
    }

    public final void flashButton() {
        // Restores scale 1.0 before stopping the group's animations, so the button does not stay
        // at a mid-pulse size.
        this.upgradeButtonGroup.setScale(1.0f);
        SceneNode buttonNode = this.upgradeButtonGroup;
        AnimationManager.getInstance().stop(buttonNode);
    }

    public final void checkAutoUpgrade() {
        // Acts only if reset left the car locked and GameState now reports carId 1; updateWorldX
        // then sets upgradeUnlocked, so this fires once per reset.
        if (!this.upgradeUnlocked && GameState.getInstance().cars[this.carIndex].carId == 1) {
            this.updateWorldX();
        }
    }

    public final void showTutorialHint() {
        // A full-screen rectangle at alpha 0.7 on layer 1, below mainPanel's layer 2; the arrow
        // goes on layer 2, and onTouch removes both.
        this.dimOverlay = new RectSprite(0, 0, ((int) ScreenManager.getInstance().getWidth()), ((int) ScreenManager.getInstance().getHeight()));
        this.addChild(this.dimOverlay, 1);
        this.dimOverlay.setAlpha(0.7f);
        SpriteSheet arrowSheet = new SpriteSheet();
        arrowSheet.load("UI/anim/jiantou.am");
        Bitmap[] arrowBitmaps = new Bitmap[1];
        arrowBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/anim/jiantou.png");
        AnimatedSprite arrowSprite = new AnimatedSprite(arrowSheet, arrowBitmaps);
        this.hintAnimation = new FrameSprite(arrowSprite);
        // Centres the arrow using upgradeButton's own x and y plus half its size.
        this.hintAnimation.setPosition(this.upgradeButton.getX() + (this.upgradeButton.getWidth() / 2), this.upgradeButton.getY() + (this.upgradeButton.getHeight() / 2));
        this.addChild(this.hintAnimation, 2);
        this.hintAnimation.getAnimation().playAnimation(0);
    }
}
