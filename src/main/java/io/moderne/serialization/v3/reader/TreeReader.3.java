/*
 * Rebuilds Java syntax-tree nodes from a serialized byte stream by reading each node's fields in a
 * fixed order from one shared ByteReader cursor. Every node reader follows the same shape:
 * remember the start position, rebuild the id from two longs, read the prefix whitespace and
 * markers, read the node-specific fields, then jump to start plus the subtree size. Child nodes
 * come back through read(), and optional children are guarded by a presence flag read just before
 * them. Java type attributions are not inlined but stored as signed varint indexes into the shared
 * TypeTableReader. Because all methods share one cursor, field order must match the writer
 * exactly.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.JavaType;

/**
 * Holds the input cursor and type table shared by every node reader, plus static caches shared by
 * all readers. Each private node method expects the cursor to sit at the first byte of a node's
 * body and leaves it at that body's end.
 */
public class TreeReader {

    /**
     * One cursor is shared by every node method and by nested read() calls, so each method must
     * leave the position where its caller expects the next field to begin.
     */
    final ByteReader input;
    /**
     * Resolves the varint indexes read for type fields; every node method that carries a JavaType
     * goes through it rather than reading the type inline.
     */
    final TypeTableReader typeTable;

    private boolean initialized;

    private @Nullable BlockDecompressor blockDecompressor;

    /**
     * Static, so the cached entries are shared by all TreeReader instances; ConcurrentHashMap lets
     * several readers on different threads use it at once.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Built during field initialization with this, so it receives the reader before the
     * constructor body has run.
     */
    private final ChildReader childReader = new ChildReader(this);

    /**
     * Static like instanceCache and keyed by class name, so reflective Constructor lookups are
     * shared across all readers and threads.
     */
    private static final Map<String, Constructor<?>> altConstructorCache = new ConcurrentHashMap<>();

    /**
     * Reads a for-each loop: the loop control as a full child node, then the body as a
     * right-padded statement. The control is read through read() and cast, so a stream holding any
     * other node type there fails with ClassCastException.
     */
    private org.openrewrite.java.tree.J.ForEachLoop java_ForEachLoop(int subtreeSize) {
        // subtreeSize is counted from this entry position, so it must be captured before any field
        // is consumed.
        var start = input.getPosition();
        // Java evaluates arguments left to right, so the first long becomes the most significant
        // bits and the second the least significant, matching UUID(long, long).
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var control = (org.openrewrite.java.tree.J.ForEachLoop.Control) this.read();
        // The body is read by a helper given padding and space class names as strings rather than
        // as a typed child, so the result is cast unchecked to the padded statement type.
        var body = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Statement>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.ForEachLoop(uuid, prefix, markers, control, body);
    }

    /**
     * Reads the three-part control of a classic for loop: the init list, an optional condition and
     * the update list, in that order. Init and update are right-padded lists, so an empty list is
     * read for a loop like for (;;) and only the condition uses the nullable helper.
     */
    private org.openrewrite.java.tree.J.ForLoop.Control java_ForLoop_Control(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var init = (List<org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Statement>>) readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var condition = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var update = (List<org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Statement>>) readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.ForLoop.Control(uuid, prefix, markers, init, condition, update);
    }

    /**
     * Mirrors the for-each reader: the control node is read first as a child, so its whole
     * subtree, including its own trailing seek, completes before the body is read.
     */
    private org.openrewrite.java.tree.J.ForLoop java_ForLoop(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var control = (org.openrewrite.java.tree.J.ForLoop.Control) this.read();
        var body = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Statement>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.ForLoop(uuid, prefix, markers, control, body);
    }

