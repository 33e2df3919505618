/*
 * Places a pickup 100 px ahead of the player, runs right into it and checks what it gives. An
 * energy box sets health to 300 and starts sound 2, seen through the recording players; a gun
 * gives its weapon with 55 rounds. A taken pickup is left with x 0.
 */
package game;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: the energy box and the gun pickups, taken by running into them. */
public class PickupTest extends GameHarness {
    @Test
    public void anEnergyBoxRestoresHealthTo300() throws Exception {
        newGame();
        pause();
        clearEnemies();
        Coin box = ((Coin[]) get("energyBoxes"))[0];
        box.x = 200;
        // The box's bottom sits 8 px above the ground, in the running player's path.
        box.y = getInt("groundFloorY") - 8 - GameScreen.energyBoxHeight;
        set("playerHealth", 100);
        standAt(100, getInt("groundFloorY"));
        resume();
        // Health still at 100 before running shows the box is out of reach from the start.
        assertEquals(100, getInt("playerHealth"));
        int[] sounds = recordSounds();
        hold(54, 15);
        assertEquals(300, getInt("playerHealth"));
        assertEquals(0, box.x);
        assertTrue(sounds[2] >= 0);
    }

    @Test
    public void aGunGivesItsWeaponWith55Rounds() throws Exception {
        newGame();
        skipTo(5);
        pause();
        // The third gun pickup of level 5 must be kind 3, the weapon expected after taking it.
        Barrel gun = ((Barrel[]) get("gunPickups"))[2];
        assertEquals(3, gun.kind);
        gun.x = 200;
        gun.y = getInt("groundFloorY") - 8 - GameScreen.gunTypeHeight;
        set("currentWeapon", (byte) 1);
        set("ammo", 10);
        standAt(100, getInt("groundFloorY"));
        resume();
        hold(54, 15);
        assertEquals(0, gun.x);
        assertEquals(3, getInt("currentWeapon"));
        assertEquals(55, getInt("ammo"));
    }
}
