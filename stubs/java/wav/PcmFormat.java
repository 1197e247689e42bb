// Stand-in for media3's WAV header (androidx.media3.extractor.wav.WavFormat), which the library keeps
// package-private: the fields that media/sample reads.
package wav;

public final class PcmFormat {
    public final int channels;
    public final int sampleRate;
    public final int blockSize;
    public final int bitsPerSample;

    public PcmFormat(int channels, int sampleRate, int blockSize, int bitsPerSample) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.blockSize = blockSize;
        this.bitsPerSample = bitsPerSample;
    }
}
