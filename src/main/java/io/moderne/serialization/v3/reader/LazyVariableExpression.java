/*
 * Keeps an Hcl.VariableExpression unread until a method that needs its data is called, storing
 * only the compressed block, the offset, the subtree size and the decode tables. Every override
 * calls ensureDecoded, which on first use decompresses the block, reads the node with a
 * TreeReader, and copies its id, prefix, markers and name onto this object. The inputs are then
 * released, and a volatile flag with a lock ensures only one thread does this work.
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
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.hcl.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Lazy subclass for {@link Hcl.VariableExpression}.
 */
final class LazyVariableExpression extends Hcl.VariableExpression {
    /**
     * Used once, inside ensureDecoded, then set to null.
     */
    private BlockDecompressor blockDecomp;
    private int offset;
    private int subtreeSize;
    /**
     * Passed to TreeReader even for this HCL node; cleared after decoding.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * True only after all copied fields are in place; volatile for the unlocked first check.
     */
    private volatile boolean decoded;

    LazyVariableExpression(BlockDecompressor blockDecomp, int offset,
                           int subtreeSize, TypeTableReader typeTable,
                           @Nullable MarkerTable markerTable,
                           @Nullable StringTable stringDict) {
        // Placeholder id, prefix and markers, with a null name until decoding fills it.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    // Reads the subtree on first access and copies its fields into this instance.
    private void ensureDecoded() {
        // No locking once the node has been decoded.
        if (!decoded) {
            synchronized (this) {
                // Inner check so a thread blocked on the lock does not repeat the decode.
                if (!decoded) {
                    byte[] data = blockDecomp.decompress();
                    ByteReader r = new ByteReader(data, offset);
                    // The reader keeps its default state when there is no dictionary.
                    if (stringDict != null) {
                        r.setDictionary(stringDict);
                    }
                    TreeReader treeReader = new TreeReader(r, typeTable, markerTable, true, false, null);
                    // Tag literal specific to this class, read with the stored subtree size.
                    Tree result = treeReader.readByTag(8025, subtreeSize);
                    // Fills id, prefix, markers and name from the decoded node; nothing else is
                    // copied.
                    ReflectionFields.copyFields(result, this, REFLECTED_FIELDS);
                    // Cleared only after success, so if decoding throws, the inputs remain for a
                    // retry.
                    blockDecomp = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Final write makes the copied fields visible to threads that read decoded.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Static, so it is resolved before any instance exists; names must match
     * Hcl.VariableExpression's fields.
     */
    private static final Field[] REFLECTED_FIELDS = {
        ReflectionFields.findField(Hcl.VariableExpression.class, "id"),
        ReflectionFields.findField(Hcl.VariableExpression.class, "prefix"),
        ReflectionFields.findField(Hcl.VariableExpression.class, "markers"),
        ReflectionFields.findField(Hcl.VariableExpression.class, "name")
    };

    /**
     * The name is null until decoding, so this getter decodes first.
     */
    @Override
    public final Hcl.Identifier getName() { ensureDecoded(); return super.getName(); }

    /**
     * Equality and hashing decode before delegating so they see the real values.
     */
    @Override
    public final boolean equals(Object o) { ensureDecoded(); return super.equals(o); }

    @Override
    public final String toString() { ensureDecoded(); return super.toString(); }

    @Override
    public final int hashCode() { ensureDecoded(); return super.hashCode(); }

    @Override
    public final UUID getId() { ensureDecoded(); return super.getId(); }

    @Override
    public final Hcl.VariableExpression withPrefix(Space prefix) { ensureDecoded(); return super.withPrefix(prefix); }

    @Override
    public final Hcl.VariableExpression withId(UUID id) { ensureDecoded(); return super.withId(id); }

    /**
     * Decodes first so the superclass builds the new node from decoded id, prefix and markers.
     */
    @Override
    public final Hcl.VariableExpression withName(Hcl.Identifier name) { ensureDecoded(); return super.withName(name); }

    @Override
    public final org.openrewrite.marker.Markers getMarkers() { ensureDecoded(); return super.getMarkers(); }

    @Override
    public final Hcl.VariableExpression withMarkers(org.openrewrite.marker.Markers markers) { ensureDecoded(); return super.withMarkers(markers); }

    @Override
    public final Space getPrefix() { ensureDecoded(); return super.getPrefix(); }

    @Override
    public final CoordinateBuilder.Expression getCoordinates() { ensureDecoded(); return super.getCoordinates(); }

    /**
     * Printing needs the decoded name and prefix, so it triggers decoding as well.
     */
    @Override
    public final String print(Cursor cursor) { ensureDecoded(); return super.print(cursor); }

    @Override
    public final String print(TreeVisitor<?, org.openrewrite.PrintOutputCapture<Integer>> printer) { ensureDecoded(); return super.print(printer); }

    @Override
    public final String printTrimmed(Cursor cursor) { ensureDecoded(); return super.printTrimmed(cursor); }

    @Override
    public final String printTrimmed(TreeVisitor<?, org.openrewrite.PrintOutputCapture<Integer>> printer) { ensureDecoded(); return super.printTrimmed(printer); }

    @Override
    public final boolean isScope(Tree tree) { ensureDecoded(); return super.isScope(tree); }
}
