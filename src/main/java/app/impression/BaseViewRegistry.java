package app.impression;

/**
 * Base class of ViewRegistry; it adds nothing.
 */
public class BaseViewRegistry {
}
