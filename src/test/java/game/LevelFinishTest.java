package game;

import java.util.function.IntConsumer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: a cleared level ends at its right end on the ground; level 7 ends in the win screen. */
public class LevelFinishTest extends GameHarness {
    /** The flat colour of the win art (win0.png) along the bottom of the result screen. */
    static final int WIN = 0x305030;

    @Test
    public void aClearedLevelEndsAtItsRightEndOnTheGround() throws Exception {
        newGame();
        pause();
        clearEnemies();
        int end = getInt("levelLength");
        int ground = getInt("groundFloorY");
        standAt(end - 150, ground);
        resume();
        ticks(3);
        assertEquals(1, getInt("level"));
        key(50);
        pause();
        set("playerX", end - 40);
        set("cameraFocusX", end + 35);
        resume();
        assertTrue(getInt("playerY") + getInt("playerHeight") < ground);
        assertEquals(1, getInt("level"));
        waitUntil("level 2 slides in", () -> getInt("level") == 2 && get("gamePaused").equals(Boolean.TRUE));
        waitUntil("the slide ends", () -> get("gamePaused").equals(Boolean.FALSE));
        assertEquals(10, getInt("playerX"));
    }

    @Test
    public void anyJeepTowerHelicopterEnemyOrTankLeftBlocksTheFinish() throws Exception {
        newGame();
        skipTo(4);
        pause();
        clearEnemies();
        DoubleSprite jeep = ((DoubleSprite[]) get("jeeps"))[0];
        Pickup tower = ((Pickup[]) get("towers"))[0];
        Spawner helicopter = ((Spawner[]) get("helicopters"))[0];
        Enemy enemy = ((Enemy[]) get("enemies"))[0];
        Target tank = ((Target[]) get("tanks"))[0];
        IntConsumer[] kinds = {v -> jeep.health = (byte) v, v -> tower.enemy.health = (byte) v,
                v -> helicopter.health = (byte) v, v -> enemy.health = (byte) v, v -> tank.health = (byte) v};
        finishWithEachLeft(4, kinds);
        // loadLevel opens the dialog after level is set; gamePaused is set after loadLevel.
        waitUntil("level 5 slides in", () -> getInt("level") == 5 && get("gamePaused").equals(Boolean.TRUE));
        waitUntil("the slide ends", () -> get("gamePaused").equals(Boolean.FALSE));
        assertTrue((Boolean) get("dialogOpen"));
    }

    @Test
    public void levelSevenEndsInTheWinScreenOnceGeneratorAndBossAreDown() throws Exception {
        newGame();
        skipTo(7);
        pause();
        clearEnemies();
        ((Target[]) get("tanks"))[0].health = 0;
        ((Spawner[]) get("helicopters"))[0].health = 0;
        Boss generator = ((Boss[]) get("generators"))[0];
        IntConsumer[] kinds = {v -> generator.health = (byte) v, v -> generator.target.health = (byte) v};
        finishWithEachLeft(7, kinds);
        waitUntil("the result screen", () -> screen.screenState == 4);
        assertTrue(getInt("playerHealth") > 0);
        waitUntil("the result art", () -> screen.frame > 20);
        assertEquals(WIN, snapshot()[315 * 240 + 5] & 0xFFFFFF);
    }

    /**
     * While paused, with the rest done: puts the player at the level's right end, checks that each
     * kind left alone stops the finish, then resumes with all done.
     */
    static void finishWithEachLeft(int level, IntConsumer[] kinds) throws Exception {
        for (IntConsumer kind : kinds) {
            kind.accept(0);
        }
        standAt(getInt("levelLength") - 40, getInt("groundFloorY"));
        for (IntConsumer kind : kinds) {
            kind.accept(1);
            resume();
            ticks(3);
            assertEquals(level, getInt("level"));
            assertEquals(1, screen.screenState);
            pause();
            kind.accept(0);
        }
        screen.screenState = 1;
    }
}
