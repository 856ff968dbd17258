package com.tencent.agsdk.module.notice;

import java.util.Vector;

/**
 * 公告对外接口, over NoticeManager.
 */
public class NoticeServer {
	/**
	 * The stored notices of this type and scene that are showing now.
	 */
	public static Vector<NoticeInfo> getNoticeData(eMSG_NOTICETYPE noticeType, String scene) {
		return NoticeManager.getInstance().getNoticeData(noticeType, scene);
	}

	/**
	 * The show waits while a fetch is running or the activity is paused.
	 */
	public static void showNotice(eMSG_NOTICETYPE noticeType, String scene) {
		NoticeManager.getInstance().showNotice(noticeType, scene);
	}

	/**
	 * Removes the scrolling bar, if there is one.
	 */
	public static void hideScrollNotice() {
		NoticeManager.getInstance().hideScrollNotice();
	}
}
