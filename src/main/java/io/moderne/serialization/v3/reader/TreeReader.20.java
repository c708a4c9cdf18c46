/*
 * Rebuilds C# syntax tree nodes from a binary stream by reading each node's fields in a fixed
 * order from one shared ByteReader and passing them to the node's constructor. Every node reader
 * starts with the same header (a 16-byte id, a prefix space and markers) and then reads its own
 * fields. Nested children are read through read() and through the padded, container, list and
 * space helpers, and type references go through the TypeTableReader. Each reader gets the byte
 * size of its subtree and, when it finishes, moves the cursor to its start offset plus that size,
 * so the caller's next read begins at the following sibling.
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
import org.openrewrite.csharp.tree.Cs;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.marker.Markers;

/**
 * All node readers share the position of the ByteReader held in input: each one starts reading at
 * the current position and leaves it at the end of its own subtree, so calls on one instance must
 * run one after another and in the same order in which the bytes were written.
 */
public class TreeReader {
    /**
     * The single byte source for every reader; its position is the cursor that each method records
     * on entry and resets before it returns.
     */
    final ByteReader input;
    /**
     * Turns the signed var-int indexes found in the stream into JavaType instances for the nodes
     * that carry a type.
     */
    final TypeTableReader typeTable;
    private boolean lazy;
    private boolean initialized;
    /**
     * Declared nullable, so any code that uses it has to allow for no decompressor being set.
     */
    private @Nullable BlockDecompressor blockDecompressor;

    /**
     * These maps are static and concurrent, so their entries are shared by every TreeReader in the
     * process and can be filled from several threads without extra locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> classCache = new ConcurrentHashMap<>();

    /**
     * Reads a compilation unit in this order: id, prefix, markers, source path, file attributes,
     * charset name, BOM flag, checksum, externs, usings, attribute lists, members and end-of-file
     * space. There are no field tags in the stream, so this order must match the writer exactly,
     * or every later field is read from the wrong bytes.
     */
    private Cs.CompilationUnit readCompilationUnit3(int subtreeSize) {
        // The start offset is recorded so that the final seek is measured from the node's first
        // byte, not from wherever the nested reads happen to leave the cursor.
        int typeTreeReadStart = input.getPosition();
        // UUID(long, long) takes the most significant bits first, so the first long read becomes
        // the high half of the id and the second becomes the low half.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        // The charset name and the BOM flag are plain values with no presence flag before them, so
        // they are always consumed.
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // Externs, usings and members are read as right-padded lists, while attribute lists at the
        // next step are a plain tree list. The two strings are the fully qualified names of the
        // padding wrapper class and of the Space class.
        List externs = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List usings = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List attributeLists = readTreeList();
        List members = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Space eof = (Space) readSpace(Space.class);
        // Seeks to the end of the subtree. With a start of 200 and a subtreeSize of 150, the
        // cursor ends at 350 even if the field reads stopped earlier, and the caller then reads
        // the next sibling from there.
        input.setPosition(typeTreeReadStart + subtreeSize);
        // The lists are raw List values, so element types are not checked when the unit is built.
        // A wrong element kind only shows up when the list is used.
        Cs.CompilationUnit result = new Cs.CompilationUnit(id, prefix, markers, sourcePath, fileAttributes, charsetName, charsetBomMarked, checksum, externs, usings, attributeLists, members, eof);
        return result;
    }

    /**
     * Reads a conditional directive: the common header, one list that only advances the cursor,
     * and the right-padded structured clauses.
     */
    private Cs.ConditionalDirective readConditionalDirective(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // readEmptyList is called for its effect on the cursor. The constructor receives null in
        // the matching position, so the list must still be consumed here to keep the clauses that
        // follow aligned.
        readEmptyList();
        List structuredClauses = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ConditionalDirective result = new Cs.ConditionalDirective(id, prefix, markers, null, structuredClauses);
        return result;
    }

    /**
     * Reads a constant pattern: after the common header there is only the value expression.
     */
    private Cs.ConstantPattern readConstantPattern(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The result of read() is cast to Expression. If the stream holds another node kind at
        // this point, the cast throws ClassCastException before the seek runs, and the cursor is
        // left inside the subtree.
        Expression value = (Expression) read();
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ConstantPattern result = new Cs.ConstantPattern(id, prefix, markers, value);
        return result;
    }

