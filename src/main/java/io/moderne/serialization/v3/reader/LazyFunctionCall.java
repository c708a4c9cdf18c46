/*
 * Gives a JS.FunctionCall whose contents are read from a compressed block only when first needed.
 * The constructor records where the node's encoding lives and the tables needed to read it, and
 * leaves the inherited node fields empty. Each overridden accessor, wither, printing and
 * comparison method first calls ensureDecoded. That method decompresses the block, reads one node
 * with a TreeReader, copies the listed superclass fields onto this object and drops the reading
 * inputs. After that single decode the object answers every overridden call from its own decoded
 * fields, like an eagerly built JS.FunctionCall.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.java.tree.Comment;
import org.openrewrite.java.tree.CoordinateBuilder;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.javascript.tree.JS;
import org.openrewrite.marker.Markers;

final class LazyFunctionCall extends JS.FunctionCall {

    /**
     * Source of the compressed bytes. It is nulled after decoding, so nothing may read it once
     * decoded is true.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Start position of this node's encoding inside the decompressed byte array, handed to
     * ByteReader.
     */
    private int offset;
    /**
     * Passed to readByTag together with the tag, so it bounds the node read from offset.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * Optional string dictionary; when null the ByteReader is used without one.
     */
    private @Nullable StringTable stringDict;

    /**
     * Volatile, so the write of true, made after the fields are copied, publishes those copied
     * fields to any thread that later reads true without taking the lock.
     */
    private volatile boolean decoded;

    /**
     * Reflective handles on the superclass fields that ensureDecoded copies from the decoded node.
     * A superclass field left out of this array keeps its constructor value after decoding, so a
     * new field on JS.FunctionCall must be added here.
     */
    private static final Field[] fields;
    static {
        Class<?> superClass = JS.FunctionCall.class;
        fields = new Field[]{
            ReflectionFields.findField(superClass, "padding"),
            ReflectionFields.findField(superClass, "id"),
            ReflectionFields.findField(superClass, "prefix"),
            ReflectionFields.findField(superClass, "markers"),
            ReflectionFields.findField(superClass, "function"),
            ReflectionFields.findField(superClass, "typeParameters"),
            ReflectionFields.findField(superClass, "arguments"),
            ReflectionFields.findField(superClass, "functionType"),
        };
    }

    /**
     * Only stores the reading inputs and decodes nothing, so building many of these stays cheap
     * until node data is asked for.
     */
    LazyFunctionCall(
        BlockDecompressor blockDecomp,
        int offset,
        int subtreeSize,
        TypeTableReader typeTable,
        @Nullable MarkerTable markerTable,
        @Nullable StringTable stringDict
    ) {
        // Every undecoded instance starts with these same values; ensureDecoded later overwrites
        // the fields named in the static array.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null, null, null, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Double-checked locking: the unlocked test keeps later calls to one volatile read, and the
     * second test inside the lock stops a thread that waited on the monitor from decoding again.
     * If decompression or reading throws, decoded stays false and the inputs are kept, so the next
     * call tries again.
     */
    private void ensureDecoded() {
        if (!decoded) {
            synchronized (this) {
                if (!decoded) {
                    byte[] bytes = blockDecomp.decompress();
                    // Reading begins at offset rather than at the start of the decompressed array.
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) {
                        reader.setDictionary(stringDict);
                    }
                    // A fresh TreeReader is built for each decode on this reader and the stored
                    // type and marker tables.
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // The returned node serves only as the source of field values and is not kept.
                    Tree decoded_tree = treeReader.readByTag(9020, subtreeSize);

                    // This object takes on the decoded values itself instead of delegating to
                    // decoded_tree, so identity and later withers work on this instance.
                    ReflectionFields.copyFields(decoded_tree, this, fields);

                    // Free references
                    this.blockDecomp = null;
                    // Cleared only after the copy has succeeded, so a failed decode can be
                    // retried; afterwards the block and tables can be collected if nothing else
                    // holds them.
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Written last so that a thread seeing true also sees all field writes above.
                    this.decoded = true;
                }
            }
        }
    }

    /**
     * Decoding first matters here: otherwise comparison would use the constructor values, which
     * are identical for every undecoded instance.
     */
    @Override
    public boolean equals(Object obj) {
        ensureDecoded();
        return super.equals(obj);
    }

    @Override
    public String toString() {
        ensureDecoded();
        return super.toString();
    }

    @Override
    public int hashCode() {
        ensureDecoded();
        return super.hashCode();
    }

    /**
     * Getters decode before delegating, so callers never see the empty initial values.
     */
    @Override
    public List<Expression> getTypeParameters() {
        ensureDecoded();
        return super.getTypeParameters();
    }

    @Override
    public UUID getId() {
        ensureDecoded();
        return super.getId();
    }

    @Override
    public JavaType getType() {
        ensureDecoded();
        return super.getType();
    }

    @Override
    public JavaType.Method getMethodType() {
        ensureDecoded();
        return super.getMethodType();
    }

    @Override
    public Expression getFunction() {
        ensureDecoded();
        return super.getFunction();
    }

    /**
     * Withers decode first so that the node the superclass produces carries the decoded values for
     * every field not being replaced.
     */
    @Override
    public JS.FunctionCall withPrefix(Space prefix) {
        ensureDecoded();
        return super.withPrefix(prefix);
    }

    /**
     * Coordinates are built from this node, so its contents must be present first.
     */
    @Override
    public CoordinateBuilder.Expression getCoordinates() {
        ensureDecoded();
        return super.getCoordinates();
    }

    @Override
    public JavaType.Method getFunctionType() {
        ensureDecoded();
        return super.getFunctionType();
    }

    @Override
    public JS.FunctionCall withId(UUID id) {
        ensureDecoded();
        return super.withId(id);
    }

    @Override
    public JS.FunctionCall withArguments(List<Expression> arguments) {
        ensureDecoded();
        return super.withArguments(arguments);
    }

    /**
     * The padding view works on this node's padded fields, which exist only after decoding.
     */
    @Override
    public JS.FunctionCall.Padding getPadding() {
        ensureDecoded();
        return super.getPadding();
    }

    @Override
    public JS.FunctionCall withTypeParameters(List<Expression> typeParameters) {
        ensureDecoded();
        return super.withTypeParameters(typeParameters);
    }

    @Override
    public JS.FunctionCall withFunction(Expression function) {
        ensureDecoded();
        return super.withFunction(function);
    }

    @Override
    public List<Expression> getArguments() {
        ensureDecoded();
        return super.getArguments();
    }

    @Override
    public Markers getMarkers() {
        ensureDecoded();
        return super.getMarkers();
    }

    @Override
    public JS.FunctionCall withType(JavaType type) {
        ensureDecoded();
        return super.withType(type);
    }

    @Override
    public JS.FunctionCall withMethodType(JavaType.Method method) {
        ensureDecoded();
        return super.withMethodType(method);
    }

    @Override
    public JS.FunctionCall withFunctionType(JavaType.Method functionType) {
        ensureDecoded();
        return super.withFunctionType(functionType);
    }

    @Override
    public List getSideEffects() {
        ensureDecoded();
        return super.getSideEffects();
    }

    @Override
    public JS.FunctionCall withMarkers(Markers markers) {
        ensureDecoded();
        return super.withMarkers(markers);
    }

    @Override
    public Space getPrefix() {
        ensureDecoded();
        return super.getPrefix();
    }

    @Override
    public List<Comment> getComments() {
        ensureDecoded();
        return super.getComments();
    }

    /**
     * Printing walks the node's children, so all print variants decode before delegating.
     */
    @Override
    public String print() {
        ensureDecoded();
        return super.print();
    }

    @Override
    public String printTrimmed() {
        ensureDecoded();
        return super.printTrimmed();
    }

    @Override
    public String print(Cursor cursor) {
        ensureDecoded();
        return super.print(cursor);
    }

    @Override
    public String print(TreeVisitor visitor) {
        ensureDecoded();
        return super.print(visitor);
    }

    @Override
    public String printTrimmed(Cursor cursor) {
        ensureDecoded();
        return super.printTrimmed(cursor);
    }

    @Override
    public String printTrimmed(TreeVisitor visitor) {
        ensureDecoded();
        return super.printTrimmed(visitor);
    }

    /**
     * isScope and unwrap also read this node's state and decode first.
     */
    @Override
    public boolean isScope(Tree tree) {
        ensureDecoded();
        return super.isScope(tree);
    }

    @Override
    public Expression unwrap() {
        ensureDecoded();
        return super.unwrap();
    }
}
