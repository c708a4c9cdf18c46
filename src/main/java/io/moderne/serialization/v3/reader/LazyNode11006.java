/*
 * Keeps a JSON member node, with its key and value, undecoded until one of its methods is first
 * called. The constructor stores the block decompressor, the body's offset and size, and the
 * reading tables, and gives Json.Member placeholders. On the first overridden call, ensureLoaded
 * decompresses the block and decodes the subtree with a new TreeReader. It then copies the six
 * listed fields onto this instance and lets go of the block and tables. The volatile decoded flag,
 * checked before and inside the lock, keeps that decode to one per instance.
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
import org.openrewrite.json.tree.Json;
import org.openrewrite.json.tree.JsonKey;
import org.openrewrite.json.tree.JsonValue;
import org.openrewrite.json.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Stands in for Json.Member (tag 11006) whose fields are decoded from the stored body on first
 * use. Every override loads before delegating; a new override without that call would return the
 * constructor's placeholders.
 */
final class LazyNode11006 extends Json.Member {
    /**
     * Dropped after the decode along with the tables, which is why none of these fields are final.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Byte position of this member's body in the decompressed block; for example, an offset of 64
     * starts the ByteReader at byte 64.
     */
    private int offset;
    /**
     * Passed with tag 11006 to readByTag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Volatile so the first unlocked check is enough to publish the copied fields.
     */
    private volatile boolean decoded;

    /**
     * Reads nothing; decompression waits for the first overridden call.
     */
    LazyNode11006(BlockDecompressor blockDecomp, int offset, int subtreeSize,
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
     * Every declared instance field of Json.Member, so the copy leaves no placeholder behind.
     */
    private static final Field[] FIELDS = {
            ReflectionFields.findField(Json.Member.class, "padding"),
            ReflectionFields.findField(Json.Member.class, "id"),
            ReflectionFields.findField(Json.Member.class, "prefix"),
            ReflectionFields.findField(Json.Member.class, "markers"),
            ReflectionFields.findField(Json.Member.class, "key"),
            ReflectionFields.findField(Json.Member.class, "value"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // Fast path without the lock once decoded is true.
        if (!decoded) {
            synchronized (this) {
                // Rechecked inside the lock, so a thread that waited behind another's decode
                // returns without using the cleared references.
                if (!decoded) {
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    // Only set when present; otherwise no dictionary is set on the reader.
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Yields a separate member node; only its field values survive, copied below.
                    Tree tree = treeReader.readByTag(11006, subtreeSize);
                    // Fills all six fields, so key and value now hold decoded nodes.
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // These are needed for just one decode, and clearing them lets the block and
                    // tables be released.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Written after everything above, so reading true through the volatile also
                    // makes the copied fields visible.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Loads before comparing, so equality and hashing see the decoded id and children, not shared
     * placeholders.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    @Override public Json.Member withId(UUID id) { ensureLoaded(); return super.withId(id); }
    @Override public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override public Json.Member withPrefix(Space prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override public Json.Member withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    /**
     * Loads first so the caller gets the decoded key, not the constructor's placeholder.
     */
    @Override public JsonKey getKey() { ensureLoaded(); return super.getKey(); }
    @Override public Json.Member withKey(JsonKey key) { ensureLoaded(); return super.withKey(key); }
    /**
     * Padding is copied with the other fields, so the superclass hands out the decoded one.
     */
    @Override public Json.Member.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    @Override public JsonValue getValue() { ensureLoaded(); return super.getValue(); }
    @Override public Json.Member withValue(JsonValue value) { ensureLoaded(); return super.withValue(value); }
    /**
     * Printing needs the decoded key and value, so it loads first as well.
     */
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
}
