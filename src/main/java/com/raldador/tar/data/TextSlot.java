/*
 * Text with an x, y offset and a width, bound to its GameState owner. It starts as an empty string
 * with all numbers at zero.
 */
package com.raldador.tar.data;

public final class TextSlot
{
    final GameState owner;
    public String text;
    public int offsetX;
    public int offsetY;
    public int width;

    public TextSlot(GameState gameState)
    {
        this.owner = gameState;
        this.text = "";
        this.offsetX = 0;
        this.offsetY = 0;
        this.width = 0;
    }
}
