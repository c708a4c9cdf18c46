/*
 * Checks the frame TreeWriter emits, without reading the tree back: a COBOL tree gives its class
 * tag and a length covering the rest of the output, and a null tree gives a tag TreeTypes does not
 * know and a zero length.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.TypeTableWriter;
import org.junit.jupiter.api.Test;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.SourceFile;
import org.openrewrite.cobol.CobolParser;
import org.openrewrite.tree.ParseError;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class TreeWriterTest {

    @Test
    void writesACobolTreeAsOneFrame() {
        // A COBOL tree does not print the same after a round trip (README), so only its frame is checked.
        SourceFile sf = CobolParser.builder().build().parse(new InMemoryExecutionContext(),
                "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. HELLO.\n").findFirst().orElseThrow();
        // The tree must be a real COBOL tree; a ParseError would be framed under ParseError's tag
        // instead.
        assertFalse(sf instanceof ParseError);
        DataWriter out = new DataWriter();
        new TreeWriter(out, new TypeTableWriter(), new MarkerIndex()).writeTree(sf);
        ByteReader in = new ByteReader(out.toByteArray());
        // The frame opens with the tag TreeTypes gives the tree's class.
        assertEquals(TreeTypes.tagOf(sf.getClass()), in.readVarInt());
        int length = in.readInt();
        // The length equals every byte after it, so the whole tree sits inside this one frame.
        assertEquals(out.size() - in.getPosition(), length);
    }

    @Test
    void nullTreeIsNotReadAsQuark() {
        DataWriter out = new DataWriter();
        // A null tree is written as a frame too, not skipped.
        new TreeWriter(out, new TypeTableWriter(), new MarkerIndex()).writeTree(null);
        ByteReader in = new ByteReader(out.toByteArray());
        // The tag is not a known one, so a reader will not take the frame as a Quark.
        assertFalse(TreeTypes.isKnownTag(in.readVarInt()));
        assertEquals(0, in.readInt());
        // After the zero length nothing else was written.
        assertEquals(out.size(), in.getPosition());
    }
}
