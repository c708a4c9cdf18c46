/*
 * Rebuilds C# syntax tree nodes (statements, switch and tuple forms, directives, XML doc-comment
 * parts and LINQ query clauses) from a byte stream. Each private reader is handed the byte size of
 * one element's subtree and decodes that element's fields in a fixed order. The order is an
 * identifier, then for most kinds a prefix Space and Markers, then child nodes, padded wrappers,
 * containers, lists, strings, presence flags and type-table indices. Every reader ends by seeking
 * the shared input cursor to the element's start plus that size, so the next read begins at the
 * following sibling. Field order has to match the writer byte for byte, since nothing in the
 * stream labels a field.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.reader.LazyNullSafeExpression;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.csharp.tree.Cs;
import org.openrewrite.csharp.tree.CsDocComment;
import org.openrewrite.csharp.tree.Linq;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.marker.Markers;

/**
 * Reads serialized trees. Each element reader reads its fields in order and then
 * moves the input to the end of the element's subtree.
 */
public class TreeReader {
    /**
     * Shared cursor for every reader here. Each element reader reads from it and then resets its
     * position, so readers must run one at a time on a given instance.
     */
    final ByteReader input;
    /**
     * Turns the signed variable-length integers stored in the stream into JavaType values for
     * nodes that carry a type (tuple types, unary and with-expressions).
     */
    final TypeTableReader typeTable;

    private boolean initialized;
    private @Nullable LazyNullSafeExpression blockDecompressor;

    /**
     * Static, so one map is shared by every TreeReader and every thread; ConcurrentHashMap lets
     * concurrent puts proceed without outside locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Also static and concurrent, so all readers on all threads see the same entries.
     */
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    /**
     * Records the start position before reading anything, so the closing seek is measured from
     * this element's own first byte. The single child is cast to Statement, and a child of another
     * kind fails with ClassCastException.
     */
    private Cs.StatementExpression readStatementExpression(int subtreeSize) {
        int startPosition = input.getPosition();
        // Java evaluates constructor arguments left to right, so the first long read becomes the
        // most significant bits of the UUID and the second the least significant.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        Statement expression = (Statement)read();
        // Seeking to start plus subtreeSize, rather than trusting where the field reads stopped,
        // keeps the cursor aligned. For example, start 100 and size 40 always leave the position
        // at 140, even if trailing bytes were not consumed.
        input.setPosition(startPosition + subtreeSize);
        return new Cs.StatementExpression(id, prefix, markers, expression);
    }

