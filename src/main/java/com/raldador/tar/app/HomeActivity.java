/*
 * Hosts the home screen: a GameView layered above a CarView3D inside one FrameLayout, plus the
 * pay, competition and social singletons it registers with. Game callbacks become messages on a
 * HomeMessageHandler, whose codes combine a category flag with an id. Screen changes go through
 * CleanupActivity, with the target name passed in extras. Two flags tie the lifecycle together:
 * releaseOnPause decides whether leaving pauses audio, and exitRequested makes onDestroy end the
 * whole process.
 */
package com.raldador.tar.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.ui.scroll.BitmapCache;
import app.ui.scroll.GraphicsUtil;

import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.ai2.MusicManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.GameConstants;
import com.raldador.tar.data.GameState;
import com.raldador.tar.game.CarView3D;
import com.raldador.tar.gameview.GameEventListener;
import com.raldador.tar.gameview.GameView;
import com.raldador.tar.pay.BaiduCompetition;
import com.raldador.tar.pay.BaiduCompetitionCallback;
import com.raldador.tar.pay.RaldaDorPayCallback;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.pay.KuGou;
import com.raldador.tar.pay.Tencent;
import com.raldador.tar.scene2.SceneManager2;

public class HomeActivity extends Activity implements GameEventListener, BaiduCompetitionCallback, RaldaDorPayCallback {
	/**
	 * Car preview placed behind the game view; it is null after onDestroy.
	 */
	CarView3D overlayView;
    
	HomeMessageHandler uiHandler;
    /**
     * 必须的surface容器
     */
    GameView gameView;
    
    /**
     * Set only by access$1000 and read in onDestroy.
     */
    boolean exitRequested = false;
    /**
     * Cleared before a screen switch so that onPause leaves music and sounds playing during the
     * hand-off.
     */
    boolean releaseOnPause = true;
    
    /**
     * Static, so the competition window opens at most once per process rather than once per
     * activity.
     */
    private static boolean baiduWindowShown = true;
    
    private FrameLayout container;

    /**
     * Stays 0 when the intent carries no extras.
     */
    private int entryParam;
    
    /**
     * Finishes this screen and opens CleanupActivity, which is told to continue to CoverActivity.
     */
    static void access$800(HomeActivity activity) {
        activity.releaseOnPause = false;
        activity.finish();
        Intent intent = new Intent();
        intent.setClass(activity, CleanupActivity.class);
        intent.putExtra("next_screen", "CoverActivity");
        intent.putExtra("next_screen_param", (String) null);
        activity.startActivity(intent);
    }

    /**
     * Same hand-off as access$800, but the next screen is GameActivity.
     */
    static void access$900(HomeActivity activity) {
        activity.releaseOnPause = false;
        activity.finish();
        Intent intent = new Intent();
        intent.setClass(activity, CleanupActivity.class);
        intent.putExtra("next_screen", "GameActivity");
        intent.putExtra("next_screen_param", (String) null);
        activity.startActivity(intent);
    }

    /**
     * Marks the exit so that onDestroy kills the process once finishing completes.
     */
    static void access$1000(HomeActivity activity) {
        activity.exitRequested = true;
        activity.superFinish();
    }
    
    @Override
    public final void onViewReady() {
    }
    
    @Override
    public final void onProgress(int progress) {
        Message msg = uiHandler.obtainMessage();
        // 33555433 = 0x2000000 + 1001, which is the progress category flag with id 1001; obj
        // carries the value.
        msg.what = 33555433;
        msg.obj = Integer.valueOf(progress);
        uiHandler.sendMessage(msg);
    }

    @Override
    public final void onAction(int actionId) {
        // 提交动作
        Message msg = uiHandler.obtainMessage();
        // The OR adds the action category flag; for example, actionId 2000 gives 16779216. This
        // equals plain addition while actionId stays below 0x1000000.
        msg.what = 0x1000000 | actionId;
        uiHandler.sendMessage(msg);
    }
    
	/**
	 * Static and created at class load, so every instance shares it.
	 */
	public static Handler mainHandler = new ToastMessageHandler();
	
    //===================================以下为 Activity 回调===================================
	
	@Override
	public void closeUpload() {
	}

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.v("GC", "HomeActivity");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未经封面初始化时重启应用
    	if (CoverActivity.initCount == 0) {
			// A zero count means the cover screen never ran in this process. The app restarts, and
			// the rest of setup is skipped, so no views or handler are created.
			GameUtils.restartApp(this);
			return;
		}
    		
        RaldadorPay.getInstance().setActivity(this);
        Tencent.getInstance().init(this);
        BitmapCache.getInstance().clear();
        
		// 取得Bundle
        Bundle info = this.getIntent().getExtras();
        if (info != null) {
            // The entry parameter is handed to the GameView constructor below.
            entryParam = info.getInt("screen_entry_param");
        }
        
