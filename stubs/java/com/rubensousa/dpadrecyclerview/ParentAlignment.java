// Stands in for the DpadRecyclerView library (com.rubensousa:dpadrecyclerview), which no registry
// serves: same package, class and member names as the real ParentAlignment.
package com.rubensousa.dpadrecyclerview;

/**
 * Where the selected item sits inside the list: the keyline is {@code offset} plus {@code fraction}
 * of the list's size. {@code edge} says which list edges may stop the alignment.
 */
public final class ParentAlignment {

    public enum Edge { NONE, MIN, MAX, MIN_MAX }

    private final Edge edge;
    private final int offset;
    private final float fraction;
    private final boolean fractionEnabled;
    private final boolean preferKeylineOverEdge;

    public ParentAlignment() {
        this(Edge.MIN_MAX, 0, 0.5f, true, false);
    }

    public ParentAlignment(Edge edge, int offset, float fraction, boolean fractionEnabled,
                           boolean preferKeylineOverEdge) {
        this.edge = edge;
        this.offset = offset;
        this.fraction = fraction;
        this.fractionEnabled = fractionEnabled;
        this.preferKeylineOverEdge = preferKeylineOverEdge;
    }

    public Edge getEdge() { return edge; }

    public int getOffset() { return offset; }

    public float getFraction() { return fraction; }

    public boolean isFractionEnabled() { return fractionEnabled; }

    public boolean getPreferKeylineOverEdge() { return preferKeylineOverEdge; }
}
