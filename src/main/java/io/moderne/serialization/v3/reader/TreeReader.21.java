/*
 * Rebuilds C# syntax tree nodes from a positioned byte stream, with one private reader per node
 * kind. Each reader takes the byte length of its subtree and records the cursor. It then reads a
 * fixed sequence: a UUID from two longs, the prefix whitespace, the markers, and the node's own
 * fields. Child trees come through read(), padded and container fields through the readNullable
 * and list helpers, enums as ordinals, and type attributions as integer indexes resolved by
 * typeTable. Nothing in the stream labels a field, so the read order inside each method must match
 * the order the bytes were written.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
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

// Each reader below jumps to the end of its subtree once its fields are read,
// so any trailing data in the subtree is skipped.
public class TreeReader {
    /**
     * Single cursor shared by every reader. Each reader advances it by reading and then moves it
     * to the subtree end, so reads on one instance must run one after another, never interleaved.
     */
    final ByteReader input;
    /**
     * Turns the signed varint indexes read after a node's children into JavaType objects for the
     * type and methodType fields.
     */
    final TypeTableReader typeTable;
    private boolean initialized;
    private @Nullable BlockDecompressor blockDecompressor;

    /**
     * Static, so one map is shared by every TreeReader instance in the process. ConcurrentHashMap
     * allows get and put from several threads without outside locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * The kind string comes before the parts list and the closing string after it. The parts stay
     * a raw List, so element types are not checked here.
     */
    private Cs.InterpolatedString readInterpolatedString(int subtreeSize) {
        int pos = input.getPosition();
        // Java evaluates constructor arguments left to right, so the first long becomes the most
        // significant bits and the second the least significant, matching the stream order.
        UUID id = new UUID(input.readLong(), input.readLong());
        // The result is cast to Space, so a value of another kind fails here with
        // ClassCastException instead of later in the constructor.
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String kind = input.readString();
        List parts = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        String closingString = input.readString();
        // Worked example: if the cursor was 500 on entry and subtreeSize is 64, it ends at 564
        // even if the fields used only 60 bytes. The next sibling therefore always starts at 564.
        input.setPosition(pos + subtreeSize);
        return new Cs.InterpolatedString(id, prefix, markers, kind, parts, closingString);
    }

    /**
     * Expression, alignment and format all go through the same right-padded helper in that fixed
     * order. Swapping two calls would silently give one field's bytes to the other.
     */
    private Cs.Interpolation readInterpolation(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded alignment = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded format = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(pos + subtreeSize);
        return new Cs.Interpolation(id, prefix, markers, expression, alignment, format);
    }

    /**
     * The expression is read with no presence flag, so the stream always holds a child subtree
     * here. Only the intro part goes through the nullable left-padded helper.
     */
    private Cs.IsPattern readIsPattern(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expr = (Expression) read();
        JLeftPadded intro = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(pos + subtreeSize);
        return new Cs.IsPattern(id, prefix, markers, expr, intro);
    }

    private Cs.Keyword readKeyword(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The varint is used as an index into values(), so value 2 selects the third declared
        // constant. A negative or too-large value throws ArrayIndexOutOfBoundsException, and
        // reordering the enum constants changes how stored data decodes.
        Cs.Keyword.KeywordKind keywordKind = Cs.Keyword.KeywordKind.values()[input.readSignedVarInt()];
        input.setPosition(pos + subtreeSize);
        return new Cs.Keyword(id, prefix, markers, keywordKind);
    }

    /**
     * Reads annotations, the wrapped J.Lambda, an optional return type, then modifiers. Modifiers
     * are stored after the lambda body, so they cannot be read before it.
     */
    private Cs.Lambda readCsLambda(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List leadingAnnotations = readTreeList();
        J.Lambda lambda = (J.Lambda) read();
        // The flag is consumed first. When it is false nothing more is read for this field and
        // returnExpression stays null, so the modifiers list follows at once.
        TypeTree returnExpression = input.readFlag() ? (TypeTree) read() : null;
        List modifiers = readTreeList();
        input.setPosition(pos + subtreeSize);
        return new Cs.Lambda(id, prefix, markers, leadingAnnotations, lambda, returnExpression, modifiers);
    }

    private Cs.LineDirective readLineDirective(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The line kind is a required ordinal. Line and file below each have their own flag, so
        // either can be absent independently of the other.
        Cs.LineDirective.LineKind lineKind = Cs.LineDirective.LineKind.values()[input.readSignedVarInt()];
        Expression line = input.readFlag() ? (Expression) read() : null;
        Expression file = input.readFlag() ? (Expression) read() : null;
        input.setPosition(pos + subtreeSize);
        return new Cs.LineDirective(id, prefix, markers, lineKind, line, file);
    }

    private Cs.ListPattern readListPattern(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The container helper gets the container, padding and space class names. Designation
        // follows and is present only when its flag is set.
        JContainer patterns = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Cs.VariableDesignation designation = input.readFlag() ? (Cs.VariableDesignation) read() : null;
        input.setPosition(pos + subtreeSize);
        return new Cs.ListPattern(id, prefix, markers, patterns, designation);
    }

    /**
     * Only one field follows the common header: the name through the nullable right-padded helper.
     */
    private Cs.NameColon readNameColon(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded name = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(pos + subtreeSize);
        return new Cs.NameColon(id, prefix, markers, name);
    }

    /**
     * The name goes through the nullable helper, but the pattern has no flag and is always read as
     * a child subtree.
     */
    private Cs.NamedExpression readNamedExpression(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded name = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression pattern = (Expression) read();
        input.setPosition(pos + subtreeSize);
        return new Cs.NamedExpression(id, prefix, markers, name, pattern);
    }

    /**
     * Member lists come in the order expressions, imports, classes. The end space is read only
     * after all three, since it follows the last member.
     */
    private Cs.NamespaceDeclaration readNamespaceDeclaration(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded fileScope = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List expressions = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List imports = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List classes = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Space end = (Space) readSpace(Space.class);
        input.setPosition(pos + subtreeSize);
        return new Cs.NamespaceDeclaration(id, prefix, markers, fileScope, expressions, imports, classes, end);
    }

    /**
     * The wrapped expression is the only field, read through the nullable right-padded helper.
     */
    private Cs.NullSafeExpression readNullSafeExpression(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(pos + subtreeSize);
        return new Cs.NullSafeExpression(id, prefix, markers, expression);
    }

    private Cs.NullableDirective readNullableDirective(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The setting is required and always consumes a varint.
        Cs.NullableDirective.NullableSetting setting = Cs.NullableDirective.NullableSetting.values()[input.readSignedVarInt()];
        // With the flag false no varint is consumed and target is null. With it true the varint is
        // an ordinal into NullableTarget.values().
        Cs.NullableDirective.NullableTarget target = input.readFlag() ? Cs.NullableDirective.NullableTarget.values()[input.readSignedVarInt()] : null;
        // Two strings follow in fixed order: the end-of-line comment first, then the trailing
        // comment.
        String endOfLineComment = input.readString();
        String trailingComment = input.readString();
        input.setPosition(pos + subtreeSize);
        return new Cs.NullableDirective(id, prefix, markers, setting, target, endOfLineComment, trailingComment);
    }

    /**
     * This has the longest field sequence here. Annotations and modifiers come first, then the
     * optional interface part, the keywords, the operator, the return type, the parameters and the
     * body. The method type index comes after the whole body subtree.
     */
    private Cs.OperatorDeclaration readOperatorDeclaration(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        JRightPadded explicitInterfaceImplementation = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Cs.Keyword operatorKeyword = (Cs.Keyword) read();
        // The operator keyword has no flag and is always present, while the checked keyword is
        // read only when its flag is set.
        Cs.Keyword checkedKeyword = input.readFlag() ? (Cs.Keyword) read() : null;
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        TypeTree returnType = (TypeTree) read();
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Block body = (J.Block) read();
        // The resolved type is cast to JavaType.Method. An index that resolves to any other
        // JavaType kind throws ClassCastException.
        JavaType.Method methodType = (JavaType.Method) typeTable.getType(input.readSignedVarInt());
        input.setPosition(pos + subtreeSize);
        return new Cs.OperatorDeclaration(id, prefix, markers, leadingAnnotations, modifiers, explicitInterfaceImplementation, operatorKeyword, checkedKeyword, operator, returnType, parameters, body, methodType);
    }

    /**
     * The variables container is followed by a type index, so the cursor must already be past the
     * container's bytes before the varint is read.
     */
    private Cs.ParenthesizedVariableDesignation readParenthesizedVariableDesignation(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer variables = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(pos + subtreeSize);
        return new Cs.ParenthesizedVariableDesignation(id, prefix, markers, variables, type);
    }

    /**
     * The type index is stored after the expression's full subtree. The recursive read() must
     * leave the cursor exactly at that varint.
     */
    private Cs.PointerDereference readPointerDereference(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(pos + subtreeSize);
        return new Cs.PointerDereference(id, prefix, markers, expression, type);
    }

    /**
     * The order is expression, left-padded name, then type index. The name sits between the two,
     * so it cannot be read after the type.
     */
    private Cs.PointerFieldAccess readPointerFieldAccess(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) read();
        JLeftPadded name = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(pos + subtreeSize);
        return new Cs.PointerFieldAccess(id, prefix, markers, expression, name, type);
    }

    /**
     * The element type is the only field, read through the nullable right-padded helper.
     */
    private Cs.PointerType readPointerType(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded elementType = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(pos + subtreeSize);
        return new Cs.PointerType(id, prefix, markers, elementType);
    }

    /**
     * The only field after the header is a single identifier string.
     */
    private Cs.PragmaChecksumDirective readPragmaChecksumDirective(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String identifier = input.readString();
        input.setPosition(pos + subtreeSize);
        return new Cs.PragmaChecksumDirective(id, prefix, markers, identifier);
    }

    /**
     * The action ordinal is read before the error-code list, and the list uses the right-padded
     * list helper.
     */
    private Cs.PragmaWarningDirective readPragmaWarningDirective(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cs.PragmaWarningDirective.PragmaWarningAction action = Cs.PragmaWarningDirective.PragmaWarningAction.values()[input.readSignedVarInt()];
        List errorCodes = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(pos + subtreeSize);
        return new Cs.PragmaWarningDirective(id, prefix, markers, action, errorCodes);
    }

    /**
     * The type expression and name are always present. Accessors depend on a flag, and initializer
     * and expression body each go through the nullable left-padded helper, in that order.
     */
    private Cs.PropertyDeclaration readPropertyDeclaration(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        TypeTree typeExpression = (TypeTree) read();
        JRightPadded explicitInterfaceImplementation = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Identifier name = (J.Identifier) read();
        J.Block accessors = input.readFlag() ? (J.Block) read() : null;
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded expressionBody = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(pos + subtreeSize);
        return new Cs.PropertyDeclaration(id, prefix, markers, leadingAnnotations, modifiers, typeExpression, explicitInterfaceImplementation, name, accessors, initializer, expressionBody);
    }

    /**
     * Type identifier and alias each have their own flag and surround the children container,
     * which is always passed through the nullable container helper.
     */
    private Cs.PropertyPattern readPropertyPattern(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree typeIdentifier = input.readFlag() ? (TypeTree) read() : null;
        JContainer children = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Identifier alias = input.readFlag() ? (J.Identifier) read() : null;
        input.setPosition(pos + subtreeSize);
        return new Cs.PropertyPattern(id, prefix, markers, typeIdentifier, children, alias);
    }

    /**
     * The two ends are encoded differently. The start goes through the nullable right-padded
     * helper, while the end uses a presence flag followed by a plain read().
     */
    private Cs.RangeExpression readRangeExpression(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded start = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression end = input.readFlag() ? (Expression) read() : null;
        input.setPosition(pos + subtreeSize);
        return new Cs.RangeExpression(id, prefix, markers, start, end);
    }

    /**
     * The ref kind ordinal comes before the expression subtree, so it is fixed before any child
     * bytes are consumed.
     */
    private Cs.RefExpression readRefExpression(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cs.RefKind refKind = Cs.RefKind.values()[input.readSignedVarInt()];
        Expression expression = (Expression) read();
        input.setPosition(pos + subtreeSize);
        return new Cs.RefExpression(id, prefix, markers, refKind, expression);
    }

    /**
     * The node carries only the common header, so id, prefix and markers are all that the
     * constructor receives.
     */
    private Cs.RefStructConstraint readRefStructConstraint(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        input.setPosition(pos + subtreeSize);
        return new Cs.RefStructConstraint(id, prefix, markers);
    }

    /**
     * The optional modifier comes before the required type identifier, and the type index follows
     * both subtrees.
     */
    private Cs.RefType readRefType(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Modifier modifier = input.readFlag() ? (J.Modifier) read() : null;
        TypeTree typeIdentifier = (TypeTree) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(pos + subtreeSize);
        return new Cs.RefType(id, prefix, markers, modifier, typeIdentifier, type);
    }

    /**
     * The region carries only the two comment strings after the header, read in the same order as
     * in the nullable directive.
     */
    private Cs.RegionDirective readRegionDirective(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String endOfLineComment = input.readString();
        String trailingComment = input.readString();
        input.setPosition(pos + subtreeSize);
        return new Cs.RegionDirective(id, prefix, markers, endOfLineComment, trailingComment);
    }

    /**
     * The operator is read through the nullable left-padded helper, but the value has no flag and
     * is always a child subtree.
     */
    private Cs.RelationalPattern readRelationalPattern(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression value = (Expression) read();
        input.setPosition(pos + subtreeSize);
        return new Cs.RelationalPattern(id, prefix, markers, operator, value);
    }

    /**
     * The name must decode to a J.Identifier, otherwise the cast throws ClassCastException.
     */
    private Cs.SingleVariableDesignation readSingleVariableDesignation(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier name = (J.Identifier) read();
        input.setPosition(pos + subtreeSize);
        return new Cs.SingleVariableDesignation(id, prefix, markers, name);
    }

    /**
     * The type index comes after the operand's subtree, in the same layout used for pointer
     * dereference and spread expressions.
     */
    private Cs.SizeOf readSizeOf(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(pos + subtreeSize);
        return new Cs.SizeOf(id, prefix, markers, expression, type);
    }

    /**
     * Like the ref struct constraint, this node has no fields beyond id, prefix and markers.
     */
    private Cs.SlicePattern readSlicePattern(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        input.setPosition(pos + subtreeSize);
        return new Cs.SlicePattern(id, prefix, markers);
    }

    /**
     * The expression subtree is followed by a type index resolved through typeTable.
     */
    private Cs.SpreadExpression readSpreadExpression(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(pos + subtreeSize);
        return new Cs.SpreadExpression(id, prefix, markers, expression, type);
    }

    /**
     * The only field is a child that must decode to J.NewArray. Any other node kind fails with
     * ClassCastException.
     */
    private Cs.StackAllocExpression readStackAllocExpression(int subtreeSize) {
        int pos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.NewArray newArray = (J.NewArray) read();
        input.setPosition(pos + subtreeSize);
        return new Cs.StackAllocExpression(id, prefix, markers, newArray);
    }

}
