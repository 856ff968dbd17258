/*
 * A plain holder for traffic lists and a GameView reference; spawnReady starts as an empty list,
 * and the other fields start as null.
 */
package com.raldador.tar.game;

import java.util.LinkedList;

public final class TrafficState {
	LinkedList spawnQueue;
	public LinkedList active;
	public GameView emitter;
	LinkedList spawnReady;

	public TrafficState() {
		super();
		spawnQueue = null;
		active = null;
		emitter = null;
		spawnReady = new LinkedList();
	}
}
