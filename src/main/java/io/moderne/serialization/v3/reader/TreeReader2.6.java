/*
 * Rebuilds COBOL syntax tree nodes from a byte stream, with one private reader method per node
 * type. Each reader records the current stream position and reads the node's parts in a fixed
 * order: whitespace prefix, then markers, then its child nodes, lists and scalar values. It then
 * moves the cursor to the start position plus the subtree size it was given. Child nodes come back
 * from readTree and are cast to the type the field expects, and each optional child is preceded by
 * a flag that says whether it is present. Every reader works on the same input cursor, so the
 * calls must follow the exact order in which the bytes were laid out.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Cobol$CancelCall;
import org.openrewrite.cobol.tree.Cobol$ChannelClause;
import org.openrewrite.cobol.tree.Cobol$ClassClause;
import org.openrewrite.cobol.tree.Cobol$ClassClauseThrough;
import org.openrewrite.cobol.tree.Cobol$ClassCondition;
import org.openrewrite.cobol.tree.Cobol$Close;
import org.openrewrite.cobol.tree.Cobol$CloseFile;
import org.openrewrite.cobol.tree.Cobol$ClosePortFileIOStatement;
import org.openrewrite.cobol.tree.Cobol$ClosePortFileIOUsingAssociatedData;
import org.openrewrite.cobol.tree.Cobol$ClosePortFileIOUsingAssociatedDataLength;
import org.openrewrite.cobol.tree.Cobol$ClosePortFileIOUsingCloseDisposition;
import org.openrewrite.cobol.tree.Cobol$CloseReelUnitStatement;
import org.openrewrite.cobol.tree.Cobol$CloseRelativeStatement;
import org.openrewrite.cobol.tree.Cobol$CodeSetClause;
import org.openrewrite.cobol.tree.Cobol$CollatingSequenceAlphabet;
import org.openrewrite.cobol.tree.Cobol$CollatingSequenceClause;
import org.openrewrite.cobol.tree.Cobol$CombinableCondition;
import org.openrewrite.cobol.tree.Cobol$CommentEntry;
import org.openrewrite.cobol.tree.Cobol$CommitmentControlClause;
import org.openrewrite.cobol.tree.Cobol$CommunicationDescriptionEntryFormat1;
import org.openrewrite.cobol.tree.Cobol$CommunicationDescriptionEntryFormat2;
import org.openrewrite.cobol.tree.Cobol$CommunicationDescriptionEntryFormat3;
import org.openrewrite.cobol.tree.Cobol$CommunicationSection;
import org.openrewrite.cobol.tree.Cobol$CompilationUnit;
import org.openrewrite.cobol.tree.Cobol$Compute;
import org.openrewrite.cobol.tree.Cobol$Condition;
import org.openrewrite.cobol.tree.Cobol$ConditionNameReference;
import org.openrewrite.cobol.tree.Cobol$ConditionNameSubscriptReference;
import org.openrewrite.cobol.tree.Cobol$ConfigurationSection;
import org.openrewrite.cobol.tree.Cobol$Continue;
import org.openrewrite.cobol.tree.Cobol$CurrencyClause;
import org.openrewrite.cobol.tree.Cobol$DataAlignedClause;
import org.openrewrite.cobol.tree.Cobol$DataBaseSection;
import org.openrewrite.cobol.tree.Cobol$DataBaseSectionEntry;
import org.openrewrite.cobol.tree.Cobol$Word;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Literal;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.marker.Markers;

// Reads serialized tree nodes, here the COBOL clause and section nodes, from a binary stream.
public final class TreeReader2 {

    /**
     * Shared cursor over the serialized bytes. Every read call advances it, and each node reader
     * also sets it explicitly as its last step, so no reader may leave it anywhere else.
     */
    private ByteReader input;
    private TypeTableReader typeTable;

    private boolean lazy;

    private boolean zeroCopy;

    /**
     * Static, so a single map is shared by every reader instance. ConcurrentHashMap allows several
     * threads to read and update it at the same time.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Shared across all instances in the same way as instanceCache, keyed by class and holding a
     * reflected Method.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * subtreeSize is the byte length of this node's encoded body, measured from the cursor
     * position on entry. The reader uses it to finish exactly where the next node begins.
     */
    private Cobol$CancelCall readCancelCall(int subtreeSize) {
        // Records where the body starts, because the final setPosition is computed relative to
        // this value and not to wherever the field reads stop.
        int start = input.getPosition();

        // The prefix is always read first and the markers second. Every reader in this class keeps
        // that order, so a node's encoding always begins with these two parts.
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // Presence test for an optional child. When the flag is false, no node bytes follow and
        // name stays null, so the next read begins directly on the byReferenceCalls list.
        Name name = input.readFlag() ? (Name) readTree() : null;

        // Read with readNullableTreeList rather than readTreeList. This class uses that variant
        // for the optional lists of a node.
        List byReferenceCalls = readNullableTreeList();

        // literalCall and methodNameCall each carry their own flag, so any combination of them,
        // including neither, can appear.
        Identifier literalCall = input.readFlag() ? (Identifier) readTree() : null;

        Literal methodNameCall = input.readFlag() ? (Literal) readTree() : null;

        // Jumps to the end of the node however many bytes the reads above used. For example, with
        // start 100 and subtreeSize 40, fields that consume 35 bytes leave the cursor at 135, and
        // this line moves it to 140.
        input.setPosition(start + subtreeSize);

        return new Cobol$CancelCall(prefix, markers, name, byReferenceCalls, literalCall, methodNameCall);
    }

    private Cobol$ChannelClause readChannelClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // channelName, channelValue and dataField are read without a flag, so the stream must hold
        // a node for each of them. Only alphabetName, between them, is optional.
        Cobol$Word channelName = (Cobol$Word) readTree();

        Literal channelValue = (Literal) readTree();

        Cobol$Word alphabetName = input.readFlag() ? (Cobol$Word) readTree() : null;

        Identifier dataField = (Identifier) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$ChannelClause(prefix, markers, channelName, channelValue, alphabetName, dataField);
    }

    private Cobol$ClassClause readClassClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // Two required words are read in sequence: the prior word and then the class name.
        Cobol$Word priorWord = (Cobol$Word) readTree();

        Cobol$Word className = (Cobol$Word) readTree();

        // Two lists are read back to back. The second list starts exactly where the first ended,
        // so both must be fully consumed in this order.
        List clauseThroughs = readTreeList();

        List through = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$ClassClause(prefix, markers, priorWord, className, clauseThroughs, through);
    }

    private Cobol$ClassClauseThrough readClassClauseThrough(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The from name is required, while the through word and the to name after it are each
        // flag-guarded separately.
        Name from = (Name) readTree();

        Cobol$Word through = input.readFlag() ? (Cobol$Word) readTree() : null;

        Name to = input.readFlag() ? (Name) readTree() : null;

        input.setPosition(start + subtreeSize);

        return new Cobol$ClassClauseThrough(prefix, markers, from, through, to);
    }

    private Cobol$ClassCondition readClassCondition(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The name is required, then an optional list, then an optional child typed only as the
        // general Cobol node.
        Name name = (Name) readTree();

        List through = readNullableTreeList();

        // The cast is to the general Cobol node type, so any node that readTree returns and that
        // implements it is accepted here.
        Cobol word = input.readFlag() ? (Cobol) readTree() : null;

        input.setPosition(start + subtreeSize);

        return new Cobol$ClassCondition(prefix, markers, name, through, word);
    }

    private Cobol$Close readClose(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The leading word is required. The files that follow come as one list.
        Cobol$Word close = (Cobol$Word) readTree();

        // Raw List: the element types are not checked here. A wrong kind of element would only
        // show up when the list is used later.
        List closeFiles = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$Close(prefix, markers, close, closeFiles);
    }

    private Cobol$CloseFile readCloseFile(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        Name name = (Name) readTree();

        // The optional with-clause is flag-guarded and typed only as Cobol. When the flag is
        // false, the cursor is already at the end of the node's fields.
        Cobol withClause = input.readFlag() ? (Cobol) readTree() : null;

        input.setPosition(start + subtreeSize);

        return new Cobol$CloseFile(prefix, markers, name, withClause);
    }

    private Cobol$ClosePortFileIOStatement readClosePortFileIOStatement(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // Both lists are required and read in order. Either one can still be empty if the list
        // encoding allows it.
        List clauses = readTreeList();

        List disposition = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$ClosePortFileIOStatement(prefix, markers, clauses, disposition);
    }

    private Cobol$ClosePortFileIOUsingAssociatedData readClosePortFileIOUsingAssociatedData(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // Two required children are read without flags, first a word and then an identifier.
        Cobol$Word dataName = (Cobol$Word) readTree();

        Identifier identifier = (Identifier) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$ClosePortFileIOUsingAssociatedData(prefix, markers, dataName, identifier);
    }

    private Cobol$ClosePortFileIOUsingAssociatedDataLength readClosePortFileIOUsingAssociatedDataLength(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // A required word list comes before the required identifier.
        List words = readTreeList();

        Identifier identifier = (Identifier) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$ClosePortFileIOUsingAssociatedDataLength(prefix, markers, words, identifier);
    }

    private Cobol$ClosePortFileIOUsingCloseDisposition readClosePortFileIOUsingCloseDisposition(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // This node has a single list after its prefix and markers.
        List words = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$ClosePortFileIOUsingCloseDisposition(prefix, markers, words);
    }

    private Cobol$CloseReelUnitStatement readCloseReelUnitStatement(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // Same layout as the relative-close reader below: prefix, markers and one list of close
        // files.
        List closeFiles = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$CloseReelUnitStatement(prefix, markers, closeFiles);
    }

    private Cobol$CloseRelativeStatement readCloseRelativeStatement(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        List closeFiles = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$CloseRelativeStatement(prefix, markers, closeFiles);
    }

    private Cobol$CodeSetClause readCodeSetClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // A list is read first. alphabetName follows it with no flag, so that word is always
        // present in the stream.
        List name = readTreeList();

        Cobol.Word alphabetName = (Cobol.Word) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$CodeSetClause(prefix, markers, name, alphabetName);
    }

    private Cobol$CollatingSequenceAlphabet readCollatingSequenceAlphabet(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The alphabet clause list is followed by a required identifier.
        List alphabetClauseFormat1 = readTreeList();

        Identifier nationalLiteral = (Identifier) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$CollatingSequenceAlphabet(prefix, markers, alphabetClauseFormat1, nationalLiteral);
    }

    private Cobol$CollatingSequenceClause readCollatingSequenceClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // A program-name list, a required word and a second list, in that order, open the clause.
        List programName = readTreeList();

        Cobol.Word word = (Cobol.Word) readTree();

        List words = readTreeList();

        // The alphabet and mnemonicName entries are optional on their own, each behind its own
        // flag. An absent entry leaves only its flag in the stream.
        Cobol.CollatingSequenceAlphabet alphabet = input.readFlag() ? (Cobol.CollatingSequenceAlphabet) readTree() : null;

        Cobol.CollatingSequenceAlphabet mnemonicName = input.readFlag() ? (Cobol.CollatingSequenceAlphabet) readTree() : null;

        input.setPosition(start + subtreeSize);

        return new Cobol$CollatingSequenceClause(prefix, markers, programName, word, words, alphabet, mnemonicName);
    }

    private Cobol$CombinableCondition readCombinableCondition(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The optional not word comes before the required simple condition, so its flag is the
        // first thing read after the markers.
        Cobol.Word not = input.readFlag() ? (Cobol.Word) readTree() : null;

        // Typed as the general Cobol node, so the cast accepts any node kind the encoding places
        // here.
        Cobol simpleCondition = (Cobol) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$CombinableCondition(prefix, markers, not, simpleCondition);
    }

    private Cobol$CommentEntry readCommentEntry(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The comment entry holds only a list after its prefix and markers.
        List comments = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$CommentEntry(prefix, markers, comments);
    }

    private Cobol$CommitmentControlClause readCommitmentControlClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // A program-name list is followed by one required word.
        List programName = readTreeList();

        Cobol.Word word = (Cobol.Word) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$CommitmentControlClause(prefix, markers, programName, word);
    }

    /**
     * The Format1, Format2 and Format3 readers read the same sequence of fields and differ only in
     * the node class they build. The field order in each must still match the order in which that
     * node type's bytes were written.
     */
    private Cobol$CommunicationDescriptionEntryFormat1 readCommunicationDescriptionEntryFormat1(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        Cobol.Word cdName = (Cobol.Word) readTree();

        // The first verb word is required and sits between cdName and the clauses list.
        Cobol.Word verbInputCompoundOutput1 = (Cobol.Word) readTree();

        List clauses = readTreeList();

        List verbInputCompoundOutput2 = readTreeList();

        // The period word is required and is the last field of the entry.
        Cobol.Word period = (Cobol.Word) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$CommunicationDescriptionEntryFormat1(prefix, markers, cdName, verbInputCompoundOutput1, clauses, verbInputCompoundOutput2, period);
    }

    /**
     * Same field order as Format1: cdName, first verb word, clauses list, second verb list,
     * period.
     */
    private Cobol$CommunicationDescriptionEntryFormat2 readCommunicationDescriptionEntryFormat2(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        Cobol.Word cdName = (Cobol.Word) readTree();

        Cobol.Word verbInputCompoundOutput1 = (Cobol.Word) readTree();

        List clauses = readTreeList();

        List verbInputCompoundOutput2 = readTreeList();

        Cobol.Word period = (Cobol.Word) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$CommunicationDescriptionEntryFormat2(prefix, markers, cdName, verbInputCompoundOutput1, clauses, verbInputCompoundOutput2, period);
    }

    /**
     * Same field order as the other two formats. Only the constructed type differs.
     */
    private Cobol$CommunicationDescriptionEntryFormat3 readCommunicationDescriptionEntryFormat3(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        Cobol.Word cdName = (Cobol.Word) readTree();

        Cobol.Word verbInputCompoundOutput1 = (Cobol.Word) readTree();

        List clauses = readTreeList();

        List verbInputCompoundOutput2 = readTreeList();

        Cobol.Word period = (Cobol.Word) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$CommunicationDescriptionEntryFormat3(prefix, markers, cdName, verbInputCompoundOutput1, clauses, verbInputCompoundOutput2, period);
    }

    private Cobol$CommunicationSection readCommunicationSection(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // A program-name list, a required word and a word list, in the same order as the
        // configuration section reader.
        List programName = readTreeList();

        Cobol.Word word = (Cobol.Word) readTree();

        List words = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$CommunicationSection(prefix, markers, programName, word, words);
    }

    /**
     * This is the only reader here that reads anything before the prefix. The source path and file
     * attributes come first, so the compilation unit's encoding starts with file metadata.
     */
    private Cobol$CompilationUnit readCompilationUnit(int subtreeSize) {
        int start = input.getPosition();

        Path sourcePath = readPath();

        FileAttributes fileAttributes = readFileAttributes();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // After the markers come the charset name, its BOM flag and the checksum, and only then
        // the divisions and the end-of-file word.
        String charsetName = input.readString();

        // Read as a plain boolean value of the node, not as a presence flag guarding an optional
        // child.
        boolean charsetBomMarked = input.readBoolean();

        Checksum checksum = readChecksum();

        List divisions = readTreeList();

        // The end-of-file word is required and closes the compilation unit's fields.
        Cobol.Word eof = (Cobol.Word) readTree();

        // The cursor lands at start + subtreeSize, so for this node subtreeSize covers everything
        // from the source path through the eof word.
        input.setPosition(start + subtreeSize);

        return new Cobol$CompilationUnit(sourcePath, fileAttributes, prefix, markers, charsetName, charsetBomMarked, checksum, divisions, eof);
    }

    private Cobol$Compute readCompute(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // Operator word, target word list and equals word are all required and read in that order.
        Cobol.Word operator = (Cobol.Word) readTree();

        List words = readTreeList();

        Cobol.Word equals = (Cobol.Word) readTree();

        Cobol.ArithmeticExpression expression = (Cobol.ArithmeticExpression) readTree();

        // Both size-error phrases are read without a flag, so the stream must hold a node for each
        // of them. Only endCompute is optional.
        Cobol.StatementPhrase onSizeError = (Cobol.StatementPhrase) readTree();

        Cobol.StatementPhrase notOnSizeError = (Cobol.StatementPhrase) readTree();

        Cobol.Word endCompute = input.readFlag() ? (Cobol.Word) readTree() : null;

        input.setPosition(start + subtreeSize);

        return new Cobol$Compute(prefix, markers, operator, words, equals, expression, onSizeError, notOnSizeError, endCompute);
    }

    private Cobol$Condition readCondition(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The first combinable condition is required, and the further condition parts come as one
        // list after it.
        Cobol.CombinableCondition combinableCondition = (Cobol.CombinableCondition) readTree();

        List orAndConditions = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$Condition(prefix, markers, combinableCondition, orAndConditions);
    }

    private Cobol$ConditionNameReference readConditionNameReference(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The condition name is required. The three optional lists and the optional inFile child
        // that follow are read strictly in this order.
        Name conditionName = (Name) readTree();

        List inDatas = readNullableTreeList();

        // The inFile flag sits between the inDatas list and the parens list. Without reading it
        // here, the parens list would be read starting from the flag's bytes.
        Cobol.InFile inFile = input.readFlag() ? (Cobol.InFile) readTree() : null;

        List parens = readNullableTreeList();

        List referenceModifier = readNullableTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$ConditionNameReference(prefix, markers, conditionName, inDatas, inFile, parens, referenceModifier);
    }

    private Cobol$ConditionNameSubscriptReference readConditionNameSubscriptReference(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The subscripts list is framed by two required parenthesis words.
        Cobol.Word openParen = (Cobol.Word) readTree();

        List subscripts = readTreeList();

        Cobol.Word closeParen = (Cobol.Word) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$ConditionNameSubscriptReference(prefix, markers, openParen, subscripts, closeParen);
    }

    private Cobol$ConfigurationSection readConfigurationSection(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // Same layout as the communication section: a program-name list, a required word and a
        // word list.
        List programName = readTreeList();

        Cobol.Word word = (Cobol.Word) readTree();

        List words = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$ConfigurationSection(prefix, markers, programName, word, words);
    }

    private Cobol$Continue readContinue(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The continue node has a single required keyword after its prefix and markers.
        Cobol.Word keyword = (Cobol.Word) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$Continue(prefix, markers, keyword);
    }

    private Cobol$CurrencyClause readCurrencyClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // A program-name list and a required literal come first. Then come an optional list and an
        // optional second literal, which has its own flag.
        List programName = readTreeList();

        Literal literal = (Literal) readTree();

        List words = readNullableTreeList();

        Literal literal1 = input.readFlag() ? (Literal) readTree() : null;

        input.setPosition(start + subtreeSize);

        return new Cobol$CurrencyClause(prefix, markers, programName, literal, words, literal1);
    }

    private Cobol$DataAlignedClause readDataAlignedClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // The only child is one required alignment word.
        Cobol.Word alignment = (Cobol.Word) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$DataAlignedClause(prefix, markers, alignment);
    }

    private Cobol$DataBaseSection readDataBaseSection(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // A clause list, a required word and an entry list are read in that order.
        List clauses = readTreeList();

        Cobol.Word word = (Cobol.Word) readTree();

        List dateBaseSectionEntries = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol$DataBaseSection(prefix, markers, clauses, word, dateBaseSectionEntries);
    }

    private Cobol$DataBaseSectionEntry readDataBaseSectionEntry(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);

        Markers markers = readMarkers();

        // All four children are required and read without flags, alternating between words and
        // literals.
        Cobol.Word invokeStatementEntry = (Cobol.Word) readTree();

        Literal importIdentifierName = (Literal) readTree();

        Cobol.Word importName = (Cobol.Word) readTree();

        Literal literal = (Literal) readTree();

        input.setPosition(start + subtreeSize);

        return new Cobol$DataBaseSectionEntry(prefix, markers, invokeStatementEntry, importIdentifierName, importName, literal);
    }
}
