/*
 * Builds the game's HUD sprite tables. loadLayout first loads five frame atlases into
 * BlitDataCache. It then fills the static uiSprites map with button, HUD and end-screen frames
 * keyed by integer ids, each placed from the current ScreenManager size. Next it slices seven
 * digit sheets into glyph maps keyed by character code. Finally it rescales the SpriteSpec entries
 * in the private animations map from an 854x480 layout to the size passed in. Other code reads
 * these static maps, so loadLayout must run before getSprite or any glyph map is used, and calling
 * it again replaces every map it builds.
 */
package com.raldador.tar.data;

import android.util.SparseArray;
import com.raldador.core.ScreenManager;

public final class UiLayout {
	/**
	 * Holds SpriteSpec entries keyed by int; loadLayout replaces it with a new empty map before
	 * building the sprites and walks it in the scaling loop at the end.
	 */
	private static SparseArray animations = null;
	/**
	 * Null until loadLayout runs; holds frames keyed by id, with ids grouped by hundreds, such as
	 * 400 to 403 for the countdown and 601 to 610 for the end screens.
	 */
	public static SparseArray uiSprites = null;
	/**
	 * Each glyph map is keyed by character code, so each char of a number string can be looked up
	 * directly: '7' finds key 55.
	 */
	public static SparseArray bisaiDigits11 = null;
	public static SparseArray bisaiDigits13 = null;
	public static SparseArray bisaiDigits17 = null;
	public static SparseArray bisaiDigits10 = null;
	public static SparseArray pendingSprites = null;
	public static SparseArray bisaiDigits16 = null;
	public static SparseArray scoreDigits = null;
	public static SparseArray spareSprites = null;
	public static SparseArray distanceDigits = null;

	/**
	 * Returns null for an id that was never put, and because uiSprites is null before loadLayout
	 * runs, calling this earlier throws NullPointerException.
	 */
	public static BlitFrame getSprite(int id) {
		Object o = uiSprites.get(id);
		return (BlitFrame) o;
	}

