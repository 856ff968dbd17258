/*
 * Builds and runs the achievements popup. reset reads AchievementConfig and GameState, finds
 * achievements whose progress has reached target but are still unclaimed, and lays out one row for
 * each of those, then one row per group. A scale tween opens the layer; when it ends, touches are
 * handled. Claiming a row records it in GameState, adds and saves gold, pops a reward notice and
 * queues a scroll to the next claimable row. Closing first plays a shrink tween and only then
 * forwards the close event to the listener.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

import app.anim.AnimationManager;
import app.anim.BitmapFontText;
import app.anim.DelayMotion;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.PositionTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.SpriteListener;
import app.anim.TextLabel;
import app.anim.Tween;
import app.sprite.SpriteSheet;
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
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.AchievementConfig;
import com.raldador.tar.data.GameState;

public final class AchievementLayer extends SceneNode implements
		Component, EventListener, ScrollTarget, SpriteListener,
		MotionListener {

	/**
	 * Receives the close button's Notification, but only after fadeOut finishes (see
	 * onMotionFinished).
	 */
	private EventListener listener;
	// 成就数据
	int itemCount; // 显示成就计数，未领取的全部显示，其余按组各显示一个
	int totalCount; // 成就总数
	int unclaimedCount; // 未领取成就条数
	AchievementItem[] achievementItems; // 成就显示

	Button2[] claimButtons; // 每项成就的领取按钮
	ImageSprite[] goldIcons; // 领取按钮上的金币图标
	BitmapFontText[] goldCounts; // 金币数字

	TextLabel awardLabel; // 领取金币数提示
	/**
	 * Indexed by the config entry's index value, which reset treats as a group id from 0 to
	 * getNextId() - 1.
	 */
	int[] groupDoneCounts; // 每组完成数
	int[] groupCounts; // 每组总个数
	private ArrayList claimableItems; // 达成成就

	/**
	 * Row positions, not config ids, of rows whose claim button is visible, in the same order as
	 * claimableItems; onEvent scrolls to the first one left.
	 */
	private ArrayList claimableIndexes; // 达成成就的idx

	/**
	 * Config ids of reached-but-unclaimed achievements; entry i belongs to row i and claim button
	 * i.
	 */
	Vector ungotIndexes; // 已达成,未领取

	String[] awardTexts; // 每项的领取金币数目

	boolean hasUnclaimed; // 有未领取的成就

	/**
	 * 0 while opening, 1 once fadeIn has finished and touches are handled, 2 after fadeOut has
	 * finished and the listener was notified.
	 */
	int state;

	/**
	 * Close event held back until fadeOut ends.
	 */
	Notification pendingEvent;

	ButtonManager buttonGroup; // 领取按钮组

	ButtonManager bgGroup; // 返回按钮组

	// UI 组件

	ImageSprite bgSprite; // 主背景
	TextLabel completionLabel; // 完成度
	Button2 closeButton; // 关闭按钮
	ImageSprite listContainer; // 成就列表容器

	TouchScroller scroller;
	SequenceMotion popupSequence; // 领取提示动画
	FrameSprite celebrationAnim; // 庆祝动画

	ImageSprite awardPopup; // 奖励领取提示

	Motion fadeIn;
	Motion fadeOut;
	float screenWidth;
	float screenHeight;
	float listTop; // 列表显示区域的顶端y坐标
	float listBottom; // 列表显示区域的底部y坐标

	float listSpan; // 列表显示区域的高度
	/**
	 * How far the list can scroll: rows times row pitch, minus listSpan; reset makes its negative
	 * the scroller's minimum.
	 */
	float centerOffset;

	/**
	 * Set only through setY2; reset also uses it as the popup's starting y.
	 */
	float scrollY;

	/**
	 * Current list offset, written by the scroller through setX2 and by a pending claim scroll,
	 * then applied as listContainer's y in show.
	 */
	float scrollOffset;
	/**
	 * Set by onEvent after a claim; show copies scrollTarget into scrollOffset on the next frame
	 * and clears the flag.
	 */
	boolean scrollPending;
	float scrollTarget;

	public AchievementLayer(EventListener listener) {

		this.listener = listener;
		itemCount = 0;
		totalCount = 0;
		unclaimedCount = 0;
		screenWidth = ScreenManager.getInstance().getWidth();
		screenHeight = ScreenManager.getInstance().getHeight();

		reset();
	}

	/**
	 * Picks the progress value by the config entry's index field. 0 gives 1 only if the stage at
	 * the same position as the entry has three or more stars. 1 and 2 count three-star stages, and
	 * 3 counts owned roles. 4 to 6 read stored counters, 7 counts cars at level 2 or more, 8 roles
	 * at level 3 or more, and 9 cars whose carId is 1. Any other value gives 0.
	 */
	private static int countProgress(int activeIndex) {
		int result = 0;
		int target = AchievementConfig.getInstance().achievements.get(
				activeIndex).target;
		switch (AchievementConfig.getInstance().achievements.get(activeIndex).index) {
		case 0:
			if (GameState.getInstance().stages[activeIndex].starCount >= 3)
				result = 1;
			break;
		case 1:
		case 2:
			for (int star = 0; star < GameState.getInstance().stages.length; star++) {
				if (GameState.getInstance().stages[star].starCount >= 3) {
					result++;
				}
			}
			break;
		case 3:
			for (int j = 0; j < GameState.getInstance().roles.length; j++) {
				if (GameState.getInstance().roles[j].owned == 1) {
					result++;
				}
			}
			break;
		case 4:
			result = GameState.getInstance().matchCount;
			break;
		case 5:
			result = GameState.getInstance().carSetupCount;
			break;
		case 6:
			result = GameState.getInstance().peopleCarSetupCount;
			break;
		case 7:
			for (int j = 0; j < GameState.getInstance().cars.length; j++) {
				if (GameState.getInstance().cars[j].level >= 2) {
					result++;
				}
			}
			break;
		case 8:
			for (int j = 0; j < GameState.getInstance().roles.length; j++) {
				if (GameState.getInstance().roles[j].level >= 3)
					result++;
			}
			break;
		case 9:
			for (int j = 0; j < GameState.getInstance().cars.length; j++) {
				if (GameState.getInstance().cars[j].carId == 1)
					result++;
			}
			break;
		}
		return result;
	}

	private void playOpenAnimation() {
		// Starts from half scale; when fadeIn finishes, onMotionFinished moves state to 1.
		setScale(0.5f);
		startAnimation(fadeIn);
	}

	@Override
	public final void onEvent(Notification event)
	// Event handler
	{
		Object src = event.getSource();
		Log.d("debug", "exit");
		if (src == closeButton) {

			Log.d("debug", "exit");
			// The layer keeps drawing and shrinking; onMotionFinished forwards the stored event
			// once fadeOut completes.
			startAnimation(fadeOut);
			pendingEvent = event;
		}
		// Button i belongs to row i. Only rows below unclaimedCount can show their button, because
		// group rows are hidden at the end of reset, so ungotIndexes.get(i) gives the config id.
		for (int i = 0; i < claimButtons.length; i++) {
			if (src == claimButtons[i]) {
				SoundManager.getInstance().playSound("jiangli");
				// Stopping first lets a quick second claim restart the popup from scale 0 even if
				// the previous sequence is still running.
				AnimationManager.getInstance().stop(awardPopup); // make sure it has stopped
				awardPopup.setVisible(true);
				awardPopup.setScale(0f);
				awardPopup.startAnimation(popupSequence);
				awardLabel.setText(awardTexts[i]);
				claimButtons[i].setVisible(false);
				// The claim flag, the gold reward and the save are all keyed by the config id, not
				// the row number.
				GameState.getInstance().achievements[((Integer) ungotIndexes.get(i)).intValue()] = true;
				GameState.getInstance().addGold(
						AchievementConfig.getInstance().achievements.get(((Integer) ungotIndexes
								.get(i)).intValue()).reward);
				GameState.getInstance().saveAchievement(((Integer) ungotIndexes.get(i)).intValue())
						.saveGold(true);
				achievementItems[i].unlocked = true;
				achievementItems[i].show(); // 更新显示状态
				// Cleared on any claim, so reopening the layer later does not replay the
				// celebration animation.
				hasUnclaimed = false;

				// 刷新界面
				if (claimableItems.size() > 0) {
					// 从容器中移除
					claimableItems.remove(achievementItems[i]);
					// Integer.valueOf makes this remove(Object), deleting the row number i;
					// remove(int) would instead drop whatever sits at position i.
					claimableIndexes.remove(Integer.valueOf(i));
					// 还有可领取的成就，滚动到下一个
					if (claimableItems.size() > 0) {
						scrollPending = true;
						// Row r sits at (height + 5) * (r - 1) + 15, so an offset of -(height + 5)
						// * r lifts it to where row 0 sits. Example: next claimable row 2 with
						// height 80 gives a target of -170.
						int result = achievementItems[0].getHeight()
								* ((Integer) claimableIndexes.get(0))
										.intValue();
						scrollTarget = -(((Integer) claimableIndexes.get(0))
								.intValue() * 5 + result);
					}
				}
			}
		}
	}

	@Override
	public final void onTouch(TouchEvent event)
	// Event handler
	{
		// Touches are ignored while opening (state 0) and after closing (state 2).
		if (state == 1) // visible?
		{
			buttonGroup.handleTouch(event); // handle Button touch
			bgGroup.handleTouch(event); // handle Button touch
			scroller.handleTouch(event);
		}
	}

	@Override
	public final void reset() {
		super.reset();
		state = 0; // reset state
		hasUnclaimed = false;

		scrollTarget = 0;
		scrollPending = false;

		// set location at the center of screen
		setPosition(screenWidth / 2, screenHeight / 2);

		fadeIn = new PositionTween(0.06f, 1f);
		fadeIn.setListener(this);
		fadeOut = new PositionTween(0.1f, 0.5f);
		fadeOut.setListener(this);

		bgGroup = new ButtonManager(); // create a group of buttons
		buttonGroup = new ButtonManager();
		bgSprite = new ImageSprite("UI/achi_main_bg.png");
		addChild(bgSprite);
		// The list window runs from 60 below the background's top edge to 64 above its bottom
		// edge, in screen coordinates.
		listTop = screenHeight / 2 - bgSprite.getHeight() / 2 + 60;
		listBottom = screenHeight - (screenHeight / 2 - bgSprite.getHeight() / 2)- 64;
		listSpan = listBottom - listTop;
		listContainer = new ImageSprite();
		addChild(listContainer);

		totalCount = AchievementConfig.getInstance().getCount();

		// 将指定索引插入成就向量
		ungotIndexes = new Vector();
		// An achievement is unclaimed when its progress reaches target but its GameState flag is
		// still false; inserting at unclaimedCount, which equals the vector's size, appends in
		// config order.
		for (int i = 0; i < totalCount; i++) { // 遍历每项成就

			final int target = AchievementConfig.getInstance().achievements
					.get(i).target;
			int countRet = countProgress(i);

			if (countRet >= target
					&& GameState.getInstance().achievements[i] == false) {
				ungotIndexes.add(unclaimedCount, new Integer(i));
				unclaimedCount++;
			}
		}

		hasUnclaimed = unclaimedCount > 0;

		// 按组统计成就总数与完成数
		groupCounts = new int[AchievementConfig.getInstance().getNextId()];
		groupDoneCounts = new int[AchievementConfig.getInstance().getNextId()];
		for (int j = 0; j < AchievementConfig.getInstance().getNextId(); j++) {
			groupCounts[j] = 0;
			groupDoneCounts[j] = 0;
			for (int i = 0; i < totalCount; i++) {
				final int target = AchievementConfig.getInstance().achievements
						.get(i).target;
				int countRet = countProgress(i);

				if (j == AchievementConfig.getInstance().achievements.get(i).index) {
					groupCounts[j]++;
					if (countRet >= target)
						groupDoneCounts[j]++;
				}
			}
		}

		// Example: 2 unclaimed achievements and 10 groups give 12 rows, the first 2 for claims and
		// the rest one per group.
		itemCount = unclaimedCount + AchievementConfig.getInstance().getNextId();

		achievementItems = new AchievementItem[itemCount];
		claimButtons = new Button2[achievementItems.length];
		goldIcons = new ImageSprite[achievementItems.length];
		goldCounts = new BitmapFontText[achievementItems.length];
		awardTexts = new String[itemCount];
		
		Log.e("折叠成就数据", " 成就总数achiAmount " + totalCount + " 显示成就计数achiCount "
				+ itemCount + " 未领取计数achiUnGetCount " + unclaimedCount
				+ " 每组成就数achiGroupNums[0] " + groupCounts[0] + " 每组成就完成数achiGroupGetNums "
				+ groupDoneCounts[0]);
		claimableItems = new ArrayList();
		claimableIndexes = new ArrayList();

		// 成就显示
		// 未领取的成就
		for (int i = 0; i < unclaimedCount; i += 1) {
			final int achi = ((Integer) ungotIndexes.get(i)).intValue();

			int countRet = countProgress(achi);
			awardTexts[i] = " 金币 x "
					+ AchievementConfig.getInstance().achievements.get(achi).reward;
			final int target = AchievementConfig.getInstance().achievements.get(achi).target;
			achievementItems[i] = new AchievementItem(
					GameState.getInstance().achievements[achi],
					countRet,
					target,
					AchievementConfig.getInstance().achievements.get(achi).title);

			listContainer.addChild(achievementItems[i]);

			// 设置位置
			achievementItems[i].setPosition(0,
					(achievementItems[i].getHeight() + 5) * (i - 1) + 15);

			// Only the first of the three bitmap slots is filled; the other two stay null.
			Bitmap[] bms = new Bitmap[3];
			bms[0] = BitmapCache.getInstance().getBitmap("UI/achi_getbtn0.png");
			claimButtons[i] = Button2.create(bms);

			claimButtons[i].setListener(this);
			listContainer.addChild(claimButtons[i]);
			buttonGroup.add(claimButtons[i]);

			claimButtons[i].setPosition(
					achievementItems[i].getWidth()
							/ 2
							- claimButtons[i].getWidth() * 1.1f + 8,
					(achievementItems[i].getHeight() + 5) * (i - 1)
							- claimButtons[i].getHeight() / 2 + 15);

			// 设置未完成的按钮为不可见
			claimButtons[i].setVisible(achievementItems[i].isCompleted()
					&& (GameState.getInstance().achievements[achi] != true));

			// 可完成的缓存起来
			if (claimButtons[i].isVisible()) {
				// Queued rows drive the scroll-to-next step in onEvent after each claim.
				claimableItems.add(achievementItems[i]);
				claimableIndexes.add(Integer.valueOf(i));
			}

			goldIcons[i] = new ImageSprite("UI/achi_award_gold.png");

			// The gold icon and amount are children of the button, so hiding the button after a
			// claim hides them too.
			claimButtons[i].addChild(goldIcons[i]);

			goldIcons[i].setPosition(
					achievementItems[i].getWidth()
							/ 2
							- claimButtons[i].getWidth() * 1.1f
							+ goldIcons[i].getWidth() + 23,

					(achievementItems[i].getHeight() + 5) * i
							- goldIcons[i].getHeight() * 2.2f - 4);

			goldCounts[i] = new BitmapFontText("UI/achi_awardnum.png", ":"
					+ AchievementConfig.getInstance().achievements.get(achi).reward,
					11); // 显示金币
			claimButtons[i].addChild(goldCounts[i]);
			goldCounts[i].setPosition(
					achievementItems[i].getWidth()
							/ 2
							- claimButtons[i].getWidth() * 1.1f
							+ goldIcons[i].getWidth() + 38
							+ goldCounts[i].getWidth() / 2,
					(achievementItems[i].getHeight() + 5) * i
							- goldIcons[i].getHeight() * 2.2f - 5);
		}

		// 每组显示一个成就
		for (int i = unclaimedCount; i < itemCount; i++) {
			// Group g is i - unclaimedCount, and sum counts the entries of earlier groups, so
			// config id sum + done is the group's next unfinished entry. This arithmetic needs the
			// config to list groups contiguously in index order. Example: groupCounts {3, 4} with
			// group 1 having 2 done gives sum 3 and id 5.
			if (groupDoneCounts[i - unclaimedCount] < groupCounts[i
					- unclaimedCount]) { // 组内未全部完成，显示下一个
				int sum = 0;
				for (int k = 0; k < i - unclaimedCount; k++) {
					sum += groupCounts[k];
				}

				awardTexts[i] = " 金币 x "
						+ AchievementConfig.getInstance().achievements.get(
								groupDoneCounts[i - unclaimedCount] + sum)
								.reward;
				
				int countRet = countProgress(groupDoneCounts[i - unclaimedCount]
						+ sum);
				final int target = AchievementConfig.getInstance().achievements.get(
						groupDoneCounts[i - unclaimedCount] + sum).target;
				achievementItems[i] = new AchievementItem(
						GameState.getInstance().achievements[groupDoneCounts[i
								- unclaimedCount]
								+ sum],
						countRet,
						target,
						AchievementConfig.getInstance().achievements.get(
								groupDoneCounts[i - unclaimedCount] + sum).title);

				listContainer.addChild(achievementItems[i]);
				
				// 设置位置
				achievementItems[i].setPosition(0,
						(achievementItems[i].getHeight() + 5) * (i - 1) + 15);
				claimButtons[i] = Button2.create("UI/achi_getbtn0.png");

				claimButtons[i].setListener(this);
				listContainer.addChild(claimButtons[i]);
				buttonGroup.add(claimButtons[i]);

				claimButtons[i].setPosition(
						achievementItems[i].getWidth() / 2
								- claimButtons[i].getWidth() * 1.1f
								+ 4,
						(achievementItems[i].getHeight() + 5) * (i - 1)
								- claimButtons[i].getHeight() / 2 + 6);
				// 设置未完成的按钮为不可见
				claimButtons[i].setVisible(achievementItems[i].isCompleted()
						&& (GameState.getInstance().achievements[groupDoneCounts[i
								- unclaimedCount]
								+ sum] != true));

				goldIcons[i] = new ImageSprite("UI/achi_award_gold.png");
				claimButtons[i].addChild(goldIcons[i]);
				goldIcons[i].setPosition(achievementItems[i].getWidth() / 2
						- claimButtons[i].getWidth() * 1.1f
						+ goldIcons[i].getWidth() + 10,

						(achievementItems[i].getHeight() + 5) * i
								- goldIcons[i].getHeight() * 2.2f - 3);

				goldCounts[i] = new BitmapFontText("UI/achi_awardnum.png", ":"
						+ AchievementConfig.getInstance().achievements.get(sum
								+ groupDoneCounts[i - unclaimedCount]).reward,
						11);
				// 显示金币数
				claimButtons[i].addChild(goldCounts[i]);
				goldCounts[i].setPosition(
						achievementItems[i].getWidth() / 2
								- claimButtons[i].getWidth() * 1.1f
								+ goldIcons[i].getWidth() + 25
								+ goldCounts[i].getWidth() / 2,

						(achievementItems[i].getHeight() + 5) * i
								- goldIcons[i].getHeight() * 2.2f - 3);

			} else { // 组内全部完成，显示最后一个
				// When every entry is done, sum + done - 1 is the group's last entry. Example:
				// groupCounts {3, 4} with all 4 of group 1 done gives id 3 + 4 - 1 = 6.
				int sum = 0;
				for (int k = 0; k < i - unclaimedCount; k++) {
					sum += groupCounts[k];
				}

				awardTexts[i] = " 金币 x "
						+ AchievementConfig.getInstance().achievements.get(
								groupDoneCounts[i - unclaimedCount] + sum - 1)
								.reward;
				
				int countRet = countProgress(groupDoneCounts[i - unclaimedCount]
						+ sum - 1);
				final int target = AchievementConfig.getInstance().achievements.get(
						groupDoneCounts[i - unclaimedCount] + sum - 1).target;
				achievementItems[i] = new AchievementItem(
						GameState.getInstance().achievements[groupDoneCounts[i
								- unclaimedCount]
								+ sum - 1],
						countRet,
						target,
						AchievementConfig.getInstance().achievements.get(
								groupDoneCounts[i - unclaimedCount] + sum - 1).title);

				listContainer.addChild(achievementItems[i]);
				// 设置位置
				achievementItems[i].setPosition(0,
						(achievementItems[i].getHeight() + 5) * (i - 1) + 15);
				claimButtons[i] = Button2.create("UI/achi_getbtn0.png");

				claimButtons[i].setListener(this);
				listContainer.addChild(claimButtons[i]);
				buttonGroup.add(claimButtons[i]);

				claimButtons[i].setPosition(
						achievementItems[i].getWidth() / 2
								- claimButtons[i].getWidth() * 1.1f
								+ 4,
						(achievementItems[i].getHeight() + 5) * (i - 1)
								- claimButtons[i].getHeight() / 2 + 6);
				// 设置未完成的按钮为不可见
				claimButtons[i].setVisible(achievementItems[i].isCompleted()
						&& (GameState.getInstance().achievements[groupDoneCounts[i
								- unclaimedCount]
								+ sum - 1] != true));

				goldIcons[i] = new ImageSprite("UI/achi_award_gold.png");
				claimButtons[i].addChild(goldIcons[i]);
				goldIcons[i].setPosition(
						achievementItems[i].getWidth() / 2
								- claimButtons[i].getWidth() * 1.1f
								+ goldIcons[i].getWidth() + 10,
						(achievementItems[i].getHeight() + 5) * i
								- goldIcons[i].getHeight() * 2.2f - 3);
				goldCounts[i] = new BitmapFontText("UI/achi_awardnum.png", ":"
						+ AchievementConfig.getInstance().achievements.get(sum
								+ groupDoneCounts[i - unclaimedCount] - 1).reward,
						11); // 显示金币数
				claimButtons[i].addChild(goldCounts[i]);
				goldCounts[i].setPosition(
						achievementItems[i].getWidth() / 2
								- claimButtons[i].getWidth() * 1.1f
								+ goldIcons[i].getWidth() + 25
								+ goldCounts[i].getWidth() / 2,

						(achievementItems[i].getHeight() + 5) * i
								- goldIcons[i].getHeight() * 2.2f - 3); // 显示金币数
			}
			// Group rows never offer a claim; hiding their buttons here keeps onEvent's
			// ungotIndexes lookup within the unclaimed rows.
			claimButtons[i].setVisible(false);
		}

		// 滚动容器

		SceneNode container = listContainer;

		// The scroller runs horizontally, but its x offset arrives through setX2 as scrollOffset,
		// and show applies that as the list's y.
		scroller = new TouchScroller(this);
		scroller.setHorizontal();
		scroller.setTouchArea(screenWidth, screenHeight);

		Vector children = container.getChildren();
		// The container holds one item and one claim button per row (icons and amounts hang off
		// the buttons), so half its children is the row count.
		int ft = children.size() / 2;
		float h = ((SceneNode) children.elementAt(0)).getHeight() + 5;

		// Example: 6 rows of height 80 give a pitch of 85 and 510 of content; with listSpan 300
		// the list can scroll 210, so the minimum is -210.
		centerOffset = (ft * h - listSpan); // 列表可滚动的距离

		scroller.setMinX(-centerOffset);
		scroller.resetMaxX();

		scrollY = 0;
		scrollOffset = 0;

		// 完成度包含未领取成就的数目
		int cp = 0;
		// cp counts claimed flags; adding unclaimedCount also counts reached-but-unclaimed
		// achievements, out of the config total.
		for (int i = 0; i < GameState.getInstance().achievements.length; i++) {
			if (GameState.getInstance().achievements[i])
				cp++;
		} // 完成度=已领取+未领取
		completionLabel = new TextLabel("完成度："
				+ (cp + unclaimedCount)
				+ " / " + AchievementConfig.getInstance().getCount(), 21);

		addChild(completionLabel);

		completionLabel.setPosition(bgSprite.getWidth() / 2
				- completionLabel.getWidth() * 1.2f, -bgSprite
				.getHeight()
				/ 2 + completionLabel.getHeight() + 310);
		closeButton = Button2.create(677, 56, 54, 43);
		closeButton.reset();
		closeButton.setListener(this);
		closeButton.tag = 4103; // set tag for Hit Detection
		addChild(closeButton);
		bgGroup.add(closeButton);

		// animation
		SpriteSheet frames = new SpriteSheet();
		frames.load("UI/anim/chengjiudacheng.am");

		Bitmap[] bmap = { BitmapCache.getInstance().getBitmap(
				"UI/anim/chengjiudacheng.png") };
		celebrationAnim = new FrameSprite(frames, bmap);

		addChild(celebrationAnim); // add to scene graph
		celebrationAnim.setListener(this); // designate self as listener

		celebrationAnim.setVisible(false);

		// 领取时显示的弹出动画
		Tween[] tweenArray = { new PositionTween(0.1f, 1.05f),
				new PositionTween(0.03f, 0.95f),
				new PositionTween(0.02f, 1.0f), new DelayMotion(0.5f),
				new PositionTween(0.15f, 0.0f), };

		// The popup is set to scale 0 before each start, and the end values 1.05, 0.95 and 1.0, a
		// 0.5 delay, then 0.0, pop it in and collapse it.
		popupSequence = new SequenceMotion(tweenArray);
		popupSequence.setListener(this);

		awardPopup = new ImageSprite("UI/achi_awardpopup.png");
		// scrollY is still 0 here, so the popup starts at the layer's centre.
		awardPopup.setY(scrollY);
		addChild(awardPopup);

		// Initial text only; onEvent replaces it with the claimed row's reward text.
		awardLabel = new TextLabel(awardTexts[0], 30);
		awardLabel.setPosition(-awardLabel.getWidth() / 2, 0);

		awardPopup.addChild(awardLabel);
		awardPopup.setVisible(false); // 开始时隐藏
		awardPopup.setScale(0f);

		playOpenAnimation();
	}

	@Override
	public final void onAnimationEnd(FrameSprite sprite) {
	}

	@Override
	public final void onMotionFinished(Motion m)
	// Listener methods
	{
		// Hides the reward popup once its pop-and-collapse sequence ends.
		if (m == popupSequence) {
			awardPopup.setVisible(false);
		}
		if (m == fadeIn) {
			// Opening is done, so touches are handled from now on; the celebration plays only if
			// something was claimable when reset ran and no claim has happened since.
			state = 1;
			if (hasUnclaimed) {
				celebrationAnim.setVisible(true);
				celebrationAnim.getAnimation().playAnimation(0, false);
			}
		}

		if (m == fadeOut) {
			// The listener sees the close event only here; state 2 makes the next show call
			// restart fadeIn.
			listener.onEvent(pendingEvent);
			state = 2;
		}
	}

	@Override
	public final void draw2(Canvas canvas, Paint paint)
	// draw this node and all child nodes
	{
		// fill background
		GraphicsUtil.fillRect(canvas, -screenWidth, -screenHeight,
				screenWidth * 2, screenHeight + screenHeight, 0xFF000000, 0.6f);
		super.draw2(canvas, paint); // draw the group
	}

	@Override
	public final void setY2(float y) {
		// Stored only; the list's position comes from the x offset instead.
		scrollY = y;
	}

	@Override
	public final void show() {
		// Reopens after a close; state goes back to 0 so touches stay off until fadeIn finishes
		// again.
		if (state == 2) {
			state = 0;
			playOpenAnimation(); // 重新播放打开动画
		}
		scroller.stepAnimation();

		bgGroup.updateAll(); // update Button states
		buttonGroup.updateAll();
		listContainer.show();
		
		if (scrollPending) // 如果滚动待处理
		{
			// The jump lands on the next frame; a later setX2 from the scroller can move the list
			// again.
			scrollOffset = scrollTarget; // 追踪滚动目标位置
			scrollPending = false;
		}
		listContainer.setY((int) scrollOffset); // 滚动偏移作为列表纵坐标
		// 设置截取框
		listContainer.setClip(new Rect((int) -(screenWidth) / 2, (int) (listTop
				- (screenHeight / 2) - scrollOffset), (int) (screenWidth),
				(int) (listBottom - (screenHeight / 2) - scrollOffset)));
		int length = achievementItems.length;
		for (int i = 0; i < length; i++) {

			// Gives each button its on-screen coordinates: the screen centre plus its local
			// position plus the list offset.
			claimButtons[i].setOverrideSize(
					(int) ((screenWidth / 2) + claimButtons[i].getX()),
					(int) ((screenHeight / 2) + claimButtons[i].getY() + scrollOffset)); // 设置按钮变换后的坐标
			// 检测是否在屏幕范围内
			if (GraphicsUtil.overlapsViewport(achievementItems[i].getWorldX()
					- achievementItems[i].getWidth() / 2,
					achievementItems[i].getWorldY()
							- achievementItems[i].getHeight() / 2,
					achievementItems[i].getWidth(),
					achievementItems[i].getHeight(), screenWidth, screenHeight)) {

				achievementItems[i].setVisible(true);
			} else {

				achievementItems[i].setVisible(false);
			}

		}
		celebrationAnim.show();
	}

	@Override
	public final void setX2(float x) {
		// Receives the scroller's position, whose minimum reset set to -centerOffset.
		scrollOffset = x;
	}

	@Override
	public final float getY2() {

		return scrollY;
	}

	@Override
	public final float getX2() {

		return scrollOffset;
	}

}
