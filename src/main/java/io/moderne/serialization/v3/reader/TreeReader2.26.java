/*
 * Rebuilds JavaScript and TypeScript syntax tree nodes from a byte stream, with one private method
 * per node kind. Every method follows the same pattern: remember the current position, read a
 * header of id, prefix Space and Markers, then the kind's own fields in a fixed order, and finally
 * move the cursor to start + subtreeSize before building the node. Child nodes come back through
 * recursive readTree calls, padded wrappers and containers through the readNullable and list
 * helpers, and type attribution through an integer index into typeTable. The ByteReader position
 * is the one piece of state all methods share, so the reads in each method must stay in exactly
 * the order the bytes were laid out.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.Expression;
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
 * Deserializes serialized bytes back into LST objects.
 */
@SuppressWarnings({"unchecked", "rawtypes", "ConstantConditions"})
public final class TreeReader2 {

    // Cursor shared by every reader method. Each method reads forward from the current position
    // and leaves the cursor at the end of its own subtree, so a parent can go on reading its next
    // field right after a child returns.
    private ByteReader input;
    // Turns the signed variable-length indexes read from the stream into JavaType instances. Many
    // kinds read such an index as their last field, after all their child subtrees.
    @SuppressWarnings("FieldCanBeLocal")
    private TypeTableReader typeTable;
    // Nullable, so any code that uses it has to allow for a reader that has no marker table.
    private @Nullable MarkerTable markerTable;
    private boolean zeroCopy;
    // Static, so this one map is shared by every TreeReader2 instance and every thread, not kept
    // per stream. ConcurrentHashMap lets concurrent readers use it without external locking, and
    // keying by Class allows at most one cached value per class.
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    // --- Kind-specific deserializers ---

    private JS$ComputedPropertyName readComputedPropertyName(int subtreeSize) {
        // The position before the id is the subtree's origin, so subtreeSize counts bytes from the
        // first byte of the id. For example, start 200 with subtreeSize 57 leaves the cursor at
        // 257 on return.
        int start = input.getPosition();
        // Java evaluates constructor arguments left to right, so the first long becomes the most
        // significant bits and the second the least significant. Swapping the two reads would
        // produce a different id.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The expression comes back wrapped with its trailing Space. The two class-name strings
        // tell the helper which wrapper type and padding type to build.
        JRightPadded<Expression> expression = (JRightPadded<Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Resetting to start + subtreeSize, rather than relying on the bytes actually consumed,
        // puts the stream on the next sibling even when this node's encoding has trailing bytes
        // that the reads above do not use.
        input.setPosition(start + subtreeSize);
        return new JS$ComputedPropertyName(id, prefix, markers, expression);
    }

    // Reads the check type as a full child subtree, then the extends part as a nullable
    // left-padded value, then a type-table index. The index sits after both children, so it can
    // only be read once their subtrees have been consumed.
    private JS$ConditionalType readConditionalType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression checkType = (Expression) readTree();
        JLeftPadded<Expression> extendsType = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$ConditionalType(id, prefix, markers, checkType, extendsType, type);
    }

    // After the header there is a single child subtree. Because of that, the final position reset
    // is all that skips any extra bytes recorded for this node.
    private JS$Delete readDelete2(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        input.setPosition(start + subtreeSize);
        return new JS$Delete(id, prefix, markers, expression);
    }

    private JS$ExportAssignment readExportAssignment(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // A stored value of the node itself, read with readBoolean. It is not a presence flag like
        // the readFlag calls elsewhere, so an expression record follows whether it is true or
        // false.
        boolean exportEquals = input.readBoolean();
        @Nullable JLeftPadded<Expression> expression = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new JS$ExportAssignment(id, prefix, markers, exportEquals, expression);
    }

