/*
 * Rebuilds COBOL syntax tree nodes from a binary stream, with one private reader per node type.
 * Each reader is given the byte size of the node's encoding and notes the stream position. It then
 * reads the whitespace prefix and markers, followed by the node's own fields in a fixed order:
 * child nodes through read(), lists through readTreeList or readNullableTreeList, and optional
 * children only after input.readFlag() reports them present. Finally it jumps the stream to start
 * plus size, so the next node begins in the right place, and passes the values to the node's
 * constructor in the order they were read. The order of reads must match the order in which the
 * fields were written, because nothing but that order tells one field's bytes from the next.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

// Private readers that rebuild COBOL tree nodes from the input stream.
public class TreeReader {

    /**
     * Stream cursor shared by every reader method and by the nested read() calls for child nodes.
     * Each reader leaves it at the first byte after its own node, so a child and its parent
     * advance the same position in turn.
     */
    final ByteReader input;
    final TypeTableReader typeTable;
    private boolean initialized;
    private boolean enabled;

    /**
     * Static, so one map keyed by Class is shared by every TreeReader in the JVM.
     * ConcurrentHashMap lets readers on separate threads add and look up entries without outside
     * locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Also static and process-wide, mapping String keys to reflective Method handles. As with
     * instanceCache, concurrent lookups need no extra synchronization.
     */
    private static final Map<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * The literal, afterUsing and afterRun children are each optional and guarded by a flag. The
     * using list comes from readNullableTreeList, and this method reads no flag in front of it.
     */
    private Cobol$CancelCall readCancelCall(int size) {
        // The position before any field is read is the base for the final jump. Size is counted
        // from here, so the caller must enter with the cursor on the first byte of the node body.
        int start = input.getPosition();
        
        // Every reader here reads prefix first and markers second. Swapping the two calls would
        // make each one consume bytes written for the other and misalign everything after them.
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Name literal = null;
        // When the flag is false, literal stays null and no child bytes are consumed. The next
        // bytes then belong to the using list.
        if (input.readFlag()) literal = (org.openrewrite.cobol.tree.Name) read();
        List using = readNullableTreeList();
        org.openrewrite.cobol.tree.Identifier afterUsing = null;
        if (input.readFlag()) afterUsing = (org.openrewrite.cobol.tree.Identifier) read();
        org.openrewrite.cobol.tree.Literal afterRun = null;
        if (input.readFlag()) afterRun = (org.openrewrite.cobol.tree.Literal) read();
        // Example: start 200, size 48. If the fields used 45 bytes, the cursor moves from 245 to
        // 248 and skips 3 trailing bytes. If they used exactly 48, nothing changes. If they
        // overran, the cursor moves back, so the next node is always read from start + size.
        input.setPosition(start + size);
        // Arguments go to the constructor in the same order the fields were read. Null for any
        // absent optional child is passed straight through.
        return new Cobol$CancelCall(prefix, markers, literal, using, afterUsing, afterRun);
    }

    /**
     * Channel and channelNumber are required. Only arithToAdvance has a presence flag, and
     * arithAdvancing is read unconditionally after it, so when the flag is false the very next
     * bytes belong to arithAdvancing.
     */
    private Cobol$ChannelClause readChannelClause(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // If the stream holds a node of another type here, the cast throws ClassCastException
        // instead of building a malformed clause.
        org.openrewrite.cobol.tree.Cobol$Word channel = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Literal channelNumber = (org.openrewrite.cobol.tree.Literal) read();
        org.openrewrite.cobol.tree.Cobol$Word arithToAdvance = null;
        if (input.readFlag()) arithToAdvance = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Identifier arithAdvancing = (org.openrewrite.cobol.tree.Identifier) read();
        input.setPosition(start + size);
        return new Cobol$ChannelClause(prefix, markers, channel, channelNumber, arithToAdvance, arithAdvancing);
    }

    /**
     * Two required words are followed by two lists, with no optional field. A ClassClause
     * therefore always makes the same four reads after prefix and markers.
     */
    private Cobol$ClassClause readClassClause(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word className = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Cobol$Word is = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List thru = readTreeList();
        List nullTo = readTreeList();
        input.setPosition(start + size);
        return new Cobol$ClassClause(prefix, markers, className, is, thru, nullTo);
    }

    /**
     * The first name is required, while the through word and throughName each sit behind their own
     * flag. Either one can therefore be null independently of the other.
     */
    private Cobol$ClassClauseThrough readClassClauseThrough(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // Named start0 because start already holds the stream position in this method, and Java
        // forbids a second local of the same name in one scope.
        org.openrewrite.cobol.tree.Name start0 = (org.openrewrite.cobol.tree.Name) read();
        org.openrewrite.cobol.tree.Cobol$Word through = null;
        if (input.readFlag()) through = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Name throughName = null;
        if (input.readFlag()) throughName = (org.openrewrite.cobol.tree.Name) read();
        input.setPosition(start + size);
        return new Cobol$ClassClauseThrough(prefix, markers, start0, through, throughName);
    }

    /**
     * The optional classType is typed as the general Cobol node, so any node kind read here is
     * accepted. The is list comes from readNullableTreeList without a separate flag.
     */
    private Cobol$ClassCondition readClassCondition(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Name name = (org.openrewrite.cobol.tree.Name) read();
        List is = readNullableTreeList();
        org.openrewrite.cobol.tree.Cobol classType = null;
        if (input.readFlag()) classType = (org.openrewrite.cobol.tree.Cobol) read();
        input.setPosition(start + size);
        return new Cobol$ClassCondition(prefix, markers, name, is, classType);
    }

    /**
     * A keyword word is followed by the closing phrases list. The list is passed on as a raw List,
     * so its element types are not checked here.
     */
    private Cobol$Close readClose(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word close = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List closingPhrases = readTreeList();
        input.setPosition(start + size);
        return new Cobol$Close(prefix, markers, close, closingPhrases);
    }

    /**
     * The fileName is required. The option child is behind a flag and typed as the general Cobol
     * node, so when the flag is false no bytes are consumed for it.
     */
    private Cobol$CloseFile readCloseFile(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Name fileName = (org.openrewrite.cobol.tree.Name) read();
        org.openrewrite.cobol.tree.Cobol option = null;
        if (input.readFlag()) option = (org.openrewrite.cobol.tree.Cobol) read();
        input.setPosition(start + size);
        return new Cobol$CloseFile(prefix, markers, fileName, option);
    }

    /**
     * Both lists are read by the same untyped list reader. Reading clauses before files would
     * silently swap their contents, with no cast to catch the mistake.
     */
    private Cobol$ClosePortFileIOStatement readClosePortFileIOStatement(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List files = readTreeList();
        List clauses = readTreeList();
        input.setPosition(start + size);
        return new Cobol$ClosePortFileIOStatement(prefix, markers, files, clauses);
    }

    /**
     * Both the word and the identifier are required and read without flags, word first.
     */
    private Cobol$ClosePortFileIOUsingAssociatedData readClosePortFileIOUsingAssociatedData(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word word = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Identifier identifier = (org.openrewrite.cobol.tree.Identifier) read();
        input.setPosition(start + size);
        return new Cobol$ClosePortFileIOUsingAssociatedData(prefix, markers, word, identifier);
    }

    /**
     * A list of words comes before the single required identifier, which is the reverse of the
     * word-then-child order in readClosePortFileIOUsingAssociatedData.
     */
    private Cobol$ClosePortFileIOUsingAssociatedDataLength readClosePortFileIOUsingAssociatedDataLength(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List words = readTreeList();
        org.openrewrite.cobol.tree.Identifier identifier = (org.openrewrite.cobol.tree.Identifier) read();
        input.setPosition(start + size);
        return new Cobol$ClosePortFileIOUsingAssociatedDataLength(prefix, markers, words, identifier);
    }

    /**
     * The disposition list is the node's only field after prefix and markers.
     */
    private Cobol$ClosePortFileIOUsingCloseDisposition readClosePortFileIOUsingCloseDisposition(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List disposition = readTreeList();
        input.setPosition(start + size);
        return new Cobol$ClosePortFileIOUsingCloseDisposition(prefix, markers, disposition);
    }

    /**
     * The phrases list is the only field after prefix and markers.
     */
    private Cobol$CloseReelUnitStatement readCloseReelUnitStatement(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List phrases = readTreeList();
        input.setPosition(start + size);
        return new Cobol$CloseReelUnitStatement(prefix, markers, phrases);
    }

    /**
     * The files list is the only field after prefix and markers.
     */
    private Cobol$CloseRelativeStatement readCloseRelativeStatement(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List files = readTreeList();
        input.setPosition(start + size);
        return new Cobol$CloseRelativeStatement(prefix, markers, files);
    }

    /**
     * The alphabetName list is read before the required forAlphanumeric word, the reverse of the
     * word-then-list order most readers here follow.
     */
    private Cobol$CodeSetClause readCodeSetClause(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List alphabetName = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word forAlphanumeric = (org.openrewrite.cobol.tree.Cobol$Word) read();
        input.setPosition(start + size);
        return new Cobol$CodeSetClause(prefix, markers, alphabetName, forAlphanumeric);
    }

    /**
     * The calledAlphabet list comes first, then a required Identifier for the alphabet name.
     */
    private Cobol$CollatingSequenceAlphabet readCollatingSequenceAlphabet(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List calledAlphabet = readTreeList();
        org.openrewrite.cobol.tree.Identifier alphabetName = (org.openrewrite.cobol.tree.Identifier) read();
        input.setPosition(start + size);
        return new Cobol$CollatingSequenceAlphabet(prefix, markers, calledAlphabet, alphabetName);
    }

    /**
     * A list, a required word and a second list come first, then two optional
     * CollatingSequenceAlphabet children, each behind its own flag. For example, flags true then
     * false yield a startAlphabet and a null endAlphabet.
     */
    private Cobol$CollatingSequenceClause readCollatingSequenceClause(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List alphabetName = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word isIs = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List calledAlphabet = readTreeList();
        org.openrewrite.cobol.tree.Cobol$CollatingSequenceAlphabet startAlphabet = null;
        if (input.readFlag()) startAlphabet = (org.openrewrite.cobol.tree.Cobol$CollatingSequenceAlphabet) read();
        org.openrewrite.cobol.tree.Cobol$CollatingSequenceAlphabet endAlphabet = null;
        // The second flag is read even when the first was false, so it sits right after either the
        // first child or the first flag.
        if (input.readFlag()) endAlphabet = (org.openrewrite.cobol.tree.Cobol$CollatingSequenceAlphabet) read();
        input.setPosition(start + size);
        return new Cobol$CollatingSequenceClause(prefix, markers, alphabetName, isIs, calledAlphabet, startAlphabet, endAlphabet);
    }

    /**
     * The optional negation word comes before the required simpleCondition. When its flag is
     * false, the simpleCondition bytes follow the flag directly.
     */
    private Cobol$CombinableCondition readCombinableCondition(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word notNot = null;
        if (input.readFlag()) notNot = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Cobol simpleCondition = (org.openrewrite.cobol.tree.Cobol) read();
        input.setPosition(start + size);
        return new Cobol$CombinableCondition(prefix, markers, notNot, simpleCondition);
    }

    /**
     * The comments list is the only field after prefix and markers.
     */
    private Cobol$CommentEntry readCommentEntry(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List comments = readTreeList();
        input.setPosition(start + size);
        return new Cobol$CommentEntry(prefix, markers, comments);
    }

    /**
     * The fileName list is read first, then the required forWord.
     */
    private Cobol$CommitmentControlClause readCommitmentControlClause(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List fileName = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word forWord = (org.openrewrite.cobol.tree.Cobol$Word) read();
        input.setPosition(start + size);
        return new Cobol$CommitmentControlClause(prefix, markers, fileName, forWord);
    }

    /**
     * The id word, the second word, the clause list, the finalWords list and the dot word are all
     * required and read in that order without flags.
     */
    private Cobol$CommunicationDescriptionEntryFormat1 readCommunicationDescriptionEntryFormat1(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word id = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Cobol$Word communicationDescriptionEntryFormat1 = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List formatOneClauses = readTreeList();
        List finalWords = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word dot = (org.openrewrite.cobol.tree.Cobol$Word) read();
        input.setPosition(start + size);
        return new Cobol$CommunicationDescriptionEntryFormat1(prefix, markers, id, communicationDescriptionEntryFormat1, formatOneClauses, finalWords, dot);
    }

    /**
     * The layout matches readCommunicationDescriptionEntryFormat1 field for field. Only the node
     * built and the clause list name differ.
     */
    private Cobol$CommunicationDescriptionEntryFormat2 readCommunicationDescriptionEntryFormat2(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word id = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Cobol$Word communicationDescriptionEntryFormat2 = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List formatTwoClauses = readTreeList();
        List finalWords = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word dot = (org.openrewrite.cobol.tree.Cobol$Word) read();
        input.setPosition(start + size);
        return new Cobol$CommunicationDescriptionEntryFormat2(prefix, markers, id, communicationDescriptionEntryFormat2, formatTwoClauses, finalWords, dot);
    }

    /**
     * The layout is the same five required reads as the other two formats, with the second word
     * held as type.
     */
    private Cobol$CommunicationDescriptionEntryFormat3 readCommunicationDescriptionEntryFormat3(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word id = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Cobol$Word type = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List formatThreeClauses = readTreeList();
        List finalWords = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word dot = (org.openrewrite.cobol.tree.Cobol$Word) read();
        input.setPosition(start + size);
        return new Cobol$CommunicationDescriptionEntryFormat3(prefix, markers, id, type, formatThreeClauses, finalWords, dot);
    }

    /**
     * The communication list, the section word and the descriptionEntryFormat1 list are all
     * required, in that order.
     */
    private Cobol$CommunicationSection readCommunicationSection(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List communication = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word section = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List descriptionEntryFormat1 = readTreeList();
        input.setPosition(start + size);
        return new Cobol$CommunicationSection(prefix, markers, communication, section, descriptionEntryFormat1);
    }

    /**
     * This is the only reader here that reads a source path and file attributes, and it reads them
     * before prefix. The usual prefix-first order does not hold for this node.
     */
    private Cobol$CompilationUnit readCompilationUnit(int size) {
        int start = input.getPosition();
        
        java.nio.file.Path sourcePath = readPath();
        org.openrewrite.FileAttributes fileAttributes = readFileAttributes();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The charset is read as a plain string and the BOM mark as a boolean, straight from input
        // rather than through read(), so neither is a tree node in the stream.
        java.lang.String charset = input.readString();
        boolean charsetBOMMarked = input.readBoolean();
        // The checksum is followed by the copybooks list and the required eof word, which is the
        // last field of the unit.
        org.openrewrite.Checksum checksum = readChecksum();
        List copybooks = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word eof = (org.openrewrite.cobol.tree.Cobol$Word) read();
        input.setPosition(start + size);
        return new Cobol$CompilationUnit(sourcePath, fileAttributes, prefix, markers, charset, charsetBOMMarked, checksum, copybooks, eof);
    }

    /**
     * The compute word, targets list, equals word and expression come first, then two statement
     * phrases, then an optional end word.
     */
    private Cobol$Compute readCompute(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word compute = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List targets = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word equalsToken = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Cobol$ArithmeticExpression expression = (org.openrewrite.cobol.tree.Cobol$ArithmeticExpression) read();
        // No flag precedes either size-error phrase, so the stream must hold a node at each spot.
        // Only endCompute may be absent.
        org.openrewrite.cobol.tree.Cobol$StatementPhrase onSizeErrorStmt = (org.openrewrite.cobol.tree.Cobol$StatementPhrase) read();
        org.openrewrite.cobol.tree.Cobol$StatementPhrase notOnSizeErrorStmt = (org.openrewrite.cobol.tree.Cobol$StatementPhrase) read();
        org.openrewrite.cobol.tree.Cobol$Word endCompute = null;
        if (input.readFlag()) endCompute = (org.openrewrite.cobol.tree.Cobol$Word) read();
        input.setPosition(start + size);
        return new Cobol$Compute(prefix, markers, compute, targets, equalsToken, expression, onSizeErrorStmt, notOnSizeErrorStmt, endCompute);
    }

    /**
     * The required combinable condition is followed by the andOrCondition list, read with
     * readTreeList.
     */
    private Cobol$Condition readCondition(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$CombinableCondition combinableCondition = (org.openrewrite.cobol.tree.Cobol$CombinableCondition) read();
        List andOrCondition = readTreeList();
        input.setPosition(start + size);
        return new Cobol$Condition(prefix, markers, combinableCondition, andOrCondition);
    }

    /**
     * The name is required, then three nullable lists with one flagged InFile between the first
     * two. The order subscripts, file, inData, inTable must match the writer exactly.
     */
    private Cobol$ConditionNameReference readConditionNameReference(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Name name = (org.openrewrite.cobol.tree.Name) read();
        List subscripts = readNullableTreeList();
        org.openrewrite.cobol.tree.Cobol$InFile file = null;
        if (input.readFlag()) file = (org.openrewrite.cobol.tree.Cobol$InFile) read();
        List inData = readNullableTreeList();
        List inTable = readNullableTreeList();
        input.setPosition(start + size);
        return new Cobol$ConditionNameReference(prefix, markers, name, subscripts, file, inData, inTable);
    }

    /**
     * The name word, subscripts list and endSubscript word are all required, read in that order.
     */
    private Cobol$ConditionNameSubscriptReference readConditionNameSubscriptReference(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word name = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List subscripts = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word endSubscript = (org.openrewrite.cobol.tree.Cobol$Word) read();
        input.setPosition(start + size);
        return new Cobol$ConditionNameSubscriptReference(prefix, markers, name, subscripts, endSubscript);
    }

    /**
     * The configuration list, section word and paragraphs list are all required, in that order.
     */
    private Cobol$ConfigurationSection readConfigurationSection(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List configuration = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word section = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List paragraphs = readTreeList();
        input.setPosition(start + size);
        return new Cobol$ConfigurationSection(prefix, markers, configuration, section, paragraphs);
    }

    /**
     * The single keyword word is the only field after prefix and markers.
     */
    private Cobol$Continue readContinue(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The trailing underscore is there because continue is a reserved word in Java and cannot
        // name a local.
        org.openrewrite.cobol.tree.Cobol$Word continue_ = (org.openrewrite.cobol.tree.Cobol$Word) read();
        input.setPosition(start + size);
        return new Cobol$Continue(prefix, markers, continue_);
    }

    /**
     * The sign list and currencySign literal are required. The picture list comes from
     * readNullableTreeList, and pictureString is behind a flag, so it stays null when the flag is
     * false.
     */
    private Cobol$CurrencyClause readCurrencyClause(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List signClause = readTreeList();
        org.openrewrite.cobol.tree.Literal currencySign = (org.openrewrite.cobol.tree.Literal) read();
        List picture = readNullableTreeList();
        org.openrewrite.cobol.tree.Literal pictureString = null;
        if (input.readFlag()) pictureString = (org.openrewrite.cobol.tree.Literal) read();
        input.setPosition(start + size);
        return new Cobol$CurrencyClause(prefix, markers, signClause, currencySign, picture, pictureString);
    }

    /**
     * The dataAligned word is the only field after prefix and markers.
     */
    private Cobol$DataAlignedClause readDataAlignedClause(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word dataAligned = (org.openrewrite.cobol.tree.Cobol$Word) read();
        input.setPosition(start + size);
        return new Cobol$DataAlignedClause(prefix, markers, dataAligned);
    }

    /**
     * The database list, section word and invokeEntries list are all required, in that order.
     */
    private Cobol$DataBaseSection readDataBaseSection(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List database = readTreeList();
        org.openrewrite.cobol.tree.Cobol$Word section = (org.openrewrite.cobol.tree.Cobol$Word) read();
        List invokeEntries = readTreeList();
        input.setPosition(start + size);
        return new Cobol$DataBaseSection(prefix, markers, database, section, invokeEntries);
    }

    /**
     * Four required values alternate word and literal: invoke, its name, assign, its name. None
     * has a flag, so all four must be present in the stream.
     */
    private Cobol$DataBaseSectionEntry readDataBaseSectionEntry(int size) {
        int start = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol$Word invoke = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Literal invokeName = (org.openrewrite.cobol.tree.Literal) read();
        org.openrewrite.cobol.tree.Cobol$Word assign = (org.openrewrite.cobol.tree.Cobol$Word) read();
        org.openrewrite.cobol.tree.Literal assignName = (org.openrewrite.cobol.tree.Literal) read();
        input.setPosition(start + size);
        return new Cobol$DataBaseSectionEntry(prefix, markers, invoke, invokeName, assign, assignName);
    }

}
