package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A set of frame sprites sharing one position.
 */
public final class SpriteAnimation {
    /** X of the last position, in world coordinates. */
    int x;
    /** Y of the last position, in world coordinates. */
    int y;
    /** One sprite per frame. */
    Sprite[] sprites;
    /** Per-frame delays. */
    int[] delays;
    /** Per-frame counters. */
    int[] counts;

    /**
     * Creates an animation at the given position, with no sprites yet.
     *
     * @param x world X position
     * @param y world Y position
     */
    public SpriteAnimation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Stores the position and moves the given frame's sprite there; draws nothing.
     *
     * @param x     world X position
     * @param y     world Y position
     * @param frame frame index
     */
    final void moveTo(int x, int y, int frame) {
        this.x = x;
        this.y = y;
        this.sprites[frame].setPosition(x, y);
    }

    /**
     * Paints the given frame's sprite at its current position.
     *
     * @param g     graphics to draw on
     * @param frame frame index
     */
    final void paint(Graphics g, int frame) {
        this.sprites[frame].paint(g);
    }
}
