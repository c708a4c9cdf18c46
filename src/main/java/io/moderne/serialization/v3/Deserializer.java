package io.moderne.serialization.v3;

import org.jspecify.annotations.Nullable;

/**
 * Callback that deserializes a list element from a reader positioned at its offset.
 */
@FunctionalInterface
public interface Deserializer<T> {
    /**
     * The reader is positioned at the element's offset and, when the list has a string table, that
     * table is already set as its dictionary.
     */
    T deserialize(ByteReader r, TypeTableReader typeTable, @Nullable MarkerTable markerTable);
}
