/*
 * Gives a C# tuple type node whose contents are read from a block only on first use. The
 * constructor keeps the block source, offset, subtree size and tables, with elements and type
 * starting null. ensureLoaded, called at the top of each override, reads the node through a
 * TreeReader, copies padding, id, prefix, markers, elements and type into this object by
 * reflection, and releases the inputs. Because the fields are copied into this same instance,
 * references taken before loading see the loaded contents.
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
import org.openrewrite.java.tree.Comment;
import org.openrewrite.java.tree.CoordinateBuilder;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Subclass of Cs.TupleType, so it can sit in a tree wherever a tuple type is expected.
 */
final class LazyTupleType extends Cs.TupleType {

    /**
     * Cleared to null after loading, as are the three table fields.
     */
    private BlockDecompressor blockSource;
    private int offset;
    /**
     * Passed unchanged to readByTag together with the fixed tag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    private volatile boolean initialized;

    /**
     * Includes the padding field alongside the plain fields; all six are looked up on Cs.TupleType
     * and copied together.
     */
    private final static Field[] fields = new Field[]{
            ReflectionFields.findField(Cs.TupleType.class, "padding"),
            ReflectionFields.findField(Cs.TupleType.class, "id"),
            ReflectionFields.findField(Cs.TupleType.class, "prefix"),
            ReflectionFields.findField(Cs.TupleType.class, "markers"),
            ReflectionFields.findField(Cs.TupleType.class, "elements"),
            ReflectionFields.findField(Cs.TupleType.class, "type")
    };

    LazyTupleType(BlockDecompressor blockSource, int offset, int subtreeSize,
                  TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                  @Nullable StringTable stringDict) {
        // Elements and type start null, with empty prefix and markers, until ensureLoaded copies
        // the realized values in.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, null);
        this.blockSource = blockSource;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Double-checked locking on the volatile flag: after the first load, this method costs a
     * single volatile read.
     */
    private void ensureLoaded() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    byte[] bytes = blockSource.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    // A null stringDict leaves the reader without a dictionary.
                    if (this.stringDict != null) {
                        reader.setDictionary(this.stringDict);
                    }

                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    Tree realized = treeReader.readByTag(4080, subtreeSize);
                    // Copying into this instance, rather than handing out the realized node, keeps
                    // existing references to this object valid.
                    ReflectionFields.copyFields(realized, this, fields);

                    this.blockSource = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;

                    // Written after every copy and clear, so the volatile write publishes them to
                    // threads that later read true.
                    initialized = true;
                }
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        ensureLoaded();
        return super.equals(other);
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
    public JavaType getType() {
        ensureLoaded();
        return super.getType();
    }

    @Override
    public Cs.TupleType withPrefix(Space prefix) {
        ensureLoaded();
        return super.withPrefix(prefix);
    }

    /**
     * Loads before returning the element list, which is null until then.
     */
    @Override
    public List getElements() {
        ensureLoaded();
        return super.getElements();
    }

    @Override
    public CoordinateBuilder.Expression getCoordinates() {
        ensureLoaded();
        return super.getCoordinates();
    }

    @Override
    public Cs.TupleType withId(UUID id) {
        ensureLoaded();
        return super.withId(id);
    }

    /**
     * Loads first, so the padding view the superclass returns is built over the realized fields.
     */
    @Override
    public Cs.TupleType.Padding getPadding() {
        ensureLoaded();
        return super.getPadding();
    }

    @Override
    public Markers getMarkers() {
        ensureLoaded();
        return super.getMarkers();
    }

    @Override
    public Cs.TupleType withType(JavaType type) {
        ensureLoaded();
        return super.withType(type);
    }

    /**
     * Loads before replacing the elements, so every field the superclass does not replace already
     * holds its realized value.
     */
    @Override
    public Cs.TupleType withElements(List elements) {
        ensureLoaded();
        return super.withElements(elements);
    }

    @Override
    public Cs.TupleType withMarkers(Markers markers) {
        ensureLoaded();
        return super.withMarkers(markers);
    }

    @Override
    public Space getPrefix() {
        ensureLoaded();
        return super.getPrefix();
    }

    @Override
    public String toString() {
        ensureLoaded();
        return super.toString();
    }

    @Override
    public String print() {
        ensureLoaded();
        return super.print();
    }

    @Override
    public List<Comment> getComments() {
        ensureLoaded();
        return super.getComments();
    }

    @Override
    public String printTrimmed() {
        ensureLoaded();
        return super.printTrimmed();
    }

    @Override
    public String print(Cursor cursor) {
        ensureLoaded();
        return super.print(cursor);
    }

    @Override
    public String print(TreeVisitor visitor) {
        ensureLoaded();
        return super.print(visitor);
    }

    @Override
    public String printTrimmed(Cursor cursor) {
        ensureLoaded();
        return super.printTrimmed(cursor);
    }

    @Override
    public String printTrimmed(TreeVisitor visitor) {
        ensureLoaded();
        return super.printTrimmed(visitor);
    }

    @Override
    public boolean isScope(Tree tree) {
        ensureLoaded();
        return super.isScope(tree);
    }

    /**
     * unwrap and getSideEffects also load before delegating, so the superclass logic sees realized
     * fields.
     */
    @Override
    public Expression unwrap() {
        ensureLoaded();
        return super.unwrap();
    }

    @Override
    public java.util.List<J> getSideEffects() {
        ensureLoaded();
        return super.getSideEffects();
    }

}
