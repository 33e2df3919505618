package game;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class StartTest extends GameHarness {
    @Test
    public void splashLeadsToTheMainMenu() throws Exception {
        assertSame(screen, javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent());
        waitUntil("the main menu", () -> screen.menu.state == 1);
        assertEquals(0, screen.screenState);
    }

    @Test
    public void newGameStartsPlay() throws Exception {
        newGame();
        assertEquals(1, getInt("level"));
    }
}
