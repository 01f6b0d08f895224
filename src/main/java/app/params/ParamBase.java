package app.params;

/**
 * Base of the parameter types.
 */
public class ParamBase {
}
