/*
 * Drives the library end to end on small sources in Java, YAML, JSON and plain text, and prints
 * each source it reads back with its path, tree class and printed text. The sources go through V2
 * segment files and a single de-duplicated V2 file, then into a V3 store that is read, updated and
 * read again. Styles are written and read in both formats. The written files and the store are
 * then opened through store cursors, and each cursor is drained twice around a reset. Each step
 * reads what an earlier step wrote under the work directory, so the steps must run in this order.
 */
package demo;

import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.StreamWriteConstraints;
import io.moderne.serialization.JavaTypeVariants;
import io.moderne.serialization.LstFormatVersion;
import io.moderne.serialization.LstMetadata;
import io.moderne.serialization.TreeSerializer;
import io.moderne.serialization.store.LstStore;
import io.moderne.serialization.store.SourceCursor;
import io.moderne.serialization.store.V2LstStore;
import io.moderne.serialization.store.V3LstStore;
import org.openrewrite.ExecutionContext;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.Parser;
import org.openrewrite.SourceFile;
import org.openrewrite.Tree;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.style.IntelliJ;
import org.openrewrite.json.JsonParser;
import org.openrewrite.style.NamedStyles;
import org.openrewrite.text.PlainText;
import org.openrewrite.text.PlainTextParser;
import org.openrewrite.yaml.YamlParser;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs every job of the library the way a user calls it, and prints what it reads back.
 */
