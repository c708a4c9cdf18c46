package io.moderne.serialization.v3;

import org.jspecify.annotations.Nullable;

/**
 * Writes field values to a {@link DataWriter}.
 */
public interface ValueWriter {
    /**
     * The POJO, POJO list, map and marker reference writers accept null so the value's absence can be encoded;
     * writeMarkerRefList takes only non-null values.
     */
    void writePojo(DataWriter out, @Nullable Object value);
    void writePojoList(DataWriter out, @Nullable Object value);
    void writeMap(DataWriter out, @Nullable Object value);
    void writeMarkerRef(DataWriter out, @Nullable Object value);
    void writeMarkerRefList(DataWriter out, Object value);
}
