/*
 * End-to-end checks of what a finished stage leaves behind: top scores, opened stages and progress
 * counters. The Phone harness drives the game by key presses and frame steps, and reads or writes
 * named game fields directly. The first three tests play through the stage select with key-code
 * cheats. Two of them then start a second Phone with "--rms file" to check that the record store
 * kept the results. The last two call ProgressTracker.checkCondition, GameFlow.addTopScore and
 * SaveStore directly. Every test starts its own Phone and stops it before returning.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class ResultsTest {

    /**
     * From the main menu, FIRE on Play leads to screen 13, the stage select, which these tests
     * read through StageSelectScreen. The 25 extra frames pass before any key is pressed there, as
     * StageTest's helper also does.
     */
    private static void toStageSelect(Phone phone) throws Exception {
        phone.press(Phone.FIRE);
        phone.waitFor(13);
        phone.frames(25);
    }

    /**
     * LEFT moves the cursor to the first stage, and two frames pass before it is checked. The
     * assertion makes sure the label read afterwards belongs to selectedLevel 0.
     */
    private static String stageOneLabel(Phone phone) throws Exception {
        phone.press(Phone.LEFT);
        phone.frames(2);
        assertEquals(0, phone.num("StageSelectScreen", "selectedLevel"));
        return (String) phone.get("StageSelectScreen", "levelLabel");
    }

    @Test
    public void aWonStageIsRecordedAndSurvivesARestart() throws Exception {
        Phone phone = Phone.startInNewHome();
        toStageSelect(phone);
        // The first stage's label before any win, kept so the test can show that winning changes
        // it.
        String before = (String) phone.get("StageSelectScreen", "levelLabel");
        phone.press(Phone.FIRE);
        phone.waitFor(8);
        // This key sequence ends the stage as won, going by the test's name, and the game then
        // returns to screen 13.
        phone.press('7', '9', '1', '3', '0');
        phone.waitFor(13);
        // Steps at most 100 frames, one at a time, until the stage select's phase is back to 0, so
        // the results are read only after that sequence ends.
        for (int i = 0; i < 100 && phone.num("StageSelectScreen", "phase") != 0; i++) {
            phone.frames(1);
        }
        // Entry 0 of topScores is the highest score, so a win must have put a positive score
        // there.
        int top = ((int[]) phone.get("Config", "topScores"))[0];
        assertTrue(top > 0);
        assertEquals(1, phone.num("Config", "unlockedLevels"));
        String after = stageOneLabel(phone);
        assertNotEquals(before, after);
        phone.stop();

        // A second Phone on the file-backed record store must load the same top score,
        // opened-stage count and first-stage label.
        phone = Phone.start("--rms", "file");
        assertEquals(top, ((int[]) phone.get("Config", "topScores"))[0]);
        assertEquals(1, phone.num("Config", "unlockedLevels"));
        toStageSelect(phone);
        assertEquals(after, stageOneLabel(phone));
        phone.stop();
    }

    @Test
    public void theLastStageOfAWorldShowsItsIntroThenTheNextWorld() throws Exception {
        Phone phone = Phone.start();
        // The name is set directly so the congratulation text below can be checked for it.
        phone.set("NameEntryScreen", "text", "ann");
        toStageSelect(phone);
        phone.press(Phone.FIRE);
        phone.waitFor(8);
        // The level cheat: 1973 followed by 08 jumps to the eighth stage, index 7, the last of
        // world 0. The tests use 09 and 16 for the first and last stages of world 1.
        phone.press('1', '9', '7', '3', '0', '8');
        phone.frames(2);
        assertEquals(7, phone.num("Config", "stage"));
        // Winning the last stage of a world leads to screen 7, the world's intro, instead of the
        // stage select.
        phone.press('7', '9', '1', '3', '0');
        phone.waitFor(7);
        phone.frames(2);
        assertEquals(7, phone.screen());
        int score = phone.num("Config", "score");
        assertTrue(score > 0);
        // replaceFirst puts the name in place of the first %1 in the archive string, and the
        // result must begin with the greeting.
        String text = (String) phone.call("TextRenderer", "replaceFirst", phone.string(131096), "%1", "ann");
        assertTrue(text.startsWith("Well done ann!"));
        // Finishing world 0 must satisfy award condition 0 and leave a portrait in GameCore to
        // show with it.
        assertTrue("world 0's award", (Boolean) phone.call("ProgressTracker", "checkCondition", 0));
        assertTrue("the award's portrait", phone.get("GameCore", "portrait") != null);
        // 140 frames let the intro play out before FIRE leaves it for the stage select of world 1,
        // with the cursor on its first stage.
        phone.frames(140);
        phone.press(Phone.FIRE);
        assertEquals(13, phone.screen());
        assertEquals(1, phone.num("Config", "currentWorld"));
        assertEquals(0, phone.num("StageSelectScreen", "selectedLevel"));
        phone.stop();
    }

    @Test
    public void afterTheLastWorldsIntroItsOpenedStagesStayOpen() throws Exception {
        Phone phone = Phone.startInNewHome();
        toStageSelect(phone);
        phone.press(Phone.FIRE);
        phone.waitFor(8);
        // Jumps to stage 09, the first of world 1, then wins it. The 100 frames after screen 13
        // appears let the stage select settle before FIRE.
        phone.press('1', '9', '7', '3', '0', '9', '7', '9', '1', '3', '0');
        phone.waitFor(13);
        phone.frames(100);
        phone.press(Phone.FIRE);
        phone.waitFor(8);
        // Jumps to stage 16, the last of world 1, then wins it, which shows world 1's intro on
        // screen 7.
        phone.press('1', '9', '7', '3', '1', '6', '7', '9', '1', '3', '0');
        phone.waitFor(7);
        phone.frames(140);
        phone.press(Phone.FIRE);
        // After the last world's intro the game stays in world 1, and unlockedLevels keeps the
        // value the earlier win set. The restart below must load both.
        assertEquals(13, phone.screen());
        assertEquals(1, phone.num("Config", "currentWorld"));
        assertEquals(1, phone.num("Config", "unlockedLevels"));
        phone.stop();

        phone = Phone.start("--rms", "file");
        assertEquals(1, phone.num("Config", "currentWorld"));
        assertEquals(1, phone.num("Config", "unlockedLevels"));
        phone.stop();
    }

    @Test
    public void progressConditionsAtTheirThresholds() throws Exception {
        Phone phone = Phone.start();
        // The test writes into the array it gets back and expects checkCondition to read those
        // values.
        int[] counters = (int[]) phone.get("ProgressTracker", "counters");
        boolean[] below = new boolean[8];
        boolean[] at = new boolean[8];
        // Each pair is a value that must fail condition c, then one that must pass it. Conditions
        // 0 and 4 pass at 0 and fail at 1, and condition 1 passes at 1. Conditions 2 and 3 pass at
        // 300, and 6 passes at 200. Condition 5 passes at 600000 but not at 600001, and condition
        // 7 likewise at 900000.
        int[][] values = { { 1, 0 }, { 0, 1 }, { 299, 300 }, { 299, 300 }, { 1, 0 }, { 600001, 600000 },
                { 199, 200 }, { 900001, 900000 } };
        for (int c = 0; c < 8; c++) {
            // Condition 7 is tested through counter 5, which is also the counter that condition 5
            // reads.
            counters[c == 7 ? 5 : c] = values[c][0];
            below[c] = (Boolean) phone.call("ProgressTracker", "checkCondition", c);
            counters[c == 7 ? 5 : c] = values[c][1];
            at[c] = (Boolean) phone.call("ProgressTracker", "checkCondition", c);
        }
        assertArrayEquals(new boolean[8], below);
        assertArrayEquals(new boolean[] { true, true, true, true, true, true, true, true }, at);
        // Index 8, one past the eight conditions tested above, must give false.
        assertFalse((Boolean) phone.call("ProgressTracker", "checkCondition", 8));
        phone.stop();
    }

    @Test
    public void topScoresAndCountersRoundTripThroughTheRecordStore() throws Exception {
        Phone phone = Phone.start();
        // Four entries go into a three-place table: 50 at level 3, 70 at level 5, a tying 50 at
        // level 4, then 10. The 10 does not enter, because it is below every score already in the
        // table.
        phone.call("GameFlow", "addTopScore", 50, 3);
        phone.call("GameFlow", "addTopScore", 70, 5);
        phone.call("GameFlow", "addTopScore", 50, 4);
        phone.call("GameFlow", "addTopScore", 10, 6);
        int[] scores = (int[]) phone.get("Config", "topScores");
        int[] levels = (int[]) phone.get("Config", "topLevels");
        assertArrayEquals(new int[] { 70, 50, 50 }, scores);
        assertArrayEquals("a tie enters below the earlier score", new int[] { 5, 3, 4 }, levels);
        int[] counters = (int[]) phone.get("ProgressTracker", "counters");
        // A large value and a negative one, so the round trip is not just zeros.
        counters[2] = 123456;
        counters[7] = -2;
        // Between them, slots 2 and 5 must hold the top scores, their levels and the counters. All
        // three are saved, replaced with zero arrays, then loaded back.
        phone.call("SaveStore", "saveSlot", 2);
        phone.call("SaveStore", "saveSlot", 5);
        // Fresh zero arrays replace the fields, so only loadSlot can bring the saved values back.
        phone.set("Config", "topScores", new int[3]);
        phone.set("Config", "topLevels", new int[3]);
        phone.set("ProgressTracker", "counters", new int[8]);
        phone.call("SaveStore", "loadSlot", 2);
        phone.call("SaveStore", "loadSlot", 5);
        assertArrayEquals(scores, (int[]) phone.get("Config", "topScores"));
        assertArrayEquals(levels, (int[]) phone.get("Config", "topLevels"));
        assertArrayEquals(counters, (int[]) phone.get("ProgressTracker", "counters"));
        phone.stop();
    }
}
