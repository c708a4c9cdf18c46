package io.moderne.serialization.store;

import org.openrewrite.SourceFile;

/**
 * A source that a {@link V3LstStore} read ahead of its cursors.
 */
final class CachedSourceFile {
    final SourceFile sourceFile;

    CachedSourceFile(SourceFile sourceFile) {
        this.sourceFile = sourceFile;
    }
}
