// Stand-in for Tink's KeyData message, shaded inside Google's PAL SDK (not served here): the type
// URL, the key value and the key material type, set through its builder u_2.
package com.google.android.gms.internal.pal;

public final class y5_2 {
    public String typeUrl;
    public l_2 value;
    public int keyMaterialType;

    public static u_2 m() {
        return new u_2(new y5_2());
    }

    public static void r(y5_2 keyData, String typeUrl) {
        keyData.typeUrl = typeUrl;
    }

    public static void s(y5_2 keyData, l_2 value) {
        keyData.value = value;
    }

    public static void t(y5_2 keyData, int keyMaterialType) {
        keyData.keyMaterialType = keyMaterialType;
    }
}
