// Stand-in for protobuf's ByteString, shaded inside Google's PAL SDK (not served here).
package com.google.android.gms.internal.pal;

public class ByteString {
    public final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes;
    }
}
