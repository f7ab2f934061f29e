/*
 * A sequence wrapper whose iterator() succeeds only once: the first call atomically takes the
 * wrapped sequence and clears the reference, so any later or concurrent call gets an
 * IllegalStateException.
 */
package sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class ConstrainedSequence<T> implements Sequence<T> {
    private final AtomicReference<Sequence<T>> sequenceRef;

    public ConstrainedSequence(Sequence<? extends T> sequence) {
        checks.ParameterChecks.checkNotNull(sequence, "sequence");
        this.sequenceRef = new AtomicReference<>((Sequence<T>) sequence);
    }

    @Override // sequences.Sequence
    public Iterator<T> iterator() {
        Sequence<T> sequence = this.sequenceRef.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}
