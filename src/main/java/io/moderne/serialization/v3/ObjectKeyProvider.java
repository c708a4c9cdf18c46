package io.moderne.serialization.v3;

/**
 * Callback for custom object key generation. Called after serializing the
 * object body but before writing it to disk.
 */
@FunctionalInterface
public interface ObjectKeyProvider {
    /** Returns the key for the most recently serialized object. */
    String provideKey();
}
