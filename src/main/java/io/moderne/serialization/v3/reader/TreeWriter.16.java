package io.moderne.serialization.v3.reader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.BinaryOutput;
import io.moderne.serialization.v3.DictionaryBuilder;
import io.moderne.serialization.v3.TypeTable;
import io.moderne.serialization.v3.ValuePool;
import org.openrewrite.javascript.tree.JS;
import org.openrewrite.javascript.tree.JSX;
import org.openrewrite.jcl.tree.Jcl;
import org.openrewrite.json.tree.Json;

/**
 * Serializes a Tree to the LST binary format (v3).
 */
public final class TreeWriter {
    private final BinaryOutput output;
    private final TypeTable typeTable;

    private final ValuePool pool;
    private DictionaryBuilder dictBuilder;

    /**
     * These caches are static and concurrent, so they are shared across all writer instances and
     * threads; entries keyed by class outlive any single serialization.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> accessorCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> containerMethodCache = new ConcurrentHashMap<>();

    private void writeImportTypeAttributes(JS.ImportTypeAttributes tree) {
        // The node id is written as two longs, most significant half first, so every record starts
        // with 16 bytes of UUID before any variable-length data.
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getToken());
        writeNullableContainer(tree.getPadding().getElements());
        writeSpace(tree.getEnd());
    }

    private void writeIndexSignatureDeclaration(JS.IndexSignatureDeclaration tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getModifiers());
        writeNullableContainer(tree.getPadding().getParameters());
        writeNullableLeftPadded(tree.getPadding().getTypeExpression());
        // The type is stored as an index into the shared type table, not inline, so the table must
        // already hold or be able to assign an index for this type when the node is written.
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeIndexedAccessIndexType(JS.IndexedAccessType.IndexType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getElement());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeIndexedAccessType(JS.IndexedAccessType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getObjectType());
        writeTree(tree.getIndexType());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeInferType(JS.InferType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableLeftPadded(tree.getPadding().getTypeParameter());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeIntersection(JS.Intersection tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getTypes());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void visitLiteralType(JS.LiteralType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getLiteral());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeMappedKeysRemapping(JS.MappedType.KeysRemapping tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getTypeParameter());
        writeNullableRightPadded(tree.getPadding().getNameType());
    }

    private void writeMappedTypeParameter(JS.MappedType.Parameter tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getName());
        writeNullableLeftPadded(tree.getPadding().getIterateType());
    }

    private void writeMappedType(JS.MappedType tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // Each optional token and flag of the mapped type is written through a nullable
        // left-padded writer in source order; the keys remapping in the middle is written as a
        // plain tree.
        writeNullableLeftPadded(tree.getPadding().getPrefixToken());
        writeNullableLeftPadded(tree.getPadding().getHasReadonly());
        writeTree(tree.getKeysRemapping());
        writeNullableLeftPadded(tree.getPadding().getSuffixToken());
        writeNullableLeftPadded(tree.getPadding().getHasQuestionToken());
        writeNullableContainer(tree.getPadding().getValueType());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeNamedExports(JS.NamedExports tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableContainer(tree.getPadding().getElements());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeNamedImports(JS.NamedImports tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableContainer(tree.getPadding().getElements());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeNamespaceDeclaration(JS.NamespaceDeclaration tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getModifiers());
        writeNullableLeftPadded(tree.getPadding().getKeywordType());
        writeNullableRightPadded(tree.getPadding().getName());
        // writes a presence flag and reports whether the value is present
        if (output.writePresenceFlag(tree.getBody())) {
            writeTree(tree.getBody());
        }
    }

    private void writeObjectBindingPattern(JS.ObjectBindingPattern tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getLeadingAnnotations());
        writeTreeList(tree.getModifiers());
        // The type expression is optional here, so it is guarded by a presence flag rather than
        // passed straight to writeTree.
        if (output.writePresenceFlag(tree.getTypeExpression())) {
            writeTree(tree.getTypeExpression());
        }
        writeNullableContainer(tree.getPadding().getBindings());
        writeNullableLeftPadded(tree.getPadding().getInitializer());
    }

    private void writePropertyAssignment(JS.PropertyAssignment tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getName());
        // The assignment token is stored by enum ordinal, so reordering or inserting constants in
        // that enum changes the meaning of already written data.
        output.writeInt(tree.getAssigmentToken().ordinal());
        if (output.writePresenceFlag(tree.getInitializer())) {
            writeTree(tree.getInitializer());
        }
    }

    private void writeSatisfiesExpression(JS.SatisfiesExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
        writeNullableLeftPadded(tree.getPadding().getSatisfiesType());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeScopedVariableDeclarations(JS.ScopedVariableDeclarations tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getModifiers());
        writeRightPaddedList(tree.getPadding().getVariables());
    }

    private void writeShebang(JS.Shebang tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The shebang text is stored as a plain string after the common header.
        writeString(tree.getText());
    }

    private void writeSpread(JS.Spread tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeStatementExpression(JS.StatementExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getStatement());
    }

    private void writeTaggedTemplateExpression(JS.TaggedTemplateExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getTag());
        writeNullableContainer(tree.getPadding().getTypeArguments());
        writeTree(tree.getTemplateExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTemplateSpan(JS.TemplateExpression.Span tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
        writeTree(tree.getTail());
    }

    private void writeTemplateExpression(JS.TemplateExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getHead());
        writeRightPaddedList(tree.getPadding().getSpans());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTuple(JS.Tuple tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableContainer(tree.getPadding().getElements());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeDeclaration(JS.TypeDeclaration tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getModifiers());
        writeNullableLeftPadded(tree.getPadding().getName());
        // Type parameters are optional, so they are guarded by a presence flag, while the name and
        // initializer use nullable padded writers.
        if (output.writePresenceFlag(tree.getTypeParameters())) {
            writeTree(tree.getTypeParameters());
        }
        writeNullableLeftPadded(tree.getPadding().getInitializer());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeInfo(JS.TypeInfo tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getTypeIdentifier());
    }

    private void writeTypeLiteral(JS.TypeLiteral tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getMembers());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeOf(JS.TypeOf tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeOperator(JS.TypeOperator tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The operator is stored by enum ordinal; the enum's constant order is part of the format.
        output.writeInt(tree.getOperator().ordinal());
        writeNullableLeftPadded(tree.getPadding().getExpression());
    }

    private void writeTypePredicate(JS.TypePredicate tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableLeftPadded(tree.getPadding().getAsserts());
        writeTree(tree.getParameterName());
        writeNullableLeftPadded(tree.getPadding().getExpression());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeQuery(JS.TypeQuery tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getTypeExpression());
        writeNullableContainer(tree.getPadding().getTypeArguments());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeTypeTreeExpression(JS.TypeTreeExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
    }

    private void writeUnion(JS.Union tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getTypes());
        output.writeInt(typeTable.indexOf(tree.getType()));
    }

    private void writeVoid(JS.Void tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
    }

    private void writeWithStatement(JS.WithStatement tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getExpression());
        writeNullableRightPadded(tree.getPadding().getBody());
    }

    private void writeJsxAttribute(JSX.Attribute tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getKey());
        writeNullableLeftPadded(tree.getPadding().getValue());
    }

    private void writeJsxEmbeddedExpression(JSX.EmbeddedExpression tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableRightPadded(tree.getPadding().getExpression());
    }

    private void writeJsxNamespacedName(JSX.NamespacedName tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getNamespace());
        writeNullableLeftPadded(tree.getPadding().getName());
    }

    private void writeJsxSpreadAttribute(JSX.SpreadAttribute tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // The spacing before the spread dots is written as its own space ahead of the padded
        // expression.
        writeSpace(tree.getDots());
        writeNullableRightPadded(tree.getPadding().getExpression());
    }

    private void writeJsxTag(JSX.Tag tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeNullableLeftPadded(tree.getPadding().getOpenName());
        writeNullableContainer(tree.getPadding().getTypeArguments());
        writeSpace(tree.getAfterName());
        writeRightPaddedList(tree.getPadding().getAttributes());
        // Self-closing spacing, children and the closing name are all nullable, since a tag either
        // self-closes or has children and a closing name; the nullable writers record which case
        // applies.
        writeNullableSpace(tree.getSelfClosing());
        writeNullableTreeList(tree.getChildren());
        writeNullableLeftPadded(tree.getPadding().getClosingName());
        writeNullableSpace(tree.getAfterClosingName());
    }

    private void writeJclComment(Jcl.Comment tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclCompilationUnit(Jcl.CompilationUnit tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        // A null source path is passed through as a null string rather than skipped, so
        // writeString must accept null and the field slot is always present.
        writeString(tree.getSourcePath() != null ? tree.getSourcePath().toString() : null);
        // File attributes are optional; when present, three timestamps (each possibly null), three
        // permission booleans and the size follow in this fixed order.
        if (output.writePresenceFlag(tree.getFileAttributes())) {
            writeString(tree.getFileAttributes().getCreationTime() != null ? tree.getFileAttributes().getCreationTime().toString() : null);
            writeString(tree.getFileAttributes().getLastModifiedTime() != null ? tree.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(tree.getFileAttributes().getLastAccessTime() != null ? tree.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(tree.getFileAttributes().isReadable());
            output.writeBoolean(tree.getFileAttributes().isWritable());
            output.writeBoolean(tree.getFileAttributes().isExecutable());
            output.writeLong(tree.getFileAttributes().getSize());
        }
        // For this compilation unit, prefix and markers come after the file attributes, unlike the
        // JSON document, which writes prefix and markers before charset, checksum and attributes;
        // the two layouts must not be unified without changing both readers.
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeString(tree.getCharsetName());
        output.writeBoolean(tree.isCharsetBomMarked());
        // The checksum is written as algorithm name, then a length-prefixed byte array; the length
        // is written first so the reader knows how many raw bytes to take. For example, a 32-byte
        // digest yields an int 32 followed by 32 bytes.
        if (output.writePresenceFlag(tree.getChecksum())) {
            writeString(tree.getChecksum().getAlgorithm());
            byte[] checksumValue = tree.getChecksum().getValue();
            output.writeInt(checksumValue.length);
            output.writeBytes(checksumValue);
        }
        // Statements are written after the header fields and before the end-of-file space, which
        // trails every other field of the unit.
        writeTreeList(tree.getStatements());
        writeSpace(tree.getEof());
    }

    private void writeJclControlM(Jcl.ControlM tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclDataDefinitionStream(Jcl.DataDefinitionStream tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclStatement(Jcl.JclStatement tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclJes2(Jcl.Jes2 tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclJes3(Jcl.Jes3 tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclUnknown(Jcl.Unknown tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeJclWord(Jcl.Word tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        // A word's text is its only payload beyond the common header; the other JCL nodes shown
        // here wrap a single word tree.
        writeString(tree.getText());
    }

    private void writeJsonArray(Json.Array tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeRightPaddedList(tree.getPadding().getValues());
    }

    private void writeJsonDocument(Json.Document tree) {
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        // A null source path is written as a null string so the field slot is always present.
        writeString(tree.getSourcePath() != null ? tree.getSourcePath().toString() : null);
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeString(tree.getCharsetName());
        output.writeBoolean(tree.isCharsetBomMarked());
        // The JSON document writes the checksum before the file attributes, the reverse of the
        // compilation unit above; each reader has to follow its own writer's order.
        if (output.writePresenceFlag(tree.getChecksum())) {
            writeString(tree.getChecksum().getAlgorithm());
            byte[] checksumValue = tree.getChecksum().getValue();
            output.writeInt(checksumValue.length);
            output.writeBytes(checksumValue);
        }
        if (output.writePresenceFlag(tree.getFileAttributes())) {
            writeString(tree.getFileAttributes().getCreationTime() != null ? tree.getFileAttributes().getCreationTime().toString() : null);
            writeString(tree.getFileAttributes().getLastModifiedTime() != null ? tree.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(tree.getFileAttributes().getLastAccessTime() != null ? tree.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(tree.getFileAttributes().isReadable());
            output.writeBoolean(tree.getFileAttributes().isWritable());
            output.writeBoolean(tree.getFileAttributes().isExecutable());
            output.writeLong(tree.getFileAttributes().getSize());
        }
        // The single root value is written after all document metadata, and the end-of-file space
        // follows it.
        writeTree(tree.getValue());
        writeSpace(tree.getEof());
    }

    private void writeJsonEmpty(Json.Empty tree) {
        // An empty JSON node carries only id, prefix and markers; it has no content fields.
        output.writeLong(tree.getId().getMostSignificantBits());
        output.writeLong(tree.getId().getLeastSignificantBits());
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
    }

}
