package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends Canvas implements Runnable {

    public GangstaPartyMidlet midlet;
    Scene menu;
    int screenState;
    static int sharedState;
    int frameCount = 0;
    private int animTimer;
    int keyAlt = 6;
    int keyBack = 7;
    int frame;
    private int activeSlot;
    private byte playerState;
    private int playerY;
    private int animFrame;
    private int playerHeight;
    private int groundY2;
    private int actionTarget;
    private int stunTimer;
    private int fallSpeed;
    private int dangerCount;
    private int burnTimer;
    /**
     * Per-slot bullet data, all indexed alike: bulletTypes takes an x, bulletXs a y, angles a
     * heading (0 or 180, -1 when free) and bulletKinds the weapon.
     */
    private int[] bulletTypes;
    private int[] bulletXs;
    private int[] angles;
    private byte[] bulletKinds;
    private SpriteAnimation[] frames;
    private Sprite[] enemyDeadSprites;
    private SpriteAnimation[] bodies;
    private SpriteAnimation[][] enemyAnimSets;
    private SpriteAnimation[] enemyFiredRuns;
    private Image shadowImage;
    private byte currentWeapon;
    private byte accessoryIndex;
    private Image[] enemyFireImages;
    private Image background;
    static int[] enemyWidths;
    static int[] enemyHitHeights;
    private boolean started, gamePaused;
    private int ammo;
    private Graphics graphics;

    /**
     * frameCount holds the pending key code. Nothing is handled while paused, and the pending key
     * is kept until play resumes.
     */
    private void handleInput() {
        int i;

        if (gamePaused) {
            return;
        }
        switch (screenState) {
            case 0:
                menu.handleKey5(frameCount);

                break;

            case 1:
                // Key 56 starts a fall toward groundY2. frame is reset only on the first start.
                if (frameCount == 56) {
                    fallSpeed = 5;
                    actionTarget = groundY2;
                    if (!started) {
                        frame = 0;
                    }
                    started = true;
                    return;
                }
                if (frameCount == 50) {
                    // A 12-tick stun starts only when the player is neither falling nor already
                    // stunned.
                    if (fallSpeed == 0 && stunTimer == 0 && stunTimer == 0) {
                        stunTimer = 12;
                        animFrame = 2;
                    }
                    frameCount = 0;
                    return;
                }

                if (frameCount == 52) {
                    // This lifts dangerCount to at least 5. Once it is there, only even frames add
                    // 3, e.g. 0 becomes 5, then 8 on the next even frame. The state 2 set here
                    // makes shots head at 180.
                    if (dangerCount < 5) {
                        dangerCount = 5;
                    } else if ((frame & 1) == 0) {
                        dangerCount += 3;
                    }
                    playerState = 2;
                    return;
                }
                if (frameCount == 54) {
                    // The same rule applies to burnTimer. The state 3 set here makes shots head at
                    // 0.
                    if (burnTimer < 5) {
                        burnTimer = 5;
                    } else if ((frame & 1) == 0) {
                        burnTimer += 3;
                    }
                    playerState = 3;
                    return;
                }
                if (frameCount == 53) { // 5
                    // fire a bullet from the first free slot
                    for (i = 0; i < bulletTypes.length; i++) {
                        if (angles[i] != -1) {
                            continue;
                        }
                        // There are two offset tables. This one applies while the player is off
                        // the target height or any timer is running; the else branches apply when
                        // standing still. Subtracting animFrame % 2 follows the one-pixel bob.
                        if (playerY + playerHeight != actionTarget || stunTimer > 0 || fallSpeed > 0 || dangerCount > 0 || burnTimer > 0) {
                            if (playerState == 3) {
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
                            } else if (playerState == 2) {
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
                        } else if (playerState == 3) {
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
                        } else if (playerState == 2) {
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
                        accessoryIndex = currentWeapon;
                        // frameCount is always 53 at this point, so animTimer stores that key
                        // code.
                        animTimer = frameCount;
                        midlet.playSound(0);
                        break;
                    }

                    frameCount = 0;
                    return;
                }
                // The back key opens the menu and leaves play through state 0.
                if (frameCount == keyBack) {
                    menu.menuOpen = true;
                    setState(0);
                    return;
                }
                return;

            case 4: // '\004'
                // Keys are ignored for the first 30 frames of this screen. 53 confirms the
                // selected slot; 50 or 56 toggle between slots 0 and 1.
                if (frame > 30) {
                    if (frameCount == 53) {
                        if (activeSlot == 0) {
                            loadTouchToStartImage();
                        } else if (activeSlot == 1) {
                            setState(0);
                        }
                        frameCount = 0;
                    } else if (frameCount == 50 || frameCount == 56) {
                        if (activeSlot == 0) {
                            activeSlot = 1;
                        } else if (activeSlot == 1) {
                            activeSlot = 0;
                        }
                    }
                }
                frameCount = 0;
                return;

            case 5: // '\005'
                // Only key 53 after frame 15 leaves this screen for play.
                if (frame > 15 && frameCount == 53) {
                    setState(1);
                }
                break;

            default:
                return;
        }
        // Clearing the key here makes each press act once. The early returns in state 1 skip this,
        // so keys 56, 52 and 54 stay pending.
        frameCount = 0;
    }

    private void drawEnemy(Enemy enemy) {
        // Enemies with hp above 0 are drawn alive and this method returns. The rest fall through
        // to the death sprite.
        if (enemy.hp > 0) {
            if (enemy.isVisible()) {
                // The shadow is drawn only while the enemy's foot, y plus its hit height, is
                // within 20 px of the ground line. It is centred (anchor 3) under the middle of
                // the enemy, e.g. width 40 puts it at x + 20.
                if (Math.abs(enemy.y + enemyHitHeights[enemy.type] - groundY2) < 20) {
                    graphics.drawImage(shadowImage, enemy.x + (enemyWidths[enemy.type] >> 1), groundY2, 3);
                }
                // These sprites are shared by every enemy of a type and state 3 leaves them
                // mirrored, so the transform is reset before each draw.
                bodies[enemy.type].sprites[enemy.frameIndex].setTransform(0);
                enemyAnimSets[enemy.type][enemy.variant].sprites[enemy.frameIndex].setTransform(0);
                switch (enemy.state) {
                    case 1: // '\001'
                    case 2: // '\002'
                        bodies[enemy.type].setPosition(enemy.x, enemy.y, enemy.frameIndex);
                        bodies[enemy.type].paint(graphics, enemy.frameIndex);
                        if (enemy.variant == 0) {
                            enemyAnimSets[enemy.type][enemy.variant].setPosition(enemy.x - 10, enemy.y + 20, enemy.frameIndex);
                        } else if (enemy.variant == 1) {
                            enemyAnimSets[enemy.type][enemy.variant].setPosition(enemy.x - 18, enemy.y + 20, enemy.frameIndex);
                        }
                        enemyAnimSets[enemy.type][enemy.variant].paint(graphics, enemy.frameIndex);
                        if (enemy.fired > 0) {
                            enemyFiredRuns[enemy.type].sprites[enemy.frameIndex].setTransform(0);
                            enemyFiredRuns[enemy.type].setPosition(enemy.x, enemy.y, enemy.frameIndex);
                            enemyFiredRuns[enemy.type].paint(graphics, enemy.frameIndex);
                        }
                        break;

                    case 3: // '\003'
                        // Transform 2 is Sprite.TRANS_MIRROR, so state 3 faces the other way. This
                        // is why the weapon offset flips to x + 15.
                        bodies[enemy.type].sprites[enemy.frameIndex].setTransform(2);
                        bodies[enemy.type].setPosition(enemy.x, enemy.y, enemy.frameIndex);
                        bodies[enemy.type].paint(graphics, enemy.frameIndex);
                        enemyAnimSets[enemy.type][enemy.variant].sprites[enemy.frameIndex].setTransform(2);
                        if (enemy.variant == 0) {
                            enemyAnimSets[enemy.type][enemy.variant].setPosition(enemy.x + 15, enemy.y + 20, enemy.frameIndex);
                        } else if (enemy.variant == 1) {
                            enemyAnimSets[enemy.type][enemy.variant].setPosition(enemy.x + 15, enemy.y + 20, enemy.frameIndex);
                        }
                        enemyAnimSets[enemy.type][enemy.variant].paint(graphics, enemy.frameIndex);
                        if (enemy.fired > 0) {
                            enemyFiredRuns[enemy.type].sprites[enemy.frameIndex].setTransform(2);
                            enemyFiredRuns[enemy.type].setPosition(enemy.x, enemy.y, enemy.frameIndex);
                            enemyFiredRuns[enemy.type].paint(graphics, enemy.frameIndex);
                        }
                        break;
                }
                // The flash is drawn from its top-left corner (anchor 20), to the left in state 2
                // and to the right in state 3, with nothing in state 1. Clearing the flag means it
                // shows for one draw per hit.
                if (enemy.hit) {
                    switch (enemy.variant) {
                        case 0: // '\0'
                            if (enemy.state == 3) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x + 45, enemy.y + 17 - enemy.frameIndex % 2, 20);
                            } else if (enemy.state == 2) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x - 17, enemy.y + 17 - enemy.frameIndex % 2, 20);
                            }
                            break;

                        case 1: // '\001'
                            if (enemy.state == 3) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x + 50, enemy.y + 15 - enemy.frameIndex % 2, 20);
                            } else if (enemy.state == 2) {
                                graphics.drawImage(enemyFireImages[enemy.variant], enemy.x - 25, enemy.y + 15 - enemy.frameIndex % 2, 20);
                            }
                            break;

                        default:
                            break;
                    }

                    enemy.hit = false;
                }
            }

            return;
        }
        // A dead enemy stays on screen only while deathTimer is below 30. It is placed 12 px above
        // its foot line, e.g. hit height 67 gives y + 55.
        if (enemy.isVisible() && enemy.deathTimer < 30) {
            switch (enemy.state) {
                case 3: // '\003'
                    enemyDeadSprites[enemy.type].setTransform(0);
                    enemyDeadSprites[enemy.type].setTransform(2);
                    int spriteY = enemy.y;
                    int spriteOffset = groundY2 - enemyHitHeights[enemy.type];
                    enemyDeadSprites[enemy.type].setPosition(enemy.x, enemy.y + (enemyHitHeights[enemy.type] - 12));
                    enemyDeadSprites[enemy.type].paint(graphics);
                    break;
                case 1: // '\001'
                case 2: // '\002'
                    enemyDeadSprites[enemy.type].setTransform(0);
                    spriteY = enemy.y;
                    spriteOffset = groundY2 - 67;
                    enemyDeadSprites[enemy.type].setPosition(enemy.x, enemy.y + (enemyHitHeights[enemy.type] - 12));
                    enemyDeadSprites[enemy.type].paint(graphics);
                    break;

            }
        }
    }
}
