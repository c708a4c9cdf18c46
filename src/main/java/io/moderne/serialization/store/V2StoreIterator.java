/*
 * Walks a V2LstStore's source files, first those in a snapshot of the store's preloaded buffer,
 * then each pending LST file read from disk one at a time. It can optionally add matching named
 * styles to each file as markers. Position is kept as a key, a file index within that key's list,
 * and iterators over keys, paths and the current file's source files. Once its snapshot is used up
 * it resets the store, so the buffered entries are released and later cursors read from disk.
 */
package io.moderne.serialization.store;

import io.moderne.serialization.TreeSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;
import org.openrewrite.internal.MetricsHelper;
import org.openrewrite.style.NamedStyles;

public final class V2StoreIterator implements SourceCursor {

  private final boolean applyStyles;

  /**
   * Continues the store's UUID sequence from where preloading stopped. defaultSerializer, seeded
   * with 0, is used only for style files.
   */
  private final TreeSerializer serializer;
  private final TreeSerializer defaultSerializer;
  /**
   * Captured at construction, so a later reset of the store doesn't change which keys this cursor
   * visits.
   */
  private final Iterator<Map.Entry<String, List<Path>>> entries;
  private @Nullable String currentKey;
  private int currentIndex;
  private @Nullable Iterator<Path> pathIterator;
  private @Nullable Iterator<SourceFile> sourceIterator;
  private int bufferIndex;
  // The buffer as it stood when this cursor opened, so another cursor's reset of the store
  // doesn't cut it short.
  private final List<StoreEntry> buffer;

  private @Nullable Integer pendingIndex;
  private @Nullable String pendingKey;
  /**
   * Styles per key, built the first time a file of that key is styled.
   */
  private @Nullable Map<String, Map<String, NamedStyles>> stylesCache;
  private V2LstStore store;

  public V2StoreIterator(final V2LstStore lstStore, final boolean applyStyles) {
    this.store = lstStore;
    this.serializer = TreeSerializer.builder()
        .streamReadConstraints(store.streamReadConstraints)
        .streamWriteConstraints(store.streamWriteConstraints)
        .lstMetadata(store.lstMetadata)
        .uuidSeed(store.nextUuid)
        .build();
    this.defaultSerializer = TreeSerializer.builder()
        .uuidSeed(0)
        .build();
    this.entries = store.pendingLsts.entrySet().iterator();
    this.buffer = List.copyOf(store.buffer);
    this.applyStyles = applyStyles;
  }

  @Override
  public boolean hasNext() {
      // Can be true even when the next call returns null, for example when the next file holds no
      // source files.
      return hasBufferedFiles() || (pathIterator != null && pathIterator.hasNext()) || entries.hasNext();
  }

  @Override
  public boolean hasBufferedFiles() {
      // True while preloaded entries remain or the current file still has source files to return.
      return bufferIndex < buffer.size() || (sourceIterator != null && sourceIterator.hasNext());
  }

