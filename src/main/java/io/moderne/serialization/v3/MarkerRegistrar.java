package io.moderne.serialization.v3;

import org.openrewrite.marker.Marker;

/**
 * Callback for registering shell marker objects in the marker table
 * before their fields and transitive dependencies are fully read.
 * This enables back-references from transitively deserialized markers
 * to still resolve to the same instance.
 */
@FunctionalInterface
public interface MarkerRegistrar {
    /**
     * Must be called before the marker's fields are read, or back-references made during that read
     * will not see this instance.
     */
    void register(Marker marker);
}
