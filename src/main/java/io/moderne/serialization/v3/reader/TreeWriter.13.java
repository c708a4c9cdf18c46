package io.moderne.serialization.v3.reader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;
import io.moderne.serialization.v3.TypeTableWriter;
import org.openrewrite.Tree;
import org.openrewrite.csharp.tree.Cs;
import org.openrewrite.csharp.tree.CsDocComment;
import org.openrewrite.csharp.tree.Linq;
import org.openrewrite.docker.tree.Docker;

/**
 * Walks an OpenRewrite LST and writes it into the binary serialization format.
 */
public final class TreeWriter {

    /**
     * Sink for all primitive writes; field order across the writeXxx methods is the wire format
     * and must match the reader exactly.
     */
    private final DataWriter output;
    /**
     * Maps each type to an int index written in place of the type itself.
     */
    private final TypeTableWriter typeTable;
    private final MarkerIndex pool;

    /**
     * Not final, unlike the other collaborators, so it can be assigned after construction.
     */
    private StringTableWriter dictBuilder;

    /**
     * Reflective accessors cached per node class and shared across all writers, hence the
     * concurrent maps: several writers may fill them at once, and a duplicate insert just stores
     * an equivalent Method.
     */
    private static final Map<Class<?>, Method> rightPaddedMethods = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> leftPaddedMethods = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> containerMethods = new ConcurrentHashMap<>();

    // ── Per-language writeXxx methods ────────────────────────────────────────

    private void writePropertyPattern(Cs.PropertyPattern node) {
        // Every node record opens with its UUID as two longs, most significant half first; a
        // reader must consume them in the same order or every later field shifts.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // writeNonNull writes a presence flag and returns it, so the nested write runs only when a
        // value exists; a reader checks the same flag before reading the subtree.
        if (output.writeNonNull(node.getTypeQualifier())) {
        writeTree((Tree) node.getTypeQualifier());
        }
        writeNullableContainer(node.getPadding().getSubpatterns());
        if (output.writeNonNull(node.getDesignation())) {
        writeTree((Tree) node.getDesignation());
        }
    }

