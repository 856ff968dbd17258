package com.brivotor.lib.community;

import android.app.Activity;

import com.brivotor.lib.A5Lib;

/**
 * A channel's game community. No community SDK ships in this build, so each channel's
 * community keeps the defaults here: no achievements, challenges or scores to show, music on, and
 * an exit command that ends the game.
 */
public abstract class A5Community {

	/**
	 * Subclasses reach the host activity through this field.
	 */
	protected Activity activity;

	public A5Community(Activity activity) {
		this.activity = activity;
	}

	/** A command that carries out the channel's exit. */
	public interface ExitCmd {
		void action();
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * Music stays on unless a channel's community overrides this.
	 */
	public boolean isMusicEnabled() {
		return true;
	}

	/**
	 * Each call builds a new command, and the default one ends the process.
	 */
	public ExitCmd getExitCmd() {
		return new ExitCmd() {
			public void action() {
				A5Lib.exitProcess();
			}
		};
	}

	public void openAchievement(A5AchievementData data) {
	}

	public void setChallengeDelegate(A5ChallengeDelegate delegate) {
	}

	public void clearChalengeState() {
	}

	public void submitScore(A5GameScoreData data) {
	}

	public void submitChallengeScore(A5ChallengeScoreData data) {
	}
}
