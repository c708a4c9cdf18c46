/*
 * Rebuilds Java syntax tree nodes from a byte stream, one private reader method per node kind.
 * Each reader records the current stream position, then reads the common header in the same order
 * every time: a UUID as two longs, a prefix Space and Markers. Next come the node's own fields in
 * a fixed order, which must match the order the bytes were written in. The reader ends by seeking
 * to start + subtreeSize, so the caller's next read lands just after this node's bytes. Child
 * nodes come back through readTree, optional children sit behind a readFlag presence bit, and type
 * references are signed varint indexes that typeTable resolves.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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
import org.openrewrite.java.tree.NameTree;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.marker.Markers;

/**
 * Reads Java language trees (J.* node types) field by field from the serialized stream.
 * <p>
 * Each node reader moves the stream position to the end of its subtree once the node is read.
 */
public final class TreeReader2 {

    // ---- Caches ----

    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Static, so every TreeReader2 instance sees the same entries for the life of the class;
     * ConcurrentHashMap lets several readers look up and insert at once without outside locking.
     */
    private static final Map<String, Constructor<?>> constructorCache = new ConcurrentHashMap<>();
    /**
     * Also static and concurrent like the other caches, so one entry serves every reader instance.
     */
    private static final Map<String, Method> containerBuildMethods = new ConcurrentHashMap<>();

