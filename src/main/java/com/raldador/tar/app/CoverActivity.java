/*
 * Runs the launch screen that hosts a GameView. On the first creation in the process it loads car
 * configuration, measures the display into ScreenManager and initialises game data and partner
 * services; when the view is ready it shows a loading scene and runs CoverLoadTask. Later
 * instances go straight to the menu once menuReady is set. View actions reach uiHandler tagged
 * with bit 24, and leaving goes either through CleanupActivity to the home screen or ends the
 * process through exitApp.
 */
package com.raldador.tar.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.ui.scroll.BitmapCache;
import app.ui.scroll.GraphicsUtil;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.ai2.MusicManager;
import com.raldador.tar.ai2.CarModels;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.CarConfig;
import com.raldador.tar.data.ConfigFileCache;
import com.raldador.tar.data.GameConstants;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.PlayerSettings;
import com.raldador.tar.data.UiLayout;
import com.raldador.tar.gameview.GameEventListener;
import com.raldador.tar.gameview.GameView;
import com.raldador.tar.pay.BaiduCompetition;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.pay.KuGou;
import com.raldador.tar.pay.Tencent;
import com.raldador.tar.scene2.SceneManager;

public class CoverActivity extends Activity
        implements GameEventListener
{
    /**
     * Static, so it outlives this instance; it is cleared the first time onCreate passes the app
     * check, and that instance becomes the first run.
     */
    private static boolean firstLaunch = true;
    /**
     * Set to 1 during first-launch setup; onResume resumes music only once it is nonzero.
     */
    public static int initCount = 0;

    /**
     * True only for the instance that did first-run setup; it chooses loading versus direct menu
     * entry and the welcome sound.
     */
    private boolean isFirstRun = false;

    CoverHandler uiHandler;

    GameView glView;

    /**
     * Until setMenuReady runs, the back key is consumed without action and later instances do not
     * enter the menu.
     */
    static boolean menuReady = false;

    private FrameLayout rootLayout;

    /**
     * Set by exitApp so that onDestroy kills the process after its cleanup.
     */
    boolean exitRequested = false;

    /**
     * Cleared when going home so that onPause leaves sound and music running during the hand-off.
     */
    boolean saveOnPause = true;

    boolean leaving = false;

    static void setMenuReady()
    {
        menuReady = true;
    }

    final void enterMenu()
    {
        // invoke menu creation
        glView.getGameLoop().switchScene(0x21);
        SceneManager scenemanager = (SceneManager)glView.getGameLoop().getController();
        scenemanager.showMenu();

        // manage menu music
         MusicManager.startMusic(1, true);

        // play welcome message
        if (isFirstRun)
        {
            SoundManager.getInstance().playSound("menu_welcome");
        }
        return;
    }

    // leaves the cover screen for the home screen once loading has finished
    static void gotoHome(CoverActivity activity)
    {
        // The entry parameter is 256, or 1024 when the second tarGuide entry is 0.
        int param = 256;
        activity.leaving = true;
        // If car models are still loading, only leaving is set, and that already blocks the back
        // key.
        if (CarModels.getInstance().isLoaded())
        {
            activity.saveOnPause = false;
            activity.finish();
            Intent intent = new Intent();
            intent.setClass(activity, CleanupActivity.class);
            intent.putExtra("next_screen", "HomeActivity");
            intent.putExtra("next_screen_param", GameState.getInstance().tarGuide[1] == 0 ? 1024 : param);
            activity.startActivity(intent);
        }
    }

    // marks the process to be killed in onDestroy and finishes the activity
    static void exitApp(CoverActivity activity)
    {
        activity.exitRequested = true;
        // superFinish calls Activity.finish directly; onDestroy then sees exitRequested.
        activity.superFinish();
    }

    @Override
    public final void onViewReady()
    {
        // First run shows the loading scene and starts the load task; a later instance enters the
        // menu only if it is already ready, otherwise nothing happens here.
        if (isFirstRun)
        {
            ((SceneManager) glView.getGameLoop().getController()).showLoading();
            new CoverLoadTask(this).execute(new Void[0]);
        } else if (!isFirstRun && menuReady)
        {
            enterMenu();
            return;
        }
        return;
    }

    @Override
    public final void onProgress(int i)
    {
        return;
    }

    public final void handleBack()
    {
        // Back is ignored when there is no view or loop, or once gotoHome has started; the payment
        // layer's exit flow, when it offers one, takes precedence over the scene's back handling.
        if(glView != null && glView.getGameLoop() != null && leaving == false)
        {
            if(RaldadorPay.getInstance().hasExit())
            {
                RaldadorPay.getInstance().exit();
            } else
            {
                SceneManager scenemanager = (SceneManager)glView.getGameLoop().getController();
                if(scenemanager != null )scenemanager.onBackKey();
            }
        }
    }

    @Override
    public final void onAction(int i)
    {
        Message message = uiHandler.obtainMessage();
        // Bit 24 marks view actions, so action 5 arrives as what = 16777221.
        message.what = 1 << 24 | i;
        uiHandler.sendMessage(message);
    }

    private MediaPlayer bgMusic;

    @Override
    protected void finalize()
            throws Throwable
    {
        super.finalize();
        Log.v("GC", "CoverActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GameFlags.reset();
        RaldadorPay.getInstance().setActivity(this);

        // check for cheating apps
        String crackApp = RaldadorPay.getInstance().checkCrackApp();

        // When an app is reported, a dialog that cannot be cancelled is shown, its button uses
        // CloseListener, and none of the screen setup below runs.
        if (crackApp != null) // crack
        {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("发现作弊应用：" + crackApp + "\n请卸载该应用后再继续游戏。")
                    .setCancelable(false)
                    .setPositiveButton("关闭", new CloseListener(this))
                    .show();
        } else // valid
        {
            // Config and display metrics are read only on the first creation in the process.
            if( firstLaunch )
            {
                initCount = 1;

                // load car configuration
                String carConfig = ConfigFileCache.getInstance().readConfigFile(
                        "car_control.txt");
                if (carConfig != null)
                {
                    if (carConfig.length() > 0)
                    {
                        CarConfig.loadConfig(carConfig);
                    }
                }

                // screen manager setup
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // The longer side is stored as width whatever the orientation, so a 720x1280
                // portrait display becomes 1280x720.
                float f = Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels);
                float f1 = Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels);
                ScreenManager.getInstance().setOriginalSize(f, f1);
                ScreenManager.getInstance().computeLayout();
                Log.d("TAR", ScreenManager.getInstance().toString());
            }
            if(firstLaunch)
            {
                isFirstRun = true;
                firstLaunch = false;
            }

            rootLayout = new FrameLayout(this);
            rootLayout.layout(0, 0, GameConstants.screenWidth,
                    GameConstants.screenHeight);
            setContentView(rootLayout);

            GameFlags.reset();
            glView = new GameView(this, 1, this, 0);

            glView.setZOrderOnTop(true);

            rootLayout.addView(glView);

            GraphicsUtil.init(this, rootLayout);

            uiHandler = new CoverHandler(this, (byte) 0);
            // Services and saved preferences start only on first run; loadPrefs runs before
            // musicOn is overwritten with the payment layer's music setting.
            if (isFirstRun)
            {
                GameUtils.setContext(getApplicationContext());
                GameUtils.setActivity(this);

                PlayerSettings.getInstance();
                GameDataManager.getInstance();
                UiLayout.loadLayout(GameConstants.screenWidth,
                        GameConstants.screenHeight);

                GameState.getInstance().loadPrefs();
                GameState.getInstance().musicOn = RaldadorPay.getInstance().isMusicEnable();

                BaiduCompetition.getInstance().init(this);
                KuGou.onGameEnter(this);

                GameState.getInstance().extraFlag = true;
            }

            Tencent.getInstance().init(this);
            Tencent.getInstance().getNoticeData();

            GameUtils.setActivity(this);
            // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so the display stays awake on
            // this screen.
            getWindow().setFlags(128, 128);

            // On first run the menu music starts later in enterMenu; other instances start it
            // here.
            if(!isFirstRun)
            {
                MusicManager.startMusic(1, true);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        BaiduCompetition.getInstance().destroy(this);
        Tencent.getInstance().onDestroy();
        RaldadorPay.getInstance().onDestroy(this);

        GameUtils.clearActivity(this);
        if (glView != null)
        {
            glView.stop();
            rootLayout.removeView(glView);
            glView = null;
        }

        // The process is killed after the service and view cleanup above, before the music and
        // bitmap cache release below.
        if(exitRequested)
        {
            KuGou.onExitGame();
            exitRequested = false;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        if(bgMusic != null)
        {
            bgMusic.release();
            bgMusic = null;
        }
        BitmapCache.getInstance().clear();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean bool = true;
        // Back is always consumed and acts only once the menu is ready; other keys get the default
        // handling.
        if(i == KeyEvent.KEYCODE_BACK)
        {
            if(menuReady)
            {
                handleBack();
            }
        }
        else
        {
            bool = super.onKeyDown(i, keyevent);
        }

        return bool;

    }

    protected void onNewIntent(Intent paramIntent)
    {
        super.onNewIntent(paramIntent);

        Tencent.getInstance().onNewIntent(paramIntent);
    }

    protected void onPause()
    {
        super.onPause();

        RaldadorPay.getInstance().onPause();
        Tencent.getInstance().onPause();

        if(saveOnPause)
        {
            SoundManager.getInstance();
            SoundManager.pauseAll();
            MusicManager.pause();
        }
    }
    protected void onRestart()
    {
        super.onRestart();

        Tencent.getInstance().onRestart();
    }
    protected void onResume()
    {
        super.onResume();

        RaldadorPay.getInstance().onResume();
        Tencent.getInstance().onResume();
        // initCount is static, so after the first launch's setup it is nonzero for every later
        // instance too.
        if(initCount != 0)
        {
            MusicManager.playMusic(-1);
        }
    }

    protected void onStop()
    {
        super.onStop();

        Tencent.getInstance().onStop();
    }

    private void superFinish()
    {
        super.finish();
    }

}
