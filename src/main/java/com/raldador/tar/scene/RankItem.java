/*
 * Builds one leaderboard row as a sprite whose children are laid out around the background image's
 * center: a blue or yellow background, a medal image for ranks 1 to 3 or a numeric rank label
 * otherwise, the player name, a right-aligned score and an avatar inside a frame. Every offset is
 * measured from the background, and getWidth and getHeight report the background's size so a list
 * can stack rows by it. All children are built in reset, so the fields must hold their values
 * before it runs.
 */
package com.raldador.tar.scene;

import app.anim.ImageSprite;
import app.anim.TextLabel;
import app.ui.scroll.GraphicsUtil;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;

public final class RankItem extends ImageSprite {
    private ImageSprite bgSprite;
    private ImageSprite frameSprite;
    private ImageSprite rankImage;
    private TextLabel rankLabel;
    private TextLabel nameLabel;
    private TextLabel scoreLabel;
    int rank;
    String playerName;
    int score;
    int avatarIndex;
    boolean highlighted;
    float screenWidth;
    float screenHeight;

    /**
     * The defaults written first are overwritten at once; what matters is that every field holds
     * the caller's value before reset is called as the last step, because reset reads them to
     * build the children.
     */
    public RankItem(final int rank, final String playerName, final int score, final int avatarIndex, final boolean highlighted) {
        this.rank = 0;
        this.playerName = null;
        this.score = 1;
        this.avatarIndex = 1;
        this.highlighted = false;
        this.screenWidth = ScreenManager.getInstance().getWidth();
        this.screenHeight = ScreenManager.getInstance().getHeight();
        this.rank = rank;
        this.playerName = playerName;
        this.score = score;
        this.avatarIndex = avatarIndex;
        this.highlighted = highlighted;
        this.reset();
    }

    @Override
    public final void reset() {
        super.reset();
        this.bgSprite = new ImageSprite("UI/" + "rl_blue_bg.png");
        // Highlighted rows keep the same sprite and only swap its bitmap to the yellow image, so
        // every later offset is still measured from bgSprite.
        if (this.highlighted) {
            this.bgSprite.setBitmap(GraphicsUtil.loadBitmap("UI/" + "rl_yellow_bg.png"));
        }
        this.addChild(this.bgSprite);
        this.bgSprite.setPosition(0.0f, 0.0f);
        // Only ranks 1 to 3 get an image; zero, negative ranks and anything above 3 fall through
        // to the text branch.
        if (this.rank <= 3 && this.rank > 0) {
            switch (this.rank) {
                case 1: {
                    this.rankImage = new ImageSprite("UI/" + "rl_1st_text.png");
                    break;
                }
                case 2: {
                    this.rankImage = new ImageSprite("UI/" + "rl_2nd_text.png");
                    break;
                }
                case 3: {
                    this.rankImage = new ImageSprite("UI/" + "rl_3rd_text.png");
                    break;
                }
            }
            this.addChild(this.rankImage);
            // The medal's x is one medal width right of the background's left edge; getWidth
            // returns int, so the halving is integer division.
            final float n = -this.bgSprite.getWidth() / 2 + this.rankImage.getWidth ();
            this.rankImage.setPosition(n, 0.0f);
        }
        else {
            // Longer numbers get a smaller font and are shifted left to stay in the column
            int n2;
            // Worked case: rank 250 takes the second branch with font 24 and shift 2, so on a
            // 600-wide background the label's x is 2 + (-300 + 30) = -268.
            if (this.rank <= 100) {
                this.rankLabel = new TextLabel(new StringBuilder().append(this.rank).append("th").toString(), 24);
                n2 = 4;
            }
            else if (this.rank < 1000) {
                this.rankLabel = new TextLabel(new StringBuilder().append(this.rank).toString(), 24);
                n2 = 2;
            }
            else if (this.rank < 10000) {
                this.rankLabel = new TextLabel(new StringBuilder().append(this.rank).toString(), 23);
                n2 = 0;
            }
            else if (this.rank < 100000) {
                this.rankLabel = new TextLabel(new StringBuilder().append(this.rank).toString(), 22);
                n2 = -3;
            }
            else {
                this.rankLabel = new TextLabel(new StringBuilder().append(this.rank).toString(), 21);
                n2 = -6;
            }
            this.addChild(this.rankLabel);
            this.rankLabel.setPosition(n2 + (-this.bgSprite.getWidth() / 2 + 30), -this.rankLabel.getHeight() / 2);
        }
        this.nameLabel = new TextLabel("" + this.playerName, 21);
        // The name starts a quarter width left of center plus 12, e.g. -150 + 12 = -138 on a
        // 600-wide background.
        final float nameX = -this.bgSprite.getWidth() / 4 + 12;
        final float nameY = -this.nameLabel.getHeight() / 2;
        this.addChild(this.nameLabel);
        this.nameLabel.setPosition(nameX, nameY);
        this.scoreLabel = new TextLabel("" + this.score, 22);
        // Right-aligned: the score's right edge stays 50 in from the background's right edge
        // whatever its width, e.g. 300 - 80 - 50 = 170 for an 80-wide label.
        final float scoreX = this.bgSprite.getWidth() / 2 - this.scoreLabel.getWidth() - 50;
        final float scoreY = -this.scoreLabel.getHeight() / 2;
        this.addChild(this.scoreLabel);
        this.scoreLabel.setPosition(scoreX, scoreY);
        this.frameSprite = new ImageSprite("UI/" + "select_jiaobiaokuang.png");
        // Frame and avatar share x = 1.5 frame widths and y 0, so the 0.38-scaled head sits on the
        // frame.
        final float n3 = 1.5f * this.frameSprite.getWidth();
        this.addChild(this.frameSprite);
        this.frameSprite.setPosition(n3, 0.0f);
        // avatarIndex must be a valid index into RoleData's roles list; the lookup throws
        // otherwise.
        final String smallHeadImage = ((RoleInfo)RoleData.getInstance().roles.get(this.avatarIndex)).smallHeadImage;
        final ImageSprite imageSprite = new ImageSprite("UI/" + smallHeadImage);
        imageSprite.setScale(0.38f);
        this.addChild(imageSprite);
        imageSprite.setPosition(n3, 0.0f);
    }

    @Override
    public final int getWidth() {
        return this.bgSprite.getWidth();
    }

    @Override
    public final int getHeight() {
        return this.bgSprite.getHeight();
    }
}
