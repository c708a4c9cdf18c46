/*
 * Writes the shared sample sources into the JUnit temporary directory as a V2 store and as a V3
 * store, then walks each store's cursor and compares the printed trees with the sources as
 * written. The V2 helper writes the files with segment size 1, and the expected indexes 0, 2, 3
 * rest on one source per file. Both helpers also write one IntelliJ style file next to the store.
 * The walk helper drops null results, so a file the filter rejects simply leaves the walked list.
 * Path lookup and reset are checked against that same expected printout.
 */
package io.moderne.serialization.store;

import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.StreamWriteConstraints;
import io.moderne.serialization.LstFormatVersion;
import io.moderne.serialization.LstMetadata;
import io.moderne.serialization.TreeSerializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openrewrite.SourceFile;
import org.openrewrite.java.style.IntelliJ;
import org.openrewrite.style.NamedStyles;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static io.moderne.serialization.TreeSerializerTest.printed;
import static io.moderne.serialization.TreeSerializerTest.sources;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class StoreCursorTest {
    @TempDir
    Path dir;

    /**
     * Built per test instance; JUnit makes a new instance for each test method by default, so no
     * test sees trees another one touched.
     */
    private final List<SourceFile> sources = sources();

    @Test
    void v2StoreWalksBufferedThenPendingFilesWithStyles() throws IOException {
        // With a cache of 2 and four sources, the walk has to go on past the files already held in
        // the cache.
        LstStore store = v2Store(2, p -> true);
        // This is the cursor(true) walk whose files are checked for attached styles just below;
        // the other tests walk with cursor(false).
        List<SourceFile> walked = walk(store.cursor(true));
        assertEquals(printed(sources), printed(walked));
        // IntelliJ's styles are Java styles: only the Java source carries them.
        assertEquals(List.of(1, 0, 0, 0), walked.stream()
                .map(sf -> sf.getMarkers().findAll(NamedStyles.class).size()).collect(Collectors.toList()));
        // A filtered file still counts in the indexes of the files after it.
        SourceCursor cursor = v2Store(1, p -> !p.endsWith("1.lst")).cursor(false);
        // Filtering out 1.lst makes next() return null for that file, so only the non-null results
        // are recorded.
        List<Integer> indexes = new ArrayList<>();
        while (cursor.hasNext()) {
            if (cursor.next() != null) {
                // getCurrentIndex is read right after next, so it names the file just returned: 0,
                // then 2 and 3 once the filtered file is skipped.
                indexes.add(cursor.getCurrentIndex());
            }
        }
        assertEquals(List.of(0, 2, 3), indexes);
    }

    @Test
    void v3StoreWalksPastItsCache() throws IOException {
        // v3Store opens the store with a cache size of 1, so every source after the first is read
        // from past the cache.
        LstStore store = v3Store();
        List<SourceFile> walked = walk(store.cursor(true));
        assertEquals(printed(sources), printed(walked));
        // The first source is the Java one, the only source the V2 check above found carrying
        // styles.
        assertEquals(1, walked.get(0).getMarkers().findAll(NamedStyles.class).size());
    }

    @Test
    void tooLargeFileIsRefused() throws IOException {
        Path lst = dir.resolve("big.lst");
        // setLength alone extends the new file, so only its length is in play and its content is
        // never written.
        try (RandomAccessFile f = new RandomAccessFile(lst.toFile(), "rw")) {
            f.setLength(46137345L);
        }
        // The store refuses the file while it is being constructed, before any cursor or lookup is
        // made.
        assertThrows(SourceTooLargeException.class, () -> new V2LstStore(Map.of("", List.of(lst)), Map.of(),
                p -> true, StreamReadConstraints.defaults(), StreamWriteConstraints.defaults(), LstMetadata.defaults(), 10));
    }

    @Test
    void findSourceFileByPath() throws IOException {
        // Each store kind must both find an existing path and give null for a path it does not
        // hold.
        for (LstStore store : List.of(v2Store(1, p -> true), v3Store())) {
            assertEquals("c/app.json", store.findSourceFile(Paths.get("c/app.json")).getSourcePath().toString());
            assertNull(store.findSourceFile(Paths.get("missing.txt")));
        }
        // A search that drains the buffer while a cursor is still in it leaves that cursor whole.
        LstStore store = v2Store(2, p -> true);
        SourceCursor cursor = store.cursor(false);
        // The cursor takes one source out of the buffer before the search below runs.
        List<SourceFile> walked = new ArrayList<>(List.of((SourceFile) cursor.next()));
        // A path that is not there makes the search go through every source, draining the buffer
        // the cursor is still reading.
        store.findSourceFile(Paths.get("missing.txt"));
        walked.addAll(walk(cursor));
        // The one taken before the search plus the rest walked after it must be the full sources
        // in order.
        assertEquals(printed(sources), printed(walked));
    }

    @Test
    void resetWalksTheSameSourcesAgain() throws IOException {
        for (LstStore store : List.of(v2Store(2, p -> true), v3Store())) {
            List<String> first = printed(walk(store.cursor(false)));
            // After reset, a fresh cursor must yield the same printout as the first walk, and that
            // walk must match the sources.
            store.reset();
            assertEquals(first, printed(walk(store.cursor(false))));
            assertEquals(printed(sources), first);
        }
    }

    /**
     * Each cache size gets its own directory, so the two V2 stores built in one test never share
     * files.
     */
    private LstStore v2Store(int cacheSize, Predicate<Path> filter) throws IOException {
        TreeSerializer serializer = TreeSerializer.builder().segmentSize(1).build();
        Path lsts = dir.resolve("v2-" + cacheSize);
        // The name supplier numbers each new file by how many entries the directory already holds,
        // giving 0.lst, 1.lst and so on; the filter in the first test depends on these names.
        List<Path> files = serializer.write(sources.stream(), lsts, () -> lsts.toFile().list().length + ".lst")
                .stream().map(File::toPath).collect(Collectors.toList());
        return new V2LstStore(Map.of("", files), Map.of("", styles(serializer, "v2-styles")), filter,
                StreamReadConstraints.defaults(), StreamWriteConstraints.defaults(), LstMetadata.defaults(), cacheSize);
    }

    /**
     * The V3 store is written as one directory in the V3 format and opened with a cache size of 1.
     */
    private LstStore v3Store() throws IOException {
        TreeSerializer serializer = TreeSerializer.builder().writeVersion(LstFormatVersion.V3).build();
        Path store = dir.resolve("v3");
        serializer.write(sources.stream(), store);
        return new V3LstStore(store, Map.of("", styles(serializer, "v3-styles")), 1);
    }

    /**
     * Writes IntelliJ's default styles into their own directory and returns the path the test
     * expects writeStyles to have produced, the style name plus ".styles".
     */
    private List<Path> styles(TreeSerializer serializer, String name) throws IOException {
        Path styles = Files.createDirectories(dir.resolve(name));
        serializer.writeStyles(IntelliJ.defaults(), styles);
        return List.of(styles.resolve(IntelliJ.defaults().getName() + ".styles"));
    }

    /**
     * Drains the cursor without resetting it and drops null results, so a cursor that is already
     * partly walked yields only what remains.
     */
    private static List<SourceFile> walk(SourceCursor cursor) {
        List<SourceFile> walked = new ArrayList<>();
        while (cursor.hasNext()) {
            SourceFile sf = (SourceFile) cursor.next();
            if (sf != null) {
                walked.add(sf);
            }
        }
        return walked;
    }
}
