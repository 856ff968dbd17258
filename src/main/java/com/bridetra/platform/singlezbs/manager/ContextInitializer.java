/*
 * Entry point the managers implement so each can take a Context and start its own work.
 */
package com.bridetra.platform.singlezbs.manager;

import android.content.Context;

public interface ContextInitializer {
	void init(Context context);
}
