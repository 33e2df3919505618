package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pipe structure of kind 0-7 whose top can be stood on.
 */
public final class Door {
    /** Art box left edge relative to x, per kind. */
    private static final int[] ART_LEFT = {-41, -45, 0, 0, 0, 0, 0, 0};
    /** Art box top edge relative to y, per kind. */
    private static final int[] ART_TOP = {-106, -65, -106, -58, -98, -66, 0, 0};
    /** Walkable width per kind: from x to the art box's right edge. */
    private static final int[] WIDTHS = {383, 385, 424, 352, 169, 273, 418, 206};
    /** Height per kind: from y to the art box's bottom edge. */
    private static final int[] HEIGHTS = {238, 55, 238, 62, 50, 247, 122, 396};

    /** X of the walkable top's left end, in world coordinates. */
    int x;
    /** Y of the walkable top, in world coordinates. */
    int y;
    /** Width of the walkable top. */
    int width;
    /** Depth of the structure below the top. */
    int height;
    /** Structure kind 0-7, indexing GameScreen.pipeImages. */
    byte kind;

    /**
     * Initializes a Door at the given world coordinates.
     *
     * @param x    world X of the walkable top's left end
     * @param y    world Y of the walkable top
     * @param kind structure kind 0-7
     */
    public final void init(int x, int y, byte kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.width = WIDTHS[kind];
        this.height = HEIGHTS[kind];
    }

    /**
     * Draws the kind's three images stacked top to bottom from the art box's
     * top-left corner. The graphics must be translated to world coordinates.
     *
     * @param g graphics to draw on
     */
    final void paint(Graphics g) {
        Image[] images = GameScreen.pipeImages[this.kind];
        int top = this.y + ART_TOP[this.kind];
        for (int i = 0; i < images.length; i++) {
            g.drawImage(images[i], this.x + ART_LEFT[this.kind], top, Graphics.TOP | Graphics.LEFT);
            top += images[i].getHeight();
        }
    }
}
