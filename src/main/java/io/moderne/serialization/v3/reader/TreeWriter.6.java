package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;
import org.openrewrite.cobol.tree.Cobol$FigurativeConstant;
import org.openrewrite.cobol.tree.Cobol$FileControlEntry;
import org.openrewrite.cobol.tree.Cobol$FileControlParagraph;
import org.openrewrite.cobol.tree.Cobol$FileDescriptionEntry;
import org.openrewrite.cobol.tree.Cobol$FileSection;
import org.openrewrite.cobol.tree.Cobol$FileStatusClause;
import org.openrewrite.cobol.tree.Cobol$FunctionCall;
import org.openrewrite.cobol.tree.Cobol$Generate;
import org.openrewrite.cobol.tree.Cobol$GlobalClause;
import org.openrewrite.cobol.tree.Cobol$GoBack;
import org.openrewrite.cobol.tree.Cobol$GoTo;
import org.openrewrite.cobol.tree.Cobol$GoToDependingOnStatement;
import org.openrewrite.cobol.tree.Cobol$IdentificationDivision;
import org.openrewrite.cobol.tree.Cobol$IdentificationDivisionParagraph;
import org.openrewrite.cobol.tree.Cobol$If;
import org.openrewrite.cobol.tree.Cobol$IfElse;
import org.openrewrite.cobol.tree.Cobol$IfThen;
import org.openrewrite.cobol.tree.Cobol$InData;
import org.openrewrite.cobol.tree.Cobol$InFile;
import org.openrewrite.cobol.tree.Cobol$InLibrary;
import org.openrewrite.cobol.tree.Cobol$InMnemonic;
import org.openrewrite.cobol.tree.Cobol$InSection;
import org.openrewrite.cobol.tree.Cobol$InTable;
import org.openrewrite.cobol.tree.Cobol$Initialize;
import org.openrewrite.cobol.tree.Cobol$InitializeReplacingBy;
import org.openrewrite.cobol.tree.Cobol$InitializeReplacingPhrase;
import org.openrewrite.cobol.tree.Cobol$Initiate;
import org.openrewrite.cobol.tree.Cobol$InputOutputSection;
import org.openrewrite.cobol.tree.Cobol$Inspect;
import org.openrewrite.cobol.tree.Cobol$InspectAllLeading;
import org.openrewrite.cobol.tree.Cobol$InspectAllLeadings;
import org.openrewrite.cobol.tree.Cobol$InspectBeforeAfter;
import org.openrewrite.cobol.tree.Cobol$InspectBy;
import org.openrewrite.cobol.tree.Cobol$InspectCharacters;
import org.openrewrite.cobol.tree.Cobol$InspectConvertingPhrase;
import org.openrewrite.cobol.tree.Cobol$InspectFor;
import org.openrewrite.cobol.tree.Cobol$InspectReplacingAllLeading;
import org.openrewrite.cobol.tree.Cobol$InspectReplacingAllLeadings;
import org.openrewrite.cobol.tree.Cobol$InspectReplacingCharacters;
import org.openrewrite.cobol.tree.Cobol$InspectReplacingPhrase;
import org.openrewrite.cobol.tree.Cobol$InspectTallyingPhrase;
import org.openrewrite.cobol.tree.Cobol$InspectTallyingReplacingPhrase;
import org.openrewrite.cobol.tree.Cobol$InspectTo;
import org.openrewrite.cobol.tree.Cobol$IoControlParagraph;
import org.openrewrite.cobol.tree.Cobol$LabelRecordsClause;
import org.openrewrite.cobol.tree.Cobol$LibraryAttributeClauseFormat1;
import org.openrewrite.cobol.tree.Cobol$LibraryAttributeClauseFormat2;
import org.openrewrite.cobol.tree.Cobol$LibraryAttributeFunction;
import org.openrewrite.cobol.tree.Cobol$LibraryAttributeParameter;
import org.openrewrite.cobol.tree.Cobol$LibraryAttributeTitle;
import org.openrewrite.cobol.tree.Cobol$LibraryDescriptionEntryFormat1;
import org.openrewrite.cobol.tree.Cobol$LibraryDescriptionEntryFormat2;
import org.openrewrite.cobol.tree.Cobol$LibraryEntryProcedureClauseFormat1;
import org.openrewrite.cobol.tree.Cobol$LibraryEntryProcedureClauseFormat2;
import org.openrewrite.cobol.tree.Cobol$LibraryEntryProcedureForClause;
import org.openrewrite.cobol.tree.Cobol$LibraryEntryProcedureGivingClause;
import org.openrewrite.cobol.tree.Cobol$LibraryEntryProcedureUsingClause;
import org.openrewrite.cobol.tree.Cobol$LibraryEntryProcedureWithClause;
import org.openrewrite.cobol.tree.Cobol$LibraryIsCommonClause;
import org.openrewrite.cobol.tree.Cobol$LibraryIsGlobalClause;
import org.openrewrite.cobol.tree.Cobol$LinageClause;
import org.openrewrite.cobol.tree.Cobol$LinageFootingAt;
import org.openrewrite.cobol.tree.Cobol$LinageLinesAtBottom;
import org.openrewrite.cobol.tree.Cobol$LinageLinesAtTop;
import org.openrewrite.cobol.tree.Cobol$LinkageSection;
import org.openrewrite.cobol.tree.Cobol$LocalStorageSection;
import org.openrewrite.cobol.tree.Cobol$Merge;

