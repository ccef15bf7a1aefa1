/*
 * Exercises a stage in play through the Phone harness. It covers loading stage 1 from the data
 * archive, winning, failing at the drop limit, cheats, quitting and continuing, and the difficulty
 * parameters. Some tests start from the main menu through playStageOne. Others call Grid,
 * EntityList or LevelScriptLoader directly and inspect their arrays. Each test keeps its Phone in
 * the field, so the @After method stops it even when an assertion fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class StageTest {

    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    // Play, then FIRE on stage 1 once the stage select takes keys
    private void playStageOne() throws Exception {
        // The waits name screen 13, the stage select, and then screen 8, the stage in play.
        phone = Phone.start();
        phone.press(Phone.FIRE);
        phone.waitFor(13);
        phone.frames(25);
        phone.press(Phone.FIRE);
        phone.waitFor(8);
    }

    private Object tile(int x, int y) throws Exception {
        return phone.call("Grid", "tileAt", x, y);
    }

    private int kind(int x, int y) throws Exception {
        Object t = tile(x, y);
        // Reads the tile's byte field kind by reflection. In these tests 0 is empty, 1 a block, 2
        // the star and 4 the border.
        return t.getClass().getField("kind").getByte(t);
    }

    @Test
    public void playStartsStageOneFromTheArchive() throws Exception {
        playStageOne();
        assertEquals(0, phone.num("Config", "stage"));
        assertEquals("world 0's normal drop limit", 10, phone.num("Config", "limit"));
        assertEquals("command 1 of stage 1", 4, phone.num("Config", "sizePoints"));
        // Tiles are offset by one from MakeData's 8 x 13 layout. The star at column 3, row 6 of
        // stage 1 shows at (4, 7), and the g at the start of the bottom row shows at (1, 13). That
        // g is a block of colour 1.
        assertEquals("the star of stage 1", 2, kind(4, 7));
        Object green = tile(1, 13);
        assertEquals(1, kind(1, 13));
        assertEquals(1, green.getClass().getField("color").getByte(green));
    }

    @Test
    public void aBlockOnTheStarWinsAndOpensStageTwo() throws Exception {
        playStageOne();
        // Four drops of colour 2 are added before the winning move, so the per-colour counters can
        // be checked.
        int[] dropped = (int[]) phone.get("Config", "bonusCounts");
        dropped[2] = 4;
        // Six DOWNs and FIRE put a block on the star, which wins the stage.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        phone.waitFor(13);
        assertEquals(1, phone.num("Config", "unlockedLevels"));
        int[] counters = (int[]) phone.get("ProgressTracker", "counters");
        // Colour 0's drops go to counter 3, and colour 2's drops to counter 6.
        assertEquals("each colour's drops in its own counter", dropped[0], counters[3]);
        assertEquals(dropped[2], counters[6]);
        assertEquals("55 points: five particles reached the meter", 25, phone.num("Config", "specialCharge"));
        for (int i = 0; i < 100 && phone.num("StageSelectScreen", "phase") != 0; i++) {
            phone.frames(1);
        }
        assertEquals("the stage select stands on stage 2", 1, phone.num("StageSelectScreen", "selectedLevel"));
    }

    @Test
    public void inFastModeTheBurstStillEndsTheStage() throws Exception {
        playStageOne();
        // Mode 1 is the fast mode of the test's name, and the same winning move must still end the
        // stage.
        phone.set("Config", "mode", 1);
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        phone.waitFor(13);
        assertEquals(1, phone.num("Config", "unlockedLevels"));
    }

    @Test
    public void aFullMeterIsSpentInAStagesOpeningBarsOnly() throws Exception {
        playStageOne();
        // The power cheat fills the meter to 100 before the winning move.
        phone.press('7', '9', '1', '3', '2');
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        phone.waitFor(13);
        // Waits out phase 1 of the stage select so the bar wipe is running when # is pressed.
        for (int i = 0; i < 100 && phone.num("StageSelectScreen", "phase") == 1; i++) {
            phone.frames(1);
        }
        assertTrue("the fan turns", (Boolean) phone.call("BarWipeEffect", "isActive"));
        // # here must leave the full meter as it is. Only once the next stage is in play does #
        // spend it to 0 and show the message.
        phone.press(Phone.POUND);
        assertEquals("# on the stage select", 100, phone.num("Config", "specialCharge"));
        for (int i = 0; i < 100 && phone.num("StageSelectScreen", "phase") != 0; i++) {
            phone.frames(1);
        }
        phone.press(Phone.FIRE);
        phone.waitFor(8);
        phone.press(Phone.POUND);
        assertEquals(0, phone.num("Config", "specialCharge"));
        assertEquals("Power! The drops start again.", phone.get("Session", "message"));
    }

    @Test
    public void theDropLimitRestartsTheStage() throws Exception {
        playStageOne();
        // Three LEFTs move the drop point before the first drop, after which tile (1, 1) must hold
        // a block.
        phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT);
        // Ten drops, each followed by 18 frames, use up world 0's limit of 10. The stage then
        // restarts with the drop count at 0 and its own grid.
        for (int i = 0; i < 10; i++) {
            phone.press(Phone.FIRE);
            phone.frames(18);
            if (i == 0) {
                assertEquals(1, kind(1, 1));
            }
        }
        assertEquals(0, phone.num("Config", "drops"));
        assertEquals("the grid is the stage's again", 0, kind(1, 1));
        assertEquals(8, phone.screen());
    }

    @Test
    public void theLevelCheatJumpsToStageTen() throws Exception {
        playStageOne();
        // 1973 followed by 10 jumps to overall stage 10. With eight stages to a world, that is
        // world 1, stage index 1.
        phone.press('1', '9', '7', '3', '1', '0');
        phone.frames(2);
        assertEquals(1, phone.num("Config", "currentWorld"));
        assertEquals(1, phone.num("Config", "stage"));
        // (4, 9) is the star of MakeData's second world 1 grid, at column 3, row 8, shifted by the
        // border.
        assertEquals("world 1 stage 2's star", 2, kind(4, 9));
        assertEquals(8, phone.screen());
    }

    @Test
    public void quitSavesAndContinueResumes() throws Exception {
        playStageOne();
        // Key 6 and one drop make a move worth saving. RSK then opens screen 17, and its third
        // item quits to the main menu.
        phone.press('6', Phone.FIRE);
        phone.frames(18);
        phone.press(Phone.RSK);
        assertEquals(17, phone.screen());
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(10, phone.screen());
        assertTrue((Boolean) phone.get("Config", "savedGameExists"));
        // With a saved game the main menu's second item reads Continue, where StartTest finds
        // Options.
        assertEquals("Continue", phone.string(((int[]) phone.get("Navigator", "items"))[1]));
        // Stage is changed after saving, so Continue must bring back 0 and the single drop from
        // the store. The save is gone once the game resumes.
        phone.set("Config", "stage", 5);
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(8, phone.screen());
        assertEquals(0, phone.num("Config", "stage"));
        assertEquals(1, phone.num("Config", "drops"));
        assertFalse((Boolean) phone.get("Config", "savedGameExists"));
    }

    @Test
    public void difficultyChangesTheTimedParameters() throws Exception {
        phone = Phone.start();
        // Rows are difficulty 0 and 2. The columns are bgAnimSpeed and hiddenTime after
        // applyParams(0, 4), previewTime after (0, 3) and missileInterval after (0, 5).
        int[][] expected = { { 3, 20, 5, 50 }, { 1, 10, 15, 30 } };
        for (int d = 0; d < 2; d++) {
            phone.set("Config", "difficulty", d * 2);
            phone.call("LevelScriptLoader", "applyParams", 0, 4);
            assertEquals(expected[d][0], phone.num("Config", "bgAnimSpeed"));
            assertEquals(expected[d][1], phone.num("Config", "hiddenTime"));
            phone.call("LevelScriptLoader", "applyParams", 0, 3);
            assertEquals(expected[d][2], phone.num("Config", "previewTime"));
            phone.call("LevelScriptLoader", "applyParams", 0, 5);
            assertEquals(expected[d][3], phone.num("Config", "missileInterval"));
        }
    }

    @Test
    public void blocksLandOnTheBoardsEdge() throws Exception {
        phone = Phone.start();
        phone.call("Config", "store", 0, 0);
        // The 240 x 320 image only supplies a Graphics for the render calls.
        Graphics g = Image.createImage(240, 320).getGraphics();
        // the last column and row a block can take, then a target far off the board
        phone.call("EntityList", "addBooster", 0, 160, 0, 160, 252);
        phone.call("EntityList", "addBooster", 1, 230, 0, 400, 400);
        // 17 update and render rounds, after which both blocks must have landed.
        for (int i = 0; i < 17; i++) {
            phone.call("EntityList", "update");
            phone.call("EntityList", "render", g);
        }
        assertEquals(1, kind(7, 11));
        assertEquals(1, kind(8, 13));
        assertEquals("the border beside it", 4, kind(9, 12));
        assertEquals("clamped to the corner of the border ring", 1, kind(9, 14));
    }

    @Test
    public void deadEntitiesAreCompactedAway() throws Exception {
        phone = Phone.start();
        phone.call("EntityList", "clear");
        phone.call("EntityList", "addMarker", 10, 10);
        phone.call("EntityList", "addSpike", 20, 20);
        phone.call("EntityList", "addMarker", 30, 30);
        // entityData holds 9 shorts per entity, and the first short gives its type. Here a marker
        // is 5 and a projectile 2.
        short[] data = (short[]) phone.get("EntityList", "entityData");
        // Zeroing the spike's first short, index 9, marks it dead.
        data[9] = 0;
        phone.call("EntityList", "update");
        // Update drops the spike and moves the later marker down one slot. That leaves 2 entities,
        // and slot 1 now holds the marker's type 5 and its 30 at offset 2.
        assertEquals(2, phone.num("EntityList", "entityCount"));
        assertEquals(5, data[0]);
        assertEquals(5, data[9]);
        assertEquals(30, data[9 + 2]);

        phone.call("EntityList", "clear");
        // The projectile, its frame counter at offset 6 set to its last, must expire on the next
        // update, after which the marker and the second projectile move down.
        phone.call("EntityList", "addProjectile", 100, 100, 5);
        data[6] = 22;  // the text's last frame
        phone.call("EntityList", "addMarker", 10, 10);
        phone.call("EntityList", "addProjectile", 100, 100, 5);
        phone.call("EntityList", "update");
        assertEquals("the marker moved into the expired text's slot and stays", 5, data[0]);
        assertEquals(2, data[9]);
    }

    @Test
    public void cheatsGivePowerRespawnTheCounterAndTheConsole() throws Exception {
        playStageOne();
        // 7913 followed by 2 fills the meter, and followed by 3 sets respawn. 1379 followed by #
        // adds to Counters.total, and followed by * opens the debug console.
        phone.press('7', '9', '1', '3', '2');
        assertEquals(100, phone.num("Config", "specialCharge"));
        phone.press('7', '9', '1', '3', '3');
        assertTrue((Boolean) phone.get("Config", "respawn"));
        phone.press('1', '3', '7', '9', Phone.POUND);
        assertEquals(1, phone.num("Counters", "total"));
        phone.press('1', '3', '7', '9', Phone.STAR);
        phone.frames(3);
        assertTrue("the console stays open after the * that opened it", (Boolean) phone.get("DebugConsole", "visible"));
        phone.press(Phone.STAR);
        assertFalse((Boolean) phone.get("DebugConsole", "visible"));
    }
}
