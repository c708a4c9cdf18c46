/*
 * Stands in for a J.NullableType whose serialized subtree has not been read yet, holding only
 * where its bytes live and the tables needed to decode them. The constructor fills the superclass
 * with placeholders, and every override below calls ensureDecoded before delegating. On the first
 * such call, ensureDecoded decompresses the block, reads the subtree starting at offset with a
 * TreeReader, and copies the decoded node's fields into this instance by reflection. The decode
 * inputs are then dropped, and later calls go straight to the superclass. Double-checked locking
 * on this instance makes concurrent first callers decode only once.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.java.tree.CoordinateBuilder;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.marker.Markers;

/**
 * Lazy subclass for {@link J.NullableType}.
 */
final class LazyNullableType extends J.NullableType {
    /**
     * Compressed block holding this node's bytes; decompress() is called at decode time, then the
     * reference is cleared.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Start position of this node's encoding inside the decompressed block, used as the
     * ByteReader's starting point.
     */
    private int offset;
    /**
     * Handed unchanged to readByTag together with the tag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * Optional; installed on the ByteReader only when non-null.
     */
    private @Nullable StringTable stringDict;
    /**
     * volatile, so a thread that reads true also sees every field written by copyFields before it
     * was set; the unsynchronized first check depends on this.
     */
    private volatile boolean decoded;

    LazyNullableType(BlockDecompressor blockDecomp, int offset,
                           int subtreeSize,
                           TypeTableReader typeTable,
                           @Nullable MarkerTable markerTable,
                           @Nullable StringTable stringDict) {
        // Placeholders for id, prefix, markers, annotations and typeTree; copyFields overwrites
        // them on first decode, before any override returns a value.
        super(TreeFactory.ZERO_UUID,
                Space.EMPTY,
                Markers.EMPTY,
                Collections.emptyList(),
                null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    // Reads the subtree on first access and copies its fields into this instance.
    private void ensureDecoded() {
        // Fast path: once decoded, no lock is taken.
        if (!decoded) {
            synchronized (this) {
                // Checked again under the lock so a thread that waited here does not decode a
                // second time.
                if (!decoded) {
                    byte[] data = blockDecomp.decompress();
                    ByteReader r = new ByteReader(data, offset);
                    if (stringDict != null) {
                        r.setDictionary(stringDict);
                    }
                    TreeReader treeReader = new TreeReader(r, typeTable, markerTable, true, false, null);
                    // The tag literal is specific to this class; each lazy class passes its own.
                    Tree result = treeReader.readByTag(1045, subtreeSize);
                    // Only the fields listed in REFLECTED_FIELDS move from the freshly read node
                    // onto this one; a field left out of that array keeps its placeholder.
                    ReflectionFields.copyFields(result, this, REFLECTED_FIELDS);
                    // Inputs are cleared only after the copy succeeds; if decompression or reading
                    // throws, decoded stays false and the next call retries with them intact.
                    blockDecomp = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Set last, so this volatile write publishes every field assigned above.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Static, so it is built when the class is initialized, before any instance can call
     * ensureDecoded, even though it is declared later; names must match fields declared on
     * J.NullableType.
     */
    private static final Field[] REFLECTED_FIELDS = {
            ReflectionFields.findField(J.NullableType.class, "padding"),
            ReflectionFields.findField(J.NullableType.class, "id"),
            ReflectionFields.findField(J.NullableType.class, "prefix"),
            ReflectionFields.findField(J.NullableType.class, "markers"),
            ReflectionFields.findField(J.NullableType.class, "annotations"),
            ReflectionFields.findField(J.NullableType.class, "typeTree")
    };

    /**
     * Equality and hashing decode first, so they compare real values, not the constructor's
     * placeholders.
     */
    @Override public final boolean equals(Object o) { ensureDecoded(); return super.equals(o); }
    @Override public final int hashCode() { ensureDecoded(); return super.hashCode(); }
    @Override public final List getAnnotations() { ensureDecoded(); return super.getAnnotations(); }
    @Override public final UUID getId() { ensureDecoded(); return super.getId(); }
    @Override public final JavaType getType() { ensureDecoded(); return super.getType(); }
    /**
     * Withers decode first so the superclass builds its result from decoded fields.
     */
    @Override public final J.NullableType withPrefix(Space space) { ensureDecoded(); return super.withPrefix(space); }
    @Override public final CoordinateBuilder.Expression getCoordinates() { ensureDecoded(); return super.getCoordinates(); }
    @Override public final J.NullableType withId(UUID id) { ensureDecoded(); return super.withId(id); }
    @Override public final J.NullableType.Padding getPadding() { ensureDecoded(); return super.getPadding(); }
    @Override public final J.NullableType withAnnotations(List annotations) { ensureDecoded(); return super.withAnnotations(annotations); }
    @Override public final Markers getMarkers() { ensureDecoded(); return super.getMarkers(); }
    @Override public final J.NullableType withType(JavaType type) { ensureDecoded(); return super.withType(type); }
    @Override public final J.NullableType withTypeTree(JRightPadded typeTree) { ensureDecoded(); return super.withTypeTree(typeTree); }
    @Override public final TypeTree getTypeTree() { ensureDecoded(); return super.getTypeTree(); }
    @Override public final J.NullableType withPadding(WeakReference padding) { ensureDecoded(); return super.withPadding(padding); }
    @Override public final J.NullableType withMarkers(Markers markers) { ensureDecoded(); return super.withMarkers(markers); }
    @Override public final Space getPrefix() { ensureDecoded(); return super.getPrefix(); }
    /**
     * toString and the print methods also force a full decode of this subtree.
     */
    @Override public final String toString() { ensureDecoded(); return super.toString(); }
    @Override public final String print() { ensureDecoded(); return super.print(); }
    @Override public final List getComments() { ensureDecoded(); return super.getComments(); }
    @Override public final String printTrimmed() { ensureDecoded(); return super.printTrimmed(); }
    @Override public final String print(Cursor cursor) { ensureDecoded(); return super.print(cursor); }
    @Override public final String print(TreeVisitor<?, org.openrewrite.PrintOutputCapture<Integer>> printer) { ensureDecoded(); return super.print(printer); }
    @Override public final String printTrimmed(Cursor cursor) { ensureDecoded(); return super.printTrimmed(cursor); }
    @Override public final String printTrimmed(TreeVisitor<?, org.openrewrite.PrintOutputCapture<Integer>> printer) { ensureDecoded(); return super.printTrimmed(printer); }
    @Override public final boolean isScope(Tree tree) { ensureDecoded(); return super.isScope(tree); }
    @Override public final org.openrewrite.java.tree.Expression unwrap() { ensureDecoded(); return super.unwrap(); }
    @Override public final java.util.List getSideEffects() { ensureDecoded(); return super.getSideEffects(); }
}
