package checks;

/**
 * Argument checks used by the sequence helpers.
 */
public class ParameterChecks {

    public static void checkNotNull(Object value, String name) {
        // Only null throws, and the message names the parameter.
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