public class LstDemo {
    public static void main(String[] args) throws Exception {
        // The first argument, when given, names the work directory; otherwise a new temporary
        // directory is made, and every output goes under it.
        Path work = args.length > 0 ? Paths.get(args[0]) : Files.createTempDirectory("lst-demo");
        // Errors reported to this context are printed instead of thrown.
        ExecutionContext ctx = new InMemoryExecutionContext(Throwable::printStackTrace);
        // Copied into an ArrayList because Collectors.toList does not promise a mutable list, and
        // three more sources are added below.
        List<SourceFile> sources = new ArrayList<>(JavaParser.fromJavaVersion().build().parse(ctx,
                "package p;\nimport java.util.*;\nclass A { List<String> names = new ArrayList<>(); }\n")
                .collect(Collectors.toList()));
        // Each non-Java source gets an explicit relative path, which the V3 update below uses to
        // address notes.txt and conf/app.json.
        sources.add(parse(YamlParser.builder().build(), "a: 1\nb:\n  - x\n", "conf/app.yml"));
        sources.add(parse(JsonParser.builder().build(), "{\"k\": [1, 2]}", "conf/app.json"));
        sources.add(parse(PlainTextParser.builder().build(), "hello\n", "notes.txt"));

        // V2: segments of two sources, each read back
        TreeSerializer v2 = TreeSerializer.builder().segmentSize(2).build();
        // The returned files are read back here and later handed to the V2 store.
        List<File> lstFiles = v2.write(sources.stream(), work.resolve("v2"));
        for (File f : lstFiles) {
            try (InputStream in = Files.newInputStream(f.toPath())) {
                for (SourceFile sf : v2.read(in)) {
                    show("V2 " + f.getName(), sf);
                }
            }
        }
        System.out.println("next UUID counter: " + v2.getNextUUID());
        File one = Files.createDirectories(work.resolve("v2-single")).resolve("all.lst").toFile();
        // Passing a JavaTypeVariants asks for types to be de-duplicated before writing; only the
        // count of sources read back is printed.
        v2.write(sources, new JavaTypeVariants(), one);
        try (InputStream in = Files.newInputStream(one.toPath())) {
            System.out.println("V2 with type de-duplication read back " + v2.read(in).size() + " sources");
        }

        // V3: a store, read back, then updated
        TreeSerializer v3 = TreeSerializer.builder().writeVersion(LstFormatVersion.V3).build();
        Path store = work.resolve("v3");
        System.out.println("V3 wrote " + v3.write(sources.stream(), store));
        for (SourceFile sf : v3.read(store)) {
            show("V3", sf);
        }
        // Index 3 is the plain-text source only when the Java parse yields exactly one source;
        // otherwise this cast fails.
        PlainText notes = (PlainText) sources.get(3);
        v3.update(store, Collections.singletonMap("notes.txt", notes.withText("hello, updated\n")),
                Collections.singletonList(notes.withId(Tree.randomId()).withSourcePath(Paths.get("docs/new.txt")).withText("new file\n")),
                Collections.singleton("conf/app.json"));
        for (SourceFile sf : v3.read(store)) {
            show("V3 after update", sf);
        }

        // Styles in both formats
        NamedStyles styles = IntelliJ.defaults();
        // Both directories are made first because the V2 style writer requires its directory to
        // exist.
        Path v2Styles = Files.createDirectories(work.resolve("styles-v2"));
        Path v3Styles = Files.createDirectories(work.resolve("styles-v3"));
        v2.writeStyles(styles, v2Styles);
        v3.writeStyles(styles, v3Styles);
        // Sorted listings make get(0) pick the same file on every run; get(0) throws if no style
        // file was written.
        List<Path> v2StyleFiles = list(v2Styles);
        List<Path> v3StyleFiles = list(v3Styles);
        System.out.println("styles: " + v2.readStyles(v2StyleFiles.get(0)).getName() + " / "
                + v3.readStyles(v3StyleFiles.get(0)).getName());

        // Store cursors, with the stored styles applied
        StreamReadConstraints rc = StreamReadConstraints.builder().maxNumberLength(Integer.MAX_VALUE).maxNestingDepth(10000).build();
        StreamWriteConstraints wc = StreamWriteConstraints.builder().maxNestingDepth(10000).build();
        // Under the single key "" the store gets the V2 files written above and the V2 style file,
        // with a filter that accepts every path.
        LstStore v2Store = new V2LstStore(Collections.singletonMap("", lstFiles.stream().map(File::toPath).collect(Collectors.toList())),
                Collections.singletonMap("", v2StyleFiles), p -> true, rc, wc, LstMetadata.defaults(), 1);
        drain("V2 store", v2Store.cursor(true));
        System.out.println("V2 store finds p/A.java: " + (v2Store.findSourceFile(Paths.get("p/A.java")) != null));
        // The second cursor, with styles off, reads every source again only because of this reset,
        // so its style counts can be compared with the first pass.
        v2Store.reset();
        drain("V2 store after reset", v2Store.cursor(false));
        // The V3 store is opened on the updated store, so docs/new.txt, added by the update, is
        // expected to be found.
        LstStore v3Store = new V3LstStore(store, Collections.singletonMap("", v3StyleFiles), 1);
        drain("V3 store", v3Store.cursor(true));
        System.out.println("V3 store finds docs/new.txt: " + (v3Store.findSourceFile(Paths.get("docs/new.txt")) != null));
        v3Store.reset();
        drain("V3 store after reset", v3Store.cursor(false));
    }

    /**
     * Reads until the cursor reports no more or returns null, which also ends the loop; each item
     * is cast because next returns Object.
     */
    static void drain(String label, SourceCursor cursor) {
        while (cursor.hasNext()) {
            SourceFile sf = (SourceFile) cursor.next();
            if (sf == null) {
                break;
            }
            show(label + ", styles=" + sf.getMarkers().findAll(NamedStyles.class).size(), sf);
        }
    }

    static void show(String label, SourceFile sf) {
        System.out.printf("[%s] %s (%s)%n%s%n", label, sf.getSourcePath(), sf.getClass().getSimpleName(), sf.printAll());
    }

    /**
     * Each call parses with a fresh context; orElseThrow fails when the parser yields no source,
     * and the parsed tree gets the caller's path.
     */
    static SourceFile parse(Parser parser, String source, String path) {
        return parser.parse(new InMemoryExecutionContext(), source).findFirst().orElseThrow().withSourcePath(Paths.get(path));
    }

    /**
     * Closes the stream that Files.list holds open on the directory, and sorts the paths for a
     * stable order.
     */
    static List<Path> list(Path dir) throws Exception {
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }
}
