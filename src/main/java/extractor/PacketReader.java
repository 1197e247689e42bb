/*
 * Keeps reading state for a packet stream: a TimestampAdjuster, a scratch ParsableByteArray, flags
 * and three microsecond times that start as C.TIME_UNSET. Two static helpers decode a big-endian
 * int and peek a clock value from a pack header without moving the read position.
 * finishReadDuration ends a duration pass by emptying the buffer and sending the caller back to
 * byte 0.
 */
package extractor;

import androidx.media3.extractor.PositionHolder;
import androidx.media3.common.C;
import androidx.media3.common.util.Util;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;

public final class PacketReader {
    public final int variant;
    public final TimestampAdjuster timestampAdjuster;
    public boolean durationRead;
    public boolean released;
    public long timeUs = C.TIME_UNSET;
    public long lastTimeUs = C.TIME_UNSET;
    public long offsetUs = C.TIME_UNSET;
    public final ParsableByteArray buffer;
    public boolean endOfStream;

    /**
     * Both variants build the same adjuster starting at 0 and an empty buffer, so only the stored
     * variant differs between them.
     */
    public PacketReader(int variant) {
        this.variant = variant;
        switch (variant) {
            case 1:
                this.timestampAdjuster = new TimestampAdjuster(0);
                this.buffer = new ParsableByteArray();
                return;
            default:
                this.timestampAdjuster = new TimestampAdjuster(0);
                this.buffer = new ParsableByteArray();
                return;
        }
    }

    /**
     * Combines four bytes from offset, most significant first: bytes 01 02 03 04 give 0x01020304.
     * offset+3 must lie inside data, else the array access throws.
     */
    public static int readBigEndianInt(int offset, byte[] data) {
        return (data[offset + 3] & 255) | ((data[offset + 1] & 255) << 16) | ((data[offset] & 255) << 24) | ((data[offset + 2] & 255) << 8);
    }

    // Decodes the 33-bit clock value spread over the marker-separated bytes of a pack header.
    public static long readScrTimestamp(ParsableByteArray parsableByteArray) {
        // The position is saved and restored below, so this only peeks; with fewer than 9 bytes
        // left it returns C.TIME_UNSET without reading anything.
        int position = parsableByteArray.getPosition();
        if (parsableByteArray.bytesLeft() < 9) {
            return C.TIME_UNSET;
        }
        byte[] bytes = new byte[9];
        parsableByteArray.readBytes(bytes, 0, 9);
        parsableByteArray.setPosition(position);
        // Any mismatch in the fixed bits of bytes 0, 2, 4, 5 and 8 means there is no valid header
        // at this position.
        if ((bytes[0] & 196) != 68 || (bytes[2] & 4) != 4 || (bytes[4] & 4) != 4 || (bytes[5] & 1) != 1 || (bytes[8] & 3) != 3) {
            return C.TIME_UNSET;
        }
        // Joins 33 bits: three from byte 0 land at bits 30 to 32 and two more at 28 to 29, byte 1
        // fills 20 to 27, byte 2 supplies 15 to 19 and 13 to 14, byte 3 fills 5 to 12 and byte 4
        // fills 0 to 4.
        return ((bytes[1] & 255L) << 20) | ((bytes[0] & 3L) << 28) | ((bytes[0] & 56L) >> 3) << 30 | ((bytes[2] & 3L) << 13) | ((bytes[2] & 248L) >> 3) << 15 | ((bytes[3] & 255L) << 5) | ((bytes[4] & 248L) >> 3);
    }

    /**
     * Both variants do the same: the buffer is reset to an empty array, durationRead is set, and
     * the PositionHolder is pointed at 0 so the caller reads again from the start of the input.
     */
    public final void finishReadDuration(PositionHolder seekPosition) {
        byte[] bytes;
        ParsableByteArray parsableByteArray;
        switch (this.variant) {
            case 0:
                bytes = Util.EMPTY_BYTE_ARRAY;
                parsableByteArray = this.buffer;
                parsableByteArray.getClass();
                parsableByteArray.reset(bytes, bytes.length);
                this.durationRead = true;
                seekPosition.position = 0;
                return;
            default:
                bytes = Util.EMPTY_BYTE_ARRAY;
                parsableByteArray = this.buffer;
                parsableByteArray.getClass();
                parsableByteArray.reset(bytes, bytes.length);
                this.durationRead = true;
                seekPosition.position = 0;
                return;
        }
    }
}
