package functional;

/**
 * Declares no methods; it only marks a type as a base.FunctionType.
 */
public interface Filter extends kotlin.Function {
}
