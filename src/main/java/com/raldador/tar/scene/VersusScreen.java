/*
 * Builds a screen where the player buys three stocked items with gold and presses a go button,
 * which sets GameState.slotFlag and passes its notification to the owner. reset builds a left
 * panel of three item rows, a right panel with the go button, and a top container with rule, rank,
 * back and add-gold buttons plus a scrolling gold counter, then updateWorldX slides everything in.
 * The buy buttons compare gold against GameConstants.levelTimeLimits at indexes 2, 1 and 5, and
 * either buy through updateWorldY or send code 4110 to the owner. The state field routes touches
 * and makes a later show replay the intro after setVisible. show must be called each frame to
 * refresh buttons, the gold count, the rule panel and the fight animation.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import app.anim.BitmapFontText;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.ScrollNumberSprite;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameConstants;
import com.raldador.tar.data.GameState;

/**
 * The Class VersusScreen.
 */
public final class VersusScreen extends SceneNode implements Component, EventListener, MotionListener {
    
    /** The touch group. */
    private ButtonManager touchGroup;
    
    /** The shake action. */
    private SequenceMotion shakeAction;
    
    /** The main container. */
    private SceneNode leftPanel, rightPanel, mainContainer;
    
    /** The rule panel. */
    private RulePanel rulePanel;// rule panel
    
    /** The state. */
    private int selectedIndex, state;// state parameters
    
    /** The half width. */
    private float halfWidth;// half width
    
    /** The half screen height. */
    private float screenHeight;// half screen height
    
    /** The go button. */
    private Button2 goButton;// go button
    
    /** The get button. */
    private Button2 getButton;// get button
    
    /** The second button. */
    private Button2 secondButton, thirdButton, ruleButton;
    
    /** The rank button. */
    private Button2 rankButton;// rank button
    
    /** The back button. */
    private Button2 backButton;// back button
    
    /** The add gold button. */
    private Button2 addGoldButton;// add gold button
    
    /** The score labels. */
    private BitmapFontText scoreLabel1, scoreLabel2, scoreLabel3;
    
    /** The fight anim. */
    private FrameSprite fightAnim;
    
    /** The count number. */
    private ScrollNumberSprite countNumber;
    
    /** The current count. */
    private int currentCount;
    
    /** The Constant STATE_NORMAL. */
    private final int STATE_NORMAL = 0, STATE_RULE = 1, STATE_REFRESH = 2;
    
    /** The listener. */
    private EventListener listener;
    
    /**
     * Instantiates a new versus screen.
     *
     * @param listener the listener
     */
    public VersusScreen(EventListener listener) {
        // Must be set before reset, which hands it to the rank, back and add-gold buttons so their
        // taps go straight to the owner.
        this.listener = listener;
        reset();
    }
    
    /**
     * Slides the panels in and starts the intro motion.
     */
    private void updateWorldX() {
        // Animation reset
        if (fightAnim != null) {
            // Hidden so it reappears only after the intro's shake sequence finishes again.
            fightAnim.setVisible(false);
        }
        // Left panel animation
        leftPanel.setPosition(-halfWidth * 2, 0);
        LinearTween action = new LinearTween(0.5f, 10, 0);
        LinearTween bounce = new LinearTween(0.1f, 0, 0);
        SequenceMotion sequence2 = new SequenceMotion(action, bounce);
        leftPanel.startAnimation(sequence2);
        // Right panel animation
        rightPanel.setPosition(halfWidth * 2, 0);
        action = new LinearTween(0.5f, -10, 0);
        bounce = new LinearTween(0.1f, 0, 0);
        sequence2 = new SequenceMotion(action, bounce);
        rightPanel.startAnimation(sequence2);
        // Shake animation
        mainContainer.setPosition(0.0f, -100.0f);
        action = new LinearTween(0.5f, 0, 2);
        bounce = new LinearTween(0.1f, 0, 0);
        shakeAction = new SequenceMotion(action, bounce);
        // Only this sequence has a listener, so it alone triggers the fight-animation setup in
        // onMotionFinished.
        shakeAction.setListener(this);
        mainContainer.startAnimation(shakeAction);
    }
    
