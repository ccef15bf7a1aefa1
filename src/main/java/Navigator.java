/*
 * Builds the current menu's item list, moves a wrapping cursor over it, acts on the chosen item,
 * and draws the list with on/off values for switches. enter fills the static items, count and
 * cursor for one screen, and update and render then work on those fields every frame. enter must
 * run for the screen on top of MenuStack before update, because update indexes items by cursor and
 * takes % count. choose either pushes or replaces screens on MenuStack or flips a setting and
 * saves slot 0 at once.
 */
import javax.microedition.lcdui.Graphics;

// the menus: main menu (10), options (5) and pause (17); an item id is the string id of its label in set 0
public final class Navigator extends BaseCanvas {

    /**
     * Six slots, which is exactly the longest list: the main menu with a saved game and menu data
     * holds 1, 5, 2, 3, 6 and 7.
     */
    public static int[] items;
    public static int count;
    /**
     * Index into items, kept in 0..count-1 by the wrapping arithmetic in update.
     */
    public static int cursor;
    /**
     * String id of the title passed to HudRenderer.drawHeader.
     */
    private static int header;

    public static void goTo(int screenId, boolean slide) {
        if (slide) {
            Transition.beginSlide(8);
        }
        MenuStack.push(screenId);
    }

    // carry on with the menu on top, its cursor on the item
    public static void switchTo(int item, boolean slide) {
        Engine.back();
        // enter rebuilds the list and sets cursor to 0, so if item is not in the list the cursor
        // stays on the first entry.
        enter(MenuStack.current());
        for (int i = 0; i < count; i++) {
            if (items[i] == item) {
                cursor = i;
            }
        }
        if (slide) {
            Transition.beginSlide(8);
        }
    }

    public static void returnToMenu() {
        MenuStack.replace(10);
    }

    /**
     * Opens screen 4 with world 1, whereas Help opens the same screen with world 0.
     */
    public static void showLevels() {
        LevelMenu.setWorld(1);
        LevelMenu.reset();
        goTo(4, false);
    }

    public static void enter(int screenId) {
        items = new int[6];
        count = 0;
        cursor = 0;
        // Any screen id other than 10 and 5 gets the pause list.
        if (screenId == 10) {
            header = 18;
            add(1);
            if (Config.savedGameExists) {
                add(5);
            }
            add(2);
            add(3);
            if (MainMenu.hasMenuData) {
                add(6);
            }
            add(7);
        } else if (screenId == 5) {
            header = 2;
            add(8);
            add(9);
            add(10);
            add(11);
            add(12);
        } else {
            header = 19;
            add(15);
            add(16);
            add(17);
        }
    }

    private static void add(int item) {
        items[count++] = item;
    }

    public static void update() {
        int screenId = MenuStack.current();
        if (Keys.pressed(0x82)) {
            // Adding count - 1 instead of subtracting 1 keeps the value non-negative before %:
            // with count 4 and cursor 0 this gives 3, the last item.
            cursor = (cursor + count - 1) % count;
        } else if (Keys.pressed(0x2004)) {
            cursor = (cursor + 1) % count;
        } else if (Keys.pressed(0x60400)) {
            choose(items[cursor]);
            // Skips render this frame because choose may already have changed the screen or the
            // list.
            return;
        } else if (Keys.pressed(0x80000)) {
            // Back on the options screen returns to the main menu with the cursor on item 2. On
            // the pause screen it acts like Resume, and on the main menu it does nothing but still
            // skips the draw.
            if (screenId == 5) {
                returnToMenu();
                switchTo(2, false);
            } else if (screenId == 17) {
                choose(15);
            }
            return;
        }
        render(screen, screenId);
    }

