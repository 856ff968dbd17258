/*
 * Builds one entry of a coin purchase list as a sprite whose child sprites are all created in
 * reset(), which the constructor calls once the four inputs are stored. The highlighted flag picks
 * the backdrop: the buy button image when set, the plain frame otherwise. It also shifts the text
 * rows and decides whether the coin icon, bonus number and first-charge icon are visible. Every
 * offset is measured from the buy button's size, which is also the size the item reports. show()
 * additionally forwards to the looping background animation.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.ScrollNumberSprite;
import app.sprite.SpriteSheet;
import app.ui.scroll.BitmapCache;

public final class CoinPurchaseItem extends ImageSprite {
    /**
     * count is drawn by itemCountLabel, bonus by amountLabel, and coins by coinsLabel; coins also
     * picks the daily coin tag image in reset().
     */
    int count;
    int bonus;
    int coins;
    boolean highlighted;

    FrameSprite bgAnimation;
    ImageSprite buyButton;
    ImageSprite coinIcon;
    ImageSprite yuanSign;
    ImageSprite percentSign;
    public ImageSprite firstChargeIcon;
    ImageSprite dailyCoinIcon;
    ScrollNumberSprite amountLabel;
    ScrollNumberSprite itemCountLabel;
    ScrollNumberSprite coinsLabel;

    /**
     * Backdrop used only for items that are not highlighted; it sits 5 pixels lower than the item
     * origin.
     */
    ImageSprite frameSprite;

    /**
     * The fields must be assigned before reset() runs, because reset() reads all four to choose
     * images, offsets and scales.
     */
    public CoinPurchaseItem(int count, int bonus, int coins, boolean highlighted) {
        this.count = count;
        this.bonus = bonus;
        this.coins = coins;
        this.highlighted = highlighted;
        reset();
    }

    @Override
    public final void reset() {
        super.reset();

        // Created for every item even when it is not added as a child, because the layout below
        // and getWidth/getHeight measure from its size.
        buyButton = new ImageSprite("UI/jifei_buycoins_btn.png");

        frameSprite = new ImageSprite("UI/jifei_kuang0.png");
        frameSprite.setY(5);
        // Layout defaults for a plain item: background animation 6 down at normal height and text
        // rows shifted up 8 (ty becomes -8); highlighted items use 4, a 1.1 vertical stretch and
        // no shift.
        int bdy = 6;
        int ty = 4;
        float bys = 1.0f;
        if (highlighted) {
            addChild(buyButton);
            bys = 1.1f;
            ty = 0;
            bdy = 4;
        } else {
            addChild(frameSprite);
            ty = -8;
        }

        SpriteSheet spriteSheet = new SpriteSheet();
        spriteSheet.load("UI/anim/jifei_shan.am");
        Bitmap[] bitmap = new Bitmap[] {
                BitmapCache.getInstance().getBitmap("UI/anim/jifei_kuangshan.png")
        };
        bgAnimation = new FrameSprite(spriteSheet, bitmap);
        addChild(bgAnimation);
        bgAnimation.setY(bdy);
        bgAnimation.setScaleY(bys);
        bgAnimation.getAnimation().playAnimation(0);

        coinIcon = new ImageSprite("UI/vip_jinbi.png");
        addChild(coinIcon);
        // Places the icon half a button height above centre, then 1.5 icon heights back down.
        float iy = -buyButton.getHeight() / 2 + coinIcon.getHeight() * 1.5f;
        coinIcon.setPosition(-17, iy);
        coinIcon.setVisible(highlighted);

        amountLabel = new ScrollNumberSprite(bonus, BitmapCache.getInstance()
                .getBitmap("UI/jifei_num.png"));
        amountLabel.setPivotX(0);
        addChild(amountLabel);
        amountLabel.setScale(0.8f);
        // Digits minus one, so each extra digit pushes the number 4 pixels right; e.g. bonus 20
        // gives 1 and pfx = iconWidth/2 + 4 + 4 - 10.
        int amountLen = ("" + bonus).length() - 1;
        float pfx = coinIcon.getWidth() / 2 + 4 + amountLen * 4 - 10;
        float py = -buyButton.getHeight() / 2 + coinIcon.getHeight() * 1.5f
                - amountLabel.getHeight() / 2 + 2;
        amountLabel.setPosition(pfx, py);
        amountLabel.setVisible(highlighted);

        percentSign = new ImageSprite("UI/jifei_percent.png");
        // Follows the label width at its 0.8 scale, then moves 2 pixels left once bonus has three
        // or more digits (above 99).
        float ppfx = (coinIcon.getWidth() / 2 + amountLabel.getWidth()
                * 0.8f - 10)
                - (bonus > 99 ? 2 : 0);
        float ppy = -buyButton.getHeight() / 2 + coinIcon.getHeight() * 1.2f;
        percentSign.setPosition(ppfx, ppy);
        percentSign.setVisible(highlighted);

        yuanSign = new ImageSprite("UI/jifei_yuan.png");
        addChild(yuanSign);
        float ypfx = yuanSign.getWidth() * 1;
        float ypy = buyButton.getHeight() / 2 - yuanSign.getHeight() + ty;
        yuanSign.setPosition(ypfx, ypy);

        coinsLabel = new ScrollNumberSprite(coins, BitmapCache.getInstance()
                .getBitmap("UI/jifei_coins_num0.png"));
        addChild(coinsLabel);
        float clpfx, clpy;
        // Wider coin numbers are squeezed and moved left: under 100000 use offset 20 and full
        // size; six digits use offset 17 and x scale 0.964; seven or more use offset 15, x 0.893
        // and y 0.964.
        if (coins < 100000) {
            clpfx = yuanSign.getWidth() * 1 + 20;
        } else if (coins < 1000000) {

            clpfx = yuanSign.getWidth() * 1 + 17;

            coinsLabel.setScaleX(0.96428573f);
        } else {

            clpfx = yuanSign.getWidth() * 1 + 15;
            coinsLabel.setScaleX(0.89285713f);
            coinsLabel.setScaleY(0.96428573f);
        }

        // Multiplying ty by 1.2 moves this row 9.6 pixels up on plain items, where ty is -8.
        clpy = -buyButton.getHeight() / 2 + coinsLabel.getHeight() * 2 + 15
                + ty * 1.2f;
        coinsLabel.setPosition(clpfx, clpy);

        itemCountLabel = new ScrollNumberSprite(count, BitmapCache
                .getInstance().getBitmap("UI/jifei_num.png"));
        addChild(itemCountLabel);
        // Two-digit counts (above 9) move 4 pixels right to stay clear of the yuan sign.
        float ichhx = yuanSign.getWidth() * 2 - 1 + (count > 9 ? 4 : 0);
        float icpy = (buyButton.getHeight() / 2 - yuanSign.getHeight() * 1.5f)
                + ty;
        itemCountLabel.setPosition(ichhx, icpy);

        firstChargeIcon = new ImageSprite("UI/vip_shouchong.png");
        addChild(firstChargeIcon);
        float fcx = -buyButton.getWidth() / 2 + firstChargeIcon.getWidth() / 5 - 8;
        float fcy = -buyButton.getHeight() / 2 + firstChargeIcon.getHeight() / 4;
        firstChargeIcon.setPosition(fcx, fcy);
        firstChargeIcon.setVisible(highlighted);

        // Tag bands: coins below 150000 give 1, 150000 to 699999 give 2, 700000 and up give 3;
        // e.g. 200000 loads daily_coin_2.png.
        int tagIndex = 1;
        if (coins >= 150000) {
            if (coins >= 700000) {
                tagIndex = 3;
            } else {
                tagIndex = 2;
            }
        } else {
            tagIndex = 1;
        }

        dailyCoinIcon = new ImageSprite("UI/daily_coin_" + tagIndex + ".png");
        fcx = -buyButton.getWidth() / 2 + dailyCoinIcon.getWidth() / 2 + 13;
        fcy = dailyCoinIcon.getHeight() / 10;
        dailyCoinIcon.setPosition(fcx, fcy);
        addChild(dailyCoinIcon);
    }

    /**
     * Reports the buy button's size for plain items too, so every item in a list takes the same
     * space.
     */
    @Override
    public final int getWidth() {
        return buyButton.getWidth();
    }

    @Override
    public final int getHeight() {
        return buyButton.getHeight();
    }

    /**
     * The null check covers calls that come before reset() has created the animation.
     */
    @Override
    public final void show() {
        super.show();
        if (bgAnimation != null)
            bgAnimation.show();
    }
}
