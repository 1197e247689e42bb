// Stand-in for a serialized key format (a protobuf ByteString) of the Tink library shaded inside
// Google's PAL SDK (not served here).
package com.google.android.gms.internal.pal;

public class m_2 extends l_2 {
    public m_2(byte[] bytes) {
        super(bytes);
    }
}
