package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game canvas that also drives its own loop: each tick of run() updates the current screen state,
 * repaints, then sleeps to keep a tick at 50 ms or more.
 */
public final class GameScreen extends Canvas implements Runnable {
  public GangstaPartyMidlet midlet;
  private static DigitRenderer assets;
  Backdrop menu;
  private Thread thread;
  private long startTime;
  int screenState;
  private static int levelLength;
  static int cameraX;
  static int cameraY;
  static int screenWidth;
  static int screenHeight;
  int frameCount = 0;
  int keyAlt = 6;
  int frame;
  private Image backgroundImage;
  private Image bgNearImage;
  private byte playerState;
  private int playerX;
  private int playerY;
  private int playerWidth;
  private int playerHeight;
  private int groundY2;
  private int actionTarget;
  private int stunTimer;
  private int fallSpeed;
  private Sprite deadSprite;
  private Image barrelImage;
  private Image background;
  static int boxWidth;
  static int boxHeight;
  static int[] grillWidths;
  static int[] grillHeights;
  static int crateBoxWidth;
  static int crateBoxHeight;
  static int pickupBoxWidth;
  static int baseLine;
  static int fireballBoxWidth;
  static int fireballBoxHeight;
  private Hazard[] hazards;
  private Marker[] mobs;
  private Actor[] crates;
  private Enemy[] platforms;
  private Pickup[] pickups;
  private DoubleSprite[] coins;
  private Spawner[] bosses;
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
  private byte bossCount;
  private byte blockCount;
  private byte bannerCount;
  private byte bridgeCount;
  private byte doorCount;
  private byte bossCount2;
  private Image panelImage;
  private Button dialogPanel;
  private boolean buttonsReady;
  private byte lastPlatform;
  private boolean started;
  private boolean gamePaused;
  private Image pauseBackground;
  private byte level;
  private int bonusTimer;
  private Graphics graphics;
  boolean pointerEvents;
  private boolean dialogOpen;

