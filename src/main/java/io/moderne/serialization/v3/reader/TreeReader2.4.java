/*
 * Rebuilds OpenRewrite Java and Javadoc syntax-tree nodes from a binary stream, with one reader
 * method per node kind. Every method follows the same steps: it is given the encoded byte length
 * of the node's subtree and records where that subtree ends. It then reads a UUID, a prefix Space
 * for J nodes, the markers, and the node's own fields in a fixed order, calling readTree and the
 * padded, container and list helpers for child nodes. Type references arrive as signed
 * variable-length indexes that the type table resolves. After the last field, each method moves
 * the shared cursor to the recorded end, so the caller reads the next sibling from the right byte
 * no matter how much the method consumed.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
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
import org.openrewrite.java.tree.Javadoc;
import org.openrewrite.java.tree.NameTree;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.java.tree.TypedTree;
import org.openrewrite.java.tree.VariableDeclarator;
import org.openrewrite.marker.Markers;

/**
 * Reads OpenRewrite trees from a binary format and reconstructs LST objects.
 */
public final class TreeReader2 {

    /**
     * Shared read cursor for the whole stream. A node's fields and all of its nested children
     * advance this one position, so every read must follow the encoded field order exactly, or
     * each later field decodes from the wrong bytes.
     */
    private ByteReader input;
    /**
     * Turns the signed integer indexes read from the stream into JavaType objects, as in the
     * Ternary, Unary and NamedVariable readers below.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean zeroCopy;

    private @Nullable BlockDecompressor blockDecompressor;

    /**
     * This map is static, so every reader instance shares it. ConcurrentHashMap lets readers on
     * different threads look up and insert entries keyed by Class without external locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * This map is also static and shared by all instances, and it holds one Method per Class key
     * in a concurrent map.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Reads a conditional expression in this order: the condition child, the true branch and the
     * false branch as left-padded elements, then the expression's type index.
     */
    private org.openrewrite.java.tree.J.Ternary readTernary(int subtreeSize) {
        // Worked example: if the cursor is at 100 and subtreeSize is 40, expectedEnd is 140. The
        // setPosition below lands on 140 even if the fields used only 37 bytes, which skips the 3
        // trailing bytes.
        int expectedEnd = input.getPosition() + subtreeSize;
        // Java evaluates constructor arguments left to right, so the first long read becomes the
        // UUID's most significant half and the second becomes the least significant half. Swapping
        // the two reads would produce a different id.
        UUID id = new UUID(input.readLong(), input.readLong());
        // The field order must match the encoded layout exactly: prefix, then markers, then the
        // node's own fields. Any other order shifts every later read.
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // readTree decodes a whole nested node. The cast throws ClassCastException if the stream
        // holds something that is not an Expression at this spot.
        Expression condition = (Expression) readTree();
        // Both branches are read with the same helper and the same class-name arguments, true
        // branch first. The cast is raw, so the element type of the padded value is not checked
        // here.
        JLeftPadded truePart = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded falsePart = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The type index comes after all the children, so it can only be read once their subtrees
        // have been fully consumed from the cursor.
        JavaType type = typeTable.getType(input.readSignedVarInt());

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        // Construction reads no input, so building the node after the cursor has moved has no
        // effect on the decoded values.
        org.openrewrite.java.tree.J.Ternary node = new org.openrewrite.java.tree.J.Ternary(
                id,
                prefix,
                markers,
                condition,
                truePart,
                falsePart,
                type
        );

        return node;
    }

    /**
     * Reads a throw statement whose only field of its own is the thrown expression.
     */
    private org.openrewrite.java.tree.J.Throw readThrow(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // If this child's encoding is shorter than the bytes remaining in the subtree, the
        // setPosition below skips whatever is left.
        Expression exception = (Expression) readTree();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.Throw node = new org.openrewrite.java.tree.J.Throw(
                id,
                prefix,
                markers,
                exception
        );

        return node;
    }

