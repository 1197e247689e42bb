// Stands in for media3's ParsableByteArray (androidx.media3.common.util) as the WebVTT parser merged
// into AppHelper reaches it: its data, position and limit fields (private in the library) and the few
// members that parser calls. Reading is left to the real ParsableByteArray over the same bytes.
package q0;

import androidx.media3.common.util.ParsableByteArray;

import java.nio.charset.Charset;

public final class m_2 {
    /** The data, the read position and the limit. */
    public byte[] a = new byte[0];
    public int b;
    public int c;

    /** reset(data, limit): reads the first limit bytes of data from the start. */
    public void D(int limit, byte[] data) {
        this.a = data;
        this.c = limit;
        this.b = 0;
    }

    /** setPosition. */
    public void F(int position) {
        view().setPosition(position);
        this.b = position;
    }

    /** bytesLeft. */
    public int a() {
        return c - b;
    }

    /** readLine(charset): null at the end of the data. */
    public String h(Charset charset) {
        ParsableByteArray data = view();
        String line = data.readLine(charset);
        this.b = data.getPosition();
        return line;
    }

    /** readString(length, charset). */
    public String r(int length, Charset charset) {
        ParsableByteArray data = view();
        String text = data.readString(length, charset);
        this.b = data.getPosition();
        return text;
    }

    /** The real ParsableByteArray over the same bytes, at the same position. */
    public ParsableByteArray view() {
        ParsableByteArray data = new ParsableByteArray(a, c);
        data.setPosition(b);
        return data;
    }
}
