package io.moderne.serialization.store;

import org.jspecify.annotations.Nullable;

/**
 * Walks the sources of an {@link LstStore}; {@link #next()} returns null when nothing is left.
 */
public interface SourceCursor {
    boolean hasNext();

    @Nullable Object next();

    default boolean hasMore() {
        return hasNext();
    }

    default boolean hasBufferedFiles() {
        return false;
    }

    /** The key of the stored LSTs the last source came from. */
    default @Nullable String getCurrentKey() {
        return getPrefix();
    }

    /** The index of the stored LST file the last source came from. */
    default int getCurrentIndex() {
        return getOffset();
    }

    default String getPrefix() {
        return "";
    }

    default int getOffset() {
        return 0;
    }
}
