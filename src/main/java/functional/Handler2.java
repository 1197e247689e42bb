package functional;

/**
 * Declares no methods; it only marks a type as a kotlin.Function.
 */
public interface Handler2 extends kotlin.Function {
}
