// Stand-in for the key type manager of the Tink library shaded inside Google's PAL SDK (not served
// here). Only the members AppCallbacks' key-manager kind calls; nothing in the app creates that kind.
package com.google.android.gms.internal.pal;

public abstract class KeyTypeManager {
    /** The primitive classes this manager supports, keyed by class. */
    public Object primitiveFactories;

    public abstract KeyFactory keyFactory();

    public abstract String getKeyType();

    public abstract int keyMaterialType();
}
