package game;

import javax.microedition.lcdui.Image;

/**
 * Hanging lift that can be stood on.
 */
public final class Actor {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;
    /** Image drawn at the position. */
    Image image;

    /**
     * Initializes an Actor at the given world coordinates.
     *
     * @param x     world X position
     * @param y     world Y position
     * @param image image to draw
     */
    public final void init(int x, int y, Image image) {
        this.x = x;
        this.y = y;
        this.image = image;
    }
}
