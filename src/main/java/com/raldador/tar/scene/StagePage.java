/*
 * Builds one page of the stage select screen: up to three StageItem tiles in a row, taken from
 * GameDataManager's levels by page index. Touch and show calls are passed on to each tile, and
 * updateWorldX fades the tiles in one after another.
 */
package com.raldador.tar.scene;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.anim.DelayMotion;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.ValueTween;
import app.ui.Component;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameDataManager;

import java.util.ArrayList;

public final class StagePage extends SceneNode implements Component, EventListener {
    private StageItem[] items;
    /**
     * Starts at 3 and is narrowed in reset to the page's real tile count; onTouch and show loop up
     * to it.
     */
    int itemsPerPage;
    int pageIndex;
    private ButtonManager touchGroup;
    private ArrayList stages;
    private EventListener successListener;
    private EventListener failListener;

    public StagePage(final int pageIndex, final EventListener successListener, final EventListener failListener) {
        this.itemsPerPage = 3;
        this.pageIndex = pageIndex;
        this.successListener = successListener;
        this.failListener = failListener;
        this.reset();
    }

    @Override
    public final void reset() {
        super.reset();
        this.touchGroup = new ButtonManager();
        final float centerX = ScreenManager.getInstance().getCenterX();
        final float n = ScreenManager.getInstance().getCenterY() + 25.0f;
        this.stages = GameDataManager.getInstance().levels;
        // The last page may hold fewer stages
        if (this.stages.size() - this.pageIndex * this.itemsPerPage >= this.itemsPerPage) {
            this.itemsPerPage = 3;
        }
        else {
            this.itemsPerPage = this.stages.size() - this.pageIndex * this.itemsPerPage;
        }
        this.items = new StageItem[this.itemsPerPage];
        // Uses the constant 3, so stage indexes stay right even after itemsPerPage has shrunk.
        final int n2 = this.pageIndex * 3;
        for (int i = 0; i < this.itemsPerPage; ++i) {
            // Tiles are 210 px apart around the center: centerX - 210, centerX and centerX + 210,
            // all at centerY + 25.
            this.items[i] = new StageItem(this.successListener, this.failListener, i + n2, (int)(centerX - 210.0f + i * 210.0f), (int)n);
            this.addChild(this.items[i]);
        }
    }

    @Override
    public final void onEvent(final Notification notification) {
    }

    @Override
    public final void onTouch(final TouchEvent touchEvent) {
        for (int i = 0; i < this.itemsPerPage; ++i) {
            this.items[i].onTouch(touchEvent);
        }
    }

    @Override
    public final void draw2(final Canvas canvas, final Paint paint) {
        super.draw2(canvas, paint);
    }

    @Override
    public final void show() {
        for (int i = 0; i < this.itemsPerPage; ++i) {
            this.items[i].show();
        }
    }

    @Override
    public final void hide() {
    }

    public final void updateWorldX() {
        // Alpha is zeroed first so every tile starts hidden before its delay runs out.
        for (int i = 0; i < this.items.length; ++i) {
            this.items[i].setAlpha(0.0f);
        }
        // Fade the items in one after another
        for (int j = 0; j < this.items.length; ++j) {
            // Item j waits 0.2 * j s, then takes 0.7 s to reach full opacity, so the third tile
            // finishes at 1.1 s.
            final DelayMotion delayMotion = new DelayMotion(j * 0.2f);
            final ValueTween valueTween = new ValueTween(0.7f, 1.0f);
            final SequenceMotion sequenceMotion = new SequenceMotion(delayMotion, valueTween);
            this.items[j].startAnimation(sequenceMotion);
        }
    }
}