// Writes COBOL tree nodes field by field; optional fields are preceded by a presence flag.
public final class TreeWriter {
    /**
     * Every field of every node goes through this sink in a fixed order, and the matching reader
     * has to consume them in exactly that order. Reordering any two calls in a method changes the
     * byte layout.
     */
    private final DataWriter output;
    /**
     * Held alongside the sink for marker output. Its contents are not touched directly by any
     * method here.
     */
    private final MarkerIndex pool;
    /**
     * Not final, unlike the other two fields, so it can be replaced after construction. No method
     * shown here uses it.
     */
    private StringTableWriter dictBuilder;

    /**
     * Layout: prefix, markers, word, then a presence flag and, only when set, the literal string.
     * A null literal therefore costs one flag and no string.
     */
    private void writeFigurativeConstant(Cobol$FigurativeConstant fgc) {

        writeSpace(fgc.getPrefix());
        writeMarkers(fgc.getMarkers());
        writeTree(fgc.getWord());
        // The literal is the only optional value here written as a raw string rather than a
        // subtree, so a reader must test the same presence flag before reading a string; dropping
        // the flag would shift every field that follows.
        if(output.writePresence(fgc.getLiteral())) {
            writeString(fgc.getLiteral());
        }
    }

    /**
     * Layout: prefix, markers, select clause, then the control clauses through the nullable list
     * writer. The select clause has no presence flag, so it is treated as always present.
     */
    private void writeFileControlEntry(Cobol$FileControlEntry fce) {

        writeSpace(fce.getPrefix());
        writeMarkers(fce.getMarkers());
        writeTree(fce.getSelectClause());
        writeNullableTreeList(fce.getControlClauses());
    }

    private void writeFileControlParagraph(Cobol$FileControlParagraph fcp) {

        writeSpace(fcp.getPrefix());
        writeMarkers(fcp.getMarkers());
        writeTree(fcp.getFileControl());
        writeNullableTreeList(fcp.getControlEntries());
    }

    /**
     * The word and name are written unconditionally. The clause list and the data-description list
     * both go through the nullable list writer, and their relative order must match the reader.
     */
    private void writeFileDescriptionEntry(Cobol$FileDescriptionEntry fde) {

        writeSpace(fde.getPrefix());
        writeMarkers(fde.getMarkers());
        writeTree(fde.getWord());
        writeTree(fde.getName());
        writeNullableTreeList(fde.getClauses());
        writeNullableTreeList(fde.getDataDescriptions());
    }

    /**
     * The FILE SECTION words and the dot come before the entries. The entry list uses the plain
     * list writer, unlike most entry lists in this class.
     */
    private void writeFileSection(Cobol$FileSection fs) {

        writeSpace(fs.getPrefix());
        writeMarkers(fs.getMarkers());
        writeTreeList(fs.getWords());
        writeTree(fs.getDot());
        writeTreeList(fs.getFileDescriptionEntry());
    }

    private void writeFileStatusClause(Cobol$FileStatusClause fsc) {

        writeSpace(fsc.getPrefix());
        writeMarkers(fsc.getMarkers());
        writeTreeList(fsc.getWords());
        writeTreeList(fsc.getQualifiedDataNames());
    }

    /**
     * The reference modifier is the only optional part and comes last. The argument list before it
     * is written with the plain list writer.
     */
    private void writeFunctionCall(Cobol$FunctionCall functionCall) {

        writeSpace(functionCall.getPrefix());
        writeMarkers(functionCall.getMarkers());
        writeTree(functionCall.getFunction());
        writeTree(functionCall.getFunctionName());
        writeTreeList(functionCall.getArguments());
        if(output.writePresence(functionCall.getReferenceModifier())) {
            writeTree(functionCall.getReferenceModifier());
        }
    }

    private void writeGenerate(Cobol$Generate generate) {

        writeSpace(generate.getPrefix());
        writeMarkers(generate.getMarkers());
        writeTree(generate.getGenerate());
        writeTree(generate.getReportName());
    }

