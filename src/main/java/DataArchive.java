/*
 * Loads packed resources out of numbered chunk files by way of an index resource. load() must run
 * first: it reads the chunk count, then for each chunk an entry count followed by an offset/length
 * pair per entry, all as big-endian ints. seekEntry positions the single shared stream at an
 * entry, reusing the open chunk when reading forward and reopening it otherwise. readEntry copies
 * the entry into the static buffer, and loadImage decodes the entry straight from the stream.
 * Because stream, currentChunk and streamPos are shared static state, each read depends on where
 * the previous one left the stream.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class DataArchive extends BaseCanvas {

    /**
     * One row per chunk holding flattened pairs: even slots store an entry's byte offset within
     * the chunk file, odd slots its length.
     */
    public static int[][] index;
    /**
     * readEntry fills this from index 0, and bufferLength records how many leading bytes are valid
     * after the last read.
     */
    public static byte[] buffer = new byte[24825];
    public static int bufferLength;
    public static InputStream stream;
    public static int currentChunk = -1;
    /**
     * Bytes already consumed from the open stream. seekEntry skips offset minus this value, and
     * close() resets it together with currentChunk = -1, which marks that no stream is open.
     */
    public static int streamPos = 0;

    public static void load() {
        try {
            InputStream in = "".getClass().getResourceAsStream("/i");
            int chunkCount = readInt(in);
            index = new int[chunkCount][];
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                int entryCount = readInt(in);
                index[chunk] = new int[entryCount * 2];
                for (int entry = 0; entry < entryCount; entry++) {
                    index[chunk][entry * 2] = readInt(in);
                    index[chunk][entry * 2 + 1] = readInt(in);
                }
            }
            in.close();
        } catch (IOException e) {
            DebugConsole.logException(e);
            DebugConsole.show();
        }
    }

    // High 16 bits of the id select the chunk file, low 16 bits the entry; returns the entry's length.
    private static int seekEntry(int packed) {
        int length = 0;
        try {
            // Bit 28 is a flag that is cleared before decoding, so 0x10020005 and 0x00020005 both
            // select chunk 2, entry 5.
            if ((packed & 0x10000000) != 0) {
                packed &= 0x0FFFFFFF;
            }
            int chunk = packed >> 16;
            int entry = packed & 0xFFFF;
            if (chunk != currentChunk) {
                close();
                openChunk(chunk);
            }
            int offset = index[chunk][entry * 2];
            length = index[chunk][entry * 2 + 1];
            // A resource stream cannot move backward, so an entry that lies before the current
            // position forces a reopen from byte 0.
            if (offset < streamPos) {
                close();
                openChunk(chunk);
            }
            // skipBytes may skip fewer bytes than requested; streamPos adds the count actually
            // skipped, so it keeps matching the real stream position.
            streamPos += new DataInputStream(stream).skipBytes(offset - streamPos);
        } catch (IOException e) {
            DebugConsole.logException(e);
        }
        return length;
    }

    public static void readEntry(int packed) {
        try {
            int length = seekEntry(packed);
            new DataInputStream(stream).readFully(buffer, 0, length);
            bufferLength = length;
            // Advancing the position past the entry lets a following seek in the same chunk skip
            // only the gap that remains.
            streamPos += length;
        } catch (IOException e) {
            DebugConsole.logException(e);
        }
    }

    public static void close() {
        try {
            if (stream != null) {
                stream.close();
                stream = null;
                DebugConsole.collectGarbage();
                streamPos = 0;
                currentChunk = -1;
            }
        } catch (IOException e) {
        }
    }

    private static void openChunk(int chunk) {
        stream = "".getClass().getResourceAsStream("/" + chunk);
        currentChunk = chunk;
    }

    private static int readInt(InputStream in) throws IOException {
        // The first byte read becomes the top eight bits of the result.
        return in.read() << 24 | in.read() << 16 | in.read() << 8 | in.read();
    }

    public static Image loadImage(int packed) {
        Image image = null;
        try {
            seekEntry(packed);
            image = Image.createImage(stream);
        } catch (IOException e) {
            DebugConsole.logException(e);
        }
        // Image.createImage consumes an unknown number of bytes, so streamPos no longer matches
        // the stream; closing forces the next seek to reopen the chunk.
        close();
        return image;
    }
}
