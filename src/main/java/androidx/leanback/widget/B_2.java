package androidx.leanback.widget;

/**
 * Fixed attribute id arrays; callers index into them by position, so the order of entries matters.
 */
public abstract class B_2 {
    public static final int[] a;
    public static final int[] b;
    public static final int[] c;
    static {
        a = new int[]{16842927, 16843028, 16843029, 2130969197, 2130969198, 2130969199, 2130969200, 2130969301, 2130970186};
        b = new int[]{2130969639, 2130969825};
        c = new int[]{2130968927, 2130969638};
    }
}
