/*
 * Draws one tile of the stage select screen: a tappable frame over the level's background image,
 * the stage number, an optional role portrait, star ratings or a daily ticket count, and either a
 * lock overlay or a blinking frame. A stage is unlocked when it is the first or the previous stage
 * in GameState has three stars. Taps reach onEvent through the button; locked stages report to
 * failListener, unlocked ones set GameState.slotFlag and report to successListener, and levels of
 * type 5 also spend a gold ticket that refills once per calendar day. show keeps the ticket label
 * in step with GameState.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;

import app.anim.BitmapFontText;
import app.anim.ImageSprite;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.ValueTween;
import app.anim.WrappedMotion;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;

import java.util.Calendar;

public final class StageItem extends SceneNode implements Component, EventListener {
    private Button2 button;
    private ButtonManager touchGroup;
    private ImageSprite stageIcon;
    /**
     * 1 when playable, 0 when locked; decided once per reset.
     */
    private int unlocked;
    /**
     * levelType of this stage's LevelInfo; 5 selects the ticket path and hides the stars.
     */
    private int stageKind;
    /**
     * Ticket count the label currently shows, compared with GameState in show to spot changes.
     */
    private int dailyCount;
    private BitmapFontText dailyCountLabel;
    private EventListener successListener;
    private EventListener failListener;
    private int stageIndex;
    /**
     * posX and posY are the tile's center; the other children are offset from it.
     */
    private int posX;
    private int posY;

    public StageItem(final EventListener successListener, final EventListener failListener, final int stageIndex, final int posX, final int posY) {
        this.successListener = successListener;
        this.failListener = failListener;
        this.stageIndex = stageIndex;
        this.posX = posX;
        this.posY = posY;
        this.reset();
    }

    /**
     * For stages not of type 5, draws three outline stars and a filled star over each of the first
     * starCount ones; starCount must be 0 to 3, since each filled star borrows an outline's
     * position by index.
     */
    private void updateWorldX() {
        if (this.stageKind != 5) {
            final ImageSprite[] array = new ImageSprite[3];
            for (int i = 0; i < array.length; ++i) {
                array[i] = new ImageSprite("UI/" + "select_xing2.png");
                // Scales grow 0.8, 0.9, 1.0 and each star moves right by half and up by a third of
                // its own size per index, forming a rising fan.
                array[i].setScale(i * 0.1f + 0.8f);
                array[i].setPosition(this.posX + this.stageIcon.getWidth () / 6 + array[i].getWidth () * i / 2 - 3, this.posY + this.stageIcon.getHeight () / 2 - array[i].getHeight () / 2 - array[i].getHeight() * i / 3);
                // Inserted at child index i rather than appended, so the stars go near the start
                // of the child list.
                this.addChild(array[i], i);
            }
            final ImageSprite[] array2 = new ImageSprite[com.raldador.tar.data.GameState.getInstance().stages[this.stageIndex].starCount];
            for (int j = 0; j < array2.length; ++j) {
                array2[j] = new ImageSprite("UI/" + "select_xing.png");
                array2[j].setScale(j * 0.1f + 0.8f);
                array2[j].setPosition(array[j].getX(), array[j].getY());
                this.addChild(array2[j], j);
            }
        }
    }

    @Override
    public final void reset() {
        super.reset();
        // A stage is playable once the previous one has all three stars
        if (this.stageIndex > 0 && GameState.getInstance().stages[this.stageIndex - 1].starCount != 3) {
            this.unlocked = 0;
        }
        else {
            this.unlocked = 1;
        }
        this.touchGroup = new ButtonManager();
        final Bitmap[] bitmaps = new Bitmap[3];
        bitmaps[0] = BitmapCache.getInstance().getBitmap("UI/" + "select_xuankuang.png");
        (this.button = Button2.create(bitmaps)).reset();
        this.button.setListener((EventListener)this);
        this.button.tag = 3300;
        // Half the button's size is subtracted, unlike the sprites placed directly at posX and
        // posY, so it lines up with them.
        this.button.setPosition(this.posX - this.button.getWidth() / 2, this.posY - this.button.getHeight() / 2);
        this.addChild(this.button);
        this.touchGroup.add(this.button);
        // stageIndex must be a valid index into GameDataManager's levels list, which is read three
        // times here.
        this.stageKind = ((LevelInfo)GameDataManager.getInstance().levels.get(this.stageIndex)).levelType;
        final String[] array = { "UI/select_iconcell_show_pohuaisai.png", "UI/select_iconcell_show_duikangsai.png", "UI/select_iconcell_show_pohuaisai.png", "UI/select_iconcell_show_pohuaisai.png", "UI/select_iconcell_show_pohuaisai.png", "UI/select_iconcell_show_pohuaisai.png" };
        final int roleId = ((LevelInfo)GameDataManager.getInstance().levels.get(this.stageIndex)).roleId;
        this.stageIcon = new ImageSprite("UI/" + ((LevelInfo)GameDataManager.getInstance().levels.get(this.stageIndex)).bgName);
        this.stageIcon.setPosition(this.posX, this.posY);
        this.addChild(this.stageIcon);
        final ImageSprite imageSprite = new ImageSprite("UI/" + "select_stage.png");
        // The stage badge sits in the icon's top-left corner, its center half its own size in from
        // that corner.
        imageSprite.setPosition(this.posX - this.stageIcon.getWidth () / 2 + imageSprite.getWidth () / 2, this.posY - this.stageIcon.getHeight () / 2 + imageSprite.getHeight () / 2);
        this.addChild(imageSprite);
        // Stages are numbered from 1 on screen.
        final int n = this.stageIndex + 1;
        final BitmapFontText bitmapFontText = new BitmapFontText("UI/" + "select_shuzi.png", "" + n, 10);
        bitmapFontText.setPosition(imageSprite.getX() + imageSprite.getWidth() / 2 + bitmapFontText  .getWidth () / 2, imageSprite.getY());
        this.addChild(bitmapFontText);
        // A negative roleId means no portrait; otherwise a frame in the icon's top-right corner
        // holds the role's small head at 0.39 scale.
        if (roleId >= 0) {
            final ImageSprite imageSprite2 = new ImageSprite("UI/" + "select_jiaobiaokuang.png");
            imageSprite2.setPosition(this.posX + this.stageIcon.getWidth () / 2 - imageSprite2.getWidth () / 2, this.posY - this.stageIcon.getHeight () / 2 + imageSprite2.getHeight () / 2);
            this.addChild(imageSprite2);
            final ImageSprite imageSprite3 = new ImageSprite("UI/" + ((RoleInfo)RoleData.getInstance().roles.get(roleId)).smallHeadImage);
            imageSprite3.setPosition(0.0f, 0.0f);
            imageSprite3.setScale(0.39f);
            // The head is a child of the frame, at the frame's origin, not of the tile.
            imageSprite2.addChild(imageSprite3);
        }
        // Locked tiles get a dark overlay and a lock, plus a caption near the bottom edge when
        // there is a portrait; no stars or ticket label are built for them.
        if (this.unlocked != 1) {
            final ImageSprite imageSprite4 = new ImageSprite("UI/" + "select_xuankuang_hei.png");
            imageSprite4.setPosition(this.posX, this.posY);
            final ImageSprite imageSprite5 = new ImageSprite("UI/" + "select_suo.png");
            imageSprite5.setPosition(this.posX, this.posY);
            this.addChild(imageSprite4);
            this.addChild(imageSprite5);
            if (roleId >= 0) {
                final ImageSprite imageSprite6 = new ImageSprite("UI/" + "select_wenzi.png");
                imageSprite6.setPosition(this.posX, this.posY + this.stageIcon.getHeight() / 2 - imageSprite6.getHeight());
                this.addChild(imageSprite6);
            }
        }
        else {
            if (this.stageKind == 5) {
                final ImageSprite imageSprite7 = new ImageSprite("UI/" + "select_wenzi1.png");
                imageSprite7.setPosition(this.posX, this.posY + this.stageIcon.getHeight() / 2 - imageSprite7.getHeight());
                this.addChild(imageSprite7);
                // Refill the daily ticket when the last one was used on an earlier day
                if (com.raldador.tar.data.GameState.getInstance().goldTicketNum <= 0) {
                    final Calendar instance = Calendar.getInstance();
                    final Calendar instance2 = Calendar.getInstance();
                    instance2.setTimeInMillis(com.raldador.tar.data.GameState.getInstance().goldTicketTime);
                    // Calendar fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR, so any other
                    // calendar day counts; a goldTicketTime of 0 is the epoch, which also differs,
                    // and the count is set to 1 rather than increased.
                    if (instance.get(5) != instance2.get(5) || instance.get(2) != instance2.get(2) || instance.get(1) != instance2.get(1)) {
                        com.raldador.tar.data.GameState.getInstance().goldTicketNum = 1;
                        com.raldador.tar.data.GameState.getInstance().saveGoldTicketNum(true);
                    }
                }
                this.dailyCount = com.raldador.tar.data.GameState.getInstance().goldTicketNum;
                this.dailyCountLabel = new BitmapFontText("UI/" + "select_shuzi.png", "" + this.dailyCount, 10);
                // The count label is a child of the caption, offset 10 px to the right.
                this.dailyCountLabel.setPosition(10.0f, 0.0f);
                imageSprite7.addChild(this.dailyCountLabel);
            }
            this.updateWorldX();
        }
        // Blink the frame of the next stage to play
        if (GameState.getInstance().stages[this.stageIndex].starCount != 3) {
            // The first stage blinks whenever it lacks three stars; later ones only when the
            // previous stage has three, i.e. the stage unlocked but not yet cleared.
            if (this.stageIndex == 0) {
                final ImageSprite imageSprite8 = new ImageSprite("UI/select_xuankuang2.png");
                imageSprite8.setPosition(this.posX, this.posY);
                this.addChild(imageSprite8);
                // Fades to 0 over 0.4 s and back to 1 over 0.4 s, run on the frame sprite inside a
                // WrappedMotion.
                final ValueTween startAnimation = new ValueTween(0.4f, 0.0f);
                final ValueTween valueTween = new ValueTween(0.4f, 1.0f);
                final SequenceMotion sequenceMotion = new SequenceMotion(startAnimation, valueTween);
                imageSprite8.startAnimation(new WrappedMotion(sequenceMotion));
            }
            else if (GameState.getInstance().stages[this.stageIndex - 1].starCount == 3) {
                final ImageSprite imageSprite9 = new ImageSprite("UI/select_xuankuang2.png");
                imageSprite9.setPosition(this.posX, this.posY);
                this.addChild(imageSprite9);
                final ValueTween startAnimation2 = new ValueTween(0.4f, 0.0f);
                final ValueTween valueTween2 = new ValueTween(0.4f, 1.0f);
                final SequenceMotion sequenceMotion2 = new SequenceMotion(startAnimation2, valueTween2);
                imageSprite9.startAnimation(new WrappedMotion(sequenceMotion2));
            }
        }
    }

    @Override
    public final void onEvent(final Notification slotFlag) {
        // Only the tile's own button is handled.
        if (slotFlag.getSource() == this.button) {
            if (this.unlocked == 1) {
                if (this.stageKind == 5) {
                    final Calendar instance = Calendar.getInstance();
                    final Calendar instance2 = Calendar.getInstance();
                    instance2.setTimeInMillis(com.raldador.tar.data.GameState.getInstance().goldTicketTime);
                    // The same day test as in reset, but only with a stored time and a count of
                    // exactly 0, and it adds one. Example: the last ticket spent yesterday leaves
                    // 0 and yesterday's stamp, so this tap restores 1 and goes on.
                    if (com.raldador.tar.data.GameState.getInstance().goldTicketTime != 0L && com.raldador.tar.data.GameState.getInstance().goldTicketNum == 0 && (instance.get(5) != instance2.get(5) || instance.get(2) != instance2.get(2) || instance.get(1) != instance2.get(1))) {
                        final com.raldador.tar.data.GameState instance3 = com.raldador.tar.data.GameState.getInstance();
                        ++instance3.goldTicketNum;
                        com.raldador.tar.data.GameState.getInstance().saveGoldTicketNum(true);
                    }
                    if (com.raldador.tar.data.GameState.getInstance().goldTicketNum <= 0) {
                        // With no ticket today, failListener gets Notification 30000 and slotFlag
                        // is left untouched.
                        this.failListener.onEvent(new Notification(30000));
                        return;
                    }
                    // slotFlag records the chosen stage for whoever handles the success
                    // notification.
                    com.raldador.tar.data.GameState.getInstance().slotFlag = this.stageIndex;
                    final com.raldador.tar.data.GameState instance4 = com.raldador.tar.data.GameState.getInstance();
                    --instance4.goldTicketNum;
                    // The time is stamped only when the last ticket goes, so the next-day test
                    // here and in reset counts from that moment.
                    if (com.raldador.tar.data.GameState.getInstance().goldTicketNum == 0) {
                        com.raldador.tar.data.GameState.getInstance().goldTicketTime = System.currentTimeMillis();
                    }
                    // Time and count are both saved, the second call chained on
                    // saveGoldTicketTime's return value.
                    com.raldador.tar.data.GameState.getInstance().saveGoldTicketTime().saveGoldTicketNum(true);
                    // Entering stage index 1 this way sets its stars to 3 and saves them, which by
                    // reset's rule unlocks stage index 2.
                    if (this.stageIndex == 1 && com.raldador.tar.data.GameState.getInstance().stages[this.stageIndex ].starCount != 3) {
                        com.raldador.tar.data.GameState.getInstance().stages[1].starCount = 3;
                        com.raldador.tar.data.GameState.getInstance().saveStageInfo(true, 1);
                    }
                    // Type-5 stages send a new Notification 4148; other stages forward the
                    // button's own notification.
                    this.successListener.onEvent(new Notification(4148));
                }
                else {
                    com.raldador.tar.data.GameState.getInstance().slotFlag = this.stageIndex;
                    this.successListener.onEvent(slotFlag);
                }
            }
            else {
                // A tap on a locked stage sends Notification 30003 to failListener.
                this.failListener.onEvent(new Notification(30003));
            }
        }
    }

    @Override
    public final void onTouch(final TouchEvent touchEvent) {
        if (this.touchGroup != null) {
            this.touchGroup.handleTouch(touchEvent);
        }
    }

    @Override
    public final void show() {
        if (this.touchGroup != null) {
            this.touchGroup.updateAll();
            // Picks up ticket changes made elsewhere, such as another tile's tap or a refill, and
            // rewrites the label only when the count differs; dailyCountLabel exists only for
            // unlocked type-5 stages, which the condition checks first.
            if (this.unlocked == 1 && this.stageKind == 5 && this.dailyCount != com.raldador.tar.data.GameState.getInstance().goldTicketNum) {
                this.dailyCount = com.raldador.tar.data.GameState.getInstance().goldTicketNum;
                this.dailyCountLabel.setText("" + this.dailyCount);
            }
        }
    }
}
