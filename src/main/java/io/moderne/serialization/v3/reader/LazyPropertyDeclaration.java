/*
 * Defers building a C# property declaration node until one of its members is first used. The
 * constructor records where the node's serialized form sits in a block, along with the type,
 * marker and string tables needed to read it, and leaves the inherited fields at empty or null
 * values. The first call to an overridden accessor, wither, printer, equals or hashCode runs
 * ensureLoaded. That method reads the full node with a TreeReader, copies its fields into this
 * instance by reflection, then drops the reading inputs, so later calls skip the read and go
 * straight to the superclass.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Field;
import java.util.Collections;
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
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.marker.Markers;

/**
 * Subclass of the real node type, so code holding a Cs.PropertyDeclaration can receive this
 * instance without knowing the read is deferred.
 */
final class LazyPropertyDeclaration extends Cs.PropertyDeclaration {

    /**
     * Source of the block bytes; it is set to null once loaded, so it is only used inside the
     * first successful ensureLoaded.
     */
    private BlockDecompressor blockSource;
    /**
     * Start position of this node's serialized form within the bytes that blockSource returns.
     */
    private int offset;
    /**
     * Size of that serialized subtree, handed to readByTag together with the fixed tag.
     */
    private int subtreeSize;
    /**
     * Type, marker and string tables used while reading; markerTable and stringDict may be null,
     * and all three are cleared after loading.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Volatile, so a thread that sees true also sees the fields copied in before the flag was set;
     * this is what lets ensureLoaded skip the lock after the first load.
     */
    private volatile boolean initialized;

