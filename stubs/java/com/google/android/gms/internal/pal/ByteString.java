// Stand-in for protobuf's ByteString, shaded inside Google's PAL SDK (not served here).
package com.google.android.gms.internal.pal;

public class l_2 {
    public final byte[] bytes;

    public l_2(byte[] bytes) {
        this.bytes = bytes;
    }
}
