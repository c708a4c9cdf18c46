/*
 * Defers decoding of a protobuf syntax declaration until one of its methods is first used. The
 * constructor supplies placeholder values to the parent and stores the compressed block, offset,
 * subtree size and tables. Every override calls load, which decompresses the block, reads the node
 * by tag from the offset, and copies the keyword suffix, level and common fields into this
 * instance by reflection. Loading runs once per instance under double-checked locking on a
 * volatile flag, and the reading state is then cleared.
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
 * Lazy loader for {@link Proto.Syntax}.
 */
final class LazySyntax extends Proto.Syntax {
    /**
     * Looked up once by name on Proto.Syntax; these are the fields load copies from the decoded
     * node into this one, including the keyword suffix and level.
     */
    private static final java.lang.reflect.Field[] reflectedFields = {
            ReflectionFields.findField(Proto.Syntax.class, "padding"),
            ReflectionFields.findField(Proto.Syntax.class, "id"),
            ReflectionFields.findField(Proto.Syntax.class, "prefix"),
            ReflectionFields.findField(Proto.Syntax.class, "markers"),
            ReflectionFields.findField(Proto.Syntax.class, "keywordSuffix"),
            ReflectionFields.findField(Proto.Syntax.class, "level")
    };

    /**
     * Held only until a successful load; offset marks this node's start in the decompressed bytes
     * and subtreeSize is passed to readByTag.
     */
    private BlockDecompressor source;
    private int offset;
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    private volatile boolean loaded;

    LazySyntax(BlockDecompressor source, int offset, int subtreeSize,
               TypeTableReader typeTable, @Nullable MarkerTable markerTable,
               @Nullable StringTable stringDict) {
        // The keyword suffix placeholder is Space.EMPTY and the level placeholder is null; load
        // overwrites both, with the id, prefix and markers.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, Space.EMPTY, null);
        this.source = source;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Unlocked check skips synchronization after loading; the second check under the lock prevents
     * a duplicate decode when two threads race.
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
                    // 15026 is the serialized type tag of Proto.Syntax
                    Tree loadedTree = reader.readByTag(15026, subtreeSize);
                    // Copies by reflection into this instance, so the lazy object itself becomes
                    // the decoded node rather than pointing at loadedTree.
                    ReflectionFields.copyFields(loadedTree, this, reflectedFields);
                    source = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Set after the copy and cleanup so the volatile write publishes them; a
                    // thrown exception leaves it false and the state intact for a retry.
                    loaded = true;
                }
            }
        }
    }

    /**
     * Equality and hashing load first so they use decoded values instead of the zero id and empty
     * placeholders.
     */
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
    public final Proto.Syntax withPrefix(Space prefix) {
        load();
        return super.withPrefix(prefix);
    }

    @Override
    public final org.openrewrite.protobuf.tree.Proto.Constant getLevel() {
        load();
        return super.getLevel();
    }

    @Override
    public final Proto.Syntax withId(java.util.UUID id) {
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

    @Override
    public final Space getKeywordSuffix() {
        load();
        return super.getKeywordSuffix();
    }

    /**
     * The parent computes this value; loading first means it works from decoded state rather than
     * placeholders.
     */
    @Override
    public final int getLevelVersion() {
        load();
        return super.getLevelVersion();
    }

    @Override
    public final Proto.Syntax withKeywordSuffix(Space keywordSuffix) {
        load();
        return super.withKeywordSuffix(keywordSuffix);
    }

    @Override
    public final Proto.Syntax withLevel(org.openrewrite.protobuf.tree.Proto.Constant level) {
        load();
        return super.withLevel(level);
    }

    @Override
    public final Proto.Syntax withMarkers(Markers markers) {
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
     * Printing loads first so the text reflects the decoded subtree.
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
