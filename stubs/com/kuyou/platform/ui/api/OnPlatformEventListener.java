// Stand-in for Kugou's platform OnPlatformEventListener: the events KYPlatformForSingle reports
// to the game.
package com.kuyou.platform.ui.api;

import android.os.Bundle;

public interface OnPlatformEventListener {

	void onEventOccur(int eventId, Bundle eventData);
}
