package callback;

/**
 * An empty callback; ImageDetailWork creates one and uses it nowhere.
 */
public interface EventCallback {}
