package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas that owns every level object and draws them each frame. Most lists are sized arrays
 * paired with a byte count, and only entries below the count are used.
 */
public final class GameScreen extends Canvas implements Runnable {

    public GangstaPartyMidlet midlet;
    private static BitmapFont assets;
    GameData gameData;
    int screenState;
    private static int groundY;
    static int cameraX;
    static int cameraY;
    private static int parallaxX;
    private static int parallaxY;
    static int screenWidth;
    static int screenHeight;
    int frame;
    int idleTicks;

    static Random random;

    private Button actionButton;

    private Image bgFarImage;
    private Image bgNearImage;
    private Image backBuffer;
    private int bgScrollX;
    private int bgWidth;
    private int bgHeight;
    private int backgroundWidth;
    private int bgStripOffset;

    private byte playerState;

    private int playerX;
    private int playerY;
    private int animFrame;
    private int playerWidth;
    private int playerHeight;
    private int groundY2;
    private int actionTarget;
    private int stunTimer;
    private int fallSpeed;
    private int dangerCount;
    private int burnTimer;

    /**
     * Player bullets live in parallel slot arrays. A slot is free when its angle is -1.
     */
    private int[] bulletTypes;
    private int[] bulletXs;
    private int[] angles;
    private byte[] bulletKinds;

    /**
     * Enemy bullets live in parallel slot arrays. A slot is free when its state is -1.
     */
    private int[] enemyBulletXs;
    private int[] enemyBulletYs;
    private int[] enemyBulletStates;
    private byte[] enemyBulletKinds;

    private Sprite playerSprite;
    private Sprite firedSprite;
    private Sprite deadSprite;
    private SpriteAnimation map;
    private SpriteAnimation[] frames;
    private SpriteAnimation hitEffect;

    private Sprite[] enemyDeadSprites;
    private Image shadowImage;
    private Image[] bulletImages;
    private Image[] accessoryImages;
    private byte currentWeapon;
    private byte accessoryIndex;
    private Image[] bulletImages2;
    private Image[] enemyFireImages;
    private Image boxImage;
    private Image[] grillImages;
    private Image pickupImage;
    private Image labelImage;
    private Image jeepImage;
    private Image cloudImage;
    private Image brickImage;
    private Image bossHitImage;
    private Image doorImage;
    private Image coinImage;
    private Image[] bossImages;
    private Image panelImage;
    private Image buttonImage;
    private Image dropImageB;
    private Image background;
    /**
     * Counts down once per painted frame while the hit effect shows.
     */
    private byte hitFrames;

    static int boxWidth;
    static int boxHeight;
    static int[] grillWidths;
    static int[] grillHeights;
    static int crateBoxWidth;
    static int crateBoxHeight;
    static int pickupBoxWidth;
    static int baseLine;
    static int baseOffset;
    static int coinWidth;
    static int coinHeight;
    static int gunTypeWidth;
    static int barrelOffset;
    static int fireballBoxWidth;
    static int fireballBoxHeight;
    static int barSpacing;
    static int bossOffsetY;

    private Hazard[] hazards;
    private Marker[] mobs;
    private Actor[] crates;
    private Enemy[] platforms;
    private Enemy[] flyers;
    private Pickup[] pickups;
    private Vehicle[] coins;
    private Wall[] crates2;
    private Coin[] coins2;
    private Boss[] bosses;
    private Barrel[] barrels;
    private Block[] blocks;
    private Banner[] banners;
    private Bridge[] bridges;
    private Door[] doors;
    private Bunker[] bosses2;

    private byte hazardCount;
    private byte mobCount;
    private byte crateCount;
    private byte platformCount;
    private byte pickupCount;
    private byte coinCount;
    private byte crateCount2;
    private byte coinCount2;
    private byte bigBossCount;
    private byte bossCount;
    private byte flyerCount;
    private byte blockCount;
    private byte bannerCount;
    private byte barrelCount;
    private byte doorCount;
    private byte bossCount2;

