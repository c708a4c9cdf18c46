/*
 * Defers decoding of a JSON array node until first use, holding only the location of its encoded
 * subtree and the reader tables. Each override calls ensureLoaded before delegating to the
 * superclass. ensureLoaded decompresses the block once, decodes the array, copies its fields in by
 * reflection and releases the source and tables.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.json.tree.Json;
import org.openrewrite.json.tree.Space;
import org.openrewrite.marker.Markers;

final class LazyJsonArray extends Json.Array {

    /**
     * Source of the encoded bytes, kept only until the first successful load.
     */
    private BlockDecompressor source;
    private int offset;
    /**
     * Size handed to readByTag together with this class's tag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Becomes true only after the copy is complete, and is volatile so the unlocked check sees
     * that completed state.
     */
    private volatile boolean loaded;

    /**
     * The five fields copied from the decoded array. A superclass field left off this list would
     * keep its placeholder value.
     */
    private static final Field[] reflectedFields = {
            ReflectionFields.findField(Json.Array.class, "padding"),
            ReflectionFields.findField(Json.Array.class, "id"),
            ReflectionFields.findField(Json.Array.class, "prefix"),
            ReflectionFields.findField(Json.Array.class, "markers"),
            ReflectionFields.findField(Json.Array.class, "values"),
    };

    LazyJsonArray(BlockDecompressor source, int offset, int subtreeSize,
                  TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                  @Nullable StringTable stringDict) {
        // An empty values list stands in for the array contents until the real list is copied in.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, Collections.emptyList());
        this.source = source;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    // Decodes the subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        if (!loaded) {
            synchronized (this) {
                // The second check under the lock stops a concurrent caller from decoding and
                // copying a second time.
                if (!loaded) {
                    byte[] bytes = source.decompress();
                    // Reading starts at this node's offset within the decompressed block.
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) {
                        reader.setDictionary(stringDict);
                    }
                    TreeReader greenReader = new TreeReader(
                            reader, typeTable, markerTable, true, false, null);
                    // Produces a separate decoded array whose fields are copied into this
                    // instance.
                    Tree green = greenReader.readByTag(11000, subtreeSize);
                    ReflectionFields.copyFields(green, this, reflectedFields);
                    // Clearing these references frees the block and tables. A throw earlier leaves
                    // them in place and loaded false, so a later call can retry.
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
    public boolean equals(Object obj) {
        // Equality and hashing load first, because before that this object carries only
        // placeholder state.
        ensureLoaded();
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        ensureLoaded();
        return super.hashCode();
    }

    @Override
    public UUID getId() {
        ensureLoaded();
        return super.getId();
    }

    @Override
    public Json.Array withPrefix(Space prefix) {
        ensureLoaded();
        return super.withPrefix(prefix);
    }

    @Override
    public List getValues() {
        // Without the load this would return the empty placeholder list instead of the decoded
        // values.
        ensureLoaded();
        return super.getValues();
    }

    @Override
    public Json.Array withId(UUID id) {
        ensureLoaded();
        return super.withId(id);
    }

    @Override
    public Json.Array.Padding getPadding() {
        ensureLoaded();
        return super.getPadding();
    }

    @Override
    public Markers getMarkers() {
        ensureLoaded();
        return super.getMarkers();
    }

    @Override
    public Json.Array withMarkers(Markers markers) {
        ensureLoaded();
        return super.withMarkers(markers);
    }

    @Override
    public Json.Array withValues(List values) {
        // Loads before delegating so the result is derived from the decoded array, not the empty
        // placeholder.
        ensureLoaded();
        return super.withValues(values);
    }

    @Override
    public Space getPrefix() {
        ensureLoaded();
        return super.getPrefix();
    }

    @Override
    public String toString() {
        // Rendering needs the decoded values and prefix, so toString and the print overrides all
        // load first.
        ensureLoaded();
        return super.toString();
    }

    @Override
    public String print(Cursor cursor) {
        ensureLoaded();
        return super.print(cursor);
    }

    @Override
    public String print(TreeVisitor printer) {
        ensureLoaded();
        return super.print(printer);
    }

    @Override
    public String printTrimmed(Cursor cursor) {
        ensureLoaded();
        return super.printTrimmed(cursor);
    }

    @Override
    public String printTrimmed(TreeVisitor printer) {
        ensureLoaded();
        return super.printTrimmed(printer);
    }

    @Override
    public boolean isScope(Tree tree) {
        // Like the other overrides, this loads before the superclass compares against this node.
        ensureLoaded();
        return super.isScope(tree);
    }
}
