package game;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the one GameScreen and plays its sounds and vibration as the settings allow.
 */
public final class GangstaPartyMidlet extends MIDlet {
    /** The game canvas, created on the first start. */
    private GameScreen screen;
    /** Sound resources by id: 0 shot, 1 explosion, 2 pickup. */
    private String[] soundPaths = {"/res/sound/shot.wav", "/res/sound/explosion.wav", "/res/sound/pickup.wav"};
    /** One player per sound id, created on first use and restarted after that. */
    private Player[] players = new Player[3];

    /** Creates the GameScreen on the first call (startApp runs again after a pause) and shows it. */
    protected final void startApp() {
        if (this.screen == null) {
            this.screen = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(this.screen);
    }

    /** Stops the sound. */
    protected final void pauseApp() {
        this.stopSound();
    }

    /**
     * Releases the players.
     *
     * @param unconditional ignored, the MIDlet always ends
     */
    protected final void destroyApp(boolean unconditional) {
        for (int i = 0; i < this.players.length; i++) {
            if (this.players[i] != null) {
                this.players[i].close();
                this.players[i] = null;
            }
        }
    }

    /**
     * Plays a sound from its start when sound is on. Never throws: it runs in the middle of a
     * game tick, and a device without audio fails inside MMAPI.
     *
     * @param id 0 shot, 1 explosion, 2 pickup
     */
    final void playSound(int id) {
        if (!this.screen.menu.soundOn) {
            return;
        }
        try {
            // Many phones play one sound at a time.
            this.stopSound();
            if (this.players[id] == null) {
                this.players[id] = Manager.createPlayer(this.getClass().getResourceAsStream(this.soundPaths[id]), "audio/x-wav");
                this.players[id].prefetch();
            }
            this.players[id].setMediaTime(0);
            this.players[id].start();
        } catch (Throwable e) {
        }
    }

    /** Stops every playing sound. */
    final void stopSound() {
        for (int i = 0; i < this.players.length; i++) {
            try {
                if (this.players[i] != null) {
                    this.players[i].stop();
                }
            } catch (Throwable e) {
            }
        }
    }

    /** Vibrates briefly when vibration is on. */
    final void vibrate() {
        if (this.screen.menu.vibrationOn) {
            Display.getDisplay(this).vibrate(100);
        }
    }
}
