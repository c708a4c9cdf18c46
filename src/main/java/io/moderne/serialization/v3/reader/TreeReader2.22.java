/*
 * Decodes C#, C# documentation-comment and LINQ syntax nodes from a ByteReader stream into
 * OpenRewrite tree objects. Each read method takes the subtree size and records the starting
 * position. It then reads a 128-bit id from two longs and the node's fields in a fixed order:
 * prefix Space for C# and LINQ nodes, then Markers, then children through readTree, padded and
 * container helpers, lists, strings or type-table indices. Finally it seeks to start plus
 * subtreeSize and builds the node. Nested children share the one input cursor, and the closing
 * seek realigns it. Optional children are preceded by a readFlag value; when it is false, no child
 * bytes are read and the field is null.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.csharp.tree.Cs$Keyword;
import org.openrewrite.csharp.tree.Cs$StatementExpression;
import org.openrewrite.csharp.tree.Cs$SwitchExpression;
import org.openrewrite.csharp.tree.Cs$SwitchExpressionArm;
import org.openrewrite.csharp.tree.Cs$TupleElement;
import org.openrewrite.csharp.tree.Cs$TupleExpression;
import org.openrewrite.csharp.tree.Cs$TupleType;
import org.openrewrite.csharp.tree.Cs$TypeWithArguments;
import org.openrewrite.csharp.tree.Cs$Unary;
import org.openrewrite.csharp.tree.Cs$UndefDirective;
import org.openrewrite.csharp.tree.Cs$UnsafeStatement;
import org.openrewrite.csharp.tree.Cs$UsingDirective;
import org.openrewrite.csharp.tree.Cs$UsingStatement;
import org.openrewrite.csharp.tree.Cs$WarningDirective;
import org.openrewrite.csharp.tree.Cs$WhenClause;
import org.openrewrite.csharp.tree.Cs$WithExpression;
import org.openrewrite.csharp.tree.Cs$Yield;
import org.openrewrite.csharp.tree.CsDocComment$DocComment;
import org.openrewrite.csharp.tree.CsDocComment$LineBreak;
import org.openrewrite.csharp.tree.CsDocComment$XmlAttribute;
import org.openrewrite.csharp.tree.CsDocComment$XmlCrefAttribute;
import org.openrewrite.csharp.tree.CsDocComment$XmlElement;
import org.openrewrite.csharp.tree.CsDocComment$XmlEmptyElement;
import org.openrewrite.csharp.tree.CsDocComment$XmlNameAttribute;
import org.openrewrite.csharp.tree.CsDocComment$XmlText;
import org.openrewrite.csharp.tree.Linq$FromClause;
import org.openrewrite.csharp.tree.Linq$GroupClause;
import org.openrewrite.csharp.tree.Linq$JoinClause;
import org.openrewrite.csharp.tree.Linq$JoinIntoClause;
import org.openrewrite.csharp.tree.Linq$LetClause;
import org.openrewrite.csharp.tree.Linq$OrderByClause;
import org.openrewrite.csharp.tree.Linq$Ordering;
import org.openrewrite.csharp.tree.Linq$Ordering$DirectionKind;
import org.openrewrite.csharp.tree.Linq$QueryBody;
import org.openrewrite.csharp.tree.Linq$QueryContinuation;
import org.openrewrite.csharp.tree.Linq$QueryExpression;
import org.openrewrite.csharp.tree.Linq$SelectClause;
import org.openrewrite.csharp.tree.Linq$SelectOrGroupClause;
import org.openrewrite.csharp.tree.Linq$WhereClause;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.marker.Markers;

// Readers for C#, C# documentation comment and LINQ tree nodes.
public final class TreeReader2 {
    /**
     * The single read cursor shared by every reader method; nested readTree calls advance this
     * same position, which is why each method saves posBefore and seeks at the end.
     */
    private ByteReader input;
    /**
     * Resolves the signed varint type indices read by the tuple type, unary and with-expression
     * readers into JavaType instances through getType.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean zeroCopy;

    /**
     * Static, so one map is shared by every TreeReader2 in the JVM; ConcurrentHashMap lets readers
     * on different threads get and put entries concurrently.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Also static and concurrent and keyed by Class like instanceCache, but it maps a class to a
     * reflective Method.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();


    /**
     * Reads a statement wrapper: the common header, then exactly one child tree cast to Statement;
     * a child of another kind fails here with ClassCastException.
     */
    private Cs$StatementExpression readCsStatementExpression(int subtreeSize) {
        // Remembered so the final seek lands at the subtree end no matter how many positions the
        // field reads consumed.
        int posBefore = input.getPosition();
        // The first readLong becomes the most significant 64 bits and the second the least
        // significant; Java evaluates arguments left to right, so this order fixes which half each
        // long fills.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Statement expression = (Statement) readTree();
        // Seek past the whole subtree: with posBefore 100 and subtreeSize 40, the next read starts
        // at 140 even if the fields above used only 38 positions, keeping the caller's following
        // reads aligned.
        input.setPosition(posBefore + subtreeSize);
        return new Cs$StatementExpression(id, prefix, markers, expression);
    }

    /**
     * The padded governing value is read before the container of arms; both are decoded by
     * helpers, so only this call order matches the stream layout.
     */
    private Cs$SwitchExpression readCsSwitchExpression(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Passes the wrapper and space type names as strings; a null result still casts cleanly to
        // JRightPadded, since casting null never fails in Java.
        JRightPadded value = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer arms = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(posBefore + subtreeSize);
        return new Cs$SwitchExpression(id, prefix, markers, value, arms);
    }

    /**
     * Reads the pattern tree, then two left-padded values with expressionPattern before
     * expression; both use the same helper, so only their order tells them apart.
     */
    private Cs$SwitchExpressionArm readCsSwitchExpressionArm(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The pattern is read without a preceding flag, so the stream for every arm must contain a
        // pattern tree at this point.
        org.openrewrite.java.tree.J pattern = (org.openrewrite.java.tree.J) readTree();
        JLeftPadded expressionPattern = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded expression = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(posBefore + subtreeSize);
        return new Cs$SwitchExpressionArm(id, prefix, markers, pattern, expressionPattern, expression);
    }

    /**
     * Tuple element: the type tree is always present, while the name is optional.
     */
    private Cs$TupleElement readCsTupleElement(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree type = (TypeTree) readTree();
        // A false flag means no name bytes follow, so name is null and the seek goes straight to
        // the subtree end; a true flag means one identifier tree follows.
        org.openrewrite.java.tree.J.Identifier name = input.readFlag() ? (org.openrewrite.java.tree.J.Identifier) readTree() : null;
        input.setPosition(posBefore + subtreeSize);
        return new Cs$TupleElement(id, prefix, markers, type, name);
    }

    /**
     * After the common header a tuple expression carries only its arguments container.
     */
    private Cs$TupleExpression readCsTupleExpression(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer arguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(posBefore + subtreeSize);
        return new Cs$TupleExpression(id, prefix, markers, arguments);
    }

    /**
     * Unlike the tuple expression, a type-table index follows the elements container here.
     */
    private Cs$TupleType readCsTupleType(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The signed varint is read only after the elements, so the cursor already sits past their
        // bytes; typeTable turns the index into a JavaType.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(posBefore + subtreeSize);
        return new Cs$TupleType(id, prefix, markers, elements, type);
    }

    /**
     * Reads the base type tree first, then the container holding its type arguments.
     */
    private Cs$TypeWithArguments readCsTypeWithArguments(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree className = (TypeTree) readTree();
        JContainer typeArguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(posBefore + subtreeSize);
        return new Cs$TypeWithArguments(id, prefix, markers, className, typeArguments);
    }

    /**
     * Three fields in fixed order: left-padded operator, operand expression, then the type index
     * resolved through typeTable.
     */
    private Cs$Unary readCsUnary(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression expression = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(posBefore + subtreeSize);
        return new Cs$Unary(id, prefix, markers, operator, expression, type);
    }

    /**
     * Holds a single identifier child after the header, read without a flag.
     */
    private Cs$UndefDirective readCsUndefDirective(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.J.Identifier value = (org.openrewrite.java.tree.J.Identifier) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Cs$UndefDirective(id, prefix, markers, value);
    }

    /**
     * The body must decode to a J.Block; any other node kind throws ClassCastException at the
     * cast.
     */
    private Cs$UnsafeStatement readCsUnsafeStatement(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.J.Block block = (org.openrewrite.java.tree.J.Block) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Cs$UnsafeStatement(id, prefix, markers, block);
    }

    /**
     * Four fields in stream order: modifier, alias, static_ and then the namespace or type tree;
     * the three padded fields go through two shared helpers, so their order alone distinguishes
     * them.
     */
    private Cs$UsingDirective readCsUsingDirective(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded modifier = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded alias = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JRightPadded static_ = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        TypeTree namespaceOrType = (TypeTree) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Cs$UsingDirective(id, prefix, markers, modifier, alias, static_, namespaceOrType);
    }

    /**
     * The left-padded resource list is read before the governed statement.
     */
    private Cs$UsingStatement readCsUsingStatement(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded resourceList = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Statement expression = (Statement) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Cs$UsingStatement(id, prefix, markers, resourceList, expression);
    }

    /**
     * The directive text is a raw string read straight from input rather than a child tree.
     */
    private Cs$WarningDirective readCsWarningDirective(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String text = input.readString();
        input.setPosition(posBefore + subtreeSize);
        return new Cs$WarningDirective(id, prefix, markers, text);
    }

    /**
     * The single child must decode to J.ControlParentheses, or the cast throws.
     */
    private Cs$WhenClause readCsWhenClause(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.J.ControlParentheses condition = (org.openrewrite.java.tree.J.ControlParentheses) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Cs$WhenClause(id, prefix, markers, condition);
    }

    /**
     * Target expression first, then the left-padded object, then a type index; the index must come
     * last because typeTable reads it from wherever the cursor stops.
     */
    private Cs$WithExpression readCsWithExpression(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        JLeftPadded anonymousObject = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(posBefore + subtreeSize);
        return new Cs$WithExpression(id, prefix, markers, expression, anonymousObject, type);
    }

    /**
     * The keyword child is mandatory, while the expression is optional and guarded by a flag.
     */
    private Cs$Yield readCsYield(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cs$Keyword returnOrBreakKeyword = (Cs$Keyword) readTree();
        Expression expression = input.readFlag() ? (Expression) readTree() : null;
        input.setPosition(posBefore + subtreeSize);
        return new Cs$Yield(id, prefix, markers, returnOrBreakKeyword, expression);
    }

    /**
     * Documentation nodes carry no prefix Space: markers follow the id directly, then the body
     * list and a trailing suffix string.
     */
    private CsDocComment$DocComment readDocComment(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        // Raw List from readTreeList; the element kinds are whatever nodes the stream holds for
        // the body.
        List body = readTreeList();
        String suffix = input.readString();
        input.setPosition(posBefore + subtreeSize);
        return new CsDocComment$DocComment(id, markers, body, suffix);
    }

    /**
     * The line-break string is read before the markers here, the reverse of the other readers, and
     * this order has to match the stream.
     */
    private CsDocComment$LineBreak readDocLineBreak(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String linebreak = input.readString();
        Markers markers = readMarkers();
        input.setPosition(posBefore + subtreeSize);
        return new CsDocComment$LineBreak(id, linebreak, markers);
    }

    /**
     * The suffix string comes before the two lists, endTag first and then closeTag.
     */
    private CsDocComment$XmlAttribute readDocXmlAttribute(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String suffix = input.readString();
        List endTag = readNullableTreeList();
        List closeTag = readNullableTreeList();
        input.setPosition(posBefore + subtreeSize);
        return new CsDocComment$XmlAttribute(id, markers, suffix, endTag, closeTag);
    }

    /**
     * Two lists around the equals sign, then a value tree behind a flag; a false flag leaves value
     * null.
     */
    private CsDocComment$XmlCrefAttribute readDocXmlCrefAttribute(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List beforeEqual = readNullableTreeList();
        List afterEqual = readNullableTreeList();
        org.openrewrite.java.tree.J value = input.readFlag() ? (org.openrewrite.java.tree.J) readTree() : null;
        input.setPosition(posBefore + subtreeSize);
        return new CsDocComment$XmlCrefAttribute(id, markers, beforeEqual, afterEqual, value);
    }

    /**
     * Reads the header suffix string, then four lists in fixed order: beforeEqual, afterEqual, key
     * and value; these use readTreeList, not the nullable variant called by the attribute readers.
     */
    private CsDocComment$XmlElement readDocXmlElement(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String fullHeaderSuffix = input.readString();
        List beforeEqual = readTreeList();
        List afterEqual = readTreeList();
        List key = readTreeList();
        List value = readTreeList();
        input.setPosition(posBefore + subtreeSize);
        return new CsDocComment$XmlElement(id, markers, fullHeaderSuffix, beforeEqual, afterEqual, key, value);
    }

    /**
     * The suffix string, then the element list and the elementSuffix list, in that order.
     */
    private CsDocComment$XmlEmptyElement readDocXmlEmptyElement(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String fullHeaderSuffix = input.readString();
        List element = readTreeList();
        List elementSuffix = readTreeList();
        input.setPosition(posBefore + subtreeSize);
        return new CsDocComment$XmlEmptyElement(id, markers, fullHeaderSuffix, element, elementSuffix);
    }

    /**
     * Same layout as the cref attribute reader: two lists read with readNullableTreeList, then a
     * value behind a flag.
     */
    private CsDocComment$XmlNameAttribute readDocXmlNameAttribute(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List beforeEqual = readNullableTreeList();
        List afterEqual = readNullableTreeList();
        org.openrewrite.java.tree.J value = input.readFlag() ? (org.openrewrite.java.tree.J) readTree() : null;
        input.setPosition(posBefore + subtreeSize);
        return new CsDocComment$XmlNameAttribute(id, markers, beforeEqual, afterEqual, value);
    }

    /**
     * Only a text string follows the markers; no child trees are read.
     */
    private CsDocComment$XmlText readDocXmlText(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String textBeforeTag = input.readString();
        input.setPosition(posBefore + subtreeSize);
        return new CsDocComment$XmlText(id, markers, textBeforeTag);
    }




    /**
     * Optional type first behind a flag, then the padded identifier, then the required source
     * expression.
     */
    private Linq$FromClause readLinqFromClause(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // A false flag means nothing is read for the type and fromType is null.
        TypeTree fromType = input.readFlag() ? (TypeTree) readTree() : null;
        JRightPadded identifier = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression expression = (Expression) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Linq$FromClause(id, prefix, markers, fromType, identifier, expression);
    }

    /**
     * The padded element expression comes first; the key is a required expression read without a
     * flag.
     */
    private Linq$GroupClause readLinqGroupClause(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded elementExpression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression key = (Expression) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Linq$GroupClause(id, prefix, markers, elementExpression, key);
    }

    /**
     * Three right-padded parts (left, right, additionalJoinConditions), then the in expression,
     * then the left-padded into; the five reads must stay in this order to match the stream.
     */
    private Linq$JoinClause readLinqJoinClause(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded left = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded right = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded additionalJoinConditions = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression in = (Expression) readTree();
        JLeftPadded into = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(posBefore + subtreeSize);
        return new Linq$JoinClause(id, prefix, markers, left, right, additionalJoinConditions, in, into);
    }

    /**
     * A single identifier child, read without a flag.
     */
    private Linq$JoinIntoClause readLinqJoinIntoClause(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.J.Identifier identifier = (org.openrewrite.java.tree.J.Identifier) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Linq$JoinIntoClause(id, prefix, markers, identifier);
    }

    /**
     * The padded identifier, then the required value expression.
     */
    private Linq$LetClause readLinqLetClause(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded identifier = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression expression = (Expression) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Linq$LetClause(id, prefix, markers, identifier, expression);
    }

    /**
     * Orderings come from readRightPaddedList as one list, with no flag before it.
     */
    private Linq$OrderByClause readLinqOrderByClause(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List orders = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(posBefore + subtreeSize);
        return new Linq$OrderByClause(id, prefix, markers, orders);
    }

    /**
     * Padded expression first, then an optional direction.
     */
    private Linq$Ordering readLinqOrdering(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The varint is an ordinal into DirectionKind.values(): 0 selects the first constant and 1
        // the second, while a negative or too-large value throws ArrayIndexOutOfBoundsException; a
        // false flag leaves direction null and reads no varint.
        Linq$Ordering$DirectionKind direction = input.readFlag() ? Linq$Ordering$DirectionKind.values()[input.readSignedVarInt()] : null;
        input.setPosition(posBefore + subtreeSize);
        return new Linq$Ordering(id, prefix, markers, expression, direction);
    }

    /**
     * A list of clauses, then two optional children, each behind its own flag; both flags are
     * always read, even when the first is false.
     */
    private Linq$QueryBody readLinqQueryBody(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List clauses = readTreeList();
        // When this flag is false, the continuation flag read next sits directly after it in the
        // stream.
        Linq$SelectOrGroupClause selectOrGroupOpt = input.readFlag() ? (Linq$SelectOrGroupClause) readTree() : null;
        Linq$QueryContinuation continuation = input.readFlag() ? (Linq$QueryContinuation) readTree() : null;
        input.setPosition(posBefore + subtreeSize);
        return new Linq$QueryBody(id, prefix, markers, clauses, selectOrGroupOpt, continuation);
    }

    /**
     * An into identifier, then a nested body; that body can itself hold a continuation, so chained
     * continuations nest one inside another.
     */
    private Linq$QueryContinuation readLinqQueryContinuation(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.J.Identifier intoIdentifier = (org.openrewrite.java.tree.J.Identifier) readTree();
        Linq$QueryBody body = (Linq$QueryBody) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Linq$QueryContinuation(id, prefix, markers, intoIdentifier, body);
    }

    /**
     * Both children are required and read with no flags: the from clause, then the body.
     */
    private Linq$QueryExpression readLinqQueryExpression(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Linq$FromClause fromClause = (Linq$FromClause) readTree();
        Linq$QueryBody body = (Linq$QueryBody) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Linq$QueryExpression(id, prefix, markers, fromClause, body);
    }

    /**
     * One required expression, read without a flag.
     */
    private Linq$SelectClause readLinqSelectClause(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Linq$SelectClause(id, prefix, markers, expression);
    }

    /**
     * One required condition expression, read without a flag.
     */
    private Linq$WhereClause readLinqWhereClause(int subtreeSize) {
        int posBefore = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression condition = (Expression) readTree();
        input.setPosition(posBefore + subtreeSize);
        return new Linq$WhereClause(id, prefix, markers, condition);
    }

}
