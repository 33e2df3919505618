/*
 * Starts a new game, pauses to clear enemies and fix health, weapon, ammo and score, resumes, then
 * paints one frame and checks single pixels against the flat colours of the art. Each expected
 * entry is x, y and colour, read at index y * 240 + x.
 */
package game;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 8: the HUD as painted, read back from the placeholder art's flat colours. */
public class HudTest extends GameHarness {
    static final int GREEN = 0x00FF00, RED = 0xFF0000, ORANGE = 0xFF9A00, ICON = 0xA0FF40, DIGIT = 0xFFFFFF,
            PANEL = 0x383838, SHOOT = 0xC04040, JUMP = 0x4040C0, KNOB = 0x40A040, MENU = 0xFF8000;

    @Test
    public void hudShowsHealthWeaponAmmoScoreAndTouchControls() throws Exception {
        newGame();
        pause();
        clearEnemies();
        set("playerHealth", 150);
        set("currentWeapon", (byte) 2);
        set("ammo", 20);
        set("score", 1234);
        resume();
        int[] rgb = snapshot();
        // Points a little apart on one row, such as 42 + 45 green and 42 + 55 red, sit on either
        // side of the edge of a bar's fill.
        int[][] expected = {
                {42 + 45, 13, GREEN}, {42 + 55, 13, RED}, {56, 24, ICON}, {75 + 15, 21, ORANGE}, {75 + 25, 21, RED},
                {200, 20, DIGIT}, {206, 20, PANEL}, {228, 20, DIGIT}, {232, 20, PANEL},
                {160, 300, SHOOT}, {105, 300, JUMP}, {35, 300, KNOB}, {215, 45, MENU}};
        for (int[] e : expected) {
            // Comparing hex strings makes a failing message show both colours readably; the mask
            // drops the alpha byte that getRGB returns.
            assertEquals("pixel " + e[0] + "," + e[1], Integer.toHexString(e[2]),
                    Integer.toHexString(rgb[e[1] * 240 + e[0]] & 0xFFFFFF));
        }
    }
}
