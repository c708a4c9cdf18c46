/*
 * Wraps a protobuf reserved-declaration node so its subtree is decoded only on first use. The
 * constructor passes placeholders to the parent, with a null reservations list, and keeps the
 * compressed block, offset, size and tables. Each override runs load before delegating to the
 * parent. load decodes the subtree with a fresh reader, copies the listed fields into this object
 * and drops the reading state, all at most once per instance under a lock.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.util.List;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.marker.Markers;
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.protobuf.tree.Space;

/**
 * Lazy loader for {@link Proto.Reserved}.
 */
final class LazyReserved extends Proto.Reserved {
    /**
     * Names must match fields declared on Proto.Reserved; this is the field list load gives to
     * copyFields, including the padding and the reservations.
     */
    private static final java.lang.reflect.Field[] reflectedFields = {
            ReflectionFields.findField(Proto.Reserved.class, "padding"),
            ReflectionFields.findField(Proto.Reserved.class, "id"),
            ReflectionFields.findField(Proto.Reserved.class, "prefix"),
            ReflectionFields.findField(Proto.Reserved.class, "markers"),
            ReflectionFields.findField(Proto.Reserved.class, "reservations")
    };

    private BlockDecompressor source;
    private int offset;
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Written only inside the lock and only after the copy, so reading true outside the lock
     * guarantees the fields are populated.
     */
    private volatile boolean loaded;

    LazyReserved(BlockDecompressor source, int offset, int subtreeSize,
                 TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                 @Nullable StringTable stringDict) {
        // The zero id, empty prefix and markers and null reservations only satisfy the parent
        // constructor until load overwrites them.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null);
        this.source = source;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    private void load() {
        if (!loaded) {
            synchronized (this) {
                // Rechecked under the lock because another thread may have finished loading
                // between the first check and acquiring the monitor.
                if (!loaded) {
                    byte[] data = source.decompress();
                    ByteReader buf = new ByteReader(data, offset);
                    // The string table is installed only when one was supplied; a null table
                    // leaves the reader as constructed.
                    if (stringDict != null) {
                        buf.setDictionary(stringDict);
                    }
                    TreeReader reader = new TreeReader(buf, typeTable, markerTable, true, false, null);
                    // 15021 is the serialized type tag of Proto.Reserved
                    Tree loadedTree = reader.readByTag(15021, subtreeSize);
                    ReflectionFields.copyFields(loadedTree, this, reflectedFields);
                    // Null once loaded so the decompressed source and tables are not retained; a
                    // failed load leaves them in place for a retry.
                    source = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Set last so the volatile write publishes the copied fields.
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

    @Override
    public final Proto.Reserved withPrefix(Space prefix) {
        load();
        return super.withPrefix(prefix);
    }

    @Override
    public final Proto.Reserved withId(java.util.UUID id) {
        load();
        return super.withId(id);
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

    /**
     * Loads first so callers get the decoded reservations instead of the null passed to the
     * constructor.
     */
    @Override
    public final List getReservations() {
        load();
        return super.getReservations();
    }

    @Override
    public final Proto.Reserved withReservations(List reservations) {
        load();
        return super.withReservations(reservations);
    }

    @Override
    public final Proto.Reserved withMarkers(Markers markers) {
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

    /**
     * Printing loads too, so the output comes from the decoded subtree.
     */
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
