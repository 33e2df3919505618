package game;

/**
 * Tank: hit points, hit flash and fire interval.
 */
public final class Target {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;
    /** Hit points, set to 30 on init; 0 or less is destroyed. */
    byte health;
    /** Hit flash ticks. */
    byte flashTimer;
    /** Fires every fireInterval-th frame, set to 3 on init. */
    byte fireInterval;

    /**
     * Initializes a Target at the given world coordinates.
     * Sets the health to 30 and the fire interval to 3.
     *
     * @param x world X position
     * @param y world Y position
     */
    public final void init(int x, int y) {
        this.x = x;
        this.y = y;
        this.health = 30;
        this.fireInterval = 3;
    }

    /**
     * Checks whether the camera viewport overlaps this target's
     * hitbox (x to x+tankWidth, y to y+tankHeight).
     *
     * @return true if visible on screen
     */
    final boolean isOnScreen() {
        // Inclusive test: the camera lies between x - screenWidth and x + tankWidth, and between
        // y - screenHeight and y + tankHeight.
        if (GameScreen.cameraX >= this.x - GameScreen.screenWidth && GameScreen.cameraX <= this.x + GameScreen.tankWidth && GameScreen.cameraY >= this.y - GameScreen.screenHeight && GameScreen.cameraY <= this.y + GameScreen.tankHeight) {
            return true;
        }
        return false;
    }
}
