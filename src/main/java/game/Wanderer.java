package game;

/**
 * Explosive drum: stores coordinates and randomized hit points.
 */
public final class Wanderer {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;
    /** Hit points, randomized to 2..6 on init. */
    byte health;
    /** Hit flash ticks. */
    byte flashTimer;

    /**
     * Initializes a Wanderer at the given world coordinates.
     *
     * @param x world X position
     * @param y world Y position
     */
    public final void init(int x, int y) {
        this.x = x;
        this.y = y;
        // The absolute value of nextInt() % 5 adds 0..4, giving 2..6.
        this.health = (byte) (2 + Math.abs(GameScreen.random.nextInt() % 5));
    }

    /**
     * Checks whether the camera viewport overlaps this entity's
     * bounding box (x to x+drumWidth, y to y+drumHeight).
     *
     * @return true if visible on screen
     */
    final boolean isOnScreen() {
        // Inclusive test: the camera lies between x - screenWidth and x + drumWidth, and between
        // y - screenHeight and y + drumHeight.
        if (GameScreen.cameraX >= this.x - GameScreen.screenWidth && GameScreen.cameraX <= this.x + GameScreen.drumWidth && GameScreen.cameraY >= this.y - GameScreen.screenHeight && GameScreen.cameraY <= this.y + GameScreen.drumHeight) {
            return true;
        }
        return false;
    }
}