    private void writeGlobalClause(Cobol$GlobalClause globalClause) {

        writeSpace(globalClause.getPrefix());
        writeMarkers(globalClause.getMarkers());
        writeTreeList(globalClause.getWords());
    }

    private void writeGoBack(Cobol$GoBack goBack) {

        writeSpace(goBack.getPrefix());
        writeMarkers(goBack.getMarkers());
        writeTree(goBack.getGoBack());
    }

    private void writeGoTo(Cobol$GoTo goTo) {

        writeSpace(goTo.getPrefix());
        writeMarkers(goTo.getMarkers());
        writeTreeList(goTo.getWords());
        writeTree(goTo.getStatement());
    }

    /**
     * The procedure names are written before the words even though the words precede them in
     * source text. Serialized order follows this method, not source order.
     */
    private void writeGoToDependingOnStatement(Cobol$GoToDependingOnStatement goToDependingOnStatement) {

        writeSpace(goToDependingOnStatement.getPrefix());
        writeMarkers(goToDependingOnStatement.getMarkers());
        writeNullableTreeList(goToDependingOnStatement.getProcedureNames());
        writeTreeList(goToDependingOnStatement.getWords());
        // The identifier is optional, so it gets its own presence flag after both lists.
        if(output.writePresence(goToDependingOnStatement.getIdentifier())) {
            writeTree(goToDependingOnStatement.getIdentifier());
        }
    }

    private void writeIdentificationDivision(Cobol$IdentificationDivision identificationDivision) {

        writeSpace(identificationDivision.getPrefix());
        writeMarkers(identificationDivision.getMarkers());
        writeTreeList(identificationDivision.getWords());
        writeTree(identificationDivision.getProgramIdParagraph());
        writeTreeList(identificationDivision.getParagraphs());
    }

    /**
     * The first dot and the comment entry are written unconditionally. The second dot is optional
     * and comes last, after the word list.
     */
    private void writeIdentificationDivisionParagraph(Cobol$IdentificationDivisionParagraph identificationDivisionParagraph) {

        writeSpace(identificationDivisionParagraph.getPrefix());
        writeMarkers(identificationDivisionParagraph.getMarkers());
        writeTree(identificationDivisionParagraph.getWord());
        writeTree(identificationDivisionParagraph.getDot());
        writeTree(identificationDivisionParagraph.getCommentEntry());
        writeNullableTreeList(identificationDivisionParagraph.getWords());
        if(output.writePresence(identificationDivisionParagraph.getDot2())) {
            writeTree(identificationDivisionParagraph.getDot2());
        }
    }

    /**
     * IF ELSE and END-IF each get their own presence flag, in that order. An IF with neither still
     * writes two false flags.
     */
    private void writeIf(Cobol$If ifNode) {

        writeSpace(ifNode.getPrefix());
        writeMarkers(ifNode.getMarkers());
        writeTree(ifNode.getWord());
        writeTree(ifNode.getCondition());
        writeTree(ifNode.getIfThen());
        // Checked before the END-IF flag; swapping these two blocks would make a reader mistake
        // one for the other.
        if(output.writePresence(ifNode.getIfElse())) {
            writeTree(ifNode.getIfElse());
        }
        if(output.writePresence(ifNode.getEndIf())) {
            writeTree(ifNode.getEndIf());
        }
    }

    private void writeIfElse(Cobol$IfElse ifElse) {

        writeSpace(ifElse.getPrefix());
        writeMarkers(ifElse.getMarkers());
        writeTree(ifElse.getWord());
        writeNullableTreeList(ifElse.getNextSentences());
        writeNullableTreeList(ifElse.getStatements());
    }

    /**
     * The THEN word is optional, which is not the case for the ELSE word in writeIfElse.
     */
    private void writeIfThen(Cobol$IfThen ifThen) {

        writeSpace(ifThen.getPrefix());
        writeMarkers(ifThen.getMarkers());
        if(output.writePresence(ifThen.getWord())) {
            writeTree(ifThen.getWord());
        }
        // Next sentences are written before statements here and in writeIfElse, so both branch
        // types share one layout after their leading word.
        writeNullableTreeList(ifThen.getNextSentences());
        writeNullableTreeList(ifThen.getStatements());
    }

    /**
     * The In* nodes below (data, file, library, mnemonic, section) share one layout: prefix,
     * markers, word, name, all unconditional.
     */
    private void writeInData(Cobol$InData inData) {

        writeSpace(inData.getPrefix());
        writeMarkers(inData.getMarkers());
        writeTree(inData.getWord());
        writeTree(inData.getName());
    }

    private void writeInFile(Cobol$InFile inFile) {

        writeSpace(inFile.getPrefix());
        writeMarkers(inFile.getMarkers());
        writeTree(inFile.getWord());
        writeTree(inFile.getName());
    }

