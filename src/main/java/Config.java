// the stage's parameters, the score and the saved progress
public final class Config extends BaseCanvas {

    public static final boolean multiWorld = true;  // two worlds of 8 stages
    public static int currentWorld;
    public static int stage;
    public static int difficulty = 1;               // 0 no drop limit, 1 normal, 2 hard
    public static int mode;
    public static int languageId;

    // stage parameters (LevelScriptLoader.applyParams)
    public static int sizePoints, sfx, colorCount = 3, mineDistance, lanceCount, bgAnimType, bgAnimSpeed, previewTime,
            hiddenTime, paintType, paintColor, colorOffset, missileInterval, itemType, itemCount, speed;
    public static int[] columnSpeeds = new int[8];
    public static Sprite background;
    public static boolean sharedBackground;
    /**
     * Negative means no drop limit. The win bonus and the restart check both skip it.
     */
    public static int limit = -1;
    public static int hardLimit;

    // play
    public static int drops;
    public static int score;
    public static int stagePoints;
    public static int totalScore;
    public static int[] bonusCounts = new int[3];  // blocks dropped of each colour
    public static int bonusRate;                   // the won stage's play time in ms
    public static long startTime;
    /**
     * Points per particle group after a win: 30 points give 3.
     */
    public static int meterUnit = 10;
    public static int meterFlash;
    public static boolean specialEnabled;         // set while a stage is played
    public static int specialCharge;               // the power meter, 0..100
    public static int specialState = -1;
    public static int shield, ammo, ammoTimer, stock;
    public static boolean respawn, godMode;

    // saved progress
    public static int savedAmount;
    public static int unlockedLevels;
    public static int[] topScores = new int[3];
    public static int[] topLevels = new int[3];
    public static boolean savedGameExists;
    public static int savedLevel, savedStage, savedLines, savedScore;

    public static void setLanguage(int id) {
        languageId = id;
    }

    public static boolean isFastMode() {
        return mode == 1;
    }

    // starts a stage the way the level cheat does, with amount as the carried score
    public static void store(int newStage, int amount) {
        // Loader.startLevel clears the drops and the effects first, so the stage and score set
        // here are not cleared.
        Loader.startLevel();
        stage = newStage;
        score = amount;
        Stages.enter(false);
    }

    // the stage is won: its points are kept for GameFlow.onBurstComplete, then the burst plays
    public static void addWin(int wins) {
        // A win while one is already playing is ignored.
        if (Tile.state != 0) {
            return;
        }
        Tile.state = 1;
        // Example: one win with limit 10 after 6 drops gives 10 + 5 * 4 = 30. With no limit it
        // gives 10.
        stagePoints = wins * 10 + (limit < 0 ? 0 : 5 * Math.max(0, limit - drops));
        // Measured from the startTime that Loader.startLevel sets.
        bonusRate = (int) (System.currentTimeMillis() - startTime);
        BurstEffect.reset();
    }

    public static void addMeter(int amount) {
        setPower(specialCharge + amount);
    }

    public static void setPower(int power) {
        // Only the top is capped at 100. A negative amount can take the meter below 0.
        specialCharge = Math.min(100, power);
    }

    // the full meter spent: the stage's drop count starts again
    public static void startSpecial() {
        specialCharge = 0;
        // The drop count starting again gives the whole drop limit back.
        drops = 0;
        Session.showMessage(TextRenderer.getString(39), false);
    }
}