    // Field order is modifiers, a nullable type-only marker, an optional export clause, a nullable
    // module specifier, then optional import attributes. Both optional subtrees are gated by
    // flags, and this kind has no type index.
    private JS$ExportDeclaration readExportDeclaration(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        // Raw List, so the elements are not type-checked here; a caller finds a wrong element kind
        // only when it uses the element.
        List modifiers = readTreeList();

        JLeftPadded<Boolean> typeOnly = (JLeftPadded<Boolean>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // The flag says whether an export clause subtree follows. When it is false, nothing is
        // read for the clause and the field stays null, so the very next bytes are taken as the
        // module specifier.
        boolean hasExportClause = input.readFlag();
        @Nullable Expression exportClause = hasExportClause ? (Expression) readTree() : null;
        JLeftPadded<Expression> moduleSpecifier = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // Import attributes are the last field. When the flag is false, the position reset follows
        // directly.
        boolean hasImportAttr = input.readFlag();
        @Nullable JS$ImportAttributes importAttributes = hasImportAttr ? (JS$ImportAttributes) readTree() : null;

        input.setPosition(start + subtreeSize);
        return new JS$ExportDeclaration(id, prefix, markers, modifiers, typeOnly, exportClause, moduleSpecifier, importAttributes);
    }

    // The type-only marker is read before the specifier subtree, and the type index is read after
    // it.
    private JS$ExportSpecifier readExportSpecifier(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        @Nullable JLeftPadded<Boolean> typeOnlyExport = (JLeftPadded<Boolean>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression specifier = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$ExportSpecifier(id, prefix, markers, typeOnlyExport, specifier, type);
    }

    // Uses the same byte layout as readDelete2, a header followed by one child subtree; only the
    // node kind built at the end differs.
    private JS$ExpressionStatement readExpressionStatement3(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        input.setPosition(start + subtreeSize);
        return new JS$ExpressionStatement(id, prefix, markers, expression);
    }

    private JS$ExpressionWithTypeArguments readExpressionWithTypeArguments(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Read as a general J rather than an Expression, so the cast accepts any tree node kind in
        // this slot.
        org.openrewrite.java.tree.J clazz = (org.openrewrite.java.tree.J) readTree();
        // Raw JContainer for the type arguments. The type index after it is read whether or not a
        // container was present.
        JContainer typeArguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$ExpressionWithTypeArguments(id, prefix, markers, clazz, typeArguments, type);
    }

    private JS$ForInLoop readForInLoop(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The child is cast to J.ForEachLoop.Control right away, so a subtree of another kind at
        // this spot fails here with ClassCastException instead of later during use.
        org.openrewrite.java.tree.J.ForEachLoop.Control control = (org.openrewrite.java.tree.J.ForEachLoop.Control) readTree();
        JRightPadded<org.openrewrite.java.tree.Statement> body = (JRightPadded<org.openrewrite.java.tree.Statement>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new JS$ForInLoop(id, prefix, markers, control, body);
    }

    private JS$ForOfLoop readForOfLoop(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Unlike prefix, this Space goes through readNullableSpace, so its absence is legal and
        // gives null. It is read before the loop subtree, matching the order of the bytes.
        @Nullable Space await = (Space) readNullableSpace(Space.class);
        // The wrapped loop is a full J.ForEachLoop subtree; its own nested size governs how far
        // its reads advance before control comes back here.
        org.openrewrite.java.tree.J.ForEachLoop loop = (org.openrewrite.java.tree.J.ForEachLoop) readTree();
        input.setPosition(start + subtreeSize);
        return new JS$ForOfLoop(id, prefix, markers, await, loop);
    }

    private JS$FunctionCall readFunctionCall2(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Raw right-padded wrapper around the called expression. It is read before both optional
        // containers, and the order of the three must match the stream.
        JRightPadded literal = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        @Nullable JContainer<Expression> typeArguments = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        @Nullable JContainer<Expression> arguments = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The table result is cast to JavaType.Method. A null result passes the cast, but a
        // non-method type stored at that index throws ClassCastException.
        JavaType.@Nullable Method methodType = (JavaType.Method) typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$FunctionCall(id, prefix, markers, literal, typeArguments, arguments, methodType);
    }

    // Field order is modifiers, a nullable constructor marker, flag-gated type parameters, a
    // parameter container, a left-padded return type and a type index. All nine constructor
    // arguments are gathered before the cursor is reset.
    private JS$FunctionType readFunctionType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<org.openrewrite.java.tree.J.Modifier> modifiers = readTreeList();
        @Nullable JLeftPadded constructorModifier = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The presence flag precedes the type parameters subtree. When it is false, the parameter
        // container is read next and typeParameters stays null.
        boolean hasTypeParams = input.readFlag();
        org.openrewrite.java.tree.J.@Nullable TypeParameters typeParameters = hasTypeParams ? (org.openrewrite.java.tree.J.TypeParameters) readTree() : null;
        JContainer<org.openrewrite.java.tree.Statement> parameters = (JContainer<org.openrewrite.java.tree.Statement>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded returnType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$FunctionType(id, prefix, markers, modifiers, constructorModifier, typeParameters, parameters, returnType, type);
    }

    // Two optional subtrees, the import clause and the attributes, are each gated by their own
    // flag. They are interleaved with the left-padded target and initializer, so each flag must be
    // read at its own spot.
    private JS$Import readImport2(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<org.openrewrite.java.tree.J.Modifier> modifiers = readTreeList();

        boolean hasImportClause = input.readFlag();
        @Nullable JS$ImportClause importClause = hasImportClause ? (JS$ImportClause) readTree() : null;

        JLeftPadded<Expression> target = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        boolean hasAttributes = input.readFlag();
        @Nullable JS$ImportAttributes attributes = hasAttributes ? (JS$ImportAttributes) readTree() : null;

        // The initializer is the last field and may be null. This kind reads no type index, so the
        // cursor reset follows directly.
        @Nullable JLeftPadded<Expression> initializer = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new JS$Import(id, prefix, markers, modifiers, importClause, target, attributes, initializer);
    }

    // The attribute name is a full child subtree, and the value is a left-padded expression that
    // keeps the Space before it.
    private JS$ImportAttribute readImportAttribute(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression name = (Expression) readTree();
        JLeftPadded<Expression> value = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new JS$ImportAttribute(id, prefix, markers, name, value);
    }

    private JS$ImportAttributes readImportAttributes(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The signed varint is used as an ordinal into the enum's constants, so reordering or
        // inserting constants changes how stored values decode. An index outside the range,
        // negative ones included, throws ArrayIndexOutOfBoundsException.
        JS$ImportAttributes$Token token = JS$ImportAttributes$Token.values()[input.readSignedVarInt()];
        JContainer<Expression> elements = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new JS$ImportAttributes(id, prefix, markers, token, elements);
    }

    // A stored boolean, a nullable right-padded name, then a flag-gated named-bindings subtree. No
    // type index is read for this kind.
    private JS$ImportClause readImportClause(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        boolean importTypeOnly = input.readBoolean();
        @Nullable JRightPadded<org.openrewrite.java.tree.J.Identifier> name = (JRightPadded<org.openrewrite.java.tree.J.Identifier>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        boolean hasNamedBindings = input.readFlag();
        @Nullable Expression namedBindings = hasNamedBindings ? (Expression) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new JS$ImportClause(id, prefix, markers, importTypeOnly, name, namedBindings);
    }

    // Mirrors readExportSpecifier: an optional left-padded type-only marker, the specifier
    // subtree, then a type-table index.
    private JS$ImportSpecifier readImportSpecifier(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded<Boolean> importType = (JLeftPadded<Boolean>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression specifier = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$ImportSpecifier(id, prefix, markers, importType, specifier, type);
    }

    // The typeof marker and three optional parts are read in a fixed order: argument container,
    // left-padded qualifier, type-argument container. A type index follows last.
    private JS$ImportType readImportType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Boolean> typeof = (JRightPadded<Boolean>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        @Nullable JContainer<Expression> argumentParentheses = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        @Nullable JLeftPadded<Expression> qualifier = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        @Nullable JContainer<Expression> typeArguments = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$ImportType(id, prefix, markers, typeof, argumentParentheses, qualifier, typeArguments, type);
    }

    private JS$ImportTypeAttributes readImportTypeAttributes(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Expression> token = (JRightPadded<Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer<Expression> elements = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The trailing Space is read after the element container, so it must be consumed before
        // the cursor is reset. No other method here reads a Space after its children.
        Space end = (Space) readSpace(Space.class);
        input.setPosition(start + subtreeSize);
        return new JS$ImportTypeAttributes(id, prefix, markers, token, elements, end);
    }

    // Modifiers, a parameter container and a left-padded type expression are read in that order,
    // and the type index is read last.
    private JS$IndexSignatureDeclaration readIndexSignatureDeclaration(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<org.openrewrite.java.tree.J.Modifier> modifiers = readTreeList();
        JContainer<org.openrewrite.java.tree.Statement> parameters = (JContainer<org.openrewrite.java.tree.Statement>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded<TypeTree> typeExpression = (JLeftPadded<TypeTree>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$IndexSignatureDeclaration(id, prefix, markers, modifiers, parameters, typeExpression, type);
    }

    // A single right-padded element keeps the Space that follows it, and the type index comes
    // after that element.
    private JS$IndexedAccessType$IndexType readIndexedAccessTypeIndexType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<TypeTree> element = (JRightPadded<TypeTree>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$IndexedAccessType$IndexType(id, prefix, markers, element, type);
    }

    private JS$IndexedAccessType readIndexedAccessType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Two child subtrees are read back to back, first the object type and then the index type.
        // Each one's nested size leaves the cursor exactly at the start of the next.
        TypeTree objectType = (TypeTree) readTree();
        TypeTree indexType = (TypeTree) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$IndexedAccessType(id, prefix, markers, objectType, indexType, type);
    }

    private JS$InferType readInferType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The left-padded type parameter is this kind's only child, and the type index follows it.
        JLeftPadded<TypeTree> typeParameter = (JLeftPadded<TypeTree>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$InferType(id, prefix, markers, typeParameter, type);
    }

    private JS$Intersection readIntersection(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The types are read as a plain list of right-padded elements rather than as a container,
        // so each element carries its own trailing Space.
        List<JRightPadded<Expression>> types = (List<JRightPadded<Expression>>) readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$Intersection(id, prefix, markers, types, type);
    }

    private JS$LiteralType readLiteralType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // A full child subtree is followed by a type index; the same two-step shape is used by
        // readIndexedAccessTypeIndexType.
        Expression literal = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$LiteralType(id, prefix, markers, literal, type);
    }

    // Two nullable right-padded expressions, the type parameter and then the name type, each keep
    // the Space that follows them.
    private JS$MappedType$KeysRemapping readMappedTypeKeysRemapping(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Expression> typeParameter = (JRightPadded<Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded<Expression> nameType = (JRightPadded<Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new JS$MappedType$KeysRemapping(id, prefix, markers, typeParameter, nameType);
    }

    private JS$MappedType$Parameter readMappedTypeParameter(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The name subtree comes first and the left-padded expression after it, the same order as
        // readImportAttribute.
        Expression name = (Expression) readTree();
        JLeftPadded<Expression> expression = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new JS$MappedType$Parameter(id, prefix, markers, name, expression);
    }

    private JS$MappedType readMappedType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded<Boolean> readonlyType = (JLeftPadded<Boolean>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded<Boolean> optionalType = (JLeftPadded<Boolean>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The keys part is handed straight to readTree, with no presence flag before it, unlike
        // the flag-gated optional children elsewhere in this reader.
        JS$MappedType$KeysRemapping keysType = (JS$MappedType$KeysRemapping) readTree();
        // The value and suffix wrappers are raw left-padded values. They are read in that order
        // before the nullable member container, and the type index is read last.
        @Nullable JLeftPadded valueType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded suffixType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        @Nullable JContainer<org.openrewrite.java.tree.Statement> members = (JContainer<org.openrewrite.java.tree.Statement>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$MappedType(id, prefix, markers, readonlyType, optionalType, keysType, valueType, suffixType, members, type);
    }

    private JS$NamedExports readNamedExports(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The element container is read first, and the type index after it, immediately before the
        // cursor reset.
        JContainer<Expression> elements = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS$NamedExports(id, prefix, markers, elements, type);
    }

}