    private void writeInLibrary(Cobol$InLibrary inLibrary) {

        writeSpace(inLibrary.getPrefix());
        writeMarkers(inLibrary.getMarkers());
        writeTree(inLibrary.getWord());
        writeTree(inLibrary.getName());
    }

    private void writeInMnemonic(Cobol$InMnemonic inMnemonic) {

        writeSpace(inMnemonic.getPrefix());
        writeMarkers(inMnemonic.getMarkers());
        writeTree(inMnemonic.getWord());
        writeTree(inMnemonic.getName());
    }

    private void writeInSection(Cobol$InSection inSection) {

        writeSpace(inSection.getPrefix());
        writeMarkers(inSection.getMarkers());
        writeTree(inSection.getWord());
        writeTree(inSection.getName());
    }

    /**
     * Same shape as the other In* nodes, except the second child is a table call rather than a
     * name.
     */
    private void writeInTable(Cobol$InTable inTable) {

        writeSpace(inTable.getPrefix());
        writeMarkers(inTable.getMarkers());
        writeTree(inTable.getWord());
        writeTree(inTable.getTableCall());
    }

    /**
     * The replacing phrase is optional and trails the identifier list. An INITIALIZE with no
     * REPLACING writes just one false flag after the list.
     */
    private void writeInitialize(Cobol$Initialize initialize) {

        writeSpace(initialize.getPrefix());
        writeMarkers(initialize.getMarkers());
        writeTree(initialize.getInitialize());
        writeTreeList(initialize.getIdentifiers());
        if(output.writePresence(initialize.getInitializeReplacingPhrase())) {
            writeTree(initialize.getInitializeReplacingPhrase());
        }
    }

    private void writeInitializeReplacingBy(Cobol$InitializeReplacingBy initializeReplacingBy) {

        writeSpace(initializeReplacingBy.getPrefix());
        writeMarkers(initializeReplacingBy.getMarkers());
        writeTreeList(initializeReplacingBy.getWords());
        writeTree(initializeReplacingBy.getIdentifier());
    }

    private void writeInitializeReplacingPhrase(Cobol$InitializeReplacingPhrase initializeReplacingPhrase) {

        writeSpace(initializeReplacingPhrase.getPrefix());
        writeMarkers(initializeReplacingPhrase.getMarkers());
        writeTree(initializeReplacingPhrase.getReplacing());
        writeTreeList(initializeReplacingPhrase.getInitializeReplacingBy());
    }

    private void writeInitiate(Cobol$Initiate initiate) {

        writeSpace(initiate.getPrefix());
        writeMarkers(initiate.getMarkers());
        writeTree(initiate.getInitiate());
        writeTreeList(initiate.getReportNames());
    }

    private void writeInputOutputSection(Cobol$InputOutputSection inputOutputSection) {

        writeSpace(inputOutputSection.getPrefix());
        writeMarkers(inputOutputSection.getMarkers());
        writeTreeList(inputOutputSection.getWords());
        writeNullableTreeList(inputOutputSection.getParagraphs());
    }

    /**
     * The phrase is written with no presence flag, so every INSPECT is expected to carry one.
     */
    private void writeInspect(Cobol$Inspect inspect) {

        writeSpace(inspect.getPrefix());
        writeMarkers(inspect.getMarkers());
        writeTree(inspect.getInspect());
        writeTree(inspect.getIdentifier());
        writeTree(inspect.getPhrase());
    }

    private void writeInspectAllLeading(Cobol$InspectAllLeading inspectAllLeading) {

        writeSpace(inspectAllLeading.getPrefix());
        writeMarkers(inspectAllLeading.getMarkers());
        writeTree(inspectAllLeading.getName());
        writeNullableTreeList(inspectAllLeading.getInspections());
    }

    private void writeInspectAllLeadings(Cobol$InspectAllLeadings inspectAllLeadings) {

        writeSpace(inspectAllLeadings.getPrefix());
        writeMarkers(inspectAllLeadings.getMarkers());
        writeTree(inspectAllLeadings.getWord());
        writeTreeList(inspectAllLeadings.getLeadings());
    }

    private void writeInspectBeforeAfter(Cobol$InspectBeforeAfter inspectBeforeAfter) {

        writeSpace(inspectBeforeAfter.getPrefix());
        writeMarkers(inspectBeforeAfter.getMarkers());
        writeTreeList(inspectBeforeAfter.getWords());
        writeTree(inspectBeforeAfter.getIdentifier());
    }

    private void writeInspectBy(Cobol$InspectBy inspectBy) {

        writeSpace(inspectBy.getPrefix());
        writeMarkers(inspectBy.getMarkers());
        writeTree(inspectBy.getBy());
        writeTree(inspectBy.getIdentifier());
    }

