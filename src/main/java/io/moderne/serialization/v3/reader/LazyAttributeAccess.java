/*
 * Holds an HCL attribute-access node in undecoded form until something touches it. The constructor
 * stores the block decompressor, the subtree's offset and size, and the type, marker and string
 * tables. It passes the superclass a zero id, empty prefix and markers, and two nulls. Every
 * override runs ensureLoaded, which decodes once under a lock and copies the six listed superclass
 * fields from the decoded tree into this instance. It then releases the decode inputs and
 * delegates to Hcl.AttributeAccess.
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
import org.openrewrite.hcl.tree.CoordinateBuilder;
import org.openrewrite.hcl.tree.Expression;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.hcl.tree.Space;
import org.openrewrite.marker.Markers;

final class LazyAttributeAccess extends Hcl.AttributeAccess {
    /**
     * Only meaningful before the first successful decode; ensureLoaded nulls this and the three
     * tables once the fields are copied.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Start position of this node's bytes inside the decompressed block.
     */
    private int offset;
    /**
     * Passed unchanged to readByTag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * May be null, in which case the ByteReader is left without a dictionary.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile: a true value read without the lock guarantees the copied fields are visible to
     * that thread.
     */
    private volatile boolean decoded;

    LazyAttributeAccess(BlockDecompressor blockDecomp, int offset, int subtreeSize,
                      TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                      @Nullable StringTable stringDict) {
        // Until the decode, the node holds only these empty values.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY,
                null, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Resolved by name against Hcl.AttributeAccess when the class initializes; a wrong name would
     * fail there rather than at decode time. The list is exactly what copyFields receives.
     */
    private static final Field[] FIELDS = {
            ReflectionFields.findField(Hcl.AttributeAccess.class, "padding"),
            ReflectionFields.findField(Hcl.AttributeAccess.class, "id"),
            ReflectionFields.findField(Hcl.AttributeAccess.class, "prefix"),
            ReflectionFields.findField(Hcl.AttributeAccess.class, "markers"),
            ReflectionFields.findField(Hcl.AttributeAccess.class, "attribute"),
            ReflectionFields.findField(Hcl.AttributeAccess.class, "name"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // Double-checked locking: the outer test avoids the lock once decoded, and the inner test
        // makes a second waiting thread skip work already done.
        if (!decoded) {
            synchronized (this) {
                if (!decoded) {
                    // An exception here or in readByTag leaves decoded false and the inputs
                    // intact, so a later call tries again.
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Tag 8001 and the stored size go to the reader together; only the fields of
                    // the returned tree are kept.
                    Tree tree = treeReader.readByTag(8001, subtreeSize);
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Released only after copyFields succeeds, since a retry after a failure still
                    // needs them.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Written after the copy so no thread can see true while the fields are still
                    // empty.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Equality and hashing use decoded state, so comparing or hashing this node forces the decode.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    /**
     * Accessors decode before reading; without it they would return the nulls from the
     * constructor.
     */
    @Override public Hcl.Identifier getType() { ensureLoaded(); return super.getType(); }
    /**
     * Withers decode first so any derived node starts from real fields.
     */
    @Override public Hcl.AttributeAccess withPrefix(Space prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    @Override public Expression getAttribute() { ensureLoaded(); return super.getAttribute(); }
    @Override public Hcl.AttributeAccess withId(UUID id) { ensureLoaded(); return super.withId(id); }
    @Override public Hcl.AttributeAccess.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override public Hcl.AttributeAccess withType(Hcl.Identifier type) { ensureLoaded(); return super.withType(type); }
    @Override public Hcl.AttributeAccess withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    @Override public Hcl.AttributeAccess withAttribute(Expression attribute) { ensureLoaded(); return super.withAttribute(attribute); }
    @Override public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override public CoordinateBuilder.Expression getCoordinates() { ensureLoaded(); return super.getCoordinates(); }
    /**
     * Printing decodes before the superclass prints this node.
     */
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
}
