import javax.microedition.lcdui.Graphics;

// a cell of the board; a cell byte of the data holds the kind in its high nibble and the colour in its low one
public final class Tile {

    public static final int EMPTY = 0, BLOCK = 1, STAR = 2, WALL = 3, BORDER = 4;
    public static int state;                             // 0 playing, 1 won, 3 results recorded
    public static int shake;                             // frames the screen still shakes
    public static final int slotCount = 3;               // block colours
    public static final int[] slotIds = { 0, 1, 2 };     // their icon variants
    public static final int[] tileIds = { 3, 0, 4, 5, 6, 7, 1, 2 };  // tile frame of each kind
    public byte kind;
    public byte color;
    public byte style;
    private final int column;
    private final int row;

    public Tile(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public void load(byte cell) {
        // The mask keeps the kind within 0 to 15 even when the cell's top bit is set. 0x23 gives
        // kind 2 (STAR) and colour 3.
        kind = (byte) (cell >> 4 & 0xF);
        color = (byte) (cell & 0xF);
    }

    // a block of this colour covers the cell
    public void setType(int type) {
        kind = BLOCK;
        color = (byte) type;
    }

    public boolean isComplete() {
        // Every cell but a star counts as complete.
        return kind != STAR;
    }

    public void reset(boolean clearKind, boolean clearColor, boolean clearStyle) {
        if (clearKind) {
            kind = EMPTY;
        }
        if (clearColor) {
            color = 0;
        }
        if (clearStyle) {
            style = 0;
        }
    }

    // the cell's centre in screen pixels
    public int getX() {
        // Cells step 19 px from the board corner at 18, 34; column 2 gives 18 + 38 + 9 = 65. draw
        // takes the 9 back off, matching Renderer.
        return 18 + column * 19 + 9;
    }

    public int getY() {
        return 34 + row * 19 + 9;
    }

    public void draw(Graphics g) {
        Assets.tiles.setVariant(style);
        // A block draws the frame of its colour; other kinds look up tileIds.
        Assets.tiles.draw(g, kind == BLOCK ? color : tileIds[kind], getX() - 9, getY() - 9, 0);
    }
}
