/*
 * Combat tests driven through the running game: each test pauses play, clears enemies, places the
 * player and a target, edits health directly, then resumes and fires with key 53. Results are read
 * back as score, health and sound counts after the target's state changes. The order matters:
 * state is changed only while paused, and one extra tick runs before scores are checked.
 */
package game;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: bullets hit enemies, vehicles and the boss; enemy bullets cost health. */
public class FightTest extends GameHarness {
    /**
     * Damage per bullet, indexed by currentWeapon 0-3; with health reset to 100, weapon 3 should
     * leave 80.
     */
    static final int[] DAMAGE = {1, 2, 4, 20};

    /** In play on level 1: pauses with one ground enemy standing 100 px right of the player. */
    static Enemy enemyAhead() throws Exception {
        newGame();
        pause();
        clearEnemies();
        Enemy enemy = ((Enemy[]) get("enemies"))[0];
        enemy.health = 5;
        // A span of 0 keeps the enemy in place, so every bullet can reach it.
        enemy.patrolSpan = 0;
        enemy.x = 250;
        // Heading 2 faces left, toward the player at x 150, so the enemy also fires back.
        enemy.heading = 2;
        standAt(150, getInt("groundFloorY"));
        return enemy;
    }

    @Test
    public void bulletsKillAnEnemyForTenPoints() throws Exception {
        Enemy enemy = enemyAhead();
        resume();
        // The default weapon removes one point per hit, so after hit n the health should be 5 - n.
        for (int hits = 1; hits <= 5; hits++) {
            key(53);
            int left = 5 - hits;
            waitUntil("hit " + hits, () -> enemy.health == left);
        }
        // The points are added after the health, in the same tick.
        ticks(1);
        assertEquals(10, getInt("score"));
    }

    @Test
    public void damageDependsOnTheWeapon() throws Exception {
        Enemy enemy = enemyAhead();
        for (int weapon = 0; weapon < 4; weapon++) {
            set("currentWeapon", (byte) weapon);
            // Starting at 100 keeps even the 20-point weapon from killing the enemy, so the full
            // damage can be measured.
            enemy.health = 100;
            resume();
            key(53);
            waitUntil("the hit", () -> enemy.health < 100);
            assertEquals(DAMAGE[weapon], 100 - enemy.health);
            // Pausing before the next weapon is set keeps the change from landing in the middle of
            // a tick.
            pause();
        }
    }

    @Test
    public void anEnemyBulletCostsOneHealth() throws Exception {
        enemyAhead();
        resume();
        waitUntil("a hit", () -> getInt("playerHealth") < 300);
        // Waiting for the first drop and expecting 299 shows that one enemy bullet costs one
        // point.
        assertEquals(299, getInt("playerHealth"));
    }

    @Test
    public void eachTargetGivesItsPointsAndADrumBlastKills() throws Exception {
        newGame();
        skipTo(4);
        pause();
        clearEnemies();
        int ground = getInt("groundFloorY");
        int[] sounds = recordSounds();
        DoubleSprite jeep = ((DoubleSprite[]) get("jeeps"))[0];
        // Health 1 lets a single bullet finish the jeep, so the test can check that both parts
        // fall with it.
        jeep.health = 1;
        shoot(jeep.x - 100, ground, 20, () -> jeep.health <= 0);
        assertEquals(0, jeep.parts[0].health);
        assertEquals(0, jeep.parts[1].health);
        assertTrue(sounds[1] >= 0);
        Target tank = ((Target[]) get("tanks"))[0];
        tank.health = 1;
        shoot(tank.x - 50, ground, 40, () -> tank.health <= 0);
        Spawner helicopter = ((Spawner[]) get("helicopters"))[0];
        helicopter.health = 1;
        shoot(helicopter.x - 60, ground, 30, () -> helicopter.health <= 0);
        Pickup tower = ((Pickup[]) get("towers"))[0];
        tower.enemy.health = 1;
        shoot(tower.x - 10, tower.y, 50, () -> tower.enemy.health <= 0);
        // A drum's blast kills the enemy next to it, for 10, and spares the player 128 px away.
        Wanderer drum = ((Wanderer[]) get("drums"))[2];
        Enemy enemy = ((Enemy[]) get("enemies"))[0];
        enemy.health = 5;
        // Put 30 px right of the drum, inside the blast, while the player fires from 130 px left
        // of it.
        enemy.x = drum.x + 30;
        enemy.patrolSpan = 0;
        drum.health = 1;
        int health = getInt("playerHealth");
        shoot(drum.x - 130, ground, 10, () -> drum.health <= 0);
        assertEquals(0, enemy.health);
        assertTrue(getInt("playerHealth") > health - 10);
    }

    /** While paused: stands at x on y, resumes, fires until the target is done; checks the points. */
    static void shoot(int x, int y, int points, java.util.concurrent.Callable<Boolean> done) throws Exception {
        standAt(x, y);
        // The score is taken before resuming, so only the points from this target are counted.
        int score = getInt("score");
        resume();
        key(53);
        waitUntil("the target is destroyed", done);
        // Points, parts and the blast follow in the same tick.
        ticks(1);
        assertEquals(points, getInt("score") - score);
        pause();
    }

    @Test
    public void theBossTakesDamageOnlyOnceTheGeneratorIsDown() throws Exception {
        newGame();
        skipTo(7);
        pause();
        clearEnemies();
        Boss generator = ((Boss[]) get("generators"))[0];
        Boss boss = generator.target;
        standAt(2200, getInt("groundFloorY"));
        resume();
        key(53);
        waitUntil("the bullet is gone", () -> ShootTest.bullet() == -1);
        ticks(1);
        // The generator is still standing, so the bullet leaves the boss at 50.
        assertEquals(50, boss.health);
        pause();
        // Once the generator's health is 0, bullets can reach the boss; it falls for 100 points.
        generator.health = 0;
        boss.health = 1;
        shoot(2200, getInt("groundFloorY"), 100, () -> boss.health <= 0);
    }
}