    private void writeRangeExpression(Cs.RangeExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getStart());
        if (output.writeNonNull(node.getEnd())) {
        writeTree((Tree) node.getEnd());
        }
    }

    private void writeRefExpression(Cs.RefExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Records the enum ordinal, so reordering or inserting constants in the Kind enum changes
        // how existing output decodes.
        output.writeInt(node.getKind().ordinal());
        writeTree((Tree) node.getExpression());
    }

    /**
     * Holds nothing beyond the common header of id, prefix and markers, so its record is only that
     * header.
     */
    private void writeRefStructConstraint(Cs.RefStructConstraint node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
    }

    private void writeRefType(Cs.RefType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writeNonNull(node.getReadonlyKeyword())) {
        writeTree((Tree) node.getReadonlyKeyword());
        }
        writeTree((Tree) node.getTypeIdentifier());
        // Types go out as an index into the shared type table rather than inline, so the same type
        // referenced by many nodes is written once in the table.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeRegionDirective(Cs.RegionDirective node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Strings go through writeString rather than the raw output, so they share one string
        // encoding throughout the stream.
        writeString(node.getName());
        writeSpace(node.getHashSpacing());
    }

    private void writeRelationalPattern(Cs.RelationalPattern node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The operator goes through the nullable left-padded writer, so the whitespace before it
        // is kept along with a presence marker.
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree((Tree) node.getValue());
    }

    private void writeSingleVariableDesignation(Cs.SingleVariableDesignation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
    }

    private void writeSizeOf(Cs.SizeOf node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    /**
     * Only the common header is written; a reader takes the record as complete after the markers.
     */
    private void writeSlicePattern(Cs.SlicePattern node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
    }

    private void writeSpreadExpression(Cs.SpreadExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeStackAllocExpression(Cs.StackAllocExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getExpression());
    }

    private void writeStatementExpression(Cs.StatementExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getStatement());
    }

    private void writeSwitchExpression(Cs.SwitchExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The governing expression is written before the arms, following source order.
        writeNullableRightPadded(node.getPadding().getExpression());
        writeNullableContainer(node.getPadding().getArms());
    }

    private void writeSwitchExpressionArm(Cs.SwitchExpressionArm node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getPattern());
        // The when guard and the arm result both go through the nullable left-padded writer, so a
        // missing guard still leaves a marker in the stream.
        writeNullableLeftPadded(node.getPadding().getWhenExpression());
        writeNullableLeftPadded(node.getPadding().getExpression());
    }

    private void writeTupleElement(Cs.TupleElement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getType());
        if (output.writeNonNull(node.getName())) {
        writeTree((Tree) node.getName());
        }
    }

    private void writeTupleExpression(Cs.TupleExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getArguments());
    }

    private void writeTupleType(Cs.TupleType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getElements());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeTypeWithArguments(Cs.TypeWithArguments node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getTypeExpression());
        writeNullableContainer(node.getPadding().getArguments());
    }

    private void writeUnary(Cs.Unary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree((Tree) node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeUndefDirective(Cs.UndefDirective node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getSymbol());
    }

    private void writeUnsafeStatement(Cs.UnsafeStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getBlock());
    }

    private void writeUsingDirective(Cs.UsingDirective node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Global, static and alias are each optional padded parts written through the nullable
        // writers, so each carries a presence marker; the namespace or type is required and
        // follows as a plain subtree.
        writeNullableRightPadded(node.getPadding().getGlobal());
        writeNullableLeftPadded(node.getPadding().getStatic());
        writeNullableRightPadded(node.getPadding().getAlias());
        writeTree((Tree) node.getNamespaceOrType());
    }

    private void writeUsingStatement(Cs.UsingStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getExpression());
        writeTree((Tree) node.getStatement());
    }

    private void writeWarningDirective(Cs.WarningDirective node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getMessage());
    }

    private void writeWhenClause(Cs.WhenClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getCondition());
    }

    private void writeWithExpression(Cs.WithExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getExpression());
        writeNullableLeftPadded(node.getPadding().getInitializer());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeYield(Cs.Yield node) {
        // The keyword is always written as a subtree; only the expression after it is optional and
        // flag-guarded.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getReturnOrBreakKeyword());
        if (output.writeNonNull(node.getExpression())) {
        writeTree((Tree) node.getExpression());
        }
    }

    /**
     * Doc comment nodes have no prefix; the header is id then markers, and trailing whitespace
     * goes last as the suffix, unlike most nodes.
     */
    private void writeDocComment(CsDocComment.DocComment node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getBody());
        writeSpace(node.getSuffix());
    }

    /**
     * The margin takes the slot where other nodes write their prefix, ahead of the markers.
     */
    private void writeJavadocLineBreak(CsDocComment.LineBreak node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getMargin());
        writeMarkers(node.getMarkers());
    }

    /**
     * Unlike the other doc-comment lists, the space and value lists here are nullable, so each
     * carries its own presence marker.
     */
    private void writeXmlAttribute(CsDocComment.XmlAttribute node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        // Nullable list: absent and empty are recorded differently, so a reader can restore null
        // rather than an empty list.
        writeNullableTreeList(node.getSpaceBeforeEquals());
        writeNullableTreeList(node.getValue());
    }

    private void writeXmlCrefAttribute(CsDocComment.XmlCrefAttribute node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeNullableTreeList(node.getSpaceBeforeEquals());
        writeNullableTreeList(node.getValue());
        if (output.writeNonNull(node.getReference())) {
        writeTree((Tree) node.getReference());
        }
    }

    /**
     * The four lists are written in source order of the tag: attributes, space before the closing
     * bracket, content, then the closing tag's space; a reader must use the same sequence.
     */
    private void writeXmlElement(CsDocComment.XmlElement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getAttributes());
        writeTreeList(node.getSpaceBeforeClose());
        writeTreeList(node.getContent());
        writeTreeList(node.getClosingTagSpaceBeforeClose());
    }

    private void writeXmlEmptyElement(CsDocComment.XmlEmptyElement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getAttributes());
        writeTreeList(node.getSpaceBeforeSlashClose());
    }

    private void writeXmlNameAttribute(CsDocComment.XmlNameAttribute node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeNullableTreeList(node.getSpaceBeforeEquals());
        writeNullableTreeList(node.getValue());
        if (output.writeNonNull(node.getParamName())) {
        writeTree((Tree) node.getParamName());
        }
    }

    /**
     * Doc text has no prefix; whitespace lives inside the text string itself.
     */
    private void writeXmlText(CsDocComment.XmlText node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getText());
    }

    private void writeFromClause(Linq.FromClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writeNonNull(node.getTypeIdentifier())) {
        writeTree((Tree) node.getTypeIdentifier());
        }
        // The identifier goes through the nullable right-padded writer, so it carries its own
        // presence marker, while the optional type identifier before it uses a presence flag.
        writeNullableRightPadded(node.getPadding().getIdentifier());
        writeTree((Tree) node.getExpression());
    }

    private void writeGroupClause(Linq.GroupClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getGroupExpression());
        writeTree((Tree) node.getKey());
    }

    private void writeJoinClause(Linq.JoinClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The identifier, in-expression and left expression are written in that order, then the
        // right expression, then the optional into part last.
        writeNullableRightPadded(node.getPadding().getIdentifier());
        writeNullableRightPadded(node.getPadding().getInExpression());
        writeNullableRightPadded(node.getPadding().getLeftExpression());
        writeTree((Tree) node.getRightExpression());
        writeNullableLeftPadded(node.getPadding().getInto());
    }

    private void writeJoinIntoClause(Linq.JoinIntoClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getIdentifier());
    }

    private void writeLetClause(Linq.LetClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getIdentifier());
        writeTree((Tree) node.getExpression());
    }

    private void writeOrderByClause(Linq.OrderByClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A list of right-padded entries keeps the whitespace after each ordering, such as before
        // a separating comma.
        writeRightPaddedList(node.getPadding().getOrderings());
    }

    private void writeOrdering(Linq.Ordering node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExpression());
        if (output.writeNonNull(node.getDirection())) {
        // The direction ordinal is written only after a true presence flag, so a missing direction
        // costs just the flag.
        output.writeInt(node.getDirection().ordinal());
        }
    }

    private void writeQueryBody(Linq.QueryBody node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getClauses());
        if (output.writeNonNull(node.getSelectOrGroup())) {
        // Select-or-group has its own writer rather than writeTree, so its encoding differs from a
        // general subtree.
        writeSelectOrGroup(node.getSelectOrGroup());
        }
        if (output.writeNonNull(node.getContinuation())) {
        writeTree((Tree) node.getContinuation());
        }
    }

    private void writeQueryContinuation(Linq.QueryContinuation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getIdentifier());
        writeTree((Tree) node.getBody());
    }

    private void writeQueryExpression(Linq.QueryExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getFromClause());
        writeTree((Tree) node.getBody());
    }

    private void writeSelectClause(Linq.SelectClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getExpression());
    }

    private void writeWhereClause(Linq.WhereClause node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getCondition());
    }

    /**
     * Add and Copy share one layout of keyword, nullable flags, then the form, so a reader can
     * decode both the same way.
     */
    private void writeAdd(Docker.Add node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        writeNullableTreeList(node.getFlags());
        // The form goes through writeForm rather than writeTree, so its encoding is specific to
        // forms.
        writeForm(node.getForm());
    }

    private void writeArg(Docker.Arg node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        writeTree((Tree) node.getName());
        if (output.writeNonNull(node.getValue())) {
        writeTree((Tree) node.getValue());
        }
    }

    private void writeArgument(Docker.Argument node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getContents());
    }

    private void writeCmd(Docker.Cmd node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        // Cmd and Entrypoint both write the keyword then the command through writeCommandForm,
        // giving them the same record shape.
        writeCommandForm(node.getCommand());
    }

    private void writeCopy(Docker.Copy node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        writeNullableTreeList(node.getFlags());
        writeForm(node.getForm());
    }

    private void writeCopyShellForm(Docker.CopyShellForm node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getSources());
        writeTree((Tree) node.getDestination());
    }

    private void writeEntrypoint(Docker.Entrypoint node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        writeCommandForm(node.getCommand());
    }

    private void writeEnv(Docker.Env node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        // Writes a fixed zero where the Env pairs would go, so each Env record ends with a zero
        // count and any pairs the node holds are not written.
        output.writeInt(0);
    }

    private void writeEnvironmentVariable(Docker.EnvironmentVariable node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        // One boolean records whether the name was braced, so the variable can be printed again in
        // its original form.
        output.writeBoolean(node.isBraced());
    }

    private void writeExecForm(Docker.ExecForm node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getArguments());
        // Whitespace before the closing bracket is written after the arguments, matching where it
        // sits in the source.
        writeSpace(node.getClosingBracketPrefix());
    }

    private void writeExpose(Docker.Expose node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeKeyword(node.getKeyword());
        writeTreeList(node.getPorts());
    }

}
