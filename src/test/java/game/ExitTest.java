package game;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 17: Exit ends the MIDlet, so it has a JVM of its own. */
public class ExitTest extends GameHarness {
    @Test
    public void exitDestroysTheMidletAndTellsTheHost() throws Exception {
        toMenu();
        // Fills the sound slots, which destroyApp releases.
        recordSounds();
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        focus(5);
        key(53);
        // notifyDestroyed makes the host drop the MIDlet's context; it calls destroyApp itself only
        // when the MIDlet has not said it is destroyed.
        waitUntil("the host drops the MIDlet", () -> MIDletBridge.getMIDletContext(midlet) == null);
        Field f = GangstaPartyMidlet.class.getDeclaredField("players");
        f.setAccessible(true);
        for (Object player : (Object[]) f.get(midlet)) {
            assertTrue("released by destroyApp", player == null);
        }
    }
}
