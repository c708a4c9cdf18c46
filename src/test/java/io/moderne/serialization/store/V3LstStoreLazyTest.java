/*
 * Writes five non-Java sources in the V3 format, each tagged with a SearchResult marker. It reads
 * them once eagerly with V3Reader and once through a V3LstStore cursor with a cache size of 1.
 * Every cursor tree must print like the source it was written from. For HCL and YAML, the lazily
 * read nodes, whose runtime classes live in the v3 reader package, must also equal the eager ones
 * field by field.
 */
package io.moderne.serialization.store;

import io.moderne.serialization.LstFormatVersion;
import io.moderne.serialization.TreeSerializer;
import io.moderne.serialization.v3.V3Reader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.Parser;
import org.openrewrite.SourceFile;
import org.openrewrite.hcl.HclParser;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.json.JsonParser;
import org.openrewrite.json.tree.Json;
import org.openrewrite.json.tree.Space;
import org.openrewrite.marker.SearchResult;
import org.openrewrite.protobuf.ProtoParser;
import org.openrewrite.xml.XmlParser;
import org.openrewrite.yaml.YamlParser;
import org.openrewrite.yaml.tree.Yaml;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.openrewrite.Tree.randomId;

class V3LstStoreLazyTest {

    @Test
    void cursorReadsPastItsCacheThroughLazyNodes(@TempDir Path dir) throws Exception {
        // The LinkedHashMap keeps parse order, so the write follows the list, and it keys each
        // source by its path for the comparisons below.
        Map<String, SourceFile> written = new LinkedHashMap<>();
        for (SourceFile sf : List.of(
                parse(HclParser.builder().build(), "a.tf", "x = [1, 2]\nresource \"r\" \"n\" {\n  y = a.b\n}\n"),
                parse(new JsonParser(), "a.json", "{\"a\": [1, {\"b\": null}]}"),
                parse(new YamlParser(), "a.yml", "a:\n  - b: 1\n---\nc: d\n"),
                parse(new XmlParser(), "a.xml", "<?xml version=\"1.0\"?>\n<a x=\"1\"><b>t</b></a>"),
                parse(new ProtoParser(), "a.proto", "syntax = \"proto3\";\nmessage M { int32 a = 1; }\n"))) {
            written.put(sf.getSourcePath().toString(), sf);
        }
        TreeSerializer.builder().writeVersion(LstFormatVersion.V3).build().write(written.values().stream(), dir);
        Map<String, SourceFile> eager = new HashMap<>();
        // The eager trees are keyed by path too, so each one can be paired with its lazy
        // counterpart.
        new V3Reader().readAll(dir).forEach(sf -> eager.put(sf.getSourcePath().toString(), sf));

        // With a cache of 1 and five sources, most sources reach the cursor from past its cache.
        SourceCursor cursor = new V3LstStore(dir, Map.of(), 1).cursor(false);
        Map<String, SourceFile> lazy = new HashMap<>();
        while (cursor.hasNext()) {
            SourceFile sf = (SourceFile) cursor.next();
            String path = sf.getSourcePath().toString();
            if (sf instanceof Json.Document doc) { // first touched through a with method
                // A new newline prefix must print as a newline in front of the unchanged original
                // text.
                assertEquals("\n" + written.get(path).printAll(), doc.withPrefix(Space.format("\n")).printAll());
            }
            // The path is the failure message, so a mismatch names the file it happened in.
            assertEquals(written.get(path).printAll(), sf.printAll(), path);
            lazy.put(path, sf);
        }
        // Every written path came back through the cursor, and no extra one did.
        assertEquals(written.keySet(), lazy.keySet());

        Hcl.ConfigFile lazyHcl = (Hcl.ConfigFile) lazy.get("a.tf");
        Hcl.ConfigFile eagerHcl = (Hcl.ConfigFile) eager.get("a.tf");
        // Checking the runtime class's package shows the cursor handed back a reader-package node
        // rather than a plain HCL tree.
        assertEquals("io.moderne.serialization.v3.reader", lazyHcl.getClass().getPackageName());
        assertEquals(eagerHcl.getBody(), lazyHcl.getBody());
        assertEquals(eagerHcl.getMarkers(), lazyHcl.getMarkers());
        // The padded type of the first attribute goes through getPadding, a different accessor
        // path from getBody, and must match as well.
        assertEquals(((Hcl.Attribute) eagerHcl.getBody().get(0)).getPadding().getType(),
                ((Hcl.Attribute) lazyHcl.getBody().get(0)).getPadding().getType());

        // a mapping of a document the zero-copy reader decodes eagerly, made lazy from a list
        Yaml.Mapping lazyMapping = (Yaml.Mapping) ((Yaml.Documents) lazy.get("a.yml")).getDocuments().get(1).getBlock();
        // Index 1 is the second document, the one with the c: d mapping.
        assertEquals("io.moderne.serialization.v3.reader", lazyMapping.getClass().getPackageName());
        assertEquals(((Yaml.Mapping) ((Yaml.Documents) eager.get("a.yml")).getDocuments().get(1).getBlock()).getEntries(),
                lazyMapping.getEntries());
    }

    /**
     * Parses the first source the parser yields, sets the given path and adds a SearchResult so
     * markers are part of the round trip; orElseThrow fails the test if the parser yields nothing.
     */
    private static SourceFile parse(Parser parser, String path, String source) {
        SourceFile sf = parser.parse(new InMemoryExecutionContext(), source).findFirst().orElseThrow().withSourcePath(Paths.get(path));
        return sf.withMarkers(sf.getMarkers().add(new SearchResult(randomId(), "found")));
    }
}
