/*
 * Lazily creates one process-wide RequestManager under a static lock and hands out its
 * DefaultResponseStore. initialize() only forces that creation early; getStore() creates the
 * manager on demand if initialize() has not run.
 */
package com.bridetra.platform.singlezbs.net;

public class RequestManager {
	private static final Object lock = new Object();
	private static RequestManager instance = null;
	
	private DefaultResponseStore store = null;
	private RequestManager() {
		store = new DefaultResponseStore();
	}
	
	public static void initialize() {
		getInstance();
	}
	
	public static ResponseStore getStore() {
		return getInstance().store;
	}
	
	private static RequestManager getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new RequestManager();
			}
		}
		return instance;
	}

}
