/*
 * Draws one stat row for a car: a background bar, a fill clipped to the stat's share of a fixed
 * maximum, and a number label above it. statType picks the stat: 0 sums maxSpeed, 1 sums
 * accelerate and 2 sums curveSpeed over upgrades 0 through the saved level, each added to a base
 * value from CarInfo. For an owned car below its last level, a second label shows the next level's
 * value with an arrow and cross-fades with the current value in a loop. CarportScreen calls show
 * after an upgrade to recompute the fill and labels, and updateWorldX when a locked car becomes
 * available.
 */
package com.raldador.tar.scene;

import android.graphics.Rect;

import com.raldador.tar.data.AttributeExt;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;
import app.anim.BitmapFontText;
import app.anim.DelayMotion;
import app.anim.ImageSprite;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.Tween;
import app.anim.ValueTween;
import app.anim.WrappedMotion;
import app.anim.AnimationManager;
import app.ui.scroll.BitmapCache;

import java.util.ArrayList;

public final class CarportStatBar extends SceneNode {
    private int statType;
    private int carIndex;
    private BitmapFontText sumLabel;
    /**
     * Fixed denominator for the fill ratio, set per stat type in updateBar.
     */
    private float maxValue;
    private SceneNode sumGroup;
    /**
     * Current total for the stat, recomputed by updateBar and shown by valueLabel.
     */
    private float targetValue;
    private ArrayList carList;
    /**
     * Half of the fill image's width; the clip rectangle starts at its negative.
     */
    private int halfBarWidth;
    private ImageSprite barBackground;
    private ImageSprite barFill;
    private BitmapFontText valueLabel;

    public CarportStatBar(int carIndex, int statType) {
        this.carIndex = carIndex;
        this.statType = statType;
        this.reset();
    }

