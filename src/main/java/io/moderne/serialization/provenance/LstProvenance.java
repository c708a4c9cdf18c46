package io.moderne.serialization.provenance;

import java.util.UUID;

/**
 * Names of the LST files a serializer writes.
 */
public final class LstProvenance {
    private LstProvenance() {
    }

    /**
     * A file stem that is new on every call.
     */
    public static String generateFileName() {
        return UUID.randomUUID().toString();
    }
}
