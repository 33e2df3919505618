package game;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 18: at a canvas width other than 240 the notice is painted and input ignored. */
public class LandscapeTest extends GameHarness {
    /** Resizes the host's display as its resize dialog does, and tells the MIDlet's display. */
    static void resize(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().sizeChanged();
    }

    @Test
    public void otherWidthPaintsTheNoticeAndIgnoresInput() throws Exception {
        newGame();
        resize(320, 240);
        try {
            assertEquals(320, screen.getWidth());
            int[] rgb = snapshot();
            assertEquals("white, not the level", 0xffffff, rgb[0] & 0xffffff);
            boolean text = false;
            for (int c : rgb) {
                text |= (c & 0xffffff) == 0;
            }
            assertTrue("black notice text", text);
            screen.keyPressed(56);
            assertEquals(0, screen.keyCode);
            tap(screen.menu.inGameMenuButton);
            // A release in the top-left corner would skip the level.
            screen.pointerReleased(10, 10);
            assertEquals(0, screen.menu.inGameMenuButton.state);
            assertEquals(1, screen.screenState);
            assertEquals(1, getInt("level"));
        } finally {
            resize(240, 320);
        }
        assertEquals(240, screen.getWidth());
    }
}
