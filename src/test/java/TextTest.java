/*
 * Checks TextRenderer's line wrapping and DataArchive's reads of packed entry ids on one Phone,
 * started once before all tests and stopped after them. An id holds the chunk in its high 16 bits
 * and the entry index in the low bits. So 1 << 16 | 2 is entry 2 of chunk 1, and 3 << 16 | 1 is
 * MakeData's drop-limit entry for world 1.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {

    private static Phone phone;

    @BeforeClass
    public static void start() throws Exception {
        phone = Phone.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void longLinesWrapAtASpaceAndNewlinesAlwaysBreak() throws Exception {
        phone.call("TextRenderer", "selectFont", 0);
        // The width of the first two words is used as the wrap width, so the third word must go to
        // a second line.
        int width = (Integer) phone.call("TextRenderer", "getStringWidth", "aaaa bbbb");
        assertArrayEquals(new String[] { "aaaa bbbb", "cccc" },
                (String[]) phone.call("TextRenderer", "wrapText", "aaaa bbbb cccc", width));
        assertEquals(2, phone.call("TextRenderer", "countLines", "aaaa bbbb cccc", width));
        // A newline breaks the line even when the width of 1000 leaves plenty of room.
        assertArrayEquals(new String[] { "a", "b" }, (String[]) phone.call("TextRenderer", "wrapText", "a\nb", 1000));
        assertEquals(2, phone.call("TextRenderer", "countLines", "a\nb", 1000));
    }

    /**
     * readEntry fills the shared buffer, so only bufferLength bytes are copied out. Later reads
     * then cannot change the returned array.
     */
    private static byte[] entry(int packed) throws Exception {
        phone.call("DataArchive", "readEntry", packed);
        byte[] buffer = (byte[]) phone.get("DataArchive", "buffer");
        return Arrays.copyOf(buffer, phone.num("DataArchive", "bufferLength"));
    }

    @Test
    public void theArchiveReadsAcrossChunksAndBackwards() throws Exception {
        // Closing first makes each group start with no chunk open.
        phone.call("DataArchive", "close");
        byte[] third = entry(1 << 16 | 2);
        byte[] sixth = entry(1 << 16 | 5);
        assertFalse(Arrays.equals(third, sixth));
        // Reading entry 2 after entry 5 of the same chunk goes backwards. Chunk 3 then switches
        // chunks, and entry 2 again returns to chunk 1. Each of these reads must give the same
        // bytes.
        assertArrayEquals("an earlier entry of the open chunk", third, entry(1 << 16 | 2));
        byte[] limits = entry(3 << 16 | 1);
        // 8 and 5 are the two limit bytes that MakeData writes for world 1.
        assertEquals("a later chunk: world 1's drop limits", 8, limits[0]);
        assertEquals(5, limits[1]);
        assertArrayEquals(third, entry(1 << 16 | 2));

        phone.call("DataArchive", "close");
        // Chunk 7 holds the sprite PNGs. Image 2 read alone and read right after image 1 must have
        // the same size.
        Image alone = (Image) phone.call("DataArchive", "loadImage", 7 << 16 | 2);
        phone.call("DataArchive", "loadImage", 7 << 16 | 1);
        Image afterAnother = (Image) phone.call("DataArchive", "loadImage", 7 << 16 | 2);
        assertEquals("an image read right after another", alone.getWidth(), afterAnother.getWidth());
        assertEquals(alone.getHeight(), afterAnother.getHeight());
    }
}
