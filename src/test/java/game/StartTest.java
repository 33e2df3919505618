/*
 * Checks the start of the program. The splash stays white with the loading image in the middle
 * until frame 40, sound 0 plays at frame 40, and the main menu (state 1) appears after frame 60. A
 * pause followed by a start must keep the same screen shown. The sound recording begins once
 * before any test, so the frame-40 sound is caught.
 */
package game;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 1: the start, the splash and the main menu after it. Nothing here moves the menu state. */
public class StartTest extends GameHarness {
    /**
     * Holds, for each sound id, the frame it started at, and is filled from the start of the
     * class.
     */
    static int[] sounds;

    @BeforeClass
    public static void listen() throws Exception {
        sounds = recordSounds();
    }

    @Test
    public void splashShowsTheLoadingImagePlaysSoundZeroAtFrame40ThenTheMenu() throws Exception {
        assertTrue("the splash is still before frame 40", screen.frame < 40 && screen.menu.state == 0);
        int[] loading = new int[1];
        // Reads the top-left pixel of the loading image to compare with the screen.
        screen.menu.loadingImage.getRGB(loading, 0, 1, 0, 0, 1, 1);
        int[] rgb = snapshot();
        assertEquals("white around", 0xffffff, rgb[0] & 0xffffff);
        // Index 160 * 240 + 120 = 38520 is row 160, column 120 of a snapshot whose rows are 240
        // pixels wide.
        assertEquals("loadingImage in the middle", loading[0] & 0xffffff, rgb[160 * 240 + 120] & 0xffffff);
        waitUntil("the main menu", () -> screen.menu.state == 1);
        assertTrue("after frame 60", screen.frame > 60);
        assertEquals("sound 0 at frame 40", 40, sounds[0]);
        assertSame(screen, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void startAfterPauseKeepsTheOneScreen() throws Exception {
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        // Pausing and then starting again through the MIDlet access must not replace the screen
        // that is shown.
        access.pauseApp();
        access.startApp();
        // setCurrent is queued on the host's event thread; a call queued after it marks it done.
        AtomicBoolean done = new AtomicBoolean();
        Display.getDisplay(midlet).callSerially(() -> done.set(true));
        waitUntil("the host shows the current screen", done::get);
        assertSame(screen, Display.getDisplay(midlet).getCurrent());
    }
}
