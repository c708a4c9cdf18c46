/*
 * Exercises TreeReader on hand-built frames and on trees written by TreeWriter. A frame is a
 * varint tag, a raw int length and that many bytes. roundTrip writes a tree and then the type and
 * marker tables it filled. Before reading, it gives the marker table a decoder and the schema
 * registry. The tests cover skipping an unknown tag, a COBOL space, a dozen languages printing the
 * same after a round trip, and a hand-built Go tree that carries a marker.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.SchemaRegistry;
import io.moderne.serialization.v3.TypeTableReader;
import io.moderne.serialization.v3.TypeTableWriter;
import org.junit.jupiter.api.Test;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.Parser;
import org.openrewrite.SourceFile;
import org.openrewrite.docker.DockerParser;
import org.openrewrite.golang.marker.ShortVarDecl;
import org.openrewrite.golang.tree.Go;
import org.openrewrite.groovy.GroovyParser;
import org.openrewrite.hcl.HclParser;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.json.JsonParser;
import org.openrewrite.kotlin.KotlinParser;
import org.openrewrite.marker.Markers;
import org.openrewrite.properties.PropertiesParser;
import org.openrewrite.protobuf.ProtoParser;
import org.openrewrite.quark.Quark;
import org.openrewrite.text.PlainTextParser;
import org.openrewrite.toml.TomlParser;
import org.openrewrite.xml.XmlParser;
import org.openrewrite.yaml.YamlParser;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.util.Collections.emptyList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.openrewrite.Tree.randomId;

class TreeReaderTest {

    @Test
    void unknownTagIsSkippedByItsLengthAndTheNextFrameStillReads() {
        DataWriter out = new DataWriter();
        out.writeVarInt(999); // no node type has this tag
        // The length tells the reader how many bytes to skip when the tag is not one it knows.
        out.writeRawInt(3);
        out.writeBytes(new byte[]{7, 7, 7});

        UUID id = UUID.randomUUID();
        DataWriter quark = new DataWriter();
        // The Quark body is its id as two longs, its path, a markers id of two zero longs, a
        // marker count of zero, and then two absent optional values.
        quark.writeLong(id.getMostSignificantBits());
        quark.writeLong(id.getLeastSignificantBits());
        quark.writeString("lib/a.bin");
        quark.writeLong(0); // markers: id, then no marker
        quark.writeLong(0);
        quark.writeInt(0);
        quark.writePresence(null); // checksum
        quark.writePresence(null); // file attributes
        // Tag 0 is the Quark's tag, and the length that follows is taken from the body just built.
        out.writeVarInt(0); // Quark
        out.writeRawInt(quark.size());
        out.writeBytes(quark.toByteArray());

        ByteReader in = new ByteReader(out.toByteArray());
        // No type or marker tables are given; the Quark frame needs neither.
        TreeReader reader = new TreeReader(in, null, null, false, false, null);
        // The unknown frame reads as null rather than failing, and its three bytes are skipped.
        assertNull(reader.read());
        Quark read = (Quark) reader.read();
        assertEquals(id, read.getId());
        assertEquals(Paths.get("lib/a.bin"), read.getSourcePath());
        // The reader's position equals the total size, so both frames were consumed exactly.
        assertEquals(out.size(), in.getPosition());
    }

    @Test
    void cobolSpaceIsBuiltFromItsWhitespaceAlone() {
        DataWriter out = new DataWriter();
        // A leading 1 marks a space that is not EMPTY, so the whitespace string and a comment
        // count of zero follow.
        out.writeByte(1); // not the EMPTY space
        out.writeString("\n       ");
        out.writeInt(0); // no comments
        TreeReader reader = new TreeReader(new ByteReader(out.toByteArray()), null, null, false, false, null);
        // The Space class passed in chooses which language's space is built from these bytes.
        Object space = reader.readSpace(org.openrewrite.cobol.tree.Space.class);
        assertEquals("\n       ", ((org.openrewrite.cobol.tree.Space) space).getWhitespace());
    }

    @Test
    void writtenTreesReadBackAndPrintTheSame() {
        // Map.of takes at most ten pairs, so the Kotlin and Docker sources are added with put into
        // the mutable copy.
        Map<Parser, String> sources = new HashMap<>(Map.of(
                JavaParser.fromJavaVersion().build(), "class A<T> {\n  int f(int x) {\n    if (x > 0) { return x; } else { return -x; }\n  }\n" +
                        "  void g(java.util.List<String> l) {\n    for (String s : l) { switch (s) { case \"a\" -> {} default -> {} } }\n    Runnable r = () -> {};\n  }\n}\n",
                GroovyParser.builder().build(), "def f(x) { [a: x, b: \"${x}\"] }\nprintln f(1)\n",
                new YamlParser(), "a:\n  - b: 1\n  - &x c\n  - *x\n",
                new JsonParser(), "{\"a\": [1, true, null], // c\n \"b\": {}}",
                new XmlParser(), "<?xml version=\"1.0\"?>\n<a x=\"1\"><!-- c --><b>t</b><c/></a>",
                new PropertiesParser(), "# c\na=b\nc : d\n",
                new TomlParser(), "a = 1\n[t]\nb = { c = [1, 2] }\n[[u]]\n",
                HclParser.builder().build(), "resource \"a\" \"b\" {\n  x = [for s in l : upper(s)]\n  y = a.b[0] + 1\n}\n",
                new ProtoParser(), "syntax = \"proto2\";\nmessage M { optional int32 a = 1 [packed = true]; }\n",
                new PlainTextParser(), "plain text"));
        sources.put(KotlinParser.builder().build(), "fun f(x: Int?, vararg y: Int): Int = x !! + g(* y)\nval s: String ? = null\n");
        sources.put(new DockerParser(), "FROM alpine:3 AS build\nENV A=1 B=\"two\"\nENV C 3\nRUN echo hi\n");
        // Each parser is tested on its own; the HashMap gives no order, and none is needed.
        sources.forEach((parser, source) -> {
            SourceFile sf = parser.parse(new InMemoryExecutionContext(), source).findFirst().orElseThrow();
            SourceFile read = roundTrip(sf);
            assertEquals(sf.getClass(), read.getClass());
            assertEquals(sf.getSourcePath(), read.getSourcePath());
            // The class name is the failure message, so a mismatch names the language it came
            // from.
            assertEquals(sf.printAll(), read.printAll(), sf.getClass().getName());
        });
    }

    /**
     * Builds an identifier with a one-space prefix and no type, used as the leaves of the
     * hand-built Go tree.
     */
    private static J.Identifier id(String name) {
        return new J.Identifier(randomId(), Space.format(" "), Markers.EMPTY, emptyList(), name, null, null);
    }

    @Test
    void goTreeWithAMarkerReadsBack() {
        ShortVarDecl shortVar = new ShortVarDecl(randomId());
        Go.TypeDecl typeDecl = new Go.TypeDecl(randomId(), Space.format("\n"), Markers.EMPTY, id("C"), null,
                new Go.Channel(randomId(), Space.format(" "), Markers.EMPTY, Go.ChanDir.SEND_ONLY, id("int")), null);
        // The ShortVarDecl marker is attached to the assignment, so the round trip must carry a
        // marker through the marker table.
        Go.MultiAssignment assign = new Go.MultiAssignment(randomId(), Space.format("\n"), Markers.build(List.of(shortVar)),
                List.of(JRightPadded.build(id("a"))), new JLeftPadded<>(Space.format(" "), ":=", Markers.EMPTY),
                List.of(JRightPadded.build(new Go.KeyValue(randomId(), Space.EMPTY, Markers.EMPTY, id("k"),
                        new JLeftPadded<>(Space.EMPTY, id("v"), Markers.EMPTY)))));
        Go.CompilationUnit cu = new Go.CompilationUnit(randomId(), Space.EMPTY, Markers.EMPTY, Paths.get("a.go"), null,
                "UTF-8", false, null, null, null,
                List.of(JRightPadded.<Statement>build(typeDecl), JRightPadded.<Statement>build(assign)), Space.format("\n"));

        Go.CompilationUnit read = (Go.CompilationUnit) roundTrip(cu);

        assertEquals(Paths.get("a.go"), read.getSourcePath());
        assertEquals("\n", read.getEof().getWhitespace());
        Go.TypeDecl td = (Go.TypeDecl) read.getPadding().getStatements().get(0).getElement();
        assertEquals("C", td.getName().getSimpleName());
        Go.Channel chan = (Go.Channel) td.getDefinition();
        assertEquals(Go.ChanDir.SEND_ONLY, chan.getDir());
        assertEquals("int", ((J.Identifier) chan.getValue()).getSimpleName());
        Go.MultiAssignment ma = (Go.MultiAssignment) read.getPadding().getStatements().get(1).getElement();
        // The marker is found again on the read assignment and equals the one attached before
        // writing.
        assertEquals(shortVar, ma.getMarkers().findFirst(ShortVarDecl.class).orElseThrow());
        assertEquals("a", ((J.Identifier) ma.getPadding().getVariables().get(0).getElement()).getSimpleName());
        assertEquals(":=", ma.getPadding().getOperator().getElement());
        assertEquals(" ", ma.getPadding().getOperator().getBefore().getWhitespace());
        Go.KeyValue kv = (Go.KeyValue) ma.getPadding().getValues().get(0).getElement();
        assertEquals("k", ((J.Identifier) kv.getKeyExpr()).getSimpleName());
        assertEquals("v", ((J.Identifier) kv.getPadding().getValue().getElement()).getSimpleName());
    }

    /**
     * The schema map is set before writeTree so markers can be recorded by schema while the tree
     * is written. The type and marker tables are written only after the tree, because writing the
     * tree is what fills them. On the read side, the marker table gets its decoder and schemas
     * before TreeReader reads anything.
     */
    private static SourceFile roundTrip(SourceFile sf) {
        DataWriter out = new DataWriter();
        TypeTableWriter types = new TypeTableWriter();
        MarkerIndex markers = new MarkerIndex();
        SchemaRegistry schemas = new SchemaRegistry();
        markers.setSchemaMap(schemas);
        new TreeWriter(out, types, markers).writeTree(sf);
        DataWriter typeBytes = new DataWriter();
        types.writeTo(typeBytes);
        DataWriter markerBytes = new DataWriter();
        markers.writeTo(markerBytes, new MarkerWriter(types, markers));

        TypeTableReader typeTable = new TypeTableReader(typeBytes.toByteArray());
        MarkerTable markerTable = new MarkerTable(markerBytes.toByteArray());
        markerTable.setReader(new MarkerDecoder(typeTable, markerTable));
        markerTable.setSchemas(schemas);
        return (SourceFile) new TreeReader(new ByteReader(out.toByteArray()), typeTable, markerTable,
                false, false, null).read();
    }
}
