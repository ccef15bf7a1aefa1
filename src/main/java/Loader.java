// loading: the help pages' sprites, a fresh stage, and the loading screen (2) before the stage select
public final class Loader extends BaseCanvas {

    public static void reset() {
        LoadingOverlay.resetState();
        BarWipeEffect.reset();
    }

    public static void load() {
        Assets.markers = GameCore.load(GameCore.MARKERS);
        Assets.symbols = GameCore.load(GameCore.SYMBOLS);
        Assets.badges = GameCore.load(GameCore.BADGES);
        Assets.banner = GameCore.load(GameCore.BANNER);
    }

    public static void unload() {
        Assets.markers = null;
        Assets.symbols = null;
        Assets.badges = null;
        Assets.banner = null;
        DebugConsole.collectGarbage();
    }

    // clears the entities, the effects and the stage's counts
    public static void startLevel() {
        EntityList.clear();
        BurstEffect.timer = 0;
        for (int i = 0; i < GameCore.particles.length; i++) {
            // Each stage gets new particles, so none from the last stage keep moving.
            GameCore.particles[i] = new Particle();
        }
        Config.drops = 0;
        // A new array, so every colour's count starts at zero.
        Config.bonusCounts = new int[3];
        Config.startTime = System.currentTimeMillis();
        // State 0 lets the board take input and check for a win again.
        Tile.state = 0;
        reset();
    }

    // the loading screen: a progress bar while the stage select's data loads
    public static void update() {
        // Progress rises 25 a frame. The sprites load on the frame it reads 50, and the stage
        // select opens at 100, five frames after 0.
        if (HudRenderer.progress == 50) {
            GameCore.loadStageSelect();
        }
        HudRenderer.clearScreen(screen);
        HudRenderer.drawHeader(screen, 20);
        BarRenderer.drawBar(screen, 40, 154, 160, 12, 0x40C040, 0xFFFFFF, HudRenderer.progress, 100);
        if (HudRenderer.progress >= 100) {
            StageSelectScreen.resetAll();
            // The select starts on the newest open stage, at most stage 7.
            StageSelectScreen.selectLevel(Math.min(7, Config.unlockedLevels));
            MenuStack.replace(13);
        }
        // Added after the check, so the bar is drawn full on its last frame before the switch.
        HudRenderer.progress += 25;
    }
}