    /**
     * Pending corpses, one slot per index across the four arrays. pendingX must be above 0 for a
     * slot to draw.
     */
    private int[] pendingX;
    private byte[] pendingKinds;
    private byte[] pendingTypes;
    private byte[] pendingTimers;
    /**
     * Blast slots. A timer of 0 or more is the current frame index, and a negative timer means
     * idle.
     */
    private Image[] blastFrames;
    private int[] blastX;
    private int[] blastY;
    private byte[] blastTimers;
    private Image panelIcon;
    private Button leftPanel;
    private Button dialogPanel;
    private Button brightnessSlider;
    private boolean gamePaused;
    private byte level;
    private int bonusTimer;
    private int ammo;
    private Image energyBarImage;
    private Image[] gunTypeImages;
    private Graphics graphics;
    private Image[] railImages;
    private Image enemyImage;
    private Image enemyHitImage;
    private Image[] targetImages;
    private Image scoreIcon;
    private int score;
    boolean pointerEvents;
    private boolean dialogOpen;
    private String[] objectiveTexts;
    private byte objectiveIndex;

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
                    // Integer division snaps the start to a multiple of 2 * backgroundWidth. With
                    // backgroundWidth 300 and cameraX 1000 the start is 600, so tiles go at 600,
                    // 900, 1200 and 1500. The 30 px margin draws tiles that are just outside the
                    // view.
                    int tileX = cameraX / (backgroundWidth + backgroundWidth) * (backgroundWidth + backgroundWidth) + i * (backgroundWidth + backgroundWidth);
                    if (tileX - 30 <= cameraX + screenWidth) {
                        if (tileX + 30 + backgroundWidth >= cameraX)
                            graphics.drawImage(backBuffer, tileX, groundY - bgStripOffset - 45, Graphics.TOP | Graphics.LEFT);
                        int nextTileX = tileX + 1 * backgroundWidth;
                        if (nextTileX - 30 <= cameraX + screenWidth) {
                            if (nextTileX + 30 + backgroundWidth >= cameraX)
                                graphics.drawImage(backBuffer, nextTileX, groundY - bgStripOffset - 45, Graphics.TOP | Graphics.LEFT);
                        } else break;
                    } else break;
                }
                break;
            default:
                break;
        }

        // Level 4: draw the first banner with rail images
        if (level == 4 && banners[0].isTouched()) {
            // The rail count is width / rail width, rounded down. Width 100 with 30 px rails gives
            // 3 columns covering 90 px, and the rest is bare. Four rows stack from 25 px above the
            // top, alternating railImages[1] and railImages[0].
            for (byte i = 0; i < banners[0].width / railImages[0].getWidth(); i++) {
                graphics.drawImage(railImages[1], banners[0].left + i * railImages[0].getWidth(), banners[0].top - 25, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(railImages[0], banners[0].left + i * railImages[0].getWidth(),
                        banners[0].top - 25 + railImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(railImages[1], banners[0].left + i * railImages[0].getWidth(),
                        banners[0].top - 25 + railImages[1].getHeight() + railImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(railImages[0], banners[0].left + i * railImages[0].getWidth(),
                        banners[0].top - 25 + railImages[1].getHeight() + railImages[0].getHeight() + railImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            // A second pass lays railImages[2] at offsets 0, 13 and 26 in each column, after the
            // rows so it sits on top.
            for (byte i = 0; i < banners[0].width / railImages[0].getWidth(); i++) {
                graphics.drawImage(railImages[2], banners[0].left + i * railImages[0].getWidth(), banners[0].top - 25, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(railImages[2], banners[0].left + i * railImages[0].getWidth() + 13, banners[0].top - 25, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(railImages[2], banners[0].left + i * railImages[0].getWidth() + 26, banners[0].top - 25, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Draw mobs, crates, hazards, pickups, bosses (visible-only); stop once every list is exhausted
        for (byte i = 0; i < 50; i++) {
            boolean drawn = false;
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
                drawn = true;
            }
            // Bridges are walked up to barrelCount.
            if (i < barrelCount) {
                Bridge b = bridges[i];
                boolean visible = (cameraX >= b.x - screenWidth && cameraX <= b.x + fireballBoxWidth
                        && cameraY >= b.y - screenHeight && cameraY <= b.y + fireballBoxHeight);
                if (visible)
                    graphics.drawImage(railImages[3], bridges[i].x, bridges[i].y, Graphics.TOP | Graphics.LEFT);
                drawn = true;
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

                drawn = true;
            }
            if (i < bossCount2) {
                // The body shows only while health > 0. The target block is checked on its own and
                // keeps drawing while target.delay > 0, even after health has run out, then with
                // targetImages[3].
                if (bosses2[i].health > 0) {
                    if (bosses2[i].isTouched()) {
                        graphics.drawImage(enemyImage, bosses2[i].x, bosses2[i].y, Graphics.TOP | Graphics.LEFT);
                        if (bosses2[i].flashTimer > 0) {
                            // Flash and blink counters are decremented here in paint, so their
                            // length is counted in painted frames. The same holds for unusedKind,
                            // phase, unusedByte and hitFrames below.
                            bosses2[i].flashTimer--;
                            graphics.drawImage(enemyHitImage, bosses2[i].x, bosses2[i].y, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    drawn = true;
                }
                if (bosses2[i].target.delay > 0) {
                    if (bosses2[i].target.isTouched()) {
                        graphics.drawImage(targetImages[2], bosses2[i].target.x, bosses2[i].target.y + bossOffsetY, Graphics.TOP | Graphics.LEFT);

                        if (bosses2[i].health > 0) {
                            graphics.drawImage(targetImages[0], bosses2[i].target.x, bosses2[i].target.y, Graphics.TOP | Graphics.LEFT);
                        } else {
                            graphics.drawImage(targetImages[3], bosses2[i].target.x, bosses2[i].target.y, Graphics.TOP | Graphics.LEFT);
                        }

                        if (bosses2[i].target.unusedKind > 0) {
                            bosses2[i].target.unusedKind--;
                            graphics.drawImage(targetImages[1], bosses2[i].target.x, bosses2[i].target.y, Graphics.TOP | Graphics.LEFT);
                        }

                        // target.count must not be zero, or the modulo throws. The muzzle flashes
                        // show only on frames that are multiples of it.
                        if (frame % bosses2[i].target.count == 0) {
                            graphics.drawImage(enemyFireImages[0], bosses2[i].target.x - 8, bosses2[i].target.y + 55, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(enemyFireImages[0], bosses2[i].target.x + barSpacing + 77, bosses2[i].target.y + 55,
                                    Graphics.TOP | Graphics.LEFT);
                        }

                        graphics.setColor(0xFF0000);
                        graphics.fillRoundRect(bosses2[i].target.x, bosses2[i].target.y - 30, 100, 8, 5, 5);
                        graphics.setColor(0x00FF00);
                        // The green part is 100 - 2 * delay pixels over a 100 px red bar. delay 20
                        // gives 60 px green, and delay 50 or more leaves no green.
                        graphics.fillRoundRect(bosses2[i].target.x, bosses2[i].target.y - 30, 100 - (bosses2[i].target.delay << 1), 8, 5, 5);
                    }
                    drawn = true;
                }
            }

            if (i < hazardCount) {
                Hazard h = hazards[i];
                boolean visible = (cameraX >= h.x - screenWidth && cameraX <= h.x + boxWidth
                        && cameraY >= h.y - screenHeight && cameraY <= h.y + boxHeight);
                if (visible)
                    graphics.drawImage(boxImage, hazards[i].x, hazards[i].y, Graphics.TOP | Graphics.LEFT);
                drawn = true;
            }
            if (i < crateCount) {
                Actor c = crates[i];
                boolean visible = (cameraX >= c.x - screenWidth && cameraX <= c.x + crateBoxWidth
                        && cameraY >= c.y - screenHeight && cameraY <= c.y + crateBoxHeight);
                if (visible)
                    graphics.drawImage(crates[i].image, crates[i].x, crates[i].y, Graphics.TOP | Graphics.LEFT);
                drawn = true;
            }
            if (i < pickupCount) {
                Pickup p = pickups[i];
                boolean visible = (cameraX >= p.x - screenWidth && cameraX <= p.x + pickupBoxWidth
                        && cameraY >= p.y - screenHeight && cameraY <= p.y + baseLine);
                if (visible) {
                    if (pickups[i].enemy.hitTimer > 0)
                        graphics.drawImage(labelImage,
                                pickups[i].x + (pickupBoxWidth - labelImage.getWidth() >> 1),
                                pickups[i].y - labelImage.getHeight() + 10,
                                Graphics.TOP | Graphics.LEFT);
                    // The enemy is drawn before the pickup art, so the pickup sits on top.
                    drawEnemy(pickups[i].enemy);
                    graphics.drawImage(pickupImage, pickups[i].x, pickups[i].y, Graphics.TOP | Graphics.LEFT);
                }
                drawn = true;
            }
            if (i < crateCount2) {
                if (crates2[i].speed > 0 && crates2[i].isTouched()) {
                    if (crates2[i].unusedDelay > 0) {
                        graphics.drawImage(brickImage, crates2[i].x, crates2[i].y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(doorImage, crates2[i].x, crates2[i].y, Graphics.TOP | Graphics.LEFT);
                    }
                }
                drawn = true;
            }
            if (!drawn)
                break;
        }

        // From level 5 on, every banner gets only the top rail row, 20 px above its top, drawn
        // after the main object pass.
        if (level > 4) {
            for (byte i = 0; i < bannerCount; i++) {
                if (banners[i].isTouched()) {
                    for (byte j = 0; j < banners[i].width / railImages[0].getWidth(); j++) {
                        graphics.drawImage(railImages[2], banners[i].left + j * railImages[0].getWidth(), banners[i].top - 20,
                                Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(railImages[2], banners[i].left + j * railImages[0].getWidth() + 13, banners[i].top - 20,
                                Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(railImages[2], banners[i].left + j * railImages[0].getWidth() + 26, banners[i].top - 20,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // Coins
        for (byte i = 0; i < coinCount; i++) {
            if (coins[i].timer > 0 && coins[i].isTouched()) {
                // While phase is above zero the alternate images show, one paint per step, and
                // then the normal images return.
                if (coins[i].phase > 0) {

                    graphics.drawImage(cloudImage, coins[i].x, coins[i].y, Graphics.TOP | Graphics.LEFT);
                    drawEnemy(coins[i].parts[0]);
                    drawEnemy(coins[i].parts[1]);
                    graphics.drawImage(buttonImage, coins[i].x + 91, coins[i].y + 2, Graphics.TOP | Graphics.LEFT);
                    coins[i].phase--;

                } else {
                    graphics.drawImage(jeepImage, coins[i].x, coins[i].y, Graphics.TOP | Graphics.LEFT);
                    drawEnemy(coins[i].parts[0]);
                    drawEnemy(coins[i].parts[1]);
                    graphics.drawImage(panelImage, coins[i].x + 91, coins[i].y + 2, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        for (byte i = 0; i < blockCount; i++) {
            if (blocks[i].delay > 0 && blocks[i].isTouched()) {
                graphics.drawImage(dropImageB, blocks[i].x, blocks[i].y, Graphics.TOP | Graphics.LEFT);
                if (blocks[i].unusedKind > 0) {
                    graphics.drawImage(background, blocks[i].x, blocks[i].y, Graphics.TOP | Graphics.LEFT);
                    blocks[i].unusedKind--;
                }
                if (frame % blocks[i].count == 0) {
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
                    graphics.drawImage(coinImage, coins2[i].x, coins2[i].y, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Barrels are walked up to bossCount.
        for (byte i = 0; i < bossCount; i++) {
            if (barrels[i].x > 0) {
                Barrel br = barrels[i];
                boolean visible = (cameraX >= br.x - screenWidth && cameraX <= br.x + gunTypeWidth
                        && cameraY >= br.y - screenHeight && cameraY <= br.y + barrelOffset);
                if (visible)
                    graphics.drawImage(gunTypeImages[barrels[i].imageIndex], barrels[i].x, barrels[i].y, Graphics.TOP | Graphics.LEFT);
            }
        }

        for (byte b = 0; b < bigBossCount; b++) {
            // Only bosses with cooldown above zero draw their body and beam. The revealed items
            // below still draw whatever the cooldown.
            if (bosses[b].cooldown > 0) {
                if (bosses[b].isTouched()) {

                    graphics.drawImage(bossImages[1 + bosses[b].unusedFlag], bosses[b].x - 40,
                            bosses[b].y,
                            Graphics.TOP | Graphics.LEFT);

                    if (bosses[b].unusedByte > 0) {
                        graphics.drawImage(bossHitImage, bosses[b].x, bosses[b].y, Graphics.TOP | Graphics.LEFT);
                        bosses[b].unusedByte--;
                    } else {
                        graphics.drawImage(bossImages[0], bosses[b].x, bosses[b].y, Graphics.TOP | Graphics.LEFT);
                    }

                    // The beam starts growing only after the boss has first been on view.
                    if (bosses[b].selected == 0)
                        bosses[b].selected = 2;
                }


                if (bosses[b].selected > 0) {

                    // "selected" starts at 0, is set to 2 the first time the boss is on view, then
                    // grows by 2 each paint up to 60. The beam below is selected * 6 pixels long,
                    // so 30 gives 180 px and the cap gives 360 px.
                    if (bosses[b].selected < 60) {
                        bosses[b].selected += 2;
                    } else {
                        // Every 32 frames move on to the next item once the current one is done
                        if ((frame & 31) == 0) {
                            if (bosses[b].activeIndex == -1) {
                                bosses[b].activeIndex = 0;
                            } else {
                                if (bosses[b].items[bosses[b].activeIndex].hitTimer <= 0) {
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
                                bosses[b].selected * 6);
                    }
                }
            }

            // Items 0..activeIndex are drawn, so nothing is drawn while activeIndex is -1.
            for (byte i = 0; i < bosses[b].activeIndex + 1; i++) {
                drawEnemy(bosses[b].items[i]);
            }
        }
        // A pending corpse shows while its timer is under 30 and x > 0. Kind 2 faces one way and
        // kind 3 is mirrored; other kinds are not drawn here. Both stand 20 px above groundY2.
        for (byte i = 0; i < pendingX.length; i++) {
            if (pendingTimers[i] < 30 && pendingX[i] > 0) {
                if (pendingKinds[i] == 2) {
                    enemyDeadSprites[pendingTypes[i]].setTransform(Sprite.TRANS_NONE);
                    enemyDeadSprites[pendingTypes[i]].setPosition(pendingX[i], groundY2 - 20);
                    enemyDeadSprites[pendingTypes[i]].paint(graphics);
                } else if (pendingKinds[i] == 3) {
                    enemyDeadSprites[pendingTypes[i]].setTransform(Sprite.TRANS_NONE);
                    enemyDeadSprites[pendingTypes[i]].setTransform(Sprite.TRANS_MIRROR);
                    enemyDeadSprites[pendingTypes[i]].setPosition(pendingX[i], groundY2 - 20);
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
            // A bonusTimer of 0 or less is the dead state. The same value feeds the energy bar
            // below.
            if (bonusTimer <= 0) {
                deadSprite.paint(graphics);
            } else {
                // The standing pose is used only when the feet rest on actionTarget and the stun,
                // fall, danger and burn timers have all run out. Anything else uses the moving
                // animation.
                if (playerY + playerHeight == actionTarget && stunTimer <= 0 && fallSpeed <= 0 && dangerCount <= 0 && burnTimer <= 0) {
                    playerSprite.paint(graphics);

                    frames[currentWeapon].paint(graphics, animFrame);
                    // Accessory offsets depend on the accessory and the facing, with playerState 3
                    // for one side and 2 for the other. animFrame % 2 makes it bob by 1 px. Other
                    // states draw no accessory.
                    switch (accessoryIndex) {
                        // Standing-pose offsets. They differ slightly from the moving pose below.
                        case 0:
                            if (playerState == 3)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x + 38,
                                        frames[currentWeapon].y + 4 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerState == 2)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 3 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            if (playerState == 3)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x + 42,
                                        frames[currentWeapon].y + 7 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerState == 2)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 7 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            if (playerState == 3)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x + 52,
                                        frames[currentWeapon].y + 12 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerState == 2)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 12 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            if (playerState == 3)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x + 50,
                                        frames[currentWeapon].y + 1 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerState == 2)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x - 6,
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
                    switch (accessoryIndex) {
                        case 0:
                            if (playerState == 3)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x + 39,
                                        frames[currentWeapon].y - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerState == 2)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            if (playerState == 3)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x + 42,
                                        frames[currentWeapon].y + 5 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerState == 2)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 5 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            if (playerState == 3)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x + 54,
                                        frames[currentWeapon].y + 10 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerState == 2)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x - 6,
                                        frames[currentWeapon].y + 10 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            if (playerState == 3)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x + 55,
                                        frames[currentWeapon].y - 3 - animFrame % 2, Graphics.TOP | Graphics.LEFT);
                            else if (playerState == 2)
                                graphics.drawImage(accessoryImages[accessoryIndex], frames[currentWeapon].x - 8,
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
                accessoryIndex = -1;
                // The shadow is centred under the player's midpoint on groundY2.
                graphics.drawImage(shadowImage, playerX + (playerWidth >> 1), groundY2, Graphics.HCENTER | Graphics.VCENTER);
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
            graphics.drawImage(panelIcon, 2, dialogPanel.y + (dialogPanel.height - panelIcon.getHeight() >> 1),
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
        // The bar is bonusTimer / 3 pixels wide over a 100 px track, so 300 fills it and 150 gives
        // 50 px.
        graphics.fillRoundRect(42, 12, bonusTimer / 3, 4, 10, 10);
        graphics.drawImage(gunTypeImages[currentWeapon], 56, 24, Graphics.HCENTER | Graphics.VCENTER);
        graphics.setColor(0xFF0000);
        graphics.fillRoundRect(75, 19, 55, 5, 10, 10);
        graphics.setColor(0xFF9A00);
        // Ammo is drawn one pixel per round over a 55 px track.
        graphics.fillRoundRect(75, 19, ammo, 5, 10, 10);

        // Draw score
        graphics.drawImage(scoreIcon, screenWidth - 88, 0, Graphics.TOP | Graphics.LEFT);
        // The score is drawn with the bitmap digit font, next to its icon in the top right corner.
        assets.drawDigits(new StringBuffer().append("").append(score).toString(),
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
}
