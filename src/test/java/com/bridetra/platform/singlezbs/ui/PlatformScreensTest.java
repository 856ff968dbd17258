/*
 * Drives the platform's rank screen and account centre on a simulated device, and holds the static
 * helpers the other screen tests import. The helpers post JSON to the local platform server over
 * loopback, seed other players on it, flatten a window's visible texts into one bracketed string
 * for contains checks, find an EditText by resource name, read the latest toast, and walk from
 * launch to the home or competition page. The test seeds two rivals first, so the rank lists have
 * known rows. It then checks each tab and steps through the nickname, phone binding, setting and
 * changing the password, and switching account, asserting the message each refused input gives.
 */
package com.bridetra.platform.singlezbs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.server.DkPlatformServer;
import com.raldador.tar.Host;
import com.raldador.tar.StartRunner;
import com.raldador.tar.data.GameState;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The platform's rank screen, reached from the competition page, and its account centre: the rank
 * tabs, the nickname, binding a phone, the password and switching account, each empty or malformed
 * field refused.
 */
public class PlatformScreensTest extends Host {

    /**
     * Sends body to the named endpoint under /standalone/ on the platform server's loopback port
     * and returns the reply decoded as UTF-8; setDoOutput turns the connection into a POST. An
     * error status makes getInputStream throw, which fails the calling test.
     */
    static String post(String name, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + DkPlatformServer.PORT
                + "/standalone/" + name).openConnection();
        c.setDoOutput(true);
        // The body must be written and its stream closed before getInputStream is asked for, since
        // that call sends the request and reads the reply.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Another player on the stand-in, with a nickname and a score. */
    static void player(String udid, String nickname, int score) throws Exception {
        // initEntrance registers the udid and returns the new user's userid, sessionid and token
        // under competition.user; both later calls need them, so registering has to come first.
        JSONObject u = new JSONObject(post("initEntrance", "{\"udid\":\"" + udid + "\"}"))
                .getJSONObject("competition").getJSONObject("user");
        // The score is filed under the competition id tar-competition-1, so only a rank screen for
        // that id lists it; submitting uses the sessionid, while the rename below uses the token.
        post("submitScore", "{\"userid\":\"" + u.getString("userid") + "\",\"sessionid\":\""
                + u.getString("sessionid") + "\",\"competitionid\":\"tar-competition-1\",\"score\":" + score + "}");
        post("changeNickname", "{\"userid\":\"" + u.getString("userid") + "\",\"token\":\""
                + u.getString("token") + "\",\"nickname\":\"" + nickname + "\"}");
    }

