package functional;

/**
 * Supplies a value.
 */
public interface Supplier extends base.FunctionType {
    /**
     * Takes no argument and returns an untyped Object, so callers cast the result.
     */
    Object get();
}
