package game;

/**
 * Generator (power box) whose target is the main boss, itself a Boss.
 */
public final class Boss {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;
    /** Hit points; 0 or less is destroyed. */
    byte health;
    /** Hit flash ticks. */
    byte flashTimer;
    /** Fires every fireInterval-th frame; never 0. */
    byte fireInterval;
    /** The boss guarded by this generator; created by the caller. */
    Boss target;

    /**
     * Initializes a Boss at the given world coordinates with health 30 and
     * fire interval 3, as Target.init gives a tank.
     *
     * @param x world X position
     * @param y world Y position
     */
    public final void init(int x, int y) {
        this.x = x;
        this.y = y;
        this.health = 30;
        this.flashTimer = 0;
        this.fireInterval = 3;
    }

    /**
     * Checks whether the camera viewport overlaps this object's
     * hitbox (x to x+generatorWidth, y to y+generatorHeight).
     *
     * @return true if visible on screen
     */
    final boolean isOnScreen() {
        if (GameScreen.cameraX >= this.x - GameScreen.screenWidth && GameScreen.cameraX <= this.x + GameScreen.generatorWidth && GameScreen.cameraY >= this.y - GameScreen.screenHeight && GameScreen.cameraY <= this.y + GameScreen.generatorHeight) {
            return true;
        }
        return false;
    }

    /**
     * Tests whether a w by h rectangle at (x, y) overlaps this object's hitbox.
     *
     * @param x left of the rectangle
     * @param y top of the rectangle
     * @param w width of the rectangle
     * @param h height of the rectangle
     * @return true on overlap, edges included
     */
    final boolean overlaps(int x, int y, int w, int h) {
        return !(x < this.x - w
                || x > this.x + GameScreen.generatorWidth
                || y < this.y - h
                || y > this.y + GameScreen.generatorHeight);
    }
}