    private void writeInspectCharacters(Cobol$InspectCharacters inspectCharacters) {

        writeSpace(inspectCharacters.getPrefix());
        writeMarkers(inspectCharacters.getMarkers());
        writeTree(inspectCharacters.getCharacter());
        writeNullableTreeList(inspectCharacters.getInspections());
    }

    /**
     * The TO part is written unconditionally, while the trailing before/after inspections use the
     * nullable list writer.
     */
    private void writeInspectConvertingPhrase(Cobol$InspectConvertingPhrase inspectConvertingPhrase) {

        writeSpace(inspectConvertingPhrase.getPrefix());
        writeMarkers(inspectConvertingPhrase.getMarkers());
        writeTree(inspectConvertingPhrase.getConverting());
        writeTree(inspectConvertingPhrase.getIdentifier());
        writeTree(inspectConvertingPhrase.getInspectTo());
        writeNullableTreeList(inspectConvertingPhrase.getInspections());
    }

    /**
     * The identifier comes before the FOR word here, matching the order of the getters called, not
     * their names.
     */
    private void writeInspectFor(Cobol$InspectFor inspectFor) {

        writeSpace(inspectFor.getPrefix());
        writeMarkers(inspectFor.getMarkers());
        writeTree(inspectFor.getIdentifier());
        writeTree(inspectFor.getWord());
        writeTreeList(inspectFor.getInspects());
    }

    private void writeInspectReplacingAllLeading(Cobol$InspectReplacingAllLeading inspectReplacingAllLeading) {

        writeSpace(inspectReplacingAllLeading.getPrefix());
        writeMarkers(inspectReplacingAllLeading.getMarkers());
        writeTree(inspectReplacingAllLeading.getIdentifier());
        writeTree(inspectReplacingAllLeading.getInspectBy());
        writeNullableTreeList(inspectReplacingAllLeading.getInspections());
    }

    private void writeInspectReplacingAllLeadings(Cobol$InspectReplacingAllLeadings inspectReplacingAllLeadings) {

        writeSpace(inspectReplacingAllLeadings.getPrefix());
        writeMarkers(inspectReplacingAllLeadings.getMarkers());
        writeTree(inspectReplacingAllLeadings.getWord());
        writeTreeList(inspectReplacingAllLeadings.getInspections());
    }

    private void writeInspectReplacingCharacters(Cobol$InspectReplacingCharacters inspectReplacingCharacters) {

        writeSpace(inspectReplacingCharacters.getPrefix());
        writeMarkers(inspectReplacingCharacters.getMarkers());
        writeTree(inspectReplacingCharacters.getWord());
        writeTree(inspectReplacingCharacters.getInspectBy());
        writeNullableTreeList(inspectReplacingCharacters.getInspections());
    }

    private void writeInspectReplacingPhrase(Cobol$InspectReplacingPhrase inspectReplacingPhrase) {

        writeSpace(inspectReplacingPhrase.getPrefix());
        writeMarkers(inspectReplacingPhrase.getMarkers());
        writeTree(inspectReplacingPhrase.getWord());
        writeTreeList(inspectReplacingPhrase.getInspections());
    }

    private void writeInspectTallyingPhrase(Cobol$InspectTallyingPhrase inspectTallyingPhrase) {

        writeSpace(inspectTallyingPhrase.getPrefix());
        writeMarkers(inspectTallyingPhrase.getMarkers());
        writeTree(inspectTallyingPhrase.getTallying());
        writeTreeList(inspectTallyingPhrase.getInspectFors());
    }

    /**
     * Both the FOR list and the replacing-phrase list use the plain list writer, one after the
     * other. The reader cannot tell where the first ends unless the list writer records its own
     * length.
     */
    private void writeInspectTallyingReplacingPhrase(Cobol$InspectTallyingReplacingPhrase inspectTallyingReplacingPhrase) {

        writeSpace(inspectTallyingReplacingPhrase.getPrefix());
        writeMarkers(inspectTallyingReplacingPhrase.getMarkers());
        writeTree(inspectTallyingReplacingPhrase.getTallying());
        writeTreeList(inspectTallyingReplacingPhrase.getInspectFors());
        writeTreeList(inspectTallyingReplacingPhrase.getReplacingPhrases());
    }

    private void writeInspectTo(Cobol$InspectTo inspectTo) {

        writeSpace(inspectTo.getPrefix());
        writeMarkers(inspectTo.getMarkers());
        writeTree(inspectTo.getTo());
        writeTree(inspectTo.getIdentifier());
    }

