/*
 * Rebuilds protobuf and Python syntax-tree nodes from a positional byte stream, with one private
 * reader per node kind. Every reader follows the same layout. It notes the start position, reads a
 * 128-bit id as two longs, then the prefix whitespace and markers, then the node's own fields in a
 * fixed order. Finally it seeks to the start plus the given subtree size. Child nodes are read
 * recursively through read() and the padded, container and list helpers, while JavaType references
 * are stored as integer indexes and resolved through the shared typeTable. Because fields carry no
 * tags, each reader's call order must match the order in which the record was written, field for
 * field.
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
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.marker.Markers;
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.protobuf.tree.ProtoContainer;
import org.openrewrite.protobuf.tree.ProtoRightPadded;
import org.openrewrite.python.tree.Py;

// Reads serialized records back into protobuf and Python tree nodes.
public class TreeReader {
    /**
     * Cursor over the serialized bytes, shared by every reader method; each method advances it
     * while decoding and then repositions it at the end of its own record.
     */
    final ByteReader input;
    /**
     * Resolves JavaType values from the signed varint index stored in a record, so a record holds
     * a number rather than an inline type.
     */
    final TypeTableReader typeTable;
    private boolean lazy;
    private boolean initialized;
    private @Nullable BlockDecompressor blockDecompressor;
    /**
     * Static, so these maps are shared by all TreeReader instances at once; ConcurrentHashMap lets
     * readers on different threads touch them concurrently, and it rejects null keys and null
     * values.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    // Proto nodes
    private Proto.Primitive readProtoPrimitive(int subtreeSize) {
        // Remember where the record body begins; the final setPosition adds subtreeSize to it, so
        // the cursor ends where the written size says the record ends, however many bytes were
        // consumed here. For example, start 200 and subtreeSize 57 leave the cursor at 257.
        int start = input.getPosition();
        // The id is stored as two longs, the most significant half first, matching the argument
        // order of the UUID(long, long) constructor.
        UUID id = new UUID(input.readLong(), input.readLong());
        // Protobuf nodes use the protobuf Space type, so that class is passed in and the result is
        // cast back to it; the Python readers below pass the Java tree's Space instead.
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // The enum is stored as its ordinal, so the constant order of Proto.Primitive.Type must
        // match the order used when writing. An ordinal of 0 yields the first constant, and an
        // ordinal outside the array throws ArrayIndexOutOfBoundsException.
        Proto.Primitive.Type type = Proto.Primitive.Type.values()[input.readSignedVarInt()];
        // Seeking instead of trusting the cursor keeps the stream aligned with the written size,
        // so unread trailing bytes in this record cannot shift the start of the next read.
        input.setPosition(start + subtreeSize);
        return new Proto.Primitive(id, prefix, markers, type);
    }

    /**
     * Reads the padded "to" side before the "from" constant; swapping these two calls would decode
     * each field from the other's bytes.
     */
    private Proto.Range readProtoRange(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // The class names are passed as strings to select the protobuf padding and space types for
        // this helper.
        ProtoRightPadded to = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        Proto.Constant from = (Proto.Constant) read();
        input.setPosition(start + subtreeSize);
        return new Proto.Range(id, prefix, markers, to, from);
    }

    private Proto.Reserved readReserved(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // Container reads take three class names: the container, its padded element wrapper and
        // the space type, all from the protobuf family here.
        ProtoContainer tokens = (ProtoContainer) readNullableContainer("org.openrewrite.protobuf.tree.ProtoContainer", "org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Proto.Reserved(id, prefix, markers, tokens);
    }

    private Proto.Rpc readRpc(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.Identifier name = (Proto.Identifier) read();
        Proto.RpcInOut in = (Proto.RpcInOut) read();
        Proto.Keyword rpcTokenKeyword = (Proto.Keyword) read();
        Proto.RpcInOut out = (Proto.RpcInOut) read();
        // Optional child: a flag comes first, and when it is false no node bytes follow and block
        // stays null. The name, in, keyword and out children before it are read with no flag, in
        // that order.
        Proto.Block block = input.readFlag() ? (Proto.Block) read() : null;
        input.setPosition(start + subtreeSize);
        return new Proto.Rpc(id, prefix, markers, name, in, rpcTokenKeyword, out, block);
    }

    private Proto.RpcInOut readRpcInOut(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // streamToken exists only if its flag is set; when the flag is clear, the type padding
        // follows directly after the flag.
        Proto.Keyword streamToken = input.readFlag() ? (Proto.Keyword) read() : null;
        ProtoRightPadded type = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Proto.RpcInOut(id, prefix, markers, streamToken, type);
    }

    private Proto.Service readService(int subtreeSize) {
        // Name and block are both read with no presence flag, so every Service record must carry
        // both children.
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.Identifier name = (Proto.Identifier) read();
        Proto.Block block = (Proto.Block) read();
        input.setPosition(start + subtreeSize);
        return new Proto.Service(id, prefix, markers, name, block);
    }

    private Proto.StringLiteral readStringLiteral(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // The quote-style boolean is read before the value text, in constructor order.
        boolean singeQuoted = input.readBoolean();
        String value = input.readString();
        input.setPosition(start + subtreeSize);
        return new Proto.StringLiteral(id, prefix, markers, singeQuoted, value);
    }

    private Proto.Syntax readSyntax(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // Syntax carries a second Space for the keyword, read right after the markers and before
        // the version padding.
        org.openrewrite.protobuf.tree.Space keywordPrefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        ProtoRightPadded version = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Proto.Syntax(id, prefix, markers, keywordPrefix, version);
    }

    // Python nodes
    private Py.Async readAsync(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // Python nodes reuse the Java tree's Space, so the Java Space class selects how the prefix
        // is decoded.
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Statement statement = (Statement) read();
        input.setPosition(start + subtreeSize);
        return new Py.Async(id, prefix, markers, statement);
    }

    private Py.Await readAwait(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) read();
        // The type index comes after the child expression; it is an index into typeTable, not an
        // inline type.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.Await(id, prefix, markers, expression, type);
    }

    private Py.Binary readPyBinary(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression left = (Expression) read();
        // The operator is left-padded, and the opPrefix that follows goes through
        // readNullableSpace rather than readSpace, unlike the node prefix above.
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Space opPrefix = (Space) readNullableSpace(Space.class);
        Expression right = (Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.Binary(id, prefix, markers, left, operator, opPrefix, right, type);
    }

    private Py.ChainedAssignment readChainedAssignment(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // This is a raw List because the element wrapper is chosen by the class-name strings. The
        // targets are read before the single assigned expression they share.
        List targets = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression assignment = (Expression) read();
        // Like most Python readers here, the type index is the last value before the seek.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.ChainedAssignment(id, prefix, markers, targets, assignment, type);
    }

    private Py.CollectionLiteral readCollectionLiteral(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The kind ordinal is read before the elements container, and Kind's constant order must
        // match the written ordinals.
        Py.CollectionLiteral.Kind kind = Py.CollectionLiteral.Kind.values()[input.readSignedVarInt()];
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.CollectionLiteral(id, prefix, markers, kind, elements, type);
    }

    private Py.CompilationUnit readPyCompilationUnit(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Source file metadata follows in constructor order: path, attributes, charset name, BOM
        // flag and checksum. Imports and statements come next as two separate padded lists, then
        // the trailing eof space.
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        String charset = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        List imports = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List statements = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Space eof = (Space) readSpace(Space.class);
        input.setPosition(start + subtreeSize);
        return new Py.CompilationUnit(id, prefix, markers, sourcePath, fileAttributes, charset, charsetBomMarked, checksum, imports, statements, eof);
    }

    private Py.ComprehensionExpression.Clause readComprehensionClause(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // async is read with the nullable padded reader, and conditions further down use
        // readNullableTreeList. In contrast, the clauses in readComprehensionExpression use
        // readTreeList.
        JRightPadded async = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression iteratorVariable = (Expression) read();
        JLeftPadded iteratedList = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        List conditions = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Py.ComprehensionExpression.Clause(id, prefix, markers, async, iteratorVariable, iteratedList, conditions);
    }

    private Py.ComprehensionExpression.Condition readComprehensionCondition(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) read();
        input.setPosition(start + subtreeSize);
        return new Py.ComprehensionExpression.Condition(id, prefix, markers, expression);
    }

    private Py.ComprehensionExpression readComprehensionExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The kind ordinal comes first, then the result expression, the clauses, a suffix space
        // and finally the type index, mirroring the constructor's argument order.
        Py.ComprehensionExpression.Kind kind = Py.ComprehensionExpression.Kind.values()[input.readSignedVarInt()];
        Expression result = (Expression) read();
        List clauses = readTreeList();
        Space suffix = (Space) readSpace(Space.class);
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.ComprehensionExpression(id, prefix, markers, kind, result, clauses, suffix, type);
    }

    private Py.Del readDel(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List targets = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Py.Del(id, prefix, markers, targets);
    }

    private Py.DictLiteral readDictLiteral(int subtreeSize) {
        // DictLiteral's layout matches CollectionLiteral's without the kind ordinal: the elements
        // container, then the type index.
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.DictLiteral(id, prefix, markers, elements, type);
    }

    private Py.ErrorFrom readErrorFrom(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression error = (Expression) read();
        // The from part is a left-padded value that follows the error expression.
        JLeftPadded from = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.ErrorFrom(id, prefix, markers, error, from, type);
    }

    private Py.ExceptionType readExceptionType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Unlike most readers here, the type index comes directly after the markers. Moving this
        // call after clazz would misalign groupMatch and the child node.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        boolean groupMatch = input.readBoolean();
        Expression clazz = (Expression) read();
        input.setPosition(start + subtreeSize);
        return new Py.ExceptionType(id, prefix, markers, type, groupMatch, clazz);
    }

    private Py.ExpressionStatement readPyExpressionStatement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // Expression statements store no prefix or markers of their own, only the id followed by
        // the wrapped expression.
        Expression expression = (Expression) read();
        input.setPosition(start + subtreeSize);
        return new Py.ExpressionStatement(id, expression);
    }

    private Py.ExpressionTypeTree readExpressionTypeTree(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Any J node may be wrapped here, so the child is cast to J rather than Expression.
        J j = (J) read();
        input.setPosition(start + subtreeSize);
        return new Py.ExpressionTypeTree(id, prefix, markers, j);
    }

    private Py.FormattedString.Value readFormattedStringValue(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded debug = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Conversion is optional: a flag, then an enum ordinal only if the flag is set. A set flag
        // followed by ordinal 1 selects the second Conversion constant. A clear flag reads nothing
        // more and leaves conversion null.
        Py.FormattedString.Value.Conversion conversion = input.readFlag() ? Py.FormattedString.Value.Conversion.values()[input.readSignedVarInt()] : null;
        // The format specifier uses the same flag-then-node pattern, so the flag byte is read even
        // when no specifier exists.
        Expression formatSpecifier = input.readFlag() ? (Expression) read() : null;
        input.setPosition(start + subtreeSize);
        return new Py.FormattedString.Value(id, prefix, markers, expression, debug, conversion, formatSpecifier);
    }

    private Py.FormattedString readFormattedString(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The delimiter text precedes the parts list.
        String delimiter = input.readString();
        List parts = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Py.FormattedString(id, prefix, markers, delimiter, parts);
    }

    private Py.KeyValue readKeyValue(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The key is read as a padded element before the value expression, then the type index.
        JRightPadded key = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression value = (Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.KeyValue(id, prefix, markers, key, value, type);
    }

    private Py.LiteralType readLiteralType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression elementType = (Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.LiteralType(id, prefix, markers, elementType, type);
    }

    private Py.MatchCase.Pattern readMatchCasePattern(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The pattern kind ordinal comes first, then the children container, then the type index.
        Py.MatchCase.Pattern.Kind kind = Py.MatchCase.Pattern.Kind.values()[input.readSignedVarInt()];
        JContainer children = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.MatchCase.Pattern(id, prefix, markers, kind, children, type);
    }

    private Py.MatchCase readMatchCase(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The pattern goes through the generic read() and is cast; a record of any other node kind
        // here fails with ClassCastException.
        Py.MatchCase.Pattern pattern = (Py.MatchCase.Pattern) read();
        JLeftPadded guard = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.MatchCase(id, prefix, markers, pattern, guard, type);
    }

    private Py.MultiImport readMultiImport(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded from = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The parenthesized boolean sits between the from padding and the names container, so its
        // position in the stream is fixed.
        boolean parenthesized = input.readBoolean();
        JContainer names = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Py.MultiImport(id, prefix, markers, from, parenthesized, names);
    }

    private Py.NamedArgument readNamedArgument(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The name is cast to the Java tree's J.Identifier, so Python named arguments reuse the
        // Java identifier node.
        J.Identifier name = (J.Identifier) read();
        JLeftPadded value = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.NamedArgument(id, prefix, markers, name, value, type);
    }

    private Py.Pass readPass(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Pass has no fields beyond the id, prefix and markers, so it seeks straight to the end of
        // the record.
        input.setPosition(start + subtreeSize);
        return new Py.Pass(id, prefix, markers);
    }
}