    /**
     * Reads a constrained type parameter: attribute lists, an optional variance, the name,
     * optional constraints, optional bounds and finally the type index.
     */
    private Cs.ConstrainedTypeParameter readConstrainedTypeParameter(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List attributeLists = readTreeList();
        // Casting null to JLeftPadded succeeds, so when the nullable helper gives no value, the
        // variance stays null and the constructor receives null.
        JLeftPadded variance = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        J.Identifier name = (J.Identifier) read();
        JLeftPadded constraints = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer bounds = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The type is stored last as a signed var-int index into typeTable. DiscardPattern and
        // FunctionPointerType use the same step, so a changed type table breaks all three in the
        // same way.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ConstrainedTypeParameter result = new Cs.ConstrainedTypeParameter(id, prefix, markers, attributeLists, variance, name, constraints, bounds, type);
        return result;
    }

    /**
     * A constructor constraint has only the common header. If subtreeSize equals the header length
     * the seek changes nothing; a larger size skips the remaining bytes.
     */
    private Cs.ConstructorConstraint readConstructorConstraint(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ConstructorConstraint result = new Cs.ConstructorConstraint(id, prefix, markers);
        return result;
    }

    /**
     * Reads a conversion operator declaration: modifiers, then annotations, return type, interface
     * type, parameters and expression body as nullable padded or container values, then an
     * optional block body.
     */
    private Cs.ConversionOperatorDeclaration readConversionOperatorDeclaration(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        // Annotations are held in a single left-padded value rather than in a list, and they are
        // read through the same nullable helper as the fields after them.
        JLeftPadded annotations = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JRightPadded returnType = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded interfaceType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded expressionBody = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // readFlag consumes one presence flag. When it is true, read() decodes the block; when it
        // is false, body is null and nothing more is read before the seek. The cast is applied to
        // the whole ternary, so a null result is allowed.
        J.Block body = (J.Block) (input.readFlag() ? read() : null);
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ConversionOperatorDeclaration result = new Cs.ConversionOperatorDeclaration(id, prefix, markers, modifiers, annotations, returnType, interfaceType, parameters, expressionBody, body);
        return result;
    }

    /**
     * Reads a declaration expression: an optional type tree followed by a variable designation
     * that is always present.
     */
    private Cs.DeclarationExpression readDeclarationExpression(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Only the type is gated by a flag. The designation at the next step is read
        // unconditionally, so a stream that omits it breaks the cast or misreads the following
        // bytes.
        TypeTree typeAndDesignationSeparator = input.readFlag() ? (TypeTree) read() : null;
        Cs.VariableDesignation variableDesignation = (Cs.VariableDesignation) read();
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.DeclarationExpression result = new Cs.DeclarationExpression(id, prefix, markers, typeAndDesignationSeparator, variableDesignation);
        return result;
    }

    /**
     * A default constraint carries only the common header. The seek still keeps the cursor at the
     * subtree boundary.
     */
    private Cs.DefaultConstraint readDefaultConstraint(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.DefaultConstraint result = new Cs.DefaultConstraint(id, prefix, markers);
        return result;
    }

    /**
     * Reads a default expression whose only field after the header is a nullable container.
     */
    private Cs.DefaultExpression readDefaultExpression(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The container, named dropped here, is passed as the constructor's fourth argument, and
        // it may be null.
        JContainer dropped = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.DefaultExpression result = new Cs.DefaultExpression(id, prefix, markers, dropped);
        return result;
    }

    /**
     * Reads a define directive, which holds the common header and one identifier.
     */
    private Cs.DefineDirective readDefineDirective(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier name = (J.Identifier) read();
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.DefineDirective result = new Cs.DefineDirective(id, prefix, markers, name);
        return result;
    }

