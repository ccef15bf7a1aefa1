/*
 * Drives the running game through Phone and checks the help pages and sprite animation. The first
 * test opens Help from the main menu, turns and wraps pages, scrolls a long page and goes back
 * with the right soft key. It then checks that the cursor lands on Help and the help sprites are
 * released. The second test ticks AnimData on a one-shot and a looping animation. It then draws ui
 * frame 4 into an image and checks single pixels at the edges of its module.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpPagesTurnWrapScrollAndGoBackOnHelp() throws Exception {
        Phone phone = Phone.start();
        // With no saved game the list starts 1, 2, 3, so two DOWN presses move from Play to Help.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(4, phone.screen());
        assertEquals(16, phone.num("LevelMenu", "pageCount"));
        phone.press(Phone.LEFT);
        assertEquals("the last page", 15, phone.num("LevelMenu", "pageIndex"));
        // Key '6' is passed as its char code, and it wraps from page 15 to page 0.
        phone.press('6');
        assertEquals("wrapped to the first", 0, phone.num("LevelMenu", "pageIndex"));
        phone.press(Phone.RIGHT, Phone.DOWN);
        assertEquals(1, phone.num("LevelMenu", "pageIndex"));
        assertEquals("a long page scrolls", 1, phone.num("LevelMenu", "scrollOffset"));
        assertTrue(((String[]) phone.get("LevelMenu", "pageLines")).length > 8);
        phone.press(Phone.RSK);
        assertEquals(10, phone.screen());
        int[] items = (int[]) phone.get("Navigator", "items");
        assertEquals("the cursor stands on Help", 3, items[phone.num("Navigator", "cursor")]);
        assertEquals("the help sprites are freed", null, phone.get("Assets", "markers"));
        phone.stop();
    }

    @Test
    public void animationsEndOrLoopAndFramesDrawAtTheirOffsets() throws Exception {
        Phone phone = Phone.start();
        Object burst = phone.get("GameCore", "burstSprite");
        byte[] data = (byte[]) phone.call("AnimData", "newData");
        phone.call("AnimData", "setAnimation", data, 0);
        // Records isDone after each of the 12 ticks; only the twelfth tick may report true.
        boolean[] done = new boolean[12];
        for (int i = 0; i < 12; i++) {
            phone.call("AnimData", "tick", burst, data, false);
            done[i] = (Boolean) phone.call("AnimData", "isDone", data);
        }
        boolean[] expected = new boolean[12];
        expected[11] = true;
        assertArrayEquals("done after the last step's 3 frames", expected, done);
        assertEquals(3, data[1]);

        Object items = phone.get("GameCore", "menuItems");
        if (items == null) {
            items = phone.call("GameCore", "load", 9);
        }
        // Animation 8 is ticked with the loop flag, so after it ends its step index returns to 0.
        phone.call("AnimData", "setAnimation", data, 8);
        for (int i = 0; i < 8; i++) {
            phone.call("AnimData", "tick", items, data, true);
        }
        assertTrue((Boolean) phone.call("AnimData", "isDone", data));
        assertEquals("a looping animation starts again", 0, data[1]);

        // A new mutable MIDP image is white, which explains the 0xFFFFFF expected left of the
        // drawn module.
        Image image = Image.createImage(100, 100);
        Object ui = phone.get("Assets", "ui");
        ui.getClass().getMethod("draw", javax.microedition.lcdui.Graphics.class, int.class, int.class, int.class, int.class)
                .invoke(ui, image.getGraphics(), 4, 50, 50, 0);
        int[] px = new int[4];
        // Frame 4 drawn at 50, 50 with offset -4, -6 puts the 8 x 12 module at x 46..53 and y
        // 44..55. Pixel x 45 is outside it and x 46 is inside.
        image.getRGB(px, 0, 4, 45, 44, 4, 1);
        assertEquals("left of the frame's 8 x 12 module at offset -4, -6", 0xFFFFFF, px[0] & 0xFFFFFF);
        assertEquals(0xFFE040, px[1] & 0xFFFFFF);
        // Row 56 is just below the module, while row 55 is its last row.
        image.getRGB(px, 0, 1, 53, 56, 1, 1);
        assertFalse(0xFFE040 == (px[0] & 0xFFFFFF));
        image.getRGB(px, 0, 1, 53, 55, 1, 1);
        assertEquals(0xFFE040, px[0] & 0xFFFFFF);
        phone.stop();
    }
}
