package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * UI button component with pressed/unpressed states, supporting either image-based
 * or colored-rect rendering with a text label. Provides press/release hit detection.
 */
public final class Button {
    /** X position on screen. */
    int x;
    /** Y position on screen. */
    int y;
    /** Width on screen. */
    int width;
    /** Height on screen. */
    int height;
    /** Current state (0 = released/unpressed, 1 = pressed). */
    byte state = 0;
    /** Hit-test mode: 2 = pixel collision against the image, otherwise rectangle bounds. */
    private byte hitTestMode = 1;
    /** 2-state image pair: [0] = released, [1] = pressed. */
    private Image[] images;
    /** Temporary sprite used for pixel-perfect hit detection. */
    private Sprite hitSprite;
    /** Fill colors for released/pressed states in rect mode; -1 means no fill. */
    private int[] colors = {0x000000, 0xFF0000};
    /** Text label drawn in rect mode. */
    String label = "button";
    /** Counter, initialised to 0. */
    private int hoverFrames = 0;
    /** Screen X of the text label. */
    int labelX;
    /** Screen Y of the text label. */
    int labelY;
    /** Static counter for generating unique auto-labels ("button1", "button2", etc.). */
    private static byte instanceCount;
    /** Pressed flag. */
    boolean draggable;
    /** X coordinate of the touch event that last pressed this button. */
    int touchX;
    /** Y coordinate of the touch event that last pressed this button. */
    int touchY;

    /**
     * Sets the button's position on screen.
     *
     * @param x new x position
     * @param y new y position
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Creates a button with an empty 2-slot image array and the default label.
     * Use @link #setPosition to set position before rendering.
     */
    public Button() {
        // Two slots indexed by state: 0 is released and 1 is pressed.
        this.images = new Image[2];
    }

    /**
     * Creates a rect-mode button at (10, 52) with size (width x 232),
     * no fill colors, and an auto-generated label drawn at (15, 57).
     *
     * @param unusedX ignored
     * @param unusedY ignored
     * @param width   pixel width of the button
     * @param unusedA ignored
     * @param unusedB ignored
     * @param unusedC ignored
     */
    public Button(int unusedX, int unusedY, int width, int unusedA, int unusedB, int unusedC) {
        // images is left null here, which sends paint down the rect path. Colours of -1 mean only
        // the label is drawn.
        this.x = 10;
        this.y = 52;
        this.width = width;
        this.height = 232;
        this.colors[0] = -1;
        this.colors[1] = -1;
        this.hitTestMode = 1;
        // instanceCount is a byte shared by all buttons, so labels wrap negative after 127.
        instanceCount++;
        this.label = "button" + instanceCount;
        this.labelX = 15;
        this.labelY = 57;
    }

    /**
     * Creates a 2-state image-mode button. The released image is loaded at {@code unpressedImagePath};
     * the pressed image at {@code pressedImagePath}. If only the released one loads, it is used
     * for both states. Width and height are derived from the first loaded image.
     *
     * @param x              screen x position
     * @param y              screen y position
     * @param unpressedImagePath resource path to the released-state image
     * @param pressedImagePath   resource path to the pressed-state image
     */
    public Button(int x, int y, String unpressedImagePath, String pressedImagePath) {
        this.x = x;
        this.y = y;
        if (this.images == null) {
            this.images = new Image[2];
        }

        // Each image loads separately, so a missing pressed image does not lose the released one.
        try {
            this.images[0] = Image.createImage(unpressedImagePath);
        } catch (Exception e) {
        }

        try {
            this.images[1] = Image.createImage(pressedImagePath);
        } catch (Exception e) {
        }

        // Without a pressed image, the released one is shown in both states.
        if (this.images[1] == null && this.images[0] != null) {
            this.images[1] = this.images[0];
        }

        // If neither image loads, width and height stay 0 and the rect hit test can never succeed.
        if (this.images[0] != null) {
            this.width = this.images[0].getWidth();
            this.height = this.images[0].getHeight();
        } else if (this.images[1] != null) {
            this.width = this.images[1].getWidth();
            this.height = this.images[1].getHeight();
        }

        this.hitTestMode = 1;
        instanceCount++;
        this.label = "button" + instanceCount;
    }

    /**
     * Handles a touch-press at (touchX, touchY). If the button is currently
     * released (state=0), tests whether the point is within the button's bounds.
     *
     * @param touchX screen x of the press event
     * @param touchY screen y of the press event
     * @return true if the press was inside the button and state was changed to pressed
     */
    public final boolean press(int touchX, int touchY) {
        boolean hit = false;
        // A press while already pressed is ignored and returns false.
        if (this.state == 0) {
            if (this.hitTestMode == 2 && this.images != null) {
                if (this.hitSprite == null) {
                    this.hitSprite = new Sprite(Image.createImage(2, 2));
                }

                this.hitSprite.setPosition(touchX, touchY);
                if (this.images[0] != null) {
                    hit = this.hitSprite.collidesWith(this.images[0], this.x, this.y, true);
                } else {
                    hit = this.hitSprite.collidesWith(this.images[1], this.x, this.y, true);
                }
            } else {
                // Strict bounds exclude the edges. For example, x 10 and width 40 accept touchX 11
                // to 49.
                hit = touchX > this.x && touchX < this.x + this.width && touchY > this.y && touchY < this.y + this.height;
            }

            if (hit) {
                this.state = 1;
                this.touchX = touchX;
                this.touchY = touchY;
            }
        }
        return hit;
    }

    /**
     * Handles a touch-release at (x, y). If the button was previously pressed,
     * re-tests the position; if still within bounds, the release is accepted.
     * In all cases the state returns to 0 (released).
     *
     * @param x screen x of the release
     * @param y screen y of the release
     * @return true if the press/release formed a valid button click
     */
    public final boolean release(int x, int y) {
        if (this.state == 1) {
            // Cleared first so press() re-tests the release point. press() sets state 1 again only
            // when that point is inside.
            this.state = 0;
            this.press(x, y);
            if (this.state == 1) {
                // Back to released either way. A click needs both the press and the release
                // inside.
                this.state = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the button. In image mode, draws the released/pressed image.
     * In rect mode, fills the colored rect then draws the text label on top.
     *
     * @param g graphics context
     */
    public final void paint(Graphics g) {
        // The mode follows the array, not its contents, so null entries draw nothing.
        if (this.images != null) {
            if (this.images[this.state] != null) {
                g.drawImage(this.images[this.state], this.x, this.y, Graphics.TOP | Graphics.LEFT);
            }

        } else {
            if (this.colors[this.state] != -1) {
                g.setColor(this.colors[this.state]);
                g.fillRect(this.x, this.y, this.width, this.height);
            }

            // The label is always black, whether a fill is drawn or not.
            g.setColor(0x000000);
            g.drawString(this.label, this.labelX, this.labelY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
