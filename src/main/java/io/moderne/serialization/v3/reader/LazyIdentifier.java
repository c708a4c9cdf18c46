/*
 * Presents an HCL identifier whose id, prefix, markers and name stay encoded in a compressed block
 * until the node is first used. The constructor keeps the block, the subtree's offset and size and
 * the reading tables, and gives the superclass empty values. Every override below calls
 * ensureInitialized first. On the first call, ensureInitialized decompresses the block, reads the
 * subtree and copies its four fields into this object by reflection, then drops the inputs.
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

final class LazyIdentifier extends Hcl.Identifier {

    /**
     * Source of the decompressed bytes; it is cleared once a decode succeeds.
     */
    private BlockDecompressor blockSource;
    /**
     * Position in the decompressed block where this identifier's encoding begins.
     */
    private int offset;
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * Optional dictionary; it is attached to the reader only when non-null.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile so the unlocked check in ensureInitialized can rely on the copied fields being
     * visible once it reads true.
     */
    private volatile boolean initialized;

    /**
     * Fields of the superclass that copyFields transfers, resolved a single time for the class.
     */
    private static final Field[] FIELDS = {
        ReflectionFields.findField(Identifier.class, "id"),
        ReflectionFields.findField(Identifier.class, "prefix"),
        ReflectionFields.findField(Identifier.class, "markers"),
        ReflectionFields.findField(Identifier.class, "name")
    };

    LazyIdentifier(
            BlockDecompressor blockSource,
            int offset,
            int subtreeSize,
            TypeTableReader typeTable,
            @Nullable MarkerTable markerTable,
            @Nullable StringTable stringDict
    ) {
        // Until ensureInitialized runs, the superclass holds these empty values, including a null
        // name.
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
        // Once the identifier is decoded, no lock is taken.
        if (!initialized) {
            synchronized (this) {
                // Second check inside the lock so a thread that waited on another's decode does
                // not repeat it.
                if (!initialized) {
                    // A failure in decompress or in the read leaves initialized false and keeps
                    // the inputs, so a later access tries again.
                    byte[] bytes = blockSource.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) {
                        reader.setDictionary(stringDict);
                    }
                    TreeReader sub = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Reads the node with this class's tag (8012), limited to the recorded subtree
                    // size.
                    Tree tree = sub.readByTag(8012, subtreeSize);
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Drops the inputs after the copy; initialized becomes true next, so they are
                    // never read again.
                    blockSource = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Set after the fields are copied so other threads never see the flag before
                    // the values.
                    initialized = true;
                }
            }
        }
    }

    @Override
    public String getName() {
        // Decodes first so the name comes from the encoded subtree rather than the null given to
        // the superclass.
        ensureInitialized();
        return super.getName();
    }

    /**
     * equals, hashCode and toString decode first so they compare and render the decoded fields.
     */
    @Override public boolean equals(Object o) { ensureInitialized(); return super.equals(o); }
    @Override public String toString() { ensureInitialized(); return super.toString(); }
    @Override public int hashCode() { ensureInitialized(); return super.hashCode(); }
    @Override public UUID getId() { ensureInitialized(); return super.getId(); }
    @Override public Identifier withPrefix(Space prefix) { ensureInitialized(); return super.withPrefix(prefix); }
    @Override public Identifier withId(UUID id) { ensureInitialized(); return super.withId(id); }
    /**
     * Decoding before the with methods means the node they return is built from decoded fields.
     */
    @Override public Identifier withName(String name) { ensureInitialized(); return super.withName(name); }
    @Override public Markers getMarkers() { ensureInitialized(); return super.getMarkers(); }
    @Override public Identifier withMarkers(Markers markers) { ensureInitialized(); return super.withMarkers(markers); }
    @Override public Space getPrefix() { ensureInitialized(); return super.getPrefix(); }
    @Override public CoordinateBuilder.Expression getCoordinates() { ensureInitialized(); return super.getCoordinates(); }
    /**
     * Printing needs the decoded prefix and name, so it decodes first.
     */
    @Override public String print(Cursor cursor) { ensureInitialized(); return super.print(cursor); }
    @Override public String print(TreeVisitor treeVisitor) { ensureInitialized(); return super.print(treeVisitor); }
    @Override public String printTrimmed(Cursor root) { ensureInitialized(); return super.printTrimmed(root); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureInitialized(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree scope) { ensureInitialized(); return super.isScope(scope); }
}
