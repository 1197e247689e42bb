// Stands in for media3's ParsableByteArray (androidx.media3.common.util) as the WebVTT parser merged
// into AppHelper reaches it: its data, position and limit fields (private in the library) and the few
// members that parser calls. Reading is left to the real ParsableByteArray over the same bytes.
package webvtt;

import androidx.media3.common.util.ParsableByteArray;

import java.nio.charset.Charset;

public final class ParsableBytes {
    /** The data, the read position and the limit. */
    public byte[] data = new byte[0];
    public int position;
    public int limit;

    /** Reads the first limit bytes of data from the start. */
    public void reset(int limit, byte[] data) {
        // Arguments come limit first, the reverse of the library's reset(byte[], int).
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public void setPosition(int position) {
        view().setPosition(position);
        this.position = position;
    }

    public int bytesLeft() {
        return limit - position;
    }

    /** Null at the end of the data. */
    public String readLine(Charset charset) {
        ParsableByteArray data = view();
        String line = data.readLine(charset);
        this.position = data.getPosition();
        return line;
    }

    public String readString(int length, Charset charset) {
        ParsableByteArray data = view();
        String text = data.readString(length, charset);
        this.position = data.getPosition();
        return text;
    }

    /** The real ParsableByteArray over the same bytes, at the same position. */
    public ParsableByteArray view() {
        ParsableByteArray data = new ParsableByteArray(this.data, limit);
        data.setPosition(position);
        return data;
    }
}
