/*
 * Cursor over a V3LstStore that advances first through the store's cache list and then through a
 * V3Reader iteration. That iteration is opened lazily on the first call past the cache and skips
 * the first cachedCount results. Styles are loaded on the first file returned with styling on,
 * parsed by a TreeSerializer, sorted by StyleMatcher.order and kept by name. Prefix and offset are
 * always empty and zero.
 */
package io.moderne.serialization.store;

import io.moderne.serialization.TreeSerializer;
import io.moderne.serialization.v3.V3Reader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;
import org.openrewrite.marker.Marker;
import org.openrewrite.style.NamedStyles;

/**
 * Iterator that returns the cached source files of a {@link V3LstStore} first and then
 * continues reading the remaining source files from the store's V3 sections.
 * <p>
 * When styles are applied, the styles stored with the LST are read once, ordered, and each
 * style that matches a source file's type and path is added to it as a marker.
 */
public final class StyledSourceIterator implements SourceCursor {
    /**
     * If false, or if the store has no stored styles, files are returned without style markers.
     */
    private final boolean applyStyles;
    private @Nullable TreeSerializer serializer;
    /**
     * Filled once and then reused. The LinkedHashMap keeps the StyleMatcher.order ordering, and a
     * style whose name repeats replaces the earlier value but keeps its first position.
     */
    private @Nullable Map<String, NamedStyles> stylesByName;
    private V3LstStore reader;

    // Iteration state
    private int position;
    private boolean started;
    private @Nullable Iterator<SourceFile> sourceIterator;

    StyledSourceIterator(V3LstStore reader, boolean applyStyles) {
        this.reader = reader;
        this.applyStyles = applyStyles;
    }

    @Override
    public String getPrefix() {
        return "";
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public boolean hasMore() {
        return hasNext();
    }

    @Override
    public boolean hasNext() {
        // Cached files are served first, whatever hasMore says.
        if (position < reader.cache.size()) {
            return true;
        }
        if (!reader.hasMore) {
            return false;
        }
        // Before the V3 iterator exists, more is assumed whenever the store reports it, so next
        // may still return null if nothing follows the skipped results.
        if (!started) {
            return true;
        }
        if (sourceIterator != null && sourceIterator.hasNext()) {
            return true;
        }
        return false;
    }

    @Override
    public @Nullable Object next() {
        SourceFile next = null;
        if (position < reader.cache.size()) {
            next = reader.cache.get(position++).sourceFile;
        } else {
            if (!started) {
                started = true;
                V3Reader v3reader = new V3Reader();
                Iterator<SourceFile> results = v3reader.iterate(reader.storeDir, reader.sections).iterator();
                // skip the source files that are already served from the cache
                for (int i = 0; i < reader.cachedCount && results.hasNext(); i++) {
                    results.next();
                }
                sourceIterator = results;
            }
            if (sourceIterator != null && sourceIterator.hasNext()) {
                next = sourceIterator.next();
            }
        }
        // Reached when both the cache and the V3 results are exhausted.
        if (next == null) {
            return null;
        }
        if (applyStyles && !reader.storedStyles.isEmpty()) {
            if (stylesByName == null) {
                if (serializer == null) {
                    serializer = TreeSerializer.builder()
                            .uuidSeed(0L)
                            .build();
                }
                List<NamedStyles> named = new ArrayList<>();
                List<Path> stylePaths = reader.storedStyles.getOrDefault("", Collections.emptyList());
                for (Path stylePath : stylePaths) {
                    NamedStyles parsed = serializer.readStyles(stylePath);
                    named.add(parsed);
                }
                // The sort is stable, so styles with equal order keep the order they were read in.
                named.sort(Comparator.comparingInt(StyleMatcher::order));
                stylesByName = new LinkedHashMap<>();
                for (NamedStyles ns : named) {
                    stylesByName.put(ns.getName(), ns);
                }
            }

            Path sourcePath = next.getSourcePath();
            Class<? extends SourceFile> sourceFileType = next.getClass();

            for (Map.Entry<String, NamedStyles> stylesEntry : stylesByName.entrySet()) {
                NamedStyles namedStyle = stylesEntry.getValue();
                if (StyleMatcher.matches(namedStyle, sourceFileType, sourcePath)) {
                    // Every matching style is added as its own marker in map order, so a file can
                    // carry several style markers.
                    next = next.withMarkers(next.getMarkers().add((Marker) namedStyle));
                }
            }
        }
        return next;
    }
}
