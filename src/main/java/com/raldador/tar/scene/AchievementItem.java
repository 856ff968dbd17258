package com.raldador.tar.scene;

import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.TextLabel;

/**
 * One row of the achievement list, centred on its position: the title, the progress "x / n" and,
 * once the reward is taken, a claimed mark where the claim button stood.
 */
public final class AchievementItem extends SceneNode {
	/**
	 * Children sit around the row's centre: the box spans -280 to 280 across and -40 to 40 down.
	 */
	private final int WIDTH = 560, HEIGHT = 80;

	public boolean unlocked; // 奖励已领取
	private int progress;
	private int target;
	private String title;
	private TextLabel claimedLabel;

	public AchievementItem(boolean rewarded, int progress, int target, String title) {
		this.unlocked = rewarded;
		this.progress = progress;
		this.target = target;
		this.title = title;
		reset();
	}

	@Override
	public final void reset() {
		super.reset();

		RectSprite background = new RectSprite(-WIDTH / 2, -HEIGHT / 2, WIDTH, HEIGHT);
		addChild(background);
		background.setAlpha(0.35f);

		TextLabel titleLabel = new TextLabel(title, 24);
		// Half the label height above centre puts its middle on the row's centre line.
		titleLabel.setPosition(-WIDTH / 2 + 20, -titleLabel.getHeight() / 2);
		addChild(titleLabel);

		TextLabel progressLabel = new TextLabel(progress + " / " + target, 21);
		progressLabel.setPosition(0, -progressLabel.getHeight() / 2);
		addChild(progressLabel);

		claimedLabel = new TextLabel("已领取", 21);
		// Right-aligned 30 pixels in from the row's right edge.
		claimedLabel.setPosition(WIDTH / 2 - claimedLabel.getWidth() - 30, -claimedLabel.getHeight() / 2);
		addChild(claimedLabel);

		// Sets the claimed mark for the unlocked value given at construction.
		show();
	}

	// 达成：进度达到目标
	public final boolean isCompleted() {
		// A target of 0 or less counts as completed.
		return progress >= target;
	}

	/** Brings the claimed mark in line with unlocked. */
	public final void show() {
		claimedLabel.setVisible(unlocked);
	}

	@Override
	public final int getWidth() {
		return WIDTH;
	}

	@Override
	public final int getHeight() {
		return HEIGHT;
	}
}
