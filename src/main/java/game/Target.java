package game;

/**
 * World object with a delay and a counter.
 */
public final class Target {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;
    /** Delay, set to 30 on init. */
    byte delay;
    /** Kind byte. */
    byte unusedKind;
    /** Counter, set to 3 on init. */
    byte count;

    /**
     * Initializes a Target at the given world coordinates.
     * Sets the delay to 30 and the counter to 3.
     *
     * @param x world X position
     * @param y world Y position
     */
    public final void init(int x, int y) {
        this.x = x;
        this.y = y;
        this.delay = 30;
        this.count = 3;
    }

    /**
     * Checks whether the camera viewport overlaps this target's
     * hitbox (x to x+blockWidth, y to y+blockHeight).
     *
     * @return true if visible on screen
     */
    final boolean isTouched() {
        // Inclusive test: the camera lies between x - screenWidth and x + blockWidth, and between
        // y - screenHeight and y + blockHeight.
        if (GameScreen.cameraX >= this.x - GameScreen.screenWidth && GameScreen.cameraX <= this.x + GameScreen.blockWidth && GameScreen.cameraY >= this.y - GameScreen.screenHeight && GameScreen.cameraY <= this.y + GameScreen.blockHeight) {
            return true;
        }
        return false;
    }
}