    /**
     * Returns the visible texts of v's tree in walk order, each in brackets, e.g. a row with
     * TextViews 1, 闪电 and 2000 gives [1][闪电][2000], which the tests match with contains.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * Depth-first walk: a view that isn't VISIBLE is skipped together with its whole subtree.
     */
    static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditTexts are left out, so text typed into fields never mixes with the labels being
        // matched.
        if (v instanceof TextView && !(v instanceof EditText)) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        // A ListView's rows come from its adapter and not its children, so every row up to
        // getCount is built fresh with getView and walked, off-screen rows included; a null
        // adapter adds nothing.
        if (v instanceof ListView) {
            ListAdapter a = ((ListView) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                collect(a.getView(i, null, (ListView) v), sb);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * The bracketed text of the front activity's window only; a dialog has its own window and is
     * not included.
     */
    static String screen(StartRunner.Device device) {
        return texts(device.front().getWindow().getDecorView());
    }

    /**
     * Resolves the id by name in the application's package and then searches root's tree; the cast
     * fails if the view found isn't an EditText.
     */
    static EditText edit(View root, String name) {
        return (EditText) root.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * With no toast shown the text is null, and String.valueOf turns it into the string null, so
     * assertEquals reports a mismatch instead of throwing.
     */
    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** From the start to the home's competition page, as a returning player who enters it from the tip window. */
    static StartRunner.Device competitionPage() throws Exception {
        StartRunner.Device device = home();
        device.click("dk_dialog_btn_left"); // enters the competition page
        // Gives the competition page time to load before the caller acts on it.
        device.waitMs(1500);
        return device;
    }

    /** From the start to the home, as a returning player (tutorial done). */
    static StartRunner.Device home() throws Exception {
        StartRunner.Device device = new StartRunner.Device();
        device.start();
        device.waitFor("CoverActivity", 6000);
        device.waitMs(9000);
        // Sets three guide entries on the shared GameState singleton before the tap below, so the
        // home that follows opens with them already in place.
        GameState state = GameState.getInstance();
        state.tarGuide[1] = 1;
        state.tarGuide[5] = 1;
        state.tarGuide[6] = 2;
        device.key(KeyEvent.KEYCODE_BACK); // closes the notice
        // Logical coordinates on the 854x480 layout; Device.tap scales them to the display.
        device.tap(427, 400);
        assertTrue(device.waitFor("HomeActivity", 5000));
        device.waitMs(1500);
        return device;
    }

    @Test
    public void rankTabsAndAccountCentre() throws Exception {
        // Seeds two rivals before the device starts, so the rank list has a fixed order: 2000
        // first, 1200 second.
        player("other-1", "闪电", 2000);
        player("other-2", "飓风", 1200);
        StartRunner.Device device = competitionPage();
        device.tap(255, 30); // its rank button (4133)
        assertTrue(device.waitFor("DKRankActivity", 3000));
        device.waitMs(1500);
        // Each row is flattened as rank, nickname and score, in descending score.
        assertTrue(screen(device).contains("[1][闪电][2000][2][飓风][1200]"));
        // The top-rank tab must list the same two rows in the same order.
        device.click("imgTopRank");
        device.waitMs(1500);
        assertTrue(screen(device).contains("[1][闪电][2000][2][飓风][1200]"));
        device.click("imgRules");
        device.waitMs(300);
        assertTrue(screen(device).contains("[成绩越高，排名越靠前。]"));

        // The account centre: nickname.
        device.click("btnAccountSet");
        assertTrue(device.waitFor("DKAccountManagerActivity", 3000));
        device.click("dk_modify_nick_name");
        // The nickname dialog is the latest dialog shown, and nick stays bound to its field
        // through all the attempts below.
        Dialog d = ShadowDialog.getLatestDialog();
        EditText nick = edit(d.getWindow().getDecorView(), "dk_edit_nickname");
        nick.setText("");
        device.click("dk_dialog_btn_left");
        assertEquals("昵称不能为空", toast());
        nick.setText("a");
        // The wait runs the main looper, so the new text is processed before the next click.
        device.waitMs(500);
        device.click("dk_dialog_btn_left");
        // One character is below the 2-character minimum the message states.
        assertEquals("昵称为2到12个字符", toast());
        nick.setText("闪电");
        device.waitMs(500);
        device.click("dk_dialog_btn_left");
        device.waitMs(1500);
        // A name already held by a seeded player is refused inside the dialog rather than by a
        // toast, so the dialog's own window is searched.
        assertTrue(texts(d.getWindow().getDecorView()).contains("[昵称已被使用]"));
        nick.setText("飞车手");
        device.waitMs(500);
        device.click("dk_dialog_btn_left");
        device.waitMs(1500);
        // Reads the accepted name back from the API service's current user, which shows the
        // server's reply reached the client.
        assertEquals("飞车手", ApiFactory.getService().getCurrentUser().getNickname());

        // Binding a phone with the code the stand-in sent.
        View am = device.front().getWindow().getDecorView();
        device.click("dk_bind_or_modify_bind_normal");
        // Seven digits is refused before any request is made.
        edit(am, "dk_phone_edit_account_manager").setText("1380013");
        device.waitMs(500);
        device.click("dk_get_verfify_code_text");
        assertEquals("请输入正确的手机号码", toast());
        // Eleven characters with an asterisk trips a different check, the format check.
        edit(am, "dk_phone_edit_account_manager").setText("13800*38000");
        device.waitMs(500);
        device.click("dk_get_verfify_code_text");
        assertEquals("手机号码格式不正确", toast());
        edit(am, "dk_phone_edit_account_manager").setText("13800138000");
        device.waitMs(500);
        device.click("dk_get_verfify_code_text");
        device.waitMs(1500);
        // The code is read from the client's preference store, where it was saved after the
        // request, and is typed back in below.
        String code = PreferenceStore.getInstance(device.front()).getString("dk_bind_phone_verifycode");
        device.waitMs(500);
        device.click("dk_bind_phone_now");
        assertEquals("请输入验证码", toast());
        edit(am, "dk_verify_bind_phone_edit_account_manager").setText("000");
        device.waitMs(500);
        device.click("dk_bind_phone_now");
        assertEquals("验证码错误", toast());
        edit(am, "dk_verify_bind_phone_edit_account_manager").setText(code);
        // Right code but a different number from the one the code was requested for; the client
        // compares the two and refuses.
        edit(am, "dk_phone_edit_account_manager").setText("13900139000");
        device.waitMs(500);
        device.click("dk_bind_phone_now");
        assertEquals("手机号与获取验证码的手机号不一致", toast());
        edit(am, "dk_phone_edit_account_manager").setText("13800138000");
        device.waitMs(500);
        device.click("dk_bind_phone_now");
        device.waitMs(1500);
        assertEquals("手机绑定成功!", toast());
        assertEquals("13800138000", ApiFactory.getService().getCurrentUser().getBindPhone());

        // A password by SMS (complete info), then changing it.
        device.click("dk_rel_complete_info");
        // Complete info opens a dialog for a password; the password is then set through an SMS,
        // whose sent result is played by the broadcast below.
        Dialog info = ShadowDialog.getLatestDialog();
        EditText pwd = edit(info.getWindow().getDecorView(), "dk_edit_pwd");
        device.click("dk_dialog_one_btn");
        assertEquals("请输入密码", toast());
        pwd.setText("abc");
        device.click("dk_dialog_one_btn");
        assertEquals("密码为6-16位字母、数字或下划线", toast());
        pwd.setText("abc123");
        device.waitMs(500);
        device.click("dk_dialog_one_btn");
        device.waitMs(1500);
        // Plays the SMS-sent report the client waits for: an ordered broadcast of that action with
        // result code RESULT_OK.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(
                new Intent("com.bridetra.sms.send.for.complete.info"), null, null, null, Activity.RESULT_OK, null, null);
        // Polls up to 150 x 100 ms = 15 s for the success toast, because the server round trip
        // after the broadcast takes an unknown number of frames.
        for (int i = 0; i < 150 && !"密码设置成功".equals(toast()); i++) {
            device.waitMs(100);
        }
        assertEquals("密码设置成功", toast());
        View acc = device.front().getWindow().getDecorView();
        // The change-password form sits on the account manager's own window, so its fields are
        // looked up in acc.
        device.click("dk_moify_pwd_normal");
        EditText old = edit(acc, "dk_account_manager_pre_pwd");
        EditText pw1 = edit(acc, "dk_account_manager_new_pwd");
        EditText pw2 = edit(acc, "dk_account_manager_check_new_pwd");
        device.waitMs(500);
        // Each click adds one field and follows the client's order of checks: old empty, new
        // empty, repeat empty, old format, new format, new same as old, repeat mismatch.
        device.click("dk_modify_pwd_confirm");
        assertEquals("请输入原密码", toast());
        old.setText("abc123");
        device.waitMs(500);
        device.click("dk_modify_pwd_confirm");
        assertEquals("请输入新密码", toast());
        pw1.setText("xyz789");
        device.waitMs(500);
        device.click("dk_modify_pwd_confirm");
        assertEquals("请再次输入新密码", toast());
        old.setText("abc");
        pw2.setText("xyz789");
        device.waitMs(500);
        device.click("dk_modify_pwd_confirm");
        assertEquals("原密码格式不正确", toast());
        old.setText("abc123");
        pw1.setText("xyz");
        device.waitMs(500);
        device.click("dk_modify_pwd_confirm");
        assertEquals("新密码为6-16位字母、数字或下划线", toast());
        pw1.setText("abc123");
        device.waitMs(500);
        device.click("dk_modify_pwd_confirm");
        assertEquals("新密码不能与原密码相同", toast());
        pw1.setText("xyz789");
        pw2.setText("xyz000");
        device.waitMs(500);
        device.click("dk_modify_pwd_confirm");
        assertEquals("两次输入的新密码不一致", toast());
        // A well-formed but wrong old password passes every client check and is refused by the
        // server, hence the longer wait before the toast.
        old.setText("wrong1");
        pw2.setText("xyz789");
        device.waitMs(500);
        device.click("dk_modify_pwd_confirm");
        device.waitMs(1500);
        assertEquals("原密码错误", toast());
        old.setText("abc123");
        device.waitMs(500);
        device.click("dk_modify_pwd_confirm");
        device.waitMs(1500);
        assertEquals("修改密码成功", toast());

        // Switching account: a login with the account's name and new password closes the platform's screens.
        device.click("dk_switch_account_normal");
        // The login dialog refuses empty or malformed fields in the same order as above before it
        // asks the server.
        Dialog login = ShadowDialog.getLatestDialog();
        EditText name = edit(login.getWindow().getDecorView(), "dk_username_edit");
        EditText pass = edit(login.getWindow().getDecorView(), "dk_pwd_edit");
        device.click("dk_dialog_one_btn");
        assertEquals("请输入用户名", toast());
        name.setText("ab");
        device.click("dk_dialog_one_btn");
        assertEquals("用户名为4-14位字母或数字", toast());
        name.setText(ApiFactory.getService().getCurrentUser().getUserName());
        device.click("dk_dialog_one_btn");
        assertEquals("请输入密码", toast());
        pass.setText("xyz");
        device.click("dk_dialog_one_btn");
        assertEquals("密码为6-16位字母、数字或下划线", toast());
        // abc123 was the password before the change, so the server must refuse it.
        pass.setText("abc123");
        device.click("dk_dialog_one_btn");
        device.waitMs(1500);
        assertTrue(texts(login.getWindow().getDecorView()).contains("[用户名或密码错误]"));
        // The changed password logs in, and success brings the game's HomeActivity back to the
        // front.
        pass.setText("xyz789");
        device.click("dk_dialog_one_btn");
        assertTrue(device.waitFor("HomeActivity", 3000));
    }
}
