package game;

/**
 * World object that owns 2 Enemy sub-sprites at fixed offsets.
 */
public final class DoubleSprite {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;
    /** Hit points, randomized to 30 to 49 on init. */
    byte health;
    /** Hit flash ticks. */
    byte flashTimer;
    /** 2 Enemy sub-sprites placed at fixed offsets from the world position. */
    Enemy[] parts;

    /**
     * Initializes a DoubleSprite at the given world coordinates.
     * Creates two Enemy sub-sprites at (x+109, y+2) and (x+119, y+4).
     *
     * @param x world X position
     * @param y world Y position
     */
    public final void init(int x, int y) {
        this.x = x;
        this.y = y;
        // nextInt() % 20 lies in -19..19. Its absolute value gives 0..19, hence health of 30..49.
        this.health = (byte) (30 + Math.abs(GameScreen.random.nextInt() % 20));
        this.parts = new Enemy[2];
        this.parts[0] = new Enemy();
        this.parts[1] = new Enemy();
        // Parts are placed from this.x and this.y, so the position must be assigned first.
        this.parts[0].init(this.x + 109, this.y + 2, (byte) 2, (byte) 2, 0);
        this.parts[1].init(this.x + 119, this.y + 4, (byte) 2, (byte) 2, 0);
        // Each part gets its own fire interval of 5..9.
        this.parts[0].fireInterval = (byte) (5 + Math.abs(GameScreen.random.nextInt() % 5));
        this.parts[1].fireInterval = (byte) (5 + Math.abs(GameScreen.random.nextInt() % 5));
        this.parts[0].health = 0xC;
        this.parts[1].health = 0xC;
    }

    /**
     * Checks whether the camera viewport overlaps this object's
     * hitbox (x to x+jeepWidth, y to y+jeepHeight).
     *
     * @return true if visible on screen
     */
    final boolean isOnScreen() {
        // Inclusive range test: the camera lies between x - screenWidth and x + jeepWidth, and
        // between y - screenHeight and y + jeepHeight.
        if (GameScreen.cameraX >= this.x - GameScreen.screenWidth && GameScreen.cameraX <= this.x + GameScreen.jeepWidth && GameScreen.cameraY >= this.y - GameScreen.screenHeight && GameScreen.cameraY <= this.y + GameScreen.jeepHeight) {
            return true;
        }
        return false;
    }
}
