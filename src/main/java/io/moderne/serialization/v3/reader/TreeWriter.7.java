package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;
import org.openrewrite.cobol.tree.Cobol;

/**
 * Serializes each Cobol tree node as a fixed sequence of fields: prefix space, markers, then the
 * node's children in a per-type order. The reader must consume fields in exactly this order, so
 * reordering, adding or removing a write here changes the stream format.
 */
public final class TreeWriter {
    private final DataWriter output;
    private final MarkerIndex pool;
    private StringTableWriter dictBuilder;

    /**
     * Optional children are guarded by output.isSet, so a node's stream layout depends on which of
     * its optional fields are present. Both trailing collating fields may be absent, and each is
     * checked on its own.
     */
    private void writeMergeCollatingSequencePhrase(Cobol.MergeCollatingSequencePhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getName());
        if(output.isSet(t.getMergeCollatingAlphanumeric())) {
            writeTree(t.getMergeCollatingAlphanumeric());
        }
        if(output.isSet(t.getMergeCollatingNational())) {
            writeTree(t.getMergeCollatingNational());
        }
    }

    private void writeMergeGiving(Cobol.MergeGiving t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getName());
        // Uses the nullable list writer, unlike the required lists elsewhere, so a missing word
        // list is accepted here.
        writeNullableTreeList(t.getWords());
    }

    private void writeMergeGivingPhrase(Cobol.MergeGivingPhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getMergeGiving());
    }

    private void writeMergeOnKeyClause(Cobol.MergeOnKeyClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getQualifiedDataName());
    }

    private void writeMergeOutputProcedurePhrase(Cobol.MergeOutputProcedurePhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getProcedureName());
        // The THROUGH part is optional and comes last, after the procedure name, which is always
        // written.
        if(output.isSet(t.getMergeOutputThrough())) {
            writeTree(t.getMergeOutputThrough());
        }
    }

    private void writeMergeOutputThrough(Cobol.MergeOutputThrough t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getProcedureName());
    }

    private void writeMergeUsing(Cobol.MergeUsing t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getFileNames());
    }

    private void writeMergeable(Cobol.Mergeable t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getName());
    }

    private void writeMessageCountClause(Cobol.MessageCountClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDataDescName());
    }

    private void writeMessageDateClause(Cobol.MessageDateClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDataDescName());
    }

    private void writeMessageTimeClause(Cobol.MessageTimeClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDataDescName());
    }

    /**
     * Fields go out in source order: the verb word, the sending area, the TO word, then the
     * receiving identifiers.
     */
    private void writeMoveCorrespondingToStatement(Cobol.MoveCorrespondingToStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getMoveCorrespondingToSendingArea());
        writeTree(t.getTo());
        writeTreeList(t.getIdentifiers());
    }

    private void writeMoveStatement(Cobol.MoveStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getMoveToStatement());
    }

    private void writeMoveToStatement(Cobol.MoveToStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getFrom());
        writeTree(t.getTo());
        writeTreeList(t.getNames());
    }

    private void writeMultDiv(Cobol.MultDiv t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getPowers());
    }

    /**
     * Powers is always written first; the trailing MultDivs list is nullable, so a lone Powers
     * operand with no following operators is allowed.
     */
    private void writeMultDivs(Cobol.MultDivs t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getPowers());
        writeNullableTreeList(t.getMultDivs());
    }

    private void writeMultipleFileClause(Cobol.MultipleFileClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getFilePositions());
    }

    /**
     * Position and integer literal are each checked separately, so either, both or neither may
     * follow the file name.
     */
    private void writeMultipleFilePosition(Cobol.MultipleFilePosition t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getFileName());
        if(output.isSet(t.getPosition())) {
            writeTree(t.getPosition());
        }
        if(output.isSet(t.getIntegerLiteral())) {
            writeTree(t.getIntegerLiteral());
        }
    }

    /**
     * Three optional trailing phrases follow the required operands, each with its own presence
     * check. Their relative order (ON SIZE ERROR, NOT ON SIZE ERROR, END-MULTIPLY) is part of the
     * format.
     */
    private void writeMultiply(Cobol.Multiply t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getMultiplicand());
        writeTree(t.getBy());
        writeTree(t.getMultiply());
        if(output.isSet(t.getOnSizeErrorPhrase())) {
            writeTree(t.getOnSizeErrorPhrase());
        }
        if(output.isSet(t.getNotOnSizeErrorPhrase())) {
            writeTree(t.getNotOnSizeErrorPhrase());
        }
        if(output.isSet(t.getEndMultiply())) {
            writeTree(t.getEndMultiply());
        }
    }

    private void writeMultiplyGiving(Cobol.MultiplyGiving t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getOperand());
        writeTree(t.getGiving());
        writeTreeList(t.getResult());
    }

    private void writeMultiplyRegular(Cobol.MultiplyRegular t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getOperand());
    }

    private void writeNextSentence(Cobol.NextSentence t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeObjectComputer(Cobol.ObjectComputer t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        if(output.isSet(t.getComputer())) {
            writeTree(t.getComputer());
        }
    }

    /**
     * Dot is written unconditionally here, so this node expects a terminating dot to be present.
     */
    private void writeObjectComputerDefinition(Cobol.ObjectComputerDefinition t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getComputerName());
        writeTreeList(t.getSpecifications());
        writeTree(t.getDot());
    }

    private void writeOdtClause(Cobol.OdtClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getMnemonicName());
    }

    private void writeOpen(Cobol.Open t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getOpen());
    }

    private void writeOpenIOExtendStatement(Cobol.OpenIOExtendStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getFileNames());
    }

    private void writeOpenInputOutputStatement(Cobol.OpenInputOutputStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getOpenInput());
    }

    private void writeOpenable(Cobol.Openable t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getFileName());
        writeNullableTreeList(t.getWords());
    }

    private void writeOrganizationClause(Cobol.OrganizationClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writePaddingCharacterClause(Cobol.PaddingCharacterClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getName());
    }

    /**
     * A paragraph's dot and altered GO TO are each optional, and the sentence list may be null.
     * This covers a paragraph name with no body.
     */
    private void writeParagraph(Cobol.Paragraph t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getParagraphName());
        if(output.isSet(t.getDot())) {
            writeTree(t.getDot());
        }
        if(output.isSet(t.getAlteredGoTo())) {
            writeTree(t.getAlteredGoTo());
        }
        writeNullableTreeList(t.getSentences());
    }

    private void writeParagraphs(Cobol.Paragraphs t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getSentences());
        writeTreeList(t.getParagraphs());
    }

    private void writeParenthesized(Cobol.Parenthesized t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getLeftParen());
        writeTreeList(t.getContents());
        writeTree(t.getRightParen());
    }

    private void writePasswordClause(Cobol.PasswordClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDataName());
    }

    private void writePerform(Cobol.Perform t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getStatement());
    }

    /**
     * The perform type comes before the inline statements when present. The closing word is
     * written last and unconditionally.
     */
    private void writePerformInlineStatement(Cobol.PerformInlineStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        if(output.isSet(t.getPerformType())) {
            writeTree(t.getPerformType());
        }
        writeTreeList(t.getStatements());
        writeTree(t.getWord());
    }

    /**
     * Everything after the procedure name is optional. The THROUGH word and the through procedure
     * are checked separately, so neither implies the other in the stream.
     */
    private void writePerformProcedureStatement(Cobol.PerformProcedureStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getProcedureName());
        if(output.isSet(t.getWord())) {
            writeTree(t.getWord());
        }
        if(output.isSet(t.getThroughProcedure())) {
            writeTree(t.getThroughProcedure());
        }
        if(output.isSet(t.getPerformType())) {
            writeTree(t.getPerformType());
        }
    }

    private void writePerformTestClause(Cobol.PerformTestClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writePerformTimes(Cobol.PerformTimes t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getValue());
        writeTree(t.getWord());
    }

    /**
     * An optional TEST clause precedes the UNTIL word and its condition.
     */
    private void writePerformUntil(Cobol.PerformUntil t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        if(output.isSet(t.getPerformTestClause())) {
            writeTree(t.getPerformTestClause());
        }
        writeTree(t.getWord());
        writeTree(t.getCondition());
    }

    private void writePerformVarying(Cobol.PerformVarying t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getCobols());
    }

    private void writePerformVaryingClause(Cobol.PerformVaryingClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getPerformVaryingPhrase());
        writeTreeList(t.getPerformAfter());
    }

    private void writePerformVaryingPhrase(Cobol.PerformVaryingPhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getName());
        writeTree(t.getFrom());
        writeTree(t.getBy());
        writeTree(t.getUntil());
    }

    private void writePerformable(Cobol.Performable t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getExpression());
    }

    private void writePicture(Cobol.Picture t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        if(output.isSet(t.getParenthesized())) {
            writeTree(t.getParenthesized());
        }
    }

    private void writePictureString(Cobol.PictureString t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getPictures());
    }

    private void writePlusMinus(Cobol.PlusMinus t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getMultDivs());
    }

    /**
     * The leading power operator is optional, and the expression after it is always written.
     */
    private void writePower(Cobol.Power t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        if(output.isSet(t.getPower())) {
            writeTree(t.getPower());
        }
        writeTree(t.getExpression());
    }

    /**
     * The sign character is written unconditionally, and the trailing list of further powers is
     * nullable.
     */
    private void writePowers(Cobol.Powers t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getPlusMinusChar());
        writeTree(t.getExpression());
        writeNullableTreeList(t.getPowers());
    }

    /**
     * The two dots are distinct fields (getDot, getDot2), written after the section header and
     * after the USE statement respectively.
     */
    private void writeProcedureDeclarative(Cobol.ProcedureDeclarative t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getProcedureSectionHeader());
        writeTree(t.getDot());
        writeTree(t.getUseStatement());
        writeTree(t.getDot2());
        writeTree(t.getParagraphs());
    }

    /**
     * Opening keyword, dot, the declarative entries, the END DECLARATIVES words, then the final
     * dot. Both lists are written with the non-nullable list writer.
     */
    private void writeProcedureDeclaratives(Cobol.ProcedureDeclaratives t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDeclaratives());
        writeTree(t.getDot());
        writeTreeList(t.getProcedureDeclarative());
        writeTreeList(t.getEndDeclaratives());
        writeTree(t.getDot2());
    }

    /**
     * The USING and GIVING clauses are optional, and each is checked before the dot. The
     * declaratives are optional and come after the dot; the body is always written last.
     */
    private void writeProcedureDivision(Cobol.ProcedureDivision t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        if(output.isSet(t.getProcedureDivisionUsingClause())) {
            writeTree(t.getProcedureDivisionUsingClause());
        }
        if(output.isSet(t.getProcedureDivisionGivingClause())) {
            writeTree(t.getProcedureDivisionGivingClause());
        }
        writeTree(t.getDot());
        if(output.isSet(t.getProcedureDeclaratives())) {
            writeTree(t.getProcedureDeclaratives());
        }
        writeTree(t.getBody());
    }

    /**
     * Paragraphs are always written, while the section list may be null, which covers a procedure
     * division without sections.
     */
    private void writeProcedureDivisionBody(Cobol.ProcedureDivisionBody t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getParagraphs());
        writeNullableTreeList(t.getProcedureSection());
    }

    /**
     * The leading BY REFERENCE word is optional, and the reference itself is required.
     */
    private void writeProcedureDivisionByReference(Cobol.ProcedureDivisionByReference t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        if(output.isSet(t.getWord())) {
            writeTree(t.getWord());
        }
        writeTree(t.getReference());
    }

    /**
     * This phrase's word list may be null, but the reference list is required.
     */
    private void writeProcedureDivisionByReferencePhrase(Cobol.ProcedureDivisionByReferencePhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeNullableTreeList(t.getWords());
        writeTreeList(t.getProcedureDivisionByReference());
    }

    private void writeProcedureDivisionByValuePhrase(Cobol.ProcedureDivisionByValuePhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getPhrases());
    }

    private void writeProcedureDivisionGivingClause(Cobol.ProcedureDivisionGivingClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getDataName());
    }

    private void writeProcedureDivisionUsingClause(Cobol.ProcedureDivisionUsingClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTreeList(t.getProcedureDivisionUsingParameter());
    }

    /**
     * IN/OF and the section name are checked separately, so a paragraph name may appear with or
     * without qualification.
     */
    private void writeProcedureName(Cobol.ProcedureName t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getParagraphName());
        if(output.isSet(t.getInSection())) {
            writeTree(t.getInSection());
        }
        if(output.isSet(t.getSectionName())) {
            writeTree(t.getSectionName());
        }
    }

    private void writeProcedureSection(Cobol.ProcedureSection t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getProcedureSectionHeader());
        writeTree(t.getDot());
        writeTree(t.getParagraphs());
    }

    private void writeProcedureSectionHeader(Cobol.ProcedureSectionHeader t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getSectionName());
        writeTree(t.getSection());
        writeTree(t.getIdentifier());
    }

    /**
     * The first dot and the program name are required. Attributes may be null, and the second dot
     * and the comment entry are each optional trailing fields.
     */
    private void writeProgramIdParagraph(Cobol.ProgramIdParagraph t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getProgramId());
        writeTree(t.getDot());
        writeTree(t.getProgramName());
        writeNullableTreeList(t.getProgramAttributes());
        if(output.isSet(t.getDot2())) {
            writeTree(t.getDot2());
        }
        if(output.isSet(t.getCommentEntry())) {
            writeTree(t.getCommentEntry());
        }
    }

    private void writeProgramLibrarySection(Cobol.ProgramLibrarySection t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeNullableTreeList(t.getLibraryDescriptionEntries());
    }

    /**
     * Only the identification division is required. The environment, data and procedure divisions
     * are each optional, in their source order. Nested program units may be null, and the END
     * PROGRAM marker is optional and comes last.
     */
    private void writeProgramUnit(Cobol.ProgramUnit t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getCompilerOptions());
        writeTree(t.getIdentificationDivision());
        if(output.isSet(t.getEnvironmentDivision())) {
            writeTree(t.getEnvironmentDivision());
        }
        if(output.isSet(t.getDataDivision())) {
            writeTree(t.getDataDivision());
        }
        if(output.isSet(t.getProcedureDivision())) {
            writeTree(t.getProcedureDivision());
        }
        writeNullableTreeList(t.getProgramUnits());
        if(output.isSet(t.getEndProgram())) {
            writeTree(t.getEndProgram());
        }
    }

    private void writePurge(Cobol.Purge t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getPurge());
        writeTreeList(t.getNames());
    }

    private void writeQualifiedDataName(Cobol.QualifiedDataName t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDataName());
    }

    /**
     * The qualifier list may be null and the IN file part is optional, so a bare name is a valid
     * encoding.
     */
    private void writeQualifiedDataNameFormat1(Cobol.QualifiedDataNameFormat1 t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getName());
        writeNullableTreeList(t.getQualifiedInData());
        if(output.isSet(t.getInFile())) {
            writeTree(t.getInFile());
        }
    }

    /**
     * Unlike ProcedureName, the section qualifier is written unconditionally here.
     */
    private void writeQualifiedDataNameFormat2(Cobol.QualifiedDataNameFormat2 t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getParagraphName());
        writeTree(t.getInSection());
    }

}
