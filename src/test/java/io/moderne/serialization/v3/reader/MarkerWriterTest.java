/*
 * Writes one CSharpFormatStyle through MarkerWriter and decodes it with MarkerDecoder by the tag
 * TypeTags gives its class. Four properties are then compared: flags, newline, label positioning
 * and spacing around binary operators.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.TypeTableWriter;
import org.junit.jupiter.api.Test;
import org.openrewrite.Tree;
import org.openrewrite.csharp.style.CSharpFormatStyle;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MarkerWriterTest {

    @Test
    void formatStyleRoundTrips() {
        // a long beyond 32 bits, ints (one negative) and a string
        CSharpFormatStyle style = new CSharpFormatStyle(Tree.randomId(), CSharpFormatStyle.DEFAULT_FLAGS | 1L << 40, 4, 8, "\r\n", -1, 2);
        DataWriter out = new DataWriter();
        new MarkerWriter(new TypeTableWriter(), new MarkerIndex()).write(out, style);
        byte[] bytes = out.toByteArray();
        // Passing bytes.length as the length tells the decoder the marker fills the whole buffer.
        CSharpFormatStyle read = (CSharpFormatStyle) new MarkerDecoder(null, null)
                .readMarker(TypeTags.tagOf(CSharpFormatStyle.class), new ByteReader(bytes), bytes.length);
        assertEquals(style.getFlags(), read.getFlags());
        assertEquals(style.getNewLine(), read.getNewLine());
        assertEquals(style.getLabelPositioning(), read.getLabelPositioning());
        assertEquals(style.getSpacingAroundBinaryOperator(), read.getSpacingAroundBinaryOperator());
    }
}
