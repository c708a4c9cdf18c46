/*
 * Wraps a C# namespace-declaration tree node so that its subtree is decoded from a compressed
 * block only on first access. The constructor captures the block, the offset of the node's
 * encoding, the subtree size and the type, marker and string tables, and it gives the superclass
 * empty placeholders. ensureLoaded performs a one-time, lock-guarded read of the node, copies the
 * listed fields onto this instance and discards the decoding inputs. Every overridden accessor,
 * with-method and print method calls it before delegating to the superclass.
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
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.Space;
import org.openrewrite.marker.Markers;

import static io.moderne.serialization.v3.ReflectionFields.copyFields;
import static io.moderne.serialization.v3.ReflectionFields.findField;

/**
 * Lazy proxy for {@link Cs.NamespaceDeclaration}.
 */
@SuppressWarnings("unchecked")
final class LazyNamespaceDeclaration extends Cs.NamespaceDeclaration {

    /**
     * Provides the compressed bytes. It is non-null only until a load succeeds.
     */
    private BlockDecompressor blockDecomp;

    private int offset;

    /**
     * Forwarded as-is to readByTag when the node is decoded.
     */
    private int subtreeSize;

    private TypeTableReader typeTable;

    private @Nullable MarkerTable markerTable;

    private @Nullable StringTable stringDict;

    /**
     * Volatile so that the lock-free check in ensureLoaded sees the fields written by the thread
     * that loaded them.
     */
    private volatile boolean loaded;

    /**
     * Looked up once when the class is initialized; these nine inherited fields are the ones
     * replaced by decoded values.
     */
    private final static Field[] fields = {
            findField(Cs.NamespaceDeclaration.class, "padding"),
            findField(Cs.NamespaceDeclaration.class, "id"),
            findField(Cs.NamespaceDeclaration.class, "prefix"),
            findField(Cs.NamespaceDeclaration.class, "markers"),
            findField(Cs.NamespaceDeclaration.class, "name"),
            findField(Cs.NamespaceDeclaration.class, "externs"),
            findField(Cs.NamespaceDeclaration.class, "usings"),
            findField(Cs.NamespaceDeclaration.class, "members"),
            findField(Cs.NamespaceDeclaration.class, "end")
    };

    LazyNamespaceDeclaration(BlockDecompressor blockDecomp, int offset, int subtreeSize, TypeTableReader typeTable, @Nullable MarkerTable markerTable, @Nullable StringTable stringDict) {
        // Placeholder state until loaded: a zero id, empty prefix and markers, null, three empty
        // lists and an empty Space as the last argument. The overrides keep these from reaching
        // callers through the methods below.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Space.EMPTY);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * The lock-free first test keeps later calls cheap. The test inside synchronized keeps a
     * thread that waited for the monitor from decoding twice. If any step throws before the flag
     * is set, the instance stays unloaded with its inputs intact, so the next call retries.
     */
    private void ensureLoaded() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    // Without a string table, the reader is used with no dictionary.
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader subtreeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // 4052: tree tag of Cs.NamespaceDeclaration
                    Tree loaded = subtreeReader.readByTag(4052, subtreeSize);
                    // After this copy, the superclass getters return decoded values instead of the
                    // constructor's placeholders.
                    copyFields(loaded, this, fields);
                    // Releasing these references happens only after a successful copy. Releasing
                    // them earlier would make a retry after a failure impossible.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Setting the flag after the copy and cleanup ensures that a thread seeing
                    // true finds the decoded fields in place.
                    this.loaded = true;
                }
            }
        }
    }

    @Override
    public Expression getName() { ensureLoaded(); return super.getName(); }
    @Override
    public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override
    public String toString() { ensureLoaded(); return super.toString(); }
    @Override
    public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override
    public UUID getId() { ensureLoaded(); return super.getId(); }
    @Override
    public Cs.NamespaceDeclaration withPrefix(Space s) { ensureLoaded(); return super.withPrefix(s); }
    @Override
    public org.openrewrite.java.tree.CoordinateBuilder.Statement getCoordinates() { ensureLoaded(); return super.getCoordinates(); }
    @Override
    public Cs.NamespaceDeclaration withId(UUID newId) { ensureLoaded(); return super.withId(newId); }
    @Override
    public Cs.NamespaceDeclaration withName(Expression e) { ensureLoaded(); return super.withName(e); }
    @Override
    public Cs.NamespaceDeclaration.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    @Override
    public Space getEnd() { ensureLoaded(); return super.getEnd(); }
    @Override
    public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override
    public List getMembers() { ensureLoaded(); return super.getMembers(); }
    /**
     * With-methods load before delegating, so any change is applied to the decoded members, usings
     * and externs, not to the empty placeholder lists.
     */
    @Override
    public Cs.NamespaceDeclaration withMembers(List e) { ensureLoaded(); return super.withMembers(e); }
    @Override
    public Cs.NamespaceDeclaration withUsings(List e) { ensureLoaded(); return super.withUsings(e); }
    @Override
    public List getUsings() { ensureLoaded(); return super.getUsings(); }
    @Override
    public List getExterns() { ensureLoaded(); return super.getExterns(); }
    @Override
    public Cs.NamespaceDeclaration withExterns(List e) { ensureLoaded(); return super.withExterns(e); }
    @Override
    public Cs.NamespaceDeclaration withEnd(Space s) { ensureLoaded(); return super.withEnd(s); }
    @Override
    public Cs.NamespaceDeclaration withMarkers(Markers m) { ensureLoaded(); return super.withMarkers(m); }
    @Override
    public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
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
    /**
     * As with every other override here, the load runs first; any method added to this class needs
     * the same ensureLoaded call.
     */
    @Override
    public boolean isScope(org.openrewrite.Tree p1) { ensureLoaded(); return super.isScope(p1); }
}
