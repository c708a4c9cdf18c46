package io.moderne.serialization;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.With;

/**
 * What a serializer records about the LSTs it reads and writes: the format version and the
 * serializer version. It travels with reads and writes (and into error messages); nothing checks it.
 */
@Value
@With
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class LstMetadata {
    LstFormatVersion formatVersion;
    String serializerVersion;

    /**
     * V2 and this library's version (as its jar records it), or "unknown" when run from classes.
     */
    public static LstMetadata defaults() {
        String version = LstMetadata.class.getPackage().getImplementationVersion();
        return new LstMetadata(LstFormatVersion.V2, version == null ? "unknown" : version);
    }
}
