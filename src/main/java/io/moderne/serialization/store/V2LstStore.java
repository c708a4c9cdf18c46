/*
 * Serves source files from V2 LST files grouped by key. Up to maxCacheSize of them are preloaded
 * into a shared buffer, and the rest are left in pendingLsts for cursors to read from disk.
 * V2StoreIterator reads the package-visible fields directly: it replays a snapshot of the buffer,
 * then walks pendingLsts. It seeds its serializer with nextUuid so that UUIDs continue after those
 * assigned during preloading. A cursor that finishes the buffer calls reset, after which
 * pendingLsts points at all stored files and later cursors read everything from disk.
 */
package io.moderne.serialization.store;

import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.StreamWriteConstraints;

import io.micrometer.core.instrument.DistributionSummary;
import io.micrometer.core.instrument.Metrics;
import io.moderne.serialization.LstMetadata;
import io.moderne.serialization.TreeSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;
import org.openrewrite.internal.MetricsHelper;

public final class V2LstStore implements LstStore {
    /**
     * Package-visible so that V2StoreIterator records its loads on the same summaries.
     */
    static final DistributionSummary loadSizeSummary = DistributionSummary
      .builder("moderne.lst.load")
      .baseUnit("bytes")
      .description("The size of the LST files loaded in V2LstStore")
      .register(Metrics.globalRegistry);

    static final DistributionSummary loadFailedSizeSummary = DistributionSummary
      .builder("moderne.lst.load.failed")
      .baseUnit("bytes")
      .description("The size of the LST files failed to load (due to being too big on disk) in V2LstStore")
      .register(Metrics.globalRegistry);

    private static final DistributionSummary bufferSizeSummary = DistributionSummary
        .builder("moderne.lst.source.file.buffer.cache.size")
        .description("The number of source files buffered in V2LstStore")
        .register(Metrics.globalRegistry);

    /**
     * Holds the files of each key in the order they are read; a StoreEntry's index is a position
     * in one of these lists.
     */
    final Map<String, List<Path>> storedLsts;
    final StreamReadConstraints streamReadConstraints;
    final StreamWriteConstraints streamWriteConstraints;
    final LstMetadata lstMetadata;
    final Predicate<Path> lstFilter;
    /**
     * The last file looked at, updated both by preloading and by cursors, and returned by
     * getCurrentPath.
     */
    Path currentPath;
    /**
     * Files still to be read from disk, per key. These are either tail sublists of storedLsts or,
     * after reset, storedLsts itself.
     */
    Map<String, List<Path>> pendingLsts;
    final Map<String, List<Path>> storedStyles;
    final List<StoreEntry> buffer;
    /**
     * The UUID sequence position after the last fully buffered file, used to seed each cursor's
     * serializer.
     */
    long nextUuid = Long.MIN_VALUE;

