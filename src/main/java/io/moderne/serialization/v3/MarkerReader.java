package io.moderne.serialization.v3;

import org.jspecify.annotations.Nullable;
import org.openrewrite.marker.Marker;

/**
 * Callback the table calls for each marker body it needs to materialize.
 */
public interface MarkerReader {
    /**
     * Reads one marker whose body has {@code bodyLength} bytes starting at the
     * current position of {@code buf}. Returns the materialized marker, or null.
     */
    @Nullable Marker readMarker(int typeCode, ByteReader buf, int bodyLength);
}
