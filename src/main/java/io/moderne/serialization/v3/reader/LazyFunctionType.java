/*
 * Gives a JS.FunctionType whose contents are read from a compressed block on first use. The
 * constructor records the block, the offset and size of the node's encoding, and the type, marker
 * and string tables. Each overridden getter, wither, print, comparison and scope method first
 * calls ensureDecoded. That method decompresses the block, reads one node through TreeReader,
 * copies ten superclass fields onto this object and releases the reading inputs. Once decoded is
 * true, the overridden calls work only on the copied fields.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.java.tree.Comment;
import org.openrewrite.java.tree.CoordinateBuilder;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.javascript.tree.JS;
import org.openrewrite.marker.Markers;

final class LazyFunctionType extends JS.FunctionType {

    /**
     * Supplies the compressed bytes; nulled after decoding, so it is only read while decoded is
     * false.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Position inside the decompressed bytes where ByteReader starts.
     */
    private int offset;
    /**
     * Size passed with the tag to readByTag to bound the node read.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    /**
     * May be null; TreeReader receives it as given.
     */
    private @Nullable MarkerTable markerTable;
    /**
     * When null the ByteReader gets no dictionary.
     */
    private @Nullable StringTable stringDict;

    /**
     * Volatile so that setting it true, after the copy, makes the copied fields visible to threads
     * that then skip the lock.
     */
    private volatile boolean decoded;

    /**
     * Reflective handles on the superclass fields copied from the decoded node; any superclass
     * field not listed keeps its constructor value.
     */
    private static final Field[] fields;
    static {
        Class<?> superClass = JS.FunctionType.class;
        fields = new Field[]{
            ReflectionFields.findField(superClass, "padding"),
            ReflectionFields.findField(superClass, "id"),
            ReflectionFields.findField(superClass, "prefix"),
            ReflectionFields.findField(superClass, "markers"),
            ReflectionFields.findField(superClass, "modifiers"),
            ReflectionFields.findField(superClass, "constructorType"),
            ReflectionFields.findField(superClass, "typeParameters"),
            ReflectionFields.findField(superClass, "parameters"),
            ReflectionFields.findField(superClass, "returnType"),
            ReflectionFields.findField(superClass, "type"),
        };
    }

    /**
     * Stores the reading inputs without decoding, deferring all reading to the first call that
     * needs node data.
     */
    LazyFunctionType(
        BlockDecompressor blockDecomp,
        int offset,
        int subtreeSize,
        TypeTableReader typeTable,
        @Nullable MarkerTable markerTable,
        @Nullable StringTable stringDict
    ) {
        // The empty list and nulls are what every undecoded instance holds; copyFields replaces
        // the listed fields on decode.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, Collections.emptyList(), null, null, null, null, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Double-checked locking: the outer test avoids the monitor after decoding, and the inner test
     * stops a thread that was blocked on the lock from decoding twice. A throw before the flag is
     * set leaves decoded false and the inputs in place, so a later call retries.
     */
    private void ensureDecoded() {
        if (!decoded) {
            synchronized (this) {
                if (!decoded) {
                    byte[] bytes = blockDecomp.decompress();
                    // Reading starts at offset, not at index zero of the decompressed array.
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) {
                        reader.setDictionary(stringDict);
                    }
                    // Each decode builds its own TreeReader over this reader and the stored
                    // tables.
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // The node read here is used only as a source of field values.
                    Tree decoded_tree = treeReader.readByTag(9021, subtreeSize);

                    // Copies the ten listed fields onto this object, so this instance becomes the
                    // decoded node instead of forwarding to decoded_tree.
                    ReflectionFields.copyFields(decoded_tree, this, fields);

                    // Free references
                    this.blockDecomp = null;
                    // Cleared only after a successful copy; once decoded is true these are never
                    // read again and can be collected if unreferenced elsewhere.
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Set after every field write so a reader that sees true sees those writes.
                    this.decoded = true;
                }
            }
        }
    }

    /**
     * Without decoding first, equals and hashCode would use the constructor values, the same for
     * every undecoded instance.
     */
    @Override
    public boolean equals(Object obj) {
        ensureDecoded();
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        ensureDecoded();
        return super.hashCode();
    }

    /**
     * Getters decode before delegating so they never return the empty initial values.
     */
    @Override
    public List<J.Modifier> getModifiers() {
        ensureDecoded();
        return super.getModifiers();
    }

    @Override
    public J.TypeParameters getTypeParameters() {
        ensureDecoded();
        return super.getTypeParameters();
    }

    @Override
    public Expression getReturnType() {
        ensureDecoded();
        return super.getReturnType();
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

    /**
     * Raw List, matching the raw withParameters below; it returns the decoded parameters.
     */
    @Override
    public List getParameters() {
        ensureDecoded();
        return super.getParameters();
    }

    /**
     * Withers decode first so the node the superclass produces keeps the decoded values of every
     * field not being replaced.
     */
    @Override
    public JS.FunctionType withPrefix(Space prefix) {
        ensureDecoded();
        return super.withPrefix(prefix);
    }

    /**
     * Coordinates are computed from this node, so its contents must be present first.
     */
    @Override
    public CoordinateBuilder.Expression getCoordinates() {
        ensureDecoded();
        return super.getCoordinates();
    }

    @Override
    public JS.FunctionType withId(UUID id) {
        ensureDecoded();
        return super.withId(id);
    }

    /**
     * The padding view reads this node's padded fields, which exist only after decoding.
     */
    @Override
    public JS.FunctionType.Padding getPadding() {
        ensureDecoded();
        return super.getPadding();
    }

    @Override
    public JS.FunctionType withTypeParameters(J.TypeParameters typeParameters) {
        ensureDecoded();
        return super.withTypeParameters(typeParameters);
    }

    @Override
    public JS.FunctionType withReturnType(Expression returnType) {
        ensureDecoded();
        return super.withReturnType(returnType);
    }

    @Override
    public JS.FunctionType withParameters(List parameters) {
        ensureDecoded();
        return super.withParameters(parameters);
    }

    @Override
    public Markers getMarkers() {
        ensureDecoded();
        return super.getMarkers();
    }

    @Override
    public JS.FunctionType withType(JavaType type) {
        ensureDecoded();
        return super.withType(type);
    }

    /**
     * Both constructor-type methods decode first so they act on the decoded setting rather than
     * the constructor's initial state.
     */
    @Override
    public JS.FunctionType withConstructorType(boolean constructorType) {
        ensureDecoded();
        return super.withConstructorType(constructorType);
    }

    @Override
    public boolean isConstructorType() {
        ensureDecoded();
        return super.isConstructorType();
    }

    @Override
    public JS.FunctionType withModifiers(List<J.Modifier> modifiers) {
        ensureDecoded();
        return super.withModifiers(modifiers);
    }

    @Override
    public JS.FunctionType withMarkers(Markers markers) {
        ensureDecoded();
        return super.withMarkers(markers);
    }

    @Override
    public Space getPrefix() {
        ensureDecoded();
        return super.getPrefix();
    }

    /**
     * toString decodes first so its text reflects the decoded node.
     */
    @Override
    public String toString() {
        ensureDecoded();
        return super.toString();
    }

    @Override
    public List<Comment> getComments() {
        ensureDecoded();
        return super.getComments();
    }

    /**
     * Printing walks the node's children, so every print variant decodes before delegating.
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
     * isScope, unwrap and getSideEffects also read this node's state, so each decodes first.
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

    @Override
    public List getSideEffects() {
        ensureDecoded();
        return super.getSideEffects();
    }
}
