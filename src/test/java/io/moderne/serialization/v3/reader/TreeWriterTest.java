package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.TypeTableWriter;
import org.junit.jupiter.api.Test;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.Parser;
import org.openrewrite.SourceFile;
import org.openrewrite.cobol.CobolParser;
import org.openrewrite.docker.DockerParser;
import org.openrewrite.groovy.GroovyParser;
import org.openrewrite.hcl.HclParser;
import org.openrewrite.java.JavaParser;
import org.openrewrite.json.JsonParser;
import org.openrewrite.kotlin.KotlinParser;
import org.openrewrite.properties.PropertiesParser;
import org.openrewrite.protobuf.ProtoParser;
import org.openrewrite.text.PlainTextParser;
import org.openrewrite.toml.TomlParser;
import org.openrewrite.tree.ParseError;
import org.openrewrite.xml.XmlParser;
import org.openrewrite.yaml.YamlParser;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class TreeWriterTest {

    @Test
    void writesOneFramePerLanguage() {
        Map<Parser, String> sources = Map.ofEntries(
                Map.entry(JavaParser.fromJavaVersion().build(), "class A { int f(int x) { return x + 1; } }"),
                Map.entry(GroovyParser.builder().build(), "def f(x) { [a: x, b: \"${x}\"] }"),
                Map.entry(KotlinParser.builder().build(), "fun f(x: Int): Int = x + 1"),
                Map.entry(new YamlParser(), "a:\n  - b: 1\n  - c\n"),
                Map.entry(new JsonParser(), "{\"a\": [1, true, null]}"),
                Map.entry(new XmlParser(), "<?xml version=\"1.0\"?>\n<a x=\"1\"><!-- c --><b>t</b></a>"),
                Map.entry(new PropertiesParser(), "# c\na=b\n"),
                Map.entry(new TomlParser(), "[t]\na = 1\n"),
                Map.entry(HclParser.builder().build(), "resource \"a\" \"b\" {\n  x = [1, 2]\n}\n"),
                Map.entry(new ProtoParser(), "syntax = \"proto3\";\nmessage M { int32 a = 1; }\n"),
                Map.entry(new DockerParser(), "FROM alpine:3\nRUN echo hi\nCOPY a /b\nCMD [\"sh\"]\n"),
                Map.entry(new PlainTextParser(), "plain text"),
                Map.entry(CobolParser.builder().build(), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. HELLO.\n"));
        sources.forEach((parser, source) -> {
            SourceFile sf = parser.parse(new InMemoryExecutionContext(), source).findFirst().orElseThrow();
            assertFalse(sf instanceof ParseError, sf.getSourcePath().toString());
            DataWriter out = new DataWriter();
            new TreeWriter(out, new TypeTableWriter(), new MarkerIndex()).writeTree(sf);
            ByteReader in = new ByteReader(out.toByteArray());
            assertEquals(TreeTypes.tagOf(sf.getClass()), in.readVarInt());
            int length = in.readInt();
            assertEquals(out.size() - in.getPosition(), length, sf.getClass().getName());
        });
    }

    @Test
    void nullTreeIsNotReadAsQuark() {
        DataWriter out = new DataWriter();
        new TreeWriter(out, new TypeTableWriter(), new MarkerIndex()).writeTree(null);
        ByteReader in = new ByteReader(out.toByteArray());
        assertFalse(TreeTypes.isKnownTag(in.readVarInt()));
        assertEquals(0, in.readInt());
        assertEquals(out.size(), in.getPosition());
    }
}
