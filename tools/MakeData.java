/*
 * Writes the game's binary data from tables in this class: stage parameters and grids, per-world
 * drop limits with an empty layout, sprite images with their definitions, and a separate promo
 * bundle. main collects entries in nine chunk lists, one per chunk. It fills them through stages
 * and sprites, plus the three hand-edited string files. It then writes the index as the chunk
 * count, followed for each chunk by its entry count and an offset and length per entry. Offsets
 * count from 0 within each chunk's own file.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

// Rebuilds the game's binary data in src/main/resources: the archive index i, the chunk files 0, 1, 3, 7, 8
// and /dataIGP. The string sets (chunks 4, 5, 6) are text files edited by hand; this tool only indexes them.
// Run from the project root: java tools/MakeData.java
public class MakeData {

    static final File DIR = new File("src/main/resources");

    public static void main(String[] args) throws IOException {
        List<List<byte[]>> chunks = new ArrayList<>();
        // Nine lists, chunks 0 to 8, are created up front so stages and sprites can add to any of
        // them by index. Chunk 2 gets no entries.
        for (int i = 0; i < 9; i++) {
            chunks.add(new ArrayList<>());
        }
        stages(chunks);
        for (int set = 0; set < 3; set++) {
            // Each string file becomes the single entry of chunk 4, 5 or 6. It is read from the
            // same folder the output goes to.
            chunks.get(4 + set).add(Files.readAllBytes(new File(DIR, "" + (4 + set)).toPath()));
        }
        sprites(chunks.get(7), chunks.get(8));
        DataOutputStream index = new DataOutputStream(Files.newOutputStream(new File(DIR, "i").toPath()));
        // All index fields are 4-byte big-endian ints written by DataOutputStream.
        index.writeInt(chunks.size());
        for (int c = 0; c < chunks.size(); c++) {
            index.writeInt(chunks.get(c).size());
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (byte[] entry : chunks.get(c)) {
                // The offset is taken before the entry is appended. Entries of 3 and 5 bytes
                // therefore get (0, 3) and (3, 5).
                index.writeInt(file.size());
                index.writeInt(entry.length);
                file.write(entry);
            }
            // The buffers of chunk 2 and of chunks 4 to 6 are discarded, although the index still
            // lists them.
            if (c != 2 && (c < 4 || c > 6)) {
                Files.write(new File(DIR, "" + c).toPath(), file.toByteArray());
            }
        }
        index.close();
        Files.write(new File(DIR, "dataIGP").toPath(), promo());
    }

    // ---- stages: chunk 0 parameters, chunk 1 grids, chunk 3 drop limits and base layout

    // a cell byte: kind << 4 | colour; kinds 0 empty, 1 block, 2 star, 3 wall
    static byte cell(char c) {
        // r, g and b are blocks of colours 0, 1 and 2, so g is 0x11. Any other character,
        // including '.', is an empty cell.
        switch (c) {
            case '*': return 0x20;
            case '#': return 0x30;
            case 'r': return 0x10;
            case 'g': return 0x11;
            case 'b': return 0x12;
            default: return 0;
        }
    }

    /**
     * Sixteen grids, eight per world, each with 13 rows of 8 characters from top to bottom. grid()
     * reads exactly that many, so a shorter row or list throws.
     */
    static final String[][] GRIDS = {
        // world 0
        { "........", "........", "........", "........", "........", "........", "...*....",
          "........", "........", "........", "........", "........", "gggrrbbb" },
        { "........", "........", "........", "........", "..#..#..", "..#..#..", "..#*.#..",
          "..####..", "........", "........", "........", "........", "rrrrrrrr" },
        { "........", "........", "........", "........", "........", "........", "........",
          "........", "........", "........", "........", "##......", "#*......" },
        { "........", "........", "........", "........", "........", "........", "........",
          "........", "........", "....#...", "....#...", "....#*..", "....####" },
        { "........", "........", "........", "........", "bbbbbbbb", "........", "........",
          "...*....", "........", "........", "........", "........", "bbbbbbbb" },
        { "........", "........", ".#....#.", ".#....#.", ".#....#.", ".#....#.", ".#....#.",
          ".#....#.", ".#..*.#.", ".#....#.", ".######.", "........", "........" },
        { "........", "........", "........", "........", "........", "........", "........",
          "........", "........", "........", "........", "######..", "*.....##" },
        { "........", "........", "........", "..####..", "..#..#..", "..#..#..", "..#..#..",
          "..#..#..", "..#..#..", "..#..#..", "..#.*#..", "..####..", "gggggggg" },
        // world 1
        { "........", "........", "........", "........", "........", ".....*..", "........",
          "........", "........", "........", "........", "........", "########" },
        { "........", "........", "........", "........", "........", "........", "........",
          "..##....", "..#*....", "..##....", "........", "........", "rgbrgbrg" },
        { "........", "........", "........", "........", "........", "........", "........",
          "........", "........", "........", "........", ".......#", "......*#" },
        { "........", "........", "........", "#......#", "#......#", "#......#", "#......#",
          "#......#", "#......#", "#......#", "#..*...#", "########", "........" },
        { "........", "........", "........", "........", "........", "........", "........",
          "........", "........", "...##...", "...#*...", "...##...", "........" },
        { "........", "........", "........", "........", "........", "........", "........",
          "........", "........", "........", "####....", "#*.#....", "####...." },
        { "........", "........", "........", "........", "........", "........", "........",
          "........", "........", "........", "........", "........", ".*......" },
        { "........", "........", "........", "........", "........", "........", "........",
          "........", "........", "........", "........", ".......*", "bbbbbbbb" },
    };

    static void stages(List<List<byte[]>> chunks) {
        // parameters: command bytes, 0 ends a stage (LevelScriptLoader.applyParams)
        int[][][] params = {
            { { 12, 0, 0, 3, 3, 1, 4 }, { 12, 0, 1, 2, 3, 15, 2 }, { 12, 0, 2, 5, 2, 6, 1 }, { 12, 0, 0, 7, 2, 3, 9, 10 },
              { 12, 0, 2, 8, 1, 2, 10, 15 }, { 12, 0, 1, 13, 4 }, { 12, 0, 2, 14, 1, 3 }, { 12, 0, 1, 1, 8 } },
            { { 12, 0, 0, 11, 7, 2, 5, 1, 2, 3 }, { 12, 0, 1, 9, 20 }, { 12, 0, 2, 11, 5, 5, 8, 0, 1, 2 }, { 12, 0, 0, 15, 3 },
              { 12, 0, 1, 11, 7, 1, 2, 1, 1, 4 }, { 12, 0, 2, 10, 30 }, { 12, 0, 0, 13, 2 }, { 12, 0, 1, 2, 7 } } };
        for (int w = 0; w < 2; w++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int[] stage : params[w]) {
                for (int b : stage) {
                    out.write(b);
                }
                out.write(0);
            }
            chunks.get(0).add(out.toByteArray());
        }
        for (int e = 0; e < 21; e++) {
            // Chunk 1 gets 21 entries: 0 to 7 are world 0's grids, 8 to 12 are empty, and 13 to 20
            // take GRIDS 8 to 15. For example, e = 13 gives g = 8, and e = 10 gives -1, an empty
            // entry.
            int g = e < 8 ? e : e >= 13 ? e - 5 : -1;
            chunks.get(1).add(g < 0 ? new byte[0] : grid(GRIDS[g]));
        }
        // One entry of chunk 3 per world. It holds the two limit bytes, 10 and 6 for world 0,
        // followed by an all-empty 104-byte grid.
        int[][] limits = { { 10, 6 }, { 8, 5 } };
        String[] empty = new String[13];
        java.util.Arrays.fill(empty, "........");
        for (int w = 0; w < 2; w++) {
            byte[] entry = new byte[2 + 104];
            entry[0] = (byte) limits[w][0];
            entry[1] = (byte) limits[w][1];
            System.arraycopy(grid(empty), 0, entry, 2, 104);
            chunks.get(3).add(entry);
        }
    }

    static byte[] grid(String[] rows) {
        // 104 is 13 rows of 8, stored row by row, so cell (x, y) is byte y * 8 + x. The star of
        // GRIDS[0], at column 3 and row 6, lands at byte 51.
        byte[] out = new byte[104];
        for (int y = 0; y < 13; y++) {
            for (int x = 0; x < 8; x++) {
                out[y * 8 + x] = cell(rows[y].charAt(x));
            }
        }
        return out;
    }

    // ---- sprites: chunk 7 images (PNG), chunk 8 definitions; definition n uses image n

    static class Spr {
        /**
         * A sprite definition under construction. Modules are distinct coloured rectangles, frames
         * place modules at offsets, and anims hold frame and duration pairs. variants is the
         * number of recoloured bands of each module that the image gets.
         */
        int variants;
        List<int[]> modules = new ArrayList<>();        // w, h, colour
        List<List<int[]>> frames = new ArrayList<>();   // module, ox, oy
        List<int[]> anims = new ArrayList<>();          // frame, duration, frame, duration...

        Spr(int variants) {
            this.variants = variants;
        }

        int module(int w, int h, int color) {
            // Returns the index of an existing module with the same width, height and colour, so
            // identical rectangles share one place in the image. Otherwise it appends a new
            // module.
            for (int i = 0; i < modules.size(); i++) {
                int[] m = modules.get(i);
                if (m[0] == w && m[1] == h && m[2] == color) {
                    return i;
                }
            }
            modules.add(new int[] { w, h, color });
            return modules.size() - 1;
        }

        // a frame of rectangles: w, h, colour, ox, oy each
        int frame(int... parts) {
            List<int[]> entries = new ArrayList<>();
            // Reads five ints per rectangle, so a length that is not a multiple of 5 throws on the
            // missing ones. No arguments at all gives an empty frame, as menuItems uses.
            for (int i = 0; i < parts.length; i += 5) {
                entries.add(new int[] { module(parts[i], parts[i + 1], parts[i + 2]), parts[i + 3], parts[i + 4] });
            }
            frames.add(entries);
            return frames.size() - 1;
        }

        // a w x h rectangle centred on the drawing point
        int centred(int w, int h, int color) {
            // Integer division: a 4-wide rectangle starts at -2 and covers -2 to 1, while a 5-wide
            // one covers -2 to 2.
            return frame(w, h, color, -w / 2, -h / 2);
        }

        void anim(int... steps) {
            // Stored as given. sprites() writes the step count as length / 2, so the values must
            // come in frame and duration pairs.
            anims.add(steps);
        }
    }

    static final int[] COLORS = { 0xE04040, 0x40C040, 0x4060E0, 0xE0C040, 0xC040C0, 0x40C0C0, 0xE08040, 0x808080,
        0xA0A0FF, 0xFFA0A0, 0xA0FFA0, 0xFFFFFF, 0x604020, 0x20A060 };

    static Spr[] definitions() {
        // Definition n becomes entry n of chunks 7 and 8, so array positions are the ids. All 25
        // slots are filled below.
        Spr[] s = new Spr[25];
        s[0] = new Spr(3);                                        // icons
        for (int i = 0; i < 14; i++) {
            // Fourteen colours give 14 modules of 16 x 16. With 3 variants the image is 224 x 48.
            s[0].frame(16, 16, COLORS[i], 0, 0);
        }
        s[1] = new Spr(2);                                        // tiles 19 x 19 (18 x 18 drawn)
        int[] tiles = { 0xE04040, 0x40C040, 0x4060E0, 0x202840, 0xFFE020, 0x909090, 0x383838, 0xA040C0 };
        for (int t : tiles) {
            s[1].frame(18, 18, t, 0, 0);
        }
        for (int n = 2; n <= 4; n++) {                           // markers, symbols, badges
            s[n] = new Spr(1);
            for (int i = 0; i < 4; i++) {
                // n = 2 takes colours 8 to 11, n = 3 takes 12, 13, 0 and 1, and n = 4 takes 2 to
                // 5.
                s[n].frame(16, 16, COLORS[(n * 4 + i) % 14], 0, 0);
            }
        }
        s[5] = new Spr(1);                                        // banner
        s[5].frame(32, 24, 0xC08030, 0, 0);
        s[6] = new Spr(1);                                        // ui: soft key icons, arrows
        for (int i = 0; i < 12; i++) {
            // Frames 4 and 5 share one tall yellow module, and 10 and 11 share one wide one. The
            // others each take COLORS[i].
            if (i == 4 || i == 5) {
                s[6].centred(8, 12, 0xFFE040);
            } else if (i == 10 || i == 11) {
                s[6].centred(12, 8, 0xFFE040);
            } else {
                s[6].centred(16, 12, COLORS[i]);
            }
        }
        s[7] = new Spr(1);                                        // backdrop
        s[7].frame(240, 297, 0x101830, -120, -148);
        s[8] = new Spr(1);                                        // portrait
        s[8].centred(48, 48, 0x808080);
        s[9] = menuItems();
        s[10] = new Spr(1);                                       // particles (Particle)
        for (int a = 0; a < 2; a++) {
            // Frames are numbered in the order they are added, so f0 and f1 are 0 and 1, then 2
            // and 3. Each anim shows the small frame and then the larger one, one tick each.
            int f0 = s[10].centred(4, 4, a == 0 ? 0xFFFF80 : 0xFFFFFF);
            int f1 = s[10].centred(6, 6, a == 0 ? 0xFFC040 : 0xA0E0FF);
            s[10].anim(f0, 1, f1, 1);
        }
        s[11] = new Spr(1);                                       // burst
        // Java evaluates arguments left to right, so the four burst frames get indices 0 to 3 in
        // growing size.
        s[11].anim(s[11].centred(20, 20, 0xFFFFFF), 3, s[11].centred(40, 40, 0xFFFF80), 3,
                s[11].centred(60, 60, 0xFFE040), 3, s[11].centred(80, 80, 0xFFC020), 3);
        s[12] = new Spr(1);                                       // loading / saving, bottom right
        // All four frames share one offset up and left of the drawing point, and bright alternates
        // with dim. The save anim has four steps and the load anim three.
        int save = s[12].frame(40, 12, 0x40C040, -44, -16);
        int saveDim = s[12].frame(40, 12, 0x206020, -44, -16);
        int load = s[12].frame(40, 12, 0x4060E0, -44, -16);
        int loadDim = s[12].frame(40, 12, 0x203070, -44, -16);
        s[12].anim(save, 5, saveDim, 5, save, 5, saveDim, 5);
        s[12].anim(load, 5, loadDim, 5, load, 5);
        s[13] = new Spr(1);                                       // flash
        s[13].anim(s[13].centred(30, 30, 0xFFFFFF), 1, s[13].centred(20, 20, 0xFFFFA0), 1);
        s[14] = new Spr(1);                                       // marker: where the block lands
        int on = s[14].centred(10, 10, 0xFFE040);
        int off = s[14].centred(6, 6, 0xFFFFFF);
        // Six one-tick steps that alternate the large and the small marker frame.
        s[14].anim(on, 1, off, 1, on, 1, off, 1, on, 1, off, 1);
        for (int c = 0; c < 3; c++) {                             // falling blocks, 2 x 3 cells
            Spr b = new Spr(1);
            // Definitions 15 to 17 each hold a white frame and a coloured frame of 37 x 56. That
            // is 2 * 19 - 1 by 3 * 19 - 1, two by three of the 19-pixel tiles. Anim 0 flashes
            // white around one coloured step, and anim 1 holds the colour for four steps.
            int block = b.frame(37, 56, COLORS[c], -9, -9);
            int white = b.frame(37, 56, 0xFFFFFF, -9, -9);
            b.anim(white, 1, block, 1, white, 1);
            b.anim(block, 1, block, 1, block, 1, block, 1);
            s[15 + c] = b;
        }
        for (int n = 18; n <= 19; n++) {                          // pickups
            s[n] = new Spr(3);
            for (int a = 0; a < 3; a++) {
                // n - 18 + a gives colours 0 to 2 for definition 18 and 1 to 3 for definition 19.
                // n - 15 + a gives 3 to 5 and 4 to 6 for the smaller frame.
                s[n].anim(s[n].centred(12, 12, COLORS[n - 18 + a]), 1, s[n].centred(10, 10, COLORS[n - 15 + a]), 1);
            }
        }
        s[20] = new Spr(1);                                       // particles flying to the meter
        for (int a = 0; a < 2; a++) {
            s[20].anim(s[20].centred(5, 5, a == 0 ? 0xFFE040 : 0xFFFFFF), 1, s[20].centred(3, 3, 0xFFA020), 1);
        }
        int[] backgrounds = { 0x102040, 0x301030 };
        for (int w = 0; w < 2; w++) {                             // stage backgrounds
            // Four variants of one 240 x 320 module make a 240 x 1280 image. Each band is a
            // channel rotation of the world's colour.
            s[21 + w] = new Spr(4);
            s[21 + w].frame(240, 320, backgrounds[w], -120, -160);
        }
        int[] awards = { 0xFFD020, 0xC0C0D0 };
        for (int w = 0; w < 2; w++) {                             // awards: gold, silver
            s[23 + w] = new Spr(1);
            s[23 + w].centred(48, 48, awards[w]);
        }
        return s;
    }

    // the stage select map, drawn at (120, 158); stage positions as Levels.levelCoords
    static final int[] LX = { 50, 90, 130, 170, 190, 150, 110, 70 };
    /**
     * Eight positions, one per stage of a world, in stage order.
     */
    static final int[] LY = { 230, 210, 230, 210, 150, 130, 150, 130 };

    static Spr menuItems() {
        Spr m = new Spr(1);
        int map = 0x205020;
        m.frame(200, 190, map, -100, -95);                         // 0: the map
        for (int i = 0; i < 8; i++) {                              // 1..8: stage markers
            // Each marker's offset is its map position less (126, 164), that is, the drawing point
            // plus half of 12. Stage 0 at (50, 230) gives (-76, 66).
            m.frame(12, 12, 0xE0E0E0, LX[i] - 126, LY[i] - 164);
        }
        for (int i = 0; i < 8; i++) {                              // 9..16: the cursor on a stage
            // The 18 x 18 cursor and the marker are each offset by half their size, 129 = 120 + 9
            // and 126 = 120 + 6, so both centre on the stage.
            m.frame(18, 18, 0xFFE040, LX[i] - 129, LY[i] - 167, 12, 12, 0xE0E0E0, LX[i] - 126, LY[i] - 164);
        }
        for (int i = 17; i <= 22; i++) {                           // 17..22: empty
            // Frames 17 to 22 hold no rectangles. Frame 22 serves as the blank step of the blink
            // below.
            m.frame();
        }
        for (int f = 23; f <= 31; f++) {                           // 23..31: the label's place, and the path 0x19 + n
            // Frames 25 to 31 add a 6 x 6 dot at the midpoint between stages n and n + 1. Frame 25
            // puts it between (50, 230) and (90, 210), at (70 - 123, 220 - 161). Frames 23 and 24
            // hold only the single map-coloured pixel.
            int n = f - 25;
            if (n >= 0 && n < 7) {
                m.frame(1, 1, map, 0, -98, 6, 6, 0xC0A060, (LX[n] + LX[n + 1]) / 2 - 123, (LY[n] + LY[n + 1]) / 2 - 161);
            } else {
                m.frame(1, 1, map, 0, -98);
            }
        }
        for (int i = 0; i < 8; i++) {                              // 0..7: a newly opened stage
            // Alternates the cursor frame 9 + i with the plain marker 1 + i, ending on the cursor
            // for 6 ticks.
            m.anim(9 + i, 3, 1 + i, 3, 9 + i, 3, 1 + i, 3, 9 + i, 6);
        }
        for (int i = 0; i < 8; i++) {                              // 8..15: the cursor blinking on a stage
            m.anim(9 + i, 5, 22, 3);
        }
        for (int i = 0; i < 8; i++) {                              // 16..23: walking on to the next stage
            // Cursor on stage i, then the dot toward the next stage, then the cursor on stage i +
            // 1. For i = 7, Math.min keeps this on frames 31 and 16, the last of each kind.
            m.anim(9 + i, 3, 25 + Math.min(i, 6), 3, 9 + Math.min(i + 1, 7), 3);
        }
        return m;
    }

    static void sprites(List<byte[]> images, List<byte[]> defs) throws IOException {
        int n = 0;
        for (Spr s : definitions()) {
            // Modules sit side by side in the image, with one band of rows per variant. The width
            // is the sum of module widths and the height is the tallest module times variants.
            // Math.max keeps the image at least 1 x 1.
            int width = 0;
            int height = 0;
            for (int[] m : s.modules) {
                width += m[0];
                height = Math.max(height, m[1]);
            }
            BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height * s.variants), BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream def = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(def);
            // The header is the definition's own number, its variants and its module count, one
            // byte each.
            out.writeByte(n++);
            out.writeByte(s.variants);
            out.writeByte(s.modules.size());
            int x = 0;
            for (int[] m : s.modules) {
                for (int v = 0; v < s.variants; v++) {
                    for (int py = 0; py < m[1]; py++) {
                        for (int px = 0; px < m[0]; px++) {
                            // Variant v of a module fills rows from v * height down. Only the band
                            // for variant 0 is recorded, at (x, 0), with the module's width and
                            // height.
                            image.setRGB(x + px, v * height + py, variant(m[2], v));
                        }
                    }
                }
                out.writeShort(x);
                out.writeShort(0);
                out.writeShort(m[0]);
                out.writeShort(m[1]);
                x += m[0];
            }
            out.writeByte(s.frames.size());
            for (List<int[]> frame : s.frames) {
                out.writeByte(frame.size());
                for (int[] e : frame) {
                    // An entry is the module index as a byte, then ox and oy as shorts. Negative
                    // offsets such as -120 fit in 16 bits.
                    out.writeByte(e[0]);
                    out.writeShort(e[1]);
                    out.writeShort(e[2]);
                }
            }
            out.writeByte(s.anims.size());
            for (int[] a : s.anims) {
                // The step count, then every value as a byte, with frames and durations
                // interleaved.
                out.writeByte(a.length / 2);
                for (int b : a) {
                    out.writeByte(b);
                }
            }
            defs.add(def.toByteArray());
            images.add(png(image));
        }
    }

    // variant v turns the colour's channels round v times
    static int variant(int rgb, int v) {
        for (int i = 0; i < v; i++) {
            // One turn moves blue into red and shifts red and green down a byte. 0xE04040 becomes
            // 0x40E040 and then 0x4040E0, and a third turn gives it back.
            rgb = (rgb & 0xFF) << 16 | rgb >> 8 & 0xFFFF;
        }
        return rgb;
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- /dataIGP: the "more games" menu (MainMenu.loadAssets)

    static final String[] PROMO = {
        "Get Bubble Break!\nPop all the bubbles.", "Get Monster Mania!\nCatch them all.", "Get Dog Zone!\nA dog's life.",
        "Puzzle pack:\nchoose a game", "Sports pack:\nchoose a game", "Games of\nyour operator", "Special offer",
        "Recommend this game\nto a friend!", "What do you want\nto recommend?", "Your friend's number:",
        "Your own number:", "Thank you!\nYour friend will\nget your message.", "Send a gift\nto a friend!",
        "A special offer from\nyour operator", "Press 5 to get it", "Press 5 to download",
        "Deluxe Hotel", "Gang Wars", "Monster Bowl", "More puzzle games",
        "Mad Pool", "Brain Boost", "Asphalt 3", "More sports games",
        "Bubble Break", "Monster Mania", "Dog Zone", "Block Star", "Your operator", "Operator games", "Arcade",
        "Try this game: ", "Sending", "Sending failed", "Press 5 to send", "Message sent",
        "Please enter\na number", "Enter a number other\nthan your friend's", "Recommend", "and get a gift!",
        "Press 5 to start", "", "Gift", "Press 5 to continue" };

    /**
     * The bundle is a 2-byte little-endian entry count, a 4-byte length per entry, and then the
     * entries in order. Entry 0 is the strings, entry 1 the font, and the rest groups of images.
     */
    static byte[] promo() throws IOException {
        List<byte[]> entries = new ArrayList<>();
        // 0: strings: a short, the text length, the text, a short, the count, the end offsets but the last
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        ByteArrayOutputStream ends = new ByteArrayOutputStream();
        for (String s : PROMO) {
            // Each string is stored as ISO-8859-1 bytes followed by a newline. ends records the
            // running length after it, which is where the next string starts.
            text.write(s.getBytes("ISO-8859-1"));
            text.write(0x0A);
            le(ends, text.size(), 2);
        }
        ByteArrayOutputStream strings = new ByteArrayOutputStream();
        le(strings, 0, 2);
        le(strings, text.size(), 2);
        text.writeTo(strings);
        le(strings, 0, 2);
        le(strings, PROMO.length, 2);
        // The end offset left out for the last string equals the text length already written at
        // the start.
        strings.write(ends.toByteArray(), 0, (PROMO.length - 1) * 2);
        entries.add(strings.toByteArray());
        entries.add(font());
        int[] common = { 0xFFFFFF, 0xC0C0C0, 0xFFFFFF, 0xC0C0C0, 0xE04040, 0x40C040, 0x8080FF, 0xE0E040 };
        // Eight 12 x 12 squares make up entry 2.
        entries.add(images(common, 12));                                   // 2: arrows, soft keys, icon, back
        entries.add(images(new int[] { 0xE04040 }, 40));                   // 3..5: the link items' icons
        entries.add(images(new int[] { 0x40C040 }, 40));
        entries.add(images(new int[] { 0x4060E0 }, 40));
        entries.add(images(new int[] { 0xE08040, 0x40C0C0, 0xC040C0 }, 24)); // 6..8: option list images
        entries.add(images(new int[] { 0x80E040, 0x4080C0, 0xC08040 }, 24));
        entries.add(images(new int[] { 0xA0A0A0, 0x606060 }, 24));
        entries.add(images(new int[] { 0xFFD020, 0xFF8020 }, 40));         // 9: promo images
        entries.add(images(new int[] { 0xFFE040, 0xE04040, 0x40C040, 0x4060E0 }, 24)); // 10: last option list
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, entries.size(), 2);
        // All lengths come before any entry bytes, so with 11 entries the first one starts at byte
        // 2 + 4 * 11 = 46.
        for (byte[] e : entries) {
            le(out, e.length, 4);
        }
        for (byte[] e : entries) {
            out.write(e);
        }
        return out.toByteArray();
    }

    static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Lowest byte first, so 300 written in two bytes is 0x2C, 0x01.
            out.write(value >> (8 * i) & 0xFF);
        }
    }

    // square placeholder images, each a 2-byte little-endian length and a PNG
    static byte[] images(int[] colors, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c : colors) {
            // Each colour becomes its own size x size PNG, preceded by its byte length.
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(c));
            g.fillRect(0, 0, size, size);
            byte[] png = png(image);
            le(out, png.length, 2);
            out.write(png);
        }
        return out.toByteArray();
    }

    // the bitmap font: a palette PNG (index 0 transparent, 1 the ink) drawn from a system font,
    // then the glyph table: char, x, y, w, h for each of ASCII 32..126, inside 127 x 127 pixels
    static byte[] font() throws IOException {
        java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 11);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        // Metrics come from a 1 x 1 probe image, so the layout is known before anything is drawn.
        // The line height h is one value for every glyph.
        java.awt.FontMetrics metrics = probe.createGraphics().getFontMetrics(awt);
        int h = metrics.getHeight();
        byte[] r = { 0, (byte) 255 };
        // A 1-bit black and white palette whose index 0 is transparent, so only drawn ink is
        // opaque.
        IndexColorModel palette = new IndexColorModel(1, 2, r, r, r, 0);
        BufferedImage image = new BufferedImage(127, 127, BufferedImage.TYPE_BYTE_BINARY, palette);
        Graphics2D g = image.createGraphics();
        g.setFont(awt);
        g.setColor(Color.WHITE);
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        int x = 0;
        int y = 0;
        for (char c = 32; c < 127; c++) {
            int w = Math.max(1, metrics.charWidth(c));
            // Glyphs are packed left to right and move down a row of height h when the next one
            // would pass 127.
            if (x + w > 127) {
                x = 0;
                y += h;
            }
            // drawString takes a baseline, so adding the ascent puts the glyph's top at y.
            g.drawString("" + c, x, y + metrics.getAscent());
            table.write(new byte[] { (byte) c, (byte) x, (byte) y, (byte) w, (byte) h });
            x += w;
        }
        byte[] png = png(image);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The entry is the PNG length, the PNG, the table length, then the table. The table holds
        // 95 glyphs of 5 bytes, 475 bytes in all.
        le(out, png.length, 2);
        out.write(png);
        le(out, table.size(), 2);
        table.writeTo(out);
        return out.toByteArray();
    }
}