    /**
     * Buys the selected item with gold.
     */
    private void updateWorldY() {
        // The try call sits in the condition, so gold is taken only when stock was added. The
        // else-if chain lets at most one branch run.
        if (selectedIndex == 0 &&
                GameState.getInstance().tryAddMissile(1)) {
            // This price index must match the one used for the label in reset and the gold check
            // in onEvent (2 for row 0, 1 for row 1, 5 for row 2).
            GameState.getInstance().addGold(-GameConstants.levelTimeLimits[2]);
            scoreLabel1.setText(GameState.getInstance().getMissileCount() + "");
            // These hint heights (144, 248, 368) are fixed numbers, not derived from the row
            // layout, so moving the rows means changing them here as well.
            showCostHint(240.0f - 96.0f);
        } else if (selectedIndex == 1 &&
                GameState.getInstance().tryAddRacing(1)) {
            GameState.getInstance().addGold(-GameConstants.levelTimeLimits[1]);
            scoreLabel2.setText(GameState.getInstance().getRacingCount() + "");
            showCostHint(248.0f);
        } else if (selectedIndex == 2 &&
                GameState.getInstance().tryAddShield(1)) {
            GameState.getInstance().addGold(-GameConstants.levelTimeLimits[5]);
            scoreLabel3.setText(GameState.getInstance().getShieldCount() + "");
            showCostHint(368.0f);
        }
        // The stock and gold are saved even when no purchase went through.
        GameState.getInstance().saveMissile(false).saveRacing(false).saveShield(false);
        GameState.getInstance().saveGold(true);
    }
    
    /**
     * Show cost hint.
     *
     * @param y the y
     */
    private void showCostHint(float y) {
        // A new PlusIcon is added as a direct child on every purchase; nothing in this class
        // removes it.
        PlusIcon icon = new PlusIcon();
        icon.setPosition(103, y);
        addChild(icon);
    }
    
