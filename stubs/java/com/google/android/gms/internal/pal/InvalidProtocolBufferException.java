// Stand-in for protobuf's InvalidProtocolBufferException, shaded inside Google's PAL SDK (not
// served here).
package com.google.android.gms.internal.pal;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
