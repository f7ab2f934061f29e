/*
 * Tests SequencesKt: a sequence built on an iterator can be turned into a list once, any list it
 * gives rejects changes, and a null iterator is refused when the sequence is built.
 */
package sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 22: a sequence over an iterator is walked once and lists its elements in order, read-only. */
public class SequencesTest {
    @Test
    public void anIteratorSequenceIsWalkedOnceInOrder() {
        Sequence<String> s = SequencesKt.asSequence(Arrays.asList("a", "b", "c").iterator());
        assertEquals(Arrays.asList("a", "b", "c"), SequencesKt.toList(s));
        // The iterator is already used up, so a second walk must throw IllegalStateException
        // rather than return an empty list.
        assertThrows(IllegalStateException.class, () -> SequencesKt.toList(s));
    }

    @Test
    public void listsAreReadOnlyWhateverTheirSize() {
        // Sizes 0, 1 and 2 are covered, since a list of each size could come back as a different
        // list type.
        for (List<Integer> in : Arrays.asList(Collections.<Integer>emptyList(), Collections.singletonList(1),
                Arrays.asList(1, 2))) {
            List<Integer> out = SequencesKt.toList(SequencesKt.asSequence(in.iterator()));
            assertEquals(in, out);
            assertThrows(UnsupportedOperationException.class, () -> out.add(3));
        }
        // The null check happens in asSequence itself, before anything is walked.
        assertThrows(NullPointerException.class, () -> SequencesKt.asSequence(null));
    }
}
