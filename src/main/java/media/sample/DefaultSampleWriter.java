/*
 * Turns raw PCM bytes from an ExtractorInput into Media3 samples for one track. The constructor
 * checks the block size and derives the track Format and a pending-byte cap of about 100 ms.
 * startChunk publishes a ChunkSeekMap with one block per seek point, along with that format.
 * pumpInput buffers bytes in the TrackOutput and commits whole blocks as timestamped key-frame
 * samples. seekTo resets the counters so that timestamps restart from the seek time.
 */
package media.sample;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

import wav.PcmFormat;

import java.io.IOException;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.ParserException;

import androidx.media3.common.util.Util;


/**
 * Implementasi kerja dari {@link SampleWriter}.
 */
public final class DefaultSampleWriter implements SampleWriter {

  public final ExtractorOutput extractorOutput;
  public final TrackOutput trackOutput;
  public final PcmFormat format;
  public final int maxPendingBytes;

  public final Format trackFormat;

  public long startTimeUs;
  public int pendingBytes;
  public long frameCount;

  /**
   * Membuat instance baru.
   *
   * @param extractorOutput Digunakan untuk membangun seek map saat {@link #startChunk} dipanggil.
   * @param trackOutput Tempat sampel dan metadatanya ditulis.
   * @param format Format PCM dari konten WAV yang akan ditulis.
   * @param mimeType Tipe MIME.
   * @param pcmEncoding Enkoding PCM terare.
   * @throws ParserException If terjadi kesalahan format
   */
  public DefaultSampleWriter(ExtractorOutput extractorOutput,
                             TrackOutput trackOutput,
                             PcmFormat format,
                             String mimeType,
                             int pcmEncoding)
          throws ParserException {
    this.extractorOutput = extractorOutput;
    this.trackOutput = trackOutput;
    this.format = format;

    // A block is one frame across all channels; for example, 2 channels of 16 bits give 4 bytes.
    // Any other blockSize is rejected as malformed.
    int expectedBlockSize = format.channels * format.bitsPerSample / Byte.SIZE;
    if (format.blockSize != expectedBlockSize) {
      throw ParserException.createForMalformedContainer(
              "Expected block size: "
                      + expectedBlockSize
                      + "; got: "
                      + format.blockSize,
              /* cause= */ null);
    }
    int bytesPerSecond = format.sampleRate * format.blockSize;
    int constantBitrate = bytesPerSecond * Byte.SIZE;
    // At 44100 Hz with 4-byte blocks this gives 176400 bytes per second, a bitrate of 1411200
    // bit/s and a cap of 17640 bytes. Taking the max with blockSize keeps the cap at one block or
    // more at very low rates.
    maxPendingBytes = Math.max(format.blockSize, bytesPerSecond / 10 /* 100 ms */);

    Format.Builder builder = new Format.Builder();
    builder.setSampleMimeType(MimeTypes.normalizeMimeType(mimeType));
    builder.setAverageBitrate(constantBitrate);
    builder.setPeakBitrate(constantBitrate);
    builder.setMaxInputSize(maxPendingBytes);
    builder.setChannelCount(format.channels);
    builder.setSampleRate(format.sampleRate);
    builder.setPcmEncoding(pcmEncoding);
    this.trackFormat = builder.build();
  }

  @Override
  public boolean pumpInput(ExtractorInput input, long bytesLimit)
          throws IOException {
    // Reading stops once the cap is reached or the limit is used up, so each call commits at most
    // maxPendingBytes as one sample.
    while (bytesLimit > 0 && pendingBytes < maxPendingBytes) {
      int bytesToRead = (int) Math.min(maxPendingBytes - pendingBytes, bytesLimit);
      int numBytes = trackOutput.sampleData(input, bytesToRead, true /* allowEndOfInput */);

      // End of input (-1) sets the limit to zero, which ends the loop and makes the call report
      // that all input was consumed.
      if (numBytes == -1) {
        bytesLimit = 0;
      } else {
        pendingBytes += numBytes;
        bytesLimit -= numBytes;
      }
    }

    // Only whole blocks are committed. A partial block stays pending, and remainingSize tells
    // sampleMetadata that those trailing bytes belong to the next sample.
    int blocksWritten = pendingBytes / format.blockSize;
    if (blocksWritten > 0) {
      // The timestamp comes from the frames already committed; for example, 44100 frames at 44100
      // Hz add one second to startTimeUs.
      long timeUs =
              startTimeUs
                      + Util.scaleLargeTimestamp(
                      /* timestamp= */ frameCount,
                      /* multiplier= */ 1000000L,
                      /* divisor= */ format.sampleRate);
      int size = blocksWritten * format.blockSize;
      int remainingSize = pendingBytes - size;
      trackOutput.sampleMetadata(
              timeUs,
              /* flags= */ C.BUFFER_FLAG_KEY_FRAME,
              size,
              remainingSize,
              /* cryptoData= */ null);
      frameCount += blocksWritten;
      pendingBytes = remainingSize;
    }

    return bytesLimit <= 0;
  }

  @Override
  public void startChunk(int dataStartPosition, long dataEndPosition) {
    // One block per chunk makes every frame a seek point.
    SeekMap seekMap = new ChunkSeekMap(
            /* format= */ format,
            /* blocksPerChunk= */ 1,
            /* dataStart= */ dataStartPosition,
            /* dataEnd= */ dataEndPosition);
    extractorOutput.seekMap(seekMap);

    trackOutput.format(trackFormat);
  }

  @Override
  public void seekTo(long timeUs) {
    // Pending bytes and the frame count are discarded, so the next committed sample is stamped
    // exactly at timeUs.
    startTimeUs = timeUs;
    pendingBytes = 0;
    frameCount = 0;
  }
}
