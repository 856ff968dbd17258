package com.bridetra.platform.singlezbs.ui;

import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.competitionPage;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.edit;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.post;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.screen;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;
import com.raldador.tar.pay.BaiduCompetition;
import com.raldador.tar.pay.BaiduCompetitionCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * A chess-type competition that ends 30 s after the server's start: after an entry and its end, its rank
 * screen lists the event, which opens its top list and the award screen of its first place; that refuses
 * an empty or malformed phone number and sends an 11-digit one.
 */
public class AwardScreenTest extends Host {

    {
        competition = "src/test/resources/chess-competition.json";
    }

    @Test
    public void chessListTopRankAndAwardScreen() throws Exception {
        // Taken before the page opens; the wait for the competition's end is counted from here.
        long started = System.currentTimeMillis();
        StartRunner.Device device = competitionPage();
        // The race's upload (GameActivity sets itself as the competition's activity first).
        BaiduCompetition.getInstance().setActivity(device.front());
        // This 1450 is the score the top list must show for 飞车手.
        BaiduCompetition.getInstance().upload(1450, new BaiduCompetitionCallback() {
            public void showWindowSuccess() {
            }

            public void closeUpload() {
            }
        });
        device.waitMs(1500);
        device.waitMs(started + 30000 - System.currentTimeMillis()); // the end: 30 s after the server's start
        device.tap(255, 30); // the competition page's rank button (4133)
        device.waitMs(500);
        Dialog nick = ShadowDialog.getLatestDialog(); // a chess competition asks for a nickname first
        edit(nick.getWindow().getDecorView(), "dk_edit_nickname").setText("飞车手");
        device.click("dk_dialog_btn_left");
        // The rank screen opens only after the nickname is given.
        assertTrue(device.waitFor("DKRankActivity", 3000));
        device.waitMs(1500);
        // Each bracket is one text of the event's row: round, place, the top-list button and the
        // award button.
        assertTrue(screen(device).contains("[第1场][1][高手榜][领奖]"));
        device.click("btnEventTopRank"); // the event's top list
        assertTrue(device.waitFor("DKTopRankActivity", 3000));
        device.waitMs(1500);
        String top = screen(device);
        assertTrue(top, top.contains("[1][飞车手][1450]"));
        // Back leaves the top list and must return to the rank screen.
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.waitFor("DKRankActivity", 2000));

        device.click("btnEventAward");
        assertTrue(device.waitFor("DKGetAwardActivity", 3000));
        device.waitMs(1500);
        assertTrue(screen(device).contains("第1名奖品"));
        // Submitting with the field empty gives the missing-number toast.
        device.click("dk_dialog_one_btn");
        assertEquals("请输入手机号码", toast());
        // Seven digits is refused as malformed.
        edit(device.front().getWindow().getDecorView(), "phoneEditText").setText("1380013");
        device.click("dk_dialog_one_btn");
        assertEquals("手机号码格式不正确", toast());
        edit(device.front().getWindow().getDecorView(), "phoneEditText").setText("13800138000");
        device.click("dk_dialog_one_btn");
        device.waitMs(1500);
        assertEquals("提交成功", toast());
        // A successful submit closes the award screen and returns to the rank screen.
        assertTrue(device.waitFor("DKRankActivity", 2000));
        // After the submit, the first rank item's status reads 2.
        assertEquals(2, DKRankActivity.chessRankItems.get(0).getStatus());
        UserInfo user = ApiFactory.getService().getCurrentUser();
        // Asks the server itself, so the check covers the number it stored for this competition.
        JSONObject award = new JSONObject(post("queryAward", "{\"userid\":\"" + user.getUserId()
                + "\",\"sessionid\":\"" + user.getSessionId() + "\",\"competitionid\":\"tar-chess-1\"}"));
        assertEquals("13800138000", award.getJSONObject("award").getString("mobile"));
    }
}
