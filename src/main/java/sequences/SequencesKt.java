/*
 * Public entry points that forward to SequenceFactory and CollectionSequences, letting code
 * outside the package use those package-private classes.
 */
package sequences;

import java.util.Iterator;
import java.util.List;

public final class SequencesKt extends CollectionSequences {
    public static <T> Sequence<T> asSequence(Iterator<? extends T> it) {
        return SequenceFactory.asSequence(it);
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return CollectionSequences.toList(sequence);
    }
}
