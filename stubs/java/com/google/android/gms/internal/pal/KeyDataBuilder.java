// Stand-in for the KeyData builder (a protobuf GeneratedMessageLite.Builder), shaded inside Google's
// PAL SDK (not served here). instance is the message being built; isBuilt is set once it was built,
// so the next change first copies it (copyOnWrite()).
package com.google.android.gms.internal.pal;

public final class KeyDataBuilder {
    public Object instance;
    public boolean isBuilt;

    public KeyDataBuilder(KeyData message) {
        this.instance = message;
    }

    /**
     * Copies on every call and leaves isBuilt set; protobuf's builder copies only when isBuilt is
     * set, then clears it.
     */
    public void copyOnWrite() {
        KeyData built = (KeyData) instance;
        KeyData copy = new KeyData();
        copy.typeUrl = built.typeUrl;
        copy.value = built.value;
        copy.keyMaterialType = built.keyMaterialType;
        instance = copy;
    }

    public Object build() {
        isBuilt = true;
        return instance;
    }
}
