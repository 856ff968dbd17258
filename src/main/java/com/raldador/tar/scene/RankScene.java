/*
 * A leaderboard panel that slides down from above the screen, lists ranking rows from GameState in
 * a clipped, scrollable column, and slides back up when its exit button is pressed. reset builds
 * the header, rows and scroller, then starts the entry tween; onMotionFinished sets state to 1
 * when the entry ends and to 2 after the exit, when it also forwards the saved exit notification
 * to the listener. The TouchScroller drives its x axis, which getX2 and setX2 map onto
 * scrollOffset, and show applies that offset as the list's y each frame and re-clips it.
 * updateWorldX rebuilds rows and scroller after the rank data changes.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.SceneNode;
import app.anim.ValueTween;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.ScrollTarget;
import app.ui.scroll.TouchEvent;
import app.ui.scroll.TouchScroller;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.TextSlot;

import java.util.ArrayList;
import java.util.Vector;

public final class RankScene extends SceneNode implements Component, EventListener, ScrollTarget, MotionListener {
    Button2 exitButton;

    /**
     * Y of the player's own row inside rankList; setupScroller turns it into the starting scroll
     * offset.
     */
    float selectedItemY;

    /**
     * Vertical scroll of the list, written by the scroller through setX2 and read back through
     * getX2.
     */
    float scrollOffset;
    /**
     * Value of the scroller's other axis; stored and returned, but never used for drawing.
     */
    float scrollPos;
    EventListener listener;
    ImageSprite background;
    ImageSprite rankList;
    /**
     * listTop and listBottom are screen-space y bounds of the visible list area; listHeight is
     * their difference.
     */
    float listTop;
    float listBottom;
    float listHeight;
    TouchScroller scroller;
    float contentHeight;
    ImageSprite photoTitle;
    ImageSprite scoreTitle;
    ImageSprite topBar;
    ImageSprite rankTitle;
    ImageSprite usernameTitle;
    Motion tweenIn;
    Motion tweenOut;
    ButtonManager touchGroup;
    int[] rankThresholds;
    /**
     * 0 from reset until the entry slide ends, 1 while shown, 2 after the exit slide; show turns 2
     * back into 0 and replays the entry.
     */
    int state;
    /**
     * Kept from the exit press so it can be forwarded once the exit slide ends.
     */
    Notification pressedEvent;
    float screenWidth;
    float screenHeight;

    public RankScene() {
        this.rankThresholds = new int[] { 9999999, 858614, 754682, 642580, 589150, 40086, 3048, 271, 12, 0 };
        this.screenWidth = ScreenManager.getInstance().getWidth();
        this.screenHeight = ScreenManager.getInstance().getHeight();
        this.reset();
    }

    /**
     * The listener given here is the one told about the exit press after the slide-out finishes.
     */
    public RankScene(final EventListener listener) {
        this.rankThresholds = new int[] { 9999999, 858614, 754682, 642580, 589150, 40086, 3048, 271, 12, 0 };
        this.screenWidth = ScreenManager.getInstance().getWidth();
        this.screenHeight = ScreenManager.getInstance().getHeight();
        this.listener = listener;
        this.reset();
    }

    private void addRankItems(final SceneNode rankList) {
        final ArrayList rankList2 = GameState.getInstance().rankList;
        // With no matching row the list starts at the top, where row 0 sits.
        this.selectedItemY = -this.listTop + 15.0f;
        // A null rank list yields no rows, and setupScroller then returns early.
        if (rankList2 != null) {
            for (int i = 0; i < rankList2.size(); ++i) {
                final TextSlot textSlot = (TextSlot)rankList2.get(i);
                // A row is highlighted when its rank equals the player's stored rank position;
                // with no match, selectedItemY keeps row 0's offset set above.
                final boolean highlighted = textSlot.width == GameState.getInstance().rankPosition;
                // TextSlot fields carry the row data: width is the rank, text the name, offsetY
                // the score and offsetX the avatar index.
                final RankItem rankItem = new RankItem(textSlot.width, textSlot.text, textSlot.offsetY, textSlot.offsetX, highlighted);
                // Row pitch is height plus 5. Example: with 55-high rows and listTop 100, row 3
                // sits at 60 * 3 - 100 + 15 = 95.
                rankItem.setPosition(0.0f, (rankItem.getHeight() + 5) * i - this.listTop + 15.0f);
                // If several rows match the stored rank, the last one decides selectedItemY.
                if (textSlot.width == GameState.getInstance().rankPosition) {
                    this.selectedItemY = (rankItem.getHeight() + 5) * i - this.listTop + 15.0f;
                }
                rankList.addChild(rankItem);
            }
        }
    }

    private void setupScroller(final SceneNode rankList) {
        // A new scroller is created on every call, so updateWorldX replaces the old one and its
        // state.
        this.scroller = new TouchScroller(this);
        this.scroller.setHorizontal();
        this.scroller.setTouchArea(this.screenWidth, this.screenHeight);
        final Vector children = rankList.getChildren();
        final int size = children.size();
        // With no rows the scroll limits and offsets keep their previous values (0 on first
        // construction).
        if (size == 0) {
            return;
        }
        final SceneNode rankItem = (SceneNode)children.elementAt(0);
        // contentHeight is how far the rows overflow the viewport. Example: 10 rows at 60 pitch is
        // 600; with listHeight 330 the limit is -270, letting the last row's bottom reach the
        // viewport bottom. If the rows fit, the value is negative and the limit becomes positive.
        this.contentHeight = (float)((rankItem.getHeight() + 5) * size) - this.listHeight;
        this.scroller.setMinX(-this.contentHeight);
        this.scroller.resetMaxX();
        this.scrollPos = 0.0f;
        // Start scrolled so that the player's own entry is at the top
        this.scrollOffset = -(this.selectedItemY + this.listTop - 15.0f);
    }

    private void updateWorldY() {
        // The scene starts one full screen above its resting y of screenHeight / 2, so tweenIn
        // slides it down; the ValueTween toward 1 is the counterpart of the one toward 0 started
        // on exit.
        this.setY(this.screenHeight / 2.0f - this.screenHeight);
        this.startAnimation(this.tweenIn);
        this.startAnimation(new ValueTween(0.28f, 1.0f));
    }

    @Override
    public final void reset() {
        super.reset();
        this.touchGroup = new ButtonManager();
        // The scene origin is the screen's horizontal center, one screen above its vertical
        // center; children are placed around it, hence the offsets by half the background size.
        this.setPosition(this.screenWidth / 2.0f, this.screenHeight / 2.0f - this.screenHeight);
        this.state = 0;
        this.addChild(this.background = new ImageSprite("UI/rl_main_bg.png"));
        final int stageProgress = GameState.getInstance().stageProgress;
        final int stageProgress2 = GameState.getInstance().stageProgress;
        this.addChild(this.topBar = new ImageSprite("UI/rl_group0.png"));
        final float n = -this.topBar.getWidth() / 8;
        this.topBar.setPosition(n, -this.background.getHeight() / 2 + this.topBar.getHeight() / 2 + 10);
        // Worked example: on an 800-high screen with a 480-high background, listTop = 400 - 240 +
        // 86 = 246 and listBottom = 800 - 160 - 64 = 576, giving listHeight 330.
        this.listTop = this.screenHeight / 2.0f - this.background.getHeight() / 2 + 86.0f;
        this.listBottom = this.screenHeight - (this.screenHeight / 2.0f - this.background.getHeight() / 2) - 64.0f;
        this.listHeight = this.listBottom - this.listTop;
        this.addChild(this.rankList = new ImageSprite());
        // Rows must exist before setupScroller runs, since it counts them and measures the first
        // one.
        this.addRankItems(this.rankList);
        this.setupScroller(this.rankList);
        final Bitmap[] bitmaps = new Bitmap[3];
        bitmaps[0] = BitmapCache.getInstance().getBitmap("UI/achi_exitbtn.png");
        this.exitButton = Button2.create(bitmaps);
        final float exitX = -this.exitButton.getWidth() / 2;
        final float exitY = this.background.getHeight() / 2 - this.exitButton.getHeight();
        this.exitButton.setPosition(exitX, exitY);
        this.exitButton.setListener((EventListener)this);
        this.exitButton.tag = 4105;
        // The arguments are the button's position plus half the screen size, converting it from
        // scene-local to screen coordinates.
        this.exitButton.setOverrideSize((int)(exitX + this.screenWidth / 2.0f), (int)(exitY + this.screenHeight / 2.0f));
        this.addChild(this.exitButton);
        this.touchGroup.add(this.exitButton);
        this.addChild(this.rankTitle = new ImageSprite("UI/rl_rank_text.png"));
        this.rankTitle.setPosition(-this.background.getWidth() / 2 + this.rankTitle.getWidth() + 20, -this.background.getHeight() / 2 + this.topBar.getHeight() + this.rankTitle.getHeight() + 13.5f);
        this.usernameTitle = new ImageSprite("UI/rl_username_text.png");
        final float n2 = -this.background.getWidth() / 2 + 210;
        final float n3 = -this.background.getHeight() / 2 + this.topBar.getHeight() + this.rankTitle.getHeight() + 15;
        this.addChild(this.usernameTitle);
        this.usernameTitle.setPosition(n2, n3);
        this.photoTitle = new ImageSprite("UI/rl_photo_text.png");
        final float n4 = -this.background.getWidth() / 2 + 382;
        this.addChild(this.photoTitle);
        this.photoTitle.setPosition(n4, n3);
        this.scoreTitle = new ImageSprite("UI/rl_score_text.png");
        final float n5 = -this.background.getWidth() / 2 + 533;
        this.addChild(this.scoreTitle);
        this.scoreTitle.setPosition(n5, n3);
        // Starts transparent; updateWorldY begins the fade in.
        this.setAlpha(0.0f);
        (this.tweenIn = new LinearTween(0.3f, this.screenWidth / 2.0f, this.screenHeight / 2.0f)).setListener((MotionListener)this);
        (this.tweenOut = new LinearTween(0.3f, this.screenWidth / 2.0f, this.screenHeight / 2.0f - this.screenHeight)).setListener((MotionListener)this);
        // tweenIn and tweenOut must be created before this call, since updateWorldY starts
        // tweenIn.
        this.updateWorldY();
    }

    @Override
    public final void onEvent(final Notification pressedEvent) {
        // Only the exit button acts; the notification is stored so onMotionFinished can forward it
        // after the slide-out rather than at press time.
        if (pressedEvent.getSource() == this.exitButton) {
            this.startAnimation(this.tweenOut);
            this.startAnimation(new ValueTween(0.28f, 0.0f));
            this.pressedEvent = pressedEvent;
        }
    }

    @Override
    public final void onTouch(final TouchEvent touchEvent) {
        this.scroller.handleTouch(touchEvent);
        // Every touch goes to the scroller first, then to the button group.
        this.touchGroup.handleTouch(touchEvent);
    }

    @Override
    public final void onMotionFinished(final Motion motion) {
        // Motions are matched by identity against the two stored tweens; the fades and any other
        // motion are ignored.
        if (motion == this.tweenIn) {
            this.state = 1;
        }
        if (motion == this.tweenOut) {
            // The listener is told only once the panel has left the screen.
            this.listener.onEvent(this.pressedEvent);
            this.state = 2;
        }
    }

    @Override
    public final void draw2(final Canvas canvas, final Paint paint) {
        // -16777216 is opaque black as an Android ARGB int; the rect starts at the screen's
        // top-left relative to the centered origin, is two screens tall, and is drawn before the
        // children so the panel sits over the dimmed backdrop.
        GraphicsUtil.fillRect(canvas, -this.screenWidth / 2.0f, -this.screenHeight / 2.0f, this.screenWidth, this.screenHeight * 2.0f, -16777216, 0.67f);
        super.draw2(canvas, paint);
    }

    @Override
    public final void setY2(final float scrollPos) {
        this.scrollPos = scrollPos;
    }

    @Override
    public final void show() {
        // After an exit, the next show call resets state to 0 and replays the entry slide.
        if (this.state == 2) {
            this.state = 0;
            this.updateWorldY();
        }
        this.scroller.stepAnimation();
        this.touchGroup.updateAll();
        this.rankList.show();
        // The offset is truncated to whole pixels before it is applied.
        this.rankList.setY((float)(int)this.scrollOffset);
        // Clip the list to the visible area between the header and the bottom border
        this.rankList.setClip(new Rect((int)-this.screenWidth / 2, (int)(this.listTop - this.screenHeight / 2.0f - this.scrollOffset), (int)this.screenWidth, (int)(this.listBottom - this.screenHeight / 2.0f - this.scrollOffset)));
    }

    @Override
    public final void setX2(final float scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public final float getY2() {
        return this.scrollPos;
    }

    @Override
    public final float getX2() {
        return this.scrollOffset;
    }

    public final void updateWorldX() {
        // Rows are rebuilt from the current GameState, so the selected row and starting scroll
        // offset are recomputed with them.
        this.rankList.removeAllChildren();
        this.addRankItems(this.rankList);
        this.setupScroller(this.rankList);
    }
}
