/*
 * Checks the settings page reached by openPage(2): keys and taps move focus between the sound side
 * (0) and the vibration side (1) and flip them, and back returns to the main menu. It also checks
 * that game sounds and vibrations follow those two flags. Both effect tests set a flag through
 * choose before newGame and run once with it on, then once with it off. The vibration test swaps
 * in a counting host device and puts the original back afterwards.
 */
package game;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;

import static org.junit.Assert.assertEquals;

/** Job 14: the sound and vibration toggles, and the sound and vibration that follow them. */
public class SettingsTest extends GameHarness {
    /** A host device that counts vibrations; MicroEmulator's own ignores them. */
    public static class VibratingDevice extends J2SEDevice {
        /**
         * Counts every vibrate call since this device was made and is never reset, so callers
         * compare it before and after an event.
         */
        int count;

        /**
         * Ignores the duration and reports success, so each call only adds one to count.
         */
        public boolean vibrate(int duration) {
            count++;
            return true;
        }
    }

    /** Sets sound (side 0) or vibration (side 1) on or off by keys on the settings page. */
    static void choose(int side, boolean on) throws Exception {
        // Focus moves first because key 53 flips only the focused side. The flip happens only when
        // the flag differs from the wanted value, so choosing the current value leaves it
        // unchanged. Back then leaves the page.
        openPage(2);
        key(side == 0 ? 52 : 54);
        if ((side == 0 ? screen.menu.soundOn : screen.menu.vibrationOn) != on) {
            key(53);
        }
        key(screen.keyBack);
    }

    @Test
    public void keysMoveTheFocusToggleItAndBackReturns() throws Exception {
        openPage(2);
        Backdrop m = screen.menu;
        boolean sound = m.soundOn;
        boolean vibration = m.vibrationOn;
        // Focus starts on the sound side when the page opens.
        assertEquals(0, m.activeSide);
        key(53);
        assertEquals(!sound, m.soundOn);
        key(54);
        assertEquals(1, m.activeSide);
        key(53);
        assertEquals(!vibration, m.vibrationOn);
        // Flipping one side leaves the other flag unchanged.
        assertEquals(!sound, m.soundOn);
        key(52);
        assertEquals(0, m.activeSide);
        key(53);
        assertEquals(sound, m.soundOn);
        key(screen.keyBack);
        // State 1 is the main menu that back returns to.
        assertEquals(1, m.state);
    }

    @Test
    public void touchTogglesTheShownButtonAndBackReturns() throws Exception {
        openPage(2);
        Backdrop m = screen.menu;
        boolean sound = m.soundOn;
        boolean vibration = m.vibrationOn;
        // On and off use separate buttons, so the test taps whichever one is currently shown. A
        // tap also moves the focus to that side, as the activeSide checks show.
        tap(m.soundOn ? m.leftButtonOn : m.leftButtonOff);
        assertEquals(!sound, m.soundOn);
        tap(m.vibrationOn ? m.rightButtonOn : m.rightButtonOff);
        assertEquals(1, m.activeSide);
        assertEquals(!vibration, m.vibrationOn);
        assertEquals(!sound, m.soundOn);
        tap(m.soundOn ? m.leftButtonOn : m.leftButtonOff);
        assertEquals(0, m.activeSide);
        assertEquals(sound, m.soundOn);
        tap(m.backButton);
        assertEquals(1, m.state);
    }

    @Test
    public void shotExplosionAndPickupSoundOnlyWithSoundOn() throws Exception {
        // The first round runs with sound on, the second with it off. Each round starts a new game
        // and a new recording, so sounds from the first round do not count in the second.
        for (boolean on : new boolean[]{true, false}) {
            choose(0, on);
            newGame();
            // Each entry holds the frame at which that sound id started, or -1 if it never did.
            int[] started = recordSounds();
            pause();
            // Places the player's bottom edge at its current position.
            standAt(getInt("playerX"), getInt("playerY") + getInt("playerHeight"));
            // A drum one hit from blowing up, in the line of fire.
            Wanderer drum = ((Wanderer[]) get("drums"))[0];
            drum.health = 1;
            drum.x = getInt("playerX") + 60;
            drum.y = getInt("playerY");
            resume();
            // Key 53 fires.
            key(53);
            waitUntil("the shot blows the drum up", () -> drum.health <= 0);
            pause();
            Coin box = ((Coin[]) get("energyBoxes"))[0];
            box.x = getInt("playerX");
            box.y = getInt("playerY");
            resume();
            // The box's x dropping to 0 is taken as the sign that it was picked up.
            waitUntil("the energy box is picked up", () -> box.x == 0);
            // Lets one more frame run before the recorded sounds are read.
            ticks(1);
            // Sound ids 0, 1 and 2 must each have started with sound on, and none of them with
            // sound off.
            for (int id = 0; id < 3; id++) {
                assertEquals("sound " + id + " with sound " + (on ? "on" : "off"), on, started[id] != -1);
            }
        }
    }

    @Test
    public void hitVibratesOnlyWithVibrationOn() throws Exception {
        // The current host device is kept so the finally block can restore it for later tests.
        Device host = DeviceFactory.getDevice();
        VibratingDevice device = new VibratingDevice();
        DeviceFactory.setDevice(device);
        try {
            for (boolean on : new boolean[]{true, false}) {
                choose(1, on);
                newGame();
                pause();
                // The count is taken before the hit, so vibrations from the first round do not
                // affect the second.
                int count = device.count;
                int health = getInt("playerHealth");
                // An enemy bullet that stands still (state neither 0 nor 180) in the player's middle.
                ((int[]) get("enemyBulletXs"))[0] = getInt("playerX") + getInt("playerWidth") / 2;
                ((int[]) get("enemyBulletYs"))[0] = getInt("playerY") + getInt("playerHeight") / 2;
                ((int[]) get("enemyBulletStates"))[0] = 1;
                resume();
                waitUntil("the bullet hits", () -> getInt("playerHealth") < health);
                ticks(1);
                // More vibrations than before the hit must appear with vibration on, and none with
                // it off.
                assertEquals("vibration " + (on ? "on" : "off"), on, device.count > count);
            }
        } finally {
            DeviceFactory.setDevice(host);
        }
    }
}
