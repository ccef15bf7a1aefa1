/*
 * Stores settings, the player name, the high-score table, a saved game, stats, progress counters
 * and play totals in a single 131-byte record of one record store. Each slot number maps to a
 * fixed byte range: 0 settings (0-4), 1 name (5-14), 2 scores (15-38), 3 saved game (39-48), 4
 * stats and puzzle (49-93), 5 counters (94-125), 6 games played and unlocks (126-130). Saving
 * reads the whole record, overlays one slot's bytes and rewrites the record, so the other slots
 * keep their values. Loading copies one slot's bytes back into the static fields, with multi-byte
 * ints stored little-endian.
 */
import javax.microedition.rms.RecordStore;

public final class SaveStore extends BaseCanvas {

    // All slots share one 131-byte record, each at a fixed offset.
    public static boolean saveSlot(int slot) {
        // When the store is new, has a different record count or holds a record of the wrong size,
        // saving starts from an all-zero record, so only the slot being saved receives real
        // values.
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("blockstar", true);
            byte[] existing;
            if (rs == null || rs.getNumRecords() != 1 || rs.getRecordSize(1) != 131) {
                existing = new byte[131];
            } else {
                existing = rs.getRecord(1);
            }
            rs.closeRecordStore();

            byte[] newData = null;
            int offset = 0;
            int idx;
            int pos;

            switch (slot) {
                case 0:
                    offset = 0;
                    newData = new byte[5];
                    idx = 0;
                    newData[idx++] = (byte) (GameSettings.hintsEnabled ? 1 : 0);
                    newData[idx++] = (byte) TextRenderer.fontId;
                    newData[idx++] = (byte) (Vibration.enabled ? 1 : 0);
                    newData[idx++] = (byte) (AudioManager.isMusicOn() ? 1 : 0);
                    newData[idx] = (byte) (AudioManager.isSoundOn() ? 1 : 0);
                    break;
                case 1:
                    offset = 5;
                    newData = new byte[10];
                    // Stored as a length byte followed by the raw bytes; only nine bytes follow
                    // the length, so the name must encode to at most nine bytes, or arraycopy
                    // throws and the method returns false.
                    byte[] nameBytes = NameEntryScreen.text.getBytes();
                    newData[0] = (byte) nameBytes.length;
                    System.arraycopy(nameBytes, 0, newData, 1, nameBytes.length);
                    break;
                case 2:
                    offset = 15;
                    newData = new byte[24];
                    pos = 0;
                    for (int i = 0; i < 3; i++) {
                        // Each entry writes the score and then the level, both as four bytes with
                        // the low byte first: 3 entries × 8 bytes = 24.
                        newData[pos++] = (byte) Config.topScores[i];
                        newData[pos++] = (byte) (Config.topScores[i] >> 8);
                        newData[pos++] = (byte) (Config.topScores[i] >> 16);
                        newData[pos++] = (byte) (Config.topScores[i] >> 24);
                        newData[pos++] = (byte) Config.topLevels[i];
                        newData[pos++] = (byte) (Config.topLevels[i] >> 8);
                        newData[pos++] = (byte) (Config.topLevels[i] >> 16);
                        newData[pos++] = (byte) (Config.topLevels[i] >> 24);
                    }
                    break;
                case 3:
                    offset = 39;
                    newData = new byte[10];
                    pos = 0;
                    newData[pos++] = (byte) Config.savedLevel;
                    newData[pos++] = (byte) Config.savedStage;
                    newData[pos++] = (byte) Config.languageId;
                    newData[pos++] = (byte) (Config.savedGameExists ? 1 : 0);
                    // savedLines keeps only its low 16 bits, and savedScore keeps all 32.
                    newData[pos++] = (byte) Config.savedLines;
                    newData[pos++] = (byte) (Config.savedLines >> 8);
                    newData[pos++] = (byte) Config.savedScore;
                    newData[pos++] = (byte) (Config.savedScore >> 8);
                    newData[pos++] = (byte) (Config.savedScore >> 16);
                    newData[pos] = (byte) (Config.savedScore >> 24);
                    break;
                case 4:
                    offset = 49;
                    newData = new byte[45];
                    byte[] stats = Resources.serialize();
                    // Only the first 44 bytes of the serialized stats fit the slot; the 45th byte
                    // holds the current puzzle.
                    System.arraycopy(stats, 0, newData, 0, 44);
                    newData[44] = (byte) PuzzleMode.currentPuzzle;
                    break;
                case 5:
                    offset = 94;
                    newData = new byte[32];
                    pos = 0;
                    // The slot is 32 bytes, enough for eight four-byte counters.
                    for (int i = 0; i < ProgressTracker.counters.length; i++) {
                        newData[pos++] = (byte) ProgressTracker.counters[i];
                        newData[pos++] = (byte) (ProgressTracker.counters[i] >> 8);
                        newData[pos++] = (byte) (ProgressTracker.counters[i] >> 16);
                        newData[pos++] = (byte) (ProgressTracker.counters[i] >> 24);
                    }
                    break;
                case 6:
                    offset = 126;
                    newData = new byte[5];
                    idx = 0;
                    newData[idx++] = (byte) GameSettings.gamesPlayed;
                    newData[idx++] = (byte) (GameSettings.gamesPlayed >> 8);
                    newData[idx++] = (byte) (GameSettings.gamesPlayed >> 16);
                    newData[idx++] = (byte) (GameSettings.gamesPlayed >> 24);
                    newData[idx] = (byte) Config.unlockedLevels;
                    break;
            }

            // An unknown slot number saves nothing and returns false.
            if (newData == null) {
                return false;
            }

            // Deleting and recreating the store leaves exactly one record, which receives id 1 in
            // a new store, matching the getRecord(1) reads here and in loadSlot.
            RecordStore.deleteRecordStore("blockstar");
            rs = RecordStore.openRecordStore("blockstar", true);
            System.arraycopy(newData, 0, existing, offset, newData.length);
            rs.addRecord(existing, 0, existing.length);
            rs.closeRecordStore();
            return true;
        } catch (Exception error) {
            DebugConsole.logException(error);
            DebugConsole.show();
            try {
                rs.closeRecordStore();
            } catch (Exception closed) {
            }
            return false;
        }
    }

    public static boolean loadSlot(int slot) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("blockstar", true);
            byte[] existing;
            // A store that is missing or malformed makes the load return false without changing
            // any field, so the current in-memory values stay in effect.
            if (rs == null || rs.getNumRecords() != 1 || rs.getRecordSize(1) != 131) {
                rs.closeRecordStore();
                return false;
            }
            existing = rs.getRecord(1);
            rs.closeRecordStore();

            switch (slot) {
                case 0:
                    // Each flag is true only when its byte is exactly 1, as saveSlot writes it.
                    GameSettings.hintsEnabled = existing[0] == 1;
                    TextRenderer.fontId = existing[1];
                    Vibration.enabled = existing[2] == 1;
                    AudioManager.setMusicOn(existing[3] == 1);
                    AudioManager.setSoundOn(existing[4] == 1);
                    break;
                case 1:
                    // Each byte of the name is turned back into one char, which reverses
                    // getBytes() for single-byte text.
                    byte length = existing[5];
                    if (length == 0) {
                        NameEntryScreen.text = "";
                        break;
                    }
                    char[] chars = new char[length];
                    for (int i = 0; i < length; i++) {
                        chars[i] = (char) existing[5 + i + 1];
                    }
                    NameEntryScreen.text = String.valueOf(chars);
                    break;
                case 2:
                    int pos = 15;
                    for (int i = 0; i < 3; i++) {
                        // Rebuilds each int from four bytes, low byte first, masking each byte
                        // with 0xff so sign extension does not spill into the higher bits.
                        Config.topScores[i] = (existing[pos + 0] & 0xff)
                                | ((existing[pos + 1] & 0xff) << 8)
                                | ((existing[pos + 2] & 0xff) << 16)
                                | ((existing[pos + 3] & 0xff) << 24);
                        pos += 4;
                        Config.topLevels[i] = (existing[pos + 0] & 0xff)
                                | ((existing[pos + 1] & 0xff) << 8)
                                | ((existing[pos + 2] & 0xff) << 16)
                                | ((existing[pos + 3] & 0xff) << 24);
                        pos += 4;
                    }
                    break;
                case 3:
                    Config.savedLevel = existing[39];
                    Config.savedStage = existing[40];
                    // The language id goes through Config.setLanguage rather than a direct
                    // assignment, so any work that setter does on a language change also runs at
                    // load.
                    int langId = existing[41] & 0xff;
                    Config.setLanguage(langId);
                    Config.savedGameExists = (existing[42] & 0xff) != 0;
                    // Only two bytes were stored, so savedLines comes back as a short.
                    Config.savedLines = (short) ((existing[43] & 0xff)
                            | ((existing[44] & 0xff) << 8));
                    Config.savedScore = (existing[45] & 0xff)
                            | ((existing[46] & 0xff) << 8)
                            | ((existing[47] & 0xff) << 16)
                            | ((existing[48] & 0xff) << 24);
                    break;
                case 4:
                    // Reads from offset 49, the same position that saveSlot copies the serialized
                    // stats into.
                    Resources.deserialize(existing, 49);
                    PuzzleMode.currentPuzzle = existing[93] & 0xff;
                    break;
                case 5:
                    for (int i = 0; i < ProgressTracker.counters.length; i++) {
                        ProgressTracker.counters[i] = (existing[94 + i * 4 + 0] & 0xff)
                                | ((existing[94 + i * 4 + 1] & 0xff) << 8)
                                | ((existing[94 + i * 4 + 2] & 0xff) << 16)
                                | ((existing[94 + i * 4 + 3] & 0xff) << 24);
                    }
                    break;
                case 6:
                    GameSettings.gamesPlayed = (existing[126] & 0xff)
                            | ((existing[127] & 0xff) << 8)
                            | ((existing[128] & 0xff) << 16)
                            | ((existing[129] & 0xff) << 24);
                    Config.unlockedLevels = existing[130] & 0xff;
                    break;
            }

            // An unknown slot number still returns true, having loaded nothing.
            return true;
        } catch (Exception error) {
            DebugConsole.logException(error);
            DebugConsole.show();
            try {
                rs.closeRecordStore();
            } catch (Exception closed) {
            }
            return false;
        }
    }
}
