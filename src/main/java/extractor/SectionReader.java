package extractor;

import extractor.ParsableBitArray;
import media.TimestampAdjuster;

public final class SectionReader {
    public final StreamReader input;
    public boolean headerParsed;
    public long pesTimeUs;
    public boolean discontinuity;
    public final TimestampAdjuster timestampAdjuster;
    public boolean sectionReady;
    public final ParsableBitArray bitBuffer;

    public SectionReader(StreamReader streamReader, TimestampAdjuster timestampAdjuster) {
        this.input = streamReader;
        this.timestampAdjuster = timestampAdjuster;
        this.bitBuffer = new ParsableBitArray(new byte[64], 64);
    }
}
