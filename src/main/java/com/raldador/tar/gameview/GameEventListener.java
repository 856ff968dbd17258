package com.raldador.tar.gameview;

/**
 * What a 2D view tells its owner: the view is ready, the root's state changed, and the codes the
 * root does not handle itself.
 */
public interface GameEventListener {

	void onViewReady();

	/**
	 * Called when the root's state changes.
	 */
	void onProgress(int progress);

	/**
	 * Codes the root passes on instead of handling.
	 */
	void onAction(int action);
}
