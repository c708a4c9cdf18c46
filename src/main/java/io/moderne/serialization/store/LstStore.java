package io.moderne.serialization.store;

import java.nio.file.Path;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;

/**
 * A set of stored LSTs that a caller walks through cursors.
 */
public interface LstStore {
    SourceCursor cursor(boolean applyStyles);

    @Nullable SourceFile findSourceFile(Path path);

    /** Drops what is buffered, so the next cursor reads every stored source again. */
    void reset();

    /** The stored file being read, where the store knows it. */
    @Nullable Path getCurrentPath();
}
