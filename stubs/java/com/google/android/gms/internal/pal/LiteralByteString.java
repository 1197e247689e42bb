// Stand-in for a serialized key format (a protobuf ByteString) of the Tink library shaded inside
// Google's PAL SDK (not served here).
package com.google.android.gms.internal.pal;

public class LiteralByteString extends ByteString {
    public LiteralByteString(byte[] bytes) {
        super(bytes);
    }
}