    // Shows the value after the next upgrade, alternating with the current value.
    private void updateWorldY() {
        int level = GameState.getInstance().cars[this.carIndex].level;
        // Builds the preview only for an owned car (carId 1) below its last upgrade.
        if (GameState.getInstance().cars[this.carIndex].carId == 1) {
            if (level < (((CarInfo) this.carList.get(this.carIndex)).upgrades.size() - 1)) {
                this.sumGroup = new SceneNode();
                this.sumGroup.reset();
                this.sumGroup.setPosition(this.valueLabel.getX(), this.valueLabel.getY());
                this.addChild(this.sumGroup);
                BitmapCache.getInstance().getBitmap("UI/carport_sum_lan.png");
                String text = "";
                if (this.statType == 0) {
                    float current = this.targetValue;
                    // Current total plus the next upgrade's truncated share; for example, a total
                    // of 200 and a next maxSpeed of 0.005 give 200 + 18 = "218".
                    text = text + ((int) (current + ((int) ((((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(level + 1)).maxSpeed) * 3600f)))) + "";
                    this.sumLabel = new BitmapFontText("UI/carport_sum_lan.png", text, 10);
                } else if (this.statType == 1) {
                    text = text + ((int) (((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(level + 1)).accelerate * 10000.0f + this.targetValue)) + "";
                    this.sumLabel = new BitmapFontText("UI/carport_sum_lan.png", text, 10);
                } else if (this.statType == 2) {
                    float current = this.targetValue;
                    text = text + ((int) (current + ((int) ((((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(level + 1)).curveSpeed) * 3600f)))) + "";
                    this.sumLabel = new BitmapFontText("UI/carport_sum_lan.png", text, 10);
                }

                this.sumGroup.addChild(this.sumLabel);
                ImageSprite arrowSprite = new ImageSprite("UI/carport_jiantou.png");
                arrowSprite.setPosition(this.sumLabel.getX() + (this.sumLabel.getWidth() / 2) + (arrowSprite.getWidth() / 2), this.sumLabel.getY());
                this.sumGroup.addChild(arrowSprite);
                // sumGroup starts hidden; the two loops below run in opposite phase, so one label
                // fades in as the other fades out, then both hold for 2.
                this.sumGroup.setAlpha(0.0f);
                ValueTween valueFadeOut = new ValueTween(1.0f, 0.0f);
                ValueTween valueFadeIn = new ValueTween(1.0f, 1.0f);
                DelayMotion valueDelay = new DelayMotion(2.0f);
                SequenceMotion valueSequence = new SequenceMotion(new Tween[]{valueFadeOut, valueFadeIn, valueDelay});
                WrappedMotion valueLoop = new WrappedMotion(valueSequence);
                this.valueLabel.startAnimation(valueLoop);
                ValueTween sumFadeIn = new ValueTween(1.0f, 1.0f);
                ValueTween sumFadeOut = new ValueTween(1.0f, 0.0f);
                DelayMotion sumDelay = new DelayMotion(2.0f);
                SequenceMotion sumSequence = new SequenceMotion(new Tween[]{sumFadeIn, sumFadeOut, sumDelay});
                WrappedMotion sumLoop = new WrappedMotion(sumSequence);
                this.sumGroup.startAnimation(sumLoop);
            }
        }
    }

    private void updateBar() {
        int level = GameState.getInstance().cars[this.carIndex].level;
        float sum = 0f;
        int index = 0;
        if (this.statType == 0) {
            // The loop includes index 0, so even level 0 counts upgrades[0]; type 0 scales each
            // term by 3600.
            while (index <= level) {
                sum += ((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(index)).maxSpeed * 3600f;
                ++index;
            }

            // The base is truncated to an int before it is added, while the upgrade sum keeps its
            // fraction.
            this.targetValue = sum + ((int) (((CarInfo) this.carList.get(this.carIndex)).maxSpeed * 3600f));
            this.maxValue = 355f;
        } else if (this.statType == 1) {
            while (index <= level) {
                sum += ((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(index)).accelerate;
                ++index;
            }

            // Type 1 adds the base before scaling by 10000 and does not truncate.
            this.targetValue = (((CarInfo) this.carList.get(this.carIndex)).accSpeed + sum) * 10000f;
            this.maxValue = 290f;
        } else if (this.statType == 2) {
            while (index <= level) {
                sum += ((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(index)).curveSpeed * 3600f;
                ++index;
            }

            this.targetValue = sum + ((int) (((CarInfo) this.carList.get(this.carIndex)).speedAddition * 3600f));
            this.maxValue = 312f;
        }

        // Clip the fill bar to the share of the maximum value.
        float ratio = this.targetValue / this.maxValue;
        ImageSprite fill = this.barFill;
        int left = -this.halfBarWidth;
        int top = -(this.barFill.getHeight() / 2);
        float leftOffset = -this.halfBarWidth;
        // For example, a fill 200 wide (half 100) with ratio 0.5 gives a right edge of -100 + 100
        // = 0, so the left half shows; a ratio above 1 puts the right edge past the image.
        fill.setClip(new Rect(left, top, ((int) (leftOffset + ratio * this.barFill.getWidth())), this.barFill.getHeight()));
    }

    @Override
    public final void reset() {
        super.reset();
        this.barBackground = new ImageSprite("UI/carport_tiao_bg.png");
        this.addChild(this.barBackground);
        this.barFill = new ImageSprite("UI/carport_lvtiao.png");
        this.addChild(this.barFill);
        // updateBar reads halfBarWidth and carList, so both must be set before it runs.
        this.halfBarWidth = this.barFill.getWidth() / 2;
        this.carList = GameDataManager.getInstance().cars;
        this.updateBar();
        float value = this.targetValue;
        if (this.statType == 1) {
            value = this.targetValue;
        }

        String empty = "";
        this.valueLabel = new BitmapFontText("UI/carport-shuzi.png", empty + ((int) value) + empty, 10);
        this.valueLabel.reset();
        // Places the number 33 units above the bar, with its left side 10 units right of the row's
        // origin.
        this.valueLabel.setPosition(10 + this.valueLabel.getWidth() / 2, (-(this.valueLabel.getHeight() / 2)) - 33);
        this.addChild(this.valueLabel);
        // Runs last because it reads valueLabel's position and the targetValue that updateBar just
        // computed.
        this.updateWorldY();
    }

    @Override
    public final int getWidth() {
        // CarportScreen uses this width to line the rows up horizontally.
        return this.barBackground.getWidth();
    }

    public final void show() {
        this.updateBar();
        int level = GameState.getInstance().cars[this.carIndex].level;
        // At the last level: stops the cross-fade, restores full alpha and removes the preview
        // group.
        if (level >= (((CarInfo) this.carList.get(this.carIndex)).upgrades.size() - 1)) {
            AnimationManager.getInstance().stop(this.valueLabel);
            this.valueLabel.setAlpha(1.0f);
            this.removeChild(this.sumGroup);
            this.sumGroup = null;
        } else {
            String empty = "";
            float nextValue = 0.0f;
            if (this.statType == 0) {
                float current = this.targetValue;
                nextValue = current + ((int) ((((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(level + 1)).maxSpeed) * 3600f));
            } else if (this.statType == 1) {
                float current = this.targetValue;
                nextValue = current + ((((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(level + 1)).accelerate) * 10000f);
            } else if (this.statType == 2) {
                float current = this.targetValue;
                nextValue = current + ((int) ((((AttributeExt) ((CarInfo) this.carList.get(this.carIndex)).upgrades.get(level + 1)).curveSpeed) * 3600f));
            }

            // Relies on sumLabel, which updateWorldY creates only for an owned car below its last
            // level.
            BitmapFontText nextLabel = this.sumLabel;
            nextLabel.setText(empty + ((int) nextValue) + empty);
        }

        float value = this.targetValue;
        BitmapFontText currentLabel = this.valueLabel;
        currentLabel.setText("" + ((int) value));
    }

    /**
     * CarportScreen calls this when a locked car opens, and it adds the preview only if carId is
     * now 1.
     */
    public final void updateWorldX() {
        this.updateWorldY();
    }
}