    @Override
    public final void reset() {
        super.reset();
        // Both fields hold the screen centre, so doubling them gives the full size. For example,
        // an 800x480 screen gives halfWidth = 400 and screenHeight = 240.
        halfWidth = ScreenManager.getInstance().getCenterX();
        screenHeight = ScreenManager.getInstance().getCenterY();
        // add background image
        ImageSprite bg1 = new ImageSprite("UI/recharge_bg.jpg");
        bg1.setScale(1.01f);
        bg1.setPosition(halfWidth, screenHeight);
        addChild(bg1);
       
        // left panel
        leftPanel = new SceneNode();
        leftPanel.reset();
        addChild(leftPanel);
        // right panel
        rightPanel = new SceneNode();
        rightPanel.reset();
        addChild(rightPanel);
        // main container
        mainContainer = new SceneNode();
        mainContainer.reset();
        addChild(mainContainer);
        // Left panel
        ImageSprite panelBg1 = new ImageSprite("UI/vs_dikuang.png");
        // Sits 20 from the left edge and 10 above the bottom. For a 300-high image on a 480
        // screen: y = 480 - 150 - 10 = 320.
        panelBg1.setPosition(panelBg1.getWidth() / 2 + 20,
                (screenHeight * 2 - panelBg1.getHeight() / 2 - 10));
        leftPanel.addChild(panelBg1);
        // Touch manager
        touchGroup = new ButtonManager();
        // Horizontal fight button
        Bitmap bitmaps[] = new Bitmap[3];
        bitmaps[0] = BitmapCache.getInstance().getBitmap("UI/vs_go_n.png");
        goButton = Button2.create(bitmaps);
        goButton.setListener(this);
        // Go button
        goButton.tag = 4147;
        // Goes in the bottom-right corner, inset by the button's full width plus 10 and its full
        // height plus 5.
        goButton.setPosition(halfWidth * 2 - goButton.getWidth() - 10,
        screenHeight * 2 - goButton.getHeight() - 5);
        rightPanel.addChild(goButton);
        touchGroup.add(goButton);
        // Horizontal fight
        ImageSprite jiGroundangzhongtu = new ImageSprite("UI/vs_jiang.png");
        // Placed just above the go button, 30 in from the right edge.
        jiGroundangzhongtu.setPosition(halfWidth * 2 - jiGroundangzhongtu.getWidth() / 2 - 30,
        goButton.getY() - jiGroundangzhongtu.getHeight() / 2 - 10);
        rightPanel.addChild(jiGroundangzhongtu);
        // Left kuang
        ImageSprite kuang1 = new ImageSprite("UI/vs_kkk.png");
        // The first row's centre sits half its height plus 34 above the panel background's centre.
        // The next two rows stack below it with a 2-unit gap: for 80-high rows at background y =
        // Y, that gives rows at Y - 74, Y + 8 and Y + 90.
        kuang1.setPosition(panelBg1.getX(),
                panelBg1.getY() - kuang1.getHeight() / 2 - 34);
        leftPanel.addChild(kuang1);
        // Middle kuang
        ImageSprite kuang2 = new ImageSprite("UI/vs_kkk.png");
        kuang2.setPosition(panelBg1.getX(), kuang1.getY() +
                kuang1.getHeight() / 2 + kuang2.getHeight() / 2 + 2);
        leftPanel.addChild(kuang2);
        // Right kuang
        ImageSprite kuang3 = new ImageSprite("UI/vs_kkk.png");
        kuang3.setPosition(panelBg1.getX(), kuang2.getY() +
                kuang2.getHeight() / 2 + kuang3.getHeight() / 2 + 2);
        leftPanel.addChild(kuang3);
        // Left item icon
        ImageSprite iconKuang1 = new ImageSprite("UI/skill_L_0.png");
        // Coordinates are relative to the row, so the icon sits in the row's upper-left area.
        iconKuang1.setPosition(-kuang1.getWidth() / 3, -kuang1.getHeight() / 4);
        iconKuang1.setScale(0.73f);
        // Layer 1 against the glow's layer 0 keeps the glow behind the icon.
        kuang1.addChild(iconKuang1, 1);
        // Left item icon background
        ImageSprite guangBg1 = new ImageSprite("UI/vs_guang.png");
        guangBg1.setPosition(iconKuang1.getX(), iconKuang1.getY());
        kuang1.addChild(guangBg1, 0);
        // Middle item icon
        ImageSprite iconKuang2 = new ImageSprite("UI/skill_R_0.png");
        // The negative x scale mirrors this icon horizontally; the y scale is set separately.
        iconKuang2.setScaleX(-0.73f);
        iconKuang2.setScaleY(0.86f);
        iconKuang2.setPosition(-kuang2.getWidth() / 3, -kuang2.getHeight() / 4);
        kuang2.addChild(iconKuang2, 1);
        // Middle item icon background
        ImageSprite guangBg2 = new ImageSprite("UI/vs_guang.png");
        guangBg2.setPosition(iconKuang2.getX(), iconKuang2.getY());
        kuang2.addChild(guangBg2, 0);
        // Right item icon
        ImageSprite iconKuang3 = new ImageSprite("UI/vs_hudun.png");
        iconKuang3.setPosition(-kuang3.getWidth() / 3, -kuang3.getHeight() / 4);
        kuang3.addChild(iconKuang3, 1);
        // Right item icon background
        ImageSprite guangBg3 = new ImageSprite("UI/vs_guang.png");
        guangBg3.setPosition(iconKuang3.getX(), iconKuang3.getY());
        kuang3.addChild(guangBg3, 0);
        // Left kuang icon
        ImageSprite icon1 = new ImageSprite("UI/vs_feidan.png");
        // Each name image sits 10 to the right of its glow, vertically centred with it.
        icon1.setPosition(guangBg1.getX() + guangBg1.getWidth() / 2 + icon1.getWidth() / 2 + 10,
        guangBg1.getY());
        kuang1.addChild(icon1);
        // Middle kuang icon
        ImageSprite icon2 = new ImageSprite("UI/vs_jisu.png");
        icon2.setPosition(guangBg2.getX() + guangBg2.getWidth() / 2 + icon2.getWidth() / 2 + 10,
        guangBg2.getY());
        kuang2.addChild(icon2);
        // Right kuang icon
        ImageSprite icon3 = new ImageSprite("UI/vs_hudun_text.png");
        icon3.setPosition(guangBg3.getX() + guangBg3.getWidth() / 2 + icon3.getWidth() / 2 + 10,
                guangBg3.getY());
        kuang3.addChild(icon3);
        // Get button
        bitmaps = new Bitmap[3];
        bitmaps[0] = BitmapCache.getInstance().getBitmap("UI/vs_huoqu_n.png");
        getButton = Button2.create(bitmaps);
        getButton.setListener(this);
        // The buy buttons go in each row's lower-right quarter, 3 lower than the centre of that
        // quarter.
        getButton.setPosition(kuang1.getX() + kuang1.getWidth() / 4 - getButton.getWidth() / 2,
                kuang1.getY() + kuang1.getHeight() / 4 - getButton.getHeight() / 2 + 3);
        leftPanel.addChild(getButton);
        touchGroup.add(getButton);
        // Second button
        Bitmap bitmaps2[] = new Bitmap[3];
        // The second and third buttons reuse the bitmap loaded for the first buy button.
        bitmaps2[0] = bitmaps[0];
        secondButton = Button2.create(bitmaps2);
        secondButton.setListener(this);
        secondButton.setPosition(kuang2.getX() + kuang2.getWidth() / 4 - secondButton.getWidth() / 2,
                kuang2.getY() + kuang2.getHeight() / 4 - secondButton.getHeight() / 2 + 3);
        leftPanel.addChild(secondButton);
        touchGroup.add(secondButton);
        // Third button
        Bitmap bitmapHuoqu3[] = new Bitmap[1];
        bitmapHuoqu3[0] = bitmaps2[0];
        thirdButton = Button2.create(bitmapHuoqu3);
        thirdButton.setListener(this);
        thirdButton.setPosition(kuang3.getX() + kuang3.getWidth() / 4 - thirdButton.getWidth() / 2,
                kuang3.getY() + kuang3.getHeight() / 4 - thirdButton.getHeight() / 2 + 3);
        leftPanel.addChild(thirdButton);
        touchGroup.add(thirdButton);
        // Left gold background
        ImageSprite jinbiBg1 = new ImageSprite("UI/vs_jinbiBg.png");
        // The price background sits 15 right of and 58 below the glow in each row.
        jinbiBg1.setPosition(guangBg1.getX() + 15, guangBg1.getY() + 58);
        kuang1.addChild(jinbiBg1);
        // Middle gold background
        ImageSprite jinbiBg2 = new ImageSprite("UI/vs_jinbiBg.png");
        jinbiBg2.setPosition(guangBg2.getX() + 15, guangBg2.getY() + 58);
        kuang2.addChild(jinbiBg2);
        // Right gold background
        ImageSprite jinbiBg3 = new ImageSprite("UI/vs_jinbiBg.png");
        jinbiBg3.setPosition(guangBg3.getX() + 15, guangBg3.getY() + 58);
        kuang3.addChild(jinbiBg3);
        // Label
        BitmapFontText labelJinbi = new BitmapFontText("UI/duobao_num.png",
                GameConstants.levelTimeLimits[2] + "", 10);
        labelJinbi.setPosition(10.0f, 0.0f);
        jinbiBg1.addChild(labelJinbi);
        // Middle label
        BitmapFontText labelJinbi2 = new BitmapFontText("UI/duobao_num.png",
                GameConstants.levelTimeLimits[1] + "", 10);
        labelJinbi2.setPosition(10.0f, 0.0f);
        jinbiBg2.addChild(labelJinbi2);
        // Right label
        BitmapFontText labelJinbi3 = new BitmapFontText("UI/duobao_num.png",
                GameConstants.levelTimeLimits[5] + "", 10);
        labelJinbi3.setPosition(10.0f, 0.0f);
        jinbiBg3.addChild(labelJinbi3);
        // Rule button
        bitmaps = new Bitmap[3];
        bitmaps[0] = BitmapCache.getInstance().getBitmap("UI/vs_guize.png");
        ruleButton = Button2.create(bitmaps);
        ruleButton.setListener(this);
        // The position is inside mainContainer, so the button rides along with its drop-in.
        ruleButton.setPosition(110, 0);
        mainContainer.addChild(ruleButton);
        touchGroup.add(ruleButton);
        // Rank button
        bitmapHuoqu3 = new Bitmap[3];
        bitmapHuoqu3[0] = BitmapCache.getInstance().getBitmap("UI/vs_paihang_n.png");
        rankButton = Button2.create(bitmapHuoqu3);
        // The rank, back and add-gold buttons report to the owner, not to this screen, so onEvent
        // here never sees them.
        rankButton.setListener(listener);
        rankButton.tag = 4133;
        rankButton
                .setPosition(
                        ruleButton.getX() + ruleButton.getWidth() + 10, ruleButton
                                .getY());
        mainContainer.addChild(rankButton);
        touchGroup.add(rankButton);
        // The stock labels are read from GameState once here; after that only updateWorldY changes
        // them.
        scoreLabel1 = new BitmapFontText("UI/select_score_lable.png", GameState
                .getInstance().getMissileCount()
                + "", 11);
        scoreLabel1.setPosition(iconKuang1.getX() - iconKuang1.getWidth() / 3 + 2,
        iconKuang1.getY() - iconKuang1.getHeight() / 4 - 3);
        scoreLabel1.setScale(1.3f);
        kuang1.addChild(scoreLabel1, 1);
        // Middle label
        scoreLabel2 = new BitmapFontText("UI/select_score_lable.png", GameState
                .getInstance().getRacingCount()
                + "", 11);
        scoreLabel2.setPosition(iconKuang2.getX() - iconKuang2.getWidth() / 3 + 2,
        iconKuang2.getY() - iconKuang2.getHeight() / 4 - 3);
        scoreLabel2.setScale(1.3f);
        kuang2.addChild(scoreLabel2, 1);
        // Right label
        scoreLabel3 = new BitmapFontText("UI/select_score_lable.png", GameState
                .getInstance().getShieldCount()
                + "", 11);
        scoreLabel3.setPosition(iconKuang3.getX() - iconKuang3.getWidth() / 3 + 4,
        iconKuang3.getY() - iconKuang3.getHeight() / 4 - 3);
        scoreLabel3.setScale(1.3f);
        kuang3.addChild(scoreLabel3, 1);
        // Back button
        bitmaps = new Bitmap[3];
        bitmaps[0] = BitmapCache.getInstance().getBitmap("UI/back_btn.png");
        backButton = Button2.create(bitmaps);
        backButton.reset();
        mainContainer.addChild(backButton);
        touchGroup.add(backButton);
        backButton.tag = 4000;
        backButton.setListener(listener);
        backButton.setPosition(20, 0);
        // Number digits
        Bitmap bmpNumber = BitmapCache.getInstance().getBitmap("UI/jidi_num.png");
        // Gold bucket
        ImageSprite jindoutong = new ImageSprite("UI/jidi_gold_bg.png");
        jindoutong.reset();
        mainContainer.addChild(jindoutong);
        jindoutong.setPivot(0.5f, 0.0f);
        // With the top-centre pivot, the bucket's centre is 145 in from the right edge. For
        // example, on an 800-wide screen x = 800 - 225 + 80 = 655.
        jindoutong.setPosition(halfWidth * 2 - 225.0f + 80.0f, 0);
        // Add gold button
        Bitmap bitmapsAddGold[] = new Bitmap[3];
        bitmapsAddGold[0] = BitmapCache.getInstance().getBitmap("UI/jidi_addgold_btn.png");
        addGoldButton = Button2.create(bitmapsAddGold);
        addGoldButton.reset();
        mainContainer.addChild(addGoldButton);
        touchGroup.add(addGoldButton);
        addGoldButton.setListener(listener);
        addGoldButton.tag = 4115;
        // The button's position is the bucket's right half-width past its centre, minus the
        // button's width. For example, a 200-wide bucket at 655 with a 40-wide button gives 755 -
        // 40 = 715.
        addGoldButton.setPosition((float) (jindoutong.getWidth() / 2
                + (halfWidth * 2 - 225.0f + 80.0f) - addGoldButton.getWidth()),
                0);
        // Current gold count
        currentCount = GameState.getInstance().getGold();
        countNumber = new ScrollNumberSprite(currentCount, bmpNumber);
        countNumber.reset();
        mainContainer.addChild(countNumber);
        countNumber.setPosition(
        (float) (halfWidth * 2 - 225.0f + 80.0f),
        (float) (addGoldButton.getHeight() / 2 - countNumber.getHeight() / 2));
        // state machine
        state = STATE_NORMAL;
        updateWorldX();
    }
    
