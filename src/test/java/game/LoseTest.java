/*
 * Checks two ways the player dies: shot with one health point left, and health already at zero
 * during a fall. Both check that the dead sprite rests 15 px above the ground; the first also
 * reads a pixel of the pose and of the lose art.
 */
package game;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 10: health at 0, the dead pose on the ground, then the lose screen. */
public class LoseTest extends GameHarness {
    /**
     * Flat colours of the dead pose art and of the lose result art.
     */
    static final int DEAD = 0x102060, LOSE = 0x503030;

    @Test
    public void shotToDeathTheDeadPoseAndThenTheLoseScreenShow() throws Exception {
        FightTest.enemyAhead();
        set("playerHealth", 1);
        resume();
        waitUntil("the result screen", () -> screen.screenState == 4);
        assertEquals(0, getInt("playerHealth"));
        Sprite dead = (Sprite) get("deadSprite");
        assertEquals(getInt("playerX"), dead.getX());
        assertEquals(getInt("groundFloorY") - 15, dead.getY());
        // A point of the pose between the run slider and the jump button.
        int x = dead.getX() - GameScreen.cameraX + 33, y = dead.getY() - GameScreen.cameraY + 3;
        // The pose pixel is read before frame 20, and the result art only after it.
        assertEquals(DEAD, snapshot()[y * 240 + x] & 0xFFFFFF);
        waitUntil("the result art", () -> screen.frame > 20);
        assertEquals(LOSE, snapshot()[315 * 240 + 5] & 0xFFFFFF);
    }

    @Test
    public void healthRunningOutInAFallEndsTheGameOnlyOnTheGround() throws Exception {
        newGame();
        pause();
        clearEnemies();
        int ground = getInt("groundFloorY");
        // Feet 100 px above the ground, with floorY left at the ground and fallSpeed 1, starts a
        // fall at zero health; setting screenState directly skips the two ticks resume waits for.
        standAt(150, ground - 100);
        set("floorY", ground);
        set("fallSpeed", 1);
        set("playerHealth", 0);
        screen.screenState = 1;
        waitUntil("the result screen", () -> screen.screenState == 4);
        // The y of ground - 15 shows the pose was placed on landing, not at the height where
        // health ran out.
        assertEquals(ground - 15, ((Sprite) get("deadSprite")).getY());
    }
}
