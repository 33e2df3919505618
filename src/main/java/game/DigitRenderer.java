package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Digit renderer for the HUD.
 * Loads a number sprite sheet (number0.png) and draws each digit
 * by clipping into the sprite sheet with per-character widths.
 */
public final class DigitRenderer {
    /** Source sprite sheet loaded from /res/drawstring/number0.png. */
    private Image[] images;
    /** Lookup string of all valid digit characters. */
    private String digits = "0123456789";
    /** Per-digit advance widths. */
    private byte[][] charWidths = {
        {7, 7, 7, 7, 7, 7, 7, 7, 7, 7}
    };
    /** Digit cell dimensions: width=7, height=9. */
    private byte[] digitSize = {7, 9};

    /**
     * Creates a new digit renderer by loading the number sprite sheet.
     * On failure the sprite sheet entry stays null.
     */
    public DigitRenderer() {
        try {
            this.images = new Image[1];
            this.images[0] = Image.createImage("/res/drawstring/number0.png");
        } catch (Exception e) {
        }
    }

    /**
     * Draws a value as a row of digits, centered at anchorX, at y=16.
     * Characters that are not digits are skipped.
     *
     * @param text     the string to render
     * @param g        graphics context
     * @param anchorX  center anchor X coordinate
     * @param y        unused
     * @param maxWidth unused
     * @param align    unused
     */
    public final void drawDigits(String text, Graphics g, int anchorX, int y, int maxWidth, int align) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // The first pass sums widths for centring. Each digit takes its width plus a 1-pixel gap,
        // so "123" totals 24 and starts 12 left of anchorX.
        int totalWidth = 0;
        byte i = 0;
        for (; i < text.length(); i++) {
            int idx = this.digits.indexOf(text.charAt(i));
            if (idx >= 0) {
                totalWidth += this.charWidths[0][idx] + 1;
            }
        }

        int startX = anchorX - (totalWidth >> 1);
        for (i = 0; i < text.length(); i++) {
            int idx = this.digits.indexOf(text.charAt(i));
            if (idx >= 0) {
                // Limits drawing to one 7x9 cell.
                g.clipRect(startX, 16, this.digitSize[0], this.digitSize[1]);
                // The sheet holds the digits side by side in order. Shifting it left by idx * 7
                // puts digit idx in the cell, so digit 3 draws the sheet at startX - 21.
                g.drawImage(this.images[0], startX - idx * this.digitSize[0], 16, Graphics.TOP | Graphics.LEFT);
                startX += this.charWidths[0][idx] + 1;
            }
            // clipRect intersects with the current clip, so the caller's clip is restored before
            // the next cell.
            g.setClip(clipX, clipY, clipW, clipH);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