    /**
     * Reads the governing expression as a right-padded wrapper and then the arms as a container.
     * The string arguments name the wrapper and padding classes that the nullable readers are
     * asked to build.
     */
    private Cs.SwitchExpression readSwitchExpression2(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded expression = (JRightPadded)readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer arms = (JContainer)readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPosition + subtreeSize);
        return new Cs.SwitchExpression(id, prefix, markers, expression, arms);
    }

    /**
     * The pattern is a required child. The guard and the result expression follow as two
     * left-padded values, in that order; either may be absent through the nullable reader.
     */
    private Cs.SwitchExpressionArm readSwitchExpressionArm(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        J pattern = (J)read();
        JLeftPadded guard = (JLeftPadded)readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded expression = (JLeftPadded)readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPosition + subtreeSize);
        return new Cs.SwitchExpressionArm(id, prefix, markers, pattern, guard, expression);
    }

    /**
     * The type child is always present. The name is preceded by a presence flag: when it is false,
     * no bytes are read for the name and it stays null.
     */
    private Cs.TupleElement readTupleElement(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree type = (TypeTree)read();
        J.Identifier name = input.readFlag() ? (J.Identifier)read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cs.TupleElement(id, prefix, markers, type, name);
    }

    /**
     * The element's only payload is a nullable container of arguments, read after the common id,
     * prefix and markers.
     */
    private Cs.TupleExpression readTupleExpression(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer arguments = (JContainer)readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPosition + subtreeSize);
        return new Cs.TupleExpression(id, prefix, markers, arguments);
    }

    /**
     * The type index is read after the elements container, so swapping these two reads would
     * decode container bytes as a type-table index.
     */
    private Cs.TupleType readTupleType(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer elements = (JContainer)readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPosition + subtreeSize);
        return new Cs.TupleType(id, prefix, markers, elements, type);
    }

    /**
     * The base type is a required child and comes before its container of type arguments.
     */
    private Cs.TypeWithArguments readTypeWithArguments(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree type = (TypeTree)read();
        JContainer typeArguments = (JContainer)readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPosition + subtreeSize);
        return new Cs.TypeWithArguments(id, prefix, markers, type, typeArguments);
    }

    /**
     * The operator is read as a left-padded value, then the operand, then the type index last.
     * This is the opposite of nodes whose type comes first.
     */
    private Cs.Unary readUnary2(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded operator = (JLeftPadded)readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression expression = (Expression)read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPosition + subtreeSize);
        return new Cs.Unary(id, prefix, markers, operator, expression, type);
    }

    /**
     * Holds just one required identifier child after the common header.
     */
    private Cs.UndefDirective readUndefDirective(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier identifier = (J.Identifier)read();
        input.setPosition(startPosition + subtreeSize);
        return new Cs.UndefDirective(id, prefix, markers, identifier);
    }

    /**
     * The body child is cast to J.Block, so the stream must hold a block here and not some other
     * statement.
     */
    private Cs.UnsafeStatement readUnsafeStatement(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        J.Block block = (J.Block)read();
        input.setPosition(startPosition + subtreeSize);
        return new Cs.UnsafeStatement(id, prefix, markers, block);
    }

    /**
     * Three padded fields come in a fixed order (static keyword, using keyword, alias) before the
     * required namespace child. Each nullable read may yield null, but its slot must still be read
     * to keep the later fields aligned.
     */
    private Cs.UsingDirective readUsingDirective(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded staticKeyword = (JRightPadded)readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded usingKeyword = (JLeftPadded)readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JRightPadded alias = (JRightPadded)readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        TypeTree nameSpace = (TypeTree)read();
        input.setPosition(startPosition + subtreeSize);
        return new Cs.UsingDirective(id, prefix, markers, staticKeyword, usingKeyword, alias, nameSpace);
    }

    /**
     * The kind is a nullable left-padded value. The statement that follows is cast to Statement.
     */
    private Cs.UsingStatement readUsingStatement(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded kind = (JLeftPadded)readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Statement expression = (Statement)read();
        input.setPosition(startPosition + subtreeSize);
        return new Cs.UsingStatement(id, prefix, markers, kind, expression);
    }

    /**
     * The message is stored as an inline string, so this element has no child nodes. The closing
     * seek only skips trailing bytes.
     */
    private Cs.WarningDirective readWarningDirective(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        String message = input.readString();
        input.setPosition(startPosition + subtreeSize);
        return new Cs.WarningDirective(id, prefix, markers, message);
    }

    /**
     * The condition child must decode as J.ControlParentheses, or the cast fails.
     */
    private Cs.WhenClause readWhenClause(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses expression = (J.ControlParentheses)read();
        input.setPosition(startPosition + subtreeSize);
        return new Cs.WhenClause(id, prefix, markers, expression);
    }

    /**
     * The target expression comes first, then the left-padded initializer, then the type-table
     * index.
     */
    private Cs.WithExpression readWithExpression(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression)read();
        JLeftPadded initializer = (JLeftPadded)readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPosition + subtreeSize);
        return new Cs.WithExpression(id, prefix, markers, expression, initializer, type);
    }

    /**
     * The keyword child is mandatory. The yielded expression sits behind a presence flag, and when
     * the flag is false it is null with nothing further read.
     */
    private Cs.Yield readYield2(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        Cs.Keyword yieldKeyword = (Cs.Keyword)read();
        Expression expression = input.readFlag() ? (Expression)read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cs.Yield(id, prefix, markers, yieldKeyword, expression);
    }

    /**
     * Doc-comment nodes carry no prefix Space, so the markers follow the id directly. Children and
     * the closing text come after them. Children use the plain tree-list reader, unlike the
     * nullable lists of the attribute nodes.
     */
    private CsDocComment.DocComment readDocComment2(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List children = readTreeList();
        String end = input.readString();
        input.setPosition(startPosition + subtreeSize);
        return new CsDocComment.DocComment(id, markers, children, end);
    }

    /**
     * Unlike the other doc-comment nodes, the text is read before the markers. This order must
     * match the writer, or the string bytes would be taken as markers.
     */
    private CsDocComment.LineBreak readLineBreak2(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String text = input.readString();
        Markers markers = readMarkers();
        input.setPosition(startPosition + subtreeSize);
        return new CsDocComment.LineBreak(id, text, markers);
    }

    /**
     * The attribute name is an inline string. The lists before and after the equals sign are both
     * read through the nullable list reader, in that order.
     */
    private CsDocComment.XmlAttribute readXmlAttribute(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String name = input.readString();
        List beforeEqualsLabel = readNullableTreeList();
        List children = readNullableTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new CsDocComment.XmlAttribute(id, markers, name, beforeEqualsLabel, children);
    }

    /**
     * Two nullable label lists precede the cref child. The cref is flag-guarded: a false flag
     * yields null and consumes only the flag.
     */
    private CsDocComment.XmlCrefAttribute readXmlCrefAttribute(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List beforeEqualsLabel = readNullableTreeList();
        List afterEqualsLabel = readNullableTreeList();
        J cref = input.readFlag() ? (J)read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new CsDocComment.XmlCrefAttribute(id, markers, beforeEqualsLabel, afterEqualsLabel, cref);
    }

    /**
     * Four lists come in a fixed sequence: start attributes, start close, content, end. Each is
     * read with the plain list reader, so all four slots are always consumed.
     */
    private CsDocComment.XmlElement readXmlElement(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String elementName = input.readString();
        List elementStartAttributes = readTreeList();
        List elementStartClose = readTreeList();
        List elementContent = readTreeList();
        List elementEnd = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new CsDocComment.XmlElement(id, markers, elementName, elementStartAttributes, elementStartClose, elementContent, elementEnd);
    }

    /**
     * Same layout as an element, but with only the attribute and end lists, since there is no
     * content or separate start close.
     */
    private CsDocComment.XmlEmptyElement readXmlEmptyElement(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String elementName = input.readString();
        List elementStartAttributes = readTreeList();
        List elementEnd = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new CsDocComment.XmlEmptyElement(id, markers, elementName, elementStartAttributes, elementEnd);
    }

    /**
     * Mirrors the cref attribute: two nullable label lists and then an optional name child behind
     * a presence flag.
     */
    private CsDocComment.XmlNameAttribute readXmlNameAttribute(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List beforeEqualsLabel = readNullableTreeList();
        List afterEqualsLabel = readNullableTreeList();
        J name = input.readFlag() ? (J)read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new CsDocComment.XmlNameAttribute(id, markers, beforeEqualsLabel, afterEqualsLabel, name);
    }

    /**
     * Only an inline text string follows the id and markers, so there are no child nodes to
     * recurse into.
     */
    private CsDocComment.XmlText readXmlText(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String text = input.readString();
        input.setPosition(startPosition + subtreeSize);
        return new CsDocComment.XmlText(id, markers, text);
    }

    /**
     * The explicit range-variable type is optional and flag-guarded, and it comes before the
     * padded identifier. The data source is a required expression read last.
     */
    private Linq.FromClause readFromClause(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree fromType = input.readFlag() ? (TypeTree)read() : null;
        JRightPadded identifier = (JRightPadded)readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression dataSource = (Expression)read();
        input.setPosition(startPosition + subtreeSize);
        return new Linq.FromClause(id, prefix, markers, fromType, identifier, dataSource);
    }

    /**
     * The padded group expression is read before the required expression after it.
     */
    private Linq.GroupClause readGroupClause(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded groupExpression = (JRightPadded)readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression byExpression = (Expression)read();
        input.setPosition(startPosition + subtreeSize);
        return new Linq.GroupClause(id, prefix, markers, groupExpression, byExpression);
    }

    /**
     * Three right-padded expressions come in order (join type, left, right), then the required
     * data source, then the optional left-padded into part. The field order matches the
     * constructor's argument order.
     */
    private Linq.JoinClause readJoinClause(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded joinTypeExpression = (JRightPadded)readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded leftExpression = (JRightPadded)readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded rightExpression = (JRightPadded)readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression dataSource = (Expression)read();
        JLeftPadded intoExpression = (JLeftPadded)readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPosition + subtreeSize);
        return new Linq.JoinClause(id, prefix, markers, joinTypeExpression, leftExpression, rightExpression, dataSource, intoExpression);
    }

    /**
     * Holds one identifier child after the common header.
     */
    private Linq.JoinIntoClause readJoinIntoClause(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier identifier = (J.Identifier)read();
        input.setPosition(startPosition + subtreeSize);
        return new Linq.JoinIntoClause(id, prefix, markers, identifier);
    }

    /**
     * The padded source identifier comes first, then the assigned expression as a required child.
     */
    private Linq.LetClause readLetClause(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded sourceIdentifier = (JRightPadded)readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression expression = (Expression)read();
        input.setPosition(startPosition + subtreeSize);
        return new Linq.LetClause(id, prefix, markers, sourceIdentifier, expression);
    }

    /**
     * The orderings are read as a list of right-padded entries, not as a container, so no
     * surrounding space is read for the list itself.
     */
    private Linq.OrderByClause readOrderByClause(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        List orderings = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPosition + subtreeSize);
        return new Linq.OrderByClause(id, prefix, markers, orderings);
    }

    /**
     * The direction is optional behind a flag. When present, a signed var int is used as an index
     * into the enum's constants.
     */
    private Linq.Ordering readOrdering(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded expression = (JRightPadded)readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The decoded integer indexes values() directly, so 0 selects the first constant and 1 the
        // second. A value outside the array's range throws ArrayIndexOutOfBoundsException.
        Linq.Ordering.DirectionKind directionKind = input.readFlag() ? Linq.Ordering.DirectionKind.values()[input.readSignedVarInt()] : null;
        input.setPosition(startPosition + subtreeSize);
        return new Linq.Ordering(id, prefix, markers, expression, directionKind);
    }

    /**
     * The intermediate clauses list is always read. The select-or-group clause and the
     * continuation each have their own presence flag, checked in that order, so an absent clause
     * costs one flag and no child bytes.
     */
    private Linq.QueryBody readQueryBody(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        List intermediateClauses = readTreeList();
        Linq.SelectOrGroupClause selectOrGroupClause = input.readFlag() ? (Linq.SelectOrGroupClause)read() : null;
        Linq.QueryContinuation queryContinuation = input.readFlag() ? (Linq.QueryContinuation)read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Linq.QueryBody(id, prefix, markers, intermediateClauses, selectOrGroupClause, queryContinuation);
    }

    /**
     * The identifier comes first, then a nested query body. The body is read by the same read()
     * path, so recursion through continuations is bounded only by the stream.
     */
    private Linq.QueryContinuation readQueryContinuation(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier identifier = (J.Identifier)read();
        Linq.QueryBody queryBody = (Linq.QueryBody)read();
        input.setPosition(startPosition + subtreeSize);
        return new Linq.QueryContinuation(id, prefix, markers, identifier, queryBody);
    }

    /**
     * The from clause and body are both required children. Each cast checks that the decoded node
     * is of the expected Linq kind.
     */
    private Linq.QueryExpression readQueryExpression(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        Linq.FromClause fromClause = (Linq.FromClause)read();
        Linq.QueryBody body = (Linq.QueryBody)read();
        input.setPosition(startPosition + subtreeSize);
        return new Linq.QueryExpression(id, prefix, markers, fromClause, body);
    }

    /**
     * Holds a single required expression child. The seek afterwards still realigns to the end of
     * the subtree.
     */
    private Linq.SelectClause readSelectClause2(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression)read();
        input.setPosition(startPosition + subtreeSize);
        return new Linq.SelectClause(id, prefix, markers, expression);
    }

    /**
     * The condition is a required expression child. This is the last reader, and like the others
     * it ends by seeking to start plus subtreeSize.
     */
    private Linq.WhereClause readWhereClause(int subtreeSize) {
        int startPosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space)readSpace(Space.class);
        Markers markers = readMarkers();
        Expression conditionExpression = (Expression)read();
        input.setPosition(startPosition + subtreeSize);
        return new Linq.WhereClause(id, prefix, markers, conditionExpression);
    }
}
