/*
 * Copies a sequence into collections: toCollection drains the sequence's iterator into a given
 * destination, toMutableList feeds it a new ArrayList, and toList wraps that list read-only. Each
 * conversion iterates the sequence once, so a once-only sequence converts a single time.
 */
package sequences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class CollectionSequences extends SequenceBase {
    public static final <T, C extends Collection<? super T>> C toCollection(Sequence<? extends T> sequence, C destination) {
        checks.ParameterChecks.checkNotNull(sequence, "<this>");
        checks.ParameterChecks.checkNotNull(destination, "destination");
        Iterator<? extends T> it = sequence.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        checks.ParameterChecks.checkNotNull(sequence, "<this>");
        return collections.ListUtils.toReadOnlyList(toMutableList(sequence));
    }

    public static final <T> List<T> toMutableList(Sequence<? extends T> sequence) {
        checks.ParameterChecks.checkNotNull(sequence, "<this>");
        // The raw ArrayList and cast get past the wildcard element type; elements keep iteration
        // order.
        return (List) toCollection(sequence, new ArrayList());
    }
}
