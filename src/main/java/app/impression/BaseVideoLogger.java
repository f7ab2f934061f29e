package app.impression;

/**
 * Base class of VideoImpressionLogger; it adds nothing.
 */
public class BaseVideoLogger {
}
