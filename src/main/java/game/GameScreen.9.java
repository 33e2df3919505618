package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends Canvas implements Runnable {
  public GangstaPartyMidlet midlet;

  private static Assets assets;
  Scene menu;
  int frame;
  private long startTime;
  private int sliderPointerA;
  private int sliderPointerB;
  private int sliderPointerC;
  int screenState;
  static int cameraX;
  static int screenWidth;
  static int screenHeight;

  int frameCount=0;

  static Random random;
  private Slider actionButton;
  private Image backBuffer;

  Image titleImage;
  private byte[] bulletSpeeds;
  private byte[] enemyBulletKinds;
  private byte[] enemyGunCooldowns;
  private byte[] enemyBurstDelays;
  private Sprite firedSprite;
  private Sprite deadSprite;
  private Image cloudImage;
  private Image buttonImage;
  private Image background;
  private Block[] crates;
  private Actor[] platforms;
  private Spike[] pickups;
  private Walker[] coins;
  private Wanderer[] crates2;
  private Image panelImage;
  private Slider leftPanel;
  private Slider dialogPanel;
  private Slider brightnessSlider;
  private boolean buttonsReady;
  private boolean gamePaused;

  private Image pauseBackground;
  int frameCounter;
  private byte level;
  int idleTicks;
  private int bonusTimer;

  private Graphics graphics;

  private Image[] armedFrames;
  private Image[] loseImages;
  private Slider playAgainButton;
  private Slider menuButton;
  private int activeSlot;
  private boolean dialogOpen;
  /**
   * These are the codes sent for the left and right action. Keys 6/7, star/pound and q/p all map
   * through them.
   */
  int keyAlt=6;// left action
  int keyBack=7;// right action

public final void paint(Graphics graphics) {
    this.graphics = graphics;
    this.graphics.setFont(TextRenderer.mediumFont);

    // Only a 240 px wide layout is drawn. Any other width shows a rotate notice instead, and the
    // input handlers clear frameCount so no key stays held while rotated.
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
              this.graphics.drawImage(this.titleImage, screenWidth >> 1, screenHeight - 95, 3);
            } else {
              this.graphics.drawImage(this.titleImage, screenWidth >> 1, screenHeight - 80, 3);
            }
            break;
          }
          if (this.screenState == 5) {
            this.graphics.drawImage(this.titleImage, screenWidth >> 1, screenHeight >> 1, 3);
          }

          break;
        }
        break;}
      case 4:
        // For the first 20 frames of the end screen the level is still drawn. After that the
        // result depends on bonusTimer: above 0 shows the armed images, otherwise the lose images.
        if (this.frame < 20) {
          drawLevel();
        } else {
          this.graphics.drawImage(this.menu.background, 0, 0, 20);
          if (this.bonusTimer > 0) {
            this.graphics.drawImage(this.armedFrames[0], 0, screenHeight - this.armedFrames[0].getHeight(), 20);
            this.graphics.drawImage(this.armedFrames[1], screenWidth >> 1, (screenHeight >> 1) - 45, 3);
          } else {
            this.graphics.drawImage(this.loseImages[0], 0, screenHeight - this.loseImages[0].getHeight(), 20);
            this.graphics.drawImage(this.loseImages[1], screenWidth >> 1, (screenHeight >> 1) - 25, 3);
          }

          if (this.frame > 30) {
            this.playAgainButton.paint(this.graphics);
            this.menuButton.paint(this.graphics);

            switch (this.activeSlot) {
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
    	  Scene scene = this.menu; Graphics gfx = this.graphics;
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

                if (scene.showPrompt) {
                  scene.prompt.paint(gfx);
                }
                scene.buttonA.paint(gfx);
                scene.buttonB.paint(gfx);
                scene.buttonC.paint(gfx);
                scene.buttonD.paint(gfx);
                scene.buttonE.paint(gfx);

                switch (scene.selectedButton) {
                  case 0: 
                    // The same temporary highlight is used for the menu entries. The prompt is
                    // highlighted only while it is shown, so focus index 0 draws nothing when the
                    // prompt is hidden.
                    if ((scene.showPrompt) && (scene.prompt.state == 0)) {
                      scene.prompt.state = 1;
                      scene.prompt.paint(gfx);
                      scene.prompt.state = 0;
                    }
                    break;
                  case 1: 
                    if (scene.buttonA.state == 0) {
                      scene.buttonA.state = 1;
                      scene.buttonA.paint(gfx);
                      scene.buttonA.state = 0;
                    }
                    break;
                  case 2: 
                    if (scene.buttonB.state == 0) {
                      scene.buttonB.state = 1;
                      scene.buttonB.paint(gfx);
                      scene.buttonB.state = 0;
                    }
                    break;
                  case 3: 
                    if (scene.buttonC.state == 0) {
                      scene.buttonC.state = 1;
                      scene.buttonC.paint(gfx);
                      scene.buttonC.state = 0;
                    }
                    break;
                  case 4: 
                    if (scene.buttonD.state == 0) {
                      scene.buttonD.state = 1;
                      scene.buttonD.paint(gfx);
                      scene.buttonD.state = 0;
                    }
                    break;
                  case 5: 
                    if (scene.buttonE.state == 0) {
                      scene.buttonE.state = 1;
                      scene.buttonE.paint(gfx);
                      scene.buttonE.state = 0;
                    }
                    break;}

                break;
          case 2: 
              gfx.drawImage(scene.background, 0, 0, 20);
              gfx.drawImage(scene.logo, scene.width >> 1, 45, 3);
              gfx.drawImage(scene.headerImage, scene.width >> 1, (scene.height >> 1) - 56, 3);

              if (scene.leftChosen) {
                scene.leftButtonOn.paint(gfx);
              } else {
                scene.leftButtonOff.paint(gfx);
              }
              if (scene.rightChosen) {
                scene.rightButtonOn.paint(gfx);
              } else {
                scene.rightButtonOff.paint(gfx);
              }

              // Only the focused side gets the temporary highlight. Which variant it uses (On or
              // Off) follows that side's chosen flag, so the highlighted image always matches the
              // button currently visible.
              if (scene.activeSide == 0) {
                if (scene.leftChosen) {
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
                if (scene.rightChosen) {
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
              scene.cursor.paint(gfx);
              break;
          case 3: 
            gfx.drawImage(scene.background, 0, 0, 20);
            gfx.drawImage(scene.controlsImage, scene.width >> 1, 18, 3);

            gfx.setColor(2563871);
            gfx.fillRect(scene.scrollPanel.x - 5, scene.scrollPanel.y - 5, 
              scene.scrollPanel.width + 10, scene.scrollPanel.height + 10);

            // Text is clipped to the scroll panel. The full-screen clip is restored before the
            // arrows and cursor are drawn, because they lie outside the panel.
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

            scene.cursor.paint(gfx);
            break;
          case 4: 
        	  gfx.drawImage(scene.background, 0, 0, 20);
              gfx.drawImage(scene.logo, scene.width >> 1, 45, 3);
              gfx.drawImage(scene.topImage, scene.width >> 1, (scene.height >> 1) - 56, 3);

              if (scene.extraImage != null) {
                gfx.drawImage(scene.extraImage, scene.width >> 1, (scene.height >> 1) + 50, 3);
              }
              scene.cursor.paint(gfx);
          break;
    	  
          }
        }
        break;
    }
    // The graphics context is left set to black when paint returns.
    this.graphics.setColor(0);
  }

  /**
   * frameCount holds the single key code currently held. keyReleased sets it back to 0, so only
   * one key is active at a time.
   */
  protected final void keyPressed(int key) {
    if (this.gamePaused) {
      return;
    }
    if (getWidth() != 240) {
      this.frameCount = 0;
      return;
    }

    // The absolute value lets both positive and negative codes 6 and 7 select the two action
    // mappings.
    if (Math.abs(key) == 6) {
      this.frameCount = this.keyAlt;
      return;
    }
    if (Math.abs(key) == 7) {
      this.frameCount = this.keyBack;
      return;
    }

    if (key == 50) {
      this.frameCount = 50;//вверх
      return;
    }
    if (key == 52) {
        this.frameCount = 52;//влево
        return;
    }
    if (key == 53) {
        this.frameCount = 53;
        return;
    }
    if (key == 54) {
        this.frameCount = 54;//вправо
        return;
    }
    if (key == 56) {
        this.frameCount = 56;//вниз
        return;
    }
    if (key == 42) {
    	this.frameCount = this.keyAlt;
        return;
    }
    if (key == 35) {
    	this.frameCount = this.keyBack;
        return;
    }



     // The letter keys accept both cases: g/G fire, p/P right action, q/Q left action.
     if ((key == 103) || (key == 71)) {

    	 this.frameCount = 53;
    	 return;
     }

    if ((key == 112) || (key == 80)) {
		this.frameCount = this.keyBack;
		return;
    }
    if ((key == 113) || (key == 81)) {
		this.frameCount = this.keyAlt;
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
	  // is open the game goes back to the menu with the prompt shown.
	  if (this.screenState == 1) {
	      midlet.stopSound();
	      
	      if (!this.dialogOpen) {
	          this.menu.showPrompt = true;
	          setState(0);
	        }
	    }
	}
 
  protected final void keyReleased(int key) {
    this.frameCount = 0;
  }

  protected final void keyRepeated(int key) {
    if (this.gamePaused) {
      return;
    }
    if (getWidth() != 240) {
      this.frameCount = 0;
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
      this.frameCount = 0;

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
        if (this.sliderPointerA == -1) {
          if (this.brightnessSlider.press(x, y)) {
            this.sliderPointerA = pointer;
          }
        }

        if (this.sliderPointerB == -1) {
          if (this.leftPanel.press(x, y)) {
            this.sliderPointerB = pointer;
          }
        }

        if (this.sliderPointerC == -1) {
          if (this.dialogPanel.press(x, y)) {
            this.sliderPointerC = pointer;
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
    	  Scene scene = this.menu;
          int py = y;
          int px = x;

          boolean handled2 = false;
          switch (scene.state) {
            case 0: 
              return;

            case 1: 
              if (scene.showPrompt) {
                handled2 = scene.prompt.press(px, py);
                if (handled2) {
                  scene.selectedButton = 0;
                }
              }
              if (!handled2) {
                handled2 = scene.buttonA.press(px, py);
                if (handled2) {
                  scene.selectedButton = 1;
                } else {
                  handled2 = scene.buttonB.press(px, py);
                  if (handled2) {
                    scene.selectedButton = 2;
                  } else {
                    handled2 = scene.buttonC.press(px, py);
                    if (handled2) {
                      scene.selectedButton = 3;
                    } else {
                      handled2 = scene.buttonD.press(px, py);
                      if (handled2) {
                        scene.selectedButton = 4;
                      } else {
                        handled2 = scene.buttonE.press(px, py);
                        if (handled2) {
                          scene.selectedButton = 5;
                        }
                      }
                    }
                  }
                }
              }
              break;
            case 2: 
              handled2 = false;
              if (scene.leftChosen) {
                handled2 = scene.leftButtonOn.press(px, py);
                if (handled2) {
                  scene.activeSide = 0;
                }
              } else {
                handled2 = scene.leftButtonOff.press(px, py);
                if (handled2) {
                  scene.activeSide = 0;
                }
              }
              if (scene.rightChosen) {
                handled2 = scene.rightButtonOn.press(px, py);
                if (handled2) {
                  scene.activeSide = 1;
                }
              } else {
                handled2 = scene.rightButtonOff.press(px, py);
                if (handled2) {
                  scene.activeSide = 1;
                }
              }
              if (!handled2) {
                scene.cursor.press(px, py);
              }
              break;
            case 3: 
              handled2 = scene.scrollPanel.press(px, py);
              // A press in the rightmost 30 px strip inside the panel's height only records touchY
              // as the starting point for dragging. It is not treated as a press on the panel.
              if ((!handled2) &&  (px > scene.width - 30) && 
                (py > scene.scrollPanel.y) && (py < scene.scrollPanel.y + scene.scrollPanel.height)) {
                scene.scrollPanel.touchY = py;
              }
              if (!handled2) {
                scene.cursor.press(px, py);
              }
              break;
            case 4: 
              scene.cursor.press(px, py);
          }
          break;
      }
  }

  protected final void pointerReleased(int x, int y) {
    if (getWidth() != 240) {
      this.frameCount = 0;
      return;
    }
    // While the dialog is open, releases only dismiss it, and only after 20 frames and when not
    // paused, so the touch that opened it does not close it at once. In state 5 the dismissal also
    // feeds one fire (53) through handleInput and then clears it.
    if (this.dialogOpen) {
      if ((!this.gamePaused) && (this.frame > 20)) {
        if (this.screenState == 5) {
          this.frameCount = 53;
          handleInput();
          this.frameCount = 0;
        }
        this.dialogOpen = false;
      }
      return;
    }
    boolean consumed = false;
    int pointer = getPointerNumber();
    this.frameCount = 0;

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
          this.menu.showPrompt = true;
          setState(0);
          return;
        }

        // Each control remembers which pointer pressed it and reacts only to the release of that
        // same pointer. -1 marks the control as free. Jump (50) is sent before the slider is
        // released, while fire (53) is sent after its release.
        if (this.sliderPointerA == pointer) {
          if (!this.gamePaused) {
            this.frameCount = 50;
            handleInput();
          }
          this.brightnessSlider.release(x, y);
          this.sliderPointerA = -1;
        }

        if (this.sliderPointerB == pointer) {
          this.leftPanel.release(x, y);
          this.sliderPointerB = -1;
          if (!this.gamePaused) {
            this.frameCount = 53;
            handleInput();
          }
        }

        if (this.sliderPointerC == pointer) {
          this.buttonsReady = true;
          this.dialogPanel.release(x, y);
          this.sliderPointerC = -1;
          this.buttonsReady = true;
        }

        break;
        
      case 5: 
      	this.frameCount = 53;
      	break;
      
      case 4:
        // The end buttons are neither drawn nor pressable before frame 30. Releases in that time
        // are ignored, which matches paint and pointerPressed.
        if (this.frame <= 30) break;
        consumed = this.playAgainButton.release(x, y);
        if (consumed) {
          this.activeSlot = 0;
          this.frameCount = 53;
          return;
        }
        consumed = this.menuButton.release(x, y);
        if (consumed) {
          this.activeSlot = 1;
          this.frameCount = 53;
        }
    }
  }

  
  protected final void pointerDragged(int x, int y) {
    if (getWidth() != 240) {
      this.frameCount = 0;
      return;
    }
    int pointer = getPointerNumber();

    switch (this.screenState) {
    case 1:
    	  Slider panel;
          if ((this.sliderPointerC == pointer) && (this.dialogPanel.pressed) && (this.dialogPanel.state == 1)) {
            panel = this.dialogPanel;
            int px = x;

            if (panel.state == 1) {
              panel.position += px - panel.touchX;
              panel.touchX = px;
            }
            // The drag offset is clamped to the range -13..31 before it is compared with the
            // centre.
            if (panel.position > 31) {
              panel.position = 31;
            } else if (panel.position < -13) {
              panel.position = -13;
            }
            
            // The slider is treated as a joystick around a centre of 2 + ((panel width - 51) >>
            // 1). Subtraction binds tighter than the shift, so a 71 px panel gives 2 + 10 = 12. A
            // position below the centre steers left (52) and above it steers right (54). Exactly
            // at the centre leaves frameCount unchanged.
            if (this.dialogPanel.position < 2 + (this.panelImage.getWidth() - 51 >> 1)) {
            	this.frameCount = 52;
            	return;
              }
            if (this.dialogPanel.position > 2 + (this.panelImage.getWidth() - 51 >> 1)) {
            	this.frameCount = 54;
            	return;
              }
          }
          
          
          return;
    case 4:
    	break;
    case 0: 
      Scene scene = this.menu;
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
