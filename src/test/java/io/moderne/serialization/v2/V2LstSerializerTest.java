package io.moderne.serialization.v2;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.StreamWriteConstraints;
import com.fasterxml.jackson.databind.JsonMappingException;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;
import io.moderne.serialization.CompressionAlgorithm;
import io.moderne.serialization.JavaTypeVariants;
import io.moderne.serialization.LstMetadata;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openrewrite.ExecutionContext;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.Parser;
import org.openrewrite.SourceFile;
import org.openrewrite.Tree;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.marker.NullSafe;
import org.openrewrite.json.JsonParser;
import org.openrewrite.marker.Marker;
import org.openrewrite.properties.PropertiesParser;
import org.openrewrite.text.PlainTextParser;
import org.openrewrite.xml.XmlParser;
import org.openrewrite.yaml.YamlParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class V2LstSerializerTest {
    @TempDir
    Path dir;

    private final V2LstSerializer serializer = new V2LstSerializer(null, StreamReadConstraints.defaults(),
            StreamWriteConstraints.defaults(), true, 0);

    @Test
    void roundTripNumbersTreesFromTheCounter() throws IOException {
        List<SourceFile> sources = sources();
        File lst = dir.resolve("a.lst").toFile();
        serializer.write(sources, null, lst, LstMetadata.defaults(), 2, CompressionAlgorithm.ZSTD);

        List<SourceFile> first = read(lst);
        long next = serializer.nextUuid();
        List<SourceFile> second = read(lst);

        assertEquals(printed(sources), printed(first));
        assertEquals(printed(sources), printed(second));
        // Ids were not written; the second read numbers its trees from where the first stopped.
        assertTrue(first.stream().allMatch(sf -> sf.getId().getLeastSignificantBits() < next));
        assertTrue(second.stream().allMatch(sf -> sf.getId().getLeastSignificantBits() >= next));
    }

    @Test
    void failingSourceIsFoundInTheCallersList() {
        List<SourceFile> sources = sources();
        sources.set(3, sources.get(3).withMarkers(sources.get(3).getMarkers().add(new Unwritable())));

        JsonMappingException e = assertThrows(JsonMappingException.class, () -> serializer.write(sources,
                new JavaTypeVariants(), dir.resolve("b.lst").toFile(), LstMetadata.defaults(), 2));

        assertSame(sources, e.getPath().get(0).getFrom());
        assertEquals(3, e.getPath().get(0).getIndex());
    }

    private List<SourceFile> read(File lst) throws IOException {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(lst.toPath()))) {
            return serializer.read(in, new SimpleMeterRegistry(), LstMetadata.defaults());
        }
    }

    private static List<SourceFile> sources() {
        ExecutionContext ctx = new InMemoryExecutionContext(Throwable::printStackTrace);
        List<SourceFile> sources = new ArrayList<>(JavaParser.fromJavaVersion().build()
                .parse(ctx, "package p;\nclass A { java.util.List<String> l; }\n").collect(Collectors.toList()));
        sources.add(parse(YamlParser.builder().build(), "a: 1\nb:\n  - x\n", "c/app.yml"));
        sources.add(parse(JsonParser.builder().build(), "{\"k\": [1, 2]}", "c/app.json"));
        // NullSafe has two constructors and none marked as creator (MarkerModule).
        SourceFile text = parse(PlainTextParser.builder().build(), "hello\n", "notes.txt");
        sources.add(text.withMarkers(text.getMarkers().add(new NullSafe(Tree.randomId()))));
        sources.add(parse(XmlParser.builder().build(), "<a><b x=\"1\"/></a>", "a.xml"));
        sources.add(parse(PropertiesParser.builder().build(), "a=b\n", "a.properties"));
        return sources;
    }

    private static SourceFile parse(Parser parser, String source, String path) {
        return parser.parse(new InMemoryExecutionContext(), source).findFirst().orElseThrow().withSourcePath(Paths.get(path));
    }

    private static List<String> printed(List<SourceFile> sources) {
        return sources.stream().map(sf -> sf.getSourcePath() + ":" + sf.printAll()).collect(Collectors.toList());
    }

    static final class Unwritable implements Marker {
        final UUID id = Tree.randomId();
        final Object value = new Object() {
            @JsonValue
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
            return (M) this;
        }
    }
}
