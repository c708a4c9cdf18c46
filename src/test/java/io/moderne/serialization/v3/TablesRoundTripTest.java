/*
 * Round-trips the V3 building blocks on their own: the string dictionary, the type table, the
 * marker index and table, and schema comparison. Each test writes through the writer side into
 * DataWriter buffers and reads those bytes back with the matching reader. The string dictionary is
 * wired into the reader before any string is read. Note is a marker with no tag, used to make a
 * marker travel by its schema.
 */
package io.moderne.serialization.v3;

import org.junit.jupiter.api.Test;
import org.openrewrite.java.tree.Flag;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.marker.Marker;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TablesRoundTripTest {

    @Test
    void stringTableKeepsInlineDictionaryAndNullStrings() {
        // The strings cover a short one, a repeat, a null and an 80-character one longer than the
        // 64 passed to the writer.
        StringTableWriter dict = new StringTableWriter(64);
        DataWriter body = new DataWriter();
        String longer = "x".repeat(80);
        for (String s : Arrays.asList("ab", "pooled", null, "pooled", longer)) {
            dict.writeString(body, s);
        }
        // The table is written only after every string has gone into the body, and it goes into a
        // buffer separate from the body.
        DataWriter table = new DataWriter();
        dict.writeTable(table);

        ByteReader reader = new ByteReader(body.toByteArray());
        // The dictionary must be set before the first readString, because the body alone is read
        // against it.
        reader.setDictionary(StringTable.readFrom(new ByteReader(table.toByteArray())));
        assertEquals("ab", reader.readString());
        assertEquals("pooled", reader.readString());
        assertNull(reader.readString());
        assertEquals("pooled", reader.readString());
        assertEquals(longer, reader.readString());
        // The reader ends exactly at the body's size, so every string consumed its bytes and
        // nothing was left over.
        assertEquals(body.size(), reader.getPosition());
    }

    @Test
    void typeTableRoundTripsClassesMethodsParameterizedPrimitivesAndCycles() {
        // The types cover a parameterized List of Node, a private variable, a method taking a long
        // and returning an int, and a class that refers back to itself.
        JavaType.Class node = JavaType.ShallowClass.build("p.Node");
        JavaType.Class list = JavaType.ShallowClass.build("java.util.List");
        JavaType.Parameterized listOfNode = new JavaType.Parameterized(null, list, Collections.singletonList(node));
        JavaType.Variable next = new JavaType.Variable(null, Flag.Private.getBitMask(), "next", node, node, Collections.emptyList());
        JavaType.Method size = new JavaType.Method(null, Flag.Public.getBitMask(), node, "size",
                JavaType.Primitive.Int, Collections.singletonList("limit"),
                Collections.singletonList(JavaType.Primitive.Long), Collections.emptyList(), Collections.emptyList(),
                null, Collections.emptyList());
        // The class is created empty and only filled in by unsafeSet once its member variable,
        // which needs the class instance as its type, exists; this builds the cycle.
        JavaType.Class cyclic = new JavaType.Class(null, Flag.Public.getBitMask(), "p.Node", JavaType.FullyQualified.Kind.Class,
                null, null, null, null, null, null, null);
        JavaType.Variable self = new JavaType.Variable(null, 0, "self", cyclic, cyclic, null);
        cyclic.unsafeSet(Collections.emptyList(), (JavaType.FullyQualified) null, null, Collections.emptyList(),
                Collections.emptyList(), Collections.singletonList(self), Collections.singletonList(size));

        TypeTableWriter writer = new TypeTableWriter();
        StringTableWriter dict = new StringTableWriter(64);
        // The string encoder is set before any indexOf, so the names in these types go into the
        // dictionary.
        writer.setStringEncoder(dict);
        // Each indexOf returns the index later passed to getType to fetch the same type back.
        int iList = writer.indexOf(listOfNode);
        int iVar = writer.indexOf(next);
        int iCyclic = writer.indexOf(cyclic);
        int iPrim = writer.indexOf(JavaType.Primitive.Boolean);
        DataWriter out = new DataWriter();
        writer.writeTo(out);
        DataWriter dictOut = new DataWriter();
        dict.writeTable(dictOut);

        TypeTableReader reader = new TypeTableReader(out.toByteArray());
        reader.setDictionary(StringTable.readFrom(new ByteReader(dictOut.toByteArray())));

        JavaType.Parameterized p = (JavaType.Parameterized) reader.getType(iList);
        assertEquals("java.util.List", p.getFullyQualifiedName());
        assertEquals("p.Node", ((JavaType.FullyQualified) p.getTypeParameters().get(0)).getFullyQualifiedName());
        JavaType.Variable v = (JavaType.Variable) reader.getType(iVar);
        assertEquals("next", v.getName());
        assertEquals(Flag.Private.getBitMask(), v.getFlagsBitMap());
        // Primitives come back as the very same constant, not as a copy.
        assertSame(JavaType.Primitive.Boolean, reader.getType(iPrim));

        JavaType.Class c = (JavaType.Class) reader.getType(iCyclic);
        assertEquals("p.Node", c.getFullyQualifiedName());
        // The member and method lists hold the self variable and the size method that unsafeSet
        // put in.
        JavaType.Variable member = c.getMembers().get(0);
        assertEquals("self", member.getName());
        assertSame(c, member.getType(), "a cycle comes back as the same instance");
        JavaType.Method m = c.getMethods().get(0);
        assertEquals("size", m.getName());
        assertEquals(Collections.singletonList("limit"), m.getParameterNames());
        assertSame(JavaType.Primitive.Long, m.getParameterTypes().get(0));
        assertSame(JavaType.Primitive.Int, m.getReturnType());
    }

    /** A marker that no tag covers, so it travels by a schema. */
    public static final class Note implements Marker {
        /**
         * The fields span a UUID, a string, an int, a map and a list, so the schema has several
         * field kinds to carry; the test reads them directly from the enclosing class.
         */
        private final UUID id;
        private final String text;
        private final int count;
        private final Map<String, Integer> weights;
        private final List<String> tags;

        public Note(UUID id, String text, int count, Map<String, Integer> weights, List<String> tags) {
            this.id = id;
            this.text = text;
            this.count = count;
            this.weights = weights;
            this.tags = tags;
        }

        @Override
        public UUID getId() {
            return id;
        }

        @Override
        public Note withId(UUID id) {
            return new Note(id, text, count, weights, tags);
        }
    }

    @Test
    void markerIndexRoundTripsThroughMarkerTableBySchema() {
        Note note = new Note(UUID.randomUUID(), "hello", 7, new LinkedHashMap<>(Map.of("a", 1)), List.of("x", "y"));
        MarkerIndex index = new MarkerIndex();
        SchemaRegistry schemas = new SchemaRegistry();
        index.setSchemaMap(schemas);
        // Indexing the same marker twice yields index 0 both times, so a repeat is stored once.
        assertEquals(0, index.indexOf(note));
        assertEquals(0, index.indexOf(note));
        DataWriter out = new DataWriter();
        // The writer callback does nothing here, and the Note's content still round-trips below
        // through its schema.
        index.writeTo(out, (w, m) -> { });

        MarkerTable table = new MarkerTable(out.toByteArray());
        // The reader returns null for every type it is handed, so the Note can only come back by
        // its schema.
        table.setReader((type, buf, len) -> null);
        table.setSchemas(schemas);
        // The index filled the registry it shares with the table, and the Note's class got a
        // negative tag.
        assertTrue(schemas.list().get(0).getTag() < 0, "a class with no tag gets a negative one");
        Note read = (Note) table.getMarker(0);
        assertNotNull(read);
        assertEquals(note.id, read.id);
        assertEquals("hello", read.text);
        assertEquals(7, read.count);
        assertEquals(note.weights, read.weights);
        assertEquals(note.tags, read.tags);
    }

    @Test
    void schemaComparerResolvesTagsWhoseFieldsDiffer() {
        // The writer and reader schemas for p.A hold the same fields in a different order, while
        // p.B is identical on both sides.
        Schema writer = Schema.builder().setTag(-1).setName("p.A")
                .addField("a", FieldKind.STRING, false).addField("b", FieldKind.INT, false).build();
        Schema reader = Schema.builder().setTag(-1).setName("p.A")
                .addField("b", FieldKind.INT, false).addField("a", FieldKind.STRING, false).build();
        Schema same = Schema.builder().setTag(-2).setName("p.B").addField("c", FieldKind.LONG, false).build();
        SchemaDiff diff = SchemaComparer.diffSchemas(SchemaRegistry.fromSchemas(List.of(writer, same)),
                SchemaRegistry.fromSchemas(List.of(reader, same)));
        // Only p.A's tag is reported as one that needs resolving; p.B's identical schema is not.
        assertEquals(Set.of(-1), diff.getResolvingTags());

        // Changing field a from STRING to LONG is a kind change, which diffSchemas refuses by
        // throwing rather than resolving.
        Schema changedKind = Schema.builder().setTag(-1).setName("p.A").addField("a", FieldKind.LONG, false).build();
        assertThrows(FieldKindMismatchException.class, () -> SchemaComparer.diffSchemas(
                SchemaRegistry.fromSchemas(List.of(writer)), SchemaRegistry.fromSchemas(List.of(changedKind))));
    }
}
