// the per-screen dispatch on MenuStack.current(); a screen loads what it draws when it is entered
public final class Engine extends BaseCanvas {

    /**
     * The screen whose enter ran last. -1 makes the top screen be entered at the next update.
     */
    private static int entered = -1;

    // fresh screen state: the screen on top is entered again
    public static void reset() {
        entered = -1;
    }

    // carry on with the screen now on top after a sub-screen closed
    public static void back() {
        // Marks the top screen as entered, so coming back from a sub-screen does not run its enter
        // again.
        entered = MenuStack.current();
    }

    public static void update() {
        int id = MenuStack.current();
        // enter runs once, in the same frame, before the screen's first update. from is the screen
        // left, or -1 after reset.
        if (id != entered) {
            int from = entered;
            entered = id;
            enter(id, from);
        }
        switch (id) {
            case 1:
                NameEntryScreen.update();
                break;
            case 2:
                Loader.update();
                break;
            case 4:
                LevelMenu.update();
                // When the level menu's own update has left screen 4, LevelMenu.enter runs in this
                // same frame.
                if (MenuStack.current() != 4) {
                    LevelMenu.enter();
                }
                break;
            case 5:
            case 10:
            case 17:
                Navigator.update();
                break;
            case 6:
                HudRenderer.clearScreen(screen);
                // A key the main menu handles returns to the menu and switches to screen 6 again.
                // Otherwise the menu is drawn.
                if (MainMenu.handleKey(promoKey())) {
                    Navigator.returnToMenu();
                    Navigator.switchTo(6, false);
                } else {
                    MainMenu.paint(screen);
                }
                // The link is opened after the frame's work and cleared at once, so it opens only
                // once.
                if (MainMenu.pendingUrl != null) {
                    Network.open(MainMenu.pendingUrl);
                    MainMenu.pendingUrl = null;
                }
                break;
            case 7:
                IntroScreen.update();
                break;
            case 8:
                GameFlow.update();
                break;
            case 13:
                StageSelectScreen.update();
                break;
        }
        // The loading overlay updates and draws last, over whatever screen is up.
        LoadingOverlay.update();
        LoadingOverlay.render(screen);
    }

    private static void enter(int id, int from) {
        switch (id) {
            case 1:
                NameEntryScreen.clearPending();
                break;
            case 5:
            case 10:
            case 17:
                Navigator.enter(id);
                break;
            case 6:
                MainMenu.enterScreen(TextRenderer.getString(6));
                break;
            case 7:
                Config.specialEnabled = false;
                HudRenderer.clearScreen(screen);
                GameCore.loadStageSelect();
                IntroScreen.init();
                break;
            case 8:
                // the stage opens with the bouncing bars, which shake the screen
                BarWipeEffect.begin();
                Config.specialEnabled = true;
                break;
            case 13:
                // a full power meter is spent in a stage's opening bars only
                Config.specialEnabled = false;
                GameCore.loadStageSelect();
                // Only on the way out of the intro (7), and only from world 0, as there are two
                // worlds.
                if (from == 7 && Config.currentWorld < 1) {
                    // after a world's intro, when there is a next world: its stage select, on its first stage
                    Config.currentWorld++;
                    // The new world starts with only its first stage open, and slots 4 and 6 save
                    // the change at once.
                    Config.unlockedLevels = 0;
                    SaveStore.saveSlot(4);
                    SaveStore.saveSlot(6);
                    StageSelectScreen.resetAll();
                    StageSelectScreen.selectLevel(0);
                }
                break;
        }
    }

    // the key codes MainMenu.handleKey reads: digit d = d + 1, UP 21, LEFT 23, RIGHT 24, FIRE 25, soft keys 26, DOWN 32
    private static int promoKey() {
        // Checked in order, one code per frame: the lowest pressed digit first, then UP, LEFT,
        // RIGHT, FIRE, the soft keys, DOWN.
        for (int d = 0; d <= 9; d++) {
            if (Keys.pressed(0x20 << d)) {
                return d + 1;
            }
        }
        if (Keys.pressed(0x2)) {
            return 21;
        } else if (Keys.pressed(0x8)) {
            return 23;
        } else if (Keys.pressed(0x10)) {
            return 24;
        } else if (Keys.pressed(0x20000)) {
            return 25;
        } else if (Keys.pressed(0xC0000)) {
            return 26;
        } else if (Keys.pressed(0x4)) {
            return 32;
        }
        // 0 when none of these keys was pressed this frame.
        return 0;
    }
}
