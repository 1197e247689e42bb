// Stands in for the DpadRecyclerView library (com.rubensousa:dpadrecyclerview), which no registry
// serves: same package, class and member names as the real ChildAlignment.
package com.rubensousa.dpadrecyclerview;

/**
 * The point of the selected item that is put on the list's keyline: {@code offset} plus
 * {@code fraction} of the item's size.
 */
public final class ChildAlignment {

    private final int offset;
    private final float fraction;
    private final boolean fractionEnabled;
    private final boolean includePadding;
    private final boolean alignToBaseline;

    public ChildAlignment() {
        this(0, 0.5f, true, false, false);
    }

    public ChildAlignment(int offset, float fraction, boolean fractionEnabled, boolean includePadding,
                          boolean alignToBaseline) {
        this.offset = offset;
        this.fraction = fraction;
        this.fractionEnabled = fractionEnabled;
        this.includePadding = includePadding;
        this.alignToBaseline = alignToBaseline;
    }

    public int getOffset() { return offset; }

    public float getFraction() { return fraction; }

    public boolean isFractionEnabled() { return fractionEnabled; }

    public boolean getIncludePadding() { return includePadding; }

    public boolean getAlignToBaseline() { return alignToBaseline; }
}