    public V2LstStore(Map<String, List<Path>> storedLsts, Map<String, List<Path>> storedStyles, Predicate<Path> lstFilter, StreamReadConstraints streamReadConstraints, StreamWriteConstraints streamWriteConstraints, LstMetadata lstMetadata, int maxCacheSize) {
        this.lstFilter = lstFilter;
        this.storedStyles = storedStyles;
        buffer = new ArrayList<>(maxCacheSize);
        this.storedLsts = storedLsts;
        pendingLsts = new HashMap<>();
        this.streamReadConstraints = streamReadConstraints;
        this.streamWriteConstraints = streamWriteConstraints;
        this.lstMetadata = lstMetadata;

        TreeSerializer serializer = TreeSerializer.builder()
            .streamReadConstraints(streamReadConstraints)
            .streamWriteConstraints(streamWriteConstraints)
            .lstMetadata(lstMetadata)
            .build();

        MetricsHelper.record("moderne.lss.lst.read", timer -> {
            // Only the first key is preloaded; every later key goes to pendingLsts after the loop.
            Iterator<Map.Entry<String, List<Path>>> entries = storedLsts.entrySet().iterator();
            if (entries.hasNext()) {
                Map.Entry<String, List<Path>> entry = entries.next();
                List<Path> lsts = entry.getValue();
                lstLoop:
                for (int i = 0; i < lsts.size(); i++) {
                    List<StoreEntry> newEntries = new ArrayList<>();
                    Path lst = lsts.get(i);
                    currentPath = lst;
                    // A file that fails the filter is skipped but keeps its index i, so entry
                    // indexes remain positions in the full list.
                    if (lstFilter.test(lst)) {
                        try {
                            // Refuse files larger than 44 MiB on disk
                            long fileSize = Files.size(lst);
                            if (fileSize > 46137344L) {
                                loadFailedSizeSummary.record(fileSize);
                                throw new SourceTooLargeException(lstMetadata, lst, fileSize);
                            }

                            try (InputStream lstStream = Files.newInputStream(lst)) {
                                loadSizeSummary.record(fileSize);
                                List<SourceFile> loadedFiles = serializer.read(lstStream);
                                for (SourceFile loadedFile : loadedFiles) {
                                    newEntries.add(new StoreEntry(entry.getKey(), i, loadedFile));
                                    // A file's entries are added only as a whole. For example,
                                    // with maxCacheSize 5 and 3 entries already buffered, a file
                                    // of 3 source files overflows on its third (3 + 3 > 5). That
                                    // file and all after it are then left pending, and none of its
                                    // entries are kept.
                                    if (buffer.size() + newEntries.size() > maxCacheSize) {
                                        // Buffer full: this file stays pending and its entries are dropped
                                        this.pendingLsts.put(entry.getKey(), entry.getValue().subList(i, lsts.size()));
                                        break lstLoop;
                                    }
                                }
                            }
                        } catch (IOException io) {
                            throw new RuntimeException(io);
                        }
                        // Taken after each fully buffered file, so a cursor's UUIDs begin where
                        // preloading stopped.
                        nextUuid = serializer.getNextUUID();
                        buffer.addAll(newEntries);
                        // When the buffer is exactly full, the remaining files of this key, if
                        // any, become pending from i + 1. When all of a key's files fit, no
                        // pending entry is made for it.
                        if (buffer.size() == maxCacheSize) {
                            if (i < lsts.size() - 1) {
                                pendingLsts.put(entry.getKey(), entry.getValue().subList(i + 1, lsts.size()));
                            }
                            break;
                        }
                    }
                }
                // Keys after the first are queued whole.
                for (; entries.hasNext(); ) {
                    Map.Entry<String, List<Path>> next = entries.next();
                    pendingLsts.put(next.getKey(), next.getValue());
                }
            }
        });
        // Recorded once per store, with the preloaded count.
        bufferSizeSummary.record(buffer.size());
    }

    @Override
    public void reset() {
        // Points pendingLsts at the stored map itself, so the next cursor reads every file from
        // disk and restarts UUIDs from Long.MIN_VALUE.
        buffer.clear();
        nextUuid = Long.MIN_VALUE;
        pendingLsts = storedLsts;
    }

    private V2StoreIterator newIterator(boolean applyStyles) {
      return new V2StoreIterator(this, applyStyles);
    }

  @Override
  public @Nullable SourceFile findSourceFile(Path path) {
        // Scans through a new unstyled cursor and returns the first file with an equal source
        // path, or null. A null from the cursor is skipped rather than treated as the end, and the
        // scan itself can reset the store once it passes the buffer.
        V2StoreIterator iter = newIterator(false);
        while (iter.hasNext()) {
            SourceFile sourceFile;
            if ((sourceFile = iter.nextSourceFile()) != null && sourceFile.getSourcePath().equals(path))
                return sourceFile;
        }
        return null;
    }

    @Override
    public @Nullable Path getCurrentPath() {
      return currentPath;
    }

    @Override
    public SourceCursor cursor(boolean applyStyles) {
        // Each cursor is independent, with its own position and serializer.
        return newIterator(applyStyles);
    }

}
