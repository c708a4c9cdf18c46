/*
 * Decodes a binary encoding of OpenRewrite Java and Javadoc trees into tree objects, one private
 * reader per node kind. Every reader follows the same steps: note the cursor position, read a
 * 128-bit id as two longs, read the node's fields in a fixed order, then jump the cursor to the
 * end of the record. Child nodes are decoded by recursive calls through read() and the list and
 * padding helpers, all of which share the single input cursor. Type references are stored as
 * signed var-int indices and resolved through the shared type table. The field order in each
 * reader must match the order in which the bytes were written, or every later field is misread.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;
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
import org.openrewrite.java.tree.Javadoc;
import org.openrewrite.java.tree.NameTree;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.java.tree.TypedTree;
import org.openrewrite.java.tree.VariableDeclarator;
import org.openrewrite.marker.Markers;

/**
 * Reads serialized trees. Each node reader moves the input to the end of its subtree
 * once its fields are read.
 */
public class TreeReader {
    /**
     * Single cursor shared by every node reader and helper; nested reads advance it, and each
     * reader leaves it at its own record's end so the enclosing reader's next field starts at the
     * right byte.
     */
    final ByteReader input;
    /**
     * Resolves the signed var-int indices stored in node records to JavaType objects; nodes carry
     * only the index, never an inline type.
     */
    final TypeTableReader typeTable;
    private boolean lazy;
    private boolean initialized;
    private @Nullable BlockDecompressor blockDecompressor;

    /**
     * Static, so one map is shared by every TreeReader instance and thread; ConcurrentHashMap lets
     * concurrent readers fill it without extra locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Also static and concurrent like the map above, but keyed by String rather than by Class.
     */
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    /**
     * Record layout: id, prefix, markers, condition, true part, false part, type index; both
     * branch parts go through the nullable left-padded helper.
     */
    private J.Ternary readTernary(int subtreeSize) {
        // The start is taken before the id is read, so subtreeSize counts from the first id byte;
        // with start 200 and subtreeSize 64 the next record begins at 264.
        int start = input.getPosition();
        // The first long becomes the most significant 64 bits and the second the least
        // significant, as the UUID(long, long) constructor defines.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // No presence flag precedes the condition, so the encoding must always contain a child
        // record here.
        Expression condition = (Expression) read();
        JLeftPadded truePart = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded falsePart = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The type index comes after all children, so it can only be read correctly once the
        // nested readers have moved the cursor past their records.
        JavaType type = typeTable.getType(input.readSignedVarInt()); // type
        // Positioning by the declared size rather than trusting the field reads means any bytes
        // left unread in the record are skipped; without it the next sibling would be decoded from
        // the middle of this record.
        input.setPosition(start + subtreeSize);
        return new J.Ternary(id, prefix, markers, condition, truePart, falsePart, type);
    }

    /**
     * Layout: id, prefix, markers, then one required expression child.
     */
    private J.Throw readThrow(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression exception = (Expression) read();
        input.setPosition(start + subtreeSize);
        return new J.Throw(id, prefix, markers, exception);
    }

    /**
     * Layout: id, prefix, markers, a parenthesized parameter, then the block body; both children
     * are required and a child of another node kind fails the cast with ClassCastException.
     */
    private J.Try.Catch readCatch(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses parameter = (J.ControlParentheses) read();
        J.Block body = (J.Block) read();
        input.setPosition(start + subtreeSize);
        return new J.Try.Catch(id, prefix, markers, parameter, body);
    }

    /**
     * The semicolon flag sits after the nested declaration record, so it is only found because
     * that child's reader ends by jumping to the child's end.
     */
    private J.Try.Resource readTryResource(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Cast to TypedTree only, so any node kind implementing that interface is accepted as the
        // resource declaration.
        TypedTree variableDeclarations = (TypedTree) read();
        boolean terminatedWithSemicolon = input.readBoolean();
        input.setPosition(start + subtreeSize);
        return new J.Try.Resource(id, prefix, markers, variableDeclarations, terminatedWithSemicolon);
    }

