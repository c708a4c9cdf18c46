/*
 * Round-trip tests for TreeSerializer over a shared set of four sources: Java, YAML, JSON and
 * plain text, built by sources(). Version 2 output is checked across segment files, with type
 * sharing after a list write and with a source whose marker cannot be serialized. Version 3 output
 * is checked as a store directory with a single meta.bin, with incremental update, and with
 * schemas that differ between writer and reader. Sources are compared through printed(), which
 * pairs each source path with its printed text, so the tests do not depend on ids surviving a
 * write.
 */
package io.moderne.serialization;

import io.moderne.serialization.v3.Schema;
import io.moderne.serialization.v3.SchemaRegistry;
import io.moderne.serialization.v3.FieldKind;
import io.moderne.serialization.v3.SchemaField;
import io.moderne.serialization.v3.V3Reader;
import io.moderne.serialization.v3.reader.DescriptorRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openrewrite.ExecutionContext;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.ParseExceptionResult;
import org.openrewrite.Parser;
import org.openrewrite.SourceFile;
import org.openrewrite.Tree;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.style.IntelliJ;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.json.JsonParser;
import org.openrewrite.marker.Marker;
import org.openrewrite.style.NamedStyles;
import org.openrewrite.text.PlainText;
import org.openrewrite.text.PlainTextParser;
import org.openrewrite.yaml.YamlParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class TreeSerializerTest {
    /**
     * JUnit supplies a fresh temporary directory for each test.
     */
    @TempDir
    Path dir;

    @Test
    void v2WriteThenReadAcrossSegments() throws IOException {
        List<SourceFile> sources = sources();
        // Four sources with a segment size of two give the two files asserted next.
        TreeSerializer serializer = TreeSerializer.builder().segmentSize(2).build();
        List<File> files = serializer.write(sources.stream(), dir);
        assertEquals(2, files.size());

        List<SourceFile> read = new ArrayList<>();
        // Starting at the smallest long lets the first segment pass the id check whatever its ids
        // are.
        long next = Long.MIN_VALUE;
        for (File file : files) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                List<SourceFile> segment = serializer.read(in);
                // Ids were not written: each read numbers its trees on from where the last stopped.
                for (SourceFile sf : segment) {
                    // Only the least significant bits are compared; they must not fall below where
                    // the previous read left off.
                    assertTrue(sf.getId().getLeastSignificantBits() >= next);
                }
                // The counter after this read becomes the lower bound for the next segment's ids.
                next = serializer.getNextUUID();
                read.addAll(segment);
            }
        }
        // Printed text is compared rather than the trees, because ids differ after reading.
        assertEquals(printed(sources), printed(read));
    }

    @Test
    void v2WriteOfOneListSharesDeduplicatedTypes() throws IOException {
        // One parser per source, so equal types are distinct objects before the write.
        List<SourceFile> sources = new ArrayList<>();
        for (String source : List.of(
                "package a;\nimport java.util.*;\nclass A { Map<String, List<Integer>> m = new HashMap<>(); }\n",
                "package b;\nimport java.util.*;\nclass B { Map<String, List<Integer>> m = new HashMap<>(); }\n",
                "package c;\nimport java.util.*;\nclass C { Set<String> s = new TreeSet<>(); Map<String, Integer> t = new TreeMap<>(); }\n")) {
            // A new parser for each string means the three Map, List and Object types start out as
            // distinct objects.
            sources.add(JavaParser.fromJavaVersion().build().parse(new InMemoryExecutionContext(), source).findFirst().orElseThrow());
        }
        File lst = dir.resolve("all.lst").toFile();
        TreeSerializer serializer = TreeSerializer.builder().build();
        // Written as one list to a single file, with JavaTypeVariants passed to the write.
        serializer.write(sources, new JavaTypeVariants(), lst);

        List<SourceFile> read;
        try (InputStream in = Files.newInputStream(lst.toPath())) {
            read = serializer.read(in);
        }
        assertEquals(printed(sources), printed(read));
        // a is A.m from the first source, Map<String, List<Integer>>; c is C.t from the third,
        // Map<String, Integer>.
        JavaType.Parameterized a = fieldType(read.get(0), 0);
        JavaType.Parameterized c = fieldType(read.get(2), 1);
        // B.m has the same parameterized type as A.m and must come back as the very same object.
        assertSame(a, fieldType(read.get(1), 0));
        // Different parameterizations still share one Map class object.
        assertSame(a.getType(), c.getType());
        // Type parameter 0 of a is String, whose supertype is Object; the next line requires that
        // Object to be the same object reached from C.s's Set<String>.
        JavaType.FullyQualified object = ((JavaType.Class) a.getTypeParameters().get(0)).getSupertype();
        assertEquals("java.lang.Object", object.getFullyQualifiedName());
        assertSame(object, ((JavaType.Class) fieldType(read.get(2), 0).getTypeParameters().get(0)).getSupertype());
    }

    @Test
    void v3WriteThenRead() throws IOException {
        List<SourceFile> sources = sources();
        TreeSerializer serializer = TreeSerializer.builder().writeVersion(LstFormatVersion.V3).build();
        // However many sources there are, a V3 write reports only meta.bin in the target
        // directory.
        assertEquals(List.of(dir.resolve("meta.bin").toFile()), serializer.write(sources.stream(), dir));
        assertEquals(printed(sources), printed(serializer.read(dir)));
    }

    @Test
    void v3UpdateReplacesAddsAndDeletes() throws IOException {
        List<SourceFile> sources = sources();
        TreeSerializer serializer = TreeSerializer.builder().writeVersion(LstFormatVersion.V3).build();
        serializer.write(sources.stream(), dir);

        // Index 3 is notes.txt, as built by sources().
        PlainText notes = (PlainText) sources.get(3);
        // A new id and path make this a separate source rather than a replacement for notes.txt.
        PlainText added = notes.withId(Tree.randomId()).withSourcePath(Paths.get("docs/new.txt")).withText("new\n");
        // Replacements are keyed by source path: notes.txt is replaced, added is appended and
        // c/app.json is deleted.
        serializer.update(dir, Map.of("notes.txt", notes.withText("updated\n")), List.of(added), Set.of("c/app.json"));

        // The expected order keeps the Java and YAML sources, puts the replaced notes.txt in its
        // old position and appends the added file at the end.
        List<SourceFile> expected = new ArrayList<>(List.of(sources.get(0), sources.get(1), notes.withText("updated\n"), added));
        assertEquals(printed(expected), printed(serializer.read(dir)));
    }

    @Test
    void updateWithNothingToChangeWritesNothing() throws IOException {
        TreeSerializer serializer = TreeSerializer.builder().writeVersion(LstFormatVersion.V3).build();
        serializer.write(sources().stream(), dir);
        // Were anything read or written, the missing meta.bin would fail the update.
        Files.delete(dir.resolve("meta.bin"));

        serializer.update(dir, Map.of(), List.of(), Set.of());
        // The update created no new meta.bin, so nothing was written.
        assertFalse(Files.exists(dir.resolve("meta.bin")));
    }

    @Test
    void stylesInBothFormats() throws IOException {
        NamedStyles styles = IntelliJ.defaults();
        for (LstFormatVersion version : LstFormatVersion.values()) {
            // Each version gets its own subdirectory so the two style files cannot overwrite each
            // other.
            Path styleDir = Files.createDirectories(dir.resolve(version.name()));
            TreeSerializer serializer = TreeSerializer.builder().writeVersion(version).build();
            serializer.writeStyles(styles, styleDir);
            Path file = styleDir.resolve(styles.getName() + ".styles");
            // The file begins with STY3 exactly when the version is V3.
            assertEquals(version == LstFormatVersion.V3, new String(Files.readAllBytes(file), 0, 4).equals("STY3"));
            // Whatever the format, reading back must give styles equal to the defaults written.
            assertEquals(styles, serializer.readStyles(file));
        }
    }

    @Test
    void aSourceThatFailsToSerializeIsNamed() {
        List<SourceFile> sources = sources();
        SourceFile text = sources.get(3);
        // Adds the marker whose serialization throws to notes.txt.
        sources.set(3, text.withMarkers(text.getMarkers().add(new Unwritable())));
        // The V2 segmented write path is used here.
        TreeSerializer serializer = TreeSerializer.builder().segmentSize(2).build();

        UncheckedIOException e = assertThrows(UncheckedIOException.class, () -> serializer.write(sources.stream(), dir));
        // The failure is rethrown with the path of the source that could not be written.
        assertEquals("Failed to serialize the source file notes.txt", e.getMessage());
    }

    @Test
    void storeWrittenWithDifferentSchemasStillReads() throws IOException {
        // The writer knows one marker schema with a field that this reader's does not have.
        Schema base = DescriptorRegistry.getDescriptors().get(0);
        // The writer's schema uses the reader's tag and name but adds a nullable string field,
        // retired, before all of the reader's fields.
        var builder = Schema.builder().setTag(base.getTag()).setName(base.getName())
                .addField("retired", FieldKind.STRING, true);
        for (SchemaField f : base.getFields()) {
            builder.addField(f.getName(), f.getKind(), f.isNullable());
        }
        // Only this one schema is passed to the writer.
        SchemaRegistry writerSchemas = SchemaRegistry.fromSchemas(List.of(builder.build()));

        List<SourceFile> sources = sources();
        // Attaching a marker to notes.txt puts marker data into the store under the writer's
        // schemas.
        ParseExceptionResult marker = new ParseExceptionResult(Tree.randomId(), "PlainTextParser", "IllegalStateException", "boom", null);
        sources.set(3, sources.get(3).withMarkers(sources.get(3).getMarkers().add(marker)));
        TreeSerializer writer = TreeSerializer.builder().writeVersion(LstFormatVersion.V3).schemaMap(writerSchemas).build();
        writer.write(sources.stream(), dir);

        // A reader with default settings must still read a store written with the extra field.
        List<SourceFile> read = TreeSerializer.builder().build().read(dir);
        assertEquals(printed(sources), printed(read));
        // The marker must come back equal to the one written.
        assertEquals(marker, read.get(3).getMarkers().findFirst(ParseExceptionResult.class).orElseThrow());

        // The list write stores the configured schemas too, as the stream write does.
        Path listDir = dir.resolve("list");
        // Same sources, written as a list with null variants into a second directory.
        writer.write(sources, null, listDir.toFile());
        for (Path store : List.of(dir, listDir)) {
            // In both stores the schema for the tag lists retired first, so the writer's schemas
            // were stored.
            assertEquals("retired", V3Reader.readSections(store).schemas.findByTag(base.getTag()).getFields().get(0).getName());
        }
    }

    /**
     * Returns the declared type of the statement at the given index in the first class; a
     * statement that is not a variable declaration, or a type that is not parameterized, fails
     * with ClassCastException.
     */
    private static JavaType.Parameterized fieldType(SourceFile sf, int index) {
        J.ClassDeclaration c = ((J.CompilationUnit) sf).getClasses().get(0);
        return (JavaType.Parameterized) ((J.VariableDeclarations) c.getBody().getStatements().get(index)).getType();
    }

    /**
     * Tests depend on this order: index 0 is Java, 1 is c/app.yml, 2 is c/app.json and 3 is
     * notes.txt. Parse errors are printed by the context rather than thrown.
     */
    public static List<SourceFile> sources() {
        ExecutionContext ctx = new InMemoryExecutionContext(Throwable::printStackTrace);
        // The Java source keeps the path chosen by the parser; the other three are given explicit
        // paths.
        List<SourceFile> sources = new ArrayList<>(JavaParser.fromJavaVersion().build()
                .parse(ctx, "package p;\nimport java.util.*;\nclass A { List<String> names = new ArrayList<>(); }\n")
                .collect(Collectors.toList()));
        sources.add(parse(YamlParser.builder().build(), "a: 1\nb:\n  - x\n", "c/app.yml"));
        sources.add(parse(JsonParser.builder().build(), "{\"k\": [1, 2]}", "c/app.json"));
        sources.add(parse(PlainTextParser.builder().build(), "hello\n", "notes.txt"));
        return sources;
    }

    private static SourceFile parse(Parser parser, String source, String path) {
        return parser.parse(new InMemoryExecutionContext(), source).findFirst().orElseThrow().withSourcePath(Paths.get(path));
    }

    public static List<String> printed(List<SourceFile> sources) {
        // Each entry is path:text, so both a changed path and changed content make the lists
        // unequal.
        return sources.stream().map(sf -> sf.getSourcePath() + ":" + sf.printAll()).collect(Collectors.toList());
    }

    /** A marker whose value Jackson cannot write. */
    static final class Unwritable implements Marker {
        /**
         * A new random id for each instance; the marker still needs an id even though it cannot be
         * written.
         */
        final UUID id = Tree.randomId();
        /**
         * Jackson serializes this object through its JsonValue method, which always throws, so any
         * write of the marker fails.
         */
        final Object value = new Object() {
            @com.fasterxml.jackson.annotation.JsonValue
            String value() {
                throw new IllegalStateException("cannot be written");
            }
        };

        @Override
        public UUID getId() {
            return id;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <M extends Marker> M withId(UUID id) {
            // Returns this object unchanged, so the requested id is ignored.
            return (M) this;
        }
    }
}
