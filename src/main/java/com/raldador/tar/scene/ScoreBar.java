/*
 * Draws the bottom bar of the stage select screen: the stored rank score beside a total image, and
 * a row of 14 dots with a highlighted indicator over the current one. reset places everything in
 * screen coordinates and reads the score once, so later score changes show only after another
 * reset; moveIndicator moves the indicator onto a chosen dot.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;

import app.anim.BitmapFontText;
import app.anim.ImageSprite;
import app.anim.SceneNode;
import app.ui.scroll.BitmapCache;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;

public final class ScoreBar extends SceneNode {
    private ImageSprite background;
    private ImageSprite indicator;
    private ImageSprite[] dots;
    private int dotCount;
    private int index;
    private int dotSpacing;
    int totalScore;
    ImageSprite scoreTotalImage;
    BitmapFontText scoreLabel;
    Bitmap labelBitmap;

    public ScoreBar(final int index) {
        this.dotSpacing = 25;
        this.index = index;
        this.reset();
    }

    @Override
    public final void reset() {
        super.reset();
        this.background = new ImageSprite("UI/select_score_bg.png");
        this.background.setPosition(ScreenManager.getInstance().getCenterX(), ScreenManager.getInstance().getHeight() - 50.0f);
        this.addChild(this.background);
        (this.scoreTotalImage = new ImageSprite("UI/select_score_total.png")).setPosition(ScreenManager.getInstance().getCenterX() - 50.0f, ScreenManager.getInstance().getHeight() - 50.0f);
        this.addChild(this.scoreTotalImage);
        this.totalScore = GameState.getInstance().rankScore;
        this.labelBitmap = BitmapCache.getInstance().getBitmap("UI/select_score_lable.png");
        this.scoreLabel = new BitmapFontText("UI/select_score_lable.png", "" + this.totalScore, 11);
        this.scoreLabel.reset();
        this.addChild(this.scoreLabel);
        // The label sits 10 px right of the total image, e.g. image x 350, width 100 and label
        // width 40 give 350 + 50 + 20 + 10 = 430.
        this.scoreLabel.setPosition(this.scoreTotalImage.getX() + this.scoreTotalImage.getWidth () / 2 + this.scoreLabel .getWidth () / 2 + 10.0f, this.scoreTotalImage.getY());
        this.dotCount = 14;
        this.dots = new ImageSprite[this.dotCount];
        for (int i = 0; i < this.dotCount; ++i) {
            this.dots[i] = new ImageSprite("UI/" + "select_point_an.png");
            // Dots are 25 apart starting at centerX - 162 (25 / 2 is 12 in integer math), so dot
            // 13 lands at centerX + 163.
            this.dots[i].setPosition(ScreenManager.getInstance().getCenterX() - this.dotSpacing * 6 - this.dotSpacing / 2 + this.dotSpacing * i, ScreenManager.getInstance().getHeight() - 20.0f);
            this.addChild(this.dots[i]);
        }
        this.indicator = new ImageSprite("UI/" + "select_point_liang.png");
        this.addChild(this.indicator);
        this.moveIndicator(this.index);
    }

    /**
     * Copies the chosen dot's position; n, including the constructor's index passed here from
     * reset, must be 0 to 13 or the array access throws.
     */
    public final void moveIndicator(final int n) {
        this.indicator.setPosition(this.dots[n].getX(), this.dots[n].getY());
    }
}
