package com.raldador.tar.data;

/**
 * A tutorial step that shows when the player's car has run the given distance.
 */
public final class TutorialTrigger {
	public int id;
	public float distance;

	/**
	 * id picks the tutorial step; distance is how far the car must run for it to show.
	 */
	public TutorialTrigger(int id, float distance) {
		this.id = id;
		this.distance = distance;
	}
}
