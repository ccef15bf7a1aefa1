// the stages' results (best points and wins), the stage backgrounds and the award sprites
public final class Resources {

    /**
     * Indexed world * 8 + stage: two worlds of eight stages.
     */
    public static byte[] best = new byte[16];
    public static byte[] wins = new byte[16];
    private static Sprite[] backgrounds = new Sprite[2];

    // the current world's stage: its best points, or how often it was won
    public static int levelStat(int stage, boolean bestPoints) {
        int i = Config.currentWorld * 8 + stage;
        // The mask reads a stored byte back as 0 to 255.
        return (bestPoints ? best[i] : wins[i]) & 0xFF;
    }

    public static void addResult(int stage, int points) {
        // Both values saturate at 255: higher points store 255, and wins stop counting there.
        best[stage] = (byte) Math.min(255, Math.max(points, best[stage] & 0xFF));
        wins[stage] = (byte) Math.min(255, (wins[stage] & 0xFF) + 1);
    }

    // 44 bytes: best and wins of the 16 stages, the total score, the carried score, the world
    public static byte[] serialize() {
        // Bytes 41 to 43 stay zero.
        byte[] data = new byte[44];
        System.arraycopy(best, 0, data, 0, 16);
        System.arraycopy(wins, 0, data, 16, 16);
        putInt(data, 32, Config.totalScore);
        putInt(data, 36, Config.savedAmount);
        data[40] = (byte) Config.currentWorld;
        return data;
    }

    public static void deserialize(byte[] data, int offset) {
        System.arraycopy(data, offset, best, 0, 16);
        System.arraycopy(data, offset + 16, wins, 0, 16);
        Config.totalScore = getInt(data, offset + 32);
        Config.savedAmount = getInt(data, offset + 36);
        Config.currentWorld = data[offset + 40];
    }

    /**
     * Low byte first: 0x01020304 is written as 04 03 02 01, and getInt reads it back the same way.
     */
    private static void putInt(byte[] data, int at, int value) {
        for (int i = 0; i < 4; i++) {
            data[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static int getInt(byte[] data, int at) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (data[at + i] & 0xFF) << (8 * i);
        }
        return value;
    }

    // the world's award: the image id of its portrait
    public static Sprite loadSprite(int world) {
        return new Sprite(GameCore.AWARDS + world);
    }

    public static void reload() {
        GameCore.load();
    }

    public static Sprite loadSharedBackground(int world) {
        // Each world's background is loaded once and kept; world must be 0 or 1.
        if (backgrounds[world] == null) {
            backgrounds[world] = GameCore.load(GameCore.BACKGROUNDS + world);
        }
        // The sprite is shared, so a variant set for another stage goes back to 0.
        backgrounds[world].setVariant(0);
        return backgrounds[world];
    }

    // a stage with a board object has the background variant of the object's number
    public static Sprite loadBackground(int world, int objectNumber) {
        Sprite background = loadSharedBackground(world);
        // Object 5 with 4 variants uses variant 1.
        background.setVariant(objectNumber % background.variants);
        return background;
    }
}
