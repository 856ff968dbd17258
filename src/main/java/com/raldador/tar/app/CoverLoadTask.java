/*
 * Runs the cover screen's startup loading off the main thread. It starts PreloadRunnable on its
 * own thread for model loading, then, in the task's worker, sets up sound, role data and gamble
 * config while publishing progress steps with fixed sleeps between them. Progress is forwarded to
 * the SceneManager on the main thread, and when the task ends it marks the menu ready and enters
 * it. The task does not wait for the preload thread, so the menu can open before the models
 * finish.
 */
package com.raldador.tar.app;

import android.os.AsyncTask;

import com.raldador.tar.data.GambleConfig;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.scene2.SceneManager;

public final class CoverLoadTask extends AsyncTask {

    final CoverActivity activity;
    
    public CoverLoadTask(CoverActivity activity) {
        this.activity = activity;
    }
    
    private Void runLoading() {
        // This thread is started but never joined; its end is signalled only through the cover
        // activity's handler.
        Thread moudleLoadThread = new Thread(new PreloadRunnable(this));
        moudleLoadThread.start();
        
        // Progress goes 0, then a value from randomInt(50, 80), then one from (80, 90), then one
        // from (90, 100), then 100.
        publishProgress(new Integer[]{0});
        // 测试加载延时
        try {
            // The sleeps add up to at least 1500 + 1000 + 1000 + 500 + 1000 = 5000 ms, so loading
            // takes five seconds or more even when the work is instant.
            Thread.sleep(1000 + 500);
        } catch (InterruptedException e) {
        }
        // 初始化SOUND
        publishProgress(new Integer[]{GameUtils.randomInt(50, 80)});
        
        SoundManager.getInstance().setup(GameUtils.getContext());
        
        // 初始化Others
        RoleData.getInstance();
        // 测试加载延时
        try {
            Thread.sleep(900 + 100);
        } catch (InterruptedException e) {
        }
        publishProgress(new Integer[]{GameUtils.randomInt(80, 90)});
        // 测试加载延时
        try {
            Thread.sleep(900 + 100);
        } catch (InterruptedException e) {
        }
        publishProgress(new Integer[]{GameUtils.randomInt(90, 100)});
        try {
            Thread.sleep(400 + 100);
        } catch (InterruptedException e) {
        }
        
        //加载完成
        publishProgress(new Integer[]{100});
        
        // Gamble config is initialized after progress has already been reported as 100.
        GambleConfig.getInstance();
        
        // 测试加载延时
        try {
            Thread.sleep(900 + 100);
        } catch (InterruptedException e) {
        }
        // 加载完成
        
        return null;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        return runLoading();
    }
    
    @Override
    protected final void onPostExecute(Object result) {
    	// Runs on the main thread after runLoading returns.
    	System.gc();
		CoverActivity.setMenuReady();
        activity.enterMenu();
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // The array passed to publishProgress arrives here as values itself, so this cast holds as
        // long as only Integer arrays are published.
        Integer[] params = (Integer[])values;
        super.onProgressUpdate(params);
        
        ((SceneManager) activity.glView.getGameLoop().getController()).setLoadingProgress(params[0]);
    }
}
