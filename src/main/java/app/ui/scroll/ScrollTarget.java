/*
 * Position that TouchScroller reads and moves while dragging and flinging.
 */
package app.ui.scroll;

public interface ScrollTarget {
    void setY2(float f);

    void setX2(float f);

    float getY2();

    float getX2();
}
