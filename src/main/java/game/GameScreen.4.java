package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends Canvas implements Runnable {

    public GangstaPartyMidlet midlet;
    private static DigitRenderer panel;
    Backdrop loading;
    static int cx;
    static int cy;
    static int screenWidth;
    static int screenHeight;
    int frameCount = 0;
    private int animTimer;
    int count = 6;
    int frame;
    static Random rnd;
    private Image bg;
    private Image bg2;
    private byte scrollDir;
    private int playerX;
    private int playerY;
    private int playerFrame;
    private int playerWidth;
    private int playerHeight;
    private int groundY;
    private int floorY;
    private int jumpTicks;
    private int jumpVel;
    private int jumpPauseTicks;
    private int jumpCount;
    private int[] enemyBulletXs;
    private int[] enemyBulletYs;
    private int[] enemyBulletDirs;
    private byte[] enemyBulletTypes;
    private byte[] bulletSpeeds;
    private byte[] enemySpeeds;
    private Sprite playerSprite;
    private Sprite playerHitSprite;
    private SpriteAnimation playerAnim;
    private SpriteAnimation[] guns;
    private SpriteAnimation playerHitAnim;
    private SpriteAnimation[] enemyImages;
    private SpriteAnimation[][] enemyGunAnims;
    private byte currentGun;
    private Image[] enemyGunImages;
    private Image gunImage;
    private byte hitFlash;
    static int[] enemyWidths;
    static int[] enemyHeights;
    static int spawnerHeight;
    static int barSpacing;
    private Enemy[] enemies;
    private Enemy[] enemies2;
    private Pickup[] pickups;
    private DoubleSprite[] asteroids;
    private Spawner[] spawners;
    private Target[] bonuses;
    private TargetPair[] bonus2;
    private byte enemiesUpdate;
    private byte pickupsUpdate;
    private byte asteroidsUpdate;
    private byte spawnersUpdate;
    private byte enemies2Update;
    private byte bonusesUpdate;
    private byte bonus2Update;
    private int[] enemyPendingX;
    private byte[] enemyPendingTicks;
    private Image[] exp;
    private byte[] expTicks;
    private int playerHealth;

    private void updateEnemy(Enemy obj) {
        int oldX;

        // A positive cooldown is counted down and skips the whole update. A dead enemy with no
        // cooldown left is set to slowdown 30 once, unless already touched, and does nothing else.
        if (obj.health <= 0 || obj.fireCooldown != 0) {
            if (obj.fireCooldown > 0) {
                obj.fireCooldown--;
                return;
            }

            if (obj.health <= 0 && obj.slowdown < 30 && !obj.isTouched()) {
                obj.slowdown = 30;
            }
            return;
        }

        // slowdown is a frame divisor: 3 lets the enemy act on every third frame, and 0 on every
        // frame. The left test keeps 0 out of the modulo.
        if (obj.slowdown > 0 && (frame % obj.slowdown != 0)) {
            return;
        }
        oldX = obj.x;
        if (obj.movementTail > 0) {
            // 0 = rising, 1 = falling, 2 = walking left, 3 = walking right
            switch (obj.visualFrame) {
                case 0:
                    obj.y -= enemySpeeds[obj.typeIndex];
                    break;
                case 1:
                    // Falling adds speed plus 20 pixels per step, is clamped to the ground line,
                    // and then switches to walking left.
                    if (obj.y < groundY - enemyHeights[obj.typeIndex]) {
                        obj.y += enemySpeeds[obj.typeIndex];
                        obj.y += 20;
                        if (obj.y >= groundY - enemyHeights[obj.typeIndex]) {
                            obj.y = groundY - enemyHeights[obj.typeIndex];
                            obj.visualFrame = 2;
                        }
                    }
                    break;
                case 2:
                    obj.x -= enemySpeeds[obj.typeIndex];
                    break;
                case 3:
                    obj.x += enemySpeeds[obj.typeIndex];
                    break;
            }
            // Stationary enemies keep walking but turn back toward the player once more than 80
            // pixels away on either side.
            if (obj.stationary) {
                if (obj.visualFrame == 2 || obj.visualFrame == 3) {
                    if (obj.x < playerX - 80) {
                        obj.visualFrame = 3;
                    } else if (obj.x > playerX + 80) {
                        obj.visualFrame = 2;
                    }
                }
            } else if (Math.abs(obj.x - obj.anchorX) >= obj.movementTail) {
                obj.x = obj.anchorX + (obj.x - obj.anchorX);
                obj.anchorX = obj.x;
                switch (obj.visualFrame) {
                    case 2:
                        obj.visualFrame = 3;
                        break;
                    case 3:
                        obj.visualFrame = 2;
                        break;
                }
            }

            if (obj.visualFrame == 2 || obj.visualFrame == 3) {
                // Walk frames advance only when bit 1 of frame is clear, i.e. on two frames of
                // every four, wrapping at the sprite count.
                if ((frame & 0x2) == 0) {
                    obj.frameIndex = (byte) ((obj.frameIndex + 1) % enemyImages[obj.typeIndex].sprites.length);
                }
            }
        }
        // Only enemies strictly inside the view horizontally and less than 80 pixels from the
        // player vertically may fire.
        if (obj.x <= cx || obj.x >= cx + screenWidth || Math.abs(playerY - obj.y) >= 80) {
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
            if (enemyBulletDirs[i] != -1) continue;
            if (obj.visualFrame == 3) {
                enemyBulletDirs[i] = 0;
                switch (obj.gunType) {
                    case 0:
                        enemyBulletXs[i] = obj.x + enemyGunAnims[obj.typeIndex][obj.gunType].sprites[0].getWidth();
                        // Subtracting frameIndex % 2 makes the muzzle follow the one-pixel walk
                        // bob.
                        enemyBulletYs[i] = obj.y + 23 - (obj.frameIndex % 2);
                        break;
                    case 1:
                        enemyBulletXs[i] = obj.x + enemyGunAnims[obj.typeIndex][obj.gunType].sprites[0].getWidth();
                        enemyBulletYs[i] = obj.y + 22 + 1 - (obj.frameIndex % 2);
                        break;
                }
            } else if (obj.visualFrame == 2) {
                enemyBulletDirs[i] = 180;
                switch (obj.gunType) {
                    case 0:
                        enemyBulletXs[i] = obj.x - enemyGunImages[obj.gunType].getWidth() + 5;
                        enemyBulletYs[i] = obj.y + 23 - (obj.frameIndex % 2);
                        break;
                    case 1:
                        enemyBulletXs[i] = obj.x - enemyGunImages[obj.gunType].getWidth();
                        enemyBulletYs[i] = obj.y + 22 - (obj.frameIndex % 2);
                        break;
                }
            }
            enemyBulletTypes[i] = obj.gunType;
            obj.hasFired = true;
            break;
        }
    }

    private void updateObjects() {
        byte i, j;
        int pendingX;
        
        for (i = 0; i < enemiesUpdate; i++) {
            updateEnemy(enemies[i]);
        }
        for (i = 0; i < enemies2Update; i++) {
            updateEnemy(enemies2[i]);
        }
        
        for (i = 0; i < enemyPendingX.length; i++) {
            if (enemyPendingX[i] > 0 && enemyPendingTicks[i] < 30) {
                pendingX = enemyPendingX[i];
                // A pending entry whose area has left the camera window is forced to 30 ticks,
                // which also ends its checks here.
                if (!(cx >= pendingX - screenWidth && cx <= pendingX + enemyWidths[0] + 20
                        && cy >= this.groundY - enemyHeights[0] - screenHeight && cy <= this.groundY - enemyHeights[0] + enemyHeights[0])) {
                    enemyPendingTicks[i] = 30;
                }
            }
        }

        // Math.abs(nextInt() % 2) is 0 or 1, so part 0 moves on about half the frames while part 1
        // moves on every frame.
        for (i = 0; i < asteroidsUpdate; i++) {
            if (Math.abs(rnd.nextInt() % 2) == 0) {
                updateEnemy(asteroids[i].parts[0]);
            }
            updateEnemy(asteroids[i].parts[1]);
        }
        
        // Only live pickups are updated, so the dead branch of updateEnemy never runs for them.
        for (i = 0; i < pickupsUpdate; i++) {
            if (pickups[i].enemy.health > 0) {
                updateEnemy(pickups[i].enemy);
            }
        }
        
        for (i = 0; i < spawnersUpdate; i++) {
            if (spawners[i].cooldown > 0) {
                spawners[i].animStep++;
                if (spawners[i].animStep > 2) {
                    spawners[i].animStep = 0;
                }
            }
            if (spawners[i].activeIndex >= 0) {
                updateEnemy(spawners[i].items[spawners[i].activeIndex]);
                // Once the last item is active and has come within 10 pixels of its ground line,
                // the spawner rises 30 pixels on every even frame after frame 10. When it clears
                // the top of the view, its cooldown ends.
                if ((spawners[i].cooldown > 0) & (spawners[i].activeIndex == spawners[i].items.length - 1) & (frame > 10) & ((frame & 0x1) == 0)
                        && spawners[i].items[spawners[i].activeIndex].y > groundY - enemyHeights[spawners[i].items[spawners[i].activeIndex].typeIndex] - 10) {
                    spawners[i].y -= 30;
                    if (spawners[i].y + spawnerHeight < cy) {
                        spawners[i].cooldown = 0;
                    }
                }
            }
            // Every dead, untouched item, active or not, gets the same one-time slowdown of 30
            // that updateEnemy gives.
            for (j = 0; j < spawners[i].items.length; j++) {
                if (spawners[i].items[j].health > 0 || spawners[i].items[j].slowdown >= 30 || spawners[i].items[j].isTouched()) {
                    continue;
                }
                spawners[i].items[j].slowdown = 30;
            }
        }

        // Explosions step every other frame. -1 marks an idle slot, and a running value indexes
        // exp and is reset to -1 after the last image. Since ticks are bytes, exp.length must stay
        // below 128 for the end test to match.
        if ((frame & 1) == 0) {
            for (i = 0; i < expTicks.length; i++) {
                if (expTicks[i] < 0) {
                    continue;
                }
                expTicks[i] = (byte) (expTicks[i] + 1);
                if (expTicks[i] == exp.length) {
                    expTicks[i] = -1;
                }
            }
        }

        // Each firing bonus spends at most one free slot, shooting left from 10 pixels right of
        // and 44 below its position.
        for (i = 0; i < bonusesUpdate; i++) {
            if (bonuses[i].delay <= 0 || !bonuses[i].isTouched() || frame % bonuses[i].speedFactor != 0) {
                continue;
            }
            for (j = 0; j < enemyBulletXs.length; j++) {
                if (enemyBulletDirs[j] != -1) {
                    continue;
                }
                enemyBulletDirs[j] = 180;
                enemyBulletTypes[j] = 1;
                enemyBulletXs[j] = bonuses[i].x + 10;
                enemyBulletYs[j] = bonuses[i].y + 44;
                break;
            }
        }
        
        for (i = 0; i < bonus2Update; i++) {
            if (bonus2[i].target.delay <= 0 || !bonus2[i].target.isTouched() || frame % bonus2[i].target.speedFactor != 0) {
                continue;
            }
            // Fires a left bullet from x + 10 and a right bullet from x + barSpacing + 76, both 63
            // pixels down. Either is dropped when no slot is free.
            for (j = 0; j < enemyBulletXs.length; j++) {
                if (enemyBulletDirs[j] != -1) {
                    continue;
                }
                enemyBulletDirs[j] = 180;
                enemyBulletTypes[j] = 1;
                enemyBulletXs[j] = bonus2[i].target.x + 10;
                enemyBulletYs[j] = bonus2[i].target.y + 63;
                break;
            }
            // This search starts again at slot 0 but cannot reuse the slot just filled, since its
            // direction is no longer -1.
            for (j = 0; j < enemyBulletXs.length; j++) {
                if (enemyBulletDirs[j] != -1) {
                    continue;
                }
                enemyBulletDirs[j] = 0;
                enemyBulletTypes[j] = 1;
                enemyBulletXs[j] = bonus2[i].target.x + barSpacing + 76;
                enemyBulletYs[j] = bonus2[i].target.y + 63;
                break;
            }
        }
        
        for (i = 0; i < enemyBulletXs.length; i++) {
            if (enemyBulletDirs[i] == -1) {
                continue;
            }
            if (enemyBulletDirs[i] == 0) {
                enemyBulletXs[i] = enemyBulletXs[i] + bulletSpeeds[enemyBulletTypes[i]];
            } else if (enemyBulletDirs[i] == 180) {
                enemyBulletXs[i] = enemyBulletXs[i] - bulletSpeeds[enemyBulletTypes[i]];
            }
            // Bullets never move vertically. They are freed once 10 pixels past the left edge of
            // the view or past its right edge.
            if (enemyBulletXs[i] < cx - 10 || enemyBulletXs[i] > cx + screenWidth) {
                enemyBulletDirs[i] = -1;
                continue;
            }
            // Centre-distance test against half the player size on each axis, strict. With
            // playerWidth 20, a bullet hits only for x from playerX + 1 to playerX + 19. Each hit
            // costs one health and frees the slot.
            if ((Math.abs(playerX + (this.playerWidth >> 1) - enemyBulletXs[i]) < this.playerWidth >> 1) && (Math.abs(playerY + (this.playerHeight >> 1) - enemyBulletYs[i]) < this.playerHeight >> 1)) {
                this.playerHealth--;
                enemyBulletDirs[i] = -1;
                this.hitFlash = 1;
                this.midlet.vibrate();
            }
        }
    }

    private void drawPlayer() {
        // Animated frames are used while the feet are off floorY or any jump counter is non-zero.
        // Otherwise the standing sprite is shown with frame 0.
        if (playerY + playerHeight != floorY || this.jumpTicks > 0 || this.jumpVel > 0 || this.jumpPauseTicks > 0 || this.jumpCount > 0) {
            // 3 draws unmirrored and 2 mirrored. Any other scrollDir keeps the last transform and
            // draws no gun.
            if (scrollDir == 3) {
                playerAnim.sprites[this.playerFrame].setTransform(Sprite.TRANS_NONE);
                guns[this.currentGun].sprites[this.playerFrame].setTransform(Sprite.TRANS_NONE);
            } else if (scrollDir == 2) {
                playerAnim.sprites[this.playerFrame].setTransform(Sprite.TRANS_NONE);
                playerAnim.sprites[this.playerFrame].setTransform(Sprite.TRANS_MIRROR);
                guns[this.currentGun].sprites[this.playerFrame].setTransform(Sprite.TRANS_NONE);
                guns[this.currentGun].sprites[this.playerFrame].setTransform(Sprite.TRANS_MIRROR);
            }
            playerAnim.drawAt(playerX, playerY, this.playerFrame);
            if (this.hitFlash > 0) {
                if (scrollDir == 3) {
                    this.playerHitAnim.sprites[this.playerFrame].setTransform(Sprite.TRANS_NONE);
                } else if (scrollDir == 2) {
                    this.playerHitAnim.sprites[this.playerFrame].setTransform(Sprite.TRANS_NONE);
                    this.playerHitAnim.sprites[this.playerFrame].setTransform(Sprite.TRANS_MIRROR);
                }
                this.playerHitAnim.drawAt(playerX, playerY, this.playerFrame);
            }
            // Gun offsets are per gun and per facing, and differ from the standing ones below.
            switch (this.currentGun) {
                case 0: {
                    if (scrollDir == 3) {
                        guns[this.currentGun].drawAt(playerX + 16, playerY + 14, this.playerFrame);
                        break;
                    }
                    if (scrollDir != 2) {
                        break;
                    }
                    guns[this.currentGun].drawAt(playerX - 15, playerY + 14, this.playerFrame);
                    break;
                }
                case 1: {
                    if (scrollDir == 3) {
                        guns[this.currentGun].drawAt(playerX + 10, playerY + 20, this.playerFrame);
                        break;
                    }
                    if (scrollDir != 2) {
                        break;
                    }
                    guns[this.currentGun].drawAt(playerX - 14, playerY + 20, this.playerFrame);
                    break;
                }
                case 2: {
                    if (scrollDir == 3) {
                        guns[this.currentGun].drawAt(playerX + 13, playerY + 18, this.playerFrame);
                        break;
                    }
                    if (scrollDir != 2) {
                        break;
                    }
                    guns[this.currentGun].drawAt(playerX - 27, playerY + 18, this.playerFrame);
                    break;
                }
                case 3: {
                    if (scrollDir == 3) {
                        guns[this.currentGun].drawAt(playerX + 4, playerY + 13, this.playerFrame);
                        break;
                    }
                    if (scrollDir != 2) {
                        break;
                    }
                    guns[this.currentGun].drawAt(playerX - 17, playerY + 13, this.playerFrame);
                    break;
                }
            }

        } else {
            if (scrollDir == 3) {
                playerSprite.setTransform(Sprite.TRANS_NONE);
                this.playerFrame = 0;
                guns[this.currentGun].sprites[this.playerFrame].setTransform(Sprite.TRANS_NONE);
            } else if (scrollDir == 2) {
                playerSprite.setTransform(Sprite.TRANS_NONE);
                playerSprite.setTransform(Sprite.TRANS_MIRROR);
                this.playerFrame = 0;
                guns[this.currentGun].sprites[this.playerFrame].setTransform(Sprite.TRANS_NONE);
                guns[this.currentGun].sprites[this.playerFrame].setTransform(Sprite.TRANS_MIRROR);
            }
            // The standing sprites are only positioned here, not painted.
            playerSprite.setPosition(playerX, playerY);
            if (this.hitFlash > 0) {
                if (scrollDir == 3) {
                    this.playerHitSprite.setTransform(Sprite.TRANS_NONE);
                    this.playerFrame = 0;
                } else if (scrollDir == 2) {
                    this.playerHitSprite.setTransform(Sprite.TRANS_NONE);
                    this.playerHitSprite.setTransform(Sprite.TRANS_MIRROR);
                    this.playerFrame = 0;
                }
                this.playerHitSprite.setPosition(playerX, playerY);
            }
            switch (this.currentGun) {
                case 0: {
                    if (scrollDir == 3) {
                        guns[this.currentGun].drawAt(playerX + 8, playerY + 14, this.playerFrame);
                        break;
                    }
                    if (scrollDir != 2) {
                        break;
                    }
                    guns[this.currentGun].drawAt(playerX - 24, playerY + 14, this.playerFrame);
                    break;
                }
                case 1: {
                    if (scrollDir == 3) {
                        guns[this.currentGun].drawAt(playerX + 3, playerY + 19, this.playerFrame);
                        break;
                    }
                    if (scrollDir != 2) {
                        break;
                    }
                    guns[this.currentGun].drawAt(playerX - 23, playerY + 19, this.playerFrame);
                    break;
                }
                case 2: {
                    if (scrollDir == 3) {
                        guns[this.currentGun].drawAt(playerX + 5, playerY + 16, this.playerFrame);
                        break;
                    }
                    if (scrollDir != 2) {
                        break;
                    }
                    guns[this.currentGun].drawAt(playerX - 35, playerY + 16, this.playerFrame);
                    break;
                }
                case 3: {
                    if (scrollDir == 3) {
                        guns[this.currentGun].drawAt(playerX - 5, playerY + 13, this.playerFrame);
                        break;
                    }
                    if (scrollDir != 2) {
                        break;
                    }
                    guns[this.currentGun].drawAt(playerX - 25, playerY + 13, this.playerFrame);
                    break;
                }
            }
        }

        // When animTimer hits exactly 53, the current gun frame is nudged down by 0 or 1 pixel
        // from the animation origin and the timer restarts.
        if (this.animTimer == 53) {
            SpriteAnimation sprite = guns[this.currentGun];
            int offset = Math.abs(rnd.nextInt() % 2);
            int index = this.playerFrame;
            int offsetY = offset;
            SpriteAnimation sprite2 = sprite;
            sprite.sprites[index].setPosition(sprite2.x, sprite2.y + offsetY);
            this.animTimer = 0;
        }
    }
}
