package io.moderne.serialization.v3;

import org.jspecify.annotations.Nullable;

/**
 * Reads field values from a {@link ByteReader}.
 */
public interface ByteValueReader {
    /**
     * The POJO, POJO list and marker reference reads may return null; readMap and readMarkerRefList never declare a
     * null result.
     */
    @Nullable Object readPojo(ByteReader in);
    @Nullable Object readPojoList(ByteReader in);
    Object readMap(ByteReader in, FieldKind kind);
    @Nullable Object readMarkerRef(ByteReader in);
    Object readMarkerRefList(ByteReader in);
}
