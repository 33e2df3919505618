/*
 * Runs a side-scrolling shooter on a MIDP canvas that drives itself from its own thread. Each pass
 * of run() ticks frame and dispatches on screenState. In play, handleInput turns the single
 * pending keyCode into motion or shots, updateObjects moves enemies and enemy bullets,
 * updatePhysics moves the player and resolves player bullets, landing tests pick floorY, and
 * updateCamera sets the static camera fields that drawing and visibility tests read. loadLevel
 * refills reusable object pools and their count fields for levels 1 to 7, and setState switches
 * between menu (0), play (1), result (4) and start prompt (5). Key and pointer callbacks mostly
 * write keyCode or button state, and paint draws from the shared fields.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Runnable so that the constructor can start a thread on this object. run() keeps looping only
 * while the thread field still names the thread that is running, so replacing or clearing that
 * field is what ends the loop.
 */
public final class GameScreen extends Canvas implements Runnable {

    /**
     * Helicopter body width, measured from helicopterImages[0] during the first setState(5). Like
     * the other static sizes below, it is one value shared by every GameScreen instance rather
     * than one per screen.
     */
    static int helicopterWidth;
    /**
     * Width of shed image 3, the bridge graphic. It is assigned only where the shed images are
     * loaded, inside the level 4 branch of loadLevel, and levels 5 to 7 place bridges, boxes and
     * roof enemies from it.
     */
    static int bridgeWidth;
    /**
     * HUD frame drawn at the top-left corner. The red health track and the green health bar are
     * painted over it at (42, 12), and the weapon icon and ammo bar just below.
     */
    private Image energyBarImage;
    /**
     * One icon per weapon, loaded from each gun folder. Icon 1 supplies gunTypeWidth and
     * gunTypeHeight, which size and centre every gun pickup, and currentWeapon picks the icon
     * shown in the HUD.
     */
    private Image[] gunTypeImages;
    /**
     * Health removed by one player bullet, indexed by currentWeapon. Weapon 0 takes 1 and weapon 3
     * takes 20, so a runner respawned with health 5 needs five hits from weapon 0 but falls to a
     * single hit from weapon 3.
     */
    private byte[] weaponDamage = new byte[]{1, 2, 4, 20};
    /**
     * The Graphics that drawLevel and drawEnemy draw into. paint points it at the screen, while
     * the level-clear step points it at the off-screen pauseBackground for one capture of the old
     * level.
     */
    private Graphics graphics;
    /**
     * Four shed tiles loaded in the level 4 branch: 0 and 1 build the wall under level 4's first
     * roof, 2 is the rail laid along roof tops, and 3 is the bridge image whose size sets
     * bridgeWidth and bridgeHeight.
     */
    private Image[] shedImages;
    /**
     * Generator body and its hit overlay, loaded on level 7 together with the four boss frames.
     * generatorImage being non-null is what stops that block from loading again.
     */
    private Image generatorImage;
    private Image generatorHitImage;
    /**
     * Boss frames for the generator's target: 2 is drawn below it, 0 or 3 on top depending on
     * whether the generator body still has health, and 1 as the hit flash.
     */
    private Image[] bossImages;
    /**
     * Two win images loaded on the first winning result screen: index 0 is anchored to the bottom
     * edge and index 1 is centred 45 px above mid-screen.
     */
    private Image[] winImages;
    /**
     * Eight explosion frames, loaded once in loadLevel. A running blastTimers value indexes this
     * array, and neighbouring indices make up the rest of each burst.
     */
    private Image[] blastFrames;
    /**
     * Two lose images, loaded on the first losing result screen and laid out like the win images,
     * with index 1 centred 25 px above mid-screen.
     */
    private Image[] loseImages;
    /**
     * Created on the first result screen and only moved afterwards, so the first result decides
     * the images and later ones reuse them. menuButton is placed 32 px below this button in both
     * layouts.
     */
    private Button playAgainButton;
    private Button menuButton;
    private Image scoreIcon;
    /**
     * Owning MIDlet. The code here uses it to play sounds (0 for shots and the menu intro, 1 for
     * explosions, 2 for pickups), to vibrate on a hit and to stop sound when the canvas is hidden.
     */
    public GangstaPartyMidlet midlet;
    /**
     * Read once from hasPointerEvents in the constructor. When false the fire, run and jump
     * buttons are never built, so drawing, the slider logic in run() and setState(5) check this
     * flag before touching them.
     */
    boolean pointerEvents;
    /**
     * True while the objective dialog covers the level. run() then skips every game update,
     * pointer presses are ignored, and a release after frame 20 closes it.
     */
    private boolean dialogOpen;
    /**
     * Start prompt image, expected to be 258 px wide. paint draws it under the objective dialog
     * and in the middle of the screen in state 5.
     */
    Image touchToStartImage;
    /**
     * Menu scene. Its state decides what state 0 paints and how pointer events are routed while
     * the menu is showing.
     */
    Backdrop menu;
    private static DigitRenderer digitRenderer;
    /**
     * Objective texts indexed by objectiveIndex. On levels other than 1 the dialog draws both
     * objectiveIndex and objectiveIndex + 1, so with five entries the index used there may not
     * exceed 3.
     */
    private String[] objectiveTexts = new String[]{"Уничтожить автомобиль и убить всех.", "Уничтожить автомобиль, вертолет и танк.", "Найти спрятанную базуку и уничтожить вертолет и танк.", "Убить главного боса.", "Найти электрогенератор и отключить его. "};
    /**
     * Set by loadLevel only on levels 1, 3 and 5, to 0, 1 and 3, and left unchanged by the other
     * levels.
     */
    private byte objectiveIndex;
    private Thread thread;
    /**
     * Holds the tick's start time at first, then is overwritten with the elapsed time so run() can
     * sleep out the rest of 50 ms.
     */
    private long startTime;
    /**
     * 0 is the menu, 1 play, 4 the result screen and 5 the start prompt. It is written only at the
     * end of setState, after that state's set-up code has run.
     */
    int screenState;
    /**
     * The single pending input: a Canvas number-key code, keyAlt or keyBack, with 0 meaning none.
     * Key callbacks and synthesized pointer actions both write it, and handleInput consumes it.
     */
    int keyCode = 0;
    /**
     * 3 faces right and 2 faces left, the same codes enemies use for walking right and left. Shots
     * leave at angle 0 when facing 3 and 180 when facing 2.
     */
    private byte playerFacing;
    /**
     * Player top-left in world pixels. playerY + playerHeight is the foot line compared against
     * floorY by every grounded test.
     */
    private int playerX;
    private int playerY;
    /**
     * Index 0 to 5 into the six-frame player run, hit and gun animations. Standing poses force it
     * to 0 and airborne motion picks 3 or 5.
     */
    private int animFrame;
    /**
     * Size of player run frame 0, set in setState(5). loadLevel places the player with
     * playerHeight, so these must be known before any level is built.
     */
    private int playerWidth;
    private int playerHeight;
    /**
     * Holds the fire key code, 53, after a shot until placePlayerSprites applies its one-time gun
     * jitter and clears it back to 0.
     */
    private int recoil;
    /**
     * Foot line of the ground for the current level, equal to floorY right after loadLevel: 780
     * for levels 1 to 4 and 520 from level 5 on.
     */
    private int groundFloorY;
    /**
     * Foot line the player rests on or falls toward. Landing code sets it to a platform top each
     * tick, and it returns to groundFloorY whenever no platform is found.
     */
    private int floorY;
    /**
     * Jump strength. A jump sets it to 12 and each tick takes one off before moving the player up
     * by what remains.
     */
    private int riseSpeed;
    /**
     * Downward speed, growing by one each airborne tick and cleared on landing. A drop through
     * platforms starts it at 5.
     */
    private int fallSpeed;
    /**
     * Horizontal push to the left. Key 52 raises it, and each tick moves the player by it and then
     * removes 2, so it decays to zero or just below.
     */
    private int leftSpeed;
    private int rightSpeed;
    /**
     * Starts at 300 and is reset to 300 by an energy box. An enemy bullet takes 1 and a nearby
     * explosion 10, and the HUD draws it as playerHealth / 3 pixels.
     */
    private int playerHealth;
    /**
     * Shots left for weapons 1 to 3, full at 55. The HUD draws it directly as the width in pixels
     * of the orange ammo bar.
     */
    private int ammo;
    private int score;
    /**
     * Right edge of the current level in world pixels. It clamps the player and the camera, and
     * the finish test fires 50 px before it.
     */
    private static int levelLength;
    /**
     * World y of the ground: 800 for levels 1 to 4 and 540 from level 5 on. Pipes and background
     * layers are placed from it.
     */
    private static int groundY;
    /**
     * Left edge of the view in world pixels, written only by updateCamera and read by every
     * visibility test and by the bullet cull.
     */
    static int cameraX;
    static int cameraY;
    /**
     * Background offsets for levels 1 to 4: half the camera speed horizontally, and vertically the
     * camera offset minus a tenth of the player's height above floorY.
     */
    private static int parallaxX;
    private static int parallaxY;
    /**
     * Weapon 0 to 3. It indexes playerGuns, weaponDamage, bulletWidths, bulletHeights and
     * gunTypeImages; pickups set it and running out of ammo puts it back to 0.
     */
    private byte currentWeapon;
    /**
     * Fixed logical screen size, 240 by 320. The width also serves as the expected canvas width,
     * and any other width is treated as a rotated display.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Internal codes stored for the soft keys, star, pound and some raw keys. In play, keyBack
     * opens the menu; keyAlt has no case in handleInput's play branch.
     */
    int keyAlt = 6;
    int keyBack = 7;
    /**
     * Weapon whose muzzle flash drawLevel shows on the next paint, or -1 for none. Firing sets it
     * and each paint of the player clears it again.
     */
    private byte muzzleFlash;
    /**
     * Width of the background strip used from level 5 on, set when the strip image first loads.
     */
    private int bgStripWidth;
    /**
     * Tick counter shared by almost every timer. It is reset on level clear, on the start of a
     * drop, on a helicopter drop step and on entering the result screen, and each reset restarts
     * every frame % n schedule.
     */
    int frame;
    int canvasWidth;
    int canvasHeight;
    /**
     * World x the camera centres on. It eases toward 75 px ahead of the player or 60 px behind, 10
     * px per tick, and its start is the player's centre.
     */
    private int cameraFocusX;
    /**
     * Pointer number holding each touch button, -1 when free. A release acts on a button only when
     * it comes from the pointer that pressed it.
     */
    private int jumpPointer;
    private int firePointer;
    private int runPointer;
    /**
     * Result screen choice: 0 is play again and 1 is the menu.
     */
    private int resultChoice;
    /**
     * Shared random source for jeep crew pacing, runner respawns, gun jitter and explosion
     * scatter. Each new GameScreen replaces it.
     */
    static Random random;
    /**
     * Taken from the menu's in-game button. It is hidden while the dialog is open and in state 5,
     * and releasing on it returns to the menu.
     */
    private Button actionButton;
    /**
     * Set with the other shared game assets in setState(5); being non-null marks that whole block
     * as loaded.
     */
    private Image backgroundImage;
    /**
     * Near background layer tiled across levels 1 to 4; bgWidth and bgHeight are its size.
     */
    private Image bgNearImage;
    /**
     * Background strip for levels 5 to 7, loaded by whichever of those levels is built first.
     */
    private Image bgStripImage;
    /**
     * Tile origin for the near background: parallaxX rounded down to a multiple of twice bgWidth.
     */
    private int bgScrollX;
    private int bgWidth;
    private int bgHeight;
    private int bgStripHeight;
    /**
     * Player bullet pool of 25 slots spread over parallel arrays that share an index: bulletXs,
     * bulletYs, angles and bulletKinds.
     */
    private int[] bulletXs;
    private int[] bulletYs;
    /**
     * Per slot, 0 moves right, 180 moves left and -1 marks a free slot.
     */
    private int[] angles;
    /**
     * Weapon that fired each bullet. It picks the bullet's speed and image, while collision boxes
     * use the weapon held now.
     */
    private byte[] bulletKinds;
    /**
     * Pixels per tick for bullets of weapons 0 to 3.
     */
    private byte[] bulletSpeeds;
    /**
     * Enemy bullet pool of 25 slots, laid out like the player's with enemyBulletStates as the
     * direction.
     */
    private int[] enemyBulletXs;
    private int[] enemyBulletYs;
    /**
     * 0 moves right, 180 moves left and -1 marks a free slot.
     */
    private int[] enemyBulletStates;
    /**
     * Frames left to draw the player's hit overlay. A bullet hit sets it to 1 and each paint of
     * the player takes one off.
     */
    private byte hitFrames;
    /**
     * Which enemyBulletImages and enemyBulletSpeeds entry each enemy bullet uses. Tanks and the
     * generator's target always use kind 1.
     */
    private byte[] enemyBulletKinds;
    private byte[] enemyBulletSpeeds;
    /**
     * Walking and climbing step per enemy type, in pixels per acting tick.
     */
    private byte[] enemySpeeds;
    /**
     * Standing pose. firedSprite overlays it after a hit and deadSprite replaces it when health
     * runs out.
     */
    private Sprite playerSprite;
    private Sprite firedSprite;
    private Sprite deadSprite;
    /**
     * Six-frame run animation. hitEffect is the matching hit overlay and playerGuns holds one
     * six-frame arm per weapon.
     */
    private SpriteAnimation playerRun;
    private SpriteAnimation[] playerGuns;
    private SpriteAnimation hitEffect;
    /**
     * Per enemy type, the single frame shown for a dead enemy or a queued corpse.
     */
    private Sprite[] enemyDeadSprites;
    /**
     * Per enemy type: run frames, two gun arms indexed by the enemy's variant, and a hit overlay.
     */
    private SpriteAnimation[] enemyRuns;
    private SpriteAnimation[][] enemyGuns;
    private SpriteAnimation[] enemyFiredRuns;
    /**
     * Shadow drawn centred on the ground line under the player and under grounded enemies.
     */
    private Image shadowImage;
    /**
     * Bullet and muzzle flash images, one per weapon.
     */
    private Image[] bulletImages;
    private Image[] muzzleFlashImages;
    /**
     * Bullet image sizes narrowed to byte. Every hit box for player bullets is built from them.
     */
    private byte[] bulletWidths;
    private byte[] bulletHeights;
    /**
     * Enemy bullet and muzzle flash images, loaded per type and looked up by bullet kind or
     * variant.
     */
    private Image[] enemyBulletImages;
    private Image[] enemyFireImages;
    private Image boxImage;
    private Image[] grillImages;
    private Image liftImage;
    private Image towerImage;
    private Image towerTopImage;
    private Image jeepImage;
    private Image jeepHitImage;
    private Image drumHitImage;
    private Image drumImage;
    private Image helicopterHitImage;
    private Image energyBoxImage;
    private Image doorImage;
    private Image doorHitImage;
    private Image tankImage;
    private Image tankHitImage;
    /**
     * Index 0 is the helicopter body and 1 to 3 are rotor frames chosen by rotorFrame.
     */
    private Image[] helicopterImages;
    /**
     * Eight pipe kinds with three images each, loaded on levels 6 and 7. A file that fails to load
     * leaves its slot null.
     */
    static Image[][] pipeImages;
    /**
     * Sizes measured from the loaded images in setState(5). Every level layout places objects from
     * them, so the assets must be loaded before loadLevel runs.
     */
    static int boxWidth;
    static int boxHeight;
    static int[] grillWidths;
    static int[] grillHeights;
    static int liftWidth;
    static int liftHeight;
    /**
     * Per enemy type, the width of run frame 0 and its height minus 3. The hit height lifts each
     * patrol onto its platform and sizes blast splash tests.
     */
    static int[] enemyWidths;
    static int[] enemyHitHeights;
    static int towerWidth;
    static int towerHeight;
    static int jeepWidth;
    static int jeepHeight;
    static int drumWidth;
    static int drumHeight;
    static int energyBoxWidth;
    static int energyBoxHeight;
    static int helicopterHeight;
    static int gunTypeWidth;
    static int gunTypeHeight;
    static int tankWidth;
    static int tankHeight;
    static int bridgeHeight;
    static int generatorWidth;
    static int generatorHeight;
    /**
     * Object pools, one per category. An array only grows; each level sets the matching count and
     * initialises entries 0 to count - 1, so entries past the count keep their state from an
     * earlier level.
     */
    private Hazard[] boxes;
    private Marker[] grills;
    private Actor[] lifts;
    private Enemy[] enemies;
    private Enemy[] runners;
    private Pickup[] towers;
    private DoubleSprite[] jeeps;
    private Wanderer[] drums;
    private Coin[] energyBoxes;
    private Spawner[] helicopters;
    private Barrel[] gunPickups;
    private Target[] tanks;
    private Hotspot[] roofs;
    private Bridge[] bridges;
    private Door[] pipes;
    private Boss[] generators;
    /**
     * Live entries in each pool. Every loop stops at these counts even when the arrays are longer.
     */
    private byte boxCount;
    private byte grillCount;
    private byte liftCount;
    private byte enemyCount;
    private byte towerCount;
    private byte jeepCount;
    private byte drumCount;
    private byte energyBoxCount;
    private byte helicopterCount;
    private byte gunPickupCount;
    private byte runnerCount;
    /**
     * Corpse slots still free on this level. It counts down as dead runners are queued, and
     * loadLevel sets it per level to 15, 20, 25, 30 or 35.
     */
    private byte freeSlots;
    private byte tankCount;
    private byte roofCount;
    private byte bridgeCount;
    private byte pipeCount;
    private byte generatorCount;
    /**
     * Queued runner corpses as parallel arrays. An x of 0 or less marks an empty slot and a timer
     * of 30 hides a slot.
     */
    private int[] corpseXs;
    private byte[] corpseFacings;
    private byte[] corpseTypes;
    private byte[] corpseTimers;
    /**
     * World centres of up to two explosions.
     */
    private int[] blastX;
    private int[] blastY;
    /**
     * Per blast slot, -1 when idle or the current frame index while the blast plays.
     */
    private byte[] blastTimers;
    /**
     * Track drawn behind the run slider. Its width sets the slider's resting x.
     */
    private Image runBarImage;
    private Button fireButton;
    private Button runButton;
    private Button jumpButton;
    /**
     * True while the released run slider glides back to its resting x.
     */
    private boolean runButtonReturning;
    /**
     * Index of the platform last recentred on, or -1. One index is shared by all platform
     * categories.
     */
    private byte lastPlatform;
    /**
     * True while the player drops through platforms after key 56; landing tests are skipped until
     * it clears.
     */
    private boolean dropping;
    /**
     * True during the level-to-level slide, when play is frozen and frame drives the slide.
     */
    private boolean gamePaused;
    /**
     * Snapshot of the finished level used by the slide. It is freed when the slide ends.
     */
    private Image pauseBackground;
    /**
     * Current level, 1 to 7.
     */
    private byte level;

    /**
     * Sets up the fixed layout, builds the menu scene and starts the game thread at once. Game
     * assets load later, when setState(5) first runs.
     */
    public GameScreen(GangstaPartyMidlet midlet) {
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // -1 marks an unset floor and free touch pointers until a level or a touch assigns them.
        this.floorY = -1;
        this.jumpPointer = -1;
        this.firePointer = -1;
        this.runPointer = -1;
        // Full-screen mode is requested before getWidth and getHeight are read, because it can
        // change the size the canvas reports.
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.canvasWidth = this.getWidth();
        this.canvasHeight = this.getHeight();
        // Layout uses a fixed 240x320 logical screen whatever the device reports; the real canvas
        // width and height are kept in canvasWidth and canvasHeight just above.
        screenWidth = 240;
        screenHeight = 320;
        // 240 * 10 + 100 = 2500, which holds only until the first level sets its own length.
        levelLength = screenWidth * 10 + 100;
        // 320 + 320 + 160 = 800. loadLevel recomputes it for each level.
        groundY = screenHeight + screenHeight + (screenHeight >> 1);
        if (this.menu == null) {
            // DigitRenderer is static, so it is built once and then shared by every GameScreen created
            // afterwards.
            if (digitRenderer == null) {
                digitRenderer = new DigitRenderer();
            }
            this.menu = new Backdrop(this, digitRenderer);
        }
        // Backdrop.init runs every time a screen is built, whether the scene is new or not.
        this.menu.init();
        this.thread = new Thread(this);
        this.thread.start();
        // Shared by all instances, and replaced by each new GameScreen.
        random = new Random();
        // Checked once. The touch buttons are built only when this is true.
        this.pointerEvents = this.hasPointerEvents();
    }

    /**
     * Resets score and weapon and enters state 5, whose set-up restores health and ammo and builds
     * level 1. The result screen's play-again choice goes through here.
     */
    public final void loadTouchToStartImage() {
        // reload unless the 258-pixel-wide image is already loaded
        if (this.touchToStartImage == null || this.touchToStartImage.getWidth() != 258) {
            // A failed load is swallowed, which leaves touchToStartImage either null or holding an image
            // of another width, so drawing code must cope with both.
            try {
                this.touchToStartImage = Image.createImage("/res/touchToStart.png");
            } catch (Exception ignored) {
            }
        }
        this.score = 0;
        this.currentWeapon = 0;
        this.setState(5);
    }

