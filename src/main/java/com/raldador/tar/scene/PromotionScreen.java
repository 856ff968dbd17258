/*
 * Plays a rank result screen with two panels, a gold one and a blue one. The gold panel shows the
 * main role's head, the user name, rank position and rank score. The blue panel shows the role
 * chosen by the slot, the title, coinCount and the slot's score. reset() builds everything, places
 * the panels as opposite ends of an arm turning about a shared centre, fades in, and starts in
 * PHASE_HOLD. show() runs each frame and drives the turn. In PHASE_HOLD the arm turns back for 11
 * frames. In PHASE_SWING it turns forward with a growing step until the panels have swapped
 * places. It then triggers the light, lines, sound and continue-button effects and enters
 * PHASE_IDLE. Only PHASE_IDLE passes touches and button updates through.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.util.Log;
import app.anim.FloatTween;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.ParticleEmitter;
import app.anim.PositionTween;
import app.anim.PowerMotion;
import app.anim.ReusableTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.TextLabel;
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
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import app.ui.scroll.Vector2;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;
import com.raldador.tar.data.TextSlot;
import com.raldador.tar.ai2.SoundManager;

public final class PromotionScreen extends SceneNode implements Component, EventListener, MotionListener {

    /**
     * show() moves the phase from PHASE_HOLD to PHASE_SWING to PHASE_IDLE; each step happens only
     * once per reset().
     */
    private final int PHASE_IDLE = 0;
    private final int PHASE_SWING = 1;
    private final int PHASE_HOLD = 2;
    private final int PHASE_DONE = 3;
    private EventListener listener;
    private SceneNode rootLayer;
    private SceneNode goldArmLayer, blueArmLayer, lightLayer;
    private FrameSprite lightAnimation, overlayAnimation;

    private Button2 continueButton;
    private ButtonManager buttonBatch;
    // 中心點坐標
    private float centerX, centerY;
    /**
     * Screen centre read from ScreenManager; centerX/centerY is instead the pivot between the two
     * panels.
     */
    private float originX, originY;
    private float screenWidth, screenHeight;
    /**
     * Half the distance between the two panels, so each panel sits this far from the pivot.
     */
    private float armRadius;
    /**
     * Radians measured around the pivot; leftArmAngle is set to rightArmAngle + π and both change
     * by the same step, so the panels stay diametrically opposite.
     */
    private float leftArmAngle, rightArmAngle;
    private float leftArmTargetAngle, rightArmTargetAngle;
    /**
     * Angle change per frame: 0.03 during the hold, then grown by 0.006 before every swing frame.
     */
    private float angleStep;
    /**
     * Counts hold frames; the hold turns on calls where it is 0 to 10.
     */
    private int phase, frameCounter;
    // 各個效果
    private Tween swingAction, rightArmAction, leftArmAction, starScaleAction;
    long startTimeMillis = -1;
    /**
     * rightEndPoint is the blue panel's starting spot and leftEndPoint the gold panel's, both
     * fixed offsets from the screen centre.
     */
    Vector2 rightEndPoint;
    Vector2 leftEndPoint;
    ParticleEmitter starSprite;
    private String title;
    private int scoreValue, coinCount, levelIndex;

    /**
     * slot.offsetY is the shown score, slot.width the rank beside it, slot.offsetX the role index
     * for the second head image (as RankScene reads a rank row); slot.text becomes the title label.
     */
    public PromotionScreen(EventListener listener, TextSlot slot) {
        this.listener = listener;
        title = slot.text;
        scoreValue = slot.offsetY;
        coinCount = slot.width;
        levelIndex = slot.offsetX;

        reset();
    }

    /**
     * 重置
     */
    @Override
    public final void reset() {
        super.reset();
        originX = ScreenManager.getInstance().getCenterX();
        originY = ScreenManager.getInstance().getCenterY();
        screenWidth = ScreenManager.getInstance().getWidth();
        screenHeight = ScreenManager.getInstance().getHeight();

        // 壓入背景
        ImageSprite background = new ImageSprite("UI/summ_bg.jpg");
        background.setPosition(originX, originY);
        addChild(background);

        rootLayer = new SceneNode();
        rootLayer.reset();
        addChild(rootLayer);

        // 新建按鈕管理器
        buttonBatch = new ButtonManager();

        // 壓入繼續按鈕
        Bitmap[] bitmapArray = new Bitmap[3];
        bitmapArray[0] = BitmapCache.getInstance().getBitmap(
                "UI/js_jixu_btn.png");
        continueButton = Button2.create(bitmapArray);
        // The continue button reports to the owner's listener with tag 4108, not to this screen.
        continueButton.setListener(listener);
        continueButton.tag = 4108;
        // Starts 200 pixels below its resting spot; the move queued when the swing ends adds -220
        // then +20 in y, 200 up in total.
        continueButton.setPosition(screenWidth / 2 - continueButton.getWidth()
                / 2, screenHeight - continueButton.getHeight() - 15 + 200);
        rootLayer.addChild(continueButton, 2);
        buttonBatch.add(continueButton);
        // 點亮閃光
        ImageSprite guangSprite = new ImageSprite("UI/js_guang_tex.png");
        guangSprite.setPosition(0, -30);
        guangSprite.setScale(1.2f);
        Tween tween = new FloatTween(4.5f, 360);
        WrappedMotion motion = new WrappedMotion(tween);

        guangSprite.startAnimation(motion);
        ImageSprite pmssSprite = new ImageSprite("UI/js_pmss_tex.png");
        pmssSprite.setPosition(0, -30);
        lightLayer = new SceneNode();
        lightLayer.reset();
        lightLayer.setPosition(originX, originY);
        rootLayer.addChild(lightLayer, 0);
        lightLayer.addChild(guangSprite, 0);
        lightLayer.addChild(pmssSprite, 2);
        // Kept at scale 0 until the swing ends and starScaleAction is started on it.
        lightLayer.setScale(0);

        blueArmLayer = new SceneNode();
        blueArmLayer.reset();
        // With the screen centre (ox, oy), blue starts at (ox-100, oy-140) and gold at (ox+100,
        // oy+80).
        rightEndPoint = new Vector2(originX - 100, originY - 140);
        blueArmLayer.setPosition(rightEndPoint.getX(), rightEndPoint.getY());

        rootLayer.addChild(blueArmLayer, 1);

        goldArmLayer = new SceneNode();
        goldArmLayer.reset();
        leftEndPoint = new Vector2(originX + 100, originY + 80);
        goldArmLayer.setPosition(leftEndPoint.getX(), leftEndPoint.getY());

        rootLayer.addChild(goldArmLayer, 1);

        ImageSprite gongSprite = new ImageSprite("UI/js_huang_bg.png");
        goldArmLayer.addChild(gongSprite);
        ImageSprite leftLightSprite = new ImageSprite("UI/js_jiantou_bg.png");
        leftLightSprite.setPosition(-gongSprite.getWidth() / 2
                + leftLightSprite.getWidth() / 2, -gongSprite.getHeight() / 2
                + 3);
        gongSprite.addChild(leftLightSprite);

        ImageSprite shangSprite = new ImageSprite("UI/js_lan_bg.png");
        blueArmLayer.addChild(shangSprite);
        ImageSprite rightLightSprite = new ImageSprite(
                "UI/js_jiantou2_bg.png");
        rightLightSprite.setPosition(
                (shangSprite).getWidth() / 2 - rightLightSprite.getWidth()
                        / 2, (shangSprite).getHeight() / 2 + 3);
        shangSprite.addChild(rightLightSprite);
        int mainId = GameState.getInstance().mainDriverId;
        // The main role's head goes on the gold panel; the role indexed by levelIndex from the
        // slot goes on the blue panel below.
        ImageSprite headSprite = new ImageSprite("UI/"
                + ((RoleInfo) RoleData.getInstance().roles.get(mainId)).smallHeadImage);
        headSprite.setPosition(
                gongSprite.getWidth() / 2 - headSprite.getWidth() / 2 + 12, 7);

        headSprite.setScale(0.69f);

        gongSprite.addChild(headSprite);

        ImageSprite headSprite2 = new ImageSprite("UI/"
                + ((RoleInfo) RoleData.getInstance().roles
                .get(levelIndex)).smallHeadImage);
        headSprite2.setPosition(
                -shangSprite.getWidth() / 2 + headSprite2.getWidth() / 2 - 12,
                5);

        // 水平翻轉
        headSprite2.setScaleX(-0.69f);
        headSprite2.setScaleY(0.69f);

        shangSprite.addChild(headSprite2);

        // 計算兩個按鈕之間的線段 以及 中心點坐標
        armRadius = (float) Math.sqrt(Math.pow((goldArmLayer.getX()
                - blueArmLayer.getX()) / 2, 2)
                + Math.pow((goldArmLayer.getY() - blueArmLayer.getY()) / 2, 2));

        // asin(110/148.7) is about 0.833; subtracting π gives about -2.309, whose cosine and sine
        // times the radius give (-100, -110), the blue panel's offset from the pivot.
        rightArmAngle = (float) (Math.asin(((goldArmLayer.getY() - blueArmLayer
                .getY()) / 2)
                / armRadius) - Math.PI);
        // Adding π gives about 0.833, pointing to (100, 110), the gold panel's offset.
        leftArmAngle = (float) (rightArmAngle + Math.PI);

        // Targets lie half a turn from the start, so at the end of the swing the panels have
        // swapped places.
        leftArmTargetAngle = (float) (leftArmAngle + Math.PI);
        rightArmTargetAngle = (float) (rightArmAngle + Math.PI);

        // The midpoint of the two panels; with the offsets above this is (ox, oy-30).
        centerX = blueArmLayer.getX() + (goldArmLayer.getX() - blueArmLayer.getX())
                / 2;
        centerY = blueArmLayer.getY() + (goldArmLayer.getY() - blueArmLayer.getY())
                / 2;

        // 星
        starSprite = new ParticleEmitter("UI/beyond_star.png");
        ImageSprite stasr = new ImageSprite();
        stasr.reset();
        lightLayer.addChild(stasr, 1);
        starSprite.configureEmission();
        starSprite.configureCartesian();
        starSprite.clearAlpha();
        starSprite.resetSpawnOffset();
        starSprite.setPosition(originX, originY);
        // Added to rootLayer with order value 5; show() calls its update() every frame.
        rootLayer.addChild(starSprite, 5);

        GameState gameState = GameState.getInstance();
        // 壓入新純數字標籤

        String skinsOwnedStr = Integer.toString(gameState.rankPosition);
        // The gold panel gets the player's rank position, name and rank score; the blue panel gets
        // coinCount, the title and scoreValue.
        TextLabel skinsNumberLabel = new TextLabel(skinsOwnedStr, 24);
        skinsNumberLabel.setPosition(-130 - skinsNumberLabel.getWidth() / 2,
                -skinsNumberLabel.getHeight() / 2);
        goldArmLayer.addChild(skinsNumberLabel);
        String str = Integer.toString(coinCount);
        TextLabel coinsNumberLabel = new TextLabel(str, 24);
        coinsNumberLabel.setPosition(120, -coinsNumberLabel.getHeight() / 2);
        blueArmLayer.addChild(coinsNumberLabel);

        String name = gameState.userName;
        TextLabel nameTextLabel = new TextLabel(name, 25);
        nameTextLabel.setPosition(55 - nameTextLabel.getWidth() / 2, -12);
        goldArmLayer.addChild(nameTextLabel);

        String level = title;
        TextLabel levelNameTextLabel = new TextLabel(level,

                25);
        levelNameTextLabel.setPosition(
                -61 - levelNameTextLabel.getWidth() / 2, -13);
        blueArmLayer.addChild(levelNameTextLabel);
        String rankScore = Integer.toString(gameState.rankScore);
        TextLabel rankScoreTextLabel = new TextLabel("得分:" + rankScore, 25);
        rankScoreTextLabel.setPosition(-15, 24);
        goldArmLayer.addChild(rankScoreTextLabel);

        String score = Integer.toString(scoreValue);
        TextLabel scoreTextLabel = new TextLabel("得分:" + score, 25);
        scoreTextLabel.setPosition(-130, 24);
        blueArmLayer.addChild(scoreTextLabel);

        // The hold phase starts with a step of 0.03 rad per frame.
        frameCounter = 0;
        angleStep = 0.03f;
        // Background and root layer each get a 0.5 s ValueTween toward 1 after being set to alpha
        // 0.
        background.setAlpha(0f);
        background.startAnimation(new ValueTween(0.5f, 1f));

        rootLayer.setAlpha(0f);
        ValueTween vt = new ValueTween(0.5f, 1f);
        rootLayer.startAnimation(vt);

        // Starting in PHASE_HOLD keeps the continue button inactive until the swing has finished.
        phase = PHASE_HOLD;
    }

    /**
     * 按鈕事件回調
     */
    @Override
    public final void onEvent(Notification notice) {
        notice.getCode();
        Object source = notice.getSource();

        if (source == continueButton) {
            Log.e("晋升界面", "继续继续！");
        }
    }

    @Override
    public final void onTouch(TouchEvent event) {
        // Touches reach the button only once the swing has finished and the phase is PHASE_IDLE.
        if (phase == PHASE_IDLE) {
            buttonBatch.handleTouch(event);
        }
    }

    @Override
    public final void onMotionFinished(Motion motion) {
        System.currentTimeMillis();
        // 啟動左側向右端運動
        if (motion == swingAction) {
            // 右側向左側
            rightArmAction = new LinearTween(0.5f, rightEndPoint.getX(),
                    rightEndPoint.getY());
            rightArmAction.setListener(this);

            PowerMotion vv = new PowerMotion(rightArmAction);
            goldArmLayer.startAnimation(vv);
        }
        // 右向左運動完成
        if (motion == leftArmAction) {
            LinearTween move = new LinearTween(0.5f, leftEndPoint.getX(), leftEndPoint.getY());

            PowerMotion vv = new PowerMotion(move);
            blueArmLayer.startAnimation(vv);
        }
        // 右側組合動作完成
        if (motion == rightArmAction) {
            starScaleAction = new PositionTween(0.3f, 1f);
            lightLayer.startAnimation(starScaleAction);
            Log.e("scale", "scale scale scale");
        }
    }

    @Override
    public final void show() {

        // 以下爲效果顯示以及事件
        if (lightAnimation != null) {
            lightAnimation.show();
        }
        // 繪制按鈕
        if (phase == PHASE_IDLE) {
            buttonBatch.updateAll();
        }
        if (overlayAnimation != null)
            overlayAnimation.show();
        if (starSprite != null) {
            starSprite.update();
        }
        // Hold: 11 frames of -0.03 rad each turn the arm back by 0.33 rad before the swing begins.
        if (phase == PHASE_HOLD) {
            if (frameCounter <= 10) {
                frameCounter++;
                leftArmAngle -= angleStep;
                rightArmAngle -= angleStep;
                float tempX = (float) Math.cos(rightArmAngle) * armRadius;
                float tempY = (float) Math.sin(rightArmAngle) * armRadius;
                blueArmLayer.setPosition(centerX + tempX, centerY + tempY);
                tempX = (float) Math.cos(leftArmAngle) * armRadius;
                tempY = (float) Math.sin(leftArmAngle) * armRadius;
                goldArmLayer.setPosition(centerX + tempX, centerY + tempY);
            } else {

                phase = PHASE_SWING;
            }
        } else if (phase == PHASE_SWING) {
            if (startTimeMillis < 0)
                startTimeMillis = System.currentTimeMillis();
            // The step grows before it is used: 0.036, 0.042, 0.048 and so on, so covering π +
            // 0.33 rad takes about thirty frames.
            angleStep += 0.006f;
            // The test looks one step ahead, so the angles never pass their targets; the last
            // frame snaps them exactly.
            if (leftArmAngle + angleStep < leftArmTargetAngle) {
                leftArmAngle += angleStep;
                rightArmAngle += angleStep;
            } else {
                // Snapping both angles leaves the panels exactly swapped, with blue at (ox+100,
                // oy+80) and gold at (ox-100, oy-140).
                leftArmAngle = leftArmTargetAngle;
                rightArmAngle = rightArmTargetAngle;
                starScaleAction = new PositionTween(0.3f, 1f);
                lightLayer.startAnimation(starScaleAction);
                // Two line sprites start off opposite screen edges and cross in 0.8 s: the left
                // one to past the right edge (originX * 2 + half its width), the right one to past
                // the left edge.
                ImageSprite lineLeft = new ImageSprite("UI/js_xian.png");
                float xiangWidth = lineLeft.getWidth();
                lineLeft.setPosition(-xiangWidth / 2, originY + 10);
                rootLayer.addChild(lineLeft, 0);

                ImageSprite lineRight = new ImageSprite("UI/js_xian.png");
                lineRight.setPosition(originX * 2 + xiangWidth / 2, originY - 70);
                rootLayer.addChild(lineRight, 0);

                Tween tween = new LinearTween(0.8f, originX * 2 + xiangWidth
                        / 2, originY + 20);
                Tween tween2 = new LinearTween(0.8f, -xiangWidth / 2, originY
                        - 80);
                lineLeft.startAnimation(tween);
                lineRight.startAnimation(tween2);
                SpriteSheet spriteSheet2 = new SpriteSheet();
                spriteSheet2.load("UI/anim/ggggg.am");
                Bitmap[] bitmap2 = new Bitmap[]{BitmapCache.getInstance()
                        .getBitmap("UI/anim/ggg.png")};
                AnimatedSprite fireAnim2 = new AnimatedSprite(spriteSheet2,
                        bitmap2);
                // The light animation is placed on the gold panel, so it moves with that panel.
                lightAnimation = new FrameSprite(fireAnim2);
                lightAnimation.setPosition(-5, 17);
                lightAnimation.getAnimation().playAnimation(0);
                goldArmLayer.addChild(lightAnimation);

                SoundManager.getInstance().playSound("record_1");
                ReusableTween redMove1 = new ReusableTween(0.3f, 0, -220);
                ReusableTween redMove2 = new ReusableTween(0.1f, 0, 20);
                SequenceMotion redSequence = new SequenceMotion(redMove1,
                        redMove2);

                continueButton.startAnimation(redSequence);
                // Leaving PHASE_SWING makes this branch run only once; the button becomes active
                // from the next touch.
                phase = PHASE_IDLE;
            }
            // Recomputed on every swing frame, including the snapped one, so the panels land
            // exactly on their targets.
            float tempX = (float) Math.cos(rightArmAngle) * armRadius;
            float tempY = (float) Math.sin(rightArmAngle) * armRadius;
            blueArmLayer.setPosition(centerX + tempX, centerY + tempY);
            tempX = (float) Math.cos(leftArmAngle) * armRadius;
            tempY = (float) Math.sin(leftArmAngle) * armRadius;
            goldArmLayer.setPosition(centerX + tempX, centerY + tempY);

            startTimeMillis = System.currentTimeMillis();

        }

    }
}