    /**
     * Reads a delegate declaration. Attribute lists and modifiers are both plain tree lists, so
     * swapping their order would not fail the read and would silently put each list in the wrong
     * field.
     */
    private Cs.DelegateDeclaration readDelegateDeclaration(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List attributeLists = readTreeList();
        List modifiers = readTreeList();
        JLeftPadded delegateKeyword = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        J.Identifier name = (J.Identifier) read();
        JContainer typeParameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.DelegateDeclaration result = new Cs.DelegateDeclaration(id, prefix, markers, attributeLists, modifiers, delegateKeyword, name, typeParameters, parameters);
        return result;
    }

    /**
     * Reads a discard pattern: the header plus a type index, with no child nodes.
     */
    private Cs.DiscardPattern readDiscardPattern(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.DiscardPattern result = new Cs.DiscardPattern(id, prefix, markers, type);
        return result;
    }

    /**
     * Reads a discard variable designation whose only child is an identifier.
     */
    private Cs.DiscardVariableDesignation readDiscardVariableDesignation(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier discard = (J.Identifier) read();
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.DiscardVariableDesignation result = new Cs.DiscardVariableDesignation(id, prefix, markers, discard);
        return result;
    }

    /**
     * Reads an end region directive: two strings, rawText first and then text. Both are strings,
     * so reading them in the wrong order would succeed and simply swap their contents.
     */
    private Cs.EndRegionDirective readEndRegionDirective(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String rawText = input.readString();
        String text = input.readString();
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.EndRegionDirective result = new Cs.EndRegionDirective(id, prefix, markers, rawText, text);
        return result;
    }

    /**
     * Reads an enum declaration: attribute lists, modifiers, an optional enum token, an optional
     * name and an optional body container.
     */
    private Cs.EnumDeclaration readEnumDeclaration(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Unlike the other declarations here, the attribute lists go through readNullableTreeList,
        // so this field can be null rather than an empty list.
        List attributeLists = readNullableTreeList();
        List modifiers = readTreeList();
        JLeftPadded enumToken = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded name = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer body = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.EnumDeclaration result = new Cs.EnumDeclaration(id, prefix, markers, attributeLists, modifiers, enumToken, name, body);
        return result;
    }

    /**
     * Reads an enum member: attribute lists, the name identifier, and an initializer that may be
     * absent.
     */
    private Cs.EnumMemberDeclaration readEnumMemberDeclaration(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List attributeLists = readTreeList();
        J.Identifier name = (J.Identifier) read();
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.EnumMemberDeclaration result = new Cs.EnumMemberDeclaration(id, prefix, markers, attributeLists, name, initializer);
        return result;
    }

    /**
     * Reads an error directive whose only field after the header is its text string.
     */
    private Cs.ErrorDirective readErrorDirective(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String text = input.readString();
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ErrorDirective result = new Cs.ErrorDirective(id, prefix, markers, text);
        return result;
    }

    /**
     * Reads an event declaration: attribute lists, modifiers, an optional keyword, an optional
     * right-padded declarator, a required name and optional accessors.
     */
    private Cs.EventDeclaration readEventDeclaration(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List attributeLists = readTreeList();
        List modifiers = readTreeList();
        JLeftPadded eventKeyword = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The right-padded declarator is read before the name identifier. The name comes through
        // read() with no flag, so it must always be present in the stream.
        JRightPadded variableDeclarator = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Identifier name = (J.Identifier) read();
        JContainer accessors = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.EventDeclaration result = new Cs.EventDeclaration(id, prefix, markers, attributeLists, modifiers, eventKeyword, variableDeclarator, name, accessors);
        return result;
    }

    /**
     * Reads an explicit interface member: an optional right-padded interface type followed by a
     * method declaration that is always present.
     */
    private Cs.ExplicitInterfaceMember readExplicitInterfaceMember(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded explicitInterfaceType = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.MethodDeclaration methodDeclaration = (J.MethodDeclaration) read();
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ExplicitInterfaceMember result = new Cs.ExplicitInterfaceMember(id, prefix, markers, explicitInterfaceType, methodDeclaration);
        return result;
    }

    /**
     * Reads an expression statement whose single field is a nullable right-padded expression.
     */
    private Cs.ExpressionStatement readExpressionStatement(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ExpressionStatement result = new Cs.ExpressionStatement(id, prefix, markers, expression);
        return result;
    }

