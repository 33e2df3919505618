package game;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the MIDlet in MicroEmulator, headless, once per test JVM, and drives the game through its
 * own key and pointer handlers.
 */
public abstract class GameHarness {
    static GangstaPartyMidlet midlet;
    static GameScreen screen;

    @BeforeClass
    public static void startMidlet() throws Exception {
        if (midlet == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                    "game.GangstaPartyMidlet"});
            midlet = (GangstaPartyMidlet) MIDletBridge.getCurrentMIDlet();
            waitUntil("the screen is shown", () -> Display.getDisplay(midlet).getCurrent() instanceof GameScreen);
            screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
        }
    }

    /** Waits up to 10 s for the condition, checking every 5 ms. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Waits for the given number of game ticks. */
    static void ticks(int n) throws Exception {
        int until = screen.frame + n;
        waitUntil(n + " ticks", () -> screen.frame >= until);
    }

    /** Presses a key and waits until the game has taken it, then releases it. */
    static void key(int code) throws Exception {
        screen.keyPressed(code);
        waitUntil("key " + code + " is handled", () -> screen.frameCount == 0);
        screen.keyReleased(code);
    }

    /** Holds a key for the given number of ticks. */
    static void hold(int code, int n) throws Exception {
        screen.keyPressed(code);
        ticks(n);
        screen.keyReleased(code);
    }

    /** A touch press and release at one point. */
    static void tap(Button b) throws Exception {
        screen.pointerPressed(b.x + b.width / 2, b.y + b.height / 2);
        screen.pointerReleased(b.x + b.width / 2, b.y + b.height / 2);
    }

    static Object get(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    static int getInt(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    static void set(String name, Object value) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(screen, value);
    }

    /** From any screen to the main menu, through the game's own keys. */
    static void toMenu() throws Exception {
        waitUntil("the splash ends", () -> screen.screenState != 0 || screen.menu.state != 0);
        if (screen.screenState == 5 || screen.screenState == 1 && get("dialogOpen").equals(Boolean.TRUE)) {
            key(53);
            waitUntil("play starts", () -> screen.screenState == 1 && get("dialogOpen").equals(Boolean.FALSE));
        }
        if (screen.screenState == 1) {
            key(screen.keyBack);
        }
        if (screen.screenState == 4) {
            waitUntil("the result buttons show", () -> screen.frame > 30);
            set("activeSlot", 1);
            key(53);
        }
        while (screen.menu.state != 1) {
            key(screen.keyBack);
        }
    }

    /** Starts a new game from the main menu and closes the objective dialog. */
    static void newGame() throws Exception {
        toMenu();
        screen.menu.selectedButton = 1;
        key(53);
        waitUntil("level 1 is built", () -> screen.screenState == 5);
        key(53);
        waitUntil("play starts", () -> screen.screenState == 1 && get("dialogOpen").equals(Boolean.FALSE));
    }
}
