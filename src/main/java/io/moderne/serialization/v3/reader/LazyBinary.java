/*
 * Stands in for an HCL binary expression whose subtree stays compressed until first use. The
 * fields record the decompressor, the position and size of the subtree, and the tables the reader
 * needs. The superclass is built with a zero id, empty prefix and markers, and nulls. ensureLoaded
 * decodes the subtree once and copies padding, id, prefix, markers, left, operator and right onto
 * this object. It then drops the decode inputs. Each override calls ensureLoaded and then
 * delegates to Hcl.Binary.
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

final class LazyBinary extends Hcl.Binary {
    /**
     * Needed only until decoding succeeds; afterwards this and the three tables are set to null.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Where the ByteReader begins within the decompressed bytes for this expression.
     */
    private int offset;
    /**
     * Forwarded to readByTag alongside the tag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    /**
     * Nullable, like stringDict; a null dictionary means setDictionary is skipped.
     */
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Volatile so the unlocked read of true also publishes the fields written by copyFields.
     */
    private volatile boolean decoded;

    LazyBinary(BlockDecompressor blockDecomp, int offset, int subtreeSize,
                      TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                      @Nullable StringTable stringDict) {
        // The zero id and null operands remain only until the first accessor call triggers
        // ensureLoaded.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY,
                null, null, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Fetched once in the static initializer from Hcl.Binary by name; the array fixes which fields
     * copyFields fills from the decoded tree.
     */
    private static final Field[] FIELDS = {
            ReflectionFields.findField(Hcl.Binary.class, "padding"),
            ReflectionFields.findField(Hcl.Binary.class, "id"),
            ReflectionFields.findField(Hcl.Binary.class, "prefix"),
            ReflectionFields.findField(Hcl.Binary.class, "markers"),
            ReflectionFields.findField(Hcl.Binary.class, "left"),
            ReflectionFields.findField(Hcl.Binary.class, "operator"),
            ReflectionFields.findField(Hcl.Binary.class, "right"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // Fast path without locking once decoded; the inner check inside the lock keeps concurrent
        // first callers from decoding the same bytes twice.
        if (!decoded) {
            synchronized (this) {
                if (!decoded) {
                    // The whole block is decompressed; offset then selects this expression's bytes
                    // within it.
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    // Without a dictionary set here, the reader proceeds with none.
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Tag 8002 and subtreeSize are passed to the reader; a throw leaves everything
                    // unchanged for a retry.
                    Tree tree = treeReader.readByTag(8002, subtreeSize);
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Cleared after the copy so the decode inputs can be reclaimed; later calls
                    // never reach this point because decoded is true.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Last step, so a reader outside the lock never sees true before left,
                    // operator and right are filled.
                    decoded = true;
                }
            }
        }
    }

    /**
     * equals and hashCode compare decoded data, so using this node as a map key triggers the
     * decode.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    @Override public Hcl.Binary withPrefix(Space prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    @Override public Hcl.Binary withId(UUID id) { ensureLoaded(); return super.withId(id); }
    /**
     * Getters decode first; otherwise left and right would still be the constructor's nulls.
     */
    @Override public Expression getLeft() { ensureLoaded(); return super.getLeft(); }
    @Override public Expression getRight() { ensureLoaded(); return super.getRight(); }
    @Override public Hcl.Binary.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    @Override public Hcl.Binary.Type getOperator() { ensureLoaded(); return super.getOperator(); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    /**
     * Withers decode before delegating so the superclass works from the decoded operands.
     */
    @Override public Hcl.Binary withRight(Expression expression) { ensureLoaded(); return super.withRight(expression); }
    @Override public Hcl.Binary withLeft(Expression expression) { ensureLoaded(); return super.withLeft(expression); }
    @Override public Hcl.Binary withOperator(Hcl.Binary.Type operator) { ensureLoaded(); return super.withOperator(operator); }
    @Override public Hcl.Binary withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    @Override public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override public CoordinateBuilder.Expression getCoordinates() { ensureLoaded(); return super.getCoordinates(); }
    /**
     * The print variants decode before the superclass renders the expression.
     */
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
}
