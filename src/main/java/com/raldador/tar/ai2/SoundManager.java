/*
 * Preloads a fixed set of sound effects into a SoundPool and plays them by string key. setup must
 * run before any play or stop, since it creates the pool and the maps. Each play reads the current
 * music stream volume and stores the new stream id under its key so stopSound can stop it. Nothing
 * plays while GameState's musicOn is false.
 */
package com.raldador.tar.ai2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.raldador.tar.data.GameState;

import java.util.ArrayList;
import java.util.Hashtable;

public final class SoundManager {
	
	private static SoundManager instance = null;
	
	private SoundPool soundPool;
	private int streamVolume;
	
	/**
	 * Maps each key to the stream id of its latest play only.
	 */
	private Hashtable streamIds;
	private Hashtable soundIds;
	
	/**
	 * Consulted only while limitToAllowed is true; it starts empty, with the flag false.
	 */
	private ArrayList allowedSounds;
	private boolean limitToAllowed = false;
	
	private Context context;
	
	private SoundManager() {
		limitToAllowed = false;
		lastSoundIndex = -1;
	}
	
	public static SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}
	
	private void loadSound(Context context, final String key, final int resid) {
		// A duplicate key replaces the earlier sample id in the map; the final 1 is the load
		// priority.
		soundIds.put(key, soundPool.load(context, resid, 1));
	}
	
	public static void initialize() {
	}
	
	public static void cleanup() {
	}
	
	public static void pauseAll() {
		
	}
	
	public static void resumeAll() {
		
	}
	
	public final void setup(Context context) {
		this.context = context;
		
		// Up to 30 streams at once on the music audio stream; the last argument is the sample-rate
		// conversion quality.
		soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
		soundIds = new Hashtable();
		
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Read again on every play, so this value only holds until the first sound.
		streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		loadSound(context, "logo1", GameUtils.getRawResourceId("sfx_title_flashlight"));
		loadSound(context, "logo2", GameUtils.getRawResourceId("sfx_title_drop"));
		loadSound(context, "story_azj", GameUtils.getRawResourceId("story_azj"));
		loadSound(context, "record_1", GameUtils.getRawResourceId("new_record_1"));
		loadSound(context, "game_perfect_1", GameUtils.getRawResourceId("vfx_game_perfect_1"));
		loadSound(context, "game_lose_1", GameUtils.getRawResourceId("vfx_game_lose_1"));
		loadSound(context, "jiangli", GameUtils.getRawResourceId("sfx_jiangli"));
		loadSound(context, "button", GameUtils.getRawResourceId("sfx_button"));
		loadSound(context, "game_hit_lightning", GameUtils.getRawResourceId("sfx_game_hit_lightning"));
		loadSound(context, "game_item_acc", GameUtils.getRawResourceId("sfx_game_item_acc"));
		loadSound(context, "game_item_missile", GameUtils.getRawResourceId("sfx_game_item_missile"));
		loadSound(context, "game_drift_1", GameUtils.getRawResourceId("sfx_game_drift_1"));
		loadSound(context, "game_start_1", GameUtils.getRawResourceId("game_start_1"));
		loadSound(context, "game_start_2", GameUtils.getRawResourceId("game_start_2"));
		loadSound(context, "game_start_3", GameUtils.getRawResourceId("game_start_3"));
		loadSound(context, "game_start_go", GameUtils.getRawResourceId("game_start_go"));
		loadSound(context, "collision_car", GameUtils.getRawResourceId("sfx_collision_car"));
		loadSound(context, "game_item_gold", GameUtils.getRawResourceId("sfx_game_item_gold"));
		loadSound(context, "main_start", GameUtils.getRawResourceId("main_start"));
		// Both short keys and file names are registered; getRawResourceId strips .mp3, so
		// "record_1" and "new_record_1" load the same resource twice.
		loadSound(context, "new_record_1", GameUtils.getRawResourceId("new_record_1.mp3"));
		loadSound(context, "sfx_title_drop", GameUtils.getRawResourceId("sfx_title_drop.mp3"));
		loadSound(context, "sfx_title_flashlight", GameUtils.getRawResourceId("sfx_title_flashlight.mp3"));
		loadSound(context, "vfx_game_flap_1", GameUtils.getRawResourceId("vfx_game_flap_1.mp3"));
		loadSound(context, "vfx_game_lose_1", GameUtils.getRawResourceId("vfx_game_lose_1.mp3"));
		loadSound(context, "vfx_game_missile_1", GameUtils.getRawResourceId("vfx_game_missile_1.mp3"));
		loadSound(context, "vfx_game_missile_2", GameUtils.getRawResourceId("vfx_game_missile_2.mp3"));
		loadSound(context, "vfx_game_nos_1", GameUtils.getRawResourceId("vfx_game_nos_1.mp3"));
		loadSound(context, "vfx_game_perfect_1", GameUtils.getRawResourceId("vfx_game_perfect_1.mp3"));
		
		// Created after all loads, so these stay null until setup completes.
		streamIds = new Hashtable();
		allowedSounds = new ArrayList();
	}
	
	public final void playSound(final String key) {
		if (GameState.getInstance().musicOn && key != null && key.length() > 0)
			playSoundWithLoop(key, false);
	}
	
	public final void playSoundWithLoop(final String key, boolean loop) {
		if (!GameState.getInstance().musicOn)
			return;
		
		// SoundPool loop count: -1 repeats until stopped, 0 plays once.
		int times = loop ? -1 : 0;
		
		if (limitToAllowed && !allowedSounds.contains(key))
			return;
		
		// Keys never loaded are ignored without error.
		if (soundIds.containsKey(key)) {
			int resid = (Integer)soundIds.get(key);
			
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			// voice effects get a higher priority than plain sound effects
			int priority = key.startsWith("vfx_") ? 3 : 1;
	        // Rate 1 is normal playback speed.
	        int streamId = soundPool.play(resid, streamVolume, streamVolume, priority, times, 1);
			
			// Only the newest stream id is kept, so stopSound cannot reach earlier streams of the
			// same key, such as an older loop.
			if (streamIds.containsKey(key))
				streamIds.remove(key);
			
			streamIds.put(key, streamId);
		}
	}
	
	public final void stopSound(final String key) {
		// A key that never played is ignored.
		if (streamIds.containsKey(key)) {
			int streamId = (Integer)streamIds.get(key);
			soundPool.stop(streamId);
		}
	}
	
	public final void playButtonSound() {
		if (GameState.getInstance().musicOn)
			playSound("button");
	}
	
	int lastSoundIndex = -1;
	final String[] speedSounds = { "sfx_speed_level0", "sfx_speed_level1", "sfx_speed_level2" };
}