    /**
     * Reads an identifier: annotations as a tree list, the name as a string, then two type
     * indexes. The first index gives the expression type and the second the field type, which is
     * cast to JavaType.Variable, so an index pointing at any other kind of type fails with
     * ClassCastException.
     */
    private org.openrewrite.java.tree.J.Identifier java_Identifier(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var annotations = (List<org.openrewrite.java.tree.J.Annotation>) readTreeList();
        var simpleName = input.readString();
        // The index is a signed varint, so it is decoded as a signed value before the lookup.
        var type = typeTable.getType(input.readSignedVarInt());
        var fieldType = (JavaType.Variable) typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Identifier(uuid, prefix, markers, annotations, simpleName, type, fieldType);
    }

    /**
     * Reads an else clause, which carries only its padded body statement; an else-if is expected
     * to appear as that body.
     */
    private org.openrewrite.java.tree.J.If.Else java_If_Else(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var body = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Statement>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.If.Else(uuid, prefix, markers, body);
    }

    /**
     * Reads an if statement: the parenthesized condition as a child, the then-branch as a padded
     * statement, then an optional else clause.
     */
    private org.openrewrite.java.tree.J.If java_If(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var ifCondition = (org.openrewrite.java.tree.J.ControlParentheses<org.openrewrite.java.tree.Expression>) read();
        var thenPart = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Statement>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // readPresent consumes a flag before the optional else, so the writer must always emit
        // that flag; when it is false nothing more is read and the else stays null.
        var elsePart = input.readPresent() ? (org.openrewrite.java.tree.J.If.Else) read() : null;
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.If(uuid, prefix, markers, ifCondition, thenPart, elsePart);
    }

