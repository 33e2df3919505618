/*
 * Tests the help and about pages: help text scrolls by keys and by drag, both stopping at the same
 * bounds, arrows show where more text lies, a too-wide word is broken, and about paints its two
 * images. The scroll position is the panel's labelY, equal to panel.y at the top and lower as the
 * text moves up.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 15 help and 16 about. */
public class PagesTest extends GameHarness {
    /**
     * Reads the image's centre pixel without alpha, to compare with the same picture as painted.
     */
    static int middle(Image image) {
        int[] c = new int[1];
        image.getRGB(c, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        return c[0] & 0xffffff;
    }

    /** The help arrows are white, centred at y 299 (up) and 310 (down) on the dark background. */
    static void assertArrows(boolean up, boolean down) throws Exception {
        int[] rgb = snapshot();
        // White at the middle column of rows 299 and 310 means that arrow is shown.
        assertEquals("up arrow", up, (rgb[299 * 240 + 120] & 0xffffff) == 0xffffff);
        assertEquals("down arrow", down, (rgb[310 * 240 + 120] & 0xffffff) == 0xffffff);
    }

    @Test
    public void helpScrollsByKeysAndBackReturns() throws Exception {
        openPage(3);
        Button panel = screen.menu.scrollPanel;
        assertEquals(panel.y, panel.labelY);
        key(56);
        // One key press moves the text by exactly one medium font line.
        assertEquals(panel.y - TextRenderer.mediumFontHeight, panel.labelY);
        key(50);
        assertEquals(panel.y, panel.labelY);
        key(screen.keyBack);
        assertEquals(1, screen.menu.state);
    }

    @Test
    public void keysAndDragStopAtTheSameBounds() throws Exception {
        openPage(3);
        Button panel = screen.menu.scrollPanel;
        // The lowest labelY lies the text's full height, rows times line height, less the panel
        // height, above panel.y; for example 20 rows of 15 px in a 200 px panel give panel.y -
        // 100.
        int last = panel.y - (screen.menu.rowCount * TextRenderer.mediumFontHeight - panel.height);
        assertTrue("the text is longer than the panel", last < panel.y);
        screen.pointerPressed(120, 150);
        // Drags far past either end test the clamp, and a key at a bound must not move further.
        screen.pointerDragged(120, -1000);
        assertEquals(last, panel.labelY);
        key(56);
        assertEquals(last, panel.labelY);
        screen.pointerDragged(120, 1000);
        assertEquals(panel.y, panel.labelY);
        screen.pointerReleased(120, 1000);
        key(50);
        assertEquals(panel.y, panel.labelY);
    }

    @Test
    public void arrowsShowWhereMoreTextLies() throws Exception {
        openPage(3);
        assertArrows(false, true);
        key(56);
        assertArrows(true, true);
        screen.pointerPressed(120, 150);
        screen.pointerDragged(120, -1000);
        screen.pointerReleased(120, -1000);
        assertArrows(true, false);
    }

    /**
     * The timeout turns a wrap that never ends into a failure.
     */
    @Test(timeout = 10000)
    public void aWordTooWideBeforeANewlineBreaksMidWord() throws Exception {
        Font font = TextRenderer.mediumFont;
        String text = "WWWWWWWWWW\nend";
        // Four W fit a line: 4 + 4 + 2, then "end".
        int maxWidth = font.stringWidth("WWWW") + font.charWidth('W') / 2;
        assertEquals(4, TextRenderer.countWrappedLines(text, font, maxWidth));
        Graphics g = Image.createImage(240, 320).getGraphics();
        g.setFont(font);
        // Drawing must also finish, with the same text and width as counted above.
        TextRenderer.drawWrappedText(text, g, 0, 0, maxWidth, Graphics.TOP | Graphics.LEFT);
    }

    @Test
    public void aboutShowsItsPicturesAndBackReturns() throws Exception {
        toMenu();
        tap(screen.menu.aboutButton);
        assertEquals(4, screen.menu.state);
        int[] rgb = snapshot();
        // Rows 104 and 210 on the middle column are points of topImage and extraImage as painted.
        assertEquals("topImage", middle(screen.menu.topImage), rgb[104 * 240 + 120] & 0xffffff);
        assertEquals("extraImage", middle(screen.menu.extraImage), rgb[210 * 240 + 120] & 0xffffff);
        tap(screen.menu.backButton);
        assertEquals(1, screen.menu.state);
    }
}
