/*
 * Draws a full-screen speed effect over the frame buffer. Two streak textures alternate every 0.05
 * s, and in looping mode a faint background texture is laid over them with a transparency that
 * cycles through lineAlphas. The constructor registers the three textures with the TextureManager
 * under fixed names if they are absent, and computes a destination rectangle that covers the
 * screen. start must be called before update draws anything; update runs once per frame, stop
 * halts the drawing, and drawBackground draws all three layers without needing start.
 */
package com.raldador.tar.effect;

import com.raldador.tar.ai2.GameUtils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public final class SpeedScreen {
	private String[] lineTextureNames;
	/**
	 * Transparency values for the background layer, indexed by frameIndex % 4, so 5, 7, 10, 7
	 * repeats every four swaps (0.2 s).
	 */
	private int[] lineAlphas = new int[] { 5, 7, 10, 7 };
	private int frameIndex = 0;
	private float frameTimer;
	private Texture currentTexture;
	private Texture backgroundTexture;
	private boolean looping;
	private boolean running = false;
	private int blitX;
	private int blitY;
	private int blitWidth;
	private int blitHeight;

	public SpeedScreen() {
		this.lineTextureNames = new String[] { "SCREEN_SPEED_01", "SCREEN_SPEED_02" };
		this.frameTimer = 0.0F;
		TextureManager manager = TextureManager.getInstance();
		// The containsTexture checks let several instances share one copy of each texture instead
		// of adding a name twice.
		if (!manager.containsTexture("SCREEN_SPEED_BG")) {
			Texture bgTexture = new Texture(GameUtils.openRawResource2("speed_bg.png"), true);
			manager.addTexture("SCREEN_SPEED_BG", bgTexture);
		}

		if (!manager.containsTexture("SCREEN_SPEED_01")) {
			Texture speedLine1 = new Texture(GameUtils.openRawResource2("speed_line_1.png"), true);
			speedLine1.enable4bpp(true);
			manager.addTexture("SCREEN_SPEED_01", speedLine1);
		}

		if (!manager.containsTexture("SCREEN_SPEED_02")) {
			Texture speedLine2 = new Texture(GameUtils.openRawResource2("speed_line_2.png"), true);
			speedLine2.enable4bpp(true);
			manager.addTexture("SCREEN_SPEED_02", speedLine2);
		}

		// Full-screen rectangle laid out for 854x480, scaled to the screen
		float widthScale = (float) GameUtils.getScreenWidth() / 854.0F;
		float heightScale = (float) GameUtils.getScreenHeight() / 480.0F;
		int startX = 0;
		int startY = 0;
		int endX = 854;
		int endY = 480;
		this.blitX = Math.round((float) startX * widthScale);
		this.blitY = Math.round((float) startY * heightScale);
		this.blitWidth = Math.round((float) endX * widthScale);
		this.blitHeight = Math.round((float) endY * heightScale);
	}

	/**
	 * Restarts from frame 0 with the stored looping flag; stop() clears that flag, so a resume
	 * after it leaves the background layer off.
	 */
	public final void resume() {
		this.start(this.looping);
	}

	public final void drawBackground(FrameBuffer frameBuffer) {
		Texture line1 = TextureManager.getInstance().getTexture(this.lineTextureNames[0]);
		Texture line2 = TextureManager.getInstance().getTexture(this.lineTextureNames[1]);
		Texture bg = TextureManager.getInstance().getTexture("SCREEN_SPEED_BG");
		frameBuffer.blit(line1, 0, 0, this.blitX, this.blitY, 512, 256, this.blitWidth, this.blitHeight, 255, false);
		frameBuffer.blit(line2, 0, 0, this.blitX, this.blitY, 512, 256, this.blitWidth, this.blitHeight, 255, false);
		frameBuffer.blit(bg, 0, 0, this.blitX, this.blitY, 256, 256, this.blitWidth, this.blitHeight, lineAlphas[frameIndex % 4], false);
	}

	public final void update(FrameBuffer frameBuffer, float deltaTime) {
		if (this.running) {
			this.frameTimer += deltaTime;
			// Resetting the timer to 0 instead of subtracting 0.05 drops the overshoot, so on slow
			// frames the swaps come later than every 0.05 s.
			if (this.frameTimer >= 0.05F) {
				this.frameTimer = 0.0F;
				++this.frameIndex;
				this.currentTexture = TextureManager.getInstance().getTexture(this.lineTextureNames[this.frameIndex % 2]);
			}

			// The 512x256 source region is stretched over the screen rectangle at transparency
			// 255, while the background uses only 5 to 10.
			frameBuffer.blit(this.currentTexture, 0, 0, this.blitX, this.blitY, 512, 256, this.blitWidth, this.blitHeight, 255, false);
			if (this.looping) {
				frameBuffer.blit(this.backgroundTexture, 0, 0, this.blitX, this.blitY, 256, 256, this.blitWidth, this.blitHeight,
						this.lineAlphas[this.frameIndex % 4], false);
			}
		}

	}

	public final void start(boolean loop) {
		this.running = true;
		this.looping = loop;
		this.frameTimer = 0.0F;
		this.frameIndex = 0;
		this.currentTexture = TextureManager.getInstance().getTexture(this.lineTextureNames[this.frameIndex % 2]);
		this.backgroundTexture = TextureManager.getInstance().getTexture("SCREEN_SPEED_BG");
	}

	public final void stop() {
		this.running = false;
		this.looping = false;
	}
}