    /**
     * Reads an import: a left-padded flag marking a static import, the qualified name as a
     * field-access child, then an optional left-padded alias identifier.
     */
    private org.openrewrite.java.tree.J.Import java_Import(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var statik = (org.openrewrite.java.tree.JLeftPadded<Boolean>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The qualified name must deserialize as a FieldAccess, so an import whose name is written
        // as any other node type fails at this cast.
        var qualid = (org.openrewrite.java.tree.J.FieldAccess) read();
        var alias = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.J.Identifier>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Import(uuid, prefix, markers, statik, qualid, alias);
    }

    /**
     * Reads an instanceof test. The checked expression, the tested class and the type index are
     * always present, while the pattern binding and the modifier each sit behind their own
     * presence flag. Field order must match the writer exactly: expr, clazz, optional pattern,
     * type, optional modifier.
     */
    private org.openrewrite.java.tree.J.InstanceOf java_InstanceOf(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var expr = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var clazz = (org.openrewrite.java.tree.J) this.read();
        var pattern = input.readPresent() ? (org.openrewrite.java.tree.J) this.read() : null;
        // The type index sits between the two optional parts, so it is read whether or not a
        // pattern was present.
        var type = typeTable.getType(input.readSignedVarInt());
        var modifier = input.readPresent() ? (org.openrewrite.java.tree.J.Modifier) read() : null;
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.InstanceOf(uuid, prefix, markers, expr, clazz, pattern, type, modifier);
    }

    /**
     * Reads an intersection type such as A & B as a container of type trees; everything after
     * markers sits in that one container.
     */
    private org.openrewrite.java.tree.J.IntersectionType java_IntersectionType(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var bounds = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.TypeTree>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.IntersectionType(uuid, prefix, markers, bounds);
    }

    /**
     * Reads a labeled statement: the label identifier with the space before its colon, then the
     * labeled statement as a child node.
     */
    private org.openrewrite.java.tree.J.Label java_Label(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var label = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.J.Identifier>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var statement = (org.openrewrite.java.tree.Statement) this.read();
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Label(uuid, prefix, markers, label, statement);
    }

    /**
     * Reads lambda parameters: a boolean telling whether they were written inside parentheses,
     * then the parameter list. The flag lets a single parameter written without parentheses
     * round-trip unchanged.
     */
    private org.openrewrite.java.tree.J.Lambda.Parameters java_Lambda_Parameters(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var parenthesized = (boolean) input.readBoolean();
        var params = (List<org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.J>>) readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Lambda.Parameters(uuid, prefix, markers, parenthesized, params);
    }

    /**
     * Reads a lambda: the parameters node, the whitespace before the arrow, the body as any J node
     * (an expression or a block), then the lambda's type index.
     */
    private org.openrewrite.java.tree.J.Lambda java_Lambda(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var params = (org.openrewrite.java.tree.J.Lambda.Parameters) read();
        // This space belongs to the arrow token and is read between parameters and body, so it
        // cannot be moved without breaking alignment with the writer.
        var arrow = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var body = (org.openrewrite.java.tree.J) this.read();
        var type = typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Lambda(uuid, prefix, markers, params, arrow, body, type);
    }

    /**
     * Reads a literal whose value is stored as text alongside its exact source spelling and any
     * unicode escapes; the typed value is rebuilt afterwards from the text and the primitive type.
     */
    private org.openrewrite.java.tree.J.Literal java_Literal(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var valueText = input.readString();
        var valueSource = input.readString();
        var unicodeEscapes = readUnicodeEscapes();
        // Cast to JavaType.Primitive, so a literal whose type index resolves to any non-primitive
        // type fails here.
        var type = (org.openrewrite.java.tree.JavaType.Primitive) typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        // The value is derived from valueText and the resolved primitive type, so the type index
        // must be read first; valueSource keeps the source spelling unchanged.
        var value = convertValue(valueText, type);
        return new org.openrewrite.java.tree.J.Literal(uuid, prefix, markers, value, valueSource, unicodeEscapes, type);
    }

    /**
     * Reads a method reference such as Foo::bar: the padded containing expression, optional
     * explicit type arguments, the left-padded referenced name, then three type indexes in a fixed
     * order.
     */
    private org.openrewrite.java.tree.J.MemberReference java_MemberReference(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var containing = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var typeParameters = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var reference = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.J.Identifier>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The three indexes are the reference's own type, its method type and its variable type;
        // the last two are cast to Method and Variable, so a mismatched index throws
        // ClassCastException.
        var vt = typeTable.getType(input.readSignedVarInt());
        var methodType = (org.openrewrite.java.tree.JavaType.Method) typeTable.getType(input.readSignedVarInt());
        var variableType = (org.openrewrite.java.tree.JavaType.Variable) typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.MemberReference(uuid, prefix, markers, containing, typeParameters, reference, vt, methodType, variableType);
    }

    /**
     * Reads a method declaration, the widest node here: annotations and modifiers as tree lists,
     * optional type parameters and return type, the annotated name, parameter and throws
     * containers, an optional body, an optional default value and the method type index.
     */
    private org.openrewrite.java.tree.J.MethodDeclaration java_MethodDeclaration(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var leadingAnnotations = (List<org.openrewrite.java.tree.J.Annotation>) readTreeList();
        var modifiers = (List<org.openrewrite.java.tree.J.Modifier>) readTreeList();
        // Type parameters, return type and body each sit behind their own presence flag; a
        // constructor, for example, has no return type, so its flag is false and the next bytes
        // are the name.
        var typeParameters = input.readPresent() ? (org.openrewrite.java.tree.J.TypeParameters) this.read() : null;
        var returnTypeExpression = input.readPresent() ? (org.openrewrite.java.tree.TypeTree) this.read() : null;
        // The name is read through a dedicated helper rather than read(), because the result pairs
        // the identifier with its annotations instead of being a standalone node.
        var name = (org.openrewrite.java.tree.J.MethodDeclaration.IdentifierWithAnnotations) readIdentifierWithAnnotations();
        var parameters = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Statement>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var throws_ = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.NameTree>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var body = input.readPresent() ? (org.openrewrite.java.tree.J.Block) this.read() : null;
        // The default value of an annotation method is left-padded, carrying the whitespace before
        // the default keyword, and is null when absent.
        var defaultValue = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        var methodType = (org.openrewrite.java.tree.JavaType.Method) typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.MethodDeclaration(uuid, prefix, markers, leadingAnnotations, modifiers, typeParameters, returnTypeExpression, name, parameters, throws_, body, defaultValue, methodType);
    }

    /**
     * Reads a method call: an optional padded receiver, optional explicit type arguments, the name
     * identifier, the argument container and the method type index. The name is always a full
     * identifier child, so it is read with read() rather than a nullable helper.
     */
    private org.openrewrite.java.tree.J.MethodInvocation java_MethodInvocation(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var select = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var typeParameters = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var name = (org.openrewrite.java.tree.J.Identifier) this.read();
        var arguments = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var methodType = (org.openrewrite.java.tree.JavaType.Method) typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.MethodInvocation(uuid, prefix, markers, select, typeParameters, name, arguments, methodType);
    }

    /**
     * Reads a modifier keyword: the keyword text, its kind and any annotations attached to it.
     */
    private org.openrewrite.java.tree.J.Modifier java_Modifier(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var keyword = input.readString();
        // The kind is stored as an ordinal into Modifier.Type.values(), so reordering that enum
        // changes the meaning of existing data, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        var type = org.openrewrite.java.tree.J.Modifier.Type.values()[input.readSignedVarInt()];
        var annotations = (List<org.openrewrite.java.tree.J.Annotation>) readTreeList();
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Modifier(uuid, prefix, markers, keyword, type, annotations);
    }

    /**
     * Reads a multi-catch type such as A | B as a right-padded list, where each padding holds the
     * whitespace before the next bar.
     */
    private org.openrewrite.java.tree.J.MultiCatch java_MultiCatch(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var alternatives = (List<org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.NameTree>>) readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.MultiCatch(uuid, prefix, markers, alternatives);
    }

    /**
     * Reads an array creation: an optional element type expression, the dimension list, an
     * optional initializer container and the array type index. An initializer-only form such as
     * {1, 2} has its type flag false, so no type expression is read.
     */
    private org.openrewrite.java.tree.J.NewArray java_NewArray(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var typeExpression = input.readPresent() ? (org.openrewrite.java.tree.TypeTree) this.read() : null;
        var dimensions = (List<org.openrewrite.java.tree.J.ArrayDimension>) readTreeList();
        var initializer = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var type = typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.NewArray(uuid, prefix, markers, typeExpression, dimensions, initializer, type);
    }

    /**
     * Reads an instance creation: an optional padded enclosing instance, the whitespace before the
     * new keyword, an optional class, the arguments, an optional anonymous body and the
     * constructor's method type index.
     */
    private org.openrewrite.java.tree.J.NewClass java_NewClass(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var enclosing = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // This space is read unconditionally between the enclosing expression and the class, even
        // when no enclosing expression was present.
        var new_ = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var clazz = input.readPresent() ? (org.openrewrite.java.tree.TypeTree) this.read() : null;
        var arguments = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // A present body makes this an anonymous class; the flag is read before the block so an
        // ordinary new expression leaves body null.
        var body = input.readPresent() ? (org.openrewrite.java.tree.J.Block) this.read() : null;
        var constructorType = (org.openrewrite.java.tree.JavaType.Method) typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.NewClass(uuid, prefix, markers, enclosing, new_, clazz, arguments, body, constructorType);
    }

    /**
     * Reads a nullable type: its annotations followed by the padded inner type tree.
     */
    private org.openrewrite.java.tree.J.NullableType java_NullableType(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var annotations = (List<org.openrewrite.java.tree.J.Annotation>) readTreeList();
        var typeTree = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.TypeTree>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.NullableType(uuid, prefix, markers, annotations, typeTree);
    }

    /**
     * Reads a package declaration: the package name expression as a child, followed by its
     * annotations.
     */
    private org.openrewrite.java.tree.J.Package java_Package(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var expression = (org.openrewrite.java.tree.Expression) this.read();
        var annotations = (List<org.openrewrite.java.tree.J.Annotation>) readTreeList();
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Package(uuid, prefix, markers, expression, annotations);
    }

    /**
     * Reads a parameterized type: the base name as a child, the type-argument container and the
     * type index.
     */
    private org.openrewrite.java.tree.J.ParameterizedType java_ParameterizedType(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var clazz = (org.openrewrite.java.tree.NameTree) this.read();
        var typeParameters = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        var type = typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.ParameterizedType(uuid, prefix, markers, clazz, typeParameters, type);
    }

    /**
     * Reads a parenthesized node whose inner tree is padded with the whitespace before the closing
     * parenthesis; the diamond lets the element type be inferred for the constructor.
     */
    private org.openrewrite.java.tree.J.Parentheses java_Parentheses(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var tree = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.TypeTree>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Parentheses<>(uuid, prefix, markers, tree);
    }

    /**
     * Reads a parenthesized type tree: leading annotations, then a nested parentheses node that
     * must deserialize as J.Parentheses.
     */
    private org.openrewrite.java.tree.J.ParenthesizedTypeTree java_ParenthesizedTypeTree(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var annotations = (List<org.openrewrite.java.tree.J.Annotation>) readTreeList();
        var parenthesizedType = (org.openrewrite.java.tree.J.Parentheses<org.openrewrite.java.tree.TypeTree>) this.read();
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.ParenthesizedTypeTree(uuid, prefix, markers, annotations, parenthesizedType);
    }

    /**
     * Reads a primitive type keyword, which needs nothing beyond the common fields and its type
     * index, cast to JavaType.Primitive.
     */
    private org.openrewrite.java.tree.J.Primitive java_Primitive(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var type = (org.openrewrite.java.tree.JavaType.Primitive) typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Primitive(uuid, prefix, markers, type);
    }

    /**
     * Reads a return statement; the expression flag is false for a bare return, leaving expression
     * null.
     */
    private org.openrewrite.java.tree.J.Return java_Return(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var expression = input.readPresent() ? (org.openrewrite.java.tree.Expression) this.read() : null;
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Return(uuid, prefix, markers, expression);
    }

    /**
     * Reads a switch statement: the parenthesized selector, then the cases as a block child.
     */
    private org.openrewrite.java.tree.J.Switch java_Switch(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var selector = (org.openrewrite.java.tree.J.ControlParentheses<org.openrewrite.java.tree.Expression>) this.read();
        var cases = (org.openrewrite.java.tree.J.Block) this.read();
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Switch(uuid, prefix, markers, selector, cases);
    }

    /**
     * Same layout as the switch statement plus a trailing type index, since a switch expression
     * yields a value.
     */
    private org.openrewrite.java.tree.J.SwitchExpression java_SwitchExpression(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var selector = (org.openrewrite.java.tree.J.ControlParentheses<org.openrewrite.java.tree.Expression>) this.read();
        var cases = (org.openrewrite.java.tree.J.Block) this.read();
        var type = typeTable.getType(input.readSignedVarInt());
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.SwitchExpression(uuid, prefix, markers, selector, cases, type);
    }

    /**
     * Reads a synchronized block: the parenthesized lock expression, then the body block.
     */
    private org.openrewrite.java.tree.J.Synchronized java_Synchronized(int subtreeSize) {
        var start = input.getPosition();
        var uuid = new UUID(input.readLong(), input.readLong());
        var prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        var markers = readMarkers();
        var lock = (org.openrewrite.java.tree.J.ControlParentheses<org.openrewrite.java.tree.Expression>) this.read();
        var body = (org.openrewrite.java.tree.J.Block) this.read();
        // continue after the end of this subtree
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.java.tree.J.Synchronized(uuid, prefix, markers, lock, body);
    }
}
