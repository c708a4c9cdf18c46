/*
 * Defers reading a J.Parentheses until one of its overridden methods is first called. Only the
 * compressed block, the start offset, the subtree size and the lookup tables are kept.
 * ensureDecoded reads the node once under a lock and copies its padding, id, prefix, markers and
 * tree fields onto this object. It then releases those inputs so each later call is a plain
 * superclass call.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.java.tree.CoordinateBuilder;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Lazy subclass for {@link J.Parentheses}.
 */
final class LazyParentheses extends J.Parentheses {
    /**
     * Cleared after decoding, together with the three tables, so this node stops holding them.
     */
    private BlockDecompressor blockDecomp;
    private int offset;
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Read outside the lock on the fast path; volatile makes the copied fields visible once true
     * is seen.
     */
    private volatile boolean decoded;

    LazyParentheses(BlockDecompressor blockDecomp, int offset,
                           int subtreeSize, TypeTableReader typeTable,
                           @Nullable MarkerTable markerTable,
                           @Nullable StringTable stringDict) {
        // Id, prefix and markers get placeholders, and the trailing null leaves the wrapped tree
        // unset until copyFields fills it.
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
        // Unlocked check; after the first decode no synchronization cost remains.
        if (!decoded) {
            synchronized (this) {
                // Second check inside the lock stops a waiting thread from decoding again.
                if (!decoded) {
                    // Runs inside the lock, so concurrent first callers wait instead of
                    // decompressing the block twice.
                    byte[] data = blockDecomp.decompress();
                    ByteReader r = new ByteReader(data, offset);
                    // A null dictionary leaves the reader as constructed.
                    if (stringDict != null) {
                        r.setDictionary(stringDict);
                    }
                    TreeReader treeReader = new TreeReader(r, typeTable, markerTable, true, false, null);
                    // Reads from offset using this class's own tag literal and the stored subtree
                    // size.
                    Tree result = treeReader.readByTag(1048, subtreeSize);
                    // Overwrites the placeholders with the decoded values for the five listed
                    // fields.
                    ReflectionFields.copyFields(result, this, REFLECTED_FIELDS);
                    // Reached only if reading and copying did not throw, so a failed decode can be
                    // retried with the same inputs.
                    blockDecomp = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Last write, so readers that see true also see the copied fields.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Resolved once when the class is initialized; each name must match a field declared on
     * J.Parentheses.
     */
    private static final Field[] REFLECTED_FIELDS = {
            ReflectionFields.findField(J.Parentheses.class, "padding"),
            ReflectionFields.findField(J.Parentheses.class, "id"),
            ReflectionFields.findField(J.Parentheses.class, "prefix"),
            ReflectionFields.findField(J.Parentheses.class, "markers"),
            ReflectionFields.findField(J.Parentheses.class, "tree")
    };

    /**
     * Decodes before comparing, so two lazy nodes are compared by their real fields.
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
    public final JavaType getType() { ensureDecoded(); return super.getType(); }

    @Override
    public final J.Parentheses withPrefix(Space prefix) { ensureDecoded(); return super.withPrefix(prefix); }

    /**
     * The inner node is only available after decoding, so this call triggers it.
     */
    @Override
    public final org.openrewrite.java.tree.J getTree() { ensureDecoded(); return super.getTree(); }

    @Override
    public final CoordinateBuilder.Expression getCoordinates() { ensureDecoded(); return super.getCoordinates(); }

    @Override
    public final J.Parentheses withId(UUID id) { ensureDecoded(); return super.withId(id); }

    @Override
    public final J.Parentheses.Padding getPadding() { ensureDecoded(); return super.getPadding(); }

    @Override
    public final org.openrewrite.marker.Markers getMarkers() { ensureDecoded(); return super.getMarkers(); }

    @Override
    public final J.Parentheses withType(JavaType type) { ensureDecoded(); return super.withType(type); }

    /**
     * Decoding first means the superclass builds its copy from real values, not placeholders.
     */
    @Override
    public final J.Parentheses withTree(org.openrewrite.java.tree.J t) { ensureDecoded(); return super.withTree(t); }

    @Override
    public final java.util.List getSideEffects() { ensureDecoded(); return super.getSideEffects(); }

    @Override
    public final J.Parentheses withMarkers(org.openrewrite.marker.Markers markers) { ensureDecoded(); return super.withMarkers(markers); }

    @Override
    public final Space getPrefix() { ensureDecoded(); return super.getPrefix(); }

    @Override
    public final String print() { ensureDecoded(); return super.print(); }

    @Override
    public final List getComments() { ensureDecoded(); return super.getComments(); }

    @Override
    public final String printTrimmed() { ensureDecoded(); return super.printTrimmed(); }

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

    /**
     * unwrap reads through the decoded inner tree, so it decodes first like every other override.
     */
    @Override
    public final org.openrewrite.java.tree.Expression unwrap() { ensureDecoded(); return super.unwrap(); }
}
