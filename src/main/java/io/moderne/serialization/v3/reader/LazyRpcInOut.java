/*
 * Stands in for a protobuf rpc input or output node, deferring its decoding until a method needs
 * its data. Construction records only where the node lies in a compressed block and the type,
 * marker and string tables to read it with, handing the parent placeholders. The first overridden
 * call runs load, which decompresses the block, reads the subtree by its tag and size starting at
 * the offset, and copies the stream keyword, type and common fields in by reflection. A volatile
 * flag and a synchronized block make that decoding happen once, after which the reading state is
 * dropped.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.marker.Markers;
import org.openrewrite.protobuf.tree.FullName;
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.protobuf.tree.Space;

/**
 * Lazy loader for {@link Proto.RpcInOut}.
 */
final class LazyRpcInOut extends Proto.RpcInOut {
    /**
     * Fields of Proto.RpcInOut looked up once by name; load copies these from the decoded tree, so
     * the stream and type become visible only through them.
     */
    private static final java.lang.reflect.Field[] reflectedFields = {
            ReflectionFields.findField(Proto.RpcInOut.class, "padding"),
            ReflectionFields.findField(Proto.RpcInOut.class, "id"),
            ReflectionFields.findField(Proto.RpcInOut.class, "prefix"),
            ReflectionFields.findField(Proto.RpcInOut.class, "markers"),
            ReflectionFields.findField(Proto.RpcInOut.class, "stream"),
            ReflectionFields.findField(Proto.RpcInOut.class, "type")
    };

    private BlockDecompressor source;
    private int offset;
    private int subtreeSize;
    /**
     * markerTable and stringDict may be null; both are handed to the reader as given, except that
     * a null dictionary is never installed.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    private volatile boolean loaded;

    LazyRpcInOut(BlockDecompressor source, int offset, int subtreeSize,
                 TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                 @Nullable StringTable stringDict) {
        // Placeholders only: zero id, empty prefix and markers, and null stream and type, all
        // replaced by load.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, null);
        this.source = source;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    private void load() {
        // Fast path with no lock once loaded; the inner check keeps two racing first callers from
        // decoding twice.
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    byte[] data = source.decompress();
                    ByteReader buf = new ByteReader(data, offset);
                    if (stringDict != null) {
                        buf.setDictionary(stringDict);
                    }
                    // A new reader is built for each load, positioned at this node's offset in the
                    // freshly decompressed bytes.
                    TreeReader reader = new TreeReader(buf, typeTable, markerTable, true, false, null);
                    // 15023 is the serialized type tag of Proto.RpcInOut
                    Tree loadedTree = reader.readByTag(15023, subtreeSize);
                    ReflectionFields.copyFields(loadedTree, this, reflectedFields);
                    // Releasing the block and tables after the copy lets them be collected; an
                    // exception earlier leaves them set and loaded false, so a later call retries.
                    source = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Written after everything else so threads reading the flag without the lock
                    // see a complete node.
                    loaded = true;
                }
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        load();
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        load();
        return super.hashCode();
    }

    @Override
    public final java.util.UUID getId() {
        load();
        return super.getId();
    }

    /**
     * Loads first so the type is the decoded value, not the null placeholder.
     */
    @Override
    public final FullName getType() {
        load();
        return super.getType();
    }

    @Override
    public final Proto.RpcInOut withPrefix(Space prefix) {
        load();
        return super.withPrefix(prefix);
    }

    @Override
    public final Proto.RpcInOut withId(java.util.UUID id) {
        load();
        return super.withId(id);
    }

    /**
     * Loads before delegating so the returned node is built from decoded fields rather than
     * placeholders.
     */
    @Override
    public final Proto.RpcInOut withStream(Proto.Keyword stream) {
        load();
        return super.withStream(stream);
    }

    @Override
    public final Padding getPadding() {
        load();
        return super.getPadding();
    }

    @Override
    public final Markers getMarkers() {
        load();
        return super.getMarkers();
    }

    @Override
    public final org.openrewrite.protobuf.tree.Proto.Keyword getStream() {
        load();
        return super.getStream();
    }

    @Override
    public final Proto.RpcInOut withType(FullName type) {
        load();
        return super.withType(type);
    }

    @Override
    public final Proto.RpcInOut withMarkers(Markers markers) {
        load();
        return super.withMarkers(markers);
    }

    @Override
    public final Space getPrefix() {
        load();
        return super.getPrefix();
    }

    @Override
    public final String toString() {
        load();
        return super.toString();
    }

    @Override
    public final String print(Cursor cursor) {
        load();
        return super.print(cursor);
    }

    @Override
    public final String print(TreeVisitor visitor) {
        load();
        return super.print(visitor);
    }

    @Override
    public final String printTrimmed(Cursor cursor) {
        load();
        return super.printTrimmed(cursor);
    }

    @Override
    public final String printTrimmed(TreeVisitor visitor) {
        load();
        return super.printTrimmed(visitor);
    }

    @Override
    public final boolean isScope(Tree tree) {
        load();
        return super.isScope(tree);
    }
}
