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
    private Image[] railImages;
    private Image enemyImage;
    private Image enemyHitImage;
    private Image[] bossImages;
    private Image[] bossImages2;
    private Image[] blastFrames;
    private Image[] loseImages;
    private Button playAgainButton;
    private Button menuButton;
    private Image scoreIcon;
    public GangstaPartyMidlet midlet;
    boolean pointerEvents;
    private boolean dialogOpen;
    Image titleImage;
    Backdrop menu;
    private static Assets assets;
    /**
     * Five objective texts, so any index into this array must be 0 to 4.
     */
    private String[] objectiveTexts = new String[]{"Уничтожить автомобиль и убить всех.", "Уничтожить автомобиль, вертолет и танк.", "Найти спрятанную базуку и уничтожить вертолет и танк.", "Убить главного боса.", "Найти электрогенератор и отключить его. "};
    private byte objectiveIndex;
    private Thread thread;
    private long startTime;
    int screenState;
    int frameCount = 0;
    private byte playerState;
    private int playerX;
    private int playerY;
    private int animFrame;
    private int playerWidth;
    private int playerHeight;
    private int animTimer;
    private int groundY2;
    private int actionTarget;
    private int stunTimer;
    private int fallSpeed;
    private int dangerCount;
    private int burnTimer;
    private int bonusTimer;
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
    private byte accessoryIndex;
    private int backgroundWidth;
    int frame;
    int frameCounter;
    int idleTicks;
    private int hudTop;
    private int sliderPointerA;
    private int sliderPointerB;
    private int sliderPointerC;
    private int activeSlot;
    static Random random;
    private Button actionButton;
    private Image backgroundImage;
    private Image bgNearImage;
    private Image backBuffer;
    private int bgScrollX;
    private int bgWidth;
    private int bgHeight;
    private int hitCount;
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
    private SpriteAnimation[] flyers;
    private SpriteAnimation[][] enemyAnimSets;
    private SpriteAnimation[] enemyFiredRuns;
    private Image shadowImage;
    private Image[] bulletImages;
    private Image[] accessoryImages;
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
    private Door[] crates;
    private Marker[] mobs;
    private Actor[] hazards;
    private Enemy[] platforms;
    private Enemy[] pickups;
    private Pickup[] coins;
    private DoubleSprite[] crates2;
    private Wanderer[] coins2;
    private Coin[] bosses;
    private Spawner[] bosses2;
    private Obstacle[] obstacles;
    private Trap[] traps;
    private Prop[] props;
    private Trigger[] triggers;
    private Decoration[] decorations;
    private Effect[] effects;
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
    private byte hitFlash;
    private boolean started;
    private boolean pauseRestore;
    private Image pauseBackground;
    private byte level;

    public GameScreen(GangstaPartyMidlet midlet) {
        Font.getFont(64, 1, 16);
        this.actionTarget = -1;
        this.sliderPointerA = -1;
        this.sliderPointerB = -1;
        this.sliderPointerC = -1;
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.frameCounter = this.getWidth();
        this.idleTicks = this.getHeight();
        // Layout uses a fixed 240x320 logical screen whatever the device reports; the real canvas
        // width and height are kept in frameCounter and idleTicks just above.
        screenWidth = 240;
        screenHeight = 320;
        // Derived from the logical width, 240 * 10 + 100 = 2500, so it must also come after
        // screenWidth is set.
        levelLength = screenWidth * 10 + 100;
        // Two and a half logical screen heights, 320 + 320 + 160 = 800, so screenHeight must be
        // set before this line.
        groundY = screenHeight + screenHeight + (screenHeight >> 1);
        if (this.menu == null) {
            // Assets is static, so it is built once and then shared by every GameScreen created
            // afterwards.
            if (assets == null) {
                assets = new Assets();
            }
            this.menu = new Backdrop(this, assets);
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
        if (this.titleImage == null || this.titleImage != null && this.titleImage.getWidth() != 258) {
            // A failed load is swallowed, which leaves titleImage either null or holding an image
            // of another width, so drawing code must cope with both.
            try {
                this.titleImage = Image.createImage("/res/touchToStart.png");
            } catch (Exception ignored) {
            }
        }
        // Score and weapon are zeroed before the state change, so whatever state 5 shows sees a
        // score of 0 and weapon 0.
        this.score = 0;
        this.currentWeapon = 0;
        this.setState(5);
    }
}
