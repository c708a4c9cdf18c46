/*
 * Gives a JS.ImportClause whose contents are read from a compressed block on first use. The
 * constructor stores the block, offset, size and tables. Each overridden method calls
 * ensureDecoded before delegating to JS.ImportClause. That method decompresses, reads one node
 * through TreeReader, copies seven superclass fields onto this object and releases the inputs.
 * Afterwards the clause answers from its copied fields.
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
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.Space;
import org.openrewrite.javascript.tree.JS;
import org.openrewrite.marker.Markers;

final class LazyImportClause extends JS.ImportClause {

    /**
     * Supplies compressed bytes; nulled after a successful decode.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Where the node's encoding begins in the decompressed array.
     */
    private int offset;
    /**
     * Passed with the tag to readByTag to limit the node read.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * Set on the ByteReader only when non-null.
     */
    private @Nullable StringTable stringDict;

    /**
     * Volatile so the write of true, after the copy, makes the copied fields visible to threads
     * that skip the lock.
     */
    private volatile boolean decoded;

    /**
     * Reflective handles on the superclass fields that are copied from the decoded node; unlisted
     * fields keep their constructor values.
     */
    private static final Field[] fields;
    static {
        Class<?> superClass = JS.ImportClause.class;
        fields = new Field[]{
            ReflectionFields.findField(superClass, "padding"),
            ReflectionFields.findField(superClass, "id"),
            ReflectionFields.findField(superClass, "prefix"),
            ReflectionFields.findField(superClass, "markers"),
            ReflectionFields.findField(superClass, "typeOnly"),
            ReflectionFields.findField(superClass, "name"),
            ReflectionFields.findField(superClass, "namedBindings"),
        };
    }

    /**
     * Records the reading inputs and defers every read to ensureDecoded.
     */
    LazyImportClause(
        BlockDecompressor blockDecomp,
        int offset,
        int subtreeSize,
        TypeTableReader typeTable,
        @Nullable MarkerTable markerTable,
        @Nullable StringTable stringDict
    ) {
        // The boolean starts false here, so a type-only clause would read as false if its methods
        // did not decode first.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, false, null, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Double-checked locking keeps the monitor out of the path once decoded, and the inner test
     * prevents a second decode by a thread that waited on the lock. A throw before the flag is set
     * leaves the inputs intact for a retry.
     */
    private void ensureDecoded() {
        if (!decoded) {
            synchronized (this) {
                if (!decoded) {
                    byte[] bytes = blockDecomp.decompress();
                    // Reading begins at offset within the decompressed bytes.
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) {
                        reader.setDictionary(stringDict);
                    }
                    // A fresh TreeReader is made for this one decode.
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    Tree decoded_tree = treeReader.readByTag(9025, subtreeSize);

                    // This object takes over the decoded node's seven fields instead of delegating
                    // to it.
                    ReflectionFields.copyFields(decoded_tree, this, fields);

                    // Free references
                    this.blockDecomp = null;
                    // Cleared only after the copy succeeds; the tables and block are then free for
                    // collection if nothing else holds them.
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Set last so threads seeing true also see every copied field.
                    this.decoded = true;
                }
            }
        }
    }

    /**
     * Getters decode first so they never return the empty initial values.
     */
    @Override
    public J.Identifier getName() {
        ensureDecoded();
        return super.getName();
    }

    /**
     * Decoding first keeps equals and hashCode from working on constructor values that all
     * undecoded clauses share.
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

    @Override
    public UUID getId() {
        ensureDecoded();
        return super.getId();
    }

    /**
     * Withers decode first so the resulting clause keeps decoded values for every field not being
     * replaced.
     */
    @Override
    public JS.ImportClause withPrefix(Space prefix) {
        ensureDecoded();
        return super.withPrefix(prefix);
    }

    @Override
    public JS.ImportClause withId(UUID id) {
        ensureDecoded();
        return super.withId(id);
    }

    @Override
    public JS.ImportClause withName(J.Identifier name) {
        ensureDecoded();
        return super.withName(name);
    }

    /**
     * The padding view reads this clause's padded fields, so decoding comes first.
     */
    @Override
    public JS.ImportClause.Padding getPadding() {
        ensureDecoded();
        return super.getPadding();
    }

    @Override
    public Markers getMarkers() {
        ensureDecoded();
        return super.getMarkers();
    }

    @Override
    public Expression getNamedBindings() {
        ensureDecoded();
        return super.getNamedBindings();
    }

    @Override
    public JS.ImportClause withNamedBindings(Expression namedBindings) {
        ensureDecoded();
        return super.withNamedBindings(namedBindings);
    }

    /**
     * Both type-only methods decode first so they work from the decoded flag, not the initial
     * false.
     */
    @Override
    public JS.ImportClause withTypeOnly(boolean typeOnly) {
        ensureDecoded();
        return super.withTypeOnly(typeOnly);
    }

    @Override
    public boolean isTypeOnly() {
        ensureDecoded();
        return super.isTypeOnly();
    }

    @Override
    public JS.ImportClause withMarkers(Markers markers) {
        ensureDecoded();
        return super.withMarkers(markers);
    }

    @Override
    public Space getPrefix() {
        ensureDecoded();
        return super.getPrefix();
    }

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
     * Printing walks the clause's name and bindings, so every variant decodes first.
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
