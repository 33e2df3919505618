package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * This is the game canvas. loadLevel fills its pooled object arrays with the layout for the
 * current level, and the count fields say how many entries are live.
 */
public final class GameScreen extends Canvas implements Runnable {
    public GangstaPartyMidlet midlet;
    /**
     * levelLength and groundY are static and set for each level by loadLevel.
     */
    private static int levelLength;
    private static int groundY;
    static int cameraX;
    static int cameraY;
    static int screenWidth;
    static int screenHeight;
    int keyAlt = 6;
    int hudTop;
    int playerCashOld;
    private Image backBuffer;
    private int backgroundWidth;
    private int backgroundHeight;
    private byte playerState;
    private int playerX;
    private int playerY;
    private int animFrame;
    private int playerWidth;
    private int playerHeight;
    private int groundY2;
    private int actionTarget;
    private byte accessoryIndex;
    private Image liftImage;
    private Image cloudImage;
    private Image brickImage;
    private Image dropImageB;
    private Image crateImage;
    private Image doorImage;
    private Image barrelImage;
    private Image background;
    static Image[][] pipeImages;
    static int boxWidth;
    static int boxHeight;
    static int[] grillWidths;
    static int[] grillHeights;
    static int crateBoxWidth;
    static int[] enemyWidths;
    static int[] enemyHitHeights;
    static int pickupBoxWidth;
    static int baseLine;
    static int barSpacing;
    static int crateWidth;
    static int crateHeight;
    static int coinWidth;
    static int coinHeight;
    static int barrelWidth;
    static int barrelOffset;
    static int blockHeight;
    static int shedWidth;
    static int shedHeight;
    static int powerBoxWidth;
    static int powerBoxHeight;

    /**
     * Object pools. Each array is only replaced when too short and is reused across levels; the
     * matching count below gives the number of live entries.
     */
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

    /**
     * Live counts for the pools above. They are bytes, so any count or computed index must stay at
     * or below 127.
     */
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

    /**
     * Parallel arrays that are allocated and grown together. All four share one length, the
     * largest freeSlots so far.
     */
    private int[] pendingX;
    private byte[] pendingKinds;
    private byte[] pendingTypes;
    private byte[] pendingTimers;

    /**
     * There are two blast slots, tracked by position and timer; a timer of -1 marks a slot idle.
     * The eight frames are shared by both slots.
     */
    private Image[] blastFrames;
    private int[] blastX;
    private int[] blastY;
    private byte[] blastTimers;

    private byte level;
    private Image[] shedImages;
    private Image enemyImage;
    private Image enemyHitImage;
    private Image[] bossImages;
    private int playerCenterX;
    private boolean dialogOpen;
    private byte objectiveIndex;

