package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The menu shown while GameScreen is in screen state 0: splash, main menu, settings, help and
 * about pages. GameScreen paints the pages and presses their buttons; this class loads them,
 * takes the keys and completes the touch clicks.
 */
public final class Backdrop {
    /** Page: 0 splash, 1 main menu, 2 settings, 3 help, 4 about. */
    int state;
    /** The game canvas that owns this menu. */
    GameScreen screen;
    /** Font set before a page is painted. */
    Font font;
    /** Logical screen width. */
    int width;
    /** Logical screen height. */
    int height;
    /** Splash image, dropped once the splash ends. */
    Image loadingImage;
    /** Full-screen background of every page and of the result screen. */
    Image background;
    /** Logo at the top of the main menu, settings and about pages. */
    Image logo;
    /** Continue flag: shows the continue button while a game can be resumed. */
    boolean showContinue;
    /** Continue button. */
    Button continueButton;
    /** New game button. */
    Button newGameButton;
    /** Settings button. */
    Button settingsButton;
    /** Help button. */
    Button helpButton;
    /** About button. */
    Button aboutButton;
    /** Exit button. */
    Button exitButton;
    /** Focused main menu entry: 0 continueButton, 1-5 newGameButton-exitButton. */
    int selectedButton;
    /** Settings page title. */
    Image headerImage;
    /** Sound on. */
    boolean soundOn;
    /** Vibration on. */
    boolean vibrationOn;
    /** Sound toggle shown while sound is on. */
    Button leftButtonOn;
    /** Sound toggle shown while sound is off. */
    Button leftButtonOff;
    /** Vibration toggle shown while vibration is on. */
    Button rightButtonOn;
    /** Vibration toggle shown while vibration is off. */
    Button rightButtonOff;
    /** Focused settings toggle: 0 sound, 1 vibration. */
    int activeSide;
    /** Back button of the settings, help and about pages. */
    Button backButton;
    /** Help page title. */
    Image controlsImage;
    /** Rect-mode button holding the help text; its labelY scrolls the text. */
    Button scrollPanel;
    /** Touch control pictures drawn below the help text: jump, fire, run bar, run knob. */
    Image[] hintImages;
    /** Help text height in lines of TextRenderer.mediumFont. */
    int rowCount;
    /** Shown while help text lies above the panel. */
    Image topArrow;
    /** Shown while help text lies below the panel. */
    Image bottomArrow;
    /** About page text. */
    Image topImage;
    /** Second about picture, drawn when not null. */
    Image extraImage;
    /** In-game menu button, copied by GameScreen to its actionButton. */
    Button inGameMenuButton;

    /**
     * Creates the menu; init() loads it.
     *
     * @param screen the game canvas
     * @param digitRenderer unused, the menu draws no digits
     */
    public Backdrop(GameScreen screen, DigitRenderer digitRenderer) {
        this.screen = screen;
    }

