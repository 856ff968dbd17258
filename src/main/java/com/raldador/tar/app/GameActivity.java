/*
 * Runs the in-race screen: onCreate builds a FrameLayout holding a GameView HUD overlay with a
 * SceneView scene surface drawn on top of it, and the activity routes touch, back key,
 * accelerometer, payment and score-upload callbacks into those two views. Steering state (tilting,
 * tiltValue) is set either from averaged accelerometer readings or from touches on the steering
 * HUD regions, and is read back through isTilting and getTiltValue. Game events and guide codes go
 * to a GameMessageHandler as Messages. Pausing calls overlay.pauseGame and then resumes the scene
 * loop so the GameController can show a menu, tip or result panel, and the resume methods undo
 * both steps. Leaving goes through releaseViews and a CleanupActivity intent, while exitGame
 * finishes and kills the process in onDestroy.
 */
package com.raldador.tar.app;

import app.ui.scroll.BitmapCache;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.TouchTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.raldador.core.GameFlags;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.ai2.MusicManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameConstants;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.ItemSpec;
import com.raldador.tar.data.PlayerSettings;
import com.raldador.tar.game.CarView3D;
import com.raldador.tar.game.GameView;
import com.raldador.tar.gameview.GameEventListener;
import com.raldador.tar.ui.view.SceneView;
import com.raldador.tar.pay.BaiduCompetition;
import com.raldador.tar.pay.BaiduCompetitionCallback;
import com.raldador.tar.pay.RaldaDorPayCallback;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.pay.KuGou;
import com.raldador.tar.pay.Tencent;
import com.raldador.tar.scene.CoinShopDialog;
import com.raldador.tar.scene2.GameController;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;

