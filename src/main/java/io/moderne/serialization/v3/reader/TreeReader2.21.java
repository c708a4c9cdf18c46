/*
 * Decodes C# syntax tree nodes from a binary stream, with one private method per node kind. Each
 * method notes the stream position, reads the node id as two longs, its prefix whitespace and its
 * markers, and then reads the node's own fields in a fixed order. Child nodes come back through
 * readTree, readTreeList and the padded and container helpers, so decoding recurses down the tree.
 * Type attributions are stored as signed varint indexes that the shared type table resolves. Every
 * method ends by seeking to its start position plus the subtree size it was given, so the shared
 * input cursor always ends up just past the node.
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

public final class TreeReader2 {

    /**
     * Cursor shared by every read method. Each method expects it to sit on the first byte of the
     * node's id when called, and moves it past the node before returning.
     */
    private ByteReader input;
    /**
     * Turns the signed varint indexes found after some nodes' children into JavaType instances. A
     * node only stores the index, not the type itself.
     */
    private TypeTableReader typeTable;
    @Nullable
    private MarkerTable markerTable;
    private boolean zeroCopy;

    /**
     * Static, so every TreeReader2 instance in the process shares this one map keyed by class. A
     * ConcurrentHashMap allows readers on different threads to touch it at the same time.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Reads a plain string, then a right-padded list of parts, then a second plain string, in that
     * order. The subtree size bounds the node, so a change to the field order must also be made
     * where these bytes are written.
     */
    private Cs.InterpolatedString readInterpolatedString(int subtreeSize) {
        // Captured before the id is read, so the final seek is relative to the node's first byte
        // and not to wherever the field reads stopped.
        int start = input.getPosition();

        // UUID(long, long) takes the most significant bits first. Swapping the two reads would
        // yield a different id for the same bytes.
        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        // Named prefix1 so it does not clash with the Space prefix above. It is a separate string
        // field read straight from the stream.
        String prefix1 = input.readString();
        List strings = this.readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        String stringTypeSuffix = input.readString();

        // Always continue after the whole subtree, whatever was consumed above
        input.setPosition(start + subtreeSize);

        return new Cs.InterpolatedString(uuid, prefix, markers, prefix1, strings, stringTypeSuffix);
    }

    /**
     * Reads three nullable right-padded slots in a fixed order: expression, alignment and format
     * specifier. Any of them may be null in the built node.
     */
    private Cs.Interpolation readInterpolation(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        JRightPadded expression = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded alignment = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded formatSpecifier = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Worked example: with start 200 and subtreeSize 57, the cursor lands on 257 whether the
        // slots above used fewer bytes or more. The caller's next read then begins right after
        // this node's encoded bytes.
        input.setPosition(start + subtreeSize);

        return new Cs.Interpolation(uuid, prefix, markers, expression, alignment, formatSpecifier);
    }

    /**
     * The expression is always present, while the pattern is a nullable left-padded slot.
     */
    private Cs.IsPattern readIsPattern(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        // No presence flag comes before this child, so the stream must always hold a tree here. A
        // flag written at this point would be misread as the start of the tree.
        Expression expression = (Expression) readTree();
        JLeftPadded pattern = (JLeftPadded) this.readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);

        return new Cs.IsPattern(uuid, prefix, markers, expression, pattern);
    }

    /**
     * Holds only the common header plus one enum value. The enum is stored as its ordinal.
     */
    private Cs.Keyword readKeyword(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        // The varint indexes the enum's values() array. For example, 2 selects the third constant.
        // Reordering the enum constants changes how old data decodes, and a negative or too-large
        // index throws ArrayIndexOutOfBoundsException.
        Cs.Keyword.KeywordKind kind = Cs.Keyword.KeywordKind.values()[input.readSignedVarInt()];

        input.setPosition(start + subtreeSize);

        return new Cs.Keyword(uuid, prefix, markers, kind);
    }

    /**
     * Wraps a J.Lambda with C# modifiers, an optional explicit return type and a list of type
     * parameters. It reads them in the order modifiers, lambda, return type, type parameters.
     */
    private Cs.Lambda readLambda(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        List modifiers = this.readTreeList();
        J.Lambda lambda = (J.Lambda) readTree();

        // Presence flag pattern: when the flag is true a tree follows, and when it is false no
        // bytes are spent and the field stays null.
        TypeTree returnType = input.readFlag() ? (TypeTree) readTree() : null;
        // Read after the optional return type. If the flag above was false, these bytes begin
        // right after it.
        List typeParameters = this.readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cs.Lambda(uuid, prefix, markers, modifiers, lambda, returnType, typeParameters);
    }

    /**
     * The line kind is stored as an enum ordinal. The line and file expressions are each optional,
     * and each has its own presence flag.
     */
    private Cs.LineDirective readLineDirective(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        Cs.LineDirective.LineKind kind = Cs.LineDirective.LineKind.values()[input.readSignedVarInt()];
        Expression line = input.readFlag() ? (Expression) readTree() : null;
        Expression file = input.readFlag() ? (Expression) readTree() : null;

        input.setPosition(start + subtreeSize);

        return new Cs.LineDirective(uuid, prefix, markers, kind, line, file);
    }

    /**
     * The patterns container is nullable and read through the container helper. The designation
     * has an explicit presence flag.
     */
    private Cs.ListPattern readListPattern(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        JContainer patterns = (JContainer) this.readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Cs.VariableDesignation designation = input.readFlag() ? (Cs.VariableDesignation) readTree() : null;

        input.setPosition(start + subtreeSize);

        return new Cs.ListPattern(uuid, prefix, markers, patterns, designation);
    }

    /**
     * Carries only the common header and a nullable right-padded name.
     */
    private Cs.NameColon readNameColon(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        JRightPadded name = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);

        return new Cs.NameColon(uuid, prefix, markers, name);
    }

    /**
     * The name is a nullable right-padded slot. The expression that follows has no flag and is
     * always read.
     */
    private Cs.NamedExpression readNamedExpression(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        JRightPadded name = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression expression = (Expression) readTree();

        input.setPosition(start + subtreeSize);

        return new Cs.NamedExpression(uuid, prefix, markers, name, expression);
    }

    /**
     * Reads three right-padded lists in the order externs, usings, members, then the end
     * whitespace. The order must match the writer exactly, because nothing in the stream marks
     * where one list stops and the next begins except the helpers' own encoding.
     */
    private Cs.NamespaceDeclaration readNamespaceDeclaration(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        JRightPadded name = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List externs = this.readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List usings = this.readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List members = this.readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Read last, after all members, so it is the whitespace that comes after the member list.
        Space end = (Space) readSpace(org.openrewrite.java.tree.Space.class);

        input.setPosition(start + subtreeSize);

        return new Cs.NamespaceDeclaration(uuid, prefix, markers, name, externs, usings, members, end);
    }

    /**
     * Carries only the header and one nullable right-padded expression.
     */
    private Cs.NullSafeExpression readNullSafeExpression(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();


        JRightPadded expr = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);

        return new Cs.NullSafeExpression(uuid, prefix, markers, expr);
    }

    /**
     * The setting is always present as an ordinal. The target is optional, and two plain strings
     * follow.
     */
    private Cs.NullableDirective readNullableDirective(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();


        Cs.NullableDirective.NullableSetting setting = Cs.NullableDirective.NullableSetting.values()[input.readSignedVarInt()];
        // When the flag is false, no varint is consumed for the target and it stays null. When it
        // is true, the ordinal follows at once.
        Cs.NullableDirective.NullableTarget target = input.readFlag() ? Cs.NullableDirective.NullableTarget.values()[input.readSignedVarInt()] : null;
        String beforeDirective = input.readString();
        String afterDirective = input.readString();

        input.setPosition(start + subtreeSize);

        return new Cs.NullableDirective(uuid, prefix, markers, setting, target, beforeDirective, afterDirective);
    }

    /**
     * Decodes a long fixed sequence of fields. It has annotations and modifiers, an optional ref
     * keyword, the operator keyword, an optional checked keyword, the return type, the interface
     * specifier, the parameters and the body. The method type index comes last.
     */
    private Cs.OperatorDeclaration readOperatorDeclaration(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        List leadingAnnotations = this.readTreeList();
        List modifiers = this.readTreeList();
        JRightPadded refKeyword = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The operator keyword is read without a flag, while the checked keyword on the next line
        // is guarded by one.
        Cs.Keyword operatorKeyword = (Cs.Keyword) readTree();
        Cs.Keyword checkedKeyword = input.readFlag() ? (Cs.Keyword) readTree() : null;
        JLeftPadded returnType = (JLeftPadded) this.readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // Read unconditionally through readTree, like the body below. Neither has a presence flag
        // in this layout.
        TypeTree interfaceSpecifier = (TypeTree) readTree();
        JContainer parameters = (JContainer) this.readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Block body = (J.Block) readTree();

        // The type index follows every child, including the whole body. The cast throws
        // ClassCastException if the table entry at that index is not a method type.
        JavaType.Method type = (JavaType.Method) this.typeTable.getType(input.readSignedVarInt());

        input.setPosition(start + subtreeSize);

        return new Cs.OperatorDeclaration(uuid, prefix, markers, leadingAnnotations, modifiers, refKeyword, operatorKeyword, checkedKeyword, returnType, interfaceSpecifier, parameters, body, type);
    }

    /**
     * Reads a nullable container of variables followed by a type table index.
     */
    private Cs.ParenthesizedVariableDesignation readParenthesizedVariableDesignation(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        JContainer variables = (JContainer) this.readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Resolves the trailing signed varint against the shared type table. The index is read
        // after the container, so it sits after all the children's bytes.
        JavaType type = this.typeTable.getType(input.readSignedVarInt());

        input.setPosition(start + subtreeSize);

        return new Cs.ParenthesizedVariableDesignation(uuid, prefix, markers, variables, type);
    }

    /**
     * Reads one required expression and then its type table index.
     */
    private Cs.PointerDereference readPointerDereference(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        Expression expression = (Expression) readTree();
        JavaType type = this.typeTable.getType(input.readSignedVarInt());

        input.setPosition(start + subtreeSize);

        return new Cs.PointerDereference(uuid, prefix, markers, expression, type);
    }

    /**
     * Reads the target expression, a nullable left-padded name and a type index, in that order.
     */
    private Cs.PointerFieldAccess readPointerFieldAccess(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        Expression target = (Expression) readTree();
        JLeftPadded name = (JLeftPadded) this.readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = this.typeTable.getType(input.readSignedVarInt());

        input.setPosition(start + subtreeSize);

        return new Cs.PointerFieldAccess(uuid, prefix, markers, target, name, type);
    }

    /**
     * Carries only the header and a nullable right-padded element type.
     */
    private Cs.PointerType readPointerType(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        JRightPadded elementType = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);

        return new Cs.PointerType(uuid, prefix, markers, elementType);
    }

    /**
     * Besides the header, it holds a single string read straight from the stream.
     */
    private Cs.PragmaChecksumDirective readPragmaChecksumDirective(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        String guidHex = input.readString();

        input.setPosition(start + subtreeSize);

        return new Cs.PragmaChecksumDirective(uuid, prefix, markers, guidHex);
    }

    /**
     * Reads the action as an enum ordinal, followed by a right-padded list of warning ids.
     */
    private Cs.PragmaWarningDirective readPragmaWarningDirective(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();


        Cs.PragmaWarningDirective.PragmaWarningAction action = Cs.PragmaWarningDirective.PragmaWarningAction.values()[input.readSignedVarInt()];
        List warningIds = this.readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Cs.PragmaWarningDirective(uuid, prefix, markers, action, warningIds);
    }

    /**
     * Reads annotations, modifiers, the declared type, an optional interface specifier, the name,
     * optional accessors, and then two nullable left-padded slots. These are the initializer and
     * the expression body.
     */
    private Cs.PropertyDeclaration readPropertyDeclaration(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        List leadingAnnotations = this.readTreeList();
        List modifiers = this.readTreeList();
        TypeTree type = (TypeTree) readTree();
        JRightPadded interfaceSpecifier = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Identifier name = (J.Identifier) readTree();
        // The accessors block is the only flag-guarded child in this node. The name just before it
        // is always read.
        J.Block accessors = input.readFlag() ? (J.Block) readTree() : null;
        JLeftPadded initializer = (JLeftPadded) this.readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // Read right after the initializer. Both slots come from the same helper, so their order
        // in the stream alone decides which field each value fills.
        JLeftPadded expressionBody = (JLeftPadded) this.readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);

        return new Cs.PropertyDeclaration(uuid, prefix, markers, leadingAnnotations, modifiers, type, interfaceSpecifier, name, accessors, initializer, expressionBody);
    }

    /**
     * The type identifier and the name each have a presence flag. The properties container between
     * them goes through the nullable container helper.
     */
    private Cs.PropertyPattern readPropertyPattern(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();

        TypeTree typeIdentifier = input.readFlag() ? (TypeTree) readTree() : null;
        JContainer properties = (JContainer) this.readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Identifier name = input.readFlag() ? (J.Identifier) readTree() : null;

        input.setPosition(start + subtreeSize);

        return new Cs.PropertyPattern(uuid, prefix, markers, typeIdentifier, properties, name);
    }

    /**
     * Reads a nullable right-padded start operand and an optional end expression.
     */
    private Cs.RangeExpression readRangeExpression(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        // Named start1 because start already holds the stream offset used by the seek below.
        // Confusing the two would send the cursor to a wrong position.
        JRightPadded start1 = (JRightPadded) this.readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Has its own presence flag, so a range with no end stores one false flag and nothing
        // else.
        Expression end = input.readFlag() ? (Expression) readTree() : null;

        input.setPosition(start + subtreeSize);

        return new Cs.RangeExpression(uuid, prefix, markers, start1, end);
    }

    /**
     * The ref kind ordinal comes before the expression. Reading them in the other order would
     * treat tree bytes as the ordinal.
     */
    private Cs.RefExpression readRefExpression(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();


        Cs.RefKind refKind = Cs.RefKind.values()[input.readSignedVarInt()];
        Expression expression = (Expression) readTree();
        input.setPosition(start + subtreeSize);
        return new Cs.RefExpression(uuid, prefix, markers, refKind, expression);
    }

    /**
     * Has no fields beyond the common header. The seek still skips whatever bytes the subtree size
     * covers past the markers.
     */
    private Cs.RefStructConstraint readRefStructConstraint(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();

        input.setPosition(start + subtreeSize);

        return new Cs.RefStructConstraint(uuid, prefix, markers);
    }

    /**
     * Reads an optional modifier, a type tree, and then a type table entry. The entry is stored as
     * type1 because it is the resolved type, while type is the syntax tree.
     */
    private Cs.RefType readRefType(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        J.Modifier modifier = input.readFlag() ? (J.Modifier) readTree() : null;
        TypeTree type = (TypeTree) readTree();

        JavaType type1 = this.typeTable.getType(input.readSignedVarInt());

        input.setPosition(start + subtreeSize);

        return new Cs.RefType(uuid, prefix, markers, modifier, type, type1);
    }

    /**
     * Reads two plain strings in order: message, then charset.
     */
    private Cs.RegionDirective readRegionDirective(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        String message = input.readString();
        String charset = input.readString();
        input.setPosition(start + subtreeSize);
        return new Cs.RegionDirective(uuid, prefix, markers, message, charset);
    }

    /**
     * Reads a nullable left-padded operator, then a required right-hand expression.
     */
    private Cs.RelationalPattern readRelationalPattern(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        JLeftPadded operator = (JLeftPadded) this.readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression rhs = (Expression) readTree();
        input.setPosition(start + subtreeSize);
        return new Cs.RelationalPattern(uuid, prefix, markers, operator, rhs);
    }

    /**
     * Carries the header and one identifier, read without a presence flag.
     */
    private Cs.SingleVariableDesignation readSingleVariableDesignation(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        J.Identifier name = (J.Identifier) readTree();
        input.setPosition(start + subtreeSize);
        return new Cs.SingleVariableDesignation(uuid, prefix, markers, name);
    }

    /**
     * Reads the operand expression, then the type table index for the node's type.
     */
    private Cs.SizeOf readSizeOf(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        Expression expression = (Expression) readTree();
        JavaType type = this.typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Cs.SizeOf(uuid, prefix, markers, expression, type);
    }

    /**
     * Has only the common header. Like the other methods, it relies on the subtree size to skip
     * any remaining bytes.
     */
    private Cs.SlicePattern readSlicePattern(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        input.setPosition(start + subtreeSize);
        return new Cs.SlicePattern(uuid, prefix, markers);
    }

    /**
     * Reads the spread operand, then a type table index.
     */
    private Cs.SpreadExpression readSpreadExpression(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        Expression expression = (Expression) readTree();
        JavaType type = this.typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Cs.SpreadExpression(uuid, prefix, markers, expression, type);
    }

    /**
     * Holds the header and one J.NewArray. The cast throws ClassCastException if the child decodes
     * to any other node kind.
     */
    private Cs.StackAllocExpression readStackAllocExpression(int subtreeSize) {
        int start = input.getPosition();

        UUID uuid = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = this.readMarkers();
        J.NewArray newArray = (J.NewArray) readTree();
        input.setPosition(start + subtreeSize);
        return new Cs.StackAllocExpression(uuid, prefix, markers, newArray);
    }

}
