package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;

// Writers for Javadoc nodes and for COBOL clause and statement nodes.
// Optional values are preceded by a presence flag written by the output.
public final class TreeWriter {

    private final DataWriter output;
    private final MarkerIndex pool;

    private StringTableWriter dictBuilder;
    /**
     * Each writer emits fields in a fixed order that the matching reader consumes in the same
     * order; reordering, adding or removing a write here breaks every stream written before the
     * change.
     */
    private void writeUnknownBlock(org.openrewrite.java.tree.Javadoc.UnknownBlock node) {
        // The node id goes out as two longs, most significant half first, so the reader can
        // rebuild the same UUID from the pair.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getContent());
    }

    private void writeUnknownInline(org.openrewrite.java.tree.Javadoc.UnknownInline node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
        writeTreeList(node.getContent());
        // An unknown inline tag differs from an unknown block only by the trailing end-brace list,
        // written after its content.
        writeTreeList(node.getEndBrace());
    }

    private void writeUses(org.openrewrite.java.tree.Javadoc.Uses node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        // The text in front of the service type is kept as its own list so that spacing around the
        // type is preserved.
        writeTreeList(node.getBeforeServiceType());
        writeTree(node.getServiceType());
        writeTreeList(node.getDescription());
    }

    private void writeVersion(org.openrewrite.java.tree.Javadoc.Version node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getBody());
    }

    private void writeAbbreviation(org.openrewrite.cobol.tree.Cobol.Abbreviation node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // writePresence records whether the value is non-null and returns that answer, so a null
        // field costs only its flag and the reader learns from the flag whether a subtree follows.
        if (output.writePresence(node.getNot())) {
            writeTree(node.getNot());
        }
        if (output.writePresence(node.getRelationalOperator())) {
            writeTree(node.getRelationalOperator());
        }
        if (output.writePresence(node.getLeftParen())) {
            writeTree(node.getLeftParen());
        }
        // The arithmetic expression is the one required child, so it is written without a flag
        // between the optional opening parenthesis and the optional abbreviation.
        writeTree(node.getArithmeticExpression());
        if (output.writePresence(node.getAbbreviation())) {
            writeTree(node.getAbbreviation());
        }
        if (output.writePresence(node.getRightParen())) {
            writeTree(node.getRightParen());
        }
    }

    private void writeAccept(org.openrewrite.cobol.tree.Cobol.Accept node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAccept());
        writeTree(node.getIdentifier());
        writeTree(node.getOperation());
        if (output.writePresence(node.getOnExceptionClause())) {
            writeTree(node.getOnExceptionClause());
        }
        if (output.writePresence(node.getNotOnExceptionClause())) {
            writeTree(node.getNotOnExceptionClause());
        }
        if (output.writePresence(node.getEndAccept())) {
            writeTree(node.getEndAccept());
        }
    }

    private void writeAcceptFromDateStatement(org.openrewrite.cobol.tree.Cobol.AcceptFromDateStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeAcceptFromEscapeKeyStatement(org.openrewrite.cobol.tree.Cobol.AcceptFromEscapeKeyStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeAcceptFromMnemonicStatement(org.openrewrite.cobol.tree.Cobol.AcceptFromMnemonicStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getFrom());
        writeTree(node.getMnemonicName());
    }

    private void writeAcceptMessageCountStatement(org.openrewrite.cobol.tree.Cobol.AcceptMessageCountStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeAccessModeClause(org.openrewrite.cobol.tree.Cobol.AccessModeClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getType());
    }

    private void writeAdd(org.openrewrite.cobol.tree.Cobol.Add node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAdd());
        writeTree(node.getOperation());
        if (output.writePresence(node.getOnSizeError())) {
            writeTree(node.getOnSizeError());
        }
        if (output.writePresence(node.getNotOnSizeError())) {
            writeTree(node.getNotOnSizeError());
        }
        if (output.writePresence(node.getEndAdd())) {
            writeTree(node.getEndAdd());
        }
    }

    private void writeAddCorresponding(org.openrewrite.cobol.tree.Cobol.AddCorresponding node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCorresponding());
        writeTree(node.getIdentifier());
        writeTree(node.getTo());
        writeTree(node.getRoundable());
    }

    private void writeAddTo(org.openrewrite.cobol.tree.Cobol.AddTo node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getFrom());
        writeTree(node.getTo());
        writeTreeList(node.getRoundables());
    }

    private void writeAddToGiving(org.openrewrite.cobol.tree.Cobol.AddToGiving node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getFrom());
        // The TO word is optional in ADD ... GIVING, and the list of names may be null, so both
        // are guarded before the required GIVING part.
        if (output.writePresence(node.getTo())) {
            writeTree(node.getTo());
        }
        // writeNullableTreeList is used where the whole list may be null, which is not the same as
        // an empty list; writeTreeList is used where a list is always expected.
        writeNullableTreeList(node.getNames());
        writeTree(node.getGiving());
        writeTreeList(node.getRoundables());
    }

    private void writeAlphabetAlso(org.openrewrite.cobol.tree.Cobol.AlphabetAlso node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTreeList(node.getLiterals());
    }

    private void writeAlphabetClause(org.openrewrite.cobol.tree.Cobol.AlphabetClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAlphabet());
        writeTree(node.getName());
        writeNullableTreeList(node.getWords());
    }

    private void writeAlphabetLiteral(org.openrewrite.cobol.tree.Cobol.AlphabetLiteral node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLiteral());
        if (output.writePresence(node.getAlphabetThrough())) {
            writeTree(node.getAlphabetThrough());
        }
        // The ALSO list may be missing entirely, so it goes through the nullable list writer
        // rather than being written as empty.
        writeNullableTreeList(node.getAlphabetAlso());
    }

    private void writeAlphabetThrough(org.openrewrite.cobol.tree.Cobol.AlphabetThrough node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getLiteral());
    }

    private void writeAlterProceedTo(org.openrewrite.cobol.tree.Cobol.AlterProceedTo node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getFrom());
        writeTreeList(node.getWords());
        writeTree(node.getTo());
    }

    private void writeAlterStatement(org.openrewrite.cobol.tree.Cobol.AlterStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTreeList(node.getAlterProceedTo());
    }

    private void writeAlteredGoTo(org.openrewrite.cobol.tree.Cobol.AlteredGoTo node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getDot());
    }

    private void writeAlternateRecordKeyClause(org.openrewrite.cobol.tree.Cobol.AlternateRecordKeyClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAlternateWords());
        writeTree(node.getQualifiedDataName());
        if (output.writePresence(node.getPasswordClause())) {
            writeTree(node.getPasswordClause());
        }
        // The duplicates list is always written even when empty, while the password clause before
        // it is flagged.
        writeTreeList(node.getDuplicates());
    }

    private void writeAndOrCondition(org.openrewrite.cobol.tree.Cobol.AndOrCondition node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLogicalOperator());
        // Only the combinable condition is flagged, since the abbreviation list can take its place
        // after the logical operator.
        if (output.writePresence(node.getCombinableCondition())) {
            writeTree(node.getCombinableCondition());
        }
        writeNullableTreeList(node.getAbbreviations());
    }

    private void writeArgument(org.openrewrite.cobol.tree.Cobol.Argument node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Both argument parts are optional and flagged separately, so zero, one or two of them may
        // follow in the stream.
        if (output.writePresence(node.getFirst())) {
            writeTree(node.getFirst());
        }
        if (output.writePresence(node.getIntegerLiteral())) {
            writeTree(node.getIntegerLiteral());
        }
    }

    private void writeArithmeticExpression(org.openrewrite.cobol.tree.Cobol.ArithmeticExpression node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The first multiply/divide term is always present; the plus/minus tail may be null, not
        // just empty.
        writeTree(node.getMultDivs());
        writeNullableTreeList(node.getPlusMinuses());
    }

    private void writeAssignClause(org.openrewrite.cobol.tree.Cobol.AssignClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getName());
    }

    private void writeBlockContainsClause(org.openrewrite.cobol.tree.Cobol.BlockContainsClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getFirstWords());
        writeTree(node.getIntegerLiteral());
        // Both the TO range and the trailing word are optional and flagged separately; the first
        // words and the integer literal are always written.
        if (output.writePresence(node.getBlockContainsTo())) {
            writeTree(node.getBlockContainsTo());
        }
        if (output.writePresence(node.getLastWord())) {
            writeTree(node.getLastWord());
        }
    }

    private void writeBlockContainsTo(org.openrewrite.cobol.tree.Cobol.BlockContainsTo node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getTo());
        writeTree(node.getIntegerLiteral());
    }

    private void writeCall(org.openrewrite.cobol.tree.Cobol.Call node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCall());
        writeTree(node.getIdentifier());
        // A CALL can carry up to six optional trailing phrases; each is written behind its own
        // flag, and the order must match the reader.
        if (output.writePresence(node.getCallUsingPhrase())) {
            writeTree(node.getCallUsingPhrase());
        }
        if (output.writePresence(node.getCallGivingPhrase())) {
            writeTree(node.getCallGivingPhrase());
        }
        if (output.writePresence(node.getOnOverflowPhrase())) {
            writeTree(node.getOnOverflowPhrase());
        }
        if (output.writePresence(node.getOnExceptionClause())) {
            writeTree(node.getOnExceptionClause());
        }
        if (output.writePresence(node.getNotOnExceptionClause())) {
            writeTree(node.getNotOnExceptionClause());
        }
        if (output.writePresence(node.getEndCall())) {
            writeTree(node.getEndCall());
        }
    }

    private void writeCallBy(org.openrewrite.cobol.tree.Cobol.CallBy node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        if (output.writePresence(node.getIdentifier())) {
            writeTree(node.getIdentifier());
        }
    }

    private void writeCallGivingPhrase(org.openrewrite.cobol.tree.Cobol.CallGivingPhrase node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getIdentifier());
    }

    private void writeCallPhrase(org.openrewrite.cobol.tree.Cobol.CallPhrase node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTreeList(node.getParameters());
    }

    private void writeCancel(org.openrewrite.cobol.tree.Cobol.Cancel node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCancel());
        writeTreeList(node.getCancelCalls());
    }

    private void writeCancelCall(org.openrewrite.cobol.tree.Cobol.CancelCall node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getLibraryName())) {
            writeTree(node.getLibraryName());
        }
        // Library name, BY words, identifier and literal are each optional, so a cancel call may
        // hold any mix of them, each with its own flag or nullable list.
        writeNullableTreeList(node.getBy());
        if (output.writePresence(node.getIdentifier())) {
            writeTree(node.getIdentifier());
        }
        if (output.writePresence(node.getLiteral())) {
            writeTree(node.getLiteral());
        }
    }

    private void writeChannelClause(org.openrewrite.cobol.tree.Cobol.ChannelClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getWord());
        writeTree(node.getLiteral());
        // IS is optional here and flagged, while the literal before it and the mnemonic name after
        // it are always written.
        if (output.writePresence(node.getIs())) {
            writeTree(node.getIs());
        }
        writeTree(node.getMnemonicName());
    }

    private void writeClassClause(org.openrewrite.cobol.tree.Cobol.ClassClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getClazz());
        writeTree(node.getClassName());
        writeTreeList(node.getWords());
        writeTreeList(node.getThroughs());
    }

    private void writeClassClauseThrough(org.openrewrite.cobol.tree.Cobol.ClassClauseThrough node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getFrom());
        // A class-clause range may have just a start value; THROUGH and the end value are flagged
        // separately.
        if (output.writePresence(node.getThrough())) {
            writeTree(node.getThrough());
        }
        if (output.writePresence(node.getTo())) {
            writeTree(node.getTo());
        }
    }

    private void writeClassCondition(org.openrewrite.cobol.tree.Cobol.ClassCondition node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        writeNullableTreeList(node.getWords());
        // The class type is optional and comes after the word list, which may itself be null.
        if (output.writePresence(node.getType())) {
            writeTree(node.getType());
        }
    }

    private void writeClose(org.openrewrite.cobol.tree.Cobol.Close node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getClose());
        writeTreeList(node.getCloseFiles());
    }

    private void writeCloseFile(org.openrewrite.cobol.tree.Cobol.CloseFile node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getFileName());
        // The close options are optional per file, so each file entry carries its own flag.
        if (output.writePresence(node.getCloseStatement())) {
            writeTree(node.getCloseStatement());
        }
    }

    private void writeClosePortFileIOStatement(org.openrewrite.cobol.tree.Cobol.ClosePortFileIOStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTreeList(node.getClosePortFileIOUsing());
    }

    private void writeClosePortFileIOUsingAssociatedData(org.openrewrite.cobol.tree.Cobol.ClosePortFileIOUsingAssociatedData node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAssociatedData());
        writeTree(node.getIdentifier());
    }

    private void writeClosePortFileIOUsingAssociatedDataLength(org.openrewrite.cobol.tree.Cobol.ClosePortFileIOUsingAssociatedDataLength node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getIdentifier());
    }

    private void writeClosePortFileIOUsingCloseDisposition(org.openrewrite.cobol.tree.Cobol.ClosePortFileIOUsingCloseDisposition node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeCloseReelUnitStatement(org.openrewrite.cobol.tree.Cobol.CloseReelUnitStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeCloseRelativeStatement(org.openrewrite.cobol.tree.Cobol.CloseRelativeStatement node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
    }

    private void writeCodeSetClause(org.openrewrite.cobol.tree.Cobol.CodeSetClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getAlphabetName());
    }

    private void writeCollatingSequenceAlphabet(org.openrewrite.cobol.tree.Cobol.CollatingSequenceAlphabet node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getAlphabetName());
    }

    private void writeCollatingSequenceClause(org.openrewrite.cobol.tree.Cobol.CollatingSequenceClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        // IS is written without a flag in this clause, unlike the optional IS in the channel
        // clause.
        writeTree(node.getIs());
        writeTreeList(node.getAlphabetName());
        // The alphanumeric and national parts come after the alphabet names, each optional and
        // flagged.
        if (output.writePresence(node.getAlphanumeric())) {
            writeTree(node.getAlphanumeric());
        }
        if (output.writePresence(node.getNational())) {
            writeTree(node.getNational());
        }
    }

    private void writeCombinableCondition(org.openrewrite.cobol.tree.Cobol.CombinableCondition node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getNot())) {
            writeTree(node.getNot());
        }
        // The NOT keyword is optional and is flagged, but the simple condition it applies to is
        // always written.
        writeTree(node.getSimpleCondition());
    }

    /**
     * This writer follows the same layout as the others, prefix and markers first, then the
     * comment list.
     */
    private void visitCommentEntry(org.openrewrite.cobol.tree.Cobol.CommentEntry node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getComments());
    }

    private void writeCommitmentControlClause(org.openrewrite.cobol.tree.Cobol.CommitmentControlClause node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        writeTree(node.getFileName());
    }

    private void writeCommunicationDescriptionEntryFormat1(org.openrewrite.cobol.tree.Cobol.CommunicationDescriptionEntryFormat1 node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The three communication description formats share the same layout and differ only in
        // which entry list sits between the words and the closing dot.
        writeTree(node.getCd());
        writeTree(node.getName());
        writeTreeList(node.getWords());
        writeTreeList(node.getInputs());
        writeTree(node.getDot());
    }

    private void writeCommunicationDescriptionEntryFormat2(org.openrewrite.cobol.tree.Cobol.CommunicationDescriptionEntryFormat2 node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCd());
        writeTree(node.getName());
        writeTreeList(node.getWords());
        writeTreeList(node.getOutputs());
        writeTree(node.getDot());
    }

    private void writeCommunicationDescriptionEntryFormat3(org.openrewrite.cobol.tree.Cobol.CommunicationDescriptionEntryFormat3 node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCd());
        writeTree(node.getName());
        writeTreeList(node.getWords());
        writeTreeList(node.getInitialIOs());
        writeTree(node.getDot());
    }

    private void writeCommunicationSection(org.openrewrite.cobol.tree.Cobol.CommunicationSection node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getWords());
        // The section's dot is written before its entries, so the entries follow the header in the
        // stream.
        writeTree(node.getDot());
        writeTreeList(node.getEntries());
    }

    private void writeCompilationUnit(org.openrewrite.cobol.tree.Cobol.CompilationUnit node) {
        // A null source path is passed through as a null string rather than skipped, so this slot
        // is always present in the stream regardless of the path.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        // The file attributes are written only behind their presence flag; when absent, none of
        // the three times, the three permission booleans or the size are written.
        if (output.writePresence(node.getFileAttributes())) {
            // Each timestamp may be null on its own, so each is written as a possibly-null string
            // independently of the other two.
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            // The size is written as a full long, so files larger than the int range keep their
            // exact length.
            output.writeLong(node.getFileAttributes().getSize());
        }
        // Unlike the other COBOL writers, prefix and markers come after the path and attributes
        // here, so the compilation unit's layout does not start with its prefix.
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        // The checksum is optional; when present its algorithm name comes first, then the digest
        // bytes.
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            // The byte count precedes the raw bytes because the bytes carry no terminator; a
            // 32-byte digest is written as the int 32 followed by 32 bytes, and an empty array as
            // 0 with no bytes after it.
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeTreeList(node.getProgramUnits());
        writeTree(node.getEof());
    }

    private void writeCompute(org.openrewrite.cobol.tree.Cobol.Compute node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCompute());
        writeTreeList(node.getRoundables());
        writeTree(node.getEqualWord());
        writeTree(node.getArithmeticExpression());
        // The size-error phrases are written without a presence flag, so unlike END-COMPUTE the
        // stream has no room for them to be absent.
        writeTree(node.getOnSizeErrorPhrase());
        writeTree(node.getNotOnSizeErrorPhrase());
        if (output.writePresence(node.getEndCompute())) {
            writeTree(node.getEndCompute());
        }
    }

    private void writeCondition(org.openrewrite.cobol.tree.Cobol.Condition node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A condition always has its first combinable condition; any AND and OR continuations
        // follow as a list that may be empty.
        writeTree(node.getCombinableCondition());
        writeTreeList(node.getAndOrConditions());
    }

    private void writeConditionNameReference(org.openrewrite.cobol.tree.Cobol.ConditionNameReference node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getName());
        // The qualifiers may each be missing: the IN data and mnemonic lists go through the
        // nullable list writer, and IN file gets a single presence flag.
        writeNullableTreeList(node.getInDatas());
        if (output.writePresence(node.getInFile())) {
            writeTree(node.getInFile());
        }
        writeNullableTreeList(node.getReferences());
        writeNullableTreeList(node.getInMnemonics());
    }

    private void writeConditionNameSubscriptReference(org.openrewrite.cobol.tree.Cobol.ConditionNameSubscriptReference node) {
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Parentheses are written without flags here because a subscript reference always has
        // both.
        writeTree(node.getLeftParen());
        writeTreeList(node.getSubscripts());
        writeTree(node.getRightParen());
    }

}
