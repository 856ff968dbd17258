/*
 * Stores notice pictures as files in an app-private directory of the current activity, one file
 * per notice id and hash. saveNoticePics downloads the landscape and portrait pictures of a notice
 * asynchronously. NoticeManager later decodes them from the same path that getPicFile builds.
 * deleteNoticePicByNoticeId removes every file whose name starts with the id and an underscore.
 */
package com.tencent.agsdk.module.notice;

import android.content.Context;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.libware.tools.CommonUtil;
import com.tencent.agsdk.libware.tools.Logger;

import java.io.File;

import org.apache.http.Header;

/**
 * 公告图片: downloaded into the app dir "notice_pic" as files named "msgid_hash", so a changed
 * picture gets a new file and the files of a notice can be found by its id.
 */
public class NoticePic {
	private static final String PIC_DIR = "notice_pic";

	private static File getPicDir() {
		return MSDKSystem.getInstance().getActivity().getDir(PIC_DIR, Context.MODE_PRIVATE);
	}

	public static File getPicFile(String noticeId, String hash) {
		return new File(getPicDir(), noticeId + "_" + hash);
	}

	public static void saveNoticePics(NoticeInfo notice) {
		savePic(notice.mNoticeId, notice.mNoticeHImgUrl, notice.mNoticeHImgHash);
		savePic(notice.mNoticeId, notice.mNoticeVImgUrl, notice.mNoticeVImgHash);
	}

	private static void savePic(String noticeId, final String url, String hash) {
		File file = getPicFile(noticeId, hash);
		// 没有图片或已下载过
		if (CommonUtil.ckIsEmpty(url) || file.exists()) {
			return;
		}
		MSDKSystem.getInstance().getHttpRequestManager().getAsyncHttpClient().get(url,
				new FileAsyncHttpResponseHandler(file) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, File saved) {
						Logger.d("notice pic saved: " + saved.getName());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							File partial) {
						// The partial file of a failed download is removed, so the exists check
						// lets a later save try again.
						partial.delete();
						Logger.w("notice pic download failed: " + url);
					}
				});
	}

	public static void deleteNoticePicByNoticeId(int noticeId) {
		File[] files = getPicDir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// The underscore keeps id 1 from matching the files of id 12.
			if (files[i].getName().startsWith(noticeId + "_")) {
				files[i].delete();
			}
		}
	}
}
