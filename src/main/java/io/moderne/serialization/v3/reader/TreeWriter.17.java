package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;
import io.moderne.serialization.v3.TypeTableWriter;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.openrewrite.Tree;
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.python.tree.Py;
import org.openrewrite.toml.tree.Toml;
import org.openrewrite.xml.tree.Xml;

// Writes Python, Protobuf, TOML and XML tree nodes to the binary output.
public final class TreeWriter {
    private final DataWriter output;
    private final TypeTableWriter typeTable;
    /**
     * Marker index shared with writeMarkers when marker sets are written.
     */
    private final MarkerIndex pool;
    /**
     * This field is not final, unlike the other writer state, so the string table in use can be
     * replaced after construction.
     */
    private StringTableWriter dictBuilder;
    /**
     * Reflective accessors are cached per class and shared across all writer instances;
     * ConcurrentHashMap lets several writers fill the caches at once without locking.
     */
    private static final Map<Class<?>, Method> accessorCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> paddingAccessorCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> elementAccessorCache = new ConcurrentHashMap<>();

    private void visitRpc(Proto.Rpc tree) {
        // The id is written as two longs, most significant half first; a reader must rebuild the
        // UUID in the same order, and every visit method here starts this way so the id is always
        // the first 16 bytes of a node.
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getName());
        writeTree((Tree) tree.getRequest());
        writeTree((Tree) tree.getReturns());
        writeTree((Tree) tree.getResponse());
        // writePresence records whether the body is null and returns true only when it is not, so
        // the body's bytes follow only when present; a reader must check the same flag before
        // reading it.
        if (output.writePresence(tree.getBody())) {
            writeTree((Tree) tree.getBody());
        }
    }

    private void visitRpcInOut(Proto.RpcInOut tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The stream keyword is optional, so it is guarded by a presence flag before the padded
        // type.
        if (output.writePresence(tree.getStream())) {
            writeTree((Tree) tree.getStream());
        }
        writeNullableRightPadded(tree.getPadding().getType());
    }

    private void visitService(Proto.Service tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getName());
        writeTree((Tree) tree.getBody());
    }

    private void visitProtoStringLiteral(Proto.StringLiteral tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The quote flag is written before the literal text, so a reader sees the quoting style
        // before the string value.
        output.writeBoolean(tree.isSingleQuote());
        writeString(tree.getLiteral());
    }

    private void visitSyntax(Proto.Syntax tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeSpace(tree.getKeywordSuffix());
        writeNullableRightPadded(tree.getPadding().getLevel());
    }

    private void visitAsync(Py.Async tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getStatement());
    }

    private void visitAwait(Py.Await tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getExpression());
        // The type is stored as its index in the shared type table rather than inline, so repeated
        // types cost one int each; the reader needs the same table to resolve it.
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    /**
     * Field order is left operand, operator with its padding, optional negation space, right
     * operand, then type; changing it breaks readers of existing output.
     */
    private void writeBinary(Py.Binary tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getLeft());
        writeNullableLeftPadded(tree.getPadding().getOperator());
        // The negation space may be null, which writeNullableSpace encodes so the reader can tell
        // it apart from an empty space.
        writeNullableSpace(tree.getNegation());
        writeTree((Tree) tree.getRight());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitChainedAssignment(Py.ChainedAssignment tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getVariables());
        writeTree((Tree) tree.getAssignment());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitCollectionLiteral(Py.CollectionLiteral tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The kind is stored by enum ordinal, so reordering or inserting constants in that enum
        // changes the meaning of data already written.
        output.writeInt(tree.getKind().ordinal());
        writeNullableContainer(tree.getPadding().getElements());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeCompilationUnit(Py.CompilationUnit tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // A null source path is passed to writeString as null rather than being turned into an
        // empty string.
        writeString(tree.getSourcePath() != null ? tree.getSourcePath().toString() : null);
        // File attributes are optional; when present the three timestamps come first as strings,
        // each possibly null, then the readable, writable and executable flags, then the size as a
        // long.
        if (output.writePresence(tree.getFileAttributes())) {
            writeString(tree.getFileAttributes().getCreationTime() != null ? tree.getFileAttributes().getCreationTime().toString() : null);
            writeString(tree.getFileAttributes().getLastModifiedTime() != null ? tree.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(tree.getFileAttributes().getLastAccessTime() != null ? tree.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(tree.getFileAttributes().isReadable());
            output.writeBoolean(tree.getFileAttributes().isWritable());
            output.writeBoolean(tree.getFileAttributes().isExecutable());
            output.writeLong(tree.getFileAttributes().getSize());
        }
        // Charset is stored by its name, so the reader must resolve it back through the charset
        // lookup.
        writeString(tree.getCharset().name());
        output.writeBoolean(tree.isCharsetBomMarked());
        // The checksum is optional; when present it is the algorithm name, then the byte count,
        // then the raw bytes, so a 32-byte digest takes a 4-byte length plus 32 bytes.
        if (output.writePresence(tree.getChecksum())) {
            writeString(tree.getChecksum().getAlgorithm());
            byte[] value = tree.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        // Imports are written before statements; both lists keep their trailing padding.
        writeRightPaddedList(tree.getPadding().getImports());
        writeRightPaddedList(tree.getPadding().getStatements());
        writeSpace(tree.getEof());
    }

    private void visitComprehensionClause(Py.ComprehensionExpression.Clause tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getAsync());
        writeTree((Tree) tree.getIteratorVariable());
        writeNullableLeftPadded(tree.getPadding().getIteratedList());
        // Conditions may be null, which the nullable list writer keeps distinct from an empty
        // list.
        writeNullableTreeList(tree.getConditions());
    }

    private void visitComprehensionCondition(Py.ComprehensionExpression.Condition tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getExpression());
    }

    private void visitComprehension(Py.ComprehensionExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        output.writeInt(tree.getKind().ordinal());
        writeTree((Tree) tree.getResult());
        writeTreeList(tree.getClauses());
        writeSpace(tree.getSuffix());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitDel(Py.Del tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getTargets());
    }

    private void visitDictLiteral(Py.DictLiteral tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableContainer(tree.getPadding().getElements());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitErrorFrom(Py.ErrorFrom tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getError());
        writeNullableLeftPadded(tree.getPadding().getFrom());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitExceptionType(Py.ExceptionType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // Here the type index comes before the exception-group flag and the expression, unlike
        // most nodes, which write the type last; the reader must follow this order.
        output.writeInt(typeTable.indexOf(tree.getType()));
        output.writeBoolean(tree.isExceptionGroup());
        writeTree((Tree) tree.getExpression());
    }

    /**
     * Only the id and the wrapped expression are written; no prefix or markers are stored for this
     * node.
     */
    private void writeExpressionStatement(Py.ExpressionStatement tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeTree((Tree) tree.getExpression());
    }

    private void visitExpressionTypeTree(Py.ExpressionTypeTree tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getReference());
    }

    private void visitFormattedStringValue(Py.FormattedString.Value tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getExpression());
        writeNullableRightPadded(tree.getPadding().getDebug());
        // The conversion is an optional enum, written by ordinal only when present.
        if (output.writePresence(tree.getConversion())) {
            output.writeInt(tree.getConversion().ordinal());
        }
        if (output.writePresence(tree.getFormat())) {
            writeTree((Tree) tree.getFormat());
        }
    }

    private void visitFormattedString(Py.FormattedString tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeString(tree.getDelimiter());
        writeTreeList(tree.getParts());
    }

    private void visitKeyValue(Py.KeyValue tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getKey());
        writeTree((Tree) tree.getValue());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitLiteralType(Py.LiteralType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getLiteral());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitMatchPattern(Py.MatchCase.Pattern tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        output.writeInt(tree.getKind().ordinal());
        writeNullableContainer(tree.getPadding().getChildren());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitMatchCase(Py.MatchCase tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getPattern());
        writeNullableLeftPadded(tree.getPadding().getGuard());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitMultiImport(Py.MultiImport tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getFrom());
        output.writeBoolean(tree.isParenthesized());
        writeNullableContainer(tree.getPadding().getNames());
    }

    private void visitNamedArgument(Py.NamedArgument tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getName());
        writeNullableLeftPadded(tree.getPadding().getValue());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitPass(Py.Pass tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
    }

    private void visitSlice(Py.Slice tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getStart());
        writeNullableRightPadded(tree.getPadding().getStop());
        writeNullableRightPadded(tree.getPadding().getStep());
    }

    private void visitSpecialParameter(Py.SpecialParameter tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        output.writeInt(tree.getKind().ordinal());
        if (output.writePresence(tree.getTypeHint())) {
            writeTree((Tree) tree.getTypeHint());
        }
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitStar(Py.Star tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        output.writeInt(tree.getKind().ordinal());
        writeTree((Tree) tree.getExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    /**
     * Like the expression wrapper, this writes just the id and the inner statement, with no prefix
     * or markers.
     */
    private void writeStatementExpression(Py.StatementExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeTree((Tree) tree.getStatement());
    }

    private void visitTrailingElseWrapper(Py.TrailingElseWrapper tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getStatement());
        writeNullableLeftPadded(tree.getPadding().getElseBlock());
    }

    private void visitTypeAlias(Py.TypeAlias tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getName());
        writeNullableLeftPadded(tree.getPadding().getValue());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitTypeHint(Py.TypeHint tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getTypeTree());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitTypeHintedExpression(Py.TypeHintedExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getExpression());
        writeTree((Tree) tree.getTypeHint());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitUnionType(Py.UnionType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getTypes());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitVariableScope(Py.VariableScope tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        output.writeInt(tree.getKind().ordinal());
        writeRightPaddedList(tree.getPadding().getNames());
    }

    private void visitYieldFrom(Py.YieldFrom tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitTomlArray(Toml.Array tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getValues());
    }

    private void visitTomlDocument(Toml.Document tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        // In a TOML document the source path is written before the prefix and markers, and the
        // checksum before the file attributes, which is the reverse of the Python compilation
        // unit; the two layouts cannot share a reader.
        writeString(tree.getSourcePath() != null ? tree.getSourcePath().toString() : null);
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The charset is written by name taken directly from the document, which may be null.
        writeString(tree.getCharsetName());
        output.writeBoolean(tree.isCharsetBomMarked());
        if (output.writePresence(tree.getChecksum())) {
            writeString(tree.getChecksum().getAlgorithm());
            byte[] value = tree.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        if (output.writePresence(tree.getFileAttributes())) {
            writeString(tree.getFileAttributes().getCreationTime() != null ? tree.getFileAttributes().getCreationTime().toString() : null);
            writeString(tree.getFileAttributes().getLastModifiedTime() != null ? tree.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(tree.getFileAttributes().getLastAccessTime() != null ? tree.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(tree.getFileAttributes().isReadable());
            output.writeBoolean(tree.getFileAttributes().isWritable());
            output.writeBoolean(tree.getFileAttributes().isExecutable());
            output.writeLong(tree.getFileAttributes().getSize());
        }
        writeTreeList(tree.getValues());
        writeSpace(tree.getEof());
    }

    private void visitTomlEmpty(Toml.Empty tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
    }

    private void visitTomlIdentifier(Toml.Identifier tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeString(tree.getSource());
        writeString(tree.getName());
    }

    private void visitTomlKeyValue(Toml.KeyValue tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getKey());
        writeTree(tree.getValue());
    }

    private void visitTomlLiteral(Toml.Literal tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The literal's type is stored by enum ordinal, so the enum order is part of the format.
        output.writeInt(tree.getType().ordinal());
        writeString(tree.getSource());
        // The value is stored as its string form, or null when absent; the reader has to reparse
        // it using the type ordinal written above.
        writeString(tree.getValue() != null ? tree.getValue().toString() : null);
    }

    private void visitTomlTable(Toml.Table tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getName());
        writeRightPaddedList(tree.getPadding().getValues());
    }

    private void visitAttributeValue(Xml.Attribute.Value tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        // XML nodes store the prefix as a raw string rather than a Space, read through
        // getPrefixUnsafe.
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        // The quote style is stored by enum ordinal, ahead of the value text.
        output.writeInt(tree.getQuote().ordinal());
        writeString(tree.getValue());
    }

    private void visitXmlAttribute(Xml.Attribute tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getKey());
        // The whitespace before the equals sign sits between the key and the value, matching
        // source order.
        writeString(tree.getBeforeEquals());
        writeTree((Tree) tree.getValue());
    }

    private void visitCharData(Xml.CharData tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        // The CDATA flag comes before the text so the reader knows how the text was delimited.
        output.writeBoolean(tree.isCdata());
        writeString(tree.getText());
        writeString(tree.getAfterText());
    }

    private void visitXmlComment(Xml.Comment tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        writeString(tree.getText());
    }

    private void visitExternalSubsets(Xml.DocTypeDecl.ExternalSubsets tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getElements());
    }

    private void visitDocTypeDecl(Xml.DocTypeDecl tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeString(tree.getPrefixUnsafe());
        writeMarkers(tree.getMarkers());
        writeTree((Tree) tree.getName());
        writeString(tree.getDocumentDeclaration());
        // The external id and the external subsets are each optional and each have their own
        // presence flag; the internal subset list sits between them.
        if (output.writePresence(tree.getExternalId())) {
            writeTree((Tree) tree.getExternalId());
        }
        writeTreeList(tree.getInternalSubset());
        if (output.writePresence(tree.getExternalSubsets())) {
            writeTree((Tree) tree.getExternalSubsets());
        }
        // The whitespace before the closing delimiter is written last, after all child nodes.
        writeString(tree.getBeforeTagDelimiterPrefix());
    }
}
