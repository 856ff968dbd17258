package com.bridetra.platform.singlezbs.ui;

import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.edit;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.home;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.player;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.post;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.texts;
import static com.bridetra.platform.singlezbs.ui.PlatformScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;

import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.server.DkPlatformServer;
import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A plain competition that has ended by this start, with this device's account in second place (its
 * score sent on an earlier run, saved by the platform server and restored at its next start): the
 * home shows the award dialog of that place, which refuses an empty or malformed phone number and
 * sends an 11-digit one.
 */
public class AwardDialogTest extends Host {

    {
        // An instance initializer, so this is set when the test object is built, before the test
        // method runs.
        competition = "src/test/resources/ended-competition.json";
    }

    @Test
    public void endedCompetitionAwardDialog() throws Exception {
        // The device id matches the first player below, making that player this device's account.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "tar-device");
        // 1450 under the other player's 2000 puts this account second, which the 第2名奖品 check below
        // relies on.
        player("tar-device", "飞车手", 1450);
        player("other-1", "闪电", 2000);
        // The server's next start: the shipped week-long competition, ended by the end kept with the accounts.
        File saved = File.createTempFile("platform-server", ".json");
        DkPlatformServer.save(saved.getPath());
        DkPlatformServer.stop();
        DkPlatformServer.load(COMPETITION, DkPlatformServer.PORT);
        DkPlatformServer.restore(saved.getPath());
        StartRunner.Device device = home();
        Dialog award = ShadowDialog.getLatestDialog();
        assertTrue(texts(award.getWindow().getDecorView()).contains("第2名奖品"));
        // Submitting with the field empty gives the missing-number toast.
        device.click("dk_dialog_one_btn");
        assertEquals("请输入手机号码", toast());
        // Seven digits is refused as malformed.
        edit(award.getWindow().getDecorView(), "phoneEditText").setText("1380013");
        device.waitMs(500);
        device.click("dk_dialog_one_btn");
        assertEquals("手机号码格式不正确", toast());
        edit(award.getWindow().getDecorView(), "phoneEditText").setText("13800138000");
        device.waitMs(500);
        device.click("dk_dialog_one_btn");
        device.waitMs(1500);
        assertEquals("提交成功", toast());
        // The dialog closes once the number is accepted.
        assertFalse(award.isShowing());
        UserInfo user = ApiFactory.getService().getCurrentUser();
        // Asks the server itself, so the check covers what was stored and not just the toast.
        JSONObject kept = new JSONObject(post("queryAward", "{\"userid\":\"" + user.getUserId()
                + "\",\"sessionid\":\"" + user.getSessionId() + "\",\"competitionid\":\"tar-competition-1\"}"));
        assertEquals("13800138000", kept.getJSONObject("award").getString("mobile"));
    }
}
