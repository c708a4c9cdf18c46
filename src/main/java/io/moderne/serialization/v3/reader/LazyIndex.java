/*
 * Presents an HCL index expression whose indexed expression, position and other fields stay
 * encoded in a compressed block until first use. The constructor keeps where the subtree sits and
 * the tables needed to read it, and starts the superclass with empty values and null children.
 * Every override below calls ensureInitialized before delegating. The first call decompresses the
 * block, reads the subtree from the stored offset and copies the five listed fields into this
 * object, then releases the inputs so the block and tables are no longer held here.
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

final class LazyIndex extends Hcl.Index {

    /**
     * Yields the decompressed bytes; it is non-null only until a decode succeeds.
     */
    private BlockDecompressor blockSource;
    /**
     * Offset within the decompressed block at which this node's encoding starts.
     */
    private int offset;
    /**
     * Size of the encoded subtree, passed to readByTag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * Optional; when null the reader gets no dictionary.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile, so a thread that sees true without locking also sees the fields copied before it
     * was set.
     */
    private volatile boolean initialized;

    /**
     * The superclass fields copied from the decoded tree, looked up once per class.
     */
    private static final Field[] FIELDS = {
        ReflectionFields.findField(Index.class, "id"),
        ReflectionFields.findField(Index.class, "prefix"),
        ReflectionFields.findField(Index.class, "markers"),
        ReflectionFields.findField(Index.class, "indexed"),
        ReflectionFields.findField(Index.class, "position")
    };

    LazyIndex(
            BlockDecompressor blockSource,
            int offset,
            int subtreeSize,
            TypeTableReader typeTable,
            @Nullable MarkerTable markerTable,
            @Nullable StringTable stringDict
    ) {
        // The indexed expression and position start as null and stay so until ensureInitialized
        // copies the decoded ones in.
        super(TreeFactory.ZERO_UUID,
              Space.EMPTY,
              Markers.EMPTY,
              null,
              null);
        this.blockSource = blockSource;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    // Decodes the subtree on first access and copies its fields into this instance.
    private void ensureInitialized() {
        // No locking once the node has been decoded.
        if (!initialized) {
            synchronized (this) {
                // Rechecked while holding the lock so concurrent first accesses produce a single
                // decode.
                if (!initialized) {
                    // If this or the read below throws, initialized stays false and every input is
                    // kept, so the next access can retry.
                    byte[] bytes = blockSource.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) {
                        reader.setDictionary(stringDict);
                    }
                    TreeReader sub = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Reads the node with this class's tag (8014) and the recorded subtree size.
                    Tree tree = sub.readByTag(8014, subtreeSize);
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // The inputs are released only after a successful copy; initialized, set next,
                    // stops any later use of them.
                    blockSource = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Written after the copy so the flag never becomes visible ahead of the
                    // fields.
                    initialized = true;
                }
            }
        }
    }

    /**
     * Decodes first; otherwise the null passed to the superclass constructor would be returned.
     */
    @Override public Expression getIndexed() { ensureInitialized(); return super.getIndexed(); }
    /**
     * equals, hashCode and toString decode first so they act on the decoded fields.
     */
    @Override public boolean equals(Object o) { ensureInitialized(); return super.equals(o); }
    @Override public String toString() { ensureInitialized(); return super.toString(); }
    @Override public int hashCode() { ensureInitialized(); return super.hashCode(); }
    @Override public UUID getId() { ensureInitialized(); return super.getId(); }
    @Override public Index withPrefix(Space prefix) { ensureInitialized(); return super.withPrefix(prefix); }
    @Override public Index withId(UUID id) { ensureInitialized(); return super.withId(id); }
    @Override public Markers getMarkers() { ensureInitialized(); return super.getMarkers(); }
    /**
     * The with methods decode first so the node they return carries decoded children.
     */
    @Override public Index withIndexed(Expression indexed) { ensureInitialized(); return super.withIndexed(indexed); }
    @Override public Index withPosition(Index.Position position) { ensureInitialized(); return super.withPosition(position); }
    @Override public Index withMarkers(Markers markers) { ensureInitialized(); return super.withMarkers(markers); }
    @Override public Space getPrefix() { ensureInitialized(); return super.getPrefix(); }
    /**
     * Returns the decoded position, which is also subject to the superclass's null until decoding.
     */
    @Override public Index.Position getPosition() { ensureInitialized(); return super.getPosition(); }
    @Override public CoordinateBuilder.Expression getCoordinates() { ensureInitialized(); return super.getCoordinates(); }
    /**
     * Printing reads every decoded child, so it decodes first.
     */
    @Override public String print(Cursor cursor) { ensureInitialized(); return super.print(cursor); }
    @Override public String print(TreeVisitor treeVisitor) { ensureInitialized(); return super.print(treeVisitor); }
    @Override public String printTrimmed(Cursor root) { ensureInitialized(); return super.printTrimmed(root); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureInitialized(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree scope) { ensureInitialized(); return super.isScope(scope); }
}
