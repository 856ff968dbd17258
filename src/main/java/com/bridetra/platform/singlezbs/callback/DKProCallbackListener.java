/*
 * Static relay that forwards upload results to the one listener set through setDKUploadListener.
 * Each relay call throws NullPointerException if no listener has been set.
 */
package com.bridetra.platform.singlezbs.callback;

/**
 * 成绩上传结果：把上传流程各处的结果转给游戏设置的监听
 */
public class DKProCallbackListener {

	public interface DKUploadListener {
		void onSuccess(int score, int rank, int best);

		void onFailed(int code);

		void onRetry();
	}

	/**
	 * Static and single, so a later setDKUploadListener replaces the earlier listener for the
	 * whole process.
	 */
	private static DKUploadListener uploadListener;

	public static void setDKUploadListener(DKUploadListener listener) {
		uploadListener = listener;
	}

	public static void onSuccess(int score, int rank, int best) {
		uploadListener.onSuccess(score, rank, best);
	}

	public static void onFailed(int code) {
		uploadListener.onFailed(code);
	}

	public static void onRetry() {
		uploadListener.onRetry();
	}
}
