/*
 * A mutable integer x, y pair bound to its GameState owner, starting at 0, 0.
 */
package com.raldador.tar.data;

public final class PointSlot {
	public int x;
    public int y;
    final GameState owner;

    public PointSlot(GameState gameState) {
        this.owner = gameState;
        this.x = 0;
        this.y = 0;
    }
}
