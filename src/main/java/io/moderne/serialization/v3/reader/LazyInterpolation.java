/*
 * Defers decoding of a C# interpolation tree node until one of its methods is called. The
 * constructor stores the compressed block, the offset, the size and the decoding tables, and it
 * fills the inherited fields with placeholders. The first overridden call runs ensureLoaded under
 * a lock. ensureLoaded reads the node with the tag given below, copies the listed fields onto this
 * instance, then releases the decoding inputs and marks the instance loaded. After that, each
 * override simply forwards to the superclass.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Field;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Tree;
import org.openrewrite.csharp.tree.Cs;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.Space;
import org.openrewrite.marker.Markers;

import static io.moderne.serialization.v3.ReflectionFields.copyFields;
import static io.moderne.serialization.v3.ReflectionFields.findField;

/**
 * Lazy proxy for {@link Cs.Interpolation}.
 */
@SuppressWarnings("unchecked")
final class LazyInterpolation extends Cs.Interpolation {

    /**
     * Supplies the compressed bytes on the first load; it is null once loading has succeeded.
     */
    private BlockDecompressor blockDecomp;

    private int offset;

    /**
     * Handed unchanged to readByTag along with the tag.
     */
    private int subtreeSize;

    private TypeTableReader typeTable;

    private @Nullable MarkerTable markerTable;

    private @Nullable StringTable stringDict;

    /**
     * Checked without the lock on every call. Volatile makes a true value also publish the copied
     * fields to the reading thread.
     */
    private volatile boolean loaded;

    /**
     * Built once per class. Only these inherited fields are overwritten from the decoded node.
     */
    private final static Field[] fields = {
            findField(Cs.Interpolation.class, "padding"),
            findField(Cs.Interpolation.class, "id"),
            findField(Cs.Interpolation.class, "prefix"),
            findField(Cs.Interpolation.class, "markers"),
            findField(Cs.Interpolation.class, "expression"),
            findField(Cs.Interpolation.class, "alignment"),
            findField(Cs.Interpolation.class, "format")
    };

    LazyInterpolation(BlockDecompressor blockDecomp, int offset, int subtreeSize, TypeTableReader typeTable, @Nullable MarkerTable markerTable, @Nullable StringTable stringDict) {
        // Placeholders until the load: a zero id, empty prefix and markers, and null for the three
        // remaining arguments.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, null, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * The outer check avoids locking after the first load, and the inner check keeps a thread that
     * was blocked on the monitor from reading the subtree a second time. A failure leaves loaded
     * false and the inputs in place, so a later call retries.
     */
    private void ensureLoaded() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    // Each load decompresses the block and starts reading at offset within it.
                    // With no string table, the reader gets no dictionary.
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader subtreeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // 4044: tree tag of Cs.Interpolation
                    Tree loaded = subtreeReader.readByTag(4044, subtreeSize);
                    copyFields(loaded, this, fields);
                    // The decoding inputs are dropped only after copyFields has finished, because
                    // an exception before this point must leave them available for a retry.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Must stay the final step. If it were set earlier, a concurrent caller could
                    // skip the lock and observe placeholder values.
                    this.loaded = true;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override
    public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override
    public UUID getId() { ensureLoaded(); return super.getId(); }
    @Override
    public org.openrewrite.java.tree.JavaType getType() { ensureLoaded(); return super.getType(); }
    @Override
    public Cs.Interpolation withPrefix(Space s) { ensureLoaded(); return super.withPrefix(s); }
    @Override
    public Expression getFormat() { ensureLoaded(); return super.getFormat(); }
    @Override
    public org.openrewrite.java.tree.CoordinateBuilder.Expression getCoordinates() { ensureLoaded(); return super.getCoordinates(); }
    @Override
    public Cs.Interpolation withId(UUID newId) { ensureLoaded(); return super.withId(newId); }
    @Override
    public Expression getExpression() { ensureLoaded(); return super.getExpression(); }
    @Override
    public Cs.Interpolation.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    @Override
    public Expression getAlignment() { ensureLoaded(); return super.getAlignment(); }
    @Override
    public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override
    public Cs.Interpolation withType(org.openrewrite.java.tree.JavaType t) { ensureLoaded(); return super.withType(t); }
    @Override
    public Cs.Interpolation withFormat(Expression e) { ensureLoaded(); return super.withFormat(e); }
    @Override
    public Cs.Interpolation withExpression(Expression e) { ensureLoaded(); return super.withExpression(e); }
    @Override
    public Cs.Interpolation withAlignment(Expression e) { ensureLoaded(); return super.withAlignment(e); }
    @Override
    public Cs.Interpolation withMarkers(Markers m) { ensureLoaded(); return super.withMarkers(m); }
    @Override
    public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override
    public String toString() { ensureLoaded(); return super.toString(); }
    @Override
    public java.lang.String print() { ensureLoaded(); return super.print(); }
    @Override
    public java.util.List getComments() { ensureLoaded(); return super.getComments(); }
    @Override
    public java.lang.String printTrimmed() { ensureLoaded(); return super.printTrimmed(); }
    @Override
    public java.lang.String print(org.openrewrite.Cursor p1) { ensureLoaded(); return super.print(p1); }
    @Override
    public java.lang.String print(org.openrewrite.TreeVisitor p1) { ensureLoaded(); return super.print(p1); }
    @Override
    public java.lang.String printTrimmed(org.openrewrite.Cursor p1) { ensureLoaded(); return super.printTrimmed(p1); }
    @Override
    public java.lang.String printTrimmed(org.openrewrite.TreeVisitor p1) { ensureLoaded(); return super.printTrimmed(p1); }
    @Override
    public boolean isScope(org.openrewrite.Tree p1) { ensureLoaded(); return super.isScope(p1); }
    @Override
    public org.openrewrite.java.tree.Expression unwrap() { ensureLoaded(); return super.unwrap(); }
    /**
     * Like each override in this class, it triggers the load before delegating; new overrides need
     * the same first call.
     */
    @Override
    public java.util.List getSideEffects() { ensureLoaded(); return super.getSideEffects(); }
}
