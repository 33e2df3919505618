package game;

/**
 * Zone in the world with a camera visibility test.
 */
public final class Hotspot {
    /** X position in world coordinates. */
    int left;
    /** Y position in world coordinates. */
    int top;
    /** Width hint used for bounds checking. */
    int width;

    /**
     * Sets all fields in one call.
     *
     * @param x     world X position
     * @param y     world Y position
     * @param width width hint for bounds checking
     */
    public final void set(int x, int y, int width) {
        this.left = x;
        this.top = y;
        this.width = width;
    }

    /**
     * Checks whether the camera viewport overlaps this zone.
     *
     * @return true if visible on screen
     */
    final boolean isOnScreen() {
        // Visible while cameraX lies from left - screenWidth to left + width + 60 and cameraY from
        // top - 25 - screenHeight to top + 250, bounds inclusive. For example, left 500, width 40
        // and screenWidth 240 accept cameraX 260 to 600.
        return !(GameScreen.cameraX < this.left - GameScreen.screenWidth
                || GameScreen.cameraX > this.left + this.width + 60
                || GameScreen.cameraY < this.top - 25 - GameScreen.screenHeight
                || GameScreen.cameraY > this.top + 250);
    }
}
