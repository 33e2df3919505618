/*
 * Checks player movement through keys and set-up positions: 54 runs right, 52 left, 50 jumps and
 * 56 drops through a platform. Set-ups pause, place the player with standAt and resume, so the
 * level keeps still meanwhile. Positions are read back by reflection and compared with floorY and
 * the ground.
 */
package game;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: run, jump, drop, face, the camera, and standing on things. */
public class MoveTest extends GameHarness {
    /**
     * The bottom of the player, playerY plus playerHeight, which equals floorY while standing.
     */
    static int feet() throws Exception {
        return getInt("playerY") + getInt("playerHeight");
    }

    @Test
    public void keysRunJumpAndFaceAndTheCameraFollows() throws Exception {
        newGame();
        int x = getInt("playerX");
        hold(54, 20);
        // Twenty ticks to the right must cover more than 100 px; facing 3 is right and 2 is left.
        assertTrue(getInt("playerX") > x + 100);
        assertEquals(3, getInt("playerFacing"));
        waitUntil("the camera follows", () -> GameScreen.cameraX > 0);
        x = getInt("playerX");
        hold(52, 6);
        assertTrue(getInt("playerX") < x - 20);
        assertEquals(2, getInt("playerFacing"));
        int ground = getInt("groundFloorY");
        key(50);
        // The feet must rise more than 50 px above the ground, then come back to it with fallSpeed
        // at 0.
        waitUntil("the jump rises", () -> feet() < ground - 50);
        waitUntil("the player lands", () -> feet() == ground && getInt("fallSpeed") == 0);
    }

    @Test
    public void noJumpFromTheTopOfAJump() throws Exception {
        newGame();
        pause();
        int ground = getInt("groundFloorY");
        // Feet 66 px above the ground, with floorY left at the ground, puts the player in the air
        // as at the top of a jump, where the jump key must leave riseSpeed at 0.
        standAt(100, ground - 66);
        set("floorY", ground);
        // Waiting for the game thread to sleep before switching to play and pressing keeps the
        // setup from racing a tick.
        betweenTicks();
        screen.screenState = 1;
        screen.keyPressed(50);
        waitUntil("the key is handled", () -> screen.keyCode == 0);
        screen.keyReleased(50);
        assertEquals(0, getInt("riseSpeed"));
        waitUntil("the player lands", () -> feet() == ground);
    }

    @Test
    public void jumpsOntoABoxAndDropsThroughIt() throws Exception {
        newGame();
        Hazard box = ((Hazard[]) get("boxes"))[0];
        pause();
        // The player starts on the ground just inside the box's left edge, so the jump ends on the
        // box's top.
        standAt(box.x + 5, getInt("groundFloorY"));
        resume();
        key(50);
        waitUntil("the player stands on the box", () -> getInt("floorY") == box.y && feet() == box.y
                && getInt("fallSpeed") == 0);
        ticks(3);
        assertEquals(box.y, feet());
        // Holding 56 while standing on the box lets the player fall through it to the ground.
        screen.keyPressed(56);
        waitUntil("the player drops to the ground", () -> feet() == getInt("groundFloorY"));
        screen.keyReleased(56);
    }

    @Test
    public void theLevelEndsHoldThePlayer() throws Exception {
        newGame();
        hold(52, 5);
        // From the start, holding left stops at x 0; at the right end x stops at levelLength minus
        // playerWidth, so the right edge meets the level's end.
        assertEquals(0, getInt("playerX"));
        int end = getInt("levelLength");
        pause();
        standAt(end - 60, getInt("groundFloorY"));
        resume();
        hold(54, 10);
        assertEquals(end - getInt("playerWidth"), getInt("playerX"));
    }

    @Test
    public void landsOnEveryKindOfSurface() throws Exception {
        newGame();
        Marker grill = ((Marker[]) get("grills"))[1];
        // Each surface has its own stand height: a grill top plus 2, a lift top plus 1, a pipe top
        // plus 6, and the others at their top.
        landOn(grill.x, GameScreen.grillWidths[grill.kind], grill.y, grill.y + 2);
        Actor lift = ((Actor[]) get("lifts"))[0];
        landOn(lift.x, GameScreen.liftWidth, lift.y, lift.y + 1);
        // Towers, bridges, roofs and pipes come from later levels, reached by skipTo.
        skipTo(2);
        Pickup tower = ((Pickup[]) get("towers"))[0];
        landOn(tower.x, GameScreen.towerWidth, tower.y, tower.y);
        skipTo(5);
        Bridge bridge = ((Bridge[]) get("bridges"))[0];
        landOn(bridge.x, GameScreen.bridgeWidth, bridge.y, bridge.y);
        Hotspot roof = ((Hotspot[]) get("roofs"))[0];
        landOn(roof.left, roof.width, roof.top, roof.top);
        skipTo(7);
        Door pipe = ((Door[]) get("pipes"))[0];
        landOn(pipe.x, pipe.width, pipe.y, pipe.y + 6);
    }

    /** Lets the player fall from 30 px above the middle of a top and checks where it stands. */
    static void landOn(int left, int width, int top, int stand) throws Exception {
        pause();
        // The player is put 15 px left of the top's middle with its feet 30 px above, and falls
        // onto it after resume.
        standAt(left + width / 2 - 15, top - 30);
        resume();
        waitUntil("the player stands at " + stand, () -> getInt("floorY") == stand && feet() == stand
                && getInt("fallSpeed") == 0);
    }
}
