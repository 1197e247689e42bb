package media.sample;

import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;
import androidx.media3.extractor.SeekMap.SeekPoints;

import wav.PcmFormat;


import androidx.media3.common.util.Util;

/** Implementasi sederhana dari {@link SeekMap} untuk data yang tersusun dalam blok berukuran tetap. */
public final class ChunkSeekMap implements SeekMap {

  public final PcmFormat format;
  public final int blocksPerChunk;
  public final long dataStart;
  public final long chunkCount;
  public final long durationUs;

  /**
   * Konstruktor dari ChunkSeekMap
   *
   * @param format Format PCM dari konten WAV yang akan dibaca.
   * @param blocksPerChunk Jumlah blok yang disimpan dalam setiap chunk.
   * @param dataStart posisi byte awal dari data WAV.
   * @param dataEnd posisi akhir dari data WAV.
   */
  public ChunkSeekMap(PcmFormat format,
                      int blocksPerChunk,
                      long dataStart,
                      long dataEnd) {
    this.format = format;
    this.blocksPerChunk = blocksPerChunk;
    this.dataStart = dataStart;
    // Integer division ignores a trailing partial block. For example, 1002 bytes with blockSize 4
    // gives 250 chunks.
    chunkCount = (dataEnd - dataStart) / format.blockSize;
    durationUs = indexToTimeUs(chunkCount);
  }

  /** Converts a chunk index to a time in microseconds. */
  public long indexToTimeUs(long chunkIndex) {
    // Rounds down. For example, index 3 at 48000 Hz with one block per chunk is 3000000 / 48000 =
    // 62.5, giving 62 us.
    return Util.scaleLargeTimestamp(
            /* timestamp= */ chunkIndex * blocksPerChunk,
            /* multiplier= */ 1000000L,
            /* divisor= */ format.sampleRate);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public SeekPoints getSeekPoints(long timeUs) {
    // Floor division picks the chunk at or before timeUs. For example, 1000000 us at 44100 Hz
    // gives index 44100.
    long chunkIndex =
            timeUs * format.sampleRate / (blocksPerChunk * 1000000L);
    // Keeps the index inside the data, so times past the end map to the last chunk.
    chunkIndex = Util.constrainValue(chunkIndex, 0, chunkCount - 1);

    long seekPosition = dataStart + (chunkIndex * format.blockSize);
    long seekTime = indexToTimeUs(chunkIndex);

    SeekPoint anchor = new SeekPoint(seekTime, seekPosition);
    // An exact hit or the last chunk yields one point. Otherwise the following chunk is returned
    // as a second choice.
    if (seekTime >= timeUs || chunkIndex == chunkCount - 1) {
      return new SeekPoints(anchor, anchor);
    }

    seekPosition = dataStart + ((chunkIndex + 1) * format.blockSize);
    seekTime = indexToTimeUs(chunkIndex + 1);
    SeekPoint target = new SeekPoint(seekTime, seekPosition);
    return new SeekPoints(anchor, target);
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }
}