    /**
     * Fields come in the order resources, body, catches, finally; resources and finally go through
     * the nullable helpers, while body is always read as a child record.
     */
    private J.Try readTry(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer resources = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Block body = (J.Block) read();
        // Raw List is passed unchanged to the constructor; its element types are whatever
        // readTreeList produced.
        List catches = readTreeList(); // catches
        JLeftPadded finallyBlock = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.Try(id, prefix, markers, resources, body, catches, finallyBlock);
    }

    private J.TypeBound readTypeBound(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The var-int is used as an ordinal into Kind.values(): 0 maps to the first declared
        // constant, and any value below 0 or at least values().length throws
        // ArrayIndexOutOfBoundsException. Reordering the enum constants would change how existing
        // bytes decode.
        J.TypeBound.Kind kind = J.TypeBound.Kind.values()[input.readSignedVarInt()];
        TypeTree bound = (TypeTree) read();
        input.setPosition(start + subtreeSize);
        return new J.TypeBound(id, prefix, markers, kind, bound);
    }

    private J.TypeCast readTypeCast(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses clazz = (J.ControlParentheses) read();
        Expression expression = (Expression) read();
        input.setPosition(start + subtreeSize);
        return new J.TypeCast(id, prefix, markers, clazz, expression);
    }

    /**
     * Annotations and modifiers come first as two separate lists, then the name, then bounds
     * through the nullable container helper.
     */
    private J.TypeParameter readTypeParameter(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<J.Annotation> annotations = readTreeList(); // annotations
        List<J.Modifier> modifiers = readTreeList(); // modifiers
        Expression name = (Expression) read();
        JContainer bounds = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.TypeParameter(id, prefix, markers, annotations, modifiers, name, bounds);
    }

    /**
     * Annotations as a tree list, then the parameters as a right-padded list; the two lists are
     * read back to back with no separator in this method.
     */
    private J.TypeParameters readTypeParameters(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<J.Annotation> annotations = readTreeList(); // annotations
        List typeParameters = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space"); // typeParameters
        input.setPosition(start + subtreeSize);
        return new J.TypeParameters(id, prefix, markers, annotations, typeParameters);
    }

