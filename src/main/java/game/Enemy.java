package game;

/**
 * Enemy soldier: walks a patrol span or turns back toward the player, and fires.
 */
public final class Enemy {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates. */
    int y;
    /** Patrol span in pixels; 0 stands still. */
    int patrolSpan;
    /** X where the current patrol leg started. */
    int anchorX;
    /** Enemy type 0-2, indexing the per-type tables. */
    byte type;
    /** 0 rising, 1 falling, 2 walking left, 3 walking right (drawn mirrored). */
    byte heading;
    /** Current animation frame. */
    byte frameIndex;
    /** Gun 0 or 1. */
    byte variant;
    /** Hit points; 0 or less is dead. */
    byte health;
    /** Hit flash and stun ticks, set to 3 on a hit. */
    byte flashTimer;
    /** Frame divisor while alive; 30 once the corpse is gone. */
    byte mode;
    /** Fires every fireInterval-th frame; never 0. */
    byte fireInterval;
    /** Muzzle flash pending for this frame. */
    boolean shooting;
    /** Turns back toward the player instead of patrolling. */
    boolean followsPlayer;

    /**
     * Initializes an Enemy at the given world coordinates.
     *
     * @param x           world X position
     * @param y           world Y position
     * @param type        enemy type 0-2
     * @param heading starting move state
     * @param patrolSpan  patrol span
     */
    public final void init(int x, int y, byte type, byte heading, int patrolSpan) {
        this.x = x;
        this.y = y;
        this.patrolSpan = patrolSpan;
        this.anchorX = x;
        this.type = type;
        this.heading = heading;
        this.frameIndex = 0;
        this.variant = 0;
        // The same 5 that a respawned runner gets.
        this.health = 5;
        this.flashTimer = 0;
        this.mode = 0;
        // 5..9, so enemies in view do not all fire on the same frame.
        this.fireInterval = (byte) (5 + Math.abs(GameScreen.random.nextInt() % 5));
        this.shooting = false;
        this.followsPlayer = false;
    }

    /**
     * Checks whether the camera viewport overlaps this enemy's
     * hitbox (x to x+enemyWidths[type], y to y+enemyHitHeights[type]).
     *
     * @return true if visible on screen
     */
    final boolean isOnScreen() {
        if (GameScreen.cameraX >= this.x - GameScreen.screenWidth && GameScreen.cameraX <= this.x + GameScreen.enemyWidths[this.type] && GameScreen.cameraY >= this.y - GameScreen.screenHeight && GameScreen.cameraY <= this.y + GameScreen.enemyHitHeights[this.type]) {
            return true;
        }
        return false;
    }

    /**
     * Tests whether a w by h rectangle at (x, y) overlaps this enemy's hitbox.
     *
     * @param x left of the rectangle
     * @param y top of the rectangle
     * @param w width of the rectangle
     * @param h height of the rectangle
     * @return true on overlap, edges included
     */
    final boolean overlaps(int x, int y, int w, int h) {
        return !(x < this.x - w
                || x > this.x + GameScreen.enemyWidths[this.type]
                || y < this.y - h
                || y > this.y + GameScreen.enemyHitHeights[this.type]);
    }
}
