package J0;

import compare.RecordComparator;

/**
 * The store's name for the record comparator (kind 12: newest first).
 */
public final class c_2 extends RecordComparator {
    public c_2(int kind) {
        super(kind);
    }
}
