/*
 * Builds sequences: asSequence wraps an iterator as a sequence limited to one pass, since every
 * call would return the same iterator, and constrainOnce wraps any sequence in ConstrainedSequence
 * unless it already is one.
 */
package sequences;

import java.util.Iterator;

class SequenceFactory extends SequenceBuilder {
    public static <T> Sequence<T> asSequence(final Iterator<? extends T> it) {
        checks.ParameterChecks.checkNotNull(it, "<this>");
        return constrainOnce(new Sequence<T>() {
            @Override // sequences.Sequence
            public Iterator<T> iterator() {
                return (Iterator<T>) it;
            }
        });
    }

    public static final <T> Sequence<T> constrainOnce(Sequence<? extends T> sequence) {
        checks.ParameterChecks.checkNotNull(sequence, "<this>");
        return sequence instanceof ConstrainedSequence ? (Sequence<T>) sequence : new ConstrainedSequence(sequence);
    }
}