    @Override
    public final void onEvent(Notification notification) {
        // These are separate ifs, not else-ifs, so each check runs for every notification.
        Object source = notification.getSource();
        if (source == goButton) {
            // The owner receives the original notification, so its source is the go button.
            GameState.getInstance().slotFlag = 1000;
            listener.onEvent(notification);
        }
        if (source == ruleButton) {
            // A new panel is built on each tap. Because touches reach touchGroup only in
            // STATE_NORMAL, a second panel cannot be opened while one is showing.
            rulePanel = new RulePanel(this);
            addChild(rulePanel);
            state = STATE_RULE;
        }
        // The rule panel reports code 123 when it has closed
        if (rulePanel != null && notification.getCode() == 123) {
            removeChild(rulePanel);
            rulePanel = null;
            state = STATE_NORMAL;
        }
        if (source == getButton) {
            selectedIndex = 0;
            // The >= comparison means gold exactly equal to the price still buys the item.
            if (GameState.getInstance().getGold() >= GameConstants.levelTimeLimits[2]) {
                updateWorldY();
            } else {
                // When gold is short, extraCount is set from CoinShopDialog and the owner is sent
                // code 4110 instead.
                GameState.getInstance().extraCount = CoinShopDialog.updateWorldX();
                listener.onEvent(new Notification(4110));
            }
        }
        if (source == secondButton) {
            selectedIndex = 1;
            if (GameState.getInstance().getGold() >= GameConstants.levelTimeLimits[1]) {
                updateWorldY();
            } else {
                GameState.getInstance().extraCount = CoinShopDialog.updateWorldX();
                listener.onEvent(new Notification(4110));
            }
        }
        if (source == thirdButton) {
            selectedIndex = 2;
            if (GameState.getInstance().getGold() >= GameConstants.levelTimeLimits[5]) {
                updateWorldY();
            } else {
                GameState.getInstance().extraCount = CoinShopDialog.updateWorldX();
                listener.onEvent(new Notification(4110));
            }
        }
    }
    
