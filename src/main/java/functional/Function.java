/*
 * A kotlin.Function mapping one untyped argument to an untyped result.
 */
package functional;

public interface Function extends kotlin.Function {
    Object apply(Object t);
}
