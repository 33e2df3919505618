package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Full-screen game canvas that also acts as the Runnable for the thread it starts in its own
 * constructor.
 */
public final class GameScreen extends Canvas implements Runnable {

    static int heliWidth;
    static int fireballBoxWidth;
    private Image energyBarImage;
    private Image[] gunTypeImages;
    /**
     * Four damage values, so any index into this array must be 0 to 3.
     */
    private byte[] weaponDamage = new byte[]{1, 2, 4, 20};
    private Graphics graphics;
    private Image[] shedImages;
    private Image powerBoxImage;
    private Image powerBoxHitImage;
    private Image[] bossImages;
    private Image[] winImages;
    private Image[] blastFrames;
    private Image[] loseImages;
    private Button playAgainButton;
    private Button menuButton;
    private Image scoreIcon;
    public GangstaPartyMidlet midlet;
    boolean pointerEvents;
    private boolean dialogOpen;
    Image touchToStartImage;
    Backdrop menu;
    private static DigitRenderer digitRenderer;
    /**
     * Five objective texts, so any index into this array must be 0 to 4.
     */
    private String[] objectiveTexts = new String[]{"Уничтожить автомобиль и убить всех.", "Уничтожить автомобиль, вертолет и танк.", "Найти спрятанную базуку и уничтожить вертолет и танк.", "Убить главного боса.", "Найти электрогенератор и отключить его. "};
    private byte objectiveIndex;
    private Thread thread;
    private long startTime;
    int screenState;
    int keyCode = 0;
    private byte playerFacing;
    private int playerX;
    private int playerY;
    private int animFrame;
    private int playerWidth;
    private int playerHeight;
    private int recoil;
    private int groundFloorY;
    private int floorY;
    private int riseSpeed;
    private int fallSpeed;
    private int leftSpeed;
    private int rightSpeed;
    private int playerHealth;
    private int ammo;
    private int score;
    private static int levelLength;
    private static int groundY;
    static int cameraX;
    static int cameraY;
    private static int parallaxX;
    private static int parallaxY;
    private byte currentWeapon;
    static int screenWidth;
    static int screenHeight;
    int keyAlt = 6;
    int keyBack = 7;
    private byte muzzleFlash;
    private int bgStripWidth;
    int frame;
    int canvasWidth;
    int canvasHeight;
    private int cameraFocusX;
    private int jumpPointer;
    private int firePointer;
    private int runPointer;
    private int resultChoice;
    static Random random;
    private Button actionButton;
    private Image backgroundImage;
    private Image bgNearImage;
    private Image bgStripImage;
    private int bgScrollX;
    private int bgWidth;
    private int bgHeight;
    private int bgStripHeight;
    private int[] bulletTypes;
    private int[] bulletXs;
    private int[] angles;
    private byte[] bulletKinds;
    private byte[] bulletSpeeds;
    private int[] enemyBulletXs;
    private int[] enemyBulletYs;
    private int[] enemyBulletStates;
    private byte hitFrames;
    private byte[] enemyBulletKinds;
    private byte[] enemyGunCooldowns;
    private byte[] enemyBurstDelays;
    private Sprite playerSprite;
    private Sprite firedSprite;
    private Sprite deadSprite;
    private SpriteAnimation map;
    private SpriteAnimation[] frames;
    private SpriteAnimation hitEffect;
    private Sprite[] enemyDeadSprites;
    private SpriteAnimation[] bodies;
    private SpriteAnimation[][] enemyAnimSets;
    private SpriteAnimation[] enemyFiredRuns;
    private Image shadowImage;
    private Image[] bulletImages;
    private Image[] muzzleFlashImages;
    private byte[] bulletWidths;
    private byte[] bulletHeights;
    private Image[] bulletImages2;
    private Image[] enemyFireImages;
    private Image boxImage;
    private Image[] grillImages;
    private Image liftImage;
    private Image pickupImage;
    private Image labelImage;
    private Image jeepImage;
    private Image fireWreckImage;
    private Image cloudImage;
    private Image brickImage;
    private Image dropImageB;
    private Image crateImage;
    private Image doorImage;
    private Image buttonImage;
    private Image barrelImage;
    private Image background;
    private Image[] bubbleImages;
    static Image[][] pipeImages;
    static int boxWidth;
    static int boxHeight;
    static int[] grillWidths;
    static int[] grillHeights;
    static int crateBoxWidth;
    static int crateBoxHeight;
    static int[] enemyWidths;
    static int[] enemyHitHeights;
    static int pickupBoxWidth;
    static int baseLine;
    static int jeepWidth;
    static int jeepHeight;
    static int bonusTimer2;
    static int crateHeight;
    static int coinWidth;
    static int coinHeight;
    static int cannonHeight;
    static int gunTypeWidth;
    static int barrelOffset;
    static int blockWidth;
    static int blockHeight;
    static int fireballBoxHeight;
    static int barSpacing;
    static int bossOffsetY;
    private Hazard[] hazards;
    private Marker[] mobs;
    private Actor[] crates;
    private Enemy[] platforms;
    private Enemy[] flyers;
    private Pickup[] pickups;
    private DoubleSprite[] coins;
    private Wanderer[] crates2;
    private Coin[] coins2;
    private Spawner[] bosses;
    private Barrel[] barrels;
    private Target[] blocks;
    private Hotspot[] banners;
    private Bridge[] bridges;
    private Door[] doors;
    private Boss[] bosses2;
    private byte hazardCount;
    private byte mobCount;
    private byte crateCount;
    private byte platformCount;
    private byte pickupCount;
    private byte coinCount;
    private byte crateCount2;
    private byte coinCount2;
    private byte bossCount;
    private byte barrelCount;
    private byte flyerCount;
    private byte freeSlots;
    private byte blockCount;
    private byte bannerCount;
    private byte bridgeCount;
    private byte doorCount;
    private byte bossCount2;
    private int[] pendingX;
    private byte[] pendingKinds;
    private byte[] pendingTypes;
    private byte[] pendingTimers;
    private int[] blastX;
    private int[] blastY;
    private byte[] blastTimers;
    private Image panelImage;
    private Button leftPanel;
    private Button dialogPanel;
    private Button brightnessSlider;
    private boolean buttonsReady;
    private byte lastPlatform;
    private boolean started;
    private boolean gamePaused;
    private Image pauseBackground;
    private byte level;

    public GameScreen(GangstaPartyMidlet midlet) {
        Font.getFont(64, 1, 16);
        this.floorY = -1;
        this.jumpPointer = -1;
        this.firePointer = -1;
        this.runPointer = -1;
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.canvasWidth = this.getWidth();
        this.canvasHeight = this.getHeight();
        // Layout uses a fixed 240x320 logical screen whatever the device reports; the real canvas
        // width and height are kept in canvasWidth and canvasHeight just above.
        screenWidth = 240;
        screenHeight = 320;
        // Derived from the logical width, 240 * 10 + 100 = 2500, so it must also come after
        // screenWidth is set.
        levelLength = screenWidth * 10 + 100;
        // Two and a half logical screen heights, 320 + 320 + 160 = 800, so screenHeight must be
        // set before this line.
        groundY = screenHeight + screenHeight + (screenHeight >> 1);
        if (this.menu == null) {
            // DigitRenderer is static, so it is built once and then shared by every GameScreen created
            // afterwards.
            if (digitRenderer == null) {
                digitRenderer = new DigitRenderer();
            }
            this.menu = new Backdrop(this, digitRenderer);
        }
        this.menu.init();
        GameScreen self = this;
        this.thread = new Thread(self);
        self.thread.start();
        random = new Random();
        // Pointer support is queried once here and cached in this flag.
        this.pointerEvents = this.hasPointerEvents();
    }

    public final void loadTouchToStartImage() {
        // reload unless the 258-pixel-wide image is already loaded
        if (this.touchToStartImage == null || this.touchToStartImage != null && this.touchToStartImage.getWidth() != 258) {
            // A failed load is swallowed, which leaves touchToStartImage either null or holding an image
            // of another width, so drawing code must cope with both.
            try {
                this.touchToStartImage = Image.createImage("/res/touchToStart.png");
            } catch (Exception ignored) {
            }
        }
        // Score and weapon are zeroed before the state change, so whatever state 5 shows sees a
        // score of 0 and weapon 0.
        this.score = 0;
        this.currentWeapon = 0;
        this.setState(5);
    }