    /**
     * The operator is read as a nullable left-padded value before the operand, and the type index
     * is read last, after the operand record.
     */
    private J.Unary readUnary(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression expression = (Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new J.Unary(id, prefix, markers, operator, expression, type);
    }

    /**
     * Payload is just the id, prefix, markers and one string, with no child records.
     */
    private J.Unknown.Source readUnknownSource(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String text = input.readString();
        input.setPosition(start + subtreeSize);
        return new J.Unknown.Source(id, prefix, markers, text);
    }

    /**
     * The single child is read generically and cast, so the encoded child must be an
     * Unknown.Source record or the cast throws ClassCastException.
     */
    private J.Unknown readUnknown(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Unknown.Source source = (J.Unknown.Source) read();
        input.setPosition(start + subtreeSize);
        return new J.Unknown(id, prefix, markers, source);
    }

    /**
     * Layout: name child, left-padded dimension list, nullable initializer, then the variable type
     * index.
     */
    private J.VariableDeclarations.NamedVariable readNamedVariable(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        VariableDeclarator name = (VariableDeclarator) read();
        List dimensionsAfterName = readLeftPaddedList("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space"); // dimensionsAfterName
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The resolved type is cast to JavaType.Variable; a null result passes the cast, but a
        // type of another kind throws ClassCastException.
        JavaType.Variable variableType = (JavaType.Variable) typeTable.getType(input.readSignedVarInt()); // variableType
        input.setPosition(start + subtreeSize);
        return new J.VariableDeclarations.NamedVariable(id, prefix, markers, name, dimensionsAfterName, initializer, variableType);
    }

    /**
     * The type expression is optional and gated by a flag, while both dimension and variable lists
     * are read unconditionally and may be empty.
     */
    private J.VariableDeclarations readVariableDeclarations(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<J.Annotation> leadingAnnotations = readTreeList(); // leadingAnnotations
        List<J.Modifier> modifiers = readTreeList(); // modifiers
        // When the flag is false no child bytes follow and the field stays null; when true a full
        // child record is read.
        TypeTree typeExpression = input.readFlag() ? (TypeTree) read() : null; // typeExpression
        // Varargs uses the nullable space helper, unlike the prefix, which is always read with
        // readSpace.
        Space varargs = (Space) readNullableSpace(Space.class);
        List dimensionsBeforeName = readLeftPaddedList("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space"); // dimensionsBeforeName
        List variables = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space"); // variables
        input.setPosition(start + subtreeSize);
        return new J.VariableDeclarations(id, prefix, markers, leadingAnnotations, modifiers, typeExpression, varargs, dimensionsBeforeName, variables);
    }

    /**
     * The condition is a required parenthesized child; the body is wrapped as a nullable
     * right-padded value.
     */
    private J.WhileLoop readWhileLoop(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses condition = (J.ControlParentheses) read();
        JRightPadded body = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new J.WhileLoop(id, prefix, markers, condition, body);
    }

    /**
     * Both parts are optional: the bound through the nullable left-padded helper and the bounded
     * type through a presence flag.
     */
    private J.Wildcard readWildcard(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded bound = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // Same flag pattern as typeExpression above: false leaves boundedType null and reads
        // nothing more for it.
        NameTree boundedType = input.readFlag() ? (NameTree) read() : null; // boundedType
        input.setPosition(start + subtreeSize);
        return new J.Wildcard(id, prefix, markers, bound, boundedType);
    }

    /**
     * The implicit boolean precedes the value child, so the order of these two reads is fixed by
     * the encoding.
     */
    private J.Yield readYield(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        boolean implicit = input.readBoolean();
        Expression value = (Expression) read();
        input.setPosition(start + subtreeSize);
        return new J.Yield(id, prefix, markers, implicit, value);
    }

    /**
     * Javadoc records carry no prefix Space; markers follow the id directly, unlike the J readers
     * above.
     */
    private Javadoc.Attribute readJavadocAttribute(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String name = input.readString();
        // Both lists use the nullable variant, so either may come back null, whereas most other
        // Javadoc lists here use readTreeList.
        List<Javadoc> documentation = readNullableTreeList(); // documentation
        List<Javadoc> value = readNullableTreeList(); // value
        input.setPosition(start + subtreeSize);
        return new Javadoc.Attribute(id, markers, name, documentation, value);
    }

    /**
     * Layout: id, markers, then one documentation tree list.
     */
    private Javadoc.Author readJavadocAuthor(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> documentation = readTreeList(); // documentation
        input.setPosition(start + subtreeSize);
        return new Javadoc.Author(id, markers, documentation);
    }

    /**
     * Same layout as the author reader: id, markers, one tree list.
     */
    private Javadoc.Deprecated readJavadocDeprecated(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> documentation = readTreeList(); // documentation
        input.setPosition(start + subtreeSize);
        return new Javadoc.Deprecated(id, markers, documentation);
    }

    /**
     * The body list is followed by the closing text as a string, read after every body record has
     * been consumed.
     */
    private Javadoc.DocComment readDocComment(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> body = readTreeList(); // body
        String end = input.readString();
        input.setPosition(start + subtreeSize);
        return new Javadoc.DocComment(id, markers, body, end);
    }

    /**
     * Layout: id, markers, one body list.
     */
    private Javadoc.DocRoot readDocRoot(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> body = readTreeList(); // body
        input.setPosition(start + subtreeSize);
        return new Javadoc.DocRoot(id, markers, body);
    }

    /**
     * Same layout as the doc root reader: id, markers, one body list.
     */
    private Javadoc.DocType readDocType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> body = readTreeList(); // body
        input.setPosition(start + subtreeSize);
        return new Javadoc.DocType(id, markers, body);
    }

