package io.moderne.serialization.v3;

import org.jspecify.annotations.Nullable;

/**
 * Reads field values from a {@link ByteReader}.
 */
public interface ByteValueReader {
    /**
     * Optional and nullable reads may return null; readKinded and readRequired never declare a
     * null result.
     */
    @Nullable Object readOptional(ByteReader in);
    @Nullable Object readNullableChild(ByteReader in);
    Object readKinded(ByteReader in, FieldKind kind);
    @Nullable Object readNullableList(ByteReader in);
    Object readRequired(ByteReader in);
}
