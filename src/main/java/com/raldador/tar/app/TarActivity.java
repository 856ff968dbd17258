/*
 * Sets up core game state and forwards input, sensor and lifecycle events to a
 * GameOverlayController. onCreate records the screen size in landscape order, initializes
 * settings, game data and layout, and registers the accelerometer only for difficulty 2. It then
 * builds the root layout and the engine. Every callback checks engine for null, because the engine
 * is created last in onCreate.
 */
package com.raldador.tar.app;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.ui.scroll.GraphicsUtil;

import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.app.base.ActivityInputHandler;
import com.raldador.tar.data.GameConstants;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.PlayerSettings;
import com.raldador.tar.data.UiLayout;
import com.raldador.tar.pay.BaiduCompetitionCallback;

public class TarActivity extends Activity implements SensorEventListener, BaiduCompetitionCallback {
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static TarActivity instance = null;
    protected ActivityInputHandler engine = null;
    private FrameLayout rootLayout;

    public void showWindowSuccess() {
    	
    }
    
	public void closeUpload() {
	}
	
    private SensorManager sm;

    private Sensor accelerometer;

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (engine != null) {
            engine.onAccuracyChanged(sensor, accuracy);
        }
    }

    private Handler handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        DisplayMetrics metrics = new DisplayMetrics();
        
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The longer side always becomes the width; for example, a 1080 × 1920 portrait reading
        // gives w = 1920 and h = 1080.
        float w = (float) Math.max(metrics.widthPixels, metrics.heightPixels);
        float h = (float) Math.min(metrics.widthPixels, metrics.heightPixels);
        
        ScreenManager.getInstance().setOriginalSize(w, h);
        // Runs after setOriginalSize so that the layout is computed from the new size.
        ScreenManager.getInstance().computeLayout();

        Log.d("TAR", ScreenManager.getInstance().toString());
    	
        // Stores the application context, which outlives this activity.
        GameUtils.setContext(this.getApplicationContext());
        GameUtils.setActivity(this);
        PlayerSettings.getInstance();
        GameDataManager.getInstance();
        UiLayout.loadLayout(GameConstants.screenWidth, GameConstants.screenHeight);
        instance = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Only difficulty 2 listens to the accelerometer; any other value gets no sensor events.
        if (PlayerSettings.getInstance().getDifficulty() == 2) {
        	accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        	sm.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        
        rootLayout = new FrameLayout(this);
        rootLayout.layout(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        
        GraphicsUtil.init(this, rootLayout);
        setContentView(rootLayout);
        // Created last, so callbacks arriving earlier see engine as null.
        engine = new GameOverlayController(this, rootLayout);
    }

    @Override
    protected void onDestroy() {
        if (engine != null) {
            engine.onRelease();
        }
        
        // sm is always set in onCreate, so this line also runs when no sensor was registered.
        if (sm != null) {
            sm.unregisterListener(this);
        }
        
        instance = null;
	    super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        // processed is still false at this point, so only the engine null check matters.
        if ((engine != null) && (!processed))
            processed = engine.onKeyDown(keyCode, event);
        // Keys the engine leaves unhandled fall back to the default handling.
        if (!processed) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        if (engine != null) {
            // The engine pauses before the system pause and resumes before the system resume.
            engine.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (engine != null) {
            engine.onResume();
        }
        super.onResume();
    }

    public void onSensorChanged(SensorEvent event) {
        if (engine != null) {
            engine.onSensorChanged(event);
        }
    }

	@Override
	protected void onStart() {
        if(engine != null) {
            engine.onDestroy();
        }
		super.onStart();
	}
	
	@Override
	protected void onStop() {
        if(engine != null) {
            engine.onUpdate();
        }
		super.onStop();
	}
}
