package game;

/**
 * Bridge that can be stood on.
 */
public final class Bridge {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;

    /**
     * Initializes a Bridge at the given world coordinates.
     *
     * @param x world X position
     * @param y world Y position
     */
    public final void init(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
