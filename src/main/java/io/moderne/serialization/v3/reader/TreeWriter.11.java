package io.moderne.serialization.v3.reader;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;
import io.moderne.serialization.v3.TypeTableWriter;
import org.openrewrite.cobol.tree.CobolPreprocessor;
import org.openrewrite.controlm.tree.ControlM;
import org.openrewrite.csharp.tree.Cs;

// Serializes tree nodes field by field, one writer method per node type.
// Nullable values are preceded by a presence flag and only written when present.
public final class TreeWriter {

    /**
     * Every write goes to this one stream in a fixed order, so the reader must consume fields in
     * exactly the order each writer method emits them.
     */
    private final DataWriter output;
    /**
     * Types are not written inline; nodes store an int index into this table, so the table must be
     * available when the stream is read back.
     */
    private final TypeTableWriter typeTable;
    private final MarkerIndex pool;

    private StringTableWriter dictBuilder;

    /**
     * Static and concurrent, so the caches are shared by every writer instance and may be filled
     * from several threads at once.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> accessorCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> containerMethodCache = new ConcurrentHashMap<>();

    private void writeCompilerXOpts(CobolPreprocessor.CompilerXOpts node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getLeftParen());
        writeTreeList(node.getCompilerOptions());
        writeTree(node.getRightParen());
    }

    private void writeCopySource(CobolPreprocessor.CopySource node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        if (output.writePresence(node.getWord())) {
            writeTree(node.getWord());
        }
        if (output.writePresence(node.getCopyLibrary())) {
            writeTree(node.getCopyLibrary());
        }
    }

    private void writeCopyStatement(CobolPreprocessor.CopyStatement node) {
        // The id goes out as two longs, most significant half first; the reader rebuilds the UUID
        // from the same two halves in the same order.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getCopySource());
        writeTreeList(node.getCobols());
        writeTree(node.getDot());
        if (output.writePresence(node.getCopybook())) {
            writeTree(node.getCopybook());
        }
    }

    private void writeCopybook(CobolPreprocessor.Copybook node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A missing source path is passed as null rather than skipped, so writeString must be able
        // to encode null itself.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        // The seven attribute values after this flag exist only when the flag is set; when
        // attributes are absent the reader must skip them all.
        if (output.writePresence(node.getFileAttributes())) {
            // Each timestamp is written as its string form, or null when that time is unset, so
            // the three time fields may be absent independently.
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            // Size is written last in the attribute block; moving it would shift every following
            // field for the reader.
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            // The checksum bytes are length-prefixed so the reader knows how many to take; an
            // empty array writes a length of 0 and no bytes.
            byte[] value = node.getChecksum().getValue();
            // Only a present checksum reaches here, so its value array is read without a null
            // check.
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeTreeList(node.getLst());
        writeTree(node.getEof());
    }

    private void writeDirectoryPhrase(CobolPreprocessor.DirectoryPhrase node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getName());
    }

    private void writeEjectStatement(CobolPreprocessor.EjectStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        if (output.writePresence(node.getDot())) {
            writeTree(node.getDot());
        }
    }

    private void writeExecSqlIncludeStatement(CobolPreprocessor.ExecSqlIncludeStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getCopySource());
        writeTree(node.getEndExec());
        if (output.writePresence(node.getDot())) {
            writeTree(node.getDot());
        }
        if (output.writePresence(node.getCopybook())) {
            writeTree(node.getCopybook());
        }
    }

    private void writeExecStatement(CobolPreprocessor.ExecStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getCobol());
        writeTree(node.getEndExec());
        if (output.writePresence(node.getDot())) {
            writeTree(node.getDot());
        }
    }

    private void writeFamilyPhrase(CobolPreprocessor.FamilyPhrase node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getName());
    }

    private void writePseudoText(CobolPreprocessor.PseudoText node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getDoubleEqualOpen());
        if (output.writePresence(node.getCharData())) {
            writeTree(node.getCharData());
        }
        writeTree(node.getDoubleEqualClose());
    }

    private void writeReplaceArea(CobolPreprocessor.ReplaceArea node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getReplaceByStatement());
        // Unlike writeTreeList, this form allows the list itself to be null, and the reader must
        // use the matching nullable read.
        writeNullableTreeList(node.getCobols());
        if (output.writePresence(node.getReplaceOffStatement())) {
            writeTree(node.getReplaceOffStatement());
        }
    }

    private void writeReplaceByStatement(CobolPreprocessor.ReplaceByStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTreeList(node.getClauses());
        writeTree(node.getDot());
    }

    private void writeReplaceClause(CobolPreprocessor.ReplaceClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getReplaceable());
        writeTree(node.getBy());
        writeTree(node.getReplacement());
        // Subscripts and directory phrases may both be missing, so each uses the nullable list
        // form while replacement above is always written.
        writeNullableTreeList(node.getSubscript());
        writeNullableTreeList(node.getDirectoryPhrases());
        if (output.writePresence(node.getFamilyPhrase())) {
            writeTree(node.getFamilyPhrase());
        }
    }

    private void writeReplaceOffStatement(CobolPreprocessor.ReplaceOffStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getDot());
    }

    private void writeReplacingPhrase(CobolPreprocessor.ReplacingPhrase node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTreeList(node.getClauses());
    }

    private void writeSkipStatement(CobolPreprocessor.SkipStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        if (output.writePresence(node.getDot())) {
            writeTree(node.getDot());
        }
    }

    private void writeTitleStatement(CobolPreprocessor.TitleStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getFirst());
        writeTree(node.getSecond());
        if (output.writePresence(node.getDot())) {
            writeTree(node.getDot());
        }
    }

    /**
     * Follows the same layout as the other writers even though it is named visit rather than
     * write; it writes no id.
     */
    private void visitWord(CobolPreprocessor.Word node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCobolWord());
    }

    private void writeApplicationFormSection(ControlM.ApplicationFormSection node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLines());
    }

    /**
     * The id is written before the source path here, and prefix and markers only after the file
     * attributes, which is a different order from the Copybook writer.
     */
    private void writeCompilationUnit(ControlM.CompilationUnit node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // Same file-header layout as the Copybook writer, but placed before the prefix, so the
        // reader for this type must follow this order.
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
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeTreeList(node.getSections());
        // The end of file is written as whitespace, whereas the Copybook writer writes its end of
        // file as a tree.
        writeSpace(node.getEof());
    }

    private void writeDefinitionSection(ControlM.DefinitionSection node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLines());
    }

    private void writeDescription(ControlM.Description node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The word goes through the ControlM-specific writer directly, so it is read back as that
        // node's fields, not through the general tree dispatch.
        writeControlMWord(node.getWord());
        writeTreeList(node.getDescription());
    }

    private void writeInputNameParameter(ControlM.Input.NameParameter node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getName())) {
            writeTree(node.getName());
        }
        if (output.writePresence(node.getDate())) {
            writeTree(node.getDate());
        }
    }

    private void writeInput(ControlM.Input node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getIn())) {
            writeTree(node.getIn());
        }
        writeTreeList(node.getInput());
    }

    private void writeInputSection(ControlM.InputSection node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getInputNames());
        writeTreeList(node.getLines());
    }

    private void writeLine(ControlM.Line node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getParameters());
    }

    private void writeOutputNameParameter(ControlM.Output.NameParameter node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getName())) {
            writeTree(node.getName());
        }
        if (output.writePresence(node.getDate())) {
            writeTree(node.getDate());
        }
    }

    private void writeOutput(ControlM.Output node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getOut())) {
            writeTree(node.getOut());
        }
        writeTreeList(node.getOutput());
    }

    private void writeOutputSection(ControlM.OutputSection node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getOutputNames());
        writeTreeList(node.getLines());
    }

    private void writeControlMParameter(ControlM.Parameter node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The option is a plain string, so a null option depends on writeString accepting null.
        writeString(node.getOption());
        if (output.writePresence(node.getValue())) {
            writeTree(node.getValue());
        }
    }

    private void writeScheduleSection(ControlM.ScheduleSection node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLines());
    }

    private void writeSetVar(ControlM.SetVar node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getSetVar());
        writeTree(node.getVarName());
        // The padded form is taken from the padding view so the whitespace before the value is
        // kept along with it.
        writeNullableLeftPadded(node.getPadding().getValue());
    }

    private void writeControlMWord(ControlM.Word node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getText());
    }

    private void writeAccessorDeclaration(Cs.AccessorDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAttributes());
        writeTreeList(node.getModifiers());
        // The left-padded and container helpers are the nullable forms, so each writes its own
        // presence marker rather than relying on a flag here.
        writeNullableLeftPadded(node.getPadding().getKind());
        writeNullableLeftPadded(node.getPadding().getExpressionBody());
        if (output.writePresence(node.getBody())) {
            writeTree(node.getBody());
        }
    }

    private void writeAliasQualifiedName(Cs.AliasQualifiedName node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The alias keeps its trailing padding, which holds the whitespace before the separator
        // that comes ahead of the name.
        writeNullableRightPadded(node.getPadding().getAlias());
        writeTree(node.getName());
    }

    private void writeAllowsConstraintClause(Cs.AllowsConstraintClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The whole expression container is written with its delimiters and per-element padding,
        // not as a bare list.
        writeNullableContainer(node.getPadding().getExpressions());
    }

    private void writeAnnotatedStatement(Cs.AnnotatedStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAttributeLists());
        writeTree(node.getStatement());
    }

    private void writeAnonymousObjectCreationExpression(Cs.AnonymousObjectCreationExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getInitializers());
        // The type goes last as a table index; typeTable.indexOf must give an index the reader can
        // resolve, including for a node that has no type.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeArrayRankSpecifier(Cs.ArrayRankSpecifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getSizes());
    }

    private void writeAssignmentOperation(Cs.AssignmentOperation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getVariable());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getAssignment());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeAttributeList(Cs.AttributeList node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getTarget());
        // Each attribute keeps its trailing padding, so whitespace before separators survives a
        // round trip.
        writeRightPaddedList(node.getPadding().getAttributes());
    }

    private void writeAwaitExpression(Cs.AwaitExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeBinary(Cs.Binary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLeft());
        // The operator is written between the operands with its leading padding, matching source
        // order left, operator, right.
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getRight());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeCheckedExpression(Cs.CheckedExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCheckedOrUncheckedKeyword());
        writeTree(node.getExpression());
    }

    private void writeCheckedStatement(Cs.CheckedStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getKeyword());
        writeTree(node.getBlock());
    }

    private void writeClassOrStructConstraint(Cs.ClassOrStructConstraint node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The kind is stored by enum ordinal, so reordering or inserting enum constants changes
        // what existing data decodes to.
        output.writeInt(node.getKind().ordinal());
        // The nullable flag is always written, one boolean per constraint, so the reader reads it
        // unconditionally.
        output.writeBoolean(node.isNullable());
    }

    private void writeCollectionExpression(Cs.CollectionExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The elements keep their trailing padding, and the type index after them is written even
        // when the list is empty.
        writeRightPaddedList(node.getPadding().getElements());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

}