    // Builds all objects of the current level and places the player at its start.
    private void loadLevel() {
        // This byte is the loop counter throughout. Every count it runs to stays well below 127.
        byte index;
        if (level < 5) {
            // Below level 5 the ground lies two and a half screens down; from level 5 on it lies
            // one and a half screens plus 60. With screenHeight 320 that is 320 + 320 + 160 = 800,
            // or 320 + 160 + 60 = 540.
            groundY = screenHeight + screenHeight + (screenHeight >> 1);
        } else {
            groundY = screenHeight + (screenHeight >> 1) + 60;
        }
        // Most objects are placed relative to floorY, which sits 20 px above groundY. The
        // common resting line for boxes, markers and the player is floorY - 8. Doors are
        // placed from groundY instead.
        floorY = groundY - 20;
        groundFloorY = floorY;
        // Blast storage is created once, and blastX doubles as the flag for that. There are two
        // blast slots that share eight frames.
        if (blastX == null) {
            blastX = new int[2];
            blastY = new int[2];
            blastTimers = new byte[2];
            blastFrames = new Image[8];
            index = 0;
            // An exception ends the loop, so the failing frame and all later ones stay null while
            // earlier frames remain loaded.
            try {
                for (; index < blastFrames.length; index++) {
                    blastFrames[index] = Image.createImage("/res/blast/" + index + ".png");
                }
            } catch (Exception ignored) {}
        }
        index = 0;
        // Setting -1 marks every blast slot idle, so no explosion carries over into the new level.
        for (; index < blastTimers.length; index++) {
            blastTimers[index] = -1;
        }
        // All counts are reset before the switch. A level that uses no objects of some kind, or a
        // level number with no branch, ends up with that kind empty while the pooled arrays are
        // kept.
        muzzleFlash = -1;
        hazardCount = 0;
        mobCount = 0;
        coinCount = 0;
        pickupCount = 0;
        platformCount = 0;
        crateCount = 0;
        platformCount = 0;
        coinCount2 = 0;
        crateCount2 = 0;
        bossCount = 0;
        barrelCount = 0;
        flyerCount = 0;
        blockCount = 0;
        bannerCount = 0;
        bridgeCount = 0;
        doorCount = 0;
        bossCount2 = 0;
        // Every level gets exactly two flyers, whatever the branch below does.
        flyerCount = 2;
        if (flyers == null || (flyers != null && flyerCount < flyerCount)) {
            flyers = new Enemy[flyerCount];
        }
        index = 0;
        for (; index < flyerCount; index++) {
            if (flyers[index] == null) {
                flyers[index] = new Enemy();
            }
        }
        if (flyerCount > 0) {
            // Both flyers start at the right screen edge, 100 px apart, at floorY - 57, the
            // same height as the ground-level platform entries. They differ only in mode.
            flyers[0].init(screenWidth, floorY - 57, (byte) 0, (byte) 2, 1);
            flyers[0].followsPlayer = true;
            flyers[0].mode = 2;
            flyers[1].init(screenWidth + 100, floorY - 57, (byte) 0, (byte) 2, 1);
            flyers[1].followsPlayer = true;
            flyers[1].mode = 1;
        }
        System.out.println("Уровень:" + level);
        // Each branch sets freeSlots, the player spawn and levelLength, then builds its objects.
        // Positions are computed from the x and y of objects set earlier in the same branch. So an
        // object must be initialized before anything that refers to it, and reordering blocks
        // moves the level. An unhandled level number builds nothing; freeSlots then keeps its
        // previous value.
        switch (level) {
            case 1:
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
                levelLength = 1900;
                hazardCount = 10;

                // Pool rule used for every object kind: the array is replaced only when it is
                // shorter than the new count, and a slot is filled only when it is null. Objects
                // are therefore reused across levels. Entries past the count keep their state from
                // an earlier level, so loops must be bounded by the count, not the array length.
                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                index = 0;
                for (; index < hazardCount; index++) {
                    if (hazards[index] == null) {
                        hazards[index] = new Hazard();
                    }
                }
                // Boxes stack by subtracting boxHeight from the y of the box below. Subtracting 8
                // and boxHeight from floorY puts a box's bottom on the ground line.
                hazards[0].init(463, floorY - 8 - boxHeight);
                hazards[1].init(hazards[0].x + 45, floorY - 8 - 100 - 60);
                hazards[2].init(hazards[0].x + 300, hazards[0].y);
                hazards[3].init(hazards[2].x + boxWidth, hazards[2].y);
                hazards[4].init(hazards[3].x, hazards[3].y - boxHeight);
                hazards[5].init(hazards[4].x + 250, hazards[0].y);
                hazards[6].init(hazards[5].x + 250, hazards[0].y - 130);
                // These are two boxes at the same x: index 7 on the ground and index 8 one box
                // height higher.
                for (index = 0; index < 2; index++) {
                    hazards[index + 7].init(hazards[6].x + 80, hazards[0].y - index * boxHeight);
                }
                hazards[9].init(hazards[7].x + 240, hazards[0].y);

                mobCount = 17;

                if (mobs == null || (mobs != null && mobs.length < mobCount)) {
                    mobs = new Marker[mobCount];
                }
                index = 0;
                for (; index < mobCount; index++) {
                    if (mobs[index] == null) {
                        mobs[index] = new Marker();
                    }
                }
                // Kind 0 markers stack upward by grillHeights[0]. A kind 1 marker sits 2 px right
                // of a kind 0 marker at the same y, or next to another kind 1 marker by
                // grillWidths[1].
                mobs[0].set(hazards[0].x - 110, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[1].set(mobs[0].x, mobs[0].y - grillHeights[0], (byte) 0);
                mobs[2].set(mobs[0].x + 205, mobs[0].y, (byte) 0);
                mobs[3].set(mobs[1].x + 205, mobs[1].y, (byte) 0);
                mobs[4].set(mobs[0].x + 2, mobs[0].y, (byte) 1);
                mobs[5].set(mobs[4].x + grillWidths[1], mobs[4].y, (byte) 1);
                mobs[6].set(mobs[1].x + 2, mobs[1].y, (byte) 1);
                mobs[7].set(mobs[6].x + grillWidths[1], mobs[6].y, (byte) 1);
                mobs[8].set(hazards[5].x + 80, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[9].set(mobs[8].x + 93, mobs[8].y, (byte) 0);
                mobs[10].set(mobs[8].x + 2, mobs[8].y, (byte) 1);
                mobs[11].set(hazards[7].x + 300, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[12].set(mobs[11].x, mobs[11].y - grillHeights[0], (byte) 0);
                mobs[13].set(mobs[11].x + 93, mobs[11].y, (byte) 0);
                mobs[14].set(mobs[12].x + 93, mobs[12].y, (byte) 0);
                mobs[15].set(mobs[11].x + 2, mobs[11].y, (byte) 1);
                mobs[16].set(mobs[12].x, mobs[12].y, (byte) 1);

                crateCount = 1;
                if (crates == null || (crates != null && crates.length < crateCount)) {
                    crates = new Actor[crateCount];
                }
                index = 0;
                for (; index < crateCount; index++) {
                    if (crates[index] == null) {
                        crates[index] = new Actor();
                    }
                }
                crates[0].init(hazards[7].x + 60, floorY - 8 - 170, liftImage);

                crateCount2 = 1;
                if (crates2 == null || (crates2 != null && crates2.length < crateCount2)) {
                    crates2 = new Wanderer[crateCount2];
                }
                index = 0;
                for (; index < crateCount2; index++) {
                    if (crates2[index] == null) {
                        crates2[index] = new Wanderer();
                    }
                }
                // The wanderer stands on marker 11: its y is the marker's top minus crateHeight.
                crates2[0].init(mobs[11].x + 35, mobs[11].y - crateHeight);

                platformCount = 14;

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                index = 0;
                for (; index < platformCount; index++) {
                    if (platforms[index] == null) {
                        platforms[index] = new Enemy();
                    }
                }
                // Platform entries come in pairs. The first is passed 3 and the second 2, and the
                // second usually starts at the first one's x plus its width. Ground-level pairs
                // sit at floorY - 57.
                platforms[0].init(200, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[1].init(screenWidth - 50, floorY - 57, (byte) 0, (byte) 2, screenWidth - 50);
                platforms[2].init(mobs[4].x + 13, mobs[4].y - enemyHitHeights[0], (byte) 0, (byte) 3, 118);
                platforms[3].init(mobs[6].x + 200, mobs[6].y - enemyHitHeights[0], (byte) 0, (byte) 2, 200);
                platforms[2].mode = 2;
                platforms[4].init(mobs[3].x + 100, floorY - 57, (byte) 0, (byte) 3, 400);
                // This entry begins at entry 4's right edge and takes entry 4's width as its last
                // argument.
                platforms[5].init(platforms[4].x + platforms[4].patrolSpan, floorY - 57, (byte) 0, (byte) 2, platforms[4].patrolSpan);
                platforms[6].init(mobs[10].x, mobs[10].y - enemyHitHeights[0], (byte) 0, (byte) 3, 85);
                platforms[7].init(mobs[9].x - 80, floorY - 57, (byte) 0, (byte) 3, 245);
                platforms[8].init(platforms[7].x + platforms[7].patrolSpan, floorY - 57, (byte) 0, (byte) 2, platforms[7].patrolSpan);
                platforms[9].init(hazards[9].x - 110, floorY - 57, (byte) 0, (byte) 3, 250);
                platforms[10].init(platforms[9].x + platforms[9].patrolSpan, floorY - 57, (byte) 0, (byte) 2, platforms[9].patrolSpan);
                // This patrol sits on the crate. It starts at the crate's x, and its span is
                // crateBoxWidth - enemyWidths[0], so an enemy of that width stays on the crate.
                // mode 2 and variant 1 set it apart from the ground entries.
                platforms[11].init(crates[0].x, crates[0].y - enemyHitHeights[0], (byte) 0, (byte) 3, crateBoxWidth - enemyWidths[0]);
                platforms[11].mode = 2;
                platforms[11].variant = 1;
                platforms[12].init(mobs[15].x + 30, mobs[15].y - enemyHitHeights[0], (byte) 0, (byte) 3, 50);
                platforms[12].mode = 2;
                // The span grillWidths[kind] - enemyWidths[0] keeps the entry within the width of
                // the marker below it.
                platforms[13].init(mobs[16].x, mobs[16].y - enemyHitHeights[0], (byte) 0, (byte) 3, grillWidths[mobs[16].kind] - enemyWidths[0]);
                platforms[13].mode = 2;

                coinCount2 = 1;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }

                index = 0;
                for (; index < coinCount2; index++) {
                    if (coins2[index] == null) {
                        coins2[index] = new Coin();
                    }
                }
                // `boxWidth - coinWidth >> 1` means (boxWidth - coinWidth) / 2, because
                // subtraction binds tighter than the shift. This centers the coin on the box: with
                // a box of 40 and a coin of 16 the offset is 12. Subtracting coinHeight puts the
                // coin's bottom on the box top.
                coins2[0].init(hazards[6].x + (boxWidth - coinWidth >> 1), hazards[6].y - coinHeight);

                // Only levels 1, 3 and 5 open the dialog, reset frame and pick an objective (0, 1
                // and 3). The other levels leave these three fields as they were.
                dialogOpen = true;
                frame = 0;
                objectiveIndex = 0;

                break;
            case 2:
                freeSlots = 20;

                playerX = 10;
                playerY = floorY - 8 - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                placePlayerSprites();
                levelLength = 1950;

                hazardCount = 17;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                index = 0;
                for (; index < hazardCount; index++) {
                    if (hazards[index] == null) {
                        hazards[index] = new Hazard();
                    }
                }
                // Two boxes stacked at x 350, growing upward by boxHeight.
                for (index = 0; index < 2; index++) {
                    hazards[index].init(350, floorY - 8 - boxHeight - index * boxHeight);
                }
                hazards[2].init(hazards[0].x + boxWidth, floorY - 8 - boxHeight);
                hazards[3].init(hazards[2].x + 263, floorY - 8 - boxHeight);
                for (index = 0; index < 3; index++) {
                    hazards[index + 4].init(hazards[3].x + 110, floorY - 8 - boxHeight - index * boxHeight);
                }
                hazards[7].init(hazards[4].x + 255, floorY - 8 - boxHeight);
                hazards[8].init(hazards[7].x + 132, hazards[4].y - 112);
                for (index = 0; index < 2; index++) {
                    hazards[index + 9].init(hazards[7].x + 200, floorY - 8 - boxHeight - index * boxHeight);
                }
                // A column of four boxes directly right of column 9, so the heights read 2, 4, 2
                // across indices 9, 11 and 15.
                for (index = 0; index < 4; index++) {
                    hazards[index + 11].init(hazards[9].x + boxWidth, floorY - 8 - boxHeight - index * boxHeight);
                }
                for (index = 0; index < 2; index++) {
                    hazards[index + 15].init(hazards[11].x + boxWidth, floorY - 8 - boxHeight - index * boxHeight);
                }

                mobCount = 15;

                if (mobs == null || (mobs != null && mobs.length < mobCount)) {
                    mobs = new Marker[mobCount];
                }
                index = 0;
                for (; index < mobCount; index++) {
                    if (mobs[index] == null) {
                        mobs[index] = new Marker();
                    }
                }
                mobs[0].set(hazards[2].x + 225, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[1].set(mobs[0].x, mobs[0].y - grillHeights[0], (byte) 0);
                mobs[2].set(mobs[0].x + 93, mobs[0].y, (byte) 0);
                mobs[3].set(mobs[2].x, mobs[1].y, (byte) 0);
                mobs[4].set(mobs[0].x + 2, mobs[0].y, (byte) 1);
                mobs[5].set(mobs[1].x + 2, mobs[1].y, (byte) 1);
                mobs[6].set(mobs[2].x + 265, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[7].set(mobs[6].x + 2, mobs[6].y, (byte) 1);
                mobs[8].set(mobs[7].x + grillWidths[1], mobs[7].y, (byte) 1);
                mobs[9].set(mobs[6].x + 205, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[10].set(mobs[6].x, mobs[1].y, (byte) 0);
                mobs[11].set(mobs[10].x + 2, mobs[10].y, (byte) 1);
                mobs[12].set(hazards[15].x + 125, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[13].set(mobs[12].x, mobs[12].y - grillHeights[0], (byte) 0);
                mobs[14].set(mobs[13].x - grillWidths[1], mobs[13].y, (byte) 1);

                crateCount = 1;

                if (crates == null || (crates != null && crates.length < crateCount)) {
                    crates = new Actor[crateCount];
                }
                index = 0;
                for (; index < crateCount; index++) {
                    if (crates[index] == null) {
                        crates[index] = new Actor();
                    }
                }
                crates[0].init(mobs[12].x + 80, floorY - 8 - 275, liftImage);
                pickupCount = 1;

                if (pickups == null || (pickups != null && pickups.length < pickupCount)) {
                    pickups = new Pickup[pickupCount];
                }
                index = 0;
                for (; index < pickupCount; index++) {
                    if (pickups[index] == null) {
                        pickups[index] = new Pickup();
                    }
                }
                // The pickup is placed from levelLength, so levelLength must be assigned first.
                // Here that gives 1950 - 210 = 1740.
                pickups[0].init(levelLength - 210, floorY - 8 - baseLine + 10, (byte) 2);
                crateCount2 = 1;

                if (crates2 == null || (crates2 != null && crates2.length < crateCount2)) {
                    crates2 = new Wanderer[crateCount2];
                }
                index = 0;
                for (; index < crateCount2; index++) {
                    if (crates2[index] == null) {
                        crates2[index] = new Wanderer();
                    }
                }
                crates2[0].init(mobs[14].x, mobs[14].y - crateHeight);

                platformCount = 17;

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                index = 0;
                for (; index < platformCount; index++) {
                    if (platforms[index] == null) {
                        platforms[index] = new Enemy();
                    }
                }
                platforms[0].init(450, floorY - 57, (byte) 0, (byte) 3, 260);
                platforms[1]
                        .init(platforms[0].x + platforms[0].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                platforms[2].init(700, floorY - 57, (byte) 0, (byte) 3, 260);
                platforms[3]
                        .init(platforms[2].x + platforms[2].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                platforms[4].init(mobs[5].x, mobs[5].y - enemyHitHeights[0], (byte) 0, (byte) 3, grillWidths[mobs[5].kind]
                        - enemyWidths[0]);
                platforms[4].mode = 2;
                platforms[5].init(mobs[6].x, floorY - 57, (byte) 0, (byte) 3, 260);
                platforms[6]
                        .init(platforms[5].x + platforms[5].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                platforms[7].init(hazards[9].x, floorY - 57, (byte) 0, (byte) 3, 260);
                platforms[8]
                        .init(platforms[7].x + platforms[7].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                platforms[9].init(mobs[12].x + 145, floorY - 57, (byte) 0, (byte) 3, 240);
                platforms[10]
                        .init(platforms[9].x + platforms[9].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                platforms[11]
                        .init(platforms[9].x + 75, floorY - 57, (byte) 0, (byte) 2, 100);
                platforms[12].init(mobs[7].x + 30, mobs[7].y - enemyHitHeights[0], (byte) 0, (byte) 3, 160);
                platforms[13].init(platforms[12].x + platforms[12].patrolSpan, platforms[12].y, (byte) 0, (byte) 2, platforms[12].patrolSpan);
                platforms[14].init(mobs[11].x - 10, mobs[11].y - enemyHitHeights[0], (byte) 0, (byte) 3, 100);
                platforms[14].mode = 2;
                platforms[15].init(mobs[14].x - 10, mobs[14].y - enemyHitHeights[0], (byte) 0, (byte) 3, 100);
                platforms[15].mode = 2;

                platforms[16].init(crates[0].x, crates[0].y - enemyHitHeights[0], (byte) 0, (byte) 3, crateBoxWidth
                        - enemyWidths[0]);
                platforms[16].mode = 2;
                platforms[16].variant = 1;
                coinCount = 2;

                if (coins == null || (coins != null && coins.length < coinCount)) {
                    coins = new DoubleSprite[coinCount];
                }
                index = 0;
                for (; index < coinCount; index++) {
                    if (coins[index] == null) {
                        coins[index] = new DoubleSprite();
                    }
                }
                // Both coins use the same height, floorY - jeepHeight + 7; only x differs.
                // Coin 1 is placed from the pickup, so the pickup must be set first.
                coins[0].init(mobs[12].x - 80, floorY - jeepHeight + 7);
                coins[1].init(pickups[0].x - 50, floorY - jeepHeight + 7);

                coinCount2 = 3;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }
                index = 0;
                for (; index < coinCount2; index++) {
                    if (coins2[index] == null) {
                        coins2[index] = new Coin();
                    }
                }
                coins2[0].init(hazards[1].x + (boxWidth - coinWidth >> 1), hazards[1].y - coinHeight);
                coins2[1].init(hazards[6].x + (boxWidth - coinWidth >> 1), hazards[6].y - coinHeight);
                coins2[2].init(hazards[8].x + (boxWidth - coinWidth >> 1), hazards[8].y - coinHeight);

                bossCount = 1;

                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                index = 0;
                for (; index < bossCount; index++) {
                    if (bosses[index] == null) {
                        bosses[index] = new Spawner();
                    }
                }
                // This spawner uses a fixed y of 336, so unlike the other objects it does not move
                // with screenHeight.
                bosses[0].init(hazards[6].x - 25, 336);

                barrelCount = 2;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                index = 0;
                for (; index < barrelCount; index++) {
                    if (barrels[index] == null) {
                        barrels[index] = new Barrel();
                    }
                }
                // Barrels are centered like coins, at (width - gunTypeWidth) / 2, and lifted by
                // barrelOffset above the surface they stand on.
                barrels[0].init(mobs[4].x + 35, mobs[4].y - barrelOffset, 1);
                barrels[1].init(hazards[16].x + (boxWidth - gunTypeWidth >> 1), hazards[16].y - barrelOffset, 1);

                break;
            case 3:
                freeSlots = 25;

                playerX = 10;
                playerY = floorY - 8 - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                placePlayerSprites();
                levelLength = 2550;

                hazardCount = 25;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                index = 0;
                for (; index < hazardCount; index++) {
                    if (hazards[index] == null) {
                        hazards[index] = new Hazard();
                    }
                }
                hazards[0].init(220, floorY - 8 - boxHeight);
                hazards[1].init(hazards[0].x, hazards[0].y - boxHeight);
                hazards[2].init(hazards[1].x + boxWidth, hazards[0].y);
                hazards[3].init(hazards[2].x + 90, hazards[2].y - 111);
                hazards[4].init(hazards[3].x + 132, hazards[3].y);
                hazards[5].init(hazards[2].x + 435, hazards[0].y);
                hazards[6].init(hazards[5].x + 200, hazards[0].y);
                hazards[7].init(hazards[6].x + 32, hazards[6].y - 111);
                hazards[8].init(hazards[6].x + 533, hazards[0].y);
                hazards[9].init(hazards[8].x, hazards[8].y - 111);
                for (index = 0; index < 3; index++) {
                    hazards[index + 10].init(hazards[9].x + 150, hazards[0].y - index
                            * boxHeight);
                }
                hazards[13].init(hazards[10].x + 153, hazards[0].y);
                hazards[14].init(hazards[13].x + 9, hazards[13].y - 113);
                for (index = 0; index < 4; index++) {
                    hazards[index + 15].init(hazards[14].x + 488, hazards[0].y - index
                            * boxHeight);
                }
                for (index = 0; index < 3; index++) {
                    hazards[index + 19].init(hazards[15].x + boxWidth, hazards[0].y - index
                            * boxHeight);
                }
                for (index = 0; index < 2; index++) {
                    hazards[index + 22].init(hazards[19].x + boxWidth, hazards[0].y - index
                            * boxHeight);
                }
                hazards[24].init(hazards[22].x + boxWidth, hazards[0].y);

                mobCount = 32;

                if (mobs == null || (mobs != null && mobs.length < mobCount)) {
                    mobs = new Marker[mobCount];
                }
                index = 0;
                for (; index < mobCount; index++) {
                    if (mobs[index] == null) {
                        mobs[index] = new Marker();
                    }
                }
                mobs[0].set(hazards[0].x + 170, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[1].set(mobs[0].x - grillWidths[1], mobs[0].y, (byte) 1);
                mobs[2].set(mobs[1].x - 2, mobs[1].y - grillHeights[0], (byte) 0);
                mobs[3].set(mobs[2].x, mobs[2].y, (byte) 1);
                mobs[4].set(mobs[0].x + 100, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[5].set(mobs[4].x + grillWidths[0], mobs[4].y, (byte) 1);
                mobs[6].set(mobs[5].x + grillWidths[1] - grillWidths[0],
                        mobs[5].y - grillHeights[0], (byte) 0);
                mobs[7].set(mobs[6].x - grillWidths[1] + grillWidths[0], mobs[6].y,
                        (byte) 1);
                mobs[8].set(hazards[5].x + 180, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[9].set(mobs[8].x + 2, mobs[8].y, (byte) 1);
                mobs[10].set(mobs[8].x, mobs[9].y - grillHeights[0], (byte) 0);
                mobs[11].set(mobs[10].x + 2, mobs[10].y, (byte) 1);
                mobs[12].set(mobs[8].x + 400, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[13].set(mobs[12].x - grillWidths[1] + grillWidths[0],
                        mobs[12].y, (byte) 1);
                mobs[14].set(mobs[12].x, mobs[13].y - grillHeights[0], (byte) 0);
                mobs[15].set(mobs[14].x - grillWidths[1] + grillWidths[0],
                        mobs[14].y, (byte) 1);
                mobs[16].set(mobs[12].x + 200, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[17].set(mobs[16].x - grillWidths[1] + grillWidths[0],
                        mobs[16].y, (byte) 1);
                mobs[18].set(mobs[16].x, mobs[17].y - grillHeights[0], (byte) 0);
                mobs[19].set(mobs[18].x - grillWidths[1] + grillWidths[0],
                        mobs[18].y, (byte) 1);
                mobs[20].set(mobs[16].x + 200, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[21].set(mobs[20].x, mobs[20].y - grillHeights[0], (byte) 0);
                mobs[22].set(mobs[20].x + grillWidths[1], mobs[20].y, (byte) 0);
                mobs[23].set(mobs[22].x, mobs[22].y - grillHeights[0], (byte) 0);
                mobs[24].set(mobs[20].x + 2, mobs[20].y, (byte) 1);
                mobs[25].set(mobs[23].x + grillWidths[0], mobs[23].y, (byte) 1);
                mobs[26].set(mobs[25].x + grillWidths[1], floorY - 8 - grillHeights[0], (byte) 0);
                mobs[27].set(mobs[26].x + 2, mobs[26].y, (byte) 1);
                mobs[28].set(mobs[26].x, mobs[27].y - grillHeights[0], (byte) 0);
                mobs[29].set(mobs[26].x + grillWidths[1], mobs[26].y, (byte) 0);
                mobs[30].set(mobs[29].x, mobs[29].y - grillHeights[0], (byte) 0);
                mobs[31].set(mobs[28].x + grillWidths[0], mobs[28].y, (byte) 1);

                crateCount = 1;

                if (crates == null || (crates != null && crates.length < crateCount)) {
                    crates = new Actor[crateCount];
                }
                index = 0;
                for (; index < crateCount; index++) {
                    if (crates[index] == null) {
                        crates[index] = new Actor();
                    }
                }
                crates[0].init(mobs[30].x + 120, mobs[30].y - 45, liftImage);

                pickupCount = 1;

                if (pickups == null || (pickups != null && pickups.length < pickupCount)) {
                    pickups = new Pickup[pickupCount];
                }
                index = 0;
                for (; index < pickupCount; index++) {
                    if (pickups[index] == null) {
                        pickups[index] = new Pickup();
                    }
                }
                // The pickup is 271 px right of the crate, so the crate must be placed first. Its
                // y is the ground line minus baseLine plus 10.
                pickups[0].init(crates[0].x + 271, floorY - 8 - baseLine
                        + 10, (byte) 2);

                coinCount = 2;

                if (coins == null || (coins != null && coins.length < coinCount)) {
                    coins = new DoubleSprite[coinCount];
                }
                index = 0;
                for (; index < coinCount; index++) {
                    if (coins[index] == null) {
                        coins[index] = new DoubleSprite();
                    }
                }
                coins[0].init(mobs[17].x, floorY - jeepHeight + 7);
                coins[1].init(mobs[30].x + 80, floorY - jeepHeight + 7);

                bossCount = 1;

                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                index = 0;
                for (; index < bossCount; index++) {
                    if (bosses[index] == null) {
                        bosses[index] = new Spawner();
                    }
                }
                bosses[0].init(mobs[11].x + 80, mobs[11].y - 210);

                coinCount2 = 6;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }
                index = 0;
                for (; index < coinCount2; index++) {
                    if (coins2[index] == null) {
                        coins2[index] = new Coin();
                    }
                }
                coins2[0].init(hazards[3].x + (boxWidth - coinWidth >> 1), hazards[3].y - coinHeight);
                coins2[1].init(hazards[4].x + (boxWidth - coinWidth >> 1), hazards[4].y - coinHeight);
                coins2[2].init(hazards[7].x + (boxWidth - coinWidth >> 1), hazards[7].y - coinHeight);
                coins2[3].init(hazards[9].x + (boxWidth - coinWidth >> 1), hazards[9].y - coinHeight);
                coins2[4].init(hazards[14].x + (boxWidth - coinWidth >> 1), hazards[14].y - coinHeight);
                coins2[5].init(hazards[18].x + (boxWidth - coinWidth >> 1), hazards[18].y - coinHeight);

                barrelCount = 4;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                index = 0;
                for (; index < barrelCount; index++) {
                    if (barrels[index] == null) {
                        barrels[index] = new Barrel();
                    }
                }
                barrels[0].init(hazards[12].x + (boxWidth - gunTypeWidth >> 1), hazards[12].y - barrelOffset, 2);
                barrels[1].init(mobs[15].x + (grillWidths[1] - gunTypeWidth >> 1), mobs[15].y - barrelOffset, 2);
                barrels[2].init(mobs[7].x + (grillWidths[1] - gunTypeWidth >> 1), mobs[7].y - barrelOffset, 2);
                barrels[3].init(mobs[31].x + (grillWidths[1] - gunTypeWidth >> 1), mobs[31].y - barrelOffset, 2);

                platformCount = 38;

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                index = 0;
                for (; index < platformCount; index++) {
                    if (platforms[index] == null) {
                        platforms[index] = new Enemy();
                    }
                }
                // In this chain each next pair's first entry starts at the previous pair's second
                // entry x, so consecutive pairs overlap by one entry's width.
                platforms[0].init(325, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[1].init(platforms[0].x + platforms[0].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                platforms[2].init(platforms[1].x, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[3].init(platforms[2].x + platforms[2].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                platforms[4].init(platforms[3].x, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[5].init(platforms[4].x + platforms[4].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                platforms[6].init(platforms[5].x, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[7].init(platforms[6].x + platforms[6].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                platforms[8].init(hazards[13].x, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[9].init(platforms[8].x + platforms[8].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                platforms[10].init(platforms[9].x, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[11].init(platforms[10].x + platforms[10].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                platforms[12].init(hazards[24].x, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[13].init(platforms[12].x + platforms[12].patrolSpan,
                        floorY - 57, (byte) 0, (byte) 2, 200);
                // Marker-top pairs on this level are passed 2 instead of 0 and span 90 px. The
                // second entry starts at the first one's right edge.
                platforms[14].init(mobs[3].x, mobs[3].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[15].init(platforms[14].x + platforms[14].patrolSpan, platforms[14].y, (byte) 2, (byte) 2, platforms[14].patrolSpan);
                platforms[16].init(mobs[7].x, mobs[7].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[17].init(platforms[16].x + platforms[16].patrolSpan, platforms[16].y, (byte) 2, (byte) 2, platforms[16].patrolSpan);
                platforms[18].init(mobs[11].x, mobs[11].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[19].init(platforms[18].x + platforms[18].patrolSpan, platforms[18].y, (byte) 2, (byte) 2, platforms[18].patrolSpan);
                platforms[20].init(mobs[13].x, mobs[13].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[21].init(platforms[20].x + platforms[20].patrolSpan, platforms[20].y, (byte) 2, (byte) 2, platforms[20].patrolSpan);
                platforms[22].init(mobs[15].x, mobs[15].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[23].init(platforms[22].x + platforms[22].patrolSpan, platforms[22].y, (byte) 2, (byte) 2, platforms[22].patrolSpan);
                platforms[24].init(mobs[17].x, mobs[17].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[25].init(platforms[24].x + platforms[24].patrolSpan, platforms[24].y, (byte) 2, (byte) 2, platforms[24].patrolSpan);
                platforms[26].init(mobs[19].x, mobs[19].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[27].init(platforms[26].x + platforms[26].patrolSpan, platforms[26].y, (byte) 2, (byte) 2, platforms[26].patrolSpan);
                platforms[28].init(mobs[24].x, mobs[24].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[29].init(platforms[28].x + platforms[28].patrolSpan, platforms[28].y, (byte) 2, (byte) 2, platforms[28].patrolSpan);
                platforms[30].init(mobs[25].x, mobs[25].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[31].init(platforms[30].x + platforms[30].patrolSpan, platforms[30].y, (byte) 2, (byte) 2, platforms[30].patrolSpan);
                platforms[32].init(mobs[27].x, mobs[27].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[33].init(platforms[32].x + platforms[32].patrolSpan, platforms[32].y, (byte) 2, (byte) 2, platforms[32].patrolSpan);
                platforms[34].init(mobs[31].x, mobs[31].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[35].init(platforms[34].x + platforms[34].patrolSpan, platforms[34].y, (byte) 2, (byte) 2, platforms[34].patrolSpan);

                // These are two entries on the crate. The first uses enemyHitHeights[2] for its
                // height and the second is shifted right by crateBoxWidth - enemyWidths[2]; both
                // keep mode 2 and variant 1.
                platforms[36].init(crates[0].x, crates[0].y - enemyHitHeights[2], (byte) 2, (byte) 3, crateBoxWidth
                        - enemyWidths[0]);
                platforms[36].mode = 2;
                platforms[36].variant = 1;

                platforms[37].init(crates[0].x + (crateBoxWidth - enemyWidths[2]), crates[0].y - enemyHitHeights[0], (byte) 2, (byte) 2, crateBoxWidth
                        - enemyWidths[0]);
                platforms[37].mode = 2;
                platforms[37].variant = 1;

                crateCount2 = 4;

                if (crates2 == null || (crates2 != null && crates2.length < crateCount2)) {
                    crates2 = new Wanderer[crateCount2];
                }
                index = 0;
                for (; index < crateCount2; index++) {
                    if (crates2[index] == null) {
                        crates2[index] = new Wanderer();
                    }
                }
                // Centered on the crate: (crateBoxWidth - bonusTimer2) / 2 from its left edge,
                // standing on the crate top.
                crates2[0].init(crates[0].x + (crateBoxWidth - bonusTimer2 >> 1), crates[0].y - crateHeight);
                crates2[1].init(mobs[24].x + 30, mobs[24].y - crateHeight);
                crates2[2].init(hazards[5].x + boxWidth + 10, floorY - 8 - crateHeight);
                crates2[3].init(mobs[13].x + 15, floorY - 8 - crateHeight);

                dialogOpen = true;
                frame = 0;
                objectiveIndex = 1;

                break;
            case 4:
                freeSlots = 30;

                playerX = 10;
                playerY = floorY - 8 - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                placePlayerSprites();
                levelLength = 2580;

                hazardCount = 19;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                index = 0;
                for (; index < hazardCount; index++) {
                    if (hazards[index] == null) {
                        hazards[index] = new Hazard();
                    }
                }
                hazards[0].init(350, floorY - 8 - boxHeight);
                hazards[1].init(hazards[0].x + 143, floorY - 8 - boxHeight);
                for (index = 0; index < 2; index++) {
                    hazards[index + 2].init(hazards[1].x + boxWidth, hazards[1].y
                            - index * boxHeight);
                }
                for (index = 0; index < 3; index++) {
                    hazards[index + 4].init(hazards[2].x + boxWidth, hazards[2].y
                            - index * boxHeight);
                }
                for (index = 0; index < 3; index++) {
                    hazards[index + 7].init(hazards[4].x + boxWidth, hazards[4].y
                            - index * boxHeight);
                }
                for (index = 0; index < 2; index++) {
                    hazards[index + 10].init(hazards[7].x + boxWidth, hazards[7].y
                            - index * boxHeight);
                }
                hazards[12].init(hazards[10].x + boxWidth, hazards[10].y);
                hazards[13].init(hazards[12].x + 615 + boxWidth, floorY - 8
                        - boxHeight);
                hazards[14].init(hazards[13].x - 39, hazards[13].y - 112);
                hazards[15].init(hazards[13].x, hazards[14].y - 112);
                hazards[16].init(hazards[13].x + 502, floorY - 8 - boxHeight);
                hazards[17].init(hazards[16].x + 30, hazards[16].y - 112);
                hazards[18].init(hazards[16].x + 310, floorY - 8 - boxHeight);

                mobCount = 23;

                if (mobs == null || (mobs != null && mobs.length < mobCount)) {
                    mobs = new Marker[mobCount];
                }
                index = 0;
                for (; index < mobCount; index++) {
                    if (mobs[index] == null) {
                        mobs[index] = new Marker();
                    }
                }
                mobs[0]
                        .set(hazards[0].x + boxWidth + 50, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[1].set(mobs[0].x, mobs[0].y - grillHeights[0], (byte) 0);
                mobs[2].set(mobs[1].x, mobs[1].y, (byte) 1);
                mobs[3].set(hazards[12].x + boxWidth + 20, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[4].set(mobs[3].x, mobs[3].y - grillHeights[0], (byte) 0);
                mobs[5].set(mobs[4].x - grillWidths[1], mobs[4].y, (byte) 1);
                mobs[6].set(mobs[3].x + 530, mobs[3].y, (byte) 0);
                mobs[7].set(mobs[6].x + 2, mobs[6].y, (byte) 1);
                mobs[8].set(mobs[6].x, mobs[6].y - grillHeights[0], (byte) 0);
                mobs[9].set(mobs[8].x + 2, mobs[8].y, (byte) 1);
                mobs[10].set(mobs[8].x, mobs[8].y - grillHeights[0], (byte) 0);
                mobs[11].set(mobs[10].x + 2, mobs[10].y, (byte) 1);
                mobs[12].set(mobs[11].x + 310, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[13].set(mobs[12].x - grillWidths[1], mobs[12].y, (byte) 1);
                mobs[14].set(mobs[12].x + 200, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[15].set(mobs[14].x - grillWidths[1], mobs[14].y, (byte) 1);
                mobs[16].set(mobs[14].x + grillWidths[0], mobs[14].y, (byte) 1);
                mobs[17].set(mobs[14].x + 200, floorY - 8 - grillHeights[0], (byte) 0);
                mobs[18].set(mobs[17].x, mobs[17].y - grillHeights[0], (byte) 0);
                mobs[19].set(mobs[18].x - grillWidths[1], mobs[18].y, (byte) 1);
                mobs[20].set(mobs[17].x + grillWidths[0], mobs[17].y, (byte) 0);
                mobs[21].set(mobs[20].x, mobs[20].y - grillHeights[0], (byte) 0);
                mobs[22].set(mobs[21].x + grillWidths[0], mobs[21].y, (byte) 1);

                pickupCount = 1;

                if (pickups == null || (pickups != null && pickups.length < pickupCount)) {
                    pickups = new Pickup[pickupCount];
                }
                index = 0;
                for (; index < pickupCount; index++) {
                    if (pickups[index] == null) {
                        pickups[index] = new Pickup();
                    }
                }
                // The pickup is 100 px right of marker 3. The crate and the boss spawner below are
                // chained from it, so it must come first.
                pickups[0].init(mobs[3].x + 100, floorY - 8 - baseLine + 10, (byte) 3);

                crateCount = 1;

                if (crates == null || (crates != null && crates.length < crateCount)) {
                    crates = new Actor[crateCount];
                }
                index = 0;
                for (; index < crateCount; index++) {
                    if (crates[index] == null) {
                        crates[index] = new Actor();
                    }
                }
                // The crate starts just past the pickup's right edge plus 80, 27 px lower than the
                // pickup.
                crates[0].init(pickups[0].x + pickupBoxWidth + 80, pickups[0].y + 27, liftImage);
                bossCount = 1;

                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                index = 0;
                for (; index < bossCount; index++) {
                    if (bosses[index] == null) {
                        bosses[index] = new Spawner();
                    }
                }
                bosses[0].init(crates[0].x + 385, crates[0].y - 190);

                coinCount = 1;
                if (coins == null || (coins != null && coins.length < coinCount)) {
                    coins = new DoubleSprite[coinCount];
                }
                index = 0;
                for (; index < coinCount; index++) {
                    if (coins[index] == null) {
                        coins[index] = new DoubleSprite();
                    }
                }
                coins[0].init(mobs[15].x, floorY - jeepHeight + 7);
                // The shed images are loaded once and kept. fireballBoxWidth and fireballBoxHeight come from
                // image 3. If a file fails to load, the error is printed, that image and all later
                // ones stay null, and the two size fields keep their old values.
                if (shedImages == null) {
                    shedImages = new Image[4];
                    index = 0;
                    try {
                        for (; index < shedImages.length; index++) {
                            shedImages[index] = Image.createImage("/res/objects/shed" + index + ".png");
                        }
                        fireballBoxWidth = shedImages[3].getWidth();
                        fireballBoxHeight = shedImages[3].getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                bannerCount = 1;
                if (banners == null || (banners != null && banners.length < bannerCount)) {
                    banners = new Hotspot[bannerCount];
                }
                index = 0;
                for (; index < bannerCount; index++) {
                    if (banners[index] == null) {
                        banners[index] = new Hotspot();
                    }
                }
                // Banner widths are whole multiples of shed image 0. With a 24 px tile, a factor
                // of 5 gives 120.
                banners[0].set(mobs[22].x + 305, floorY - 290, shedImages[0].getWidth() * 5);
                platformCount = 36;

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                index = 0;
                for (; index < platformCount; index++) {
                    if (platforms[index] == null) {
                        platforms[index] = new Enemy();
                    }
                }
                platforms[0].init(325, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[1].init(platforms[0].x + platforms[0].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 200);

                platforms[2].init(platforms[1].x + 150, floorY - 57, (byte) 0, (byte) 3, 210);
                platforms[3].init(platforms[2].x + platforms[2].patrolSpan, floorY - 57, (byte) 2, (byte) 2, 210);

                platforms[4].init(platforms[2].x + 180, floorY - 57, (byte) 0, (byte) 3, 150);
                platforms[5].init(platforms[4].x + platforms[4].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 150);

                platforms[6].init(platforms[4].x + 280, floorY - 57, (byte) 2, (byte) 3, 500);
                platforms[7].init(platforms[6].x, floorY - 57, (byte) 0, (byte) 3, 500);
                platforms[7].mode = 2;
                platforms[8].init(platforms[6].x + 200, floorY - 57, (byte) 0, (byte) 2, 460);
                platforms[9].init(platforms[8].x + platforms[8].patrolSpan, floorY - 57, (byte) 0, (byte) 3, 460);

                platforms[10].init(mobs[2].x, mobs[2].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[11].init(platforms[10].x + platforms[10].patrolSpan, platforms[10].y, (byte) 2, (byte) 2, platforms[10].patrolSpan);

                platforms[12].init(mobs[5].x, mobs[5].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[13].init(platforms[12].x + platforms[12].patrolSpan, platforms[12].y, (byte) 2, (byte) 2, platforms[12].patrolSpan);

                platforms[14].init(platforms[12].x + 150, floorY - 57, (byte) 0, (byte) 2, 360);
                platforms[15].init(platforms[14].x + platforms[14].patrolSpan, floorY - 57, (byte) 2, (byte) 3, 360);

                platforms[16].init(crates[0].x, crates[0].y - enemyHitHeights[2], (byte) 2, (byte) 3, crateBoxWidth
                        - enemyWidths[0]);
                platforms[16].mode = 2;
                platforms[16].variant = 1;
                platforms[17].init(crates[0].x + (crateBoxWidth - enemyWidths[2]), crates[0].y - enemyHitHeights[0], (byte) 2, (byte) 2, crateBoxWidth
                        - enemyWidths[0]);
                platforms[17].mode = 2;
                platforms[17].variant = 1;

                platforms[18].init(mobs[11].x, mobs[11].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[19].init(platforms[18].x + platforms[18].patrolSpan, platforms[18].y, (byte) 2, (byte) 2, platforms[18].patrolSpan);

                platforms[20].init(mobs[13].x, mobs[13].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[21].init(platforms[20].x + platforms[20].patrolSpan, platforms[20].y, (byte) 2, (byte) 2, platforms[20].patrolSpan);

                platforms[22].init(mobs[15].x, mobs[15].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[23].init(platforms[22].x + platforms[22].patrolSpan, platforms[22].y, (byte) 2, (byte) 2, platforms[22].patrolSpan);

                platforms[24].init(mobs[16].x, mobs[16].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[25].init(platforms[24].x + platforms[24].patrolSpan, platforms[24].y, (byte) 2, (byte) 2, platforms[24].patrolSpan);

                platforms[26].init(hazards[13].x + 180, floorY - 57, (byte) 0, (byte) 3, 150);
                platforms[27].init(platforms[26].x + platforms[26].patrolSpan, floorY - 57, (byte) 2, (byte) 2, 150);

                platforms[28].init(platforms[26].x + 100, floorY - 57, (byte) 0, (byte) 3, 150);
                platforms[29].init(platforms[28].x + platforms[28].patrolSpan, floorY - 57, (byte) 2, (byte) 2, 150);

                platforms[30].init(mobs[19].x, mobs[19].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[31].init(platforms[30].x + platforms[30].patrolSpan, platforms[30].y, (byte) 2, (byte) 2, platforms[30].patrolSpan);

                platforms[32].init(mobs[22].x, mobs[22].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[33].init(platforms[32].x + platforms[32].patrolSpan, platforms[32].y, (byte) 2, (byte) 2, platforms[32].patrolSpan);

                platforms[34].init(hazards[18].x - 100, floorY - 57, (byte) 0, (byte) 3, 150);
                platforms[35].init(platforms[34].x + platforms[34].patrolSpan, floorY - 57, (byte) 2, (byte) 2, 150);

                coinCount2 = 3;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }
                index = 0;
                for (; index < coinCount2; index++) {
                    if (coins2[index] == null) {
                        coins2[index] = new Coin();
                    }
                }
                // This centers the coin over two boxes side by side: (2 * boxWidth - coinWidth) /
                // 2. With 40 and 16 that gives 32.
                coins2[0].init(hazards[6].x + (boxWidth + boxWidth - coinWidth >> 1), hazards[6].y - coinHeight);
                coins2[1].init(hazards[15].x + (boxWidth - coinWidth >> 1), hazards[15].y - coinHeight);
                // This coin stands directly on marker 15, at the marker's x.
                coins2[2].init(mobs[15].x, mobs[15].y - coinHeight);

                crateCount2 = 4;

                if (crates2 == null || (crates2 != null && crates2.length < crateCount2)) {
                    crates2 = new Wanderer[crateCount2];
                }
                index = 0;
                for (; index < crateCount2; index++) {
                    if (crates2[index] == null) {
                        crates2[index] = new Wanderer();
                    }
                }
                crates2[0].init(mobs[2].x + 60, mobs[2].y - crateHeight);
                crates2[1].init(mobs[5].x + 60, mobs[5].y - crateHeight);
                // This wanderer rests on floorY itself, not on floorY - 8 like the
                // other ground objects.
                crates2[2].init(mobs[3].x + 40, floorY - crateHeight);
                crates2[3].init(mobs[14].x - 10, mobs[14].y - crateHeight);

                barrelCount = 5;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                index = 0;
                for (; index < barrelCount; index++) {
                    if (barrels[index] == null) {
                        barrels[index] = new Barrel();
                    }
                }
                // Barrels are centered on boxes 3, 11, 16, 17 and 14.
                barrels[0].init(hazards[3].x + (boxWidth - gunTypeWidth >> 1), hazards[3].y - barrelOffset, 1);
                barrels[1].init(hazards[11].x + (boxWidth - gunTypeWidth >> 1), hazards[11].y - barrelOffset, 2);
                barrels[2].init(hazards[16].x + (boxWidth - gunTypeWidth >> 1), hazards[16].y - barrelOffset, 1);
                barrels[3].init(hazards[17].x + (boxWidth - gunTypeWidth >> 1), hazards[17].y - barrelOffset, 2);
                barrels[4].init(hazards[14].x + (boxWidth - gunTypeWidth >> 1), hazards[14].y - barrelOffset, 1);

                blockCount = 1;

                if (blocks == null || (blocks != null && blocks.length < blockCount)) {
                    blocks = new Target[blockCount];
                }
                index = 0;
                for (; index < blockCount; index++) {
                    if (blocks[index] == null) {
                        blocks[index] = new Target();
                    }
                }
                // The block is 70 px left of the banner and stands on floorY with its bottom
                // there.
                blocks[0].init(banners[0].left - 70, floorY - blockHeight);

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
                // freeSlots is 15, 20, 25 and 30 for levels 1 to 4 and 35 for levels 5 to 7. The
                // pending arrays are sized from it at the end of this method.
                freeSlots = 35;
                playerX = 10;
                playerY = floorY - 8 - playerHeight;
                animFrame = 0;
                playerFacing = 3;
                placePlayerSprites();
                levelLength = 2800;

                hazardCount = 31;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                index = 0;
                for (; index < hazardCount; index++) {
                    if (hazards[index] == null) {
                        hazards[index] = new Hazard();
                    }
                }
                hazards[0].init(350, floorY - 8 - boxHeight);
                hazards[1].init(hazards[0].x + boxWidth, hazards[0].y);
                hazards[2].init(hazards[1].x, hazards[1].y - boxHeight);
                hazards[3].init(hazards[1].x + boxWidth, hazards[0].y);
                hazards[4].init(hazards[3].x, hazards[3].y - boxHeight);
                hazards[5].init(hazards[3].x + boxWidth, hazards[0].y);
                hazards[6].init(hazards[3].x + 130, hazards[3].y - 148);
                hazards[7].init(hazards[6].x + 385, hazards[0].y);
                hazards[8].init(hazards[7].x + boxWidth, hazards[0].y);
                hazards[9].init(hazards[8].x, hazards[8].y - boxHeight);
                hazards[10].init(hazards[9].x + 100, hazards[9].y - 100);
                hazards[11].init(hazards[10].x + boxWidth, hazards[10].y);
                hazards[12].init(hazards[11].x + boxWidth, hazards[0].y);
                hazards[13].init(hazards[12].x, hazards[12].y - boxHeight);
                hazards[14].init(hazards[13].x + boxWidth, hazards[0].y);
                hazards[15].init(hazards[14].x + boxWidth, hazards[0].y);
                hazards[16].init(hazards[15].x + boxWidth, hazards[0].y);
                hazards[17].init(hazards[16].x, hazards[16].y - boxHeight);
                hazards[18].init(hazards[17].x + 300, hazards[0].y);
                hazards[19].init(hazards[18].x + boxWidth, hazards[18].y - boxHeight);
                hazards[20].init(hazards[19].x + boxWidth, hazards[0].y);
                hazards[21].init(hazards[20].x + boxWidth, hazards[0].y);
                hazards[22].init(hazards[21].x + boxWidth, hazards[0].y - boxHeight);
                hazards[23].init(hazards[22].x + boxWidth, hazards[0].y);
                hazards[24].init(hazards[23].x + 250, hazards[0].y);
                hazards[25].init(hazards[24].x + boxWidth, hazards[24].y - boxHeight);
                hazards[26].init(hazards[25].x + boxWidth, hazards[0].y);
                hazards[27].init(hazards[26].x + boxWidth, hazards[0].y);
                hazards[28].init(hazards[27].x + boxWidth, hazards[0].y - boxHeight);
                hazards[29].init(hazards[28].x + boxWidth, hazards[0].y);
                // This box is placed from levelLength, 2800 - 260 = 2540, at the height of the
                // raised box 6.
                hazards[30].init(levelLength - 260, hazards[6].y);

                bridgeCount = 6;

                if (bridges == null || (bridges != null && bridges.length < bridgeCount)) {
                    bridges = new Bridge[bridgeCount];
                }
                index = 0;
                for (; index < bridgeCount; index++) {
                    if (bridges[index] == null) {
                        bridges[index] = new Bridge();
                    }
                }
                // Bridges hang 50 px above box 4. Each later one is offset by fireballBoxWidth plus a
                // growing gap, so fireballBoxWidth must be valid here.
                bridges[0].init(hazards[4].x, hazards[4].y - 50);
                bridges[1].init(hazards[9].x + 36, bridges[0].y);
                bridges[2].init(bridges[1].x + fireballBoxWidth + 80, bridges[0].y);
                bridges[3].init(bridges[2].x + fireballBoxWidth + 100, bridges[0].y);
                bridges[4].init(bridges[3].x + fireballBoxWidth + 120, bridges[0].y);
                bridges[5].init(bridges[4].x + fireballBoxWidth + 120, bridges[0].y);

                bannerCount = 6;

                if (banners == null || (banners != null && banners.length < bannerCount)) {
                    banners = new Hotspot[bannerCount];
                }
                index = 0;
                for (; index < bannerCount; index++) {
                    if (banners[index] == null) {
                        banners[index] = new Hotspot();
                    }
                }
                // Levels 5, 6 and 7 read shedImages[0] and fireballBoxWidth, which are assigned only in
                // the level 4 branch. So shedImages must already be loaded when these levels are
                // built.
                banners[0].set(hazards[0].x, floorY + 25 - 305, shedImages[0].getWidth() * 5);
                banners[1].set(banners[0].left + 250, banners[0].top, shedImages[0].getWidth() * 10);
                banners[2].set(banners[1].left + 500, banners[0].top, shedImages[0].getWidth() * 10);
                // From here each banner starts at the previous banner's right edge plus 100, or
                // minus 20 so that they overlap.
                banners[3].set(banners[2].left + banners[2].width + 100, banners[0].top, shedImages[0].getWidth() * 10);
                banners[4].set(banners[3].left + banners[3].width - 20, banners[0].top, shedImages[0].getWidth() * 10);
                banners[5].set(banners[4].left + banners[4].width - 20, banners[0].top, shedImages[0].getWidth() * 10);

                bossCount = 2;

                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                index = 0;
                for (; index < bossCount; index++) {
                    if (bosses[index] == null) {
                        bosses[index] = new Spawner();
                    }
                }
                // Both spawners are placed from bridge positions, so the bridges must be set
                // before them.
                bosses[0].init(bridges[1].x - 160, bridges[1].y - 350);
                bosses[1].init(bridges[2].x + 295, bosses[0].y);

                blockCount = 1;

                if (blocks == null || (blocks != null && blocks.length < blockCount)) {
                    blocks = new Target[blockCount];
                }
                index = 0;
                for (; index < blockCount; index++) {
                    if (blocks[index] == null) {
                        blocks[index] = new Target();
                    }
                }
                // The block is placed at 2800 - 300 = 2500, standing on floorY.
                blocks[0].init(levelLength - 300, floorY - blockHeight);
                // This is the same layout without doors: 18 fixed entries, then two per bridge,
                // then two per banner, so 18 + 12 + 12 = 42 here. The byte cast wraps past 127.
                platformCount = (byte) (18 + (bridgeCount << 1) + (bannerCount << 1));

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                index = 0;
                for (; index < platformCount; index++) {
                    if (platforms[index] == null) {
                        platforms[index] = new Enemy();
                    }
                }
                // Ground pairs run in a chain: each pair starts 40 px past the previous pair's
                // second entry, so pairs overlap and follow one another. The last pair is
                // narrower, 100 instead of 260.
                platforms[0].init(325, floorY - 57, (byte) 0, (byte) 3, 260);
                platforms[1].init(platforms[0].x + platforms[0].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 260);
                platforms[2].init(platforms[1].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[3].init(platforms[2].x + platforms[2].patrolSpan, platforms[2].y, (byte) 0, (byte) 2, 260);
                platforms[4].init(platforms[3].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[5].init(platforms[4].x + platforms[4].patrolSpan, platforms[4].y, (byte) 0, (byte) 2, 260);
                platforms[6].init(platforms[5].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[7].init(platforms[6].x + platforms[6].patrolSpan, platforms[6].y, (byte) 0, (byte) 2, 260);
                platforms[8].init(platforms[7].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[9].init(platforms[8].x + platforms[8].patrolSpan, platforms[8].y, (byte) 0, (byte) 2, 260);
                platforms[10].init(platforms[9].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[11].init(platforms[10].x + platforms[10].patrolSpan, platforms[10].y, (byte) 0, (byte) 2, 260);
                platforms[12].init(platforms[11].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[13].init(platforms[12].x + platforms[12].patrolSpan, platforms[12].y, (byte) 0, (byte) 2, 260);
                platforms[14].init(platforms[13].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[15].init(platforms[14].x + platforms[14].patrolSpan, platforms[14].y, (byte) 0, (byte) 2, 260);
                platforms[16].init(platforms[15].x + 40, platforms[0].y, (byte) 0, (byte) 3, 100);
                platforms[17].init(platforms[16].x + platforms[16].patrolSpan, platforms[16].y, (byte) 0, (byte) 2, 100);
                index = 0;
                for (; index < bridgeCount; index++) {
                    // Bridge pairs sit at 18 + 2i and 19 + 2i, straight after the 18 fixed
                    // entries. For example, bridge 2 uses 22 and 23. The second of each pair
                    // starts at the first one's right edge.
                    platforms[(18 + (index << 1))].init(bridges[index].x, bridges[index].y - enemyHitHeights[0], (byte) 2, (byte) 3, 185);
                    platforms[(19 + (index << 1))].init(platforms[(18 + (index << 1))].x + platforms[(18 + (index << 1))].patrolSpan, platforms[(18 + (index << 1))].y, (byte) 2, (byte) 2, platforms[(index + 18)].patrolSpan);
                }
                index = 0;
                for (; index < bannerCount; index++) {
                    // Banner pairs start after all bridge pairs, at 18 + 2 * bridgeCount. With 6
                    // bridges the first banner pair is 30 and 31. The first entry is shifted 5 px
                    // right of the banner and 5 px higher than the bridge entries.
                    platforms[(18 + (bridgeCount << 1) + (index << 1))].init(banners[index].left + 5, banners[index].top - enemyHitHeights[0] - 5, (byte) 2, (byte) 3, banners[index].width);
                    platforms[(19 + (bridgeCount << 1) + (index << 1))].init(platforms[(18 + (bridgeCount << 1) + (index << 1))].x + platforms[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan, platforms[(18 + (bridgeCount << 1) + (index << 1))].y, (byte) 2, (byte) 2, platforms[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan);
                }

                barrelCount = 3;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                index = 0;
                for (; index < barrelCount; index++) {
                    if (barrels[index] == null) {
                        barrels[index] = new Barrel();
                    }
                }
                // Each barrel is centered on its banner using (banner width - gunTypeWidth) / 2.
                // The third argument differs per barrel.
                barrels[0].init(banners[0].left + (banners[0].width - gunTypeWidth >> 1), banners[0].top - barrelOffset, 1);
                barrels[1].init(banners[2].left + (banners[2].width - gunTypeWidth >> 1), banners[2].top - barrelOffset, 2);
                barrels[2].init(banners[4].left + (banners[4].width - gunTypeWidth >> 1), banners[4].top - barrelOffset, 3);

                coinCount2 = 3;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }
                index = 0;
                for (; index < coinCount2; index++) {
                    if (coins2[index] == null) {
                        coins2[index] = new Coin();
                    }
                }
                coins2[0].init(hazards[6].x + (boxWidth - coinWidth >> 1), hazards[6].y - coinHeight);
                coins2[1].init(hazards[11].x + (boxWidth - coinWidth >> 1), hazards[11].y - coinHeight);
                coins2[2].init(hazards[30].x + (boxWidth - coinWidth >> 1), hazards[30].y - coinHeight);
                dialogOpen = true;
                frame = 0;
                objectiveIndex = 3;

                break;
            case 7:
                if (bgStripImage == null) {
                    try {
                        bgStripImage = Image.createImage("/res/gameBg2.png");
                        bgStripWidth = bgStripImage.getWidth();
                        bgStripHeight = bgStripImage.getHeight();
                    }
                    catch (Exception ignored) {
                    }
                }

                // Eight groups of three images, loaded once. Each image has its own try, so a
                // missing file leaves only that one slot null and the rest still load.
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
                // powerBoxImage acts as the loaded flag for the power box images and the four boss
                // frames. barSpacing and bossOffsetY feed the bosses2 placement below, so
                // this load must come before it. One failure skips everything after it in the
                // block.
                if (powerBoxImage == null) {
                    try {
                        powerBoxImage = Image.createImage("/res/objects/powerBox.png");
                        barSpacing = powerBoxImage.getWidth();
                        bossOffsetY = powerBoxImage.getHeight();
                        powerBoxHitImage = Image.createImage("/res/objects/powerBoxFired.png");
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
                levelLength = 2420;

                doorCount = 6;

                if (doors == null || (doors != null && doors.length < doorCount)) {
                    doors = new Door[doorCount];
                }
                index = 0;
                for (; index < doorCount; index++) {
                    if (doors[index] == null) {
                        doors[index] = new Door();
                    }
                }
                // Doors are placed from groundY rather than floorY. Door 1 lands at x 0
                // because of the -84 offset from door 0.
                doors[0].init(84, groundY - 250, (byte) 3);
                doors[1].init(doors[0].x + -84, doors[0].y + 61, (byte) 4);
                doors[2].init(doors[0].x + 455, doors[0].y + 10, (byte) 5);
                doors[3].init(doors[2].x + 470, floorY - 79, (byte) 6);
                doors[4].init(doors[3].x + 850, floorY - 162, (byte) 7);
                // This door is placed from levelLength, 2420 - 420 = 2000, so levelLength must be
                // set above. The boss is anchored to it below.
                doors[5].init(levelLength - 420, groundY - 180, (byte) 2);

                bridgeCount = 4;

                if (bridges == null || (bridges != null && bridges.length < bridgeCount)) {
                    bridges = new Bridge[bridgeCount];
                }
                index = 0;
                for (; index < bridgeCount; index++) {
                    if (bridges[index] == null) {
                        bridges[index] = new Bridge();
                    }
                }
                // The bridges are set before the boxes because several boxes stand on them. A
                // bridge's y minus boxHeight puts a box on its top.
                bridges[0].init(242, floorY - 160);
                bridges[1].init(bridges[0].x + 415, bridges[0].y);
                bridges[2].init(bridges[1].x + 525, bridges[0].y);
                bridges[3].init(bridges[2].x + 400, bridges[0].y);

                hazardCount = 13;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                index = 0;
                for (; index < hazardCount; index++) {
                    if (hazards[index] == null) {
                        hazards[index] = new Hazard();
                    }
                }
                hazards[0].init(bridges[0].x + 20, bridges[0].y - boxHeight);
                hazards[1].init(bridges[0].x + fireballBoxWidth, floorY - 8 - boxHeight);
                hazards[2].init(hazards[1].x, hazards[1].y - boxHeight);
                hazards[3].init(hazards[1].x + boxWidth, hazards[1].y);
                hazards[4].init(bridges[1].x + 170, bridges[1].y - boxHeight);
                hazards[5].init(bridges[2].x + 70, bridges[2].y - boxHeight);
                hazards[6].init(hazards[5].x + 248, floorY - 8 - boxHeight);
                hazards[7].init(hazards[6].x + boxWidth, hazards[6].y);
                hazards[8].init(hazards[7].x, hazards[7].y - boxHeight);
                hazards[9].init(bridges[3].x + 170, bridges[3].y - boxHeight);
                hazards[10].init(hazards[9].x - boxWidth, floorY - 8 - boxHeight);
                hazards[11].init(hazards[10].x, hazards[10].y - boxHeight);
                hazards[12].init(hazards[10].x + boxWidth, hazards[10].y);

                bannerCount = 9;

                if (banners == null || (banners != null && banners.length < bannerCount)) {
                    banners = new Hotspot[bannerCount];
                }
                index = 0;
                for (; index < bannerCount; index++) {
                    if (banners[index] == null) {
                        banners[index] = new Hotspot();
                    }
                }
                // The shift by 3 gives 8 tile widths; later banners chain with a 30 px gap after
                // each previous banner's right edge.
                banners[0].set(0, floorY + 25 - 305, shedImages[0].getWidth() << 3);
                banners[1].set(hazards[2].x, banners[0].top, shedImages[0].getWidth() * 6);
                banners[2].set(hazards[4].x - 30, banners[0].top, shedImages[0].getWidth() * 5);
                banners[3].set(banners[2].left + banners[2].width + 30, banners[0].top, shedImages[0].getWidth() * 5);
                banners[4].set(banners[3].left + banners[3].width + 30, banners[0].top, shedImages[0].getWidth() * 5);
                banners[5].set(banners[4].left + banners[4].width + 30, banners[0].top, shedImages[0].getWidth() * 5);
                banners[6].set(banners[5].left + banners[5].width + 30, banners[0].top, shedImages[0].getWidth() * 5);
                banners[7].set(banners[6].left + banners[6].width + 30, banners[0].top, shedImages[0].getWidth() * 5);
                banners[8].set(banners[7].left + banners[7].width + 30, banners[0].top, shedImages[0].getWidth() * 5);

                bossCount = 1;

                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                index = 0;
                for (; index < bossCount; index++) {
                    if (bosses[index] == null) {
                        bosses[index] = new Spawner();
                    }
                }
                // The spawner is 400 px above bridge 1's height and 300 px right of bridge 2.
                bosses[0].init(bridges[2].x + 300, bridges[1].y - 400);

                blockCount = 1;

                if (blocks == null || (blocks != null && blocks.length < blockCount)) {
                    blocks = new Target[blockCount];
                }
                index = 0;
                for (; index < blockCount; index++) {
                    if (blocks[index] == null) {
                        blocks[index] = new Target();
                    }
                }
                // The block is placed at (2420 >> 1) - 250 = 960.
                blocks[0].init((levelLength >> 1) - 250, floorY - blockHeight);

                bossCount2 = 1;

                if (bosses2 == null || (bosses2 != null && bosses2.length < bossCount2)) {
                    bosses2 = new Boss[bossCount2];
                }
                index = 0;
                for (; index < bossCount2; index++) {
                    if (bosses2[index] == null) {
                        bosses2[index] = new Boss();
                    }
                }
                // The boss is right-aligned inside door 5: the door's right edge, minus the box
                // width, minus 20. Its y lets the box bottom sit 10 px below the door top. For
                // example, a door at 2000 that is 300 wide with a 40 px box gives x 2240.
                bosses2[0].init(doors[5].x + doors[5].width - barSpacing - 20, doors[5].y - bossOffsetY + 10);

                // The minion is allocated once and kept across loads. It is placed 50 px left of
                // the boss, 35 px above the power box's ground position.
                if (bosses2[0].target == null) {
                    bosses2[0].target = new Boss();
                }
                bosses2[0].target.init(bosses2[0].x - 50, floorY - bossOffsetY - 35);
                // Health is assigned after init, so the minion starts with 50.
                bosses2[0].target.health = 50;

                // Platform slots are 18 fixed entries plus two per bridge, two per banner and two
                // per door: 18 + 8 + 18 + 12 = 56. The byte cast wraps past 127, so these counts
                // must stay small. The three loops below index exactly into this range, so
                // changing any count needs this formula kept in step.
                platformCount = (byte) (18 + (bridgeCount << 1) + (bannerCount << 1) + (doorCount << 1));

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                index = 0;
                for (; index < platformCount; index++) {
                    if (platforms[index] == null) {
                        platforms[index] = new Enemy();
                    }
                }
                platforms[0].init(325, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[1].init(platforms[0].x + platforms[0].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 200);

                platforms[2].init(platforms[1].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[3].init(platforms[2].x + platforms[2].patrolSpan, platforms[2].y, (byte) 0, (byte) 2, 200);

                platforms[4].init(platforms[3].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[5].init(platforms[4].x + platforms[4].patrolSpan, platforms[4].y, (byte) 0, (byte) 2, 200);

                platforms[6].init(platforms[5].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[7].init(platforms[6].x + platforms[6].patrolSpan, platforms[6].y, (byte) 0, (byte) 2, 200);

                platforms[8].init(platforms[7].x + 40, platforms[0].y, (byte) 0, (byte) 3, 150);
                platforms[9].init(platforms[8].x + platforms[8].patrolSpan, platforms[8].y, (byte) 0, (byte) 2, 150);

                platforms[10].init(platforms[9].x + 40, platforms[0].y, (byte) 0, (byte) 3, 140);
                platforms[11].init(platforms[10].x + platforms[10].patrolSpan, platforms[10].y, (byte) 0, (byte) 2, 140);

                platforms[12].init(platforms[11].x + 40, platforms[0].y, (byte) 0, (byte) 3, 150);
                platforms[13].init(platforms[12].x + platforms[12].patrolSpan, platforms[12].y, (byte) 0, (byte) 2, 150);

                platforms[14].init(platforms[13].x + 40, platforms[0].y, (byte) 0, (byte) 3, 160);
                platforms[15].init(platforms[14].x + platforms[14].patrolSpan, platforms[14].y, (byte) 0, (byte) 2, 160);

                platforms[16].init(platforms[15].x + 40, platforms[0].y, (byte) 0, (byte) 3, 100);
                platforms[17].init(platforms[16].x + platforms[16].patrolSpan, platforms[16].y, (byte) 0, (byte) 2, 100);

                index = 0;
                for (; index < bridgeCount; index++) {
                    // Bridge pairs fill 18 to 25 for the 4 bridges here.
                    platforms[(18 + (index << 1))].init(bridges[index].x, bridges[index].y - enemyHitHeights[0], (byte) 2, (byte) 3, 185);
                    platforms[(19 + (index << 1))].init(platforms[(18 + (index << 1))].x + platforms[(18 + (index << 1))].patrolSpan, platforms[(18 + (index << 1))].y, (byte) 2, (byte) 2, platforms[(index + 18)].patrolSpan);
                }
                index = 0;
                for (; index < bannerCount; index++) {
                    // Banner pairs start at 18 + 2 * 4 = 26 and fill 26 to 43 for 9 banners. Door
                    // pairs follow them.
                    platforms[(18 + (bridgeCount << 1) + (index << 1))].init(banners[index].left + 5, banners[index].top - enemyHitHeights[0], (byte) 2, (byte) 3, banners[index].width);
                    platforms[(19 + (bridgeCount << 1) + (index << 1))].init(platforms[(18 + (bridgeCount << 1) + (index << 1))].x + platforms[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan, platforms[(18 + (bridgeCount << 1) + (index << 1))].y, (byte) 2, (byte) 2, platforms[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan);
                }
                index = 0;
                for (; index < doorCount; index++) {
                    // Door pairs come after the bridge and banner pairs. `bridgeCount +
                    // bannerCount << 1` groups as (bridgeCount + bannerCount) * 2, because + binds
                    // tighter than <<. With 4 bridges, 9 banners and 6 doors, the door pairs fill
                    // indices 44 to 55. Each first entry sits 2 px lower than the usual height and
                    // is 40 px narrower than its door.
                    platforms[(18 + (bridgeCount + bannerCount << 1) + (index << 1))].init(doors[index].x, doors[index].y - enemyHitHeights[0] + 2, (byte) 2, (byte) 3, doors[index].width - 40);
                    platforms[(19 + (bridgeCount + bannerCount << 1) + (index << 1))].init(platforms[(18 + (bridgeCount + bannerCount << 1) + (index << 1))].x + platforms[(18 + (bridgeCount + bannerCount << 1) + (index << 1))].patrolSpan,
                            platforms[(18 + (bridgeCount + bannerCount << 1) + (index << 1))].y, (byte) 2, (byte) 2, platforms[(18 + (bridgeCount + bannerCount << 1) + (index << 1))].patrolSpan);
                }

                barrelCount = 3;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                index = 0;
                for (; index < barrelCount; index++) {
                    if (barrels[index] == null) {
                        barrels[index] = new Barrel();
                    }
                }
                barrels[0].init(hazards[4].x + (boxWidth - gunTypeWidth >> 1), hazards[4].y - barrelOffset, 1);
                barrels[1].init(hazards[2].x + (boxWidth - gunTypeWidth >> 1), hazards[2].y - barrelOffset, 3);
                barrels[2].init(banners[3].left + (banners[3].width - gunTypeWidth >> 1), banners[3].top - barrelOffset, 2);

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

                // This matches the level 7 loader, except that failures are printed here.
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
                levelLength = 2000;

                bridgeCount = 2;

                if (bridges == null || (bridges != null && bridges.length < bridgeCount)) {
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

                // On this level the doors are built before the boxes, because boxes 5 to 9 are
                // positioned from doors 1 and 2.
                doorCount = 3;

                if (doors == null || (doors != null && doors.length < doorCount)) {
                    doors = new Door[doorCount];
                }
                index = 0;
                for (; index < doorCount; index++) {
                    if (doors[index] == null) {
                        doors[index] = new Door();
                    }
                }
                // Doors sit 203 px above groundY. Door 2 is placed from levelLength while it is
                // still 2000, which gives 1500.
                doors[0].init(600, groundY - 203, (byte) 0);
                doors[1].init(doors[0].x + 628, doors[0].y - 52, (byte) 1);
                doors[2].init(levelLength - 500, doors[0].y, (byte) 2);

                hazardCount = 10;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                index = 0;
                for (; index < hazardCount; index++) {
                    if (hazards[index] == null) {
                        hazards[index] = new Hazard();
                    }
                }
                hazards[0].init(250, floorY - 8 - boxHeight);
                hazards[1].init(hazards[0].x + boxWidth, hazards[0].y);
                hazards[2].init(hazards[1].x, hazards[1].y - boxHeight);
                // The box is right-aligned on the bridge: bridge x plus fireballBoxWidth, minus boxWidth,
                // minus 8 px of margin.
                hazards[3].init(bridges[0].x + fireballBoxWidth - boxWidth - 8, bridges[0].y - boxHeight);
                hazards[4].init(bridges[1].x + fireballBoxWidth - boxWidth - 8, bridges[1].y - boxHeight);
                hazards[5].init(doors[1].x + 50, doors[1].y - boxHeight + 2);
                // These two boxes stand on door 1, one 50 px in from its left edge and one 60 px
                // in from its right edge, 2 px lower than a flush fit.
                hazards[6].init(doors[1].x + (doors[1].width - boxWidth) - 60, hazards[5].y);
                hazards[7].init(doors[2].x - boxWidth - 10, hazards[0].y);
                hazards[8].init(hazards[7].x, hazards[7].y - boxHeight);
                hazards[9].init(hazards[7].x - boxWidth, hazards[0].y);

                bannerCount = 4;
                if (banners == null || (banners != null && banners.length < bannerCount)) {
                    banners = new Hotspot[bannerCount];
                }
                index = 0;
                for (; index < bannerCount; index++) {
                    if (banners[index] == null) {
                        banners[index] = new Hotspot();
                    }
                }
                banners[0].set(hazards[0].x, floorY + 25 - 305, shedImages[0].getWidth() * 10);
                banners[1].set(banners[0].left + banners[0].width + 355, banners[0].top, shedImages[0].getWidth() * 6);
                banners[2].set(banners[1].left + banners[1].width + 236, banners[0].top, shedImages[0].getWidth() << 2);
                banners[3].set(banners[2].left + banners[2].width + 60, banners[2].top, shedImages[0].getWidth() * 10);

                bossCount = 1;
                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                index = 0;
                for (; index < bossCount; index++) {
                    if (bosses[index] == null) {
                        bosses[index] = new Spawner();
                    }
                }
                bosses[0].init(bridges[1].x + 310, bridges[1].y - 360);

                blockCount = 2;
                if (blocks == null || (blocks != null && blocks.length < blockCount)) {
                    blocks = new Target[blockCount];
                }
                index = 0;
                for (; index < blockCount; index++) {
                    if (blocks[index] == null) {
                        blocks[index] = new Target();
                    }
                }
                // The blocks are placed from levelLength while it is 2000: (2000 >> 1) - 50 = 950
                // and 2000 - 760 = 1240.
                blocks[0].init((levelLength >> 1) - 50, floorY - blockHeight);
                blocks[1].init(levelLength - 760, floorY - blockHeight);

                // This is the same layout as level 5: 18 fixed entries, then two per bridge and
                // two per banner, so 18 + 4 + 8 = 30 here.
                platformCount = (byte) (18 + (bridgeCount << 1) + (bannerCount << 1));
                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                index = 0;
                for (; index < platformCount; index++) {
                    if (platforms[index] == null) {
                        platforms[index] = new Enemy();
                    }
                }
                platforms[0].init(225, floorY - 57, (byte) 0, (byte) 3, 200);
                platforms[1].init(platforms[0].x + platforms[0].patrolSpan, floorY - 57, (byte) 0, (byte) 2, 200);

                platforms[2].init(platforms[1].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[3].init(platforms[2].x + platforms[2].patrolSpan, platforms[2].y, (byte) 0, (byte) 2, 200);

                platforms[4].init(platforms[3].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[5].init(platforms[4].x + platforms[4].patrolSpan, platforms[4].y, (byte) 0, (byte) 2, 200);

                platforms[6].init(platforms[5].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[7].init(platforms[6].x + platforms[6].patrolSpan, platforms[6].y, (byte) 0, (byte) 2, 200);

                platforms[8].init(platforms[7].x + 40, platforms[0].y, (byte) 0, (byte) 3, 190);
                platforms[9].init(platforms[8].x + platforms[8].patrolSpan, platforms[8].y, (byte) 0, (byte) 2, 190);

                platforms[10].init(platforms[9].x + 40, platforms[0].y, (byte) 0, (byte) 3, 190);
                platforms[11].init(platforms[10].x + platforms[10].patrolSpan, platforms[10].y, (byte) 0, (byte) 2, 190);

                platforms[12].init(platforms[11].x + 40, platforms[0].y, (byte) 0, (byte) 3, 180);
                platforms[13].init(platforms[12].x + platforms[12].patrolSpan, platforms[12].y, (byte) 0, (byte) 2, 180);

                platforms[14].init(platforms[13].x + 40, platforms[0].y, (byte) 0, (byte) 3, 180);
                platforms[15].init(platforms[14].x + platforms[14].patrolSpan, platforms[14].y, (byte) 0, (byte) 2, 180);

                platforms[16].init(platforms[15].x + 40, platforms[0].y, (byte) 0, (byte) 3, 180);
                platforms[17].init(platforms[16].x + platforms[16].patrolSpan, platforms[16].y, (byte) 0, (byte) 2, 180);

                index = 0;
                for (; index < bridgeCount; index++) {
                    // Bridge pairs fill 18 to 21 for the 2 bridges here.
                    platforms[(18 + (index << 1))].init(bridges[index].x, bridges[index].y - enemyHitHeights[0], (byte) 2, (byte) 3, 185);
                    platforms[(19 + (index << 1))].init(platforms[(18 + (index << 1))].x + platforms[(18 + (index << 1))].patrolSpan, platforms[(18 + (index << 1))].y, (byte) 2, (byte) 2, platforms[(index + 18)].patrolSpan);
                }
                index = 0;
                for (; index < bannerCount; index++) {
                    // Banner pairs start at 18 + 2 * 2 = 22 and fill 22 to 29.
                    platforms[(18 + (bridgeCount << 1) + (index << 1))].init(banners[index].left + 5, banners[index].top - enemyHitHeights[0], (byte) 2, (byte) 3, banners[index].width);
                    platforms[(19 + (bridgeCount << 1) + (index << 1))].init(platforms[(18 + (bridgeCount << 1) + (index << 1))].x + platforms[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan, platforms[(18 + (bridgeCount << 1) + (index << 1))].y, (byte) 2, (byte) 2, platforms[(18 + (bridgeCount << 1) + (index << 1))].patrolSpan);
                }

                barrelCount = 3;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                index = 0;
                for (; index < barrelCount; index++) {
                    if (barrels[index] == null) {
                        barrels[index] = new Barrel();
                    }
                }
                barrels[0].init(hazards[4].x + (boxWidth - gunTypeWidth >> 1), hazards[4].y - barrelOffset, 1);
                barrels[1].init(banners[2].left + (banners[2].width - gunTypeWidth >> 1), banners[2].top - barrelOffset, 2);
                barrels[2].init(banners[3].left + (banners[3].width - gunTypeWidth >> 1), banners[3].top - barrelOffset, 3);

                coinCount2 = 3;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }
                index = 0;
                for (; index < coinCount2; index++) {
                    if (coins2[index] == null) {
                        coins2[index] = new Coin();
                    }
                }
                // The coins sit on doors 0 and 2, 120 and 190 px in from the door's x, 5 px lower
                // than flush.
                coins2[0].init(doors[0].x + 120, doors[0].y - coinHeight + 5);
                coins2[1].init(hazards[5].x + (boxWidth - coinWidth >> 1), hazards[5].y - coinHeight);
                coins2[2].init(doors[2].x + 190, doors[2].y - coinHeight + 5);
                // Everything above that uses levelLength was placed with 2000; from here on the
                // level length is 2300.
                levelLength = 2300;

                break;
            default:
                break;
        }
        // The four pending arrays are allocated together and only grow. Their length is the
        // largest freeSlots seen so far, so after a bigger level they stay longer than this
        // level's freeSlots.
        if (pendingX == null || (pendingX != null && pendingX.length < freeSlots)) {
            pendingX = new int[freeSlots];
            pendingKinds = new byte[freeSlots];
            pendingTypes = new byte[freeSlots];
            pendingTimers = new byte[freeSlots];
        }
        int i;

        // This clears the full array length, not just freeSlots entries, so slots left over from a
        // longer earlier level are zeroed too. pendingKinds and pendingTypes are not cleared here.
        for (i = 0; i < pendingX.length; i++) {
            pendingX[i] = 0;
            pendingTimers[i] = 0;
        }
        // The center is taken after the spawn is final. For example, playerX 10 and playerWidth 30
        // give 25.
        cameraFocusX = playerX + (playerWidth >> 1);
        // The camera is updated after the player is placed, so it starts on the spawn point rather
        // than on the previous level's position.
        updateCamera();
    }

    /**
     * This method changes the screen state
     *
     * @param newState
     */
    private void setState(int newState) {
        // Only states 0, 4 and 5 have setup work. Any other value is just stored. screenState is
        // assigned after the switch, so the state's setup runs before the new state takes effect.
        switch (newState) {
            case 0:
                this.menu.setState(1);
                break;
            // Result screen. A positive playerHealth selects the win images and a layout shifted 28
            // pixels right and 20 pixels lower than the lose layout.
            case 4:
                dialogOpen = false;
                resultChoice = 0;
                menu.showContinue = false;
                frame = 0;
                try {
                    // In Java, shift binds looser than subtraction, so this is ((screenWidth -
                    // 130) >> 1) + 28. With a 240-pixel-wide screen the play-again button sits at
                    // x = 55 + 28 = 83.
                    if (playerHealth > 0) {
                        if (winImages == null) {
                            winImages = new Image[2];
                            winImages[0] = Image.createImage("/res/win0.png");
                            winImages[1] = Image.createImage("/res/win1.png");
                        }
                        // The buttons are built once and only moved on later visits. The menu
                        // button always sits 32 pixels below play-again.
                        if (playAgainButton == null) {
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
                keyCode = 0;
                // The whole asset load runs only on the first start. Later starts reuse every
                // array and image and only reset the values below.
                if (backgroundImage == null) {
                    actionButton = this.menu.inGameMenuButton;
                    try {
                        backgroundImage = Image.createImage("/res/gameBg0.png");
                        bgNearImage = Image.createImage("/res/gameBg1.png");
                        bgWidth = bgNearImage.getWidth();
                        bgHeight = bgNearImage.getHeight();
                        // The player-bullet pool has a fixed 25 slots. The four parallel arrays
                        // share that length and are indexed together.
                        this.bulletTypes = new int[25];
                        bulletXs = new int[bulletTypes.length];
                        this.angles = new int[bulletTypes.length];
                        bulletKinds = new byte[bulletTypes.length];
                        //Constructs the player's sprite
                        playerSprite = new Sprite(Image.createImage("/res/player_run/stand.png"));
                        deadSprite = new Sprite(Image.createImage("/res/player_run/dead.png"));
                        firedSprite = new Sprite(Image.createImage("/res/player_run/standfired.png"));

                        // One temporary array is reused for each animation. It is replaced with a
                        // new array before each fill, so each animation keeps its own sprites.
                        Sprite[] playerSprites;
                        this.map = new SpriteAnimation(playerX, playerY);
                        playerSprites = new Sprite[6];
                        for (byte i = 0; i < playerSprites.length; i++) {
                            playerSprites[i] = new Sprite(Image.createImage("/res/player_run/" + i + ".png"));
                        }
                        this.map.delays = new int[]{0, 0, 0, 0, 0, 0};
                        this.map.counts = new int[]{0, 0, 0, 0, 0, 0};
                        this.map.sprites = playerSprites;
                        // Player width and height come from the first run frame, so all run frames
                        // are taken to be that size.
                        playerWidth = this.map.sprites[0].getWidth();
                        playerHeight = this.map.sprites[0].getHeight();

                        this.hitEffect = new SpriteAnimation(playerX, playerY);
                        playerSprites = new Sprite[6];
                        for (byte i = 0; i < playerSprites.length; i++) {

                            playerSprites[i] = new Sprite(Image.createImage("/res/player_run/fired" + i + ".png"));
                        }
                        hitEffect.delays = new int[]{0, 0, 0, 0, 0, 0};
                        hitEffect.counts = new int[]{0, 0, 0, 0, 0, 0};
                        hitEffect.sprites = playerSprites;
                        frames = new SpriteAnimation[4];
                        for (byte i = 0; i < frames.length; i++) {
                            playerSprites = new Sprite[6];
                            for (byte j = 0; j < playerSprites.length; j++) {
                                playerSprites[j] = new Sprite(Image.createImage("/res/player_run/gun" + i + "/" + j + ".png"));
                            }

                            frames[i] = new SpriteAnimation(playerX, playerY);
                            frames[i].delays = new int[]{0, 0, 0, 0, 0, 0};
                            frames[i].counts = new int[]{0, 0, 0, 0, 0, 0};
                            frames[i].sprites = playerSprites;
                        }

                        // Bullet, muzzle, speed, size and gun-type tables are sized from the four
                        // gun animations. bulletSpeeds is written out by hand, so it must keep one
                        // entry per gun.
                        bulletImages = new Image[frames.length];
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
                            // Sizes are stored as bytes. A bullet image 128 pixels or larger wraps
                            // to a negative value.
                            bulletWidths[i] = (byte) bulletImages[i].getWidth();
                            bulletHeights[i] = (byte) bulletImages[i].getHeight();
                        }
                        // The enemy-bullet pool is also fixed at 25 slots, with parallel arrays of
                        // the same length.
                        enemyBulletXs = new int[25];
                        enemyBulletYs = new int[enemyBulletXs.length];
                        enemyBulletStates = new int[enemyBulletXs.length];
                        enemyBulletKinds = new byte[enemyBulletXs.length];

                        Sprite[] enemySprites;
                        bodies = new SpriteAnimation[3];
                        for (byte i = 0; i < bodies.length; i++) {
                            bodies[i] = new SpriteAnimation(0, 0);
                            enemySprites = new Sprite[6];
                            for (byte j = 0; j < enemySprites.length; j++) {
                                enemySprites[j] = new Sprite(Image.createImage("/res/enemy_run" + i + "/" + j + ".png"));
                            }
                            bodies[i].delays = new int[]{0, 0, 0, 0, 0, 0};
                            bodies[i].counts = new int[]{0, 0, 0, 0, 0, 0};
                            bodies[i].sprites = enemySprites;
                        }

                        enemyFiredRuns = new SpriteAnimation[bodies.length];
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
                        enemyDeadSprites = new Sprite[bodies.length];
                        for (byte i = 0; i < enemyDeadSprites.length; i++) {
                            enemyDeadSprites[i] = new Sprite(Image.createImage("/res/enemy_run" + i + "/dead.png"));
                        }
                        enemyWidths = new int[bodies.length];
                        enemyHitHeights = new int[bodies.length];
                        for (byte i = 0; i < enemyWidths.length; i++) {
                            enemyWidths[i] = bodies[i].sprites[0].getWidth();
                            // Enemy hit height is 3 pixels shorter than the sprite.
                            enemyHitHeights[i] = bodies[i].sprites[0].getHeight() - 3;
                        }

                        // One burst delay per enemy type. It must stay the same length as bodies.
                        enemyBurstDelays = new byte[]{5, 6, 6};
                        // Each of the three enemy types has two gun animations. Its bullet and
                        // muzzle images come only from gun0.
                        enemyAnimSets = new SpriteAnimation[bodies.length][2];
                        Sprite[] arm;
                        for (byte i = 0; i < enemyAnimSets.length; i++) {
                            for (byte j = 0; j < enemyAnimSets[i].length; j++) {
                                arm = new Sprite[6];
                                for (byte k = 0; k < arm.length; k++) {
                                    arm[k] = new Sprite(Image.createImage("/res/enemy_run" + i + "/gun" + j + "/" + k + ".png"));
                                }
                                enemyAnimSets[i][j] = new SpriteAnimation(0, 0);
                                enemyAnimSets[i][j].delays = new int[]{0, 0, 0, 0, 0, 0};
                                enemyAnimSets[i][j].counts = new int[]{0, 0, 0, 0, 0, 0};
                                enemyAnimSets[i][j].sprites = arm;
                            }
                        }

                        bulletImages2 = new Image[enemyAnimSets.length];
                        enemyFireImages = new Image[bulletImages2.length];

                        for (byte i = 0; i < bulletImages2.length; i++) {
                            bulletImages2[i] = Image.createImage("/res/enemy_run" + i + "/gun0/bullet.png");
                            enemyFireImages[i] = Image.createImage("/res/enemy_run" + i + "/gun0/fire.png");
                        }
                        enemyGunCooldowns = new byte[]{25, 30, 35, 40};

                        scoreIcon = Image.createImage("/res/score.png");
                        energyBarImage = Image.createImage("/res/energyBar.png");
                        gunTypeImages = new Image[frames.length];

                        for (byte i = 0; i < gunTypeImages.length; i++) {
                            gunTypeImages[i] = Image.createImage("/res/player_run/gun" + i + "/guntype.png");
                        }

                        panelImage = Image.createImage("/res/runBar.png");
                        shadowImage = Image.createImage("/res/shadow.png");
                        boxImage = Image.createImage("/res/objects/box.png");

                        grillImages = new Image[2];
                        grillImages[0] = Image.createImage("/res/objects/grill0.png");
                        grillImages[1] = Image.createImage("/res/objects/grill1.png");
                        liftImage = Image.createImage("/res/objects/lift.png");
                        pickupImage = Image.createImage("/res/objects/tower.png");
                        labelImage = Image.createImage("/res/objects/towerTop.png");
                        jeepImage = Image.createImage("/res/objects/jeep.png");
                        fireWreckImage = Image.createImage("/res/objects/jeepFired.png");

                        doorImage = Image.createImage("/res/objects/door.png");
                        buttonImage = Image.createImage("/res/objects/doorFired.png");
                        brickImage = Image.createImage("/res/objects/bomDrum.png");
                        cloudImage = Image.createImage("/res/objects/bomDrumFired.png");
                        crateImage = Image.createImage("/res/energyBox.png");
                        bubbleImages = new Image[4];
                        bubbleImages[0] = Image.createImage("/res/objects/helicopter.png");
                        for (byte i = 0; i < 3; i++) {
                            bubbleImages[1 + i] = Image.createImage("/res/objects/fan" + i + ".png");
                        }

                        dropImageB = Image.createImage("/res/objects/helicopterFired.png");
                        barrelImage = Image.createImage("/res/objects/tank.png");
                        background = Image.createImage("/res/objects/tankFired.png");

                        boxWidth = boxImage.getWidth();
                        boxHeight = boxImage.getHeight();

                        grillWidths = new int[2];
                        grillWidths[0] = grillImages[0].getWidth();
                        grillWidths[1] = grillImages[1].getWidth();
                        grillHeights = new int[2];
                        grillHeights[0] = grillImages[0].getHeight();
                        grillHeights[1] = grillImages[1].getHeight();

                        crateBoxWidth = liftImage.getWidth();
                        crateBoxHeight = liftImage.getHeight();

                        pickupBoxWidth = pickupImage.getWidth();
                        baseLine = pickupImage.getHeight();

                        jeepWidth = jeepImage.getWidth();
                        // Jeep height is taken 6 pixels shorter than its image.
                        jeepHeight = jeepImage.getHeight() - 6;

                        bonusTimer2 = brickImage.getWidth();
                        crateHeight = brickImage.getHeight();

                        coinWidth = crateImage.getWidth();
                        coinHeight = crateImage.getHeight();

                        heliWidth = bubbleImages[0].getWidth();
                        cannonHeight = bubbleImages[0].getHeight();

                        // Gun-type size is read from index 1, so at least two gun types must
                        // exist.
                        gunTypeWidth = gunTypeImages[1].getWidth();
                        barrelOffset = gunTypeImages[1].getHeight();

                        blockWidth = barrelImage.getWidth();
                        blockHeight = barrelImage.getHeight();

                        // The on-screen buttons exist only with pointer input. The reset further
                        // down checks the same flag, so the flag must not turn on after the first
                        // load.
                        if (pointerEvents) {
                            leftPanel = new Button(screenWidth - 102, screenHeight - 35, "/res/shoot0.png", "/res/shoot1.png");
                            dialogPanel = new Button(2 + (panelImage.getWidth() - 51 >> 1), screenHeight - 35, "/res/runButton0.png", "/res/runButton1.png");
                            dialogPanel.draggable = true;
                            // This button is placed 55 pixels left of the shoot button, on the
                            // same row.
                            brightnessSlider = new Button((leftPanel.x - 55), leftPanel.y, "/res/jumpButton0.png", "/res/jumpButton1.png");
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
                // Start-of-run values. level must be set to 1 before loadLevel runs.
                playerHealth = 300;
                ammo = 55;
                level = 1;
                loadLevel();

                if (pointerEvents) {
                    // Pressed states left over from the previous run are cleared before input is
                    // accepted again.
                    leftPanel.state = 0;
                    brightnessSlider.state = 0;
                    dialogPanel.state = 0;
                    buttonsReady = true;
                }
                break;
        }

        screenState = newState;
    }

    /**
     * Moves the camera focus point (cameraFocusX) and derives the camera, parallax and background
     * offsets from it.
     */
    private void updateCamera() {
        // ease the camera focus ahead of or behind the player depending on the player's state
        if (this.rightSpeed <= 0 && this.playerFacing != 3) {
            // With no burn and state other than 3, the focus moves only when looking back or in
            // state 2. It steps 10 pixels left per call and never goes below playerX - 60.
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
        // Clamps the camera to the level. With screenWidth 240 and levelLength 2000, a focus below
        // 120 gives 0, above 1880 gives 1760, and otherwise focus - 120. A level narrower than the
        // screen would give a negative cameraX.
        if (this.cameraFocusX < (screenWidth >> 1)) {
            this.cameraX = 0;
        } else if (this.cameraFocusX > (levelLength - (screenWidth >> 1))) {
            this.cameraX = levelLength - screenWidth;
        } else {
            this.cameraX = this.cameraFocusX - (screenWidth >> 1); // centers the player in the "camera"
        }
        // Same clamp vertically, using groundY as the bottom edge.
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


    private void updateEnemy(Enemy obj) {
        int oldX;

        // A positive flashTimer is counted down and skips the whole update. A dead enemy with no
        // flashTimer left is set to mode 30 once, unless already on screen, and does nothing else.
        if (obj.health <= 0 || obj.flashTimer != 0) {
            if (obj.flashTimer > 0) {
                obj.flashTimer--;
                return;
            }

            if (obj.health <= 0 && obj.mode < 30 && !obj.isOnScreen()) {
                obj.mode = 30;
            }
            return;
        }

        // mode is a frame divisor: 3 lets the enemy act on every third frame, and 0 on every
        // frame. The left test keeps 0 out of the modulo.
        if (obj.mode > 0 && (frame % obj.mode != 0)) {
            return;
        }
        oldX = obj.x;
        if (obj.patrolSpan > 0) {
            // 0 = rising, 1 = falling, 2 = walking left, 3 = walking right
            switch (obj.heading) {
                case 0:
                    obj.y -= enemyBurstDelays[obj.type];
                    break;
                case 1:
                    // Falling adds speed plus 20 pixels per step, is clamped to the ground line,
                    // and then switches to walking left.
                    if (obj.y < groundFloorY - enemyHitHeights[obj.type]) {
                        obj.y += enemyBurstDelays[obj.type];
                        obj.y += 20;
                        if (obj.y >= groundFloorY - enemyHitHeights[obj.type]) {
                            obj.y = groundFloorY - enemyHitHeights[obj.type];
                            obj.heading = 2;
                        }
                    }
                    break;
                case 2:
                    obj.x -= enemyBurstDelays[obj.type];
                    break;
                case 3:
                    obj.x += enemyBurstDelays[obj.type];
                    break;
            }
            // Stationary enemies keep walking but turn back toward the player once more than 80
            // pixels away on either side.
            if (obj.followsPlayer) {
                if (obj.heading == 2 || obj.heading == 3) {
                    if (obj.x < playerX - 80) {
                        obj.heading = 3;
                    } else if (obj.x > playerX + 80) {
                        obj.heading = 2;
                    }
                }
            } else if (Math.abs(obj.x - obj.anchorX) >= obj.patrolSpan) {
                obj.x = obj.anchorX + (obj.x - obj.anchorX);
                obj.anchorX = obj.x;
                switch (obj.heading) {
                    case 2:
                        obj.heading = 3;
                        break;
                    case 3:
                        obj.heading = 2;
                        break;
                }
            }

            if (obj.heading == 2 || obj.heading == 3) {
                // Walk frames advance only when bit 1 of frame is clear, i.e. on two frames of
                // every four, wrapping at the sprite count.
                if ((frame & 0x2) == 0) {
                    obj.frameIndex = (byte) ((obj.frameIndex + 1) % bodies[obj.type].sprites.length);
                }
            }
        }
        // Only enemies strictly inside the view horizontally and less than 80 pixels from the
        // player vertically may fire.
        if (obj.x <= cameraX || obj.x >= cameraX + screenWidth || Math.abs(playerY - obj.y) >= 80) {
            return;
        }
        
        // Fires only on frames that are a multiple of fireInterval, so fireInterval must not be 0.
        // It also holds fire on any update where this enemy stepped away from the player, e.g.
        // from oldX 200 to x 204 with playerX 150.
        if (frame % obj.fireInterval != 0 || oldX > playerX && oldX < obj.x || oldX < playerX && oldX > obj.x) {
            return;
        }
        
        // bullet directions: 0 = right, 180 = left, -1 = free slot
        for (byte i = 0; i < enemyBulletXs.length; i++) {
            // Takes the first free slot only. When every slot is busy, the shot is lost.
            if (enemyBulletStates[i] != -1) continue;
            if (obj.heading == 3) {
                enemyBulletStates[i] = 0;
                switch (obj.variant) {
                    case 0:
                        enemyBulletXs[i] = obj.x + enemyAnimSets[obj.type][obj.variant].sprites[0].getWidth();
                        // Subtracting frameIndex % 2 makes the muzzle follow the one-pixel walk
                        // bob.
                        enemyBulletYs[i] = obj.y + 23 - (obj.frameIndex % 2);
                        break;
                    case 1:
                        enemyBulletXs[i] = obj.x + enemyAnimSets[obj.type][obj.variant].sprites[0].getWidth();
                        enemyBulletYs[i] = obj.y + 22 + 1 - (obj.frameIndex % 2);
                        break;
                }
            } else if (obj.heading == 2) {
                enemyBulletStates[i] = 180;
                switch (obj.variant) {
                    case 0:
                        enemyBulletXs[i] = obj.x - bulletImages2[obj.variant].getWidth() + 5;
                        enemyBulletYs[i] = obj.y + 23 - (obj.frameIndex % 2);
                        break;
                    case 1:
                        enemyBulletXs[i] = obj.x - bulletImages2[obj.variant].getWidth();
                        enemyBulletYs[i] = obj.y + 22 - (obj.frameIndex % 2);
                        break;
                }
            }
            enemyBulletKinds[i] = obj.variant;
            obj.fired = true;
            break;
        }
    }

    private void updateObjects() {
        byte i, j;
        int spawnX;
        
        for (i = 0; i < platformCount; i++) {
            updateEnemy(platforms[i]);
        }
        for (i = 0; i < flyerCount; i++) {
            updateEnemy(flyers[i]);
        }
        
        for (i = 0; i < pendingX.length; i++) {
            if (pendingX[i] > 0 && pendingTimers[i] < 30) {
                spawnX = pendingX[i];
                // A pending entry whose area has left the camera window is forced to 30 ticks,
                // which also ends its checks here.
                if (!(cameraX >= spawnX - screenWidth && cameraX <= spawnX + enemyWidths[0] + 20
                        && cameraY >= this.groundFloorY - enemyHitHeights[0] - screenHeight && cameraY <= this.groundFloorY - enemyHitHeights[0] + enemyHitHeights[0])) {
                    pendingTimers[i] = 30;
                }
            }
        }

        // Math.abs(nextInt() % 2) is 0 or 1, so part 0 moves on about half the frames while part 1
        // moves on every frame.
        for (i = 0; i < coinCount; i++) {
            if (Math.abs(random.nextInt() % 2) == 0) {
                updateEnemy(coins[i].parts[0]);
            }
            updateEnemy(coins[i].parts[1]);
        }
        
        // Only live pickups are updated, so the dead branch of updateEnemy never runs for them.
        for (i = 0; i < pickupCount; i++) {
            if (pickups[i].enemy.health > 0) {
                updateEnemy(pickups[i].enemy);
            }
        }
        
        for (i = 0; i < bossCount; i++) {
            if (bosses[i].health > 0) {
                bosses[i].rotorFrame++;
                if (bosses[i].rotorFrame > 2) {
                    bosses[i].rotorFrame = 0;
                }
            }
            if (bosses[i].activeIndex >= 0) {
                updateEnemy(bosses[i].items[bosses[i].activeIndex]);
                // Once the last item is active and has come within 10 pixels of its ground line,
                // the spawner rises 30 pixels on every even frame after frame 10. When it clears
                // the top of the view, its health ends.
                if ((bosses[i].health > 0) & (bosses[i].activeIndex == bosses[i].items.length - 1) & (frame > 10) & ((frame & 0x1) == 0)
                        && bosses[i].items[bosses[i].activeIndex].y > groundFloorY - enemyHitHeights[bosses[i].items[bosses[i].activeIndex].type] - 10) {
                    bosses[i].y -= 30;
                    if (bosses[i].y + cannonHeight < cameraY) {
                        bosses[i].health = 0;
                    }
                }
            }
            // Every dead item off screen, active or not, gets the same one-time mode of 30
            // that updateEnemy gives.
            for (j = 0; j < bosses[i].items.length; j++) {
                if (bosses[i].items[j].health > 0 || bosses[i].items[j].mode >= 30 || bosses[i].items[j].isOnScreen()) {
                    continue;
                }
                bosses[i].items[j].mode = 30;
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

        // Each firing bonus spends at most one free slot, shooting left from 10 pixels right of
        // and 44 below its position.
        for (i = 0; i < blockCount; i++) {
            if (blocks[i].health <= 0 || !blocks[i].isOnScreen() || frame % blocks[i].fireInterval != 0) {
                continue;
            }
            for (j = 0; j < enemyBulletXs.length; j++) {
                if (enemyBulletStates[j] != -1) {
                    continue;
                }
                enemyBulletStates[j] = 180;
                enemyBulletKinds[j] = 1;
                enemyBulletXs[j] = blocks[i].x + 10;
                enemyBulletYs[j] = blocks[i].y + 44;
                break;
            }
        }
        
        for (i = 0; i < bossCount2; i++) {
            if (bosses2[i].target.health <= 0 || !bosses2[i].target.isOnScreen() || frame % bosses2[i].target.fireInterval != 0) {
                continue;
            }
            // Fires a left bullet from x + 10 and a right bullet from x + barSpacing + 76, both 63
            // pixels down. Either is dropped when no slot is free.
            for (j = 0; j < enemyBulletXs.length; j++) {
                if (enemyBulletStates[j] != -1) {
                    continue;
                }
                enemyBulletStates[j] = 180;
                enemyBulletKinds[j] = 1;
                enemyBulletXs[j] = bosses2[i].target.x + 10;
                enemyBulletYs[j] = bosses2[i].target.y + 63;
                break;
            }
            // This search starts again at slot 0 but cannot reuse the slot just filled, since its
            // direction is no longer -1.
            for (j = 0; j < enemyBulletXs.length; j++) {
                if (enemyBulletStates[j] != -1) {
                    continue;
                }
                enemyBulletStates[j] = 0;
                enemyBulletKinds[j] = 1;
                enemyBulletXs[j] = bosses2[i].target.x + barSpacing + 76;
                enemyBulletYs[j] = bosses2[i].target.y + 63;
                break;
            }
        }
        
        for (i = 0; i < enemyBulletXs.length; i++) {
            if (enemyBulletStates[i] == -1) {
                continue;
            }
            if (enemyBulletStates[i] == 0) {
                enemyBulletXs[i] = enemyBulletXs[i] + enemyGunCooldowns[enemyBulletKinds[i]];
            } else if (enemyBulletStates[i] == 180) {
                enemyBulletXs[i] = enemyBulletXs[i] - enemyGunCooldowns[enemyBulletKinds[i]];
            }
            // Bullets never move vertically. They are freed once 10 pixels past the left edge of
            // the view or past its right edge.
            if (enemyBulletXs[i] < cameraX - 10 || enemyBulletXs[i] > cameraX + screenWidth) {
                enemyBulletStates[i] = -1;
                continue;
            }
            // Centre-distance test against half the player size on each axis, strict. With
            // playerWidth 20, a bullet hits only for x from playerX + 1 to playerX + 19. Each hit
            // costs one health and frees the slot.
            if ((Math.abs(playerX + (this.playerWidth >> 1) - enemyBulletXs[i]) < this.playerWidth >> 1) && (Math.abs(playerY + (this.playerHeight >> 1) - enemyBulletYs[i]) < this.playerHeight >> 1)) {
                this.playerHealth--;
                enemyBulletStates[i] = -1;
                this.hitFrames = 1;
                this.midlet.vibrate();
            }
        }
    }

    private void placePlayerSprites() {
        // Animated frames are used while the feet are off floorY or any jump counter is non-zero.
        // Otherwise the standing sprite is shown with frame 0.
        if (playerY + playerHeight != floorY || this.riseSpeed > 0 || this.fallSpeed > 0 || this.leftSpeed > 0 || this.rightSpeed > 0) {
            // 3 draws unmirrored and 2 mirrored. Any other playerFacing keeps the last transform and
            // draws no gun.
            if (playerFacing == 3) {
                map.sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                frames[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
            } else if (playerFacing == 2) {
                map.sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                map.sprites[this.animFrame].setTransform(Sprite.TRANS_MIRROR);
                frames[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                frames[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_MIRROR);
            }
            map.moveTo(playerX, playerY, this.animFrame);
            if (this.hitFrames > 0) {
                if (playerFacing == 3) {
                    this.hitEffect.sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                } else if (playerFacing == 2) {
                    this.hitEffect.sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                    this.hitEffect.sprites[this.animFrame].setTransform(Sprite.TRANS_MIRROR);
                }
                this.hitEffect.moveTo(playerX, playerY, this.animFrame);
            }
            // Gun offsets are per gun and per facing, and differ from the standing ones below.
            switch (this.currentWeapon) {
                case 0: {
                    if (playerFacing == 3) {
                        frames[this.currentWeapon].moveTo(playerX + 16, playerY + 14, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    frames[this.currentWeapon].moveTo(playerX - 15, playerY + 14, this.animFrame);
                    break;
                }
                case 1: {
                    if (playerFacing == 3) {
                        frames[this.currentWeapon].moveTo(playerX + 10, playerY + 20, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    frames[this.currentWeapon].moveTo(playerX - 14, playerY + 20, this.animFrame);
                    break;
                }
                case 2: {
                    if (playerFacing == 3) {
                        frames[this.currentWeapon].moveTo(playerX + 13, playerY + 18, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    frames[this.currentWeapon].moveTo(playerX - 27, playerY + 18, this.animFrame);
                    break;
                }
                case 3: {
                    if (playerFacing == 3) {
                        frames[this.currentWeapon].moveTo(playerX + 4, playerY + 13, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    frames[this.currentWeapon].moveTo(playerX - 17, playerY + 13, this.animFrame);
                    break;
                }
            }

        } else {
            if (playerFacing == 3) {
                playerSprite.setTransform(Sprite.TRANS_NONE);
                this.animFrame = 0;
                frames[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
            } else if (playerFacing == 2) {
                playerSprite.setTransform(Sprite.TRANS_NONE);
                playerSprite.setTransform(Sprite.TRANS_MIRROR);
                this.animFrame = 0;
                frames[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_NONE);
                frames[this.currentWeapon].sprites[this.animFrame].setTransform(Sprite.TRANS_MIRROR);
            }
            // The standing sprites are only positioned here, not painted.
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
            switch (this.currentWeapon) {
                case 0: {
                    if (playerFacing == 3) {
                        frames[this.currentWeapon].moveTo(playerX + 8, playerY + 14, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    frames[this.currentWeapon].moveTo(playerX - 24, playerY + 14, this.animFrame);
                    break;
                }
                case 1: {
                    if (playerFacing == 3) {
                        frames[this.currentWeapon].moveTo(playerX + 3, playerY + 19, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    frames[this.currentWeapon].moveTo(playerX - 23, playerY + 19, this.animFrame);
                    break;
                }
                case 2: {
                    if (playerFacing == 3) {
                        frames[this.currentWeapon].moveTo(playerX + 5, playerY + 16, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    frames[this.currentWeapon].moveTo(playerX - 35, playerY + 16, this.animFrame);
                    break;
                }
                case 3: {
                    if (playerFacing == 3) {
                        frames[this.currentWeapon].moveTo(playerX - 5, playerY + 13, this.animFrame);
                        break;
                    }
                    if (playerFacing != 2) {
                        break;
                    }
                    frames[this.currentWeapon].moveTo(playerX - 25, playerY + 13, this.animFrame);
                    break;
                }
            }
        }

        // When recoil hits exactly 53, the current gun frame is nudged down by 0 or 1 pixel
        // from the animation origin and the timer restarts.
        if (this.recoil == 53) {
            SpriteAnimation sprite = frames[this.currentWeapon];
            int offset = Math.abs(random.nextInt() % 2);
            int index = this.animFrame;
            int offsetY = offset;
            SpriteAnimation sprite2 = sprite;
            sprite.sprites[index].setPosition(sprite2.x, sprite2.y + offsetY);
            this.recoil = 0;
        }
    }

	/**
	 * One tick for the player: vertical motion, knockback, animation, ground and level clamping,
	 * pushback from solid objects, then bullets and pickups. Clamping runs after movement, so a
	 * tick never ends with the player below floorY or outside the level.
	 */
	private void updatePhysics() {
	// Gravity — accelerate downward when in air
		if (this.riseSpeed > 0) {
			// Rising — no falling yet
			--this.riseSpeed;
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
			this.playerY += this.fallSpeed;
		}

		// Horizontal movement, slowing down by 2 each tick
		if (this.leftSpeed > 0) {
			// leftSpeed pushes left and rightSpeed pushes right, each decaying by 2 per tick: 9
			// moves 9,7,5,3,1 = 25 px, and an even start such as 8 stops at 0.
			this.playerX -= this.leftSpeed;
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
			// A fall while being pushed sideways, and not rising, shows frame 3 below fall speed
			// 10 and frame 5 from 10 up. Idle or rising keeps the current frame. Pushed on the
			// ground with no vertical speed advances the run cycle on even frames only, so four
			// run frames take eight ticks.
			if ((this.leftSpeed > 0 || this.rightSpeed > 0) && this.riseSpeed == 0) {
				if (this.fallSpeed < 10) {
					this.animFrame = 3;
				} else {
					this.animFrame = 5;
				}
			}
		} else if ((this.frame & 1) == 0) {
			// Moving on the ground — cycle through run frames
			this.animFrame = (this.animFrame + 1) % this.map.sprites.length;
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
			// Keeps the whole player within 0..levelLength-playerWidth.
			this.playerX = levelLength - this.playerWidth;
		} else if (this.playerX < 0) {
			this.playerX = 0;
		}

		// Player vs coins
		for (byte i = 0; i < this.coinCount; ++i) {
			if (this.coins[i].isOnScreen() && this.coins[i].health > 0) {
				DoubleSprite jeep = this.coins[i];
				int left = this.playerX;
				int top = this.playerY;
				int width = this.playerWidth;
				int height = this.playerHeight;
				int left2 = left;
				int top2 = top;
				int width2 = width;
				int height2 = height;
				DoubleSprite coin2 = jeep;
				if (left2 >= coin2.x - width2 && left2 <= coin2.x + jeepWidth && top2 >= coin2.y - height2
						&& top2 <= coin2.y + jeepHeight ? true : false) {
					// The sideways push applies only while floorY equals groundFloorY; in every
					// case only the first overlapping coin is handled. When the centres are equal
					// the player goes to the left side.
					if (this.floorY == this.groundFloorY) {
						if (this.playerX + (this.playerWidth >> 1) <= this.coins[i].x + (jeepWidth >> 1)) {
							this.playerX = this.coins[i].x - this.playerWidth;
							break;
						}

						if (this.playerX + (this.playerWidth >> 1) >= this.coins[i].x + (jeepWidth >> 1)) {
							this.playerX = this.coins[i].x + jeepWidth;
							break;
						}
					}
					break;
				}
			}
		}

		// Player vs blocks
		for (byte i = 0; i < this.blockCount; ++i) {
			if (this.blocks[i].isOnScreen() && this.blocks[i].health > 0) {
				Target tank = this.blocks[i];
				int left = this.playerX;
				int top = this.playerY;
				int width = this.playerWidth;
				int height = this.playerHeight;
				int left2 = left;
				int top2 = top;
				int width2 = width;
				int height2 = height;
				Target block2 = tank;
				if (left2 >= block2.x - width2 && left2 <= block2.x + blockWidth && top2 >= block2.y - height2
						&& top2 <= block2.y + blockHeight ? true : false) {
					if (this.floorY == this.groundFloorY) {
						// This test compares the player's edges with the block centre, so a player
						// straddling the centre is not pushed.
						if (this.playerX + this.playerWidth < this.blocks[i].x + (blockWidth >> 1)) {
							this.playerX = this.blocks[i].x - this.playerWidth;
							break;
						}

						if (this.playerX > this.blocks[i].x + (blockWidth >> 1)) {
							this.playerX = this.blocks[i].x + blockWidth;
							break;
						}
					}
					break;
				}
			}
		}

		// Player vs boss2
		for (byte i = 0; i < this.bossCount2; ++i) {
			if (this.bosses2[i].isOnScreen() && this.bosses2[i].health > 0
					&& this.bosses2[i].overlaps(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
				int rx = this.bosses2[i].x;
				int rw = barSpacing;
				// stop player at whichever side they came from
				if (this.playerX + this.playerWidth < rx + (rw >> 1)) {
					this.playerX = rx - this.playerWidth;
				} else if (this.playerX > rx + (rw >> 1)) {
					this.playerX = rx + rw;
				}
				break; // skip turret if already hit the body
			}
			if (this.bosses2[i].target.isOnScreen() && this.bosses2[i].target.health > 0
					&& this.bosses2[i].target.overlaps(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
				int rx = this.bosses2[i].target.x;
				// The turret blocks over a width 90 px larger than the body's.
				int rw = barSpacing + 90;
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

		// Runs once position and pushback are settled for the tick, before bullets and pickups.
		this.placePlayerSprites();

		// Crates — count down hit timer
		for (byte i = 0; i < this.crateCount2; ++i) {
			// flashTimer is set to 1 by a bullet hit and counted down here while the crate has
			// health left and isOnScreen() holds.
			if (this.crates2[i].health > 0 && this.crates2[i].isOnScreen() && this.crates2[i].flashTimer > 0) {
				--this.crates2[i].flashTimer;
			}
		}

		// Bullet update and collision
		boolean hit = false;
		for (byte i = 0; i < this.bulletTypes.length; ++i) {
			// 0 moves right, 180 moves left, and -1 marks a free slot; any other value leaves the
			// bullet in place. bulletTypes[i] serves as its x and bulletXs[i] as its y.
			if (this.angles[i] == -1) {
				continue; // inactive slot — dir=-1 means not fired
			}

			// Advance bullet along its direction
			if (this.angles[i] == 0) {
				this.bulletTypes[i] += this.bulletSpeeds[this.bulletKinds[i]];
			} else if (this.angles[i] == 180) {
				this.bulletTypes[i] -= this.bulletSpeeds[this.bulletKinds[i]];
			}

			// A bullet is freed 10 px past the left edge of the view or anywhere past the right
			// edge.
			if (this.bulletTypes[i] < cameraX - 10 || this.bulletTypes[i] > cameraX + screenWidth) {
				this.angles[i] = -1; // off screen
				continue;
			}

			hit = false;

			// Bullet vs crates2
			for (byte j = 0; j < this.crateCount2; ++j) {
				if (this.crates2[j].health <= 0 || !this.crates2[j].isOnScreen()) {
					continue;
				}

				if (this.crates2[j].flashTimer > 0) {
					--this.crates2[j].flashTimer;
				}

				Wanderer drum = this.crates2[j];
				int bx = this.bulletTypes[i];
				int by = this.bulletXs[i];
				// Hit size and damage come from currentWeapon at the moment of impact, while
				// travel speed comes from the kind stored with the bullet.
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				if (bx >= drum.x - bw && bx <= drum.x + bonusTimer2 && by >= drum.y - bh
						&& by <= drum.y + crateHeight ? true : false) {
					this.angles[i] = -1;
					this.crates2[j].health -= this.weaponDamage[this.currentWeapon];
					this.crates2[j].flashTimer = 1;
					if (this.crates2[j].health <= 0) {
						// spawn explosion blast
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.crates2[j].x + (bonusTimer2 >> 1);
							this.blastY[k] = this.crates2[j].y + (crateHeight >> 1);
							this.blastTimers[k] = 0;
							this.midlet.playSound(1);
							break;
						}
						// blast damage — kill nearby platforms and damage player
						for (byte k = 0; k < this.platformCount; ++k) {
							if (this.platforms[k].health <= 0) {
								continue;
							}
							if (Math.abs(
									this.platforms[k].x + (enemyWidths[this.platforms[k].type] >> 1)
											- (this.crates2[j].x + (bonusTimer2 >> 1))) < 100
									&& Math.abs(this.platforms[k].y
											+ (enemyHitHeights[this.platforms[k].type] >> 1) - (this.crates2[j].y + (crateHeight >> 1))) < 80) {
								this.platforms[k].health = 0;
								this.score += 10;
							}
						}
						if (Math.abs(this.playerX + (this.playerWidth >> 1)
								- (this.crates2[j].x + (bonusTimer2 >> 1))) < 100
								&& Math.abs(this.playerY + (this.playerHeight >> 1)
										- (this.crates2[j].y + (crateHeight >> 1))) < 80) {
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

			// Bullet vs bosses2
			for (byte j = 0; j < this.bossCount2; ++j) {
				if (this.bosses2[j].health > 0 && this.bosses2[j].isOnScreen()) {
					if (this.bosses2[j].flashTimer > 0) {
						--this.bosses2[j].flashTimer;
					}
					if (this.bosses2[j].overlaps(this.bulletTypes[i], this.bulletXs[i], this.bulletWidths[this.currentWeapon],
							this.bulletHeights[this.currentWeapon])) {
						this.angles[i] = -1;
						this.bosses2[j].health -= this.weaponDamage[this.currentWeapon];
						this.bosses2[j].flashTimer = 1;
						if (this.bosses2[j].health <= 0) {
							for (byte k = 0; k < this.blastTimers.length; ++k) {
								if (this.blastTimers[k] != -1) {
									continue;
								}
								this.blastX[k] = this.bosses2[j].x + (barSpacing >> 1);
								this.blastY[k] = this.bosses2[j].y + (bossOffsetY >> 1);
								this.blastTimers[k] = 0;
								this.midlet.playSound(1);
								break;
							}
							for (byte k = 0; k < this.platformCount; ++k) {
								if (this.platforms[k].health <= 0) {
									continue;
								}
								if (Math.abs(
										this.platforms[k].x + (enemyWidths[this.platforms[k].type] >> 1)
												- (this.bosses2[j].x + (barSpacing >> 1))) < 100
										&& Math.abs(this.platforms[k].y
												+ (enemyHitHeights[this.platforms[k].type] >> 1) - (this.bosses2[j].y + (bossOffsetY >> 1))) < 80) {
									this.platforms[k].health = 0;
									this.score += 10;
								}
							}
							// Against the player the boss splash is 80 px each way, narrower than
							// the 100 px used for platforms.
							if (Math.abs(this.playerX + (this.playerWidth >> 1)
									- (this.bosses2[j].x + (barSpacing >> 1))) < 80
									&& Math.abs(this.playerY + (this.playerHeight >> 1)
											- (this.bosses2[j].y + (bossOffsetY >> 1))) < 80) {
								this.playerHealth -= 10;
							}
						}
						hit = true;
						break;
					}
				}
				if (this.bosses2[j].target.health <= 0 || !this.bosses2[j].target.isOnScreen()) {
					continue;
				}
				if (this.bosses2[j].target.flashTimer > 0) {
					--this.bosses2[j].target.flashTimer;
				}
				Boss turret = this.bosses2[j].target;
				int bx = this.bulletTypes[i];
				int by = this.bulletXs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// The turret's hit box starts 50 px right and 20 px down from its origin and is
				// barSpacing wide and bossOffsetY+46 tall.
				if (bx >= turret.x + 50 - bw && bx <= turret.x + 50 + barSpacing && by >= turret.y + 20 - bh
						&& by <= turret.y + 20 + (bossOffsetY + 46) ? true : false) {
					this.angles[i] = -1;
					// the turret only takes damage once the body is destroyed
					if (this.bosses2[j].health <= 0) {
						this.bosses2[j].target.health -= this.weaponDamage[this.currentWeapon];
					}
					this.bosses2[j].target.flashTimer = 1;
					if (this.bosses2[j].target.health <= 0) {
						this.score += 100;
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.bosses2[j].target.x + (barSpacing >> 1);
							this.blastY[k] = this.bosses2[j].target.y + (bossOffsetY >> 1);
							this.blastTimers[k] = 0;
							this.midlet.playSound(1);
							break;
						}
						for (byte k = 0; k < this.platformCount; ++k) {
							if (this.platforms[k].health <= 0) {
								continue;
							}
							if (Math.abs(this.platforms[k].x + (enemyWidths[this.platforms[k].type] >> 1)
									- (this.bosses2[j].target.x + (barSpacing >> 1))) < 100
									&& Math.abs(this.platforms[k].y
											+ (enemyHitHeights[this.platforms[k].type] >> 1) - (this.bosses2[j].target.y + (bossOffsetY >> 1))) < 80) {
								this.platforms[k].health = 0;
								this.score += 10;
							}
						}
						if (Math.abs(this.playerX + (this.playerWidth >> 1)
								- (this.bosses2[j].target.x + (barSpacing >> 1))) < 80
								&& Math.abs(this.playerY + (this.playerHeight >> 1)
										- (this.bosses2[j].target.y + (bossOffsetY >> 1))) < 80) {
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

			// Bullet vs platforms
			for (byte j = 0; j < this.platformCount; ++j) {
				if (!this.platforms[j].isOnScreen() || this.platforms[j].health <= 0) {
					continue;
				}
				if (this.platforms[j].overlaps(this.bulletTypes[i], this.bulletXs[i], this.bulletWidths[this.currentWeapon],
						this.bulletHeights[this.currentWeapon])) {
					this.angles[i] = -1;
					this.platforms[j].health -= this.weaponDamage[this.currentWeapon];
					this.platforms[j].flashTimer = 3;
					hit = true;
					if (this.platforms[j].health <= 0) {
						this.score += 10;
					}
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs flyers
			for (byte j = 0; j < this.flyerCount; ++j) {
				if (!this.flyers[j].isOnScreen()) {
					continue;
				}
				if (this.flyers[j].health <= 0) {
					// queue the dead flyer's remains and respawn it beyond the right edge
					if (this.freeSlots <= 0) {
						continue;
					}
					--this.freeSlots;
					this.pendingX[this.freeSlots] = this.flyers[j].x;
					this.pendingKinds[this.freeSlots] = this.flyers[j].heading;
					this.pendingTypes[this.freeSlots] = this.flyers[j].type;
					this.pendingTimers[this.freeSlots] = 0;
					// Respawn lands 0 to screenWidth-1 px past the right edge; with cameraX 200
					// and screenWidth 176, x falls in 376..551.
					this.flyers[j].x = cameraX + screenWidth + Math.abs(random.nextInt() % screenWidth);
					// A respawned flyer always returns with health 5.
					this.flyers[j].health = 5;
					continue;
				}

				if (this.flyers[j].overlaps(this.bulletTypes[i], this.bulletXs[i], this.bulletWidths[this.currentWeapon],
						this.bulletHeights[this.currentWeapon])) {
					this.angles[i] = -1;
					this.flyers[j].health -= this.weaponDamage[this.currentWeapon];
					this.flyers[j].flashTimer = 3;
					hit = true;
					if (this.flyers[j].health <= 0) {
						this.score += 10;
					}
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs pickups
			for (byte j = 0; j < this.pickupCount; ++j) {
				if (!this.pickups[j].enemy.isOnScreen() || this.pickups[j].enemy.health <= 0) {
					continue;
				}

				if (this.pickups[j].enemy.overlaps(this.bulletTypes[i], this.bulletXs[i], this.bulletWidths[this.currentWeapon],
						this.bulletHeights[this.currentWeapon])) {
					this.angles[i] = -1;
					this.pickups[j].enemy.health -= this.weaponDamage[this.currentWeapon];
					this.pickups[j].enemy.flashTimer = 3;
					hit = true;
					if (this.pickups[j].enemy.health <= 0) {
						this.score += 50;
						// spawn explosion blast
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}

							this.blastX[k] = this.pickups[j].enemy.x + (enemyWidths[this.pickups[j].enemy.type] >> 1);
							this.blastY[k] = this.pickups[j].enemy.y
									+ (enemyHitHeights[this.pickups[j].enemy.type] >> 1);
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

			// Bullet vs the bosses' active items
			for (byte j = 0; j < this.bossCount; ++j) {
				// A negative activeIndex means no item is exposed, so this boss is skipped.
				if (this.bosses[j].activeIndex < 0 || !this.bosses[j].items[this.bosses[j].activeIndex].isOnScreen()
						|| this.bosses[j].items[this.bosses[j].activeIndex].health <= 0) {
					continue;
				}
				if (this.bosses[j].items[this.bosses[j].activeIndex].overlaps(this.bulletTypes[i], this.bulletXs[i],
						this.bulletWidths[this.currentWeapon], this.bulletHeights[this.currentWeapon])) {
					this.angles[i] = -1;
					this.bosses[j].items[this.bosses[j].activeIndex].health -= this.weaponDamage[this.currentWeapon];
					this.bosses[j].items[this.bosses[j].activeIndex].flashTimer = 3;
					hit = true;
					if (this.bosses[j].items[this.bosses[j].activeIndex].health <= 0) {
						this.score += 30;
					}
					break;
				}
			}
			if (hit) {
				continue;
			}

			// Bullet vs coins
			for (byte j = 0; j < this.coinCount; ++j) {
				if (!this.coins[j].isOnScreen() || this.coins[j].health <= 0) {
					continue;
				}

				DoubleSprite jeep = this.coins[j];
				int bx = this.bulletTypes[i];
				int by = this.bulletXs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// The box is inset 20 px at each side and 10 px at top and bottom; with jeepWidth
				// 100 it spans x+20 to x+80.
				if (bx >= jeep.x + 20 - bw && bx <= jeep.x + 20 + (jeepWidth - 40) && by >= jeep.y + 10 - bh
						&& by <= jeep.y + 10 + (jeepHeight - 20) ? true : false) {
					this.angles[i] = -1;
					this.coins[j].health -= this.weaponDamage[this.currentWeapon];
					this.coins[j].flashTimer = 1;
					if (this.coins[j].health <= 0) {
						this.score += 20;
						// Destroying the body also zeroes the health of both parts.
						this.coins[j].parts[0].health = 0;
						this.coins[j].parts[1].health = 0;
						// spawn explosion blast
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.coins[j].x + (jeepWidth >> 1);
							this.blastY[k] = this.coins[j].y + (jeepHeight >> 1);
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

			// Bullet vs blocks
			for (byte j = 0; j < this.blockCount; ++j) {
				if (!this.blocks[j].isOnScreen() || this.blocks[j].health <= 0) {
					continue;
				}

				Target tank = this.blocks[j];
				int bx = this.bulletTypes[i];
				int by = this.bulletXs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// The box starts 60 px in and reaches the right edge, so only the rightmost
				// blockWidth-60 px can be hit.
				if (bx >= tank.x + 60 - bw && bx <= tank.x + 60 + (blockWidth - 60) && by >= tank.y + 10 - bh
						&& by <= tank.y + 10 + (blockHeight - 20) ? true : false) {
					this.angles[i] = -1;
					this.blocks[j].health -= this.weaponDamage[this.currentWeapon];
					this.blocks[j].flashTimer = 1;
					if (this.blocks[j].health <= 0) {
						this.score += 40;
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.blocks[j].x + (blockWidth >> 1);
							this.blastY[k] = this.blocks[j].y + (blockHeight >> 1);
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

			// Bullet vs bosses (spawner)
			for (byte j = 0; j < this.bossCount; ++j) {
				if (!this.bosses[j].isOnScreen() || this.bosses[j].health <= 0) {
					continue;
				}

				Spawner heli = this.bosses[j];
				int bx = this.bulletTypes[i];
				int by = this.bulletXs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// A fixed 148 by 180 box, offset 40 right and 37 down, that does not depend on
				// cannonHeight.
				if (bx >= heli.x + 40 - bw && bx <= heli.x + 40 + 148 && by >= heli.y + 37 - bh
						&& by <= heli.y + 37 + 180 ? true : false) {
					this.angles[i] = -1;
					this.bosses[j].health -= this.weaponDamage[this.currentWeapon];
					this.bosses[j].flashTimer = 1;
					if (this.bosses[j].health <= 0) {
						this.score += 30;
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.bosses[j].x + 80;
							this.blastY[k] = this.bosses[j].y + (cannonHeight >> 1);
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

		// Player vs coins2 — bonus timer refill
		for (byte i = 0; i < this.coinCount2; ++i) {
			// An x of 0 or less marks a collected pickup, and collecting writes 0.
			if (this.coins2[i].x <= 0) {
				continue;
			}

			// The centre distance must be strictly below the summed half-sizes, so edges that only
			// touch do not collect.
			if (Math.abs(this.playerX + (this.playerWidth >> 1)
					- (this.coins2[i].x + (coinWidth >> 1))) < (this.playerWidth >> 1)
							+ (coinWidth >> 1)
					&& Math.abs(this.playerY + (this.playerHeight >> 1)
							- (this.coins2[i].y + (coinHeight >> 1))) < (this.playerHeight >> 1)
									+ (coinHeight >> 1)) {
				// refill bonus timer
				this.playerHealth = 300;
				// playerHealth is reset to 300 rather than added to, and only one is collected per
				// tick.
				this.coins2[i].x = 0; // collected
				this.midlet.playSound(2);
				break;
			}
		}

		// Player vs barrels — weapon pickup. hit is left over from the last bullet checked, and
		// that bullet has nothing to do with the pickup.
		hit = false;
		if (!hit) {
			for (byte i = 0; i < this.barrelCount; ++i) {
				if (this.barrels[i].x <= 0) {
					continue;
				}

				if (Math.abs(this.playerX + (this.playerWidth >> 1)
						- (this.barrels[i].x + (gunTypeWidth >> 1))) < (this.playerWidth >> 1)
								+ (gunTypeWidth >> 1)
						&& Math.abs(this.playerY + (this.playerHeight >> 1)
								- (this.barrels[i].y + (barrelOffset >> 1))) < (this.playerHeight >> 1)
										+ (barrelOffset >> 1)) {
					// equip new weapon, refill ammo
					this.currentWeapon = (byte) this.barrels[i].kind;
					this.barrels[i].x = 0; // remove pickup
					// Ammo is set to 55 whatever was left, and the return skips the remaining
					// barrels and ends the tick.
					this.ammo = 55;
					this.midlet.playSound(2);
					return;
				}
			}
		}
	}

  /**
   * Main loop. One pass is one tick; the landing checks inside run in a fixed order, and the first
   * object found to stand on ends that category's search.
   */
  public final void run() {
    Thread current = Thread.currentThread();
    // The loop ends as soon as the thread field refers to any other thread or to null, so clearing
    // that field is what stops it.
    while(current == this.thread) {
      this.startTime = System.currentTimeMillis();
      try {
        // While the canvas width differs from screenWidth, nothing advances and no sleep is taken;
        // the loop only repaints.
        if(this.getWidth() == screenWidth) {
          ++this.frame;
          switch(this.screenState) {
          case 0:
            this.handleInput();
            Backdrop backdrop;
            switch((backdrop = this.menu).state) {
            case 0:
              // frame counts ticks, so at 50 ms or more per tick the sound comes after about 2 s
              // and the backdrop drops its loading image after about 3 s.
              if(backdrop.screen.frame == 40) {
                backdrop.screen.midlet.playSound((byte) 0);
              }
              if(backdrop.screen.frame > 60) {
                backdrop.loadingImage = null;
                backdrop.setState(1);
              }
              break;
            default:
              break;
            }
            break;
          case 1:
            // While paused or in a dialog no game logic runs, so the pause wipe further down is
            // the only thing that moves frame forward.
            if(this.gamePaused || this.dialogOpen) {
              if(this.keyCode == 53) {
                this.pointerReleased(0, 0);
              }
              break;
            }

            this.handleInput();
            int panelOffset;
            if(this.pointerEvents && this.dialogPanel.state == 1) {
              // Resting x of the panel is 2 + (panel width - 51) / 2; for a 151 px wide panel that
              // is 52. Dragging it left of rest sets keyCode 52, right of rest 54.
              panelOffset = this.panelImage.getWidth() - 51 >> 1;
              if(this.dialogPanel.x < 2 + panelOffset) {
                this.keyCode = 52;
              } else if(this.dialogPanel.x > 2 + panelOffset) {
                this.keyCode = 54;
              }
            }

            // For the first 5 ticks only physics and objects update, with no landing checks; then
            // started is cleared for good.
            if(this.started) {
              if(this.frame < 5) {
                this.updatePhysics();
              } else {
                this.started = false;
              }

              this.lastPlatform = -1;
              this.updateObjects();
            } else {
              // slide the dialog panel back to its resting position
              if(this.buttonsReady) {
                // Moves the panel 40 px per tick toward rest and clamps on arrival, e.g. x 0 to 40
                // to 80, clamped to 52, then buttonsReady clears.
                panelOffset = this.panelImage.getWidth() - 51 >> 1;
                if(this.dialogPanel.x < 2 + panelOffset) {
                  this.dialogPanel.x += 40;
                  if(this.dialogPanel.x > 2 + panelOffset) {
                    this.dialogPanel.x = panelOffset + 2;
                    this.buttonsReady = false;
                  }
                } else {
                  this.dialogPanel.x -= 40;
                  if(this.dialogPanel.x < 2 + panelOffset) {
                    this.dialogPanel.x = 2 + panelOffset;
                    this.buttonsReady = false;
                  }
                }
              }

              // Input, objects and physics move first so the landing checks below see this tick's
              // positions.
              this.handleInput();
              this.updateObjects();
              this.updatePhysics();
              boolean onHazard = false;
              // Landing checks run only when riseSpeed is 0. Otherwise nothing is found,
              // floorY stays unchanged, and lastPlatform is reset below.
              if(this.riseSpeed == 0) {
                for(byte index = 0; index < this.hazardCount; ++index) {
                  // two hazards stacked on each other block the way like a wall
                  if(index + 1 < this.hazardCount && this.hazards[index].x == this.hazards[index + 1].x && this.hazards[index].y == this.hazards[index + 1].y + boxHeight) {
                    if(this.floorY != this.groundFloorY && this.hazards[index].isHit(this.playerX + 5, this.playerY, this.playerWidth - 5, this.playerHeight)) {
                      if(this.playerX > this.hazards[index].x + boxWidth) {
                        this.playerX = this.hazards[index].x + boxWidth;
                      } else if(this.playerX + this.playerWidth < this.hazards[index].x) {
                        this.playerX = this.hazards[index].x - this.playerWidth + 8;
                      }

                      this.placePlayerSprites();
                    }
                  } else if(this.hazards[index].isHit(this.playerX + 5, this.playerY, this.playerWidth - 5, this.playerHeight) && Math.abs(this.hazards[index].x + (boxWidth >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (boxWidth >> 1) + (this.playerWidth >> 1) - 20 && this.playerY + this.playerHeight < this.hazards[index].y + 20) {
                    // lastPlatform holds only an index, not which array it came from, so equal
                    // indexes in different categories count as the same platform. The sideways
                    // snap, which puts the player's centre on the box edge, happens only on the
                    // first tick on a new platform.
                    if(this.lastPlatform != index) {
                      if(this.playerX + (this.playerWidth >> 1) < this.hazards[index].x) {
                        this.playerX = this.hazards[index].x - (this.playerWidth >> 1);
                      } else if(this.playerX + (this.playerWidth >> 1) > this.hazards[index].x + boxWidth) {
                        this.playerX = this.hazards[index].x + boxWidth - (this.playerWidth >> 1);
                      }

                      this.lastPlatform = index;
                    }

                    // The feet are pinned to the top, floorY becomes that top and the fall
                    // stops. Because of the break, the earliest box in the array wins.
                    this.playerY = this.hazards[index].y - this.playerHeight;
                    this.floorY = this.hazards[index].y;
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
              // hazards, crates, mobs, bridges, doors, banners, then pickups.
              if(!onHazard) {
                boolean onLift = false;
                if(this.riseSpeed == 0) {
                  for(byte index = 0; index < this.crateCount; ++index) {
                    Actor lift = this.crates[index];
                    int hitX = this.playerX + 10;
                    int hitWidth = this.playerWidth - 20;
                    // The crate hitbox is inset 10 px on each side, allows a 10 px centre overlap
                    // and accepts feet up to 15 px into the top.
                    if(hitX >= lift.x - hitWidth && hitX <= lift.x + crateBoxWidth && this.playerY >= lift.y - this.playerHeight && this.playerY <= lift.y + crateBoxHeight && Math.abs(this.crates[index].x + (crateBoxWidth >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (crateBoxWidth >> 1) + (this.playerWidth >> 1) - 10 && this.playerY + this.playerHeight < this.crates[index].y + 15) {
                      if(this.lastPlatform != index) {
                        if(this.playerX + (this.playerWidth >> 1) < this.crates[index].x) {
                          this.playerX = this.crates[index].x - (this.playerWidth >> 1);
                        } else if(this.playerX + (this.playerWidth >> 1) > this.crates[index].x + crateBoxWidth) {
                          this.playerX = this.crates[index].x + crateBoxWidth - (this.playerWidth >> 1);
                        }

                        this.lastPlatform = index;
                      }

                      // The player stands 1 px into the crate top.
                      this.playerY = this.crates[index].y + 1 - this.playerHeight;
                      this.floorY = this.crates[index].y + 1;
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
                    for(byte index = 0; index < this.mobCount; ++index) {
                      // kind indexes grillWidths and grillHeights, so every mob kind must lie
                      // within those arrays. The stack height used is that of the upper mob.
                      if(index + 1 < this.mobCount && this.mobs[index].x == this.mobs[index + 1].x && this.mobs[index].y == this.mobs[index + 1].y + grillHeights[this.mobs[index + 1].kind]) {
                        if(this.floorY != this.groundFloorY && this.mobs[index].isHit(this.playerX + 10, this.playerY, this.playerWidth - 20, this.playerHeight)) {
                          if(this.playerX > this.mobs[index].x + grillWidths[this.mobs[index].kind]) {
                            this.playerX = this.mobs[index].x + grillWidths[this.mobs[index].kind];
                          } else if(this.playerX + this.playerWidth < this.mobs[index].x) {
                            this.playerX = this.mobs[index].x - this.playerWidth;
                          }

                          this.placePlayerSprites();
                        }
                      } else if(this.mobs[index].isHit(this.playerX + 10, this.playerY, this.playerWidth - 20, this.playerHeight) && Math.abs(this.mobs[index].x + (grillWidths[this.mobs[index].kind] >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (grillWidths[this.mobs[index].kind] >> 1) + (this.playerWidth >> 1) - 15 && this.playerY + this.playerHeight < this.mobs[index].y + 15) {
                        if(this.lastPlatform != index) {
                          if(this.playerX + (this.playerWidth >> 1) < this.mobs[index].x) {
                            this.playerX = this.mobs[index].x - (this.playerWidth >> 1);
                          } else if(this.playerX + (this.playerWidth >> 1) > this.mobs[index].x + grillWidths[this.mobs[index].kind]) {
                            this.playerX = this.mobs[index].x + grillWidths[this.mobs[index].kind] - (this.playerWidth >> 1);
                          }

                          this.lastPlatform = index;
                        }

                        // The player stands 2 px into the mob top.
                        this.playerY = this.mobs[index].y + 2 - this.playerHeight;
                        this.floorY = this.mobs[index].y + 2;
                        this.fallSpeed = 0;
                        onPlatform = true;
                        this.placePlayerSprites();
                        break;
                      }
                    }

                    if(!onPlatform) {
                      // Bridges are measured with the fireball box size, not a size of their own.
                      for(byte index = 0; index < this.bridgeCount; ++index) {
                        Bridge bridge = this.bridges[index];
                        int hitX = this.playerX + 10;
                        int hitWidth = this.playerWidth - 20;
                        if(hitX >= bridge.x - hitWidth && hitX <= bridge.x + fireballBoxWidth && this.playerY >= bridge.y - this.playerHeight && this.playerY <= bridge.y + fireballBoxHeight && Math.abs(this.bridges[index].x + (fireballBoxWidth >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (fireballBoxWidth >> 1) + (this.playerWidth >> 1) - 15 && this.playerY + this.playerHeight < this.bridges[index].y + 20) {
                          if(this.lastPlatform != index) {
                            if(this.playerX + (this.playerWidth >> 1) < this.bridges[index].x) {
                              this.playerX = this.bridges[index].x - (this.playerWidth >> 1);
                            } else if(this.playerX + (this.playerWidth >> 1) > this.bridges[index].x + fireballBoxWidth) {
                              this.playerX = this.bridges[index].x + fireballBoxWidth - (this.playerWidth >> 1);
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
                      for(byte index = 0; index < this.doorCount; ++index) {
                        Door door = this.doors[index];
                        int hitX = this.playerX + 10;
                        int hitWidth = this.playerWidth - 20;
                        boolean touching;
                        // Door kind 0 loses 20 px from its right reach. Kinds 1 to 7 use the full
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

                        if(touching && Math.abs(this.doors[index].x + (this.doors[index].width >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (this.doors[index].width >> 1) + (this.playerWidth >> 1) - 15 && this.playerY + this.playerHeight < this.doors[index].y + 15) {
                          if(this.lastPlatform != index) {
                            if(this.playerX + (this.playerWidth >> 1) < this.doors[index].x) {
                              this.playerX = this.doors[index].x - (this.playerWidth >> 1);
                            } else if(this.playerX + (this.playerWidth >> 1) > this.doors[index].x + this.doors[index].width) {
                              this.playerX = this.doors[index].x + this.doors[index].width - (this.playerWidth >> 1);
                            }

                            this.lastPlatform = index;
                          }

                          // The player stands 6 px into the door top.
                          this.playerY = this.doors[index].y + 6 - this.playerHeight;
                          this.floorY = this.doors[index].y + 6;
                          this.fallSpeed = 0;
                          onPlatform = true;
                          this.placePlayerSprites();
                          break;
                        }
                      }
                    }

                    if(!onPlatform) {
                      for(byte index = 0; index < this.bannerCount; ++index) {
                        Hotspot roof = this.banners[index];
                        int hitX = this.playerX + 10;
                        int hitWidth = this.playerWidth - 20;
                        // The reach test here is shifted 60 px right of left and spans a fixed 50
                        // px below top. The centre test and the snap use left unshifted, with no
                        // overlap margin.
                        if(hitX >= roof.left + 60 - hitWidth && hitX <= roof.left + 60 + roof.width && this.playerY >= roof.top - this.playerHeight && this.playerY <= roof.top + 50 && Math.abs(this.banners[index].left + (this.banners[index].width >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (this.banners[index].width >> 1) + (this.playerWidth >> 1) && this.playerY + this.playerHeight < this.banners[index].top + 15) {
                          if(this.lastPlatform != index) {
                            if(this.playerX + (this.playerWidth >> 1) < this.banners[index].left) {
                              this.playerX = this.banners[index].left - (this.playerWidth >> 1);
                            } else if(this.playerX + (this.playerWidth >> 1) > this.banners[index].left + this.banners[index].width) {
                              this.playerX = this.banners[index].left + this.banners[index].width - (this.playerWidth >> 1);
                            }

                            this.lastPlatform = index;
                          }

                          this.playerY = this.banners[index].top - this.playerHeight;
                          this.floorY = this.banners[index].top;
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
                      for(byte index = 0; index < this.pickupCount; ++index) {
                        Pickup pickup = this.pickups[index];
                        int hitX = this.playerX + 10;
                        int hitWidth = this.playerWidth - 20;
                        // A pickup's vertical reach is baseLine, not a height of its own.
                        if(hitX >= pickup.x - hitWidth && hitX <= pickup.x + pickupBoxWidth && this.playerY >= pickup.y - this.playerHeight && this.playerY <= pickup.y + baseLine && Math.abs(this.pickups[index].x + (pickupBoxWidth >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (pickupBoxWidth >> 1) + (this.playerWidth >> 1) - 10 && this.playerY + this.playerHeight < this.pickups[index].y + 15) {
                          if(this.lastPlatform != index) {
                            if(this.playerX + (this.playerWidth >> 1) < this.pickups[index].x) {
                              this.playerX = this.pickups[index].x - (this.playerWidth >> 1);
                            } else if(this.playerX + (this.playerWidth >> 1) > this.pickups[index].x + pickupBoxWidth) {
                              this.playerX = this.pickups[index].x + pickupBoxWidth - (this.playerWidth >> 1);
                            }

                            this.lastPlatform = index;
                          }

                          this.playerY = this.pickups[index].y - this.playerHeight;
                          this.floorY = this.pickups[index].y;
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

                    // The reset comes only when no category gave a footing this tick, so the next
                    // landing snaps sideways again.
                    if(!onPickup) {
                      this.lastPlatform = -1;
                    }
                  }
                }
              }
            }

            this.updateCamera();
            // the level is finished when the player reaches its end with nothing left alive
            if(this.playerX > levelLength - 50 && this.playerY + this.playerHeight >= this.groundFloorY) {
              boolean cleared = true;

              // Any coin health, pickup gunman health, boss health, platform health, block
              // health, or second-boss health or its target's health above 0 blocks the finish.
              for(byte index = 0; index < this.coinCount; ++index) {
                if(this.coins[index].health > 0) {
                  cleared = false;
                  break;
                }
              }

              if(cleared) {
                for(byte index = 0; index < this.pickupCount; ++index) {
                  if(this.pickups[index].enemy.health > 0) {
                    cleared = false;
                    break;
                  }
                }

                if(cleared) {
                  for(byte index = 0; index < this.bossCount; ++index) {
                    if(this.bosses[index].health > 0) {
                      cleared = false;
                      break;
                    }
                  }

                  if(cleared) {
                    for(byte index = 0; index < this.platformCount; ++index) {
                      if(this.platforms[index].health > 0) {
                        cleared = false;
                        break;
                      }
                    }

                    if(cleared) {
                      for(byte index = 0; index < this.blockCount; ++index) {
                        if(this.blocks[index].health > 0) {
                          cleared = false;
                          break;
                        }
                      }

                      if(cleared) {
                        for(byte index = 0; index < this.bossCount2; ++index) {
                          if(this.bosses2[index].health > 0) {
                            cleared = false;
                            break;
                          }

                          if(this.bosses2[index].target.health > 0) {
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
                // Level 7 is the last one and goes to state 4. Any other level snapshots the
                // current level into pauseBackground, then loads the next.
                if(this.level == 7) {
                  this.setState(4);
                } else {
                  // The null check makes the snapshot and load happen once per transition.
                  // graphics must point at the new image before drawLevel runs.
                  if(this.pauseBackground == null) {
                    this.pauseBackground = Image.createImage(screenWidth, screenHeight);
                    this.graphics = this.pauseBackground.getGraphics();
                    this.drawLevel();
                    // The level index wraps modulo 8 with 0 mapped to 1, so levels stay within 1
                    // to 7; for example, 6 becomes 7.
                    this.level = (byte) ((this.level + 1) % 8);
                    if(this.level == 0) {
                      this.level = 1;
                    }

                    this.loadLevel();
                  }

                  this.gamePaused = true;
                }

                this.keyCode = 0;
                this.frame = 0;
              }
            }

            // Once the bonus timer runs out, the game ends only when the player is neither stunned
            // nor falling. The dead sprite is set 15 px above the feet and mirrored when
            // playerFacing is 2.
            if(this.playerHealth <= 0) {
              this.playerHealth = 0;
              if(this.riseSpeed == 0 && this.fallSpeed == 0) {
                this.deadSprite.setTransform(0);
                if(this.playerFacing == 2) {
                  this.deadSprite.setTransform(2);
                }

                this.deadSprite.setPosition(this.playerX, this.playerY + this.playerHeight - 15);
                this.setState(4);
              }
            }
            break;
          // States 4 and 5 take only input, unless a dialog is open.
          case 4:
          case 5:
            if(!this.dialogOpen) {
              this.handleInput();
              break;
            }

            if(this.keyCode == 53) {
              this.pointerReleased(0, 0);
            }
            break;
          default:
            break;
          }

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
          // Ticks longer than 50 ms are not made up, so the loop runs at 20 ticks per second at
          // most.
          if(this.startTime < 50L) {
            Thread.sleep(50L - this.startTime);
          }
        } else {
          this.repaint();
        }
      } catch(Exception ex) {
        // Any exception ends only the current tick. It is printed with the screen state and the
        // loop carries on.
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
        int i;

        if (gamePaused) {
            return;
        }
        switch (screenState) {
            case 0:
                menu.handleKey(keyCode);

                break;

            case 1:
                // Key 56 starts a fall toward groundFloorY. frame is reset only on the first start.
                if (keyCode == 56) {
                    fallSpeed = 5;
                    floorY = groundFloorY;
                    if (!started) {
                        frame = 0;
                    }
                    started = true;
                    return;
                }
                if (keyCode == 50) {
                    // A 12-tick stun starts only when the player stands, neither falling nor
                    // already stunned.
                    if (fallSpeed == 0 && riseSpeed == 0 && playerY + playerHeight == floorY) {
                        riseSpeed = 12;
                        animFrame = 2;
                    }
                    keyCode = 0;
                    return;
                }

                if (keyCode == 52) {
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
                if (keyCode == 54) {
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
                if (keyCode == 53) { // 5
                    // fire a bullet from the first free slot
                    for (i = 0; i < bulletTypes.length; i++) {
                        if (angles[i] != -1) {
                            continue;
                        }
                        // There are two offset tables. This one applies while the player is off
                        // the target height or any timer is running; the else branches apply when
                        // standing still. Subtracting animFrame % 2 follows the one-pixel bob.
                        if (playerY + playerHeight != floorY || riseSpeed > 0 || fallSpeed > 0 || leftSpeed > 0 || rightSpeed > 0) {
                            if (playerFacing == 3) {
                                angles[i] = 0;
                                switch (currentWeapon) {
                                    case 0: // '\0'
                                        bulletTypes[i] = frames[currentWeapon].x + 25;
                                        bulletXs[i] = frames[currentWeapon].y + 8 - animFrame % 2;
                                        break;

                                    case 1: // '\001'
                                        bulletTypes[i] = frames[currentWeapon].x + 20;
                                        bulletXs[i] = frames[currentWeapon].y + 13 - animFrame % 2;
                                        ammo--;
                                        break;

                                    case 2: // '\002'
                                        bulletTypes[i] = frames[currentWeapon].x + 20;
                                        bulletXs[i] = frames[currentWeapon].y + 18 - animFrame % 2;
                                        ammo--;
                                        break;

                                    case 3: // '\003'
                                        bulletTypes[i] = frames[currentWeapon].x + 15;
                                        bulletXs[i] = frames[currentWeapon].y + 6 - animFrame % 2;
                                        ammo--;
                                        break;
                                    default:
                                        break;
                                }
                            } else if (playerFacing == 2) {
                                angles[i] = 180;
                                switch (currentWeapon) {
                                    case 0: // '\0'
                                        bulletTypes[i] = frames[currentWeapon].x;
                                        bulletXs[i] = frames[currentWeapon].y + 8;
                                        break;

                                    case 1: // '\001'
                                        bulletTypes[i] = frames[currentWeapon].x + 5;
                                        bulletXs[i] = frames[currentWeapon].y + 13 - animFrame % 2;
                                        ammo--;
                                        break;

                                    case 2: // '\002'
                                        bulletTypes[i] = frames[currentWeapon].x + 30;
                                        bulletXs[i] = frames[currentWeapon].y + 18;
                                        ammo--;
                                        break;

                                    case 3: // '\003'
                                        bulletTypes[i] = frames[currentWeapon].x + 10;
                                        bulletXs[i] = frames[currentWeapon].y + 6 - animFrame % 2;
                                        ammo--;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (playerFacing == 3) {
                            angles[i] = 0;
                            switch (currentWeapon) {
                                case 0: // '\0'
                                    bulletTypes[i] = frames[currentWeapon].x + 25;
                                    bulletXs[i] = frames[currentWeapon].y + 10 - animFrame % 2;
                                    break;

                                case 1: // '\001'
                                    bulletTypes[i] = frames[currentWeapon].x + 20;
                                    bulletXs[i] = frames[currentWeapon].y + 13 - animFrame % 2;
                                    ammo--;
                                    break;

                                case 2: // '\002'
                                    bulletTypes[i] = frames[currentWeapon].x + 25;
                                    bulletXs[i] = frames[currentWeapon].y + 17 - animFrame % 2;
                                    ammo--;
                                    break;

                                case 3: // '\003'
                                    bulletTypes[i] = frames[currentWeapon].x + 10;
                                    bulletXs[i] = frames[currentWeapon].y + 8 - animFrame % 2;
                                    ammo--;
                                    break;
                                default:
                                    break;
                            }
                        } else if (playerFacing == 2) {
                            angles[i] = 180;
                            switch (currentWeapon) {
                                case 0: // '\0'
                                    bulletTypes[i] = frames[currentWeapon].x + 10;
                                    bulletXs[i] = frames[currentWeapon].y + 10 - animFrame % 2;
                                    break;

                                case 1: // '\001'
                                    bulletTypes[i] = frames[currentWeapon].x + 5;
                                    bulletXs[i] = frames[currentWeapon].y + 13 - animFrame % 2;
                                    ammo--;
                                    break;

                                case 2: // '\002'
                                    bulletTypes[i] = frames[currentWeapon].x + 28;
                                    bulletXs[i] = frames[currentWeapon].y + 18 - animFrame % 2;
                                    ammo--;
                                    break;

                                case 3: // '\003'
                                    bulletTypes[i] = frames[currentWeapon].x + 20;
                                    bulletXs[i] = frames[currentWeapon].y + 8 - animFrame % 2;
                                    ammo--;
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Weapon 0 never spends ammo. The others may fire at ammo 0: it drops to
                        // -1, is reset to 55 and the weapon reverts to 0.
                        if (ammo < 0) {
                            ammo = 55;
                            currentWeapon = 0;
                        }
                        // This runs after the ammo check, so the shot that empties the ammo is
                        // recorded as weapon 0, not the weapon that fired it.
                        bulletKinds[i] = currentWeapon;
                        muzzleFlash = currentWeapon;
                        // keyCode is always 53 at this point, so recoil stores that key
                        // code.
                        recoil = keyCode;
                        midlet.playSound(0);
                        break;
                    }

                    keyCode = 0;
                    return;
                }
                // The back key opens the menu and leaves play through state 0.
                if (keyCode == keyBack) {
                    menu.showContinue = true;
                    setState(0);
                    return;
                }
                return;

            case 4: // '\004'
                // Keys are ignored for the first 30 frames of this screen. 53 confirms the
                // selected slot; 50 or 56 toggle between slots 0 and 1.
                if (frame > 30) {
                    if (keyCode == 53) {
                        if (resultChoice == 0) {
                            loadTouchToStartImage();
                        } else if (resultChoice == 1) {
                            setState(0);
                        }
                        keyCode = 0;
                    } else if (keyCode == 50 || keyCode == 56) {
                        if (resultChoice == 0) {
                            resultChoice = 1;
                        } else if (resultChoice == 1) {
                            resultChoice = 0;
                        }
                    }
                }
                keyCode = 0;
                return;

            case 5: // '\005'
                // Only key 53 after frame 15 leaves this screen for play.
                if (frame > 15 && keyCode == 53) {
                    setState(1);
                }
                break;

            default:
                return;
        }
        // Clearing the key here makes each press act once. The early returns in state 1 skip this,
        // so keys 56, 52 and 54 stay pending.
        keyCode = 0;
    }

    private void drawEnemy(Enemy enemy) {
        // Enemies with health above 0 are drawn alive and this method returns. The rest fall through
        // to the death sprite.
        if (enemy.health > 0) {
            if (enemy.isOnScreen()) {
                // The shadow is drawn only while the enemy's foot, y plus its hit height, is
                // within 20 px of the ground line. It is centred (anchor 3) under the middle of
                // the enemy, e.g. width 40 puts it at x + 20.
                if (Math.abs(enemy.y + enemyHitHeights[enemy.type] - groundFloorY) < 20) {
                    graphics.drawImage(shadowImage, enemy.x + (enemyWidths[enemy.type] >> 1), groundFloorY, 3);
                }
                // These sprites are shared by every enemy of a type and state 3 leaves them
                // mirrored, so the transform is reset before each draw.
                bodies[enemy.type].sprites[enemy.frameIndex].setTransform(0);
                enemyAnimSets[enemy.type][enemy.variant].sprites[enemy.frameIndex].setTransform(0);
                switch (enemy.heading) {
                    case 1: // '\001'
                    case 2: // '\002'
                        bodies[enemy.type].moveTo(enemy.x, enemy.y, enemy.frameIndex);
                        bodies[enemy.type].paint(graphics, enemy.frameIndex);
                        if (enemy.variant == 0) {
                            enemyAnimSets[enemy.type][enemy.variant].moveTo(enemy.x - 10, enemy.y + 20, enemy.frameIndex);
                        } else if (enemy.variant == 1) {
                            enemyAnimSets[enemy.type][enemy.variant].moveTo(enemy.x - 18, enemy.y + 20, enemy.frameIndex);
                        }
                        enemyAnimSets[enemy.type][enemy.variant].paint(graphics, enemy.frameIndex);
                        if (enemy.flashTimer > 0) {
                            enemyFiredRuns[enemy.type].sprites[enemy.frameIndex].setTransform(0);
                            enemyFiredRuns[enemy.type].moveTo(enemy.x, enemy.y, enemy.frameIndex);
                            enemyFiredRuns[enemy.type].paint(graphics, enemy.frameIndex);
                        }
                        break;

                    case 3: // '\003'
                        // Transform 2 is Sprite.TRANS_MIRROR, so state 3 faces the other way. This
                        // is why the weapon offset flips to x + 15.
                        bodies[enemy.type].sprites[enemy.frameIndex].setTransform(2);
                        bodies[enemy.type].moveTo(enemy.x, enemy.y, enemy.frameIndex);
                        bodies[enemy.type].paint(graphics, enemy.frameIndex);
                        enemyAnimSets[enemy.type][enemy.variant].sprites[enemy.frameIndex].setTransform(2);
                        if (enemy.variant == 0) {
                            enemyAnimSets[enemy.type][enemy.variant].moveTo(enemy.x + 15, enemy.y + 20, enemy.frameIndex);
                        } else if (enemy.variant == 1) {
                            enemyAnimSets[enemy.type][enemy.variant].moveTo(enemy.x + 15, enemy.y + 20, enemy.frameIndex);
                        }
                        enemyAnimSets[enemy.type][enemy.variant].paint(graphics, enemy.frameIndex);
                        if (enemy.flashTimer > 0) {
                            enemyFiredRuns[enemy.type].sprites[enemy.frameIndex].setTransform(2);
                            enemyFiredRuns[enemy.type].moveTo(enemy.x, enemy.y, enemy.frameIndex);
                            enemyFiredRuns[enemy.type].paint(graphics, enemy.frameIndex);
                        }
                        break;
                }
                // The flash is drawn from its top-left corner (anchor 20), to the left in state 2
                // and to the right in state 3, with nothing in state 1. Clearing the flag means it
                // shows for one draw per hit.
                if (enemy.fired) {
                    switch (enemy.variant) {
                        case 0: // '\0'
                            if (enemy.heading == 3) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x + 45, enemy.y + 17 - enemy.frameIndex % 2, 20);
                            } else if (enemy.heading == 2) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x - 17, enemy.y + 17 - enemy.frameIndex % 2, 20);
                            }
                            break;

                        case 1: // '\001'
                            if (enemy.heading == 3) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x + 50, enemy.y + 15 - enemy.frameIndex % 2, 20);
                            } else if (enemy.heading == 2) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x - 25, enemy.y + 15 - enemy.frameIndex % 2, 20);
                            }
                            break;

                        default:
                            break;
                    }

                    enemy.fired = false;
                }
            }

            return;
        }
        // A dead enemy stays on screen only while mode is below 30. It is placed 12 px above
        // its foot line, e.g. hit height 67 gives y + 55.
        if (enemy.isOnScreen() && enemy.mode < 30) {
            switch (enemy.heading) {
                case 3: // '\003'
                    enemyDeadSprites[enemy.type].setTransform(0);
                    enemyDeadSprites[enemy.type].setTransform(2);
                    int spriteY = enemy.y;
                    int spriteOffset = groundFloorY - enemyHitHeights[enemy.type];
                    enemyDeadSprites[enemy.type].setPosition(enemy.x, enemy.y + (enemyHitHeights[enemy.type] - 12));
                    enemyDeadSprites[enemy.type].paint(graphics);
                    break;
                case 1: // '\001'
                case 2: // '\002'
                    enemyDeadSprites[enemy.type].setTransform(0);
                    spriteY = enemy.y;
                    spriteOffset = groundFloorY - 67;
                    enemyDeadSprites[enemy.type].setPosition(enemy.x, enemy.y + (enemyHitHeights[enemy.type] - 12));
                    enemyDeadSprites[enemy.type].paint(graphics);
                    break;

            }
        }
    }

    /**
     * Everything is drawn in a fixed order that sets the stacking: fill, parallax layer, then
     * world objects under the camera translation, corpses, enemies, bullets, blasts and the
     * player, and finally the screen-space HUD and dialog. Several counters used for animation are
     * stepped down during this pass.
     */
    private void drawLevel() {
        // Fill background
        graphics.setColor(0x492719);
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
                // Under the parallax translation x = parallaxX is the screen's left edge. The dark
                // strip starts 50 px above groundY.
                graphics.fillRect(parallaxX, groundY - 50, screenWidth, bgHeight);

                // Draw tiled background images (2 tiles for seamless parallax repeat)
                for (byte i = 0; i < 2; i++) {
                    // Each pass draws a pair of tiles, at tileX and tileX + bgWidth, so the stride
                    // is 2 * bgWidth. With bgScrollX 0 and bgWidth 200, pass 0 covers 0 and 200
                    // and pass 1 covers 400 and 600. A tile is skipped if its right edge is left
                    // of the view, and the loop stops once a tile starts past the right edge.
                    int tileX = bgScrollX + i * (bgWidth + bgWidth);
                    if (tileX < parallaxX + screenWidth) {
                        if (tileX + bgWidth > parallaxX)
                            graphics.drawImage(bgNearImage, tileX, groundY - bgHeight, Graphics.TOP | Graphics.LEFT);
                        int nextTileX = tileX + 1 * bgWidth;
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
        // From here on, coordinates are world coordinates. The clip is in the same space, starting
        // at the camera and reaching 50 px past the right edge of the screen.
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
                        int nextTileX = tileX + 1 * bgStripWidth;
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

        // Level 4: draw the first banner with rail images
        if (level == 4 && banners[0].isOnScreen()) {
            // The rail count is width / rail width, rounded down. Width 100 with 30 px rails gives
            // 3 columns covering 90 px, and the rest is bare. Four rows stack from 25 px above the
            // top, alternating shedImages[1] and shedImages[0].
            for (byte i = 0; i < banners[0].width / shedImages[0].getWidth(); i++) {
                graphics.drawImage(shedImages[1], banners[0].left + i * shedImages[0].getWidth(), banners[0].top - 25, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(shedImages[0], banners[0].left + i * shedImages[0].getWidth(),
                        banners[0].top - 25 + shedImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(shedImages[1], banners[0].left + i * shedImages[0].getWidth(),
                        banners[0].top - 25 + shedImages[1].getHeight() + shedImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(shedImages[0], banners[0].left + i * shedImages[0].getWidth(),
                        banners[0].top - 25 + shedImages[1].getHeight() + shedImages[0].getHeight() + shedImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            // A second pass lays shedImages[2] at offsets 0, 13 and 26 in each column, after the
            // rows so it sits on top.
            for (byte i = 0; i < banners[0].width / shedImages[0].getWidth(); i++) {
                graphics.drawImage(shedImages[2], banners[0].left + i * shedImages[0].getWidth(), banners[0].top - 25, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(shedImages[2], banners[0].left + i * shedImages[0].getWidth() + 13, banners[0].top - 25, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(shedImages[2], banners[0].left + i * shedImages[0].getWidth() + 26, banners[0].top - 25, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Draw mobs, crates, hazards, pickups, bosses (visible-only); stop once every list is exhausted
        for (byte i = 0; i < 50; i++) {
            boolean anyInRange = false;
            if (i < mobCount) {
                Marker m = mobs[i];
                // The object counts as on view when the camera's left edge lies between x -
                // screenWidth and x + object width, that is when the two ranges overlap on the x
                // axis, and likewise on y. With screenWidth 240 and x 1000, cameraX from 760 to
                // 1000 + width shows it.
                boolean visible = (cameraX >= m.x - screenWidth && cameraX <= m.x + grillWidths[m.kind]
                        && cameraY >= m.y - screenHeight && cameraY <= m.y + grillHeights[m.kind]);
                if (visible)
                    graphics.drawImage(grillImages[mobs[i].kind], mobs[i].x, mobs[i].y, Graphics.TOP | Graphics.LEFT);
                anyInRange = true;
            }
            // Bridges are walked up to bridgeCount.
            if (i < bridgeCount) {
                Bridge b = bridges[i];
                boolean visible = (cameraX >= b.x - screenWidth && cameraX <= b.x + fireballBoxWidth
                        && cameraY >= b.y - screenHeight && cameraY <= b.y + fireballBoxHeight);
                if (visible)
                    graphics.drawImage(shedImages[3], bridges[i].x, bridges[i].y, Graphics.TOP | Graphics.LEFT);
                anyInRange = true;
            }
            if (i < doorCount) {
                Door door = doors[i];
                boolean visible = false;

                // Each door kind has its own fixed box. Kinds 0 and 1 draw their art left of and
                // above (x, y), so the box is shifted by the same amount. Any kind not listed
                // stays invisible.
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
                    doors[i].paint(graphics);
                }

                anyInRange = true;
            }
            if (i < bossCount2) {
                // The body shows only while health > 0. The target block is checked on its own and
                // keeps drawing while target.health > 0, even after health has run out, then with
                // bossImages[3].
                if (bosses2[i].health > 0) {
                    if (bosses2[i].isOnScreen()) {
                        graphics.drawImage(powerBoxImage, bosses2[i].x, bosses2[i].y, Graphics.TOP | Graphics.LEFT);
                        if (bosses2[i].flashTimer > 0) {
                            // Flash and blink counters are decremented here in paint, so their
                            // length is counted in painted frames. The same holds for flashTimer,
                            // flashTimer and hitFrames below.
                            bosses2[i].flashTimer--;
                            graphics.drawImage(powerBoxHitImage, bosses2[i].x, bosses2[i].y, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    anyInRange = true;
                }
                if (bosses2[i].target.health > 0) {
                    if (bosses2[i].target.isOnScreen()) {
                        graphics.drawImage(bossImages[2], bosses2[i].target.x, bosses2[i].target.y + bossOffsetY, Graphics.TOP | Graphics.LEFT);

                        if (bosses2[i].health > 0) {
                            graphics.drawImage(bossImages[0], bosses2[i].target.x, bosses2[i].target.y, Graphics.TOP | Graphics.LEFT);
                        } else {
                            graphics.drawImage(bossImages[3], bosses2[i].target.x, bosses2[i].target.y, Graphics.TOP | Graphics.LEFT);
                        }

                        if (bosses2[i].target.flashTimer > 0) {
                            bosses2[i].target.flashTimer--;
                            graphics.drawImage(bossImages[1], bosses2[i].target.x, bosses2[i].target.y, Graphics.TOP | Graphics.LEFT);
                        }

                        // target.fireInterval must not be zero, or the modulo throws. The muzzle flashes
                        // show only on frames that are multiples of it.
                        if (frame % bosses2[i].target.fireInterval == 0) {
                            graphics.drawImage(enemyFireImages[0], bosses2[i].target.x - 8, bosses2[i].target.y + 55, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(enemyFireImages[0], bosses2[i].target.x + barSpacing + 77, bosses2[i].target.y + 55,
                                    Graphics.TOP | Graphics.LEFT);
                        }

                        graphics.setColor(0xFF0000);
                        graphics.fillRoundRect(bosses2[i].target.x, bosses2[i].target.y - 30, 100, 8, 5, 5);
                        graphics.setColor(0x00FF00);
                        // The green part is 100 - 2 * health pixels over a 100 px red bar. health 20
                        // gives 60 px green, and health 50 or more leaves no green.
                        graphics.fillRoundRect(bosses2[i].target.x, bosses2[i].target.y - 30, 100 - (bosses2[i].target.health << 1), 8, 5, 5);
                    }
                    anyInRange = true;
                }
                // A destroyed generator and boss still count, so the loop goes on to later entries.
                anyInRange = true;
            }

            if (i < hazardCount) {
                Hazard h = hazards[i];
                boolean visible = (cameraX >= h.x - screenWidth && cameraX <= h.x + boxWidth
                        && cameraY >= h.y - screenHeight && cameraY <= h.y + boxHeight);
                if (visible)
                    graphics.drawImage(boxImage, hazards[i].x, hazards[i].y, Graphics.TOP | Graphics.LEFT);
                anyInRange = true;
            }
            if (i < crateCount) {
                Actor c = crates[i];
                boolean visible = (cameraX >= c.x - screenWidth && cameraX <= c.x + crateBoxWidth
                        && cameraY >= c.y - screenHeight && cameraY <= c.y + crateBoxHeight);
                if (visible)
                    graphics.drawImage(crates[i].image, crates[i].x, crates[i].y, Graphics.TOP | Graphics.LEFT);
                anyInRange = true;
            }
            if (i < pickupCount) {
                Pickup p = pickups[i];
                boolean visible = (cameraX >= p.x - screenWidth && cameraX <= p.x + pickupBoxWidth
                        && cameraY >= p.y - screenHeight && cameraY <= p.y + baseLine);
                if (visible) {
                    if (pickups[i].enemy.health > 0)
                        graphics.drawImage(labelImage,
                                pickups[i].x + (pickupBoxWidth - labelImage.getWidth() >> 1),
                                pickups[i].y - labelImage.getHeight() + 10,
                                Graphics.TOP | Graphics.LEFT);
                    // The enemy is drawn before the pickup art, so the pickup sits on top.
                    drawEnemy(pickups[i].enemy);
                    graphics.drawImage(pickupImage, pickups[i].x, pickups[i].y, Graphics.TOP | Graphics.LEFT);
                }
                anyInRange = true;
            }
            if (i < crateCount2) {
                if (crates2[i].health > 0 && crates2[i].isOnScreen()) {
                    if (crates2[i].flashTimer > 0) {
                        graphics.drawImage(cloudImage, crates2[i].x, crates2[i].y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(brickImage, crates2[i].x, crates2[i].y, Graphics.TOP | Graphics.LEFT);
                    }
                }
                anyInRange = true;
            }
            if (!anyInRange)
                break;
        }

        // From level 5 on, every banner gets only the top rail row, 20 px above its top, drawn
        // after the main object pass.
        if (level > 4) {
            for (byte i = 0; i < bannerCount; i++) {
                if (banners[i].isOnScreen()) {
                    for (byte j = 0; j < banners[i].width / shedImages[0].getWidth(); j++) {
                        graphics.drawImage(shedImages[2], banners[i].left + j * shedImages[0].getWidth(), banners[i].top - 20,
                                Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(shedImages[2], banners[i].left + j * shedImages[0].getWidth() + 13, banners[i].top - 20,
                                Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(shedImages[2], banners[i].left + j * shedImages[0].getWidth() + 26, banners[i].top - 20,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // Coins
        for (byte i = 0; i < coinCount; i++) {
            if (coins[i].health > 0 && coins[i].isOnScreen()) {
                // While flashTimer is above zero the alternate images show, one paint per step, and
                // then the normal images return.
                if (coins[i].flashTimer > 0) {

                    graphics.drawImage(fireWreckImage, coins[i].x, coins[i].y, Graphics.TOP | Graphics.LEFT);
                    drawEnemy(coins[i].parts[0]);
                    drawEnemy(coins[i].parts[1]);
                    graphics.drawImage(buttonImage, coins[i].x + 91, coins[i].y + 2, Graphics.TOP | Graphics.LEFT);
                    coins[i].flashTimer--;

                } else {
                    graphics.drawImage(jeepImage, coins[i].x, coins[i].y, Graphics.TOP | Graphics.LEFT);
                    drawEnemy(coins[i].parts[0]);
                    drawEnemy(coins[i].parts[1]);
                    graphics.drawImage(doorImage, coins[i].x + 91, coins[i].y + 2, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        for (byte i = 0; i < blockCount; i++) {
            if (blocks[i].health > 0 && blocks[i].isOnScreen()) {
                graphics.drawImage(barrelImage, blocks[i].x, blocks[i].y, Graphics.TOP | Graphics.LEFT);
                if (blocks[i].flashTimer > 0) {
                    graphics.drawImage(background, blocks[i].x, blocks[i].y, Graphics.TOP | Graphics.LEFT);
                    blocks[i].flashTimer--;
                }
                if (frame % blocks[i].fireInterval == 0) {
                    graphics.drawImage(enemyFireImages[0], blocks[i].x - 6, blocks[i].y + 38, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // Ropes from the top of the screen down to hanging objects
        graphics.setColor(0x100C08);
        // The ropes are 4 px wide, centred on the object, and run from the top of the view down to
        // the object. Level 1 needs at least 7 hazards and one crate. If the object is above the
        // view the height is negative and fillRect draws nothing.
        switch (level) {
            case 1:
                if (cameraX >= crates[0].x - screenWidth && cameraX <= crates[0].x + crateBoxWidth)
                    graphics.fillRect(crates[0].x + (crateBoxWidth >> 1) - 2, cameraY, 4, crates[0].y - cameraY);
                if (cameraX >= hazards[6].x - screenWidth && cameraX <= hazards[6].x + boxWidth)
                    graphics.fillRect(hazards[6].x + (boxWidth >> 1) - 2, cameraY, 4, hazards[6].y - cameraY);
                break;
            case 2:
                if (cameraX >= crates[0].x - screenWidth && cameraX <= crates[0].x + crateBoxWidth)
                    graphics.fillRect(crates[0].x + (crateBoxWidth >> 1) - 2, cameraY, 4, crates[0].y - cameraY);
                break;
            case 3:
            case 4:
                if (cameraX >= crates[0].x - screenWidth && cameraX <= crates[0].x + crateBoxWidth)
                    graphics.fillRect(crates[0].x + (crateBoxWidth >> 1) - 2, cameraY, 4, crates[0].y - cameraY);
                break;
            default:
                break;
        }


        for (byte i = 0; i < coinCount2; i++) {
            // An x of 0 or less marks a removed coin, which is skipped before any visibility test.
            // The same rule holds for barrels below.
            if (coins2[i].x > 0) {
                Coin c = coins2[i];
                boolean visible = (cameraX >= c.x - screenWidth && cameraX <= c.x + coinWidth
                        && cameraY >= c.y - screenHeight && cameraY <= c.y + coinHeight);
                if (visible)
                    graphics.drawImage(crateImage, coins2[i].x, coins2[i].y, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Barrels are walked up to barrelCount.
        for (byte i = 0; i < barrelCount; i++) {
            if (barrels[i].x > 0) {
                Barrel br = barrels[i];
                boolean visible = (cameraX >= br.x - screenWidth && cameraX <= br.x + gunTypeWidth
                        && cameraY >= br.y - screenHeight && cameraY <= br.y + barrelOffset);
                if (visible)
                    graphics.drawImage(gunTypeImages[barrels[i].kind], barrels[i].x, barrels[i].y, Graphics.TOP | Graphics.LEFT);
            }
        }

        for (byte b = 0; b < bossCount; b++) {
            // Only bosses with health above zero draw their body and beam. The revealed items
            // below still draw whatever the health.
            if (bosses[b].health > 0) {
                if (bosses[b].isOnScreen()) {

                    graphics.drawImage(bubbleImages[1 + bosses[b].rotorFrame], bosses[b].x - 40,
                            bosses[b].y,
                            Graphics.TOP | Graphics.LEFT);

                    if (bosses[b].flashTimer > 0) {
                        graphics.drawImage(dropImageB, bosses[b].x, bosses[b].y, Graphics.TOP | Graphics.LEFT);
                        bosses[b].flashTimer--;
                    } else {
                        graphics.drawImage(bubbleImages[0], bosses[b].x, bosses[b].y, Graphics.TOP | Graphics.LEFT);
                    }

                    // The beam starts growing only after the boss has first been on view.
                    if (bosses[b].ropeLength == 0)
                        bosses[b].ropeLength = 2;
                }


                if (bosses[b].ropeLength > 0) {

                    // ropeLength starts at 0, is set to 2 the first time the boss is on view, then
                    // grows by 2 each paint up to 60. The beam below is ropeLength * 6 pixels long,
                    // so 30 gives 180 px and the cap gives 360 px.
                    if (bosses[b].ropeLength < 60) {
                        bosses[b].ropeLength += 2;
                    } else {
                        // Every 32 frames move on to the next item once the current one is done
                        if ((frame & 31) == 0) {
                            if (bosses[b].activeIndex == -1) {
                                bosses[b].activeIndex = 0;
                            } else {
                                if (bosses[b].items[bosses[b].activeIndex].health <= 0) {
                                    if (bosses[b].activeIndex < bosses[b].items.length - 1) {
                                        bosses[b].activeIndex++;
                                        // Resetting the shared frame counter restarts every "frame
                                        // % n" and "frame & 31" cadence in this method, so the
                                        // next item cannot advance for another 32 frames.
                                        frame = 0;
                                    }
                                }
                            }
                        }
                    }

                    // Рисуем луч
                    if (bosses[b].activeIndex <= bosses[b].items.length - 1) {
                        graphics.setColor(0x000000);
                        graphics.fillRect(bosses[b].x + 154,
                                bosses[b].y + 100,
                                2,
                                bosses[b].ropeLength * 6);
                    }
                }
            }

            // Items 0..activeIndex are drawn, so nothing is drawn while activeIndex is -1.
            for (byte i = 0; i < bosses[b].activeIndex + 1; i++) {
                drawEnemy(bosses[b].items[i]);
            }
        }
        // A pending corpse shows while its timer is under 30 and x > 0. Kind 2 faces one way and
        // kind 3 is mirrored; other kinds are not drawn here. Both stand 20 px above groundFloorY.
        for (byte i = 0; i < pendingX.length; i++) {
            if (pendingTimers[i] < 30 && pendingX[i] > 0) {
                if (pendingKinds[i] == 2) {
                    enemyDeadSprites[pendingTypes[i]].setTransform(Sprite.TRANS_NONE);
                    enemyDeadSprites[pendingTypes[i]].setPosition(pendingX[i], groundFloorY - 20);
                    enemyDeadSprites[pendingTypes[i]].paint(graphics);
                } else if (pendingKinds[i] == 3) {
                    enemyDeadSprites[pendingTypes[i]].setTransform(Sprite.TRANS_NONE);
                    enemyDeadSprites[pendingTypes[i]].setTransform(Sprite.TRANS_MIRROR);
                    enemyDeadSprites[pendingTypes[i]].setPosition(pendingX[i], groundFloorY - 20);
                    enemyDeadSprites[pendingTypes[i]].paint(graphics);

                }
            }
        }

        // Ground enemies are drawn before flying ones, so fliers sit on top.
        for (byte i = 0; i < platformCount; i++) drawEnemy(platforms[i]);

        // Draw enemies (flying)
        for (byte i = 0; i < flyerCount; i++) drawEnemy(flyers[i]);

        // Draw enemy bullets

        for (byte i = 0; i < enemyBulletXs.length; i++) {
            // A state of -1 marks a free enemy bullet slot.
            if (enemyBulletStates[i] != -1) {
                graphics.drawImage(bulletImages2[enemyBulletKinds[i]], enemyBulletXs[i], enemyBulletYs[i], Graphics.TOP | Graphics.LEFT);
            }
        }

        // Draw player bullets
        for (byte i = 0; i < bulletTypes.length; i++) {
            // An angle of -1 marks a free player bullet slot. A live one is drawn at
            // (bulletTypes[i], bulletXs[i]).
            if (angles[i] != -1) {
                graphics.drawImage(bulletImages[bulletKinds[i]], bulletTypes[i], bulletXs[i], Graphics.TOP | Graphics.LEFT);
            }
        }


        // Draw explosions
        for (byte i = 0; i < blastTimers.length; i++) {
            // A blast timer of -1 or less means a free slot, and a live timer must be a valid
            // frame index. The eight copies around the centre use offset frames modulo the frame
            // count, plus a random jitter of 0 to 24 px that changes every paint.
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
                // Math.abs of nextInt() % n always lies in 0..n-1, so it is a valid frame index.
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
                deadSprite.paint(graphics);
            } else {
                // The standing pose is used only when the feet rest on floorY and the stun,
                // fall, danger and burn timers have all run out. Anything else uses the moving
                // animation.
                if (playerY + playerHeight == floorY && riseSpeed <= 0 && fallSpeed <= 0 && leftSpeed <= 0 && rightSpeed <= 0) {
                    playerSprite.paint(graphics);

                    frames[currentWeapon].paint(graphics, animFrame);
                    // Accessory offsets depend on the accessory and the facing, with playerFacing 3
                    // for one side and 2 for the other. animFrame % 2 makes it bob by 1 px. Other
                    // states draw no accessory.
                    switch (muzzleFlash) {
                        // Standing-pose offsets. They differ slightly from the moving pose below.
                        case 0:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x + 38,
                                        frames[currentWeapon].y + 4 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 3 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x + 42,
                                        frames[currentWeapon].y + 7 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 7 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x + 52,
                                        frames[currentWeapon].y + 12 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 12 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x + 50,
                                        frames[currentWeapon].y + 1 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 1 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        default:
                            break;
                    }

                    if (hitFrames > 0) {
                        firedSprite.paint(graphics);
                        hitFrames--;
                    }
                } else {
                    // The moving pose uses the animation's frame in place of the still sprite.
                    map.paint(graphics, animFrame);

                    frames[currentWeapon].paint(graphics, animFrame);
                    switch (muzzleFlash) {
                        case 0:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x + 39,
                                        frames[currentWeapon].y - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x + 42,
                                        frames[currentWeapon].y + 5 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 5 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x + 54,
                                        frames[currentWeapon].y + 10 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 10 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            if (playerFacing == 3)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x + 55,
                                        frames[currentWeapon].y - 3 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerFacing == 2)
                                graphics.drawImage(muzzleFlashImages[muzzleFlash], frames[currentWeapon].x - 8,
                                        frames[currentWeapon].y - 3 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        default:
                            break;
                    }

                    if (hitFrames > 0) {
                        hitEffect.paint(graphics, animFrame);
                        hitFrames--;
                    }
                }

                // The accessory index is cleared after each paint, so an accessory shows only on
                // frames where it is set again before painting.
                muzzleFlash = -1;
                // The shadow is centred under the player's midpoint on groundFloorY.
                graphics.drawImage(shadowImage, playerX + (playerWidth >> 1), groundFloorY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        // Reset graphics for screen-space elements
        graphics.translate(cameraX, cameraY);
        // The clip is reset only after the camera translation is undone, so HUD items use plain
        // screen coordinates.
        graphics.setClip(0, 0, screenWidth, screenHeight);

        // Touch controls
        if (pointerEvents) {
            // Touch controls are painted only when the device reports pointer events.
            leftPanel.paint(graphics);
            brightnessSlider.paint(graphics);
            graphics.drawImage(panelImage, 2, dialogPanel.y + (dialogPanel.height - panelImage.getHeight() >> 1),
                    Graphics.TOP | Graphics.LEFT);
            dialogPanel.paint(graphics);
        }

        // Draw action button
        if (!dialogOpen && screenState != 5)
            actionButton.paint(graphics);

        // Draw energy bar
        graphics.drawImage(energyBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0xFF0000);
        graphics.fillRoundRect(42, 12, 100, 4, 10, 10);
        graphics.setColor(0x00FF00);
        // The bar is playerHealth / 3 pixels wide over a 100 px track, so 300 fills it and 150 gives
        // 50 px.
        graphics.fillRoundRect(42, 12, playerHealth / 3, 4, 10, 10);
        graphics.drawImage(gunTypeImages[currentWeapon], 56, 24, Graphics.HCENTER | Graphics.VCENTER);
        graphics.setColor(0xFF0000);
        graphics.fillRoundRect(75, 19, 55, 5, 10, 10);
        graphics.setColor(0xFF9A00);
        // Ammo is drawn one pixel per round over a 55 px track.
        graphics.fillRoundRect(75, 19, ammo, 5, 10, 10);

        // Draw score
        graphics.drawImage(scoreIcon, screenWidth - 88, 0, Graphics.TOP | Graphics.LEFT);
        // The score is drawn with the bitmap digit font, next to its icon in the top right corner.
        digitRenderer.drawDigits(new StringBuffer().append("").append(score).toString(),
                graphics, screenWidth - 88 + 63, 16, 0, 1);

        // Draw objective dialog
        if (dialogOpen) {
            if (level == 1) {
                // Level 1 shows only the objective line, in a 210 by 200 box.
                graphics.setColor(0);
                // Shift binds looser than minus, so this is (screenWidth - 210) / 2. A 240 px
                // screen puts the box at x 15.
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
                // Other levels use a taller box so a second block of text fits below the
                // objective.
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
                // Past level 1 the dialog shows a second text 85 px lower, so objectiveIndex + 1
                // must be a valid index into objectiveTexts.
                TextRenderer.drawWrappedText(objectiveTexts[objectiveIndex + 1],
                        graphics, (screenWidth - 210 >> 1) + 10,
                        (screenHeight - 248 >> 1) + 10 + 85, 190, 0);
            }
        }
    }

public final void paint(Graphics graphics) {
    this.graphics = graphics;
    this.graphics.setFont(TextRenderer.mediumFont);

    // Only a 240 px wide layout is drawn. Any other width shows a rotate notice instead, and the
    // input handlers clear keyCode so no key stays held while rotated.
    if (getWidth() != 240) {
      this.graphics.setColor(0xffffff);
      this.graphics.fillRect(0, 0, getWidth(), getHeight());
      this.graphics.setColor(0);
      this.graphics.setFont(TextRenderer.largeFont);
      TextRenderer.drawWrappedText("Landscape view is not supported. Please switch back to Portrait view", this.graphics, 
          10, (getHeight() >> 1) - 20, getWidth() - 20, 1);
      return;
    }
    switch (this.screenState) {
      // State 5 shares the gameplay drawing and adds the title image at the screen centre.
      case 5: 
      case 1:
        {
        // The paused transition slides the pause background left by frame pixels and brings the
        // level in from the right edge. Nothing is drawn in the first 10 frames.
        if (this.gamePaused) {
          if (this.frame > 10) {
            this.graphics.translate(-this.frame, 0);
            this.graphics.drawImage(this.pauseBackground, 0, 0, 0x14);
            this.graphics.translate(this.frame, 0);
            this.graphics.translate(screenWidth - this.frame, 0);
            drawLevel();
            this.graphics.translate(-(screenWidth - this.frame), 0);
          }
        } else {

          drawLevel();
          
          // With the dialog open the title image sits near the bottom, at a different height for
          // level 1. The break skips the centred title used in state 5.
          if (this.dialogOpen) {
            if (this.level == 1) {
              this.graphics.drawImage(this.touchToStartImage, screenWidth >> 1, screenHeight - 95, 3);
            } else {
              this.graphics.drawImage(this.touchToStartImage, screenWidth >> 1, screenHeight - 80, 3);
            }
            break;
          }
          if (this.screenState == 5) {
            this.graphics.drawImage(this.touchToStartImage, screenWidth >> 1, screenHeight >> 1, 3);
          }

          break;
        }
        break;}
      case 4:
        // For the first 20 frames of the end screen the level is still drawn. After that the
        // result depends on playerHealth: above 0 shows the armed images, otherwise the lose images.
        if (this.frame < 20) {
          drawLevel();
        } else {
          this.graphics.drawImage(this.menu.background, 0, 0, 20);
          if (this.playerHealth > 0) {
            this.graphics.drawImage(this.winImages[0], 0, screenHeight - this.winImages[0].getHeight(), 20);
            this.graphics.drawImage(this.winImages[1], screenWidth >> 1, (screenHeight >> 1) - 45, 3);
          } else {
            this.graphics.drawImage(this.loseImages[0], 0, screenHeight - this.loseImages[0].getHeight(), 20);
            this.graphics.drawImage(this.loseImages[1], screenWidth >> 1, (screenHeight >> 1) - 25, 3);
          }

          if (this.frame > 30) {
            this.playAgainButton.paint(this.graphics);
            this.menuButton.paint(this.graphics);

            switch (this.resultChoice) {
              case 0: 
                // Setting state to 1, painting and restoring 0 draws the focused button in its
                // highlighted look without changing its stored state. The press and release
                // handlers need to see 0 again afterwards.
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
                  gfx.drawImage(scene.loadingImage, scene.width >> 1, scene.height >> 1, 3);
              } else {
	            gfx.drawImage(scene.background, 0, 0, 20);
              }
              break;
          case 1: 
        	  gfx.drawImage(scene.background, 0, 0, 20);
                gfx.drawImage(scene.logo, scene.width >> 1, 45, 3);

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
          case 2: 
              gfx.drawImage(scene.background, 0, 0, 20);
              gfx.drawImage(scene.logo, scene.width >> 1, 45, 3);
              gfx.drawImage(scene.headerImage, scene.width >> 1, (scene.height >> 1) - 56, 3);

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

              // Only the focused side gets the temporary highlight. Which variant it uses (On or
              // Off) follows that side's chosen flag, so the highlighted image always matches the
              // button currently visible.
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
          case 3: 
            gfx.drawImage(scene.background, 0, 0, 20);
            gfx.drawImage(scene.controlsImage, scene.width >> 1, 18, 3);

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

            // The touch hints are drawn at fixed offsets from labelY, so they scroll together with
            // the text.
            if (scene.screen.pointerEvents) {
              gfx.drawImage(scene.hintImages[0], scene.scrollPanel.labelX + 5, scene.scrollPanel.labelY + 350, 20);
              gfx.drawImage(scene.hintImages[1], scene.scrollPanel.labelX + 5, scene.scrollPanel.labelY + 350 + 45, 20);
              gfx.drawImage(scene.hintImages[2], scene.scrollPanel.labelX, scene.scrollPanel.labelY + 350 + 130 - 23, 20);
              gfx.drawImage(scene.hintImages[3], scene.scrollPanel.labelX + 6, scene.scrollPanel.labelY + 350 + 90, 20);

              TextRenderer.drawWrappedText("для прыжка", gfx, 
                scene.scrollPanel.labelX + 60, scene.scrollPanel.labelY + 360, scene.width, 0);
              TextRenderer.drawWrappedText("для стрельбы", gfx, 
                scene.scrollPanel.labelX + 60, scene.scrollPanel.labelY +360 + 45, scene.width, 0);
              TextRenderer.drawWrappedText("для левого и правого шага", gfx, 
                scene.scrollPanel.labelX + 75, scene.scrollPanel.labelY +315 + 135, 150, 0);
            }

            gfx.setClip(0, 0, scene.width, scene.height);
            if (scene.scrollPanel.labelY < scene.scrollPanel.y) {
              gfx.drawImage(scene.topArrow, scene.width >> 1, scene.height - 21, 3);
            }
            if (scene.scrollPanel.labelY + (scene.rowCount * TextRenderer.mediumFontHeight - scene.scrollPanel.height) > scene.scrollPanel.y) {
              gfx.drawImage(scene.bottomArrow, scene.width >> 1, scene.height - 10, 3);
            }

            scene.backButton.paint(gfx);
            break;
          case 4: 
        	  gfx.drawImage(scene.background, 0, 0, 20);
              gfx.drawImage(scene.logo, scene.width >> 1, 45, 3);
              gfx.drawImage(scene.topImage, scene.width >> 1, (scene.height >> 1) - 56, 3);

              if (scene.extraImage != null) {
                gfx.drawImage(scene.extraImage, scene.width >> 1, (scene.height >> 1) + 50, 3);
              }
              scene.backButton.paint(gfx);
          break;
    	  
          }
        }
        break;
    }
    // The graphics context is left set to black when paint returns.
    this.graphics.setColor(0);
  }

  /**
   * keyCode holds the single key code currently held. keyReleased sets it back to 0, so only
   * one key is active at a time.
   */
  protected final void keyPressed(int key) {
    if (this.gamePaused) {
      return;
    }
    if (getWidth() != 240) {
      this.keyCode = 0;
      return;
    }

    // The absolute value lets both positive and negative codes 6 and 7 select the two action
    // mappings.
    if (Math.abs(key) == 6) {
      this.keyCode = this.keyAlt;
      return;
    }
    if (Math.abs(key) == 7) {
      this.keyCode = this.keyBack;
      return;
    }

    if (key == 50) {
      this.keyCode = 50;//вверх
      return;
    }
    if (key == 52) {
        this.keyCode = 52;//влево
        return;
    }
    if (key == 53) {
        this.keyCode = 53;
        return;
    }
    if (key == 54) {
        this.keyCode = 54;//вправо
        return;
    }
    if (key == 56) {
        this.keyCode = 56;//вниз
        return;
    }
    if (key == 42) {
    	this.keyCode = this.keyAlt;
        return;
    }
    if (key == 35) {
    	this.keyCode = this.keyBack;
        return;
    }



     // The letter keys accept both cases: g/G fire, p/P right action, q/Q left action.
     if ((key == 103) || (key == 71)) {

    	 this.keyCode = 53;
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

    // Game actions are turned into the numeric codes handled above (LEFT 2, UP 1, DOWN 6, RIGHT 5,
    // FIRE 8 in MIDP). Those codes return before reaching this switch, so the recursion ends after
    // one step.
    switch (getGameAction(key)) {
      case 2: //left
    	keyPressed(52);
    	return;
      case 1: //up
      keyPressed(50);
      return;
      case 6: //down
    	  keyPressed(56);
		return;
      case 5: //right
    	  keyPressed(54);
      return;
      case 8: //select
      keyPressed(53);//fire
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
 
  protected final void keyReleased(int key) {
    this.keyCode = 0;
  }

  protected final void keyRepeated(int key) {
    if (this.gamePaused) {
      return;
    }
    if (getWidth() != 240) {
      this.keyCode = 0;
      return;
    }
    keyPressed(key);
  }

  private static int getPointerNumber() {
    // The pointer id comes from this system property. When it is absent every touch counts as
    // pointer 0, so only one touch at a time can own each control. A non-numeric value makes
    // Integer.parseInt throw.
    String value = System.getProperty("com.nokia.pointer.number");
    int number = 0;
    if (value != null) {
      number = Integer.parseInt(value);
    }
    return number;
  }

  protected final void pointerPressed(int x, int y) {
    if (getWidth() != 240) {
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
        // A press that lands on the action button ends here, so no slider claims the same touch.
        boolean consumed = this.actionButton.press(x, y);

        if (consumed) {
          return;
        }

        // A control is only claimed while it is free (-1), so a second finger cannot take over a
        // control that is already held.
        if (this.jumpPointer == -1) {
          if (this.brightnessSlider.press(x, y)) {
            this.jumpPointer = pointer;
          }
        }

        if (this.firePointer == -1) {
          if (this.leftPanel.press(x, y)) {
            this.firePointer = pointer;
          }
        }

        if (this.runPointer == -1) {
          if (this.dialogPanel.press(x, y)) {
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
          int py = y;
          int px = x;

          boolean handled = false;
          switch (scene.state) {
            case 0: 
              return;

            case 1: 
              if (scene.showContinue) {
                handled = scene.continueButton.press(px, py);
                if (handled) {
                  scene.selectedButton = 0;
                }
              }
              if (!handled) {
                handled = scene.newGameButton.press(px, py);
                if (handled) {
                  scene.selectedButton = 1;
                } else {
                  handled = scene.settingsButton.press(px, py);
                  if (handled) {
                    scene.selectedButton = 2;
                  } else {
                    handled = scene.helpButton.press(px, py);
                    if (handled) {
                      scene.selectedButton = 3;
                    } else {
                      handled = scene.aboutButton.press(px, py);
                      if (handled) {
                        scene.selectedButton = 4;
                      } else {
                        handled = scene.exitButton.press(px, py);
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
                handled = scene.leftButtonOn.press(px, py);
                if (handled) {
                  scene.activeSide = 0;
                }
              } else {
                handled = scene.leftButtonOff.press(px, py);
                if (handled) {
                  scene.activeSide = 0;
                }
              }
              if (scene.vibrationOn) {
                handled = scene.rightButtonOn.press(px, py);
                if (handled) {
                  scene.activeSide = 1;
                }
              } else {
                handled = scene.rightButtonOff.press(px, py);
                if (handled) {
                  scene.activeSide = 1;
                }
              }
              if (!handled) {
                scene.backButton.press(px, py);
              }
              break;
            case 3: 
              handled = scene.scrollPanel.press(px, py);
              // A press in the rightmost 30 px strip inside the panel's height only records touchY
              // as the starting point for dragging. It is not treated as a press on the panel.
              if ((!handled) &&  (px > scene.width - 30) && 
                (py > scene.scrollPanel.y) && (py < scene.scrollPanel.y + scene.scrollPanel.height)) {
                scene.scrollPanel.touchY = py;
              }
              if (!handled) {
                scene.backButton.press(px, py);
              }
              break;
            case 4: 
              scene.backButton.press(px, py);
          }
          break;
      }
  }

  protected final void pointerReleased(int x, int y) {
    if (getWidth() != 240) {
      this.keyCode = 0;
      return;
    }
    // While the dialog is open, releases only dismiss it, and only after 20 frames and when not
    // paused, so the touch that opened it does not close it at once. In state 5 the dismissal also
    // feeds one fire (53) through handleInput and then clears it.
    if (this.dialogOpen) {
      if ((!this.gamePaused) && (this.frame > 20)) {
        if (this.screenState == 5) {
          this.keyCode = 53;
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
        // A release in the 50×50 top-left corner advances the level. The modulo wraps 7 to 0 and 0
        // is then replaced by 1, so the cycle is 1..7 and level 0 is never loaded.
        if ((x < 50) && (y < 50)) {
          this.level = ((byte)((this.level + 1) % 8));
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

        // Each control remembers which pointer pressed it and reacts only to the release of that
        // same pointer. -1 marks the control as free. Jump (50) is sent before the slider is
        // released, while fire (53) is sent after its release.
        if (this.jumpPointer == pointer) {
          if (!this.gamePaused) {
            this.keyCode = 50;
            handleInput();
          }
          this.brightnessSlider.release(x, y);
          this.jumpPointer = -1;
        }

        if (this.firePointer == pointer) {
          this.leftPanel.release(x, y);
          this.firePointer = -1;
          if (!this.gamePaused) {
            this.keyCode = 53;
            handleInput();
          }
        }

        if (this.runPointer == pointer) {
          this.buttonsReady = true;
          this.dialogPanel.release(x, y);
          this.runPointer = -1;
          this.buttonsReady = true;
        }

        break;
        
      case 5: 
      	this.keyCode = 53;
      	break;
      
      case 4:
        // The end buttons are neither drawn nor pressable before frame 30. Releases in that time
        // are ignored, which matches paint and pointerPressed.
        if (this.frame <= 30) break;
        consumed = this.playAgainButton.release(x, y);
        if (consumed) {
          this.resultChoice = 0;
          this.keyCode = 53;
          return;
        }
        consumed = this.menuButton.release(x, y);
        if (consumed) {
          this.resultChoice = 1;
          this.keyCode = 53;
        }
    }
  }

  
  protected final void pointerDragged(int x, int y) {
    if (getWidth() != 240) {
      this.keyCode = 0;
      return;
    }
    int pointer = getPointerNumber();

    switch (this.screenState) {
    case 1:
    	  Button panel;
          if ((this.runPointer == pointer) && (this.dialogPanel.draggable) && (this.dialogPanel.state == 1)) {
            panel = this.dialogPanel;
            int px = x;

            if (panel.state == 1) {
              panel.x += px - panel.touchX;
              panel.touchX = px;
            }
            // The drag offset is clamped to the range -13..31 before it is compared with the
            // centre.
            if (panel.x > 31) {
              panel.x = 31;
            } else if (panel.x < -13) {
              panel.x = -13;
            }
            
            // The slider is treated as a joystick around a centre of 2 + ((panel width - 51) >>
            // 1). Subtraction binds tighter than the shift, so a 71 px panel gives 2 + 10 = 12. A
            // position below the centre steers left (52) and above it steers right (54). Exactly
            // at the centre leaves keyCode unchanged.
            if (this.dialogPanel.x < 2 + (this.panelImage.getWidth() - 51 >> 1)) {
            	this.keyCode = 52;
            	return;
              }
            if (this.dialogPanel.x > 2 + (this.panelImage.getWidth() - 51 >> 1)) {
            	this.keyCode = 54;
            	return;
              }
          }
          
          
          return;
    case 4:
    	break;
    case 0: 
      Backdrop scene = this.menu;
      int py = y;
      switch (scene.state) {
        case 3: 
          if (scene.scrollPanel.state == 1) {
            scene.scrollPanel.labelY += py - scene.scrollPanel.touchY;
            scene.scrollPanel.touchY = py;

            // The text offset is kept between the panel top and panel top minus the overflow. For
            // example, 30 rows of 20 px in a 200 px panel give 600 - 200 = 400, so labelY stays
            // within y - 400 .. y. The arrow checks in paint use the same two bounds.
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