    /**
     * Reads an extern alias whose single field is a nullable left-padded identifier.
     */
    private Cs.ExternAlias readExternAlias(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded identifier = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ExternAlias result = new Cs.ExternAlias(id, prefix, markers, identifier);
        return result;
    }

    /**
     * Reads a fixed statement. Two required children are read through read() in order, first the
     * parenthesized control and then the block, and each is cast to its expected node type.
     */
    private Cs.FixedStatement readFixedStatement(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses expression = (J.ControlParentheses) read();
        J.Block statement = (J.Block) read();
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.FixedStatement result = new Cs.FixedStatement(id, prefix, markers, expression, statement);
        return result;
    }

    /**
     * Reads the control part of a foreach-variable loop: a right-padded variable followed by a
     * right-padded iterable, both through the nullable helper.
     */
    private Cs.ForEachVariableLoop.Control readForEachVariableLoopControl(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded variable = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded iterable = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ForEachVariableLoop.Control result = new Cs.ForEachVariableLoop.Control(id, prefix, markers, variable, iterable);
        return result;
    }

    /**
     * Reads a foreach-variable loop. The control is decoded through read() rather than by calling
     * readForEachVariableLoopControl directly, so it arrives as a separately framed subtree and is
     * then cast to Control.
     */
    private Cs.ForEachVariableLoop readForEachVariableLoop(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cs.ForEachVariableLoop.Control control = (Cs.ForEachVariableLoop.Control) read();
        JRightPadded body = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ForEachVariableLoop result = new Cs.ForEachVariableLoop(id, prefix, markers, control, body);
        return result;
    }

    /**
     * Reads a function pointer type: an optional keyword, then two nullable containers (parameters
     * first, then calling convention), then the type index.
     */
    private Cs.FunctionPointerType readFunctionPointerType(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded keyword = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer callingConvention = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.FunctionPointerType result = new Cs.FunctionPointerType(id, prefix, markers, keyword, parameters, callingConvention, type);
        return result;
    }

    /**
     * Reads a goto statement with two independent presence flags. For example, if the first flag
     * is false and the second is true, the keyword is null and only the target subtree is read; if
     * both are false, nothing follows the header.
     */
    private Cs.GotoStatement readGotoStatement(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cs.Keyword caseOrDefaultKeyword = input.readFlag() ? (Cs.Keyword) read() : null;
        Expression target = input.readFlag() ? (Expression) read() : null;
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.GotoStatement result = new Cs.GotoStatement(id, prefix, markers, caseOrDefaultKeyword, target);
        return result;
    }

    /**
     * Reads an implicit element access, which holds one nullable container named dropped.
     */
    private Cs.ImplicitElementAccess readImplicitElementAccess(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer dropped = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.ImplicitElementAccess result = new Cs.ImplicitElementAccess(id, prefix, markers, dropped);
        return result;
    }

    /**
     * Reads an indexer declaration: modifiers, a required type tree, an optional interface type, a
     * required this expression, optional parameters, an optional expression body and an optional
     * accessor block.
     */
    private Cs.IndexerDeclaration readIndexerDeclaration(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        TypeTree typeExpression = (TypeTree) read();
        JRightPadded interfaceType = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // This child is required and is read through read() with no flag, so it is always present
        // in the stream; the variable is named _this because this is a keyword.
        Expression _this = (Expression) read();
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded expressionBody = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // As in the conversion operator reader, the accessor block follows a presence flag and is
        // null when that flag is false.
        J.Block accessors = (J.Block) (input.readFlag() ? read() : null);
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.IndexerDeclaration result = new Cs.IndexerDeclaration(id, prefix, markers, modifiers, typeExpression, interfaceType, _this, parameters, expressionBody, accessors);
        return result;
    }

    /**
     * Reads an initializer expression, which holds one nullable container named dropped.
     */
    private Cs.InitializerExpression readInitializerExpression(int subtreeSize) {
        int typeTreeReadStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer dropped = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The final seek in every reader is what lets callers step over this node's bytes.
        input.setPosition(typeTreeReadStart + subtreeSize);
        Cs.InitializerExpression result = new Cs.InitializerExpression(id, prefix, markers, dropped);
        return result;
    }
}
