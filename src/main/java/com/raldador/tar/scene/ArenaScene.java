/*
 * Builds and runs the arena entry screen: a left panel with three cards for buying missile, racing
 * and shield stock, a right panel with the go button, and rule and ranking buttons placed at y 0.
 * reset() builds the whole node tree and ends by playing the entry animation in updateWorldX().
 * The right panel's motion reports back through onMotionFinished, which creates or reveals a
 * flashing animation over the go button. onEvent routes clicks: go clicks and low-gold cases go to
 * the outer listener, while purchases run updateWorldY() against the GameState singleton. The
 * state field gates touches and menu refresh, and setVisible makes the next show() replay the
 * entry animation.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.os.Message;

import com.raldador.core.ScreenManager;
import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.GameConstants;
import com.raldador.tar.data.GameState;
import app.anim.BitmapFontText;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.Motion;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.sprite.SpriteSheet;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

public final class ArenaScene extends app.anim.SceneNode implements
        app.ui.Component, EventListener, app.anim.MotionListener {

    /**
     * Half the screen size from ScreenManager, read in reset(); doubling it gives the full width
     * or height used to place items against the right and bottom edges.
     */
    private float screenCenterX;
    private float screenCenterY;

    /**
     * Holds every button that takes touches and refreshes; onTouch and show only drive it while
     * state is 0.
     */
    private ButtonManager menu;
    private Button2 goButton;

    private Button2 ruleButton;
    private Button2 rankingButton;
    /**
     * obtainButton, secondButton and thirdButton are the buy buttons on the first, second and
     * third card; onEvent maps them to selectedIndex 0, 1 and 2.
     */
    private Button2 obtainButton;
    private Button2 secondButton;
    private Button2 thirdButton;

    /**
     * Stock counts shown on the three cards, rewritten by updateWorldY after each successful
     * purchase.
     */
    private BitmapFontText scoreLabel1;
    private BitmapFontText scoreLabel2;
    private BitmapFontText scoreLabel3;

    /**
     * Containers that slide in from opposite sides; their children are placed in panel coordinates
     * so each group moves with one animation.
     */
    private SceneNode leftPanel;
    private SceneNode rightPanel;

    private EventListener listener;
    private RulePanel ruleDialog;
    /**
     * 0 normal, 1 while the rule panel is open, 2 after setVisible until the next show(); the code
     * compares the literals, which equal the STATE_ constants below.
     */
    private int state;
    private final int STATE_NORMAL = 0;
    private final int STATE_RULE = 1;
    private final int STATE_REENTER = 2;

    /**
     * The right panel's entry motion; it is the only motion with this scene as listener, so its
     * completion is what triggers the flash animation.
     */
    private SequenceMotion shakeAction;

    /**
     * Created on the first completed shakeAction and reused afterwards; hidden while an entry
     * animation replays.
     */
    private FrameSprite flashAnim;
    /**
     * Which card was last clicked (0, 1 or 2); onEvent sets it just before updateWorldY reads it.
     */
    private int selectedIndex;

    /**
     * listener receives the forwarded go, ranking and coin-shop notifications; reset() runs here,
     * so ScreenManager's center values must be valid at construction time.
     */
    public ArenaScene(EventListener listener) {
        this.listener = listener;

        reset();
    }

    /**
     * Plays the entry animation; called at the end of reset() and again from show() after
     * setVisible set state 2.
     */
    private void updateWorldX() {
        if (flashAnim != null) {
            // Hidden so the flash does not sit over the go button while the right panel is still
            // moving; onMotionFinished shows it again.
            flashAnim.setVisible(false);
        }

        // Starts one full screen width off to the left; with centerX 400 the panel starts at x
        // -800 before the two tweens run in order.
        leftPanel.setPosition(-screenCenterX * 2, 0);

        app.anim.LinearTween lt0 = new app.anim.LinearTween(0.5f, 10, 0);
        app.anim.LinearTween lt1 = new app.anim.LinearTween(0.1f, 0, 0);

        app.anim.SequenceMotion sm = new app.anim.SequenceMotion(lt0, lt1);
        leftPanel.startAnimation(sm);

        // Mirror of the left panel: it starts a screen width to the right and its first tween uses
        // -10 where the left panel uses 10.
        rightPanel.setPosition(screenCenterX * 2, 0);

        lt0 = new app.anim.LinearTween(0.5f, -10, 0);
        lt1 = new app.anim.LinearTween(0.1f, 0, 0);

        shakeAction = new SequenceMotion(lt0, lt1);
        // Registered so onMotionFinished can recognise this motion by identity.
        shakeAction.setListener(this);
        rightPanel.startAnimation(shakeAction);

        // Moved to y -100 so it drops in from above; both tweens pass the current x back, so only
        // the vertical position changes.
        ruleButton.setPosition(ruleButton.getX(), -100);
        lt0 = new app.anim.LinearTween(0.5f, ruleButton.getX(), 2);
        lt1 = new app.anim.LinearTween(0.1f, ruleButton.getX(), 0);
        sm = new app.anim.SequenceMotion(lt0, lt1);
        ruleButton.startAnimation(sm);

        rankingButton.setPosition(rankingButton.getX(), -100);
        lt0 = new app.anim.LinearTween(0.5f, rankingButton.getX(), 2);
        lt1 = new app.anim.LinearTween(0.1f, rankingButton.getX(), 0);
        sm = new app.anim.SequenceMotion(lt0, lt1);
        rankingButton.startAnimation(sm);
    }

    /**
     * Completes a purchase after onEvent has checked the gold balance: the tryAdd call adds one
     * item and, only when it returns true, the price is subtracted, the card's count label
     * refreshed and a plus icon shown beside that card.
     */
    private void updateWorldY() {
        // Short-circuit evaluation means each tryAdd call runs only for its own index, so at most
        // one stock changes per call. Prices must match onEvent and reset: index 0 uses
        // levelTimeLimits[2], 1 uses [1], 2 uses [5].
        if (selectedIndex == 0 && GameState.getInstance().tryAddMissile(1)) {
            GameState.getInstance().addGold(
                    -GameConstants.levelTimeLimits[2]);
            scoreLabel1.setText("" + GameState.getInstance().getMissileCount());
            // 144, 248 and 368 are the y values used for the first, second and third card.
            showResultDialog(144.0f);
        } else if (selectedIndex == 1 && GameState.getInstance().tryAddRacing(1)) {
            GameState.getInstance().addGold(
                    -GameConstants.levelTimeLimits[1]);
            scoreLabel2.setText("" + GameState.getInstance().getRacingCount());
            showResultDialog(248.0f);
        } else if (selectedIndex == 2 && GameState.getInstance().tryAddShield(1)) {
            GameState.getInstance().addGold(
                    -GameConstants.levelTimeLimits[5]);
            scoreLabel3.setText("" + GameState.getInstance().getShieldCount());
            showResultDialog(368.0f);
        }

        // The stock and gold are saved even when nothing was bought.
        GameState.getInstance().saveMissile(false).saveRacing(false).saveShield(false);
        GameState.getInstance().saveGold(true);
    }


    /**
     * Adds a new PlusIcon at x 103 and the given y straight to this scene, outside both panels;
     * every purchase adds another one.
     */
    private void showResultDialog(float f) {
        PlusIcon plusIcon = new PlusIcon();
        plusIcon.setPosition(103, f);
        addChild(plusIcon);
    }

    @Override
    public final void reset() {
        super.reset();

        // Every position below is derived from these two values.
        screenCenterX = ScreenManager.getInstance().getCenterX();
        screenCenterY = ScreenManager.getInstance().getCenterY();

        // Panels are attached before their contents; the rule and ranking buttons go on this node
        // directly, so the panel slides do not move them.
        leftPanel = new SceneNode();
        leftPanel.reset();
        addChild(leftPanel);

        rightPanel = new SceneNode();
        rightPanel.reset();
        addChild(rightPanel);

        ImageSprite dikuang = new ImageSprite("UI/vs_dikuang.png");
        // Sits 20 from the left edge and 10 above the bottom, offset by half its own size.
        dikuang.setPosition(
                20 + dikuang.getWidth() / 2,
                screenCenterY * 2 - dikuang.getHeight() / 2 - 10);
        leftPanel.addChild(dikuang);

        menu = new ButtonManager();

        // Only the first slot of the three-element array is filled; Button2.create receives the
        // array as given.
        Bitmap[] bts = new Bitmap[3];
        bts[0] = BitmapCache.getInstance().getBitmap(
                "UI/vs_go_n.png");

        goButton = Button2.create(bts);
        goButton.setListener(this);
        // Tag 4134 travels with the event that onEvent forwards to the outer listener.
        goButton.tag = 4134;
        // Placed by subtracting its full size: 10 from the right edge and 5 from the bottom; with
        // a screen 800 wide and a 120-wide button, x is 800 - 120 - 10 = 670.
        goButton.setPosition(screenCenterX * 2 - goButton.getWidth() - 10,
                screenCenterY * 2 - goButton.getHeight() - 5);
        rightPanel.addChild(goButton);
        menu.add(goButton);

        ImageSprite jiang = new ImageSprite("UI/vs_jiang.png");
        jiang.setPosition(screenCenterX * 2 - jiang.getWidth() / 2 - 30, goButton.getY() - jiang.getHeight() / 2 - 10);
        rightPanel.addChild(jiang);

        // All three cards share dikuang's x; kkk1 sits half its height plus 34 above dikuang's
        // centre, and each later card is stacked below the previous one with a 2-pixel gap.
        ImageSprite kkk1 = new ImageSprite("UI/vs_kkk.png");
        kkk1.setPosition(dikuang.getX(),
                dikuang.getY() - kkk1.getHeight() / 2 - 34);
        leftPanel.addChild(kkk1);

        ImageSprite kkk2 = new ImageSprite("UI/vs_kkk.png");
        kkk2.setPosition(dikuang.getX(),
                kkk1.getY() + kkk1.getHeight() / 2 + kkk2.getHeight()
                        / 2 + 2);
        leftPanel.addChild(kkk2);

        ImageSprite kkk3 = new ImageSprite("UI/vs_kkk.png");
        kkk3.setPosition(dikuang.getX(),
                kkk2.getY() + kkk2.getHeight() / 2 + kkk3.getHeight()
                        / 2 + 2);
        leftPanel.addChild(kkk3);

        // Card children use coordinates relative to the card: the icon is a third of the card
        // width left and a quarter of its height up from the card's position.
        ImageSprite zo1 = new ImageSprite("UI/skill_L_0.png");
        zo1.setPosition(-kkk1.getWidth() / 3, -kkk1.getHeight() / 4);
        zo1.setScale(0.73f);
        kkk1.addChild(zo1, 1);

        // The glow shares the icon's position and is added with 0 against the icon's 1 as the
        // second argument.
        ImageSprite guang1 = new ImageSprite("UI/vs_guang.png");
        guang1.setPosition(zo1.getX(), zo1.getY());
        kkk1.addChild(guang1, 0);

        ImageSprite zo2 = new ImageSprite("UI/skill_R_0.png");
        // The negative X scale mirrors this icon while keeping the 0.73 size of the first card's
        // icon.
        zo2.setScaleX(-0.73f);
        zo2.setScaleY(0.73f);
        zo2.setPosition(-kkk2.getWidth() / 3, -kkk2.getHeight() / 4);
        kkk2.addChild(zo2, 1);

        ImageSprite guang2 = new ImageSprite("UI/vs_guang.png");
        guang2.setPosition(zo2.getX(), zo2.getY());
        kkk2.addChild(guang2, 0);

        ImageSprite zo3 = new ImageSprite("UI/vs_hudun.png");
        zo3.setPosition(-kkk3.getWidth() / 3, -kkk3.getHeight() / 4);
        kkk3.addChild(zo3, 1);

        ImageSprite guang3 = new ImageSprite("UI/vs_guang.png");
        guang3.setPosition(zo3.getX(), zo3.getY());
        kkk3.addChild(guang3, 0);

        // Each name image starts 10 to the right of its glow's right edge and shares the glow's y.
        ImageSprite zo1Text = new ImageSprite("UI/vs_feidan.png");
        zo1Text.setPosition(guang1.getX() + guang1.getWidth() / 2 + zo1Text.getWidth() / 2 + 10, guang1.getY());
        kkk1.addChild(zo1Text);

        ImageSprite zo2Text = new ImageSprite("UI/vs_jisu.png");
        zo2Text.setPosition(guang2.getX() + guang2.getWidth() / 2 + zo2Text.getWidth() / 2 + 10, guang2.getY());
        kkk2.addChild(zo2Text);

        ImageSprite zo3Text = new ImageSprite("UI/vs_hudun_text.png");
        zo3Text.setPosition(guang3.getX() + guang3.getWidth() / 2 + zo3Text.getWidth() / 2 + 10, guang3.getY());
        kkk3.addChild(zo3Text);

        Bitmap[] btShis = new Bitmap[3];
        btShis[0] = BitmapCache.getInstance().getBitmap(
                "UI/vs_huoqu_n.png");

        obtainButton = Button2.create(btShis);
        obtainButton.setListener(this);
        // Centred at a quarter of the card's width and height from the card's position by
        // subtracting half the button size, then shifted 3 down.
        obtainButton.setPosition(kkk1.getX() + kkk1.getWidth() / 4 - obtainButton.getWidth() / 2, kkk1.getY() + kkk1.getHeight() / 4 - obtainButton.getHeight() / 2 + 3);
        leftPanel.addChild(obtainButton);
        menu.add(obtainButton);

        Bitmap[] btnShis2 = new Bitmap[3];
        // The second and third buttons reuse the same bitmap object taken from btShis.
        btnShis2[0] = btShis[0];

        secondButton = Button2.create(btnShis2);
        secondButton.setListener(this);
        secondButton.setPosition(kkk2.getX() + kkk2.getWidth() / 4 - secondButton.getWidth() / 2, kkk2.getY() + kkk2.getHeight() / 4 - secondButton.getHeight() / 2 + 3);
        leftPanel.addChild(secondButton);
        menu.add(secondButton);

        Bitmap[] btnShis3 = {
                btnShis2[0]
        };

        thirdButton = Button2.create(btnShis3);
        thirdButton.setListener(this);
        thirdButton.setPosition(kkk3.getX() + kkk3.getWidth() / 4 - thirdButton.getWidth() / 2, kkk3.getY() + kkk3.getHeight() / 4 - thirdButton.getHeight() / 2 + 3);
        leftPanel.addChild(thirdButton);
        menu.add(thirdButton);

        ImageSprite goldBg1 = new ImageSprite("UI/vs_jinbiBg.png");
        goldBg1.setPosition(zo1.getX() + 15, zo1.getY() + 58);
        kkk1.addChild(goldBg1);

        ImageSprite goldBg2 = new ImageSprite("UI/vs_jinbiBg.png");
        goldBg2.setPosition(zo2.getX() + 15, zo2.getY() + 58);
        kkk2.addChild(goldBg2);

        ImageSprite goldBg3 = new ImageSprite("UI/vs_jinbiBg.png");
        goldBg3.setPosition(zo3.getX() + 15, zo3.getY() + 58);
        kkk3.addChild(goldBg3);

        // Price labels read the same levelTimeLimits entries that onEvent checks and updateWorldY
        // subtracts, so changing a price there also changes the card text.
        BitmapFontText goldLabel = new BitmapFontText("UI/duobao_num.png",
                "" + GameConstants.levelTimeLimits[2], 10);
        goldLabel.setPosition(10, 0);
        goldBg1.addChild(goldLabel);

        BitmapFontText goldLabel2 = new BitmapFontText("UI/duobao_num.png",
                "" + GameConstants.levelTimeLimits[1], 10);
        goldLabel2.setPosition(10, 0);
        goldBg2.addChild(goldLabel2);

        BitmapFontText goldLabel3 = new BitmapFontText("UI/duobao_num.png",
                "" + GameConstants.levelTimeLimits[5], 10);
        goldLabel3.setPosition(10, 0);
        goldBg3.addChild(goldLabel3);

        Bitmap[] btnRules = new Bitmap[3];
        btnRules[0] = BitmapCache.getInstance().getBitmap(
                "UI/vs_guize.png");

        ruleButton = Button2.create(btnRules);
        ruleButton.setListener(this);
        // Added to this scene, not a panel, at x 110, y 0; updateWorldX later lifts it to y -100
        // for its drop-in.
        ruleButton.setPosition(110, 0);
        addChild(ruleButton);
        menu.add(ruleButton);

        Bitmap[] btnRanks = new Bitmap[3];
        btnRanks[0] = BitmapCache.getInstance().getBitmap(
                "UI/vs_paihang_n.png");
        rankingButton = Button2.create(btnRanks);

        // Unlike the other buttons, its listener is the outer listener, so ranking clicks never
        // reach this scene's onEvent.
        rankingButton.setListener(listener);
        rankingButton.tag = 4133;
        // Placed 10 to the right of the rule button on the same row.
        rankingButton.setPosition(ruleButton.getX()
                + ruleButton.getWidth() + 10, ruleButton.getY());
        addChild(rankingButton);
        menu.add(rankingButton);

        // Counts are read from GameState once here; after that only updateWorldY changes the text.
        scoreLabel1 = new BitmapFontText("UI/select_score_lable.png",
                "" + GameState.getInstance().getMissileCount(), 11);
        scoreLabel1.setPosition(zo1.getX() - zo1.getWidth() / 3 + 2, zo1.getY()
                - zo1.getHeight() / 4 - 3);
        scoreLabel1.setScale(1.3f);
        kkk1.addChild(scoreLabel1, 1);

        scoreLabel2 = new BitmapFontText("UI/select_score_lable.png",
                "" + GameState.getInstance().getRacingCount(), 11);
        scoreLabel2.setPosition(zo2.getX() - zo2.getWidth() / 3 + 2, zo2.getY()
                - zo2.getHeight() / 4 - 3);
        scoreLabel2.setScale(1.3f);
        kkk2.addChild(scoreLabel2, 1);

        scoreLabel3 = new BitmapFontText("UI/select_score_lable.png",
                "" + GameState.getInstance().getShieldCount(), 11);
        scoreLabel3.setPosition(zo3.getX() - zo3.getWidth() / 3 + 4, zo3.getY()
                - zo3.getHeight() / 4 - 3);
        scoreLabel3.setScale(1.3f);
        kkk3.addChild(scoreLabel3, 1);

        // Set to normal before the animation starts, so the buttons accept touches while sliding
        // in.
        state = 0;
        updateWorldX();
    }

    /**
     * Handles clicks from buttons that list this scene as listener and the rule panel's close
     * code; the checks are independent, so one notification can match more than one block.
     */
    @Override
    public final void onEvent(Notification event) {
        Object source = event.getSource();
        if (source == goButton) {
            //检查版本
            if (!GameState.getInstance().extraFlag) {

                // When extraFlag is false the click is not forwarded; a Message carrying the text
                // to show goes to HomeActivity's handler instead.
                Message msg = new Message();
                msg.obj = "此版本非最新版本，公平起见，请您升级到最新版本后进入争霸赛，苹果笔记本电脑等您来拿！祝您游戏愉快！";
                HomeActivity.mainHandler.sendMessage(msg);

            } else {

                // slotFlag is set to 1000 before forwarding, so the receiver sees it while
                // handling the event.
                GameState.getInstance().slotFlag = 1000;
                listener.onEvent(event);

            }
        }

        if (source == ruleButton) {

            // A new RulePanel is created on each click with this scene as listener; state 1 then
            // blocks the main menu in onTouch and show.
            ruleDialog = new RulePanel(this);
            addChild(ruleDialog);

            state = 1;
        }

        if (ruleDialog != null) {
            // Code 123 closes the panel: it is removed, the reference cleared and state returned
            // to 0 so the menu responds again.
            if (event.getCode() == 123) {
                removeChild(ruleDialog);
                ruleDialog = null;

                state = 0;
            }
        }

        if (source == obtainButton) {
            selectedIndex = 0;

            // Buying needs gold at least equal to the price; with price 300 and gold 300 the
            // purchase goes ahead and gold drops to 0.
            if (GameState.getInstance().getGold() >= GameConstants.levelTimeLimits[2]) {

                updateWorldY();

            } else {
                // 金币不足
                GameState gameState = GameState.getInstance();
                GameState.getInstance().getGold();
                // With too little gold, extraCount is set from CoinShopDialog.updateWorldX() and
                // Notification 4110 goes to the outer listener instead of buying.
                gameState.extraCount = CoinShopDialog.updateWorldX();
                listener.onEvent(new Notification(4110));
            }
        }

        // Same flow as the first card, with selectedIndex 1 and price index 1.
        if (source == secondButton) {
            selectedIndex = 1;

            if (GameState.getInstance().getGold() >= GameConstants.levelTimeLimits[1]) {

                updateWorldY();
            } else {

                GameState gameState = GameState.getInstance();
                GameState.getInstance().getGold();
                gameState.extraCount = CoinShopDialog.updateWorldX();
                listener.onEvent(new Notification(4110));
            }
        }

        // Same flow, with selectedIndex 2 and price index 5.
        if (source == thirdButton) {
            selectedIndex = 2;

            if (GameState.getInstance().getGold() >= GameConstants.levelTimeLimits[5]) {

                updateWorldY();
            } else {

                GameState gameState = GameState.getInstance();
                GameState.getInstance().getGold();
                gameState.extraCount = CoinShopDialog.updateWorldX();
                listener.onEvent(new Notification(4110));
            }
        }


    }

    /**
     * The menu takes touches only in state 0; an open rule panel gets every touch regardless.
     */
    @Override
    public final void onTouch(TouchEvent evt) {
        if (state == 0) {
            menu.handleTouch(evt);
        }

        if (ruleDialog != null) {
            ruleDialog.onTouch(evt);
        }
    }

    @Override
    public final void onMotionFinished(Motion completed) {
        // Only the right panel's motion counts; the left panel and the two top buttons run motions
        // without this listener.
        if (completed == shakeAction) {
            if (flashAnim == null) {
                SpriteSheet ss = new SpriteSheet();
                ss.load("UI/anim/zhengbadonghua.am");

                Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/anim/zhengbasai_dong.png");
                Bitmap[] imgs = {
                        bitmap
                };
                flashAnim = new FrameSprite(ss, imgs);
                // Placed at the go button's position plus half its size, with 4 more on x.
                flashAnim.setPosition(goButton.getX() + goButton.getWidth() / 2 + 4, goButton.getY() + goButton.getHeight() / 2);
                addChild(flashAnim);
                // Animation 0 is started only when the sprite is first created; later completions
                // just make it visible again.
                flashAnim.getAnimation().playAnimation(0);
            } else {
                flashAnim.setVisible(true);
            }
        }
    }

    /**
     * Any visibility change, shown or hidden, sets state 2, so menu touches stay blocked until the
     * next show() replays the entry animation.
     */
    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);

        state = 2;
    }

    /**
     * Replays the entry animation once after setVisible, then refreshes the menu, the rule panel
     * and the flash animation when present.
     */
    @Override
    public final void show() {
        if (state == 2) {
            updateWorldX();
            state = 0;
        }

        // Checked after the state 2 branch, so the menu is refreshed in the same call that replays
        // the animation.
        if (state == 0) {
            menu.updateAll();
        }

        if (ruleDialog != null) {
            ruleDialog.show();
        }
        if (flashAnim != null) {

            flashAnim.show();
        }
    }
}
