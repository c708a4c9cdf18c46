/*
 * Presents the position part of an HCL index expression whose fields stay encoded in a compressed
 * block until first use. The constructor stores the block, offset, size and reading tables and
 * starts the superclass with empty values. Every override below calls ensureInitialized first. The
 * first call decompresses the block, reads the subtree and copies the listed fields, padding
 * included, into this object by reflection, then drops the decoding inputs.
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
import org.openrewrite.hcl.tree.Expression;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.hcl.tree.Space;
import org.openrewrite.marker.Markers;

final class LazyIndexPosition extends Hcl.Index.Position {

    /**
     * Supplies the decompressed bytes; cleared once a decode succeeds.
     */
    private BlockDecompressor blockSource;
    /**
     * Where this node's encoding begins inside the decompressed block.
     */
    private int offset;
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * Optional; attached to the reader only when non-null.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile so the unlocked check in ensureInitialized sees the copied fields whenever it reads
     * true.
     */
    private volatile boolean initialized;

    /**
     * Superclass fields copied from the decoded node, resolved once for the class.
     */
    private static final Field[] FIELDS = {
        ReflectionFields.findField(Hcl.Index.Position.class, "padding"),
        ReflectionFields.findField(Hcl.Index.Position.class, "id"),
        ReflectionFields.findField(Hcl.Index.Position.class, "prefix"),
        ReflectionFields.findField(Hcl.Index.Position.class, "markers"),
        ReflectionFields.findField(Hcl.Index.Position.class, "position")
    };

    LazyIndexPosition(
            BlockDecompressor blockSource,
            int offset,
            int subtreeSize,
            TypeTableReader typeTable,
            @Nullable MarkerTable markerTable,
            @Nullable StringTable stringDict
    ) {
        // These values, with a null position, stay in the superclass until ensureInitialized
        // replaces them.
        super(TreeFactory.ZERO_UUID,
              Space.EMPTY,
              Markers.EMPTY,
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
        // Once the node is decoded, no lock is taken.
        if (!initialized) {
            synchronized (this) {
                // Checked again under the lock so racing threads decode only once.
                if (!initialized) {
                    // An exception here or in the read leaves initialized false and keeps the
                    // inputs, so a later call retries.
                    byte[] bytes = blockSource.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) {
                        reader.setDictionary(stringDict);
                    }
                    TreeReader sub = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Reads the node with this class's tag (8013) and its recorded size.
                    Tree tree = sub.readByTag(8013, subtreeSize);
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // After the copy the inputs are no longer needed; initialized is set next and
                    // guards against reuse.
                    blockSource = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Set only after the fields are in place, so no thread reads the flag ahead of
                    // them.
                    initialized = true;
                }
            }
        }
    }

    /**
     * equals, hashCode and toString decode first so they reflect the decoded fields.
     */
    @Override public boolean equals(Object o) { ensureInitialized(); return super.equals(o); }
    @Override public String toString() { ensureInitialized(); return super.toString(); }
    @Override public int hashCode() { ensureInitialized(); return super.hashCode(); }
    @Override public UUID getId() { ensureInitialized(); return super.getId(); }
    @Override public Index.Position withPrefix(Space prefix) { ensureInitialized(); return super.withPrefix(prefix); }
    @Override public Index.Position withId(UUID id) { ensureInitialized(); return super.withId(id); }
    /**
     * Decodes first so the returned padding comes from the copied field.
     */
    @Override public Index.Position.Padding getPadding() { ensureInitialized(); return super.getPadding(); }
    @Override public Markers getMarkers() { ensureInitialized(); return super.getMarkers(); }
    /**
     * The with methods decode first so the node they return starts from decoded values.
     */
    @Override public Index.Position withPosition(Expression position) { ensureInitialized(); return super.withPosition(position); }
    @Override public Index.Position withMarkers(Markers markers) { ensureInitialized(); return super.withMarkers(markers); }
    @Override public Space getPrefix() { ensureInitialized(); return super.getPrefix(); }
    /**
     * Decodes first; before that the superclass holds the null from the constructor.
     */
    @Override public Expression getPosition() { ensureInitialized(); return super.getPosition(); }
    /**
     * Printing depends on the decoded position and prefix, so it decodes first.
     */
    @Override public String print(Cursor cursor) { ensureInitialized(); return super.print(cursor); }
    @Override public String print(TreeVisitor treeVisitor) { ensureInitialized(); return super.print(treeVisitor); }
    @Override public String printTrimmed(Cursor root) { ensureInitialized(); return super.printTrimmed(root); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureInitialized(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree scope) { ensureInitialized(); return super.isScope(scope); }
}