  public @Nullable SourceFile nextSourceFile() {
    StoreEntry entry = advance();
    if (entry != null) {
      Integer index = pendingIndex;
      String key = pendingKey;
    }
    pendingIndex = null;
    pendingKey = null;
    // Null means nothing was produced on this step, either at the end or after an empty file;
    // hasNext tells which.
    if (entry == null) {
      return null;
    }

    if (applyStyles) {
      String relativeTo = entry.getKey();
      SourceFile sourceFile = entry.getSourceFile();
      // With no stored styles, files are returned without style markers.
      if (!store.storedStyles.isEmpty()) {
        if (stylesCache == null) {
          stylesCache = new HashMap<>();
        }
        Map<String, NamedStyles> stylesMap = stylesCache.computeIfAbsent(relativeTo, k -> {
          List<NamedStyles> styles = new ArrayList<>();
          for (Path file : store.storedStyles.getOrDefault(relativeTo, Collections.emptyList())) {
            styles.add(defaultSerializer.readStyles(file));
          }
          // Sorted by ascending precedence. The LinkedHashMap keeps one style per name: a later
          // style in sort order replaces an earlier one with the same name but keeps the earlier
          // one's position.
          styles.sort(Comparator.comparingInt(StyleMatcher::precedence));
          Map<String, NamedStyles> lexicalMap = new LinkedHashMap<>();
          for (NamedStyles s : styles) {
            lexicalMap.put(s.getName(), s);
          }
          return lexicalMap;
        });

        Path sourcePath = sourceFile.getSourcePath();
        Class<? extends SourceFile> sourceFileType = sourceFile.getClass();
        for (Map.Entry<String, NamedStyles> styleEntry : stylesMap.entrySet()) {
          NamedStyles styles = styleEntry.getValue();
          // Each matching style is added as a separate marker, in map order.
          if (StyleMatcher.matches(styles, sourceFileType, sourcePath)) {
            sourceFile = sourceFile.withMarkers(sourceFile.getMarkers().add(styles));
          }
        }
      }
      return sourceFile;
    }
    return entry.getSourceFile();
  }

  private @Nullable StoreEntry advance() {
    while (true) {
      if (bufferIndex < buffer.size()) {
        // Use data from buffer if available
        StoreEntry entry = buffer.get(bufferIndex++);
        currentKey = entry.getKey();
        currentIndex = entry.getIndex();
        return entry;
      } else if (!store.buffer.isEmpty()) {
        store.reset();
      }
      if (sourceIterator == null || !sourceIterator.hasNext()) {
        if (pathIterator == null || !pathIterator.hasNext()) {
          if (!entries.hasNext()) {
            return null;
          } else {
            Map.Entry<String, List<Path>> entry = entries.next();
            pathIterator = entry.getValue().iterator();
            // Starts one below the first pending file's position so that each increment lands on
            // the next file. For example, 10 stored files with the last 6 pending gives 10 - 6 - 1
            // = 3, and the first file read gets index 4. After a reset all 10 are pending and
            // indexing starts at 0.
            currentIndex = store.storedLsts.get(entry.getKey()).size() - entry.getValue().size() - 1;
            currentKey = entry.getKey();
          }
        }

        store.currentPath = pathIterator.next();
        // Filtered files are skipped but still advance the path iterator and the index.
        if (!store.lstFilter.test(store.currentPath)) {
          currentIndex++;
          continue;
        }
        MetricsHelper.record("moderne.lss.lst.read", timer -> {
          try {
            // Refuse files larger than 44 MiB on disk
            long fileSize = Files.size(store.currentPath);
            if (fileSize > 46137344L) {
              V2LstStore.loadFailedSizeSummary.record(fileSize);
              throw new SourceTooLargeException(store.lstMetadata, store.currentPath, fileSize);
            }

            List<SourceFile> deserializedSourceFiles;
            try (InputStream in = Files.newInputStream(store.currentPath)) {
              deserializedSourceFiles = serializer.read(in);
            }
            V2LstStore.loadSizeSummary.record(fileSize);
            sourceIterator = deserializedSourceFiles.iterator();
            // Incremented only after a successful read, so the index points at the file whose
            // source files follow.
            currentIndex++;
          } catch (IOException io) {
            throw new RuntimeException(io);
          }
        });
      }
      // Leaves the loop once a file has been read or the current file still has source files.
      break;
    }
    if (sourceIterator.hasNext()) {
      SourceFile sf = sourceIterator.next();
      // Cleared after its last element so that hasBufferedFiles turns false.
      if (!sourceIterator.hasNext()) {
        sourceIterator = null;
      }
      return new StoreEntry(currentKey, currentIndex, sf);
    } else {
      // A file with no source files ends here, returning null without ending the cursor.
      sourceIterator = null;
      return null;
    }
  }

    @Override
    public @Nullable String getCurrentKey() {
        return currentKey;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public @Nullable Object next() {
        // May return null before the end; see nextSourceFile.
        return nextSourceFile();
    }
}
