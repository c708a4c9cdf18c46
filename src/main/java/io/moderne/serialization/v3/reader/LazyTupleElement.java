/*
 * Defers building a C# tuple element node until its state is first needed. Construction stores the
 * block source, offset, subtree size and reading tables, while the inherited id, prefix, markers,
 * type and name start empty or null. The first overridden call runs ensureLoaded, which reads the
 * node through a TreeReader, copies its five fields into this object by reflection, then clears
 * the reading inputs.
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
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.marker.Markers;

/**
 * Extends Cs.TupleElement, so callers treat it as an ordinary tuple element.
 */
final class LazyTupleElement extends Cs.TupleElement {

    private BlockDecompressor blockSource;
    private int offset;
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Volatile flag written after the copy, so a thread that sees true also sees the copied fields
     * without locking.
     */
    private volatile boolean initialized;

    /**
     * Five fields looked up by name on Cs.TupleElement and copied from the realized node; each
     * name must match a declared field.
     */
    private final static Field[] fields = new Field[]{
            ReflectionFields.findField(Cs.TupleElement.class, "id"),
            ReflectionFields.findField(Cs.TupleElement.class, "prefix"),
            ReflectionFields.findField(Cs.TupleElement.class, "markers"),
            ReflectionFields.findField(Cs.TupleElement.class, "type"),
            ReflectionFields.findField(Cs.TupleElement.class, "name")
    };

    LazyTupleElement(BlockDecompressor blockSource, int offset, int subtreeSize,
                     TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                     @Nullable StringTable stringDict) {
        // Type and name begin null, and prefix and markers empty, until ensureLoaded copies the
        // realized values over them.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, null);
        this.blockSource = blockSource;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * A lock-free check first, then a recheck under this object's lock, so concurrent first calls
     * perform one read and copy; if reading throws, the flag stays false and the next call tries
     * again with the same inputs.
     */
    private void ensureLoaded() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    byte[] bytes = blockSource.decompress();
                    // The reader begins at this element's offset inside the block bytes.
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (this.stringDict != null) {
                        reader.setDictionary(this.stringDict);
                    }

                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Passes the fixed tag and the recorded subtree size to readByTag, which
                    // returns the built element.
                    Tree realized = treeReader.readByTag(4078, subtreeSize);
                    ReflectionFields.copyFields(realized, this, fields);

                    // Cleared only after a successful copy, so the inputs are still present for a
                    // retry if anything above threw.
                    this.blockSource = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;

                    initialized = true;
                }
            }
        }
    }

    /**
     * Each delegating override loads first, so no caller observes the initial null name or type.
     */
    @Override
    public J.Identifier getName() {
        ensureLoaded();
        return super.getName();
    }

    /**
     * equals and hashCode both load first, so both are computed from the same realized state.
     */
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
    public TypeTree getType() {
        ensureLoaded();
        return super.getType();
    }

    /**
     * Withers load first, so the returned element carries the realized fields, not the empty
     * initial ones.
     */
    @Override
    public Cs.TupleElement withPrefix(Space prefix) {
        ensureLoaded();
        return super.withPrefix(prefix);
    }

    @Override
    public Cs.TupleElement withId(UUID id) {
        ensureLoaded();
        return super.withId(id);
    }

    @Override
    public Cs.TupleElement withName(J.Identifier name) {
        ensureLoaded();
        return super.withName(name);
    }

    @Override
    public Markers getMarkers() {
        ensureLoaded();
        return super.getMarkers();
    }

    @Override
    public Cs.TupleElement withType(TypeTree type) {
        ensureLoaded();
        return super.withType(type);
    }

    @Override
    public Cs.TupleElement withMarkers(Markers markers) {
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

    /**
     * Printing loads before delegating, so the text reflects the serialized element.
     */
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

}
