package sequences;

/**
 * Root of the sequence helpers' chain (SequenceFactory extends it).
 */
class SequenceBuilder {
}