    private static void choose(int item) {
        switch (item) {
            case 1: // Play
                StageSelectScreen.enterScreen();
                break;
            case 5: // Continue the saved game
                // Clears the flag and saves slot 3 before the saved world, stage and score are
                // copied back, so the slot no longer holds a game. Stages.enter(true) also
                // restores drops from savedLines.
                Config.savedGameExists = false;
                SaveStore.saveSlot(3);
                Loader.startLevel();
                Config.currentWorld = Config.savedLevel;
                Config.stage = Config.savedStage;
                Config.score = Config.savedScore;
                Stages.enter(true);
                MenuStack.replace(8);
                break;
            case 2:
                goTo(5, false);
                break;
            case 3:
            // Help from the main menu (3) and from the pause menu (16) both open screen 4 with
            // world 0.
            case 16: // Help
                LevelMenu.setWorld(0);
                LevelMenu.reset();
                goTo(4, false);
                break;
            case 6:
                goTo(6, false);
                break;
            case 7: // Exit
                // Clears the canvas's running flag, then asks the MIDlet to be destroyed.
                running = false;
                midlet.notifyDestroyed();
                break;
            case 8:
                // Each switch is saved to slot 0 as soon as it flips, and render reads its state
                // back through switchState.
                AudioManager.setSoundOn(!AudioManager.isSoundOn());
                SaveStore.saveSlot(0);
                break;
            case 9:
                AudioManager.setMusicOn(!AudioManager.isMusicOn());
                SaveStore.saveSlot(0);
                break;
            case 10:
                Vibration.enabled = !Vibration.enabled;
                SaveStore.saveSlot(0);
                break;
            case 11:
                GameSettings.hintsEnabled = !GameSettings.hintsEnabled;
                SaveStore.saveSlot(0);
                break;
            case 12:
                goTo(1, false);
                break;
            case 15: // Resume
                MenuStack.pop();
                Engine.back();
                break;
            case 17: // Quit: save the game and leave
                // Fills the saved fields that case 5 later copies back into Config.
                Config.savedGameExists = true;
                Config.savedLevel = Config.currentWorld;
                Config.savedStage = Config.stage;
                Config.savedLines = Config.drops;
                Config.savedScore = Config.score;
                SaveStore.saveSlot(3);
                LoadingOverlay.startSave();
                StageSelectScreen.exit();
                break;
        }
    }

    private static void render(Graphics g, int screenId) {
        HudRenderer.clearScreen(g);
        HudRenderer.drawBackdrop(g);
        HudRenderer.drawHeader(g, header);
        TextRenderer.selectFont(0);
        int lineH = TextRenderer.getLineHeight();
        // Rows start at y 110 and step lineH + 10, so with lineH 16 they fall at 110, 136, 162.
        int y = 110;
        for (int i = 0; i < count; i++) {
            String label = TextRenderer.getString(items[i]);
            int state = switchState(items[i]);
            if (state >= 0) {
                // String 13 is appended when the switch is on and 14 when it is off.
                label = label + ": " + TextRenderer.getString(state == 1 ? 13 : 14);
            }
            if (i == cursor) {
                // The highlight is 12 px wider than the label and centred on x 120: a 60 px label
                // gives w 72, drawn from x 84.
                int w = TextRenderer.getStringWidth(label) + 12;
                Cursor.draw(g, 120 - w / 2, y - 2, w, 0);
            }
            TextRenderer.setFontStyle(i == cursor ? 1 : 0);
            TextRenderer.drawString(g, label, 120, y, 17);
            y += lineH + 10;
        }
        TextRenderer.setFontStyle(0);
        HudRenderer.drawPanel(g, 31);
        // The right soft key shows label 4 on every screen except the main menu.
        SoftKeys.drawButtons(g, -1, -1, 0, screenId == 10 ? -1 : 4);
    }

    // 1 on, 0 off, -1 not a switch
    private static int switchState(int item) {
        switch (item) {
            case 8: return AudioManager.isSoundOn() ? 1 : 0;
            case 9: return AudioManager.isMusicOn() ? 1 : 0;
            case 10: return Vibration.enabled ? 1 : 0;
            case 11: return GameSettings.hintsEnabled ? 1 : 0;
        }
        return -1;
    }
}
