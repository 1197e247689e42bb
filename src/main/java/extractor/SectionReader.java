/*
 * Bundles an ElementaryStreamReader with a shared TimestampAdjuster, a 64-byte bit buffer and
 * per-section flags; only the constructor assigns anything, leaving the flags false and pesTimeUs
 * at 0.
 */
package extractor;

import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.ts.ElementaryStreamReader;

public final class SectionReader {
    public final ElementaryStreamReader input;
    public boolean headerParsed;
    public long pesTimeUs;
    public boolean discontinuity;
    public final TimestampAdjuster timestampAdjuster;
    public boolean sectionReady;
    public final ParsableBitArray bitBuffer;

    public SectionReader(ElementaryStreamReader streamReader, TimestampAdjuster timestampAdjuster) {
        this.input = streamReader;
        this.timestampAdjuster = timestampAdjuster;
        this.bitBuffer = new ParsableBitArray(new byte[64], 64);
    }
}
