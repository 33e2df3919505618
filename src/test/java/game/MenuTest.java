/*
 * Drives the main menu through keys, the alternative key and taps: opening pages, starting a new
 * game, leaving play three ways and continuing, and how focus moves. Key 53 selects, 56 and 50
 * move focus down and up, and keyBack leaves a page or play. Every test shares the one running
 * MIDlet, so each begins with toMenu or newGame.
 */
package game;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 2 main menu, 3 new game and 12 leave play and continue. */
public class MenuTest extends GameHarness {
    @Test
    public void keysKeyAltAndTouchOpenSettingsHelpAndAbout() throws Exception {
        toMenu();
        focus(2);
        key(53);
        assertEquals(2, screen.menu.state);
        key(screen.keyBack);
        focus(3);
        // keyAlt selects the focused entry just as 53 does, here opening help.
        key(screen.keyAlt);
        assertEquals(3, screen.menu.state);
        key(screen.keyBack);
        // A tap presses and releases at the button's centre.
        tap(screen.menu.aboutButton);
        assertEquals(4, screen.menu.state);
        tap(screen.menu.backButton);
        assertEquals(1, screen.menu.state);
    }

    @Test
    public void newGameShowsLevelOneObjectiveAndATapStartsPlay() throws Exception {
        toMenu();
        tap(screen.menu.newGameButton);
        assertEquals(5, screen.screenState);
        assertEquals(1, getInt("level"));
        assertEquals(0, getInt("score"));
        assertEquals(Boolean.TRUE, get("dialogOpen"));
        waitUntil("the dialog can close", () -> screen.frame > 20);
        // The centre of the 240 by 320 screen, tapped once the frame count has passed 20.
        screen.pointerPressed(120, 160);
        screen.pointerReleased(120, 160);
        waitUntil("play starts", () -> screen.screenState == 1 && get("dialogOpen").equals(Boolean.FALSE));
    }

    @Test
    public void backKeyMenuButtonAndHidingShowContinueWhichResumesPlay() throws Exception {
        newGame();
        // Running right for 10 ticks moves playerX past 10, so that a later position at or beyond
        // it shows play resumed where it stopped.
        hold(54, 10);
        for (int way = 0; way < 3; way++) {
            // Continue keeps the flag; clear it so that each way must set it again.
            screen.menu.showContinue = false;
            if (way == 0) {
                key(screen.keyBack);
            } else if (way == 1) {
                tap(screen.menu.inGameMenuButton);
            } else {
                // hideNotify, as when the MIDlet loses the screen, must also leave play for the
                // menu.
                screen.hideNotify();
            }
            waitUntil("the main menu", () -> screen.screenState == 0 && screen.menu.state == 1);
            assertTrue(screen.menu.showContinue);
            // Every way opens the menu with focus on Continue, entry 0.
            assertEquals(0, screen.menu.selectedButton);
            int x = getInt("playerX");
            assertTrue("the player has run", x > 10);
            if (way == 1) {
                tap(screen.menu.continueButton);
            } else {
                key(53);
            }
            waitUntil("play resumes", () -> screen.screenState == 1);
            assertTrue("where it stopped", getInt("playerX") >= x);
        }
    }

    @Test
    public void focusReachesContinueOnlyWhileShownAndWraps() throws Exception {
        toMenu();
        for (boolean shown : new boolean[]{true, false}) {
            screen.menu.showContinue = shown;
            // About and back: setState(1) resets the focus.
            tap(screen.menu.aboutButton);
            key(screen.keyBack);
            // Without Continue the first reachable entry is New game, 1.
            int first = shown ? 0 : 1;
            assertEquals(first, screen.menu.selectedButton);
            // Up from the first entry wraps to Exit, 5, and down from Exit wraps back to the
            // first.
            key(50);
            assertEquals(5, screen.menu.selectedButton);
            key(56);
            assertEquals(first, screen.menu.selectedButton);
        }
    }
}
