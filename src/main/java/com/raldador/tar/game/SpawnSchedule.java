/*
 * Loads spawn events sorted by distance. As the player passes each one, it arms a countdown of 2.0
 * in dt units, after which it fires an effect near the player or crashes the player's car. Only
 * one event is active at a time. The first time a countdown reaches 1.2 while the persisted shield
 * flag is unset, the game pauses to show a hint and the event is forced to lane 4.
 */
package com.raldador.tar.game;

import com.raldador.core.GameFlags;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.XDReader;

import java.util.Collections;
import java.util.LinkedList;

public final class SpawnSchedule {
	LinkedList spawnQueue;
	SpawnPoint current;
	float countdown;

	public SpawnSchedule(String path) {
		spawnQueue = new LinkedList();
		current = null;
		countdown = -1f;

		XDReader xdReader = XDReader.open(path);
		if (xdReader != null) {
			int count = xdReader.getCount();
			for (int i = 0; i < count; i++) {
				SpawnPoint point1 = new SpawnPoint(xdReader);
				spawnQueue.addLast(point1);
			}
			// Sorted in ascending order, so update only needs to look at the head of the queue.
			Collections.sort(spawnQueue);
			return;
		}

		String details = "表格" + path + "未找到";
		GameFlags.reportError();
	}

	public final void update(float dt, RoadCar player, GameView game) {
		if (countdown > 0f) {
			countdown -= dt;
			// The flag is saved, so later countdowns skip this block for as long as it stays set.
			if (!(GameState.getInstance().beShield)) {
				if (countdown <= 1.2f) {
					GameState.getInstance().beShield = true;
					GameState.getInstance().saveBeShield();
					current.lane = 4;
					game.showHint();
					game.pauseGame();
				}
			}

			game.setHudVisible(player.isMedalShown());
			if (countdown <= 0f) {
				game.resetEffects();
				// Picks a random lateral position across the full road width.
				float offset = GameUtils.randomFloat(-game.roadInfo.roadHalfWidth,
						game.roadInfo.roadHalfWidth);
				
				switch (this.current.lane) {
				case 1:
					// 避开玩家当前位置
					while (true) {
						if (Math.abs(offset - player.lateralOffset) >= player.config.carWidth * 0.5f) {
							GameFlags.release();
							game.effectHandler.fire(player.distance - 2.0f, offset, null);
							GameFlags.release();
							break;
						}
						offset = GameUtils.randomFloat(-game.roadInfo.roadHalfWidth, game.roadInfo.roadHalfWidth);
					}
					break;
				case 2:
					// Lane 2 fires at the first offset, even if it overlaps the player.
					game.effectHandler.fire(player.distance - 2.0f, offset, null);
					GameFlags.release();
					break;
				case 4:
					player.crash();
					GameFlags.release();
					break;
				default:
					break;
				}
				
				GameFlags.release();
				this.current = null;
			}
		}
		// Countdown handling runs first, so an event armed here starts counting on the next
		// update.
		if (this.current == null && this.spawnQueue.size() > 0) {
			SpawnPoint point = (SpawnPoint) this.spawnQueue.peekFirst();
			if (point.distance < player.distance) {
				this.spawnQueue.removeFirst();
				// A passed event is removed from the queue either way, but it is armed only when
				// the player's rank is below 5; otherwise it is dropped. At most one event leaves
				// the queue per update.
				if (player.rank < 5) {
					this.current = point;
					this.countdown = 2.0f;
				}
			}
		}
	}
}