  /**
   * Main loop. One pass is one tick; the landing checks inside run in a fixed order, and the first
   * object found to stand on ends that category's search.
   */
  public final void run() {
    Thread thread = Thread.currentThread();
    // The loop ends as soon as the thread field refers to any other thread or to null, so clearing
    // that field is what stops it.
    while(thread == this.thread) {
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
              // and the backdrop drops its sub-screen and overlay after about 3 s.
              if(backdrop.screen.frame == 40) {
                backdrop.screen.midlet.playSound((byte) 0);
              }
              if(backdrop.screen.frame > 60) {
                backdrop.subScreen = null;
                backdrop.overlay = null;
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
              if(this.frameCount == 53) {
                this.pointerReleased(0, 0);
              }
              break;
            }

            this.handleInput();
            int panelOffset;
            if(this.pointerEvents && this.dialogPanel.state == 1) {
              // Resting x of the panel is 2 + (panel width - 51) / 2; for a 151 px wide panel that
              // is 52. Dragging it left of rest sets frameCount 52, right of rest 54.
              panelOffset = this.panelImage.getWidth() - 51 >> 1;
              if(this.dialogPanel.x < 2 + panelOffset) {
                this.frameCount = 52;
              } else if(this.dialogPanel.x > 2 + panelOffset) {
                this.frameCount = 54;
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
              // Landing checks run only when stunTimer is 0. Otherwise nothing is found,
              // actionTarget stays unchanged, and lastPlatform is reset below.
              if(this.stunTimer == 0) {
                for(byte index = 0; index < this.hazardCount; ++index) {
                  // two hazards stacked on each other block the way like a wall
                  if(index + 1 < this.hazardCount && this.hazards[index].x == this.hazards[index + 1].x && this.hazards[index].y == this.hazards[index + 1].y + boxHeight) {
                    if(this.actionTarget != this.groundY2 && this.hazards[index].isHit(this.playerX + 5, this.playerY, this.playerWidth - 5, this.playerHeight)) {
                      if(this.playerX > this.hazards[index].x + boxWidth) {
                        this.playerX = this.hazards[index].x + boxWidth;
                      } else if(this.playerX + this.playerWidth < this.hazards[index].x) {
                        this.playerX = this.hazards[index].x - this.playerWidth + 8;
                      }

                      this.updateEnemy();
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

                    // The feet are pinned to the top, actionTarget becomes that top and the fall
                    // stops. Because of the break, the earliest box in the array wins.
                    this.playerY = this.hazards[index].y - this.playerHeight;
                    this.actionTarget = this.hazards[index].y;
                    this.fallSpeed = 0;
                    onHazard = true;
                    this.updateEnemy();
                    break;
                  }
                }

                if(!onHazard) {
                  this.actionTarget = this.groundY2;
                }
              }

              // Each category is tried only if the one before found nothing, so the priority is
              // hazards, crates, mobs, bridges, doors, banners, then pickups.
              if(!onHazard) {
                boolean onCrate = false;
                if(this.stunTimer == 0) {
                  for(byte index = 0; index < this.crateCount; ++index) {
                    Actor crate = this.crates[index];
                    int hitX = this.playerX + 10;
                    int hitWidth = this.playerWidth - 20;
                    // The crate hitbox is inset 10 px on each side, allows a 10 px centre overlap
                    // and accepts feet up to 15 px into the top.
                    if(hitX >= crate.x - hitWidth && hitX <= crate.x + crateBoxWidth && this.playerY >= crate.y - this.playerHeight && this.playerY <= crate.y + crateBoxHeight && Math.abs(this.crates[index].x + (crateBoxWidth >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (crateBoxWidth >> 1) + (this.playerWidth >> 1) - 10 && this.playerY + this.playerHeight < this.crates[index].y + 15) {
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
                      this.actionTarget = this.crates[index].y + 1;
                      this.fallSpeed = 0;
                      onCrate = true;
                      this.updateEnemy();
                      break;
                    }
                  }

                  if(!onCrate) {
                    this.actionTarget = this.groundY2;
                  }
                }

                if(!onCrate) {
                  boolean onPlatform = false;
                  if(this.stunTimer == 0) {
                    for(byte index = 0; index < this.mobCount; ++index) {
                      // kind indexes grillWidths and grillHeights, so every mob kind must lie
                      // within those arrays. The stack height used is that of the upper mob.
                      if(index + 1 < this.mobCount && this.mobs[index].x == this.mobs[index + 1].x && this.mobs[index].y == this.mobs[index + 1].y + grillHeights[this.mobs[index + 1].kind]) {
                        if(this.actionTarget != this.groundY2 && this.mobs[index].isHit(this.playerX + 10, this.playerY, this.playerWidth - 20, this.playerHeight)) {
                          if(this.playerX > this.mobs[index].x + grillWidths[this.mobs[index].kind]) {
                            this.playerX = this.mobs[index].x + grillWidths[this.mobs[index].kind];
                          } else if(this.playerX + this.playerWidth < this.mobs[index].x) {
                            this.playerX = this.mobs[index].x - this.playerWidth;
                          }

                          this.updateEnemy();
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
                        this.actionTarget = this.mobs[index].y + 2;
                        this.fallSpeed = 0;
                        onPlatform = true;
                        this.updateEnemy();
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
                          this.actionTarget = this.bridges[index].y;
                          this.fallSpeed = 0;
                          onPlatform = true;
                          this.updateEnemy();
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
                          this.actionTarget = this.doors[index].y + 6;
                          this.fallSpeed = 0;
                          onPlatform = true;
                          this.updateEnemy();
                          break;
                        }
                      }
                    }

                    if(!onPlatform) {
                      for(byte index = 0; index < this.bannerCount; ++index) {
                        Hotspot banner = this.banners[index];
                        int hitX = this.playerX + 10;
                        int hitWidth = this.playerWidth - 20;
                        // The reach test here is shifted 60 px right of left and spans a fixed 50
                        // px below top. The centre test and the snap use left unshifted, with no
                        // overlap margin.
                        if(hitX >= banner.left + 60 - hitWidth && hitX <= banner.left + 60 + banner.width && this.playerY >= banner.top - this.playerHeight && this.playerY <= banner.top + 50 && Math.abs(this.banners[index].left + (this.banners[index].width >> 1) - (this.playerX + (this.playerWidth >> 1))) <= (this.banners[index].width >> 1) + (this.playerWidth >> 1) && this.playerY + this.playerHeight < this.banners[index].top + 15) {
                          if(this.lastPlatform != index) {
                            if(this.playerX + (this.playerWidth >> 1) < this.banners[index].left) {
                              this.playerX = this.banners[index].left - (this.playerWidth >> 1);
                            } else if(this.playerX + (this.playerWidth >> 1) > this.banners[index].left + this.banners[index].width) {
                              this.playerX = this.banners[index].left + this.banners[index].width - (this.playerWidth >> 1);
                            }

                            this.lastPlatform = index;
                          }

                          this.playerY = this.banners[index].top - this.playerHeight;
                          this.actionTarget = this.banners[index].top;
                          this.fallSpeed = 0;
                          onPlatform = true;
                          this.updateEnemy();
                          break;
                        }
                      }
                    }

                    if(!onPlatform) {
                      this.actionTarget = this.groundY2;
                    }
                  }

                  if(!onPlatform) {
                    boolean onPickup = false;
                    if(this.stunTimer == 0) {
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
                          this.actionTarget = this.pickups[index].y;
                          this.fallSpeed = 0;
                          onPickup = true;
                          this.updateEnemy();
                          break;
                        }
                      }

                      if(!onPickup) {
                        this.actionTarget = this.groundY2;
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
            if(this.playerX > levelLength - 50 && this.playerY + this.playerHeight >= this.groundY2) {
              boolean cleared = true;

              // Any coin timer, pickup instance count, boss cooldown, platform health, block
              // delay, or second-boss health or guard state above 0 blocks the finish.
              for(byte index = 0; index < this.coinCount; ++index) {
                if(this.coins[index].timer > 0) {
                  cleared = false;
                  break;
                }
              }

              if(cleared) {
                for(byte index = 0; index < this.pickupCount; ++index) {
                  if(this.pickups[index].button.instanceCount > 0) {
                    cleared = false;
                    break;
                  }
                }

                if(cleared) {
                  for(byte index = 0; index < this.bossCount; ++index) {
                    if(this.bosses[index].cooldown > 0) {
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
                        if(this.blocks[index].delay > 0) {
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

                          if(this.bosses2[index].guard.state > 0) {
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

                this.frameCount = 0;
                this.frame = 0;
              }
            }

            // Once the bonus timer runs out, the game ends only when the player is neither stunned
            // nor falling. The dead sprite is set 15 px above the feet and mirrored when
            // playerState is 2.
            if(this.bonusTimer <= 0) {
              this.bonusTimer = 0;
              if(this.stunTimer == 0 && this.fallSpeed == 0) {
                this.deadSprite.setTransform(0);
                if(this.playerState == 2) {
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

            if(this.frameCount == 53) {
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
}