    /**
     * Name string first, then the list read before the slash.
     */
    private Javadoc.EndElement readEndElement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String name = input.readString();
        List<Javadoc> beforeSlash = readTreeList(); // beforeSlash
        input.setPosition(start + subtreeSize);
        return new Javadoc.EndElement(id, markers, name, beforeSlash);
    }

    /**
     * Layout: id, markers, then the text as a tree list rather than a string.
     */
    private Javadoc.Erroneous readErroneous2(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> text = readTreeList(); // text
        input.setPosition(start + subtreeSize);
        return new Javadoc.Erroneous(id, markers, text);
    }

    /**
     * Layout: id, markers, one tree list.
     */
    private Javadoc.Hidden readHidden(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> hidden = readTreeList(); // hidden
        input.setPosition(start + subtreeSize);
        return new Javadoc.Hidden(id, markers, hidden);
    }

    /**
     * Three tree lists read back to back; each must consume exactly its own bytes for the next to
     * start correctly.
     */
    private Javadoc.Index readIndex(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> beforeDot = readTreeList(); // beforeDot
        List<Javadoc> afterDot = readTreeList(); // afterDot
        List<Javadoc> parameters = readTreeList(); // parameters
        input.setPosition(start + subtreeSize);
        return new Javadoc.Index(id, markers, beforeDot, afterDot, parameters);
    }

    /**
     * The name is stored as a tree list, not a string.
     */
    private Javadoc.InheritDoc readInheritDoc(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> name = readTreeList(); // name
        input.setPosition(start + subtreeSize);
        return new Javadoc.InheritDoc(id, markers, name);
    }

    /**
     * The optional reference sits between two required lists and is gated by a presence flag.
     */
    private Javadoc.InlinedValue readInlinedValue(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> beforeRef = readTreeList(); // beforeRef
        @Nullable J ref = input.readFlag() ? (J) read() : null; // ref
        List<Javadoc> afterRef = readTreeList(); // afterRef
        input.setPosition(start + subtreeSize);
        return new Javadoc.InlinedValue(id, markers, beforeRef, ref, afterRef);
    }

    /**
     * Unlike every other reader here, the margin string is read before the markers; swapping these
     * two reads would misread both fields.
     */
    private Javadoc.LineBreak readLineBreak(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String margin = input.readString();
        Markers markers = readMarkers();
        input.setPosition(start + subtreeSize);
        return new Javadoc.LineBreak(id, margin, markers);
    }

    /**
     * Label and ref each have their own presence flag, so either can be null independently; the
     * plain boolean is read before any list.
     */
    private Javadoc.Link readLink(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        boolean plain = input.readBoolean();
        List<Javadoc> beforeLabel = readTreeList(); // beforeLabel
        @Nullable J label = input.readFlag() ? (J) read() : null; // label
        // A present ref must decode to a Javadoc.Reference or the cast throws ClassCastException.
        Javadoc.Reference ref = input.readFlag() ? (Javadoc.Reference) read() : null; // ref
        List<Javadoc> beforeArgs = readTreeList(); // beforeArgs
        List<Javadoc> afterArgs = readTreeList(); // afterArgs
        input.setPosition(start + subtreeSize);
        return new Javadoc.Link(id, markers, plain, beforeLabel, label, ref, beforeArgs, afterArgs);
    }

    /**
     * The quote boolean precedes the two tree lists.
     */
    private Javadoc.Literal readLiteral(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        boolean quote = input.readBoolean();
        List<Javadoc> beforeDot = readTreeList(); // beforeDot
        List<Javadoc> afterDot = readTreeList(); // afterDot
        input.setPosition(start + subtreeSize);
        return new Javadoc.Literal(id, markers, quote, beforeDot, afterDot);
    }

    /**
     * Name list, then two independently flagged optionals, then the trailing list; a present
     * description must be a Javadoc.Reference record.
     */
    private Javadoc.Parameter readParameter(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> name = readTreeList(); // name
        @Nullable J typeBounds = input.readFlag() ? (J) read() : null; // typeBounds
        Javadoc.Reference description = input.readFlag() ? (Javadoc.Reference) read() : null; // description
        List<Javadoc> afterDescription = readTreeList(); // afterDescription
        input.setPosition(start + subtreeSize);
        return new Javadoc.Parameter(id, markers, name, typeBounds, description, afterDescription);
    }

    /**
     * The service type is a required child between two tree lists, read with no presence flag.
     */
    private Javadoc.Provides readProvides(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> beforeServiceType = readTreeList(); // beforeServiceType
        J serviceType = (J) read();
        List<Javadoc> afterServiceType = readTreeList(); // afterServiceType
        input.setPosition(start + subtreeSize);
        return new Javadoc.Provides(id, markers, beforeServiceType, serviceType, afterServiceType);
    }

    /**
     * The tree is optional behind a flag, and the parameters come from the nullable list helper,
     * so both fields may be null.
     */
    private Javadoc.Reference readReference(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        @Nullable J tree = input.readFlag() ? (J) read() : null; // tree
        List parameters = readNullableTreeList(); // parameters
        input.setPosition(start + subtreeSize);
        return new Javadoc.Reference(id, markers, tree, parameters);
    }

    /**
     * Layout: id, markers, one description list.
     */
    private Javadoc.Return readReturn(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> description = readTreeList(); // description
        input.setPosition(start + subtreeSize);
        return new Javadoc.Return(id, markers, description);
    }

    /**
     * Ref and reference are separate optionals, each with its own flag read in this order.
     */
    private Javadoc.See readSee(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> beforeRef = readTreeList(); // beforeRef
        @Nullable J ref = input.readFlag() ? (J) read() : null; // ref
        Javadoc.Reference reference = input.readFlag() ? (Javadoc.Reference) read() : null; // reference
        List<Javadoc> afterRef = readTreeList(); // afterRef
        input.setPosition(start + subtreeSize);
        return new Javadoc.See(id, markers, beforeRef, ref, reference, afterRef);
    }

    /**
     * Same single-list layout as the return reader.
     */
    private Javadoc.Serial readSerial(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> description = readTreeList(); // description
        input.setPosition(start + subtreeSize);
        return new Javadoc.Serial(id, markers, description);
    }

    /**
     * Same single-list layout as the serial reader.
     */
    private Javadoc.SerialData readSerialData(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> description = readTreeList(); // description
        input.setPosition(start + subtreeSize);
        return new Javadoc.SerialData(id, markers, description);
    }

    /**
     * Name and type are both required children with no flags; the name must decode to a
     * J.Identifier.
     */
    private Javadoc.SerialField readSerialField(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        J.Identifier name = (J.Identifier) read();
        J type = (J) read();
        List<Javadoc> description = readTreeList(); // description
        input.setPosition(start + subtreeSize);
        return new Javadoc.SerialField(id, markers, name, type, description);
    }

    /**
     * Layout: id, markers, then the version as a tree list rather than a string.
     */
    private Javadoc.Since readSince(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> version = readTreeList(); // version
        input.setPosition(start + subtreeSize);
        return new Javadoc.Since(id, markers, version);
    }

    /**
     * Three tree lists read in order: attributes, then the parts before and after the ellipsis.
     */
    private Javadoc.Snippet readSnippet(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> attributes = readTreeList(); // attributes
        List<Javadoc> beforeDotDotDot = readTreeList(); // beforeDotDotDot
        List<Javadoc> afterDotDotDot = readTreeList(); // afterDotDotDot
        input.setPosition(start + subtreeSize);
        return new Javadoc.Snippet(id, markers, attributes, beforeDotDotDot, afterDotDotDot);
    }

    /**
     * The selfClosing boolean sits between the two attribute lists, so it is read only after every
     * record of the first list.
     */
    private Javadoc.StartElement readStartElement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String name = input.readString();
        List<Javadoc> beforeAttributes = readTreeList(); // beforeAttributes
        boolean selfClosing = input.readBoolean();
        List<Javadoc> afterAttributes = readTreeList(); // afterAttributes
        input.setPosition(start + subtreeSize);
        return new Javadoc.StartElement(id, markers, name, beforeAttributes, selfClosing, afterAttributes);
    }

    /**
     * Two tree lists read back to back.
     */
    private Javadoc.Summary readSummary(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> description = readTreeList(); // description
        List<Javadoc> afterDescription = readTreeList(); // afterDescription
        input.setPosition(start + subtreeSize);
        return new Javadoc.Summary(id, markers, description, afterDescription);
    }

    /**
     * Payload is the id, markers and one string; there are no child records.
     */
    private Javadoc.Text readText(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String text = input.readString();
        input.setPosition(start + subtreeSize);
        return new Javadoc.Text(id, markers, text);
    }

}