    /**
     * Layout: I-O-CONTROL word, dot, optional file name, optional file-name dot, clauses, then the
     * final dot. The final dot is written without a flag, so it must always be present.
     */
    private void writeIoControlParagraph(Cobol$IoControlParagraph ioControlParagraph) {

        writeSpace(ioControlParagraph.getPrefix());
        writeMarkers(ioControlParagraph.getMarkers());
        writeTree(ioControlParagraph.getIOControl());
        writeTree(ioControlParagraph.getDot());
        // File name and its dot have separate flags. Either may be absent without the other.
        if(output.writePresence(ioControlParagraph.getFileName())) {
            writeTree(ioControlParagraph.getFileName());
        }
        if(output.writePresence(ioControlParagraph.getFileNameDot())) {
            writeTree(ioControlParagraph.getFileNameDot());
        }
        writeNullableTreeList(ioControlParagraph.getClauses());
        writeTree(ioControlParagraph.getDot2());
    }

    private void writeLabelRecordsClause(Cobol$LabelRecordsClause labelRecordsClause) {

        writeSpace(labelRecordsClause.getPrefix());
        writeMarkers(labelRecordsClause.getMarkers());
        writeTreeList(labelRecordsClause.getWords());
        writeNullableTreeList(labelRecordsClause.getDataNames());
    }

    private void writeLibraryAttributeClauseFormat1(Cobol$LibraryAttributeClauseFormat1 libraryAttributeClauseFormat1) {

        writeSpace(libraryAttributeClauseFormat1.getPrefix());
        writeMarkers(libraryAttributeClauseFormat1.getMarkers());
        writeTreeList(libraryAttributeClauseFormat1.getWords());
    }

    /**
     * Three optional parts sit around the word list: function before it, parameter and title after
     * it. Each has its own flag, so absent parts still cost one flag each.
     */
    private void writeLibraryAttributeClauseFormat2(Cobol$LibraryAttributeClauseFormat2 libraryAttributeClauseFormat2) {

        writeSpace(libraryAttributeClauseFormat2.getPrefix());
        writeMarkers(libraryAttributeClauseFormat2.getMarkers());
        writeTree(libraryAttributeClauseFormat2.getAttribute());
        if(output.writePresence(libraryAttributeClauseFormat2.getLibraryAttributeFunction())) {
            writeTree(libraryAttributeClauseFormat2.getLibraryAttributeFunction());
        }
        writeTreeList(libraryAttributeClauseFormat2.getWords());
        if(output.writePresence(libraryAttributeClauseFormat2.getLibraryAttributeParameter())) {
            writeTree(libraryAttributeClauseFormat2.getLibraryAttributeParameter());
        }
        if(output.writePresence(libraryAttributeClauseFormat2.getLibraryAttributeTitle())) {
            writeTree(libraryAttributeClauseFormat2.getLibraryAttributeTitle());
        }
    }

    /**
     * The literal is written as a plain string with no presence flag, unlike the optional literal
     * in writeFigurativeConstant. The same holds for the parameter, title and FOR-clause writers
     * below.
     */
    private void writeLibraryAttributeFunction(Cobol$LibraryAttributeFunction libraryAttributeFunction) {

        writeSpace(libraryAttributeFunction.getPrefix());
        writeMarkers(libraryAttributeFunction.getMarkers());
        writeTreeList(libraryAttributeFunction.getWords());
        writeString(libraryAttributeFunction.getLiteral());
    }

    private void writeLibraryAttributeParameter(Cobol$LibraryAttributeParameter libraryAttributeParameter) {

        writeSpace(libraryAttributeParameter.getPrefix());
        writeMarkers(libraryAttributeParameter.getMarkers());
        writeTreeList(libraryAttributeParameter.getWords());
        writeString(libraryAttributeParameter.getLiteral());
    }

    private void writeLibraryAttributeTitle(Cobol$LibraryAttributeTitle libraryAttributeTitle) {

        writeSpace(libraryAttributeTitle.getPrefix());
        writeMarkers(libraryAttributeTitle.getMarkers());
        writeTreeList(libraryAttributeTitle.getWords());
        writeString(libraryAttributeTitle.getLiteral());
    }

    /**
     * The export node is written unconditionally, followed by two optional clauses in fixed order:
     * attribute first, then entry procedure.
     */
    private void writeLibraryDescriptionEntryFormat1(Cobol$LibraryDescriptionEntryFormat1 libraryDescriptionEntryFormat1) {

        writeSpace(libraryDescriptionEntryFormat1.getPrefix());
        writeMarkers(libraryDescriptionEntryFormat1.getMarkers());
        writeTree(libraryDescriptionEntryFormat1.getLd());
        writeTree(libraryDescriptionEntryFormat1.getLibraryName());
        writeTree(libraryDescriptionEntryFormat1.getExport());
        if(output.writePresence(libraryDescriptionEntryFormat1.getLibraryAttributeClauseFormat1())) {
            writeTree(libraryDescriptionEntryFormat1.getLibraryAttributeClauseFormat1());
        }
        if(output.writePresence(libraryDescriptionEntryFormat1.getLibraryEntryProcedureClauseFormat1())) {
            writeTree(libraryDescriptionEntryFormat1.getLibraryEntryProcedureClauseFormat1());
        }
    }

