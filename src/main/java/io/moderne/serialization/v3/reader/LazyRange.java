/*
 * Keeps a protobuf range node undecoded until one of its methods is first called. The constructor
 * gives the parent placeholder values and stores a compressed block, an offset and the tables
 * needed to read it. Every overridden method calls load first, which decompresses the block,
 * decodes the subtree at the offset and copies the decoded fields into this instance by
 * reflection. Decoding happens once per instance, guarded by a volatile flag and a lock, and then
 * the reading state is released.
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
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.protobuf.tree.Space;

/**
 * Lazy loader for {@link Proto.Range}.
 */
final class LazyRange extends Proto.Range {
    /**
     * Resolved once for the class, by name, against the fields Proto.Range declares; load hands
     * this array to copyFields to move values from the decoded tree into this instance.
     */
    private static final java.lang.reflect.Field[] reflectedFields = {
            ReflectionFields.findField(Proto.Range.class, "padding"),
            ReflectionFields.findField(Proto.Range.class, "id"),
            ReflectionFields.findField(Proto.Range.class, "prefix"),
            ReflectionFields.findField(Proto.Range.class, "markers"),
            ReflectionFields.findField(Proto.Range.class, "from"),
            ReflectionFields.findField(Proto.Range.class, "to")
    };

    /**
     * Reading state, kept only until a load succeeds; offset is where this node starts in the
     * decompressed bytes, and subtreeSize goes to readByTag with the tag.
     */
    private BlockDecompressor source;
    private int offset;
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Volatile, so a thread that reads true without the lock also sees the copied fields and
     * cleared references written before it.
     */
    private volatile boolean loaded;

    LazyRange(BlockDecompressor source, int offset, int subtreeSize,
              TypeTableReader typeTable, @Nullable MarkerTable markerTable,
              @Nullable StringTable stringDict) {
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, null);
        this.source = source;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once loaded, and the check inside
     * the lock stops two threads that both saw false from decoding twice.
     */
    private void load() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    byte[] data = source.decompress();
                    ByteReader buf = new ByteReader(data, offset);
                    if (stringDict != null) {
                        buf.setDictionary(stringDict);
                    }
                    TreeReader reader = new TreeReader(buf, typeTable, markerTable, true, false, null);
                    // 15020 is the serialized type tag of Proto.Range
                    Tree loadedTree = reader.readByTag(15020, subtreeSize);
                    ReflectionFields.copyFields(loadedTree, this, reflectedFields);
                    // Clearing these once copied lets the block and tables be collected; if
                    // decompress, readByTag or copyFields throws, they stay set and loaded stays
                    // false, so the next call tries again.
                    source = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    loaded = true;
                }
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        // Loading first makes equality and hashing use the decoded values rather than the zero id
        // and empty placeholders.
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
    public final Proto.Range withPrefix(Space prefix) {
        // With-methods load before delegating so any node built from this one's fields carries
        // decoded values, not placeholders.
        load();
        return super.withPrefix(prefix);
    }

    @Override
    public final org.openrewrite.protobuf.tree.Proto.Constant getFrom() {
        load();
        return super.getFrom();
    }

    @Override
    public final Proto.Range withId(java.util.UUID id) {
        load();
        return super.withId(id);
    }

    @Override
    public final Proto.Constant getTo() {
        load();
        return super.getTo();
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
    public final Proto.Range withFrom(org.openrewrite.protobuf.tree.Proto.Constant from) {
        load();
        return super.withFrom(from);
    }

    @Override
    public final Proto.Range withTo(org.openrewrite.protobuf.tree.Proto.Constant to) {
        load();
        return super.withTo(to);
    }

    @Override
    public final Proto.Range withMarkers(Markers markers) {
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
