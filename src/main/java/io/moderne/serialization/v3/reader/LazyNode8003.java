/*
 * Wraps one stored Hcl.Block so that its type, labels, body and surrounding spaces are decoded
 * only when first needed. The constructor stores the decompressor, offset, subtree size and lookup
 * tables. Every override, including attribute lookup and coordinates, calls ensureLoaded, which on
 * the first call decompresses the block, reads tag 8003 and copies the eight fields in FIELDS over
 * the placeholders. It then nulls the decoding inputs and sets the volatile flag last. Concurrent
 * first calls decode once, and a failed decode is retried by the next call.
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
import org.openrewrite.hcl.tree.BodyContent;
import org.openrewrite.hcl.tree.CoordinateBuilder;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.hcl.tree.Label;
import org.openrewrite.hcl.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Stands in for Hcl.Block (tag 8003) whose fields are decoded from the stored body on first use.
 * Every override loads before delegating; a new override without that call would return the
 * constructor's placeholders.
 */
final class LazyNode8003 extends Hcl.Block {
    /**
     * Source of the block's bytes for the single load; set to null after it.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Given to ByteReader together with the decompressed bytes. As a primitive it is not cleared
     * after loading.
     */
    private int offset;
    /**
     * Forwarded to readByTag for tag 8003 and not checked here.
     */
    private int subtreeSize;
    /**
     * Only the TreeReader in ensureLoaded uses it; released once loading completes.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * Null means the reader gets no dictionary.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile so the first unlocked check is enough to publish the copied fields.
     */
    private volatile boolean decoded;

    LazyNode8003(BlockDecompressor blockDecomp, int offset, int subtreeSize,
                 TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                 @Nullable StringTable stringDict) {
        // Zero id, empty prefix and markers and null children, replaced on the first load.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, null, Space.EMPTY, null, Space.EMPTY);
        // Stores the inputs only; the decoding work is postponed to the first override call.
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Every declared instance field of Hcl.Block, so the copy leaves no placeholder behind.
     */
    private static final Field[] FIELDS = {
            ReflectionFields.findField(Hcl.Block.class, "id"),
            ReflectionFields.findField(Hcl.Block.class, "prefix"),
            ReflectionFields.findField(Hcl.Block.class, "markers"),
            ReflectionFields.findField(Hcl.Block.class, "type"),
            ReflectionFields.findField(Hcl.Block.class, "labels"),
            ReflectionFields.findField(Hcl.Block.class, "open"),
            ReflectionFields.findField(Hcl.Block.class, "body"),
            ReflectionFields.findField(Hcl.Block.class, "end"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // Fast path: a single volatile read, with no locking once loaded.
        if (!decoded) {
            synchronized (this) {
                // Re-tested under the monitor because another thread may have completed the load
                // while this one waited.
                if (!decoded) {
                    // Any exception from this point keeps decoded false and the inputs intact, so
                    // the load is attempted again on the next call.
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // 8003 must identify Hcl.Block, since the fields copied next belong to
                    // Hcl.Block.
                    Tree tree = treeReader.readByTag(8003, subtreeSize);
                    // Copies id, prefix, markers, type, labels, open, body and end. Without a
                    // field in FIELDS, its placeholder value, such as Space.EMPTY for open and
                    // end, would remain.
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Released only after the copy has succeeded. Later calls stop at the fast
                    // path, so these nulls are never read.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Must stay after the copy: the volatile write is what makes the copied fields
                    // visible to threads that skip the lock.
                    decoded = true;
                }
            }
        }
    }

    /**
     * equals and hashCode both load first, so their results do not change depending on whether a
     * getter ran before.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    @Override public Hcl.Block withId(UUID id) { ensureLoaded(); return super.withId(id); }
    @Override public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override public Hcl.Block withPrefix(Space prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override public Hcl.Block withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    /**
     * Attribute lookups and updates load first, so they search the decoded body rather than the
     * null placeholder.
     */
    @Override public Hcl.Attribute getAttribute(String attributeName) { ensureLoaded(); return super.getAttribute(attributeName); }
    @Override public <T> T getAttributeValue(String attributeName) { ensureLoaded(); return super.getAttributeValue(attributeName); }
    @Override public Hcl.Block withAttributeValue(String attributeName, Object newValue) { ensureLoaded(); return super.withAttributeValue(attributeName, newValue); }
    @Override public List<BodyContent> getBody() { ensureLoaded(); return super.getBody(); }
    @Override public Hcl.Block withBody(List<BodyContent> body) { ensureLoaded(); return super.withBody(body); }
    /**
     * Coordinates are built only after the load, from the decoded node.
     */
    @Override public CoordinateBuilder.Block getCoordinates() { ensureLoaded(); return super.getCoordinates(); }
    @Override public Space getEnd() { ensureLoaded(); return super.getEnd(); }
    /**
     * With-methods load before delegating, so their result carries the decoded fields.
     */
    @Override public Hcl.Block withEnd(Space end) { ensureLoaded(); return super.withEnd(end); }
    @Override public List<Label> getLabels() { ensureLoaded(); return super.getLabels(); }
    @Override public Hcl.Block withLabels(List<Label> labels) { ensureLoaded(); return super.withLabels(labels); }
    @Override public Space getOpen() { ensureLoaded(); return super.getOpen(); }
    @Override public Hcl.Block withOpen(Space open) { ensureLoaded(); return super.withOpen(open); }
    @Override public Hcl.Identifier getType() { ensureLoaded(); return super.getType(); }
    @Override public Hcl.Block withType(Hcl.Identifier type) { ensureLoaded(); return super.withType(type); }
    /**
     * Printing also loads first, so the first print pays the decompression cost.
     */
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    /**
     * isScope loads too, keeping every override on the same load-then-delegate path.
     */
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
}
