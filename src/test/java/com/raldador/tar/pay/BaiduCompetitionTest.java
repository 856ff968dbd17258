/*
 * Runs one end-to-end device session through the competition SDK path. Unfinished payment orders
 * are seeded in the order store and must be cleared while the cover screen starts. Home's tip
 * window must switch the game into its extra state. An upload must pass through the nickname
 * dialog's checks to a result dialog, and a few SDK calls the game never makes must still answer.
 * All steps share one device, the GameState singleton and the same SDK instance, so they depend on
 * running in this order.
 */
package com.raldador.tar.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.callback.DKGetAccountNicknamesCallBack;
import com.bridetra.platform.singlezbs.callback.DKPlatformSettings;
import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.payment.PaymentTask;
import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;
import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.GameState;
import com.raldador.tar.scene2.SceneManager2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The competition: the cover initialises the SDK against the stand-in, the home's tip window opens the
 * competition page, a score is uploaded after the nickname dialog, and the SDK calls the game doesn't make.
 */
public class BaiduCompetitionTest extends Host {

    /**
     * Looks up a view id by resource name in the app package at run time, so the SDK's layouts
     * need no compile-time R fields; getIdentifier returns 0 for an unknown name.
     */
    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Reads the text of a TextView inside the given dialog. It throws NullPointerException if that
     * id is not in the dialog.
     */
    static String text(Dialog d, String name) {
        return ((TextView) d.findViewById(id(name))).getText().toString();
    }

    @Test
    public void initTipWindowNicknameUploadAndSdkCalls() throws Exception {
        // Two card orders left unfinished by an earlier run: the SDK's init queries each of them.
        OrderDao orders = OrderDao.getInstance(RuntimeEnvironment.getApplication());
        // Both orders get the same channel and status, so the store counts both as pending, as the
        // assertion of 2 below confirms.
        for (String id : new String[] { "order-1", "order-2" }) {
            PaymentTask order = new PaymentTask(RuntimeEnvironment.getApplication());
            order.orderId = id;
            order.channel = "yeepay";
            order.status = "1";
            orders.insertOrder(order);
        }
        assertEquals(2, orders.getPendingOrders().size());
        StartRunner.Device device = new StartRunner.Device();
        device.start();
        assertTrue(device.waitFor("CoverActivity", 6000));
        // This wait gives the SDK's init time to query both orders; the pending count must then
        // fall from 2 to 0.
        device.waitMs(3000);
        assertEquals(0, orders.getPendingOrders().size());
        GameState state = GameState.getInstance();
        assertTrue(state.competitionReady);
        assertNull(state.competitionMessage);
        assertTrue(BaiduCompetition.getInstance().battleIng());

        device.waitMs(6000);
        // A returning player (tutorial done): home offers the competition.
        state.tarGuide[1] = 1;
        state.tarGuide[5] = 1;
        state.tarGuide[6] = 2;
        device.key(KeyEvent.KEYCODE_BACK); // closes the notice
        device.tap(427, 400);
        assertTrue(device.waitFor("HomeActivity", 5000));
        device.waitMs(1500);
        // The latest dialog is taken to be the tip window. Its left button must both close it and
        // put the scene manager in its extra state.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        device.click("dk_dialog_btn_left");
        device.waitMs(1000);
        assertFalse(tip.isShowing());
        Activity home = device.front();
        // gameView is a private field, so reflection is used to reach the scene manager through
        // the game view's loop.
        Field gameView = HomeActivity.class.getDeclaredField("gameView");
        gameView.setAccessible(true);
        SceneManager2 scenes = (SceneManager2) ((com.raldador.tar.gameview.GameView) gameView.get(home))
                .getGameLoop().getController();
        assertTrue(scenes.isExtraState());

        // The race's upload (GameActivity sets itself as the competition's activity first).
        final List<String> closed = new ArrayList<>();
        BaiduCompetition.getInstance().setActivity(home);
        // 1450 is the score uploaded. The callback records closeUpload, so the test can check that
        // it fires only when the result dialog closes.
        BaiduCompetition.getInstance().upload(1450, new BaiduCompetitionCallback() {
            public void showWindowSuccess() {
            }

            public void closeUpload() {
                closed.add("closed");
            }
        });
        device.waitMs(1500);
        Dialog nick = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) nick.findViewById(id("dk_nick_name_in_dialog_no_nickname_edit"));
        // An empty field and then a one-character name must each give a validation toast and keep
        // the dialog open, so closeUpload must not have run yet.
        device.click("dk_dialog_one_btn");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("a");
        device.click("dk_dialog_one_btn");
        assertEquals("昵称为2到12个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(closed.isEmpty());
        // Three characters falls within the 2 to 12 range that the second toast names, so this
        // confirm goes through.
        edit.setText("飞车手");
        device.click("dk_dialog_one_btn");
        device.waitMs(2000);
        Dialog result = ShadowDialog.getLatestDialog();
        // A new dialog must replace the nickname dialog and show the uploaded score with a rank of
        // 1.
        assertTrue(result != nick && result.isShowing());
        assertEquals("1450", text(result, "dk_cur_score_first_upload"));
        assertEquals("1", text(result, "dk_new_rank_first_upload"));
        device.click("dk_dialog_close");
        device.waitMs(500);
        // closeUpload must have fired exactly once, after the result dialog was closed.
        assertEquals(List.of("closed"), closed);

        // The SDK's public calls the game doesn't make.
        DKPlatform dk = DKPlatform.getInstance();
        assertEquals(DKPlatformSettings.SdkMode.SDK_PAY_AND_COMPETITION, dk.getSdkMode());
        assertNotNull(dk.getCurrentLoginUserInfo());
        assertFalse(dk.isItemPaid("tar-item-1"));
        dk.onActivityResume(home);
        final List<String> names = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        // Asks for the nickname of the current user. The answer must be the name entered at
        // upload, which shows that the SDK stored it.
        ids.add(ApiFactory.getService().getCurrentUser().getUserId());
        dk.getUserNicknamesByUserId(home, ids, new DKGetAccountNicknamesCallBack() {
            public void onGetAccountNicknameSuccess(ArrayList<String> nicknames) {
                names.addAll(nicknames);
            }

            public void onGetAccountNicknameFailure() {
                names.add("failed");
            }
        });
        device.waitMs(1500);
        assertEquals(List.of("飞车手"), names);
    }
}
