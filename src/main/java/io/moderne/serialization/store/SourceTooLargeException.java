package io.moderne.serialization.store;

import io.moderne.serialization.LstMetadata;

import java.nio.file.Path;

/**
 * An LST file too large on disk to be loaded.
 */
public class SourceTooLargeException extends RuntimeException {
    public SourceTooLargeException(LstMetadata lstMetadata, Path path, long size) {
        super("LST file " + path + " of " + size + " bytes is too large to load (" + lstMetadata + ")");
    }
}
