package functional;

public interface Function extends base.FunctionType {
    /**
     * The argument and result are both plain Object, so callers cast them.
     */
    Object apply(Object t);
}