    /**
     * Reads one catch clause: the parenthesized parameter declaration first, then the block body.
     */
    private org.openrewrite.java.tree.J.Try.Catch readTryCatch(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Generics are erased at run time, so this cast checks only the raw ControlParentheses
        // type. A wrong inner element type only fails later, where that element is used as a
        // VariableDeclarations.
        org.openrewrite.java.tree.J.ControlParentheses<org.openrewrite.java.tree.J.VariableDeclarations> parameter = (org.openrewrite.java.tree.J.ControlParentheses<org.openrewrite.java.tree.J.VariableDeclarations>) readTree();
        org.openrewrite.java.tree.J.Block body = (org.openrewrite.java.tree.J.Block) readTree();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.Try.Catch node = new org.openrewrite.java.tree.J.Try.Catch(
                id,
                prefix,
                markers,
                parameter,
                body
        );

        return node;
    }

    /**
     * Reads one try-with-resources entry: the resource as a typed tree, then a boolean that
     * becomes terminatedWithSemicolon.
     */
    private org.openrewrite.java.tree.J.Try.Resource readTryResource(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypedTree variableDeclarations = (TypedTree) readTree();
        // This boolean sits after all of the resource child's bytes, so it is read only after
        // readTree has returned.
        boolean terminatedWithSemicolon = input.readBoolean();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.Try.Resource node = new org.openrewrite.java.tree.J.Try.Resource(
                id,
                prefix,
                markers,
                variableDeclarations,
                terminatedWithSemicolon
        );

        return node;
    }

    /**
     * Reads a try statement in this order: the resource container, the body block, the list of
     * catch clauses, then the finally part. The constructor receives them in the same order.
     */
    private org.openrewrite.java.tree.J.Try readTry(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The cast is to a raw JContainer, so the Resource element type is never checked at run
        // time when this line runs.
        JContainer<org.openrewrite.java.tree.J.Try.Resource> resources = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.J.Block body = (org.openrewrite.java.tree.J.Block) readTree();
        // readTreeList returns the clauses in stream order. The generic assignment is unchecked,
        // so each element is checked only when it is later used as a Catch.
        List<org.openrewrite.java.tree.J.Try.Catch> catches = readTreeList();
        // The finally part is read last as a left-padded value. The cast to JLeftPadded of Block
        // is unchecked in the same way as the resources container.
        JLeftPadded<org.openrewrite.java.tree.J.Block> finallie = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.Try node = new org.openrewrite.java.tree.J.Try(
                id,
                prefix,
                markers,
                resources,
                body,
                catches,
                finallie
        );

        return node;
    }

    /**
     * Reads a type bound made of a kind enum followed by the bound's type tree.
     */
    private org.openrewrite.java.tree.J.TypeBound readTypeBound(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The kind is stored as an ordinal index into Kind.values(): 0 decodes to the first
        // constant, 1 to the second, and a number outside the array throws
        // ArrayIndexOutOfBoundsException. Reordering the enum constants would change which kind
        // each stored number decodes to.
        org.openrewrite.java.tree.J.TypeBound.Kind boundType = org.openrewrite.java.tree.J.TypeBound.Kind.values()[input.readSignedVarInt()];
        TypeTree bound = (TypeTree) readTree();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.TypeBound node = new org.openrewrite.java.tree.J.TypeBound(
                id,
                prefix,
                markers,
                boundType,
                bound
        );

        return node;
    }

    /**
     * Reads a cast expression: the parenthesized target type first, then the expression being
     * cast.
     */
    private org.openrewrite.java.tree.J.TypeCast readTypeCast(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The cast is to the raw ControlParentheses type, so the type of its inner tree is not
        // checked here.
        org.openrewrite.java.tree.J.ControlParentheses clazz = (org.openrewrite.java.tree.J.ControlParentheses) readTree();
        Expression expression = (Expression) readTree();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.TypeCast node = new org.openrewrite.java.tree.J.TypeCast(
                id,
                prefix,
                markers,
                clazz,
                expression
        );

        return node;
    }

