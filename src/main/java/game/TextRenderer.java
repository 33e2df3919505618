package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text helper providing word-wrapped drawing and line counting.
 */
public final class TextRenderer {
    /** Small bold system font. */
    private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /** Medium bold proportional font. */
    public static Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /** Large plain system font. */
    public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    /** Large bold proportional font. */
    private static Font largeBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /** Height of the medium font in pixels. */
    public static int mediumFontHeight;

    static {
        smallFont.getHeight();
        // Cached once at class load.
        mediumFontHeight = mediumFont.getHeight();
        largeFont.getHeight();
        largeBoldFont.getHeight();
    }

    /**
     * Draws text word-wrapped within a width constraint using the graphics' current font.
     * Words are split at space boundaries, newlines respected, and broken
     * mid-word when a single word exceeds the available width.
     * Drawing stops once a line goes below the clip area.
     *
     * @param text      text to draw
     * @param g         graphics context
     * @param x         left edge x position
     * @param y         top y position
     * @param maxWidth  maximum line width in pixels
     * @param alignment Graphics anchor; HCENTER or HCENTER | VCENTER centres each line within maxWidth
     */
    public static void drawWrappedText(String text, Graphics g, int x, int y, int maxWidth, int alignment) {
        // The clip is read once. Drawing stops after the first line whose following top lies below
        // the clip's bottom edge.
        int clipY = g.getClipY();
        int clipHeight = g.getClipHeight();
        int lineStart = 0;
        // This value carries over between lines. The inner loop only runs while nextWord is short
        // of the text end.
        int nextWord = 0;
        Font font = g.getFont();

        // Null or empty text draws nothing.
        while (text != null && text.length() > 0 && lineStart < text.length()) {
            int wordStart = lineStart;

            while (nextWord < text.length()) {
                // Last end that fitted, restored when the newest word overflows.
                int prevWord = nextWord;
                // 32 is a space. With no space left, the candidate runs to the end of the text.
                if ((nextWord = text.indexOf(32, wordStart)) == -1) {
                    nextWord = text.length();
                }

                // 10 is a newline. One inside the candidate forces a break at that point.
                int newlinePos = text.substring(lineStart, nextWord).indexOf(10);
                int spacePos = text.substring(lineStart, nextWord).indexOf(32);
                // A single word too wide to reach the newline is broken mid-word below instead.
                if (newlinePos != -1 && (spacePos != -1 || font.substringWidth(text, lineStart, newlinePos) <= maxWidth)) {
                    nextWord = lineStart + newlinePos;
                    // If the text up to the newline is too wide, fall back to the last fitting
                    // word end.
                    if (font.substringWidth(text, lineStart, nextWord - lineStart) > maxWidth) {
                        nextWord = prevWord;
                    }
                    break;
                }

                if (font.substringWidth(text, lineStart, nextWord - lineStart) <= maxWidth) {
                    wordStart = nextWord + 1;
                    continue;
                }

                // More than one word and too wide, so end the line before the newest word.
                if (spacePos != -1) {
                    nextWord = prevWord;
                    break;
                }

                // a single word wider than the line: break it at the last fitting character
                int prefixLength;
                // Grows the prefix until it reaches maxWidth, then steps back one character. With
                // 6-pixel characters and maxWidth 20, the loop stops at 4 and the line keeps 3
                // characters (18 pixels).
                for (prefixLength = 1; font.substringWidth(text, lineStart, prefixLength) < maxWidth; prefixLength++) {
                }

                nextWord = lineStart + prefixLength - 1;
                if (alignment != (Graphics.HCENTER | Graphics.VCENTER) && alignment != Graphics.HCENTER) {
                    g.drawSubstring(text, lineStart, nextWord - lineStart, x, y, alignment);
                } else {
                    // Half the spare width centres the line. For example, maxWidth 100 and a
                    // 60-pixel line give an offset of 20, drawn with TOP|LEFT.
                    int spareWidth = maxWidth - font.substringWidth(text, lineStart, nextWord - lineStart);
                    g.drawSubstring(text, lineStart, nextWord - lineStart, x + (spareWidth >> 1), y, Graphics.TOP | Graphics.LEFT);
                    alignment = Graphics.HCENTER | Graphics.VCENTER;
                }

                // No +1 here, because a mid-word break has no separator to skip.
                lineStart = nextWord;
                y += font.getHeight();
                wordStart = lineStart;
            }

            if (alignment != (Graphics.HCENTER | Graphics.VCENTER) && alignment != Graphics.HCENTER) {
                g.drawSubstring(text, lineStart, nextWord - lineStart, x, y, alignment);
            } else {
                int spareWidth = maxWidth - font.substringWidth(text, lineStart, nextWord - lineStart);
                g.drawSubstring(text, lineStart, nextWord - lineStart, x + (spareWidth >> 1), y, Graphics.TOP | Graphics.LEFT);
                alignment = Graphics.HCENTER | Graphics.VCENTER;
            }

            // The +1 skips the space or newline that ended this line.
            lineStart = nextWord + 1;
            y += font.getHeight();
            // Only whole lines are tested here. Mid-word lines drawn inside the inner loop are not
            // checked against the clip.
            if (y > clipY + clipHeight) {
                return;
            }
        }
    }

    /**
     * Counts how many lines a text string would occupy when word-wrapped.
     *
     * @param text     text to measure
     * @param font     font metrics for width measurement
     * @param maxWidth maximum line width in pixels
     * @return number of lines needed
     */
    public static byte countWrappedLines(String text, Font font, int maxWidth) {
        // This is a byte, so more than 127 lines wraps negative. Null or empty text gives 0.
        byte lines = 0;
        int nextWord = 0;
        int lineStart = 0;

        // Same breaking steps as drawWrappedText, so the count matches the lines it draws.
        while (text != null && text.length() > 0 && lineStart < text.length()) {
            int wordStart = lineStart;

            while (nextWord < text.length()) {
                int prevWord = nextWord;
                if ((nextWord = text.indexOf(32, wordStart)) == -1) {
                    nextWord = text.length();
                }

                int newlinePos = text.substring(lineStart, nextWord).indexOf(10);
                int spacePos = text.substring(lineStart, nextWord).indexOf(32);
                if (newlinePos != -1 && (spacePos != -1 || font.substringWidth(text, lineStart, newlinePos) <= maxWidth)) {
                    nextWord = lineStart + newlinePos;
                    if (font.substringWidth(text, lineStart, nextWord - lineStart) > maxWidth) {
                        nextWord = prevWord;
                    }
                    break;
                }

                if (font.substringWidth(text, lineStart, nextWord - lineStart) <= maxWidth) {
                    wordStart = nextWord + 1;
                    continue;
                }

                if (spacePos != -1) {
                    nextWord = prevWord;
                    break;
                }

                int prefixLength;
                for (prefixLength = 1; font.substringWidth(text, lineStart, prefixLength) < maxWidth; prefixLength++) {
                }

                int splitEnd = lineStart + prefixLength - 1;
                nextWord = splitEnd;
                lineStart = splitEnd;
                wordStart = splitEnd;
                // Each mid-word break adds one line, and the rest of the word continues from
                // splitEnd.
                lines++;
            }

            // Counts the line ended by a space, a newline or the end of the text.
            lines++;
            lineStart = nextWord + 1;
        }

        return lines;
    }
}
