/*
 * Rebuilds syntax tree nodes from a binary stream, with one private method per node kind, and each
 * call decodes a single subtree whose byte length is passed in as subtreeSize. Each method notes
 * the stream position and builds an id from two longs. It then reads the node's fields in a fixed
 * order through the shared helpers (readSpace, readMarkers, readTree, the nullable padded and
 * container readers, and the list readers), moves the cursor to the subtree's end and calls the
 * node's constructor. Type attributions are not stored inline: they are read as a signed varint
 * and resolved through typeTable. Nothing in the stream names a field, so the read order must
 * match the order in which the fields were written.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.NameTree;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.javascript.tree.JS;
import org.openrewrite.javascript.tree.JSX;
import org.openrewrite.jcl.tree.Jcl;
import org.openrewrite.marker.Markers;

public final class TreeReader2 {

    /**
     * One cursor over the encoded bytes, shared by every read method, so nested readTree calls
     * advance the same position that the enclosing method later resets.
     */
    private ByteReader input;
    /**
     * Maps the signed varint indices read near the end of many nodes to JavaType values, so a
     * node's bytes hold only an index and never the type itself.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean lazy;
    private boolean zeroCopy;

    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * The final setPosition(startPos + subtreeSize) alone ties the read to the declared size. If
     * the subtree starts at 100 with size 40 and the fields consume 37 bytes, the cursor still
     * ends at 140; if they consume more, it is pulled back to 140.
     */
    private JS.NamedImports readNamedImports(int subtreeSize) {
        int startPos = input.getPosition();
        // The UUID constructor takes the most significant half first, and Java evaluates arguments
        // left to right, so the first long in the stream becomes the high half of the id.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The elements container may come back null, and the helper receives the container,
        // padding and space class names as strings rather than class literals.
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The type index is read only after all child subtrees, so it sits at the end of this
        // node's bytes, past any nested content.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.NamedImports(id, prefix, markers, elements, type);
    }

    /**
     * Reads the modifiers list before the padded keyword and name, and only then the optional
     * body.
     */
    private JS.NamespaceDeclaration readNamespaceDeclaration2(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        JLeftPadded keywordType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JRightPadded name = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // A false flag means no body bytes follow and body stays null. A true flag means a full
        // nested subtree follows, and the cast throws ClassCastException if that subtree is not a
        // J.Block.
        J.Block body = input.readFlag() ? (J.Block) readTree() : null;
        input.setPosition(startPos + subtreeSize);
        return new JS.NamespaceDeclaration(id, prefix, markers, modifiers, keywordType, name, body);
    }

    /**
     * Annotations and modifiers are both read by readTreeList back to back, so only their position
     * in the stream tells them apart.
     */
    private JS.ObjectBindingPattern readObjectBindingPattern(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        // The type expression is optional and guarded by a flag, while the bindings container and
        // initializer rely on the nullable helpers instead.
        TypeTree typeExpression = input.readFlag() ? (TypeTree) readTree() : null;
        JContainer bindings = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new JS.ObjectBindingPattern(id, prefix, markers, leadingAnnotations, modifiers, typeExpression, bindings, initializer);
    }

    private JS.PropertyAssignment readPropertyAssignment(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded name = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The token is stored as an enum ordinal: a value of 1 selects the second constant of
        // AssigmentToken, so the enum's declaration order must match the writer's. A negative or
        // too large value throws ArrayIndexOutOfBoundsException.
        JS.PropertyAssignment.AssigmentToken assigmentToken = JS.PropertyAssignment.AssigmentToken.values()[input.readSignedVarInt()];
        // A missing initializer is marked by a false flag and leaves the field null.
        Expression initializer = input.readFlag() ? (Expression) readTree() : null;
        input.setPosition(startPos + subtreeSize);
        return new JS.PropertyAssignment(id, prefix, markers, name, assigmentToken, initializer);
    }

    /**
     * Reads the expression unconditionally, with no flag, so a subtree must always be present
     * there before the padded satisfies type.
     */
    private JS.SatisfiesExpression readSatisfiesExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J expression = (J) readTree();
        JLeftPadded satisfiesType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.SatisfiesExpression(id, prefix, markers, expression, satisfiesType, type);
    }

    /**
     * Carries no type index, so the cursor goes straight from the variables list to the end
     * position.
     */
    private JS.ScopedVariableDeclarations readScopedVariableDeclarations(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        List variables = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new JS.ScopedVariableDeclarations(id, prefix, markers, modifiers, variables);
    }

    /**
     * Has no child nodes; after the common header the subtree holds only the shebang text, read as
     * one string.
     */
    private JS.Shebang readShebang(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String comment = input.readString();
        input.setPosition(startPos + subtreeSize);
        return new JS.Shebang(id, prefix, markers, comment);
    }

    /**
     * Reads one required expression subtree followed by its type index.
     */
    private JS.Spread readSpread(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.Spread(id, prefix, markers, expression, type);
    }

    /**
     * Wraps exactly one required statement subtree and has no type index.
     */
    private JS.StatementExpression readStatementExpression2(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Statement statement = (Statement) readTree();
        input.setPosition(startPos + subtreeSize);
        return new JS.StatementExpression(id, prefix, markers, statement);
    }

    /**
     * The padded tag comes first and the optional type arguments second; then come the required
     * template expression subtree and, last, the type index.
     */
    private JS.TaggedTemplateExpression readTaggedTemplateExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded tag = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer typeArguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression templateExpression = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.TaggedTemplateExpression(id, prefix, markers, tag, typeArguments, templateExpression, type);
    }

    /**
     * Reads two required subtrees in order, expression then tail. A tail that is not a J.Literal
     * makes the cast throw.
     */
    private JS.TemplateExpression.Span readTemplateExpressionSpan(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J expression = (J) readTree();
        J.Literal tail = (J.Literal) readTree();
        input.setPosition(startPos + subtreeSize);
        return new JS.TemplateExpression.Span(id, prefix, markers, expression, tail);
    }

    /**
     * Reads the head literal, then the spans as a right-padded list, then the type index, so head
     * and spans must be written in that order.
     */
    private JS.TemplateExpression readTemplateExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Literal head = (J.Literal) readTree();
        List spans = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.TemplateExpression(id, prefix, markers, head, spans, type);
    }

    /**
     * Follows the same layout as readNamedImports: a nullable container of elements, then a type
     * index.
     */
    private JS.Tuple readTuple(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.Tuple(id, prefix, markers, elements, type);
    }

    /**
     * Reads the padded keyword before the optional type parameters and the padded statement after
     * them. The type parameters are flag-guarded, so an absent one consumes no bytes beyond the
     * flag read.
     */
    private JS.TypeDeclaration readTypeDeclaration(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List leadingAnnotations = readTreeList();
        JLeftPadded keywordType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        J.TypeParameters typeParameters = input.readFlag() ? (J.TypeParameters) readTree() : null;
        JLeftPadded statement = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.TypeDeclaration(id, prefix, markers, leadingAnnotations, keywordType, typeParameters, statement, type);
    }

    /**
     * Reads a single required type tree subtree with no type index.
     */
    private JS.TypeInfo readTypeInfo(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree typeIdentifier = (TypeTree) readTree();
        input.setPosition(startPos + subtreeSize);
        return new JS.TypeInfo(id, prefix, markers, typeIdentifier);
    }

    /**
     * The members block is required and the type index follows it.
     */
    private JS.TypeLiteral readTypeLiteral(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Block members = (J.Block) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.TypeLiteral(id, prefix, markers, members, type);
    }

    /**
     * Reads a required expression subtree, then its type index.
     */
    private JS.TypeOf readTypeOf(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.TypeOf(id, prefix, markers, expression, type);
    }

    private JS.TypeOperator readTypeOperator(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Stored as an ordinal like the assignment token above, so JS.TypeOperator.Type must keep
        // the writer's constant order. An out-of-range value throws.
        JS.TypeOperator.Type operator = JS.TypeOperator.Type.values()[input.readSignedVarInt()];
        JLeftPadded expression = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new JS.TypeOperator(id, prefix, markers, operator, expression);
    }

    /**
     * The padded asserts part comes before the required parameter name, and the padded expression
     * after it, so both padded reads share one helper and differ only by position.
     */
    private JS.TypePredicate readTypePredicate(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded asserts = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        J.Identifier parameterName = (J.Identifier) readTree();
        JLeftPadded expression = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.TypePredicate(id, prefix, markers, asserts, parameterName, expression, type);
    }

    private JS.TypeQuery readTypeQuery(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree typeExpression = (TypeTree) readTree();
        JContainer typeArguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The type index read here goes into the constructor's fieldType argument, not a field
        // named type.
        JavaType fieldType = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.TypeQuery(id, prefix, markers, typeExpression, typeArguments, fieldType);
    }

    /**
     * Wraps one required expression subtree and reads no type index.
     */
    private JS.TypeTreeExpression readTypeTreeExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        input.setPosition(startPos + subtreeSize);
        return new JS.TypeTreeExpression(id, prefix, markers, expression);
    }

    /**
     * Reads the member types as a right-padded list, then the type index of the whole union.
     */
    private JS.Union readUnion(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List types = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new JS.Union(id, prefix, markers, types, type);
    }

    /**
     * Reads a required expression subtree and no type index.
     */
    private JS.Void readVoid(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        input.setPosition(startPos + subtreeSize);
        return new JS.Void(id, prefix, markers, expression);
    }

    /**
     * The control parentheses are a required subtree read before the padded body; the body goes
     * through the nullable right-padded helper.
     */
    private JS.WithStatement readWithStatement(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses items = (J.ControlParentheses) readTree();
        JRightPadded body = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new JS.WithStatement(id, prefix, markers, items, body);
    }

    /**
     * The key is a required subtree cast to NameTree, while the value uses the nullable
     * left-padded helper and may be null.
     */
    private JSX.Attribute readJsxAttribute(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        NameTree key = (NameTree) readTree();
        JLeftPadded value = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new JSX.Attribute(id, prefix, markers, key, value);
    }

    /**
     * Holds only one padded expression read through the nullable helper, so the node can end right
     * after its header when that value is absent.
     */
    private JSX.EmbeddedExpression readJsxEmbeddedExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new JSX.EmbeddedExpression(id, prefix, markers, expression);
    }

    /**
     * The namespace is a required identifier subtree; the name after it uses the nullable
     * left-padded helper.
     */
    private JSX.NamespacedName readJsxNamespacedName(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier namespace = (J.Identifier) readTree();
        JLeftPadded name = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new JSX.NamespacedName(id, prefix, markers, namespace, name);
    }

    /**
     * Two readSpace calls run back to back, prefix and then dots, so their order alone decides
     * which whitespace lands where.
     */
    private JSX.SpreadAttribute readJsxSpreadAttribute(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Space dots = (Space) readSpace(Space.class);
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new JSX.SpreadAttribute(id, prefix, markers, dots, expression);
    }

    /**
     * The plain readers handle afterName and attributes, while nullable readers handle
     * beforeSlash, children, closingName and beforeGreaterThan. The writer must therefore encode
     * each field the way its reader here expects.
     */
    private JSX.Tag readJsxTag(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded name = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer typeArguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Space afterName = (Space) readSpace(Space.class);
        List attributes = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Space beforeSlash = (Space) readNullableSpace(Space.class);
        // The children use readNullableTreeList rather than the plain readTreeList used elsewhere,
        // so this list itself may be null rather than merely empty.
        List children = readNullableTreeList();
        JLeftPadded closingName = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Space beforeGreaterThan = (Space) readNullableSpace(Space.class);
        input.setPosition(startPos + subtreeSize);
        return new JSX.Tag(id, prefix, markers, name, typeArguments, afterName, attributes, beforeSlash, children, closingName, beforeGreaterThan);
    }

    /**
     * Passing org.openrewrite.jcl.tree.Space.class to readSpace selects the space type returned,
     * which is why the result is cast to that type rather than to the Space imported above.
     */
    private Jcl.Comment readJclComment(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // The comment's text is a required subtree cast to Jcl.Word.
        Jcl.Word text = (Jcl.Word) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Jcl.Comment(id, prefix, markers, text);
    }

    /**
     * Unlike the other nodes, the source path and file attributes come between the id and the
     * prefix, so this layout cannot share the common header order.
     */
    private Jcl.CompilationUnit readJclCompilationUnit(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // The charset name is a plain string and the byte order mark flag a boolean, both read
        // before the checksum.
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // Statements are read as one tree list, and the trailing eof space after them is the last
        // field in the subtree.
        List statements = readTreeList();
        org.openrewrite.jcl.tree.Space eof = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        // Even this root node ends by jumping to startPos + subtreeSize, so any bytes after the
        // eof space are skipped.
        input.setPosition(startPos + subtreeSize);
        return new Jcl.CompilationUnit(id, sourcePath, fileAttributes, prefix, markers, charsetName, charsetBomMarked, checksum, statements, eof);
    }

}
