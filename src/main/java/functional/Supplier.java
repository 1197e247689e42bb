package functional;

/**
 * Supplies a value.
 */
public interface Supplier extends kotlin.Function {
    /**
     * Takes no argument and returns an untyped Object, so callers cast the result.
     */
    Object get();
}