	/**
	 * actualWidth and actualHeight only feed the SpriteSpec scaling at the end, while every sprite
	 * placed here uses the ScreenManager size, so the two pairs are used separately.
	 */
	public static void loadLayout(int actualWidth, int actualHeight) {
		// The atlases must be loaded before any getFrame call below, since every named frame is
		// looked up from what these calls put into BlitDataCache.
		BlitDataCache.loadFrames("UI/game_ui.json");
		BlitDataCache.loadFrames("UI/game_start.json");
		BlitDataCache.loadFrames("UI/end_win.json");
		BlitDataCache.loadFrames("UI/end_fail.json");
		BlitDataCache.loadFrames("UI/game_gold.json");
		// The casts truncate the ScreenManager size to whole pixels, and right- and
		// bottom-anchored offsets subtract from it: on a 1280x720 screen the right button lands at
		// x 1124, y 558.
		int screenWidth = (int) ScreenManager.getInstance().getWidth();
		int screenHeight = (int) ScreenManager.getInstance().getHeight();
		animations = new SparseArray();
		UiLayout.uiSprites = new SparseArray();

		// Buttons: normal frame, pressed frame and screen position
		UiLayout.uiSprites.put(1101, new BlitFrame(BlitDataCache.getFrame("Right_0.png"),
				BlitDataCache.getFrame("Right_1.png"), screenWidth - 156, screenHeight - 162));
		UiLayout.uiSprites.put(1102, new BlitFrame(BlitDataCache.getFrame("Left_0.png"),
				BlitDataCache.getFrame("Left_1.png"), 28, screenHeight - 162));
		UiLayout.uiSprites.put(1106, new BlitFrame(BlitDataCache.getFrame("stop.png"),
				BlitDataCache.getFrame("stop1.png"), 8, 10));
		UiLayout.uiSprites.put(1107, new BlitFrame(BlitDataCache.getFrame("shijiao.png"),
				BlitDataCache.getFrame("shijiao2.png"), screenWidth - 78, 9));
		// The skill buttons sit 106 px above the arrow-button row at screenHeight - 162, which
		// gives y 452 on a 720-pixel-high screen.
		UiLayout.uiSprites.put(1105, new BlitFrame(BlitDataCache.getFrame("skill_R_0.png"),
				BlitDataCache.getFrame("skill_R_1.png"), screenWidth - 128, screenHeight - 162 - 106));
		UiLayout.uiSprites.put(1104, new BlitFrame(BlitDataCache.getFrame("skill_L_0.png"),
				BlitDataCache.getFrame("skill_L_1.png"), 16, screenHeight - 162 - 106));
		UiLayout.uiSprites.put(1108, new BlitFrame(BlitDataCache.getFrame("zhongli.png"),
				BlitDataCache.getFrame("zhongli1.png"), screenWidth - 158, 9));
		UiLayout.uiSprites.put(210, new BlitFrame(36, screenHeight - 162 - 100, 100));
		UiLayout.uiSprites.put(209, new BlitFrame(screenWidth - 43, screenHeight - 162 - 100, 100));
		// Ids 507 and 508 take a third skill frame at the same pivots as buttons 1105 and 1104.
		UiLayout.uiSprites.put(507, BlitDataCache.getFrame("skill_R_2.png").setPivot(screenWidth - 128, screenHeight - 162 - 106));
		UiLayout.uiSprites.put(508, BlitDataCache.getFrame("skill_L_2.png").setPivot(16, screenHeight - 162 - 106));
		// Ids 1109 and 1110 reuse the pressed frames of 1107 and 1108, as standalone frames at
		// those buttons' positions.
		UiLayout.uiSprites.put(1109, BlitDataCache.getFrame("shijiao2.png").setPivot(screenWidth - 78, 9));
		UiLayout.uiSprites.put(1110, BlitDataCache.getFrame("zhongli1.png").setPivot(screenWidth - 158, 9));
		// screenWidth >> 1 halves the width and rounds down for odd widths: 854 gives 427, so this
		// frame sits at x 327.
		UiLayout.uiSprites.put(511, BlitDataCache.getFrame("M.png").setPivot((screenWidth >> 1) - 100, 12));
		UiLayout.uiSprites.put(509, BlitDataCache.getFrame("sudutiao1.png").setPivot((screenWidth >> 1) - 70, 10));
		UiLayout.uiSprites.put(510, BlitDataCache.getFrame("sudutiao.png").setPivot((screenWidth >> 1) - 70, 10));
		UiLayout.uiSprites.put(203, BlitDataCache.getFrame("zi.png").setPivot(208, 25));
		UiLayout.uiSprites.put(204, new BlitFrame(78, 8, 100));
		UiLayout.uiSprites.put(205, BlitDataCache.getFrame("L.png").setPivot(-5, 80));
		UiLayout.uiSprites.put(206, new BlitFrame(9, 106, 100));
		UiLayout.uiSprites.put(207, new BlitFrame((screenWidth >> 1) - 20, 8, 100));
		UiLayout.uiSprites.put(208, BlitDataCache.getFrame("km.png").setPivot((screenWidth >> 1) + 10, 18));
		UiLayout.uiSprites.put(232, BlitDataCache.getFrame("R.png").setPivot(screenWidth - 189, 100));
		UiLayout.uiSprites.put(233, new BlitFrame(screenWidth - 99 - 9, 100, 100));
		UiLayout.uiSprites.put(514, BlitDataCache.getFrame("hudun.png").setPivot(167, 237));
		UiLayout.uiSprites.put(515, new BlitFrame(199, 331, 100));

		// From here to 714 the frames are built from literal numbers without any BlitDataCache
		// lookup, so they do not depend on the atlases loaded above.
		UiLayout.uiSprites.put(715, new BlitFrame(0, 99, 274, 33, 53, 150));
		UiLayout.uiSprites.put(716, new BlitFrame(0, 64, 274, 33, 53, 184));
		UiLayout.uiSprites.put(700, new BlitFrame(419, 0, 74, 39, 100, 115));
		UiLayout.uiSprites.put(701, new BlitFrame(419, 41, 38, 39, 0, 0));
		UiLayout.uiSprites.put(702, new BlitFrame(292, 182, 35, 45, 0, 0));
		UiLayout.uiSprites.put(703, new BlitFrame(255, 182, 35, 45, 0, 0));
		UiLayout.uiSprites.put(704, new BlitFrame(218, 182, 35, 45, 0, 0));
		UiLayout.uiSprites.put(705, new BlitFrame(181, 182, 35, 45, 0, 0));
		UiLayout.uiSprites.put(706, new BlitFrame(144, 182, 35, 45, 0, 0));
		UiLayout.uiSprites.put(707, new BlitFrame(457, 135, 35, 45, 0, 0));
		UiLayout.uiSprites.put(708, new BlitFrame(420, 129, 35, 45, 0, 0));
		UiLayout.uiSprites.put(709, new BlitFrame(457, 88, 35, 45, 0, 0));
		UiLayout.uiSprites.put(710, new BlitFrame(420, 82, 35, 45, 0, 0));
		UiLayout.uiSprites.put(711, new BlitFrame(459, 41, 35, 45, 0, 0));
		UiLayout.uiSprites.put(712, new BlitFrame(0, 184, 142, 46, 155, 99));
		UiLayout.uiSprites.put(713, new BlitFrame(0, 136, 142, 46, 155, 99));
		UiLayout.uiSprites.put(714, new BlitFrame(0, 88, 142, 46, 155, 99));

		// Ids 717, 718, 719 and 722 share one pivot, so whichever is drawn occupies the same spot;
		// 720, 721 and 723 likewise share x screenWidth - 350 and y 125.
		UiLayout.uiSprites.put(717, BlitDataCache.getFrame("nengliangcao.png").setPivot((screenWidth >> 1) - 150, 10));
		UiLayout.uiSprites.put(718, BlitDataCache.getFrame("nengliangcao1.png").setPivot((screenWidth >> 1) - 150, 10));
		UiLayout.uiSprites.put(719, BlitDataCache.getFrame("nengliangcao2.png").setPivot((screenWidth >> 1) - 150, 10));
		UiLayout.uiSprites.put(722, BlitDataCache.getFrame("nengliangcao3.png").setPivot((screenWidth >> 1) - 150, 10));
		UiLayout.uiSprites.put(720, BlitDataCache.getFrame("zi2.png").setPivot(screenWidth - 295 - 55, 125));
		UiLayout.uiSprites.put(721, BlitDataCache.getFrame("zi3.png").setPivot(screenWidth - 295 - 55, 125));
		UiLayout.uiSprites.put(723, BlitDataCache.getFrame("zi4.png").setPivot(screenWidth - 295 - 55, 125));

		UiLayout.uiSprites.put(301, new BlitFrame(screenWidth));
		UiLayout.uiSprites.put(302, BlitDataCache.getFrame("summ_final_tishi.png").setPivot(-18, 0));
		UiLayout.uiSprites.put(304, new BlitFrame(250, 10, 100));

		// Start countdown: 3, 2, 1, GO
		UiLayout.uiSprites.put(401, BlitDataCache.getFrame("game_shuzi1.png").setPivot((screenWidth >> 1) - 60, 110));
		UiLayout.uiSprites.put(402, BlitDataCache.getFrame("game_shuzi2.png").setPivot((screenWidth >> 1) - 70, 110));
		UiLayout.uiSprites.put(403, BlitDataCache.getFrame("game_shuzi3.png").setPivot((screenWidth >> 1) - 70, 110));
		UiLayout.uiSprites.put(400, BlitDataCache.getFrame("game_go.png").setPivot((screenWidth >> 1) - 132, 110));

		UiLayout.uiSprites.put(501, new BlitFrame(772, 176, 241, 176, screenWidth, 80));
		UiLayout.uiSprites.put(502, new BlitFrame(531, 176, 241, 176, screenWidth, 80));
		UiLayout.uiSprites.put(504, new BlitFrame(0, 0, 512, 256, -160, 0));
		UiLayout.uiSprites.put(512, new BlitFrame(0, 0, 512, 330, -170, -74));
		UiLayout.uiSprites.put(505, new BlitFrame(0, 0, 512, 256, screenWidth - 385, 0));
		UiLayout.uiSprites.put(513, new BlitFrame(0, 0, 512, 330, screenWidth - 360, -74));
		UiLayout.uiSprites.put(506, new BlitFrame(400, 70, 100));

		// End screens
		UiLayout.uiSprites.put(601, BlitDataCache.getFrame("guoguan_wanmei1.png").setPivot(0, 145));
		UiLayout.uiSprites.put(602, BlitDataCache.getFrame("guoguan_wanmei2.png").setPivot(0, 145));
		UiLayout.uiSprites.put(605, BlitDataCache.getFrame("guoguan_wanmei3.png").setPivot(854, 79));
		// Ids 605 and 606 are offset by +854 and -854, the same reference width that the scaling
		// loop below uses for the 854x480 layout.
		UiLayout.uiSprites.put(606, BlitDataCache.getFrame("guoguan_wanmei4.png").setPivot(-854, 240));
		UiLayout.uiSprites.put(603, BlitDataCache.getFrame("guoguan_text3.png").setPivot((screenWidth >> 1) - 180, 180));
		UiLayout.uiSprites.put(607, BlitDataCache.getFrame("guoguan_shibai.png").setPivot(-60, 35));
		UiLayout.uiSprites.put(608, BlitDataCache.getFrame("guoguan_shibai.png").setPivot(-60, 165));
		UiLayout.uiSprites.put(609, BlitDataCache.getFrame("guoguan_you.png").setPivot(427, 145));
		UiLayout.uiSprites.put(610, BlitDataCache.getFrame("guoguan_zuo.png").setPivot(0, 145));
		UiLayout.uiSprites.put(604, BlitDataCache.getFrame("guoguan_text2.png").setPivot((screenWidth >> 1) - 180, 165));

		UiLayout.uiSprites.put(1111, BlitDataCache.getFrame("bisai_17_bg.png").setPivot((screenWidth >> 1) - 170, 435));
		UiLayout.uiSprites.put(1113, new BlitFrame((screenWidth >> 1) - 115, 435, 100));
		UiLayout.uiSprites.put(1112, BlitDataCache.getFrame("jingbi.png").setPivot(screenWidth - 203, 85));
		UiLayout.uiSprites.put(1114, new BlitFrame(screenWidth - 140, 88, 60));

		UiLayout.uiSprites.put(1201, BlitDataCache.getFrame("distance_bg.png").setPivot(0, 15));
		UiLayout.uiSprites.put(1200, BlitDataCache.getFrame("distance_m.png").setPivot(70, 27));
		UiLayout.uiSprites.put(1202, new BlitFrame(18, 32, 100));

		// Digit sheets are split into equal-width glyphs keyed by character code ('0' = 48)
		int digitIndex = 0;

		bisaiDigits11 = new SparseArray();
		BlitFrame digitSet11 = BlitDataCache.getFrame("bisai_11.png");
		// Integer division drops leftover pixels: a sheet 231 px wide gives 21-px glyphs, glyph 3
		// starts at x + 63, and the eleventh cell at x + 210 becomes '/'.
		int digitWidth = digitSet11.width / 11;
		int digitHeight = digitSet11.height;
		int digitY = digitSet11.y;
		for (digitIndex = 0; digitIndex < 10; digitIndex++) {
			bisaiDigits11.put(digitIndex + 48, new BlitFrame(digitSet11.x + digitIndex * digitWidth, digitY, digitWidth,
					digitHeight, digitWidth));
		}
		// 47 = '/'
		bisaiDigits11.put(47, new BlitFrame(digitSet11.x + digitWidth * 10, digitY, digitWidth, digitHeight, digitWidth));

		bisaiDigits17 = new SparseArray();
		BlitFrame digitSet17 = BlitDataCache.getFrame("bisai_17.png");
		// This sheet is cut into 12 cells: ten digits, then two marks at cell indexes 10 and 11.
		digitWidth = digitSet17.width / 12;
		digitHeight = digitSet17.height;
		digitY = digitSet17.y;
		for (digitIndex = 0; digitIndex < 10; digitIndex++) {
			bisaiDigits17.put(digitIndex + 48, new BlitFrame(digitSet17.x + digitIndex * digitWidth, digitY, digitWidth,
					digitHeight, digitWidth));
		}
		// 39 = '\''
		bisaiDigits17.put(39, new BlitFrame(digitSet17.x + digitWidth * 10, digitY, digitWidth, digitHeight, digitWidth));
		// 34 = '"'
		bisaiDigits17.put(34, new BlitFrame(digitSet17.x + digitWidth * 11, digitY, digitWidth, digitHeight, digitWidth));

		bisaiDigits13 = new SparseArray();
		BlitFrame digitSet13 = BlitDataCache.getFrame("bisai_13.png");
		digitWidth = digitSet13.width / 11;
		digitHeight = digitSet13.height;
		digitY = digitSet13.y;
		for (digitIndex = 0; digitIndex < 10; digitIndex++) {
			bisaiDigits13.put(digitIndex + 48, new BlitFrame(digitSet13.x + digitIndex * digitWidth, digitY, digitWidth,
					digitHeight, digitWidth));
		}
		// 47 = '/'
		bisaiDigits13.put(47, new BlitFrame(digitSet13.x + digitWidth * 10, digitY, digitWidth, digitHeight, digitWidth));

		distanceDigits = new SparseArray();
		BlitFrame distanceSheet = BlitDataCache.getFrame("distance_num.png");
		digitWidth = distanceSheet.width / 11;
		digitHeight = distanceSheet.height;
		digitY = distanceSheet.y;
		for (digitIndex = 0; digitIndex < 10; digitIndex++) {
			distanceDigits.put(digitIndex + 48, new BlitFrame(distanceSheet.x + digitIndex * digitWidth, digitY, digitWidth,
					digitHeight, digitWidth));
		}
		// 45 = '-'
		distanceDigits.put(45, new BlitFrame(distanceSheet.x + digitWidth * 10, digitY, digitWidth, digitHeight, digitWidth));

		BlitFrame digitSet10 = BlitDataCache.getFrame("bisai_10.png");

		bisaiDigits10 = new SparseArray();
		// The sheet has twelve cells but the loop runs to 11, so cell 10 lands under key 58 (':')
		// and the '.' is cell 11.
		digitWidth = digitSet10.width / 12;
		digitHeight = digitSet10.height;
		digitY = digitSet10.y;
		for (digitIndex = 0; digitIndex < 11; digitIndex++) {
			bisaiDigits10.put(digitIndex + 48, new BlitFrame(digitSet10.x + digitIndex * digitWidth, digitY, digitWidth,
					digitHeight, digitWidth));
		}
		// 46 = '.'
		bisaiDigits10.put(46, new BlitFrame(digitSet10.x + digitWidth * 11, digitY, digitWidth, digitHeight, digitWidth));
		BlitFrame digitSet16 = BlitDataCache.getFrame("bisai_16.png");

		bisaiDigits16 = new SparseArray();
		// Only ten cells with no extra symbol, so in this map and in scoreDigits any non-digit
		// character has no glyph and a lookup returns null.
		digitWidth = digitSet16.width / 10;
		digitHeight = digitSet16.height;
		digitY = digitSet16.y;
		for (digitIndex = 0; digitIndex < 10; digitIndex++) {
			bisaiDigits16.put(digitIndex + 48, new BlitFrame(digitSet16.x + digitIndex * digitWidth, digitY, digitWidth,
					digitHeight, digitWidth));
		}
		BlitFrame scoreSheet = BlitDataCache.getFrame("shuzi.png");

		scoreDigits = new SparseArray();
		digitWidth = scoreSheet.width / 10;
		digitHeight = scoreSheet.height;
		digitY = scoreSheet.y;
		for (digitIndex = 0; digitIndex < 10; digitIndex++) {
			scoreDigits.put(digitIndex + 48, new BlitFrame(scoreSheet.x + digitIndex * digitWidth, digitY, digitWidth,
					digitHeight, digitWidth));
		}
		// Scale specs laid out for 854x480 to the actual screen size
		for (int id = 0; id < UiLayout.animations.size(); id++) {
			int key = UiLayout.animations.keyAt(id);
			SpriteSpec sprite = (SpriteSpec) UiLayout.animations.get(key);
			// On a 1280x720 screen this gives scaleX 1280/854 ≈ 1.4988 and scaleY 1.5.
			float scaleX = (float) actualWidth / 854.0F;
			float scaleY = (float) actualHeight / 480.0F;
			// X of -9100 means aligned to the right edge
			if (sprite.x == -9100) {
				// Width 100 and right 10 give x 744, so the sprite ends at 844, which is 854 -
				// right.
				sprite.x = 854 - sprite.right - sprite.width;
			}
			// X of -9101 means centered horizontally
			if (sprite.x == -9101) {
				// Width 100 gives x 377, so the sprite spans 377 to 477 around the middle at 427.
				sprite.x = 427 - Math.round(sprite.width * 0.5F);
			}
			// Y of -9100 means aligned to the bottom edge
			if (sprite.y == -9100) {
				// Height 50 and bottom 20 give y 410.
				sprite.y = 480 - sprite.bottom - sprite.height;
			}
			// Y of -9101 means centered vertically
			if (sprite.y == -9101) {
				sprite.y = 240 - Math.round(sprite.height * 0.5F);
			}
			// Keep the aspect ratio by using the smaller factor for both axes
			if (sprite.keepAspect) {
				// On 1280x720 the smaller factor is 1.4988, so a 100x50 sprite becomes 150x75
				// after rounding.
				sprite.width = Math.round(sprite.width * Math.min(scaleX, scaleY));
				sprite.height = Math.round(sprite.height * Math.min(scaleX, scaleY));
			} else {
				// Each axis scales on its own here: 100x50 on 1280x800 (scaleY ≈ 1.667) becomes
				// 150x83.
				sprite.width = Math.round(sprite.width * scaleX);
				sprite.height = Math.round(sprite.height * scaleY);
			}
			// Position and margins always scale per axis, even for keepAspect sprites: x 744
			// becomes round(744 × 1.4988) = 1115 on 1280x720.
			sprite.x = Math.round(sprite.x * scaleX);
			sprite.right = Math.round(sprite.right * scaleX);
			sprite.y = Math.round(sprite.y * scaleY);
			sprite.bottom = Math.round(sprite.bottom * scaleY);
			// Scale uses the smaller of the two axis factors
			if (scaleY <= scaleX) {
				sprite.scale = Math.round(sprite.scale * scaleY);
			} else {
				sprite.scale = Math.round(scaleX * sprite.scale);
			}

		}
	}

}
