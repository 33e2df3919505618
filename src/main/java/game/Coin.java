package game;

/**
 * Energy box; an x of 0 marks it collected.
 */
public final class Coin {
    /** X position in world coordinates; 0 once collected. */
    int x;
    /** Y position in world coordinates. */
    int y;

    /**
     * Initializes a Coin at the given world coordinates.
     *
     * @param x world X position
     * @param y world Y position
     */
    public final void init(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
