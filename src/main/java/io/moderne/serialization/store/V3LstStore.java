/*
 * Holds a V3 store directory's section index and an eagerly loaded prefix of at most maxCacheSize
 * source files, with a flag telling whether more remain. Single lookups read from disk through the
 * sections rather than the cache. reset drops the cache and re-reads the sections.
 */
package io.moderne.serialization.store;

import io.moderne.serialization.v3.V3Reader;
import io.moderne.serialization.v3.Sections;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;

/**
 * LST store backed by a V3 store directory, caching a bounded number of source files.
 */
public final class V3LstStore implements LstStore {
    final Path storeDir;
    final Map<String, List<Path>> storedStyles;
    final List<CachedSourceFile> cache;
    Sections sections;
    int cachedCount;
    boolean hasMore;

    public V3LstStore(Path storeDir, Map<String, List<Path>> storedStyles, int maxCacheSize) {
        this.storeDir = storeDir;
        this.storedStyles = storedStyles;
        // Only the initial capacity is capped at 256; the load limit is still maxCacheSize.
        this.cache = new ArrayList<>(Math.min(maxCacheSize, 256));

        try {
            this.sections = V3Reader.readSections(storeDir);
            // Eagerly load initial cache
            Iterator<SourceFile> iter = new V3Reader().iterate(storeDir, sections).iterator();
            int count = 0;
            while (iter.hasNext() && count < maxCacheSize) {
                cache.add(new CachedSourceFile(iter.next()));
                count++;
            }
            // True when source files exist beyond the cached prefix.
            this.hasMore = iter.hasNext();
            this.cachedCount = cache.size();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public SourceCursor cursor(boolean applyStyles) {
        return new StyledSourceIterator(this, applyStyles);
    }

    @Override
    public @Nullable SourceFile findSourceFile(Path path) {
        V3Reader reader = new V3Reader();
        // Looks the file up by the string form of its path, using the current sections rather than
        // the cache.
        return reader.readOne(storeDir, path.toString(), sections);
    }

    @Override
    public void reset() {
        cache.clear();
        cachedCount = 0;
        // After a reset nothing is cached, so hasMore is set to true whatever the store's size.
        hasMore = true;
        try {
            this.sections = V3Reader.readSections(storeDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public @Nullable Path getCurrentPath() {
        // Always null for this store.
        return null;
    }
}
