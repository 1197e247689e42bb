// Stand-in for the key type manager of the Tink library shaded inside Google's PAL SDK (not served
// here). Only the members AppCallbacks' key-manager kind calls; nothing in the app creates that kind.
package F1;

import com.google.android.gms.internal.pal.N3_2;

public abstract class p_2 {
    /** The primitive classes this manager supports, keyed by class. */
    public Object b;

    /** The key factory of this key type. */
    public abstract N3_2 e();

    /** The key type URL. */
    public abstract String h();

    /** The key material type. */
    public abstract int f();
}
