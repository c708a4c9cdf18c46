/*
 * Keeps a C# using directive undecoded until one of its methods is called. The instance stores the
 * compressed block, the subtree's offset and size, and the reader tables. It starts as a
 * Cs.UsingDirective with a zero id, empty prefix and markers, and nulls. On first use,
 * ensureLoaded decompresses, reads the subtree and copies padding, id, prefix, markers, global,
 * statik, alias and namespaceOrType onto this object under a lock. It then drops the decode
 * inputs. Every override, including both boolean queries, the no-argument print methods and
 * getComments, decodes before delegating.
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
import org.openrewrite.csharp.tree.Cs;
import org.openrewrite.java.tree.CoordinateBuilder;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.marker.Markers;

final class LazyUsingDirective extends Cs.UsingDirective {
    /**
     * Live only until the first successful decode; ensureLoaded nulls this and the three tables
     * right after copying.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Byte position where this directive starts in the decompressed block.
     */
    private int offset;
    /**
     * Given to readByTag with the tag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * A null dictionary means the ByteReader is used without setDictionary.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile, so seeing true without the lock also makes the copied fields visible.
     */
    private volatile boolean decoded;

    LazyUsingDirective(BlockDecompressor blockDecomp, int offset, int subtreeSize,
                      TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                      @Nullable StringTable stringDict) {
        // The directive holds only these empty values until ensureLoaded replaces them.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY,
                null, null, null, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Looked up by name on Cs.UsingDirective when the class initializes; statik is used exactly as
     * the superclass names it. The array is what copyFields receives.
     */
    private static final Field[] FIELDS = {
            ReflectionFields.findField(Cs.UsingDirective.class, "padding"),
            ReflectionFields.findField(Cs.UsingDirective.class, "id"),
            ReflectionFields.findField(Cs.UsingDirective.class, "prefix"),
            ReflectionFields.findField(Cs.UsingDirective.class, "markers"),
            ReflectionFields.findField(Cs.UsingDirective.class, "global"),
            ReflectionFields.findField(Cs.UsingDirective.class, "statik"),
            ReflectionFields.findField(Cs.UsingDirective.class, "alias"),
            ReflectionFields.findField(Cs.UsingDirective.class, "namespaceOrType"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // The outer check skips locking once decoded; the inner one stops a thread that waited on
        // the lock from decoding again.
        if (!decoded) {
            synchronized (this) {
                if (!decoded) {
                    // Any exception from here through copyFields leaves decoded false and the
                    // inputs kept, so the next call retries.
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Tag 4085 and the stored size are handed to the reader; the returned Tree
                    // only supplies field values.
                    Tree tree = treeReader.readByTag(4085, subtreeSize);
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Released after the copy; safe because decoded becomes true within the same
                    // lock and no later call comes back here.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Written last so no thread passes the unlocked check before every listed
                    // field is filled.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Equality and hashing read decoded fields, so adding this directive to a hash-based set
     * forces the decode.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    /**
     * The boolean queries decode too; before that they would read whatever the superclass
     * constructor set.
     */
    @Override public boolean isStatic() { ensureLoaded(); return super.isStatic(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    @Override public Cs.UsingDirective withPrefix(Space prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    /**
     * Without the decode, the alias and namespaceOrType getters would return the constructor's
     * nulls.
     */
    @Override public J.Identifier getAlias() { ensureLoaded(); return super.getAlias(); }
    @Override public CoordinateBuilder.Statement getCoordinates() { ensureLoaded(); return super.getCoordinates(); }
    @Override public Cs.UsingDirective withId(UUID id) { ensureLoaded(); return super.withId(id); }
    @Override public Cs.UsingDirective.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    @Override public boolean isGlobal() { ensureLoaded(); return super.isGlobal(); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    /**
     * Withers decode first so the superclass derives its result from the real fields.
     */
    @Override public Cs.UsingDirective withAlias(J.Identifier alias) { ensureLoaded(); return super.withAlias(alias); }
    @Override public Cs.UsingDirective withGlobal(boolean global) { ensureLoaded(); return super.withGlobal(global); }
    @Override public TypeTree getNamespaceOrType() { ensureLoaded(); return super.getNamespaceOrType(); }
    @Override public Cs.UsingDirective withNamespaceOrType(TypeTree namespaceOrType) { ensureLoaded(); return super.withNamespaceOrType(namespaceOrType); }
    @Override public Cs.UsingDirective withStatic(boolean statik) { ensureLoaded(); return super.withStatic(statik); }
    @Override public Cs.UsingDirective withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    @Override public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    /**
     * The no-argument print and printTrimmed overloads decode as well, like the Cursor and
     * TreeVisitor forms.
     */
    @Override public String print() { ensureLoaded(); return super.print(); }
    /**
     * Comments are reached through decoded state, so this decodes before delegating.
     */
    @Override public List getComments() { ensureLoaded(); return super.getComments(); }
    @Override public String printTrimmed() { ensureLoaded(); return super.printTrimmed(); }
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
}
