/*
 * Builds one cell of a seven-day login reward strip and credits that day's reward when it is
 * claimed. reset() picks a background by comparing dayIndex with currentDay: earlier days get grey
 * with an obtained stamp, the current day yellow, later days blue. It then adds a day label, an
 * icon and an amount taken from three parallel arrays. show() switches the cell to the claimed
 * look and adds the reward to GameState, doubled when the VIP level is above zero, and saves each
 * change.
 */
package com.raldador.tar.scene;

import com.raldador.tar.data.GameState;

import app.anim.BitmapFontText;
import app.anim.ImageSprite;
import app.anim.SceneNode;

public final class DailyRewardCell extends SceneNode {
	private ImageSprite	icon;
	private ImageSprite	coinIcon;
	private ImageSprite	background;
	private ImageSprite	obtainedSprite;
	private ImageSprite	maskSprite;
	private BitmapFontText amountLabel;
	private int			dayIndex;
	private int			currentDay;

	public DailyRewardCell(int idx, int day) {
		dayIndex = idx;
		currentDay = day;

		reset();
	}

	@Override
	public final void reset() {
		super.reset();

		// The three comparisons cover every pair of ints, so background is always set and
		// getWidth/getHeight can rely on it.
		if (dayIndex < currentDay) {
			background = new ImageSprite("UI/daily_grey.png");
			addChild(background, 0);

			ImageSprite sp = new ImageSprite("UI/daily_obtained.png");
			sp.setPosition(30, -25);
			addChild(sp, 2);

			maskSprite = new ImageSprite("UI/daily_mask.png");
			addChild(maskSprite, 3);
		} else if (dayIndex == currentDay) {
			background = new ImageSprite("UI/daily_yellow.png");
			addChild(background, 0);
		} else if (dayIndex > currentDay) {
			background = new ImageSprite("UI/daily_blue.png");
			addChild(background, 0);
		}

		String[] filenames = { "UI/daily_1st.png",
				"UI/daily_2nd.png",
				"UI/daily_3rd.png",
				"UI/daily_4th.png",
				"UI/daily_5th.png",
				"UI/daily_6th.png",
				"UI/daily_7th.png" };

		String[] iconFilename = {
				"UI/daily_coin_1.png",
				"UI/daily_missle.png",
				"UI/daily_coin_1.png",
				"UI/daily_coin_3.png",
				"UI/daily_coin_2.png",
				"UI/daily_gallop.png",
				"UI/daily_coin_2.png" };

		// The gold entries equal the base amounts granted in show(), so the label shows the amount
		// before any VIP doubling.
		String[] imgNum = {"1200",
							":3",
							"5000",
							"8000",
							"15000",
							":2",
							"35000" };

		// Each array holds seven entries, so dayIndex must be 0 to 6 or these lookups throw
		// ArrayIndexOutOfBoundsException.
		icon = new ImageSprite(filenames[dayIndex]);
		icon.setPosition(-55, -3);
		addChild(icon, 1);
		
		coinIcon = new ImageSprite(iconFilename[dayIndex]);
		coinIcon.setPosition(25, -30);
		addChild(coinIcon, 1);

		amountLabel = new BitmapFontText("UI/daily_num.png", imgNum[dayIndex], 11);
		amountLabel.setPosition(20, amountLabel.getHeight() / 2 + 3);
		addChild(amountLabel, 1);
	}

	@Override
	public final int getWidth() {
		return background.getWidth();
	}

    /**
     * Nothing here records that the claim happened, so each call credits the reward again.
     */
    public final void show() {
		background.setVisible(false);
		
		obtainedSprite = new ImageSprite("UI/daily_grey.png");
		addChild(obtainedSprite, 0);
		
		// Example: VIP level 1 on slot 4 credits 15000 * 2 = 30000 gold.
		int factor = 1;
		if (GameState.getInstance().getVipLevel() > 0)
			factor = 2;
		else 
			factor = 1;
		
		ImageSprite sp = new ImageSprite("UI/daily_obtained.png");
		sp.setPosition(30, -25);
		addChild(sp, 2);

		maskSprite = new ImageSprite("UI/daily_mask.png");
		
		// An index outside 0 to 6 matches no branch but still saves the login days below.
		if (dayIndex == 0) // gold
		{
			GameState.getInstance().addGold(1200 * factor);
			GameState.getInstance().saveGold(true);
		} else if (dayIndex == 1) // MIS
		{
			GameState.getInstance().tryAddMissile(3 * factor);
			GameState.getInstance().saveMissile(true);
		} else if (dayIndex == 2) // GOLD
		{
			GameState.getInstance().addGold(5000 * factor);
			GameState.getInstance().saveGold(true);
		} else if (dayIndex == 3) // GOLD
		{
			GameState.getInstance().addGold(8000 * factor);
			GameState.getInstance().saveGold(true);
		} else if (dayIndex == 4) // GOLD
		{
			GameState.getInstance().addGold(15000 * factor);
			GameState.getInstance().saveGold(true);
		} else if (dayIndex == 5) // RACING
		{
			GameState.getInstance().tryAddRacing(2 * factor);
			GameState.getInstance().saveRacing(true);
		} else if (dayIndex == 6) // GOLD
		{
			GameState.getInstance().addGold(35000 * factor);
			GameState.getInstance().saveGold(true);
		} 

		GameState.getInstance().saveDays().saveLoginDays();
    }

	@Override
	public final int getHeight() {
		return background.getHeight();
	}
}
