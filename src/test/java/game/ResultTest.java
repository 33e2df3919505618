package game;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 11: the result screen's Play again and Menu, by keys and touch, none before frame 30. */
public class ResultTest extends GameHarness {
    /** Loses a new game after leaving and continuing it (Continue is on until the game ends). */
    static void lose() throws Exception {
        newGame();
        key(screen.keyBack);
        key(53);
        set("playerHealth", 0);
        waitUntil("the result screen", () -> screen.screenState == 4);
    }

    static void buttonsShown() throws Exception {
        waitUntil("the buttons show", () -> screen.frame > 30);
    }

    @Test
    public void fireAfterFrame30PlaysAgain() throws Exception {
        lose();
        buttonsShown();
        key(53);
        // setState(5) clears the key before it stores the state.
        waitUntil("a new game", () -> screen.screenState == 5);
        assertEquals(1, getInt("level"));
    }

    @Test
    public void upAndDownSwitchToMenuWhichHasNoContinue() throws Exception {
        lose();
        buttonsShown();
        key(56);
        assertEquals(1, getInt("resultChoice"));
        key(50);
        assertEquals(0, getInt("resultChoice"));
        key(50);
        key(53);
        assertEquals(0, screen.screenState);
        assertEquals(1, screen.menu.state);
        assertFalse(screen.menu.showContinue);
    }

    @Test
    public void touchChoosesMenuOrPlayAgain() throws Exception {
        lose();
        buttonsShown();
        tap((Button) get("menuButton"));
        waitUntil("the main menu", () -> screen.screenState == 0 && screen.menu.state == 1);
        // handleInput clears the key after the state change; a key pressed before that is lost.
        ticks(1);
        lose();
        buttonsShown();
        tap((Button) get("playAgainButton"));
        waitUntil("a new game", () -> screen.screenState == 5);
    }

    @Test
    public void nothingIsChosenBeforeFrame30() throws Exception {
        lose();
        key(56);
        Button menu = (Button) get("menuButton");
        tap(menu);
        ticks(1);
        assertTrue("still before frame 30", screen.frame <= 30);
        assertEquals(4, screen.screenState);
        assertEquals(0, getInt("resultChoice"));
        assertEquals(0, menu.state);
    }
}