        // 初始化GameUtils参数
        GameUtils.setActivity(this);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        container = new FrameLayout(this);
        container.layout(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        setContentView(container);
        
        overlayView = new CarView3D(this);
        gameView = new GameView(this, 2, this, entryParam);
        
        container.addView(overlayView);
        // The game view is set on top so its surface is layered above the car view, which was
        // added first.
        gameView.setZOrderOnTop(true);
        container.addView(gameView);
        GraphicsUtil.init(this, container);
        uiHandler = new HomeMessageHandler(this, (byte) 0);
        MusicManager.startMusic(1, true);
        
        int car = GameState.getInstance().carIndex;
        // The car preview starts on the saved car index.
        overlayView.setSelected(car);
        
        // The window needs the static flag still set and both guide entries 5 and 1 nonzero. The
        // flag is then cleared, so it will not show again in this process.
        if (baiduWindowShown && GameState.getInstance().tarGuide[5] != 0 && GameState.getInstance().tarGuide[1] != 0) {
            BaiduCompetition.getInstance().showWindow(this, this);
        	baiduWindowShown = false;
        }
        MusicManager.setVolume(1.0f);
    }
     
    @Override
    protected void onDestroy() {
        super.onDestroy();
    	BaiduCompetition.getInstance().destroy(this);
    	RaldadorPay.getInstance().onDestroy(this);
    	Tencent.getInstance().onDestroy();
    	GameUtils.clearActivity(this);
        
        // The null checks also cover the early return in onCreate, where no views were made.
        if (overlayView != null) {
            overlayView.releaseResources();
            container.removeView(overlayView);
            overlayView = null;
        }
        if (gameView != null) {
            gameView.stop();
            container.removeView(gameView);
            gameView = null;
        }
        // Activity退出时关闭应用
        if (exitRequested) {
            // Reached only after access$1000: the flag is cleared, then the process kills itself.
            KuGou.onExitGame();
        	exitRequested = false;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        
        BitmapCache.getInstance().clear();
        
        System.gc();
    }
    
    @Override
    public void onFaild(int message) {
    	
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        
        flag = false;
        SceneManager2 scene;
        
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is always consumed, even without a game loop, so the default back handling
            // never closes this activity.
            flag = true;
           
            if(gameView != null && gameView.getGameLoop() != null) {
                // An exit flow offered by the pay singleton takes priority over showing the
                // in-game guide.
                if (RaldadorPay.getInstance().hasExit()) {
                    RaldadorPay.getInstance().exit();
                } else {
                    scene = (SceneManager2)gameView.getGameLoop().getController();
                    if (scene != null) {
                    	scene.showGuide();	
                    }
                } 
            }
        } else {
        	// Other keys keep the default behaviour.
        	flag = super.onKeyDown(keyCode, event);
        }
        return flag;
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
        
        // This is false only during a planned hand-off through access$800 or access$900.
        if (releaseOnPause) {
            MusicManager.pause();
            SoundManager.getInstance().pauseAll();
        }
        if (overlayView != null) {
        	// The car view timer is reset on both pause and resume.
        	overlayView.resetTimer();
        }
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
        MusicManager.playMusic(-1);
        if (overlayView != null) {
	        overlayView.resetTimer();       	
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        Tencent.getInstance().onStop();
    }
    
    @Override
    public void onSuccess(int message) {
    	// Assumes gameView and its game loop exist, and that the controller is a SceneManager2.
    	SceneManager2 scene = (SceneManager2)gameView.getGameLoop().getController();
    	switch(message) {
    	case 0:
    		scene.clearStarRewards();
    		break;
    	case 6:
    		// For example, 10 tickets become 14; the count is saved at once, before popup 64
    		// shows.
    		GameState.getInstance().goldTicketNum += 4;
    		GameState.getInstance().saveGoldTicketNum(true);
    		scene.showLevelPopup(64);
    		break;
    	case 7:
    		scene.closeGiftDialog();
    		break;
    	case 9:
    		scene.hideAllPanels();
    		break;
    	// Any code other than 0, 6, 7 and 9 applies the level choice.
    	default:
    		scene.applyLevelChoice();
    		break;
    	}
    	
    	// The car selection is refreshed only while the car view is not flipped.
    	if (!overlayView.isFlipped()) {
    		overlayView.setSelected(GameState.getInstance().carIndex);
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Every touch that reaches the activity is consumed.
    	return true;
    }
	
    @Override
    public void showWindowSuccess() {
        SceneManager2 scene = ((SceneManager2)gameView.getGameLoop().getController());
    	scene.setState(1280);
    }
    
	/**
	 * Calls Activity.finish through super; access$1000 uses it.
	 */
	private void superFinish() {
		super.finish();
	}
	
}
