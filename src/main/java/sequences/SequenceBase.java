package sequences;

/**
 * Link of the sequence helpers' chain (CollectionSequences extends it).
 */
class SequenceBase extends SequenceFactory {
}
