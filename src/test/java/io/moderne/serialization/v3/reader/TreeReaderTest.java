package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.DataWriter;
import org.junit.jupiter.api.Test;
import org.openrewrite.quark.Quark;

import java.nio.file.Paths;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class TreeReaderTest {

    @Test
    void unknownTagIsSkippedByItsLengthAndTheNextFrameStillReads() {
        DataWriter out = new DataWriter();
        out.writeVarInt(999); // no node type has this tag
        out.writeRawInt(3);
        out.writeBytes(new byte[]{7, 7, 7});

        UUID id = UUID.randomUUID();
        DataWriter quark = new DataWriter();
        quark.writeLong(id.getMostSignificantBits());
        quark.writeLong(id.getLeastSignificantBits());
        quark.writeString("lib/a.bin");
        quark.writeLong(0); // markers: id, then no marker
        quark.writeLong(0);
        quark.writeInt(0);
        quark.writePresence(null); // checksum
        quark.writePresence(null); // file attributes
        out.writeVarInt(0); // Quark
        out.writeRawInt(quark.size());
        out.writeBytes(quark.toByteArray());

        ByteReader in = new ByteReader(out.toByteArray());
        TreeReader reader = new TreeReader(in, null, null, false, false, null);
        assertNull(reader.read());
        Quark read = (Quark) reader.read();
        assertEquals(id, read.getId());
        assertEquals(Paths.get("lib/a.bin"), read.getSourcePath());
        assertEquals(out.size(), in.getPosition());
    }

    @Test
    void cobolSpaceIsBuiltFromItsWhitespaceAlone() {
        DataWriter out = new DataWriter();
        out.writeByte(1); // not the EMPTY space
        out.writeString("\n       ");
        out.writeInt(0); // no comments
        TreeReader reader = new TreeReader(new ByteReader(out.toByteArray()), null, null, false, false, null);
        Object space = reader.readSpace(org.openrewrite.cobol.tree.Space.class);
        assertEquals("\n       ", ((org.openrewrite.cobol.tree.Space) space).getWhitespace());
    }
}
