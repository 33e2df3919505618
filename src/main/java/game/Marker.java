package game;

/**
 * World point with a hit zone.
 * Kind selects width/height from GameScreen.grillWidths/grillHeights arrays.
 */
public final class Marker {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;
    /** Size kind selecting dimensions from GameScreen.grillWidths/grillHeights arrays. */
    byte kind;

    /**
     * Sets all fields in one call.
     *
     * @param x    world X position
     * @param y    world Y position
     * @param kind size kind indexing into grillWidths/grillHeights
     */
    public final void set(int x, int y, byte kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    /**
     * Tests whether point (x, y) falls within the marker's hit zone.
     * The hit zone extends backward from the anchor point by the given offsets,
     * and forward by the kind's width and height.
     *
     * @param x         world X of the point being tested
     * @param y         world Y of the point being tested
     * @param leftMargin  how far left of the anchor x to start the zone
     * @param topMargin   how far above the anchor y to start the zone
     * @return true if (x, y) is inside the hit zone
     */
    final boolean isHit(int x, int y, int leftMargin, int topMargin) {
        // Bounds are inclusive. With x 100, leftMargin 10 and grillWidths[kind] 30, points from 90
        // to 130 hit. kind must be a valid index into both arrays.
        return !(x < this.x - leftMargin
                || x > this.x + GameScreen.grillWidths[this.kind]
                || y < this.y - topMargin
                || y > this.y + GameScreen.grillHeights[this.kind]);
    }
}
