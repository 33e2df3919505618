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
        waitUntil("key " + code + " is handled", () -> screen.keyCode == 0);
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
            set("resultChoice", 1);
            key(53);
            // handleInput clears the key once more after the state change.
            ticks(1);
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
        // The menu's handleInput clears the key after setState(5); the tick must end first.
        ticks(1);
        key(53);
        waitUntil("play starts", () -> screen.screenState == 1 && get("dialogOpen").equals(Boolean.FALSE));
    }

    /** Waits until the game thread sleeps after a tick, so that state set now does not race it. */
    static void betweenTicks() throws Exception {
        Thread t = (Thread) get("thread");
        int f = screen.frame;
        waitUntil("a tick ends", () -> screen.frame != f && t.getState() == Thread.State.TIMED_WAITING);
    }

    /** Leaves play for the menu, where the level keeps still while a test sets it up. */
    static void pause() throws Exception {
        key(screen.keyBack);
    }

    /** Back to play, as Continue does, and lets the camera settle. */
    static void resume() throws Exception {
        screen.screenState = 1;
        ticks(2);
    }

    /** While paused: the player stands still at x with the feet on y, facing right. */
    static void standAt(int x, int y) throws Exception {
        set("playerX", x);
        set("playerY", y - getInt("playerHeight"));
        set("floorY", y);
        set("cameraFocusX", x + 75);
        for (String n : new String[]{"riseSpeed", "fallSpeed", "leftSpeed", "rightSpeed"}) {
            set(n, 0);
        }
        set("playerFacing", (byte) 3);
    }

    /** In play: skips levels through a release in the top-left corner, closing objective dialogs. */
    static void skipTo(int level) throws Exception {
        while (getInt("level") != level) {
            betweenTicks();
            onHost(() -> screen.pointerReleased(10, 10));
            if (get("dialogOpen").equals(Boolean.TRUE)) {
                waitUntil("the dialog can close", () -> screen.frame > 20);
                screen.pointerReleased(10, 10);
            }
        }
    }

    /** Runs the code on the host's event thread, in turn with its paints and input, and waits for it. */
    static void onHost(Runnable code) throws Exception {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        Display.getDisplay(midlet).callSerially(() -> {
            code.run();
            done.set(true);
        });
        waitUntil("the host has run it", done::get);
    }

    /** Paints the screen on the host's event thread into an image and returns its pixels. */
    static int[] snapshot() throws Exception {
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(240, 320);
        onHost(() -> screen.paint(image.getGraphics()));
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    /** While paused: kills the ground enemies, sends the two runners far off, stops enemy bullets. */
    static void clearEnemies() throws Exception {
        Enemy[] enemies = (Enemy[]) get("enemies");
        for (int i = 0; i < getInt("enemyCount"); i++) {
            enemies[i].health = 0;
        }
        for (Enemy runner : (Enemy[]) get("runners")) {
            runner.x = 5000;
        }
        java.util.Arrays.fill((int[]) get("enemyBulletStates"), -1);
    }

    /** Moves the main menu focus down (key 56) to an entry: 0 Continue, 1 New game .. 5 Exit. */
    static void focus(int entry) throws Exception {
        for (int i = 0; i < 6 && screen.menu.selectedButton != entry; i++) {
            key(56);
        }
    }

    /** Opens a menu page by keys: 2 settings, 3 help, 4 about. */
    static void openPage(int page) throws Exception {
        toMenu();
        focus(page);
        key(53);
        waitUntil("page " + page + " opens", () -> screen.menu.state == page);
    }

    /**
     * Puts a recording player in each of the MIDlet's sound slots (headless MMAPI has no audio line,
     * so createPlayer fails there). Returns, per sound id, the frame of its last start, -1 before.
     */
    static int[] recordSounds() throws Exception {
        int[] started = {-1, -1, -1};
        Field f = GangstaPartyMidlet.class.getDeclaredField("players");
        f.setAccessible(true);
        Object[] players = (Object[]) f.get(midlet);
        for (int i = 0; i < players.length; i++) {
            int id = i;
            players[i] = java.lang.reflect.Proxy.newProxyInstance(GameHarness.class.getClassLoader(),
                    new Class<?>[]{javax.microedition.media.Player.class}, (p, m, a) -> {
                        if (m.getName().equals("start")) {
                            started[id] = screen.frame;
                        }
                        return m.getReturnType() == long.class ? (Object) 0L : m.getReturnType() == int.class ? (Object) 0 : null;
                    });
        }
        return started;
    }
}
