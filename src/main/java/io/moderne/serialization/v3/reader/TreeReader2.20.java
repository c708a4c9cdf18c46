/*
 * Rebuilds C# syntax tree nodes (the Cs types) from a binary stream, one private method per node
 * kind. Each method is called with the cursor of input at the first byte of a node and that node's
 * byte length. It reads the id, prefix space and markers, then the node's own fields in a fixed
 * order through shared helpers for child trees, padded wrappers, containers and lists, and it
 * resolves type attributions through typeTable. The cursor of input is shared mutable state: every
 * read advances it, and nested readTree calls consume whole child subtrees between a parent's
 * fields, so the read order must match the serialized layout exactly. Each method ends by seeking
 * to the node's end before building the result, so the caller always resumes right after this
 * node.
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
 * Reads serialized LST nodes back into trees.
 */
public final class TreeReader2 {

    /**
     * Single cursor used by every read method; reads advance it, and each method finally moves it
     * to the end of the node it decoded.
     */
    private ByteReader input;
    /**
     * Turns the signed varint keys found in the stream into JavaType instances for the nodes that
     * carry a type attribution.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean lazy;
    private boolean zeroCopy;

    /**
     * These three maps are static, so every TreeReader2 instance in the process shares them;
     * ConcurrentHashMap lets several threads look up and insert entries without extra locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> classCache = new ConcurrentHashMap<>();


    /**
     * Reads the root node of a C# source file, where file metadata sits between the markers and
     * the syntax lists: path, file attributes, charset name, BOM flag and checksum, followed by
     * the extern, using, attribute and member lists and finally the end-of-file space.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.CompilationUnit readCompilationUnit3(int subtreeSize) {
        // Taken before the id is read, so subtreeSize counts from the first byte of the UUID.
        int nodeStart = input.getPosition();
        // Java evaluates constructor arguments left to right, so the first long becomes the most
        // significant bits and the second the least; reading them into locals in the other order
        // would yield a different id.
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        // The charset stays a plain string here; nothing in this method checks that it names a
        // real charset.
        String charset = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // Externs, usings and members share one padded-list reader, with the two class-name
        // strings naming the wrapper type and its space type.
        List externs = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List usings = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Attributes are a plain tree list with no padding wrappers, so they take a different
        // reader from the three lists around them.
        List attributes = readTreeList();
        List members = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The end-of-file space is the last field, so it is read only after every member subtree
        // has been consumed.
        Space eof = (Space) readSpace(Space.class);

        // Jumps to the end of this node whatever the field reads consumed: for example, a node
        // starting at 100 with subtreeSize 240 leaves the cursor at 340, skipping any trailing
        // bytes this method does not interpret.
        input.setPosition(nodeStart + subtreeSize);
        // The node is built only after the seek; every field is already in a local, so the seek
        // cannot change what is passed in.
        Cs.CompilationUnit result = new Cs.CompilationUnit(id, prefix, markers1, sourcePath, fileAttributes, charset, charsetBomMarked, checksum, externs, usings, attributes, members, eof);

        return result;
    }

    /**
     * Reads a conditional directive: id, prefix, markers, one list that is read only to step past
     * it, then the then-part; the node is built with null in the slot between markers and
     * thenPart.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ConditionalDirective readConditionalDirective(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        // this list is read to advance the input but is not kept
        readList();
        // Read after the skipped list, so the cursor is already past that list's bytes when this
        // list starts.
        List thenPart = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Also moves past any bytes left after thenPart, so the skipped list cannot shift where
        // the next sibling begins.
        input.setPosition(nodeStart + subtreeSize);
        Cs.ConditionalDirective result = new Cs.ConditionalDirective(id, prefix, markers1, null, thenPart);

        return result;
    }

    /**
     * Wraps one child expression; the cast fails with ClassCastException if the stream holds a
     * node there that is not an Expression.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ConstantPattern readConstantPattern(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        Expression value = (Expression) readTree();

        input.setPosition(nodeStart + subtreeSize);
        Cs.ConstantPattern result = new Cs.ConstantPattern(id, prefix, markers1, value);

        return result;
    }

    /**
     * Reads a type parameter with attributes, an optional variance specifier, a required name
     * identifier, an optional class or struct constraint, an optional constraint-clause container
     * and a type attribution, in that order.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ConstrainedTypeParameter readConstrainedTypeParameter(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        List attributeList = readTreeList();
        JLeftPadded varianceSpecifier = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        J.Identifier name = (J.Identifier) readTree();
        JLeftPadded classOrStructConstraint = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer typeParameterConstraintClause = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The type key is the last field, so it is read only after every child subtree has moved
        // the cursor past its own bytes.
        JavaType type = typeTable.getType(input.readSignedVarInt());

        // Same end-of-node seek as in the other readers; any bytes after the type key are skipped.
        input.setPosition(nodeStart + subtreeSize);
        Cs.ConstrainedTypeParameter result = new Cs.ConstrainedTypeParameter(id, prefix, markers1, attributeList, varianceSpecifier, name, classOrStructConstraint, typeParameterConstraintClause, type);

        return result;
    }

    /**
     * Holds no fields beyond id, prefix and markers; the seek is still done so the caller lands at
     * nodeStart + subtreeSize even if the node is longer than those three reads.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ConstructorConstraint readConstructorConstraint(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();

        input.setPosition(nodeStart + subtreeSize);
        Cs.ConstructorConstraint result = new Cs.ConstructorConstraint(id, prefix, markers1);

        return result;
    }

    /**
     * Reads a conversion operator declaration; apart from the attribute list and the body, every
     * field goes through a nullable padded or container reader, and the body is guarded by a
     * presence flag.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ConversionOperatorDeclaration readConversionOperatorDeclaration(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        List attributeLists = readTreeList();
        JLeftPadded operatorModifier = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JRightPadded conversionKind = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded operatorKeyword = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer parameter = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded arrowExpr = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // A presence flag precedes the body: true means a J.Block subtree follows, false means the
        // body is null and no bytes are read for it.
        J.Block body = input.readFlag() ? (J.Block) readTree() : null;

        input.setPosition(nodeStart + subtreeSize);
        Cs.ConversionOperatorDeclaration result = new Cs.ConversionOperatorDeclaration(id, prefix, markers1, attributeLists, operatorModifier, conversionKind, operatorKeyword, parameter, arrowExpr, body);

        return result;
    }

    /**
     * The type expression is optional and flag-guarded, while the designation is always present
     * and read with no flag.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.DeclarationExpression readDeclarationExpression(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        // When the flag is false nothing more is read, so the next bytes belong directly to the
        // variables designation.
        TypeTree typeExpr = input.readFlag() ? (TypeTree) readTree() : null;
        Cs.VariableDesignation variables = (Cs.VariableDesignation) readTree();

        input.setPosition(nodeStart + subtreeSize);
        Cs.DeclarationExpression result = new Cs.DeclarationExpression(id, prefix, markers1, typeExpr, variables);

        return result;
    }

    /**
     * Like the constructor constraint, only id, prefix and markers are read before the seek to the
     * node's end.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.DefaultConstraint readDefaultConstraint(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();

        input.setPosition(nodeStart + subtreeSize);
        Cs.DefaultConstraint result = new Cs.DefaultConstraint(id, prefix, markers1);

        return result;
    }

    /**
     * Carries only an optional type container.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.DefaultExpression readDefaultExpression(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        // The three class-name strings name the container, its element wrapper and the space type,
        // in the order the container reader takes them.
        JContainer typeOperator = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.DefaultExpression result = new Cs.DefaultExpression(id, prefix, markers1, typeOperator);

        return result;
    }

    /**
     * Holds the defined symbol as one required identifier subtree.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.DefineDirective readDefineDirective(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        J.Identifier symbol = (J.Identifier) readTree();

        input.setPosition(nodeStart + subtreeSize);
        Cs.DefineDirective result = new Cs.DefineDirective(id, prefix, markers1, symbol);

        return result;
    }

    /**
     * Reads a delegate declaration; the two tree lists come first, then optional type parameters,
     * the required name, and optional parameter and constraint-clause containers.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.DelegateDeclaration readDelegateDeclaration(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        List attributeLists = readTreeList();
        List modifiers = readTreeList();
        JLeftPadded typeParameters = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // Read directly with no presence flag, so the stream must always hold a tree here; the
        // cast requires it to be a J.Identifier.
        J.Identifier name = (J.Identifier) readTree();
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer constraintClauses = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.DelegateDeclaration result = new Cs.DelegateDeclaration(id, prefix, markers1, attributeLists, modifiers, typeParameters, name, parameters, constraintClauses);

        return result;
    }

    /**
     * Carries no child trees, only a type attribution read as a signed varint key.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.DiscardPattern readDiscardPattern(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(nodeStart + subtreeSize);
        Cs.DiscardPattern result = new Cs.DiscardPattern(id, prefix, markers1, type);

        return result;
    }

    /**
     * Holds one required identifier subtree for the discard.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.DiscardVariableDesignation readDiscardVariableDesignation(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        J.Identifier discardIdentifier = (J.Identifier) readTree();

        input.setPosition(nodeStart + subtreeSize);
        Cs.DiscardVariableDesignation result = new Cs.DiscardVariableDesignation(id, prefix, markers1, discardIdentifier);

        return result;
    }

    /**
     * Reads two strings in a fixed order, delegate first and then the skipped tokens and
     * directives; swapping them would assign each value to the other field.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.EndRegionDirective readEndRegionDirective(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        String delegate = input.readString();
        String skippedTokensAndDirectives = input.readString();

        input.setPosition(nodeStart + subtreeSize);
        Cs.EndRegionDirective result = new Cs.EndRegionDirective(id, prefix, markers1, delegate, skippedTokensAndDirectives);

        return result;
    }

    /**
     * Reads an enum declaration; unlike the other declarations here, its attribute lists come
     * through readNullableTreeList, so the writer must use the matching encoding for this slot.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.EnumDeclaration readEnumDeclaration(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        List attributeLists = readNullableTreeList();
        List modifiers = readTreeList();
        // The name is read as a nullable left-padded wrapper rather than a bare identifier tree,
        // as is the base type that follows.
        JLeftPadded name = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded baseType = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer body = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.EnumDeclaration result = new Cs.EnumDeclaration(id, prefix, markers1, attributeLists, modifiers, name, baseType, body);

        return result;
    }

    /**
     * Reads one enum member: attribute lists, a required name identifier and an optional
     * left-padded initializer.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.EnumMemberDeclaration readEnumMemberDeclaration(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        List attributeLists = readTreeList();
        J.Identifier name = (J.Identifier) readTree();
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.EnumMemberDeclaration result = new Cs.EnumMemberDeclaration(id, prefix, markers1, attributeLists, name, initializer);

        return result;
    }

    /**
     * Carries the directive's message as one string after the markers.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ErrorDirective readErrorDirective(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        String error = input.readString();

        input.setPosition(nodeStart + subtreeSize);
        Cs.ErrorDirective result = new Cs.ErrorDirective(id, prefix, markers1, error);

        return result;
    }

    /**
     * Reads an event declaration: attributes, modifiers, optional keyword, optional right-padded
     * type expression, required name and optional accessor container.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.EventDeclaration readEventDeclaration(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        List attributeLists = readTreeList();
        List modifiers = readTreeList();
        JLeftPadded eventKeyword = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JRightPadded typeExpression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Read between two nullable padded fields with no flag of its own, so a name subtree must
        // always be present.
        J.Identifier name = (J.Identifier) readTree();
        JContainer accessors = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.EventDeclaration result = new Cs.EventDeclaration(id, prefix, markers1, attributeLists, modifiers, eventKeyword, typeExpression, name, accessors);

        return result;
    }

    /**
     * The interface type is an optional right-padded wrapper, and the method declaration that
     * follows is always read.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ExplicitInterfaceMember readExplicitInterfaceMember(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        JRightPadded type = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.MethodDeclaration methodDeclaration = (J.MethodDeclaration) readTree();

        input.setPosition(nodeStart + subtreeSize);
        Cs.ExplicitInterfaceMember result = new Cs.ExplicitInterfaceMember(id, prefix, markers1, type, methodDeclaration);

        return result;
    }

    /**
     * Holds its expression only as a right-padded wrapper, so the trailing space after the
     * expression is kept with it.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ExpressionStatement readExpressionStatement(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.ExpressionStatement result = new Cs.ExpressionStatement(id, prefix, markers1, expression);

        return result;
    }

    /**
     * Holds the alias identifier inside a left-padded wrapper.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ExternAlias readExternAlias(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        JLeftPadded identifier = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.ExternAlias result = new Cs.ExternAlias(id, prefix, markers1, identifier);

        return result;
    }

    /**
     * Both children are required and read back to back: the parenthesized initial expressions
     * first, then the block.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.FixedStatement readFixedStatement(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        J.ControlParentheses initialExpressions = (J.ControlParentheses) readTree();
        J.Block block = (J.Block) readTree();

        input.setPosition(nodeStart + subtreeSize);
        Cs.FixedStatement result = new Cs.FixedStatement(id, prefix, markers1, initialExpressions, block);

        return result;
    }

    /**
     * Decodes the control part of a deconstructing foreach as its own node;
     * readForEachVariableLoop obtains it through readTree and casts it to this type.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ForEachVariableLoop.Control readForEachVariableControl(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        // Variable and then expression, each in a right-padded wrapper, so any space after each
        // part is kept with that part.
        JRightPadded variable = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.ForEachVariableLoop.Control result = new Cs.ForEachVariableLoop.Control(id, prefix, markers1, variable, expression);

        return result;
    }

    /**
     * The control subtree is read before the body, so the cursor reaches the body only after the
     * whole control node and its own seek.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ForEachVariableLoop readForEachVariableLoop(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        Cs.ForEachVariableLoop.Control control = (Cs.ForEachVariableLoop.Control) readTree();
        JRightPadded body = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.ForEachVariableLoop result = new Cs.ForEachVariableLoop(id, prefix, markers1, control, body);

        return result;
    }

    /**
     * Reads a function pointer type: optional calling conventions, parameter and return-type
     * containers, then a type attribution key after all child subtrees.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.FunctionPointerType readFunctionPointerType(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        JLeftPadded callingConventions = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer returnType = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(nodeStart + subtreeSize);
        Cs.FunctionPointerType result = new Cs.FunctionPointerType(id, prefix, markers1, callingConventions, parameters, returnType, type);

        return result;
    }

    /**
     * Each optional child has its own flag, read just before it, so the layout is flag, tree,
     * flag, tree; for example flags false then true leave caseOrDefault null and read only the
     * target.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.GotoStatement readGotoStatement(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        Cs.Keyword caseOrDefault = input.readFlag() ? (Cs.Keyword) readTree() : null;
        Expression target = input.readFlag() ? (Expression) readTree() : null;

        input.setPosition(nodeStart + subtreeSize);
        Cs.GotoStatement result = new Cs.GotoStatement(id, prefix, markers1, caseOrDefault, target);

        return result;
    }

    /**
     * Carries one optional argument container.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.ImplicitElementAccess readImplicitElementAccess(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        JContainer argumentList = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.ImplicitElementAccess result = new Cs.ImplicitElementAccess(id, prefix, markers1, argumentList);

        return result;
    }

    /**
     * Reads an indexer declaration; there is no attribute list, the type expression and name are
     * required trees, and the expression body is flag-guarded.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.IndexerDeclaration readIndexerDeclaration(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        List modifiers = readTreeList();
        // Required and read with no flag, right after the modifier list, so a tree must always sit
        // here.
        TypeTree typeExpression = (TypeTree) readTree();
        JRightPadded explInterfaceSpecifier = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression name = (Expression) readTree();
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // Flag false leaves the expression body null and reads nothing further before the seek.
        J.Block expressionBody = input.readFlag() ? (J.Block) readTree() : null;

        input.setPosition(nodeStart + subtreeSize);
        Cs.IndexerDeclaration result = new Cs.IndexerDeclaration(id, prefix, markers1, modifiers, typeExpression, explInterfaceSpecifier, name, parameters, initializer, expressionBody);

        return result;
    }

    /**
     * Holds the initializer's expressions in one optional container; its elements are decoded by
     * the container reader.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private Cs.InitializerExpression readInitializerExpression(int subtreeSize) {
        int nodeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        Space prefix = (Space) readSpace(Space.class);
        Markers markers1 = readMarkers();
        JContainer expressions = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(nodeStart + subtreeSize);
        Cs.InitializerExpression result = new Cs.InitializerExpression(id, prefix, markers1, expressions);

        return result;
    }

}