    @Override
    public final void onTouch(TouchEvent event) {
        // In STATE_RULE only the rule panel gets touches; in STATE_REFRESH nothing gets them until
        // show switches the state back.
        if (state == STATE_NORMAL) {
            touchGroup.handleTouch(event);
        }
        if (rulePanel != null) {
            rulePanel.onTouch(event);
        }
    }
    
    @Override
    public final void onMotionFinished(Motion motion) {
        if (motion == shakeAction) {
            // On the first intro, the animation is built from a sprite sheet and centred on the go
            // button, 4 to the right. Later intros only show it again.
            if (fightAnim == null) {
                SpriteSheet sheet = new SpriteSheet();
                sheet.load("UI/anim/zhengbadonghua.am");
                Bitmap bitmaps3[] = new Bitmap[1];
                bitmaps3[0] = BitmapCache.getInstance().getBitmap("UI/anim/zhengbasai_dong.png");
                fightAnim = new FrameSprite(sheet,
                        bitmaps3);
                fightAnim.setPosition(goButton.getX() +
                        goButton.getWidth() / 2 + 4, goButton.getY()
                        + goButton.getHeight() / 2);
                addChild(fightAnim);
                fightAnim.getAnimation().playAnimation(0);
            } else {
                fightAnim.setVisible(true);
            }
        }
    }
    
    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        // Any call, whether true or false, marks the screen for an intro replay on the next show.
        state = STATE_REFRESH;
    }
    
    @Override
    public final void show() {
        if (state == STATE_REFRESH) {
            // The state switches to normal straight after, so the same show call also refreshes
            // the buttons and the gold count below.
            updateWorldX();
            state = STATE_NORMAL;
        }
        if (state == STATE_NORMAL) {
            touchGroup.updateAll();
            // Update gold
            if (currentCount != GameState.getInstance().getGold()) {
                currentCount = GameState.getInstance().getGold();
                countNumber.setValue(currentCount);
            }
        }
        if (rulePanel != null) {
            // The rule panel has no refresh of its own, so this screen forwards show to it while
            // it is open.
            rulePanel.show();
        }
        if (fightAnim != null) {
            fightAnim.show();
        }
    }
}
