/*
 * Plays one looping background track at a time through a single shared MediaPlayer. currentMusic
 * holds the playing track number or -1; pause saves it in savedMusic, and resume or startMusic(-1)
 * brings that track back. While music is off, startMusic only records the request.
 */
package com.raldador.tar.ai2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.raldador.tar.data.GameState;

public final class MusicManager {
	
	private static MediaPlayer player = null;
	private static int currentMusic = -1;
	private static int savedMusic = -1;
	
	public static void pause() {
		if (player != null) {
			try
			{
				player.pause();
			}
			catch(Exception ex) {
				Log.e("MusicManager", ex.getMessage(), ex);
			}
		}
		
		if (currentMusic != -1) 
			savedMusic = currentMusic;
		
		currentMusic = -1;
	}
	
	public static void setVolume(float volume) {
		if (player != null)
			player.setVolume(volume, volume);
	}
	
	public static void playMusic(int musicNumber) {
		startMusic(musicNumber, false);
	}
	
	public static synchronized void startMusic(int musicNumber, boolean force) {
		if (!GameState.getInstance().musicOn) {
			savedMusic = musicNumber;
			return;
		}
		
		// Without force a playing track is never replaced, so playMusic does nothing until pause
		// resets currentMusic.
		if (!force && currentMusic >= 0)
			return;
		
		if (currentMusic > 0 && currentMusic == musicNumber)
			return;
		
		boolean enabled = GameState.getInstance().musicOn;
		
		// -1 resumes the previously saved track
		if (musicNumber == -1) {
			musicNumber = savedMusic;
			currentMusic = savedMusic;
			// If no player exists or start fails, control falls through and a new player is
			// created for the saved number.
			if (enabled && player != null)
			{
				try
				{
					player.start();
					return;
				}
				catch(Exception ex) {
					Log.e("MusicManager", ex.getMessage(), ex);
				}
			}
		}
		
		currentMusic = -1;
		Log.d("MusicManager", "Releasing media players");
		if (player != null)
		{
			try
			{
				player.stop();
				player.release();
				player = null;
			}
			catch(Exception ex) {
				Log.e("MusicManager", ex.getMessage(), ex);
			}
		}
		
		// Set before the switch, so an unsupported number stays current with no player created.
		currentMusic = musicNumber;
		
		Context context = GameUtils.getContext();
		
		if (enabled) {
			try
			{
				switch (musicNumber) {
					case 1:
						player = MediaPlayer.create(context, GameUtils.getRawResourceId("music_menu"));
						break;
					case 2:
					case 3:
						player = MediaPlayer.create(context, GameUtils.getRawResourceId("music_game_1"));
						break;
					default:
						Log.e("MusicManager", "unsupported music number - " + musicNumber);
						return;
				}
				
				player.setLooping(true);
				player.start();
			}
			catch(Exception ex) {
				Log.e("MusicManager", ex.getMessage(), ex);
			}
		}
	}
	
	public static void resume() {
		if (player != null)
		{
			try
			{
				// The saved track keeps its player; a different saved track is forced to replace
				// it.
				if (currentMusic == savedMusic) {
					player.start();
				}
				else {
					if (savedMusic >= 0)
						startMusic(savedMusic, true);
				}
			}
			catch(Exception ex) {
				
			}
		}
		else {  
			if (savedMusic >= 0)
				startMusic(savedMusic, false);
		}
	}

}
