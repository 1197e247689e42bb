// Stand-in for Tink's key factory, shaded inside Google's PAL SDK (not served here). Only the
// members AppCallbacks' key-manager kind calls.
package com.google.android.gms.internal.pal;

import java.security.GeneralSecurityException;

public abstract class N3_2 {
    /** Parses a serialized key format. */
    public abstract h_2 b(m_2 serializedFormat) throws D_2;

    /** Validates a key format. */
    public abstract void d(h_2 format) throws GeneralSecurityException;

    /** Creates a key from a format. */
    public abstract h_2 a(h_2 format) throws GeneralSecurityException;
}
