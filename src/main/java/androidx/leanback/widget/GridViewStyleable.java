/*
 * Holds three constant int arrays that are filled once in the static initializer. The class is
 * abstract and has no other members, so the arrays are reached only through these static fields.
 * Arrays are mutable, so any write into one changes it for every reader.
 */
package androidx.leanback.widget;

/**
 * Fixed attribute id arrays; callers index into them by position, so the order of entries matters.
 */
public abstract class GridViewStyleable {
    public static final int[] lbBaseGridView;
    public static final int[] lbHorizontalGridView;
    public static final int[] lbVerticalGridView;
    static {
        lbBaseGridView = new int[]{16842927, 16843028, 16843029, 2130969197, 2130969198, 2130969199, 2130969200, 2130969301, 2130970186};
        lbHorizontalGridView = new int[]{2130969639, 2130969825};
        lbVerticalGridView = new int[]{2130968927, 2130969638};
    }
}
