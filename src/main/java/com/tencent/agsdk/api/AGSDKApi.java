/*
 * Exposes the SDK as static entry points that keep no state of their own and only forward each
 * call. Version, channel, lifecycle and listener calls go to the single MSDKSystem instance.
 * Notice queries, display and hiding go to NoticeServer, and URL opening goes to WebViewServer.
 * The host activity is expected to pass its lifecycle events through here.
 */
package com.tencent.agsdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.module.notice.NoticeInfo;
import com.tencent.agsdk.module.notice.NoticeServer;
import com.tencent.agsdk.module.notice.eMSG_NOTICETYPE;
import com.tencent.agsdk.module.webview.WebViewServer;

import java.util.Vector;

public final class AGSDKApi {

    public static String getVersion() {
        return MSDKSystem.getInstance().getVersion();
    }

    public static String getChannelID() {
        return MSDKSystem.getInstance().getChannelId();
    }

    public static void onCreate(Activity activity) {
        MSDKSystem.getInstance().onCreate(activity);
    }

    /**
     * Ignores its argument and does nothing, as onRestart and onStop also do.
     */
    public static void onNewIntent(Intent intent) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        MSDKSystem.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        MSDKSystem.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        MSDKSystem.getInstance().onDestroy(activity);
    }

    public static void setListener(AGSDKListener listener) {
        MSDKSystem.getInstance().setListener(listener);
    }

    /**
     * Returns NoticeServer's result for this type and selector unchanged.
     */
    public static Vector<NoticeInfo> getNoticeData(eMSG_NOTICETYPE noticeType, String which) {
        return NoticeServer.getNoticeData(noticeType, which);
    }

    public static void showNotice(eMSG_NOTICETYPE noticeType, String which) {
        NoticeServer.showNotice(noticeType, which);
    }

    public static void hideScrollNotice() {
        NoticeServer.hideScrollNotice();
    }

    public static void openURL(String url) {
        WebViewServer.openURL(url);
    }
}
