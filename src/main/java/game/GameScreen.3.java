package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game canvas that loads its assets, tracks the player, bullets and enemies, and positions the
 * camera. Object sizes and camera offsets are static, so every instance shares them.
 */
public final class GameScreen extends Canvas implements Runnable {

    public GangstaPartyMidlet midlet;
    private static Assets assets;
    Scene menu;
    private long startTime;
    int screenState;
    private static int levelLength;
    private static int groundY;
    static int cameraX;
    static int cameraY;
    private static int parallaxX;
    private static int parallaxY;
    static int screenWidth;
    static int screenHeight;
    int frameCount = 0;
    int frame;
    private int activeSlot;
    static Random random;
    private Button actionButton;
    /**
     * backgrounds and their attributes
     */
    private Image backImgDefault;
    private Image boundImg;
    private int bgX;
    private int bgWidth;
    private int bgHeight;
    private byte playerState;
    private int playerX;
    private int playerY;
    private int animFrame;
    private int playerWidth;
    private int playerHeight;
    private int lookBackTimer;
    private int burnTimer;
    private int actionTarget;
    private int[] bulletType;
    private int[] bulletX2;
    private int[] angle;
    private byte[] bulletKey;
    private byte[] bulletSpeeds;
    private int[] enemyFires4;
    private int[] enemyFires2;
    private int[] enemyFires3;
    private byte[] enemyGunCooldowns;
    private byte[] enemyBulletKey;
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
    private Image[] accessoryImages;
    private byte accessoryIndex;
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
    private Image dropImageB;
    private Image brickImage;
    private Image crateImage;
    private Image[] bubbleImages;
    private Image doorImage;
    private Image buttonImage;
    private Image barrelImage;
    private Image background;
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
    static int drumWidth;
    static int drumHeight;
    static int bonusTimer2;
    static int crateHeight;
    static int heliWidth;
    static int cannonHeight;
    static int gunTypeWidth;
    static int gunTypeHeight;
    static int barrelOffset;
    static int blockWidth;
    private Image panelImage;
    private Button leftPanel;
    private Button dialogPanel;
    private Button brightnessSlider;
    private boolean buttonsReady;
    private byte level;
    private int bonusTimer;
    private int ammo;
    private Image energyBarImage;
    private Image[] gunTypeImages;
    private Image[] armedFrames;
    private Image[] loseImages;
    private Button playAgainButton;
    private Button menuButton;
    private Image scoreIcon;
    private int hudTop;
    boolean pointerEvents;
    private boolean dialogOpen;