    /**
     * The one cursor every reader method advances while reading fields and then moves with
     * setPosition to skip to the end of the current subtree.
     */
    private ByteReader input;
    /**
     * Turns the signed varint indexes read from the stream into JavaType objects; each reader
     * casts the result to the narrower type its node constructor needs.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean zeroCopy;

    // ---- J.* readers ----

    private J.ForEachLoop readForEachLoop(int subtreeSize) {
        // The start offset is captured before any field is read so the final seek can be computed;
        // for example start 100 with subtreeSize 40 leaves the stream at 140.
        int start = input.getPosition();
        // Java evaluates arguments left to right, so the first long becomes the most significant
        // bits and the second the least significant, using 16 bytes in all.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The cast assumes the next encoded node is a for-each control; if the stream holds a
        // different node kind, this throws ClassCastException.
        J.ForEachLoop.Control control = (J.ForEachLoop.Control) readTree();
        JRightPadded<Statement> body = (JRightPadded<Statement>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Seeking to start + subtreeSize instead of trusting the cursor left by the field reads
        // keeps the parent's reads aligned even if this node's encoding holds bytes the reader did
        // not consume.
        input.setPosition(start + subtreeSize);
        return new J.ForEachLoop(id, prefix, markers, control, body);
    }

    /**
     * The control section of a classic for loop: the init statements, an optional condition and
     * the update statements, in that order; both statement lists go through readRightPaddedList.
     */
    private J.ForLoop.Control readForLoopControl(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<JRightPadded<Statement>> init = (List<JRightPadded<Statement>>) readRightPaddedList(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded<Expression> condition = (JRightPadded<Expression>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List<JRightPadded<Statement>> update = (List<JRightPadded<Statement>>) readRightPaddedList(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.ForLoop.Control(id, prefix, markers, init, condition, update);
    }

    /**
     * Same layout as the for-each reader, except that the control node is the classic three-part
     * header.
     */
    private J.ForLoop readForLoop(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ForLoop.Control control = (J.ForLoop.Control) readTree();
        JRightPadded<Statement> body = (JRightPadded<Statement>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.ForLoop(id, prefix, markers, control, body);
    }

    /**
     * Annotations are read before the name, then two type indexes: the expression type first and
     * then the field type.
     */
    private J.Identifier readIdentifier(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<J.Annotation> annotations = (List<J.Annotation>) readTreeList();
        String simpleName = input.readString();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        // The second index must resolve to a JavaType.Variable; any other JavaType at that index
        // makes the cast throw.
        JavaType.Variable fieldType = (JavaType.Variable) typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.Identifier(id, prefix, markers, annotations, simpleName, type, fieldType);
    }

    /**
     * An else branch holds only its body statement after the common header.
     */
    private J.If.Else readIfElse(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Statement> body = (JRightPadded<Statement>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.If.Else(id, prefix, markers, body);
    }

    /**
     * Reads the condition in parentheses, the then-statement and an else branch that may be
     * absent.
     */
    private J.If readIf(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses controlParentheses = (J.ControlParentheses) readTree();
        JRightPadded<Statement> thenPart = (JRightPadded<Statement>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The presence flag decides whether an else node follows; when it is false, no else bytes
        // are read and elsePart stays null.
        J.If.Else elsePart = input.readFlag() ? (J.If.Else) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new J.If(id, prefix, markers, controlParentheses, thenPart, elsePart);
    }

    /**
     * An import carries a left-padded Boolean for the static keyword, the qualified name as a
     * field access and an optional left-padded alias, each read through the nullable left-padded
     * helper.
     */
    private J.Import readImport(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded<Boolean> staticField = (JLeftPadded<Boolean>) readNullableLeftPadded(
                "org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        J.FieldAccess qualid = (J.FieldAccess) readTree();
        JLeftPadded<J.Identifier> alias = (JLeftPadded<J.Identifier>) readNullableLeftPadded(
                "org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.Import(id, prefix, markers, staticField, qualid, alias);
    }

    /**
     * The expression and clazz are always read; the pattern and the modifier each have their own
     * presence flag.
     */
    private J.InstanceOf readInstanceOf(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Expression> expression = (JRightPadded<Expression>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J clazz = (J) readTree();
        J pattern = input.readFlag() ? (J) readTree() : null;
        // The type index sits between the pattern and the modifier flag, so moving this read would
        // shift every later field.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        J.Modifier modifier = input.readFlag() ? (J.Modifier) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new J.InstanceOf(id, prefix, markers, expression, clazz, pattern, type, modifier);
    }

    /**
     * An intersection type holds only its bounds, read as a container given the container,
     * right-padded and Space class names.
     */
    private J.IntersectionType readIntersectionType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer<TypeTree> bounds = (JContainer<TypeTree>) readContainer(
                "org.openrewrite.java.tree.JContainer",
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.IntersectionType(id, prefix, markers, bounds);
    }

    /**
     * The label name is right-padded, and the labelled statement is then read as a plain node with
     * no presence flag, so it must always be present.
     */
    private J.Label readLabel(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<J.Identifier> label = (JRightPadded<J.Identifier>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Statement statement = (Statement) readTree();
        input.setPosition(start + subtreeSize);
        return new J.Label(id, prefix, markers, label, statement);
    }

    /**
     * The parameter list of a lambda is a list of right-padded nodes.
     */
    private J.Lambda.Parameters readLambdaParameters(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Parenthesized is a real field value read with readBoolean, not a presence flag like the
        // readFlag calls elsewhere.
        boolean parenthesized = input.readBoolean();
        List<JRightPadded<J>> params = (List<JRightPadded<J>>) readRightPaddedList(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.Lambda.Parameters(id, prefix, markers, parenthesized, params);
    }

    /**
     * The arrow Space is read between the parameters and the body, matching where the arrow sits
     * in source text.
     */
    private J.Lambda readLambda(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Lambda.Parameters params = (J.Lambda.Parameters) readTree();
        Space arrow = (Space) readSpace(Space.class);
        // The body is read as a generic J node, so it may be any node kind the stream encodes.
        J body = (J) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.Lambda(id, prefix, markers, params, arrow, body, type);
    }

    /**
     * The literal's value is stored as source text plus a type hint and any unicode escapes, and
     * is only turned into an object once the stream work is done.
     */
    private J.Literal readLiteral(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String valueSource = input.readString();
        String typeHint = input.readString();
        List<J.Literal.UnicodeEscape> unicodeEscapes = (List<J.Literal.UnicodeEscape>) readUnicodeEscapes();
        // The literal type index must resolve to a JavaType.Primitive or this cast throws.
        JavaType.Primitive type = (JavaType.Primitive) typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        // parseValue gets only the text and type already read into locals, so it runs after the
        // seek to the end of the subtree.
        Object value = parseValue(valueSource, type);
        return new J.Literal(id, prefix, markers, value, typeHint, unicodeEscapes, type);
    }

    /**
     * A member reference holds an optional right-padded qualifier, type parameters, a left-padded
     * reference name and then three type indexes in a fixed order: expression type, method type,
     * variable type.
     */
    private J.MemberReference readMemberReference(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Expression> containing = (JRightPadded<Expression>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer<Expression> typeParameters = (JContainer<Expression>) readContainer(
                "org.openrewrite.java.tree.JContainer",
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded<J.Identifier> reference = (JLeftPadded<J.Identifier>) readNullableLeftPadded(
                "org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        JavaType.Method methodType = (JavaType.Method) typeTable.getType(input.readSignedVarInt());
        JavaType.Variable variableType = (JavaType.Variable) typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.MemberReference(id, prefix, markers, containing, typeParameters, reference,
                type, methodType, variableType);
    }

    /**
     * Method declarations have the longest field sequence: annotations, modifiers, optional type
     * parameters and return type, the name, parameters, throws, optional body, optional default
     * value and the method type.
     */
    private J.MethodDeclaration readMethodDeclaration(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<J.Annotation> leadingAnnotations = (List<J.Annotation>) readTreeList();
        List<J.Modifier> modifiers = (List<J.Modifier>) readTreeList();
        J.TypeParameters typeParameters = input.readFlag() ? (J.TypeParameters) readTree() : null;
        TypeTree returnTypeExpression = input.readFlag() ? (TypeTree) readTree() : null;
        // The name is read through readMethodIdentifier rather than readTree, because its type is
        // IdentifierWithAnnotations rather than a plain node.
        J.MethodDeclaration.IdentifierWithAnnotations name = readMethodIdentifier();
        JContainer<Statement> parameters = (JContainer<Statement>) readContainer(
                "org.openrewrite.java.tree.JContainer",
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The throws clause is read as a container like the parameters, so an absent clause still
        // has its container bytes.
        JContainer<NameTree> throwz = (JContainer<NameTree>) readContainer(
                "org.openrewrite.java.tree.JContainer",
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The body flag is false for declarations without a body, such as abstract methods, and
        // body is then null.
        J.Block body = input.readFlag() ? (J.Block) readTree() : null;
        // The default value is read with the nullable left-padded helper, which decides itself
        // whether a value follows.
        JLeftPadded<Expression> defaultValue = (JLeftPadded<Expression>) readNullableLeftPadded(
                "org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType.Method methodType = (JavaType.Method) typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.MethodDeclaration(id, prefix, markers, leadingAnnotations, modifiers,
                typeParameters, returnTypeExpression, name, parameters, throwz, body,
                defaultValue, methodType);
    }

    /**
     * The receiver before the dot is optional and read with the nullable right-padded helper, but
     * the name is read unconditionally.
     */
    private J.MethodInvocation readMethodInvocation(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Expression> select = (JRightPadded<Expression>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer<Expression> typeParameters = (JContainer<Expression>) readContainer(
                "org.openrewrite.java.tree.JContainer",
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Identifier name = (J.Identifier) readTree();
        // Arguments are read after the name, so the byte order follows source order: receiver,
        // type arguments, name, arguments.
        JContainer<Expression> arguments = (JContainer<Expression>) readContainer(
                "org.openrewrite.java.tree.JContainer",
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType.Method methodType = (JavaType.Method) typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.MethodInvocation(id, prefix, markers, select, typeParameters, name,
                arguments, methodType);
    }

    /**
     * A modifier carries its keyword text, a kind and its own annotations.
     */
    private J.Modifier readModifier(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String keyword = input.readString();
        // The varint is used as an ordinal into Modifier.Type.values(), so writer and reader must
        // agree on the enum's declaration order; an index of 0 picks the first constant, and a
        // negative or too-large value throws ArrayIndexOutOfBoundsException.
        J.Modifier.Type type = J.Modifier.Type.values()[input.readSignedVarInt()];
        List<J.Annotation> annotations = (List<J.Annotation>) readTreeList();
        input.setPosition(start + subtreeSize);
        return new J.Modifier(id, prefix, markers, keyword, type, annotations);
    }

    /**
     * A multi-catch is a list of right-padded alternative exception types.
     */
    private J.MultiCatch readMultiCatch(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<JRightPadded<NameTree>> alternatives = (List<JRightPadded<NameTree>>) readRightPaddedList(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.MultiCatch(id, prefix, markers, alternatives);
    }

    /**
     * The type expression is optional, while the dimensions list and the initializer container are
     * always read before the type index.
     */
    private J.NewArray readNewArray(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree typeExpression = input.readFlag() ? (TypeTree) readTree() : null;
        List<J.ArrayDimension> dimensions = (List<J.ArrayDimension>) readTreeList();
        JContainer<Expression> initializer = (JContainer<Expression>) readContainer(
                "org.openrewrite.java.tree.JContainer",
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.NewArray(id, prefix, markers, typeExpression, dimensions, initializer, type);
    }

    /**
     * The Space before the new keyword is read between the enclosing expression and the class
     * name, so its bytes must sit there.
     */
    private J.NewClass readNewClass(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Expression> enclosing = (JRightPadded<Expression>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Space newKeyword = (Space) readSpace(Space.class);
        // The class name is flagged as optional.
        TypeTree clazz = input.readFlag() ? (TypeTree) readTree() : null;
        JContainer<Expression> arguments = (JContainer<Expression>) readContainer(
                "org.openrewrite.java.tree.JContainer",
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The body is present only when the flag is true, as for an anonymous class; otherwise it
        // is null.
        J.Block body = input.readFlag() ? (J.Block) readTree() : null;
        JavaType.Method constructorType = (JavaType.Method) typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.NewClass(id, prefix, markers, enclosing, newKeyword, clazz,
                arguments, body, constructorType);
    }

    /**
     * A nullable type reads its annotations first, then the wrapped type tree with its right
     * padding.
     */
    private J.NullableType readNullableType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<J.Annotation> annotations = (List<J.Annotation>) readTreeList();
        JRightPadded<TypeTree> typeTree = (JRightPadded<TypeTree>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.NullableType(id, prefix, markers, annotations, typeTree);
    }

    /**
     * Here the expression is read before the annotations, which is the reverse of the identifier
     * reader, so each node's own field order has to be followed.
     */
    private J.Package readPackage(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        List<J.Annotation> annotations = (List<J.Annotation>) readTreeList();
        input.setPosition(start + subtreeSize);
        return new J.Package(id, prefix, markers, expression, annotations);
    }

    /**
     * The raw class name is read as a NameTree, then the type arguments container, then the type
     * index.
     */
    private J.ParameterizedType readParameterizedType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        NameTree clazz = (NameTree) readTree();
        JContainer<Expression> typeParameters = (JContainer<Expression>) readContainer(
                "org.openrewrite.java.tree.JContainer",
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.ParameterizedType(id, prefix, markers, clazz, typeParameters, type);
    }

    /**
     * The diamond constructor lets the compiler infer the element type from the unchecked padded
     * expression.
     */
    private J.Parentheses readParentheses(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Expression> tree = (JRightPadded<Expression>) readNullableRightPadded(
                "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.Parentheses<>(id, prefix, markers, tree);
    }

    /**
     * Reads the annotations and then a parentheses node holding the inner type.
     */
    private J.ParenthesizedTypeTree readParenthesizedTypeTree(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<J.Annotation> annotations = (List<J.Annotation>) readTreeList();
        J.Parentheses parens = (J.Parentheses) readTree();
        input.setPosition(start + subtreeSize);
        return new J.ParenthesizedTypeTree(id, prefix, markers, annotations, parens);
    }

    /**
     * After the common header, a primitive type node holds only its type index.
     */
    private J.Primitive readPrimitive(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JavaType.Primitive type = (JavaType.Primitive) typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.Primitive(id, prefix, markers, type);
    }

    /**
     * A return statement's expression is behind a presence flag, so a bare return reads nothing
     * more and stores null.
     */
    private J.Return readReturn(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = input.readFlag() ? (Expression) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new J.Return(id, prefix, markers, expression);
    }

    /**
     * A switch statement reads its selector in parentheses and then a block holding the cases,
     * both unconditionally.
     */
    private J.Switch readSwitch(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses selector = (J.ControlParentheses) readTree();
        J.Block cases = (J.Block) readTree();
        input.setPosition(start + subtreeSize);
        return new J.Switch(id, prefix, markers, selector, cases);
    }

    /**
     * Same layout as the switch statement, with a type index appended after the cases block.
     */
    private J.SwitchExpression readSwitchExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses selector = (J.ControlParentheses) readTree();
        J.Block cases = (J.Block) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.SwitchExpression(id, prefix, markers, selector, cases, type);
    }

    /**
     * A synchronized block reads the lock expression in parentheses and then the body block.
     */
    private J.Synchronized readSynchronized(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses lock = (J.ControlParentheses) readTree();
        J.Block body = (J.Block) readTree();
        input.setPosition(start + subtreeSize);
        return new J.Synchronized(id, prefix, markers, lock, body);
    }

}
