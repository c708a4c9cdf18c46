/*
 * Provides a C# unary expression node that is read from a block only when first touched. The
 * constructor records the block source, offset, subtree size and reading tables, and leaves
 * operator, expression and type null. Each override calls ensureLoaded before delegating. The
 * first such call reads the node through a TreeReader, copies its seven declared fields into this
 * instance by reflection and drops the reading inputs, and later calls go straight to the
 * superclass.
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
 * Extends Cs.Unary, so code matching on that type handles this object directly.
 */
final class LazyUnary extends Cs.Unary {

    private BlockDecompressor blockSource;
    private int offset;
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Volatile, so the lock is taken only until some thread has finished loading.
     */
    private volatile boolean initialized;

    /**
     * Field names are looked up on Cs.Unary, not this subclass, because the values live in the
     * inherited fields.
     */
    private final static Field[] fields = new Field[]{
            ReflectionFields.findField(Cs.Unary.class, "padding"),
            ReflectionFields.findField(Cs.Unary.class, "id"),
            ReflectionFields.findField(Cs.Unary.class, "prefix"),
            ReflectionFields.findField(Cs.Unary.class, "markers"),
            ReflectionFields.findField(Cs.Unary.class, "operator"),
            ReflectionFields.findField(Cs.Unary.class, "expression"),
            ReflectionFields.findField(Cs.Unary.class, "type")
    };

    LazyUnary(BlockDecompressor blockSource, int offset, int subtreeSize,
              TypeTableReader typeTable, @Nullable MarkerTable markerTable,
              @Nullable StringTable stringDict) {
        // Operator, expression and type start null; a caller reaching them through an override
        // gets the loaded values instead.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, null, null);
        this.blockSource = blockSource;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * If the read or copy throws, initialized stays false and the inputs stay set, so the next
     * call retries the whole load.
     */
    private void ensureLoaded() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    // The block bytes are fetched only inside a load, and a successful load
                    // happens once per instance.
                    byte[] bytes = blockSource.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (this.stringDict != null) {
                        reader.setDictionary(this.stringDict);
                    }

                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // readByTag gets the fixed tag and the recorded size and returns a fully built
                    // unary node.
                    Tree realized = treeReader.readByTag(4082, subtreeSize);
                    // Overwrites the inherited fields in place, so this object, not the realized
                    // one, stays in the tree.
                    ReflectionFields.copyFields(realized, this, fields);

                    // The block and tables are no longer needed once the fields hold real values.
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
     * equals, toString and hashCode all load first, so they work on the realized operator,
     * expression and type.
     */
    @Override
    public boolean equals(Object other) {
        ensureLoaded();
        return super.equals(other);
    }

    @Override
    public String toString() {
        ensureLoaded();
        return super.toString();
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

    /**
     * Loads before returning, so the caller gets the realized type rather than the initial null.
     */
    @Override
    public JavaType getType() {
        ensureLoaded();
        return super.getType();
    }

    @Override
    public Cs.Unary withPrefix(Space prefix) {
        ensureLoaded();
        return super.withPrefix(prefix);
    }

    @Override
    public CoordinateBuilder.Statement getCoordinates() {
        ensureLoaded();
        return super.getCoordinates();
    }

    @Override
    public Cs.Unary withId(UUID id) {
        ensureLoaded();
        return super.withId(id);
    }

    @Override
    public Expression getExpression() {
        ensureLoaded();
        return super.getExpression();
    }

    @Override
    public Cs.Unary.Padding getPadding() {
        ensureLoaded();
        return super.getPadding();
    }

    /**
     * The operator is null until loaded, so this getter must load first.
     */
    @Override
    public Cs.Unary.Type getOperator() {
        ensureLoaded();
        return super.getOperator();
    }

    @Override
    public Markers getMarkers() {
        ensureLoaded();
        return super.getMarkers();
    }

    @Override
    public Cs.Unary withType(JavaType type) {
        ensureLoaded();
        return super.withType(type);
    }

    /**
     * Withers load first, so the unchanged fields of the returned node are the realized ones.
     */
    @Override
    public Cs.Unary withOperator(Cs.Unary.Type operator) {
        ensureLoaded();
        return super.withOperator(operator);
    }

    @Override
    public Cs.Unary withExpression(Expression expression) {
        ensureLoaded();
        return super.withExpression(expression);
    }

    @Override
    public java.util.List<J> getSideEffects() {
        ensureLoaded();
        return super.getSideEffects();
    }

    @Override
    public Cs.Unary withMarkers(Markers markers) {
        ensureLoaded();
        return super.withMarkers(markers);
    }

    @Override
    public Space getPrefix() {
        ensureLoaded();
        return super.getPrefix();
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
     * Loads before delegating, like the getters, so the superclass logic sees realized fields.
     */
    @Override
    public Expression unwrap() {
        ensureLoaded();
        return super.unwrap();
    }

}
