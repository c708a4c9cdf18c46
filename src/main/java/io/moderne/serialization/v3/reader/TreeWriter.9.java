package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.DictionaryBuilder;
import io.moderne.serialization.v3.ObjectPool;
import io.moderne.serialization.v3.TreeOutput;
import org.openrewrite.cobol.tree.Cobol;

/**
 * Serializes Cobol LST nodes into TreeOutput. Each write method emits its node's fields in a fixed
 * order, so the reading side must consume fields in exactly the same sequence. Reordering, adding
 * or removing a field here without the matching change on the read side shifts every later value
 * in the stream.
 */
public final class TreeWriter {

    private final TreeOutput output;
    private final ObjectPool pool;
    private DictionaryBuilder dictBuilder;

    /**
     * Order is prefix, markers, words, then literal. The literal is written with writeTree
     * unconditionally, so it is treated as a required child here.
     */
    private void writeReportGroupValueClause(Cobol.ReportGroupValueClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getLiteral());
    }

    private void writeReportName(Cobol.ReportName tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getQualifiedDataName());
    }

    private void writeReportSection(Cobol.ReportSection tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTreeList(tree.getDescriptions());
    }

    private void writeRerunClause(Cobol.RerunClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getRerun());
        // writePresence both records whether the optional field exists and returns that answer, so
        // the child is written only when the flag says it is present. A reader that sees a false
        // flag must skip the child entirely.
        if (output.writePresence(tree.getOn())) {
            writeTree(tree.getOn());
        }
        if (output.writePresence(tree.getName())) {
            writeTree(tree.getName());
        }
        // The every and action children are written without a presence flag, unlike on and name
        // above, so both must be non-null whenever this clause is serialized.
        writeTree(tree.getEvery());
        writeTree(tree.getAction());
    }

    private void writeRerunEveryClock(Cobol.RerunEveryClock tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getIntegerLiteral());
        // The clock-units child is optional, so a bare integer literal serializes as the literal
        // followed by a single absent flag.
        if (output.writePresence(tree.getClockUnits())) {
            writeTree(tree.getClockUnits());
        }
    }

    private void writeRerunEveryOf(Cobol.RerunEveryOf tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getRecords());
        writeTree(tree.getFileName());
    }

    private void writeRerunEveryRecords(Cobol.RerunEveryRecords tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getIntegerLiteral());
        writeTree(tree.getRecords());
    }

    private void writeReserveClause(Cobol.ReserveClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeReserveNetworkClause(Cobol.ReserveNetworkClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    /**
     * Of the optional-looking phrases, only the at-end phrase is written without a presence flag.
     * Record, into, not-at-end and end-return each carry their own flag, written in this order.
     */
    private void writeReturn(Cobol.Return tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
        writeTree(tree.getFileName());
        if (output.writePresence(tree.getRecord())) {
            writeTree(tree.getRecord());
        }
        if (output.writePresence(tree.getInto())) {
            writeTree(tree.getInto());
        }
        // No presence flag precedes this child, so a reader always expects an at-end phrase at
        // this point in the stream.
        writeTree(tree.getAtEndPhrase());
        if (output.writePresence(tree.getNotAtEndPhrase())) {
            writeTree(tree.getNotAtEndPhrase());
        }
        if (output.writePresence(tree.getEndReturn())) {
            writeTree(tree.getEndReturn());
        }
    }

    private void writeReturnInto(Cobol.ReturnInto tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getInto());
        writeTree(tree.getQualifiedDataName());
    }

    /**
     * Four optional children follow the record name, each preceded by its own presence flag. A
     * Rewrite with none of them adds four absent flags after the record name.
     */
    private void writeRewrite(Cobol.Rewrite tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getRewrite());
        writeTree(tree.getRecordName());
        if (output.writePresence(tree.getRewriteFrom())) {
            writeTree(tree.getRewriteFrom());
        }
        if (output.writePresence(tree.getInvalidKeyPhrase())) {
            writeTree(tree.getInvalidKeyPhrase());
        }
        if (output.writePresence(tree.getNotInvalidKeyPhrase())) {
            writeTree(tree.getNotInvalidKeyPhrase());
        }
        if (output.writePresence(tree.getEndRewrite())) {
            writeTree(tree.getEndRewrite());
        }
    }

    private void writeRewriteFrom(Cobol.RewriteFrom tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getFrom());
        writeTree(tree.getIdentifier());
    }

    private void writeRoundable(Cobol.Roundable tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getIdentifier());
        // The rounded keyword is optional. An absent flag means the identifier is written without
        // rounding.
        if (output.writePresence(tree.getRounded())) {
            writeTree(tree.getRounded());
        }
    }

    private void writeSameClause(Cobol.SameClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTreeList(tree.getFileNames());
    }

    private void writeScreenDescriptionAutoClause(Cobol.ScreenDescriptionAutoClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getAuto());
    }

    private void writeScreenDescriptionBackgroundColorClause(Cobol.ScreenDescriptionBackgroundColorClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getBackground());
        writeTree(tree.getIs());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionBellClause(Cobol.ScreenDescriptionBellClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getBell());
    }

    private void writeScreenDescriptionBlankClause(Cobol.ScreenDescriptionBlankClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionBlankWhenZeroClause(Cobol.ScreenDescriptionBlankWhenZeroClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionBlinkClause(Cobol.ScreenDescriptionBlinkClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getBlink());
    }

    private void writeScreenDescriptionColumnClause(Cobol.ScreenDescriptionColumnClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionControlClause(Cobol.ScreenDescriptionControlClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    /**
     * The name is flagged as optional, but the clause list and the terminating dot are always
     * written. An entry with no clauses still emits an empty list before the dot.
     */
    private void writeScreenDescriptionEntry(Cobol.ScreenDescriptionEntry tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
        if (output.writePresence(tree.getName())) {
            writeTree(tree.getName());
        }
        // The clause list sits between the optional name and the dot, so the reader must resolve
        // the name flag before it reads the list.
        writeTreeList(tree.getClauses());
        writeTree(tree.getDot());
    }

    private void writeScreenDescriptionEraseClause(Cobol.ScreenDescriptionEraseClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionForegroundColorClause(Cobol.ScreenDescriptionForegroundColorClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionFromClause(Cobol.ScreenDescriptionFromClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getFrom());
        writeTree(tree.getValue());
        // The optional to-clause follows the from value. When present, it is serialized by
        // writeScreenDescriptionToClause as a to keyword followed by an identifier.
        if (output.writePresence(tree.getScreenDescriptionToClause())) {
            writeTree(tree.getScreenDescriptionToClause());
        }
    }

    private void writeScreenDescriptionFullClause(Cobol.ScreenDescriptionFullClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeScreenDescriptionGridClause(Cobol.ScreenDescriptionGridClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeScreenDescriptionJustifiedClause(Cobol.ScreenDescriptionJustifiedClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionLightClause(Cobol.ScreenDescriptionLightClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getLight());
    }

    private void writeScreenDescriptionLineClause(Cobol.ScreenDescriptionLineClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionPictureClause(Cobol.ScreenDescriptionPictureClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getPictureString());
    }

    private void writeScreenDescriptionPromptClause(Cobol.ScreenDescriptionPromptClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getName());
        // The occurs sub-clause is optional, and its own times keyword is optional in turn (see
        // writeScreenDescriptionPromptOccursClause).
        if (output.writePresence(tree.getScreenDescriptionPromptOccursClause())) {
            writeTree(tree.getScreenDescriptionPromptOccursClause());
        }
    }

    private void writeScreenDescriptionPromptOccursClause(Cobol.ScreenDescriptionPromptOccursClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getOccurs());
        writeTree(tree.getInteger());
        if (output.writePresence(tree.getTimes())) {
            writeTree(tree.getTimes());
        }
    }

    private void writeScreenDescriptionRequiredClause(Cobol.ScreenDescriptionRequiredClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getRequired());
    }

    private void writeScreenDescriptionReverseVideoClause(Cobol.ScreenDescriptionReverseVideoClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeScreenDescriptionSecureClause(Cobol.ScreenDescriptionSecureClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    private void writeScreenDescriptionSignClause(Cobol.ScreenDescriptionSignClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionSizeClause(Cobol.ScreenDescriptionSizeClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionToClause(Cobol.ScreenDescriptionToClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getTo());
        writeTree(tree.getIdentifier());
    }

    private void writeScreenDescriptionUnderlineClause(Cobol.ScreenDescriptionUnderlineClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getUnderline());
    }

    private void writeScreenDescriptionUsageClause(Cobol.ScreenDescriptionUsageClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
    }

    private void writeScreenDescriptionUsingClause(Cobol.ScreenDescriptionUsingClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getUsing());
        writeTree(tree.getIdentifier());
    }

    private void writeScreenDescriptionValueClause(Cobol.ScreenDescriptionValueClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getValue());
    }

    private void writeScreenDescriptionZeroFillClause(Cobol.ScreenDescriptionZeroFillClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
    }

    /**
     * The dot here comes between the words and the descriptions, while ReportSection above writes
     * no dot at all. The two section layouts are not interchangeable.
     */
    private void writeScreenSection(Cobol.ScreenSection tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getDot());
        writeTreeList(tree.getDescriptions());
    }

    /**
     * The searchVarying and atEndPhrase flags come before the when-list, and endSearch comes last.
     * All three optional fields are independent, so any combination of them may be present.
     */
    private void writeSearch(Cobol.Search tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getQualifiedDataName());
        if (output.writePresence(tree.getSearchVarying())) {
            writeTree(tree.getSearchVarying());
        }
        if (output.writePresence(tree.getAtEndPhrase())) {
            writeTree(tree.getAtEndPhrase());
        }
        writeTreeList(tree.getSearchWhen());
        if (output.writePresence(tree.getEndSearch())) {
            writeTree(tree.getEndSearch());
        }
    }

    private void writeSearchVarying(Cobol.SearchVarying tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getVarying());
        writeTree(tree.getQualifiedDataName());
    }

    private void writeSearchWhen(Cobol.SearchWhen tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWhen());
        writeTree(tree.getCondition());
        // Both lists are always written, even when empty. The reader therefore always consumes two
        // list headers after the condition.
        writeTreeList(tree.getNextSentence());
        writeTreeList(tree.getStatements());
    }

    private void writeSelectClause(Cobol.SelectClause tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getFileName());
    }

    private void writeSend(Cobol.Send tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getSend());
        writeTree(tree.getStatement());
        // The exception clauses are optional and independent. The statement before them is always
        // written.
        if (output.writePresence(tree.getOnExceptionClause())) {
            writeTree(tree.getOnExceptionClause());
        }
        if (output.writePresence(tree.getNotOnExceptionClause())) {
            writeTree(tree.getNotOnExceptionClause());
        }
    }

    private void writeSendAdvancingLines(Cobol.SendAdvancingLines tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getName());
        if (output.writePresence(tree.getLines())) {
            writeTree(tree.getLines());
        }
    }

    private void writeSendPhrase(Cobol.SendPhrase tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        if (output.writePresence(tree.getTarget())) {
            writeTree(tree.getTarget());
        }
    }

    /**
     * The from, with, replacing and advancing phrases each get their own flag, always in this
     * order, after the required name.
     */
    private void writeSendStatementSync(Cobol.SendStatementSync tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getName());
        if (output.writePresence(tree.getSendFromPhrase())) {
            writeTree(tree.getSendFromPhrase());
        }
        if (output.writePresence(tree.getSendWithPhrase())) {
            writeTree(tree.getSendWithPhrase());
        }
        if (output.writePresence(tree.getSendReplacingPhrase())) {
            writeTree(tree.getSendReplacingPhrase());
        }
        if (output.writePresence(tree.getSendAdvancingPhrase())) {
            writeTree(tree.getSendAdvancingPhrase());
        }
    }

    private void writeSentence(Cobol.Sentence tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getStatements());
        writeTree(tree.getDot());
    }

    /**
     * The to-list goes through writeNullableTreeList, which must encode a null list distinctly
     * from an empty one. After it, upDown carries its own presence flag.
     */
    private void writeSet(Cobol.Set tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getSet());
        writeNullableTreeList(tree.getTo());
        if (output.writePresence(tree.getUpDown())) {
            writeTree(tree.getUpDown());
        }
    }

    private void writeSetTo(Cobol.SetTo tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getIdentifiers());
        writeTree(tree.getTo());
        writeTreeList(tree.getValues());
    }

    private void writeSetUpDown(Cobol.SetUpDown tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getTo());
        writeTreeList(tree.getOperation());
        writeTree(tree.getValue());
    }

    /**
     * Sort mixes required and optional children. The collating-sequence and input-procedure
     * phrases are written unconditionally, while the duplicates and output-procedure phrases are
     * flagged. The key, using and giving lists are always written.
     */
    private void writeSort(Cobol.Sort tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getSort());
        writeTree(tree.getFileName());
        writeTreeList(tree.getSortOnKeyClause());
        if (output.writePresence(tree.getSortDuplicatesPhrase())) {
            writeTree(tree.getSortDuplicatesPhrase());
        }
        // This child and the next are written with writeTree and no presence flag, so both must be
        // non-null for every Sort.
        writeTree(tree.getSortCollatingSequencePhrase());
        writeTree(tree.getSortInputProcedurePhrase());
        writeTreeList(tree.getSortUsing());
        if (output.writePresence(tree.getSortOutputProcedurePhrase())) {
            writeTree(tree.getSortOutputProcedurePhrase());
        }
        writeTreeList(tree.getSortGiving());
    }

    private void writeSortCollatingSequencePhrase(Cobol.SortCollatingSequencePhrase tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTreeList(tree.getAlphabetNames());
        // The alphabet-name list is always written, even when empty. The alphanumeric and national
        // collating entries that follow are each flagged separately.
        if (output.writePresence(tree.getSortCollatingAlphanumeric())) {
            writeTree(tree.getSortCollatingAlphanumeric());
        }
        if (output.writePresence(tree.getSortCollatingNational())) {
            writeTree(tree.getSortCollatingNational());
        }
    }

    /**
     * The file name is required, but the trailing words list may be null and goes through the
     * nullable-list path.
     */
    private void writeSortGiving(Cobol.SortGiving tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getFileName());
        writeNullableTreeList(tree.getWords());
    }

    private void writeSortProcedurePhrase(Cobol.SortProcedurePhrase tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTree(tree.getProcedureName());
        if (output.writePresence(tree.getSortInputThrough())) {
            writeTree(tree.getSortInputThrough());
        }
    }

    private void writeSortable(Cobol.Sortable tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        writeTreeList(tree.getNames());
    }

    private void writeSourceComputer(Cobol.SourceComputer tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        if (output.writePresence(tree.getComputer())) {
            writeTree(tree.getComputer());
        }
    }

    private void writeSourceComputerDefinition(Cobol.SourceComputerDefinition tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getComputerName());
        // DebuggingMode may be null and uses the nullable-list encoding. It sits between the
        // computer name and the dot, which is always written.
        writeNullableTreeList(tree.getDebuggingMode());
        writeTree(tree.getDot());
    }

    /**
     * SpecialNames has two dots. The first follows the keyword and is always written. The second
     * follows the clauses and is optional, so it takes a presence flag.
     */
    private void writeSpecialNames(Cobol.SpecialNames tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTree(tree.getWord());
        writeTree(tree.getDot());
        // The clause list may be null here rather than empty, so it uses the nullable-list form,
        // unlike most word lists in this class.
        writeNullableTreeList(tree.getClauses());
        if (output.writePresence(tree.getDot2())) {
            writeTree(tree.getDot2());
        }
    }

    private void writeSpecialRegister(Cobol.SpecialRegister tree) {
        writeSpace(tree.getPrefix());
        writeMarkers(tree.getMarkers());
        writeTreeList(tree.getWords());
        // The identifier after the register words is optional and flagged. The words list itself
        // is always written.
        if (output.writePresence(tree.getIdentifier())) {
            writeTree(tree.getIdentifier());
        }
    }

}
