package collections;

import java.util.Collections;
import java.util.List;

/**
 * List helpers used by the sequence helpers.
 */
public class ListUtils {

    /**
     * Gives a read-only view: the shared empty list, a singleton list, or an unmodifiable wrapper.
     */
    public static <T> List<T> toReadOnlyList(List<T> l) {
        // l must not be null.
        int size = l.size();
        if (size == 0) {
            return Collections.emptyList();
        }
        if (size == 1) {
            return Collections.singletonList(l.get(0));
        }
        // This result is a view, so later changes to l show through it. The empty and singleton
        // results do not follow l.
        return Collections.unmodifiableList(l);
    }
}