    /**
     * Same opening as format 1, but with an LB word and GLOBAL and COMMON flags. The clause
     * formats follow last through the nullable list writer.
     */
    private void writeLibraryDescriptionEntryFormat2(Cobol$LibraryDescriptionEntryFormat2 libraryDescriptionEntryFormat2) {

        writeSpace(libraryDescriptionEntryFormat2.getPrefix());
        writeMarkers(libraryDescriptionEntryFormat2.getMarkers());
        writeTree(libraryDescriptionEntryFormat2.getLb());
        writeTree(libraryDescriptionEntryFormat2.getLibraryName());
        writeTree(libraryDescriptionEntryFormat2.getExport());
        if(output.writePresence(libraryDescriptionEntryFormat2.getLibraryIsGlobalClause())) {
            writeTree(libraryDescriptionEntryFormat2.getLibraryIsGlobalClause());
        }
        if(output.writePresence(libraryDescriptionEntryFormat2.getLibraryIsCommonClause())) {
            writeTree(libraryDescriptionEntryFormat2.getLibraryIsCommonClause());
        }
        writeNullableTreeList(libraryDescriptionEntryFormat2.getClauseFormats());
    }

    private void writeLibraryEntryProcedureClauseFormat1(Cobol$LibraryEntryProcedureClauseFormat1 libraryEntryProcedureClauseFormat1) {

        writeSpace(libraryEntryProcedureClauseFormat1.getPrefix());
        writeMarkers(libraryEntryProcedureClauseFormat1.getMarkers());
        writeTree(libraryEntryProcedureClauseFormat1.getEntryProcedure());
        writeTree(libraryEntryProcedureClauseFormat1.getProgramName());
        if(output.writePresence(libraryEntryProcedureClauseFormat1.getLibraryEntryProcedureForClause())) {
            writeTree(libraryEntryProcedureClauseFormat1.getLibraryEntryProcedureForClause());
        }
    }

    /**
     * Four optional clauses, each flagged in the order FOR, WITH, USING, GIVING. The reader has to
     * test them in that same order.
     */
    private void writeLibraryEntryProcedureClauseFormat2(Cobol$LibraryEntryProcedureClauseFormat2 libraryEntryProcedureClauseFormat2) {

        writeSpace(libraryEntryProcedureClauseFormat2.getPrefix());
        writeMarkers(libraryEntryProcedureClauseFormat2.getMarkers());
        writeTree(libraryEntryProcedureClauseFormat2.getEntryProcedure());
        writeTree(libraryEntryProcedureClauseFormat2.getProgramName());
        if(output.writePresence(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureForClause())) {
            writeTree(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureForClause());
        }
        if(output.writePresence(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureWithClause())) {
            writeTree(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureWithClause());
        }
        if(output.writePresence(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureUsingClause())) {
            writeTree(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureUsingClause());
        }
        if(output.writePresence(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureGivingClause())) {
            writeTree(libraryEntryProcedureClauseFormat2.getLibraryEntryProcedureGivingClause());
        }
    }

    private void writeLibraryEntryProcedureForClause(Cobol$LibraryEntryProcedureForClause libraryEntryProcedureForClause) {

        writeSpace(libraryEntryProcedureForClause.getPrefix());
        writeMarkers(libraryEntryProcedureForClause.getMarkers());
        writeTree(libraryEntryProcedureForClause.getWord());
        writeString(libraryEntryProcedureForClause.getLiteral());
    }

    private void writeLibraryEntryProcedureGivingClause(Cobol$LibraryEntryProcedureGivingClause libraryEntryProcedureGivingClause) {

        writeSpace(libraryEntryProcedureGivingClause.getPrefix());
        writeMarkers(libraryEntryProcedureGivingClause.getMarkers());
        writeTree(libraryEntryProcedureGivingClause.getGiving());
        writeTree(libraryEntryProcedureGivingClause.getDataName());
    }

    private void writeLibraryEntryProcedureUsingClause(Cobol$LibraryEntryProcedureUsingClause libraryEntryProcedureUsingClause) {

        writeSpace(libraryEntryProcedureUsingClause.getPrefix());
        writeMarkers(libraryEntryProcedureUsingClause.getMarkers());
        writeTree(libraryEntryProcedureUsingClause.getUsing());
        writeTreeList(libraryEntryProcedureUsingClause.getNames());
    }

