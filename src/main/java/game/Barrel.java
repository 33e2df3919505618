package game;

/**
 * Gun pickup; an x of 0 marks it taken.
 */
public final class Barrel {
    /** X position in world coordinates; 0 once taken. */
    int x;
    /** Y position in world coordinates. */
    int y;
    /** Weapon given, 1-3. */
    int kind;

    /**
     * Initializes a Barrel at the given world coordinates.
     *
     * @param x    world X position
     * @param y    world Y position
     * @param kind weapon 1-3
     */
    public final void init(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
