package io.moderne.serialization.v3;

/**
 * Index from reader schema tag to {@link ConstructorPlan}.
 * <p>
 * Non-negative tags index one array, negative tags another.
 */
public final class ConstructorTable {

    /**
     * Shared empty table; every lookup on it returns null.
     */
    static final ConstructorTable EMPTY = new ConstructorTable(new ConstructorPlan[0], new ConstructorPlan[0]);

    private final ConstructorPlan[] positiveEntries;
    private final ConstructorPlan[] negativeEntries;

    ConstructorTable(ConstructorPlan[] positive, ConstructorPlan[] negative) {
        this.positiveEntries = positive;
        this.negativeEntries = negative;
    }

    public boolean isEmpty() { return positiveEntries.length == 0 && negativeEntries.length == 0; }

    /**
     * Array index lookup by reader schema tag.
     *
     * @return the plan, or {@code null} for tags outside the table.
     */
    public ConstructorPlan lookup(int readerTag) {
        if (readerTag >= 0) {
            return readerTag < positiveEntries.length ? positiveEntries[readerTag] : null;
        }
        // Negative tags map from -1 upward: tag -1 goes to index 0 and tag -3 to index 2.
        int idx = (-readerTag) - 1;
        return idx < negativeEntries.length ? negativeEntries[idx] : null;
    }
}
