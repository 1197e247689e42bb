package media.sample;

import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

/**
 * Menulis data sampel dari input ke output track.
 */
public interface SampleWriter {

  /**
   * Konsumsi setidaknya beberapa dari byte {@code bytesLimit} dari input yang disediakan.
   *
   * @param input Input dari mana data disedot.
   * @param bytesLimit Jumlah byte input yang maksimum dapat dikonsumsi.
   * @return Apakah seluruh input dikonsumsi.
   * @throws EOFException Jika terjadi kesalahan EOF
   * @throws ParserException Jika terjadi kesalahan saat parsing
   * @throws MalformedInputException Jika input tidak valid
   * @throws TruncatedInputException Jika input tidak cukup
   * @throws ReadException Jika terjadi kesalahan saat membaca
   * @throws SeekException Jika terjadi kesalahan saat mencari
   * @throws ContainerException Jika terjadi kesalahan saat membaca kontainer
   */
  public abstract boolean pumpInput(ExtractorInput input, long bytesLimit)
          throws IOException;

  /**
   * Memulai chunk baru
   *
   * @param dataStartPosition posisi byte awal chunk di dalam media.
   * @param dataEndPosition posisi byte akhir chunk di dalam media.
   */
  public abstract void startChunk(int dataStartPosition, long dataEndPosition);

  /**
   * Metode {@code seekTo} dipanggil saat sebuah cari sedang dilakukan.
   *
   * @param timeUs Posisi dalam mikrodetik ke mana pencarian sedang dilakukan.
   */
  public abstract void seekTo(long timeUs);
}
