package io.moderne.serialization.v3.reader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.TypeTableWriter;
import org.openrewrite.Tree;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.javascript.tree.JS;

/**
 * Tree writer that serializes trees to a compact binary format.
 */
public final class TreeWriter {

    /**
     * Sink for all primitive values; the field order of each write method below defines the wire
     * layout, so the matching reader must read the same sequence.
     */
    private final DataWriter output;
    /**
     * Types are not written inline: each node stores an int index from this table, so repeated
     * types cost four bytes each after the first.
     */
    private final TypeTableWriter typeTable;
    private final MarkerIndex pool;
    /**
     * Per-class lookups of padding accessors, shared by all writers. The concurrent map lets
     * several writers on different threads fill and read the caches without external locking.
     */
    private static final Map<Class<?>, Method> rightPaddedMethodCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> leftPaddedMethodCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> containerMethodCache = new ConcurrentHashMap<>();

    private void writeHclBinary(Hcl.Binary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // Every node record starts the same way: the 128-bit id as two longs, most significant
        // half first, then prefix space and markers. The reader has to consume fields in exactly
        // this order, so any reordering here breaks every stream already written.
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLeft());
        // Operator padding goes through the nullable helper, so a null operator encodes as absence
        // rather than failing. The left and right operands are written unconditionally.
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getRight());
    }

    private void writeHclBlock(Hcl.Block node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A presence flag comes before each optional child. The reader checks the flag before
        // reading the child, so when the type is null nothing beyond the flag is written.
        if (output.writePresence(node.getType())) {
            writeTree(node.getType());
        }
        writeTreeList(node.getLabels());
        writeSpace(node.getOpen());
        writeTreeList(node.getBody());
        writeSpace(node.getEnd());
    }

    private void writeHclConditional(Hcl.Conditional node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCondition());
        writeNullableLeftPadded(node.getPadding().getTruePart());
        writeNullableLeftPadded(node.getPadding().getFalsePart());
    }

    private void writeHclConfigFile(Hcl.ConfigFile node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // A null source path is passed on as a null string rather than skipped, so this slot is
        // always present in the stream.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        // File attributes are optional as a group. When they are present, the three timestamps,
        // the three permission flags and the size follow in this fixed order. Each timestamp is
        // written as its string form, or as null when it is unset.
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The HCL file stores its charset by name as it is held on the node, while the JavaScript
        // unit writes the name from its charset object; the two layouts differ here.
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        // The checksum bytes carry an explicit length prefix. A 32-byte digest, for example, is
        // written as the algorithm string, the int 32, and then 32 raw bytes.
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeTreeList(node.getBody());
        writeSpace(node.getEof());
    }

    private void writeHclEmpty(Hcl.Empty node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
    }

    private void writeHclForIntro(Hcl.ForIntro node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Container-typed children go through the nullable container writer, which finds the
        // container's accessors reflectively using the cached methods above.
        writeNullableContainer(node.getPadding().getVariables());
        writeTree(node.getIn());
    }

    private void writeHclForObject(Hcl.ForObject node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getIntro());
        writeNullableLeftPadded(node.getPadding().getUpdateName());
        writeNullableLeftPadded(node.getPadding().getUpdateValue());
        if (output.writePresence(node.getEllipsis())) {
            writeTree(node.getEllipsis());
        }
        writeNullableLeftPadded(node.getPadding().getCondition());
        writeSpace(node.getEnd());
    }

    private void writeHclForTuple(Hcl.ForTuple node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getIntro());
        writeNullableLeftPadded(node.getPadding().getUpdate());
        writeNullableLeftPadded(node.getPadding().getCondition());
        writeSpace(node.getEnd());
    }

    private void writeHclFunctionCall(Hcl.FunctionCall node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        writeNullableContainer(node.getPadding().getArguments());
    }

    private void writeHclHeredocTemplate(Hcl.HeredocTemplate node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeSpace(node.getArrow());
        writeTree(node.getDelimiter());
        writeTreeList(node.getExpressions());
        writeSpace(node.getEnd());
    }

    private void writeHclIdentifier(Hcl.Identifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
    }

    private void writeHclIndexPosition(Hcl.Index.Position node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getPosition());
    }

    private void writeHclIndex(Hcl.Index node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getIndexed());
        writeTree(node.getPosition());
    }

    private void writeHclLegacyIndexAttributeAccess(Hcl.LegacyIndexAttributeAccess node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getBase());
        writeTree(node.getIndex());
    }

    private void writeHclLiteral(Hcl.Literal node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The literal value is reduced to its toString form, so its original runtime type is not
        // kept. The value source keeps the exact text as written.
        writeString(node.getValue() != null ? node.getValue().toString() : null);
        writeString(node.getValueSource());
    }

    private void writeHclObjectValue(Hcl.ObjectValue node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getAttributes());
    }

    private void writeHclParentheses(Hcl.Parentheses node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExpression());
    }

    private void writeHclQuotedTemplate(Hcl.QuotedTemplate node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getExpressions());
    }

    private void writeHclSplatOperator(Hcl.Splat.Operator node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The enum is stored by ordinal, so reordering or inserting constants in the splat type
        // enum silently changes the meaning of existing data; only appending at the end keeps old
        // streams readable.
        output.writeInt(node.getType().ordinal());
        writeNullableRightPadded(node.getSplat());
    }

    private void writeHclSplat(Hcl.Splat node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getSelect());
        writeTree(node.getOperator());
    }

    private void writeHclTemplateInterpolation(Hcl.TemplateInterpolation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExpression());
    }

    private void writeHclTuple(Hcl.Tuple node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getValues());
    }

    private void writeHclUnary(Hcl.Unary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Stored by ordinal: the order of the unary operator enum is part of the format, and any
        // change other than appending at the end breaks stored trees.
        output.writeInt(node.getOperator().ordinal());
        writeTree(node.getExpression());
    }

    private void writeHclVariableExpression(Hcl.VariableExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getName())) {
            writeTree(node.getName());
        }
    }

    private void writeJSAlias(JS.Alias node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getPropertyName());
        writeTree(node.getAlias());
    }

    private void writeJSArrayBindingPattern(JS.ArrayBindingPattern node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getElements());
        // The type index is written last, after all child trees. The reader must therefore rebuild
        // the children before it can resolve the node's type.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeJSArrowFunction(JS.ArrowFunction node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        if (output.writePresence(node.getTypeParameters())) {
            writeTree(node.getTypeParameters());
        }
        writeTree(node.getLambda());
        if (output.writePresence(node.getReturnTypeExpression())) {
            writeTree(node.getReturnTypeExpression());
        }
    }

    private void writeJSAs(JS.As node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getLeft());
        writeTree(node.getRight());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeAssignmentOperation(JS.AssignmentOperation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getVariable());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getAssignment());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void visitAwait(JS.Await node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeBinary(JS.Binary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLeft());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getRight());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeJSBindingElement(JS.BindingElement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getPropertyName());
        writeTree(node.getName());
        writeNullableLeftPadded(node.getPadding().getInitializer());
        // Binding elements record the variable type rather than the expression type; this is the
        // one slot the reader fills for this node.
        output.writeInt(typeTable.indexOf(node.getVariableType()));
    }

    private void writeCompilationUnit(JS.CompilationUnit node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // In the JavaScript unit, the source path and file attributes come after prefix and
        // markers, while the HCL config file writes them before its prefix. Each reader must
        // follow its own node's order.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        // The charset name is read unconditionally, so this line assumes the unit always has a
        // charset.
        writeString(node.getCharset().name());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        // Imports and statements keep their right padding per element, so spacing and separators
        // after each entry survive a round trip.
        writeRightPaddedList(node.getPadding().getImports());
        writeRightPaddedList(node.getPadding().getStatements());
        writeSpace(node.getEof());
    }

    private void writeJSComputedPropertyMethodDeclaration(JS.ComputedPropertyMethodDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        if (output.writePresence(node.getTypeParameters())) {
            writeTree(node.getTypeParameters());
        }
        if (output.writePresence(node.getReturnTypeExpression())) {
            writeTree(node.getReturnTypeExpression());
        }
        writeTree(node.getName());
        writeNullableContainer(node.getPadding().getParameters());
        if (output.writePresence(node.getBody())) {
            writeTree(node.getBody());
        }
        // Computed-property methods record the method type, not an expression type. The slot sits
        // after the optional body, so an absent body changes nothing in the layout after its
        // presence flag.
        output.writeInt(typeTable.indexOf(node.getMethodType()));
    }

    private void writeJSComputedPropertyName(JS.ComputedPropertyName node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExpression());
    }

    private void writeJSConditionalType(JS.ConditionalType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCheckType());
        writeNullableLeftPadded(node.getPadding().getCondition());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeDelete(JS.Delete node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
    }

    private void writeJSExportAssignment(JS.ExportAssignment node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The export-equals flag is a bare boolean ahead of the padded expression, so it is always
        // written, even when the expression is absent.
        output.writeBoolean(node.isExportEquals());
        writeNullableLeftPadded(node.getPadding().getExpression());
    }

    private void writeJSExportDeclaration(JS.ExportDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getModifiers());
        writeNullableLeftPadded(node.getPadding().getTypeOnly());
        if (output.writePresence(node.getExportClause())) {
            writeTree(node.getExportClause());
        }
        writeNullableLeftPadded(node.getPadding().getModuleSpecifier());
        if (output.writePresence(node.getAttributes())) {
            writeTree(node.getAttributes());
        }
    }

    private void writeJSExportSpecifier(JS.ExportSpecifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getTypeOnly());
        writeTree(node.getSpecifier());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeExpressionStatement(JS.ExpressionStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
    }

    private void writeJSExpressionWithTypeArguments(JS.ExpressionWithTypeArguments node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getClazz());
        writeNullableContainer(node.getPadding().getTypeArguments());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeJSForInLoop(JS.ForInLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getControl());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeJSForOfLoop(JS.ForOfLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The await space may be null; a null space and an empty space are kept distinct through
        // the nullable space writer.
        writeNullableSpace(node.getAwait());
        writeTree(node.getLoop());
    }

    private void writeFunctionCall(JS.FunctionCall node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getFunction());
        writeNullableContainer(node.getPadding().getTypeParameters());
        writeNullableContainer(node.getPadding().getArguments());
        // Function calls index the function's type rather than a general expression type.
        output.writeInt(typeTable.indexOf(node.getFunctionType()));
    }

    private void writeFunctionType(JS.FunctionType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getModifiers());
        writeNullableLeftPadded(node.getPadding().getConstructorType());
        if (output.writePresence(node.getTypeParameters())) {
            writeTree(node.getTypeParameters());
        }
        writeNullableContainer(node.getPadding().getParameters());
        writeNullableLeftPadded(node.getPadding().getReturnType());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeImport(JS.Import node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getModifiers());
        if (output.writePresence(node.getImportClause())) {
            writeTree(node.getImportClause());
        }
        writeNullableLeftPadded(node.getPadding().getModuleSpecifier());
        if (output.writePresence(node.getAttributes())) {
            writeTree(node.getAttributes());
        }
        writeNullableLeftPadded(node.getPadding().getInitializer());
    }

    private void writeJSImportAttribute(JS.ImportAttribute node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        writeNullableLeftPadded(node.getPadding().getValue());
    }

    private void writeJSImportAttributes(JS.ImportAttributes node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Stored by ordinal, so the token enum's constant order is part of the format, just like
        // the other ordinal fields.
        output.writeInt(node.getToken().ordinal());
        writeNullableContainer(node.getPadding().getElements());
    }

    private void writeJSImportClause(JS.ImportClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The type-only marker is a plain boolean here, while export and import specifiers carry
        // theirs as left-padded values with spacing.
        output.writeBoolean(node.isTypeOnly());
        writeNullableRightPadded(node.getPadding().getName());
        if (output.writePresence(node.getNamedBindings())) {
            writeTree(node.getNamedBindings());
        }
    }

    private void writeJSImportSpecifier(JS.ImportSpecifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getImportType());
        writeTree(node.getSpecifier());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeJSImportType(JS.ImportType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The typeof marker is right padded, so the whitespace after the keyword is kept along
        // with the flag.
        writeNullableRightPadded(node.getPadding().getHasTypeof());
        writeNullableContainer(node.getPadding().getArgumentAndAttributes());
        writeNullableLeftPadded(node.getPadding().getQualifier());
        writeNullableContainer(node.getPadding().getTypeArguments());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

}
