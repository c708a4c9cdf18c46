package io.moderne.serialization.v3;

import org.jspecify.annotations.Nullable;

/**
 * Writes field values to a {@link DataWriter}.
 */
public interface ValueWriter {
    /**
     * The padded, container and tree writers accept null so the value's absence can be encoded;
     * writeValue takes only non-null values.
     */
    void writeRightPadded(DataWriter out, @Nullable Object value);
    void writeLeftPadded(DataWriter out, @Nullable Object value);
    void writeContainer(DataWriter out, @Nullable Object value);
    void writeTree(DataWriter out, @Nullable Object value);
    void writeValue(DataWriter out, Object value);
}