    /**
     * Reads a type parameter in this order: annotations, a raw bounds list, the name expression,
     * then a container-shaped bounds field. The constructor takes all four in that same order.
     */
    private org.openrewrite.java.tree.J.TypeParameter readTypeParameter(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<org.openrewrite.java.tree.J.Annotation> annotations = readTreeList();
        // This raw list is read before the name, so its bytes come first in the subtree even
        // though it is passed after the annotations.
        List bounds = readTreeList();
        Expression name = (Expression) readTree();
        // A second bounds field follows the name as an optional container. Both it and the earlier
        // list go to the constructor unchanged.
        JContainer boundsContainer = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.TypeParameter node = new org.openrewrite.java.tree.J.TypeParameter(
                id,
                prefix,
                markers,
                annotations,
                bounds,
                name,
                boundsContainer
        );

        return node;
    }

    /**
     * Reads a type-parameter clause: its annotations, then each parameter wrapped in a
     * right-padded element.
     */
    private org.openrewrite.java.tree.J.TypeParameters readTypeParameters(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<org.openrewrite.java.tree.J.Annotation> annotations = readTreeList();
        // The list helper is given the JRightPadded wrapper name and Space as the padding type.
        // The result's TypeParameter element type is unchecked.
        List<JRightPadded<org.openrewrite.java.tree.J.TypeParameter>> typeParameters = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.TypeParameters node = new org.openrewrite.java.tree.J.TypeParameters(
                id,
                prefix,
                markers,
                annotations,
                typeParameters
        );

        return node;
    }

    /**
     * Reads a unary expression: the operator as a left-padded enum value, then the operand, then
     * the type index.
     */
    private org.openrewrite.java.tree.J.Unary readUnary(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The operator is always read before the operand, whatever the operator kind, because the
        // stream layout is fixed per node kind rather than following the source text order.
        JLeftPadded<org.openrewrite.java.tree.J.Unary.Type> operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression expression = (Expression) readTree();
        // The type index is read last, after the operand's whole subtree.
        JavaType type = typeTable.getType(input.readSignedVarInt());

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.Unary node = new org.openrewrite.java.tree.J.Unary(
                id,
                prefix,
                markers,
                operator,
                expression,
                type
        );

        return node;
    }

    /**
     * Reads a source fragment stored as a single string after the usual id, prefix and markers.
     */
    private org.openrewrite.java.tree.J.Unknown.Source readUnknownSource(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The string is read directly from the cursor and not through readTree, so it has no id or
        // markers of its own.
        String source = input.readString();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.Unknown.Source node = new org.openrewrite.java.tree.J.Unknown.Source(
                id,
                prefix,
                markers,
                source
        );

        return node;
    }

    /**
     * Reads a node whose single child is a Source node. That child is a full nested subtree with
     * its own id, prefix and markers.
     */
    private org.openrewrite.java.tree.J.Unknown readUnknown(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The cast fails with ClassCastException if the nested node is any kind other than
        // Unknown.Source.
        org.openrewrite.java.tree.J.Unknown.Source source = (org.openrewrite.java.tree.J.Unknown.Source) readTree();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.Unknown node = new org.openrewrite.java.tree.J.Unknown(
                id,
                prefix,
                markers,
                source
        );

        return node;
    }

