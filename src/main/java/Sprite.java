import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// frames made of image modules, and animations of frames; the definition and the image come from the archive
public final class Sprite {

    public int imageId;
    public Image image;
    public int variant;
    public int variants;
    public short[] modules;       // x, y, w, h of each module
    public short[] itemX;         // each frame's first entry, then the entry count
    public byte[] itemModule;
    public short[] itemOffsetX;
    public short[] itemOffsetY;
    public short[] animStart;     // each animation's first step, then the step count
    public byte[] animFrame;
    public byte[] animDuration;
    private int pos;

    public Sprite(int definition) {
        // The archive key holds the section in the high 16 bits and the entry in the low ones.
        DataArchive.readEntry(GameCore.SPRITES << 16 | definition);
        pos = 0;
        // Read in order: image id, variant count, modules as four signed shorts each. Then come
        // frames and animations, each a count followed by its entries.
        imageId = next();
        variants = next();
        modules = new short[next() * 4];
        for (int i = 0; i < modules.length; i++) {
            modules[i] = (short) nextShort();
        }
        int frames = next();
        // One slot more than frames: frame f's entries run from itemX[f] to itemX[f + 1] - 1.
        itemX = new short[frames + 1];
        // Sized by the whole entry's byte length. That is enough, since each item reads 5 bytes
        // and each step 2.
        itemModule = new byte[DataArchive.bufferLength];
        itemOffsetX = new short[DataArchive.bufferLength];
        itemOffsetY = new short[DataArchive.bufferLength];
        int entries = 0;
        for (int f = 0; f < frames; f++) {
            itemX[f] = (short) entries;
            for (int n = next(); n > 0; n--) {
                itemModule[entries] = (byte) next();
                itemOffsetX[entries] = (short) nextShort();
                itemOffsetY[entries++] = (short) nextShort();
            }
        }
        itemX[frames] = (short) entries;
        int animations = next();
        animStart = new short[animations + 1];
        animFrame = new byte[DataArchive.bufferLength];
        animDuration = new byte[DataArchive.bufferLength];
        int steps = 0;
        for (int a = 0; a < animations; a++) {
            animStart[a] = (short) steps;
            for (int n = next(); n > 0; n--) {
                animFrame[steps] = (byte) next();
                animDuration[steps++] = (byte) next();
            }
        }
        animStart[animations] = (short) steps;
    }

    private int next() {
        return DataArchive.buffer[pos++] & 0xFF;
    }

    private int nextShort() {
        // Big-endian and signed: bytes FF FE give -2. Java evaluates the two reads left to right.
        return (short) (DataArchive.buffer[pos++] << 8 | DataArchive.buffer[pos++] & 0xFF);
    }

    // loads the image
    public void init() {
        image = DataArchive.loadImage(GameCore.IMAGES << 16 | imageId);
    }

    // the palette: each variant is a band of the image, one below the other
    public void setVariant(int newVariant) {
        variant = newVariant;
    }

    public int getFrameCount(int animation) {
        // The extra last slot of animStart lets the last animation's count be taken the same way.
        return animStart[animation + 1] - animStart[animation];
    }

    public int getDuration(int animation, int step) {
        return animDuration[animStart[animation] + step];
    }

    // the width of the frame's first module
    public int getSize(int frame) {
        // Module index * 4 + 2 is the w slot of x, y, w, h.
        return modules[itemModule[itemX[frame]] * 4 + 2];
    }

    public void draw(Graphics g, int frame, int x, int y, int flags) {
        // init must have run first, as the image's height is read here. Variant 1 of 2 on a 64 px
        // high image starts at row 32.
        int band = variant * image.getHeight() / variants;
        for (int e = itemX[frame]; e < itemX[frame + 1]; e++) {
            int m = itemModule[e] * 4;
            g.drawRegion(image, modules[m], modules[m + 1] + band, modules[m + 2], modules[m + 3], 0,
                    x + itemOffsetX[e], y + itemOffsetY[e], Graphics.TOP | Graphics.LEFT);
        }
    }

    // the given step of an animation
    public void drawFrame(Graphics g, int animation, int step, int x, int y, int flags) {
        draw(g, animFrame[animStart[animation] + step], x, y, flags);
    }
}
