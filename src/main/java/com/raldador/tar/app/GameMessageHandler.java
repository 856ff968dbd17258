/*
 * Routes messages posted to the game activity's handler by testing flag bits in msg.what in a
 * fixed order, so each code goes only to the first branch whose bits it holds. The 0x2000000 and
 * 0x1000000 branches strip their flag and switch on the number left over. Other branches play or
 * stop sounds, switch music, vibrate, handle a rankInfo reply (0x1008) or open tutorial hints
 * (0x40100000). Every branch works through the activity's fields, the GameState singleton, the
 * payment and audio helpers, and the controller of activity.gameView's game loop. That controller
 * must be a GameController, or the casts throw.
 */
package com.raldador.tar.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.raldador.core.GameFlags;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.ItemSpec;
import com.raldador.tar.scene2.GameController;
import com.raldador.tar.scene.BottomTeachScene;
import com.raldador.tar.game.scene.ExtraTeachScene;
import com.raldador.tar.scene.JingshiTeachScene;
import com.raldador.tar.scene.Teach11Scene;
import com.raldador.tar.scene.Teach16Scene;
import com.raldador.tar.scene.TutorialBothHint;
import com.raldador.tar.scene.TutorialLeftHint;
import com.raldador.tar.scene.TutorialRightHint;
import com.raldador.tar.pay.BaiduCompetition;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.ai2.MusicManager;
import com.raldador.tar.ai2.SoundManager;

/**
 * 
 * 游戏消息处理.
 * 
 */
final class GameMessageHandler extends Handler {
	/**
	 * Owning activity; each branch reads its gameView, overlay, handler and other fields, so this
	 * handler acts on this one activity only.
	 */
	final GameActivity activity;