    // Builds all objects of the current level and places the player at its start.
    private void loadLevel() {
        // One byte counter serves every loop in this method, which holds because every count stays
        // below 128.
        byte index;
        // Levels 5 to 7 use a higher ground line: 320 + 160 + 60 = 540 instead of 800, so floorY
        // becomes 520 instead of 780.
        if (level < 5) {
            groundY = screenHeight + screenHeight + (screenHeight >> 1);
        } else {
            groundY = screenHeight + (screenHeight >> 1) + 60;
        }
        // Most objects are placed relative to floorY, which sits 20 px above groundY. The
        // common resting line for boxes, grills and the player is floorY - 8. Pipes are
        // placed from groundY instead.
        floorY = groundY - 20;
        groundFloorY = floorY;
        // Blast buffers are allocated only on the first build. Two slots means at most two
        // explosions show at once, and a failed frame load stops the loop with later frames left
        // null.
        if (blastX == null) {
            blastX = new int[2];
            blastY = new int[2];
            blastTimers = new byte[2];
            blastFrames = new Image[8];
            index = 0;
            try {
                for (; index < blastFrames.length; index++) {
                    blastFrames[index] = Image.createImage("/res/blast/" + index + ".png");
                }
            } catch (Exception ignored) {}
        }
        index = 0;
        // Every level starts with both blast slots idle and no muzzle flash pending.
        for (; index < blastTimers.length; index++) {
            blastTimers[index] = -1;
        }
        muzzleFlash = -1;
        // All counts are cleared first, so a category a level does not fill stays empty even when
        // its array still holds objects from an earlier level.
        boxCount = 0;
        grillCount = 0;
        jeepCount = 0;
        towerCount = 0;
        enemyCount = 0;
        liftCount = 0;
        enemyCount = 0;
        energyBoxCount = 0;
        drumCount = 0;
        helicopterCount = 0;
        gunPickupCount = 0;
        runnerCount = 0;
        tankCount = 0;
        roofCount = 0;
        bridgeCount = 0;
        pipeCount = 0;
        generatorCount = 0;
        // Every level gets exactly two runners, whatever the branch below does.
        runnerCount = 2;
        if (runners == null || runnerCount < runnerCount) {
            runners = new Enemy[runnerCount];
        }
        index = 0;
        // Missing runner objects are created; existing ones are reused and fully re-initialised
        // just below.
        for (; index < runnerCount; index++) {
            if (runners[index] == null) {
                runners[index] = new Enemy();
            }
        }
        if (runnerCount > 0) {
            // Both runners start at the right screen edge, 100 px apart, at floorY - 57, the
            // same height as the ground-level platform entries. They differ only in mode.
            runners[0].init(screenWidth, floorY - 57, (byte) 0, (byte) 2, 1);
            // followsPlayer makes both runners pace around the player instead of patrolling. mode
            // is the frame divisor updateEnemy applies, so runner 0 acts on every second tick and
            // runner 1 on every tick.
            runners[0].followsPlayer = true;
            runners[0].mode = 2;
            runners[1].init(screenWidth + 100, floorY - 57, (byte) 0, (byte) 2, 1);
            runners[1].followsPlayer = true;
            runners[1].mode = 1;
        }
        // Prints the level number to the console each time a level is built.
        System.out.println("Уровень:" + level);
        // Inside each case objects are placed relative to ones set earlier, so the order of
        // statements matters. Case 7 sits before case 6, which changes nothing at run time.
        switch (level) {
            case 1:
                // Caps how many runner corpses this level can queue; the corpse arrays are sized
                // from it after the switch.
                freeSlots = 15;

                playerX = 10;
                // Level 1 spawns with the player's feet on floorY; the other levels use
                // floorY - 8. playerHeight must already be set before this runs.
                playerY = floorY - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                // placePlayerSprites runs after animFrame and playerFacing are reset, so the first frame
                // shows the spawn pose.
                placePlayerSprites();
                // Level 1 ends at 1900. Positions from here on are fixed offsets from earlier
                // objects, such as box 2 sitting 300 px right of box 0.
                levelLength = 1900;
                boxCount = 10;

                // The pool grows only when this level needs more entries than it holds, and only
                // null slots get new objects. Every category below repeats the same pattern.
                if (boxes == null || boxes.length < boxCount) {
                    boxes = new Hazard[boxCount];
                }
                index = 0;
                for (; index < boxCount; index++) {
                    if (boxes[index] == null) {
                        boxes[index] = new Hazard();
                    }
                }
                // Boxes stack by subtracting boxHeight from the y of the box below. Subtracting 8
                // and boxHeight from floorY puts a box's bottom on the ground line.
                boxes[0].init(463, floorY - 8 - boxHeight);
                // Box 1 floats 168 px above the ground line, at y 612 when floorY is 780.
                boxes[1].init(boxes[0].x + 45, floorY - 8 - 100 - 60);
                boxes[2].init(boxes[0].x + 300, boxes[0].y);
                boxes[3].init(boxes[2].x + boxWidth, boxes[2].y);
                // Box 4 stacks directly on box 3. run() treats a box whose next array entry sits
                // directly on it as a wall, so array order matters for stacks.
                boxes[4].init(boxes[3].x, boxes[3].y - boxHeight);
                boxes[5].init(boxes[4].x + 250, boxes[0].y);
                // Box 6 hangs 130 px above the ground row; on level 1 drawLevel draws a rope down
                // to it, and it carries the energy box.
                boxes[6].init(boxes[5].x + 250, boxes[0].y - 130);
                // Boxes 7 and 8 form a two-high stack 80 px right of box 6.
                for (index = 0; index < 2; index++) {
                    boxes[index + 7].init(boxes[6].x + 80, boxes[0].y - index * boxHeight);
                }
                boxes[9].init(boxes[7].x + 240, boxes[0].y);

                grillCount = 17;

                if (grills == null || grills.length < grillCount) {
                    grills = new Marker[grillCount];
                }
                index = 0;
                for (; index < grillCount; index++) {
                    if (grills[index] == null) {
                        grills[index] = new Marker();
                    }
                }
                // Kind 0 grills stack upward by grillHeights[0]. A kind 1 grill sits 2 px right
                // of a kind 0 grill at the same y, or next to another kind 1 grill by
                // grillWidths[1].
                grills[0].set(boxes[0].x - 110, floorY - 8 - grillHeights[0], (byte) 0);
                // Grill 1 stacks on grill 0 with the same x, which run() treats as a wall just
                // like stacked boxes.
                grills[1].set(grills[0].x, grills[0].y - grillHeights[0], (byte) 0);
                grills[2].set(grills[0].x + 205, grills[0].y, (byte) 0);
                grills[3].set(grills[1].x + 205, grills[1].y, (byte) 0);
                // Kind 1 grills placed 2 px right of a kind 0 grill at the same y make a walkable
                // layer on it.
                grills[4].set(grills[0].x + 2, grills[0].y, (byte) 1);
                grills[5].set(grills[4].x + grillWidths[1], grills[4].y, (byte) 1);
                grills[6].set(grills[1].x + 2, grills[1].y, (byte) 1);
                grills[7].set(grills[6].x + grillWidths[1], grills[6].y, (byte) 1);
                grills[8].set(boxes[5].x + 80, floorY - 8 - grillHeights[0], (byte) 0);
                grills[9].set(grills[8].x + 93, grills[8].y, (byte) 0);
                grills[10].set(grills[8].x + 2, grills[8].y, (byte) 1);
                grills[11].set(boxes[7].x + 300, floorY - 8 - grillHeights[0], (byte) 0);
                grills[12].set(grills[11].x, grills[11].y - grillHeights[0], (byte) 0);
                grills[13].set(grills[11].x + 93, grills[11].y, (byte) 0);
                grills[14].set(grills[12].x + 93, grills[12].y, (byte) 0);
                grills[15].set(grills[11].x + 2, grills[11].y, (byte) 1);
                grills[16].set(grills[12].x, grills[12].y, (byte) 1);

                liftCount = 1;
                if (lifts == null || lifts.length < liftCount) {
                    lifts = new Actor[liftCount];
                }
                index = 0;
                for (; index < liftCount; index++) {
                    if (lifts[index] == null) {
                        lifts[index] = new Actor();
                    }
                }
                // The lift top is 170 px above the ground line, and drawLevel hangs a rope from it
                // on level 1.
                lifts[0].init(boxes[7].x + 60, floorY - 8 - 170, liftImage);

                drumCount = 1;
                if (drums == null || drums.length < drumCount) {
                    drums = new Wanderer[drumCount];
                }
                index = 0;
                for (; index < drumCount; index++) {
                    if (drums[index] == null) {
                        drums[index] = new Wanderer();
                    }
                }
                // The drum stands on grill 11: its y is the grill's top minus drumHeight.
                drums[0].init(grills[11].x + 35, grills[11].y - drumHeight);

                enemyCount = 14;

                if (enemies == null || enemies.length < enemyCount) {
                    enemies = new Enemy[enemyCount];
                }
                index = 0;
                for (; index < enemyCount; index++) {
                    if (enemies[index] == null) {
                        enemies[index] = new Enemy();
                    }
                }
                // Enemy entries come in pairs. The first is passed 3 and the second 2, and the
                // second usually starts at the first one's x plus its width. Ground-level pairs
                // sit at floorY - 57.
                enemies[0].init(200, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[1].init(screenWidth - 50, floorY - 57, (byte) 0, (byte) 2, screenWidth - 50);
                // Entries placed on a grill take the grill's y minus enemyHitHeights[0], which
                // puts their feet on the grill top.
                enemies[2].init(grills[4].x + 13, grills[4].y - enemyHitHeights[0], (byte) 0, (byte) 3, 118);
                enemies[3].init(grills[6].x + 200, grills[6].y - enemyHitHeights[0], (byte) 0, (byte) 2, 200);
                // mode is assigned after init, so it overrides whatever init left there.
                enemies[2].mode = 2;
                enemies[4].init(grills[3].x + 100, floorY - 57, (byte) 0, (byte) 3, 400);
                // The pair shares one span: entry 5 starts at entry 4's far end, read from
                // patrolSpan after entry 4 has been initialised.
                enemies[5].init(enemies[4].x + enemies[4].patrolSpan, floorY - 57, (byte) 0, (byte) 2, enemies[4].patrolSpan);
                enemies[6].init(grills[10].x, grills[10].y - enemyHitHeights[0], (byte) 0, (byte) 3, 85);
                enemies[7].init(grills[9].x - 80, floorY - 57, (byte) 0, (byte) 3, 245);
                enemies[8].init(enemies[7].x + enemies[7].patrolSpan, floorY - 57, (byte) 0, (byte) 2, enemies[7].patrolSpan);
                enemies[9].init(boxes[9].x - 110, floorY - 57, (byte) 0, (byte) 3, 250);
                enemies[10].init(enemies[9].x + enemies[9].patrolSpan, floorY - 57, (byte) 0, (byte) 2, enemies[9].patrolSpan);
                // This patrol sits on the lift. It starts at the lift's x, and its span is
                // liftWidth - enemyWidths[0], so an enemy of that width stays on the lift.
                // mode 2 and variant 1 set it apart from the ground entries.
                enemies[11].init(lifts[0].x, lifts[0].y - enemyHitHeights[0], (byte) 0, (byte) 3, liftWidth - enemyWidths[0]);
                enemies[11].mode = 2;
                enemies[11].variant = 1;
                enemies[12].init(grills[15].x + 30, grills[15].y - enemyHitHeights[0], (byte) 0, (byte) 3, 50);
                enemies[12].mode = 2;
                // The span grillWidths[kind] - enemyWidths[0] keeps the entry within the width of
                // the grill below it.
                enemies[13].init(grills[16].x, grills[16].y - enemyHitHeights[0], (byte) 0, (byte) 3, grillWidths[grills[16].kind] - enemyWidths[0]);
                enemies[13].mode = 2;

                energyBoxCount = 1;

                if (energyBoxes == null || energyBoxes.length < energyBoxCount) {
                    energyBoxes = new Coin[energyBoxCount];
                }

                index = 0;
                for (; index < energyBoxCount; index++) {
                    if (energyBoxes[index] == null) {
                        energyBoxes[index] = new Coin();
                    }
                }
                // `boxWidth - energyBoxWidth >> 1` means (boxWidth - energyBoxWidth) / 2, because
                // subtraction binds tighter than the shift. This centers the energy box on the box: with
                // a box of 40 and an energy box of 16 the offset is 12. Subtracting energyBoxHeight puts the
                // energy box's bottom on the box top.
                energyBoxes[0].init(boxes[6].x + (boxWidth - energyBoxWidth >> 1), boxes[6].y - energyBoxHeight);

                // Only levels 1, 3 and 5 open the dialog, reset frame and pick an objective (0, 1
                // and 3). The other levels leave these three fields as they were.
                dialogOpen = true;
                frame = 0;
                objectiveIndex = 0;

                break;
            case 2:
                // Level 2 allows 20 queued corpses.
                freeSlots = 20;

                playerX = 10;
                // From level 2 on the player spawns 8 px above floorY and falls onto it during the
                // first ticks of updatePhysics.
                playerY = floorY - 8 - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                placePlayerSprites();
                // Level 2 ends at 1950, which also places the tower below.
                levelLength = 1950;

                boxCount = 17;

                if (boxes == null || boxes.length < boxCount) {
                    boxes = new Hazard[boxCount];
                }
                index = 0;
                for (; index < boxCount; index++) {
                    if (boxes[index] == null) {
                        boxes[index] = new Hazard();
                    }
                }
                // Boxes 0 and 1 form a two-high stack at x 350.
                for (index = 0; index < 2; index++) {
                    boxes[index].init(350, floorY - 8 - boxHeight - index * boxHeight);
                }
                boxes[2].init(boxes[0].x + boxWidth, floorY - 8 - boxHeight);
                boxes[3].init(boxes[2].x + 263, floorY - 8 - boxHeight);
                for (index = 0; index < 3; index++) {
                    // A three-high stack 110 px past box 3.
                    boxes[index + 4].init(boxes[3].x + 110, floorY - 8 - boxHeight - index * boxHeight);
                }
                boxes[7].init(boxes[4].x + 255, floorY - 8 - boxHeight);
                // Box 8 hangs 112 px above box 4's top and carries an energy box.
                boxes[8].init(boxes[7].x + 132, boxes[4].y - 112);
                for (index = 0; index < 2; index++) {
                    boxes[index + 9].init(boxes[7].x + 200, floorY - 8 - boxHeight - index * boxHeight);
                }
                for (index = 0; index < 4; index++) {
                    // A four-high stack and then a two-high stack, each one box width further
                    // right.
                    boxes[index + 11].init(boxes[9].x + boxWidth, floorY - 8 - boxHeight - index * boxHeight);
                }
                for (index = 0; index < 2; index++) {
                    boxes[index + 15].init(boxes[11].x + boxWidth, floorY - 8 - boxHeight - index * boxHeight);
                }

                grillCount = 15;

                if (grills == null || grills.length < grillCount) {
                    grills = new Marker[grillCount];
                }
                index = 0;
                for (; index < grillCount; index++) {
                    if (grills[index] == null) {
                        grills[index] = new Marker();
                    }
                }
                grills[0].set(boxes[2].x + 225, floorY - 8 - grillHeights[0], (byte) 0);
                grills[1].set(grills[0].x, grills[0].y - grillHeights[0], (byte) 0);
                grills[2].set(grills[0].x + 93, grills[0].y, (byte) 0);
                grills[3].set(grills[2].x, grills[1].y, (byte) 0);
                grills[4].set(grills[0].x + 2, grills[0].y, (byte) 1);
                grills[5].set(grills[1].x + 2, grills[1].y, (byte) 1);
                grills[6].set(grills[2].x + 265, floorY - 8 - grillHeights[0], (byte) 0);
                grills[7].set(grills[6].x + 2, grills[6].y, (byte) 1);
                grills[8].set(grills[7].x + grillWidths[1], grills[7].y, (byte) 1);
                grills[9].set(grills[6].x + 205, floorY - 8 - grillHeights[0], (byte) 0);
                // Grill 10 takes grill 6's x but grill 1's height, a raised platform over grill 6.
                grills[10].set(grills[6].x, grills[1].y, (byte) 0);
                grills[11].set(grills[10].x + 2, grills[10].y, (byte) 1);
                grills[12].set(boxes[15].x + 125, floorY - 8 - grillHeights[0], (byte) 0);
                grills[13].set(grills[12].x, grills[12].y - grillHeights[0], (byte) 0);
                grills[14].set(grills[13].x - grillWidths[1], grills[13].y, (byte) 1);

                liftCount = 1;

                if (lifts == null || lifts.length < liftCount) {
                    lifts = new Actor[liftCount];
                }
                index = 0;
                for (; index < liftCount; index++) {
                    if (lifts[index] == null) {
                        lifts[index] = new Actor();
                    }
                }
                // The lift is 275 px above the ground line, at 497 with floorY 780, and drawLevel
                // hangs a rope from it.
                lifts[0].init(grills[12].x + 80, floorY - 8 - 275, liftImage);
                towerCount = 1;

                if (towers == null || towers.length < towerCount) {
                    towers = new Pickup[towerCount];
                }
                index = 0;
                for (; index < towerCount; index++) {
                    if (towers[index] == null) {
                        towers[index] = new Pickup();
                    }
                }
                // The tower is placed 210 px before the end: 1950 - 210 = 1740.
                towers[0].init(levelLength - 210, floorY - 8 - towerHeight + 10, (byte) 2);
                drumCount = 1;

                if (drums == null || drums.length < drumCount) {
                    drums = new Wanderer[drumCount];
                }
                index = 0;
                for (; index < drumCount; index++) {
                    if (drums[index] == null) {
                        drums[index] = new Wanderer();
                    }
                }
                drums[0].init(grills[14].x, grills[14].y - drumHeight);

                enemyCount = 17;

                if (enemies == null || enemies.length < enemyCount) {
                    enemies = new Enemy[enemyCount];
                }
                index = 0;
                for (; index < enemyCount; index++) {
                    if (enemies[index] == null) {
                        enemies[index] = new Enemy();
                    }
                }
                // Ground pairs at 450 and 700 each span 260 px.
                enemies[0].init(450, floorY - 57, (byte) 0, (byte) 3, 260);
                enemies[1]
                        .init(enemies[0].x + enemies[0].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                enemies[2].init(700, floorY - 57, (byte) 0, (byte) 3, 260);
                enemies[3]
                        .init(enemies[2].x + enemies[2].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                // A span of the grill width minus the enemy width keeps this walker on grill 5.
                enemies[4].init(grills[5].x, grills[5].y - enemyHitHeights[0], (byte) 0, (byte) 3, grillWidths[grills[5].kind]
                        - enemyWidths[0]);
                enemies[4].mode = 2;
                enemies[5].init(grills[6].x, floorY - 57, (byte) 0, (byte) 3, 260);
                enemies[6]
                        .init(enemies[5].x + enemies[5].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                enemies[7].init(boxes[9].x, floorY - 57, (byte) 0, (byte) 3, 260);
                enemies[8]
                        .init(enemies[7].x + enemies[7].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                enemies[9].init(grills[12].x + 145, floorY - 57, (byte) 0, (byte) 3, 240);
                enemies[10]
                        .init(enemies[9].x + enemies[9].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                // Entry 11 is a single walker with a 100 px span inside the span of entries 9 and
                // 10.
                enemies[11]
                        .init(enemies[9].x + 75, floorY - 57, (byte) 0, (byte) 2, 100);
                enemies[12].init(grills[7].x + 30, grills[7].y - enemyHitHeights[0], (byte) 0, (byte) 3, 160);
                // Entry 13 copies entry 12's y, so both walk on grill 7.
                enemies[13].init(enemies[12].x + enemies[12].patrolSpan, enemies[12].y, (byte) 0, (byte) 2, enemies[12].patrolSpan);
                enemies[14].init(grills[11].x - 10, grills[11].y - enemyHitHeights[0], (byte) 0, (byte) 3, 100);
                enemies[14].mode = 2;
                enemies[15].init(grills[14].x - 10, grills[14].y - enemyHitHeights[0], (byte) 0, (byte) 3, 100);
                enemies[15].mode = 2;

                enemies[16].init(lifts[0].x, lifts[0].y - enemyHitHeights[0], (byte) 0, (byte) 3, liftWidth
                        - enemyWidths[0]);
                enemies[16].mode = 2;
                enemies[16].variant = 1;
                jeepCount = 2;

                if (jeeps == null || jeeps.length < jeepCount) {
                    jeeps = new DoubleSprite[jeepCount];
                }
                index = 0;
                for (; index < jeepCount; index++) {
                    if (jeeps[index] == null) {
                        jeeps[index] = new DoubleSprite();
                    }
                }
                // Both jeeps use the same height, floorY - jeepHeight + 7; only x differs.
                // Jeep 1 is placed from the tower, so the tower must be set first.
                jeeps[0].init(grills[12].x - 80, floorY - jeepHeight + 7);
                jeeps[1].init(towers[0].x - 50, floorY - jeepHeight + 7);

                energyBoxCount = 3;

                if (energyBoxes == null || energyBoxes.length < energyBoxCount) {
                    energyBoxes = new Coin[energyBoxCount];
                }
                index = 0;
                for (; index < energyBoxCount; index++) {
                    if (energyBoxes[index] == null) {
                        energyBoxes[index] = new Coin();
                    }
                }
                energyBoxes[0].init(boxes[1].x + (boxWidth - energyBoxWidth >> 1), boxes[1].y - energyBoxHeight);
                energyBoxes[1].init(boxes[6].x + (boxWidth - energyBoxWidth >> 1), boxes[6].y - energyBoxHeight);
                energyBoxes[2].init(boxes[8].x + (boxWidth - energyBoxWidth >> 1), boxes[8].y - energyBoxHeight);

                helicopterCount = 1;

                if (helicopters == null || helicopters.length < helicopterCount) {
                    helicopters = new Spawner[helicopterCount];
                }
                index = 0;
                for (; index < helicopterCount; index++) {
                    if (helicopters[index] == null) {
                        helicopters[index] = new Spawner();
                    }
                }
                // This helicopter uses a fixed y of 336, so unlike the other objects it does not move
                // with screenHeight.
                helicopters[0].init(boxes[6].x - 25, 336);

                gunPickupCount = 2;

                if (gunPickups == null || gunPickups.length < gunPickupCount) {
                    gunPickups = new Barrel[gunPickupCount];
                }
                index = 0;
                for (; index < gunPickupCount; index++) {
                    if (gunPickups[index] == null) {
                        gunPickups[index] = new Barrel();
                    }
                }
                // Gun pickups are centered like energy boxes, at (width - gunTypeWidth) / 2, and lifted by
                // gunTypeHeight above the surface they stand on.
                gunPickups[0].init(grills[4].x + 35, grills[4].y - gunTypeHeight, 1);
                gunPickups[1].init(boxes[16].x + (boxWidth - gunTypeWidth >> 1), boxes[16].y - gunTypeHeight, 1);

                break;
            case 3:
                // Level 3 allows 25 queued corpses.
                freeSlots = 25;

                playerX = 10;
                playerY = floorY - 8 - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                placePlayerSprites();
                // Level 3 ends at 2550.
                levelLength = 2550;

                boxCount = 25;

                if (boxes == null || boxes.length < boxCount) {
                    boxes = new Hazard[boxCount];
                }
                index = 0;
                for (; index < boxCount; index++) {
                    if (boxes[index] == null) {
                        boxes[index] = new Hazard();
                    }
                }
                // Box 0 starts at 220, and most later boxes copy box 0's y to stay on the ground
                // row.
                boxes[0].init(220, floorY - 8 - boxHeight);
                boxes[1].init(boxes[0].x, boxes[0].y - boxHeight);
                boxes[2].init(boxes[1].x + boxWidth, boxes[0].y);
                // Boxes 3 and 4 float 111 px above the ground row, 132 px apart, each carrying an
                // energy box.
                boxes[3].init(boxes[2].x + 90, boxes[2].y - 111);
                boxes[4].init(boxes[3].x + 132, boxes[3].y);
                boxes[5].init(boxes[2].x + 435, boxes[0].y);
                boxes[6].init(boxes[5].x + 200, boxes[0].y);
                boxes[7].init(boxes[6].x + 32, boxes[6].y - 111);
                boxes[8].init(boxes[6].x + 533, boxes[0].y);
                boxes[9].init(boxes[8].x, boxes[8].y - 111);
                // A three-high stack 150 px right of box 9.
                for (index = 0; index < 3; index++) {
                    boxes[index + 10].init(boxes[9].x + 150, boxes[0].y - index
                            * boxHeight);
                }
                boxes[13].init(boxes[10].x + 153, boxes[0].y);
                boxes[14].init(boxes[13].x + 9, boxes[13].y - 113);
                // Stacks of four, three and two boxes step down from left to right, with box 24 on
                // the ground after them.
                for (index = 0; index < 4; index++) {
                    boxes[index + 15].init(boxes[14].x + 488, boxes[0].y - index
                            * boxHeight);
                }
                for (index = 0; index < 3; index++) {
                    boxes[index + 19].init(boxes[15].x + boxWidth, boxes[0].y - index
                            * boxHeight);
                }
                for (index = 0; index < 2; index++) {
                    boxes[index + 22].init(boxes[19].x + boxWidth, boxes[0].y - index
                            * boxHeight);
                }
                boxes[24].init(boxes[22].x + boxWidth, boxes[0].y);

                grillCount = 32;

                if (grills == null || grills.length < grillCount) {
                    grills = new Marker[grillCount];
                }
                index = 0;
                for (; index < grillCount; index++) {
                    if (grills[index] == null) {
                        grills[index] = new Marker();
                    }
                }
                grills[0].set(boxes[0].x + 170, floorY - 8 - grillHeights[0], (byte) 0);
                // Grill 1 sits immediately left of grill 0, one kind 1 width away.
                grills[1].set(grills[0].x - grillWidths[1], grills[0].y, (byte) 1);
                grills[2].set(grills[1].x - 2, grills[1].y - grillHeights[0], (byte) 0);
                grills[3].set(grills[2].x, grills[2].y, (byte) 1);
                grills[4].set(grills[0].x + 100, floorY - 8 - grillHeights[0], (byte) 0);
                grills[5].set(grills[4].x + grillWidths[0], grills[4].y, (byte) 1);
                // Adding grillWidths[1] - grillWidths[0] right-aligns a kind 0 grill with the kind
                // 1 grill below it.
                grills[6].set(grills[5].x + grillWidths[1] - grillWidths[0],
                        grills[5].y - grillHeights[0], (byte) 0);
                grills[7].set(grills[6].x - grillWidths[1] + grillWidths[0], grills[6].y,
                        (byte) 1);
                grills[8].set(boxes[5].x + 180, floorY - 8 - grillHeights[0], (byte) 0);
                grills[9].set(grills[8].x + 2, grills[8].y, (byte) 1);
                grills[10].set(grills[8].x, grills[9].y - grillHeights[0], (byte) 0);
                grills[11].set(grills[10].x + 2, grills[10].y, (byte) 1);
                grills[12].set(grills[8].x + 400, floorY - 8 - grillHeights[0], (byte) 0);
                grills[13].set(grills[12].x - grillWidths[1] + grillWidths[0],
                        grills[12].y, (byte) 1);
                grills[14].set(grills[12].x, grills[13].y - grillHeights[0], (byte) 0);
                grills[15].set(grills[14].x - grillWidths[1] + grillWidths[0],
                        grills[14].y, (byte) 1);
                grills[16].set(grills[12].x + 200, floorY - 8 - grillHeights[0], (byte) 0);
                grills[17].set(grills[16].x - grillWidths[1] + grillWidths[0],
                        grills[16].y, (byte) 1);
                grills[18].set(grills[16].x, grills[17].y - grillHeights[0], (byte) 0);
                grills[19].set(grills[18].x - grillWidths[1] + grillWidths[0],
                        grills[18].y, (byte) 1);
                grills[20].set(grills[16].x + 200, floorY - 8 - grillHeights[0], (byte) 0);
                // Grills 20 to 23 form two side-by-side two-high stacks.
                grills[21].set(grills[20].x, grills[20].y - grillHeights[0], (byte) 0);
                grills[22].set(grills[20].x + grillWidths[1], grills[20].y, (byte) 0);
                grills[23].set(grills[22].x, grills[22].y - grillHeights[0], (byte) 0);
                grills[24].set(grills[20].x + 2, grills[20].y, (byte) 1);
                grills[25].set(grills[23].x + grillWidths[0], grills[23].y, (byte) 1);
                grills[26].set(grills[25].x + grillWidths[1], floorY - 8 - grillHeights[0], (byte) 0);
                grills[27].set(grills[26].x + 2, grills[26].y, (byte) 1);
                grills[28].set(grills[26].x, grills[27].y - grillHeights[0], (byte) 0);
                grills[29].set(grills[26].x + grillWidths[1], grills[26].y, (byte) 0);
                grills[30].set(grills[29].x, grills[29].y - grillHeights[0], (byte) 0);
                grills[31].set(grills[28].x + grillWidths[0], grills[28].y, (byte) 1);

                liftCount = 1;

                if (lifts == null || lifts.length < liftCount) {
                    lifts = new Actor[liftCount];
                }
                index = 0;
                for (; index < liftCount; index++) {
                    if (lifts[index] == null) {
                        lifts[index] = new Actor();
                    }
                }
                // The lift is placed 45 px above grill 30's top.
                lifts[0].init(grills[30].x + 120, grills[30].y - 45, liftImage);

                towerCount = 1;

                if (towers == null || towers.length < towerCount) {
                    towers = new Pickup[towerCount];
                }
                index = 0;
                for (; index < towerCount; index++) {
                    if (towers[index] == null) {
                        towers[index] = new Pickup();
                    }
                }
                // The tower is 271 px right of the lift, so the lift must be placed first. Its
                // y is the ground line minus towerHeight plus 10.
                towers[0].init(lifts[0].x + 271, floorY - 8 - towerHeight
                        + 10, (byte) 2);

                jeepCount = 2;

                if (jeeps == null || jeeps.length < jeepCount) {
                    jeeps = new DoubleSprite[jeepCount];
                }
                index = 0;
                for (; index < jeepCount; index++) {
                    if (jeeps[index] == null) {
                        jeeps[index] = new DoubleSprite();
                    }
                }
                jeeps[0].init(grills[17].x, floorY - jeepHeight + 7);
                jeeps[1].init(grills[30].x + 80, floorY - jeepHeight + 7);

                helicopterCount = 1;

                if (helicopters == null || helicopters.length < helicopterCount) {
                    helicopters = new Spawner[helicopterCount];
                }
                index = 0;
                for (; index < helicopterCount; index++) {
                    if (helicopters[index] == null) {
                        helicopters[index] = new Spawner();
                    }
                }
                // The helicopter starts 80 px right of grill 11 and 210 px above it.
                helicopters[0].init(grills[11].x + 80, grills[11].y - 210);

                energyBoxCount = 6;

                if (energyBoxes == null || energyBoxes.length < energyBoxCount) {
                    energyBoxes = new Coin[energyBoxCount];
                }
                index = 0;
                for (; index < energyBoxCount; index++) {
                    if (energyBoxes[index] == null) {
                        energyBoxes[index] = new Coin();
                    }
                }
                energyBoxes[0].init(boxes[3].x + (boxWidth - energyBoxWidth >> 1), boxes[3].y - energyBoxHeight);
                energyBoxes[1].init(boxes[4].x + (boxWidth - energyBoxWidth >> 1), boxes[4].y - energyBoxHeight);
                energyBoxes[2].init(boxes[7].x + (boxWidth - energyBoxWidth >> 1), boxes[7].y - energyBoxHeight);
                energyBoxes[3].init(boxes[9].x + (boxWidth - energyBoxWidth >> 1), boxes[9].y - energyBoxHeight);
                energyBoxes[4].init(boxes[14].x + (boxWidth - energyBoxWidth >> 1), boxes[14].y - energyBoxHeight);
                energyBoxes[5].init(boxes[18].x + (boxWidth - energyBoxWidth >> 1), boxes[18].y - energyBoxHeight);

                gunPickupCount = 4;

                if (gunPickups == null || gunPickups.length < gunPickupCount) {
                    gunPickups = new Barrel[gunPickupCount];
                }
                index = 0;
                for (; index < gunPickupCount; index++) {
                    if (gunPickups[index] == null) {
                        gunPickups[index] = new Barrel();
                    }
                }
                // Every level 3 gun pickup carries kind 2.
                gunPickups[0].init(boxes[12].x + (boxWidth - gunTypeWidth >> 1), boxes[12].y - gunTypeHeight, 2);
                gunPickups[1].init(grills[15].x + (grillWidths[1] - gunTypeWidth >> 1), grills[15].y - gunTypeHeight, 2);
                gunPickups[2].init(grills[7].x + (grillWidths[1] - gunTypeWidth >> 1), grills[7].y - gunTypeHeight, 2);
                gunPickups[3].init(grills[31].x + (grillWidths[1] - gunTypeWidth >> 1), grills[31].y - gunTypeHeight, 2);

                enemyCount = 38;

                if (enemies == null || enemies.length < enemyCount) {
                    enemies = new Enemy[enemyCount];
                }
                index = 0;
                for (; index < enemyCount; index++) {
                    if (enemies[index] == null) {
                        enemies[index] = new Enemy();
                    }
                }
                // Entries 0 to 7 chain with 200 px spans: each pair starts at the previous pair's
                // far end, so first entries sit at 325, 525, 725 and 925.
                enemies[0].init(325, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[1].init(enemies[0].x + enemies[0].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                enemies[2].init(enemies[1].x, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[3].init(enemies[2].x + enemies[2].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                enemies[4].init(enemies[3].x, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[5].init(enemies[4].x + enemies[4].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                enemies[6].init(enemies[5].x, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[7].init(enemies[6].x + enemies[6].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                enemies[8].init(boxes[13].x, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[9].init(enemies[8].x + enemies[8].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                enemies[10].init(enemies[9].x, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[11].init(enemies[10].x + enemies[10].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                enemies[12].init(boxes[24].x, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[13].init(enemies[12].x + enemies[12].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                // Entries 14 to 35 are type 2 pairs with 90 px spans, one pair on each of the kind
                // 1 grills listed.
                enemies[14].init(grills[3].x, grills[3].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[15].init(enemies[14].x + enemies[14].patrolSpan, enemies[14].y, (byte) 2, (byte) 2, enemies[14].patrolSpan);
                enemies[16].init(grills[7].x, grills[7].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[17].init(enemies[16].x + enemies[16].patrolSpan, enemies[16].y, (byte) 2, (byte) 2, enemies[16].patrolSpan);
                enemies[18].init(grills[11].x, grills[11].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[19].init(enemies[18].x + enemies[18].patrolSpan, enemies[18].y, (byte) 2, (byte) 2, enemies[18].patrolSpan);
                enemies[20].init(grills[13].x, grills[13].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[21].init(enemies[20].x + enemies[20].patrolSpan, enemies[20].y, (byte) 2, (byte) 2, enemies[20].patrolSpan);
                enemies[22].init(grills[15].x, grills[15].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[23].init(enemies[22].x + enemies[22].patrolSpan, enemies[22].y, (byte) 2, (byte) 2, enemies[22].patrolSpan);
                enemies[24].init(grills[17].x, grills[17].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[25].init(enemies[24].x + enemies[24].patrolSpan, enemies[24].y, (byte) 2, (byte) 2, enemies[24].patrolSpan);
                enemies[26].init(grills[19].x, grills[19].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[27].init(enemies[26].x + enemies[26].patrolSpan, enemies[26].y, (byte) 2, (byte) 2, enemies[26].patrolSpan);
                enemies[28].init(grills[24].x, grills[24].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[29].init(enemies[28].x + enemies[28].patrolSpan, enemies[28].y, (byte) 2, (byte) 2, enemies[28].patrolSpan);
                enemies[30].init(grills[25].x, grills[25].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[31].init(enemies[30].x + enemies[30].patrolSpan, enemies[30].y, (byte) 2, (byte) 2, enemies[30].patrolSpan);
                enemies[32].init(grills[27].x, grills[27].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[33].init(enemies[32].x + enemies[32].patrolSpan, enemies[32].y, (byte) 2, (byte) 2, enemies[32].patrolSpan);
                enemies[34].init(grills[31].x, grills[31].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[35].init(enemies[34].x + enemies[34].patrolSpan, enemies[34].y, (byte) 2, (byte) 2, enemies[34].patrolSpan);

                // These are two entries on the lift. The first uses enemyHitHeights[2] for its
                // height and the second is shifted right by liftWidth - enemyWidths[2]; both
                // keep mode 2 and variant 1.
                enemies[36].init(lifts[0].x, lifts[0].y - enemyHitHeights[2], (byte) 2, (byte) 3, liftWidth
                        - enemyWidths[0]);
                enemies[36].mode = 2;
                enemies[36].variant = 1;

                enemies[37].init(lifts[0].x + (liftWidth - enemyWidths[2]), lifts[0].y - enemyHitHeights[0], (byte) 2, (byte) 2, liftWidth
                        - enemyWidths[0]);
                enemies[37].mode = 2;
                enemies[37].variant = 1;

                drumCount = 4;

                if (drums == null || drums.length < drumCount) {
                    drums = new Wanderer[drumCount];
                }
                index = 0;
                for (; index < drumCount; index++) {
                    if (drums[index] == null) {
                        drums[index] = new Wanderer();
                    }
                }
                // Centered on the lift: (liftWidth - drumWidth) / 2 from its left edge,
                // standing on the lift top.
                drums[0].init(lifts[0].x + (liftWidth - drumWidth >> 1), lifts[0].y - drumHeight);
                drums[1].init(grills[24].x + 30, grills[24].y - drumHeight);
                // Drum 2 stands 10 px right of box 5, on the ground row.
                drums[2].init(boxes[5].x + boxWidth + 10, floorY - 8 - drumHeight);
                drums[3].init(grills[13].x + 15, floorY - 8 - drumHeight);

                dialogOpen = true;
                frame = 0;
                objectiveIndex = 1;

                break;
            case 4:
                // Level 4 allows 30 queued corpses.
                freeSlots = 30;

                playerX = 10;
                playerY = floorY - 8 - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                placePlayerSprites();
                // Level 4 ends at 2580.
                levelLength = 2580;

                boxCount = 19;

                if (boxes == null || boxes.length < boxCount) {
                    boxes = new Hazard[boxCount];
                }
                index = 0;
                for (; index < boxCount; index++) {
                    if (boxes[index] == null) {
                        boxes[index] = new Hazard();
                    }
                }
                boxes[0].init(350, floorY - 8 - boxHeight);
                boxes[1].init(boxes[0].x + 143, floorY - 8 - boxHeight);
                // Boxes 1 to 12 form a staircase of side-by-side stacks one, two, three, three,
                // two and one box high.
                for (index = 0; index < 2; index++) {
                    boxes[index + 2].init(boxes[1].x + boxWidth, boxes[1].y
                            - index * boxHeight);
                }
                for (index = 0; index < 3; index++) {
                    boxes[index + 4].init(boxes[2].x + boxWidth, boxes[2].y
                            - index * boxHeight);
                }
                for (index = 0; index < 3; index++) {
                    boxes[index + 7].init(boxes[4].x + boxWidth, boxes[4].y
                            - index * boxHeight);
                }
                for (index = 0; index < 2; index++) {
                    boxes[index + 10].init(boxes[7].x + boxWidth, boxes[7].y
                            - index * boxHeight);
                }
                boxes[12].init(boxes[10].x + boxWidth, boxes[10].y);
                // Box 13 starts 615 px plus one box width past box 12.
                boxes[13].init(boxes[12].x + 615 + boxWidth, floorY - 8
                        - boxHeight);
                // Boxes 14 and 15 climb in 112 px steps above box 13, box 14 shifted 39 px left.
                boxes[14].init(boxes[13].x - 39, boxes[13].y - 112);
                boxes[15].init(boxes[13].x, boxes[14].y - 112);
                boxes[16].init(boxes[13].x + 502, floorY - 8 - boxHeight);
                boxes[17].init(boxes[16].x + 30, boxes[16].y - 112);
                boxes[18].init(boxes[16].x + 310, floorY - 8 - boxHeight);

                grillCount = 23;

                if (grills == null || grills.length < grillCount) {
                    grills = new Marker[grillCount];
                }
                index = 0;
                for (; index < grillCount; index++) {
                    if (grills[index] == null) {
                        grills[index] = new Marker();
                    }
                }
                grills[0]
                        .set(boxes[0].x + boxWidth + 50, floorY - 8 - grillHeights[0], (byte) 0);
                grills[1].set(grills[0].x, grills[0].y - grillHeights[0], (byte) 0);
                // Grill 2 shares grill 1's spot, a kind 1 layer on top of the kind 0 stack.
                grills[2].set(grills[1].x, grills[1].y, (byte) 1);
                grills[3].set(boxes[12].x + boxWidth + 20, floorY - 8 - grillHeights[0], (byte) 0);
                grills[4].set(grills[3].x, grills[3].y - grillHeights[0], (byte) 0);
                grills[5].set(grills[4].x - grillWidths[1], grills[4].y, (byte) 1);
                grills[6].set(grills[3].x + 530, grills[3].y, (byte) 0);
                grills[7].set(grills[6].x + 2, grills[6].y, (byte) 1);
                grills[8].set(grills[6].x, grills[6].y - grillHeights[0], (byte) 0);
                grills[9].set(grills[8].x + 2, grills[8].y, (byte) 1);
                grills[10].set(grills[8].x, grills[8].y - grillHeights[0], (byte) 0);
                grills[11].set(grills[10].x + 2, grills[10].y, (byte) 1);
                grills[12].set(grills[11].x + 310, floorY - 8 - grillHeights[0], (byte) 0);
                grills[13].set(grills[12].x - grillWidths[1], grills[12].y, (byte) 1);
                grills[14].set(grills[12].x + 200, floorY - 8 - grillHeights[0], (byte) 0);
                grills[15].set(grills[14].x - grillWidths[1], grills[14].y, (byte) 1);
                grills[16].set(grills[14].x + grillWidths[0], grills[14].y, (byte) 1);
                grills[17].set(grills[14].x + 200, floorY - 8 - grillHeights[0], (byte) 0);
                grills[18].set(grills[17].x, grills[17].y - grillHeights[0], (byte) 0);
                grills[19].set(grills[18].x - grillWidths[1], grills[18].y, (byte) 1);
                grills[20].set(grills[17].x + grillWidths[0], grills[17].y, (byte) 0);
                grills[21].set(grills[20].x, grills[20].y - grillHeights[0], (byte) 0);
                grills[22].set(grills[21].x + grillWidths[0], grills[21].y, (byte) 1);

                towerCount = 1;

                if (towers == null || towers.length < towerCount) {
                    towers = new Pickup[towerCount];
                }
                index = 0;
                for (; index < towerCount; index++) {
                    if (towers[index] == null) {
                        towers[index] = new Pickup();
                    }
                }
                // The tower is 100 px right of grill 3. The lift and the helicopter below are
                // chained from it, so it must come first.
                towers[0].init(grills[3].x + 100, floorY - 8 - towerHeight + 10, (byte) 3);

                liftCount = 1;

                if (lifts == null || lifts.length < liftCount) {
                    lifts = new Actor[liftCount];
                }
                index = 0;
                for (; index < liftCount; index++) {
                    if (lifts[index] == null) {
                        lifts[index] = new Actor();
                    }
                }
                // The lift starts just past the tower's right edge plus 80, 27 px lower than the
                // pickup.
                lifts[0].init(towers[0].x + towerWidth + 80, towers[0].y + 27, liftImage);
                helicopterCount = 1;

                if (helicopters == null || helicopters.length < helicopterCount) {
                    helicopters = new Spawner[helicopterCount];
                }
                index = 0;
                for (; index < helicopterCount; index++) {
                    if (helicopters[index] == null) {
                        helicopters[index] = new Spawner();
                    }
                }
                // The helicopter hangs 385 px right of the lift and 190 px above it.
                helicopters[0].init(lifts[0].x + 385, lifts[0].y - 190);

                jeepCount = 1;
                if (jeeps == null || jeeps.length < jeepCount) {
                    jeeps = new DoubleSprite[jeepCount];
                }
                index = 0;
                for (; index < jeepCount; index++) {
                    if (jeeps[index] == null) {
                        jeeps[index] = new DoubleSprite();
                    }
                }
                jeeps[0].init(grills[15].x, floorY - jeepHeight + 7);
                // The shed images are loaded once and kept. bridgeWidth and bridgeHeight come from
                // image 3. If a file fails to load, the error is printed, that image and all later
                // ones stay null, and the two size fields keep their old values.
                if (shedImages == null) {
                    shedImages = new Image[4];
                    index = 0;
                    try {
                        for (; index < shedImages.length; index++) {
                            shedImages[index] = Image.createImage("/res/objects/shed" + index + ".png");
                        }
                        bridgeWidth = shedImages[3].getWidth();
                        bridgeHeight = shedImages[3].getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                roofCount = 1;
                if (roofs == null || roofs.length < roofCount) {
                    roofs = new Hotspot[roofCount];
                }
                index = 0;
                for (; index < roofCount; index++) {
                    if (roofs[index] == null) {
                        roofs[index] = new Hotspot();
                    }
                }
                // Roof widths are whole multiples of shed image 0. With a 24 px tile, a factor
                // of 5 gives 120.
                roofs[0].set(grills[22].x + 305, floorY - 290, shedImages[0].getWidth() * 5);
                enemyCount = 36;

                if (enemies == null || enemies.length < enemyCount) {
                    enemies = new Enemy[enemyCount];
                }
                index = 0;
                for (; index < enemyCount; index++) {
                    if (enemies[index] == null) {
                        enemies[index] = new Enemy();
                    }
                }
                // Ground pairs here vary their spans from 150 to 500 px.
                enemies[0].init(325, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[1].init(enemies[0].x + enemies[0].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 200);

                enemies[2].init(enemies[1].x + 150, floorY - 57, (byte) 0, (byte) 3, 210);
                enemies[3].init(enemies[2].x + enemies[2].patrolSpan, floorY - 57, (byte) 2, (byte) 2, 210);

                enemies[4].init(enemies[2].x + 180, floorY - 57, (byte) 0, (byte) 3, 150);
                enemies[5].init(enemies[4].x + enemies[4].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 150);

                // Entries 6 and 7 start at the same spot with 500 px spans; entry 7 is set to mode
                // 2.
                enemies[6].init(enemies[4].x + 280, floorY - 57, (byte) 2, (byte) 3, 500);
                enemies[7].init(enemies[6].x, floorY - 57, (byte) 0, (byte) 3, 500);
                enemies[7].mode = 2;
                // This pair is passed 2 then 3, the reverse of the order used for most pairs.
                enemies[8].init(enemies[6].x + 200, floorY - 57, (byte) 0, (byte) 2, 460);
                enemies[9].init(enemies[8].x + enemies[8].patrolSpan, floorY - 57, (byte) 0, (byte) 3, 460);

                enemies[10].init(grills[2].x, grills[2].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[11].init(enemies[10].x + enemies[10].patrolSpan, enemies[10].y, (byte) 2, (byte) 2, enemies[10].patrolSpan);

                enemies[12].init(grills[5].x, grills[5].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[13].init(enemies[12].x + enemies[12].patrolSpan, enemies[12].y, (byte) 2, (byte) 2, enemies[12].patrolSpan);

                enemies[14].init(enemies[12].x + 150, floorY - 57, (byte) 0, (byte) 2, 360);
                enemies[15].init(enemies[14].x + enemies[14].patrolSpan, floorY - 57, (byte) 2, (byte) 3, 360);

                enemies[16].init(lifts[0].x, lifts[0].y - enemyHitHeights[2], (byte) 2, (byte) 3, liftWidth
                        - enemyWidths[0]);
                enemies[16].mode = 2;
                enemies[16].variant = 1;
                enemies[17].init(lifts[0].x + (liftWidth - enemyWidths[2]), lifts[0].y - enemyHitHeights[0], (byte) 2, (byte) 2, liftWidth
                        - enemyWidths[0]);
                enemies[17].mode = 2;
                enemies[17].variant = 1;

                enemies[18].init(grills[11].x, grills[11].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[19].init(enemies[18].x + enemies[18].patrolSpan, enemies[18].y, (byte) 2, (byte) 2, enemies[18].patrolSpan);

                enemies[20].init(grills[13].x, grills[13].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[21].init(enemies[20].x + enemies[20].patrolSpan, enemies[20].y, (byte) 2, (byte) 2, enemies[20].patrolSpan);

                enemies[22].init(grills[15].x, grills[15].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[23].init(enemies[22].x + enemies[22].patrolSpan, enemies[22].y, (byte) 2, (byte) 2, enemies[22].patrolSpan);

                enemies[24].init(grills[16].x, grills[16].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[25].init(enemies[24].x + enemies[24].patrolSpan, enemies[24].y, (byte) 2, (byte) 2, enemies[24].patrolSpan);

                enemies[26].init(boxes[13].x + 180, floorY - 57, (byte) 0, (byte) 3, 150);
                enemies[27].init(enemies[26].x + enemies[26].patrolSpan, floorY - 57, (byte) 2, (byte) 2, 150);

                enemies[28].init(enemies[26].x + 100, floorY - 57, (byte) 0, (byte) 3, 150);
                enemies[29].init(enemies[28].x + enemies[28].patrolSpan, floorY - 57, (byte) 2, (byte) 2, 150);

                enemies[30].init(grills[19].x, grills[19].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[31].init(enemies[30].x + enemies[30].patrolSpan, enemies[30].y, (byte) 2, (byte) 2, enemies[30].patrolSpan);

                enemies[32].init(grills[22].x, grills[22].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                enemies[33].init(enemies[32].x + enemies[32].patrolSpan, enemies[32].y, (byte) 2, (byte) 2, enemies[32].patrolSpan);

                enemies[34].init(boxes[18].x - 100, floorY - 57, (byte) 0, (byte) 3, 150);
                enemies[35].init(enemies[34].x + enemies[34].patrolSpan, floorY - 57, (byte) 2, (byte) 2, 150);

                energyBoxCount = 3;

                if (energyBoxes == null || energyBoxes.length < energyBoxCount) {
                    energyBoxes = new Coin[energyBoxCount];
                }
                index = 0;
                for (; index < energyBoxCount; index++) {
                    if (energyBoxes[index] == null) {
                        energyBoxes[index] = new Coin();
                    }
                }
                // This centers the energy box over two boxes side by side: (2 * boxWidth - energyBoxWidth) /
                // 2. With 40 and 16 that gives 32.
                energyBoxes[0].init(boxes[6].x + (boxWidth + boxWidth - energyBoxWidth >> 1), boxes[6].y - energyBoxHeight);
                energyBoxes[1].init(boxes[15].x + (boxWidth - energyBoxWidth >> 1), boxes[15].y - energyBoxHeight);
                // This energy box stands directly on grill 15, at the grill's x.
                energyBoxes[2].init(grills[15].x, grills[15].y - energyBoxHeight);

                drumCount = 4;

                if (drums == null || drums.length < drumCount) {
                    drums = new Wanderer[drumCount];
                }
                index = 0;
                for (; index < drumCount; index++) {
                    if (drums[index] == null) {
                        drums[index] = new Wanderer();
                    }
                }
                drums[0].init(grills[2].x + 60, grills[2].y - drumHeight);
                drums[1].init(grills[5].x + 60, grills[5].y - drumHeight);
                // This drum rests on floorY itself, not on floorY - 8 like the
                // other ground objects.
                drums[2].init(grills[3].x + 40, floorY - drumHeight);
                drums[3].init(grills[14].x - 10, grills[14].y - drumHeight);

                gunPickupCount = 5;

                if (gunPickups == null || gunPickups.length < gunPickupCount) {
                    gunPickups = new Barrel[gunPickupCount];
                }
                index = 0;
                for (; index < gunPickupCount; index++) {
                    if (gunPickups[index] == null) {
                        gunPickups[index] = new Barrel();
                    }
                }
                // Gun pickups are centered on boxes 3, 11, 16, 17 and 14.
                gunPickups[0].init(boxes[3].x + (boxWidth - gunTypeWidth >> 1), boxes[3].y - gunTypeHeight, 1);
                gunPickups[1].init(boxes[11].x + (boxWidth - gunTypeWidth >> 1), boxes[11].y - gunTypeHeight, 2);
                gunPickups[2].init(boxes[16].x + (boxWidth - gunTypeWidth >> 1), boxes[16].y - gunTypeHeight, 1);
                gunPickups[3].init(boxes[17].x + (boxWidth - gunTypeWidth >> 1), boxes[17].y - gunTypeHeight, 2);
                gunPickups[4].init(boxes[14].x + (boxWidth - gunTypeWidth >> 1), boxes[14].y - gunTypeHeight, 1);

                tankCount = 1;

                if (tanks == null || tanks.length < tankCount) {
                    tanks = new Target[tankCount];
                }
                index = 0;
                for (; index < tankCount; index++) {
                    if (tanks[index] == null) {
                        tanks[index] = new Target();
                    }
                }
                // The tank is 70 px left of the roof and stands on floorY with its bottom
                // there.
                tanks[0].init(roofs[0].left - 70, floorY - tankHeight);

                break;
            case 5:
                // From level 5 the background image switches; it is loaded only while bgStripImage
                // is still null. On failure bgStripImage stays null and bgStripWidth and
                // bgStripHeight keep their old values.
                if (bgStripImage == null) {
                    try {
                        bgStripImage = Image.createImage("/res/gameBg2.png");
                        bgStripWidth = bgStripImage.getWidth();
                        bgStripHeight = bgStripImage.getHeight();
                    }
                    catch (Exception ignored) {
                    }
                }
                // Levels 5 to 7 all allow 35 queued corpses.
                freeSlots = 35;
                playerX = 10;
                playerY = floorY - 8 - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                placePlayerSprites();
                // Level 5 ends at 2800; box 30 and the tank are placed from it.
                levelLength = 2800;

                boxCount = 31;

                if (boxes == null || boxes.length < boxCount) {
                    boxes = new Hazard[boxCount];
                }
                index = 0;
                for (; index < boxCount; index++) {
                    if (boxes[index] == null) {
                        boxes[index] = new Hazard();
                    }
                }
                // Level 5 boxes are ground-row singles and short stacks, plus box 6 148 px up and
                // boxes 10 and 11 100 px above box 9.
                boxes[0].init(350, floorY - 8 - boxHeight);
                boxes[1].init(boxes[0].x + boxWidth, boxes[0].y);
                boxes[2].init(boxes[1].x, boxes[1].y - boxHeight);
                boxes[3].init(boxes[1].x + boxWidth, boxes[0].y);
                boxes[4].init(boxes[3].x, boxes[3].y - boxHeight);
                boxes[5].init(boxes[3].x + boxWidth, boxes[0].y);
                boxes[6].init(boxes[3].x + 130, boxes[3].y - 148);
                boxes[7].init(boxes[6].x + 385, boxes[0].y);
                boxes[8].init(boxes[7].x + boxWidth, boxes[0].y);
                boxes[9].init(boxes[8].x, boxes[8].y - boxHeight);
                boxes[10].init(boxes[9].x + 100, boxes[9].y - 100);
                boxes[11].init(boxes[10].x + boxWidth, boxes[10].y);
                boxes[12].init(boxes[11].x + boxWidth, boxes[0].y);
                boxes[13].init(boxes[12].x, boxes[12].y - boxHeight);
                boxes[14].init(boxes[13].x + boxWidth, boxes[0].y);
                boxes[15].init(boxes[14].x + boxWidth, boxes[0].y);
                boxes[16].init(boxes[15].x + boxWidth, boxes[0].y);
                boxes[17].init(boxes[16].x, boxes[16].y - boxHeight);
                boxes[18].init(boxes[17].x + 300, boxes[0].y);
                boxes[19].init(boxes[18].x + boxWidth, boxes[18].y - boxHeight);
                boxes[20].init(boxes[19].x + boxWidth, boxes[0].y);
                boxes[21].init(boxes[20].x + boxWidth, boxes[0].y);
                boxes[22].init(boxes[21].x + boxWidth, boxes[0].y - boxHeight);
                boxes[23].init(boxes[22].x + boxWidth, boxes[0].y);
                boxes[24].init(boxes[23].x + 250, boxes[0].y);
                boxes[25].init(boxes[24].x + boxWidth, boxes[24].y - boxHeight);
                boxes[26].init(boxes[25].x + boxWidth, boxes[0].y);
                boxes[27].init(boxes[26].x + boxWidth, boxes[0].y);
                boxes[28].init(boxes[27].x + boxWidth, boxes[0].y - boxHeight);
                boxes[29].init(boxes[28].x + boxWidth, boxes[0].y);
                // Box 30 sits 260 px before the end at box 6's height and carries an energy box.
                boxes[30].init(levelLength - 260, boxes[6].y);

                bridgeCount = 6;

                if (bridges == null || bridges.length < bridgeCount) {
                    bridges = new Bridge[bridgeCount];
                }
                index = 0;
                for (; index < bridgeCount; index++) {
                    if (bridges[index] == null) {
                        bridges[index] = new Bridge();
                    }
                }
                // Bridges hang 50 px above box 4. Each later one is offset by bridgeWidth plus a
                // growing gap, so bridgeWidth must be valid here.
                bridges[0].init(boxes[4].x, boxes[4].y - 50);
                bridges[1].init(boxes[9].x + 36, bridges[0].y);
                // Gaps between bridges grow from 80 to 120 px.
                bridges[2].init(bridges[1].x + bridgeWidth + 80, bridges[0].y);
                bridges[3].init(bridges[2].x + bridgeWidth + 100, bridges[0].y);
                bridges[4].init(bridges[3].x + bridgeWidth + 120, bridges[0].y);
                bridges[5].init(bridges[4].x + bridgeWidth + 120, bridges[0].y);

                roofCount = 6;

                if (roofs == null || roofs.length < roofCount) {
                    roofs = new Hotspot[roofCount];
                }
                index = 0;
                for (; index < roofCount; index++) {
                    if (roofs[index] == null) {
                        roofs[index] = new Hotspot();
                    }
                }
                // Levels 5, 6 and 7 read shedImages[0] and bridgeWidth, which are assigned only in
                // the level 4 branch. So shedImages must already be loaded when these levels are
                // built.
                roofs[0].set(boxes[0].x, floorY + 25 - 305, shedImages[0].getWidth() * 5);
                // Roofs 1 and 2 start 250 and 500 px after the left edge of the roof before them.
                roofs[1].set(roofs[0].left + 250, roofs[0].top, shedImages[0].getWidth() * 10);
                roofs[2].set(roofs[1].left + 500, roofs[0].top, shedImages[0].getWidth() * 10);
                // From here each roof starts at the previous roof's right edge plus 100, or
                // minus 20 so that they overlap.
                roofs[3].set(roofs[2].left + roofs[2].width + 100, roofs[0].top, shedImages[0].getWidth() * 10);
                roofs[4].set(roofs[3].left + roofs[3].width - 20, roofs[0].top, shedImages[0].getWidth() * 10);
                roofs[5].set(roofs[4].left + roofs[4].width - 20, roofs[0].top, shedImages[0].getWidth() * 10);

                helicopterCount = 2;

                if (helicopters == null || helicopters.length < helicopterCount) {
                    helicopters = new Spawner[helicopterCount];
                }
                index = 0;
                for (; index < helicopterCount; index++) {
                    if (helicopters[index] == null) {
                        helicopters[index] = new Spawner();
                    }
                }
                // Helicopter 0 sits 160 px left of bridge 1 and 350 px above it; helicopter 1 uses
                // the same height.
                helicopters[0].init(bridges[1].x - 160, bridges[1].y - 350);
                helicopters[1].init(bridges[2].x + 295, helicopters[0].y);

                tankCount = 1;

                if (tanks == null || tanks.length < tankCount) {
                    tanks = new Target[tankCount];
                }
                index = 0;
                for (; index < tankCount; index++) {
                    if (tanks[index] == null) {
                        tanks[index] = new Target();
                    }
                }
                // The tank is placed at 2800 - 300 = 2500, standing on floorY.
                tanks[0].init(levelLength - 300, floorY - tankHeight);
                // This is the same layout without pipes: 18 fixed entries, then two per bridge,
                // then two per roof, so 18 + 12 + 12 = 42 here. The byte cast wraps past 127.
                enemyCount = (byte) (18 + (bridgeCount << 1) + (roofCount << 1));

                if (enemies == null || enemies.length < enemyCount) {
                    enemies = new Enemy[enemyCount];
                }
                index = 0;
                for (; index < enemyCount; index++) {
                    if (enemies[index] == null) {
                        enemies[index] = new Enemy();
                    }
                }
                // Ground pairs chain with a 40 px gap after each pair, so with 260 px spans the
                // first entries sit at 325, 625, 925 and so on, 300 px apart.
                enemies[0].init(325, floorY - 57, (byte) 0, (byte) 3, 260);
                enemies[1].init(enemies[0].x + enemies[0].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                enemies[2].init(enemies[1].x + 40, enemies[0].y, (byte) 0, (byte) 3, 260);
                enemies[3].init(enemies[2].x + enemies[2].patrolSpan, enemies[2].y, (byte) 0, (byte) 2, 260);
                enemies[4].init(enemies[3].x + 40, enemies[0].y, (byte) 0, (byte) 3, 260);
                enemies[5].init(enemies[4].x + enemies[4].patrolSpan, enemies[4].y, (byte) 0, (byte) 2, 260);
                enemies[6].init(enemies[5].x + 40, enemies[0].y, (byte) 0, (byte) 3, 260);
                enemies[7].init(enemies[6].x + enemies[6].patrolSpan, enemies[6].y, (byte) 0, (byte) 2, 260);
                enemies[8].init(enemies[7].x + 40, enemies[0].y, (byte) 0, (byte) 3, 260);
                enemies[9].init(enemies[8].x + enemies[8].patrolSpan, enemies[8].y, (byte) 0, (byte) 2, 260);
                enemies[10].init(enemies[9].x + 40, enemies[0].y, (byte) 0, (byte) 3, 260);
                enemies[11].init(enemies[10].x + enemies[10].patrolSpan, enemies[10].y, (byte) 0, (byte) 2, 260);
                enemies[12].init(enemies[11].x + 40, enemies[0].y, (byte) 0, (byte) 3, 260);
                enemies[13].init(enemies[12].x + enemies[12].patrolSpan, enemies[12].y, (byte) 0, (byte) 2, 260);
                enemies[14].init(enemies[13].x + 40, enemies[0].y, (byte) 0, (byte) 3, 260);
                enemies[15].init(enemies[14].x + enemies[14].patrolSpan, enemies[14].y, (byte) 0, (byte) 2, 260);
                // The last ground pair spans only 100 px.
                enemies[16].init(enemies[15].x + 40, enemies[0].y, (byte) 0, (byte) 3, 100);
                enemies[17].init(enemies[16].x + enemies[16].patrolSpan, enemies[16].y, (byte) 0, (byte) 2, 100);
                index = 0;
                // With six bridges the bridge pairs fill indices 18 to 29, each with a 185 px
                // span.
                for (; index < bridgeCount; index++) {
                    enemies[(18 + (index << 1))].init(bridges[index].x, bridges[index].y - enemyHitHeights[0], (byte) 2, (byte) 3, 185);
                    enemies[(19 + (index << 1))].init(enemies[(18 + (index << 1))].x + enemies[(18 + (index << 1))].patrolSpan, enemies[(18 + (index << 1))].y, (byte) 2, (byte) 2, enemies[(index + 18)].patrolSpan);
                }
                index = 0;
                for (; index < roofCount; index++) {
                    // Roof pairs start after all bridge pairs, at 18 + 2 * bridgeCount. With 6
                    // bridges the first roof pair is 30 and 31. The first entry is shifted 5 px
                    // right of the roof and 5 px higher than the bridge entries.
                    enemies[(18 + (bridgeCount << 1) + (index << 1))].init(roofs[index].left + 5, roofs[index].top - enemyHitHeights[0] - 5, (byte) 2, (byte) 3, roofs[index].width);
                    enemies[(19 + (bridgeCount << 1) + (index << 1))].init(enemies[(18 + (bridgeCount << 1) + (index << 1))].x + enemies[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan, enemies[(18 + (bridgeCount << 1) + (index << 1))].y, (byte) 2, (byte) 2, enemies[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan);
                }

                gunPickupCount = 3;

                if (gunPickups == null || gunPickups.length < gunPickupCount) {
                    gunPickups = new Barrel[gunPickupCount];
                }
                index = 0;
                for (; index < gunPickupCount; index++) {
                    if (gunPickups[index] == null) {
                        gunPickups[index] = new Barrel();
                    }
                }
                // Each gun pickup is centered on its roof using (roof width - gunTypeWidth) / 2.
                // The third argument differs per gun pickup.
                gunPickups[0].init(roofs[0].left + (roofs[0].width - gunTypeWidth >> 1), roofs[0].top - gunTypeHeight, 1);
                gunPickups[1].init(roofs[2].left + (roofs[2].width - gunTypeWidth >> 1), roofs[2].top - gunTypeHeight, 2);
                gunPickups[2].init(roofs[4].left + (roofs[4].width - gunTypeWidth >> 1), roofs[4].top - gunTypeHeight, 3);

                energyBoxCount = 3;

                if (energyBoxes == null || energyBoxes.length < energyBoxCount) {
                    energyBoxes = new Coin[energyBoxCount];
                }
                index = 0;
                for (; index < energyBoxCount; index++) {
                    if (energyBoxes[index] == null) {
                        energyBoxes[index] = new Coin();
                    }
                }
                energyBoxes[0].init(boxes[6].x + (boxWidth - energyBoxWidth >> 1), boxes[6].y - energyBoxHeight);
                energyBoxes[1].init(boxes[11].x + (boxWidth - energyBoxWidth >> 1), boxes[11].y - energyBoxHeight);
                energyBoxes[2].init(boxes[30].x + (boxWidth - energyBoxWidth >> 1), boxes[30].y - energyBoxHeight);
                dialogOpen = true;
                frame = 0;
                objectiveIndex = 3;

                break;
            case 7:
                // Same strip load as level 5; whichever of levels 5 to 7 is built first loads it.
                if (bgStripImage == null) {
                    try {
                        bgStripImage = Image.createImage("/res/gameBg2.png");
                        bgStripWidth = bgStripImage.getWidth();
                        bgStripHeight = bgStripImage.getHeight();
                    }
                    catch (Exception ignored) {
                    }
                }

                // Pipe images load once for levels 6 and 7; here a failed file is skipped
                // silently.
                if (pipeImages == null) {
                    pipeImages = new Image[8][3];
                    index = 0;
                    for (; index < pipeImages.length; index++) {
                        byte t = 0;
                        for (; t < pipeImages[index].length; t++) {
                            try {
                                pipeImages[index][t] = Image.createImage("/res/objects/pipe" + index + "/" + t + ".png");
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // generatorImage acts as the loaded flag for the generator images and the four boss
                // frames. generatorWidth and generatorHeight feed the generators placement below, so
                // this load must come before it. One failure skips everything after it in the
                // block.
                if (generatorImage == null) {
                    try {
                        generatorImage = Image.createImage("/res/objects/powerBox.png");
                        generatorWidth = generatorImage.getWidth();
                        generatorHeight = generatorImage.getHeight();
                        generatorHitImage = Image.createImage("/res/objects/powerBoxFired.png");
                        bossImages = new Image[4];
                        for (index = 0; index < bossImages.length; index++) {
                            bossImages[index] = Image.createImage("/res/objects/boss" + index + ".png");
                        }
                    }
                    catch (Exception ignored) {
                    }
                }
                freeSlots = 35;
                playerX = 10;
                playerY = floorY - 8 - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                placePlayerSprites();
                // Level 7 ends at 2420.
                levelLength = 2420;

                pipeCount = 6;

                if (pipes == null || pipes.length < pipeCount) {
                    pipes = new Door[pipeCount];
                }
                index = 0;
                for (; index < pipeCount; index++) {
                    if (pipes[index] == null) {
                        pipes[index] = new Door();
                    }
                }
                // Pipes are placed from groundY rather than floorY. Pipe 1 lands at x 0
                // because of the -84 offset from door 0.
                pipes[0].init(84, groundY - 250, (byte) 3);
                pipes[1].init(pipes[0].x + -84, pipes[0].y + 61, (byte) 4);
                pipes[2].init(pipes[0].x + 455, pipes[0].y + 10, (byte) 5);
                // Pipes 3 and 4 are placed from floorY, while the others use groundY.
                pipes[3].init(pipes[2].x + 470, floorY - 79, (byte) 6);
                pipes[4].init(pipes[3].x + 850, floorY - 162, (byte) 7);
                // Pipe 5 starts 420 px before the end, 2420 - 420 = 2000, and the generator stands
                // on it.
                pipes[5].init(levelLength - 420, groundY - 180, (byte) 2);

                bridgeCount = 4;

                if (bridges == null || bridges.length < bridgeCount) {
                    bridges = new Bridge[bridgeCount];
                }
                index = 0;
                for (; index < bridgeCount; index++) {
                    if (bridges[index] == null) {
                        bridges[index] = new Bridge();
                    }
                }
                // Bridge 0 is 160 px above floorY, and the other three copy its height.
                bridges[0].init(242, floorY - 160);
                bridges[1].init(bridges[0].x + 415, bridges[0].y);
                bridges[2].init(bridges[1].x + 525, bridges[0].y);
                bridges[3].init(bridges[2].x + 400, bridges[0].y);

                boxCount = 13;

                if (boxes == null || boxes.length < boxCount) {
                    boxes = new Hazard[boxCount];
                }
                index = 0;
                for (; index < boxCount; index++) {
                    if (boxes[index] == null) {
                        boxes[index] = new Hazard();
                    }
                }
                // Box 0 stands on bridge 0, 20 px in from its left end.
                boxes[0].init(bridges[0].x + 20, bridges[0].y - boxHeight);
                boxes[1].init(bridges[0].x + bridgeWidth, floorY - 8 - boxHeight);
                boxes[2].init(boxes[1].x, boxes[1].y - boxHeight);
                boxes[3].init(boxes[1].x + boxWidth, boxes[1].y);
                boxes[4].init(bridges[1].x + 170, bridges[1].y - boxHeight);
                boxes[5].init(bridges[2].x + 70, bridges[2].y - boxHeight);
                boxes[6].init(boxes[5].x + 248, floorY - 8 - boxHeight);
                boxes[7].init(boxes[6].x + boxWidth, boxes[6].y);
                boxes[8].init(boxes[7].x, boxes[7].y - boxHeight);
                boxes[9].init(bridges[3].x + 170, bridges[3].y - boxHeight);
                boxes[10].init(boxes[9].x - boxWidth, floorY - 8 - boxHeight);
                boxes[11].init(boxes[10].x, boxes[10].y - boxHeight);
                boxes[12].init(boxes[10].x + boxWidth, boxes[10].y);

                roofCount = 9;

                if (roofs == null || roofs.length < roofCount) {
                    roofs = new Hotspot[roofCount];
                }
                index = 0;
                for (; index < roofCount; index++) {
                    if (roofs[index] == null) {
                        roofs[index] = new Hotspot();
                    }
                }
                // The shift by 3 gives 8 tile widths; later roofs chain with a 30 px gap after
                // each previous roof's right edge.
                roofs[0].set(0, floorY + 25 - 305, shedImages[0].getWidth() << 3);
                // Roof 1 starts at box 2's x, and roof 2 30 px left of box 4.
                roofs[1].set(boxes[2].x, roofs[0].top, shedImages[0].getWidth() * 6);
                roofs[2].set(boxes[4].x - 30, roofs[0].top, shedImages[0].getWidth() * 5);
                roofs[3].set(roofs[2].left + roofs[2].width + 30, roofs[0].top, shedImages[0].getWidth() * 5);
                roofs[4].set(roofs[3].left + roofs[3].width + 30, roofs[0].top, shedImages[0].getWidth() * 5);
                roofs[5].set(roofs[4].left + roofs[4].width + 30, roofs[0].top, shedImages[0].getWidth() * 5);
                roofs[6].set(roofs[5].left + roofs[5].width + 30, roofs[0].top, shedImages[0].getWidth() * 5);
                roofs[7].set(roofs[6].left + roofs[6].width + 30, roofs[0].top, shedImages[0].getWidth() * 5);
                roofs[8].set(roofs[7].left + roofs[7].width + 30, roofs[0].top, shedImages[0].getWidth() * 5);

                helicopterCount = 1;

                if (helicopters == null || helicopters.length < helicopterCount) {
                    helicopters = new Spawner[helicopterCount];
                }
                index = 0;
                for (; index < helicopterCount; index++) {
                    if (helicopters[index] == null) {
                        helicopters[index] = new Spawner();
                    }
                }
                // The helicopter is 400 px above bridge 1's height and 300 px right of bridge 2.
                helicopters[0].init(bridges[2].x + 300, bridges[1].y - 400);

                tankCount = 1;

                if (tanks == null || tanks.length < tankCount) {
                    tanks = new Target[tankCount];
                }
                index = 0;
                for (; index < tankCount; index++) {
                    if (tanks[index] == null) {
                        tanks[index] = new Target();
                    }
                }
                // The tank is placed at (2420 >> 1) - 250 = 960.
                tanks[0].init((levelLength >> 1) - 250, floorY - tankHeight);

                generatorCount = 1;

                if (generators == null || generators.length < generatorCount) {
                    generators = new Boss[generatorCount];
                }
                index = 0;
                for (; index < generatorCount; index++) {
                    if (generators[index] == null) {
                        generators[index] = new Boss();
                    }
                }
                // The generator sits 20 px in from pipe 5's right end, with its bottom 10 px below
                // the pipe top.
                generators[0].init(pipes[5].x + pipes[5].width - generatorWidth - 20, pipes[5].y - generatorHeight + 10);

                // The target object is created once and kept, and it is re-initialised every time
                // level 7 is built.
                if (generators[0].target == null) {
                    generators[0].target = new Boss();
                }
                // The target stands 50 px left of the generator, placed from floorY with 35 px
                // more lift than its own height.
                generators[0].target.init(generators[0].x - 50, floorY - generatorHeight - 35);
                // At 50 the boss bar shows no green, since 100 - 2 * 50 = 0; green grows as damage
                // lands.
                generators[0].target.health = 50;

                // Enemy slots are 18 fixed entries plus two per bridge, two per roof and two
                // per door: 18 + 8 + 18 + 12 = 56. The byte cast wraps past 127, so these counts
                // must stay small. The three loops below index exactly into this range, so
                // changing any count needs this formula kept in step.
                enemyCount = (byte) (18 + (bridgeCount << 1) + (roofCount << 1) + (pipeCount << 1));

                if (enemies == null || enemies.length < enemyCount) {
                    enemies = new Enemy[enemyCount];
                }
                index = 0;
                for (; index < enemyCount; index++) {
                    if (enemies[index] == null) {
                        enemies[index] = new Enemy();
                    }
                }
                // Ground pairs start at 325 and chain with 40 px gaps, with spans shrinking from
                // 200 to 100 px.
                enemies[0].init(325, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[1].init(enemies[0].x + enemies[0].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 200);

                enemies[2].init(enemies[1].x + 40, enemies[0].y, (byte) 0, (byte) 3, 200);
                enemies[3].init(enemies[2].x + enemies[2].patrolSpan, enemies[2].y, (byte) 0, (byte) 2, 200);

                enemies[4].init(enemies[3].x + 40, enemies[0].y, (byte) 0, (byte) 3, 200);
                enemies[5].init(enemies[4].x + enemies[4].patrolSpan, enemies[4].y, (byte) 0, (byte) 2, 200);

                enemies[6].init(enemies[5].x + 40, enemies[0].y, (byte) 0, (byte) 3, 200);
                enemies[7].init(enemies[6].x + enemies[6].patrolSpan, enemies[6].y, (byte) 0, (byte) 2, 200);

                enemies[8].init(enemies[7].x + 40, enemies[0].y, (byte) 0, (byte) 3, 150);
                enemies[9].init(enemies[8].x + enemies[8].patrolSpan, enemies[8].y, (byte) 0, (byte) 2, 150);

                enemies[10].init(enemies[9].x + 40, enemies[0].y, (byte) 0, (byte) 3, 140);
                enemies[11].init(enemies[10].x + enemies[10].patrolSpan, enemies[10].y, (byte) 0, (byte) 2, 140);

                enemies[12].init(enemies[11].x + 40, enemies[0].y, (byte) 0, (byte) 3, 150);
                enemies[13].init(enemies[12].x + enemies[12].patrolSpan, enemies[12].y, (byte) 0, (byte) 2, 150);

                enemies[14].init(enemies[13].x + 40, enemies[0].y, (byte) 0, (byte) 3, 160);
                enemies[15].init(enemies[14].x + enemies[14].patrolSpan, enemies[14].y, (byte) 0, (byte) 2, 160);

                enemies[16].init(enemies[15].x + 40, enemies[0].y, (byte) 0, (byte) 3, 100);
                enemies[17].init(enemies[16].x + enemies[16].patrolSpan, enemies[16].y, (byte) 0, (byte) 2, 100);

                index = 0;
                for (; index < bridgeCount; index++) {
                    enemies[(18 + (index << 1))].init(bridges[index].x, bridges[index].y - enemyHitHeights[0], (byte) 2, (byte) 3, 185);
                    enemies[(19 + (index << 1))].init(enemies[(18 + (index << 1))].x + enemies[(18 + (index << 1))].patrolSpan, enemies[(18 + (index << 1))].y, (byte) 2, (byte) 2, enemies[(index + 18)].patrolSpan);
                }
                index = 0;
                for (; index < roofCount; index++) {
                    // Roof pairs start at 18 + 2 * 4 = 26 and fill 26 to 43 for 9 roofs. Pipe
                    // pairs follow them.
                    enemies[(18 + (bridgeCount << 1) + (index << 1))].init(roofs[index].left + 5, roofs[index].top - enemyHitHeights[0], (byte) 2, (byte) 3, roofs[index].width);
                    enemies[(19 + (bridgeCount << 1) + (index << 1))].init(enemies[(18 + (bridgeCount << 1) + (index << 1))].x + enemies[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan, enemies[(18 + (bridgeCount << 1) + (index << 1))].y, (byte) 2, (byte) 2, enemies[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan);
                }
                index = 0;
                for (; index < pipeCount; index++) {
                    // Pipe pairs come after the bridge and roof pairs. `bridgeCount +
                    // roofCount << 1` groups as (bridgeCount + roofCount) * 2, because + binds
                    // tighter than <<. With 4 bridges, 9 roofs and 6 pipes, the pipe pairs fill
                    // indices 44 to 55. Each first entry sits 2 px lower than the usual height and
                    // is 40 px narrower than its pipe.
                    enemies[(18 + (bridgeCount + roofCount << 1) + (index << 1))].init(pipes[index].x, pipes[index].y - enemyHitHeights[0] + 2, (byte) 2, (byte) 3, pipes[index].width - 40);
                    enemies[(19 + (bridgeCount + roofCount << 1) + (index << 1))].init(enemies[(18 + (bridgeCount + roofCount << 1) + (index << 1))].x + enemies[(18 + (bridgeCount + roofCount << 1) + (index << 1))].patrolSpan,
                            enemies[(18 + (bridgeCount + roofCount << 1) + (index << 1))].y, (byte) 2, (byte) 2, enemies[(18 + (bridgeCount + roofCount << 1) + (index << 1))].patrolSpan);
                }

                gunPickupCount = 3;

                if (gunPickups == null || gunPickups.length < gunPickupCount) {
                    gunPickups = new Barrel[gunPickupCount];
                }
                index = 0;
                for (; index < gunPickupCount; index++) {
                    if (gunPickups[index] == null) {
                        gunPickups[index] = new Barrel();
                    }
                }
                // Level 7 gun pickups carry kinds 1, 3 and 2.
                gunPickups[0].init(boxes[4].x + (boxWidth - gunTypeWidth >> 1), boxes[4].y - gunTypeHeight, 1);
                gunPickups[1].init(boxes[2].x + (boxWidth - gunTypeWidth >> 1), boxes[2].y - gunTypeHeight, 3);
                gunPickups[2].init(roofs[3].left + (roofs[3].width - gunTypeWidth >> 1), roofs[3].top - gunTypeHeight, 2);

                break;
            case 6:
                if (bgStripImage == null) {
                    try {
                        bgStripImage = Image.createImage("/res/gameBg2.png");
                        bgStripWidth = bgStripImage.getWidth();
                        bgStripHeight = bgStripImage.getHeight();
                    }
                    catch (Exception ignored) {
                    }
                }

                // Pipe images load once here too; each failed file prints its stack trace.
                if (pipeImages == null) {
                    pipeImages = new Image[8][3];
                    index = 0;
                    for (; index < pipeImages.length; index++) {
                        byte t = 0;
                        for (; t < pipeImages[index].length; t++) {
                            try {
                                pipeImages[index][t] = Image.createImage("/res/objects/pipe" + index + "/" + t + ".png");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                freeSlots = 35;
                playerX = 10;
                playerY = floorY - 8 - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                placePlayerSprites();
                // levelLength is 2000 while this level is laid out.
                levelLength = 2000;

                bridgeCount = 2;

                if (bridges == null || bridges.length < bridgeCount) {
                    bridges = new Bridge[bridgeCount];
                }
                index = 0;
                for (; index < bridgeCount; index++) {
                    if (bridges[index] == null) {
                        bridges[index] = new Bridge();
                    }
                }
                // The bridges hang 50 px above two stacked boxes on the ground, as on level 5.
                bridges[0].init(350, floorY - 8 - (boxHeight << 1) - 50);
                bridges[1].init(bridges[0].x + 560, bridges[0].y);

                // On this level the pipes are built before the boxes, because boxes 5 to 9 are
                // positioned from pipes 1 and 2.
                pipeCount = 3;

                if (pipes == null || pipes.length < pipeCount) {
                    pipes = new Door[pipeCount];
                }
                index = 0;
                for (; index < pipeCount; index++) {
                    if (pipes[index] == null) {
                        pipes[index] = new Door();
                    }
                }
                // Pipes sit 203 px above groundY. Pipe 2 is placed from levelLength while it is
                // still 2000, which gives 1500.
                pipes[0].init(600, groundY - 203, (byte) 0);
                // Pipe 1 sits 628 px right of pipe 0 and 52 px higher.
                pipes[1].init(pipes[0].x + 628, pipes[0].y - 52, (byte) 1);
                pipes[2].init(levelLength - 500, pipes[0].y, (byte) 2);

                boxCount = 10;

                if (boxes == null || boxes.length < boxCount) {
                    boxes = new Hazard[boxCount];
                }
                index = 0;
                for (; index < boxCount; index++) {
                    if (boxes[index] == null) {
                        boxes[index] = new Hazard();
                    }
                }
                boxes[0].init(250, floorY - 8 - boxHeight);
                boxes[1].init(boxes[0].x + boxWidth, boxes[0].y);
                boxes[2].init(boxes[1].x, boxes[1].y - boxHeight);
                // The box is right-aligned on the bridge: bridge x plus bridgeWidth, minus boxWidth,
                // minus 8 px of margin.
                boxes[3].init(bridges[0].x + bridgeWidth - boxWidth - 8, bridges[0].y - boxHeight);
                boxes[4].init(bridges[1].x + bridgeWidth - boxWidth - 8, bridges[1].y - boxHeight);
                // Boxes 5 and 6 stand 2 px sunk into pipe 1, one 50 px in from its left end and
                // one ending 60 px before its right end.
                boxes[5].init(pipes[1].x + 50, pipes[1].y - boxHeight + 2);
                boxes[6].init(pipes[1].x + (pipes[1].width - boxWidth) - 60, boxes[5].y);
                // Boxes 7 to 9 stand just left of pipe 2: a two-high stack with one box beside it.
                boxes[7].init(pipes[2].x - boxWidth - 10, boxes[0].y);
                boxes[8].init(boxes[7].x, boxes[7].y - boxHeight);
                boxes[9].init(boxes[7].x - boxWidth, boxes[0].y);

                roofCount = 4;
                if (roofs == null || roofs.length < roofCount) {
                    roofs = new Hotspot[roofCount];
                }
                index = 0;
                for (; index < roofCount; index++) {
                    if (roofs[index] == null) {
                        roofs[index] = new Hotspot();
                    }
                }
                // Roof 0 spans ten tiles from box 0; later roofs follow each right edge after gaps
                // of 355, 236 and 60 px.
                roofs[0].set(boxes[0].x, floorY + 25 - 305, shedImages[0].getWidth() * 10);
                roofs[1].set(roofs[0].left + roofs[0].width + 355, roofs[0].top, shedImages[0].getWidth() * 6);
                roofs[2].set(roofs[1].left + roofs[1].width + 236, roofs[0].top, shedImages[0].getWidth() << 2);
                roofs[3].set(roofs[2].left + roofs[2].width + 60, roofs[2].top, shedImages[0].getWidth() * 10);

                helicopterCount = 1;
                if (helicopters == null || helicopters.length < helicopterCount) {
                    helicopters = new Spawner[helicopterCount];
                }
                index = 0;
                for (; index < helicopterCount; index++) {
                    if (helicopters[index] == null) {
                        helicopters[index] = new Spawner();
                    }
                }
                helicopters[0].init(bridges[1].x + 310, bridges[1].y - 360);

                tankCount = 2;
                if (tanks == null || tanks.length < tankCount) {
                    tanks = new Target[tankCount];
                }
                index = 0;
                for (; index < tankCount; index++) {
                    if (tanks[index] == null) {
                        tanks[index] = new Target();
                    }
                }
                // The tanks are placed from levelLength while it is 2000: (2000 >> 1) - 50 = 950
                // and 2000 - 760 = 1240.
                tanks[0].init((levelLength >> 1) - 50, floorY - tankHeight);
                tanks[1].init(levelLength - 760, floorY - tankHeight);

                // This is the same layout as level 5: 18 fixed entries, then two per bridge and
                // two per roof, so 18 + 4 + 8 = 30 here.
                enemyCount = (byte) (18 + (bridgeCount << 1) + (roofCount << 1));
                if (enemies == null || enemies.length < enemyCount) {
                    enemies = new Enemy[enemyCount];
                }
                index = 0;
                for (; index < enemyCount; index++) {
                    if (enemies[index] == null) {
                        enemies[index] = new Enemy();
                    }
                }
                // Ground pairs start at 225 and chain like level 5, with spans from 200 down to
                // 180.
                enemies[0].init(225, floorY - 57, (byte) 0, (byte) 3, 200);
                enemies[1].init(enemies[0].x + enemies[0].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 200);

                enemies[2].init(enemies[1].x + 40, enemies[0].y, (byte) 0, (byte) 3, 200);
                enemies[3].init(enemies[2].x + enemies[2].patrolSpan, enemies[2].y, (byte) 0, (byte) 2, 200);

                enemies[4].init(enemies[3].x + 40, enemies[0].y, (byte) 0, (byte) 3, 200);
                enemies[5].init(enemies[4].x + enemies[4].patrolSpan, enemies[4].y, (byte) 0, (byte) 2, 200);

                enemies[6].init(enemies[5].x + 40, enemies[0].y, (byte) 0, (byte) 3, 200);
                enemies[7].init(enemies[6].x + enemies[6].patrolSpan, enemies[6].y, (byte) 0, (byte) 2, 200);

                enemies[8].init(enemies[7].x + 40, enemies[0].y, (byte) 0, (byte) 3, 190);
                enemies[9].init(enemies[8].x + enemies[8].patrolSpan, enemies[8].y, (byte) 0, (byte) 2, 190);

                enemies[10].init(enemies[9].x + 40, enemies[0].y, (byte) 0, (byte) 3, 190);
                enemies[11].init(enemies[10].x + enemies[10].patrolSpan, enemies[10].y, (byte) 0, (byte) 2, 190);

                enemies[12].init(enemies[11].x + 40, enemies[0].y, (byte) 0, (byte) 3, 180);
                enemies[13].init(enemies[12].x + enemies[12].patrolSpan, enemies[12].y, (byte) 0, (byte) 2, 180);

                enemies[14].init(enemies[13].x + 40, enemies[0].y, (byte) 0, (byte) 3, 180);
                enemies[15].init(enemies[14].x + enemies[14].patrolSpan, enemies[14].y, (byte) 0, (byte) 2, 180);

                enemies[16].init(enemies[15].x + 40, enemies[0].y, (byte) 0, (byte) 3, 180);
                enemies[17].init(enemies[16].x + enemies[16].patrolSpan, enemies[16].y, (byte) 0, (byte) 2, 180);

                index = 0;
                for (; index < bridgeCount; index++) {
                    enemies[(18 + (index << 1))].init(bridges[index].x, bridges[index].y - enemyHitHeights[0], (byte) 2, (byte) 3, 185);
                    enemies[(19 + (index << 1))].init(enemies[(18 + (index << 1))].x + enemies[(18 + (index << 1))].patrolSpan, enemies[(18 + (index << 1))].y, (byte) 2, (byte) 2, enemies[(index + 18)].patrolSpan);
                }
                index = 0;
                for (; index < roofCount; index++) {
                    // Roof pairs start at 18 + 2 * 2 = 22 and fill 22 to 29.
                    enemies[(18 + (bridgeCount << 1) + (index << 1))].init(roofs[index].left + 5, roofs[index].top - enemyHitHeights[0], (byte) 2, (byte) 3, roofs[index].width);
                    enemies[(19 + (bridgeCount << 1) + (index << 1))].init(enemies[(18 + (bridgeCount << 1) + (index << 1))].x + enemies[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan, enemies[(18 + (bridgeCount << 1) + (index << 1))].y, (byte) 2, (byte) 2, enemies[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan);
                }

                gunPickupCount = 3;

                if (gunPickups == null || gunPickups.length < gunPickupCount) {
                    gunPickups = new Barrel[gunPickupCount];
                }
                index = 0;
                for (; index < gunPickupCount; index++) {
                    if (gunPickups[index] == null) {
                        gunPickups[index] = new Barrel();
                    }
                }
                gunPickups[0].init(boxes[4].x + (boxWidth - gunTypeWidth >> 1), boxes[4].y - gunTypeHeight, 1);
                gunPickups[1].init(roofs[2].left + (roofs[2].width - gunTypeWidth >> 1), roofs[2].top - gunTypeHeight, 2);
                gunPickups[2].init(roofs[3].left + (roofs[3].width - gunTypeWidth >> 1), roofs[3].top - gunTypeHeight, 3);

                energyBoxCount = 3;

                if (energyBoxes == null || energyBoxes.length < energyBoxCount) {
                    energyBoxes = new Coin[energyBoxCount];
                }
                index = 0;
                for (; index < energyBoxCount; index++) {
                    if (energyBoxes[index] == null) {
                        energyBoxes[index] = new Coin();
                    }
                }
                // The energy boxes sit on pipes 0 and 2, 120 and 190 px in from the pipe's x, 5 px lower
                // than flush.
                energyBoxes[0].init(pipes[0].x + 120, pipes[0].y - energyBoxHeight + 5);
                energyBoxes[1].init(boxes[5].x + (boxWidth - energyBoxWidth >> 1), boxes[5].y - energyBoxHeight);
                energyBoxes[2].init(pipes[2].x + 190, pipes[2].y - energyBoxHeight + 5);
                // levelLength rises to 2300 only after every object is placed, so the finish line
                // and camera limit use 2300 while the placements above used 2000.
                levelLength = 2300;

                break;
            // Any other level value leaves every category except the runners empty and the player
            // where it was.
            default:
                break;
        }
        // Corpse arrays grow to freeSlots when needed and are never shrunk.
        if (corpseXs == null || corpseXs.length < freeSlots) {
            corpseXs = new int[freeSlots];
            corpseFacings = new byte[freeSlots];
            corpseTypes = new byte[freeSlots];
            corpseTimers = new byte[freeSlots];
        }
        int i;

        // This clears the full array length, not just freeSlots entries, so slots left over from a
        // longer earlier level are zeroed too. corpseFacings and corpseTypes are not cleared here.
        for (i = 0; i < corpseXs.length; i++) {
            corpseXs[i] = 0;
            corpseTimers[i] = 0;
        }
        // The focus starts on the player's centre, and updateCamera then places the view so the
        // first frame already shows the spawn.
        cameraFocusX = playerX + (playerWidth >> 1);
        updateCamera();
    }

    /**
     * This method changes the screen state
     *
     * @param newState
     */
    private void setState(int newState) {
        // Only states 0, 4 and 5 run set-up code; every state value is stored in screenState at
        // the end, including 1, which has no case.
        switch (newState) {
            // Entering the menu puts the scene into its state 1, the main button list.
            case 0:
                this.menu.setState(1);
                break;
            // Result screen. A positive playerHealth selects the win images and a layout shifted 28
            // pixels right and 20 pixels lower than the lose layout.
            case 4:
                // The result screen closes the dialog, preselects play again and hides the
                // continue entry. frame restarts so the level stays visible for 20 frames and the
                // buttons wait until frame 30.
                dialogOpen = false;
                resultChoice = 0;
                menu.showContinue = false;
                frame = 0;
                // A failed image load is swallowed here, which can leave the image arrays or
                // buttons partly built.
                try {
                    if (playerHealth > 0) {
                        if (winImages == null) {
                            winImages = new Image[2];
                            winImages[0] = Image.createImage("/res/win0.png");
                            winImages[1] = Image.createImage("/res/win1.png");
                        }
                        if (playAgainButton == null) {
                            // Win layout: play again is centred and shifted 28 px right, 98 px
                            // above the bottom, so its x is (240 - 130) / 2 + 28 = 83.
                            playAgainButton = new Button((screenWidth - 130 >> 1) + 28, screenHeight - 98, "/res/playAgain0.png", "/res/playAgain1.png");
                            menuButton = new Button((screenWidth - 56 >> 1) + 28, playAgainButton.y + 32, "/res/menu0.png", "/res/menu1.png");
                        } else {
                            playAgainButton.setPosition((screenWidth - 130 >> 1) + 28, screenHeight - 98);
                            menuButton.setPosition((screenWidth - 56 >> 1) + 28, playAgainButton.y + 32);
                        }

                    } else {
                        if (loseImages == null) {
                            loseImages = new Image[2];
                            loseImages[0] = Image.createImage("/res/lose0.png");
                            loseImages[1] = Image.createImage("/res/lose1.png");
                        }
                        if (playAgainButton == null) {
                            // Lose layout: (240 - 130) / 2 = 55, 118 px above the bottom.
                            playAgainButton = new Button((screenWidth - 130) >> 1, screenHeight - 118, "/res/playAgain0.png", "/res/playAgain1.png");
                            menuButton = new Button((screenWidth - 56) >> 1, playAgainButton.y + 32, "/res/menu0.png", "/res/menu1.png");
                        } else {
                            playAgainButton.setPosition((screenWidth - 130) >> 1, screenHeight - 118);
                            menuButton.setPosition((screenWidth - 56) >> 1, playAgainButton.y + 32);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case 5:
                // Any key held while entering the start prompt is dropped.
                keyCode = 0;
                // The shared game assets load only once, and a set backgroundImage marks them as
                // loaded. Any failure prints its stack trace and skips the rest of this block.
                if (backgroundImage == null) {
                    actionButton = this.menu.inGameMenuButton;
                    try {
                        backgroundImage = Image.createImage("/res/gameBg0.png");
                        bgNearImage = Image.createImage("/res/gameBg1.png");
                        bgWidth = bgNearImage.getWidth();
                        bgHeight = bgNearImage.getHeight();
                        // Player bullets get 25 parallel slots; angles marks each slot's state.
                        this.bulletXs = new int[25];
                        bulletYs = new int[bulletXs.length];
                        this.angles = new int[bulletXs.length];
                        bulletKinds = new byte[bulletXs.length];
                        //Constructs the player's sprite
                        playerSprite = new Sprite(Image.createImage("/res/player_run/stand.png"));
                        deadSprite = new Sprite(Image.createImage("/res/player_run/dead.png"));
                        firedSprite = new Sprite(Image.createImage("/res/player_run/standfired.png"));

                        Sprite[] playerSprites;
                        // The player animations are created at the current player position;
                        // placePlayerSprites moves them each tick.
                        this.playerRun = new SpriteAnimation(playerX, playerY);
                        playerSprites = new Sprite[6];
                        for (byte i = 0; i < playerSprites.length; i++) {
                            playerSprites[i] = new Sprite(Image.createImage("/res/player_run/" + i + ".png"));
                        }
                        // delays and counts are six zeros for every animation built here.
                        this.playerRun.delays = new int[]{0, 0, 0, 0, 0, 0};
                        this.playerRun.counts = new int[]{0, 0, 0, 0, 0, 0};
                        this.playerRun.sprites = playerSprites;
                        // Player size comes from run frame 0, and loadLevel needs playerHeight to
                        // place the player.
                        playerWidth = this.playerRun.sprites[0].getWidth();
                        playerHeight = this.playerRun.sprites[0].getHeight();

                        this.hitEffect = new SpriteAnimation(playerX, playerY);
                        playerSprites = new Sprite[6];
                        for (byte i = 0; i < playerSprites.length; i++) {

                            playerSprites[i] = new Sprite(Image.createImage("/res/player_run/fired" + i + ".png"));
                        }
                        hitEffect.delays = new int[]{0, 0, 0, 0, 0, 0};
                        hitEffect.counts = new int[]{0, 0, 0, 0, 0, 0};
                        hitEffect.sprites = playerSprites;
                        // One six-frame arm animation per weapon, loaded from gun0 to gun3.
                        playerGuns = new SpriteAnimation[4];
                        for (byte i = 0; i < playerGuns.length; i++) {
                            playerSprites = new Sprite[6];
                            for (byte j = 0; j < playerSprites.length; j++) {
                                playerSprites[j] = new Sprite(Image.createImage("/res/player_run/gun" + i + "/" + j + ".png"));
                            }

                            playerGuns[i] = new SpriteAnimation(playerX, playerY);
                            playerGuns[i].delays = new int[]{0, 0, 0, 0, 0, 0};
                            playerGuns[i].counts = new int[]{0, 0, 0, 0, 0, 0};
                            playerGuns[i].sprites = playerSprites;
                        }

                        // One bullet image and one flash image per weapon, sized from playerGuns.
                        bulletImages = new Image[playerGuns.length];
                        muzzleFlashImages = new Image[bulletImages.length];

                        for (byte i = 0; i < bulletImages.length; i++) {
                            bulletImages[i] = Image.createImage("/res/player_run/gun" + i + "/bullet.png");
                            muzzleFlashImages[i] = Image.createImage("/res/player_run/gun" + i + "/fire.png");
                        }
                        /**
                         * bullets and their attributes
                         */
                        bulletSpeeds = new byte[]{25, 35, 40, 50};
                        bulletWidths = new byte[bulletImages.length];
                        bulletHeights = new byte[bulletImages.length];

                        for (byte i = 0; i < bulletImages.length; i++) {
                            bulletWidths[i] = (byte) bulletImages[i].getWidth();
                            bulletHeights[i] = (byte) bulletImages[i].getHeight();
                        }
                        // Enemy bullets also get 25 slots; their speeds are set further down.
                        enemyBulletXs = new int[25];
                        enemyBulletYs = new int[enemyBulletXs.length];
                        enemyBulletStates = new int[enemyBulletXs.length];
                        enemyBulletKinds = new byte[enemyBulletXs.length];

                        Sprite[] enemySprites;
                        // Three enemy types, each with six run frames, six hit frames and one dead
                        // frame.
                        enemyRuns = new SpriteAnimation[3];
                        for (byte i = 0; i < enemyRuns.length; i++) {
                            enemyRuns[i] = new SpriteAnimation(0, 0);
                            enemySprites = new Sprite[6];
                            for (byte j = 0; j < enemySprites.length; j++) {
                                enemySprites[j] = new Sprite(Image.createImage("/res/enemy_run" + i + "/" + j + ".png"));
                            }
                            enemyRuns[i].delays = new int[]{0, 0, 0, 0, 0, 0};
                            enemyRuns[i].counts = new int[]{0, 0, 0, 0, 0, 0};
                            enemyRuns[i].sprites = enemySprites;
                        }

                        enemyFiredRuns = new SpriteAnimation[enemyRuns.length];
                        for (byte i = 0; i < enemyFiredRuns.length; i++) {
                            enemyFiredRuns[i] = new SpriteAnimation(0, 0);
                            enemySprites = new Sprite[6];
                            for (byte j = 0; j < enemySprites.length; j++) {
                                enemySprites[j] = new Sprite(Image.createImage("/res/enemy_run" + i + "/fired" + j + ".png"));
                            }

                            enemyFiredRuns[i].delays = new int[]{0, 0, 0, 0, 0, 0};
                            enemyFiredRuns[i].counts = new int[]{0, 0, 0, 0, 0, 0};
                            enemyFiredRuns[i].sprites = enemySprites;
                        }
                        enemyDeadSprites = new Sprite[enemyRuns.length];
                        for (byte i = 0; i < enemyDeadSprites.length; i++) {
                            enemyDeadSprites[i] = new Sprite(Image.createImage("/res/enemy_run" + i + "/dead.png"));
                        }
                        // Sizes come from each type's run frame 0; hit heights drop 3 px.
                        enemyWidths = new int[enemyRuns.length];
                        enemyHitHeights = new int[enemyRuns.length];
                        for (byte i = 0; i < enemyWidths.length; i++) {
                            enemyWidths[i] = enemyRuns[i].sprites[0].getWidth();
                            enemyHitHeights[i] = enemyRuns[i].sprites[0].getHeight() - 3;
                        }

                        // One walk step per enemy type. It must stay the same length as enemyRuns.
                        enemySpeeds = new byte[]{5, 6, 6};
                        // Each type has two arm animations, indexed by an enemy's variant.
                        enemyGuns = new SpriteAnimation[enemyRuns.length][2];
                        Sprite[] arm;
                        for (byte i = 0; i < enemyGuns.length; i++) {
                            for (byte j = 0; j < enemyGuns[i].length; j++) {
                                arm = new Sprite[6];
                                for (byte k = 0; k < arm.length; k++) {
                                    arm[k] = new Sprite(Image.createImage("/res/enemy_run" + i + "/gun" + j + "/" + k + ".png"));
                                }
                                enemyGuns[i][j] = new SpriteAnimation(0, 0);
                                enemyGuns[i][j].delays = new int[]{0, 0, 0, 0, 0, 0};
                                enemyGuns[i][j].counts = new int[]{0, 0, 0, 0, 0, 0};
                                enemyGuns[i][j].sprites = arm;
                            }
                        }

                        // Enemy bullet and flash images are loaded per type from gun0 but looked
                        // up by bullet kind or variant.
                        enemyBulletImages = new Image[enemyGuns.length];
                        enemyFireImages = new Image[enemyBulletImages.length];

                        for (byte i = 0; i < enemyBulletImages.length; i++) {
                            enemyBulletImages[i] = Image.createImage("/res/enemy_run" + i + "/gun0/bullet.png");
                            enemyFireImages[i] = Image.createImage("/res/enemy_run" + i + "/gun0/fire.png");
                        }
                        // Indexed by bullet kind: kind 0 moves 25 px per tick and kind 1 moves 30.
                        enemyBulletSpeeds = new byte[]{25, 30, 35, 40};

                        scoreIcon = Image.createImage("/res/score.png");
                        energyBarImage = Image.createImage("/res/energyBar.png");
                        gunTypeImages = new Image[playerGuns.length];

                        for (byte i = 0; i < gunTypeImages.length; i++) {
                            gunTypeImages[i] = Image.createImage("/res/player_run/gun" + i + "/guntype.png");
                        }

                        runBarImage = Image.createImage("/res/runBar.png");
                        shadowImage = Image.createImage("/res/shadow.png");
                        boxImage = Image.createImage("/res/objects/box.png");

                        grillImages = new Image[2];
                        grillImages[0] = Image.createImage("/res/objects/grill0.png");
                        grillImages[1] = Image.createImage("/res/objects/grill1.png");
                        liftImage = Image.createImage("/res/objects/lift.png");
                        towerImage = Image.createImage("/res/objects/tower.png");
                        towerTopImage = Image.createImage("/res/objects/towerTop.png");
                        jeepImage = Image.createImage("/res/objects/jeep.png");
                        jeepHitImage = Image.createImage("/res/objects/jeepFired.png");

                        doorImage = Image.createImage("/res/objects/door.png");
                        doorHitImage = Image.createImage("/res/objects/doorFired.png");
                        drumImage = Image.createImage("/res/objects/bomDrum.png");
                        drumHitImage = Image.createImage("/res/objects/bomDrumFired.png");
                        energyBoxImage = Image.createImage("/res/energyBox.png");
                        helicopterImages = new Image[4];
                        helicopterImages[0] = Image.createImage("/res/objects/helicopter.png");
                        for (byte i = 0; i < 3; i++) {
                            helicopterImages[1 + i] = Image.createImage("/res/objects/fan" + i + ".png");
                        }

                        helicopterHitImage = Image.createImage("/res/objects/helicopterFired.png");
                        tankImage = Image.createImage("/res/objects/tank.png");
                        tankHitImage = Image.createImage("/res/objects/tankFired.png");

                        boxWidth = boxImage.getWidth();
                        boxHeight = boxImage.getHeight();

                        grillWidths = new int[2];
                        grillWidths[0] = grillImages[0].getWidth();
                        grillWidths[1] = grillImages[1].getWidth();
                        grillHeights = new int[2];
                        grillHeights[0] = grillImages[0].getHeight();
                        grillHeights[1] = grillImages[1].getHeight();

                        liftWidth = liftImage.getWidth();
                        liftHeight = liftImage.getHeight();

                        towerWidth = towerImage.getWidth();
                        towerHeight = towerImage.getHeight();

                        jeepWidth = jeepImage.getWidth();
                        // jeepHeight is 6 px less than the image height.
                        jeepHeight = jeepImage.getHeight() - 6;

                        drumWidth = drumImage.getWidth();
                        drumHeight = drumImage.getHeight();

                        energyBoxWidth = energyBoxImage.getWidth();
                        energyBoxHeight = energyBoxImage.getHeight();

                        helicopterWidth = helicopterImages[0].getWidth();
                        helicopterHeight = helicopterImages[0].getHeight();

                        // Gun pickup size comes from icon 1.
                        gunTypeWidth = gunTypeImages[1].getWidth();
                        gunTypeHeight = gunTypeImages[1].getHeight();

                        tankWidth = tankImage.getWidth();
                        tankHeight = tankImage.getHeight();

                        // Touch buttons sit 35 px above the bottom: fire 102 px from the right
                        // edge, jump 55 px left of fire, and run centred over the run bar.
                        if (pointerEvents) {
                            fireButton = new Button(screenWidth - 102, screenHeight - 35, "/res/shoot0.png", "/res/shoot1.png");
                            // The run button rests at 2 + (bar width - 51) / 2 and is the
                            // draggable slider.
                            runButton = new Button(2 + (runBarImage.getWidth() - 51 >> 1), screenHeight - 35, "/res/runButton0.png", "/res/runButton1.png");
                            runButton.draggable = true;
                            jumpButton = new Button((fireButton.x - 55), fireButton.y, "/res/jumpButton0.png", "/res/jumpButton1.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                animFrame = 0;

                // Every start, including restarts, marks all player-bullet slots with -1 in angles.
                // The enemy slots are marked the same way in enemyBulletStates.
                for (int slot = 0; slot < angles.length; slot++) {
                    angles[slot] = -1;
                }

                for (int slot = 0; slot < enemyBulletStates.length; slot++) {
                    enemyBulletStates[slot] = -1;
                }

                muzzleFlash = -1;
                // Each new game starts with full health and ammo on level 1.
                playerHealth = 300;
                ammo = 55;
                level = 1;
                loadLevel();

                // Touch buttons are reset to released, and the slider is set to glide back to its
                // rest.
                if (pointerEvents) {
                    fireButton.state = 0;
                    jumpButton.state = 0;
                    runButton.state = 0;
                    runButtonReturning = true;
                }
                break;
        }

        // Set last, so the state's set-up has finished before run() dispatches on it.
        screenState = newState;
    }

    /**
     * Moves the camera focus point (cameraFocusX) and derives the camera, parallax and background
     * offsets from it.
     */
    private void updateCamera() {
        // ease the camera focus ahead of or behind the player depending on the player's state
        if (this.rightSpeed <= 0 && this.playerFacing != 3) {
            // With no rightSpeed and not facing right (3), the focus moves only when running left
            // or facing left (2). It steps 10 pixels left per call and never goes below playerX - 60.
            // Otherwise the focus stays put.
            if (this.leftSpeed > 0 || this.playerFacing == 2) {
                this.cameraFocusX -= 10;
                if (this.cameraFocusX < this.playerX - 60)
                    this.cameraFocusX = this.playerX - 60;
            }
        } else if (this.cameraFocusX < this.playerX + 75) {
            this.cameraFocusX += 10;
            if (this.cameraFocusX > this.playerX + 75)
                this.cameraFocusX = this.playerX + 75;
        }
        // Horizontal clamp keeps the view in 0 to levelLength - 240. With levelLength 1900 and
        // focus 1850, 1850 > 1780, so cameraX is 1660.
        if (this.cameraFocusX < (screenWidth >> 1)) {
            this.cameraX = 0;
        } else if (this.cameraFocusX > (levelLength - (screenWidth >> 1))) {
            this.cameraX = levelLength - screenWidth;
        } else {
            this.cameraX = this.cameraFocusX - (screenWidth >> 1); // centers the player in the "camera"
        }
        // The vertical follows playerY rather than a focus point, clamped so the view's bottom
        // never passes groundY: with groundY 800 any playerY above 640 gives cameraY 480.
        if ((this.playerY < (screenHeight >> 1))) {
            this.cameraY = 0;
        } else if (this.playerY > ((groundY) - (screenHeight >> 1))) {
            this.cameraY = (groundY) - screenHeight;
        } else {
            this.cameraY = this.playerY - (screenHeight >> 1); // centers the player in the "camera"
        }
        // The background scrolls at half the camera speed. Its vertical offset shifts by a tenth
        // of the gap between floorY and playerY.
        this.parallaxX = this.cameraX >> 1;
        this.parallaxY = this.cameraY - (this.floorY - this.playerY) / 10;
        // Rounds down to a multiple of two background widths, so tiles are drawn from a fixed
        // origin. With bgWidth 100 and parallaxX 450, bgScrollX is 400.
        this.bgScrollX = ((parallaxX / (bgWidth << 1)) * (bgWidth << 1));
    }


    /**
     * Advances one enemy one tick: counts its hit flash down, moves it by heading when its mode
     * allows this frame, turns it at patrol ends or around the player, and may fire one bullet
     * into a free enemy slot while it is in view.
     */
    private void updateEnemy(Enemy enemy) {
        int oldX;

        // A positive flashTimer is counted down and skips the whole update. A dead enemy with no
        // flashTimer left is set to mode 30 once, unless already on screen, and does nothing else.
        if (enemy.health <= 0 || enemy.flashTimer != 0) {
            if (enemy.flashTimer > 0) {
                enemy.flashTimer--;
                return;
            }

            if (enemy.health <= 0 && enemy.mode < 30 && !enemy.isOnScreen()) {
                enemy.mode = 30;
            }
            return;
        }

        // mode is a frame divisor: 3 lets the enemy act on every third frame, and 0 on every
        // frame. The left test keeps 0 out of the modulo.
        if (enemy.mode > 0 && (frame % enemy.mode != 0)) {
            return;
        }
        // oldX keeps the position before the move; the firing test compares it with the new x to
        // tell whether the enemy is walking away from the player.
        oldX = enemy.x;
        // A patrolSpan of 0 or less leaves the enemy standing in place, though it can still fire.
        if (enemy.patrolSpan > 0) {
            // 0 = rising, 1 = falling, 2 = walking left, 3 = walking right
            switch (enemy.heading) {
                case 0:
                    // Heading 0 climbs by the type speed with no stop of its own in this method.
                    enemy.y -= enemySpeeds[enemy.type];
                    break;
                case 1:
                    // A falling enemy drops by its type speed plus 20 per acting tick, 25 px for
                    // type 0, lands on the ground line and then walks left.
                    if (enemy.y < groundFloorY - enemyHitHeights[enemy.type]) {
                        enemy.y += enemySpeeds[enemy.type];
                        enemy.y += 20;
                        if (enemy.y >= groundFloorY - enemyHitHeights[enemy.type]) {
                            enemy.y = groundFloorY - enemyHitHeights[enemy.type];
                            enemy.heading = 2;
                        }
                    }
                    break;
                case 2:
                    enemy.x -= enemySpeeds[enemy.type];
                    break;
                case 3:
                    enemy.x += enemySpeeds[enemy.type];
                    break;
            }
            // Followers reverse when more than 80 px from the player, so they pace inside a 160 px
            // band around playerX.
            if (enemy.followsPlayer) {
                if (enemy.heading == 2 || enemy.heading == 3) {
                    if (enemy.x < playerX - 80) {
                        enemy.heading = 3;
                    } else if (enemy.x > playerX + 80) {
                        enemy.heading = 2;
                    }
                }
            } else if (Math.abs(enemy.x - enemy.anchorX) >= enemy.patrolSpan) {
                enemy.x = enemy.anchorX + (enemy.x - enemy.anchorX);
                enemy.anchorX = enemy.x;
                switch (enemy.heading) {
                    case 2:
                        enemy.heading = 3;
                        break;
                    case 3:
                        enemy.heading = 2;
                        break;
                }
            }

            // Run frames advance only on frames whose bit 1 is clear, such as 0, 1, 4 and 5, and
            // only while walking.
            if (enemy.heading == 2 || enemy.heading == 3) {
                if ((frame & 0x2) == 0) {
                    enemy.frameIndex = (byte) ((enemy.frameIndex + 1) % enemyRuns[enemy.type].sprites.length);
                }
            }
        }
        // Firing needs the enemy strictly inside the view horizontally and within 80 px of
        // playerY.
        if (enemy.x <= cameraX || enemy.x >= cameraX + screenWidth || Math.abs(playerY - enemy.y) >= 80) {
            return;
        }
        
        // Fire also needs a multiple of fireInterval and an enemy not stepping away from the
        // player: with the player at 100, oldX 300 and new x 305, it skips.
        if (frame % enemy.fireInterval != 0 || oldX > playerX && oldX < enemy.x || oldX < playerX && oldX > enemy.x) {
            return;
        }
        
        // bullet directions: 0 = right, 180 = left, -1 = free slot
        for (byte i = 0; i < enemyBulletXs.length; i++) {
            if (enemyBulletStates[i] != -1) continue;
            // A right-facing bullet starts at the gun arm's right edge and a left-facing one a
            // bullet width left of x; y bobs by 1 px with the run frame.
            if (enemy.heading == 3) {
                enemyBulletStates[i] = 0;
                switch (enemy.variant) {
                    case 0:
                        enemyBulletXs[i] = enemy.x + enemyGuns[enemy.type][enemy.variant].sprites[0].getWidth();
                        enemyBulletYs[i] = enemy.y + 23 - (enemy.frameIndex % 2);
                        break;
                    case 1:
                        enemyBulletXs[i] = enemy.x + enemyGuns[enemy.type][enemy.variant].sprites[0].getWidth();
                        enemyBulletYs[i] = enemy.y + 22 + 1 - (enemy.frameIndex % 2);
                        break;
                }
            } else if (enemy.heading == 2) {
                enemyBulletStates[i] = 180;
                switch (enemy.variant) {
                    case 0:
                        enemyBulletXs[i] = enemy.x - enemyBulletImages[enemy.variant].getWidth() + 5;
                        enemyBulletYs[i] = enemy.y + 23 - (enemy.frameIndex % 2);
                        break;
                    case 1:
                        enemyBulletXs[i] = enemy.x - enemyBulletImages[enemy.variant].getWidth();
                        enemyBulletYs[i] = enemy.y + 22 - (enemy.frameIndex % 2);
                        break;
                }
            }
            // The bullet kind is the variant, and shooting makes drawEnemy paint one muzzle flash.
            // The break keeps it to one bullet per call.
            enemyBulletKinds[i] = enemy.variant;
            enemy.shooting = true;
            break;
        }
    }

    /**
     * Runs the non-player half of a tick: enemies, runners, corpses, jeep crews, tower gunmen,
     * helicopters and their drops, explosion frames, tank and generator fire, then enemy bullet
     * motion and hits on the player.
     */
    private void updateObjects() {
        byte i, j;
        int spawnX;
        
        for (i = 0; i < enemyCount; i++) {
            updateEnemy(enemies[i]);
        }
        for (i = 0; i < runnerCount; i++) {
            updateEnemy(runners[i]);
        }
        
        // A queued corpse is retired with timer 30 once the view no longer overlaps its spot.
        // Timers are not counted up here, so a corpse stays until the camera leaves it.
        for (i = 0; i < corpseXs.length; i++) {
            if (corpseXs[i] > 0 && corpseTimers[i] < 30) {
                spawnX = corpseXs[i];
                if (!(cameraX >= spawnX - screenWidth && cameraX <= spawnX + enemyWidths[0] + 20
                        && cameraY >= this.groundFloorY - enemyHitHeights[0] - screenHeight && cameraY <= this.groundFloorY - enemyHitHeights[0] + enemyHitHeights[0])) {
                    corpseTimers[i] = 30;
                }
            }
        }

        // Jeep part 0 acts on about half the ticks, chosen by random, while part 1 acts on every
        // tick.
        for (i = 0; i < jeepCount; i++) {
            if (Math.abs(random.nextInt() % 2) == 0) {
                updateEnemy(jeeps[i].parts[0]);
            }
            updateEnemy(jeeps[i].parts[1]);
        }
        
        // Only live towers are updated, so the dead branch of updateEnemy never runs for them.
        for (i = 0; i < towerCount; i++) {
            if (towers[i].enemy.health > 0) {
                updateEnemy(towers[i].enemy);
            }
        }
        
        // rotorFrame cycles 0, 1, 2 while the helicopter lives, picking helicopterImages 1 to 3.
        for (i = 0; i < helicopterCount; i++) {
            if (helicopters[i].health > 0) {
                helicopters[i].rotorFrame++;
                if (helicopters[i].rotorFrame > 2) {
                    helicopters[i].rotorFrame = 0;
                }
            }
            // Only the item at activeIndex is updated here; drawLevel moves activeIndex forward.
            if (helicopters[i].activeIndex >= 0) {
                updateEnemy(helicopters[i].items[helicopters[i].activeIndex]);
                // Once the last item is active and has come within 10 pixels of its ground line,
                // the helicopter rises 30 pixels on every even frame after frame 10. When it clears
                // the top of the view, its health ends.
                if ((helicopters[i].health > 0) & (helicopters[i].activeIndex == helicopters[i].items.length - 1) & (frame > 10) & ((frame & 0x1) == 0)
                        && helicopters[i].items[helicopters[i].activeIndex].y > groundFloorY - enemyHitHeights[helicopters[i].items[helicopters[i].activeIndex].type] - 10) {
                    helicopters[i].y -= 30;
                    if (helicopters[i].y + helicopterHeight < cameraY) {
                        helicopters[i].health = 0;
                    }
                }
            }
            // Every dead item off screen, active or not, gets the same one-time mode of 30
            // that updateEnemy gives.
            for (j = 0; j < helicopters[i].items.length; j++) {
                if (helicopters[i].items[j].health > 0 || helicopters[i].items[j].mode >= 30 || helicopters[i].items[j].isOnScreen()) {
                    continue;
                }
                helicopters[i].items[j].mode = 30;
            }
        }

        // Explosions step every other frame. -1 marks an idle slot, and a running value indexes
        // blastFrames and is reset to -1 after the last image. Since ticks are bytes, blastFrames.length must stay
        // below 128 for the end test to match.
        if ((frame & 1) == 0) {
            for (i = 0; i < blastTimers.length; i++) {
                if (blastTimers[i] < 0) {
                    continue;
                }
                blastTimers[i] = (byte) (blastTimers[i] + 1);
                if (blastTimers[i] == blastFrames.length) {
                    blastTimers[i] = -1;
                }
            }
        }

        // A living, visible tank fires one left-moving kind 1 bullet on multiples of its
        // fireInterval, from x + 10 and 44 px down.
        for (i = 0; i < tankCount; i++) {
            if (tanks[i].health <= 0 || !tanks[i].isOnScreen() || frame % tanks[i].fireInterval != 0) {
                continue;
            }
            for (j = 0; j < enemyBulletXs.length; j++) {
                if (enemyBulletStates[j] != -1) {
                    continue;
                }
                enemyBulletStates[j] = 180;
                enemyBulletKinds[j] = 1;
                enemyBulletXs[j] = tanks[i].x + 10;
                enemyBulletYs[j] = tanks[i].y + 44;
                break;
            }
        }
        
        for (i = 0; i < generatorCount; i++) {
            if (generators[i].target.health <= 0 || !generators[i].target.isOnScreen() || frame % generators[i].target.fireInterval != 0) {
                continue;
            }
            // Fires a left bullet from x + 10 and a right bullet from x + generatorWidth + 76, both 63
            // pixels down. Either is dropped when no slot is free.
            for (j = 0; j < enemyBulletXs.length; j++) {
                if (enemyBulletStates[j] != -1) {
                    continue;
                }
                enemyBulletStates[j] = 180;
                enemyBulletKinds[j] = 1;
                enemyBulletXs[j] = generators[i].target.x + 10;
                enemyBulletYs[j] = generators[i].target.y + 63;
                break;
            }
            for (j = 0; j < enemyBulletXs.length; j++) {
                if (enemyBulletStates[j] != -1) {
                    continue;
                }
                enemyBulletStates[j] = 0;
                enemyBulletKinds[j] = 1;
                enemyBulletXs[j] = generators[i].target.x + generatorWidth + 76;
                enemyBulletYs[j] = generators[i].target.y + 63;
                break;
            }
        }
        
        // Live enemy bullets move by their kind's speed, 0 rightward and 180 leftward; leaving the
        // view, with 10 px slack on the left, frees the slot.
        for (i = 0; i < enemyBulletXs.length; i++) {
            if (enemyBulletStates[i] == -1) {
                continue;
            }
            if (enemyBulletStates[i] == 0) {
                enemyBulletXs[i] = enemyBulletXs[i] + enemyBulletSpeeds[enemyBulletKinds[i]];
            } else if (enemyBulletStates[i] == 180) {
                enemyBulletXs[i] = enemyBulletXs[i] - enemyBulletSpeeds[enemyBulletKinds[i]];
            }
            if (enemyBulletXs[i] < cameraX - 10 || enemyBulletXs[i] > cameraX + screenWidth) {
                enemyBulletStates[i] = -1;
                continue;
            }
            // A hit needs the bullet point within half the player's width and height of the
            // player's centre. Each hit takes 1 health, so 300 hits empty full health, and shows
            // one frame of hit overlay.
            if ((Math.abs(playerX + (this.playerWidth >> 1) - enemyBulletXs[i]) < this.playerWidth >> 1) && (Math.abs(playerY + (this.playerHeight >> 1) - enemyBulletYs[i]) < this.playerHeight >> 1)) {
                this.playerHealth--;
                enemyBulletStates[i] = -1;
                this.hitFrames = 1;
                this.midlet.vibrate();
            }
        }
    }

    /**
     * Positions and mirrors the player and gun sprites for the current pose. The moving branch
     * uses run frame animFrame; the standing branch uses the single stand sprite with animFrame
     * forced to 0. Arm offsets differ per weapon, pose and facing.
     */
    private void placePlayerSprites() {
        // The moving branch applies unless the feet rest exactly on floorY with every speed spent,
        // the same test drawLevel uses to choose the pose it paints.
        if (playerY + playerHeight != floorY || this.riseSpeed > 0 || this.fallSpeed > 0 || this.leftSpeed > 0 || this.rightSpeed > 0) {
            // 3 draws unmirrored and 2 mirrored. Any other playerFacing keeps the last transform and
            // draws no gun.
            if (playerFacing == 3) {
                playerRun.sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                playerGuns[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
            } else if (playerFacing == 2) {
                playerRun.sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                playerRun.sprites[this.animFrame].setTransform(Sprite.TRANS_MIRROR);
                playerGuns[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                playerGuns[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_MIRROR);
            }
            playerRun.moveTo(playerX, playerY, this.animFrame);
            // The hit overlay follows the run frame only while hitFrames is positive.
            if (this.hitFrames > 0) {
                if (playerFacing == 3) {
                    this.hitEffect.sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                } else if (playerFacing == 2) {
                    this.hitEffect.sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                    this.hitEffect.sprites[this.animFrame].setTransform(Sprite.TRANS_MIRROR);
                }
                this.hitEffect.moveTo(playerX, playerY, this.animFrame);
            }
            // Running arm offsets: weapon 0 facing right starts 16 px right of playerX and 14 px
            // down, and facing left 15 px to the left.
            switch (this.currentWeapon) {
                case 0: {
                    if (playerFacing == 3) {
                        playerGuns[this.currentWeapon].moveTo(playerX + 16, playerY + 14, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    playerGuns[this.currentWeapon].moveTo(playerX - 15, playerY + 14, this.animFrame);
                    break;
                }
                case 1: {
                    if (playerFacing == 3) {
                        playerGuns[this.currentWeapon].moveTo(playerX + 10, playerY + 20, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    playerGuns[this.currentWeapon].moveTo(playerX - 14, playerY + 20, this.animFrame);
                    break;
                }
                case 2: {
                    if (playerFacing == 3) {
                        playerGuns[this.currentWeapon].moveTo(playerX + 13, playerY + 18, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    playerGuns[this.currentWeapon].moveTo(playerX - 27, playerY + 18, this.animFrame);
                    break;
                }
                case 3: {
                    if (playerFacing == 3) {
                        playerGuns[this.currentWeapon].moveTo(playerX + 4, playerY + 13, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    playerGuns[this.currentWeapon].moveTo(playerX - 17, playerY + 13, this.animFrame);
                    break;
                }
            }

        } else {
            if (playerFacing == 3) {
                playerSprite.setTransform(Sprite.TRANS_NONE);
                this.animFrame = 0;
                playerGuns[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
            } else if (playerFacing == 2) {
                playerSprite.setTransform(Sprite.TRANS_NONE);
                playerSprite.setTransform(Sprite.TRANS_MIRROR);
                this.animFrame = 0;
                playerGuns[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                playerGuns[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_MIRROR);
            }
            // The stand sprite is placed directly, and the gun arm uses frame 0.
            playerSprite.setPosition(playerX, playerY);
            if (this.hitFrames > 0) {
                if (playerFacing == 3) {
                    this.firedSprite.setTransform(Sprite.TRANS_NONE);
                    this.animFrame = 0;
                } else if (playerFacing == 2) {
                    this.firedSprite.setTransform(Sprite.TRANS_NONE);
                    this.firedSprite.setTransform(Sprite.TRANS_MIRROR);
                    this.animFrame = 0;
                }
                this.firedSprite.setPosition(playerX, playerY);
            }
            // Standing arm offsets sit further left than running ones; weapon 2 facing left moves
            // the arm 35 px left instead of 27.
            switch (this.currentWeapon) {
                case 0: {
                    if (playerFacing == 3) {
                        playerGuns[this.currentWeapon].moveTo(playerX + 8, playerY + 14, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    playerGuns[this.currentWeapon].moveTo(playerX - 24, playerY + 14, this.animFrame);
                    break;
                }
                case 1: {
                    if (playerFacing == 3) {
                        playerGuns[this.currentWeapon].moveTo(playerX + 3, playerY + 19, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    playerGuns[this.currentWeapon].moveTo(playerX - 23, playerY + 19, this.animFrame);
                    break;
                }
                case 2: {
                    if (playerFacing == 3) {
                        playerGuns[this.currentWeapon].moveTo(playerX + 5, playerY + 16, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    playerGuns[this.currentWeapon].moveTo(playerX - 35, playerY + 16, this.animFrame);
                    break;
                }
                case 3: {
                    if (playerFacing == 3) {
                        playerGuns[this.currentWeapon].moveTo(playerX - 5, playerY + 13, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    playerGuns[this.currentWeapon].moveTo(playerX - 25, playerY + 13, this.animFrame);
                    break;
                }
            }
        }

        // When recoil hits exactly 53, the current gun frame is nudged down by 0 or 1 pixel
        // from the animation origin and recoil is cleared.
        if (this.recoil == Canvas.KEY_NUM5) {
            SpriteAnimation gun = playerGuns[this.currentWeapon];
            gun.sprites[this.animFrame].setPosition(gun.x, gun.y + Math.abs(random.nextInt() % 2));
            this.recoil = 0;
        }
    }

	/**
	 * One tick for the player: vertical motion, knockback, animation, ground and level clamping,
	 * pushback from solid objects, then bullets and towers. Clamping runs after movement, so a
	 * tick never ends with the player below floorY or outside the level.
	 */
	private void updatePhysics() {
	// Gravity — accelerate downward when in air
		if (this.riseSpeed > 0) {
			// Rising — no falling yet
			--this.riseSpeed;
			// While rising, any fall speed is cleared, so a jump always begins its descent from
			// zero.
			this.fallSpeed = 0;
		} else if (this.playerY + this.playerHeight < this.floorY) {
			// Airborne — accelerate downward
			++this.fallSpeed;
		}

		// Apply vertical velocity
		if (this.riseSpeed > 0) {
			// riseSpeed is decremented before this move, so a rise starting at 10 climbs 9+8+...+1
			// = 45 px over ten ticks. fallSpeed stays 0 until it ends.
			this.playerY -= this.riseSpeed; // move up while rising
		} else if (this.fallSpeed > 0) {
			// fallSpeed grows by one per airborne tick, so a fall moves 1, 2, 3 px and so on.
			this.playerY += this.fallSpeed;
		}

		// Horizontal movement, slowing down by 2 each tick
		if (this.leftSpeed > 0) {
			// leftSpeed pushes left and rightSpeed pushes right, each decaying by 2 per tick: 9
			// moves 9,7,5,3,1 = 25 px, and an even start such as 8 stops at 0.
			this.playerX -= this.leftSpeed;
			// Subtracting 2 from an odd start ends at -1; every test here treats values of 0 or
			// less as no push.
			this.leftSpeed -= 2;
		}
		if (this.rightSpeed > 0) {
			this.playerX += this.rightSpeed;
			this.rightSpeed -= 2;
		}

		// Run animation
		// Frame 3 = standing/idle
		// Frame 5 = falling fast while moving
		if (this.leftSpeed <= 0 && this.rightSpeed <= 0 || this.riseSpeed != 0 || this.fallSpeed != 0) {
			// With a horizontal push and no rise, frame 3 shows, or 5 once fallSpeed reaches 10;
			// without a push the frame is left as it was.
			if ((this.leftSpeed > 0 || this.rightSpeed > 0) && this.riseSpeed == 0) {
				if (this.fallSpeed < 10) {
					this.animFrame = 3;
				} else {
					this.animFrame = 5;
				}
			}
		} else if ((this.frame & 1) == 0) {
			// Moving on the ground — cycle through run frames
			this.animFrame = (this.animFrame + 1) % this.playerRun.sprites.length;
		}

		// Ground collision
		if (this.playerY + this.playerHeight > this.floorY) {
			// Landing clears both pushes, so knockback ends on touchdown. Feet exactly on
			// floorY count as grounded: the gravity test uses < and this one uses >.
			this.playerY = this.floorY - this.playerHeight;
			this.fallSpeed = 0;
			this.leftSpeed = 0;
			this.rightSpeed = 0;
			this.animFrame = 3;
		}

		// Level boundaries
		if (this.playerX > levelLength - this.playerWidth) {
			// The player's left edge stays between 0 and levelLength - playerWidth.
			this.playerX = levelLength - this.playerWidth;
		} else if (this.playerX < 0) {
			this.playerX = 0;
		}

		// Player vs jeeps
		for (byte i = 0; i < this.jeepCount; ++i) {
			if (this.jeeps[i].isOnScreen() && this.jeeps[i].health > 0) {
				DoubleSprite jeep = this.jeeps[i];
				if (this.playerX >= jeep.x - this.playerWidth && this.playerX <= jeep.x + jeepWidth && this.playerY >= jeep.y - this.playerHeight
						&& this.playerY <= jeep.y + jeepHeight) {
					// The sideways push applies only while floorY equals groundFloorY; in every
					// case only the first overlapping jeep is handled. When the centres are equal
					// the player goes to the left side.
					if (this.floorY == this.groundFloorY) {
						if (this.playerX + (this.playerWidth >> 1) <= this.jeeps[i].x + (jeepWidth >> 1)) {
							this.playerX = this.jeeps[i].x - this.playerWidth;
							break;
						}

						if (this.playerX + (this.playerWidth >> 1) >= this.jeeps[i].x + (jeepWidth >> 1)) {
							this.playerX = this.jeeps[i].x + jeepWidth;
							break;
						}
					}
					break;
				}
			}
		}

		// Player vs tanks
		for (byte i = 0; i < this.tankCount; ++i) {
			if (this.tanks[i].isOnScreen() && this.tanks[i].health > 0) {
				Target tank = this.tanks[i];
				if (this.playerX >= tank.x - this.playerWidth && this.playerX <= tank.x + tankWidth && this.playerY >= tank.y - this.playerHeight
						&& this.playerY <= tank.y + tankHeight) {
					if (this.floorY == this.groundFloorY) {
						// This test compares the player's edges with the tank centre, so a player
						// straddling the centre is not pushed.
						if (this.playerX + this.playerWidth < this.tanks[i].x + (tankWidth >> 1)) {
							this.playerX = this.tanks[i].x - this.playerWidth;
							break;
						}

						if (this.playerX > this.tanks[i].x + (tankWidth >> 1)) {
							this.playerX = this.tanks[i].x + tankWidth;
							break;
						}
					}
					break;
				}
			}
		}

		// Player vs boss2
		for (byte i = 0; i < this.generatorCount; ++i) {
			// The generator body blocks from either side whatever floorY is, and the loop stops at
			// the first one touched.
			if (this.generators[i].isOnScreen() && this.generators[i].health > 0
					&& this.generators[i].overlaps(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
				int rx = this.generators[i].x;
				int rw = generatorWidth;
				// stop player at whichever side they came from
				if (this.playerX + this.playerWidth < rx + (rw >> 1)) {
					this.playerX = rx - this.playerWidth;
				} else if (this.playerX > rx + (rw >> 1)) {
					this.playerX = rx + rw;
				}
				break; // skip turret if already hit the body
			}
			// The target's pushback width is the generator width plus 90, and it applies only on
			// the ground line.
			if (this.generators[i].target.isOnScreen() && this.generators[i].target.health > 0
					&& this.generators[i].target.overlaps(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
				int rx = this.generators[i].target.x;
				int rw = generatorWidth + 90;
				if (this.floorY == this.groundFloorY) {
					if (this.playerX + this.playerWidth < rx + (rw >> 1)) {
						this.playerX = rx - this.playerWidth;
					} else if (this.playerX > rx + (rw >> 1)) {
						this.playerX = rx + rw;
					}
				}
				break;
			}
		}

		// Runs once position and pushback are settled for the tick, before bullets and towers.
		this.placePlayerSprites();

		// Drums — count down hit timer
		for (byte i = 0; i < this.drumCount; ++i) {
			// flashTimer is set to 1 by a bullet hit and counted down here while the drum has
			// health left and isOnScreen() holds.
			if (this.drums[i].health > 0 && this.drums[i].isOnScreen() && this.drums[i].flashTimer > 0) {
				--this.drums[i].flashTimer;
			}
		}

		// Bullet update and collision
		boolean hit = false;
		// Each live bullet is moved, culled, then tested against one category after another; the
		// first hit frees the slot and skips every later category.
		for (byte i = 0; i < this.bulletXs.length; ++i) {
			// 0 moves right, 180 moves left, and -1 marks a free slot; any other value leaves the
			// bullet in place. bulletXs[i] serves as its x and bulletYs[i] as its y.
			if (this.angles[i] == -1) {
				continue; // inactive slot — dir=-1 means not fired
			}

			// Advance bullet along its direction
			if (this.angles[i] == 0) {
				this.bulletXs[i] += this.bulletSpeeds[this.bulletKinds[i]];
			} else if (this.angles[i] == 180) {
				this.bulletXs[i] -= this.bulletSpeeds[this.bulletKinds[i]];
			}

			// A bullet is freed once it leaves the view, with 10 px slack on the left.
			if (this.bulletXs[i] < cameraX - 10 || this.bulletXs[i] > cameraX + screenWidth) {
				this.angles[i] = -1; // off screen
				continue;
			}

			hit = false;

			// Bullet vs drums
			for (byte j = 0; j < this.drumCount; ++j) {
				if (this.drums[j].health <= 0 || !this.drums[j].isOnScreen()) {
					continue;
				}

				// Each live bullet also counts the drum's flash down once more, so a flash can end
				// sooner while bullets are in flight.
				if (this.drums[j].flashTimer > 0) {
					--this.drums[j].flashTimer;
				}

				Wanderer drum = this.drums[j];
				int bx = this.bulletXs[i];
				int by = this.bulletYs[i];
				// The bullet's size comes from the weapon held now, not the weapon recorded in
				// bulletKinds.
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				if (bx >= drum.x - bw && bx <= drum.x + drumWidth && by >= drum.y - bh
						&& by <= drum.y + drumHeight) {
					this.angles[i] = -1;
					this.drums[j].health -= this.weaponDamage[this.currentWeapon];
					this.drums[j].flashTimer = 1;
					// A destroyed drum takes an idle blast slot if either of the two is free; the
					// splash damage below applies even when no slot is free.
					if (this.drums[j].health <= 0) {
						// spawn explosion blast
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.drums[j].x + (drumWidth >> 1);
							this.blastY[k] = this.drums[j].y + (drumHeight >> 1);
							this.blastTimers[k] = 0;
							this.midlet.playSound(1);
							break;
						}
						// blast damage — kill nearby enemies and damage player
						for (byte k = 0; k < this.enemyCount; ++k) {
							if (this.enemies[k].health <= 0) {
								continue;
							}
							// Splash reaches enemies whose centre lies within 100 px across and 80
							// px up or down of the drum centre; each kill adds 10 score.
							if (Math.abs(
									this.enemies[k].x + (enemyWidths[this.enemies[k].type] >> 1)
											- (this.drums[j].x + (drumWidth >> 1))) < 100
									&& Math.abs(this.enemies[k].y
											+ (enemyHitHeights[this.enemies[k].type] >> 1) - (this.drums[j].y + (drumHeight >> 1))) < 80) {
								this.enemies[k].health = 0;
								this.score += 10;
							}
						}
						if (Math.abs(this.playerX + (this.playerWidth >> 1)
								- (this.drums[j].x + (drumWidth >> 1))) < 100
								&& Math.abs(this.playerY + (this.playerHeight >> 1)
										- (this.drums[j].y + (drumHeight >> 1))) < 80) {
							this.playerHealth -= 10;
						}
					}
					hit = true;
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs generators
			for (byte j = 0; j < this.generatorCount; ++j) {
				// The generator body and its target are tested in turn, and the body's flash also
				// counts down here once per live bullet.
				if (this.generators[j].health > 0 && this.generators[j].isOnScreen()) {
					if (this.generators[j].flashTimer > 0) {
						--this.generators[j].flashTimer;
					}
					if (this.generators[j].overlaps(this.bulletXs[i], this.bulletYs[i], this.bulletWidths[this.currentWeapon],
							this.bulletHeights[this.currentWeapon])) {
						this.angles[i] = -1;
						this.generators[j].health -= this.weaponDamage[this.currentWeapon];
						this.generators[j].flashTimer = 1;
						if (this.generators[j].health <= 0) {
							for (byte k = 0; k < this.blastTimers.length; ++k) {
								if (this.blastTimers[k] != -1) {
									continue;
								}
								this.blastX[k] = this.generators[j].x + (generatorWidth >> 1);
								this.blastY[k] = this.generators[j].y + (generatorHeight >> 1);
								this.blastTimers[k] = 0;
								this.midlet.playSound(1);
								break;
							}
							for (byte k = 0; k < this.enemyCount; ++k) {
								if (this.enemies[k].health <= 0) {
									continue;
								}
								if (Math.abs(
										this.enemies[k].x + (enemyWidths[this.enemies[k].type] >> 1)
												- (this.generators[j].x + (generatorWidth >> 1))) < 100
										&& Math.abs(this.enemies[k].y
												+ (enemyHitHeights[this.enemies[k].type] >> 1) - (this.generators[j].y + (generatorHeight >> 1))) < 80) {
									this.enemies[k].health = 0;
									this.score += 10;
								}
							}
							// Against the player the boss splash is 80 px each way, narrower than
							// the 100 px used for enemies.
							if (Math.abs(this.playerX + (this.playerWidth >> 1)
									- (this.generators[j].x + (generatorWidth >> 1))) < 80
									&& Math.abs(this.playerY + (this.playerHeight >> 1)
											- (this.generators[j].y + (generatorHeight >> 1))) < 80) {
								this.playerHealth -= 10;
							}
						}
						hit = true;
						break;
					}
				}
				if (this.generators[j].target.health <= 0 || !this.generators[j].target.isOnScreen()) {
					continue;
				}
				if (this.generators[j].target.flashTimer > 0) {
					--this.generators[j].target.flashTimer;
				}
				Boss turret = this.generators[j].target;
				int bx = this.bulletXs[i];
				int by = this.bulletYs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// The turret's hit box starts 50 px right and 20 px down from its origin and is
				// generatorWidth wide and generatorHeight+46 tall.
				if (bx >= turret.x + 50 - bw && bx <= turret.x + 50 + generatorWidth && by >= turret.y + 20 - bh
						&& by <= turret.y + 20 + (generatorHeight + 46)) {
					this.angles[i] = -1;
					// the turret only takes damage once the body is destroyed
					if (this.generators[j].health <= 0) {
						this.generators[j].target.health -= this.weaponDamage[this.currentWeapon];
					}
					this.generators[j].target.flashTimer = 1;
					if (this.generators[j].target.health <= 0) {
						// Destroying the target scores 100 and sets off the same blast and splash
						// as the body.
						this.score += 100;
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.generators[j].target.x + (generatorWidth >> 1);
							this.blastY[k] = this.generators[j].target.y + (generatorHeight >> 1);
							this.blastTimers[k] = 0;
							this.midlet.playSound(1);
							break;
						}
						for (byte k = 0; k < this.enemyCount; ++k) {
							if (this.enemies[k].health <= 0) {
								continue;
							}
							if (Math.abs(this.enemies[k].x + (enemyWidths[this.enemies[k].type] >> 1)
									- (this.generators[j].target.x + (generatorWidth >> 1))) < 100
									&& Math.abs(this.enemies[k].y
											+ (enemyHitHeights[this.enemies[k].type] >> 1) - (this.generators[j].target.y + (generatorHeight >> 1))) < 80) {
								this.enemies[k].health = 0;
								this.score += 10;
							}
						}
						if (Math.abs(this.playerX + (this.playerWidth >> 1)
								- (this.generators[j].target.x + (generatorWidth >> 1))) < 80
								&& Math.abs(this.playerY + (this.playerHeight >> 1)
										- (this.generators[j].target.y + (generatorHeight >> 1))) < 80) {
							this.playerHealth -= 10;
						}
					}
					hit = true;
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs enemies
			for (byte j = 0; j < this.enemyCount; ++j) {
				// Plain enemies lose weapon damage and flash for 3 ticks; the killing hit adds 10.
				if (!this.enemies[j].isOnScreen() || this.enemies[j].health <= 0) {
					continue;
				}
				if (this.enemies[j].overlaps(this.bulletXs[i], this.bulletYs[i], this.bulletWidths[this.currentWeapon],
						this.bulletHeights[this.currentWeapon])) {
					this.angles[i] = -1;
					this.enemies[j].health -= this.weaponDamage[this.currentWeapon];
					this.enemies[j].flashTimer = 3;
					hit = true;
					if (this.enemies[j].health <= 0) {
						this.score += 10;
					}
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs runners
			for (byte j = 0; j < this.runnerCount; ++j) {
				if (!this.runners[j].isOnScreen()) {
					continue;
				}
				if (this.runners[j].health <= 0) {
					// queue the dead runner's remains and respawn it beyond the right edge
					if (this.freeSlots <= 0) {
						continue;
					}
					// freeSlots counts down, so corpses fill their arrays from the top slot toward
					// 0. Once it reaches 0, dead runners are left as they are.
					--this.freeSlots;
					this.corpseXs[this.freeSlots] = this.runners[j].x;
					this.corpseFacings[this.freeSlots] = this.runners[j].heading;
					this.corpseTypes[this.freeSlots] = this.runners[j].type;
					this.corpseTimers[this.freeSlots] = 0;
					// Respawn lands 0 to screenWidth-1 px past the right edge; with cameraX 200
					// and screenWidth 176, x falls in 376..551.
					this.runners[j].x = cameraX + screenWidth + Math.abs(random.nextInt() % screenWidth);
					// A respawned runner always returns with health 5.
					this.runners[j].health = 5;
					continue;
				}

				if (this.runners[j].overlaps(this.bulletXs[i], this.bulletYs[i], this.bulletWidths[this.currentWeapon],
						this.bulletHeights[this.currentWeapon])) {
					this.angles[i] = -1;
					this.runners[j].health -= this.weaponDamage[this.currentWeapon];
					this.runners[j].flashTimer = 3;
					hit = true;
					if (this.runners[j].health <= 0) {
						this.score += 10;
					}
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs towers
			for (byte j = 0; j < this.towerCount; ++j) {
				if (!this.towers[j].enemy.isOnScreen() || this.towers[j].enemy.health <= 0) {
					continue;
				}

				if (this.towers[j].enemy.overlaps(this.bulletXs[i], this.bulletYs[i], this.bulletWidths[this.currentWeapon],
						this.bulletHeights[this.currentWeapon])) {
					this.angles[i] = -1;
					this.towers[j].enemy.health -= this.weaponDamage[this.currentWeapon];
					this.towers[j].enemy.flashTimer = 3;
					hit = true;
					if (this.towers[j].enemy.health <= 0) {
						// A tower gunman scores 50 and explodes at his centre.
						this.score += 50;
						// spawn explosion blast
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}

							this.blastX[k] = this.towers[j].enemy.x + (enemyWidths[this.towers[j].enemy.type] >> 1);
							this.blastY[k] = this.towers[j].enemy.y
									+ (enemyHitHeights[this.towers[j].enemy.type] >> 1);
							this.blastTimers[k] = 0;
							this.midlet.playSound(1);
							break;
						}
					}
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs the helicopters' active items
			for (byte j = 0; j < this.helicopterCount; ++j) {
				// A negative activeIndex means no item is exposed, so this boss is skipped.
				if (this.helicopters[j].activeIndex < 0 || !this.helicopters[j].items[this.helicopters[j].activeIndex].isOnScreen()
						|| this.helicopters[j].items[this.helicopters[j].activeIndex].health <= 0) {
					continue;
				}
				if (this.helicopters[j].items[this.helicopters[j].activeIndex].overlaps(this.bulletXs[i], this.bulletYs[i],
						this.bulletWidths[this.currentWeapon], this.bulletHeights[this.currentWeapon])) {
					this.angles[i] = -1;
					this.helicopters[j].items[this.helicopters[j].activeIndex].health -= this.weaponDamage[this.currentWeapon];
					this.helicopters[j].items[this.helicopters[j].activeIndex].flashTimer = 3;
					hit = true;
					if (this.helicopters[j].items[this.helicopters[j].activeIndex].health <= 0) {
						// Each helicopter drop scores 30 when killed.
						this.score += 30;
					}
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs jeeps
			for (byte j = 0; j < this.jeepCount; ++j) {
				if (!this.jeeps[j].isOnScreen() || this.jeeps[j].health <= 0) {
					continue;
				}

				DoubleSprite jeep = this.jeeps[j];
				int bx = this.bulletXs[i];
				int by = this.bulletYs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// The jeep hit box is inset 20 px at each side and 10 px at top and bottom.
				if (bx >= jeep.x + 20 - bw && bx <= jeep.x + 20 + (jeepWidth - 40) && by >= jeep.y + 10 - bh
						&& by <= jeep.y + 10 + (jeepHeight - 20)) {
					this.angles[i] = -1;
					this.jeeps[j].health -= this.weaponDamage[this.currentWeapon];
					this.jeeps[j].flashTimer = 1;
					if (this.jeeps[j].health <= 0) {
						// A destroyed jeep scores 20 and also kills both crew parts.
						this.score += 20;
						this.jeeps[j].parts[0].health = 0;
						this.jeeps[j].parts[1].health = 0;
						// spawn explosion blast
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.jeeps[j].x + (jeepWidth >> 1);
							this.blastY[k] = this.jeeps[j].y + (jeepHeight >> 1);
							this.blastTimers[k] = 0;
							this.midlet.playSound(1);
							break;
						}
					}
					hit = true;
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs tanks
			for (byte j = 0; j < this.tankCount; ++j) {
				if (!this.tanks[j].isOnScreen() || this.tanks[j].health <= 0) {
					continue;
				}

				Target tank = this.tanks[j];
				int bx = this.bulletXs[i];
				int by = this.bulletYs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// The box starts 60 px in and reaches the right edge, so only the rightmost
				// tankWidth-60 px can be hit.
				if (bx >= tank.x + 60 - bw && bx <= tank.x + 60 + (tankWidth - 60) && by >= tank.y + 10 - bh
						&& by <= tank.y + 10 + (tankHeight - 20)) {
					this.angles[i] = -1;
					this.tanks[j].health -= this.weaponDamage[this.currentWeapon];
					this.tanks[j].flashTimer = 1;
					if (this.tanks[j].health <= 0) {
						// A destroyed tank scores 40 and explodes at its centre.
						this.score += 40;
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.tanks[j].x + (tankWidth >> 1);
							this.blastY[k] = this.tanks[j].y + (tankHeight >> 1);
							this.blastTimers[k] = 0;
							this.midlet.playSound(1);
							break;
						}
					}
					hit = true;
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs helicopters
			for (byte j = 0; j < this.helicopterCount; ++j) {
				if (!this.helicopters[j].isOnScreen() || this.helicopters[j].health <= 0) {
					continue;
				}

				Spawner helicopter = this.helicopters[j];
				int bx = this.bulletXs[i];
				int by = this.bulletYs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// A fixed 148 by 180 box, offset 40 right and 37 down, that does not depend on
				// helicopterHeight.
				if (bx >= helicopter.x + 40 - bw && bx <= helicopter.x + 40 + 148 && by >= helicopter.y + 37 - bh
						&& by <= helicopter.y + 37 + 180) {
					this.angles[i] = -1;
					this.helicopters[j].health -= this.weaponDamage[this.currentWeapon];
					this.helicopters[j].flashTimer = 1;
					if (this.helicopters[j].health <= 0) {
						// The helicopter blast is centred 80 px right of its x and halfway down.
						this.score += 30;
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.helicopters[j].x + 80;
							this.blastY[k] = this.helicopters[j].y + (helicopterHeight >> 1);
							this.blastTimers[k] = 0;
							this.midlet.playSound(1);
							break;
						}
					}
					hit = true;
					break;
				}
			}
		}

		// Player vs energyBoxes — health refill
		for (byte i = 0; i < this.energyBoxCount; ++i) {
			// An x of 0 or less marks a collected energy box.
			if (this.energyBoxes[i].x <= 0) {
				continue;
			}

			// Overlap is a centre-distance test against half the summed sizes on each axis, a
			// rectangle overlap.
			if (Math.abs(this.playerX + (this.playerWidth >> 1)
					- (this.energyBoxes[i].x + (energyBoxWidth >> 1))) < (this.playerWidth >> 1)
							+ (energyBoxWidth >> 1)
					&& Math.abs(this.playerY + (this.playerHeight >> 1)
							- (this.energyBoxes[i].y + (energyBoxHeight >> 1))) < (this.playerHeight >> 1)
									+ (energyBoxHeight >> 1)) {
				// refill health
				this.playerHealth = 300;
				// playerHealth is reset to 300 rather than added to, and only one is collected per
				// tick.
				this.energyBoxes[i].x = 0; // collected
				this.midlet.playSound(2);
				break;
			}
		}

		// Player vs gunPickups — weapon pickup. hit is left over from the last bullet checked, and
		// that bullet has nothing to do with the pickup.
		hit = false;
		if (!hit) {
			for (byte i = 0; i < this.gunPickupCount; ++i) {
				if (this.gunPickups[i].x <= 0) {
					continue;
				}

				if (Math.abs(this.playerX + (this.playerWidth >> 1)
						- (this.gunPickups[i].x + (gunTypeWidth >> 1))) < (this.playerWidth >> 1)
								+ (gunTypeWidth >> 1)
						&& Math.abs(this.playerY + (this.playerHeight >> 1)
								- (this.gunPickups[i].y + (gunTypeHeight >> 1))) < (this.playerHeight >> 1)
										+ (gunTypeHeight >> 1)) {
					// equip new weapon, refill ammo
					this.currentWeapon = (byte) this.gunPickups[i].kind;
					this.gunPickups[i].x = 0; // remove pickup
					// Ammo is set to 55 whatever was left, and the return skips the remaining
					// gunPickups and ends the tick.
					this.ammo = 55;
					this.midlet.playSound(2);
					return;
				}
			}
		}
	}

  /**
   * Game loop: while this thread is current, each pass ticks frame, dispatches on screenState,
   * repaints and sleeps out the rest of 50 ms. A canvas not 240 px wide only repaints, so paint
   * shows the rotate notice and nothing advances. An exception in a tick is printed and the loop
   * goes on.
   */
  public final void run() {
    Thread current = Thread.currentThread();
    while(current == this.thread) {
      this.startTime = System.currentTimeMillis();
      try {
        // frame advances only while the canvas is 240 px wide, so every timer pauses while the
        // display is rotated.
        if(this.getWidth() == screenWidth) {
          ++this.frame;
          switch(this.screenState) {
          // In the menu, keys go to the scene; the scene's state 0 is the loading splash.
          case 0:
            this.handleInput();
            switch(this.menu.state) {
            case 0:
              // frame counts ticks, so at 50 ms or more per tick the sound comes after about 2 s
              // and the menu drops its loading image after about 3 s.
              if(this.frame == 40) {
                this.midlet.playSound(0);
              }
              if(this.frame > 60) {
                this.menu.loadingImage = null;
                this.menu.setState(1);
              }
              break;
            default:
              break;
            }
            break;
          case 1:
            // While paused or in the dialog, key 53 acts like a tap, which can close the dialog.
            if(this.gamePaused || this.dialogOpen) {
              if(this.keyCode == Canvas.KEY_NUM5) {
                this.pointerReleased(0, 0);
              }
              break;
            }

            this.handleInput();
            int panelOffset;
            // While the slider is held, its offset from rest keeps steering every tick, even
            // without new drag events.
            if(this.pointerEvents && this.runButton.state == 1) {
              // Resting x of the panel is 2 + (panel width - 51) / 2; for a 151 px wide panel that
              // is 52. Dragging it left of rest sets keyCode 52, right of rest 54.
              panelOffset = this.runBarImage.getWidth() - 51 >> 1;
              if(this.runButton.x < 2 + panelOffset) {
                this.keyCode = Canvas.KEY_NUM4;
              } else if(this.runButton.x > 2 + panelOffset) {
                this.keyCode = Canvas.KEY_NUM6;
              }
            }

            // A drop runs physics alone while frame is below 5, skipping landing tests so the
            // player passes through platforms. frame was reset when the drop began, so this lasts
            // five ticks including the first.
            if(this.dropping) {
              if(this.frame < 5) {
                this.updatePhysics();
              } else {
                this.dropping = false;
              }

              this.lastPlatform = -1;
              this.updateObjects();
            } else {
              // slide the dialog panel back to its resting position
              if(this.runButtonReturning) {
                // Moves the panel 40 px per tick toward rest and clamps on arrival, e.g. x 0 to 40
                // to 80, clamped to 52, then runButtonReturning clears.
                panelOffset = this.runBarImage.getWidth() - 51 >> 1;
                if(this.runButton.x < 2 + panelOffset) {
                  this.runButton.x += 40;
                  if(this.runButton.x > 2 + panelOffset) {
                    this.runButton.x = panelOffset + 2;
                    this.runButtonReturning = false;
                  }
                } else {
                  this.runButton.x -= 40;
                  if(this.runButton.x < 2 + panelOffset) {
                    this.runButton.x = 2 + panelOffset;
                    this.runButtonReturning = false;
                  }
                }
              }

              // handleInput runs a second time in a normal tick. A held 52 or 54 leaves keyCode
              // set, so it is applied by both calls.
              this.handleInput();
              // Objects move before the player, and landing tests run after physics, so a platform
              // found this tick sets floorY for the next one.
              this.updateObjects();
              this.updatePhysics();
              boolean onHazard = false;
              // Landing checks run only when riseSpeed is 0. Otherwise nothing is found,
              // floorY stays unchanged, and lastPlatform is reset below.
              if(this.riseSpeed == 0) {
                // Boxes are scanned in array order, and the first one landed on wins.
                for(byte index = 0; index < this.boxCount; ++index) {
                  // two boxes stacked on each other block the way like a wall
                  if(index + 1 < this.boxCount && this.boxes[index].x == this.boxes[index + 1].x && this.boxes[index].y == this.boxes[index + 1].y + boxHeight) {
                    // A wall pushes only while floorY is not the ground line; the player is set at
                    // the right face or 8 px into the left face.
                    if(this.floorY != this.groundFloorY && this.boxes[index].isHit(this.playerX + 5, this.playerY, this.playerWidth - 5, this.playerHeight)) {
                      if(this.playerX > this.boxes[index].x + boxWidth) {
                        this.playerX = this.boxes[index].x + boxWidth;
                      } else if(this.playerX + this.playerWidth < this.boxes[index].x) {
                        this.playerX = this.boxes[index].x - this.playerWidth + 8;
                      }

                      this.placePlayerSprites();
                    }
                  } else if(this.boxes[index].isHit(this.playerX + 5, this.playerY, this.playerWidth - 5, this.playerHeight) && Math.abs(this.boxes[index].x + (boxWidth >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (boxWidth >> 1) + (this.playerWidth >> 1) - 20 && this.playerY + this.playerHeight < this.boxes[index].y + 20) {
                    // On first landing on this index the player's centre is pulled back onto the
                    // box if it hangs past an edge; lastPlatform stops this from repeating each
                    // tick.
                    if(this.lastPlatform != index) {
                      if(this.playerX + (this.playerWidth >> 1) < this.boxes[index].x) {
                        this.playerX = this.boxes[index].x - (this.playerWidth >> 1);
                      } else if(this.playerX + (this.playerWidth >> 1) > this.boxes[index].x + boxWidth) {
                        this.playerX = this.boxes[index].x + boxWidth - (this.playerWidth >> 1);
                      }

                      this.lastPlatform = index;
                    }

                    // The feet are pinned to the top, floorY becomes that top and the fall
                    // stops. Because of the break, the earliest box in the array wins.
                    this.playerY = this.boxes[index].y - this.playerHeight;
                    this.floorY = this.boxes[index].y;
                    this.fallSpeed = 0;
                    onHazard = true;
                    this.placePlayerSprites();
                    break;
                  }
                }

                if(!onHazard) {
                  this.floorY = this.groundFloorY;
                }
              }

              // Each category is tried only if the one before found nothing, so the priority is
              // boxes, lifts, grills, bridges, pipes, roofs, then towers.
              if(!onHazard) {
                boolean onLift = false;
                if(this.riseSpeed == 0) {
                  for(byte index = 0; index < this.liftCount; ++index) {
                    Actor lift = this.lifts[index];
                    int hitX = this.playerX + 10;
                    int hitWidth = this.playerWidth - 20;
                    // The lift hitbox is inset 10 px on each side, allows a 10 px centre overlap
                    // and accepts feet up to 15 px into the top.
                    if(hitX >= lift.x - hitWidth && hitX <= lift.x + liftWidth && this.playerY >= lift.y - this.playerHeight && this.playerY <= lift.y + liftHeight && Math.abs(this.lifts[index].x + (liftWidth >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (liftWidth >> 1) + (this.playerWidth >> 1) - 10 && this.playerY + this.playerHeight < this.lifts[index].y + 15) {
                      if(this.lastPlatform != index) {
                        if(this.playerX + (this.playerWidth >> 1) < this.lifts[index].x) {
                          this.playerX = this.lifts[index].x - (this.playerWidth >> 1);
                        } else if(this.playerX + (this.playerWidth >> 1) > this.lifts[index].x + liftWidth) {
                          this.playerX = this.lifts[index].x + liftWidth - (this.playerWidth >> 1);
                        }

                        this.lastPlatform = index;
                      }

                      // The player stands 1 px into the lift top.
                      this.playerY = this.lifts[index].y + 1 - this.playerHeight;
                      this.floorY = this.lifts[index].y + 1;
                      this.fallSpeed = 0;
                      onLift = true;
                      this.placePlayerSprites();
                      break;
                    }
                  }

                  if(!onLift) {
                    this.floorY = this.groundFloorY;
                  }
                }

                if(!onLift) {
                  boolean onPlatform = false;
                  if(this.riseSpeed == 0) {
                    for(byte index = 0; index < this.grillCount; ++index) {
                      // kind indexes grillWidths and grillHeights, so every grill kind must lie
                      // within those arrays. The stack height used is that of the upper grill.
                      if(index + 1 < this.grillCount && this.grills[index].x == this.grills[index + 1].x && this.grills[index].y == this.grills[index + 1].y + grillHeights[this.grills[index + 1].kind]) {
                        if(this.floorY != this.groundFloorY && this.grills[index].isHit(this.playerX + 10, this.playerY, this.playerWidth - 20, this.playerHeight)) {
                          if(this.playerX > this.grills[index].x + grillWidths[this.grills[index].kind]) {
                            this.playerX = this.grills[index].x + grillWidths[this.grills[index].kind];
                          } else if(this.playerX + this.playerWidth < this.grills[index].x) {
                            this.playerX = this.grills[index].x - this.playerWidth;
                          }

                          this.placePlayerSprites();
                        }
                      } else if(this.grills[index].isHit(this.playerX + 10, this.playerY, this.playerWidth - 20, this.playerHeight) && Math.abs(this.grills[index].x + (grillWidths[this.grills[index].kind] >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (grillWidths[this.grills[index].kind] >> 1) + (this.playerWidth >> 1) - 15 && this.playerY + this.playerHeight < this.grills[index].y + 15) {
                        if(this.lastPlatform != index) {
                          if(this.playerX + (this.playerWidth >> 1) < this.grills[index].x) {
                            this.playerX = this.grills[index].x - (this.playerWidth >> 1);
                          } else if(this.playerX + (this.playerWidth >> 1) > this.grills[index].x + grillWidths[this.grills[index].kind]) {
                            this.playerX = this.grills[index].x + grillWidths[this.grills[index].kind] - (this.playerWidth >> 1);
                          }

                          this.lastPlatform = index;
                        }

                        // The player stands 2 px into the grill top.
                        this.playerY = this.grills[index].y + 2 - this.playerHeight;
                        this.floorY = this.grills[index].y + 2;
                        this.fallSpeed = 0;
                        onPlatform = true;
                        this.placePlayerSprites();
                        break;
                      }
                    }

                    if(!onPlatform) {
                      // Bridges are tried only when no grill was found, and feet may be up to 20
                      // px below the top.
                      for(byte index = 0; index < this.bridgeCount; ++index) {
                        Bridge bridge = this.bridges[index];
                        int hitX = this.playerX + 10;
                        int hitWidth = this.playerWidth - 20;
                        if(hitX >= bridge.x - hitWidth && hitX <= bridge.x + bridgeWidth && this.playerY >= bridge.y - this.playerHeight && this.playerY <= bridge.y + bridgeHeight && Math.abs(this.bridges[index].x + (bridgeWidth >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (bridgeWidth >> 1) + (this.playerWidth >> 1) - 15 && this.playerY + this.playerHeight < this.bridges[index].y + 20) {
                          if(this.lastPlatform != index) {
                            if(this.playerX + (this.playerWidth >> 1) < this.bridges[index].x) {
                              this.playerX = this.bridges[index].x - (this.playerWidth >> 1);
                            } else if(this.playerX + (this.playerWidth >> 1) > this.bridges[index].x + bridgeWidth) {
                              this.playerX = this.bridges[index].x + bridgeWidth - (this.playerWidth >> 1);
                            }

                            this.lastPlatform = index;
                          }

                          this.playerY = this.bridges[index].y - this.playerHeight;
                          this.floorY = this.bridges[index].y;
                          this.fallSpeed = 0;
                          onPlatform = true;
                          this.placePlayerSprites();
                          break;
                        }
                      }
                    }

                    if(!onPlatform) {
                      for(byte index = 0; index < this.pipeCount; ++index) {
                        Door door = this.pipes[index];
                        int hitX = this.playerX + 10;
                        int hitWidth = this.playerWidth - 20;
                        boolean touching;
                        // Pipe kind 0 loses 20 px from its right reach. Kinds 1 to 7 use the full
                        // width, and any other kind can never be stood on.
                        switch(door.kind) {
                        case 0:
                          touching = hitX >= door.x - hitWidth && hitX <= door.x + door.width - 20 && this.playerY >= door.y - this.playerHeight && this.playerY <= door.y + door.height;
                          break;
                        case 1:
                          touching = hitX >= door.x - hitWidth && hitX <= door.x + door.width && this.playerY >= door.y - this.playerHeight && this.playerY <= door.y + door.height;
                          break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                          touching = hitX >= door.x - hitWidth && hitX <= door.x + door.width && this.playerY >= door.y - this.playerHeight && this.playerY <= door.y + door.height;
                          break;
                        default:
                          touching = false;
                          break;
                        }

                        // The player stands 6 px into a pipe top.
                        if(touching && Math.abs(this.pipes[index].x + (this.pipes[index].width >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (this.pipes[index].width >> 1) + (this.playerWidth >> 1) - 15 && this.playerY + this.playerHeight < this.pipes[index].y + 15) {
                          if(this.lastPlatform != index) {
                            if(this.playerX + (this.playerWidth >> 1) < this.pipes[index].x) {
                              this.playerX = this.pipes[index].x - (this.playerWidth >> 1);
                            } else if(this.playerX + (this.playerWidth >> 1) > this.pipes[index].x + this.pipes[index].width) {
                              this.playerX = this.pipes[index].x + this.pipes[index].width - (this.playerWidth >> 1);
                            }

                            this.lastPlatform = index;
                          }

                          this.playerY = this.pipes[index].y + 6 - this.playerHeight;
                          this.floorY = this.pipes[index].y + 6;
                          this.fallSpeed = 0;
                          onPlatform = true;
                          this.placePlayerSprites();
                          break;
                        }
                      }
                    }

                    if(!onPlatform) {
                      for(byte index = 0; index < this.roofCount; ++index) {
                        Hotspot roof = this.roofs[index];
                        int hitX = this.playerX + 10;
                        int hitWidth = this.playerWidth - 20;
                        // The roof hit box is shifted 60 px right of the roof's left edge, while
                        // the centre test uses the roof as placed.
                        if(hitX >= roof.left + 60 - hitWidth && hitX <= roof.left + 60 + roof.width && this.playerY >= roof.top - this.playerHeight && this.playerY <= roof.top + 50 && Math.abs(this.roofs[index].left + (this.roofs[index].width >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (this.roofs[index].width >> 1) + (this.playerWidth >> 1) && this.playerY + this.playerHeight < this.roofs[index].top + 15) {
                          if(this.lastPlatform != index) {
                            if(this.playerX + (this.playerWidth >> 1) < this.roofs[index].left) {
                              this.playerX = this.roofs[index].left - (this.playerWidth >> 1);
                            } else if(this.playerX + (this.playerWidth >> 1) > this.roofs[index].left + this.roofs[index].width) {
                              this.playerX = this.roofs[index].left + this.roofs[index].width - (this.playerWidth >> 1);
                            }

                            this.lastPlatform = index;
                          }

                          this.playerY = this.roofs[index].top - this.playerHeight;
                          this.floorY = this.roofs[index].top;
                          this.fallSpeed = 0;
                          onPlatform = true;
                          this.placePlayerSprites();
                          break;
                        }
                      }
                    }

                    if(!onPlatform) {
                      this.floorY = this.groundFloorY;
                    }
                  }

                  if(!onPlatform) {
                    boolean onPickup = false;
                    if(this.riseSpeed == 0) {
                      for(byte index = 0; index < this.towerCount; ++index) {
                        Pickup pickup = this.towers[index];
                        int hitX = this.playerX + 10;
                        int hitWidth = this.playerWidth - 20;
                        // A tower's vertical reach is towerHeight, not a height of its own.
                        if(hitX >= pickup.x - hitWidth && hitX <= pickup.x + towerWidth && this.playerY >= pickup.y - this.playerHeight && this.playerY <= pickup.y + towerHeight && Math.abs(this.towers[index].x + (towerWidth >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (towerWidth >> 1) + (this.playerWidth >> 1) - 10 && this.playerY + this.playerHeight < this.towers[index].y + 15) {
                          if(this.lastPlatform != index) {
                            if(this.playerX + (this.playerWidth >> 1) < this.towers[index].x) {
                              this.playerX = this.towers[index].x - (this.playerWidth >> 1);
                            } else if(this.playerX + (this.playerWidth >> 1) > this.towers[index].x + towerWidth) {
                              this.playerX = this.towers[index].x + towerWidth - (this.playerWidth >> 1);
                            }

                            this.lastPlatform = index;
                          }

                          this.playerY = this.towers[index].y - this.playerHeight;
                          this.floorY = this.towers[index].y;
                          this.fallSpeed = 0;
                          onPickup = true;
                          this.placePlayerSprites();
                          break;
                        }
                      }

                      if(!onPickup) {
                        this.floorY = this.groundFloorY;
                      }
                    }

                    // With no platform at all, lastPlatform resets, so the next landing recentres
                    // again.
                    if(!onPickup) {
                      this.lastPlatform = -1;
                    }
                  }
                }
              }
            }

            // The camera moves after landing so it shows this tick's final position.
            this.updateCamera();
            // the level is finished when the player reaches its end with nothing left alive
            if(this.playerX > levelLength - 50 && this.playerY + this.playerHeight >= this.groundFloorY) {
              boolean cleared = true;

              // Any jeep health, tower gunman health, helicopter health, enemy health, tank
              // health, or second-boss health or its target's health above 0 blocks the finish.
              for(byte index = 0; index < this.jeepCount; ++index) {
                if(this.jeeps[index].health > 0) {
                  cleared = false;
                  break;
                }
              }

              if(cleared) {
                for(byte index = 0; index < this.towerCount; ++index) {
                  if(this.towers[index].enemy.health > 0) {
                    cleared = false;
                    break;
                  }
                }

                if(cleared) {
                  for(byte index = 0; index < this.helicopterCount; ++index) {
                    if(this.helicopters[index].health > 0) {
                      cleared = false;
                      break;
                    }
                  }

                  if(cleared) {
                    for(byte index = 0; index < this.enemyCount; ++index) {
                      if(this.enemies[index].health > 0) {
                        cleared = false;
                        break;
                      }
                    }

                    if(cleared) {
                      for(byte index = 0; index < this.tankCount; ++index) {
                        if(this.tanks[index].health > 0) {
                          cleared = false;
                          break;
                        }
                      }

                      if(cleared) {
                        for(byte index = 0; index < this.generatorCount; ++index) {
                          if(this.generators[index].health > 0) {
                            cleared = false;
                            break;
                          }

                          if(this.generators[index].target.health > 0) {
                            cleared = false;
                            break;
                          }
                        }
                      }
                    }
                  }
                }
              }

              if(cleared) {
                // Clearing level 7 goes to the result screen, which shows the win layout because
                // playerHealth is still positive.
                if(this.level == 7) {
                  this.setState(4);
                } else {
                  // The old level is drawn once into an off-screen image for the slide, then the
                  // next level is built behind it. Levels cycle 1 to 7 and the modulo wraps back
                  // to 1, though level 7 is handled above.
                  if(this.pauseBackground == null) {
                    this.pauseBackground = Image.createImage(screenWidth, screenHeight);
                    this.graphics = this.pauseBackground.getGraphics();
                    this.drawLevel();
                    this.level = (byte) ((this.level + 1) % 8);
                    if(this.level == 0) {
                      this.level = 1;
                    }

                    this.loadLevel();
                  }

                  // gamePaused makes the next ticks skip play and advance the slide.
                  this.gamePaused = true;
                }

                // frame restarts at 0 so the slide begins at the left.
                this.keyCode = 0;
                this.frame = 0;
              }
            }

            // Once the health runs out, the game ends only when the player is neither rising
            // nor falling. The dead sprite is set 15 px above the feet and mirrored when
            // playerFacing is 2.
            if(this.playerHealth <= 0) {
              this.playerHealth = 0;
              if(this.riseSpeed == 0 && this.fallSpeed == 0) {
                this.deadSprite.setTransform(Sprite.TRANS_NONE);
                if(this.playerFacing == 2) {
                  this.deadSprite.setTransform(Sprite.TRANS_MIRROR);
                }

                this.deadSprite.setPosition(this.playerX, this.playerY + this.playerHeight - 15);
                this.setState(4);
              }
            }
            break;
          case 4:
          case 5:
            if(!this.dialogOpen) {
              this.handleInput();
              break;
            }

            if(this.keyCode == Canvas.KEY_NUM5) {
              this.pointerReleased(0, 0);
            }
            break;
          default:
            break;
          }

          // During the slide frame jumps by 19 plus the tick's own increment, giving 19, 39 and up
          // to 139; the next tick reaches 140, frees the image, asks for garbage collection and
          // resumes play, about eight ticks in all.
          if(!this.gamePaused) {
            this.repaint();
          } else if(this.frame < screenWidth - 100) {
            this.frame += 19;
            this.repaint();
          } else {
            this.pauseBackground = null;
            System.gc();
            this.gamePaused = false;
          }

          // keep a frame at 50 ms at least
          this.startTime = System.currentTimeMillis() - this.startTime;
          if(this.startTime < 50L) {
            Thread.sleep(50L - this.startTime);
          }
        } else {
          this.repaint();
        }
      } catch(Exception ex) {
        // Errors are logged with the current state, and the loop carries on with the next tick.
        System.out.println((new StringBuffer()).append("error in run:").append(this.screenState).toString());
        ex.printStackTrace();
      }
    }
  }

    /**
     * keyCode holds the pending key code. Nothing is handled while paused, and the pending key
     * is kept until play resumes.
     */
    private void handleInput() {
        // Only one key is handled per call; each branch returns once its key is found.
        int i;

        if (gamePaused) {
            return;
        }
        switch (screenState) {
            case 0:
                // The menu scene interprets the key itself.
                menu.handleKey(keyCode);

                break;

            case 1:
                // Key 56 starts a fall toward groundFloorY. frame is reset only on the first start.
                if (keyCode == Canvas.KEY_NUM8) {
                    // The drop also puts floorY on the ground line, so platforms are ignored until
                    // landing tests find one again.
                    fallSpeed = 5;
                    floorY = groundFloorY;
                    if (!dropping) {
                        frame = 0;
                    }
                    dropping = true;
                    return;
                }
                if (keyCode == Canvas.KEY_NUM2) {
                    // A jump (riseSpeed 12) starts only when the player stands, neither falling nor
                    // already rising.
                    if (fallSpeed == 0 && riseSpeed == 0 && playerY + playerHeight == floorY) {
                        riseSpeed = 12;
                        animFrame = 2;
                    }
                    keyCode = 0;
                    return;
                }

                if (keyCode == Canvas.KEY_NUM4) {
                    // This lifts leftSpeed to at least 5. Once it is there, only even frames add
                    // 3, e.g. 0 becomes 5, then 8 on the next even frame. The state 2 set here
                    // makes shots head at 180.
                    if (leftSpeed < 5) {
                        leftSpeed = 5;
                    } else if ((frame & 1) == 0) {
                        leftSpeed += 3;
                    }
                    playerFacing = 2;
                    return;
                }
                if (keyCode == Canvas.KEY_NUM6) {
                    // The same rule applies to rightSpeed. The state 3 set here makes shots head at
                    // 0.
                    if (rightSpeed < 5) {
                        rightSpeed = 5;
                    } else if ((frame & 1) == 0) {
                        rightSpeed += 3;
                    }
                    playerFacing = 3;
                    return;
                }
                // Shots are placed from the gun arm's current position, so placePlayerSprites must
                // already have run this tick.
                if (keyCode == Canvas.KEY_NUM5) {
                    // fire a bullet from the first free slot
                    for (i = 0; i < bulletXs.length; i++) {
                        if (angles[i] != -1) {
                            continue;
                        }
                        // The moving test matches placePlayerSprites, because the arm sits at
                        // different offsets in each pose.
                        if (playerY + playerHeight != floorY || riseSpeed > 0 || fallSpeed > 0 || leftSpeed > 0 || rightSpeed > 0) {
                            if (playerFacing == 3) {
                                angles[i] = 0;
                                switch (currentWeapon) {
                                    case 0:
                                        bulletXs[i] = playerGuns[currentWeapon].x + 25;
                                        bulletYs[i] = playerGuns[currentWeapon].y + 8 - animFrame % 2;
                                        break;

                                    case 1:
                                        bulletXs[i] = playerGuns[currentWeapon].x + 20;
                                        bulletYs[i] = playerGuns[currentWeapon].y + 13 - animFrame % 2;
                                        // Weapon 0 never uses ammo, while weapons 1 to 3 use one
                                        // per shot.
                                        ammo--;
                                        break;

                                    case 2:
                                        bulletXs[i] = playerGuns[currentWeapon].x + 20;
                                        bulletYs[i] = playerGuns[currentWeapon].y + 18 - animFrame % 2;
                                        ammo--;
                                        break;

                                    case 3:
                                        bulletXs[i] = playerGuns[currentWeapon].x + 15;
                                        bulletYs[i] = playerGuns[currentWeapon].y + 6 - animFrame % 2;
                                        ammo--;
                                        break;
                                    default:
                                        break;
                                }
                            } else if (playerFacing == 2) {
                                angles[i] = 180;
                                switch (currentWeapon) {
                                    case 0:
                                        bulletXs[i] = playerGuns[currentWeapon].x;
                                        bulletYs[i] = playerGuns[currentWeapon].y + 8;
                                        break;

                                    case 1:
                                        bulletXs[i] = playerGuns[currentWeapon].x + 5;
                                        bulletYs[i] = playerGuns[currentWeapon].y + 13 - animFrame % 2;
                                        ammo--;
                                        break;

                                    case 2:
                                        bulletXs[i] = playerGuns[currentWeapon].x + 30;
                                        bulletYs[i] = playerGuns[currentWeapon].y + 18;
                                        ammo--;
                                        break;

                                    case 3:
                                        bulletXs[i] = playerGuns[currentWeapon].x + 10;
                                        bulletYs[i] = playerGuns[currentWeapon].y + 6 - animFrame % 2;
                                        ammo--;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (playerFacing == 3) {
                            angles[i] = 0;
                            switch (currentWeapon) {
                                case 0:
                                    bulletXs[i] = playerGuns[currentWeapon].x + 25;
                                    bulletYs[i] = playerGuns[currentWeapon].y + 10 - animFrame % 2;
                                    break;

                                case 1:
                                    bulletXs[i] = playerGuns[currentWeapon].x + 20;
                                    bulletYs[i] = playerGuns[currentWeapon].y + 13 - animFrame % 2;
                                    ammo--;
                                    break;

                                case 2:
                                    bulletXs[i] = playerGuns[currentWeapon].x + 25;
                                    bulletYs[i] = playerGuns[currentWeapon].y + 17 - animFrame % 2;
                                    ammo--;
                                    break;

                                case 3:
                                    bulletXs[i] = playerGuns[currentWeapon].x + 10;
                                    bulletYs[i] = playerGuns[currentWeapon].y + 8 - animFrame % 2;
                                    ammo--;
                                    break;
                                default:
                                    break;
                            }
                        } else if (playerFacing == 2) {
                            angles[i] = 180;
                            switch (currentWeapon) {
                                case 0:
                                    bulletXs[i] = playerGuns[currentWeapon].x + 10;
                                    bulletYs[i] = playerGuns[currentWeapon].y + 10 - animFrame % 2;
                                    break;

                                case 1:
                                    bulletXs[i] = playerGuns[currentWeapon].x + 5;
                                    bulletYs[i] = playerGuns[currentWeapon].y + 13 - animFrame % 2;
                                    ammo--;
                                    break;

                                case 2:
                                    bulletXs[i] = playerGuns[currentWeapon].x + 28;
                                    bulletYs[i] = playerGuns[currentWeapon].y + 18 - animFrame % 2;
                                    ammo--;
                                    break;

                                case 3:
                                    bulletXs[i] = playerGuns[currentWeapon].x + 20;
                                    bulletYs[i] = playerGuns[currentWeapon].y + 8 - animFrame % 2;
                                    ammo--;
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Falling below 0 refills ammo and returns to weapon 0, so a pickup weapon
                        // fires 56 shots from 55 before switching back.
                        if (ammo < 0) {
                            ammo = 55;
                            currentWeapon = 0;
                        }
                        // bulletKinds uses currentWeapon after that reset, and muzzleFlash asks
                        // drawLevel for one flash.
                        bulletKinds[i] = currentWeapon;
                        muzzleFlash = currentWeapon;
                        // keyCode is always 53 at this point, so recoil stores that key
                        // code.
                        recoil = keyCode;
                        midlet.playSound(0);
                        break;
                    }

                    // If all 25 slots are busy no shot is fired, and the key is still consumed.
                    keyCode = 0;
                    return;
                }
                // Back opens the menu with the continue entry shown and leaves the level state as
                // it is.
                if (keyCode == keyBack) {
                    menu.showContinue = true;
                    setState(0);
                    return;
                }
                return;

            case 4:
                // The result screen ignores keys for its first 30 frames, when the buttons appear.
                if (frame > 30) {
                    if (keyCode == Canvas.KEY_NUM5) {
                        if (resultChoice == 0) {
                            // Play again goes through loadTouchToStartImage, which resets score
                            // and weapon and rebuilds level 1.
                            loadTouchToStartImage();
                        } else if (resultChoice == 1) {
                            setState(0);
                        }
                        keyCode = 0;
                    } else if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM8) {
                        // Keys 50 and 56 toggle between the two choices.
                        if (resultChoice == 0) {
                            resultChoice = 1;
                        } else if (resultChoice == 1) {
                            resultChoice = 0;
                        }
                    }
                }
                keyCode = 0;
                return;

            case 5:
                // In state 5 the start key works after 15 frames and enters play.
                if (frame > 15 && keyCode == Canvas.KEY_NUM5) {
                    setState(1);
                }
                break;

            default:
                return;
        }
        // Only states 0 and 5 reach here and clear the key; play returns earlier, leaving movement
        // keys set.
        keyCode = 0;
    }

    /**
     * Draws one enemy. A living one on screen gets its shadow, run frame, gun arm, hit overlay and
     * one-shot muzzle flash, mirrored for heading 3; a dead one shows its death sprite until mode
     * reaches 30.
     */
    private void drawEnemy(Enemy enemy) {
        // Enemies with health above 0 are drawn alive and this method returns. The rest fall through
        // to the death sprite.
        if (enemy.health > 0) {
            if (enemy.isOnScreen()) {
                // The shadow is drawn only while the enemy's foot, y plus its hit height, is
                // within 20 px of the ground line. It is centred (HCENTER | VCENTER) under the middle of
                // the enemy, e.g. width 40 puts it at x + 20.
                if (Math.abs(enemy.y + enemyHitHeights[enemy.type] - groundFloorY) < 20) {
                    graphics.drawImage(shadowImage, enemy.x + (enemyWidths[enemy.type] >> 1), groundFloorY, Graphics.HCENTER | Graphics.VCENTER);
                }
                enemyRuns[enemy.type].sprites[enemy.frameIndex].setTransform(Sprite.TRANS_NONE);
                enemyGuns[enemy.type][enemy.variant].sprites[enemy.frameIndex].setTransform(Sprite.TRANS_NONE);
                // Headings 1 and 2 share the unmirrored drawing; heading 0 matches no case and
                // gets only the shadow.
                switch (enemy.heading) {
                    case 1:
                    case 2:
                        enemyRuns[enemy.type].moveTo(enemy.x, enemy.y, enemy.frameIndex);
                        enemyRuns[enemy.type].paint(graphics, enemy.frameIndex);
                        if (enemy.variant == 0) {
                            // The arm sits 10 px left for variant 0 and 18 px left for variant 1,
                            // 20 px down.
                            enemyGuns[enemy.type][enemy.variant].moveTo(enemy.x - 10, enemy.y + 20, enemy.frameIndex);
                        } else if (enemy.variant == 1) {
                            enemyGuns[enemy.type][enemy.variant].moveTo(enemy.x - 18, enemy.y + 20, enemy.frameIndex);
                        }
                        enemyGuns[enemy.type][enemy.variant].paint(graphics, enemy.frameIndex);
                        if (enemy.flashTimer > 0) {
                            enemyFiredRuns[enemy.type].sprites[enemy.frameIndex].setTransform(Sprite.TRANS_NONE);
                            enemyFiredRuns[enemy.type].moveTo(enemy.x, enemy.y, enemy.frameIndex);
                            enemyFiredRuns[enemy.type].paint(graphics, enemy.frameIndex);
                        }
                        break;

                    case 3:
                        // Sprite.TRANS_MIRROR makes state 3 face the other way. This
                        // is why the weapon offset flips to x + 15.
                        enemyRuns[enemy.type].sprites[enemy.frameIndex].setTransform(Sprite.TRANS_MIRROR);
                        enemyRuns[enemy.type].moveTo(enemy.x, enemy.y, enemy.frameIndex);
                        enemyRuns[enemy.type].paint(graphics, enemy.frameIndex);
                        enemyGuns[enemy.type][enemy.variant].sprites[enemy.frameIndex].setTransform(Sprite.TRANS_MIRROR);
                        if (enemy.variant == 0) {
                            enemyGuns[enemy.type][enemy.variant].moveTo(enemy.x + 15, enemy.y + 20, enemy.frameIndex);
                        } else if (enemy.variant == 1) {
                            enemyGuns[enemy.type][enemy.variant].moveTo(enemy.x + 15, enemy.y + 20, enemy.frameIndex);
                        }
                        enemyGuns[enemy.type][enemy.variant].paint(graphics, enemy.frameIndex);
                        if (enemy.flashTimer > 0) {
                            enemyFiredRuns[enemy.type].sprites[enemy.frameIndex].setTransform(Sprite.TRANS_MIRROR);
                            enemyFiredRuns[enemy.type].moveTo(enemy.x, enemy.y, enemy.frameIndex);
                            enemyFiredRuns[enemy.type].paint(graphics, enemy.frameIndex);
                        }
                        break;
                }
                // The flash is drawn from its top-left corner (TOP | LEFT), to the left in state 2
                // and to the right in state 3, with nothing in state 1. Clearing the flag means it
                // shows for one draw per hit.
                if (enemy.shooting) {
                    switch (enemy.variant) {
                        case 0:
                            if (enemy.heading == 3) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x + 45, enemy.y + 17 - enemy.frameIndex % 2, Graphics.TOP | Graphics.LEFT);
                            } else if (enemy.heading == 2) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x - 17, enemy.y + 17 - enemy.frameIndex % 2, Graphics.TOP | Graphics.LEFT);
                            }
                            break;

                        case 1:
                            if (enemy.heading == 3) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x + 50, enemy.y + 15 - enemy.frameIndex % 2, Graphics.TOP | Graphics.LEFT);
                            } else if (enemy.heading == 2) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x - 25, enemy.y + 15 - enemy.frameIndex % 2, Graphics.TOP | Graphics.LEFT);
                            }
                            break;

                        default:
                            break;
                    }

                    enemy.shooting = false;
                }
            }

            return;
        }
        // A dead enemy stays on screen only while mode is below 30. It is placed 12 px above
        // its foot line, e.g. hit height 67 gives y + 55.
        if (enemy.isOnScreen() && enemy.mode < 30) {
            // The death sprite keeps the facing the enemy had, mirrored for heading 3.
            switch (enemy.heading) {
                case 3:
                    enemyDeadSprites[enemy.type].setTransform(Sprite.TRANS_NONE);
                    enemyDeadSprites[enemy.type].setTransform(Sprite.TRANS_MIRROR);
                    enemyDeadSprites[enemy.type].setPosition(enemy.x, enemy.y + (enemyHitHeights[enemy.type] - 12));
                    enemyDeadSprites[enemy.type].paint(graphics);
                    break;
                case 1:
                case 2:
                    enemyDeadSprites[enemy.type].setTransform(Sprite.TRANS_NONE);
                    enemyDeadSprites[enemy.type].setPosition(enemy.x, enemy.y + (enemyHitHeights[enemy.type] - 12));
                    enemyDeadSprites[enemy.type].paint(graphics);
                    break;

            }
        }
    }

    /**
     * Renders one level frame: background, world objects in camera space under a clip, enemies,
     * bullets, explosions and the player, then HUD, touch buttons and the objective dialog. It
     * also counts down flash timers and moves helicopter drops, so those follow paints.
     */
    private void drawLevel() {
        // Fill background
        graphics.setColor(0x492719);
        // The base fill covers the whole screen before any layer.
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        // === Level-specific parallax background ===
        switch (level) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Apply parallax offset to graphics
                graphics.translate(-parallaxX, -parallaxY);

                // Fill the strip behind the parallax layer
                graphics.setColor(0x0F0907);
                // A dark strip 50 px above groundY fills behind the near layer.
                graphics.fillRect(parallaxX, groundY - 50, screenWidth, bgHeight);

                // Draw tiled background images (2 tiles for seamless parallax repeat)
                for (byte i = 0; i < 2; i++) {
                    // bgScrollX is a multiple of twice bgWidth; each pass draws a tile and the one
                    // after it, so passes at 0 and 2 * bgWidth cover four tiles.
                    int tileX = bgScrollX + i * (bgWidth + bgWidth);
                    if (tileX < parallaxX + screenWidth) {
                        if (tileX + bgWidth > parallaxX)
                            graphics.drawImage(bgNearImage, tileX, groundY - bgHeight, Graphics.TOP | Graphics.LEFT);
                        int nextTileX = tileX + bgWidth;
                        if (nextTileX < parallaxX + screenWidth) {
                            if (nextTileX + bgWidth > parallaxX)
                                graphics.drawImage(bgNearImage, nextTileX, groundY - bgHeight, Graphics.TOP | Graphics.LEFT);
                        } else break;
                    } else break;
                }

                // Reset graphics origin before drawing world tiles
                graphics.translate(parallaxX, parallaxY);
                break;
            default:
                break;
        }

        // === Draw world tiles (with camera translation) ===
        graphics.translate(-cameraX, -cameraY);
        // The clip is 50 px wider than the screen.
        graphics.setClip(cameraX, cameraY, screenWidth + 50, screenHeight);

        // Levels 5-7: tiled background strip
        switch (level) {
            case 5:
            case 6:
            case 7:
                for (byte i = 0; i < 2; i++) {
                    // Integer division snaps the start to a multiple of 2 * bgStripWidth. With
                    // bgStripWidth 300 and cameraX 1000 the start is 600, so tiles go at 600,
                    // 900, 1200 and 1500. The 30 px margin draws tiles that are just outside the
                    // view.
                    int tileX = cameraX / (bgStripWidth + bgStripWidth) * (bgStripWidth + bgStripWidth) + i * (bgStripWidth + bgStripWidth);
                    if (tileX - 30 <= cameraX + screenWidth) {
                        if (tileX + 30 + bgStripWidth >= cameraX)
                            graphics.drawImage(bgStripImage, tileX, groundY - bgStripHeight - 45, Graphics.TOP | Graphics.LEFT);
                        int nextTileX = tileX + bgStripWidth;
                        if (nextTileX - 30 <= cameraX + screenWidth) {
                            if (nextTileX + 30 + bgStripWidth >= cameraX)
                                graphics.drawImage(bgStripImage, nextTileX, groundY - bgStripHeight - 45, Graphics.TOP | Graphics.LEFT);
                        } else break;
                    } else break;
                }
                break;
            default:
                break;
        }

        // Level 4: draw the first roof with rail images
        if (level == 4 && roofs[0].isOnScreen()) {
            // The rail count is width / rail width, rounded down. Width 100 with 30 px rails gives
            // 3 columns covering 90 px, and the rest is bare. Four rows stack from 25 px above the
            // top, alternating shedImages[1] and shedImages[0].
            for (byte i = 0; i < roofs[0].width / shedImages[0].getWidth(); i++) {
                graphics.drawImage(shedImages[1], roofs[0].left + i * shedImages[0].getWidth(), roofs[0].top - 25, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(shedImages[0], roofs[0].left + i * shedImages[0].getWidth(),
                        roofs[0].top - 25 + shedImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(shedImages[1], roofs[0].left + i * shedImages[0].getWidth(),
                        roofs[0].top - 25 + shedImages[1].getHeight() + shedImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(shedImages[0], roofs[0].left + i * shedImages[0].getWidth(),
                        roofs[0].top - 25 + shedImages[1].getHeight() + shedImages[0].getHeight() + shedImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            // A second pass lays shedImages[2] at offsets 0, 13 and 26 in each column, after the
            // rows so it sits on top.
            for (byte i = 0; i < roofs[0].width / shedImages[0].getWidth(); i++) {
                graphics.drawImage(shedImages[2], roofs[0].left + i * shedImages[0].getWidth(), roofs[0].top - 25, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(shedImages[2], roofs[0].left + i * shedImages[0].getWidth() + 13, roofs[0].top - 25, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(shedImages[2], roofs[0].left + i * shedImages[0].getWidth() + 26, roofs[0].top - 25, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Draw grills, lifts, boxes, towers, helicopters (visible-only); stop once every list is exhausted
        for (byte i = 0; i < 50; i++) {
            // One index walks every category at once, drawing entry i of each that still has one.
            boolean anyInRange = false;
            if (i < grillCount) {
                Marker m = grills[i];
                // Visibility is tested on the camera: its left edge must lie between x - 240 and
                // the object's right edge, and likewise vertically.
                boolean visible = (cameraX >= m.x - screenWidth && cameraX <= m.x + grillWidths[m.kind]
                        && cameraY >= m.y - screenHeight && cameraY <= m.y + grillHeights[m.kind]);
                if (visible)
                    graphics.drawImage(grillImages[grills[i].kind], grills[i].x, grills[i].y, Graphics.TOP | Graphics.LEFT);
                anyInRange = true;
            }
            // Bridges are walked up to bridgeCount.
            if (i < bridgeCount) {
                Bridge b = bridges[i];
                boolean visible = (cameraX >= b.x - screenWidth && cameraX <= b.x + bridgeWidth
                        && cameraY >= b.y - screenHeight && cameraY <= b.y + bridgeHeight);
                if (visible)
                    graphics.drawImage(shedImages[3], bridges[i].x, bridges[i].y, Graphics.TOP | Graphics.LEFT);
                anyInRange = true;
            }
            if (i < pipeCount) {
                Door door = pipes[i];
                boolean visible = false;

                // Each pipe kind uses its own fixed extents for visibility, some starting left of
                // or above the pipe's position.
                switch (door.kind) {
                    case 0:
                        visible = (cameraX >= door.x - 41 - screenWidth && cameraX <= door.x - 41 + 424
                                && cameraY >= door.y - 106 - screenHeight && cameraY <= door.y - 106 + 344);
                        break;
                    case 2:
                        visible = (cameraX >= door.x - screenWidth && cameraX <= door.x + 424
                                && cameraY >= door.y - 106 - screenHeight && cameraY <= door.y - 106 + 344);
                        break;
                    case 3:
                        visible = (cameraX >= door.x - screenWidth && cameraX <= door.x + 352
                                && cameraY >= door.y - 58 - screenHeight && cameraY <= door.y - 58 + 120);
                        break;
                    case 4:
                        visible = (cameraX >= door.x - screenWidth && cameraX <= door.x + 169
                                && cameraY >= door.y - 98 - screenHeight && cameraY <= door.y - 98 + 148);
                        break;
                    case 5:
                        visible = (cameraX >= door.x - screenWidth && cameraX <= door.x + 273
                                && cameraY >= door.y - 66 - screenHeight && cameraY <= door.y - 66 + 313);
                        break;
                    case 6:
                        visible = (cameraX >= door.x - screenWidth && cameraX <= door.x + 418
                                && cameraY >= door.y - screenHeight && cameraY <= door.y + 122);
                        break;
                    case 1:
                        visible = (cameraX >= door.x - 45 - screenWidth && cameraX <= door.x - 45 + 430
                                && cameraY >= door.y - 65 - screenHeight && cameraY <= door.y - 65 + 120);
                        break;
                    case 7:
                        visible = (cameraX >= door.x - screenWidth && cameraX <= door.x + 206
                                && cameraY >= door.y - screenHeight && cameraY <= door.y + 396);
                        break;
                }

                if (visible) {
                    pipes[i].paint(graphics);
                }

                anyInRange = true;
            }
            if (i < generatorCount) {
                // The body shows only while health > 0. The target boss is checked on its own and
                // keeps drawing while target.health > 0, even after health has run out, then with
                // bossImages[3].
                if (generators[i].health > 0) {
                    if (generators[i].isOnScreen()) {
                        graphics.drawImage(generatorImage, generators[i].x, generators[i].y, Graphics.TOP | Graphics.LEFT);
                        if (generators[i].flashTimer > 0) {
                            // Flash and blink counters are decremented here in paint, so their
                            // length is counted in painted frames. The same holds for flashTimer,
                            // flashTimer and hitFrames below.
                            generators[i].flashTimer--;
                            graphics.drawImage(generatorHitImage, generators[i].x, generators[i].y, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    anyInRange = true;
                }
                if (generators[i].target.health > 0) {
                    if (generators[i].target.isOnScreen()) {
                        graphics.drawImage(bossImages[2], generators[i].target.x, generators[i].target.y + generatorHeight, Graphics.TOP | Graphics.LEFT);

                        if (generators[i].health > 0) {
                            graphics.drawImage(bossImages[0], generators[i].target.x, generators[i].target.y, Graphics.TOP | Graphics.LEFT);
                        } else {
                            graphics.drawImage(bossImages[3], generators[i].target.x, generators[i].target.y, Graphics.TOP | Graphics.LEFT);
                        }

                        if (generators[i].target.flashTimer > 0) {
                            generators[i].target.flashTimer--;
                            graphics.drawImage(bossImages[1], generators[i].target.x, generators[i].target.y, Graphics.TOP | Graphics.LEFT);
                        }

                        // target.fireInterval must not be zero, or the modulo throws. The muzzle flashes
                        // show only on frames that are multiples of it.
                        if (frame % generators[i].target.fireInterval == 0) {
                            graphics.drawImage(enemyFireImages[0], generators[i].target.x - 8, generators[i].target.y + 55, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(enemyFireImages[0], generators[i].target.x + generatorWidth + 77, generators[i].target.y + 55,
                                    Graphics.TOP | Graphics.LEFT);
                        }

                        graphics.setColor(0xFF0000);
                        // The red boss bar is 100 px wide and 8 px tall, 30 px above the target.
                        graphics.fillRoundRect(generators[i].target.x, generators[i].target.y - 30, 100, 8, 5, 5);
                        graphics.setColor(0x00FF00);
                        // The green part is 100 - 2 * health pixels over a 100 px red bar. health 20
                        // gives 60 px green, and health 50 or more leaves no green.
                        graphics.fillRoundRect(generators[i].target.x, generators[i].target.y - 30, 100 - (generators[i].target.health << 1), 8, 5, 5);
                    }
                    anyInRange = true;
                }
                // A destroyed generator and boss still count, so the loop goes on to later entries.
                anyInRange = true;
            }

            if (i < boxCount) {
                Hazard h = boxes[i];
                boolean visible = (cameraX >= h.x - screenWidth && cameraX <= h.x + boxWidth
                        && cameraY >= h.y - screenHeight && cameraY <= h.y + boxHeight);
                if (visible)
                    graphics.drawImage(boxImage, boxes[i].x, boxes[i].y, Graphics.TOP | Graphics.LEFT);
                anyInRange = true;
            }
            if (i < liftCount) {
                Actor c = lifts[i];
                boolean visible = (cameraX >= c.x - screenWidth && cameraX <= c.x + liftWidth
                        && cameraY >= c.y - screenHeight && cameraY <= c.y + liftHeight);
                if (visible)
                    graphics.drawImage(lifts[i].image, lifts[i].x, lifts[i].y, Graphics.TOP | Graphics.LEFT);
                anyInRange = true;
            }
            if (i < towerCount) {
                Pickup p = towers[i];
                boolean visible = (cameraX >= p.x - screenWidth && cameraX <= p.x + towerWidth
                        && cameraY >= p.y - screenHeight && cameraY <= p.y + towerHeight);
                if (visible) {
                    // The tower top shows only while its gunman lives, centred and overlapping the
                    // tower by 10 px; the gunman is drawn between the top and the tower body.
                    if (towers[i].enemy.health > 0)
                        graphics.drawImage(towerTopImage,
                                towers[i].x + (towerWidth - towerTopImage.getWidth() >> 1),
                                towers[i].y - towerTopImage.getHeight() + 10,
                                Graphics.TOP | Graphics.LEFT);
                    drawEnemy(towers[i].enemy);
                    graphics.drawImage(towerImage, towers[i].x, towers[i].y, Graphics.TOP | Graphics.LEFT);
                }
                anyInRange = true;
            }
            if (i < drumCount) {
                if (drums[i].health > 0 && drums[i].isOnScreen()) {
                    if (drums[i].flashTimer > 0) {
                        graphics.drawImage(drumHitImage, drums[i].x, drums[i].y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(drumImage, drums[i].x, drums[i].y, Graphics.TOP | Graphics.LEFT);
                    }
                }
                anyInRange = true;
            }
            // The loop ends at the first index past every count, so entries at index 50 or more
            // are never drawn here.
            if (!anyInRange)
                break;
        }

        // From level 5 on, every roof gets only the top rail row, 20 px above its top, drawn
        // after the main object pass.
        if (level > 4) {
            // Roof rails are drawn after every object in the main pass.
            for (byte i = 0; i < roofCount; i++) {
                if (roofs[i].isOnScreen()) {
                    for (byte j = 0; j < roofs[i].width / shedImages[0].getWidth(); j++) {
                        graphics.drawImage(shedImages[2], roofs[i].left + j * shedImages[0].getWidth(), roofs[i].top - 20,
                                Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(shedImages[2], roofs[i].left + j * shedImages[0].getWidth() + 13, roofs[i].top - 20,
                                Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(shedImages[2], roofs[i].left + j * shedImages[0].getWidth() + 26, roofs[i].top - 20,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // Jeeps
        for (byte i = 0; i < jeepCount; i++) {
            if (jeeps[i].health > 0 && jeeps[i].isOnScreen()) {
                // While flashTimer is above zero the alternate images show, one paint per step, and
                // then the normal images return.
                if (jeeps[i].flashTimer > 0) {

                    // The door goes over the crew, 91 px right and 2 px down from the jeep's
                    // corner.
                    graphics.drawImage(jeepHitImage, jeeps[i].x, jeeps[i].y, Graphics.TOP | Graphics.LEFT);
                    drawEnemy(jeeps[i].parts[0]);
                    drawEnemy(jeeps[i].parts[1]);
                    graphics.drawImage(doorHitImage, jeeps[i].x + 91, jeeps[i].y + 2, Graphics.TOP | Graphics.LEFT);
                    jeeps[i].flashTimer--;

                } else {
                    graphics.drawImage(jeepImage, jeeps[i].x, jeeps[i].y, Graphics.TOP | Graphics.LEFT);
                    drawEnemy(jeeps[i].parts[0]);
                    drawEnemy(jeeps[i].parts[1]);
                    graphics.drawImage(doorImage, jeeps[i].x + 91, jeeps[i].y + 2, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        for (byte i = 0; i < tankCount; i++) {
            if (tanks[i].health > 0 && tanks[i].isOnScreen()) {
                graphics.drawImage(tankImage, tanks[i].x, tanks[i].y, Graphics.TOP | Graphics.LEFT);
                if (tanks[i].flashTimer > 0) {
                    graphics.drawImage(tankHitImage, tanks[i].x, tanks[i].y, Graphics.TOP | Graphics.LEFT);
                    tanks[i].flashTimer--;
                }
                // A tank shows its muzzle flash on its firing frames, 6 px left of x and 38 px
                // down.
                if (frame % tanks[i].fireInterval == 0) {
                    graphics.drawImage(enemyFireImages[0], tanks[i].x - 6, tanks[i].y + 38, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // Ropes from the top of the screen down to hanging objects
        graphics.setColor(0x100C08);
        // The ropes are 4 px wide, centred on the object, and run from the top of the view down to
        // the object. Level 1 needs at least 7 boxes and one lift. If the object is above the
        // view the height is negative and fillRect draws nothing.
        switch (level) {
            case 1:
                if (cameraX >= lifts[0].x - screenWidth && cameraX <= lifts[0].x + liftWidth)
                    graphics.fillRect(lifts[0].x + (liftWidth >> 1) - 2, cameraY, 4, lifts[0].y - cameraY);
                if (cameraX >= boxes[6].x - screenWidth && cameraX <= boxes[6].x + boxWidth)
                    graphics.fillRect(boxes[6].x + (boxWidth >> 1) - 2, cameraY, 4, boxes[6].y - cameraY);
                break;
            case 2:
                if (cameraX >= lifts[0].x - screenWidth && cameraX <= lifts[0].x + liftWidth)
                    graphics.fillRect(lifts[0].x + (liftWidth >> 1) - 2, cameraY, 4, lifts[0].y - cameraY);
                break;
            case 3:
            case 4:
                if (cameraX >= lifts[0].x - screenWidth && cameraX <= lifts[0].x + liftWidth)
                    graphics.fillRect(lifts[0].x + (liftWidth >> 1) - 2, cameraY, 4, lifts[0].y - cameraY);
                break;
            default:
                break;
        }


        // Energy boxes draw after the ropes.
        for (byte i = 0; i < energyBoxCount; i++) {
            // An x of 0 or less marks a removed energy box, which is skipped before any visibility test.
            // The same rule holds for gunPickups below.
            if (energyBoxes[i].x > 0) {
                Coin c = energyBoxes[i];
                boolean visible = (cameraX >= c.x - screenWidth && cameraX <= c.x + energyBoxWidth
                        && cameraY >= c.y - screenHeight && cameraY <= c.y + energyBoxHeight);
                if (visible)
                    graphics.drawImage(energyBoxImage, energyBoxes[i].x, energyBoxes[i].y, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Gun pickups are walked up to gunPickupCount.
        for (byte i = 0; i < gunPickupCount; i++) {
            if (gunPickups[i].x > 0) {
                Barrel br = gunPickups[i];
                boolean visible = (cameraX >= br.x - screenWidth && cameraX <= br.x + gunTypeWidth
                        && cameraY >= br.y - screenHeight && cameraY <= br.y + gunTypeHeight);
                if (visible)
                    graphics.drawImage(gunTypeImages[gunPickups[i].kind], gunPickups[i].x, gunPickups[i].y, Graphics.TOP | Graphics.LEFT);
            }
        }

        for (byte b = 0; b < helicopterCount; b++) {
            // Only helicopters with health above zero draw their body and beam. The revealed items
            // below still draw whatever the health.
            if (helicopters[b].health > 0) {
                if (helicopters[b].isOnScreen()) {

                    // The rotor frame is drawn 40 px left of the body, before it.
                    graphics.drawImage(helicopterImages[1 + helicopters[b].rotorFrame], helicopters[b].x - 40,
                            helicopters[b].y,
                            Graphics.TOP | Graphics.LEFT);

                    if (helicopters[b].flashTimer > 0) {
                        graphics.drawImage(helicopterHitImage, helicopters[b].x, helicopters[b].y, Graphics.TOP | Graphics.LEFT);
                        helicopters[b].flashTimer--;
                    } else {
                        graphics.drawImage(helicopterImages[0], helicopters[b].x, helicopters[b].y, Graphics.TOP | Graphics.LEFT);
                    }

                    if (helicopters[b].ropeLength == 0)
                        helicopters[b].ropeLength = 2;
                }


                // Once the beam has started it keeps growing and stepping drops even while the
                // helicopter is off screen.
                if (helicopters[b].ropeLength > 0) {

                    // ropeLength starts at 0, is set to 2 the first time the boss is on view, then
                    // grows by 2 each paint up to 60. The beam below is ropeLength * 6 pixels long,
                    // so 30 gives 180 px and the cap gives 360 px.
                    if (helicopters[b].ropeLength < 60) {
                        helicopters[b].ropeLength += 2;
                    } else {
                        // Every 32 frames move on to the next item once the current one is done
                        if ((frame & 31) == 0) {
                            // -1 means nothing dropped yet; the first step makes item 0 active.
                            if (helicopters[b].activeIndex == -1) {
                                helicopters[b].activeIndex = 0;
                            } else {
                                if (helicopters[b].items[helicopters[b].activeIndex].health <= 0) {
                                    if (helicopters[b].activeIndex < helicopters[b].items.length - 1) {
                                        helicopters[b].activeIndex++;
                                        // frame is shared, so this reset also restarts every
                                        // frame-based schedule, such as fire intervals.
                                        frame = 0;
                                    }
                                }
                            }
                        }
                    }

                    // Рисуем луч
                    if (helicopters[b].activeIndex <= helicopters[b].items.length - 1) {
                        graphics.setColor(0x000000);
                        // The beam is 2 px wide, starting 154 px right and 100 px down from the
                        // helicopter.
                        graphics.fillRect(helicopters[b].x + 154,
                                helicopters[b].y + 100,
                                2,
                                helicopters[b].ropeLength * 6);
                    }
                }
            }

            // Items 0 to activeIndex are drawn, dead or alive, so dropped items stay visible.
            for (byte i = 0; i < helicopters[b].activeIndex + 1; i++) {
                drawEnemy(helicopters[b].items[i]);
            }
        }
        // A pending corpse shows while its timer is under 30 and x > 0. Kind 2 faces one way and
        // kind 3 is mirrored; other kinds are not drawn here. Both stand 20 px above groundFloorY.
        for (byte i = 0; i < corpseXs.length; i++) {
            if (corpseTimers[i] < 30 && corpseXs[i] > 0) {
                if (corpseFacings[i] == 2) {
                    enemyDeadSprites[corpseTypes[i]].setTransform(Sprite.TRANS_NONE);
                    enemyDeadSprites[corpseTypes[i]].setPosition(corpseXs[i], groundFloorY - 20);
                    enemyDeadSprites[corpseTypes[i]].paint(graphics);
                } else if (corpseFacings[i] == 3) {
                    enemyDeadSprites[corpseTypes[i]].setTransform(Sprite.TRANS_NONE);
                    enemyDeadSprites[corpseTypes[i]].setTransform(Sprite.TRANS_MIRROR);
                    enemyDeadSprites[corpseTypes[i]].setPosition(corpseXs[i], groundFloorY - 20);
                    enemyDeadSprites[corpseTypes[i]].paint(graphics);

                }
            }
        }

        // Enemies draw after corpses, and runners after them.
        for (byte i = 0; i < enemyCount; i++) drawEnemy(enemies[i]);

        // Draw enemies (flying)
        for (byte i = 0; i < runnerCount; i++) drawEnemy(runners[i]);

        // Draw enemy bullets

        for (byte i = 0; i < enemyBulletXs.length; i++) {
            if (enemyBulletStates[i] != -1) {
                graphics.drawImage(enemyBulletImages[enemyBulletKinds[i]], enemyBulletXs[i], enemyBulletYs[i], Graphics.TOP | Graphics.LEFT);
            }
        }

        // Draw player bullets
        for (byte i = 0; i < bulletXs.length; i++) {
            // An angle of -1 marks a free player bullet slot. A live one is drawn at
            // (bulletXs[i], bulletYs[i]).
            if (angles[i] != -1) {
                graphics.drawImage(bulletImages[bulletKinds[i]], bulletXs[i], bulletYs[i], Graphics.TOP | Graphics.LEFT);
            }
        }


        // Draw explosions
        for (byte i = 0; i < blastTimers.length; i++) {
            // Each live blast draws nine frames around its centre: 60 px away on four sides, 30 px
            // on the diagonals with random jitter up to 24 px, using neighbouring frame indices so
            // the cluster flickers.
            if (blastTimers[i] >= 0) {
                graphics.drawImage(blastFrames[blastTimers[i]], blastX[i], blastY[i], Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(blastFrames[(blastTimers[i] + 1) % blastFrames.length], blastX[i] - 60, blastY[i],
                        Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(blastFrames[(blastTimers[i] + 2) % blastFrames.length], blastX[i] + 60, blastY[i],
                        Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(blastFrames[(blastTimers[i] + 3) % blastFrames.length], blastX[i], blastY[i] - 60,
                        Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(blastFrames[(blastTimers[i] + 1) % blastFrames.length], blastX[i], blastY[i] + 60,
                        Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(blastFrames[Math.abs(random.nextInt() % blastFrames.length)], blastX[i] - 30,
                        blastY[i] - 30 - Math.abs(random.nextInt() % 25), Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(blastFrames[(blastTimers[i] + 4) % blastFrames.length], blastX[i] + 30,
                        blastY[i] + 30 + Math.abs(random.nextInt() % 25), Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(blastFrames[(blastTimers[i] + 2) % blastFrames.length],
                        blastX[i] + 30 + Math.abs(random.nextInt() % 25), blastY[i] - 30, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(blastFrames[Math.abs(random.nextInt() % blastFrames.length)],
                        blastX[i] - 30 - Math.abs(random.nextInt() % 25), blastY[i] + 30, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        // Draw player
        if (!gamePaused) {
            // A playerHealth of 0 or less is the dead state. The same value feeds the energy bar
            // below.
            if (playerHealth <= 0) {
                // The dead sprite was placed when the game ended.
                deadSprite.paint(graphics);
            } else {
                // The standing pose is used only when the feet rest on floorY and the rise,
                // fall, left and right speeds have all run out. Anything else uses the moving
                // animation.
                if (playerY + playerHeight == floorY && riseSpeed <= 0 && fallSpeed <= 0 && leftSpeed <= 0 && rightSpeed <= 0) {
                    playerSprite.paint(graphics);

                    playerGuns[currentWeapon].paint(graphics, animFrame);
                    // Muzzle flash offsets depend on the weapon and the facing, with playerFacing 3
                    // for one side and 2 for the other. animFrame % 2 makes it bob by 1 px. Other
                    // states draw no muzzle flash.
                    switch (muzzleFlash) {
                        case 0:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x + 38,
                                        playerGuns[currentWeapon].y + 4 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x - 6,
                                        playerGuns[currentWeapon].y + 3 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x + 42,
                                        playerGuns[currentWeapon].y + 7 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x - 6,
                                        playerGuns[currentWeapon].y + 7 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x + 52,
                                        playerGuns[currentWeapon].y + 12 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x - 6,
                                        playerGuns[currentWeapon].y + 12 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x + 50,
                                        playerGuns[currentWeapon].y + 1 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x - 6,
                                        playerGuns[currentWeapon].y + 1 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        default:
                            break;
                    }

                    if (hitFrames > 0) {
                        firedSprite.paint(graphics);
                        hitFrames--;
                    }
                } else {
                    playerRun.paint(graphics, animFrame);

                    playerGuns[currentWeapon].paint(graphics, animFrame);
                    switch (muzzleFlash) {
                        case 0:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x + 39,
                                        playerGuns[currentWeapon].y - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x - 6,
                                        playerGuns[currentWeapon].y - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x + 42,
                                        playerGuns[currentWeapon].y + 5 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x - 6,
                                        playerGuns[currentWeapon].y + 5 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x + 54,
                                        playerGuns[currentWeapon].y + 10 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x - 6,
                                        playerGuns[currentWeapon].y + 10 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x + 55,
                                        playerGuns[currentWeapon].y - 3 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], playerGuns[currentWeapon].x - 8,
                                        playerGuns[currentWeapon].y - 3 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        default:
                            break;
                    }

                    if (hitFrames > 0) {
                        hitEffect.paint(graphics, animFrame);
                        hitFrames--;
                    }
                }

                // muzzleFlash is cleared after each paint, so a muzzle flash shows only on
                // frames where it is set again before painting.
                muzzleFlash = -1;
                // The shadow is centred under the player's midpoint on groundFloorY.
                graphics.drawImage(shadowImage, playerX + (playerWidth >> 1), groundFloorY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        // Reset graphics for screen-space elements
        graphics.translate(cameraX, cameraY);
        // Undoing the camera offset and clip returns to screen space for the HUD.
        graphics.setClip(0, 0, screenWidth, screenHeight);

        // Touch controls
        if (pointerEvents) {
            // Fire and jump draw first, then the run bar centred on the slider's height, then the
            // slider.
            fireButton.paint(graphics);
            jumpButton.paint(graphics);
            graphics.drawImage(runBarImage, 2, runButton.y + (runButton.height - runBarImage.getHeight() >> 1),
                    Graphics.TOP | Graphics.LEFT);
            runButton.paint(graphics);
        }

        // Draw action button
        if (!dialogOpen && screenState != 5)
            actionButton.paint(graphics);

        // Draw energy bar
        graphics.drawImage(energyBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The health bar is a 100 px red track with a green bar over it.
        graphics.setColor(0xFF0000);
        graphics.fillRoundRect(42, 12, 100, 4, 10, 10);
        graphics.setColor(0x00FF00);
        // The bar is playerHealth / 3 pixels wide over a 100 px track, so 300 fills it and 150 gives
        // 50 px.
        graphics.fillRoundRect(42, 12, playerHealth / 3, 4, 10, 10);
        graphics.drawImage(gunTypeImages[currentWeapon], 56, 24, Graphics.HCENTER | Graphics.VCENTER);
        // The ammo bar is a 55 px red track with ammo pixels of orange over it, so 55 ammo fills
        // it.
        graphics.setColor(0xFF0000);
        graphics.fillRoundRect(75, 19, 55, 5, 10, 10);
        graphics.setColor(0xFF9A00);
        graphics.fillRoundRect(75, 19, ammo, 5, 10, 10);

        // Draw score
        graphics.drawImage(scoreIcon, screenWidth - 88, 0, Graphics.TOP | Graphics.LEFT);
        // The score icon sits 88 px from the right edge, and the digits start 63 px into it.
        digitRenderer.drawDigits(new StringBuffer().append("").append(score).toString(),
                graphics, screenWidth - 88 + 63, 16, 0, 1);

        // Draw objective dialog
        if (dialogOpen) {
            // Level 1 uses a 210 by 200 box at (15, 60); other levels use a 210 by 230 box at (15,
            // 36) and add the next text 85 px lower.
            if (level == 1) {
                graphics.setColor(0);
                graphics.fillRoundRect(screenWidth - 210 >> 1, screenHeight - 200 >> 1, 210, 200, 20, 20);
                graphics.setColor(0xffffff);
                TextRenderer.drawWrappedText(
                        new StringBuffer()
                                .append("\u0426\u0435\u043b\u044c: \n")
                                .append(objectiveTexts[objectiveIndex])
                                .toString(),
                        graphics, (screenWidth - 210 >> 1) + 10, (screenHeight - 200 >> 1) + 10,
                        190, 0);
            } else {
                graphics.setColor(0);
                graphics.fillRoundRect(screenWidth - 210 >> 1, screenHeight - 248 >> 1,
                        210, 230, 20, 20);
                graphics.setColor(0xffffff);
                TextRenderer.drawWrappedText(
                        new StringBuffer()
                                .append("\u0426\u0435\u043b\u044c: \n")
                                .append(objectiveTexts[objectiveIndex])
                                .toString(),
                        graphics, (screenWidth - 210 >> 1) + 10, (screenHeight - 248 >> 1) + 10,
                        190, 0);
                // objectiveIndex + 1 must stay inside objectiveTexts, which holds five entries.
                TextRenderer.drawWrappedText(objectiveTexts[objectiveIndex + 1],
                        graphics, (screenWidth - 210 >> 1) + 10,
                        (screenHeight - 248 >> 1) + 10 + 85, 190, 0);
            }
        }
    }

/**
 * Canvas paint callback: shows the rotate notice for any width but 240, and otherwise the level,
 * the slide, the result screen or the menu scene for the current screenState.
 */
public final void paint(Graphics graphics) {
    this.graphics = graphics;
    this.graphics.setFont(TextRenderer.mediumFont);

    // Only a 240 px wide layout is drawn. Any other width shows a rotate notice instead, and the
    // input handlers clear keyCode so no key stays held while rotated.
    if (getWidth() != screenWidth) {
      this.graphics.setColor(0xffffff);
      this.graphics.fillRect(0, 0, getWidth(), getHeight());
      this.graphics.setColor(0);
      this.graphics.setFont(TextRenderer.largeFont);
      TextRenderer.drawWrappedText("Landscape view is not supported. Please switch back to Portrait view", this.graphics, 
          10, (getHeight() >> 1) - 20, getWidth() - 20, Graphics.HCENTER);
      return;
    }
    switch (this.screenState) {
      case 5: 
      case 1:
        {
        // During the slide the old image moves left by frame while the new level draws at 240 -
        // frame; nothing is drawn while frame is 10 or less.
        if (this.gamePaused) {
          if (this.frame > 10) {
            this.graphics.translate(-this.frame, 0);
            this.graphics.drawImage(this.pauseBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.graphics.translate(this.frame, 0);
            this.graphics.translate(screenWidth - this.frame, 0);
            drawLevel();
            this.graphics.translate(-(screenWidth - this.frame), 0);
          }
        } else {

          drawLevel();
          
          // With the dialog open the prompt goes under it, 95 px above the bottom on level 1 and
          // 80 px on others.
          if (this.dialogOpen) {
            if (this.level == 1) {
              this.graphics.drawImage(this.touchToStartImage, screenWidth >> 1, screenHeight - 95, Graphics.HCENTER | Graphics.VCENTER);
            } else {
              this.graphics.drawImage(this.touchToStartImage, screenWidth >> 1, screenHeight - 80, Graphics.HCENTER | Graphics.VCENTER);
            }
            break;
          }
          if (this.screenState == 5) {
            this.graphics.drawImage(this.touchToStartImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
          }

          break;
        }
        break;}
      case 4:
        // For the first 20 frames of the end screen the level is still drawn. After that the
        // result depends on playerHealth: above 0 shows the win images, otherwise the lose images.
        if (this.frame < 20) {
          drawLevel();
        } else {
          this.graphics.drawImage(this.menu.background, 0, 0, Graphics.TOP | Graphics.LEFT);
          if (this.playerHealth > 0) {
            this.graphics.drawImage(this.winImages[0], 0, screenHeight - this.winImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
            this.graphics.drawImage(this.winImages[1], screenWidth >> 1, (screenHeight >> 1) - 45, Graphics.HCENTER | Graphics.VCENTER);
          } else {
            this.graphics.drawImage(this.loseImages[0], 0, screenHeight - this.loseImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
            this.graphics.drawImage(this.loseImages[1], screenWidth >> 1, (screenHeight >> 1) - 25, Graphics.HCENTER | Graphics.VCENTER);
          }

          // Buttons appear after 30 frames; the chosen one is painted again in its pressed state,
          // then restored.
          if (this.frame > 30) {
            this.playAgainButton.paint(this.graphics);
            this.menuButton.paint(this.graphics);

            switch (this.resultChoice) {
              case 0: 
                if (this.playAgainButton.state == 0) {
                  this.playAgainButton.state = 1;
                  this.playAgainButton.paint(this.graphics);
                  this.playAgainButton.state = 0;
                }
                break;
              case 1: 
                if (this.menuButton.state == 0) {
                  this.menuButton.state = 1;
                  this.menuButton.paint(this.graphics);
                  this.menuButton.state = 0;
                }
                break;}

          }

        }

        break;
      case 0: {
    	  Backdrop scene = this.menu; Graphics gfx = this.graphics;
    	  gfx.setFont(scene.font);
    	  switch (scene.state) {
          case 0: 
        	  if (scene.screen.frame < 40) {
                  gfx.setColor(0xffffff);
                  gfx.fillRect(0, 0, scene.width, scene.height);
                  gfx.drawImage(scene.loadingImage, scene.width >> 1, scene.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
              } else {
	            gfx.drawImage(scene.background, 0, 0, Graphics.TOP | Graphics.LEFT);
              }
              break;
          // Main menu: background, logo and buttons, then the focused one painted again pressed.
          case 1: 
        	  gfx.drawImage(scene.background, 0, 0, Graphics.TOP | Graphics.LEFT);
                gfx.drawImage(scene.logo, scene.width >> 1, 45, Graphics.HCENTER | Graphics.VCENTER);

                if (scene.showContinue) {
                  scene.continueButton.paint(gfx);
                }
                scene.newGameButton.paint(gfx);
                scene.settingsButton.paint(gfx);
                scene.helpButton.paint(gfx);
                scene.aboutButton.paint(gfx);
                scene.exitButton.paint(gfx);

                switch (scene.selectedButton) {
                  case 0: 
                    // The same temporary highlight is used for the menu entries. The continue button is
                    // highlighted only while it is shown, so focus index 0 draws nothing when the
                    // continue button is hidden.
                    if ((scene.showContinue) && (scene.continueButton.state == 0)) {
                      scene.continueButton.state = 1;
                      scene.continueButton.paint(gfx);
                      scene.continueButton.state = 0;
                    }
                    break;
                  case 1: 
                    if (scene.newGameButton.state == 0) {
                      scene.newGameButton.state = 1;
                      scene.newGameButton.paint(gfx);
                      scene.newGameButton.state = 0;
                    }
                    break;
                  case 2: 
                    if (scene.settingsButton.state == 0) {
                      scene.settingsButton.state = 1;
                      scene.settingsButton.paint(gfx);
                      scene.settingsButton.state = 0;
                    }
                    break;
                  case 3: 
                    if (scene.helpButton.state == 0) {
                      scene.helpButton.state = 1;
                      scene.helpButton.paint(gfx);
                      scene.helpButton.state = 0;
                    }
                    break;
                  case 4: 
                    if (scene.aboutButton.state == 0) {
                      scene.aboutButton.state = 1;
                      scene.aboutButton.paint(gfx);
                      scene.aboutButton.state = 0;
                    }
                    break;
                  case 5: 
                    if (scene.exitButton.state == 0) {
                      scene.exitButton.state = 1;
                      scene.exitButton.paint(gfx);
                      scene.exitButton.state = 0;
                    }
                    break;}

                break;
          // Settings: the left toggle shows sound and the right vibration, each as an on or off
          // button; activeSide picks which is highlighted.
          case 2: 
              gfx.drawImage(scene.background, 0, 0, Graphics.TOP | Graphics.LEFT);
              gfx.drawImage(scene.logo, scene.width >> 1, 45, Graphics.HCENTER | Graphics.VCENTER);
              gfx.drawImage(scene.headerImage, scene.width >> 1, (scene.height >> 1) - 56, Graphics.HCENTER | Graphics.VCENTER);

              if (scene.soundOn) {
                scene.leftButtonOn.paint(gfx);
              } else {
                scene.leftButtonOff.paint(gfx);
              }
              if (scene.vibrationOn) {
                scene.rightButtonOn.paint(gfx);
              } else {
                scene.rightButtonOff.paint(gfx);
              }

              if (scene.activeSide == 0) {
                if (scene.soundOn) {
                  if (scene.leftButtonOn.state == 0) {
                    scene.leftButtonOn.state = 1;
                    scene.leftButtonOn.paint(gfx);
                    scene.leftButtonOn.state = 0;
                  }
                } else if (scene.leftButtonOff.state == 0) {
                  scene.leftButtonOff.state = 1;
                  scene.leftButtonOff.paint(gfx);
                  scene.leftButtonOff.state = 0;
                }
              } else if (scene.activeSide == 1) {
                if (scene.vibrationOn) {
                  if (scene.rightButtonOn.state == 0) {
                    scene.rightButtonOn.state = 1;
                    scene.rightButtonOn.paint(gfx);
                    scene.rightButtonOn.state = 0;
                  }
                } else if (scene.rightButtonOff.state == 0) {
                  scene.rightButtonOff.state = 1;
                  scene.rightButtonOff.paint(gfx);
                  scene.rightButtonOff.state = 0;
                }
              }
              scene.backButton.paint(gfx);
              break;
          // Help: the text scrolls through labelY; touch devices also get four hint images and
          // labels at fixed offsets below the text start.
          case 3: 
            gfx.drawImage(scene.background, 0, 0, Graphics.TOP | Graphics.LEFT);
            gfx.drawImage(scene.controlsImage, scene.width >> 1, 18, Graphics.HCENTER | Graphics.VCENTER);

            gfx.setColor(2563871);
            gfx.fillRect(scene.scrollPanel.x - 5, scene.scrollPanel.y - 5, 
              scene.scrollPanel.width + 10, scene.scrollPanel.height + 10);

            // Text is clipped to the scroll panel. The full-screen clip is restored before the
            // arrows and backButton are drawn, because they lie outside the panel.
            gfx.setClip(scene.scrollPanel.x, scene.scrollPanel.y, 
              scene.scrollPanel.width, scene.scrollPanel.height);
            gfx.setColor(16777215);
            gfx.setFont(TextRenderer.mediumFont);

            TextRenderer.drawWrappedText(scene.scrollPanel.label, gfx, 
              scene.scrollPanel.labelX, scene.scrollPanel.labelY, scene.scrollPanel.width, 0);

            if (scene.screen.pointerEvents) {
              gfx.drawImage(scene.hintImages[0], scene.scrollPanel.labelX + 5, scene.scrollPanel.labelY + 350, Graphics.TOP | Graphics.LEFT);
              gfx.drawImage(scene.hintImages[1], scene.scrollPanel.labelX + 5, scene.scrollPanel.labelY + 350 + 45, Graphics.TOP | Graphics.LEFT);
              gfx.drawImage(scene.hintImages[2], scene.scrollPanel.labelX, scene.scrollPanel.labelY + 350 + 130 - 23, Graphics.TOP | Graphics.LEFT);
              gfx.drawImage(scene.hintImages[3], scene.scrollPanel.labelX + 6, scene.scrollPanel.labelY + 350 + 90, Graphics.TOP | Graphics.LEFT);

              TextRenderer.drawWrappedText("для прыжка", gfx, 
                scene.scrollPanel.labelX + 60, scene.scrollPanel.labelY + 360, scene.width, 0);
              TextRenderer.drawWrappedText("для стрельбы", gfx, 
                scene.scrollPanel.labelX + 60, scene.scrollPanel.labelY +360 + 45, scene.width, 0);
              TextRenderer.drawWrappedText("для левого и правого шага", gfx, 
                scene.scrollPanel.labelX + 75, scene.scrollPanel.labelY +315 + 135, 150, 0);
            }

            gfx.setClip(0, 0, scene.width, scene.height);
            // With 30 rows of 15 px in a 300 px panel at y 40, the down arrow stays until labelY
            // reaches -110.
            if (scene.scrollPanel.labelY < scene.scrollPanel.y) {
              gfx.drawImage(scene.topArrow, scene.width >> 1, scene.height - 21, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (scene.scrollPanel.labelY + (scene.rowCount * TextRenderer.mediumFontHeight - scene.scrollPanel.height) > scene.scrollPanel.y) {
              gfx.drawImage(scene.bottomArrow, scene.width >> 1, scene.height - 10, Graphics.HCENTER | Graphics.VCENTER);
            }

            scene.backButton.paint(gfx);
            break;
          // About screen: background, logo, top image and an optional extra image.
          case 4: 
        	  gfx.drawImage(scene.background, 0, 0, Graphics.TOP | Graphics.LEFT);
              gfx.drawImage(scene.logo, scene.width >> 1, 45, Graphics.HCENTER | Graphics.VCENTER);
              gfx.drawImage(scene.topImage, scene.width >> 1, (scene.height >> 1) - 56, Graphics.HCENTER | Graphics.VCENTER);

              if (scene.extraImage != null) {
                gfx.drawImage(scene.extraImage, scene.width >> 1, (scene.height >> 1) + 50, Graphics.HCENTER | Graphics.VCENTER);
              }
              scene.backButton.paint(gfx);
          break;
    	  
          }
        }
        break;
    }
    this.graphics.setColor(0);
  }

  /**
   * keyCode holds the single key code currently held. keyReleased sets it back to 0, so only
   * one key is active at a time.
   */
  protected final void keyPressed(int key) {
    // Keys are ignored during the slide and dropped while the display is rotated.
    if (this.gamePaused) {
      return;
    }
    if (getWidth() != screenWidth) {
      this.keyCode = 0;
      return;
    }

    // Codes 6 and 7 of either sign map to keyAlt and keyBack.
    if (Math.abs(key) == 6) {
      this.keyCode = this.keyAlt;
      return;
    }
    if (Math.abs(key) == 7) {
      this.keyCode = this.keyBack;
      return;
    }

    if (key == Canvas.KEY_NUM2) {
      this.keyCode = Canvas.KEY_NUM2;//вверх
      return;
    }
    if (key == Canvas.KEY_NUM4) {
        this.keyCode = Canvas.KEY_NUM4;//влево
        return;
    }
    if (key == Canvas.KEY_NUM5) {
        this.keyCode = Canvas.KEY_NUM5;
        return;
    }
    if (key == Canvas.KEY_NUM6) {
        this.keyCode = Canvas.KEY_NUM6;//вправо
        return;
    }
    if (key == Canvas.KEY_NUM8) {
        this.keyCode = Canvas.KEY_NUM8;//вниз
        return;
    }
    if (key == Canvas.KEY_STAR) {
    	this.keyCode = this.keyAlt;
        return;
    }
    if (key == Canvas.KEY_POUND) {
    	this.keyCode = this.keyBack;
        return;
    }



     // These raw codes map to fire, back and alt.
     if ((key == 103) || (key == 71)) {

    	 this.keyCode = Canvas.KEY_NUM5;
    	 return;
     }

    if ((key == 112) || (key == 80)) {
		this.keyCode = this.keyBack;
		return;
    }
    if ((key == 113) || (key == 81)) {
		this.keyCode = this.keyAlt;
		return;
    }

    // Unmatched keys fall back to their game action, re-entering keyPressed with the matching
    // number key so the checks above handle it.
    switch (getGameAction(key)) {
      case Canvas.LEFT:
    	keyPressed(Canvas.KEY_NUM4);
    	return;
      case Canvas.UP:
      keyPressed(Canvas.KEY_NUM2);
      return;
      case Canvas.DOWN:
    	  keyPressed(Canvas.KEY_NUM8);
		return;
      case Canvas.RIGHT:
    	  keyPressed(Canvas.KEY_NUM6);
      return;
      case Canvas.FIRE:
      keyPressed(Canvas.KEY_NUM5);
      return;
    }
  }
    

  protected final void hideNotify() {
	  // Hiding the canvas only matters during play (state 1). Sound stops, and unless the dialog
	  // is open the game goes back to the menu with the continue button shown.
	  if (this.screenState == 1) {
	      midlet.stopSound();
	      
	      if (!this.dialogOpen) {
	          this.menu.showContinue = true;
	          setState(0);
	        }
	    }
	}
 
  /**
   * Any release clears the pending key, even while another key is still down.
   */
  protected final void keyReleased(int key) {
    this.keyCode = 0;
  }

  /**
   * Repeats act as fresh presses, so a held key keeps keyCode set.
   */
  protected final void keyRepeated(int key) {
    if (this.gamePaused) {
      return;
    }
    if (getWidth() != screenWidth) {
      this.keyCode = 0;
      return;
    }
    keyPressed(key);
  }

  /**
   * Reads which touch point fired the event from a vendor system property: 0 when absent, and a
   * non-numeric value would throw from Integer.parseInt.
   */
  private static int getPointerNumber() {
    String value = System.getProperty("com.nokia.pointer.number");
    int number = 0;
    if (value != null) {
      number = Integer.parseInt(value);
    }
    return number;
  }

  /**
   * Routes a touch-down by state: in play it claims free touch buttons for this pointer, on the
   * result screen it presses buttons after frame 30, and in the menu it presses the matching
   * button and records the selection.
   */
  protected final void pointerPressed(int x, int y) {
    if (getWidth() != screenWidth) {
      this.keyCode = 0;

      return;
    }
    if (this.dialogOpen) {
      return;
    }
    int pointer = getPointerNumber();

    switch (this.screenState) {
    case 5: 
    	 break;
    case 1: 
        // A press on the action button takes the whole touch.
        if (this.actionButton.press(x, y)) {
          return;
        }

        // Each button is claimed only while free, so a second finger cannot steal it.
        if (this.jumpPointer == -1) {
          if (this.jumpButton.press(x, y)) {
            this.jumpPointer = pointer;
          }
        }

        if (this.firePointer == -1) {
          if (this.fireButton.press(x, y)) {
            this.firePointer = pointer;
          }
        }

        if (this.runPointer == -1) {
          if (this.runButton.press(x, y)) {
            this.runPointer = pointer;
          }
        }

        break;
      case 4: 
        boolean consumedButton = false;
        if (this.frame > 30) {
          consumedButton = this.playAgainButton.press(x, y);
          if (!consumedButton) {
            consumedButton = this.menuButton.press(x, y);
          }
        }
        break;
      case 0: 
    	  Backdrop scene = this.menu;

          boolean handled = false;
          switch (scene.state) {
            case 0: 
              return;

            case 1: 
              if (scene.showContinue) {
                handled = scene.continueButton.press(x, y);
                if (handled) {
                  scene.selectedButton = 0;
                }
              }
              if (!handled) {
                handled = scene.newGameButton.press(x, y);
                if (handled) {
                  scene.selectedButton = 1;
                } else {
                  handled = scene.settingsButton.press(x, y);
                  if (handled) {
                    scene.selectedButton = 2;
                  } else {
                    handled = scene.helpButton.press(x, y);
                    if (handled) {
                      scene.selectedButton = 3;
                    } else {
                      handled = scene.aboutButton.press(x, y);
                      if (handled) {
                        scene.selectedButton = 4;
                      } else {
                        handled = scene.exitButton.press(x, y);
                        if (handled) {
                          scene.selectedButton = 5;
                        }
                      }
                    }
                  }
                }
              }
              break;
            case 2: 
              handled = false;
              if (scene.soundOn) {
                handled = scene.leftButtonOn.press(x, y);
                if (handled) {
                  scene.activeSide = 0;
                }
              } else {
                handled = scene.leftButtonOff.press(x, y);
                if (handled) {
                  scene.activeSide = 0;
                }
              }
              if (scene.vibrationOn) {
                handled = scene.rightButtonOn.press(x, y);
                if (handled) {
                  scene.activeSide = 1;
                }
              } else {
                handled = scene.rightButtonOff.press(x, y);
                if (handled) {
                  scene.activeSide = 1;
                }
              }
              if (!handled) {
                scene.backButton.press(x, y);
              }
              break;
            // In help, a press in the right 30 px strip within the panel's height that the panel
            // itself did not take still records its y as the scroll start.
            case 3: 
              handled = scene.scrollPanel.press(x, y);
              if ((!handled) &&  (x > scene.width - 30) && 
                (y > scene.scrollPanel.y) && (y < scene.scrollPanel.y + scene.scrollPanel.height)) {
                scene.scrollPanel.touchY = y;
              }
              if (!handled) {
                scene.backButton.press(x, y);
              }
              break;
            case 4: 
              scene.backButton.press(x, y);
          }
          break;
      }
  }

  /**
   * Routes a touch-up: it closes the dialog, fires jump and fire on release, lets the run slider
   * glide back, and turns result and start taps into key 53.
   */
  protected final void pointerReleased(int x, int y) {
    if (getWidth() != screenWidth) {
      this.keyCode = 0;
      return;
    }
    if (this.dialogOpen) {
      // The dialog ignores taps for its first 20 frames; in state 5 the tap also starts play
      // through handleInput.
      if ((!this.gamePaused) && (this.frame > 20)) {
        if (this.screenState == 5) {
          this.keyCode = Canvas.KEY_NUM5;
          handleInput();
          this.keyCode = 0;
        }
        this.dialogOpen = false;
      }
      return;
    }
    boolean consumed = false;
    int pointer = getPointerNumber();
    this.keyCode = 0;

    switch (this.screenState) {
      case 0: 
        this.menu.release(x, y);
        break;

      case 1:  
        // A tap in the top-left 50 by 50 px corner moves to the next level, cycling 1 to 7, and
        // rebuilds it.
        if ((x < 50) && (y < 50)) {
          this.level = (byte) ((this.level + 1) % 8);
          if (this.level == 0) {
            this.level = 1;
          }
          loadLevel();
        }

        consumed = this.actionButton.release(x, y);
        if (consumed) {
          this.menu.showContinue = true;
          setState(0);
          return;
        }

        // Jump and fire act on release, and only for the pointer that pressed them.
        if (this.jumpPointer == pointer) {
          if (!this.gamePaused) {
            this.keyCode = Canvas.KEY_NUM2;
            handleInput();
          }
          this.jumpButton.release(x, y);
          this.jumpPointer = -1;
        }

        if (this.firePointer == pointer) {
          this.fireButton.release(x, y);
          this.firePointer = -1;
          if (!this.gamePaused) {
            this.keyCode = Canvas.KEY_NUM5;
            handleInput();
          }
        }

        // Releasing the slider starts its glide back to rest.
        if (this.runPointer == pointer) {
          this.runButtonReturning = true;
          this.runButton.release(x, y);
          this.runPointer = -1;
          this.runButtonReturning = true;
        }

        break;
        
      // In state 5 a release acts as the start key, which handleInput picks up on the next tick.
      case 5: 
      	this.keyCode = Canvas.KEY_NUM5;
      	break;
      
      case 4:
        // Result buttons accept taps only after frame 30.
        if (this.frame <= 30) break;
        consumed = this.playAgainButton.release(x, y);
        if (consumed) {
          this.resultChoice = 0;
          this.keyCode = Canvas.KEY_NUM5;
          return;
        }
        consumed = this.menuButton.release(x, y);
        if (consumed) {
          this.resultChoice = 1;
          this.keyCode = Canvas.KEY_NUM5;
        }
    }
  }

  
  /**
   * Moves the run slider while its own pointer holds it, steering left or right, and scrolls the
   * help text in the menu.
   */
  protected final void pointerDragged(int x, int y) {
    if (getWidth() != screenWidth) {
      this.keyCode = 0;
      return;
    }
    int pointer = getPointerNumber();

    switch (this.screenState) {
    case 1:
    	  Button panel;
          if ((this.runPointer == pointer) && (this.runButton.draggable) && (this.runButton.state == 1)) {
            panel = this.runButton;

            // The slider follows the finger's change in x since the last event and is clamped to
            // -13 to 31.
            if (panel.state == 1) {
              panel.x += x - panel.touchX;
              panel.touchX = x;
            }
            if (panel.x > 31) {
              panel.x = 31;
            } else if (panel.x < -13) {
              panel.x = -13;
            }
            
            // The slider is treated as a joystick around a centre of 2 + ((panel width - 51) >>
            // 1). Subtraction binds tighter than the shift, so a 71 px panel gives 2 + 10 = 12. A
            // position below the centre steers left (52) and above it steers right (54). Exactly
            // at the centre leaves keyCode unchanged.
            if (this.runButton.x < 2 + (this.runBarImage.getWidth() - 51 >> 1)) {
            	this.keyCode = Canvas.KEY_NUM4;
            	return;
              }
            if (this.runButton.x > 2 + (this.runBarImage.getWidth() - 51 >> 1)) {
            	this.keyCode = Canvas.KEY_NUM6;
            	return;
              }
          }
          
          
          return;
    case 4:
    	break;
    case 0: 
      Backdrop scene = this.menu;
      switch (scene.state) {
        case 3: 
          // Help text follows the drag and is clamped between the panel top and the point where
          // the last row meets the panel bottom.
          if (scene.scrollPanel.state == 1) {
            scene.scrollPanel.labelY += y - scene.scrollPanel.touchY;
            scene.scrollPanel.touchY = y;

            if (scene.scrollPanel.labelY > scene.scrollPanel.y) {
              scene.scrollPanel.labelY = scene.scrollPanel.y;
            } 
            else if (scene.scrollPanel.labelY < scene.scrollPanel.y - (scene.rowCount * TextRenderer.mediumFontHeight - scene.scrollPanel.height))
            {
              scene.scrollPanel.labelY = (scene.scrollPanel.y - (scene.rowCount * TextRenderer.mediumFontHeight - scene.scrollPanel.height));
            }

          }

          break;
        }
      break;
    }
  }
}
