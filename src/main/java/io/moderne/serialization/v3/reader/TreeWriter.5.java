package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.DictionaryBuilder;
import io.moderne.serialization.v3.SerializationOutput;
import io.moderne.serialization.v3.ValuePool;
import org.openrewrite.cobol.tree.Cobol;

/**
 * Streaming tree writer. Each node's members are written in declaration order;
 * optional members are written only when their presence flag reports a value.
 */
public final class TreeWriter {

    /**
     * Every write goes through this stream in call order, so the bytes carry no field names;
     * whatever reads them back must consume members in exactly the sequence each method below
     * emits them.
     */
    private final SerializationOutput output;
    private final ValuePool pool;
    /**
     * Not final, unlike output and pool, so it can be replaced after construction; none of the
     * methods shown read it.
     */
    private DictionaryBuilder dictBuilder;

    /**
     * Members go out as prefix space, markers, then the node's own children in declaration order;
     * reordering any two calls changes the byte layout for every tree of this type.
     */
    private void writeConfigurationSection(Cobol.ConfigurationSection t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDot());
        writeTreeList(t.getParagraphs());
    }

    private void writeContinue(Cobol.Continue t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
    }

    private void writeCurrencyClause(Cobol.CurrencyClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getLiteral());
        // Picture symbols use the nullable list form while words use the plain form, so the two
        // encode differently and cannot be swapped without changing how a null list is carried.
        writeNullableTreeList(t.getPictureSymbols());
        // writePresence records whether the literal exists before the body; when it reports false
        // nothing further is written for this member, and the reader sees only the flag.
        if (output.writePresence(t.getPictureSymbolLiteral())) {
            writeTree(t.getPictureSymbolLiteral());
        }
    }

    private void writeDataAlignedClause(Cobol.DataAlignedClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getAligned());
    }

    private void writeDataBaseSection(Cobol.DataBaseSection t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDot());
        writeTreeList(t.getEntries());
    }

    private void writeDataBaseSectionEntry(Cobol.DataBaseSectionEntry t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDb());
        writeTree(t.getFrom());
        writeTree(t.getInvoke());
        writeTree(t.getTo());
    }

    private void writeDataBlankWhenZeroClause(Cobol.DataBlankWhenZeroClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataCommonOwnLocalClause(Cobol.DataCommonOwnLocalClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
    }

    /**
     * Name and dot are both optional, each with its own flag. An entry written without a name
     * therefore takes the flag plus the clauses, with no placeholder for the missing name.
     */
    private void writeDataDescriptionEntry(Cobol.DataDescriptionEntry t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        // The presence flag must come before the clauses list so a reader can decide whether a
        // name tree follows before it reaches the list.
        if (output.writePresence(t.getName())) {
            writeTree(t.getName());
        }
        // The clause list may be null, so the nullable form is used; an empty list and a null list
        // are kept apart only if writeNullableTreeList encodes them differently.
        writeNullableTreeList(t.getClauses());
        if (output.writePresence(t.getDot())) {
            writeTree(t.getDot());
        }
    }

    private void writeDataDivision(Cobol.DataDivision t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDot());
        writeTreeList(t.getSections());
    }

    private void writeDataExternalClause(Cobol.DataExternalClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getRedefines());
        writeTree(t.getLiteral());
    }

    private void writeDataGlobalClause(Cobol.DataGlobalClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataIntegerStringClause(Cobol.DataIntegerStringClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
    }

    private void writeDataJustifiedClause(Cobol.DataJustifiedClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    /**
     * Occurs and name are always written; the three optional parts follow in fixed order, each
     * with its own flag, then the nullable sort/indexed list last.
     */
    private void writeDataOccursClause(Cobol.DataOccursClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getOccurs());
        writeTree(t.getName());
        // Each optional member spends one flag even when absent. With all three absent and a null
        // sort list, only those flags and the list's null form follow the name.
        if (output.writePresence(t.getDataOccursTo())) {
            writeTree(t.getDataOccursTo());
        }
        if (output.writePresence(t.getTimes())) {
            writeTree(t.getTimes());
        }
        if (output.writePresence(t.getDataOccursDepending())) {
            writeTree(t.getDataOccursDepending());
        }
        writeNullableTreeList(t.getSortIndexed());
    }

    private void writeDataOccursDepending(Cobol.DataOccursDepending t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getQualifiedDataName());
    }

    private void writeDataOccursIndexed(Cobol.DataOccursIndexed t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getIndexNames());
    }

    private void writeDataOccursSort(Cobol.DataOccursSort t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getQualifiedDataNames());
    }

    private void writeDataOccursTo(Cobol.DataOccursTo t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getTo());
        writeTree(t.getIntegerLiteral());
    }

    private void writeDataPictureClause(Cobol.DataPictureClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getPictures());
    }

    private void writeDataReceivedByClause(Cobol.DataReceivedByClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataRecordAreaClause(Cobol.DataRecordAreaClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataRecordsClause(Cobol.DataRecordsClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getDataName());
    }

    private void writeDataRedefinesClause(Cobol.DataRedefinesClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getRedefines());
        writeTree(t.getDataName());
    }

    /**
     * Through and toName are flagged separately, so a stream may hold either one without the
     * other; nothing here requires them to appear together.
     */
    private void writeDataRenamesClause(Cobol.DataRenamesClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getRenames());
        writeTree(t.getFromName());
        if (output.writePresence(t.getThrough())) {
            writeTree(t.getThrough());
        }
        if (output.writePresence(t.getToName())) {
            writeTree(t.getToName());
        }
    }

    private void writeDataSignClause(Cobol.DataSignClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataSynchronizedClause(Cobol.DataSynchronizedClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataThreadLocalClause(Cobol.DataThreadLocalClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataTypeClause(Cobol.DataTypeClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        if (output.writePresence(t.getParenthesized())) {
            writeTree(t.getParenthesized());
        }
    }

    private void writeDataTypeDefClause(Cobol.DataTypeDefClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataUsageClause(Cobol.DataUsageClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDataUsingClause(Cobol.DataUsingClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getName());
    }

    private void writeDataValueClause(Cobol.DataValueClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getCobols());
    }

    private void writeDataValueInterval(Cobol.DataValueInterval t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getFrom());
        if (output.writePresence(t.getTo())) {
            writeTree(t.getTo());
        }
    }

    private void writeDataValueIntervalTo(Cobol.DataValueIntervalTo t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getThrough());
        writeTree(t.getLiteral());
    }

    private void writeDataWithLowerBoundsClause(Cobol.DataWithLowerBoundsClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDecimalPointClause(Cobol.DecimalPointClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDefaultComputationalSignClause(Cobol.DefaultComputationalSignClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeDefaultDisplaySignClause(Cobol.DefaultDisplaySignClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    /**
     * Only the statement word and file name are required. The four optional phrases are flagged in
     * this order, which the reader must reproduce exactly.
     */
    private void writeDelete(Cobol.Delete t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDelete());
        writeTree(t.getFileName());
        if (output.writePresence(t.getRecord())) {
            writeTree(t.getRecord());
        }
        if (output.writePresence(t.getInvalidKey())) {
            writeTree(t.getInvalidKey());
        }
        if (output.writePresence(t.getNotInvalidKey())) {
            writeTree(t.getNotInvalidKey());
        }
        if (output.writePresence(t.getEndDelete())) {
            writeTree(t.getEndDelete());
        }
    }

    private void writeDestinationCountClause(Cobol.DestinationCountClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDataDescName());
    }

    private void writeDestinationTableClause(Cobol.DestinationTableClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getFirstWords());
        writeTree(t.getIntegerLiteral());
        writeTreeList(t.getSecondWords());
        writeTreeList(t.getIndexNames());
    }

    /**
     * The with word is optional but key and keyName are written unconditionally, so a null key
     * here is not handled by a presence flag.
     */
    private void writeDisable(Cobol.Disable t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDisable());
        writeTreeList(t.getTypes());
        writeTree(t.getCdName());
        if (output.writePresence(t.getWith())) {
            writeTree(t.getWith());
        }
        writeTree(t.getKey());
        writeTree(t.getKeyName());
    }

    /**
     * Operands use the plain list form, but displayWith uses the nullable form, and the at, upon,
     * exception, not-exception and end parts are each flagged.
     */
    private void writeDisplay(Cobol.Display t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDisplay());
        writeTreeList(t.getOperands());
        if (output.writePresence(t.getDisplayAt())) {
            writeTree(t.getDisplayAt());
        }
        if (output.writePresence(t.getDisplayUpon())) {
            writeTree(t.getDisplayUpon());
        }
        // This nullable list sits between the flagged upon and exception members; moving it
        // changes where the reader expects each flag.
        writeNullableTreeList(t.getDisplayWith());
        if (output.writePresence(t.getOnExceptionClause())) {
            writeTree(t.getOnExceptionClause());
        }
        if (output.writePresence(t.getNotOnExceptionClause())) {
            writeTree(t.getNotOnExceptionClause());
        }
        if (output.writePresence(t.getEndDisplay())) {
            writeTree(t.getEndDisplay());
        }
    }

    private void writeDisplayAt(Cobol.DisplayAt t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getAt());
        writeTree(t.getName());
    }

    private void writeDisplayUpon(Cobol.DisplayUpon t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getUpon());
        writeTree(t.getName());
    }

    /**
     * Name and action are required; remainder, both size-error phrases and the end marker are
     * optional and written only when their flags report a value.
     */
    private void writeDivide(Cobol.Divide t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getDivide());
        writeTree(t.getName());
        writeTree(t.getAction());
        if (output.writePresence(t.getDivideRemainder())) {
            writeTree(t.getDivideRemainder());
        }
        if (output.writePresence(t.getOnSizeErrorPhrase())) {
            writeTree(t.getOnSizeErrorPhrase());
        }
        if (output.writePresence(t.getNotOnSizeErrorPhrase())) {
            writeTree(t.getNotOnSizeErrorPhrase());
        }
        if (output.writePresence(t.getEndDivide())) {
            writeTree(t.getEndDivide());
        }
    }

    private void writeDivideGiving(Cobol.DivideGiving t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWord());
        writeTree(t.getName());
        if (output.writePresence(t.getDivideGivingPhrase())) {
            writeTree(t.getDivideGivingPhrase());
        }
    }

    private void writeDivideGivingPhrase(Cobol.DivideGivingPhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getGiving());
        writeTreeList(t.getRoundables());
    }

    private void writeDivideInto(Cobol.DivideInto t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getInto());
        writeTreeList(t.getRoundables());
    }

    private void writeDivideRemainder(Cobol.DivideRemainder t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getRemainder());
        writeTree(t.getName());
    }

    /**
     * This mirrors writeDisable member for member, so the two layouts match apart from the node
     * type chosen by the caller.
     */
    private void writeEnable(Cobol.Enable t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getEnable());
        writeTreeList(t.getTypes());
        writeTree(t.getCdName());
        if (output.writePresence(t.getWith())) {
            writeTree(t.getWith());
        }
        writeTree(t.getKey());
        writeTree(t.getKeyName());
    }

    private void writeEndKeyClause(Cobol.EndKeyClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getName());
    }

    private void writeEndProgram(Cobol.EndProgram t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getProgramName());
        writeTree(t.getDot());
    }

    /**
     * Literal and using are written without presence flags, while identifiers may be null and use
     * the nullable list form.
     */
    private void writeEntry(Cobol.Entry t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getEntry());
        writeTree(t.getLiteral());
        writeTree(t.getUsing());
        writeNullableTreeList(t.getIdentifiers());
    }

    private void writeEnvironmentDivision(Cobol.EnvironmentDivision t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getDot());
        writeTreeList(t.getBody());
    }

    /**
     * All four members here are optional, so a clause can carry only prefix, markers and four
     * false flags.
     */
    private void writeEnvironmentSwitchNameClause(Cobol.EnvironmentSwitchNameClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        if (output.writePresence(t.getEnvironmentName())) {
            writeTree(t.getEnvironmentName());
        }
        if (output.writePresence(t.getIs())) {
            writeTree(t.getIs());
        }
        if (output.writePresence(t.getMnemonicName())) {
            writeTree(t.getMnemonicName());
        }
        if (output.writePresence(t.getEnvironmentSwitchNameSpecialNamesStatusPhrase())) {
            writeTree(t.getEnvironmentSwitchNameSpecialNamesStatusPhrase());
        }
    }

    /**
     * The parameter type is EnvironmentSwitchNameSpecialNamesStatusPhrase, even though the method
     * name is shorter; dispatch must pass that type.
     */
    private void writeEnvironmentSwitchNameStatusPhrase(Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getCobols());
    }

    private void writeErrorKeyClause(Cobol.ErrorKeyClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTree(t.getName());
    }

    /**
     * Select is required. The also and when lists may be null, and the when-other and end phrases
     * are flagged, in that order.
     */
    private void writeEvaluate(Cobol.Evaluate t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getEvaluate());
        writeTree(t.getSelect());
        writeNullableTreeList(t.getAlsoSelect());
        writeNullableTreeList(t.getWhenPhrase());
        if (output.writePresence(t.getWhenOther())) {
            writeTree(t.getWhenOther());
        }
        if (output.writePresence(t.getEndPhrase())) {
            writeTree(t.getEndPhrase());
        }
    }

    private void writeEvaluateAlso(Cobol.EvaluateAlso t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getAlso());
        writeTree(t.getSelect());
    }

    private void writeEvaluateAlsoCondition(Cobol.EvaluateAlsoCondition t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getAlso());
        writeTree(t.getCondition());
    }

    /**
     * Every member after markers is optional here: a nullable word list, then condition and
     * through, each behind its own flag.
     */
    private void writeEvaluateCondition(Cobol.EvaluateCondition t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeNullableTreeList(t.getWords());
        // The condition and through flags are independent, so a condition without a through part,
        // or a through part alone, are both representable.
        if (output.writePresence(t.getCondition())) {
            writeTree(t.getCondition());
        }
        if (output.writePresence(t.getEvaluateThrough())) {
            writeTree(t.getEvaluateThrough());
        }
    }

    private void writeEvaluateThrough(Cobol.EvaluateThrough t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getThrough());
        writeTree(t.getValue());
    }

    /**
     * Condition is always written, and only the trailing also-condition list may be null.
     */
    private void writeEvaluateWhen(Cobol.EvaluateWhen t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTree(t.getWhen());
        writeTree(t.getCondition());
        writeNullableTreeList(t.getAlsoCondition());
    }

    /**
     * Whens uses the plain list form, so it is expected to be non-null, while statements may be
     * null and uses the nullable form.
     */
    private void writeEvaluateWhenPhrase(Cobol.EvaluateWhenPhrase t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWhens());
        writeNullableTreeList(t.getStatements());
    }

    /**
     * The three EXEC forms each write one line list after prefix and markers; their getters differ
     * in name, so each needs its own method.
     */
    private void writeExecCicsStatement(Cobol.ExecCicsStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getExecCicsLines());
    }

    private void writeExecSqlImsStatement(Cobol.ExecSqlImsStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getExecSqlLmsLines());
    }

    private void writeExecSqlStatement(Cobol.ExecSqlStatement t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getExecSqlLines());
    }

    private void writeExhibit(Cobol.Exhibit t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
        writeTreeList(t.getOperands());
    }

    private void writeExit(Cobol.Exit t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

    private void writeExternalClause(Cobol.ExternalClause t) {
        writeSpace(t.getPrefix());
        writeMarkers(t.getMarkers());
        writeTreeList(t.getWords());
    }

}
