package io.moderne.serialization.v3;

import org.openrewrite.marker.Marker;

/**
 * Writes one marker body; the write-side twin of {@link MarkerReader}.
 */
public interface MarkerSerializer {
    /**
     * Writes nothing for a marker it does not handle, so the caller can fall back to a schema.
     */
    void write(DataWriter out, Marker marker);
}
