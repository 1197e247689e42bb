// Stand-in for the KeyData builder (a protobuf GeneratedMessageLite.Builder), shaded inside Google's
// PAL SDK (not served here). p is the message being built; q is set once it was built, so the next
// change first copies it (f()).
package com.google.android.gms.internal.pal;

public final class u_2 {
    public Object p;
    public boolean q;

    public u_2(y5_2 message) {
        this.p = message;
    }

    /** Copies the built message before a change. */
    public void f() {
        y5_2 built = (y5_2) p;
        y5_2 copy = new y5_2();
        copy.typeUrl = built.typeUrl;
        copy.value = built.value;
        copy.keyMaterialType = built.keyMaterialType;
        p = copy;
    }

    /** Builds the message. */
    public Object d() {
        q = true;
        return p;
    }
}