    /**
     * This method changes the screen state
     *
     * @param _screenState
     */
    private void setState(int _screenState) {
        // Only states 0, 4 and 5 have setup work. Any other value is just stored. screenState is
        // assigned after the switch, so the state's setup runs before the new state takes effect.
        switch (_screenState) {
            case 0:
                this.menu.show(1);
                break;
            // Result screen. A positive bonusTimer selects the win images and a layout shifted 28
            // pixels right and 20 pixels lower than the lose layout.
            case 4:
                dialogOpen = false;
                activeSlot = 0;
                menu.paused = false;
                frame = 0;
                try {
                    // In Java, shift binds looser than subtraction, so this is ((screenWidth -
                    // 130) >> 1) + 28. With a 240-pixel-wide screen the play-again button sits at
                    // x = 55 + 28 = 83.
                    if (bonusTimer > 0) {
                        if (armedFrames == null) {
                            armedFrames = new Image[2];
                            armedFrames[0] = Image.createImage("/res/win0.png");
                            armedFrames[1] = Image.createImage("/res/win1.png");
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
                frameCount = 0;
                // The whole asset load runs only on the first start. Later starts reuse every
                // array and image and only reset the values below.
                if (backImgDefault == null) {
                    actionButton = this.menu.button;
                    try {
                        backImgDefault = Image.createImage("/res/gameBg0.png");
                        boundImg = Image.createImage("/res/gameBg1.png");
                        bgWidth = boundImg.getWidth();
                        bgHeight = boundImg.getHeight();
                        // The player-bullet pool has a fixed 25 slots. The four parallel arrays
                        // share that length and are indexed together.
                        this.bulletType = new int[25];
                        bulletX2 = new int[bulletType.length];
                        this.angle = new int[bulletType.length];
                        bulletKey = new byte[bulletType.length];
                        //Constructs the player's sprite
                        playerSprite = new Sprite(Image.createImage("/res/player_run/stand.png"));
                        deadSprite = new Sprite(Image.createImage("/res/player_run/dead.png"));
                        firedSprite = new Sprite(Image.createImage("/res/player_run/standfired.png"));

                        // One temporary array is reused for each animation. It is replaced with a
                        // new array before each fill, so each animation keeps its own sprites.
                        Sprite[] temp;
                        this.map = new SpriteAnimation(playerX, playerY);
                        temp = new Sprite[6];
                        for (byte i = 0; i < temp.length; i++) {
                            temp[i] = new Sprite(Image.createImage("/res/player_run/" + i + ".png"));
                        }
                        this.map.delays = new int[]{0, 0, 0, 0, 0, 0};
                        this.map.counts = new int[]{0, 0, 0, 0, 0, 0};
                        this.map.sprites = temp;
                        // Player width and height come from the first run frame, so all run frames
                        // are taken to be that size.
                        playerWidth = this.map.sprites[0].getWidth();
                        playerHeight = this.map.sprites[0].getHeight();

                        this.hitEffect = new SpriteAnimation(playerX, playerY);
                        temp = new Sprite[6];
                        for (byte i = 0; i < temp.length; i++) {

                            temp[i] = new Sprite(Image.createImage("/res/player_run/fired" + i + ".png"));
                        }
                        hitEffect.delays = new int[]{0, 0, 0, 0, 0, 0};
                        hitEffect.counts = new int[]{0, 0, 0, 0, 0, 0};
                        hitEffect.sprites = temp;
                        frames = new SpriteAnimation[4];
                        for (byte i = 0; i < frames.length; i++) {
                            temp = new Sprite[6];
                            for (byte j = 0; j < temp.length; j++) {
                                temp[j] = new Sprite(Image.createImage("/res/player_run/gun" + i + "/" + j + ".png"));
                            }

                            frames[i] = new SpriteAnimation(playerX, playerY);
                            frames[i].delays = new int[]{0, 0, 0, 0, 0, 0};
                            frames[i].counts = new int[]{0, 0, 0, 0, 0, 0};
                            frames[i].sprites = temp;
                        }

                        // Bullet, muzzle, speed, size and gun-type tables are sized from the four
                        // gun animations. bulletSpeeds is written out by hand, so it must keep one
                        // entry per gun.
                        bulletImages = new Image[frames.length];
                        accessoryImages = new Image[bulletImages.length];

                        for (byte i = 0; i < bulletImages.length; i++) {
                            bulletImages[i] = Image.createImage("/res/player_run/gun" + i + "/bullet.png");
                            accessoryImages[i] = Image.createImage("/res/player_run/gun" + i + "/fire.png");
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
                        enemyFires4 = new int[25];
                        enemyFires2 = new int[enemyFires4.length];
                        enemyFires3 = new int[enemyFires4.length];
                        enemyBulletKey = new byte[enemyFires4.length];

                        Sprite[] bodyed;
                        bodies = new SpriteAnimation[3];
                        for (byte i = 0; i < bodies.length; i++) {
                            bodies[i] = new SpriteAnimation(0, 0);
                            bodyed = new Sprite[6];
                            for (byte j = 0; j < bodyed.length; j++) {
                                bodyed[j] = new Sprite(Image.createImage("/res/enemy_run" + i + "/" + j + ".png"));
                            }
                            bodies[i].delays = new int[]{0, 0, 0, 0, 0, 0};
                            bodies[i].counts = new int[]{0, 0, 0, 0, 0, 0};
                            bodies[i].sprites = bodyed;
                        }

                        enemyFiredRuns = new SpriteAnimation[bodies.length];
                        for (byte i = 0; i < enemyFiredRuns.length; i++) {
                            enemyFiredRuns[i] = new SpriteAnimation(0, 0);
                            bodyed = new Sprite[6];
                            for (byte j = 0; j < bodyed.length; j++) {
                                bodyed[j] = new Sprite(Image.createImage("/res/enemy_run" + i + "/fired" + j + ".png"));
                            }

                            enemyFiredRuns[i].delays = new int[]{0, 0, 0, 0, 0, 0};
                            enemyFiredRuns[i].counts = new int[]{0, 0, 0, 0, 0, 0};
                            enemyFiredRuns[i].sprites = bodyed;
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

                        drumWidth = brickImage.getWidth();
                        drumHeight = brickImage.getHeight();

                        bonusTimer2 = crateImage.getWidth();
                        crateHeight = crateImage.getHeight();

                        heliWidth = bubbleImages[0].getWidth();
                        cannonHeight = bubbleImages[0].getHeight();

                        // Gun-type size is read from index 1, so at least two gun types must
                        // exist.
                        gunTypeWidth = gunTypeImages[1].getWidth();
                        gunTypeHeight = gunTypeImages[1].getHeight();

                        barrelOffset = barrelImage.getWidth();
                        blockWidth = barrelImage.getHeight();

                        // The on-screen buttons exist only with pointer input. The reset further
                        // down checks the same flag, so the flag must not turn on after the first
                        // load.
                        if (pointerEvents) {
                            leftPanel = new Button(screenWidth - 102, screenHeight - 35, "/res/shoot0.png", "/res/shoot1.png");
                            dialogPanel = new Button(2 + (panelImage.getWidth() - 51 >> 1), screenHeight - 35, "/res/runButton0.png", "/res/runButton1.png");
                            dialogPanel.pressed = true;
                            // This button is placed 55 pixels left of the shoot button, on the
                            // same row.
                            brightnessSlider = new Button((leftPanel.x - 55), leftPanel.y, "/res/jumpButton0.png", "/res/jumpButton1.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                animFrame = 0;

                // Every start, including restarts, marks all player-bullet slots with -1 in angle.
                // The enemy slots are marked the same way in enemyFires3.
                for (int searchNo = 0; searchNo < angle.length; searchNo++) {
                    angle[searchNo] = -1;
                }

                for (int searchNo = 0; searchNo < enemyFires3.length; searchNo++) {
                    enemyFires3[searchNo] = -1;
                }

                accessoryIndex = -1;
                // Start-of-run values. level must be set to 1 before loadLevel runs.
                bonusTimer = 300;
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

        screenState = _screenState;
    }

    /**
     * Moves the camera focus point (hudTop) and derives the camera, parallax and background
     * offsets from it.
     */
    private void updateCamera() {
        // ease the camera focus ahead of or behind the player depending on the player's state
        if (this.burnTimer <= 0 && this.playerState != 3) {
            // With no burn and state other than 3, the focus moves only when looking back or in
            // state 2. It steps 10 pixels left per call and never goes below playerX - 60.
            // Otherwise the focus stays put.
            if (this.lookBackTimer > 0 || this.playerState == 2) {
                this.hudTop -= 10;
                if (this.hudTop < this.playerX - 60)
                    this.hudTop = this.playerX - 60;
            }
        } else if (this.hudTop < this.playerX + 75) {
            this.hudTop += 10;
            if (this.hudTop > this.playerX + 75)
                this.hudTop = this.playerX + 75;
        }
        // Clamps the camera to the level. With screenWidth 240 and levelLength 2000, a focus below
        // 120 gives 0, above 1880 gives 1760, and otherwise focus - 120. A level narrower than the
        // screen would give a negative cameraX.
        if (this.hudTop < (screenWidth >> 1)) {
            this.cameraX = 0;
        } else if (this.hudTop > (levelLength - (screenWidth >> 1))) {
            this.cameraX = levelLength - screenWidth;
        } else {
            this.cameraX = this.hudTop - (screenWidth >> 1); // centers the player in the "camera"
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
        // of the gap between actionTarget and playerY.
        this.parallaxX = this.cameraX >> 1;
        this.parallaxY = this.cameraY - (this.actionTarget - this.playerY) / 10;
        // Rounds down to a multiple of two background widths, so tiles are drawn from a fixed
        // origin. With bgWidth 100 and parallaxX 450, bgX is 400.
        this.bgX = ((parallaxX / (bgWidth << 1)) * (bgWidth << 1));
    }

}
