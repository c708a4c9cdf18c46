package io.moderne.serialization.v3;

/**
 * Marker interface for value-typed fields.
 */
public interface MarkerType {
}
