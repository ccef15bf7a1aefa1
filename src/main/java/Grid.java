import javax.microedition.lcdui.Graphics;

// the board: 10 x 15 tiles, the 8 x 13 playfield inside a border ring
public final class Grid {

    public static final int WIDTH = 10, HEIGHT = 15;
    public static Tile[] tiles = new Tile[WIDTH * HEIGHT];
    /**
     * Stands for every cell off the board, so callers need no range check. Its position is -1, -1.
     */
    private static Tile outside = new Tile(-1, -1);
    public static boolean initialized;
    public static int triggerX, triggerY;
    public static int currentStyle;
    public static int[] styleMap = { 1, 0 };

    static {
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                tiles[y * WIDTH + x] = new Tile(x, y);
                // Every tile starts as BORDER, the ring and the playfield alike.
                tiles[y * WIDTH + x].kind = Tile.BORDER;
            }
        }
    }

    // cells off the board answer with one tile that is never drawn
    public static Tile tileAt(int x, int y) {
        if (x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT) {
            return outside;
        }
        // Row by row: cell (3, 2) is tiles[2 * 10 + 3] = tiles[23].
        return tiles[y * WIDTH + x];
    }

    public static void draw(Graphics g) {
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].draw(g);
        }
    }
}