    /**
     * Reads one declared variable: the name, any dimensions written after it, an optional
     * initializer, then the variable's type index.
     */
    private org.openrewrite.java.tree.J.VariableDeclarations.NamedVariable readNamedVariable(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        VariableDeclarator name = (VariableDeclarator) readTree();
        // Dimensions after the name come as a list of left-padded Space entries, one per element
        // the helper reads.
        List<JLeftPadded<Space>> dimensionsAfterName = readLeftPaddedList("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The cast throws ClassCastException if the index resolves to some other JavaType subtype.
        // A null result passes the cast unchanged.
        JavaType.Variable variableType = (JavaType.Variable) typeTable.getType(input.readSignedVarInt());

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.VariableDeclarations.NamedVariable node = new org.openrewrite.java.tree.J.VariableDeclarations.NamedVariable(
                id,
                prefix,
                markers,
                name,
                dimensionsAfterName,
                initializer,
                variableType
        );

        return node;
    }

    /**
     * Reads a variable declaration statement: annotations, modifiers, an optional type expression,
     * a varargs space, dimensions before the name, and finally the declared variables.
     */
    private org.openrewrite.java.tree.J.VariableDeclarations readVariableDeclarations(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<org.openrewrite.java.tree.J.Annotation> leadingAnnotations = readTreeList();
        List<org.openrewrite.java.tree.J.Modifier> modifiers = readTreeList();
        // A presence flag guards the type expression. When the flag is false, no child bytes
        // follow, typeExpression stays null, and the next read is the varargs space.
        boolean hasTypeExpression = input.readFlag();
        TypeTree typeExpression = hasTypeExpression ? (TypeTree) readTree() : null;
        // The varargs space is read through the nullable-space helper rather than readSpace,
        // unlike the prefix.
        Space varargs = (Space) readNullableSpace(Space.class);
        List<JLeftPadded<Space>> dimensionsBeforeName = readLeftPaddedList("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The declared variables come last, each a right-padded NamedVariable decoded by the
        // nested reader calls.
        List<JRightPadded<org.openrewrite.java.tree.J.VariableDeclarations.NamedVariable>> variables = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.VariableDeclarations node = new org.openrewrite.java.tree.J.VariableDeclarations(
                id,
                prefix,
                markers,
                leadingAnnotations,
                modifiers,
                typeExpression,
                varargs,
                dimensionsBeforeName,
                variables
        );

        return node;
    }

    /**
     * Reads a while loop: the parenthesized condition, then the body as a right-padded statement.
     */
    private org.openrewrite.java.tree.J.WhileLoop readWhileLoop(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.J.ControlParentheses condition = (org.openrewrite.java.tree.J.ControlParentheses) readTree();
        // The body is cast to a raw JRightPadded, so the Statement element type is not checked
        // here.
        JRightPadded<org.openrewrite.java.tree.Statement> body = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.WhileLoop node = new org.openrewrite.java.tree.J.WhileLoop(
                id,
                prefix,
                markers,
                condition,
                body
        );

        return node;
    }

    /**
     * Reads a wildcard type argument: an optional bound keyword as a left-padded enum, then an
     * optional bounded type.
     */
    private org.openrewrite.java.tree.J.Wildcard readWildcard(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded<org.openrewrite.java.tree.J.Wildcard.Bound> bound = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The presence flag comes only after the bound. With a flag of false, boundedType is null
        // and no further bytes are read for it.
        boolean hasBoundedType = input.readFlag();
        NameTree boundedType = hasBoundedType ? (NameTree) readTree() : null;

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.Wildcard node = new org.openrewrite.java.tree.J.Wildcard(
                id,
                prefix,
                markers,
                bound,
                boundedType
        );

        return node;
    }

    /**
     * Reads a yield statement: the implicit boolean first, then the yielded value expression.
     */
    private org.openrewrite.java.tree.J.Yield readYield(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // This boolean must be read before the value, because the value's subtree follows it
        // directly in the stream.
        boolean implicit = input.readBoolean();
        Expression value = (Expression) readTree();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        org.openrewrite.java.tree.J.Yield node = new org.openrewrite.java.tree.J.Yield(
                id,
                prefix,
                markers,
                implicit,
                value
        );

        return node;
    }

    /**
     * The Javadoc readers from here on read no prefix Space, only the id, the markers and their
     * own fields. Reading a prefix here would shift every later field.
     */
    private Javadoc.Attribute readJavadocAttribute(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String name = input.readString();
        // Both lists are read with the nullable list helper, unlike the plain readTreeList used by
        // most Javadoc readers below.
        List attributes = readNullableTreeList();
        List beforeEqual = readNullableTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Attribute node = new Javadoc.Attribute(
                id,
                markers,
                name,
                attributes,
                beforeEqual
        );

        return node;
    }

    /**
     * Reads an author tag whose content is a single raw list of child nodes.
     */
    private Javadoc.Author readJavadocAuthor(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List author = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Author node = new Javadoc.Author(
                id,
                markers,
                author
        );

        return node;
    }

    /**
     * Reads a deprecated tag, holding its body as one raw list of nodes.
     */
    private Javadoc.Deprecated readJavadocDeprecated(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List body = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Deprecated node = new Javadoc.Deprecated(
                id,
                markers,
                body
        );

        return node;
    }

    /**
     * Reads the top-level doc comment: its body list, then the closing text as a string read
     * directly from the cursor.
     */
    private Javadoc.DocComment readJavadocDocComment(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List body = readTreeList();
        String end = input.readString();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.DocComment node = new Javadoc.DocComment(
                id,
                markers,
                body,
                end
        );

        return node;
    }

    /**
     * Reads a doc-root tag with a single body list.
     */
    private Javadoc.DocRoot readJavadocDocRoot(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List body = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.DocRoot node = new Javadoc.DocRoot(
                id,
                markers,
                body
        );

        return node;
    }

    /**
     * Reads a doctype element whose content is one raw node list.
     */
    private Javadoc.DocType readJavadocDocType(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List keywordAndType = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.DocType node = new Javadoc.DocType(
                id,
                markers,
                keywordAndType
        );

        return node;
    }

    /**
     * Reads an end element: the tag name string, then the nodes before the closing angle bracket.
     */
    private Javadoc.EndElement readJavadocEndElement(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String name = input.readString();
        List beforeGreaterThan = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.EndElement node = new Javadoc.EndElement(
                id,
                markers,
                name,
                beforeGreaterThan
        );

        return node;
    }

    /**
     * Reads an erroneous Javadoc fragment, kept as a raw list of nodes.
     */
    private Javadoc.Erroneous readJavadocErroneous(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List text = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Erroneous node = new Javadoc.Erroneous(
                id,
                markers,
                text
        );

        return node;
    }

    /**
     * Reads a hidden tag with a single body list.
     */
    private Javadoc.Hidden readJavadocHidden(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List body = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Hidden node = new Javadoc.Hidden(
                id,
                markers,
                body
        );

        return node;
    }

    /**
     * Reads an index tag as three lists in fixed order: text, then preposition, then showing.
     */
    private Javadoc.Index readJavadocIndex(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List text = readTreeList();
        List preposition = readTreeList();
        List showing = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Index node = new Javadoc.Index(
                id,
                markers,
                text,
                preposition,
                showing
        );

        return node;
    }

    /**
     * Reads an inheritDoc tag, which holds only a list of spacing nodes.
     */
    private Javadoc.InheritDoc readJavadocInheritDoc(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List space = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.InheritDoc node = new Javadoc.InheritDoc(
                id,
                markers,
                space
        );

        return node;
    }

    /**
     * Reads an inlined value: the ticks list, a flag-guarded inner J node, then the trailing space
     * list.
     */
    private Javadoc.InlinedValue readJavadocInlinedValue(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List ticks = readTreeList();
        // When the flag is false, inner is null and the next bytes belong to afterSpace.
        boolean hasInner = input.readFlag();
        org.openrewrite.java.tree.J inner = hasInner ? (org.openrewrite.java.tree.J) readTree() : null;
        List afterSpace = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.InlinedValue node = new Javadoc.InlinedValue(
                id,
                markers,
                ticks,
                inner,
                afterSpace
        );

        return node;
    }

    /**
     * Reads a line break; unlike every other reader here, it reads the margin string before the
     * markers.
     */
    private Javadoc.LineBreak readJavadocLineBreak(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        // The margin must be read before readMarkers to match the encoded order, and the
        // constructor also takes margin before markers. Swapping these two reads would misalign
        // the stream.
        String margin = input.readString();
        Markers markers = readMarkers();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.LineBreak node = new Javadoc.LineBreak(
                id,
                margin,
                markers
        );

        return node;
    }

    /**
     * Reads a link tag: the plain boolean, ticks, two optional children each guarded by its own
     * flag, then two lists.
     */
    private Javadoc.Link readJavadocLink(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        boolean plain = input.readBoolean();
        List ticks = readTreeList();
        // Worked example: with both flags false, the stream holds the plain boolean, the ticks
        // list, a false flag, another false flag, then the two lists. Both reference and label
        // come back null.
        boolean hasReference = input.readFlag();
        org.openrewrite.java.tree.J reference = hasReference ? (org.openrewrite.java.tree.J) readTree() : null;
        boolean hasLabel = input.readFlag();
        Javadoc.Reference label = hasLabel ? (Javadoc.Reference) readTree() : null;
        List beforeParameters = readTreeList();
        List arguments = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Link node = new Javadoc.Link(
                id,
                markers,
                plain,
                ticks,
                reference,
                label,
                beforeParameters,
                arguments
        );

        return node;
    }

    /**
     * Reads a literal tag: the plain boolean, then two lists in the order ticks, afterSpace.
     */
    private Javadoc.Literal readJavadocLiteral(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        boolean plain = input.readBoolean();
        List ticks = readTreeList();
        List afterSpace = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Literal node = new Javadoc.Literal(
                id,
                markers,
                plain,
                ticks,
                afterSpace
        );

        return node;
    }

    /**
     * Reads a param tag: a leading list, an optional name node, an optional description reference,
     * then the trailing list.
     */
    private Javadoc.Parameter readJavadocParameter(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List beforeParameterName = readTreeList();
        // Each optional child has its own flag, read just before that child. A false flag consumes
        // only the flag itself.
        boolean hasParameterName = input.readFlag();
        org.openrewrite.java.tree.J parameterName = hasParameterName ? (org.openrewrite.java.tree.J) readTree() : null;
        boolean hasDescription = input.readFlag();
        Javadoc.Reference description = hasDescription ? (Javadoc.Reference) readTree() : null;
        List trailing = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Parameter node = new Javadoc.Parameter(
                id,
                markers,
                beforeParameterName,
                parameterName,
                description,
                trailing
        );

        return node;
    }

    /**
     * Reads a provides tag: a leading list, a required service-name node, then a trailing list.
     */
    private Javadoc.Provides readJavadocProvides(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List beforeServiceName = readTreeList();
        // No presence flag is read here, so the stream always holds a full service-name subtree at
        // this spot.
        org.openrewrite.java.tree.J serviceName = (org.openrewrite.java.tree.J) readTree();
        List trailing = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Provides node = new Javadoc.Provides(
                id,
                markers,
                beforeServiceName,
                serviceName,
                trailing
        );

        return node;
    }

    /**
     * Reads a reference: an optional J node guarded by a flag, then a trailing list read with the
     * nullable list helper.
     */
    private Javadoc.Reference readJavadocReference(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        boolean hasReference = input.readFlag();
        org.openrewrite.java.tree.J reference = hasReference ? (org.openrewrite.java.tree.J) readTree() : null;
        List trailing = readNullableTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Reference node = new Javadoc.Reference(
                id,
                markers,
                reference,
                trailing
        );

        return node;
    }

    /**
     * Reads a return tag whose description is one raw node list.
     */
    private Javadoc.Return readJavadocReturn(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List description = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Return node = new Javadoc.Return(
                id,
                markers,
                description
        );

        return node;
    }

    /**
     * Reads a see tag: a list before the label, a flag-guarded label, a flag-guarded reference,
     * then a trailing list.
     */
    private Javadoc.See readJavadocSee(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List beforeLabel = readTreeList();
        boolean hasLabel = input.readFlag();
        org.openrewrite.java.tree.J label = hasLabel ? (org.openrewrite.java.tree.J) readTree() : null;
        boolean hasRef = input.readFlag();
        Javadoc.Reference ref = hasRef ? (Javadoc.Reference) readTree() : null;
        List trailing = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.See node = new Javadoc.See(
                id,
                markers,
                beforeLabel,
                label,
                ref,
                trailing
        );

        return node;
    }

    /**
     * Reads a serial tag, holding the nodes after the tag as one list.
     */
    private Javadoc.Serial readJavadocSerial(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List afterTag = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Serial node = new Javadoc.Serial(
                id,
                markers,
                afterTag
        );

        return node;
    }

    /**
     * Reads a serialData tag with a single description list.
     */
    private Javadoc.SerialData readJavadocSerialData(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List description = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.SerialData node = new Javadoc.SerialData(
                id,
                markers,
                description
        );

        return node;
    }

    /**
     * Reads a serialField tag: two required children, the name and the type, then a description
     * list.
     */
    private Javadoc.SerialField readJavadocSerialField(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        // The name cast throws ClassCastException unless the nested node is an Identifier. The
        // type that follows is accepted as any J node.
        org.openrewrite.java.tree.J.Identifier name = (org.openrewrite.java.tree.J.Identifier) readTree();
        org.openrewrite.java.tree.J type = (org.openrewrite.java.tree.J) readTree();
        List description = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.SerialField node = new Javadoc.SerialField(
                id,
                markers,
                name,
                type,
                description
        );

        return node;
    }

    /**
     * Reads a since tag whose version content is one raw node list.
     */
    private Javadoc.Since readJavadocSince(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List version = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Since node = new Javadoc.Since(
                id,
                markers,
                version
        );

        return node;
    }

    /**
     * Reads a snippet tag as three lists in fixed order: attributes, stars, then text.
     */
    private Javadoc.Snippet readJavadocSnippet(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List attributes = readTreeList();
        List stars = readTreeList();
        List text = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Snippet node = new Javadoc.Snippet(
                id,
                markers,
                attributes,
                stars,
                text
        );

        return node;
    }

    /**
     * Reads a start element: the name string, attributes, a selfClosing boolean, then the nodes
     * before the closing angle bracket.
     */
    private Javadoc.StartElement readJavadocStartElement(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String name = input.readString();
        List attributes = readTreeList();
        // This boolean sits between the two lists, so it can only be read after the whole
        // attributes list has been decoded.
        boolean selfClosing = input.readBoolean();
        List beforeGreaterThan = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.StartElement node = new Javadoc.StartElement(
                id,
                markers,
                name,
                attributes,
                selfClosing,
                beforeGreaterThan
        );

        return node;
    }

    /**
     * Reads a summary tag: a text list followed by a list of leading asterisks.
     */
    private Javadoc.Summary readJavadocSummary(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List text = readTreeList();
        List leadingAsterisks = readTreeList();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Summary node = new Javadoc.Summary(
                id,
                markers,
                text,
                leadingAsterisks
        );

        return node;
    }

    /**
     * Reads a plain text node, whose content is a single string read directly from the cursor
     * after the id and markers.
     */
    private Javadoc.Text readJavadocText(int subtreeSize) {
        int expectedEnd = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String text = input.readString();

        // Continue at the end of this subtree
        input.setPosition(expectedEnd);

        Javadoc.Text node = new Javadoc.Text(
                id,
                markers,
                text
        );

        return node;
    }

}
