/*
 * Represents a Proto.Import whose fields are filled in from encoded bytes on first use. The
 * constructor stores a compressed block, a start offset, a subtree size and the type, marker and
 * string tables, and gives the superclass placeholders. ensureLoaded decompresses the block, reads
 * one tag 15011 node at the offset and copies padding, id, prefix, markers, modifier and name into
 * this object by reflection. Every override calls it before delegating, and after a successful
 * load the inputs are released and a volatile flag skips further work.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.marker.Markers;
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.protobuf.tree.Space;

/**
 * Stands in for Proto.Import (tag 15011) whose fields are decoded from the stored body on first
 * use. Every override loads before delegating; a new override without that call would return the
 * constructor's placeholders.
 */
final class LazyNode15011 extends Proto.Import {
    /**
     * Gives access to the block's bytes. It becomes null after a successful load.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Where this node's encoding starts in the decompressed block.
     */
    private int offset;
    /**
     * Passed to readByTag with tag 15011.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    /**
     * May be null. TreeReader receives it as is.
     */
    private @Nullable MarkerTable markerTable;
    /**
     * May be null. The ByteReader only gets a dictionary when one is present.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile so the first unlocked check is enough to publish the copied fields.
     */
    private volatile boolean decoded;

    LazyNode15011(BlockDecompressor blockDecomp, int offset, int subtreeSize,
                  TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                  @Nullable StringTable stringDict) {
        // Zero id, empty prefix and markers and null children, replaced on the first load.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Every declared instance field of Proto.Import, so the copy leaves no placeholder behind.
     */
    private static final java.lang.reflect.Field[] FIELDS = {
            ReflectionFields.findField(Proto.Import.class, "padding"),
            ReflectionFields.findField(Proto.Import.class, "id"),
            ReflectionFields.findField(Proto.Import.class, "prefix"),
            ReflectionFields.findField(Proto.Import.class, "markers"),
            ReflectionFields.findField(Proto.Import.class, "modifier"),
            ReflectionFields.findField(Proto.Import.class, "name"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // Unlocked read. A true value returns immediately, with no lock and no decoding.
        if (!decoded) {
            synchronized (this) {
                // Checked again while holding the lock, because another thread may have completed
                // the load in the meantime. Without this, the node would be decoded twice.
                if (!decoded) {
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Decodes the tag 15011 node starting at the stored offset.
                    Tree tree = treeReader.readByTag(15011, subtreeSize);
                    // Copies the decoded modifier, name and common fields over the constructor's
                    // nulls and zero id.
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Reached only if the decode and copy succeeded. A failure leaves the inputs
                    // and flag untouched for a retry.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Last write in the block, so a thread that sees true without the lock also
                    // sees the copied fields.
                    decoded = true;
                }
            }
        }
    }

    /**
     * equals and hashCode load first, so they use the decoded id instead of the zero id shared by
     * unloaded instances.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    /**
     * The with methods load first, so any result the superclass builds from the other fields gets
     * the decoded modifier and name, not nulls.
     */
    @Override public Proto.Import withId(UUID id) { ensureLoaded(); return super.withId(id); }
    @Override public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override public Proto.Import withPrefix(Space prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override public Proto.Import withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    /**
     * Returns the decoded modifier. Before the load, this would be the null given to the
     * constructor.
     */
    @Override public Proto.Keyword getModifier() { ensureLoaded(); return super.getModifier(); }
    @Override public Proto.Import withModifier(Proto.Keyword modifier) { ensureLoaded(); return super.withModifier(modifier); }
    /**
     * Loads first, so the import's StringLiteral name is the decoded one.
     */
    @Override public Proto.StringLiteral getName() { ensureLoaded(); return super.getName(); }
    @Override public Proto.Import withName(Proto.StringLiteral name) { ensureLoaded(); return super.withName(name); }
    @Override public Proto.Import.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    /**
     * Printing and isScope load before delegating, since they depend on the decoded children.
     */
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
}
