/*
 * Holds the place of a C# null-safe expression node and decodes its subtree from a compressed
 * block on first use. The constructor stores where the encoding lives and the tables needed to
 * read it, and the superclass starts with placeholder values. ensureLoaded decodes the node once
 * under a lock, copies five inherited fields from the result and clears the decoding inputs. Each
 * override calls it before forwarding to the superclass.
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
 * Lazy proxy for {@link Cs.NullSafeExpression}.
 */
@SuppressWarnings("unchecked")
final class LazyNullSafeExpression extends Cs.NullSafeExpression {

    /**
     * Compressed block source; cleared after the first successful load.
     */
    private BlockDecompressor blockDecomp;

    /**
     * Start of this node's encoding within the decompressed bytes.
     */
    private int offset;

    private int subtreeSize;

    private TypeTableReader typeTable;

    private @Nullable MarkerTable markerTable;

    private @Nullable StringTable stringDict;

    /**
     * Volatile, so that the unsynchronized check also makes the copied field values visible to
     * other threads.
     */
    private volatile boolean loaded;

    /**
     * Computed once per class; ensureLoaded overwrites exactly these inherited fields.
     */
    private final static Field[] fields = {
            findField(Cs.NullSafeExpression.class, "padding"),
            findField(Cs.NullSafeExpression.class, "id"),
            findField(Cs.NullSafeExpression.class, "prefix"),
            findField(Cs.NullSafeExpression.class, "markers"),
            findField(Cs.NullSafeExpression.class, "expression")
    };

    LazyNullSafeExpression(BlockDecompressor blockDecomp, int offset, int subtreeSize, TypeTableReader typeTable, @Nullable MarkerTable markerTable, @Nullable StringTable stringDict) {
        // Until loaded, the superclass sees a zero id, empty prefix and markers, and null as the
        // last argument.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * The outer unsynchronized check lets loaded instances avoid the lock. The inner check
     * prevents a second decode by a thread that was waiting. An exception leaves loaded false and
     * the inputs kept, so the next call repeats the attempt.
     */
    private void ensureLoaded() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    // The block is decompressed on each load attempt, and reading begins at
                    // offset. A null string table means no dictionary is set.
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader subtreeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // 4053: tree tag of Cs.NullSafeExpression
                    Tree loaded = subtreeReader.readByTag(4053, subtreeSize);
                    copyFields(loaded, this, fields);
                    // These inputs are cleared only once the copy has succeeded, so a failed
                    // attempt can still be retried.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Kept as the last write, so no thread sees true before the decoded fields are
                    // in place.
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
    public <T extends org.openrewrite.java.tree.J> T withType(org.openrewrite.java.tree.JavaType t) { ensureLoaded(); return super.withType(t); }
    @Override
    public Cs.NullSafeExpression withPrefix(Space s) { ensureLoaded(); return super.withPrefix(s); }
    @Override
    public org.openrewrite.java.tree.CoordinateBuilder.Expression getCoordinates() { ensureLoaded(); return super.getCoordinates(); }
    @Override
    public Cs.NullSafeExpression withId(UUID newId) { ensureLoaded(); return super.withId(newId); }
    @Override
    public Expression getExpression() { ensureLoaded(); return super.getExpression(); }
    @Override
    public Cs.NullSafeExpression.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    @Override
    public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override
    public Cs.NullSafeExpression withExpression(Expression e) { ensureLoaded(); return super.withExpression(e); }
    @Override
    public Cs.NullSafeExpression withMarkers(Markers m) { ensureLoaded(); return super.withMarkers(m); }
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
     * Every override here starts with ensureLoaded, and any new one must do the same or it will
     * see the placeholder values.
     */
    @Override
    public java.util.List getSideEffects() { ensureLoaded(); return super.getSideEffects(); }
}
