package sequences;

import java.util.Iterator;

/**
 * A lazily walked series of values.
 */
public interface Sequence<T> {
    /**
     * Being the only abstract method, it lets a lambda implement a Sequence.
     */
    Iterator<T> iterator();
}
