/*
 * Starts the game and checks the main menu on screen 10. Its first, second and last labels come
 * from the archive through the string ids in Navigator.items. DOWN moves the cursor, and the
 * cursor bar shows in the rendered screen image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.RandomAccessFile;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsOnTheMainMenuWithLabelsFromTheArchive() throws Exception {
        Phone phone = Phone.start();
        assertEquals(10, phone.screen());
        int[] items = (int[]) phone.get("Navigator", "items");
        assertEquals("Play", phone.string(items[0]));
        assertEquals("Options", phone.string(items[1]));
        assertEquals("Exit", phone.string(items[(Integer) phone.get("Navigator", "count") - 1]));
        phone.press(Phone.DOWN);
        assertEquals(1, phone.num("Navigator", "cursor"));
        int[] row = new int[240];
        ((Image) phone.get("BaseCanvas", "screenImage")).getRGB(row, 0, 240, 0, 140, 240, 1);
        assertNotEquals("the cursor bar is drawn", 0, row[100] & 0xFFFFFF);
        phone.stop();
    }
}