    // Builds all objects of the current level and places the player at its start.
    private void loadLevel() {
        // This byte is the loop counter throughout. Every count it runs to stays well below 127.
        byte iTxt;
        if (level < 5) {
            // Below level 5 the ground lies two and a half screens down; from level 5 on it lies
            // one and a half screens plus 60. With screenHeight 320 that is 320 + 320 + 160 = 800,
            // or 320 + 160 + 60 = 540.
            groundY = screenHeight + screenHeight + (screenHeight >> 1);
        } else {
            groundY = screenHeight + (screenHeight >> 1) + 60;
        }
        // Most objects are placed relative to actionTarget, which sits 20 px above groundY. The
        // common resting line for boxes, markers and the player is actionTarget - 8. Doors are
        // placed from groundY instead.
        actionTarget = groundY - 20;
        groundY2 = actionTarget;
        // Blast storage is created once, and blastX doubles as the flag for that. There are two
        // blast slots that share eight frames.
        if (blastX == null) {
            blastX = new int[2];
            blastY = new int[2];
            blastTimers = new byte[2];
            blastFrames = new Image[8];
            iTxt = 0;
            // An exception ends the loop, so the failing frame and all later ones stay null while
            // earlier frames remain loaded.
            try {
                for (; iTxt < blastFrames.length; iTxt++) {
                    blastFrames[iTxt] = Image.createImage("/res/blast/" + iTxt + ".png");
                }
            } catch (Exception ignored) {}
        }
        iTxt = 0;
        // Setting -1 marks every blast slot idle, so no explosion carries over into the new level.
        for (; iTxt < blastTimers.length; iTxt++) {
            blastTimers[iTxt] = -1;
        }
        // All counts are reset before the switch. A level that uses no objects of some kind, or a
        // level number with no branch, ends up with that kind empty while the pooled arrays are
        // kept.
        accessoryIndex = -1;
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
        iTxt = 0;
        for (; iTxt < flyerCount; iTxt++) {
            if (flyers[iTxt] == null) {
                flyers[iTxt] = new Enemy();
            }
        }
        if (flyerCount > 0) {
            // Both flyers start at the right screen edge, 100 px apart, at actionTarget - 57, the
            // same height as the ground-level platform entries. They differ only in mode.
            flyers[0].init(screenWidth, actionTarget - 57, (byte) 0, (byte) 2, 1);
            flyers[0].airborne = true;
            flyers[0].mode = 2;
            flyers[1].init(screenWidth + 100, actionTarget - 57, (byte) 0, (byte) 2, 1);
            flyers[1].airborne = true;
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
                // Level 1 spawns with the player's feet on actionTarget; the other levels use
                // actionTarget - 8. playerHeight must already be set before this runs.
                playerY = actionTarget - playerHeight;
                animFrame = 0;
                playerState = 3;
                // drawPlayer runs after animFrame and playerState are reset, so the first frame
                // shows the spawn pose.
                drawPlayer();
                levelLength = 1900;
                hazardCount = 10;

                // Pool rule used for every object kind: the array is replaced only when it is
                // shorter than the new count, and a slot is filled only when it is null. Objects
                // are therefore reused across levels. Entries past the count keep their state from
                // an earlier level, so loops must be bounded by the count, not the array length.
                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                iTxt = 0;
                for (; iTxt < hazardCount; iTxt++) {
                    if (hazards[iTxt] == null) {
                        hazards[iTxt] = new Hazard();
                    }
                }
                // Boxes stack by subtracting boxHeight from the y of the box below. Subtracting 8
                // and boxHeight from actionTarget puts a box's bottom on the ground line.
                hazards[0].init(463, actionTarget - 8 - boxHeight);
                hazards[1].init(hazards[0].x + 45, actionTarget - 8 - 100 - 60);
                hazards[2].init(hazards[0].x + 300, hazards[0].y);
                hazards[3].init(hazards[2].x + boxWidth, hazards[2].y);
                hazards[4].init(hazards[3].x, hazards[3].y - boxHeight);
                hazards[5].init(hazards[4].x + 250, hazards[0].y);
                hazards[6].init(hazards[5].x + 250, hazards[0].y - 130);
                // These are two boxes at the same x: index 7 on the ground and index 8 one box
                // height higher.
                for (iTxt = 0; iTxt < 2; iTxt++) {
                    hazards[iTxt + 7].init(hazards[6].x + 80, hazards[0].y - iTxt * boxHeight);
                }
                hazards[9].init(hazards[7].x + 240, hazards[0].y);

                mobCount = 17;

                if (mobs == null || (mobs != null && mobs.length < mobCount)) {
                    mobs = new Marker[mobCount];
                }
                iTxt = 0;
                for (; iTxt < mobCount; iTxt++) {
                    if (mobs[iTxt] == null) {
                        mobs[iTxt] = new Marker();
                    }
                }
                // Kind 0 markers stack upward by grillHeights[0]. A kind 1 marker sits 2 px right
                // of a kind 0 marker at the same y, or next to another kind 1 marker by
                // grillWidths[1].
                mobs[0].set(hazards[0].x - 110, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[1].set(mobs[0].x, mobs[0].y - grillHeights[0], (byte) 0);
                mobs[2].set(mobs[0].x + 205, mobs[0].y, (byte) 0);
                mobs[3].set(mobs[1].x + 205, mobs[1].y, (byte) 0);
                mobs[4].set(mobs[0].x + 2, mobs[0].y, (byte) 1);
                mobs[5].set(mobs[4].x + grillWidths[1], mobs[4].y, (byte) 1);
                mobs[6].set(mobs[1].x + 2, mobs[1].y, (byte) 1);
                mobs[7].set(mobs[6].x + grillWidths[1], mobs[6].y, (byte) 1);
                mobs[8].set(hazards[5].x + 80, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[9].set(mobs[8].x + 93, mobs[8].y, (byte) 0);
                mobs[10].set(mobs[8].x + 2, mobs[8].y, (byte) 1);
                mobs[11].set(hazards[7].x + 300, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[12].set(mobs[11].x, mobs[11].y - grillHeights[0], (byte) 0);
                mobs[13].set(mobs[11].x + 93, mobs[11].y, (byte) 0);
                mobs[14].set(mobs[12].x + 93, mobs[12].y, (byte) 0);
                mobs[15].set(mobs[11].x + 2, mobs[11].y, (byte) 1);
                mobs[16].set(mobs[12].x, mobs[12].y, (byte) 1);

                crateCount = 1;
                if (crates == null || (crates != null && crates.length < crateCount)) {
                    crates = new Actor[crateCount];
                }
                iTxt = 0;
                for (; iTxt < crateCount; iTxt++) {
                    if (crates[iTxt] == null) {
                        crates[iTxt] = new Actor();
                    }
                }
                crates[0].init(hazards[7].x + 60, actionTarget - 8 - 170, liftImage);

                crateCount2 = 1;
                if (crates2 == null || (crates2 != null && crates2.length < crateCount2)) {
                    crates2 = new Wanderer[crateCount2];
                }
                iTxt = 0;
                for (; iTxt < crateCount2; iTxt++) {
                    if (crates2[iTxt] == null) {
                        crates2[iTxt] = new Wanderer();
                    }
                }
                // The wanderer stands on marker 11: its y is the marker's top minus crateHeight.
                crates2[0].init(mobs[11].x + 35, mobs[11].y - crateHeight);

                platformCount = 14;

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                iTxt = 0;
                for (; iTxt < platformCount; iTxt++) {
                    if (platforms[iTxt] == null) {
                        platforms[iTxt] = new Enemy();
                    }
                }
                // Platform entries come in pairs. The first is passed 3 and the second 2, and the
                // second usually starts at the first one's x plus its width. Ground-level pairs
                // sit at actionTarget - 57.
                platforms[0].init(200, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[1].init(screenWidth - 50, actionTarget - 57, (byte) 0, (byte) 2, screenWidth - 50);
                platforms[2].init(mobs[4].x + 13, mobs[4].y - enemyHitHeights[0], (byte) 0, (byte) 3, 118);
                platforms[3].init(mobs[6].x + 200, mobs[6].y - enemyHitHeights[0], (byte) 0, (byte) 2, 200);
                platforms[2].mode = 2;
                platforms[4].init(mobs[3].x + 100, actionTarget - 57, (byte) 0, (byte) 3, 400);
                // This entry begins at entry 4's right edge and takes entry 4's width as its last
                // argument.
                platforms[5].init(platforms[4].x + platforms[4].width, actionTarget - 57, (byte) 0, (byte) 2, platforms[4].width);
                platforms[6].init(mobs[10].x, mobs[10].y - enemyHitHeights[0], (byte) 0, (byte) 3, 85);
                platforms[7].init(mobs[9].x - 80, actionTarget - 57, (byte) 0, (byte) 3, 245);
                platforms[8].init(platforms[7].x + platforms[7].width, actionTarget - 57, (byte) 0, (byte) 2, platforms[7].width);
                platforms[9].init(hazards[9].x - 110, actionTarget - 57, (byte) 0, (byte) 3, 250);
                platforms[10].init(platforms[9].x + platforms[9].width, actionTarget - 57, (byte) 0, (byte) 2, platforms[9].width);
                // This patrol sits on the crate. It starts at the crate's x, and its span is
                // crateBoxWidth - enemyWidths[0], so an enemy of that width stays on the crate.
                // mode 2 and flip 1 set it apart from the ground entries.
                platforms[11].init(crates[0].x, crates[0].y - enemyHitHeights[0], (byte) 0, (byte) 3, crateBoxWidth - enemyWidths[0]);
                platforms[11].mode = 2;
                platforms[11].flip = 1;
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

                iTxt = 0;
                for (; iTxt < coinCount2; iTxt++) {
                    if (coins2[iTxt] == null) {
                        coins2[iTxt] = new Coin();
                    }
                }
                // `boxWidth - coinWidth >> 1` means (boxWidth - coinWidth) / 2, because
                // subtraction binds tighter than the shift. This centers the coin on the box: with
                // a box of 40 and a coin of 16 the offset is 12. Subtracting coinHeight puts the
                // coin's bottom on the box top.
                coins2[0].init(hazards[6].x + (boxWidth - coinWidth >> 1), hazards[6].y - coinHeight);

                // Only levels 1, 3 and 5 open the dialog, reset hudTop and pick an objective (0, 1
                // and 3). The other levels leave these three fields as they were.
                dialogOpen = true;
                hudTop = 0;
                objectiveIndex = 0;

                break;
            case 2:
                freeSlots = 20;

                playerX = 10;
                playerY = actionTarget - 8 - playerHeight;
                animFrame = 0;
                playerState = 3;
                drawPlayer();
                levelLength = 1950;

                hazardCount = 17;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                iTxt = 0;
                for (; iTxt < hazardCount; iTxt++) {
                    if (hazards[iTxt] == null) {
                        hazards[iTxt] = new Hazard();
                    }
                }
                // Two boxes stacked at x 350, growing upward by boxHeight.
                for (iTxt = 0; iTxt < 2; iTxt++) {
                    hazards[iTxt].init(350, actionTarget - 8 - boxHeight - iTxt * boxHeight);
                }
                hazards[2].init(hazards[0].x + boxWidth, actionTarget - 8 - boxHeight);
                hazards[3].init(hazards[2].x + 263, actionTarget - 8 - boxHeight);
                for (iTxt = 0; iTxt < 3; iTxt++) {
                    hazards[iTxt + 4].init(hazards[3].x + 110, actionTarget - 8 - boxHeight - iTxt * boxHeight);
                }
                hazards[7].init(hazards[4].x + 255, actionTarget - 8 - boxHeight);
                hazards[8].init(hazards[7].x + 132, hazards[4].y - 112);
                for (iTxt = 0; iTxt < 2; iTxt++) {
                    hazards[iTxt + 9].init(hazards[7].x + 200, actionTarget - 8 - boxHeight - iTxt * boxHeight);
                }
                // A column of four boxes directly right of column 9, so the heights read 2, 4, 2
                // across indices 9, 11 and 15.
                for (iTxt = 0; iTxt < 4; iTxt++) {
                    hazards[iTxt + 11].init(hazards[9].x + boxWidth, actionTarget - 8 - boxHeight - iTxt * boxHeight);
                }
                for (iTxt = 0; iTxt < 2; iTxt++) {
                    hazards[iTxt + 15].init(hazards[11].x + boxWidth, actionTarget - 8 - boxHeight - iTxt * boxHeight);
                }

                mobCount = 15;

                if (mobs == null || (mobs != null && mobs.length < mobCount)) {
                    mobs = new Marker[mobCount];
                }
                iTxt = 0;
                for (; iTxt < mobCount; iTxt++) {
                    if (mobs[iTxt] == null) {
                        mobs[iTxt] = new Marker();
                    }
                }
                mobs[0].set(hazards[2].x + 225, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[1].set(mobs[0].x, mobs[0].y - grillHeights[0], (byte) 0);
                mobs[2].set(mobs[0].x + 93, mobs[0].y, (byte) 0);
                mobs[3].set(mobs[2].x, mobs[1].y, (byte) 0);
                mobs[4].set(mobs[0].x + 2, mobs[0].y, (byte) 1);
                mobs[5].set(mobs[1].x + 2, mobs[1].y, (byte) 1);
                mobs[6].set(mobs[2].x + 265, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[7].set(mobs[6].x + 2, mobs[6].y, (byte) 1);
                mobs[8].set(mobs[7].x + grillWidths[1], mobs[7].y, (byte) 1);
                mobs[9].set(mobs[6].x + 205, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[10].set(mobs[6].x, mobs[1].y, (byte) 0);
                mobs[11].set(mobs[10].x + 2, mobs[10].y, (byte) 1);
                mobs[12].set(hazards[15].x + 125, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[13].set(mobs[12].x, mobs[12].y - grillHeights[0], (byte) 0);
                mobs[14].set(mobs[13].x - grillWidths[1], mobs[13].y, (byte) 1);

                crateCount = 1;

                if (crates == null || (crates != null && crates.length < crateCount)) {
                    crates = new Actor[crateCount];
                }
                iTxt = 0;
                for (; iTxt < crateCount; iTxt++) {
                    if (crates[iTxt] == null) {
                        crates[iTxt] = new Actor();
                    }
                }
                crates[0].init(mobs[12].x + 80, actionTarget - 8 - 275, liftImage);
                pickupCount = 1;

                if (pickups == null || (pickups != null && pickups.length < pickupCount)) {
                    pickups = new Pickup[pickupCount];
                }
                iTxt = 0;
                for (; iTxt < pickupCount; iTxt++) {
                    if (pickups[iTxt] == null) {
                        pickups[iTxt] = new Pickup();
                    }
                }
                // The pickup is placed from levelLength, so levelLength must be assigned first.
                // Here that gives 1950 - 210 = 1740.
                pickups[0].init(levelLength - 210, actionTarget - 8 - baseLine + 10, (byte) 2);
                crateCount2 = 1;

                if (crates2 == null || (crates2 != null && crates2.length < crateCount2)) {
                    crates2 = new Wanderer[crateCount2];
                }
                iTxt = 0;
                for (; iTxt < crateCount2; iTxt++) {
                    if (crates2[iTxt] == null) {
                        crates2[iTxt] = new Wanderer();
                    }
                }
                crates2[0].init(mobs[14].x, mobs[14].y - crateHeight);

                platformCount = 17;

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                iTxt = 0;
                for (; iTxt < platformCount; iTxt++) {
                    if (platforms[iTxt] == null) {
                        platforms[iTxt] = new Enemy();
                    }
                }
                platforms[0].init(450, actionTarget - 57, (byte) 0, (byte) 3, 260);
                platforms[1]
                        .init(platforms[0].x + platforms[0].width, actionTarget - 57, (byte) 0, (byte) 2, 260);
                platforms[2].init(700, actionTarget - 57, (byte) 0, (byte) 3, 260);
                platforms[3]
                        .init(platforms[2].x + platforms[2].width, actionTarget - 57, (byte) 0, (byte) 2, 260);
                platforms[4].init(mobs[5].x, mobs[5].y - enemyHitHeights[0], (byte) 0, (byte) 3, grillWidths[mobs[5].kind]
                        - enemyWidths[0]);
                platforms[4].mode = 2;
                platforms[5].init(mobs[6].x, actionTarget - 57, (byte) 0, (byte) 3, 260);
                platforms[6]
                        .init(platforms[5].x + platforms[5].width, actionTarget - 57, (byte) 0, (byte) 2, 260);
                platforms[7].init(hazards[9].x, actionTarget - 57, (byte) 0, (byte) 3, 260);
                platforms[8]
                        .init(platforms[7].x + platforms[7].width, actionTarget - 57, (byte) 0, (byte) 2, 260);
                platforms[9].init(mobs[12].x + 145, actionTarget - 57, (byte) 0, (byte) 3, 240);
                platforms[10]
                        .init(platforms[9].x + platforms[9].width, actionTarget - 57, (byte) 0, (byte) 2, 260);
                platforms[11]
                        .init(platforms[9].x + 75, actionTarget - 57, (byte) 0, (byte) 2, 100);
                platforms[12].init(mobs[7].x + 30, mobs[7].y - enemyHitHeights[0], (byte) 0, (byte) 3, 160);
                platforms[13].init(platforms[12].x + platforms[12].width, platforms[12].y, (byte) 0, (byte) 2, platforms[12].width);
                platforms[14].init(mobs[11].x - 10, mobs[11].y - enemyHitHeights[0], (byte) 0, (byte) 3, 100);
                platforms[14].mode = 2;
                platforms[15].init(mobs[14].x - 10, mobs[14].y - enemyHitHeights[0], (byte) 0, (byte) 3, 100);
                platforms[15].mode = 2;

                platforms[16].init(crates[0].x, crates[0].y - enemyHitHeights[0], (byte) 0, (byte) 3, crateBoxWidth
                        - enemyWidths[0]);
                platforms[16].mode = 2;
                platforms[16].flip = 1;
                coinCount = 2;

                if (coins == null || (coins != null && coins.length < coinCount)) {
                    coins = new DoubleSprite[coinCount];
                }
                iTxt = 0;
                for (; iTxt < coinCount; iTxt++) {
                    if (coins[iTxt] == null) {
                        coins[iTxt] = new DoubleSprite();
                    }
                }
                // Both coins use the same height, actionTarget - barSpacing + 7; only x differs.
                // Coin 1 is placed from the pickup, so the pickup must be set first.
                coins[0].init(mobs[12].x - 80, actionTarget - barSpacing + 7);
                coins[1].init(pickups[0].x - 50, actionTarget - barSpacing + 7);

                coinCount2 = 3;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }
                iTxt = 0;
                for (; iTxt < coinCount2; iTxt++) {
                    if (coins2[iTxt] == null) {
                        coins2[iTxt] = new Coin();
                    }
                }
                coins2[0].init(hazards[1].x + (boxWidth - coinWidth >> 1), hazards[1].y - coinHeight);
                coins2[1].init(hazards[6].x + (boxWidth - coinWidth >> 1), hazards[6].y - coinHeight);
                coins2[2].init(hazards[8].x + (boxWidth - coinWidth >> 1), hazards[8].y - coinHeight);

                bossCount = 1;

                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                iTxt = 0;
                for (; iTxt < bossCount; iTxt++) {
                    if (bosses[iTxt] == null) {
                        bosses[iTxt] = new Spawner();
                    }
                }
                // This spawner uses a fixed y of 336, so unlike the other objects it does not move
                // with screenHeight.
                bosses[0].init(hazards[6].x - 25, 336);

                barrelCount = 2;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                iTxt = 0;
                for (; iTxt < barrelCount; iTxt++) {
                    if (barrels[iTxt] == null) {
                        barrels[iTxt] = new Barrel();
                    }
                }
                // Barrels are centered like coins, at (width - barrelWidth) / 2, and lifted by
                // barrelOffset above the surface they stand on.
                barrels[0].init(mobs[4].x + 35, mobs[4].y - barrelOffset, 1);
                barrels[1].init(hazards[16].x + (boxWidth - barrelWidth >> 1), hazards[16].y - barrelOffset, 1);

                break;
            case 3:
                freeSlots = 25;

                playerX = 10;
                playerY = actionTarget - 8 - playerHeight;
                animFrame = 0;
                playerState = 3;
                drawPlayer();
                levelLength = 2550;

                hazardCount = 25;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                iTxt = 0;
                for (; iTxt < hazardCount; iTxt++) {
                    if (hazards[iTxt] == null) {
                        hazards[iTxt] = new Hazard();
                    }
                }
                hazards[0].init(220, actionTarget - 8 - boxHeight);
                hazards[1].init(hazards[0].x, hazards[0].y - boxHeight);
                hazards[2].init(hazards[1].x + boxWidth, hazards[0].y);
                hazards[3].init(hazards[2].x + 90, hazards[2].y - 111);
                hazards[4].init(hazards[3].x + 132, hazards[3].y);
                hazards[5].init(hazards[2].x + 435, hazards[0].y);
                hazards[6].init(hazards[5].x + 200, hazards[0].y);
                hazards[7].init(hazards[6].x + 32, hazards[6].y - 111);
                hazards[8].init(hazards[6].x + 533, hazards[0].y);
                hazards[9].init(hazards[8].x, hazards[8].y - 111);
                for (iTxt = 0; iTxt < 3; iTxt++) {
                    hazards[iTxt + 10].init(hazards[9].x + 150, hazards[0].y - iTxt
                            * boxHeight);
                }
                hazards[13].init(hazards[10].x + 153, hazards[0].y);
                hazards[14].init(hazards[13].x + 9, hazards[13].y - 113);
                for (iTxt = 0; iTxt < 4; iTxt++) {
                    hazards[iTxt + 15].init(hazards[14].x + 488, hazards[0].y - iTxt
                            * boxHeight);
                }
                for (iTxt = 0; iTxt < 3; iTxt++) {
                    hazards[iTxt + 19].init(hazards[15].x + boxWidth, hazards[0].y - iTxt
                            * boxHeight);
                }
                for (iTxt = 0; iTxt < 2; iTxt++) {
                    hazards[iTxt + 22].init(hazards[19].x + boxWidth, hazards[0].y - iTxt
                            * boxHeight);
                }
                hazards[24].init(hazards[22].x + boxWidth, hazards[0].y);

                mobCount = 32;

                if (mobs == null || (mobs != null && mobs.length < mobCount)) {
                    mobs = new Marker[mobCount];
                }
                iTxt = 0;
                for (; iTxt < mobCount; iTxt++) {
                    if (mobs[iTxt] == null) {
                        mobs[iTxt] = new Marker();
                    }
                }
                mobs[0].set(hazards[0].x + 170, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[1].set(mobs[0].x - grillWidths[1], mobs[0].y, (byte) 1);
                mobs[2].set(mobs[1].x - 2, mobs[1].y - grillHeights[0], (byte) 0);
                mobs[3].set(mobs[2].x, mobs[2].y, (byte) 1);
                mobs[4].set(mobs[0].x + 100, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[5].set(mobs[4].x + grillWidths[0], mobs[4].y, (byte) 1);
                mobs[6].set(mobs[5].x + grillWidths[1] - grillWidths[0],
                        mobs[5].y - grillHeights[0], (byte) 0);
                mobs[7].set(mobs[6].x - grillWidths[1] + grillWidths[0], mobs[6].y,
                        (byte) 1);
                mobs[8].set(hazards[5].x + 180, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[9].set(mobs[8].x + 2, mobs[8].y, (byte) 1);
                mobs[10].set(mobs[8].x, mobs[9].y - grillHeights[0], (byte) 0);
                mobs[11].set(mobs[10].x + 2, mobs[10].y, (byte) 1);
                mobs[12].set(mobs[8].x + 400, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[13].set(mobs[12].x - grillWidths[1] + grillWidths[0],
                        mobs[12].y, (byte) 1);
                mobs[14].set(mobs[12].x, mobs[13].y - grillHeights[0], (byte) 0);
                mobs[15].set(mobs[14].x - grillWidths[1] + grillWidths[0],
                        mobs[14].y, (byte) 1);
                mobs[16].set(mobs[12].x + 200, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[17].set(mobs[16].x - grillWidths[1] + grillWidths[0],
                        mobs[16].y, (byte) 1);
                mobs[18].set(mobs[16].x, mobs[17].y - grillHeights[0], (byte) 0);
                mobs[19].set(mobs[18].x - grillWidths[1] + grillWidths[0],
                        mobs[18].y, (byte) 1);
                mobs[20].set(mobs[16].x + 200, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[21].set(mobs[20].x, mobs[20].y - grillHeights[0], (byte) 0);
                mobs[22].set(mobs[20].x + grillWidths[1], mobs[20].y, (byte) 0);
                mobs[23].set(mobs[22].x, mobs[22].y - grillHeights[0], (byte) 0);
                mobs[24].set(mobs[20].x + 2, mobs[20].y, (byte) 1);
                mobs[25].set(mobs[23].x + grillWidths[0], mobs[23].y, (byte) 1);
                mobs[26].set(mobs[25].x + grillWidths[1], actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[27].set(mobs[26].x + 2, mobs[26].y, (byte) 1);
                mobs[28].set(mobs[26].x, mobs[27].y - grillHeights[0], (byte) 0);
                mobs[29].set(mobs[26].x + grillWidths[1], mobs[26].y, (byte) 0);
                mobs[30].set(mobs[29].x, mobs[29].y - grillHeights[0], (byte) 0);
                mobs[31].set(mobs[28].x + grillWidths[0], mobs[28].y, (byte) 1);

                crateCount = 1;

                if (crates == null || (crates != null && crates.length < crateCount)) {
                    crates = new Actor[crateCount];
                }
                iTxt = 0;
                for (; iTxt < crateCount; iTxt++) {
                    if (crates[iTxt] == null) {
                        crates[iTxt] = new Actor();
                    }
                }
                crates[0].init(mobs[30].x + 120, mobs[30].y - 45, liftImage);

                pickupCount = 1;

                if (pickups == null || (pickups != null && pickups.length < pickupCount)) {
                    pickups = new Pickup[pickupCount];
                }
                iTxt = 0;
                for (; iTxt < pickupCount; iTxt++) {
                    if (pickups[iTxt] == null) {
                        pickups[iTxt] = new Pickup();
                    }
                }
                // The pickup is 271 px right of the crate, so the crate must be placed first. Its
                // y is the ground line minus baseLine plus 10.
                pickups[0].init(crates[0].x + 271, actionTarget - 8 - baseLine
                        + 10, (byte) 2);

                coinCount = 2;

                if (coins == null || (coins != null && coins.length < coinCount)) {
                    coins = new DoubleSprite[coinCount];
                }
                iTxt = 0;
                for (; iTxt < coinCount; iTxt++) {
                    if (coins[iTxt] == null) {
                        coins[iTxt] = new DoubleSprite();
                    }
                }
                coins[0].init(mobs[17].x, actionTarget - barSpacing + 7);
                coins[1].init(mobs[30].x + 80, actionTarget - barSpacing + 7);

                bossCount = 1;

                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                iTxt = 0;
                for (; iTxt < bossCount; iTxt++) {
                    if (bosses[iTxt] == null) {
                        bosses[iTxt] = new Spawner();
                    }
                }
                bosses[0].init(mobs[11].x + 80, mobs[11].y - 210);

                coinCount2 = 6;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }
                iTxt = 0;
                for (; iTxt < coinCount2; iTxt++) {
                    if (coins2[iTxt] == null) {
                        coins2[iTxt] = new Coin();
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
                iTxt = 0;
                for (; iTxt < barrelCount; iTxt++) {
                    if (barrels[iTxt] == null) {
                        barrels[iTxt] = new Barrel();
                    }
                }
                barrels[0].init(hazards[12].x + (boxWidth - barrelWidth >> 1), hazards[12].y - barrelOffset, 2);
                barrels[1].init(mobs[15].x + (grillWidths[1] - barrelWidth >> 1), mobs[15].y - barrelOffset, 2);
                barrels[2].init(mobs[7].x + (grillWidths[1] - barrelWidth >> 1), mobs[7].y - barrelOffset, 2);
                barrels[3].init(mobs[31].x + (grillWidths[1] - barrelWidth >> 1), mobs[31].y - barrelOffset, 2);

                platformCount = 38;

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                iTxt = 0;
                for (; iTxt < platformCount; iTxt++) {
                    if (platforms[iTxt] == null) {
                        platforms[iTxt] = new Enemy();
                    }
                }
                // In this chain each next pair's first entry starts at the previous pair's second
                // entry x, so consecutive pairs overlap by one entry's width.
                platforms[0].init(325, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[1].init(platforms[0].x + platforms[0].width,
                        actionTarget - 57, (byte) 0, (byte) 2, 200);
                platforms[2].init(platforms[1].x, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[3].init(platforms[2].x + platforms[2].width,
                        actionTarget - 57, (byte) 0, (byte) 2, 200);
                platforms[4].init(platforms[3].x, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[5].init(platforms[4].x + platforms[4].width,
                        actionTarget - 57, (byte) 0, (byte) 2, 200);
                platforms[6].init(platforms[5].x, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[7].init(platforms[6].x + platforms[6].width,
                        actionTarget - 57, (byte) 0, (byte) 2, 200);
                platforms[8].init(hazards[13].x, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[9].init(platforms[8].x + platforms[8].width,
                        actionTarget - 57, (byte) 0, (byte) 2, 200);
                platforms[10].init(platforms[9].x, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[11].init(platforms[10].x + platforms[10].width,
                        actionTarget - 57, (byte) 0, (byte) 2, 200);
                platforms[12].init(hazards[24].x, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[13].init(platforms[12].x + platforms[12].width,
                        actionTarget - 57, (byte) 0, (byte) 2, 200);
                // Marker-top pairs on this level are passed 2 instead of 0 and span 90 px. The
                // second entry starts at the first one's right edge.
                platforms[14].init(mobs[3].x, mobs[3].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[15].init(platforms[14].x + platforms[14].width, platforms[14].y, (byte) 2, (byte) 2, platforms[14].width);
                platforms[16].init(mobs[7].x, mobs[7].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[17].init(platforms[16].x + platforms[16].width, platforms[16].y, (byte) 2, (byte) 2, platforms[16].width);
                platforms[18].init(mobs[11].x, mobs[11].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[19].init(platforms[18].x + platforms[18].width, platforms[18].y, (byte) 2, (byte) 2, platforms[18].width);
                platforms[20].init(mobs[13].x, mobs[13].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[21].init(platforms[20].x + platforms[20].width, platforms[20].y, (byte) 2, (byte) 2, platforms[20].width);
                platforms[22].init(mobs[15].x, mobs[15].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[23].init(platforms[22].x + platforms[22].width, platforms[22].y, (byte) 2, (byte) 2, platforms[22].width);
                platforms[24].init(mobs[17].x, mobs[17].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[25].init(platforms[24].x + platforms[24].width, platforms[24].y, (byte) 2, (byte) 2, platforms[24].width);
                platforms[26].init(mobs[19].x, mobs[19].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[27].init(platforms[26].x + platforms[26].width, platforms[26].y, (byte) 2, (byte) 2, platforms[26].width);
                platforms[28].init(mobs[24].x, mobs[24].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[29].init(platforms[28].x + platforms[28].width, platforms[28].y, (byte) 2, (byte) 2, platforms[28].width);
                platforms[30].init(mobs[25].x, mobs[25].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[31].init(platforms[30].x + platforms[30].width, platforms[30].y, (byte) 2, (byte) 2, platforms[30].width);
                platforms[32].init(mobs[27].x, mobs[27].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[33].init(platforms[32].x + platforms[32].width, platforms[32].y, (byte) 2, (byte) 2, platforms[32].width);
                platforms[34].init(mobs[31].x, mobs[31].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[35].init(platforms[34].x + platforms[34].width, platforms[34].y, (byte) 2, (byte) 2, platforms[34].width);

                // These are two entries on the crate. The first uses enemyHitHeights[2] for its
                // height and the second is shifted right by crateBoxWidth - enemyWidths[2]; both
                // keep mode 2 and flip 1.
                platforms[36].init(crates[0].x, crates[0].y - enemyHitHeights[2], (byte) 2, (byte) 3, crateBoxWidth
                        - enemyWidths[0]);
                platforms[36].mode = 2;
                platforms[36].flip = 1;

                platforms[37].init(crates[0].x + (crateBoxWidth - enemyWidths[2]), crates[0].y - enemyHitHeights[0], (byte) 2, (byte) 2, crateBoxWidth
                        - enemyWidths[0]);
                platforms[37].mode = 2;
                platforms[37].flip = 1;

                crateCount2 = 4;

                if (crates2 == null || (crates2 != null && crates2.length < crateCount2)) {
                    crates2 = new Wanderer[crateCount2];
                }
                iTxt = 0;
                for (; iTxt < crateCount2; iTxt++) {
                    if (crates2[iTxt] == null) {
                        crates2[iTxt] = new Wanderer();
                    }
                }
                // Centered on the crate: (crateBoxWidth - crateWidth) / 2 from its left edge,
                // standing on the crate top.
                crates2[0].init(crates[0].x + (crateBoxWidth - crateWidth >> 1), crates[0].y - crateHeight);
                crates2[1].init(mobs[24].x + 30, mobs[24].y - crateHeight);
                crates2[2].init(hazards[5].x + boxWidth + 10, actionTarget - 8 - crateHeight);
                crates2[3].init(mobs[13].x + 15, actionTarget - 8 - crateHeight);

                dialogOpen = true;
                hudTop = 0;
                objectiveIndex = 1;

                break;
            case 4:
                freeSlots = 30;

                playerX = 10;
                playerY = actionTarget - 8 - playerHeight;
                animFrame = 0;
                playerState = 3;
                drawPlayer();
                levelLength = 2580;

                hazardCount = 19;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                iTxt = 0;
                for (; iTxt < hazardCount; iTxt++) {
                    if (hazards[iTxt] == null) {
                        hazards[iTxt] = new Hazard();
                    }
                }
                hazards[0].init(350, actionTarget - 8 - boxHeight);
                hazards[1].init(hazards[0].x + 143, actionTarget - 8 - boxHeight);
                for (iTxt = 0; iTxt < 2; iTxt++) {
                    hazards[iTxt + 2].init(hazards[1].x + boxWidth, hazards[1].y
                            - iTxt * boxHeight);
                }
                for (iTxt = 0; iTxt < 3; iTxt++) {
                    hazards[iTxt + 4].init(hazards[2].x + boxWidth, hazards[2].y
                            - iTxt * boxHeight);
                }
                for (iTxt = 0; iTxt < 3; iTxt++) {
                    hazards[iTxt + 7].init(hazards[4].x + boxWidth, hazards[4].y
                            - iTxt * boxHeight);
                }
                for (iTxt = 0; iTxt < 2; iTxt++) {
                    hazards[iTxt + 10].init(hazards[7].x + boxWidth, hazards[7].y
                            - iTxt * boxHeight);
                }
                hazards[12].init(hazards[10].x + boxWidth, hazards[10].y);
                hazards[13].init(hazards[12].x + 615 + boxWidth, actionTarget - 8
                        - boxHeight);
                hazards[14].init(hazards[13].x - 39, hazards[13].y - 112);
                hazards[15].init(hazards[13].x, hazards[14].y - 112);
                hazards[16].init(hazards[13].x + 502, actionTarget - 8 - boxHeight);
                hazards[17].init(hazards[16].x + 30, hazards[16].y - 112);
                hazards[18].init(hazards[16].x + 310, actionTarget - 8 - boxHeight);

                mobCount = 23;

                if (mobs == null || (mobs != null && mobs.length < mobCount)) {
                    mobs = new Marker[mobCount];
                }
                iTxt = 0;
                for (; iTxt < mobCount; iTxt++) {
                    if (mobs[iTxt] == null) {
                        mobs[iTxt] = new Marker();
                    }
                }
                mobs[0]
                        .set(hazards[0].x + boxWidth + 50, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[1].set(mobs[0].x, mobs[0].y - grillHeights[0], (byte) 0);
                mobs[2].set(mobs[1].x, mobs[1].y, (byte) 1);
                mobs[3].set(hazards[12].x + boxWidth + 20, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[4].set(mobs[3].x, mobs[3].y - grillHeights[0], (byte) 0);
                mobs[5].set(mobs[4].x - grillWidths[1], mobs[4].y, (byte) 1);
                mobs[6].set(mobs[3].x + 530, mobs[3].y, (byte) 0);
                mobs[7].set(mobs[6].x + 2, mobs[6].y, (byte) 1);
                mobs[8].set(mobs[6].x, mobs[6].y - grillHeights[0], (byte) 0);
                mobs[9].set(mobs[8].x + 2, mobs[8].y, (byte) 1);
                mobs[10].set(mobs[8].x, mobs[8].y - grillHeights[0], (byte) 0);
                mobs[11].set(mobs[10].x + 2, mobs[10].y, (byte) 1);
                mobs[12].set(mobs[11].x + 310, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[13].set(mobs[12].x - grillWidths[1], mobs[12].y, (byte) 1);
                mobs[14].set(mobs[12].x + 200, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[15].set(mobs[14].x - grillWidths[1], mobs[14].y, (byte) 1);
                mobs[16].set(mobs[14].x + grillWidths[0], mobs[14].y, (byte) 1);
                mobs[17].set(mobs[14].x + 200, actionTarget - 8 - grillHeights[0], (byte) 0);
                mobs[18].set(mobs[17].x, mobs[17].y - grillHeights[0], (byte) 0);
                mobs[19].set(mobs[18].x - grillWidths[1], mobs[18].y, (byte) 1);
                mobs[20].set(mobs[17].x + grillWidths[0], mobs[17].y, (byte) 0);
                mobs[21].set(mobs[20].x, mobs[20].y - grillHeights[0], (byte) 0);
                mobs[22].set(mobs[21].x + grillWidths[0], mobs[21].y, (byte) 1);

                pickupCount = 1;

                if (pickups == null || (pickups != null && pickups.length < pickupCount)) {
                    pickups = new Pickup[pickupCount];
                }
                iTxt = 0;
                for (; iTxt < pickupCount; iTxt++) {
                    if (pickups[iTxt] == null) {
                        pickups[iTxt] = new Pickup();
                    }
                }
                // The pickup is 100 px right of marker 3. The crate and the boss spawner below are
                // chained from it, so it must come first.
                pickups[0].init(mobs[3].x + 100, actionTarget - 8 - baseLine + 10, (byte) 3);

                crateCount = 1;

                if (crates == null || (crates != null && crates.length < crateCount)) {
                    crates = new Actor[crateCount];
                }
                iTxt = 0;
                for (; iTxt < crateCount; iTxt++) {
                    if (crates[iTxt] == null) {
                        crates[iTxt] = new Actor();
                    }
                }
                // The crate starts just past the pickup's right edge plus 80, 27 px lower than the
                // pickup.
                crates[0].init(pickups[0].x + pickupBoxWidth + 80, pickups[0].y + 27, liftImage);
                bossCount = 1;

                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                iTxt = 0;
                for (; iTxt < bossCount; iTxt++) {
                    if (bosses[iTxt] == null) {
                        bosses[iTxt] = new Spawner();
                    }
                }
                bosses[0].init(crates[0].x + 385, crates[0].y - 190);

                coinCount = 1;
                if (coins == null || (coins != null && coins.length < coinCount)) {
                    coins = new DoubleSprite[coinCount];
                }
                iTxt = 0;
                for (; iTxt < coinCount; iTxt++) {
                    if (coins[iTxt] == null) {
                        coins[iTxt] = new DoubleSprite();
                    }
                }
                coins[0].init(mobs[15].x, actionTarget - barSpacing + 7);
                // The shed images are loaded once and kept. shedWidth and shedHeight come from
                // image 3. If a file fails to load, the error is printed, that image and all later
                // ones stay null, and the two size fields keep their old values.
                if (shedImages == null) {
                    shedImages = new Image[4];
                    iTxt = 0;
                    try {
                        for (; iTxt < shedImages.length; iTxt++) {
                            shedImages[iTxt] = Image.createImage("/res/objects/shed" + iTxt + ".png");
                        }
                        shedWidth = shedImages[3].getWidth();
                        shedHeight = shedImages[3].getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                bannerCount = 1;
                if (banners == null || (banners != null && banners.length < bannerCount)) {
                    banners = new Hotspot[bannerCount];
                }
                iTxt = 0;
                for (; iTxt < bannerCount; iTxt++) {
                    if (banners[iTxt] == null) {
                        banners[iTxt] = new Hotspot();
                    }
                }
                // Banner widths are whole multiples of shed image 0. With a 24 px tile, a factor
                // of 5 gives 120.
                banners[0].set(mobs[22].x + 305, actionTarget - 290, shedImages[0].getWidth() * 5);
                platformCount = 36;

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                iTxt = 0;
                for (; iTxt < platformCount; iTxt++) {
                    if (platforms[iTxt] == null) {
                        platforms[iTxt] = new Enemy();
                    }
                }
                platforms[0].init(325, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[1].init(platforms[0].x + platforms[0].width, actionTarget - 57, (byte) 0, (byte) 2, 200);

                platforms[2].init(platforms[1].x + 150, actionTarget - 57, (byte) 0, (byte) 3, 210);
                platforms[3].init(platforms[2].x + platforms[2].width, actionTarget - 57, (byte) 2, (byte) 2, 210);

                platforms[4].init(platforms[2].x + 180, actionTarget - 57, (byte) 0, (byte) 3, 150);
                platforms[5].init(platforms[4].x + platforms[4].width, actionTarget - 57, (byte) 0, (byte) 2, 150);

                platforms[6].init(platforms[4].x + 280, actionTarget - 57, (byte) 2, (byte) 3, 500);
                platforms[7].init(platforms[6].x, actionTarget - 57, (byte) 0, (byte) 3, 500);
                platforms[7].mode = 2;
                platforms[8].init(platforms[6].x + 200, actionTarget - 57, (byte) 0, (byte) 2, 460);
                platforms[9].init(platforms[8].x + platforms[8].width, actionTarget - 57, (byte) 0, (byte) 3, 460);

                platforms[10].init(mobs[2].x, mobs[2].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[11].init(platforms[10].x + platforms[10].width, platforms[10].y, (byte) 2, (byte) 2, platforms[10].width);

                platforms[12].init(mobs[5].x, mobs[5].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[13].init(platforms[12].x + platforms[12].width, platforms[12].y, (byte) 2, (byte) 2, platforms[12].width);

                platforms[14].init(platforms[12].x + 150, actionTarget - 57, (byte) 0, (byte) 2, 360);
                platforms[15].init(platforms[14].x + platforms[14].width, actionTarget - 57, (byte) 2, (byte) 3, 360);

                platforms[16].init(crates[0].x, crates[0].y - enemyHitHeights[2], (byte) 2, (byte) 3, crateBoxWidth
                        - enemyWidths[0]);
                platforms[16].mode = 2;
                platforms[16].flip = 1;
                platforms[17].init(crates[0].x + (crateBoxWidth - enemyWidths[2]), crates[0].y - enemyHitHeights[0], (byte) 2, (byte) 2, crateBoxWidth
                        - enemyWidths[0]);
                platforms[17].mode = 2;
                platforms[17].flip = 1;

                platforms[18].init(mobs[11].x, mobs[11].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[19].init(platforms[18].x + platforms[18].width, platforms[18].y, (byte) 2, (byte) 2, platforms[18].width);

                platforms[20].init(mobs[13].x, mobs[13].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[21].init(platforms[20].x + platforms[20].width, platforms[20].y, (byte) 2, (byte) 2, platforms[20].width);

                platforms[22].init(mobs[15].x, mobs[15].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[23].init(platforms[22].x + platforms[22].width, platforms[22].y, (byte) 2, (byte) 2, platforms[22].width);

                platforms[24].init(mobs[16].x, mobs[16].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[25].init(platforms[24].x + platforms[24].width, platforms[24].y, (byte) 2, (byte) 2, platforms[24].width);

                platforms[26].init(hazards[13].x + 180, actionTarget - 57, (byte) 0, (byte) 3, 150);
                platforms[27].init(platforms[26].x + platforms[26].width, actionTarget - 57, (byte) 2, (byte) 2, 150);

                platforms[28].init(platforms[26].x + 100, actionTarget - 57, (byte) 0, (byte) 3, 150);
                platforms[29].init(platforms[28].x + platforms[28].width, actionTarget - 57, (byte) 2, (byte) 2, 150);

                platforms[30].init(mobs[19].x, mobs[19].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[31].init(platforms[30].x + platforms[30].width, platforms[30].y, (byte) 2, (byte) 2, platforms[30].width);

                platforms[32].init(mobs[22].x, mobs[22].y - enemyHitHeights[0], (byte) 2, (byte) 3, 90);
                platforms[33].init(platforms[32].x + platforms[32].width, platforms[32].y, (byte) 2, (byte) 2, platforms[32].width);

                platforms[34].init(hazards[18].x - 100, actionTarget - 57, (byte) 0, (byte) 3, 150);
                platforms[35].init(platforms[34].x + platforms[34].width, actionTarget - 57, (byte) 2, (byte) 2, 150);

                coinCount2 = 3;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }
                iTxt = 0;
                for (; iTxt < coinCount2; iTxt++) {
                    if (coins2[iTxt] == null) {
                        coins2[iTxt] = new Coin();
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
                iTxt = 0;
                for (; iTxt < crateCount2; iTxt++) {
                    if (crates2[iTxt] == null) {
                        crates2[iTxt] = new Wanderer();
                    }
                }
                crates2[0].init(mobs[2].x + 60, mobs[2].y - crateHeight);
                crates2[1].init(mobs[5].x + 60, mobs[5].y - crateHeight);
                // This wanderer rests on actionTarget itself, not on actionTarget - 8 like the
                // other ground objects.
                crates2[2].init(mobs[3].x + 40, actionTarget - crateHeight);
                crates2[3].init(mobs[14].x - 10, mobs[14].y - crateHeight);

                barrelCount = 5;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                iTxt = 0;
                for (; iTxt < barrelCount; iTxt++) {
                    if (barrels[iTxt] == null) {
                        barrels[iTxt] = new Barrel();
                    }
                }
                // Barrels are centered on boxes 3, 11, 16, 17 and 14.
                barrels[0].init(hazards[3].x + (boxWidth - barrelWidth >> 1), hazards[3].y - barrelOffset, 1);
                barrels[1].init(hazards[11].x + (boxWidth - barrelWidth >> 1), hazards[11].y - barrelOffset, 2);
                barrels[2].init(hazards[16].x + (boxWidth - barrelWidth >> 1), hazards[16].y - barrelOffset, 1);
                barrels[3].init(hazards[17].x + (boxWidth - barrelWidth >> 1), hazards[17].y - barrelOffset, 2);
                barrels[4].init(hazards[14].x + (boxWidth - barrelWidth >> 1), hazards[14].y - barrelOffset, 1);

                blockCount = 1;

                if (blocks == null || (blocks != null && blocks.length < blockCount)) {
                    blocks = new Target[blockCount];
                }
                iTxt = 0;
                for (; iTxt < blockCount; iTxt++) {
                    if (blocks[iTxt] == null) {
                        blocks[iTxt] = new Target();
                    }
                }
                // The block is 70 px left of the banner and stands on actionTarget with its bottom
                // there.
                blocks[0].init(banners[0].x - 70, actionTarget - blockHeight);

                break;
            case 5:
                // From level 5 the background image switches; it is loaded only while backBuffer
                // is still null. On failure backBuffer stays null and backgroundWidth and
                // backgroundHeight keep their old values.
                if (backBuffer == null) {
                    try {
                        backBuffer = Image.createImage("/res/gameBg2.png");
                        backgroundWidth = backBuffer.getWidth();
                        backgroundHeight = backBuffer.getHeight();
                    }
                    catch (Exception localException1) {
                    }
                }
                // freeSlots is 15, 20, 25 and 30 for levels 1 to 4 and 35 for levels 5 to 7. The
                // pending arrays are sized from it at the end of this method.
                freeSlots = 35;
                playerX = 10;
                playerY = actionTarget - 8 - playerHeight;
                animFrame = 0;
                playerState = 3;
                drawPlayer();
                levelLength = 2800;

                hazardCount = 31;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                iTxt = 0;
                for (; iTxt < hazardCount; iTxt++) {
                    if (hazards[iTxt] == null) {
                        hazards[iTxt] = new Hazard();
                    }
                }
                hazards[0].init(350, actionTarget - 8 - boxHeight);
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
                iTxt = 0;
                for (; iTxt < bridgeCount; iTxt++) {
                    if (bridges[iTxt] == null) {
                        bridges[iTxt] = new Bridge();
                    }
                }
                // Bridges hang 50 px above box 4. Each later one is offset by shedWidth plus a
                // growing gap, so shedWidth must be valid here.
                bridges[0].init(hazards[4].x, hazards[4].y - 50);
                bridges[1].init(hazards[9].x + 36, bridges[0].y);
                bridges[2].init(bridges[1].x + shedWidth + 80, bridges[0].y);
                bridges[3].init(bridges[2].x + shedWidth + 100, bridges[0].y);
                bridges[4].init(bridges[3].x + shedWidth + 120, bridges[0].y);
                bridges[5].init(bridges[4].x + shedWidth + 120, bridges[0].y);

                bannerCount = 6;

                if (banners == null || (banners != null && banners.length < bannerCount)) {
                    banners = new Hotspot[bannerCount];
                }
                iTxt = 0;
                for (; iTxt < bannerCount; iTxt++) {
                    if (banners[iTxt] == null) {
                        banners[iTxt] = new Hotspot();
                    }
                }
                // Levels 5, 6 and 7 read shedImages[0] and shedWidth, which are assigned only in
                // the level 4 branch. So shedImages must already be loaded when these levels are
                // built.
                banners[0].set(hazards[0].x, actionTarget + 25 - 305, shedImages[0].getWidth() * 5);
                banners[1].set(banners[0].x + 250, banners[0].y, shedImages[0].getWidth() * 10);
                banners[2].set(banners[1].x + 500, banners[0].y, shedImages[0].getWidth() * 10);
                // From here each banner starts at the previous banner's right edge plus 100, or
                // minus 20 so that they overlap.
                banners[3].set(banners[2].x + banners[2].width + 100, banners[0].y, shedImages[0].getWidth() * 10);
                banners[4].set(banners[3].x + banners[3].width - 20, banners[0].y, shedImages[0].getWidth() * 10);
                banners[5].set(banners[4].x + banners[4].width - 20, banners[0].y, shedImages[0].getWidth() * 10);

                bossCount = 2;

                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                iTxt = 0;
                for (; iTxt < bossCount; iTxt++) {
                    if (bosses[iTxt] == null) {
                        bosses[iTxt] = new Spawner();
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
                iTxt = 0;
                for (; iTxt < blockCount; iTxt++) {
                    if (blocks[iTxt] == null) {
                        blocks[iTxt] = new Target();
                    }
                }
                // The block is placed at 2800 - 300 = 2500, standing on actionTarget.
                blocks[0].init(levelLength - 300, actionTarget - blockHeight);
                // This is the same layout without doors: 18 fixed entries, then two per bridge,
                // then two per banner, so 18 + 12 + 12 = 42 here. The byte cast wraps past 127.
                platformCount = (byte) (18 + (bridgeCount << 1) + (bannerCount << 1));

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                iTxt = 0;
                for (; iTxt < platformCount; iTxt++) {
                    if (platforms[iTxt] == null) {
                        platforms[iTxt] = new Enemy();
                    }
                }
                // Ground pairs run in a chain: each pair starts 40 px past the previous pair's
                // second entry, so pairs overlap and follow one another. The last pair is
                // narrower, 100 instead of 260.
                platforms[0].init(325, actionTarget - 57, (byte) 0, (byte) 3, 260);
                platforms[1].init(platforms[0].x + platforms[0].width, actionTarget - 57, (byte) 0, (byte) 2, 260);
                platforms[2].init(platforms[1].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[3].init(platforms[2].x + platforms[2].width, platforms[2].y, (byte) 0, (byte) 2, 260);
                platforms[4].init(platforms[3].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[5].init(platforms[4].x + platforms[4].width, platforms[4].y, (byte) 0, (byte) 2, 260);
                platforms[6].init(platforms[5].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[7].init(platforms[6].x + platforms[6].width, platforms[6].y, (byte) 0, (byte) 2, 260);
                platforms[8].init(platforms[7].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[9].init(platforms[8].x + platforms[8].width, platforms[8].y, (byte) 0, (byte) 2, 260);
                platforms[10].init(platforms[9].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[11].init(platforms[10].x + platforms[10].width, platforms[10].y, (byte) 0, (byte) 2, 260);
                platforms[12].init(platforms[11].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[13].init(platforms[12].x + platforms[12].width, platforms[12].y, (byte) 0, (byte) 2, 260);
                platforms[14].init(platforms[13].x + 40, platforms[0].y, (byte) 0, (byte) 3, 260);
                platforms[15].init(platforms[14].x + platforms[14].width, platforms[14].y, (byte) 0, (byte) 2, 260);
                platforms[16].init(platforms[15].x + 40, platforms[0].y, (byte) 0, (byte) 3, 100);
                platforms[17].init(platforms[16].x + platforms[16].width, platforms[16].y, (byte) 0, (byte) 2, 100);
                iTxt = 0;
                for (; iTxt < bridgeCount; iTxt++) {
                    // Bridge pairs sit at 18 + 2i and 19 + 2i, straight after the 18 fixed
                    // entries. For example, bridge 2 uses 22 and 23. The second of each pair
                    // starts at the first one's right edge.
                    platforms[(18 + (iTxt << 1))].init(bridges[iTxt].x, bridges[iTxt].y - enemyHitHeights[0], (byte) 2, (byte) 3, 185);
                    platforms[(19 + (iTxt << 1))].init(platforms[(18 + (iTxt << 1))].x + platforms[(18 + (iTxt << 1))].width, platforms[(18 + (iTxt << 1))].y, (byte) 2, (byte) 2, platforms[(iTxt + 18)].width);
                }
                iTxt = 0;
                for (; iTxt < bannerCount; iTxt++) {
                    // Banner pairs start after all bridge pairs, at 18 + 2 * bridgeCount. With 6
                    // bridges the first banner pair is 30 and 31. The first entry is shifted 5 px
                    // right of the banner and 5 px higher than the bridge entries.
                    platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].init(banners[iTxt].x + 5, banners[iTxt].y - enemyHitHeights[0] - 5, (byte) 2, (byte) 3, banners[iTxt].width);
                    platforms[(19 + (bridgeCount << 1) + (iTxt << 1))].init(platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].x + platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].width, platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].y, (byte) 2, (byte) 2, platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].width);
                }

                barrelCount = 3;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                iTxt = 0;
                for (; iTxt < barrelCount; iTxt++) {
                    if (barrels[iTxt] == null) {
                        barrels[iTxt] = new Barrel();
                    }
                }
                // Each barrel is centered on its banner using (banner width - barrelWidth) / 2.
                // The third argument differs per barrel.
                barrels[0].init(banners[0].x + (banners[0].width - barrelWidth >> 1), banners[0].y - barrelOffset, 1);
                barrels[1].init(banners[2].x + (banners[2].width - barrelWidth >> 1), banners[2].y - barrelOffset, 2);
                barrels[2].init(banners[4].x + (banners[4].width - barrelWidth >> 1), banners[4].y - barrelOffset, 3);

                coinCount2 = 3;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }
                iTxt = 0;
                for (; iTxt < coinCount2; iTxt++) {
                    if (coins2[iTxt] == null) {
                        coins2[iTxt] = new Coin();
                    }
                }
                coins2[0].init(hazards[6].x + (boxWidth - coinWidth >> 1), hazards[6].y - coinHeight);
                coins2[1].init(hazards[11].x + (boxWidth - coinWidth >> 1), hazards[11].y - coinHeight);
                coins2[2].init(hazards[30].x + (boxWidth - coinWidth >> 1), hazards[30].y - coinHeight);
                dialogOpen = true;
                hudTop = 0;
                objectiveIndex = 3;

                break;
            case 7:
                if (backBuffer == null) {
                    try {
                        backBuffer = Image.createImage("/res/gameBg2.png");
                        backgroundWidth = backBuffer.getWidth();
                        backgroundHeight = backBuffer.getHeight();
                    }
                    catch (Exception localException2) {
                    }
                }

                // Eight groups of three images, loaded once. Each image has its own try, so a
                // missing file leaves only that one slot null and the rest still load.
                if (pipeImages == null) {
                    pipeImages = new Image[8][3];
                    iTxt = 0;
                    for (; iTxt < pipeImages.length; iTxt++) {
                        byte t = 0;
                        for (; t < pipeImages[iTxt].length; t++) {
                            try {
                                pipeImages[iTxt][t] = Image.createImage("/res/objects/pipe" + iTxt + "/" + t + ".png");
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // enemyImage acts as the loaded flag for the power box images and the four boss
                // frames. powerBoxWidth and powerBoxHeight feed the bosses2 placement below, so
                // this load must come before it. One failure skips everything after it in the
                // block.
                if (enemyImage == null) {
                    try {
                        enemyImage = Image.createImage("/res/objects/powerBox.png");
                        powerBoxWidth = enemyImage.getWidth();
                        powerBoxHeight = enemyImage.getHeight();
                        enemyHitImage = Image.createImage("/res/objects/powerBoxFired.png");
                        bossImages = new Image[4];
                        for (iTxt = 0; iTxt < bossImages.length; iTxt++) {
                            bossImages[iTxt] = Image.createImage("/res/objects/boss" + iTxt + ".png");
                        }
                    }
                    catch (Exception localException3) {
                    }
                }
                freeSlots = 35;
                playerX = 10;
                playerY = actionTarget - 8 - playerHeight;
                animFrame = 0;
                playerState = 3;
                drawPlayer();
                levelLength = 2420;

                doorCount = 6;

                if (doors == null || (doors != null && doors.length < doorCount)) {
                    doors = new Door[doorCount];
                }
                iTxt = 0;
                for (; iTxt < doorCount; iTxt++) {
                    if (doors[iTxt] == null) {
                        doors[iTxt] = new Door();
                    }
                }
                // Doors are placed from groundY rather than actionTarget. Door 1 lands at x 0
                // because of the -84 offset from door 0.
                doors[0].init(84, groundY - 250, (byte) 3);
                doors[1].init(doors[0].x + -84, doors[0].y + 61, (byte) 4);
                doors[2].init(doors[0].x + 455, doors[0].y + 10, (byte) 5);
                doors[3].init(doors[2].x + 470, actionTarget - 79, (byte) 6);
                doors[4].init(doors[3].x + 850, actionTarget - 162, (byte) 7);
                // This door is placed from levelLength, 2420 - 420 = 2000, so levelLength must be
                // set above. The boss is anchored to it below.
                doors[5].init(levelLength - 420, groundY - 180, (byte) 2);

                bridgeCount = 4;

                if (bridges == null || (bridges != null && bridges.length < bridgeCount)) {
                    bridges = new Bridge[bridgeCount];
                }
                iTxt = 0;
                for (; iTxt < bridgeCount; iTxt++) {
                    if (bridges[iTxt] == null) {
                        bridges[iTxt] = new Bridge();
                    }
                }
                // The bridges are set before the boxes because several boxes stand on them. A
                // bridge's y minus boxHeight puts a box on its top.
                bridges[0].init(242, actionTarget - 160);
                bridges[1].init(bridges[0].x + 415, bridges[0].y);
                bridges[2].init(bridges[1].x + 525, bridges[0].y);
                bridges[3].init(bridges[2].x + 400, bridges[0].y);

                hazardCount = 13;

                if (hazards == null || (hazards != null && hazards.length < hazardCount)) {
                    hazards = new Hazard[hazardCount];
                }
                iTxt = 0;
                for (; iTxt < hazardCount; iTxt++) {
                    if (hazards[iTxt] == null) {
                        hazards[iTxt] = new Hazard();
                    }
                }
                hazards[0].init(bridges[0].x + 20, bridges[0].y - boxHeight);
                hazards[1].init(bridges[0].x + shedWidth, actionTarget - 8 - boxHeight);
                hazards[2].init(hazards[1].x, hazards[1].y - boxHeight);
                hazards[3].init(hazards[1].x + boxWidth, hazards[1].y);
                hazards[4].init(bridges[1].x + 170, bridges[1].y - boxHeight);
                hazards[5].init(bridges[2].x + 70, bridges[2].y - boxHeight);
                hazards[6].init(hazards[5].x + 248, actionTarget - 8 - boxHeight);
                hazards[7].init(hazards[6].x + boxWidth, hazards[6].y);
                hazards[8].init(hazards[7].x, hazards[7].y - boxHeight);
                hazards[9].init(bridges[3].x + 170, bridges[3].y - boxHeight);
                hazards[10].init(hazards[9].x - boxWidth, actionTarget - 8 - boxHeight);
                hazards[11].init(hazards[10].x, hazards[10].y - boxHeight);
                hazards[12].init(hazards[10].x + boxWidth, hazards[10].y);

                bannerCount = 9;

                if (banners == null || (banners != null && banners.length < bannerCount)) {
                    banners = new Hotspot[bannerCount];
                }
                iTxt = 0;
                for (; iTxt < bannerCount; iTxt++) {
                    if (banners[iTxt] == null) {
                        banners[iTxt] = new Hotspot();
                    }
                }
                // The shift by 3 gives 8 tile widths; later banners chain with a 30 px gap after
                // each previous banner's right edge.
                banners[0].set(0, actionTarget + 25 - 305, shedImages[0].getWidth() << 3);
                banners[1].set(hazards[2].x, banners[0].y, shedImages[0].getWidth() * 6);
                banners[2].set(hazards[4].x - 30, banners[0].y, shedImages[0].getWidth() * 5);
                banners[3].set(banners[2].x + banners[2].width + 30, banners[0].y, shedImages[0].getWidth() * 5);
                banners[4].set(banners[3].x + banners[3].width + 30, banners[0].y, shedImages[0].getWidth() * 5);
                banners[5].set(banners[4].x + banners[4].width + 30, banners[0].y, shedImages[0].getWidth() * 5);
                banners[6].set(banners[5].x + banners[5].width + 30, banners[0].y, shedImages[0].getWidth() * 5);
                banners[7].set(banners[6].x + banners[6].width + 30, banners[0].y, shedImages[0].getWidth() * 5);
                banners[8].set(banners[7].x + banners[7].width + 30, banners[0].y, shedImages[0].getWidth() * 5);

                bossCount = 1;

                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                iTxt = 0;
                for (; iTxt < bossCount; iTxt++) {
                    if (bosses[iTxt] == null) {
                        bosses[iTxt] = new Spawner();
                    }
                }
                // The spawner is 400 px above bridge 1's height and 300 px right of bridge 2.
                bosses[0].init(bridges[2].x + 300, bridges[1].y - 400);

                blockCount = 1;

                if (blocks == null || (blocks != null && blocks.length < blockCount)) {
                    blocks = new Target[blockCount];
                }
                iTxt = 0;
                for (; iTxt < blockCount; iTxt++) {
                    if (blocks[iTxt] == null) {
                        blocks[iTxt] = new Target();
                    }
                }
                // The block is placed at (2420 >> 1) - 250 = 960.
                blocks[0].init((levelLength >> 1) - 250, actionTarget - blockHeight);

                bossCount2 = 1;

                if (bosses2 == null || (bosses2 != null && bosses2.length < bossCount2)) {
                    bosses2 = new Boss[bossCount2];
                }
                iTxt = 0;
                for (; iTxt < bossCount2; iTxt++) {
                    if (bosses2[iTxt] == null) {
                        bosses2[iTxt] = new Boss();
                    }
                }
                // The boss is right-aligned inside door 5: the door's right edge, minus the box
                // width, minus 20. Its y lets the box bottom sit 10 px below the door top. For
                // example, a door at 2000 that is 300 wide with a 40 px box gives x 2240.
                bosses2[0].init(doors[5].x + doors[5].width - powerBoxWidth - 20, doors[5].y - powerBoxHeight + 10);

                // The minion is allocated once and kept across loads. It is placed 50 px left of
                // the boss, 35 px above the power box's ground position.
                if (bosses2[0].minion == null) {
                    bosses2[0].minion = new Boss();
                }
                bosses2[0].minion.init(bosses2[0].x - 50, actionTarget - powerBoxHeight - 35);
                // Health is assigned after init, so the minion starts with 50.
                bosses2[0].minion.health = 50;

                // Platform slots are 18 fixed entries plus two per bridge, two per banner and two
                // per door: 18 + 8 + 18 + 12 = 56. The byte cast wraps past 127, so these counts
                // must stay small. The three loops below index exactly into this range, so
                // changing any count needs this formula kept in step.
                platformCount = (byte) (18 + (bridgeCount << 1) + (bannerCount << 1) + (doorCount << 1));

                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                iTxt = 0;
                for (; iTxt < platformCount; iTxt++) {
                    if (platforms[iTxt] == null) {
                        platforms[iTxt] = new Enemy();
                    }
                }
                platforms[0].init(325, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[1].init(platforms[0].x + platforms[0].width, actionTarget - 57, (byte) 0, (byte) 2, 200);

                platforms[2].init(platforms[1].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[3].init(platforms[2].x + platforms[2].width, platforms[2].y, (byte) 0, (byte) 2, 200);

                platforms[4].init(platforms[3].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[5].init(platforms[4].x + platforms[4].width, platforms[4].y, (byte) 0, (byte) 2, 200);

                platforms[6].init(platforms[5].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[7].init(platforms[6].x + platforms[6].width, platforms[6].y, (byte) 0, (byte) 2, 200);

                platforms[8].init(platforms[7].x + 40, platforms[0].y, (byte) 0, (byte) 3, 150);
                platforms[9].init(platforms[8].x + platforms[8].width, platforms[8].y, (byte) 0, (byte) 2, 150);

                platforms[10].init(platforms[9].x + 40, platforms[0].y, (byte) 0, (byte) 3, 140);
                platforms[11].init(platforms[10].x + platforms[10].width, platforms[10].y, (byte) 0, (byte) 2, 140);

                platforms[12].init(platforms[11].x + 40, platforms[0].y, (byte) 0, (byte) 3, 150);
                platforms[13].init(platforms[12].x + platforms[12].width, platforms[12].y, (byte) 0, (byte) 2, 150);

                platforms[14].init(platforms[13].x + 40, platforms[0].y, (byte) 0, (byte) 3, 160);
                platforms[15].init(platforms[14].x + platforms[14].width, platforms[14].y, (byte) 0, (byte) 2, 160);

                platforms[16].init(platforms[15].x + 40, platforms[0].y, (byte) 0, (byte) 3, 100);
                platforms[17].init(platforms[16].x + platforms[16].width, platforms[16].y, (byte) 0, (byte) 2, 100);

                iTxt = 0;
                for (; iTxt < bridgeCount; iTxt++) {
                    // Bridge pairs fill 18 to 25 for the 4 bridges here.
                    platforms[(18 + (iTxt << 1))].init(bridges[iTxt].x, bridges[iTxt].y - enemyHitHeights[0], (byte) 2, (byte) 3, 185);
                    platforms[(19 + (iTxt << 1))].init(platforms[(18 + (iTxt << 1))].x + platforms[(18 + (iTxt << 1))].width, platforms[(18 + (iTxt << 1))].y, (byte) 2, (byte) 2, platforms[(iTxt + 18)].width);
                }
                iTxt = 0;
                for (; iTxt < bannerCount; iTxt++) {
                    // Banner pairs start at 18 + 2 * 4 = 26 and fill 26 to 43 for 9 banners. Door
                    // pairs follow them.
                    platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].init(banners[iTxt].x + 5, banners[iTxt].y - enemyHitHeights[0], (byte) 2, (byte) 3, banners[iTxt].width);
                    platforms[(19 + (bridgeCount << 1) + (iTxt << 1))].init(platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].x + platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].width, platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].y, (byte) 2, (byte) 2, platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].width);
                }
                iTxt = 0;
                for (; iTxt < doorCount; iTxt++) {
                    // Door pairs come after the bridge and banner pairs. `bridgeCount +
                    // bannerCount << 1` groups as (bridgeCount + bannerCount) * 2, because + binds
                    // tighter than <<. With 4 bridges, 9 banners and 6 doors, the door pairs fill
                    // indices 44 to 55. Each first entry sits 2 px lower than the usual height and
                    // is 40 px narrower than its door.
                    platforms[(18 + (bridgeCount + bannerCount << 1) + (iTxt << 1))].init(doors[iTxt].x, doors[iTxt].y - enemyHitHeights[0] + 2, (byte) 2, (byte) 3, doors[iTxt].width - 40);
                    platforms[(19 + (bridgeCount + bannerCount << 1) + (iTxt << 1))].init(platforms[(18 + (bridgeCount + bannerCount << 1) + (iTxt << 1))].x + platforms[(18 + (bridgeCount + bannerCount << 1) + (iTxt << 1))].width,
                            platforms[(18 + (bridgeCount + bannerCount << 1) + (iTxt << 1))].y, (byte) 2, (byte) 2, platforms[(18 + (bridgeCount + bannerCount << 1) + (iTxt << 1))].width);
                }

                barrelCount = 3;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                iTxt = 0;
                for (; iTxt < barrelCount; iTxt++) {
                    if (barrels[iTxt] == null) {
                        barrels[iTxt] = new Barrel();
                    }
                }
                barrels[0].init(hazards[4].x + (boxWidth - barrelWidth >> 1), hazards[4].y - barrelOffset, 1);
                barrels[1].init(hazards[2].x + (boxWidth - barrelWidth >> 1), hazards[2].y - barrelOffset, 3);
                barrels[2].init(banners[3].x + (banners[3].width - barrelWidth >> 1), banners[3].y - barrelOffset, 2);

                break;
            case 6:
                if (backBuffer == null) {
                    try {
                        backBuffer = Image.createImage("/res/gameBg2.png");
                        backgroundWidth = backBuffer.getWidth();
                        backgroundHeight = backBuffer.getHeight();
                    }
                    catch (Exception localException4) {
                    }
                }

                // This matches the level 7 loader, except that failures are printed here.
                if (pipeImages == null) {
                    pipeImages = new Image[8][3];
                    iTxt = 0;
                    for (; iTxt < pipeImages.length; iTxt++) {
                        byte t = 0;
                        for (; t < pipeImages[iTxt].length; t++) {
                            try {
                                pipeImages[iTxt][t] = Image.createImage("/res/objects/pipe" + iTxt + "/" + t + ".png");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                freeSlots = 35;
                playerX = 10;
                playerY = actionTarget - 8 - playerHeight;
                animFrame = 0;
                playerState = 3;
                drawPlayer();
                levelLength = 2000;

                bridgeCount = 2;

                if (bridges == null || (bridges != null && bridges.length < bridgeCount)) {
                    bridges = new Bridge[bridgeCount];
                }
                iTxt = 0;
                for (; iTxt < bridgeCount; iTxt++) {
                    if (bridges[iTxt] == null) {
                        bridges[iTxt] = new Bridge();
                    }
                }
                bridges[0].init(350, hazards[4].y - 50);
                bridges[1].init(bridges[0].x + 560, bridges[0].y);

                // On this level the doors are built before the boxes, because boxes 5 to 9 are
                // positioned from doors 1 and 2.
                doorCount = 3;

                if (doors == null || (doors != null && doors.length < doorCount)) {
                    doors = new Door[doorCount];
                }
                iTxt = 0;
                for (; iTxt < doorCount; iTxt++) {
                    if (doors[iTxt] == null) {
                        doors[iTxt] = new Door();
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
                iTxt = 0;
                for (; iTxt < hazardCount; iTxt++) {
                    if (hazards[iTxt] == null) {
                        hazards[iTxt] = new Hazard();
                    }
                }
                hazards[0].init(250, actionTarget - 8 - boxHeight);
                hazards[1].init(hazards[0].x + boxWidth, hazards[0].y);
                hazards[2].init(hazards[1].x, hazards[1].y - boxHeight);
                // The box is right-aligned on the bridge: bridge x plus shedWidth, minus boxWidth,
                // minus 8 px of margin.
                hazards[3].init(bridges[0].x + shedWidth - boxWidth - 8, bridges[0].y - boxHeight);
                hazards[4].init(bridges[1].x + shedWidth - boxWidth - 8, bridges[1].y - boxHeight);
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
                iTxt = 0;
                for (; iTxt < bannerCount; iTxt++) {
                    if (banners[iTxt] == null) {
                        banners[iTxt] = new Hotspot();
                    }
                }
                banners[0].set(hazards[0].x, actionTarget + 25 - 305, shedImages[0].getWidth() * 10);
                banners[1].set(banners[0].x + banners[0].width + 355, banners[0].y, shedImages[0].getWidth() * 6);
                banners[2].set(banners[1].x + banners[1].width + 236, banners[0].y, shedImages[0].getWidth() << 2);
                banners[3].set(banners[2].x + banners[2].width + 60, banners[2].y, shedImages[0].getWidth() * 10);

                bossCount = 1;
                if (bosses == null || (bosses != null && bosses.length < bossCount)) {
                    bosses = new Spawner[bossCount];
                }
                iTxt = 0;
                for (; iTxt < bossCount; iTxt++) {
                    if (bosses[iTxt] == null) {
                        bosses[iTxt] = new Spawner();
                    }
                }
                bosses[0].init(bridges[1].x + 310, bridges[1].y - 360);

                blockCount = 2;
                if (blocks == null || (blocks != null && blocks.length < blockCount)) {
                    blocks = new Target[blockCount];
                }
                iTxt = 0;
                for (; iTxt < blockCount; iTxt++) {
                    if (blocks[iTxt] == null) {
                        blocks[iTxt] = new Target();
                    }
                }
                // The blocks are placed from levelLength while it is 2000: (2000 >> 1) - 50 = 950
                // and 2000 - 760 = 1240.
                blocks[0].init((levelLength >> 1) - 50, actionTarget - blockHeight);
                blocks[1].init(levelLength - 760, actionTarget - blockHeight);

                // This is the same layout as level 5: 18 fixed entries, then two per bridge and
                // two per banner, so 18 + 4 + 8 = 30 here.
                platformCount = (byte) (18 + (bridgeCount << 1) + (bannerCount << 1));
                if (platforms == null || (platforms != null && platforms.length < platformCount)) {
                    platforms = new Enemy[platformCount];
                }
                iTxt = 0;
                for (; iTxt < platformCount; iTxt++) {
                    if (platforms[iTxt] == null) {
                        platforms[iTxt] = new Enemy();
                    }
                }
                platforms[0].init(225, actionTarget - 57, (byte) 0, (byte) 3, 200);
                platforms[1].init(platforms[0].x + platforms[0].width, actionTarget - 57, (byte) 0, (byte) 2, 200);

                platforms[2].init(platforms[1].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[3].init(platforms[2].x + platforms[2].width, platforms[2].y, (byte) 0, (byte) 2, 200);

                platforms[4].init(platforms[3].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[5].init(platforms[4].x + platforms[4].width, platforms[4].y, (byte) 0, (byte) 2, 200);

                platforms[6].init(platforms[5].x + 40, platforms[0].y, (byte) 0, (byte) 3, 200);
                platforms[7].init(platforms[6].x + platforms[6].width, platforms[6].y, (byte) 0, (byte) 2, 200);

                platforms[8].init(platforms[7].x + 40, platforms[0].y, (byte) 0, (byte) 3, 190);
                platforms[9].init(platforms[8].x + platforms[8].width, platforms[8].y, (byte) 0, (byte) 2, 190);

                platforms[10].init(platforms[9].x + 40, platforms[0].y, (byte) 0, (byte) 3, 190);
                platforms[11].init(platforms[10].x + platforms[10].width, platforms[10].y, (byte) 0, (byte) 2, 190);

                platforms[12].init(platforms[11].x + 40, platforms[0].y, (byte) 0, (byte) 3, 180);
                platforms[13].init(platforms[12].x + platforms[12].width, platforms[12].y, (byte) 0, (byte) 2, 180);

                platforms[14].init(platforms[13].x + 40, platforms[0].y, (byte) 0, (byte) 3, 180);
                platforms[15].init(platforms[14].x + platforms[14].width, platforms[14].y, (byte) 0, (byte) 2, 180);

                platforms[16].init(platforms[15].x + 40, platforms[0].y, (byte) 0, (byte) 3, 180);
                platforms[17].init(platforms[16].x + platforms[16].width, platforms[16].y, (byte) 0, (byte) 2, 180);

                iTxt = 0;
                for (; iTxt < bridgeCount; iTxt++) {
                    // Bridge pairs fill 18 to 21 for the 2 bridges here.
                    platforms[(18 + (iTxt << 1))].init(bridges[iTxt].x, bridges[iTxt].y - enemyHitHeights[0], (byte) 2, (byte) 3, 185);
                    platforms[(19 + (iTxt << 1))].init(platforms[(18 + (iTxt << 1))].x + platforms[(18 + (iTxt << 1))].width, platforms[(18 + (iTxt << 1))].y, (byte) 2, (byte) 2, platforms[(iTxt + 18)].width);
                }
                iTxt = 0;
                for (; iTxt < bannerCount; iTxt++) {
                    // Banner pairs start at 18 + 2 * 2 = 22 and fill 22 to 29.
                    platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].init(banners[iTxt].x + 5, banners[iTxt].y - enemyHitHeights[0], (byte) 2, (byte) 3, banners[iTxt].width);
                    platforms[(19 + (bridgeCount << 1) + (iTxt << 1))].init(platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].x + platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].width, platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].y, (byte) 2, (byte) 2, platforms[(18 + (bridgeCount << 1) + (iTxt << 1))].width);
                }

                barrelCount = 3;

                if (barrels == null || (barrels != null && barrels.length < barrelCount)) {
                    barrels = new Barrel[barrelCount];
                }
                iTxt = 0;
                for (; iTxt < barrelCount; iTxt++) {
                    if (barrels[iTxt] == null) {
                        barrels[iTxt] = new Barrel();
                    }
                }
                barrels[0].init(hazards[4].x + (boxWidth - barrelWidth >> 1), hazards[4].y - barrelOffset, 1);
                barrels[1].init(banners[2].x + (banners[2].width - barrelWidth >> 1), banners[2].y - barrelOffset, 2);
                barrels[2].init(banners[3].x + (banners[3].width - barrelWidth >> 1), banners[3].y - barrelOffset, 3);

                coinCount2 = 3;

                if (coins2 == null || (coins2 != null && coins2.length < coinCount2)) {
                    coins2 = new Coin[coinCount2];
                }
                iTxt = 0;
                for (; iTxt < coinCount2; iTxt++) {
                    if (coins2[iTxt] == null) {
                        coins2[iTxt] = new Coin();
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
        playerCenterX = playerX + (playerWidth >> 1);
        // The camera is updated after the player is placed, so it starts on the spawn point rather
        // than on the previous level's position.
        updateCamera();
    }
}
