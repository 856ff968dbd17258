/*
 * Loads textures and car models on a worker thread started by CoverLoadTask. It adds the shadow
 * texture once, loads each car's model by index, compresses the texture store and marks the models
 * as loaded. When done, it tells the cover activity to go home, but only if that activity is
 * already leaving.
 */
package com.raldador.tar.app;

import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.ai2.CarModels;
import com.raldador.tar.data.GameDataManager;
import com.raldador.core.GameFlags;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

final class PreloadRunnable implements Runnable {

    final CoverLoadTask task;
    
    PreloadRunnable(CoverLoadTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        GameFlags.release();
        long mangeWatch, watch;
        mangeWatch = System.currentTimeMillis();
        
        String message = "";
        
        TextureManager tm = TextureManager.getInstance();
        
        // 车阴影处理
        if(!tm.containsTexture("CarViewShadow")) {
            Texture carViewShadowTexture = new Texture(GameUtils.openRawResource2("car_shadow"), true);
            tm.addTexture("CarViewShadow", carViewShadowTexture);
        }
        
        int carCount = GameDataManager.getInstance().cars.size();
        // One model is loaded per car index from 0 to count − 1. With no cars, none load, yet the
        // set is still marked as loaded.
        for (int i = 0; i < carCount; i++) {
            CarModels.getInstance().loadModel(tm, i);
        }
        // Runs after every model is in, so all of the loaded textures are included.
        tm.compress();
        CarModels.getInstance().setLoaded();

        watch = System.currentTimeMillis();
        message = "模型资源加载完成,用时" + (watch - mangeWatch) + "ms";
        
        // 回到主线程
        GameFlags.release();
        if (task.activity.leaving) {
            // 16779216 = 0x1000000 + 2000, the action category with id 2000. Nothing is sent when
            // the activity is not leaving.
            task.activity.uiHandler.sendEmptyMessage(16779216);
        }
    }
}
