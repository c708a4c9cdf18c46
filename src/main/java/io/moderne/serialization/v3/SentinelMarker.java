package io.moderne.serialization.v3;

import org.openrewrite.marker.Marker;

/**
 * Identity-only sentinel that {@link MarkerTable#loadMarker(int)} stores in the marker cache
 * to remember that a marker resolved to null. Never exposed past {@link MarkerTable#loadMarker(int)}.
 */
final class SentinelMarker implements Marker {
    /**
     * Each sentinel gets its own random id; withId returns the same instance, keeping the object's
     * identity fixed.
     */
    private final java.util.UUID id = java.util.UUID.randomUUID();
    @Override public java.util.UUID getId() { return id; }
    @SuppressWarnings("unchecked")
    @Override public <T extends Marker> T withId(java.util.UUID newId) { return (T) this; }
}
