import java.io.InputStream;

// the fonts, the shared sprites, and the entries of a packed resource file (/dataIGP)
public final class Assets {

    public static Font[] fonts;
    public static Font currentFont;
    public static Sprite icons, tiles, markers, symbols, badges, banner, ui;
    private static byte[][] entries;

    // read = false tells whether the file is there; read = true reads its entries:
    // a 2-byte little-endian count, the 4-byte little-endian lengths, then the entries
    public static boolean load(String name, boolean read) {
        try {
            InputStream in = "".getClass().getResourceAsStream(name);
            if (in == null) {
                return false;
            }
            if (read) {
                // read() gives one byte 0..255, and the shifted bytes or together little-endian,
                // e.g. bytes 3 and 1 give 3 | 256 = 259 entries.
                entries = new byte[in.read() | in.read() << 8][];
                for (int i = 0; i < entries.length; i++) {
                    entries[i] = new byte[in.read() | in.read() << 8 | in.read() << 16 | in.read() << 24];
                }
                for (int i = 0; i < entries.length; i++) {
                    // read may return fewer bytes than asked, so this goes on from n until the
                    // entry is full or the stream ends (r = -1).
                    for (int n = 0, r = 0; r >= 0 && n < entries[i].length; n += r) {
                        r = in.read(entries[i], n, entries[i].length - n);
                    }
                }
            }
            in.close();
            return true;
        } catch (Exception e) {
            DebugConsole.logException(e);
            return false;
        }
    }

    public static byte[] load(int index, boolean unused) {
        return entries[index];
    }

    /**
     * After this, load(index, ...) has no entries until the file is read again with read = true.
     */
    public static void release() {
        entries = null;
        DebugConsole.collectGarbage();
    }
}
