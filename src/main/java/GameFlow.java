/*
 * Plays one frame of a stage per update call: unless soft key -7 leaves, keys move the cursor or
 * drop a block while no win is underway, then entities, the burst and particles advance and all is
 * drawn. A win sets Tile.state through Config.addWin; onBurstComplete books the points, saves and
 * scatters particles, and once Tile.state is 3 and the burst timer is 0, leave moves on.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

// a stage being played (screen 8): the cursor, the drops, the win and what it records
public final class GameFlow extends BaseCanvas {

    public static int cursorX = 4, cursorY = 1;
    private static boolean opened;

    public static void update() {
        CheatCodes.checkCheats();
        // 0x80000 is soft key -7; the frame returns before anything of the stage updates or draws.
        if (Keys.pressed(0x80000)) {
            Navigator.goTo(17, false);
            return;
        }
        if (Tile.state == 0) {
            // Each move takes a game action or a digit: 0x208 LEFT or 4, 0x810 RIGHT or 6, 0x82 UP
            // or 2, 0x2004 DOWN or 8, 0x20400 FIRE or 5; only the first match counts per frame,
            // and the cursor stays in columns 1..7 and rows 1..11.
            if (Keys.pressed(0x208)) {
                cursorX = Math.max(1, cursorX - 1);
            } else if (Keys.pressed(0x810)) {
                cursorX = Math.min(7, cursorX + 1);
            } else if (Keys.pressed(0x82)) {
                cursorY = Math.max(1, cursorY - 1);
            } else if (Keys.pressed(0x2004)) {
                cursorY = Math.min(11, cursorY + 1);
            } else if (Keys.pressed(0x20400) && !EntityList.containsBooster()) {
                drop();
            }
        }
        EntityList.update();
        BurstEffect.update();
        for (int i = 0; i < GameCore.particles.length; i++) {
            GameCore.particles[i].update();
        }
        render(screen);
        if (Tile.state == 3 && BurstEffect.timer == 0) {
            leave();
        }
    }

    // a block of the stage's colour falls from the top of the screen onto the cursor's cells
    private static void drop() {
        // A fixed paint colour wins; otherwise colours cycle with the drops, so colorCount 3 after
        // 4 drops gives colour 1, which must stay below 3 for bonusCounts.
        int color = Config.paintColor >= 0 ? Config.paintColor : Config.drops % Config.colorCount;
        int x = Grid.tileAt(cursorX, cursorY).getX();
        int y = Grid.tileAt(cursorX, cursorY).getY();
        EntityList.addMarker(x, y);
        EntityList.addBooster(color, x, 0, x, y);
        // The drop counts at once, before the block lands; Board.refresh compares this count with
        // the limit.
        Config.drops++;
        Config.bonusCounts[color]++;
    }

    private static void render(Graphics g) {
        int offset = 0;
        // While shake lasts the board moves 3 pixels right and left on alternate frames, with a 66
        // ms vibration each frame if enabled.
        if (Tile.shake > 0) {
            Tile.shake--;
            offset = frameCount % 2 == 0 ? 3 : -3;
            if (Vibration.enabled) {
                Display.getDisplay(midlet).vibrate(66);
            }
        }
        g.translate(offset, 0);
        Config.background.draw(g, 0, 120, 160, 0);
        Grid.draw(g);
        Renderer.draw(g);
        Cursor.draw(g, 18 + cursorX * 19, 34 + cursorY * 19, 38, 1);
        EntityList.render(g);
        for (int i = 0; i < GameCore.particles.length; i++) {
            GameCore.particles[i].render(g);
        }
        // Undone before the burst, bars and texts, so only the board shakes.
        g.translate(-offset, 0);
        BurstEffect.render(g);
        BarWipeEffect.draw(g);
        TextRenderer.selectFont(0);
        TextRenderer.drawString(g, TextRenderer.getString(37) + ": " + Config.score, 4, 8, 20);
        if (Config.limit >= 0) {
            // Remaining drops appear only with a limit; anchor 24 is TOP | RIGHT.
            TextRenderer.drawString(g, TextRenderer.getString(38) + ": " + (Config.limit - Config.drops), 236, 8, 24);
        }
        if (Config.meterFlash > 0) {
            Config.meterFlash--;
        }
        // Taller than wide, the meter fills from the bottom as specialCharge of 100, white while
        // meterFlash counts down.
        BarRenderer.drawBar(g, 213, 69, 9, 120, Config.meterFlash > 0 ? 0xFFFFFF : 0xFF8080, 0x808080,
                Config.specialCharge, 100);
    }

    // the stage again from its data: the drop count starts again, the score stays
    public static void restartLevel() {
        Config.drops = 0;
        Stages.enter(false);
    }

    // records the won stage and starts the particles
    public static void onBurstComplete() {
        int world = Config.currentWorld;
        // Set by Config.addWin: a win with limit 10 after 6 drops gives 10 + 5 * 4 = 30.
        Config.score += Config.stagePoints;
        Config.totalScore += Config.stagePoints;
        // Stages are numbered across worlds as world * 8 + stage; the top table keeps that number
        // plus one.
        Resources.addResult(world * 8 + Config.stage, Config.stagePoints);
        addTopScore(Config.score, world * 8 + Config.stage + 1);
        // opened means the newest unlocked stage was won and a later stage exists in the world;
        // the carried score is kept on any win of the newest stage, the last one too.
        opened = Config.stage == Config.unlockedLevels && Config.stage < 7;
        if (Config.stage == Config.unlockedLevels) {
            Config.savedAmount = Config.score;
        }
        if (opened) {
            Config.unlockedLevels = Config.stage + 1;
        }
        GameSettings.gamesPlayed++;
        // counter 7 adds the same play time as counter 5
        for (int counter = 0; counter < 7; counter++) {
            ProgressTracker.incrementCounter(counter);
        }
        SaveStore.saveSlot(2);
        SaveStore.saveSlot(4);
        SaveStore.saveSlot(5);
        SaveStore.saveSlot(6);
        Tile star = Stages.current();
        for (int i = 0; i < GameCore.particles.length; i++) {
            // The first argument alternates 0 and 1 and the delays cycle 0 to 3.
            GameCore.particles[i].init(i % 2, star.getX(), star.getY() + 30, GfxUtil.randomRange(-4, 5),
                    GfxUtil.randomRange(-9, -3), 0, 1);
            GameCore.particles[i].setDelay(i % 4);
        }
        // One more particle group per meterUnit of points: 30 points with unit 10 adds 3.
        for (int i = 0; i < Config.stagePoints / Config.meterUnit; i++) {
            EntityList.addParticles(star.getX(), star.getY());
        }
    }

    // the top-3 table: a score enters below the equal ones
    public static void addTopScore(int newScore, int level) {
        // Lower entries shift down and the third drops out; table 50, 30, 20 with a new 30 becomes
        // 50, 30, 30, and a score above none is ignored.
        for (int i = 0; i < 3; i++) {
            if (newScore > Config.topScores[i]) {
                for (int j = 2; j > i; j--) {
                    Config.topScores[j] = Config.topScores[j - 1];
                    Config.topLevels[j] = Config.topLevels[j - 1];
                }
                Config.topScores[i] = newScore;
                Config.topLevels[i] = level;
                return;
            }
        }
    }

    // after the burst: the next stage on the stage select, or the world intro after the world's last stage
    private static void leave() {
        // Clearing the state lets the board take keys again; stage 7 is a world's last.
        Tile.state = 0;
        if (Config.stage == 7) {
            MenuStack.replace(7);
        } else {
            // Passes the won stage, the one after it and whether it was just unlocked.
            StageSelectScreen.startLevel(Config.stage, Config.stage + 1, opened);
            MenuStack.replace(13);
        }
    }
}
