/*
 * A mutable integer x, y, z triple bound to its GameState owner, starting at the origin.
 */
package com.raldador.tar.data;

public final class Vec3Slot {
	public int x;
    public int y;
    public int z;
    final GameState owner;

    public Vec3Slot(GameState gameState) {
        this.owner = gameState;
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }
}
