// Stand-in for Tink's key factory, shaded inside Google's PAL SDK (not served here). Only the
// members AppCallbacks' key-manager kind calls.
package com.google.android.gms.internal.pal;

import java.security.GeneralSecurityException;

public abstract class KeyFactory {
    public abstract MessageLite parseKeyFormat(LiteralByteString serializedFormat) throws InvalidProtocolBufferException;

    public abstract void validateKeyFormat(MessageLite format) throws GeneralSecurityException;

    public abstract MessageLite createKey(MessageLite format) throws GeneralSecurityException;
}
