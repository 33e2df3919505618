package game;

/**
 * World object owning a pool of 5 Enemy sub-sprites.
 */
public final class Spawner {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;
    /** Hit points, randomized to 30 to 49 on init. */
    byte health;
    /** Rotor frame, 0 to 2. */
    byte rotorFrame;
    /** Hit flash ticks. */
    byte flashTimer;
    /** Length of the rope the items slide down, 0 to 60; reset to 0 on init. */
    byte ropeLength;
    /** Pool of Enemy sub-sprites. */
    Enemy[] items;
    /** Active item index; -1 after init. */
    byte activeIndex;

    /**
     * Initializes a Spawner at the given world coordinates.
     * Creates 5 Enemy items at (x+153, y+100).
     *
     * @param x world X position
     * @param y world Y position
     */
    public final void init(int x, int y) {
        this.x = x;
        this.y = y;
        // Same 30..49 range as DoubleSprite: the absolute value of nextInt() % 20 adds 0..19.
        this.health = (byte) (30 + Math.abs(GameScreen.random.nextInt() % 20));
        this.ropeLength = 0;
        // -1 means no item is active.
        this.activeIndex = -1;
        this.items = new Enemy[5];
        for (byte i = 0; i < this.items.length; i++) {
            this.items[i] = new Enemy();
            // All five items share one start point and begin hidden.
            this.items[i].init(this.x + 153, this.y + 100, (byte) 1, (byte) 1, 1);
            this.items[i].followsPlayer = true;
            // Fires every 6th to 9th frame.
            this.items[i].fireInterval = (byte) (6 + Math.abs(GameScreen.random.nextInt() % 4));
            this.items[i].health = 0xF;
        }
    }

    /**
     * Checks whether the camera viewport overlaps this spawner's
     * hitbox (x to x+helicopterWidth, y to y+helicopterHeight).
     *
     * @return true if visible on screen
     */
    final boolean isOnScreen() {
        if (GameScreen.cameraX >= this.x - GameScreen.screenWidth && GameScreen.cameraX <= this.x + GameScreen.helicopterWidth && GameScreen.cameraY >= this.y - GameScreen.screenHeight && GameScreen.cameraY <= this.y + GameScreen.helicopterHeight) {
            return true;
        }
        return false;
    }
}