	private GameMessageHandler(GameActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this package-visible overload only delegates to the private
	 * constructor.
	 */
	GameMessageHandler(GameActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		int message;
		    
		// A code with the 0x4000000 flag is taken here and gets no action, so no later branch sees
		// it even if it also holds their bits.
		if ((msg.what & 0x4000000) == 0x4000000) {
			message = msg.what;
			
		} else if ((msg.what & 0x2000000) == 0x2000000) {
			// Subtracting the flag leaves the command number, e.g. 0x2000000 + 8 becomes 8;
			// numbers with no case do nothing.
			message = msg.what - 0x2000000;
			
			switch(message) {
			case 7:
			    // msg.obj must be an Integer here, or the unboxing cast throws.
			    int level = (Integer) msg.obj;
			    GameController controller = (GameController) activity.gameView.getGameLoop().getController();
				controller.setLevel(level);
				break;
			    
			case 8:
	            activity.enableBack();
                GameController sceneController
                    = (GameController) activity.gameView.getGameLoop().getController();
                sceneController.reset();
                
                GameState state = GameState.getInstance();
                // The stage card is shown only outside the endless competition (slot 1000 has no
                // stage entry) and when the current slot's stage has positionX 0. The overlay is paused and resumed on every path
                // afterwards.
                if (!activity.overlay.isEndless() && state.stages[state.slotFlag].positionX == 0) {
                    sceneController.loadStage(GameState.getInstance().slotFlag);
                    sceneController.advancing = false;
                    GameFlags.isDebug();
                    
                    activity.overlay.pauseGame();
                    activity.gameView.setInputEnabled(true);
                }
                
                GameFlags.isDebug();
                
                activity.overlay.pauseGame();
                activity.overlay.resumeGame();
                // This is only a request to the runtime; the collector may or may not run.
                System.gc();
			    break;
			    
			case 116:
			    int gameCode = (Integer) msg.obj;
			    activity.showCountdown(gameCode);
			    // Only game code 3 also refreshes the loop; every other code just shows the
			    // countdown.
			    if (gameCode == 3) {
			        activity.gameView.getGameLoop().refresh();
			    } 
			    break;
			    
			case 12:
			    activity.pendingSave = (ItemSpec) msg.obj;
			    // Slot 1000 saves gold and the Baidu score and then uploads it. Any other slot
			    // chains that slot's stage info, stage progress and gold, commits them, then calls
			    // restoreSave.
			    if (GameState.getInstance().slotFlag == 1000) {
			        GameState.getInstance().saveGold(false).saveBaiduScore();
			        activity.uploadScore();
			    } else {
			        GameState.getInstance().saveStageInfo(
	                    false, GameState.getInstance().slotFlag)
	                    .saveStageProgress()
	                    .saveGold(false)
	                    .commit();
			        activity.restoreSave();
			    }
			    break;
			    
			case 119:
			    // Passes the command number itself, 119, on to the HUD's key handler.
			    activity.overlay.getHud().onKeyPressed(message);
			    break;
			}
			    
		} else if ((msg.what & 0x1000000) == 0x1000000) {
			
			// e.g. 0x1000000 + 4150 leaves 4150, which restarts the game; numbers with no case do
			// nothing.
			message = msg.what - 0x1000000;
			
			switch(message) {
                case 4000:
                    // The three home codes differ only in the argument they pass to goHome.
                    activity.goHome(256);
                    break;
                case 4112:
                    activity.goHome(768);
                    break;
                case 4113:
                    activity.goHome(512);
                    break;
                case 4100:
                    activity.resumeFromMenu();
                    break;
                case 4126:
                    activity.resumeFromResult();
                    break;
                case 4129: {
                    // The item just bought is used at once.
                    int angle = activity.resumeFromResult();
                    activity.overlay.tryUseItem(angle);
                }
                    break;
                case 4133:
                    BaiduCompetition.getInstance().showRank();
                    break;
                case 4130:
                    activity.resumeFromTip();
                    break;
                case 4131:
                    activity.toggleControlMode();
                    activity.resumeFromTip();
                    break;
                case 4123:
                    // Buys product extraCount + 1, e.g. extraCount 2 pays for product 3; the other
                    // pay cases pass fixed product numbers.
                    RaldadorPay.getInstance().pay(GameState.getInstance().extraCount + 1, activity);
                    break;
                case 4152:
                    RaldadorPay.getInstance().pay(7, activity);
                    break;
                case 4154:
                    RaldadorPay.getInstance().pay(8, activity);
                    break;
                case 4158:
                    RaldadorPay.getInstance().pay(9, activity);
                    break;
                case 4109:
                    GameActivity.exitGame(activity);
                    break;
                case 4146:
                    ((GameController) activity.gameView.getGameLoop().getController()).closeDialog();
                    break;
                case 4150:
                    activity.restartGame();
                    break;
                case 4108:
                    activity.showGameScene();
                    break;
                case 4148:
                    // The slot is advanced before restartGame runs, so the restart sees the next
                    // slot, e.g. slot 4 becomes 5.
                    GameState.getInstance().slotFlag++;
                    activity.restartGame();
                    break;
                case 4149:
                    activity.restartGame();
                    break;
                case 4147:
                    activity.restartGame();
                    break;
                case 4114: {
                    GameController controller = (GameController) activity.gameView.getGameLoop().getController();
                    controller.hideNameDialog();
                    // Integer division puts the threshold at stageProgress 19: (19 - 1) / 6 = 3
                    // uploads the score, while (18 - 1) / 6 = 2 builds the local rank list
                    // instead.
                    if ((GameState.getInstance().stageProgress - 1) / 6 >= 3) {
                        // The loading indicator shown here is hidden again by the 0x1008 branch
                        // below when a rankInfo message arrives.
                        controller.showLoading();
                        GameState.getInstance();
                        GameState.uploadRankScore(activity.handler);
                    } else {
                        GameState.getInstance().generateRankList(true);
                        controller.showRankList();
                    }
                }
                    break;
			}
			
		} else if ((msg.what & 0x8000000) == 0x8000000) {
			String fileName = (String) msg.obj;
			// msg.obj is the sound file name. arg2 > 0 stops it; otherwise it is played, looping
			// only when arg1 > 0.
			if (msg.arg2 > 0) {
			    
				SoundManager.getInstance().stopSound(fileName);
			} else {
				SoundManager.getInstance().playSoundWithLoop(fileName, (msg.arg1 > 0));
			}

		} else if ((msg.what & 0x1008) == 0x1008) {
			// Only codes holding none of the earlier flags reach this branch. For example,
			// 0x1000000 + 4104 also holds bits 0x1008, but the command branch above takes it
			// first.
			GameController controller = (GameController) 
				activity.gameView.getGameLoop().getController();
			controller.hideLoading();
			Bundle bundle = msg.getData();
			String ss = bundle.getString("rankInfo");
			// A null parse result shows the rank error instead of the list.
			if (GameState.getInstance().parseTopRank(ss) != null) {
				controller.showRankList();
			} else {
				controller.showRankError();
			}
			
		} else if ((msg.what & 0x10000000) == 0x10000000) {
			String ss = (String) msg.obj;
			// msg.obj must be a non-null String here. "none" pauses the music, "game" starts a
			// looping track, and any other text is ignored.
			if (ss.equalsIgnoreCase("none")) {
			    MusicManager.pause();
			} else if (ss.equalsIgnoreCase("game")) {
			    // Even slots play track 2 and odd slots track 3, e.g. slot 4 gives 2 and slot 7
			    // gives 3.
			    if (GameState.getInstance().slotFlag % 2 == 0) {
			        MusicManager.startMusic(2, true);
			    } else {
			        MusicManager.startMusic(3, true);
			    }
			}
			
		} else if ((msg.what & 0x20000000) == 0x20000000) {
            GameUtils.vibrate2();
            
        } else if ((msg.what & 0x40100000) == 0x40100000) {

            String.format("收到游戏中教学消息 %x", msg.what);
            GameFlags.isDebug();
            GameFlags.isDebug();

            // Cases match the whole code, e.g. 1074790401 is 0x40100001. Each case pauses the
            // loop, blocks input, shows its tutorial scene through the controller, sets
            // screenState, stamps lastTouchTime with the current time and stops tilt. Other codes
            // holding the 0x40100000 bits do nothing.
            switch (msg.what) {
            case 1074790401:
                TutorialLeftHint leftHint = new TutorialLeftHint();
                activity.gameView.getGameLoop().pause();
                activity.gameView.setInputEnabled(false);
                ((GameController) activity.gameView.getGameLoop().getController()).showTutorial(leftHint);
                activity.overlay.pauseGame();
                
                // The left hint points at the missile button, which closes state 2.
                activity.screenState = 2;
                GameFlags.isDebug();

                // This hint adds one missile when it opens, just as the right hint adds one racing
                // item and Teach11 one shield.
                GameState.getInstance().tryAddMissile(1);
                activity.lastTouchTime = System.currentTimeMillis();
                activity.stopTilt();
                break;

            case 1074790402:
                TutorialRightHint hint = new TutorialRightHint();
                activity.gameView.getGameLoop().pause();
                activity.gameView.setInputEnabled(false);
                ((GameController) activity.gameView.getGameLoop().getController()).showTutorial(hint);
                GameFlags.isDebug();
                activity.overlay.pauseGame();
                
                // The right hint points at the nitro button, which closes state 1.
                activity.screenState = 1;
                GameFlags.isDebug();
                
                GameState.getInstance().tryAddRacing(1);
                activity.lastTouchTime = System.currentTimeMillis();
                activity.stopTilt();
                break;

            case 1074790403:
                GameFlags.isDebug();
                activity.gameView.getGameLoop().pause();
                activity.gameView.setInputEnabled(false);
                TutorialBothHint bothHint = new TutorialBothHint();
                ((GameController) activity.gameView.getGameLoop().getController()).showTutorial(bothHint);
                activity.overlay.pauseGame();
                
                // For codes 1074790403 to 1074790409, screenState equals the code's last digit (3,
                // 4, 5, 6, 8, 9); the first two hints swap to 2 and 1.
                activity.screenState = 3;  
                activity.lastTouchTime = System.currentTimeMillis();
                activity.stopTilt();
                break;

            case 1074790404:
                JingshiTeachScene jingshiScene = new JingshiTeachScene();
                activity.gameView.getGameLoop().pause();
                activity.gameView.setInputEnabled(false);
                ((GameController) activity.gameView.getGameLoop().getController()).showTutorial(jingshiScene);
                activity.overlay.pauseGame();
                
                activity.screenState = 4;
                activity.lastTouchTime = System.currentTimeMillis();
                activity.stopTilt();
                break;

            case 1074790405:
                Teach11Scene teach11Scene = new Teach11Scene();
                activity.gameView.getGameLoop().pause();
                activity.gameView.setInputEnabled(false);
                ((GameController) activity.gameView.getGameLoop().getController()).showTutorial(teach11Scene);
                
                // This hint and the bottom hint do not call overlay.pauseGame, unlike the others;
                // this one also adds one shield.
                activity.screenState = 5;
                GameState.getInstance().tryAddShield(1);
                activity.lastTouchTime = System.currentTimeMillis();
                activity.stopTilt();
                break;

            case 1074790406:
                BottomTeachScene bottomScene = new BottomTeachScene();
                activity.gameView.getGameLoop().pause();
                activity.gameView.setInputEnabled(false);
                ((GameController) activity.gameView.getGameLoop().getController()).showTutorial(bottomScene);

                activity.screenState = 6;
                activity.lastTouchTime = System.currentTimeMillis();
                
                GameFlags.isDebug();
                activity.stopTilt();
                break;

            case 1074790408:
                Teach16Scene teach16Scene = new Teach16Scene();
                activity.gameView.getGameLoop().pause();
                activity.gameView.setInputEnabled(false);
                ((GameController) activity.gameView.getGameLoop().getController()).showTutorial(teach16Scene);
                activity.overlay.pauseGame();
                
                activity.screenState = 8;
                activity.lastTouchTime = System.currentTimeMillis();
                
                GameFlags.isDebug();
                activity.stopTilt();
                break;

            case 1074790409:
                ExtraTeachScene extraScene = new ExtraTeachScene();
                activity.gameView.getGameLoop().pause();
                activity.gameView.setInputEnabled(false);
                ((GameController) activity.gameView.getGameLoop().getController()).showTutorial(extraScene);
                activity.overlay.pauseGame();
                
                activity.screenState = 9;
                activity.lastTouchTime = System.currentTimeMillis();
                
                GameFlags.isDebug();
                activity.stopTilt();
                break;
            }
        
        }
	}

}
