/*
 * Stands in for a C# interpolated-string tree node whose encoded bytes are decoded only when first
 * needed. The constructor records where the node's encoding sits in a compressed block and keeps
 * the tables used to decode it, while the inherited state gets empty placeholders. Every
 * overridden method calls ensureLoaded before delegating to the superclass. ensureLoaded
 * decompresses the block, reads the subtree at the stored offset and copies the decoded values
 * into this object's inherited fields. A successful load happens once per instance and is guarded
 * for concurrent callers.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Tree;
import org.openrewrite.csharp.tree.Cs;
import org.openrewrite.java.tree.Space;
import org.openrewrite.marker.Markers;

import static io.moderne.serialization.v3.ReflectionFields.copyFields;
import static io.moderne.serialization.v3.ReflectionFields.findField;

/**
 * Lazy proxy for {@link Cs.InterpolatedString}.
 */
@SuppressWarnings("unchecked")
final class LazyInterpolatedString extends Cs.InterpolatedString {

    /**
     * Source of the compressed block. It is set to null after a successful load, so it is only
     * read while loaded is false.
     */
    private BlockDecompressor blockDecomp;

    /**
     * Position in the decompressed bytes where this node's encoding starts; the ByteReader begins
     * reading there.
     */
    private int offset;

    private int subtreeSize;

    private TypeTableReader typeTable;

    private @Nullable MarkerTable markerTable;

    private @Nullable StringTable stringDict;

    /**
     * Volatile so that a thread reading true outside the lock also sees the field values copied
     * before the flag was written.
     */
    private volatile boolean loaded;

    /**
     * Resolved once at class initialization; lists the inherited fields that ensureLoaded
     * overwrites with decoded values.
     */
    private final static Field[] fields = {
            findField(Cs.InterpolatedString.class, "padding"),
            findField(Cs.InterpolatedString.class, "id"),
            findField(Cs.InterpolatedString.class, "prefix"),
            findField(Cs.InterpolatedString.class, "markers"),
            findField(Cs.InterpolatedString.class, "start"),
            findField(Cs.InterpolatedString.class, "parts"),
            findField(Cs.InterpolatedString.class, "end")
    };

    LazyInterpolatedString(BlockDecompressor blockDecomp, int offset, int subtreeSize, TypeTableReader typeTable, @Nullable MarkerTable markerTable, @Nullable StringTable stringDict) {
        // Until ensureLoaded runs, the inherited fields keep these placeholders: a zero id, empty
        // prefix, markers and parts, and nulls. The overrides below load first, so callers do not
        // read the placeholders through those methods.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, Collections.emptyList(), null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Double-checked locking: the first read of loaded skips the monitor once loading is done, and
     * the second read stops a thread that waited on the lock from decoding again. If decompression
     * or reading throws, loaded stays false and the inputs are still held, so the next call tries
     * again.
     */
    private void ensureLoaded() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader subtreeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // 4043: tree tag of Cs.InterpolatedString
                    Tree loaded = subtreeReader.readByTag(4043, subtreeSize);
                    copyFields(loaded, this, fields);
                    // Once the values are copied, these inputs are no longer needed. Dropping the
                    // references lets them be collected if nothing else holds them.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Written last, so a thread that skips the lock cannot see true while the
                    // fields still hold placeholders.
                    this.loaded = true;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override
    public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override
    public UUID getId() { ensureLoaded(); return super.getId(); }
    @Override
    public org.openrewrite.java.tree.JavaType getType() { ensureLoaded(); return super.getType(); }
    @Override
    public Cs.InterpolatedString withPrefix(Space s) { ensureLoaded(); return super.withPrefix(s); }
    @Override
    public String getStart() { ensureLoaded(); return super.getStart(); }
    @Override
    public org.openrewrite.java.tree.CoordinateBuilder.Expression getCoordinates() { ensureLoaded(); return super.getCoordinates(); }
    @Override
    public Cs.InterpolatedString withId(UUID newId) { ensureLoaded(); return super.withId(newId); }
    @Override
    public Cs.InterpolatedString.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    @Override
    public String getEnd() { ensureLoaded(); return super.getEnd(); }
    @Override
    public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override
    public List getParts() { ensureLoaded(); return super.getParts(); }
    @Override
    public Cs.InterpolatedString withType(org.openrewrite.java.tree.JavaType t) { ensureLoaded(); return super.withType(t); }
    @Override
    public Cs.InterpolatedString withParts(List e) { ensureLoaded(); return super.withParts(e); }
    @Override
    public Cs.InterpolatedString withStart(String s) { ensureLoaded(); return super.withStart(s); }
    @Override
    public Cs.InterpolatedString withEnd(String s) { ensureLoaded(); return super.withEnd(s); }
    @Override
    public Cs.InterpolatedString withMarkers(Markers m) { ensureLoaded(); return super.withMarkers(m); }
    @Override
    public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override
    public String toString() { ensureLoaded(); return super.toString(); }
    @Override
    public java.lang.String print() { ensureLoaded(); return super.print(); }
    @Override
    public java.util.List getComments() { ensureLoaded(); return super.getComments(); }
    @Override
    public java.lang.String printTrimmed() { ensureLoaded(); return super.printTrimmed(); }
    @Override
    public java.lang.String print(org.openrewrite.Cursor p1) { ensureLoaded(); return super.print(p1); }
    @Override
    public java.lang.String print(org.openrewrite.TreeVisitor p1) { ensureLoaded(); return super.print(p1); }
    @Override
    public java.lang.String printTrimmed(org.openrewrite.Cursor p1) { ensureLoaded(); return super.printTrimmed(p1); }
    @Override
    public java.lang.String printTrimmed(org.openrewrite.TreeVisitor p1) { ensureLoaded(); return super.printTrimmed(p1); }
    @Override
    public boolean isScope(org.openrewrite.Tree p1) { ensureLoaded(); return super.isScope(p1); }
    @Override
    public org.openrewrite.java.tree.Expression unwrap() { ensureLoaded(); return super.unwrap(); }
    /**
     * A new override added here must call ensureLoaded first, as every existing one does, or it
     * will read the constructor's placeholders.
     */
    @Override
    public java.util.List getSideEffects() { ensureLoaded(); return super.getSideEffects(); }
}
