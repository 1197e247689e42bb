package functional;

/**
 * Declares no methods; it only marks a type as a base.FunctionType.
 */
public interface Writer extends kotlin.Function {
}
