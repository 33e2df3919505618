/*
 * Checks firing in play. A shot after a new game flies at angle 0, and turning with key 52 makes
 * the next shot fly at 180. Weapons 1 to 3 spend ammo, and once it runs out the game drops back to
 * weapon 0 with ammo at 55. bullet() reads the game's angles array to find the direction of the
 * shot in flight.
 */
package game;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: fire in the facing direction, ammo, and the fall-back to weapon 0. */
public class ShootTest extends GameHarness {
    /** The direction of the first bullet in flight, -1 when there is none. */
    static int bullet() throws Exception {
        // Slots holding -1 are empty, so the first other value is the direction of a live bullet.
        for (int angle : (int[]) get("angles")) {
            if (angle != -1) {
                return angle;
            }
        }
        return -1;
    }

    @Test
    public void fireShootsTheWayThePlayerFaces() throws Exception {
        newGame();
        pause();
        clearEnemies();
        standAt(150, getInt("groundFloorY"));
        resume();
        int[] sounds = recordSounds();
        key(53);
        assertEquals(0, bullet());
        // The shot starts sound 0 at some frame of at least 0.
        assertTrue(sounds[0] >= 0);
        hold(52, 1);
        // Waits for the first shot to leave so the next bullet() reads the new one.
        waitUntil("no bullet flies", () -> bullet() == -1);
        key(53);
        assertEquals(180, bullet());
        // Firing with weapon 0 leaves the ammo at 55.
        assertEquals(55, getInt("ammo"));
    }

    @Test
    public void weaponsSpendAmmoAndFallBackToWeaponZero() throws Exception {
        newGame();
        for (int weapon = 1; weapon <= 3; weapon++) {
            pause();
            set("currentWeapon", (byte) weapon);
            set("ammo", 1);
            resume();
            key(53);
            assertEquals(weapon, getInt("currentWeapon"));
            assertEquals(0, getInt("ammo"));
            // With ammo at 0, one more press drops to weapon 0 and the ammo reads 55 again.
            key(53);
            assertEquals(0, getInt("currentWeapon"));
            assertEquals(55, getInt("ammo"));
        }
    }
}
