// Stand-in for protobuf's InvalidProtocolBufferException, shaded inside Google's PAL SDK (not
// served here).
package com.google.android.gms.internal.pal;

import java.io.IOException;

public class D_2 extends IOException {
    public D_2(String message) {
        super(message);
    }
}
