/*
 * Drives the play controls the way a touch screen does, calling the screen's pointer handlers on
 * the host's event thread. The first test taps the jump and fire buttons, then drags the run knob
 * right and left, checking movement, facing and the knob's return. The second test checks that a
 * release alone in the top-left corner moves to level 2 and puts the player at x 10.
 */
package game;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 13: the touch controls in play, touched through the host's event thread. */
public class TouchPlayTest extends GameHarness {
    static void press(int x, int y) throws Exception {
        onHost(() -> screen.pointerPressed(x, y));
    }

    static void release(int x, int y) throws Exception {
        onHost(() -> screen.pointerReleased(x, y));
    }

    /**
     * Presses and releases at the centre of the named button; a button at x 10 that is 40 wide is
     * touched at x 30.
     */
    static void touch(String control) throws Exception {
        Button b = (Button) get(control);
        press(b.x + b.width / 2, b.y + b.height / 2);
        release(b.x + b.width / 2, b.y + b.height / 2);
    }

    /** Drags the run knob by dx and checks that the player runs that way. */
    static void run(int dx) throws Exception {
        Button knob = (Button) get("runButton");
        // rest keeps the knob's starting x so the test can see it slide back after release.
        int rest = knob.x, x = rest + knob.width / 2, y = knob.y + knob.height / 2;
        int from = getInt("playerX");
        press(x, y);
        onHost(() -> screen.pointerDragged(x + dx, y));
        // A move of more than 40 pixels counts as running.
        waitUntil("the player runs", () -> Math.abs(getInt("playerX") - from) > 40);
        assertEquals(dx > 0, getInt("playerX") > from);
        // Facing 3 goes with running right and 2 with running left.
        assertEquals(dx > 0 ? 3 : 2, getInt("playerFacing"));
        release(x + dx, y);
        waitUntil("the knob slides back", () -> knob.x == rest);
        // keyCode 0 shows that no key stays held after the knob is released.
        assertEquals(0, screen.keyCode);
    }

    @Test
    public void jumpAndFireButtonsAndTheRunSlider() throws Exception {
        newGame();
        pause();
        clearEnemies();
        int ground = getInt("groundFloorY");
        standAt(150, ground);
        resume();
        touch("jumpButton");
        // The jump must lift the player's bottom edge more than 50 pixels above the ground.
        waitUntil("the jump rises", () -> getInt("playerY") + getInt("playerHeight") < ground - 50);
        waitUntil("the player lands", () -> getInt("playerY") + getInt("playerHeight") == ground);
        touch("fireButton");
        // The player still faces right, so the shot flies at angle 0.
        assertEquals(0, ShootTest.bullet());
        run(15);
        run(-15);
    }

    @Test
    public void aReleaseInTheTopLeftCornerSkipsToTheNextLevel() throws Exception {
        newGame();
        hold(54, 10);
        // Waiting for the run to stop makes sure playerX is past 10, so the reset to 10 on the
        // next level can be seen.
        waitUntil("the run stops", () -> getInt("rightSpeed") <= 0);
        assertTrue(getInt("playerX") > 10);
        // Only a release is sent, with no press before it.
        release(20, 20);
        assertEquals(2, getInt("level"));
        assertEquals(10, getInt("playerX"));
    }
}
