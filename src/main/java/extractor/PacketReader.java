package extractor;

import androidx.media3.extractor.PositionHolder;
import androidx.media3.common.util.Util;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;

public final class PacketReader {
    public final int variant;
    public final TimestampAdjuster timestampAdjuster;
    public boolean hasPendingData;
    public boolean released;
    public long timeUs = -9223372036854775807L;
    public long lastTimeUs = -9223372036854775807L;
    public long offsetUs = -9223372036854775807L;
    public final ParsableByteArray buffer;
    public boolean endOfStream;

    public PacketReader(int i) {
        this.variant = i;
        TimestampAdjuster timestampAdjuster;
        switch (i) {
            case 1:
                this.timestampAdjuster = new TimestampAdjuster(0);
                this.buffer = new ParsableByteArray();
                return;
            default:
                timestampAdjuster = new TimestampAdjuster(0);
                this.timestampAdjuster = timestampAdjuster;
                this.buffer = new ParsableByteArray();
                return;
        }
    }

    public static int readBigEndianInt(int i, byte[] bArr) {
        return (bArr[i + 3] & 255) | ((bArr[i + 1] & 255) << 16) | ((bArr[i] & 255) << 24) | ((bArr[i + 2] & 255) << 8);
    }

    // Decodes the 33-bit clock value spread over the marker-separated bytes of a pack header.
    public static long readScrTimestamp(ParsableByteArray parsableByteArray) {
        int i = parsableByteArray.getPosition();
        if (parsableByteArray.bytesLeft() < 9) {
            return -9223372036854775807L;
        }
        byte[] bArr = new byte[9];
        parsableByteArray.readBytes(bArr, 0, 9);
        parsableByteArray.setPosition(i);
        if ((bArr[0] & 196) != 68 || (bArr[2] & 4) != 4 || (bArr[4] & 4) != 4 || (bArr[5] & 1) != 1 || (bArr[8] & 3) != 3) {
            return -9223372036854775807L;
        }
        return ((bArr[1] & 255L) << 20) | ((bArr[0] & 3L) << 28) | ((bArr[0] & 56L) >> 3) << 30 | ((bArr[2] & 3L) << 13) | ((bArr[2] & 248L) >> 3) << 15 | ((bArr[3] & 255L) << 5) | ((bArr[4] & 248L) >> 3);
    }

    public final void appendPadding(PositionHolder extractorState) {
        byte[] bArr;
        ParsableByteArray parsableByteArray;
        switch (this.variant) {
            case 0:
                bArr = Util.EMPTY_BYTE_ARRAY;
                parsableByteArray = this.buffer;
                parsableByteArray.getClass();
                parsableByteArray.reset(bArr, bArr.length);
                this.hasPendingData = true;
                extractorState.position = 0;
                return;
            default:
                bArr = Util.EMPTY_BYTE_ARRAY;
                parsableByteArray = this.buffer;
                parsableByteArray.getClass();
                parsableByteArray.reset(bArr, bArr.length);
                this.hasPendingData = true;
                extractorState.position = 0;
                return;
        }
    }
}
