// Stand-in for protobuf's MessageLite, shaded inside Google's PAL SDK (not served here).
package com.google.android.gms.internal.pal;

public interface MessageLite {
    ByteString toByteString();
}
