package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.DictionaryBuilder;
import io.moderne.serialization.v3.ReferencePool;
import io.moderne.serialization.v3.SerializationOutput;
import org.openrewrite.Tree;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.CobolPreprocessor;

// Holds the visit methods that write COBOL statement, phrase, clause and preprocessor nodes.
public final class TreeWriter {

    private final SerializationOutput output;

    private final ReferencePool pool;
    private DictionaryBuilder dictBuilder;

    /**
     * Every visit method writes prefix, then markers, then the node's children in a fixed order;
     * the reader side must consume fields in exactly this sequence, since nothing in the stream
     * names a field.
     */
    private void visitStart(Cobol.Start init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getStart());
        writeTree((Tree) init.getFileName());
        // An optional child is preceded by the flag from writePresence and written only when that
        // returns true; a reader must check the same flag before reading the child, or every later
        // field is misaligned.
        if (output.writePresence(init.getStartKey())) {
            writeTree((Tree) init.getStartKey());
        }
        if (output.writePresence(init.getInvalidKeyPhrase())) {
            writeTree((Tree) init.getInvalidKeyPhrase());
        }
        if (output.writePresence(init.getNotInvalidKeyPhrase())) {
            writeTree((Tree) init.getNotInvalidKeyPhrase());
        }
        if (output.writePresence(init.getEndStart())) {
            writeTree((Tree) init.getEndStart());
        }
    }

    private void visitStartKey(Cobol.StartKey init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getQualifiedDataName());
    }

    private void visitStatementPhrase(Cobol.StatementPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getPhrases());
        writeTreeList(init.getStatements());
    }

    private void visitStatusKeyClause(Cobol.StatusKeyClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getName());
    }

    private void visitStop(Cobol.Stop init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        if (output.writePresence(init.getStatement())) {
            writeTree(init.getStatement());
        }
    }

    private void visitStopStatementGiving(Cobol.StopStatementGiving init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getName());
    }

    private void visitStringDelimitedByPhrase(Cobol.StringDelimitedByPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getIdentifier());
    }

    private void visitStringForPhrase(Cobol.StringForPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getWord());
        writeTree(init.getIdentifier());
    }

    private void visitStringIntoPhrase(Cobol.StringIntoPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getInto());
        writeTree(init.getIdentifier());
    }

    private void visitStringSendingPhrase(Cobol.StringSendingPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getSendings());
        writeTree(init.getPhrase());
    }

    private void visitStringStatement(Cobol.StringStatement init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getString());
        // The sending phrases are a required list and the into phrase a required child; only the
        // pointer, overflow and end phrases that follow are optional.
        writeTreeList(init.getStringSendingPhrases());
        writeTree((Tree) init.getStringIntoPhrase());
        if (output.writePresence(init.getStringWithPointerPhrase())) {
            writeTree((Tree) init.getStringWithPointerPhrase());
        }
        if (output.writePresence(init.getOnOverflowPhrase())) {
            writeTree((Tree) init.getOnOverflowPhrase());
        }
        if (output.writePresence(init.getNotOnOverflowPhrase())) {
            writeTree((Tree) init.getNotOnOverflowPhrase());
        }
        if (output.writePresence(init.getEndString())) {
            writeTree((Tree) init.getEndString());
        }
    }

    private void visitStringWithPointerPhrase(Cobol.StringWithPointerPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getQualifiedDataName());
    }

    private void visitSubscript(Cobol.Subscript init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // Both subscript parts are optional and each carries its own presence flag, so either,
        // both or neither may appear.
        if (output.writePresence(init.getFirst())) {
            writeTree(init.getFirst());
        }
        if (output.writePresence(init.getSecond())) {
            writeTree((Tree) init.getSecond());
        }
    }

    private void visitSubtract(Cobol.Subtract init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getSubstract());
        writeTree(init.getOperation());
        // Both size-error phrases and the end word are optional and follow the required operation
        // child.
        if (output.writePresence(init.getOnSizeErrorPhrase())) {
            writeTree((Tree) init.getOnSizeErrorPhrase());
        }
        if (output.writePresence(init.getNotOnSizeErrorPhrase())) {
            writeTree((Tree) init.getNotOnSizeErrorPhrase());
        }
        if (output.writePresence(init.getEndSubtract())) {
            writeTree((Tree) init.getEndSubtract());
        }
    }

    private void visitSubtractCorrespondingStatement(Cobol.SubtractCorrespondingStatement init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getCorresponding());
        writeTree((Tree) init.getQualifiedDataName());
        writeTree((Tree) init.getFrom());
        writeTree((Tree) init.getSubtractMinuendCorresponding());
    }

    private void visitSubtractFromGivingStatement(Cobol.SubtractFromGivingStatement init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getSubtractSubtrahend());
        writeTree((Tree) init.getFrom());
        writeTree(init.getSubtractMinuendGiving());
        writeTree((Tree) init.getGiving());
        writeTreeList(init.getSubtractGiving());
    }

    private void visitSubtractFromStatement(Cobol.SubtractFromStatement init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getSubtractSubtrahend());
        writeTree((Tree) init.getFrom());
        writeTreeList(init.getSubtractMinuend());
    }

    private void visitSubtractMinuendCorresponding(Cobol.SubtractMinuendCorresponding init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getQualifiedDataName());
        // The rounded word is optional and comes after the required data name.
        if (output.writePresence(init.getRounded())) {
            writeTree((Tree) init.getRounded());
        }
    }

    private void visitSymbolicCharacter(Cobol.SymbolicCharacter init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getSymbols());
        // The optional word sits between two lists, so its presence flag is written even when
        // absent to keep the literals list in place.
        if (output.writePresence(init.getWord())) {
            writeTree((Tree) init.getWord());
        }
        writeTreeList(init.getLiterals());
    }

    private void visitSymbolicCharactersClause(Cobol.SymbolicCharactersClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTreeList(init.getSymbols());
        // The in-alphabet word and the alphabet name are flagged separately; a reader must not
        // assume one implies the other.
        if (output.writePresence(init.getInAlphabet())) {
            writeTree((Tree) init.getInAlphabet());
        }
        if (output.writePresence(init.getAlphabetName())) {
            writeTree(init.getAlphabetName());
        }
    }

    private void visitSymbolicDestinationClause(Cobol.SymbolicDestinationClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitSymbolicQueueClause(Cobol.SymbolicQueueClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitSymbolicSourceClause(Cobol.SymbolicSourceClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitSymbolicSubQueueClause(Cobol.SymbolicSubQueueClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitSymbolicTerminalClause(Cobol.SymbolicTerminalClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitTableCall(Cobol.TableCall init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getQualifiedDataName());
        writeTreeList(init.getSubscripts());
        // Subscripts are written as a list before the optional reference modifier, so an empty
        // subscript list still takes its slot ahead of the modifier flag.
        if (output.writePresence(init.getReferenceModifier())) {
            writeTree((Tree) init.getReferenceModifier());
        }
    }

    private void visitTerminate(Cobol.Terminate init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getTerminate());
        writeTree((Tree) init.getReportName());
    }

    private void visitTextLengthClause(Cobol.TextLengthClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDataDescName());
    }

    private void visitUnString(Cobol.UnString init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getUnstring());
        writeTree((Tree) init.getUnstringSendingPhrase());
        writeTree((Tree) init.getUnstringIntoPhrase());
        // The five trailing phrases are each optional and written in this order: pointer,
        // tallying, overflow, not-overflow, end.
        if (output.writePresence(init.getUnstringWithPointerPhrase())) {
            writeTree((Tree) init.getUnstringWithPointerPhrase());
        }
        if (output.writePresence(init.getUnstringTallyingPhrase())) {
            writeTree((Tree) init.getUnstringTallyingPhrase());
        }
        if (output.writePresence(init.getOnOverflowPhrase())) {
            writeTree((Tree) init.getOnOverflowPhrase());
        }
        if (output.writePresence(init.getNotOnOverflowPhrase())) {
            writeTree((Tree) init.getNotOnOverflowPhrase());
        }
        if (output.writePresence(init.getEndUnstring())) {
            writeTree((Tree) init.getEndUnstring());
        }
    }

    private void visitUnstringCountIn(Cobol.UnstringCountIn init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getIdentifier());
    }

    private void visitUnstringDelimitedByPhrase(Cobol.UnstringDelimitedByPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getName());
    }

    private void visitUnstringDelimiterIn(Cobol.UnstringDelimiterIn init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getIdentifier());
    }

    private void visitUnstringInto(Cobol.UnstringInto init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree(init.getIdentifier());
        // Delimiter-in is flagged and written before count-in; the identifier ahead of them is
        // always written.
        if (output.writePresence(init.getUnstringDelimiterIn())) {
            writeTree((Tree) init.getUnstringDelimiterIn());
        }
        if (output.writePresence(init.getUnstringCountIn())) {
            writeTree((Tree) init.getUnstringCountIn());
        }
    }

    private void visitUnstringIntoPhrase(Cobol.UnstringIntoPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getInto());
        writeTreeList(init.getUnstringIntos());
    }

    private void visitUnstringOrAllPhrase(Cobol.UnstringOrAllPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getName());
    }

    private void visitUnstringSendingPhrase(Cobol.UnstringSendingPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree(init.getIdentifier());
        if (output.writePresence(init.getUnstringDelimitedByPhrase())) {
            writeTree((Tree) init.getUnstringDelimitedByPhrase());
        }
        // A nullable list goes through writeNullableTreeList, unlike the required lists written
        // with writeTreeList; the two must not be swapped, since the reader decodes them
        // differently.
        writeNullableTreeList(init.getUnstringOrAllPhrases());
    }

    private void visitUnstringTallyingPhrase(Cobol.UnstringTallyingPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getQualifiedDataName());
    }

    private void visitUnstringWithPointerPhrase(Cobol.UnstringWithPointerPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getQualifiedDataName());
    }

    private void visitUseAfterClause(Cobol.UseAfterClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getUseAfterOn());
    }

    private void visitUseAfterOn(Cobol.UseAfterOn init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // Both lists here may be null and each is written with the nullable list form, keeping its
        // position even when absent.
        writeNullableTreeList(init.getAfterOn());
        writeNullableTreeList(init.getFileNames());
    }

    private void visitUseDebugClause(Cobol.UseDebugClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTreeList(init.getUseDebugs());
    }

    private void visitUseDebugOn(Cobol.UseDebugOn init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // The words list may be null here, while the name after it is optional and guarded by its
        // own presence flag.
        writeNullableTreeList(init.getWords());
        if (output.writePresence(init.getName())) {
            writeTree(init.getName());
        }
    }

    private void visitUseStatement(Cobol.UseStatement init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getUse());
        writeTree(init.getClause());
    }

    private void visitValueOfClause(Cobol.ValueOfClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getValueOf());
        writeTreeList(init.getValuePairs());
    }

    private void visitValuePair(Cobol.ValuePair init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getSystemName());
        // The optional IS word lies between two required children, so its flag is always written
        // to keep the name in position.
        if (output.writePresence(init.getIs())) {
            writeTree((Tree) init.getIs());
        }
        writeTree(init.getName());
    }

    private void visitValuedObjectComputerClause(Cobol.ValuedObjectComputerClause init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // The enum is stored by ordinal, so reordering or inserting constants in the type enum
        // changes what existing encoded data decodes to.
        output.writeInt(init.getType().ordinal());
        writeTreeList(init.getWords());
        // Value and units are independent optional children, each behind its own presence flag.
        if (output.writePresence(init.getValue())) {
            writeTree(init.getValue());
        }
        if (output.writePresence(init.getUnits())) {
            writeTree((Tree) init.getUnits());
        }
    }

    private void visitWord(Cobol.Word init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // Four fixed zero ints precede the word text and two follow it; the count and position of
        // these slots form part of the encoding, so a reader must skip exactly four, read the
        // string, then skip two.
        output.writeInt(0);
        output.writeInt(0);
        output.writeInt(0);
        output.writeInt(0);
        writeString(init.getWord());
        output.writeInt(0);
        output.writeInt(0);
        writeTreeList(init.getPreprocessorStatements());
    }

    private void visitWorkingStorageSection(Cobol.WorkingStorageSection init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree((Tree) init.getDot());
        writeTreeList(init.getDataDescriptions());
    }

    private void visitWrite(Cobol.Write init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getWrite());
        writeTree((Tree) init.getRecordName());
        // The write statement's six optional phrases follow the record name, each behind its own
        // flag in this fixed order, ending with the end-write word.
        if (output.writePresence(init.getWriteFromPhrase())) {
            writeTree((Tree) init.getWriteFromPhrase());
        }
        if (output.writePresence(init.getWriteAdvancingPhrase())) {
            writeTree((Tree) init.getWriteAdvancingPhrase());
        }
        if (output.writePresence(init.getWriteAtEndOfPagePhrase())) {
            writeTree((Tree) init.getWriteAtEndOfPagePhrase());
        }
        if (output.writePresence(init.getWriteNotAtEndOfPagePhrase())) {
            writeTree((Tree) init.getWriteNotAtEndOfPagePhrase());
        }
        if (output.writePresence(init.getInvalidKeyPhrase())) {
            writeTree((Tree) init.getInvalidKeyPhrase());
        }
        if (output.writePresence(init.getNotInvalidKeyPhrase())) {
            writeTree((Tree) init.getNotInvalidKeyPhrase());
        }
        if (output.writePresence(init.getEndWrite())) {
            writeTree((Tree) init.getEndWrite());
        }
    }

    private void visitWriteAdvancingLines(Cobol.WriteAdvancingLines init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree(init.getName());
        writeTree((Tree) init.getWord());
    }

    private void visitWriteAdvancingMnemonic(Cobol.WriteAdvancingMnemonic init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree(init.getName());
    }

    private void visitWriteAdvancingPage(Cobol.WriteAdvancingPage init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getPage());
    }

    private void visitWriteAdvancingPhrase(Cobol.WriteAdvancingPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
        writeTree(init.getWriteBy());
    }

    private void visitWriteFromPhrase(Cobol.WriteFromPhrase init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getFrom());
        writeTree(init.getName());
    }

    private void visitCharData(CobolPreprocessor.CharData init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getCobols());
    }

    private void visitCharDataLine(CobolPreprocessor.CharDataLine init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getWords());
    }

    private void visitCharDataSql(CobolPreprocessor.CharDataSql init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getCobols());
    }

    private void visitCommentEntry(CobolPreprocessor.CommentEntry init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getComments());
    }

    private void visitCompilationUnit(CobolPreprocessor.CompilationUnit init) {
        // The source path is written as its string form, or as null when absent, before anything
        // else in the compilation unit; it is the first field a reader sees.
        writeString(init.getSourcePath() != null ? init.getSourcePath().toString() : null);
        // The seven attribute fields are written only when the presence flag says the attributes
        // exist; they are all or nothing, and their order (three times, three flags, size) must
        // match the reader.
        if (output.writePresence(init.getFileAttributes())) {
            // A missing timestamp is passed on as a null string rather than skipped, so each of
            // the three time slots is always written once attributes are present.
            writeString(init.getFileAttributes().getCreationTime() != null ? init.getFileAttributes().getCreationTime().toString() : null);
            writeString(init.getFileAttributes().getLastModifiedTime() != null ? init.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(init.getFileAttributes().getLastAccessTime() != null ? init.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(init.getFileAttributes().isReadable());
            output.writeBoolean(init.getFileAttributes().isWritable());
            output.writeBoolean(init.getFileAttributes().isExecutable());
            output.writeLong(init.getFileAttributes().getSize());
        }
        // Unlike most nodes, prefix and markers here come after the path and file attributes, not
        // first.
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        // The charset name and the BOM flag are written before the optional checksum.
        writeString(init.getCharsetName());
        output.writeBoolean(init.isCharsetBomMarked());
        if (output.writePresence(init.getChecksum())) {
            writeString(init.getChecksum().getAlgorithm());
            // The checksum bytes are length-prefixed, so an empty array writes a length of 0 and
            // no bytes; a reader must read the int first to know how many bytes follow.
            byte[] v = init.getChecksum().getValue();
            output.writeInt(v.length);
            output.writeBytes(v);
        }
        // These two fixed zero ints sit between the checksum and the child list; a reader must
        // skip exactly two ints here, so removing or adding one shifts every later field.
        output.writeInt(0);
        output.writeInt(0);
        writeTreeList(init.getCobols());
        // The end-of-file node goes last, after every child in the list, so a reader rebuilding
        // this unit must take it only once the list is consumed.
        writeTree((Tree) init.getEof());
    }

    private void visitCompilerOption(CobolPreprocessor.CompilerOption init) {
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTreeList(init.getCobols());
    }

    private void visitCompilerOptions(CobolPreprocessor.CompilerOptions init) {
        // The id is split into two longs, most significant half first; a reader must rebuild the
        // UUID from them in the same order.
        output.writeLong(init.getId().getMostSignificantBits());
        output.writeLong(init.getId().getLeastSignificantBits());
        // Prefix and markers follow the two id longs rather than opening the node.
        writeSpace(init.getPrefix());
        writeMarkers(init.getMarkers());
        writeTree((Tree) init.getWord());
        writeTreeList(init.getCobols());
    }

}
