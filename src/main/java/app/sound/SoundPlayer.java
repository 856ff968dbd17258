/*
 * Plays one sound through a SoundPool shared by all instances, at full volume and unlooped, unless
 * muted is set.
 */
package app.sound;

import android.media.SoundPool;

public final class SoundPlayer
{
	private static SoundPool soundPool;
	private int streamId;
	
	private boolean muted;

	public final void play()
	{
		if (muted || muted)
		{
			return;
		}
		soundPool.play(streamId, 1, 1, 0, 0, 1);
	}

}