    private void writeLibraryEntryProcedureWithClause(Cobol$LibraryEntryProcedureWithClause libraryEntryProcedureWithClause) {

        writeSpace(libraryEntryProcedureWithClause.getPrefix());
        writeMarkers(libraryEntryProcedureWithClause.getMarkers());
        writeTree(libraryEntryProcedureWithClause.getWith());
        writeTreeList(libraryEntryProcedureWithClause.getNames());
    }

    private void writeLibraryIsCommonClause(Cobol$LibraryIsCommonClause libraryIsCommonClause) {

        writeSpace(libraryIsCommonClause.getPrefix());
        writeMarkers(libraryIsCommonClause.getMarkers());
        writeTreeList(libraryIsCommonClause.getWords());
    }

    private void writeLibraryIsGlobalClause(Cobol$LibraryIsGlobalClause libraryIsGlobalClause) {

        writeSpace(libraryIsGlobalClause.getPrefix());
        writeMarkers(libraryIsGlobalClause.getMarkers());
        writeTreeList(libraryIsGlobalClause.getWords());
    }

    /**
     * The line node is optional and sits between the name and the LINAGE AT list.
     */
    private void writeLinageClause(Cobol$LinageClause linageClause) {

        writeSpace(linageClause.getPrefix());
        writeMarkers(linageClause.getMarkers());
        writeTreeList(linageClause.getWords());
        writeTree(linageClause.getName());
        if(output.writePresence(linageClause.getLine())) {
            writeTree(linageClause.getLine());
        }
        writeNullableTreeList(linageClause.getLinageAt());
    }

    private void writeLinageFootingAt(Cobol$LinageFootingAt linageFootingAt) {

        writeSpace(linageFootingAt.getPrefix());
        writeMarkers(linageFootingAt.getMarkers());
        writeTreeList(linageFootingAt.getWords());
        writeTree(linageFootingAt.getName());
    }

    private void writeLinageLinesAtBottom(Cobol$LinageLinesAtBottom linageBottom) {

        writeSpace(linageBottom.getPrefix());
        writeMarkers(linageBottom.getMarkers());
        writeTreeList(linageBottom.getWords());
        writeTree(linageBottom.getName());
    }

    private void writeLinageLinesAtTop(Cobol$LinageLinesAtTop linageLinesAtTop) {

        writeSpace(linageLinesAtTop.getPrefix());
        writeMarkers(linageLinesAtTop.getMarkers());
        writeTreeList(linageLinesAtTop.getWords());
        writeTree(linageLinesAtTop.getName());
    }

    private void writeLinkageSection(Cobol$LinkageSection linkageSection) {

        writeSpace(linkageSection.getPrefix());
        writeMarkers(linkageSection.getMarkers());
        writeTreeList(linkageSection.getWords());
        writeTree(linkageSection.getDot());
        writeNullableTreeList(linkageSection.getDataDescriptions());
    }

    /**
     * Three separate optional parts follow the first dot: local data, local name and a second dot.
     * The data-description list after them uses the plain list writer.
     */
    private void writeLocalStorageSection(Cobol$LocalStorageSection localStorageSection) {

        writeSpace(localStorageSection.getPrefix());
        writeMarkers(localStorageSection.getMarkers());
        writeTreeList(localStorageSection.getWords());
        writeTree(localStorageSection.getDot());
        if(output.writePresence(localStorageSection.getLocalData())) {
            writeTree(localStorageSection.getLocalData());
        }
        if(output.writePresence(localStorageSection.getLocalName())) {
            writeTree(localStorageSection.getLocalName());
        }
        if(output.writePresence(localStorageSection.getDot2())) {
            writeTree(localStorageSection.getDot2());
        }
        writeTreeList(localStorageSection.getDataDescriptions());
    }

    /**
     * The optional parts are interleaved with lists: key clauses, collating flag, USING list,
     * output procedure flag, then GIVING list. Moving a flagged block across a list breaks the
     * layout.
     */
    private void writeMerge(Cobol$Merge merge) {

        writeSpace(merge.getPrefix());
        writeMarkers(merge.getMarkers());
        writeTree(merge.getWord());
        writeTree(merge.getFileName());
        writeTreeList(merge.getMergeOnKeyClause());
        if(output.writePresence(merge.getMergeCollatingSequencePhrase())) {
            writeTree(merge.getMergeCollatingSequencePhrase());
        }
        writeTreeList(merge.getMergeUsing());
        if(output.writePresence(merge.getMergeOutputProcedurePhrase())) {
            writeTree(merge.getMergeOutputProcedurePhrase());
        }
        writeTreeList(merge.getMergeGivingPhrase());
    }

}
