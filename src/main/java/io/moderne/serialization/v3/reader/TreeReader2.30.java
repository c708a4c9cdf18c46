/*
 * Rebuilds protobuf and Python syntax-tree nodes from a binary stream, with one private method per
 * node kind. Each method is given the byte length of its subtree and notes where that subtree
 * ends. It then reads an id made of two longs, prefix whitespace and markers, and then the node's
 * own fields in a fixed order. Finally it seeks to the noted end and builds the node. Child nodes,
 * padded wrappers, containers and lists go through shared helpers that advance the same input
 * cursor, and type attributions are stored as indexes that typeTable resolves.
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
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.NameTree;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.marker.Markers;
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.protobuf.tree.ProtoContainer;
import org.openrewrite.protobuf.tree.ProtoRightPadded;
import org.openrewrite.python.tree.Py;
import org.openrewrite.python.tree.Py$Async;
import org.openrewrite.python.tree.Py$Await;
import org.openrewrite.python.tree.Py$Binary;
import org.openrewrite.python.tree.Py$ChainedAssignment;
import org.openrewrite.python.tree.Py$CollectionLiteral;
import org.openrewrite.python.tree.Py$CollectionLiteral$Kind;
import org.openrewrite.python.tree.Py$ComprehensionExpression;
import org.openrewrite.python.tree.Py$ComprehensionExpression$Clause;
import org.openrewrite.python.tree.Py$ComprehensionExpression$Condition;
import org.openrewrite.python.tree.Py$ComprehensionExpression$Kind;
import org.openrewrite.python.tree.Py$Del;
import org.openrewrite.python.tree.Py$DictLiteral;
import org.openrewrite.python.tree.Py$ErrorFrom;
import org.openrewrite.python.tree.Py$ExceptionType;
import org.openrewrite.python.tree.Py$ExpressionStatement;
import org.openrewrite.python.tree.Py$ExpressionTypeTree;
import org.openrewrite.python.tree.Py$FormattedString;
import org.openrewrite.python.tree.Py$FormattedString$Value;
import org.openrewrite.python.tree.Py$FormattedString$Value$Conversion;
import org.openrewrite.python.tree.Py$KeyValue;
import org.openrewrite.python.tree.Py$LiteralType;
import org.openrewrite.python.tree.Py$MatchCase;
import org.openrewrite.python.tree.Py$MatchCase$Pattern;
import org.openrewrite.python.tree.Py$MatchCase$Pattern$Kind;
import org.openrewrite.python.tree.Py$MultiImport;
import org.openrewrite.python.tree.Py$NamedArgument;
import org.openrewrite.python.tree.Py$Pass;

// Deserializes tree nodes from a byte stream.
public final class TreeReader2 {
    /**
     * Every read in this class advances this one cursor, so fields must be read in exactly the
     * order they were written. A single instance cannot decode two streams at once, because all
     * methods share this position.
     */
    private ByteReader input;
    /**
     * Turns the signed varint indexes stored in type-carrying nodes (Await, Binary,
     * CollectionLiteral, MatchCase and others below) into JavaType instances.
     */
    private TypeTableReader typeTable;
    @Nullable
    private MarkerTable markerTable;
    private boolean lazy;
    private boolean zeroCopy;

    /**
     * Static, so one map is shared by every TreeReader2 instance and thread. ConcurrentHashMap
     * lets concurrent readers use it without extra locking, and keying by Class keeps at most one
     * entry per class.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Also static and concurrent like instanceCache, holding at most one Method per Class key.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    // ========================================================================
    // org.openrewrite.protobuf.tree
    // ========================================================================

    private Proto.Primitive readPrimitive2(int subtreeSize) {
        // afterPos is taken before the id is read, so subtreeSize counts from the id onward. With
        // position 100 and size 40, afterPos is 140, and the later seek lands there whatever
        // number of bytes the field reads consumed. The type is stored as an ordinal into the
        // declaration order of Proto.Primitive.Type, so a decoded 0 selects the first constant. A
        // negative or too-large index throws ArrayIndexOutOfBoundsException, and reordering the
        // enum constants changes what existing data decodes to.
        int afterPos = input.getPosition() + subtreeSize;
        // Java evaluates constructor arguments left to right, so the first long becomes the most
        // significant bits of the UUID and the second becomes the least significant.
        UUID id = new UUID(input.readLong(), input.readLong());
        // Protobuf nodes pass the protobuf Space class, not the Java one used by the Python
        // readers. The cast throws ClassCastException if a different kind of value comes back.
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.Primitive.Type type = Proto.Primitive.Type.values()[input.readSignedVarInt()];
        // Seeking to afterPos leaves the cursor exactly at the end of this subtree, ready for
        // whatever the caller reads next.
        input.setPosition(afterPos);
        return new Proto.Primitive(id, prefix, markers, type);
    }

    private Proto.Range readRange2(int subtreeSize) {
        // The upper bound `to` is read as a right-padded wrapper before the plain `value` subtree,
        // and both are in the same order the constructor takes them.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // The two strings name the wrapper class and the space class by their fully qualified
        // names. Protobuf nodes pass ProtoRightPadded and the protobuf Space, so padding keeps
        // protobuf spacing.
        ProtoRightPadded<Proto.Constant> to = (ProtoRightPadded<Proto.Constant>) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        // The cast to Proto.Constant throws ClassCastException if the next subtree in the stream
        // is a different node kind.
        Proto.Constant value = (Proto.Constant) readTree();
        input.setPosition(afterPos);
        return new Proto.Range(id, prefix, markers, to, value);
    }

    private Proto.Reserved readReserved(int subtreeSize) {
        // A Reserved node has no fields beyond its container of reserved entries.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // Containers take three class names: the container, the right-padded wrapper of each
        // element, and the space type, all from the protobuf tree here.
        ProtoContainer reserved = (ProtoContainer) readNullableContainer("org.openrewrite.protobuf.tree.ProtoContainer", "org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.setPosition(afterPos);
        return new Proto.Reserved(id, prefix, markers, reserved);
    }

    private Proto.Rpc readRpc(int subtreeSize) {
        // Four required subtrees come in order (name, argument clause, returns keyword, return
        // clause), then an optional body.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.Identifier name = (Proto.Identifier) readTree();
        Proto.RpcInOut args = (Proto.RpcInOut) readTree();
        Proto.Keyword returns = (Proto.Keyword) readTree();
        Proto.RpcInOut returnValue = (Proto.RpcInOut) readTree();
        // The flag comes first. When it is false, no body bytes are read and the Rpc is built with
        // a null body. When it is true, exactly one subtree follows.
        Proto.Block body = input.readFlag() ? (Proto.Block) readTree() : null;
        input.setPosition(afterPos);
        return new Proto.Rpc(id, prefix, markers, name, args, returns, returnValue, body);
    }

    private Proto.RpcInOut readRpcInOut(int subtreeSize) {
        // The optional stream keyword comes before the identifier, so its flag must be consumed
        // first or the identifier read would start on the wrong bytes.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // When the flag is false, stream is null and nothing more is read for it.
        Proto.Keyword stream = input.readFlag() ? (Proto.Keyword) readTree() : null;
        ProtoRightPadded<Proto.Identifier> identifier = (ProtoRightPadded<Proto.Identifier>) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.setPosition(afterPos);
        return new Proto.RpcInOut(id, prefix, markers, stream, identifier);
    }

    private Proto.Service readService(int subtreeSize) {
        // Name and body are two consecutive subtrees with no presence flags, so both must always
        // be written.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.Identifier name = (Proto.Identifier) readTree();
        Proto.Block body = (Proto.Block) readTree();
        input.setPosition(afterPos);
        return new Proto.Service(id, prefix, markers, name, body);
    }

    private Proto.StringLiteral readStringLiteral(int subtreeSize) {
        // The quote style boolean is stored before the literal text, and swapping the two reads
        // would misread the string as a boolean.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        boolean doubleQuoted = input.readBoolean();
        String value = input.readString();
        input.setPosition(afterPos);
        return new Proto.StringLiteral(id, prefix, markers, doubleQuoted, value);
    }

    private Proto.Syntax readSyntax(int subtreeSize) {
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // The whitespace before '=' sits between the markers and the right-padded value. It uses
        // readSpace rather than a nullable read, unlike the value.
        org.openrewrite.protobuf.tree.Space beforeEquals = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        ProtoRightPadded<Proto.StringLiteral> value = (ProtoRightPadded<Proto.StringLiteral>) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.setPosition(afterPos);
        return new Proto.Syntax(id, prefix, markers, beforeEquals, value);
    }

    // ========================================================================
    // org.openrewrite.python.tree
    // ========================================================================

    private Py$Async readAsync(int subtreeSize) {
        // Python nodes use the Java tree Space, JRightPadded, JLeftPadded and JContainer, so every
        // helper call in this section passes the org.openrewrite.java.tree class names.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The wrapped statement is the only payload. The cast throws ClassCastException if the
        // subtree is not a Statement.
        Statement statement = (Statement) readTree();
        input.setPosition(afterPos);
        return new Py$Async(id, prefix, markers, statement);
    }

    private Py$Await readAwait(int subtreeSize) {
        // The type index follows the child expression, so the whole expression subtree must be
        // consumed before the varint can be read.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        // The signed varint is a position in the type table, not the type itself, and the JavaType
        // instance comes from typeTable.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$Await(id, prefix, markers, expression, type);
    }

    private Py$Binary readBinary3(int subtreeSize) {
        // Fields come in source order: left operand, left-padded operator, whitespace before a
        // closing parenthesis, right operand, then the type index.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression left = (Expression) readTree();
        // The operator enum is carried inside a left-padded wrapper, which keeps the whitespace
        // before the operator token.
        JLeftPadded<Py.Binary.Type> operator = (JLeftPadded<Py.Binary.Type>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // parenSuffix is read with readNullableSpace, unlike the prefix, which uses readSpace.
        Space parenSuffix = (Space) readNullableSpace(Space.class);
        Expression right = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$Binary(id, prefix, markers, left, operator, parenSuffix, right, type);
    }

    private Py$ChainedAssignment readChainedAssignment(int subtreeSize) {
        // Targets are a list of right-padded expressions, each keeping the whitespace before its
        // '=' sign. A single value expression and the type index follow.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<JRightPadded<Expression>> targets = (List<JRightPadded<Expression>>) readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression value = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$ChainedAssignment(id, prefix, markers, targets, value, type);
    }

    private Py$CollectionLiteral readCollectionLiteral(int subtreeSize) {
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The kind is an ordinal into Py$CollectionLiteral$Kind, so the decoded integer indexes
        // the enum's declaration order.
        Py$CollectionLiteral$Kind kind = Py$CollectionLiteral$Kind.values()[input.readSignedVarInt()];
        // Elements are read as a container whose entries are right-padded Java expressions.
        JContainer<Expression> elements = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$CollectionLiteral(id, prefix, markers, kind, elements, type);
    }

    private Py.CompilationUnit readCompilationUnit6(int subtreeSize) {
        // A compilation unit carries the source-file header after id, prefix and markers. That
        // header is the path, file attributes, charset name, BOM flag and checksum, read in that
        // order.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Path sourcePath = readPath();
        FileAttributes fileAttrs = readFileAttributes();
        // The charset is stored as two fields, a name string and a separate BOM boolean, and both
        // go to the constructor as separate arguments.
        String charsetBomMarked_charsetName = input.readString();
        boolean charsetBomMarked_bom = input.readBoolean();
        Checksum checksum = readChecksum();
        // Imports and statements are two separate right-padded lists, read one after the other,
        // and trailing end-of-file whitespace comes last.
        List<JRightPadded<Statement>> imports = (List<JRightPadded<Statement>>) readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List<JRightPadded<Statement>> statements = (List<JRightPadded<Statement>>) readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Space eof = (Space) readSpace(Space.class);
        input.setPosition(afterPos);
        return new Py.CompilationUnit(id, prefix, markers, sourcePath, fileAttrs, charsetBomMarked_charsetName, charsetBomMarked_bom, checksum, imports, statements, eof);
    }

    private Py$ComprehensionExpression$Clause readComprehensionClause(int subtreeSize) {
        // A clause reads an optional await marker, the loop target, the left-padded iterable and
        // then any conditions.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The await prefix is a right-padded Boolean, so it keeps the whitespace after the await
        // keyword as well as its truth value.
        JRightPadded<Boolean> awaitPrefix = (JRightPadded<Boolean>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression iterator = (Expression) readTree();
        JLeftPadded<Expression> iterable = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // Conditions use readNullableTreeList, while clauses in readComprehensionExpression use
        // readTreeList.
        List<Py$ComprehensionExpression$Condition> conditions = (List<Py$ComprehensionExpression$Condition>) readNullableTreeList();
        input.setPosition(afterPos);
        return new Py$ComprehensionExpression$Clause(id, prefix, markers, awaitPrefix, iterator, iterable, conditions);
    }

    private Py$ComprehensionExpression$Condition readComprehensionCondition(int subtreeSize) {
        // A condition holds just one expression subtree after the common id, prefix and markers.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        input.setPosition(afterPos);
        return new Py$ComprehensionExpression$Condition(id, prefix, markers, expression);
    }

    private Py$ComprehensionExpression readComprehensionExpression(int subtreeSize) {
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The kind ordinal is decoded before the result expression and indexes the declaration
        // order of Py$ComprehensionExpression$Kind.
        Py$ComprehensionExpression$Kind kind = Py$ComprehensionExpression$Kind.values()[input.readSignedVarInt()];
        Expression result = (Expression) readTree();
        List<Py$ComprehensionExpression$Clause> clauses = (List<Py$ComprehensionExpression$Clause>) readTreeList();
        // The suffix whitespace comes after all clauses and before the type index, so it cannot be
        // read until the clause list has been consumed.
        Space suffix = (Space) readSpace(Space.class);
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$ComprehensionExpression(id, prefix, markers, kind, result, clauses, suffix, type);
    }

    private Py$Del readDel(int subtreeSize) {
        // A del statement stores only its right-padded target list after the common header.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<JRightPadded<Expression>> targets = (List<JRightPadded<Expression>>) readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(afterPos);
        return new Py$Del(id, prefix, markers, targets);
    }

    private Py$DictLiteral readDictLiteral(int subtreeSize) {
        // The dict literal's entries are a nullable container followed by the literal's type
        // index.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer<Expression> elements = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$DictLiteral(id, prefix, markers, elements, type);
    }

    private Py$ErrorFrom readErrorFrom(int subtreeSize) {
        // The raised expression is read first, then the left-padded source expression, and the
        // type index comes last.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression error = (Expression) readTree();
        JLeftPadded<Expression> from = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$ErrorFrom(id, prefix, markers, error, from, type);
    }

    private Py$ExceptionType readExceptionType(int subtreeSize) {
        // Unlike most nodes here, the type index comes right after the markers and before the star
        // flag and pattern, so it is read at this point rather than last.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JavaType exceptionType = typeTable.getType(input.readSignedVarInt());
        boolean isStar = input.readBoolean();
        Expression pattern = (Expression) readTree();
        input.setPosition(afterPos);
        return new Py$ExceptionType(id, prefix, markers, exceptionType, isStar, pattern);
    }

    private Py$ExpressionStatement readExpressionStatement4(int subtreeSize) {
        int afterPos = input.getPosition() + subtreeSize;
        // Only the id and the wrapped expression are stored. No prefix or markers are read, so the
        // bytes after the id begin the expression subtree directly.
        UUID id = new UUID(input.readLong(), input.readLong());
        Expression expression = (Expression) readTree();
        input.setPosition(afterPos);
        return new Py$ExpressionStatement(id, expression);
    }

    private Py$ExpressionTypeTree readExpressionTypeTree(int subtreeSize) {
        int afterPos = input.getPosition() + subtreeSize;
        // The reference is cast only to J, so any Java-tree node kind is accepted here.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.J reference = (org.openrewrite.java.tree.J) readTree();
        input.setPosition(afterPos);
        return new Py$ExpressionTypeTree(id, prefix, markers, reference);
    }

    private Py$FormattedString$Value readFormattedStringValue(int subtreeSize) {
        // A formatted-string value reads the expression, a debug marker, an optional conversion
        // and an optional format specifier, in that order.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Expression> expression = (JRightPadded<Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // debug is a raw JRightPadded, read through the same helper and class names as the
        // expression before it.
        JRightPadded debug = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The conversion is flag-gated. When the flag is false, no varint is read and conversion
        // is null. When it is true, the varint is an ordinal into
        // Py$FormattedString$Value$Conversion.
        Py$FormattedString$Value$Conversion conversion = input.readFlag() ? Py$FormattedString$Value$Conversion.values()[input.readSignedVarInt()] : null;
        // The format specifier has its own presence flag, read only after the conversion has been
        // fully consumed.
        Expression formatSpecifier = input.readFlag() ? (Expression) readTree() : null;
        input.setPosition(afterPos);
        return new Py$FormattedString$Value(id, prefix, markers, expression, debug, conversion, formatSpecifier);
    }

    private Py$FormattedString readFormattedString(int subtreeSize) {
        int afterPos = input.getPosition() + subtreeSize;
        // The opening delimiter text is stored as a string before the list of part expressions.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String start = input.readString();
        List<Expression> parts = (List<Expression>) readTreeList();
        input.setPosition(afterPos);
        return new Py$FormattedString(id, prefix, markers, start, parts);
    }

    private Py$KeyValue readKeyValue2(int subtreeSize) {
        // The key is right-padded, keeping the whitespace before the separator, and the value
        // follows as a plain subtree.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Expression> key = (JRightPadded<Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression value = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$KeyValue(id, prefix, markers, key, value, type);
    }

    private Py$LiteralType readLiteralType2(int subtreeSize) {
        // A literal type wraps one literal expression, followed by its type index.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression literal = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$LiteralType(id, prefix, markers, literal, type);
    }

    private Py$MatchCase$Pattern readMatchCasePattern(int subtreeSize) {
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The pattern kind is an ordinal into Py$MatchCase$Pattern$Kind and is decoded before the
        // argument container.
        Py$MatchCase$Pattern$Kind kind = Py$MatchCase$Pattern$Kind.values()[input.readSignedVarInt()];
        JContainer<Expression> args = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$MatchCase$Pattern(id, prefix, markers, kind, args, type);
    }

    private Py$MatchCase readMatchCase(int subtreeSize) {
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The pattern is read as a full subtree and cast. A subtree of another node kind throws
        // ClassCastException.
        Py$MatchCase$Pattern pattern = (Py$MatchCase$Pattern) readTree();
        // The guard is left-padded, keeping the whitespace before its keyword, and comes before
        // the type index.
        JLeftPadded<Expression> guard = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$MatchCase(id, prefix, markers, pattern, guard, type);
    }

    private Py$MultiImport readMultiImport(int subtreeSize) {
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The `from` module path is right-padded, then a boolean records whether the imported
        // names were parenthesized, and then the names container follows.
        JRightPadded<NameTree> from = (JRightPadded<NameTree>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        boolean parenthesized = input.readBoolean();
        JContainer<org.openrewrite.java.tree.J> names = (JContainer<org.openrewrite.java.tree.J>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(afterPos);
        return new Py$MultiImport(id, prefix, markers, from, parenthesized, names);
    }

    private Py$NamedArgument readNamedArgument(int subtreeSize) {
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The argument name must decode to a J.Identifier. The value is left-padded, keeping the
        // whitespace before '='.
        org.openrewrite.java.tree.J.Identifier name = (org.openrewrite.java.tree.J.Identifier) readTree();
        JLeftPadded<Expression> value = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(afterPos);
        return new Py$NamedArgument(id, prefix, markers, name, value, type);
    }

    private Py$Pass readPass(int subtreeSize) {
        // A pass statement has no fields beyond id, prefix and markers. The seek still runs, so
        // the cursor ends at afterPos as it does in every other reader.
        int afterPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        input.setPosition(afterPos);
        return new Py$Pass(id, prefix, markers);
    }
}
