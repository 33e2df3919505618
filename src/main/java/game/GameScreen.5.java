package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {
    public GangstaPartyMidlet midlet;
Backdrop menu;

// Scroll
private static int levelLength;
static int scrollX;
static int screenWidth;
static int screenHeight;

int state = 0;

// Frame counter
int frame;

static Random random;

// Player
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

// Bullets
private int[] bulletTypes;
private int[] bulletXs;
private int[] angles;
private byte[] bulletKinds;
private byte[] bulletSpeeds;
private Sprite map;

private byte currentWeapon;

private byte[] bulletWidths;
private byte[] bulletHeights;

private Image cloudImage;
private Image dropImageB;
private Image crateImage;
private Image doorImage;
	
private Image background;

static int[] enemyWidths;
static int[] enemyHitHeights;

static int jeepWidth;
static int jeepHeight;
static int crateWidth;

static int crateHeight;

static int coinWidth;
static int coinHeight;

static int cannonHeight;

static int gunTypeWidth;
static int barrelOffset;

static int blockWidth;
static int blockHeight;

static int barSpacing;
static int bossOffsetY;

private Enemy[] platforms;
private Enemy[] flyers;
private Pickup[] pickups;
private DoubleSprite[] coins;
private Wanderer[] crates2;
private Coin[] coins2;
private Spawner[] bosses;
private Barrel[] barrels;
private Target[] blocks;
private Boss[] bosses2;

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
private byte bossCount2;

private int[] pendingX;
private byte[] pendingKinds;
private byte[] pendingTypes;
private byte[] pendingTimers;

private int[] blastX;
private int[] blastY;
private byte[] blastTimers;
private int bonusTimer;

private int ammo;

private byte[] weaponDamage;

private int score;

	
	/**
	 * One tick for the player: vertical motion, knockback, animation, ground and level clamping,
	 * pushback from solid objects, then bullets and pickups. Clamping runs after movement, so a
	 * tick never ends with the player below actionTarget or outside the level.
	 */
	private void updatePhysics() {
	// Gravity — accelerate downward when in air
		if (this.stunTimer > 0) {
			// Rising — no falling yet
			--this.stunTimer;
			this.fallSpeed = 0;
		} else if (this.playerY + this.playerHeight < this.actionTarget) {
			// Airborne — accelerate downward
			++this.fallSpeed;
		}

		// Apply vertical velocity
		if (this.stunTimer > 0) {
			// stunTimer is decremented before this move, so a rise starting at 10 climbs 9+8+...+1
			// = 45 px over ten ticks. fallSpeed stays 0 until it ends.
			this.playerY -= this.stunTimer; // move up while rising
		} else if (this.fallSpeed > 0) {
			this.playerY += this.fallSpeed;
		}

		// Horizontal movement, slowing down by 2 each tick
		if (this.dangerCount > 0) {
			// dangerCount pushes left and burnTimer pushes right, each decaying by 2 per tick: 9
			// moves 9,7,5,3,1 = 25 px, and an even start such as 8 stops at 0.
			this.playerX -= this.dangerCount;
			this.dangerCount -= 2;
		}
		if (this.burnTimer > 0) {
			this.playerX += this.burnTimer;
			this.burnTimer -= 2;
		}

		// Run animation
		// Frame 3 = standing/idle
		// Frame 5 = falling fast while moving
		if (this.dangerCount <= 0 && this.burnTimer <= 0 || this.stunTimer != 0 || this.fallSpeed != 0) {
			// A fall while being pushed sideways, and not rising, shows frame 3 below fall speed
			// 10 and frame 5 from 10 up. Idle or rising keeps the current frame. Pushed on the
			// ground with no vertical speed advances the run cycle on even frames only, so four
			// run frames take eight ticks.
			if ((this.dangerCount > 0 || this.burnTimer > 0) && this.stunTimer == 0) {
				if (this.fallSpeed < 10) {
					this.animFrame = 3;
				} else {
					this.animFrame = 5;
				}
			}
		} else if ((this.frame & 1) == 0) {
			// Moving on the ground — cycle through run frames
			this.animFrame = (this.animFrame + 1) % this.map.frames.length;
		}

		// Ground collision
		if (this.playerY + this.playerHeight > this.actionTarget) {
			// Landing clears both pushes, so knockback ends on touchdown. Feet exactly on
			// actionTarget count as grounded: the gravity test uses < and this one uses >.
			this.playerY = this.actionTarget - this.playerHeight;
			this.fallSpeed = 0;
			this.dangerCount = 0;
			this.burnTimer = 0;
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
			if (this.coins[i].isTouched() && this.coins[i].timer > 0) {
				DoubleSprite coin = this.coins[i];
				int left = this.playerX;
				int top = this.playerY;
				int width = this.playerWidth;
				int height = this.playerHeight;
				int left2 = left;
				int top2 = top;
				int width2 = width;
				int height2 = height;
				DoubleSprite coin2 = coin;
				if (left2 >= coin2.x - width2 && left2 <= coin2.x + jeepWidth && top2 >= coin2.y - height2
						&& top2 <= coin2.y + jeepHeight ? true : false) {
					// The sideways push applies only while actionTarget equals groundY2; in every
					// case only the first overlapping coin is handled. When the centres are equal
					// the player goes to the left side.
					if (this.actionTarget == this.groundY2) {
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
			if (this.blocks[i].isTouched() && this.blocks[i].delay > 0) {
				Target block = this.blocks[i];
				int left = this.playerX;
				int top = this.playerY;
				int width = this.playerWidth;
				int height = this.playerHeight;
				int left2 = left;
				int top2 = top;
				int width2 = width;
				int height2 = height;
				Target block2 = block;
				if (left2 >= block2.x - width2 && left2 <= block2.x + blockWidth && top2 >= block2.y - height2
						&& top2 <= block2.y + blockHeight ? true : false) {
					if (this.actionTarget == this.groundY2) {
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
			if (this.bosses2[i].isTouched() && this.bosses2[i].health > 0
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
			if (this.bosses2[i].turret.isTouched() && this.bosses2[i].turret.health > 0
					&& this.bosses2[i].turret.overlaps(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
				int rx = this.bosses2[i].turret.x;
				// The turret blocks over a width 90 px larger than the body's.
				int rw = barSpacing + 90;
				if (this.actionTarget == this.groundY2) {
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
		this.drawPlayer();

		// Crates — count down hit timer
		for (byte i = 0; i < this.crateCount2; ++i) {
			// unusedDelay is set to 1 by a bullet hit and counted down here while the crate has
			// delay left and isTouched() holds.
			if (this.crates2[i].delay > 0 && this.crates2[i].isTouched() && this.crates2[i].unusedDelay > 0) {
				--this.crates2[i].unusedDelay;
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
			if (this.bulletTypes[i] < scrollX - 10 || this.bulletTypes[i] > scrollX + screenWidth) {
				this.angles[i] = -1; // off screen
				continue;
			}

			hit = false;

			// Bullet vs crates2
			for (byte j = 0; j < this.crateCount2; ++j) {
				if (this.crates2[j].delay <= 0 || !this.crates2[j].isTouched()) {
					continue;
				}

				if (this.crates2[j].unusedDelay > 0) {
					--this.crates2[j].unusedDelay;
				}

				Wanderer crate2 = this.crates2[j];
				int bx = this.bulletTypes[i];
				int by = this.bulletXs[i];
				// Hit size and damage come from currentWeapon at the moment of impact, while
				// travel speed comes from the kind stored with the bullet.
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				if (bx >= crate2.x - bw && bx <= crate2.x + crateWidth && by >= crate2.y - bh
						&& by <= crate2.y + crateHeight ? true : false) {
					this.angles[i] = -1;
					this.crates2[j].delay -= this.weaponDamage[this.currentWeapon];
					this.crates2[j].unusedDelay = 1;
					if (this.crates2[j].delay <= 0) {
						// spawn explosion blast
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							this.blastX[k] = this.crates2[j].x + (crateWidth >> 1);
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
									this.platforms[k].x + (enemyWidths[this.platforms[k].kind] >> 1)
											- (this.crates2[j].x + (crateWidth >> 1))) < 100
									&& Math.abs(this.platforms[k].y
											+ (enemyHitHeights[this.platforms[k].kind] >> 1) - (this.crates2[j].y + (crateHeight >> 1))) < 80) {
								this.platforms[k].health = 0;
								this.score += 10;
							}
						}
						if (Math.abs(this.playerX + (this.playerWidth >> 1)
								- (this.crates2[j].x + (crateWidth >> 1))) < 100
								&& Math.abs(this.playerY + (this.playerHeight >> 1)
										- (this.crates2[j].y + (crateHeight >> 1))) < 80) {
							this.bonusTimer -= 10;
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
				if (this.bosses2[j].health > 0 && this.bosses2[j].isTouched()) {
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
										this.platforms[k].x + (enemyWidths[this.platforms[k].kind] >> 1)
												- (this.bosses2[j].x + (barSpacing >> 1))) < 100
										&& Math.abs(this.platforms[k].y
												+ (enemyHitHeights[this.platforms[k].kind] >> 1) - (this.bosses2[j].y + (bossOffsetY >> 1))) < 80) {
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
								this.bonusTimer -= 10;
							}
						}
						hit = true;
						break;
					}
				}
				if (this.bosses2[j].turret.health <= 0 || !this.bosses2[j].turret.isTouched()) {
					continue;
				}
				if (this.bosses2[j].turret.flashTimer > 0) {
					--this.bosses2[j].turret.flashTimer;
				}
				Boss turret = this.bosses2[j].turret;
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
						this.bosses2[j].turret.health -= this.weaponDamage[this.currentWeapon];
					}
					this.bosses2[j].turret.flashTimer = 1;
					if (this.bosses2[j].turret.health <= 0) {
						for (byte k = 0; k < this.blastTimers.length; ++k) {
							if (this.blastTimers[k] != -1) {
								continue;
							}
							// The 100 points are added only when a free blast slot is found.
							this.score += 100;
							this.blastX[k] = this.bosses2[j].turret.x + (barSpacing >> 1);
							this.blastY[k] = this.bosses2[j].turret.y + (bossOffsetY >> 1);
							this.blastTimers[k] = 0;
							this.midlet.playSound(1);
							break;
						}
						for (byte k = 0; k < this.platformCount; ++k) {
							if (this.platforms[k].health <= 0) {
								continue;
							}
							if (Math.abs(this.platforms[k].x + (enemyWidths[this.platforms[k].kind] >> 1)
									- (this.bosses2[j].x + (barSpacing >> 1))) < 100
									&& Math.abs(this.platforms[k].y
											+ (enemyHitHeights[this.platforms[k].kind] >> 1) - (this.bosses2[j].y + (bossOffsetY >> 1))) < 80) {
								this.platforms[k].health = 0;
								this.score += 10;
							}
						}
						if (Math.abs(this.playerX + (this.playerWidth >> 1)
								- (this.bosses2[j].turret.x + (barSpacing >> 1))) < 80
								&& Math.abs(this.playerY + (this.playerHeight >> 1)
										- (this.bosses2[j].turret.y + (bossOffsetY >> 1))) < 80) {
							this.bonusTimer -= 10;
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
				if (!this.platforms[j].isTouched() || this.platforms[j].health <= 0) {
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
				if (!this.flyers[j].isTouched()) {
					continue;
				}
				if (this.flyers[j].health <= 0) {
					// queue the dead flyer's remains and respawn it beyond the right edge
					if (this.freeSlots <= 0) {
						continue;
					}
					--this.freeSlots;
					this.pendingX[this.freeSlots] = this.flyers[j].x;
					this.pendingKinds[this.freeSlots] = this.flyers[j].unusedKind;
					this.pendingTypes[this.freeSlots] = this.flyers[j].kind;
					this.pendingTimers[this.freeSlots] = 0;
					// Respawn lands 0 to screenWidth-1 px past the right edge; with scrollX 200
					// and screenWidth 176, x falls in 376..551.
					this.flyers[j].x = scrollX + screenWidth + Math.abs(random.nextInt() % screenWidth);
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
				if (!this.pickups[j].enemy.isTouched() || this.pickups[j].enemy.health <= 0) {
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

							this.blastX[k] = this.pickups[j].enemy.x + (enemyWidths[this.pickups[j].enemy.kind] >> 1);
							this.blastY[k] = this.pickups[j].enemy.y
									+ (enemyHitHeights[this.pickups[j].enemy.kind] >> 1);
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

			// Bullet vs the bosses' selected items
			for (byte j = 0; j < this.bossCount; ++j) {
				// A negative selected means no item is exposed, so this boss is skipped.
				if (this.bosses[j].selected < 0 || !this.bosses[j].items[this.bosses[j].selected].isTouched()
						|| this.bosses[j].items[this.bosses[j].selected].health <= 0) {
					continue;
				}
				if (this.bosses[j].items[this.bosses[j].selected].overlaps(this.bulletTypes[i], this.bulletXs[i],
						this.bulletWidths[this.currentWeapon], this.bulletHeights[this.currentWeapon])) {
					this.angles[i] = -1;
					this.bosses[j].items[this.bosses[j].selected].health -= this.weaponDamage[this.currentWeapon];
					this.bosses[j].items[this.bosses[j].selected].flashTimer = 3;
					hit = true;
					if (this.bosses[j].items[this.bosses[j].selected].health <= 0) {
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
				if (!this.coins[j].isTouched() || this.coins[j].timer <= 0) {
					continue;
				}

				DoubleSprite coin = this.coins[j];
				int bx = this.bulletTypes[i];
				int by = this.bulletXs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// The box is inset 20 px at each side and 10 px at top and bottom; with jeepWidth
				// 100 it spans x+20 to x+80.
				if (bx >= coin.x + 20 - bw && bx <= coin.x + 20 + (jeepWidth - 40) && by >= coin.y + 10 - bh
						&& by <= coin.y + 10 + (jeepHeight - 20) ? true : false) {
					this.angles[i] = -1;
					this.coins[j].timer -= this.weaponDamage[this.currentWeapon];
					this.coins[j].phase = 1;
					if (this.coins[j].timer <= 0) {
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
				if (!this.blocks[j].isTouched() || this.blocks[j].delay <= 0) {
					continue;
				}

				Target block = this.blocks[j];
				int bx = this.bulletTypes[i];
				int by = this.bulletXs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// The box starts 60 px in and reaches the right edge, so only the rightmost
				// blockWidth-60 px can be hit.
				if (bx >= block.x + 60 - bw && bx <= block.x + 60 + (blockWidth - 60) && by >= block.y + 10 - bh
						&& by <= block.y + 10 + (blockHeight - 20) ? true : false) {
					this.angles[i] = -1;
					this.blocks[j].delay -= this.weaponDamage[this.currentWeapon];
					this.blocks[j].unusedKind = 1;
					if (this.blocks[j].delay <= 0) {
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
				if (!this.bosses[j].isTouched() || this.bosses[j].cooldown <= 0) {
					continue;
				}

				Spawner boss = this.bosses[j];
				int bx = this.bulletTypes[i];
				int by = this.bulletXs[i];
				int bw = this.bulletWidths[this.currentWeapon];
				int bh = this.bulletHeights[this.currentWeapon];
				// A fixed 148 by 180 box, offset 40 right and 37 down, that does not depend on
				// cannonHeight.
				if (bx >= boss.x + 40 - bw && bx <= boss.x + 40 + 148 && by >= boss.y + 37 - bh
						&& by <= boss.y + 37 + 180 ? true : false) {
					this.angles[i] = -1;
					this.bosses[j].cooldown -= this.weaponDamage[this.currentWeapon];
					this.bosses[j].unusedByte = 1;
					if (this.bosses[j].cooldown <= 0) {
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
				this.bonusTimer = 300;
				// bonusTimer is reset to 300 rather than added to, and only one is collected per
				// tick.
				this.coins2[i].x = 0; // collected
				this.midlet.playSound(2);
				break;
			}
		}

		// Player vs barrels — weapon pickup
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
}
