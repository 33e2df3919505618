package game;

/**
 * Box that can be stood on; two stacked boxes make a wall.
 */
public final class Hazard {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;

    /**
     * Initializes a Hazard at the given world coordinates.
     *
     * @param x world X position
     * @param y world Y position
     */
    public final void init(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Tests whether point (x, y) falls within the box, widened left by leftMargin
     * and up by topMargin.
     *
     * @param x          world X of the point being tested
     * @param y          world Y of the point being tested
     * @param leftMargin how far left of the box to start the zone
     * @param topMargin  how far above the box to start the zone
     * @return true if (x, y) is inside the zone
     */
    final boolean isHit(int x, int y, int leftMargin, int topMargin) {
        return !(x < this.x - leftMargin
                || x > this.x + GameScreen.boxWidth
                || y < this.y - topMargin
                || y > this.y + GameScreen.boxHeight);
    }
}
