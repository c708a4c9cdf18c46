/*
 * Rebuilds JavaScript syntax tree nodes from a byte stream, with one private method for each node
 * kind. Every method reads from the shared ByteReader cursor in a fixed order. It reads two longs
 * for the id, then the prefix whitespace and the markers, then the node's own children. Typed
 * nodes end with a signed varint that the TypeTableReader resolves into a JavaType. Children are
 * read through recursive calls to read() and through the padded, container and list helpers, so
 * one call walks a whole subtree depth first. Each method then moves the cursor to the subtree's
 * start plus the size it was given, so the next sibling starts at the right byte.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.javascript.tree.JS$ComputedPropertyName;
import org.openrewrite.javascript.tree.JS$ConditionalType;
import org.openrewrite.javascript.tree.JS$Delete;
import org.openrewrite.javascript.tree.JS$ExportAssignment;
import org.openrewrite.javascript.tree.JS$ExportDeclaration;
import org.openrewrite.javascript.tree.JS$ExportSpecifier;
import org.openrewrite.javascript.tree.JS$ExpressionStatement;
import org.openrewrite.javascript.tree.JS$ExpressionWithTypeArguments;
import org.openrewrite.javascript.tree.JS$ForInLoop;
import org.openrewrite.javascript.tree.JS$ForOfLoop;
import org.openrewrite.javascript.tree.JS$FunctionCall;
import org.openrewrite.javascript.tree.JS$FunctionType;
import org.openrewrite.javascript.tree.JS$Import;
import org.openrewrite.javascript.tree.JS$ImportAttribute;
import org.openrewrite.javascript.tree.JS$ImportAttributes;
import org.openrewrite.javascript.tree.JS$ImportAttributes$Token;
import org.openrewrite.javascript.tree.JS$ImportClause;
import org.openrewrite.javascript.tree.JS$ImportSpecifier;
import org.openrewrite.javascript.tree.JS$ImportType;
import org.openrewrite.javascript.tree.JS$ImportTypeAttributes;
import org.openrewrite.javascript.tree.JS$IndexSignatureDeclaration;
import org.openrewrite.javascript.tree.JS$IndexedAccessType;
import org.openrewrite.javascript.tree.JS$IndexedAccessType$IndexType;
import org.openrewrite.javascript.tree.JS$InferType;
import org.openrewrite.javascript.tree.JS$Intersection;
import org.openrewrite.javascript.tree.JS$LiteralType;
import org.openrewrite.javascript.tree.JS$MappedType;
import org.openrewrite.javascript.tree.JS$MappedType$KeysRemapping;
import org.openrewrite.javascript.tree.JS$MappedType$Parameter;
import org.openrewrite.javascript.tree.JS$NamedExports;
import org.openrewrite.marker.Markers;

/**
 * Each node method receives the byte length of the subtree it decodes and depends on the cursor
 * already sitting on that subtree's first field.
 */
public class TreeReader {

    /**
     * One read cursor shared by every node method and by the helpers they call. Each read advances
     * it, so the fields must be read in exactly the order they were laid out.
     */
    final ByteReader input;
    /**
     * Turns the signed varint indices that follow a typed node's children into JavaType values.
     * The nodes keep only that index in the stream, not the type itself.
     */
    final TypeTableReader typeTable;
    private boolean initialized;
    private io.moderne.serialization.v3.@Nullable ReaderContext context;
    /**
     * Being static, this one map is shared by all TreeReader instances and threads.
     * ConcurrentHashMap allows concurrent access but rejects null keys and values.
     */
    private static final Map<Class<?>, Object> CACHE_BY_CLASS = new ConcurrentHashMap<>();

    /**
     * The position is saved before any field is read so the closing seek can be measured from it.
     * The expression is read through the nullable right-padded helper rather than through read().
     */
    private JS$ComputedPropertyName computedPropertyName(int subtreeSize) {
        // First byte of this node's fields. The closing seek is computed from this value.
        int start = input.getPosition();
        // Java evaluates constructor arguments left to right. So the first long becomes the most
        // significant bits of the id and the second the least significant, and swapping the two
        // reads would give a different id.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        // Markers are always read after the prefix and before any child. Every method here keeps
        // this header order.
        Markers markers = readMarkers();
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Example: with start 100 and subtreeSize 40 the cursor lands on 140. This holds whether
        // the field reads stopped at 130 or ran past 140, so the next node is always read from its
        // own first byte.
        input.setPosition(start + subtreeSize);
        return new JS$ComputedPropertyName(id, prefix, markers, expression);
    }

