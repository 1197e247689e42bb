// Stand-in for Tink's KeyData message, shaded inside Google's PAL SDK (not served here): the type
// URL, the key value and the key material type, set through its builder KeyDataBuilder.
package com.google.android.gms.internal.pal;

public final class KeyData {
    public String typeUrl;
    public ByteString value;
    public int keyMaterialType;

    public static KeyDataBuilder newBuilder() {
        return new KeyDataBuilder(new KeyData());
    }

    public static void setTypeUrl(KeyData keyData, String typeUrl) {
        keyData.typeUrl = typeUrl;
    }

    public static void setValue(KeyData keyData, ByteString value) {
        keyData.value = value;
    }

    public static void setKeyMaterialType(KeyData keyData, int keyMaterialType) {
        keyData.keyMaterialType = keyMaterialType;
    }
}
