package io.moderne.serialization.store;

import org.openrewrite.SourceFile;

/**
 * A source read from the LST file at {@code index} of the stored LSTs under {@code key}.
 */
final class StoreEntry {
    private final String key;
    private final int index;
    private final SourceFile sourceFile;

    StoreEntry(String key, int index, SourceFile sourceFile) {
        this.key = key;
        this.index = index;
        this.sourceFile = sourceFile;
    }

    String getKey() {
        return key;
    }

    int getIndex() {
        return index;
    }

    SourceFile getSourceFile() {
        return sourceFile;
    }
}