public class GameActivity extends Activity implements	//
		SensorEventListener, GameEventListener, BaiduCompetitionCallback, RaldaDorPayCallback {

	/**
	 * Container for both views, filled in onCreate; releaseViews removes each view from it.
	 */
	private FrameLayout rootLayout;
	/**
	 * HUD view; releaseViews sets it to null, which is why touch, back key and stopTilt check it
	 * first.
	 */
	GameView overlay = null;
	/**
	 * Scene surface whose game loop owns the GameController that every panel method casts and
	 * calls.
	 */
	SceneView gameView;
	GameMessageHandler handler;
	SensorManager sensorManager;
	Sensor tiltSensor;
	/**
	 * Set only by exitGame; onDestroy reads it and resets it before killing the process.
	 */
	private boolean killProcessOnDestroy=false;
	/**
	 * Cleared by goHome and restartGame so the onPause that follows finish() neither pauses audio
	 * nor opens the pause menu.
	 */
	boolean canPause = true;
	/**
	 * Set only by enableBack; gates the back-key pause, the automatic pause in onPause and the
	 * music restart in onResume.
	 */
	boolean backEnabled = false;
	private boolean tilting=false;
	/**
	 * Positive means left: startTilt(true) stores 0.01 and the sensor path gives a negative
	 * reading a positive value.
	 */
	private float tiltValue=0;
	/**
	 * Index of the finger doing touch steering, so lifting some other finger does not stop the
	 * turn.
	 */
	private int touchPointerIndex=0;
	/**
	 * Passed as the rate to registerListener; in SensorManager the value 1 equals
	 * SENSOR_DELAY_GAME.
	 */
	int sensorDelay = 1;
	/**
	 * Recent accelerometer readings for a moving average, at most seven entries; stopTilt empties
	 * it.
	 */
	private ArrayList sensorHistory = new ArrayList();
	int screenState = 0; // 0正常游戏,大于0时显示提示界面,999和1000用于关闭界面
	private String screenParam;
	/**
	 * Set by switchScreen and cleared only by resumeFromResult, so a second item-shop request is
	 * ignored until the result panel closes.
	 */
	boolean transitioning = false;
	/**
	 * Must be non-null before restoreSave runs, which reads all its fields without a check.
	 */
	ItemSpec pendingSave = null;
	/**
	 * Popup closes below need at least 1000 ms between this timestamp and the current time.
	 */
	long lastTouchTime = 0;

	/**
	 * Maps counts 3, 2, 1 and 0 to the same HUD state and any other value to -1; the gold flag
	 * goes on at 3 and off at 0.
	 */
	void showCountdown(int count) {
		if (count == 3) {
			overlay.setHudState(3);
			// slotFlag 1000 skips the level lookup, and the gold flag changes only for levels
			// whose levelType is below 3.
			if (GameState.getInstance().slotFlag != 1000
					&& GameDataManager.getInstance().getLevel(GameState.getInstance().slotFlag).levelType < 3) {
				overlay.setGoldFlag(true);
			}
		} else if (count == 2) {
			overlay.setHudState(2);
		} else if (count == 1) {
			overlay.setHudState(1);
		} else if (count == 0) {
			overlay.setHudState(0);
			if (GameState.getInstance().slotFlag != 1000
					&& GameDataManager.getInstance().getLevel(GameState.getInstance().slotFlag).levelType < 3) {
				overlay.setGoldFlag(false);
			}
		} else {
			overlay.setHudState(-1);
		}
	}

	/**
	 * Seeds a small nonzero tiltValue so steering shows at once; onSensorChanged later overwrites
	 * the magnitude.
	 */
	private void startTilt(boolean left) {
		tilting=true;
		if (left)
			tiltValue=0.01f;
		else
			tiltValue=-0.01f;
		overlay.setTilt(left);
	}

	void enableBack() {
		backEnabled = true;
	}

	/**
	 * The process is killed in onDestroy once the activity has finished.
	 */
	static void exitGame(GameActivity activity) {
		// The flag must be set before finish() so that onDestroy sees it when it runs.
		activity.killProcessOnDestroy = true;
		activity.finish();
	}

	/**
	 * Clears canPause first, then stops the scene loop and releases both views before finishing,
	 * then routes through CleanupActivity with HomeActivity as next_screen and the given param.
	 */
	void goHome(int param) {
		canPause = false;
		releaseViews();
		finish();
		Intent intent = new Intent();
		intent.setClass(this, CleanupActivity.class);
		intent.putExtra("next_screen", "HomeActivity");
		intent.putExtra("next_screen_param", param);
		startActivity(intent);
	}

	/**
	 * Can run more than once, since each view is handled only while non-null; onDestroy calls it
	 * again after goHome or restartGame.
	 */
	final void releaseViews() {
		if (overlay != null) {
			overlay.release();
			rootLayout.removeView(overlay);
			overlay = null;
		}
		if (gameView != null) {
			// The loop is stopped before its controller is released, so no frame runs against a
			// released controller.
			if (gameView.getGameLoop() != null) {
				gameView.getGameLoop().stop();
				((GameController) gameView.getGameLoop().getController()).release();
			}
			rootLayout.removeView(gameView);
			gameView = null;
		}
		GameFlags.release();

	}

	/**
	 * buyType goes to showResult; the touch handler passes 1 for the 1105 button, 2 for 1104 and 5
	 * for 1300.
	 */
	private void switchScreen(int buyType) {
		// Returns early with no scene loop or while a result panel is already opening, which stops
		// repeated taps from stacking panels.
		if (gameView.getGameLoop() == null || transitioning)
			return;
		transitioning = true;
		overlay.pauseGame();
		gameView.getGameLoop().resume();
		gameView.setInputEnabled(true);
		((GameController) gameView.getGameLoop().getController()).showResult(buyType);
	}

	/**
	 * Uploads the absolute rank, so -3 becomes 3; passing this makes closeUpload the follow-up
	 * callback.
	 */
	void uploadScore() {
		BaiduCompetition.getInstance().upload(Math.abs(GameState.getInstance().raceRank), this);
	}

	/**
	 * Emptying sensorHistory restarts the moving average, so a later tilt needs fresh readings
	 * instead of being pulled toward old ones.
	 */
	final void stopTilt() {
		tilting=false;
		tiltValue=0;
		if (overlay != null)
			overlay.resetSteer();
		sensorHistory.clear();
	}

	/**
	 * Resumes the scene loop with input on and shows the tip for the current control mode; callers
	 * pause the overlay first.
	 */
	private void resumeGameView() {
		if (gameView.getGameLoop() != null) {
			gameView.getGameLoop().resume();
			gameView.setInputEnabled(true);
			((GameController) gameView.getGameLoop().getController()).showTip(PlayerSettings.getInstance().getDifficulty());
		}
	}

	void resumeFromMenu() {
		overlay.resumeGame();
		gameView.setInputEnabled(false);
		((GameController) gameView.getGameLoop().getController()).closeTip();
	}

	/**
	 * Clears transitioning so switchScreen works again, then returns the controller's closeResult
	 * value after refreshing HUD stats.
	 */
	int resumeFromResult() {
		GameFlags.release();
		transitioning = false;
		overlay.resumeGame();
		gameView.setInputEnabled(false);
		int result = ((GameController) gameView.getGameLoop().getController()).closeResult();
		overlay.getHud().refreshStats();
		return result;
	}

	/**
	 * Copies five fields from pendingSave into GameState, then picks the next panel. Saves without
	 * enabled go straight back to the game; otherwise an empty userName asks for a name first.
	 */
	final void restoreSave() {
		ItemSpec buyRes = pendingSave;
		gameView.getGameLoop().resume();
		gameView.setInputEnabled(true);
		// 打开菜单,根据进度判断。
		GameController gamerController = (GameController) gameView
				.getGameLoop().getController();
		GameState instance = GameState.getInstance();

		instance.slotCount=buyRes.priority;
		instance.playerNameAlt=buyRes.label;
		instance.ratingFlag=buyRes.visible;
		instance.cachedCount=buyRes.positionX;
		instance.dataVersion=buyRes.positionY;

		if (buyRes.enabled) {
			if (instance.userName.length() <= 0)
				gamerController.showNameDialog();
			else {
				// Progress threshold example: stageProgress 19 gives 18/6 = 3 and uploads through
				// the handler; stageProgress 18 gives 17/6 = 2 and builds the local rank list.
				if ((GameState.getInstance().stageProgress - 1) / 6 >= 3) {
					gamerController.showLoading();
					GameState.getInstance().uploadRankScore(handler);
				} else {
					GameState.getInstance().generateRankList(true);
					gamerController.showRankList();
				}
			}
		} else {
			gamerController.showGame();
		}
	}

	void resumeFromTip() {
		overlay.resumeGame();
		gameView.setInputEnabled(false);
		((GameController) gameView.getGameLoop().getController()).closeTip();
	}

	/**
	 * Difficulty 2 is tilt steering with the accelerometer registered, and 1 is touch steering.
	 * Setting tiltSensor to null keeps onResume from registering it again.
	 */
	void toggleControlMode() {
		PlayerSettings settings = PlayerSettings.getInstance();
		if (settings.getDifficulty() == 2) {
			settings.setDifficulty(1);
			sensorManager.unregisterListener(this);
			tiltSensor = null;
		} else {
			settings.setDifficulty(2);
			tiltSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(this, tiltSensor, sensorDelay);
		}
		overlay.getHud().setMinimapMode(settings.getDifficulty());
	}

	/**
	 * Closes the current hint and, unless the controller asks to stay paused, either sends a guide
	 * code for slot 2 when tarGuide[7] is 0 or shows the next hint, resuming play only when none
	 * is left.
	 */
	void resumeFromHint() {
		GameFlags.release();
		GameController ctrl = (GameController) gameView.getGameLoop().getController();
		ctrl.dismissPopup();
		if (!ctrl.keepPaused) {
			if (GameState.getInstance().slotFlag == 2 && GameState.getInstance().tarGuide[7] == 0) {
				sendCode(1074790406);
			} else if (!ctrl.showNextHint()) {
				overlay.resumeGame();
				gameView.setInputEnabled(false);
			}
		}
	}

	/**
	 * Same teardown order as goHome, but CleanupActivity is sent GameActivity with a null param,
	 * so the race is rebuilt from scratch.
	 */
	void restartGame() {
		canPause = false;
		releaseViews();
		finish();
		Intent intent = new Intent();
		intent.setClass(this, CleanupActivity.class);
		intent.putExtra("next_screen", "GameActivity");
		intent.putExtra("next_screen_param", (String) null);
		startActivity(intent);
	}

	void showGameScene() {
		gameView.getGameLoop().resume();
		gameView.setInputEnabled(true);
		((GameController) gameView.getGameLoop().getController()).showGame();
	}

	@Override
	public final void onViewReady() {
	}

	@Override
	public final void onProgress(int p) {
	}

	/**
	 * Delay is in seconds and rounded to milliseconds, so 0.25 becomes 250; zero or negative sends
	 * at once.
	 */
	public final void sendDelayedMessage(int code, Object param, float delay) {
		Message msg = handler.obtainMessage();
		msg.what =code| 0x2000000;
		msg.obj = param;
		if (delay > 0)
			handler.sendMessageDelayed(msg, Math.round(delay * 1000));
		else
			handler.sendMessage(msg);
	}

	/**
	 * Mutates the caller's Message in place before queuing it.
	 */
	public final void sendFlaggedMessage(Message msg) {
		msg.what|= 0x40000000;
		handler.sendMessage(msg);
	}

	/**
	 * Uses the fixed code 0x10000000 with the text as obj.
	 */
	public final void sendStringMessage(String text) {
		Message msg = handler.obtainMessage();
		msg.what = 268435456;
		msg.obj = text;
		handler.sendMessage(msg);
	}

	/**
	 * Uses the fixed code 0x8000000; arg1 is always 0 and the int goes in arg2.
	 */
	public final void sendStringWithArg(String str1, int arg1) {
		Message msg = handler.obtainMessage();
		msg.what = 134217728;
		msg.obj = str1;
		msg.arg1 = 0;
		msg.arg2 = arg1;
		handler.sendMessage(msg);
	}

	@Override
	public final void onAction(int msg) {
		Message hMsg = handler.obtainMessage();
		// Codes from this path carry bit 0x1000000, delayed ones 0x2000000 and flagged ones
		// 0x40000000; they stay distinct only while the raw codes stay below those bits.
		hMsg.what = msg | 0x1000000;
		handler.sendMessage(hMsg);
	}

	public final boolean isTilting() {
		return tilting;
	}

	public final float getTiltValue() {
		return tiltValue;
	}

	/**
	 * Unlike the other senders, this sends the code with no extra bit; the local string is built
	 * but not used.
	 */
	public final void sendCode(int code) {
		String toast="教学ID收到"+code;
		GameFlags.release();
		Message msg = handler.obtainMessage();
		msg.what = code;
		msg.obj = null;
		msg.arg1 = 0;
		handler.sendMessage(msg);

	}

	@Override
	public void closeUpload() {
		// Runs after the score upload finishes and depends on pendingSave already being set.
		restoreSave();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.v("GC", "GameActivity");
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A zero initCount restarts the whole app instead of building the race.
		if (CoverActivity.initCount == 0) {
			GameUtils.restartApp(this);
		} else {
			String appname = RaldadorPay.getInstance().checkCrackApp();
			// A non-null name from checkCrackApp shows a non-cancelable warning and returns before
			// any view or the handler exists.
			if (appname != null) {
				// 提示退出
				new AlertDialog.Builder(this)
						.setTitle("警告")
						.setMessage(
								"发现作弊应用：" + appname
										+ "\n" + "请卸载该应用后再继续游戏。")
						.setCancelable(false)
						.setPositiveButton("关闭",
								new ExitClickListener(this)).show();
				return;
			}

			RaldadorPay gleyPayInstance = RaldadorPay.getInstance();
			gleyPayInstance.setActivity(this);

			Tencent.getInstance().init(this);
			
			GameFlags.release();
			BitmapCache.getInstance().clear();

			// Holds the texture manager's lock while removing each garage texture; exceptions are
			// swallowed so one failing name does not stop the rest.
			synchronized (TextureManager.getInstance()) {
				for (String[] def : CarView3D.garageDefs) {
					try {
						TextureManager.getInstance().removeTexture(def[1]);
					} catch (Exception e) {
					}
				}

			}
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				screenParam = bundle.getString("screen_entry_param");
			}
			GameUtils.setActivity(this);

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			// The accelerometer is registered only in tilt mode; otherwise tiltSensor stays null
			// until toggleControlMode sets it.
			if (PlayerSettings.getInstance().getDifficulty() == 2) {
				tiltSensor = sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				sensorManager.registerListener(this, tiltSensor, sensorDelay);
			}

			this.rootLayout = new FrameLayout(this);
			this.rootLayout.layout(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight);
			this.setContentView(rootLayout);
			// The overlay is added first and the scene view second with setZOrderOnTop, so the
			// scene draws above the HUD.
			this.overlay = new GameView(this);
			rootLayout.addView(overlay);
			gameView = new SceneView(this, 3, false,
					this, 0);
			gameView.setZOrderOnTop(true);
			rootLayout.addView(gameView);
			
			GraphicsUtil.init(this, rootLayout);
			// The handler is created last, after both views exist.
			this.handler = new GameMessageHandler(this, (byte) 0);

			BaiduCompetition.getInstance().setActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaiduCompetition.getInstance().destroy(this);
		RaldadorPay.getInstance().onDestroy(this);
		Tencent.getInstance().onDestroy();

		GameUtils.clearActivity(this);

		// Views are released before the optional process kill, so the loop stops even on a normal
		// finish.
		releaseViews();

		// 真正退出
		if (killProcessOnDestroy) {
			KuGou.onExitGame();
			killProcessOnDestroy = false;
			Process.killProcess(Process.myPid());
		}
	}

	@Override
	public void onFaild(int code) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is always consumed, so the activity never closes through it; it only opens the
		// pause menu when no popup is showing, play is not ending or paused and back is enabled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (screenState <= 0 && overlay != null && !overlay.isEnding()
					&& !overlay.isPaused() && backEnabled) {
				GameFlags.release();
				overlay.pauseGame();
				resumeGameView();
			}
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tencent.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		RaldadorPay.getInstance().onPause();
		Tencent.getInstance().onPause();
		// The scene loop is paused on every onPause, whether or not canPause is set.
		if (gameView != null && gameView.getGameLoop() != null) {
			gameView.getGameLoop().pause();
		}
	
		// With canPause set, audio pauses and a running race switches to the pause menu just as
		// the back key does.
		if (canPause) {
			MusicManager.pause();
			SoundManager.getInstance().pauseAll();

				if (overlay != null && !overlay.isEnding()
						&& !overlay.isPaused() && backEnabled) {
					GameFlags.release();
					overlay.pauseGame();
					resumeGameView();
				}
			
		}
		// The listener is always removed here; onResume registers it again only if tiltSensor is
		// non-null.
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Tencent.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		RaldadorPay.getInstance().onResume();
		Tencent.getInstance().onResume();
		SoundManager.getInstance().resumeAll();
		if (gameView != null && gameView.getGameLoop() != null) {
			gameView.getGameLoop().resume();
		}
		
		// Music restarts only once back is enabled.
		if (backEnabled){
			MusicManager.playMusic(-1);
		}
		if (tiltSensor != null) {
			sensorManager.registerListener(this, tiltSensor, sensorDelay);
		}
	}

	/**
	 * Only acts in tilt mode. values[1] is the accelerometer's y-axis reading, averaged over the
	 * last seven readings to smooth jitter.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (PlayerSettings.getInstance().getDifficulty()==2){
			float azimuth = event.values[1];
			sensorHistory.add(new Float(azimuth));
			// The reading is added before the size check, so the list never holds more than seven
			// entries.
			if (sensorHistory.size() >= 8) // 多的去除
				sensorHistory.remove(0);

			// 取平均
			float sum = 0;
			for (int i = 0; i < sensorHistory.size(); i++) {
				sum += ((Float) sensorHistory.get(i)).floatValue();
			}
			float avgImgVal = sum / sensorHistory.size();
			float minSensorValue = 1.2f;
			float maxSensorValue = 4f;
			float maxDiff = 0.5f;
			float minDiff = 20f * 0.1f;
			// Averages with magnitude below 1.2 count as level and stop steering.
			if (Math.abs(avgImgVal) < minSensorValue) {
				stopTilt();
				return;
			}
			// t = (clamp of |avg| into 1.2..4, minus 1.2) / 2.8; for an average of 2.6, t = 1.4 /
			// 2.8 = 0.5, and if lerp runs from 0.5 to 2.0 the magnitude is 1.25.
			azimuth = GameUtils
					.lerp(
							maxDiff,
							minDiff,
							(GameUtils
									.clampFloat(minSensorValue, maxSensorValue,
											Math.abs(avgImgVal)) - minSensorValue)
									/ (maxSensorValue - minSensorValue));

			// Continuing the example, a positive 2.6 gives -0.0125 (right) and -2.6 gives 0.0125
			// (left).
			tiltValue=avgImgVal < 0 ? azimuth * 0.01f : azimuth * -0.01f;
			
			// Only the first reading calls startTilt, which resets tiltValue to ±0.01 until the
			// next reading sets the scaled value.
			if (!tilting && tiltValue != 0)
				startTilt(avgImgVal < 0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Tencent.getInstance().onStop();
	}

	/**
	 * Platform codes 1 to 6 credit the coin pack at extraCount and save the gold; extraIndex 1000
	 * to 1005 then chooses which panel action follows, and other values do nothing more.
	 */
	@Override
	public void onSuccess(int plantform) {
		GameController ctrl = ((GameController) gameView.getGameLoop().getController());
		int which = GameState.getInstance().extraIndex;
		
		int amount = 0;
		if (plantform>0&&plantform<=6){
			amount=CoinShopDialog.prices[GameState.getInstance().extraCount];
			GameState.getInstance().addGold(amount);
			GameState.getInstance().saveGold(true);
		}
			
		if (which == 1000) {
			ctrl.refreshResult();
		} else if (which == 1001) {
			ctrl.dismissDialog();
		} else if (which == 1002) {
			ctrl.nextLevel();
		} else if (which == 1003) {
			ctrl.restartLevel();
		} else if (which == 1005) {
			ctrl.closeAbout();
		} else if (which == 1004) {
			ctrl.closeRank();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean result = false;
		// Both views are null after releaseViews, and then the event is not handled.
		if (overlay != null && gameView != null) {
			// 3、4、5 号界面关闭后本次事件不再推进 screenState
			popupCheck: if (screenState > 0) {

				GameController ctrl = (GameController) gameView.getGameLoop()
						.getController();
				// Popup rectangles are tested in logical coordinates, while the HUD lookups below
				// use raw coordinates.
				float screenX = TouchTracker.toLogicalX(motionEvent.getX());
				float screenY = TouchTracker.toLogicalY(motionEvent.getY());
				// States 8 and 9 accept a tap anywhere in the 854 by 480 logical area.
				if (screenState == 8) {
					if (GraphicsUtil.overlapsRect(screenX, screenY,
							0,
							0,
							854,
							480)
							&& System.currentTimeMillis() - lastTouchTime >= 1000
							&& motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

						if (overlay.isPaused()) {
							ctrl.dismissPopup();
							overlay.resumeGame();
						}
						// States 8 and 9 do not break out of the block, so the same event also
						// moves 999 on to 1000 below.
						screenState = 999;
					} else {
						result = true;
						return result;
					}

				} else if (screenState == 9) {
					if (GraphicsUtil.overlapsRect(screenX, screenY,
							0,
							0,
							854,
							480)
							&& System.currentTimeMillis() - lastTouchTime >= 1000
							&& motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

						if (overlay.isPaused()) {
							ctrl.dismissPopup();
							overlay.resumeGame();
						}
						screenState = 999;
					} else {
						result = true;
						return result;
					}

				} else if (screenState == 5) {
					if (GraphicsUtil.overlapsRect(screenX, screenY,
							167,
							237,
							130,
							130)
							&& System.currentTimeMillis() - lastTouchTime >= 1000
							&& motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						if (overlay.isPaused()) {
							ctrl.dismissPopup();
							overlay.resumeGame();
						}
						screenState = 999;
						// Leaving with 999 means the next event runs the generic branch, which
						// clears any pause and then moves the state on to 1000.
						break popupCheck;
					} else {
						result = true;
						return result;
					}
				} else if (screenState == 4) {
					if ((GraphicsUtil.overlapsRect(screenX, screenY,
							27,
							312,
							136,
							123) || GraphicsUtil.overlapsRect(screenX, screenY,
							688,
							316,
							136,
							123))	&& System.currentTimeMillis() - lastTouchTime >= 1000
							&& motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						if (overlay.isPaused()) {
							ctrl.dismissPopup();
							overlay.resumeGame();
						}
						screenState = 999;
						break popupCheck;
					} else {
						result = true;
						return result;
					}
				} else if (screenState == 3) {
					if (GraphicsUtil.overlapsRect(screenX, screenY,
							725,
							310,
							126,
							123)
							&& System.currentTimeMillis() - lastTouchTime >= 1000
							&& motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						if (overlay.isPaused()) {
							ctrl.dismissPopup();
							overlay.resumeGame();
						}
						screenState = 999;
						break popupCheck;
					} else {
						result = true;
						return result;
					}
				} else {
					// The generic branch reacts only to ACTION_UP. States 6, 2 and 1 need a hit in
					// their rectangle, and only 6 has the 1000 ms wait; other states go straight
					// to the unpause.
					if (screenState > 0 && screenState != 3) {
						if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
							if (screenState == 6) {
								if (System.currentTimeMillis() - lastTouchTime >= 1000
										&&
										GraphicsUtil.overlapsRect(
												screenX,
												screenY
														- 0,
												673,
												54,
												55,
												43)) {
									screenState = 999;
								} else {
									return true;
								}
							} else if (screenState == 2) {
								if (GraphicsUtil.overlapsRect(screenX,
										screenY - 0,
										17,
										220,
										100,
										80)) {
									// Closing state 2 uses item 2 and closing state 1 uses item 1,
									// each by tapping its own rectangle.
									overlay.tryUseItem(2);
									screenState = 999;
								} else {
									return true;
								}
							} else if (screenState == 1) {
								if (GraphicsUtil.overlapsRect(screenX,
										screenY - 0,
										725,
										220,
										100,
										80)) {
									overlay.tryUseItem(1);
									screenState = 999;
								} else {
									return true;
								}
							}
							// A paused overlay is resumed and steering reset, and the event ends
							// here, leaving the 999 step for a later event.
							if (overlay.isPaused()) {
								ctrl.dismissPopup();
								overlay.resumeGame();
								stopTilt();
								overlay.getHud().hideClickRegions();
								return true;
							}
						}
					}
				}
				// This check runs before 999 becomes 1000, so returning to 0 takes at least one
				// more event, and waits until the controller has no popup.
				if (screenState == 1000) { // 结束
					if (ctrl.hasNoPopup()) {
						gameView.getGameLoop().pause();				
						screenState = 0;
					}
				}
				if (screenState == 999) {
					screenState = 1000;
				}
			}
			if (!overlay.isRunning()) {
				result = false;
			} else {
				// On ACTION_DOWN in touch mode, either steering region starts a turn, and the side
				// comes from the touch x against half the screen width.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					int hud = overlay.getHudValue((int) motionEvent.getX(),
							(int) motionEvent.getY());
					if (hud > 0) {
						overlay.getHud().showClickRegion(hud);
						if (PlayerSettings.getInstance().getDifficulty() == 1) {
							// 1101、1102 为左右转向区域
							if (hud == 1102
									|| hud == 1101) {
								touchPointerIndex=0;
								startTilt(motionEvent.getX() < GameUtils
										.getScreenWidth() * 0.5f);
							}
						}
					}

				} else {
					// On ACTION_UP, item buttons open the shop through switchScreen when the count
					// is zero and no effect timer is running (start time below 0); otherwise they
					// try the item. Every up stops steering and clears the highlights.
					if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						int hud = overlay.getHudValue((int) motionEvent.getX(),
								(int) motionEvent.getY());
						if (hud == 1106) {
							SoundManager.getInstance().playButtonSound();
							GameFlags.release();
							overlay.pauseGame();
							resumeGameView();
						} else if (hud == 1107) {
							SoundManager.getInstance().playButtonSound();
							PlayerSettings settings = PlayerSettings
									.getInstance();
							// The settings index flips between 0 and 1, and the same value goes to
							// the player car.
							if (settings.getCurrentIndex() == 0) {
								settings.setCurrentIndex(1);
								overlay.getHud().setSettingsVisible(true);
							} else {
								settings.setCurrentIndex(0);
								overlay.getHud().setSettingsVisible(false);
							}

							overlay.getPlayerCar().setGoldCount(
									settings.getCurrentIndex());
						} else if (hud == 1108) {
							SoundManager.getInstance().playButtonSound();
							gameView.getGameLoop().resume();
							gameView.setInputEnabled(true);
							overlay.pauseGame();
							((GameController) gameView.getGameLoop().getController())
									.showTip(PlayerSettings.getInstance()
											.getDifficulty());
						} else if (hud == 1300) {
							if (GameState.getInstance().getShieldCount() <= 0) {
								SoundManager.getInstance().playButtonSound();
								switchScreen(5);
							} else {
								overlay.tryUseItem(5);
							}
						} else if (hud == 1105) {
							if (GameState.getInstance().getRacingCount() <= 0&&overlay.getHud().lightStartTime<0L) {
								SoundManager.getInstance().playButtonSound();
								GameFlags.release();
								switchScreen(1);
							} else {
								overlay.tryUseItem(1);
							}
						} else if (hud == 1104) {
							if (GameState.getInstance().getMissileCount() <= 0&&overlay.getHud().pulseStartTime<0L) {
								SoundManager.getInstance().playButtonSound();
								GameFlags.release();
								switchScreen(2);
							} else {
								overlay.tryUseItem(2);
							}
						}
						stopTilt();
						overlay.getHud().hideClickRegions();
					} else {
						// getAction includes the pointer index bits, so 0x0105 is the second
						// finger going down; the HUD lookup always reads pointer 1.
						if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_DOWN||motionEvent.getAction() == 0x0105) {//多点触摸
							//获取按下的手指
							int hud = overlay.getHudValue((int) motionEvent.getX(1),
									(int) motionEvent.getY(1));
							
							if ((hud == 1102
									|| hud == 1101)) {
								if (PlayerSettings.getInstance().getDifficulty() == 1&&tilting){
									touchPointerIndex=motionEvent.getActionIndex();
									boolean left=motionEvent.getX(touchPointerIndex) < GameUtils
											.getScreenWidth() * 0.5f;
									float currentDir=left?1:-1;
									// Opposite-side check: steering left (0.01) and touching right
									// gives -1 × 0.01 < 0, so steering restarts to the right.
									if (currentDir*tiltValue<0){ //反向，重开
										stopTilt();
										startTilt(left);
									}
								}
							}
							
						} else
							if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP
								||
								motionEvent.getAction() == 0x0106) {
								
							int hud1 = overlay.getHudValue((int)
									motionEvent.getX(),
									(int)
									motionEvent
											.getY());
							int hud2 = overlay.getHudValue((int)
									motionEvent.getX(1),
									(int)
									motionEvent
											.getY(1));
							if (hud1 == 1105
									||
									hud2 == 1105)
							//加速
							{
								if (GameState.getInstance().getRacingCount() <= 0&&overlay.getHud().lightStartTime<0L) {
									SoundManager.getInstance().playButtonSound();
									GameFlags.release();
									switchScreen(1);
								} else {
									overlay.tryUseItem(1);
								}
							} else
								if (hud1 == 1104
									||
									hud2 == 1104) //
							{
								if (GameState.getInstance().getMissileCount() <= 0&&overlay.getHud().pulseStartTime<0L) {
									SoundManager.getInstance().playButtonSound();
									switchScreen(2);
								} else {
									// 启用导弹
									overlay.tryUseItem(2);
								}
							} else if (hud1 == 1300
									||
									hud2 == 1300) {
								// 启用护盾
								if (GameState.getInstance().getShieldCount() <= 0) {
									SoundManager.getInstance().playButtonSound();
									switchScreen(5);
								} else {
									overlay.tryUseItem(5);
									overlay.resetEffects();
								}
							
							}else{
								// With no item hit, steering stops only if the lifted finger is
								// the one recorded as steering.
								if (PlayerSettings.getInstance().getDifficulty() == 1&&touchPointerIndex==motionEvent.getActionIndex()){
									stopTilt();
								}
							}

						}
					}

				}
				// While the race runs, every event reaching here is reported as handled.
				result = true;

			}
		} else {
			result = false;
		}

		return result;

	}

	@Override
	public void showWindowSuccess() {

	}

}
