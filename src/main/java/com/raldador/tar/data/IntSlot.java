/*
 * A mutable index and counter owned by a GameState. index starts at the given value or 0, and
 * count always starts at 0.
 */
package com.raldador.tar.data;

public final class IntSlot {
	public int index;
    public int count;
    final GameState owner;

    public IntSlot(GameState state) {
        this(state, 0);
    }

    public IntSlot(GameState state, int initIndex) {
        this.owner = state;
        this.index = initIndex;
        this.count = 0;
    }
}
