package functional;

/**
 * A functional interface representing a function that takes two arguments and produces a result.
 * This interface extends the {@link kotlin.Function} interface.
 */
public interface BiFunction extends kotlin.Function {
    /**
     * Both arguments and the result are untyped, so callers cast as needed.
     */
    Object apply(Object t, Object u);
}