    /**
     * Loads the images and builds the buttons. Runs in the GameScreen constructor, before its
     * random and pointerEvents are set, so it uses neither.
     */
    final void init() {
        this.width = GameScreen.screenWidth;
        this.height = GameScreen.screenHeight;
        this.font = TextRenderer.mediumFont;
        this.soundOn = true;
        this.vibrationOn = true;
        try {
            this.loadingImage = Image.createImage("/res/menu/loading.png");
            this.background = Image.createImage("/res/menu/background.png");
            this.logo = Image.createImage("/res/menu/logo.png");
            this.headerImage = Image.createImage("/res/menu/settingsTitle.png");
            this.controlsImage = Image.createImage("/res/menu/helpTitle.png");
            this.topArrow = Image.createImage("/res/menu/arrowUp.png");
            this.bottomArrow = Image.createImage("/res/menu/arrowDown.png");
            this.topImage = Image.createImage("/res/menu/aboutText.png");
            this.extraImage = Image.createImage("/res/menu/aboutLogo.png");
            // The help page shows the game's own touch controls: jump, fire, run bar, run knob.
            this.hintImages = new Image[]{Image.createImage("/res/jumpButton0.png"), Image.createImage("/res/shoot0.png"),
                    Image.createImage("/res/runBar.png"), Image.createImage("/res/runButton0.png")};
        } catch (Exception e) {
        }

        // Main menu entries are centred and stacked 35 px apart under the logo.
        this.continueButton = this.centred("continue", 90);
        this.newGameButton = this.centred("newGame", 125);
        this.settingsButton = this.centred("settings", 160);
        this.helpButton = this.centred("help", 195);
        this.aboutButton = this.centred("about", 230);
        this.exitButton = this.centred("exit", 265);

        // Sound toggles left of the centre line, vibration toggles right of it.
        this.leftButtonOn = new Button(0, 140, "/res/menu/soundOn0.png", "/res/menu/soundOn1.png");
        this.leftButtonOff = new Button(0, 140, "/res/menu/soundOff0.png", "/res/menu/soundOff1.png");
        this.leftButtonOn.setPosition((this.width >> 1) - 5 - this.leftButtonOn.width, 140);
        this.leftButtonOff.setPosition((this.width >> 1) - 5 - this.leftButtonOff.width, 140);
        this.rightButtonOn = new Button((this.width >> 1) + 5, 140, "/res/menu/vibrationOn0.png", "/res/menu/vibrationOn1.png");
        this.rightButtonOff = new Button((this.width >> 1) + 5, 140, "/res/menu/vibrationOff0.png", "/res/menu/vibrationOff1.png");

        // Back sits in the bottom-right corner, the side of the back soft key.
        this.backButton = new Button(0, 0, "/res/menu/back0.png", "/res/menu/back1.png");
        this.backButton.setPosition(this.width - this.backButton.width - 4, this.height - this.backButton.height - 2);

        this.scrollPanel = new Button(0, 0, this.width - 20, 0, 0, 0);
        this.scrollPanel.label = "Управление\n"
                + "2 - прыжок\n"
                + "4 - бег влево\n"
                + "6 - бег вправо\n"
                + "8 - спрыгнуть с платформы\n"
                + "5 - выстрел\n"
                + "# - меню\n\n"
                + "Выполните задание уровня и дойдите до его правого края. "
                + "Ящик энергии восстанавливает здоровье, новое оружие даёт 55 патронов.\n\n"
                + "В меню: 2, 4, 6, 8 - выбор, 5 - подтвердить, # - назад."
                // Empty lines leave room for the touch control pictures that paint draws from
                // labelY + 350 down.
                + "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n";
        this.rowCount = TextRenderer.countWrappedLines(this.scrollPanel.label, TextRenderer.mediumFont, this.scrollPanel.width);

        // In play the menu button sits in the top-right corner, under the score.
        this.inGameMenuButton = new Button(0, 34, "/res/menu/menuButton0.png", "/res/menu/menuButton1.png");
        this.inGameMenuButton.setPosition(this.width - this.inGameMenuButton.width - 2, 34);
    }

    /**
     * Builds a main menu image button centred horizontally.
     *
     * @param name image name under /res/menu/, followed by 0 (released) or 1 (pressed)
     * @param y    top of the button
     * @return the button
     */
    private Button centred(String name, int y) {
        Button b = new Button(0, y, "/res/menu/" + name + "0.png", "/res/menu/" + name + "1.png");
        b.setPosition(this.width - b.width >> 1, y);
        return b;
    }

    /**
     * Shows a page and resets its focus or scroll.
     *
     * @param state the page, see {@link #state}
     */
    final void setState(int state) {
        this.state = state;
        switch (state) {
            case 1:
                this.selectedButton = this.showContinue ? 0 : 1;
                break;
            case 2:
                this.activeSide = 0;
                break;
            case 3:
                this.scrollPanel.labelY = this.scrollPanel.y;
                break;
        }
    }

