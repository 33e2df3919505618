package game;

/**
 * Tower with a gunman standing on its top.
 */
public final class Pickup {
    /** X position in world coordinates. */
    int x;
    /** Y position in world coordinates (the tower top). */
    int y;
    /** The gunman, created once and re-inited with the tower. */
    Enemy enemy;

    /**
     * Initializes a Pickup at the given world coordinates and puts its gunman,
     * standing still, in the middle of the tower top.
     *
     * @param x      world X position
     * @param y      world Y position
     * @param facing the gunman's facing, 2 left or 3 right
     */
    public final void init(int x, int y, byte facing) {
        this.x = x;
        this.y = y;
        if (this.enemy == null) {
            this.enemy = new Enemy();
        }
        // Type 0; a span of 0 keeps it in place.
        this.enemy.init(this.x + (GameScreen.towerWidth - GameScreen.enemyWidths[0] >> 1), this.y - GameScreen.enemyHitHeights[0], (byte) 0, facing, 0);
    }
}