    /**
     * The whitespace before the node is held in the local fqn and passed in the constructor slot
     * the other methods fill with their prefix. checkType is a required child with no presence
     * flag, while extendsType goes through the nullable left-padded helper.
     */
    private JS$ConditionalType conditionalType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space fqn = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression checkType = (Expression) read();
        JLeftPadded extendsType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The varint is only an index. typeTable resolves it, and the result is stored as
        // trueType. Because it is read after all children, it must be the last field written for
        // this node.
        JavaType trueType = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$ConditionalType(id, fqn, markers, checkType, extendsType, trueType);
    }

    /**
     * Reads the common header and then one required child expression, with no presence flag before
     * it.
     */
    private JS$Delete deleteExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) read();

        input.setPosition(start + subtreeSize);
        return new JS$Delete(id, prefix, markers, expression);
    }

    /**
     * Reads a boolean followed by a nullable left-padded expression.
     */
    private JS$ExportAssignment exportAssignment(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // This boolean is data, not a presence flag, so the expression after it is read whether it
        // is true or false.
        boolean exportEquals = input.readBoolean();
        JLeftPadded expression = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new JS$ExportAssignment(id, prefix, markers, exportEquals, expression);
    }

    /**
     * Uses two kinds of optional encoding. exportClause and attributes each have a presence flag
     * before them, while typeOnly and fromKeyword go through the nullable left-padded helper.
     * Modifiers come first, as a tree list.
     */
    private JS$ExportDeclaration exportDeclaration(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        JLeftPadded typeOnly = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // When the flag is false, no child bytes are read and exportClause stays null. When it is
        // true, read() decodes the child and the cast checks its kind, so a node of another kind
        // throws ClassCastException here.
        Expression exportClause = input.readFlag() ? (Expression) read() : null;
        JLeftPadded fromKeyword = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // Same flag-then-read pattern as exportClause. This is the last field, so nothing is read
        // between it and the seek.
        JS$ImportAttributes attributes = input.readFlag() ? (JS$ImportAttributes) read() : null;

        input.setPosition(start + subtreeSize);
        return new JS$ExportDeclaration(id, prefix, markers, modifiers, typeOnly, exportClause, fromKeyword, attributes);
    }

    /**
     * Reads typeOnly, then the required specifier, then the type index. importSpecifier reads the
     * same layout.
     */
    private JS$ExportSpecifier exportSpecifier(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded typeOnly = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression specifier = (Expression) read();
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$ExportSpecifier(id, prefix, markers, typeOnly, specifier, type);
    }

    /**
     * Same layout as deleteExpression: the header and one required expression child.
     */
    private JS$ExpressionStatement expressionStatement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) read();

        input.setPosition(start + subtreeSize);
        return new JS$ExpressionStatement(id, prefix, markers, expression);
    }

    /**
     * clazz is read as any J tree. typeArguments goes through the nullable container helper, which
     * receives the class names for the container, the padded elements and the whitespace.
     */
    private JS$ExpressionWithTypeArguments expressionWithTypeArguments(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J clazz = (J) read();
        JContainer typeArguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The type index follows the container, so the container helper must leave the cursor on
        // the varint's first byte.
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$ExpressionWithTypeArguments(id, prefix, markers, clazz, typeArguments, type);
    }

    /**
     * The loop control is a required child and must decode to a J.ForEachLoop.Control, or the cast
     * throws. The body is a nullable right-padded element read after it.
     */
    private JS$ForInLoop forInLoop(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ForEachLoop.Control control = (J.ForEachLoop.Control) read();
        JRightPadded body = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new JS$ForInLoop(id, prefix, markers, control, body);
    }

    /**
     * The whitespace stored as await is read with the nullable space helper before the loop. The
     * whole ForEachLoop is kept as one child rather than split into fields of this node.
     */
    private JS$ForOfLoop forOfLoop(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Unlike the prefix, this space is read with the nullable helper.
        Space await = (Space) readNullableSpace(Space.class);
        J.ForEachLoop loop = (J.ForEachLoop) read();

        input.setPosition(start + subtreeSize);
        return new JS$ForOfLoop(id, prefix, markers, await, loop);
    }

    /**
     * select, typeParameters and arguments are read in that order, and each may be absent by way
     * of its nullable helper.
     */
    private JS$FunctionCall functionCall(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded select = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer typeParameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer arguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Unlike the other typed nodes, the resolved type is cast to JavaType.Method. An index
        // that resolves to a non-method type throws ClassCastException, while a null from the
        // table passes the cast.
        JavaType.Method methodType = (JavaType.Method) typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$FunctionCall(id, prefix, markers, select, typeParameters, arguments, methodType);
    }

    /**
     * Reads nine fields. typeParameters has a presence flag, while constructorType, parameters and
     * returnType use the nullable helpers. The modifiers are a tree list read right after the
     * markers.
     */
    private JS$FunctionType functionType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        JLeftPadded constructorType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // If the flag is false, no bytes are read for typeParameters and parameters starts at the
        // next byte.
        J.TypeParameters typeParameters = input.readFlag() ? (J.TypeParameters) read() : null;
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded returnType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$FunctionType(id, prefix, markers, modifiers, constructorType, typeParameters, parameters, returnType, type);
    }

    /**
     * The two flag-guarded children, importClause and importAttributes, alternate with the two
     * nullable left-padded parts, moduleSpecifier and initializer. Because each step uses a
     * different helper, reordering any of them would misread every later field.
     */
    private JS$Import importStatement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        JS$ImportClause importClause = input.readFlag() ? (JS$ImportClause) read() : null;
        JLeftPadded moduleSpecifier = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JS$ImportAttributes importAttributes = input.readFlag() ? (JS$ImportAttributes) read() : null;
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new JS$Import(id, prefix, markers, modifiers, importClause, moduleSpecifier, importAttributes, initializer);
    }

    /**
     * A required name expression followed by a nullable left-padded value. It reads no type index.
     */
    private JS$ImportAttribute importAttribute(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression name = (Expression) read();
        JLeftPadded value = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new JS$ImportAttribute(id, prefix, markers, name, value);
    }

    /**
     * A token chosen by number, followed by a nullable container of elements.
     */
    private JS$ImportAttributes importAttributes(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The varint is used as an index into the Token constants: 0 picks the first constant and
        // 1 the second. A negative or too large value throws ArrayIndexOutOfBoundsException before
        // elements is read, and reordering the enum changes which token a stored number maps to.
        JS$ImportAttributes$Token token = JS$ImportAttributes$Token.values()[input.readSignedVarInt()];
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new JS$ImportAttributes(id, prefix, markers, token, elements);
    }

    /**
     * typeOnly here is a plain boolean, unlike the left-padded typeOnly in the specifiers. name
     * uses the nullable right-padded helper, and namedBindings is flag-guarded and read last.
     */
    private JS$ImportClause importClause(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        boolean typeOnly = input.readBoolean();
        JRightPadded name = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // A false flag leaves namedBindings null and reads nothing more before the seek.
        Expression namedBindings = input.readFlag() ? (Expression) read() : null;

        input.setPosition(start + subtreeSize);
        return new JS$ImportClause(id, prefix, markers, typeOnly, name, namedBindings);
    }

    /**
     * Same field order as exportSpecifier: the left-padded typeOnly, the required specifier, then
     * the type index.
     */
    private JS$ImportSpecifier importSpecifier(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded typeOnly = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression specifier = (Expression) read();
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$ImportSpecifier(id, prefix, markers, typeOnly, specifier, type);
    }

    /**
     * Reads four nullable parts in a fixed sequence of right-padded, container, left-padded and
     * container, and then the type index.
     */
    private JS$ImportType importType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded isTypeOf = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer argumentAndAttributes = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded qualifier = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer typeArguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The index comes after typeArguments, so every helper before it must consume exactly its
        // own bytes.
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$ImportType(id, prefix, markers, isTypeOf, argumentAndAttributes, qualifier, typeArguments, type);
    }

    /**
     * One of the few nodes that reads a Space after its children. end is read after elements and
     * before the seek.
     */
    private JS$ImportTypeAttributes importTypeAttributes(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded token = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Read with the non-nullable space helper, like the prefix. This is the last field of this
        // node.
        Space end = (Space) readSpace(Space.class);

        input.setPosition(start + subtreeSize);
        return new JS$ImportTypeAttributes(id, prefix, markers, token, elements, end);
    }

    /**
     * Modifiers are a tree list, parameters a nullable container and typeAnnotation a nullable
     * left-padded part. The type index is read after all three.
     */
    private JS$IndexSignatureDeclaration indexSignatureDeclaration(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded typeAnnotation = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$IndexSignatureDeclaration(id, prefix, markers, modifiers, parameters, typeAnnotation, type);
    }

    /**
     * A nullable right-padded element type followed by its type index.
     */
    private JS$IndexedAccessType$IndexType indexedAccessTypeIndex(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded elementType = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$IndexedAccessType$IndexType(id, prefix, markers, elementType, type);
    }

    /**
     * objectType and indexType are both required children decoded by read() and cast to TypeTree,
     * so a node that is not a TypeTree throws ClassCastException. The object side is read first.
     */
    private JS$IndexedAccessType indexedAccessType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree objectType = (TypeTree) read();
        TypeTree indexType = (TypeTree) read();
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$IndexedAccessType(id, prefix, markers, objectType, indexType, type);
    }

    /**
     * A single nullable left-padded type parameter followed by the type index.
     */
    private JS$InferType inferType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded typeParameter = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$InferType(id, prefix, markers, typeParameter, type);
    }

    /**
     * The children come from the right-padded list helper, so they are held as a plain List and
     * not wrapped in a JContainer. The type index follows the list.
     */
    private JS$Intersection intersectionType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List children = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$Intersection(id, prefix, markers, children, type);
    }

    /**
     * One required literal expression followed by its type index.
     */
    private JS$LiteralType literalType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression literal = (Expression) read();
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$LiteralType(id, prefix, markers, literal, type);
    }

    /**
     * Two nullable right-padded parts and no type index, so the node's fields end after nameType.
     */
    private JS$MappedType$KeysRemapping mappedTypeKeysRemapping(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded typeParameter = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded nameType = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new JS$MappedType$KeysRemapping(id, prefix, markers, typeParameter, nameType);
    }

    /**
     * A required name expression followed by a nullable left-padded constraint. It reads no type
     * index.
     */
    private JS$MappedType$Parameter mappedTypeParameter(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression name = (Expression) read();
        JLeftPadded constraint = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new JS$MappedType$Parameter(id, prefix, markers, name, constraint);
    }

    /**
     * keys is a required child with no presence flag, read between the two leading modifiers and
     * suffixModifier. valueType and members follow, and the type index is read last.
     */
    private JS$MappedType mappedType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded readonlyModifier = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded optionalModifier = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // read() decodes whatever node comes next, and the cast requires a KeysRemapping, so a
        // node of any other kind throws ClassCastException here.
        JS$MappedType$KeysRemapping keys = (JS$MappedType$KeysRemapping) read();
        JLeftPadded suffixModifier = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded valueType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer members = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The type index is the last of eight fields after the header. The order before it must
        // match the writer's order exactly.
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$MappedType(id, prefix, markers, readonlyModifier, optionalModifier, keys, suffixModifier, valueType, members, type);
    }

    /**
     * A nullable container of elements followed by the type index. After that the seek realigns
     * the cursor for the next node.
     */
    private JS$NamedExports namedExports(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType((input.readSignedVarInt()));

        input.setPosition(start + subtreeSize);
        return new JS$NamedExports(id, prefix, markers, elements, type);
    }
}
