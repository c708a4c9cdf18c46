package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;
import org.openrewrite.cobol.tree.Cobol;

/**
 * Writes OpenRewrite LST trees in the v3 serialization format.
 */
public final class TreeWriter {
    /**
     * Sink for every field; its isPresent test decides whether an optional child is emitted at
     * all, so it also shapes the stream layout.
     */
    private final DataWriter output;
    private final MarkerIndex pool;
    private StringTableWriter dictBuilder;

    // ========================= COBOL-specific node write methods =========================

    private void writeQualifiedDataNameFormat3(Cobol.QualifiedDataNameFormat3 n) {
        // Prefix whitespace comes first so that whitespace before the node round-trips byte for
        // byte when the tree is printed again.
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getTextName());
        writeTree(n.getInLibrary());
    }

    /**
     * Same layout as format 3 but with the linage counter as the first child; the two formats
     * differ only in which getters are written, not in field count.
     */
    private void writeQualifiedDataNameFormat4(Cobol.QualifiedDataNameFormat4 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getLinageCounter());
        writeTree(n.getInFile());
    }

    private void writeQualifiedInData(Cobol.QualifiedInData n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getIn());
    }

    private void writeRead(Cobol.Read n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getWord());
        writeTree(n.getFileName());
        // The next-record words are written as a list, so an empty list still produces a list
        // entry in the stream rather than being skipped like the optional fields below.
        writeTreeList(n.getNextRecord());
        // Each optional child costs a presence check here, so a reader must skip exactly the same
        // fields: the order of these checks is part of the wire format and cannot be changed on
        // one side alone.
        if (output.isPresent(n.getReadInto())) writeTree(n.getReadInto());
        if (output.isPresent(n.getReadWith())) writeTree(n.getReadWith());
        if (output.isPresent(n.getReadKey())) writeTree(n.getReadKey());
        if (output.isPresent(n.getInvalidKeyPhrase())) writeTree(n.getInvalidKeyPhrase());
        if (output.isPresent(n.getNotInvalidKeyPhrase())) writeTree(n.getNotInvalidKeyPhrase());
        if (output.isPresent(n.getAtEndPhrase())) writeTree(n.getAtEndPhrase());
        if (output.isPresent(n.getNotAtEndPhrase())) writeTree(n.getNotAtEndPhrase());
        // End-read is written without a presence check, so it is treated as always part of the
        // stream even where the optional phrases before it were skipped.
        writeTree(n.getEndRead());
    }

    private void writeReadInto(Cobol.ReadInto n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getWord());
        writeTree(n.getIdentifier());
    }

    private void writeReadKey(Cobol.ReadKey n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getQualifiedDataName());
    }

    private void writeReadWith(Cobol.ReadWith n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReceivable(Cobol.Receivable n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getValue());
    }

    private void writeReceive(Cobol.Receive n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getReceive());
        writeTree(n.getFromOrInto());
        // The exception clauses are the only optional parts of a receive; the receive keyword,
        // source and end keyword are written unconditionally.
        if (output.isPresent(n.getOnExceptionClause())) writeTree(n.getOnExceptionClause());
        if (output.isPresent(n.getNotOnExceptionClause())) writeTree(n.getNotOnExceptionClause());
        writeTree(n.getEndReceive());
    }

    private void writeReceiveFrom(Cobol.ReceiveFrom n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        // A receive-from ends with an optional data name, so a reader must decide on presence
        // after reading the word list.
        if (output.isPresent(n.getDataName())) writeTree(n.getDataName());
    }

    private void writeReceiveFromStatement(Cobol.ReceiveFromStatement n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getDataName());
        writeTree(n.getFrom());
        writeTree(n.getReceiveFrom());
        writeTreeList(n.getBeforeWithThreadSizeStatus());
    }

    private void writeReceiveIntoStatement(Cobol.ReceiveIntoStatement n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getCdName());
        writeTreeList(n.getWords());
        writeTree(n.getIdentifier());
        // At most the no-data and with-data phrases are each guarded separately; both absent, one
        // present, or both present all produce distinct streams.
        if (output.isPresent(n.getReceiveNoData())) writeTree(n.getReceiveNoData());
        if (output.isPresent(n.getReceiveWithData())) writeTree(n.getReceiveWithData());
    }

    private void writeReceiveWith(Cobol.ReceiveWith n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeRecordContainsClause(Cobol.RecordContainsClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getRecord());
        writeTree(n.getClause());
    }

    /**
     * Contains and characters are optional noise words around the one required integer literal.
     */
    private void writeRecordContainsClauseFormat1(Cobol.RecordContainsClauseFormat1 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        if (output.isPresent(n.getContains())) writeTree(n.getContains());
        writeTree(n.getIntegerLiteral());
        if (output.isPresent(n.getCharacters())) writeTree(n.getCharacters());
    }

    private void writeRecordContainsClauseFormat2(Cobol.RecordContainsClauseFormat2 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTreeList(n.getFromClause());
        writeTreeList(n.getQualifiedDataName());
    }

    /**
     * Same as format 1 plus a required to-part between the literal and the optional characters
     * word, so the literal is the lower bound and the to-part holds the upper bound.
     */
    private void writeRecordContainsClauseFormat3(Cobol.RecordContainsClauseFormat3 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        if (output.isPresent(n.getContains())) writeTree(n.getContains());
        writeTree(n.getIntegerLiteral());
        writeTree(n.getRecordContainsTo());
        if (output.isPresent(n.getCharacters())) writeTree(n.getCharacters());
    }

    private void writeRecordContainsTo(Cobol.RecordContainsTo n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getTo());
        writeTree(n.getIntegerLiteral());
    }

    private void writeRecordDelimiterClause(Cobol.RecordDelimiterClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        if (output.isPresent(n.getName())) writeTree(n.getName());
    }

    private void writeRecordKeyClause(Cobol.RecordKeyClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getRecordWords());
        writeTree(n.getQualifiedDataName());
        if (output.isPresent(n.getPasswordClause())) writeTree(n.getPasswordClause());
        writeTreeList(n.getDuplicates());
    }

    private void writeRecordingModeClause(Cobol.RecordingModeClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getMode());
    }

    /**
     * Only the length is optional; parentheses and colon are always written so substring syntax
     * like (start:) can still be reproduced.
     */
    private void writeReferenceModifier(Cobol.ReferenceModifier n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getLeftParen());
        writeTree(n.getCharacterPosition());
        writeTree(n.getColon());
        if (output.isPresent(n.getLength())) writeTree(n.getLength());
        writeTree(n.getRightParen());
    }

    /**
     * Operand order A then B matters: swapping them would reverse the comparison when the tree is
     * read back.
     */
    private void writeRelationArithmeticComparison(Cobol.RelationArithmeticComparison n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getArithmeticExpressionA());
        writeTree(n.getRelationalOperator());
        writeTree(n.getArithmeticExpressionB());
    }

    private void writeRelationCombinedComparison(Cobol.RelationCombinedComparison n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getArithmeticExpression());
        writeTree(n.getRelationalOperator());
        writeTree(n.getCombinedCondition());
    }

    private void writeRelationCombinedCondition(Cobol.RelationCombinedCondition n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getRelationalArithmeticExpressions());
    }

    private void writeRelationSignCondition(Cobol.RelationSignCondition n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getArithmeticExpression());
        writeTreeList(n.getWords());
    }

    private void writeRelationalOperator(Cobol.RelationalOperator n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeRelativeKeyClause(Cobol.RelativeKeyClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getQualifiedDataName());
    }

    private void writeRelease(Cobol.Release n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getRelease());
        writeTree(n.getRecordName());
        // From and its qualified data name are checked independently, so one may be present
        // without the other.
        if (output.isPresent(n.getFrom())) writeTree(n.getFrom());
        if (output.isPresent(n.getQualifiedDataName())) writeTree(n.getQualifiedDataName());
    }

    private void writeReportClause(Cobol.ReportClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTreeList(n.getReportName());
    }

    private void writeReportDescription(Cobol.ReportDescription n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getReportDescriptionEntry());
        writeTreeList(n.getGroupDescriptionEntries());
    }

    /**
     * The six report description clauses are each optional and written in a fixed order; the
     * trailing dot is always written.
     */
    private void writeReportDescriptionEntry(Cobol.ReportDescriptionEntry n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getRd());
        writeTree(n.getQualifiedDataName());
        if (output.isPresent(n.getReportDescriptionGlobalClause())) writeTree(n.getReportDescriptionGlobalClause());
        if (output.isPresent(n.getReportDescriptionPageLimitClause())) writeTree(n.getReportDescriptionPageLimitClause());
        if (output.isPresent(n.getReportDescriptionHeadingClause())) writeTree(n.getReportDescriptionHeadingClause());
        if (output.isPresent(n.getReportDescriptionFirstDetailClause())) writeTree(n.getReportDescriptionFirstDetailClause());
        if (output.isPresent(n.getReportDescriptionLastDetailClause())) writeTree(n.getReportDescriptionLastDetailClause());
        if (output.isPresent(n.getReportDescriptionFootingClause())) writeTree(n.getReportDescriptionFootingClause());
        writeTree(n.getDot());
    }

    private void writeReportDescriptionFirstDetailClause(Cobol.ReportDescriptionFirstDetailClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getDataName());
    }

    private void writeReportDescriptionFootingClause(Cobol.ReportDescriptionFootingClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getWord());
        writeTree(n.getDataName());
    }

    private void writeReportDescriptionGlobalClause(Cobol.ReportDescriptionGlobalClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportDescriptionHeadingClause(Cobol.ReportDescriptionHeadingClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getWord());
        writeTree(n.getDataName());
    }

    private void writeReportDescriptionLastDetailClause(Cobol.ReportDescriptionLastDetailClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getDataName());
    }

    private void writeReportDescriptionPageLimitClause(Cobol.ReportDescriptionPageLimitClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getFirstWords());
        writeTree(n.getIntegerLiteral());
        // The second word group is a single optional tree, not a list, unlike the first words
        // written above.
        if (output.isPresent(n.getSecondWords())) writeTree(n.getSecondWords());
    }

    private void writeReportGroupBlankWhenZeroClause(Cobol.ReportGroupBlankWhenZeroClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupColumnNumberClause(Cobol.ReportGroupColumnNumberClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getDataName());
    }

    /**
     * Line number, next group and usage clauses are optional, but the type clause is written
     * unconditionally because this entry format always has one.
     */
    private void writeReportGroupDescriptionEntryFormat1(Cobol.ReportGroupDescriptionEntryFormat1 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getIntegerLiteral());
        writeTree(n.getDataName());
        if (output.isPresent(n.getGroupLineNumberClause())) writeTree(n.getGroupLineNumberClause());
        if (output.isPresent(n.getGroupNextGroupClause())) writeTree(n.getGroupNextGroupClause());
        writeTree(n.getGroupTypeClause());
        if (output.isPresent(n.getGroupUsageClause())) writeTree(n.getGroupUsageClause());
        writeTree(n.getDot());
    }

    /**
     * Here the usage clause is required and the data name optional, the reverse of format 1's
     * shape for the same leading literal.
     */
    private void writeReportGroupDescriptionEntryFormat2(Cobol.ReportGroupDescriptionEntryFormat2 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getIntegerLiteral());
        if (output.isPresent(n.getDataName())) writeTree(n.getDataName());
        if (output.isPresent(n.getReportGroupLineNumberClause())) writeTree(n.getReportGroupLineNumberClause());
        writeTree(n.getGroupUsageClause());
        writeTree(n.getDot());
    }

    /**
     * Clauses go through the nullable list writer, so a null list and an empty list are kept
     * distinct in the stream.
     */
    private void writeReportGroupDescriptionEntryFormat3(Cobol.ReportGroupDescriptionEntryFormat3 n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getIntegerLiteral());
        if (output.isPresent(n.getDataName())) writeTree(n.getDataName());
        writeNullableTreeList(n.getClauses());
        writeTree(n.getDot());
    }

    private void writeReportGroupIndicateClause(Cobol.ReportGroupIndicateClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupJustifiedClause(Cobol.ReportGroupJustifiedClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupLineNumberClause(Cobol.ReportGroupLineNumberClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getClause());
    }

    /**
     * The integer literal is written before the words, following the node's child order.
     */
    private void writeReportGroupLineNumberNextPage(Cobol.ReportGroupLineNumberNextPage n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getIntegerLiteral());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupLineNumberPlus(Cobol.ReportGroupLineNumberPlus n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getPlus());
        writeTree(n.getIntegerLiteral());
    }

    private void writeReportGroupNextGroupClause(Cobol.ReportGroupNextGroupClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getClause());
    }

    private void writeReportGroupNextGroupNextPage(Cobol.ReportGroupNextGroupNextPage n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getNextPage());
    }

    private void writeReportGroupNextGroupPlus(Cobol.ReportGroupNextGroupPlus n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTree(n.getPlus());
        writeTree(n.getIntegerLiteral());
    }

    private void writeReportGroupPictureClause(Cobol.ReportGroupPictureClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getPictureString());
    }

    private void writeReportGroupResetClause(Cobol.ReportGroupResetClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        if (output.isPresent(n.getDataName())) writeTree(n.getDataName());
    }

    private void writeReportGroupSignClause(Cobol.ReportGroupSignClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupSourceClause(Cobol.ReportGroupSourceClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getIdentifier());
    }

    /**
     * The sum clause writes a single mixed list of children, so its element types are decided per
     * element rather than by position.
     */
    private void writeReportGroupSumClause(Cobol.ReportGroupSumClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getCobols());
    }

    private void writeReportGroupTypeClause(Cobol.ReportGroupTypeClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        writeTree(n.getType());
    }

    /**
     * Control footing and control heading share one layout: a word list followed by an optional
     * data name.
     */
    private void writeReportGroupTypeControlFooting(Cobol.ReportGroupTypeControlFooting n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        if (output.isPresent(n.getDataName())) writeTree(n.getDataName());
    }

    private void writeReportGroupTypeControlHeading(Cobol.ReportGroupTypeControlHeading n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
        if (output.isPresent(n.getDataName())) writeTree(n.getDataName());
    }

    private void writeReportGroupTypeDetail(Cobol.ReportGroupTypeDetail n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupTypePageFooting(Cobol.ReportGroupTypePageFooting n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupTypePageHeading(Cobol.ReportGroupTypePageHeading n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupTypeReportFooting(Cobol.ReportGroupTypeReportFooting n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupTypeReportHeading(Cobol.ReportGroupTypeReportHeading n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

    private void writeReportGroupUsageClause(Cobol.ReportGroupUsageClause n) {
        writeSpace(n.getPrefix());
        writeMarkers(n.getMarkers());
        writeTreeList(n.getWords());
    }

}