    /**
     * Inherited fields to copy from the realized node into this one; the names must match fields
     * declared on Cs.PropertyDeclaration, since findField looks them up on that class.
     */
    private final static Field[] fields = new Field[]{
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "padding"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "id"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "prefix"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "markers"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "attributeLists"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "modifiers"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "typeExpression"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "interfaceSpecifier"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "name"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "accessors"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "expressionBody"),
            ReflectionFields.findField(Cs.PropertyDeclaration.class, "initializer")
    };

    LazyPropertyDeclaration(BlockDecompressor blockSource, int offset, int subtreeSize,
                            TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                            @Nullable StringTable stringDict) {
        // The inherited fields start as TreeFactory.ZERO_UUID, empty prefix and markers, empty
        // lists and nulls; they carry the node's real content only after ensureLoaded overwrites
        // them.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, Collections.emptyList(),
                Collections.emptyList(), null, null, null, null, null,
                null);
        this.blockSource = blockSource;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Double-checked locking: the unsynchronized check keeps the already-loaded path lock-free,
     * and the second check inside the lock stops a thread that waited on the lock from reading and
     * copying a second time.
     */
    private void ensureLoaded() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    // Fetches the block's bytes; the reader then starts at this node's offset
                    // within them.
                    byte[] bytes = blockSource.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    // A string dictionary is attached only when one was supplied; with a null
                    // stringDict the reader runs without one.
                    if (this.stringDict != null) {
                        reader.setDictionary(this.stringDict);
                    }

                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // readByTag receives a fixed tag and the recorded subtree size and returns the
                    // realized Tree for this node.
                    Tree realized = treeReader.readByTag(4062, subtreeSize);
                    // Moves the realized node's state into this instance, so references already
                    // held to this object see the loaded content; the realized object is not kept.
                    ReflectionFields.copyFields(realized, this, fields);

                    // Dropping these references lets the block and tables be garbage collected
                    // once nothing else holds them; this happens only after a successful copy, so
                    // a read that throws leaves the inputs in place for a retry.
                    this.blockSource = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;

                    // Set last, so another thread that reads true finds every copied field and
                    // cleared reference already written.
                    initialized = true;
                }
            }
        }
    }

    /**
     * Each override calls ensureLoaded before delegating, so the superclass never works on the
     * initial constructor values.
     */
    @Override
    public J.Identifier getName() {
        ensureLoaded();
        return super.getName();
    }

    /**
     * Loads before comparing, so equality is decided on the realized state.
     */
    @Override
    public boolean equals(Object other) {
        ensureLoaded();
        return super.equals(other);
    }

    /**
     * Loads first, so the hash agrees with what equals sees after loading.
     */
    @Override
    public int hashCode() {
        ensureLoaded();
        return super.hashCode();
    }

    @Override
    public List<J.Modifier> getModifiers() {
        ensureLoaded();
        return super.getModifiers();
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

    /**
     * Withers load first, so whatever the superclass returns is based on the realized fields
     * rather than the empty initial ones.
     */
    @Override
    public Cs.PropertyDeclaration withPrefix(Space prefix) {
        ensureLoaded();
        return super.withPrefix(prefix);
    }

    @Override
    public Cs.PropertyDeclaration withInitializer(Expression initializer) {
        ensureLoaded();
        return super.withInitializer(initializer);
    }

    @Override
    public Expression getInitializer() {
        ensureLoaded();
        return super.getInitializer();
    }

    @Override
    public CoordinateBuilder.Statement getCoordinates() {
        ensureLoaded();
        return super.getCoordinates();
    }

    @Override
    public Cs.PropertyDeclaration withId(UUID id) {
        ensureLoaded();
        return super.withId(id);
    }

    @Override
    public Cs.PropertyDeclaration withName(J.Identifier name) {
        ensureLoaded();
        return super.withName(name);
    }

    @Override
    public Cs.PropertyDeclaration.Padding getPadding() {
        ensureLoaded();
        return super.getPadding();
    }

    @Override
    public Markers getMarkers() {
        ensureLoaded();
        return super.getMarkers();
    }

    @Override
    public J.Block getAccessors() {
        ensureLoaded();
        return super.getAccessors();
    }

    @Override
    public Cs.PropertyDeclaration withType(JavaType type) {
        ensureLoaded();
        return super.withType(type);
    }

    @Override
    public TypeTree getTypeExpression() {
        ensureLoaded();
        return super.getTypeExpression();
    }

    @Override
    public Expression getExpressionBody() {
        ensureLoaded();
        return super.getExpressionBody();
    }

    @Override
    public Cs.PropertyDeclaration withExpressionBody(Expression expressionBody) {
        ensureLoaded();
        return super.withExpressionBody(expressionBody);
    }

    @Override
    public List<Cs.AttributeList> getAttributeLists() {
        ensureLoaded();
        return super.getAttributeLists();
    }

    @Override
    public Cs.PropertyDeclaration withAttributeLists(List<Cs.AttributeList> attributeLists) {
        ensureLoaded();
        return super.withAttributeLists(attributeLists);
    }

    @Override
    public TypeTree getInterfaceSpecifier() {
        ensureLoaded();
        return super.getInterfaceSpecifier();
    }

    @Override
    public Cs.PropertyDeclaration withInterfaceSpecifier(TypeTree interfaceSpecifier) {
        ensureLoaded();
        return super.withInterfaceSpecifier(interfaceSpecifier);
    }

    @Override
    public Cs.PropertyDeclaration withAccessors(J.Block accessors) {
        ensureLoaded();
        return super.withAccessors(accessors);
    }

    @Override
    public Cs.PropertyDeclaration withTypeExpression(TypeTree typeExpression) {
        ensureLoaded();
        return super.withTypeExpression(typeExpression);
    }

    @Override
    public Cs.PropertyDeclaration withModifiers(List<J.Modifier> modifiers) {
        ensureLoaded();
        return super.withModifiers(modifiers);
    }

    @Override
    public Cs.PropertyDeclaration withMarkers(Markers markers) {
        ensureLoaded();
        return super.withMarkers(markers);
    }

    @Override
    public Space getPrefix() {
        ensureLoaded();
        return super.getPrefix();
    }

    /**
     * Even toString loads first, so its output shows the real content.
     */
    @Override
    public String toString() {
        ensureLoaded();
        return super.toString();
    }

    /**
     * Printing loads before delegating, so the printed text reflects the serialized declaration.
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
