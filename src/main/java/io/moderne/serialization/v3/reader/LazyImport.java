/*
 * Gives a JS.Import whose contents are read from a compressed block only when first needed. The
 * constructor records the block, the offset and size of the node's encoding, and the tables needed
 * to read it. Each overridden accessor, wither, print and comparison method first calls
 * ensureDecoded. That method decompresses the block, reads one node through TreeReader, copies
 * nine superclass fields onto this object and drops the reading inputs. After that, calls are
 * answered from the copied fields.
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
import org.openrewrite.java.tree.Space;
import org.openrewrite.javascript.tree.JS;
import org.openrewrite.marker.Markers;

final class LazyImport extends JS.Import {

    /**
     * Source of compressed bytes, nulled once decoding succeeds.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Start position of this node's encoding in the decompressed array.
     */
    private int offset;
    /**
     * Passed with the tag to readByTag to bound the node read.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * Applied to the ByteReader only when non-null.
     */
    private @Nullable StringTable stringDict;

    /**
     * Volatile so that the final write of true publishes the copied fields to threads that then
     * read without locking.
     */
    private volatile boolean decoded;

    /**
     * Reflective handles on the superclass fields copied from the decoded node. A superclass field
     * missing from this array keeps its constructor value.
     */
    private static final Field[] fields;
    static {
        Class<?> superClass = JS.Import.class;
        fields = new Field[]{
            ReflectionFields.findField(superClass, "padding"),
            ReflectionFields.findField(superClass, "id"),
            ReflectionFields.findField(superClass, "prefix"),
            ReflectionFields.findField(superClass, "markers"),
            ReflectionFields.findField(superClass, "modifiers"),
            ReflectionFields.findField(superClass, "importClause"),
            ReflectionFields.findField(superClass, "moduleSpecifier"),
            ReflectionFields.findField(superClass, "attributes"),
            ReflectionFields.findField(superClass, "initializer"),
        };
    }

    /**
     * Only stores the reading inputs; no bytes are read until ensureDecoded runs.
     */
    LazyImport(
        BlockDecompressor blockDecomp,
        int offset,
        int subtreeSize,
        TypeTableReader typeTable,
        @Nullable MarkerTable markerTable,
        @Nullable StringTable stringDict
    ) {
        // All undecoded instances share these initial values; the listed fields are overwritten on
        // decode.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, Collections.emptyList(), null, null, null, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Double-checked locking: the outer test skips the monitor once decoded, and the inner test
     * stops a thread that waited for the lock from decoding again. If anything throws before the
     * flag is set, the inputs stay and the next call retries.
     */
    private void ensureDecoded() {
        if (!decoded) {
            synchronized (this) {
                if (!decoded) {
                    byte[] bytes = blockDecomp.decompress();
                    // The reader starts at offset, not at the start of the array.
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) {
                        reader.setDictionary(stringDict);
                    }
                    // Each decode creates its own TreeReader over this reader and the stored
                    // tables.
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    Tree decoded_tree = treeReader.readByTag(9022, subtreeSize);

                    // Copies the listed fields from the decoded node onto this object; the decoded
                    // node itself is discarded.
                    ReflectionFields.copyFields(decoded_tree, this, fields);

                    // Free references
                    this.blockDecomp = null;
                    // Cleared only after a successful copy, so a failed decode can retry;
                    // afterwards these can be collected if nothing else refers to them.
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Written last so any thread seeing true also sees the copied fields.
                    this.decoded = true;
                }
            }
        }
    }

    /**
     * Decoding first keeps equals and hashCode from comparing constructor values that every
     * undecoded instance shares.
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
     * Getters decode first so they return decoded values, not the empty initial ones.
     */
    @Override
    public List<J.Modifier> getModifiers() {
        ensureDecoded();
        return super.getModifiers();
    }

    @Override
    public UUID getId() {
        ensureDecoded();
        return super.getId();
    }

    @Override
    public JS.ImportAttributes getAttributes() {
        ensureDecoded();
        return super.getAttributes();
    }

    /**
     * Withers decode first so the node the superclass builds carries the decoded values of all
     * fields not being replaced.
     */
    @Override
    public JS.Import withPrefix(Space prefix) {
        ensureDecoded();
        return super.withPrefix(prefix);
    }

    @Override
    public JS.Import withInitializer(Expression initializer) {
        ensureDecoded();
        return super.withInitializer(initializer);
    }

    @Override
    public JS.Import withAttributes(JS.ImportAttributes attributes) {
        ensureDecoded();
        return super.withAttributes(attributes);
    }

    @Override
    public Expression getInitializer() {
        ensureDecoded();
        return super.getInitializer();
    }

    /**
     * Statement coordinates are built from this node, so it is decoded first.
     */
    @Override
    public CoordinateBuilder.Statement getCoordinates() {
        ensureDecoded();
        return super.getCoordinates();
    }

    @Override
    public JS.Import withId(UUID id) {
        ensureDecoded();
        return super.withId(id);
    }

    /**
     * The padding view reads this node's padded fields, present only after decoding.
     */
    @Override
    public JS.Import.Padding getPadding() {
        ensureDecoded();
        return super.getPadding();
    }

    @Override
    public Markers getMarkers() {
        ensureDecoded();
        return super.getMarkers();
    }

    @Override
    public JS.ImportClause getImportClause() {
        ensureDecoded();
        return super.getImportClause();
    }

    @Override
    public JS.Import withImportClause(JS.ImportClause importClause) {
        ensureDecoded();
        return super.withImportClause(importClause);
    }

    @Override
    public Expression getModuleSpecifier() {
        ensureDecoded();
        return super.getModuleSpecifier();
    }

    @Override
    public JS.Import withModuleSpecifier(Expression moduleSpecifier) {
        ensureDecoded();
        return super.withModuleSpecifier(moduleSpecifier);
    }

    @Override
    public JS.Import withModifiers(List<J.Modifier> modifiers) {
        ensureDecoded();
        return super.withModifiers(modifiers);
    }

    @Override
    public JS.Import withMarkers(Markers markers) {
        ensureDecoded();
        return super.withMarkers(markers);
    }

    @Override
    public Space getPrefix() {
        ensureDecoded();
        return super.getPrefix();
    }

    /**
     * toString decodes first so its output reflects the decoded import.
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
     * Printing walks the import's children, so every variant decodes before delegating.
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
     * Scope checks read this node's state, so they decode first.
     */
    @Override
    public boolean isScope(Tree tree) {
        ensureDecoded();
        return super.isScope(tree);
    }
}