    /**
     * Handles the pending key; GameScreen calls it every tick in screen state 0.
     *
     * @param key the key code, 0 when none
     */
    final void handleKey(int key) {
        switch (this.state) {
            case 1:
                // The continue button can be focused only while it is shown. Focus wraps at both ends.
                int first = this.showContinue ? 0 : 1;
                if (key == Canvas.KEY_NUM2) {
                    if (--this.selectedButton < first) {
                        this.selectedButton = 5;
                    }
                } else if (key == Canvas.KEY_NUM8) {
                    if (++this.selectedButton > 5) {
                        this.selectedButton = first;
                    }
                } else if (key == Canvas.KEY_NUM5 || key == this.screen.keyAlt) {
                    this.select();
                }
                break;
            case 2:
                if (key == Canvas.KEY_NUM4) {
                    this.activeSide = 0;
                } else if (key == Canvas.KEY_NUM6) {
                    this.activeSide = 1;
                } else if (key == Canvas.KEY_NUM5) {
                    this.toggle(this.activeSide);
                } else if (key == this.screen.keyBack) {
                    this.setState(1);
                }
                break;
            case 3:
                Button panel = this.scrollPanel;
                if (key == Canvas.KEY_NUM2) {
                    panel.labelY += TextRenderer.mediumFontHeight;
                } else if (key == Canvas.KEY_NUM8) {
                    panel.labelY -= TextRenderer.mediumFontHeight;
                } else if (key == this.screen.keyBack) {
                    this.setState(1);
                }
                // The bounds of GameScreen.pointerDragged; the top one wins for text shorter than
                // the panel.
                if (panel.labelY < panel.y - (this.rowCount * TextRenderer.mediumFontHeight - panel.height)) {
                    panel.labelY = panel.y - (this.rowCount * TextRenderer.mediumFontHeight - panel.height);
                }
                if (panel.labelY > panel.y) {
                    panel.labelY = panel.y;
                }
                break;
            case 4:
                if (key == this.screen.keyBack) {
                    this.setState(1);
                }
                break;
        }
    }

    /**
     * Completes a touch click that GameScreen.pointerPressed started on the current page.
     *
     * @param x screen x of the release
     * @param y screen y of the release
     */
    final void release(int x, int y) {
        switch (this.state) {
            case 1:
                // pointerPressed has already focused the pressed entry.
                if (this.continueButton.release(x, y) || this.newGameButton.release(x, y) || this.settingsButton.release(x, y)
                        || this.helpButton.release(x, y) || this.aboutButton.release(x, y) || this.exitButton.release(x, y)) {
                    this.select();
                }
                break;
            case 2:
                if ((this.soundOn ? this.leftButtonOn : this.leftButtonOff).release(x, y)) {
                    this.toggle(0);
                }
                if ((this.vibrationOn ? this.rightButtonOn : this.rightButtonOff).release(x, y)) {
                    this.toggle(1);
                }
                if (this.backButton.release(x, y)) {
                    this.setState(1);
                }
                break;
            case 3:
                // Ends a drag of the help text.
                this.scrollPanel.release(x, y);
                if (this.backButton.release(x, y)) {
                    this.setState(1);
                }
                break;
            case 4:
                if (this.backButton.release(x, y)) {
                    this.setState(1);
                }
                break;
        }
    }

    /** Acts on the focused main menu entry. */
    private void select() {
        switch (this.selectedButton) {
            case 0:
                this.screen.screenState = 1;
                break;
            case 1:
                this.screen.loadTouchToStartImage();
                break;
            case 2:
            case 3:
            case 4:
                // Settings, help and about are pages 2, 3 and 4.
                this.setState(this.selectedButton);
                break;
            case 5:
                this.screen.midlet.destroyApp(true);
                this.screen.midlet.notifyDestroyed();
                break;
        }
    }

    /**
     * Switches sound (side 0) or vibration (side 1) on or off.
     *
     * @param side the settings side
     */
    private void toggle(int side) {
        if (side == 0) {
            this.soundOn = !this.soundOn;
        } else {
            this.vibrationOn = !this.vibrationOn;
        }
    }
}
