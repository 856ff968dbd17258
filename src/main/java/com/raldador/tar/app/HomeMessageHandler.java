/*
 * Routes messages for the home activity by the same flag bits and check order as the game handler,
 * working on a SceneManager2 controller and the activity's overlayView. Scene number 1001 syncs
 * the overlay with the current page. Command numbers drive competition entry, car selection, rank
 * display and payments. The sound and music flags play a sound or pause the music, and a 0x1008
 * reply parses rankInfo and shows the detail view.
 */
package com.raldador.tar.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.raldador.tar.data.GameState;
import com.raldador.tar.scene2.SceneManager2;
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
final class HomeMessageHandler extends Handler {
    /**
     * Owning activity; it supplies the gameView, overlayView and uiHandler that every branch uses.
     */
    final HomeActivity activity;
    
    private HomeMessageHandler(HomeActivity activity) {
        super();
        this.activity = activity; 
    }

    /**
     * The byte argument is ignored; this overload only delegates to the private constructor.
     */
    HomeMessageHandler(HomeActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        int message;
            
        // Codes with the 0x4000000 flag are taken here with no action, so later branches never see
        // them.
        if ((msg.what & 0x4000000) == 0x4000000) {
            message = msg.what;
            
        } else if ((msg.what & 0x2000000) == 0x2000000) {
            
            message = msg.what - 0x2000000;            
            switch(message) {
            case 1001:
                int level = (Integer) msg.obj;
                SceneManager2 controller = (SceneManager2) activity.gameView.getGameLoop().getController();
                // The overlay is shown only on the home, car or competition page, and it is highlighted
                // only on the car page.
                if (!controller.isHomeState() && !controller.isShopState() && !controller.isExtraState()) {
                    activity.overlayView.setRunning(false);
                } else {
                    activity.overlayView.setRunning(true);
                    // Reselects the stored car index each time the overlay is shown, so the
                    // overlay matches GameState.
                    activity.overlayView.setSelected(GameState.getInstance().carIndex);
                    if (controller.isShopState()) {
                        activity.overlayView.setFlipped(true);
                    } else {
                        activity.overlayView.setFlipped(false);
                    }
                }
                break;
            }
                
        } else if ((msg.what & 0x1000000) == 0x1000000) {
            
            // The controller is fetched once for every command number and must be a SceneManager2.
            SceneManager2 controller = (SceneManager2) activity.gameView.getGameLoop().getController();
            message = msg.what - 0x1000000;
            
            switch(message) {
                case 1000:
                    // The code is ignored unless the controller is on the home page.
                    if (controller.isHomeState()) {
                        HomeActivity.access$800(activity);
                        Log.e("HomeActivity", "back to main");
                    }
                    break;
                    
                case 4133:
                    BaiduCompetition.getInstance().showRank();
                    break;
                    
                case 4148:
                    HomeActivity.access$900(activity);
                    break;
                    
                case 4134:
                    // Enters the competition only while battleIng() is true; otherwise a short
                    // toast says the competition has ended.
                    if (BaiduCompetition.getInstance().battleIng()) {
                        HomeActivity.access$900(activity);
                    } else {
                        Toast.makeText(GameUtils.getActivity(),
                                "争霸赛已经结束，敬请期待下期比赛！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4135:
                    HomeActivity.access$1000(activity);
                    break;
                    
                case 3200:
                case 3201:
                    // 3200 steps left and 3201 right, wrapping at both ends. With 5 cars, index 4
                    // + 1 = 5 wraps to 0, and index 0 - 1 = -1 wraps to 4.
                    int direction = -1;
                    if (message == 3201) {
                        direction = 1;
                    } 
                    int currentIndex = activity.overlayView.getSelected();
                    int newIndex = currentIndex + direction;
                    if (newIndex > activity.overlayView.getCount() - 1) {
                        newIndex = 0;
                    } else if (newIndex < 0) {
                        newIndex = activity.overlayView.getCount() - 1;
                    }
                    // With a single car, the step wraps back to the same index, so setSelected is
                    // skipped.
                    if (currentIndex != newIndex) {
                        activity.overlayView.setSelected(newIndex);
                    }
                    break;
                
                case 4104:
                    // userName must be non-null; an empty name shows help instead of the ranks.
                    if (GameState.getInstance().userName.length() <= 0) {
                        //弹出设置用户名对话框
                        controller.showHelp();
                        
                    } else {
                        // The threshold starts at stageProgress 19, since (19 - 1) / 6 = 3. From
                        // there the score is uploaded while showTutorial is up; below it a local
                        // list is built and shown.
                        if ((GameState.getInstance().stageProgress - 1) / 6 >= 3) {
                            controller.showTutorial();
                            GameState.getInstance();
                            GameState.uploadRankScore(activity.uiHandler);
                        } else {
                            GameState.getInstance().generateRankList(false);
                            controller.showDetail();
                        }
                    }
                    break;
                    
                case 4114:
                    // Hides the help view first, then applies the same threshold as 4104 without
                    // the name check.
                    controller.hideHelp();
                    if ((GameState.getInstance().stageProgress - 1) / 6 >= 3) {
                        controller.showTutorial();
                        GameState.getInstance();
                        GameState.uploadRankScore(activity.uiHandler);
                    } else {
                        GameState.getInstance().generateRankList(false);
                        controller.showDetail();
                    }
                    break;
                    
                case 4123:
                    // Pays for product extraCount + 1; the other pay cases pass fixed product
                    // numbers.
                    RaldadorPay.getInstance().pay(GameState.getInstance().extraCount + 1, activity);
                    break;
                case 4138:
                    RaldadorPay.getInstance().pay(0, activity);
                    break;
                case 4142:
                    RaldadorPay.getInstance().pay(6, activity);
                    break;
                case 4152:
                    RaldadorPay.getInstance().pay(7, activity);
                    break;
                case 4158:
                    RaldadorPay.getInstance().pay(9, activity);
                    break;
            }
            
        } else if ((msg.what & 0x8000000) == 0x8000000) {
            
            String fileName = (String) msg.obj;
            // Always plays the sound once; this handler has no stop or loop option.
            SoundManager.getInstance().playSound(fileName);

        } else if ((msg.what & 0x10000000) == 0x10000000) {
            String ss = (String) msg.obj;
            // Only "none" is handled; any other text leaves the music as it is.
            if (ss.equalsIgnoreCase("none")) {
                MusicManager.pause();
            }
            
        } else if ((msg.what & 0x1008) == 0x1008) {
            // Only codes without an earlier flag reach here. 0x1000000 + 4104 also holds bits
            // 0x1008, but the command branch handles it as 4104.
            SceneManager2 controller = (SceneManager2) 
                activity.gameView.getGameLoop().getController();
            // hideTutorial undoes the showTutorial made before uploadRankScore; showDetail then
            // runs whatever parseTopRank returns.
            controller.hideTutorial();
            Bundle bundle = msg.getData();
            String ss = bundle.getString("rankInfo");
            GameState.getInstance().parseTopRank(ss);
            controller.showDetail();
        }
        
    }

}
