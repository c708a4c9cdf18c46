/*
 * Defers decoding of one serialized HCL attribute node until it is first used. The constructor
 * records where the subtree sits inside a compressed block, plus the tables needed to read it, and
 * gives the superclass only a zero id, empty prefix and markers, and null for the other arguments.
 * Every override calls ensureLoaded before delegating to Hcl.Attribute. ensureLoaded decompresses
 * the block, reads the subtree and copies the decoded node's fields over those empty values. After
 * that, the superclass answers from real data. The decode state is shared between threads and
 * guarded by a volatile flag plus a lock on the instance.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Field;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.hcl.tree.CoordinateBuilder;
import org.openrewrite.hcl.tree.Expression;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.hcl.tree.Space;
import org.openrewrite.marker.Markers;

final class LazyAttribute extends Hcl.Attribute {
    /**
     * The decompressor and the three tables below are needed only for the first decode;
     * ensureLoaded sets them to null afterwards, so no code may rely on them once decoded is true.
     */
    private BlockDecompressor blockDecomp;
    /**
     * offset is where the ByteReader starts inside the decompressed bytes; subtreeSize is handed
     * to readByTag with the tag.
     */
    private int offset;
    private int subtreeSize;
    private TypeTableReader typeTable;
    /**
     * Either table may be null; a null stringDict means the reader is used without setDictionary
     * being called.
     */
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Volatile so that a thread seeing true on the unlocked check also sees the fields copied
     * before the flag was written.
     */
    private volatile boolean decoded;

    LazyAttribute(BlockDecompressor blockDecomp, int offset, int subtreeSize,
                      TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                      @Nullable StringTable stringDict) {
        // These values are all the object holds until ensureLoaded overwrites them, so nothing may
        // read the superclass state without decoding first.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY,
                null, null, null, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Looked up once, in the static initializer, on Hcl.Attribute by name; this whole list is what
     * ensureLoaded passes to copyFields, so it decides which superclass fields receive decoded
     * values.
     */
    private static final Field[] FIELDS = {
            ReflectionFields.findField(Hcl.Attribute.class, "padding"),
            ReflectionFields.findField(Hcl.Attribute.class, "id"),
            ReflectionFields.findField(Hcl.Attribute.class, "prefix"),
            ReflectionFields.findField(Hcl.Attribute.class, "markers"),
            ReflectionFields.findField(Hcl.Attribute.class, "name"),
            ReflectionFields.findField(Hcl.Attribute.class, "type"),
            ReflectionFields.findField(Hcl.Attribute.class, "value"),
            ReflectionFields.findField(Hcl.Attribute.class, "comma"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // The unlocked check keeps the already-decoded path free of locking; the second check
        // inside the lock stops two threads that both saw false from decoding twice.
        if (!decoded) {
            synchronized (this) {
                if (!decoded) {
                    // If decompress or readByTag throws, decoded stays false and the references
                    // are kept, so the next call retries the whole decode.
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // The fixed tag 8000 and the stored size are passed together; the resulting
                    // Tree is only a source of field values and is not kept.
                    Tree tree = treeReader.readByTag(8000, subtreeSize);
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Dropping these references lets the block and tables be reclaimed when
                    // nothing else holds them; this is sound only because decoded turns true in
                    // the same locked step.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Must come last: set before copyFields, another thread could pass the
                    // unlocked check and read still-null fields.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Each override decodes before delegating, so callers never see the zero id or null children
     * from the constructor.
     */
    @Override public Expression getName() { ensureLoaded(); return super.getName(); }
    /**
     * equals and hashCode decode too, so putting this node into a hash-based collection forces
     * loading.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override public Expression getValue() { ensureLoaded(); return super.getValue(); }
    @Override public String getSimpleName() { ensureLoaded(); return super.getSimpleName(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    @Override public Hcl.Attribute.Type getType() { ensureLoaded(); return super.getType(); }
    /**
     * Withers decode first so the superclass builds from decoded fields, not from the empty
     * constructor values.
     */
    @Override public Hcl.Attribute withPrefix(Space prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    @Override public Hcl.Attribute withId(UUID id) { ensureLoaded(); return super.withId(id); }
    @Override public Hcl.Attribute withName(Expression name) { ensureLoaded(); return super.withName(name); }
    @Override public Hcl.Attribute.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    @Override public Hcl.Attribute withValue(Expression value) { ensureLoaded(); return super.withValue(value); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override public Hcl.Attribute withType(Hcl.Attribute.Type type) { ensureLoaded(); return super.withType(type); }
    @Override public Hcl.Attribute withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    @Override public Hcl.Attribute withComma(Hcl.Empty comma) { ensureLoaded(); return super.withComma(comma); }
    @Override public Hcl.Empty getComma() { ensureLoaded(); return super.getComma(); }
    @Override public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    /**
     * Printing walks the children, so it also triggers the decode.
     */
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
    @Override public CoordinateBuilder.Expression getCoordinates() { ensureLoaded(); return super.getCoordinates(); }
}
