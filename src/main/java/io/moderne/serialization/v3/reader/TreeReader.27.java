/*
 * Rebuilds syntax-tree nodes from a byte stream, with one private method per node kind that is
 * handed the byte length of that node's body. Every method follows the same sequence: note the
 * start position, rebuild the UUID from two longs, read the prefix space and markers, then read
 * the node's own fields in a fixed order, going back through read() and the padded, container,
 * space and list helpers for children. Type attributions are stored as int keys and resolved
 * through typeTable. Each method ends by seeking to start plus treeSize, which leaves the shared
 * cursor on the next sibling whatever the body consumed, and then calls the node's constructor
 * with the values in read order.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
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

// Reads serialized JavaScript, JSX and JCL trees from the byte stream.
public class TreeReader {
    /**
     * The cursor shared by every reader method; each child read continues from wherever the
     * previous field stopped, so the order of reads is the wire format.
     */
    final ByteReader input;
    /**
     * Turns int keys read from the stream into JavaType values; used for every initialType field
     * and for the type field of TemplateExpression.
     */
    final TypeTableReader typeTable;
    private boolean initialized;
    private boolean lazy;
    /**
     * Declared nullable, so any code that uses it has to handle it being absent.
     */
    private @Nullable BlockDecompressor blockDecompressor;
    /**
     * Static, so every TreeReader on every thread shares one map; ConcurrentHashMap allows
     * concurrent puts without a lock, but it rejects null keys and null values.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Also static and shared across instances; it is keyed by String rather than Class and, like
     * instanceCache, cannot hold a null.
     */
    private static final Map<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Decodes a NamedImports node: elements is a nullable container, and the type key is the last
     * field read.
     */
    private JS.NamedImports readNamedImports(int treeSize) {
        // Recorded before any field is read, so treeSize is measured from this position and the
        // final seek is relative to it.
        int __start = input.position();
        // The first long becomes the most significant half of the UUID and the second the least,
        // so the writer must emit them in that order.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The three class names describe the container, the padding around each element and the
        // space type; they are passed as strings, and the raw JContainer result is cast without
        // any check on its element types.
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The type is an int key, not an inline value; what get returns for a key it does not know
        // is up to TypeTableReader.
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        // The stream now sits exactly at __start + treeSize: with __start 100 and treeSize 40 the
        // position is 140, even if the fields took only 36 bytes, so the caller can read the next
        // sibling at once.
        return new JS.NamedImports(id, prefix, markers, elements, initialType);
    }


    private JS.NamespaceDeclaration readNamespaceDeclaration2(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // modifiers comes back as a raw List, and its length and element encoding are left to
        // readTreeList.
        List modifiers = readTreeList();
        JLeftPadded name = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JRightPadded keywordType = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // body is the only field here behind a presence flag; when readNotNull returns false no
        // block bytes are read and body is null.
        J.Block body = input.readNotNull() ? (J.Block) read() : null;

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.NamespaceDeclaration(id, prefix, markers, modifiers, name, keywordType, body);
    }


    /**
     * Decodes an ObjectBindingPattern, reading six fields after the common header in the
     * constructor's argument order.
     */
    private JS.ObjectBindingPattern readObjectBindingPattern(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // leadingAnnotations and modifiers use the same list encoding, so reading them in the
        // wrong order would not fail but would put each list in the other's field.
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        // typeExpression is optional and guarded by a flag, unlike bindings and initializer, whose
        // nullability is left to their helpers.
        TypeTree typeExpression = input.readNotNull() ? (TypeTree) read() : null;
        JContainer bindings = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.ObjectBindingPattern(id, prefix, markers, leadingAnnotations, modifiers, typeExpression, bindings, initializer);
    }


    private JS.PropertyAssignment readPropertyAssignment(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded name = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The token is stored as an enum ordinal: 0 maps to the first AssigmentToken constant, and
        // an int at or beyond the number of constants throws ArrayIndexOutOfBoundsException, so
        // reordering that enum changes how stored data decodes.
        JS.PropertyAssignment.AssigmentToken assignment = JS.PropertyAssignment.AssigmentToken.values()[input.readInt()];
        // initializer is optional; a false flag leaves it null and consumes no more bytes.
        Expression initializer = input.readNotNull() ? (Expression) read() : null;

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.PropertyAssignment(id, prefix, markers, name, assignment, initializer);
    }


    private JS.SatisfiesExpression readSatisfiesExpression(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // expression has no presence flag, so the stream must always hold a tree here; the result
        // is cast to J.
        J expression = (J) read();
        JLeftPadded oper = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // Read after the padded operand, so it is the last field in the body.
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.SatisfiesExpression(id, prefix, markers, expression, oper, initialType);
    }


    private JS.ScopedVariableDeclarations readScopedVariableDeclarations(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List annotations = readTreeList();
        // Each declaration comes wrapped in JRightPadded with a Space after it, which is why
        // readRightPaddedList is used here rather than readTreeList.
        List varDecls = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.ScopedVariableDeclarations(id, prefix, markers, annotations, varDecls);
    }


    private JS.Shebang readShebang(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The only field after the header is a plain string, and no child trees are read.
        String comment = input.readString();

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.Shebang(id, prefix, markers, comment);
    }


    private JS.Spread readSpread(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // expression is required and read directly, followed only by its type key.
        Expression expression = (Expression) read();
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.Spread(id, prefix, markers, expression, initialType);
    }


    private JS.StatementExpression readStatementExpression2(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The wrapped node is cast to Statement, so a node of any other kind at this point raises
        // ClassCastException.
        Statement statement = (Statement) read();

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.StatementExpression(id, prefix, markers, statement);
    }


    private JS.TaggedTemplateExpression readTaggedTemplateExpression(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // tag and typeArguments go through the nullable helpers, while template after them is read
        // unconditionally.
        JRightPadded tag = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer typeArguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression template = (Expression) read();
        // The type key comes after the template, so that order must be kept when writing.
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TaggedTemplateExpression(id, prefix, markers, tag, typeArguments, template, initialType);
    }


    private JS.TemplateExpression.Span readTemplateExpressionSpan(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // expression and tail are both required and read back to back; tail must decode as
        // J.Literal.
        J expression = (J) read();
        J.Literal tail = (J.Literal) read();

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TemplateExpression.Span(id, prefix, markers, expression, tail);
    }


    private JS.TemplateExpression readTemplateExpression(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // head is required and cast to J.Literal before the spans are read.
        J.Literal head = (J.Literal) read();
        List spans = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // This field is named type rather than initialType, but it is still an int key into
        // typeTable.
        JavaType type = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TemplateExpression(id, prefix, markers, head, spans, type);
    }


    private JS.Tuple readTuple2(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Same layout as readNamedImports: a nullable container followed by a type key.
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.Tuple(id, prefix, markers, elements, initialType);
    }


    private JS.TypeDeclaration readTypeDeclaration(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        JLeftPadded name = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // typeParams is optional and sits between name and initializer, both of which are nullable
        // left-padded values.
        J.TypeParameters typeParams = input.readNotNull() ? (J.TypeParameters) read() : null;
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TypeDeclaration(id, prefix, markers, modifiers, name, typeParams, initializer, initialType);
    }


    private JS.TypeInfo readTypeInfo(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The single field is required and cast to TypeTree.
        TypeTree typeIdentifier = (TypeTree) read();

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TypeInfo(id, prefix, markers, typeIdentifier);
    }


    private JS.TypeLiteral readTypeLiteral(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // body is required and must decode as J.Block.
        J.Block body = (J.Block) read();
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TypeLiteral(id, prefix, markers, body, initialType);
    }


    private JS.TypeOf readTypeOf(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // expression is required and read directly, then its type key.
        Expression expression = (Expression) read();
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TypeOf(id, prefix, markers, expression, initialType);
    }


    private JS.TypeOperator readTypeOperator(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // An ordinal into TypeOperator.Type, with the same out-of-range and reordering rules as
        // the assignment token in readPropertyAssignment.
        JS.TypeOperator.Type operator = JS.TypeOperator.Type.values()[input.readInt()];
        JLeftPadded expression = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TypeOperator(id, prefix, markers, operator, expression);
    }


    private JS.TypePredicate readTypePredicate(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // asserts comes before the parameter name and expression after it; both padded values use
        // the same nullable helper.
        JLeftPadded asserts = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // parameterName is required and must decode as J.Identifier.
        J.Identifier parameterName = (J.Identifier) read();
        JLeftPadded expression = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TypePredicate(id, prefix, markers, asserts, parameterName, expression, initialType);
    }


    private JS.TypeQuery readTypeQuery(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // shapeName is required, then typeArguments may be absent, then the type key.
        TypeTree shapeName = (TypeTree) read();
        JContainer typeArguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TypeQuery(id, prefix, markers, shapeName, typeArguments, initialType);
    }


    private JS.TypeTreeExpression readTypeTreeExpression(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The wrapped expression is the only field after the header.
        Expression expression = (Expression) read();

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.TypeTreeExpression(id, prefix, markers, expression);
    }


    private JS.Union readUnion(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Each member keeps the Space that follows it inside its JRightPadded wrapper.
        List types = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType initialType = typeTable.get(input.readInt());

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.Union(id, prefix, markers, types, initialType);
    }


    private JS.Void readVoid(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // expression is required, and no type key is read for this node.
        Expression expression = (Expression) read();

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.Void(id, prefix, markers, expression);
    }


    private JS.WithStatement readWithStatement(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Cast to J.ControlParentheses; body is right-padded, so the Space after the statement
        // travels with it.
        J.ControlParentheses expression = (J.ControlParentheses) read();
        JRightPadded body = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JS.WithStatement(id, prefix, markers, expression, body);
    }


    private JSX.Attribute readJsxAttribute(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        NameTree key = (NameTree) read();
        // value goes through the nullable left-padded helper, so any absence is encoded inside
        // that helper and not by a flag here.
        JLeftPadded value = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JSX.Attribute(id, prefix, markers, key, value);
    }


    private JSX.EmbeddedExpression readJsxEmbeddedExpression(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The expression is held in a right-padding wrapper, and it is the only field after the
        // header.
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JSX.EmbeddedExpression(id, prefix, markers, expression);
    }


    private JSX.NamespacedName readJsxNamespacedName(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // namespace is required and must decode as J.Identifier; name follows as a nullable
        // left-padded value.
        J.Identifier namespace = (J.Identifier) read();
        JLeftPadded name = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JSX.NamespacedName(id, prefix, markers, namespace, name);
    }


    private JSX.SpreadAttribute readJsxSpreadAttribute(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // A second Space, dots, is read right after markers with the non-nullable readSpace, so it
        // must always be in the stream.
        Space dots = (Space) readSpace(Space.class);
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JSX.SpreadAttribute(id, prefix, markers, dots, expression);
    }


    private JSX.Tag readJsxTag(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded name = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer typeArguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // closingNameAnnotations uses readSpace and is always present, while beforeSlash and
        // afterName use readNullableSpace.
        Space closingNameAnnotations = (Space) readSpace(Space.class);
        List attributes = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Space beforeSlash = (Space) readNullableSpace(Space.class);
        // children is read with the nullable list helper, unlike attributes just above it.
        List children = readNullableTreeList();
        JLeftPadded closingName = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Space afterName = (Space) readNullableSpace(Space.class);

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new JSX.Tag(id, prefix, markers, name, typeArguments, closingNameAnnotations, attributes, beforeSlash, children, closingName, afterName);
    }


    private Jcl.Comment readJclComment(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        // readSpace is given the jcl Space class, and its result is cast to that type rather than
        // to the java Space type the other readers use.
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // text is required and must decode as Jcl.Word.
        Jcl.Word text = (Jcl.Word) read();

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new Jcl.Comment(id, prefix, markers, text);
    }


    private Jcl.CompilationUnit readJclCompilationUnit(int treeSize) {
        int __start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        // Unlike the other readers, source path and file attributes are read between the id and
        // the prefix, so the writer must emit them in this position.
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // The charset is kept as a name string and passed to the constructor without conversion;
        // the BOM flag and checksum follow it.
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        List content = readTreeList();
        // eof is always read after content, even when the content list is empty.
        org.openrewrite.jcl.tree.Space eof = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);

        // Skip any remaining bytes of this subtree:
        input.seek(__start + treeSize);

        return new Jcl.CompilationUnit(id, sourcePath, fileAttributes, prefix, markers, charsetName, charsetBomMarked, checksum, content, eof);
    }

}
