/*
 * Decodes a serialized COBOL syntax tree from a ByteReader, with one reader method per node type
 * that rebuilds that node from its encoded fields. Every method follows the same shape. It notes
 * the cursor, reads the prefix Space and the Markers, then reads the child fields in a fixed order
 * through read, readTreeList or readNullableTreeList. It then moves the cursor to the start
 * position plus the given subtree size and calls the node's constructor. Each optional child is
 * preceded by a flag from input.readFlag, and a false flag yields null with nothing further read
 * for that field. All methods share the one input cursor, so the field order here must match the
 * order in which the bytes were encoded.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Cobol$Condition;
import org.openrewrite.cobol.tree.Cobol$QualifiedDataName;
import org.openrewrite.cobol.tree.Cobol$ScreenSection;
import org.openrewrite.cobol.tree.Cobol$Search;
import org.openrewrite.cobol.tree.Cobol$SearchVarying;
import org.openrewrite.cobol.tree.Cobol$SearchWhen;
import org.openrewrite.cobol.tree.Cobol$SelectClause;
import org.openrewrite.cobol.tree.Cobol$Send;
import org.openrewrite.cobol.tree.Cobol$SendAdvancingLines;
import org.openrewrite.cobol.tree.Cobol$SendPhrase;
import org.openrewrite.cobol.tree.Cobol$SendStatementSync;
import org.openrewrite.cobol.tree.Cobol$Sentence;
import org.openrewrite.cobol.tree.Cobol$Set;
import org.openrewrite.cobol.tree.Cobol$SetTo;
import org.openrewrite.cobol.tree.Cobol$SetUpDown;
import org.openrewrite.cobol.tree.Cobol$Sort;
import org.openrewrite.cobol.tree.Cobol$SortCollatingSequencePhrase;
import org.openrewrite.cobol.tree.Cobol$SortGiving;
import org.openrewrite.cobol.tree.Cobol$SortProcedurePhrase;
import org.openrewrite.cobol.tree.Cobol$Sortable;
import org.openrewrite.cobol.tree.Cobol$SourceComputer;
import org.openrewrite.cobol.tree.Cobol$SourceComputerDefinition;
import org.openrewrite.cobol.tree.Cobol$SpecialNames;
import org.openrewrite.cobol.tree.Cobol$SpecialRegister;
import org.openrewrite.cobol.tree.Cobol$Start;
import org.openrewrite.cobol.tree.Cobol$StartKey;
import org.openrewrite.cobol.tree.Cobol$StatementPhrase;
import org.openrewrite.cobol.tree.Cobol$StatusKeyClause;
import org.openrewrite.cobol.tree.Cobol$Stop;
import org.openrewrite.cobol.tree.Cobol$StopStatementGiving;
import org.openrewrite.cobol.tree.Cobol$StringDelimitedByPhrase;
import org.openrewrite.cobol.tree.Cobol$StringForPhrase;
import org.openrewrite.cobol.tree.Cobol$StringIntoPhrase;
import org.openrewrite.cobol.tree.Cobol$StringSendingPhrase;
import org.openrewrite.cobol.tree.Cobol$StringStatement;
import org.openrewrite.cobol.tree.Cobol$StringWithPointerPhrase;
import org.openrewrite.cobol.tree.Cobol$Word;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.marker.Markers;

public class TreeReader {

    /**
     * Shared byte cursor. Every read method advances it and then repositions it, so nested calls
     * to read for child nodes continue from wherever the parent left off.
     */
    final ByteReader input;

    private boolean initialized;

    /**
     * Static and concurrent, so one map keyed by Class is shared by every TreeReader instance and
     * may be used from several threads at once.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Also static and concurrent, keyed by String and holding reflective Method handles. It is
     * shared across all readers in the same way as instanceCache.
     */
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    /**
     * Rebuilds a screen section from two tree lists with a single Word node between them. The Word
     * must therefore sit between the data description entries and the screen description entries
     * in the stream.
     */
    private Cobol$ScreenSection readScreenSection(int subtreeSize) {
        // Captures the cursor on entry. subtreeSize is counted from this point, so the caller must
        // pass the byte length of everything this node's fields occupy from here on.
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List dataDescriptionList = readTreeList();
        Cobol$Word screen = (Cobol$Word) read();
        List screenDescriptionEntry = readTreeList();
        // Jumps to the end of the subtree by absolute position, whatever the children consumed.
        // Starting at 200 with a subtreeSize of 57 leaves the cursor at 257, moving forward over
        // unread bytes or back if nested reads ran past that point.
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$ScreenSection(prefix,
                markers,
                dataDescriptionList,
                screen,
                screenDescriptionEntry);
    }

    /**
     * Search has three optional children, each guarded by its own flag, placed between required
     * ones. The table name and the when list are always read, and flags are consumed only at the
     * optional slots.
     */
    private Cobol$Search readSearch(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List statementWords = readTreeList();
        Cobol$QualifiedDataName table = (Cobol$QualifiedDataName) read();
        // This flag is read only after the table. If it is false, no SearchVarying node is read
        // and the next byte belongs to the statement flag.
        Cobol$SearchVarying searchVarying = input.readFlag() ? (Cobol$SearchVarying) read() : null;
        Cobol$StatementPhrase statement = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        List whenPhraseList = readTreeList();
        Cobol$Word endWords = input.readFlag() ? (Cobol$Word) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$Search(prefix,
                markers,
                statementWords,
                table,
                searchVarying,
                statement,
                whenPhraseList,
                endWords);
    }

    /**
     * Both children are required and read without flags. A stream that holds anything other than a
     * Word followed by a QualifiedDataName fails at one of the casts with ClassCastException.
     */
    private Cobol$SearchVarying readSearchVarying(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word varyingWord = (Cobol$Word) read();
        Cobol$QualifiedDataName variable = (Cobol$QualifiedDataName) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SearchVarying(prefix,
                markers,
                varyingWord,
                variable);
    }

    /**
     * The condition is a single required node, and any further AND conditions follow as a separate
     * list before the body statements. A when clause therefore always passes through readTreeList
     * for andCondition before its body is reached.
     */
    private Cobol$SearchWhen readSearchWhen(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word when = (Cobol$Word) read();
        Cobol$Condition condition = (Cobol$Condition) read();
        List andCondition = readTreeList();
        List procedureDivisionBody = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SearchWhen(prefix,
                markers,
                when,
                condition,
                andCondition,
                procedureDivisionBody);
    }

    /**
     * The leading list is still decoded and passed to the constructor. It has to be consumed so
     * that the cursor reaches formalFileName.
     */
    private Cobol$SelectClause readSelectClause(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List ignored = readTreeList();
        Cobol$Word formalFileName = (Cobol$Word) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SelectClause(prefix,
                markers,
                ignored,
                formalFileName);
    }

    /**
     * Send reads two required children and then two optional statement phrases, checking each flag
     * in turn. With flags true then false, only fromPhrase is read and sendPhrase is null.
     */
    private Cobol$Send readSend(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word sendWords = (Cobol$Word) read();
        // The cast is only to the general Cobol type, so any node kind decoded here is accepted;
        // the concrete kind depends on what read returns for the encoded node.
        Cobol sendStatement = (Cobol) read();
        Cobol$StatementPhrase fromPhrase = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        Cobol$StatementPhrase sendPhrase = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$Send(prefix,
                markers,
                sendWords,
                sendStatement,
                fromPhrase,
                sendPhrase);
    }

    /**
     * The mnemonic name is required. The advancing-lines Word is present only when its flag is
     * set; otherwise null is passed to the constructor.
     */
    private Cobol$SendAdvancingLines readSendAdvancingLines(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Name mnemonicName = (Name) read();
        Cobol$Word advancingLinesWords = input.readFlag() ? (Cobol$Word) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SendAdvancingLines(prefix,
                markers,
                mnemonicName,
                advancingLinesWords);
    }

    /**
     * The identifier names list is always read. advancingLines is optional and typed only as
     * Cobol, so any node kind the stream holds at that slot is accepted.
     */
    private Cobol$SendPhrase readSendPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List identifierNames = readTreeList();
        Cobol advancingLines = input.readFlag() ? (Cobol) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SendPhrase(prefix,
                markers,
                identifierNames,
                advancingLines);
    }

    /**
     * Four optional SendPhrase children follow the required identifier, each with its own flag,
     * read in the order data, handle, status, from. Flags false, true, false, false read one
     * phrase and bind it to handle, leaving the other three null.
     */
    private Cobol$SendStatementSync readSendStatementSync(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Name identifier = (Name) read();
        Cobol$SendPhrase data = input.readFlag() ? (Cobol$SendPhrase) read() : null;
        Cobol$SendPhrase handle = input.readFlag() ? (Cobol$SendPhrase) read() : null;
        Cobol$SendPhrase status = input.readFlag() ? (Cobol$SendPhrase) read() : null;
        Cobol$SendPhrase from = input.readFlag() ? (Cobol$SendPhrase) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SendStatementSync(prefix,
                markers,
                identifier,
                data,
                handle,
                status,
                from);
    }

    /**
     * A sentence is its statements list followed by the required period Word. The list must be
     * consumed first so that the cursor reaches the period.
     */
    private Cobol$Sentence readSentence(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List statements = readTreeList();
        Cobol$Word period = (Cobol$Word) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$Sentence(prefix,
                markers,
                statements,
                period);
    }

    /**
     * Reads the set Word, then the target list, then an optional up-or-down node. Unlike most
     * lists in this file, the target list is decoded through readNullableTreeList rather than
     * readTreeList.
     */
    private Cobol$Set readSet(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word set = (Cobol$Word) read();
        List to = readNullableTreeList();
        Cobol$SetUpDown upDown = input.readFlag() ? (Cobol$SetUpDown) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$Set(prefix,
                markers,
                set,
                to,
                upDown);
    }

    /**
     * Two lists surround the required to Word, with words before it and identifiers after it.
     */
    private Cobol$SetTo readSetTo(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol$Word to = (Cobol$Word) read();
        List identifiers = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SetTo(prefix,
                markers,
                words,
                to,
                identifiers);
    }

    /**
     * Unlike most nodes here, the single Name child comes after both lists. The constructor
     * receives the fields in that same order.
     */
    private Cobol$SetUpDown readSetUpDown(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List by = readTreeList();
        List toOrFrom = readTreeList();
        Name upOrDown = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SetUpDown(prefix,
                markers,
                by,
                toOrFrom,
                upOrDown);
    }

    /**
     * This reader has the most fields in the file: two required Words, the on list, an optional
     * Sortable, two required phrase nodes, the using list, an optional giving phrase and the
     * giving list. Only onSortable and giving are flag-guarded, so exactly two flags are read for
     * each sort node.
     */
    private Cobol$Sort readSort(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word sortWord = (Cobol$Word) read();
        Cobol$Word sortFileWords = (Cobol$Word) read();
        List on = readTreeList();
        Cobol$Sortable onSortable = input.readFlag() ? (Cobol$Sortable) read() : null;
        // No flag precedes the collating sequence phrase or the input phrase, so the stream must
        // hold a node at both slots. A node of another type fails the cast.
        Cobol$SortCollatingSequencePhrase collatingSequencePhrase = (Cobol$SortCollatingSequencePhrase) read();
        Cobol$SortProcedurePhrase inputPhrase = (Cobol$SortProcedurePhrase) read();
        List usingPhrases = readTreeList();
        // This slot is optional. When its flag is false, the cursor moves straight on to the
        // givingPhrases list, which is always read.
        Cobol$SortProcedurePhrase giving = input.readFlag() ? (Cobol$SortProcedurePhrase) read() : null;
        List givingPhrases = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$Sort(prefix,
                markers,
                sortWord,
                sortFileWords,
                on,
                onSortable,
                collatingSequencePhrase,
                inputPhrase,
                usingPhrases,
                giving,
                givingPhrases);
    }

    /**
     * After two lists come two optional Sortable nodes, left then right, each behind its own flag.
     * A phrase with only a right side reads the flags false then true.
     */
    private Cobol$SortCollatingSequencePhrase readSortCollatingSequencePhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List ignoredWords = readTreeList();
        List alphabets = readTreeList();
        Cobol$Sortable left = input.readFlag() ? (Cobol$Sortable) read() : null;
        Cobol$Sortable right = input.readFlag() ? (Cobol$Sortable) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SortCollatingSequencePhrase(prefix,
                markers,
                ignoredWords,
                alphabets,
                left,
                right);
    }

    /**
     * Reads a giving Word followed by a names list decoded through readNullableTreeList. No flags
     * are read for this node.
     */
    private Cobol$SortGiving readSortGiving(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word givingWord = (Cobol$Word) read();
        List names = readNullableTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SortGiving(prefix,
                markers,
                givingWord,
                names);
    }

    /**
     * The Name is required and sits between the phrases list and the optional Sortable. The
     * Sortable's flag is read only after the Name has been decoded.
     */
    private Cobol$SortProcedurePhrase readSortProcedurePhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List phrases = readTreeList();
        Name name = (Name) read();
        Cobol$Sortable sortableProcedure = input.readFlag() ? (Cobol$Sortable) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SortProcedurePhrase(prefix,
                markers,
                phrases,
                name,
                sortableProcedure);
    }

    /**
     * Holds only two lists, keys then seq, with no single-node children and no flags.
     */
    private Cobol$Sortable readSortable(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keys = readTreeList();
        List seq = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$Sortable(prefix,
                markers,
                keys,
                seq);
    }

    /**
     * Paragraph names are always read. The definition node is optional and is read only when its
     * flag is true.
     */
    private Cobol$SourceComputer readSourceComputer(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List paragraphNames = readTreeList();
        Cobol$SourceComputerDefinition definition = input.readFlag() ? (Cobol$SourceComputerDefinition) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SourceComputer(prefix,
                markers,
                paragraphNames,
                definition);
    }

    /**
     * The sections list between the two required Words goes through readNullableTreeList. The
     * closing period Word is read after it.
     */
    private Cobol$SourceComputerDefinition readSourceComputerDefinition(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word sourceComputerWord = (Cobol$Word) read();
        List sections = readNullableTreeList();
        Cobol$Word period = (Cobol$Word) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SourceComputerDefinition(prefix,
                markers,
                sourceComputerWord,
                sections,
                period);
    }

    /**
     * Two required Words come before the definition list. Only the trailing end Word is optional,
     * guarded by the last flag read.
     */
    private Cobol$SpecialNames readSpecialNames(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word specialNames = (Cobol$Word) read();
        Cobol$Word period = (Cobol$Word) read();
        List definition = readNullableTreeList();
        Cobol$Word end = input.readFlag() ? (Cobol$Word) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SpecialNames(prefix,
                markers,
                specialNames,
                period,
                definition,
                end);
    }

    /**
     * The registers list is always present. The mnemonic Name is optional, and its flag is the
     * last thing read before the jump to the subtree end.
     */
    private Cobol$SpecialRegister readSpecialRegister(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List registers = readTreeList();
        Name mnemonic = input.readFlag() ? (Name) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$SpecialRegister(prefix,
                markers,
                registers,
                mnemonic);
    }

    /**
     * Reads two required Words, then four optional children in the order startKey,
     * invalidKeyPhrase, notInvalidKeyPhrase, end, so four flags are read for each start node. Each
     * later child is read only if its own flag is true, whatever the earlier flags were.
     */
    private Cobol$Start readStart(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word words = (Cobol$Word) read();
        Cobol$Word files = (Cobol$Word) read();
        Cobol$StartKey startKey = input.readFlag() ? (Cobol$StartKey) read() : null;
        Cobol$StatementPhrase invalidKeyPhrase = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        Cobol$StatementPhrase notInvalidKeyPhrase = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        Cobol$Word end = input.readFlag() ? (Cobol$Word) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$Start(prefix,
                markers,
                words,
                files,
                startKey,
                invalidKeyPhrase,
                notInvalidKeyPhrase,
                end);
    }

    /**
     * The verb words list comes before the required key, which must decode as a QualifiedDataName.
     */
    private Cobol$StartKey readStartKey(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List verbWords = readTreeList();
        Cobol$QualifiedDataName key = (Cobol$QualifiedDataName) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$StartKey(prefix,
                markers,
                verbWords,
                key);
    }

    /**
     * Holds two lists and nothing else. phraseWords is read before words, matching the
     * constructor's argument order.
     */
    private Cobol$StatementPhrase readStatementPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List phraseWords = readTreeList();
        List words = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$StatementPhrase(prefix,
                markers,
                phraseWords,
                words);
    }

    /**
     * Reads a status words list, then a required Word name, both unconditionally.
     */
    private Cobol$StatusKeyClause readStatusKeyClause(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List statusWords = readTreeList();
        Cobol$Word name = (Cobol$Word) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$StatusKeyClause(prefix,
                markers,
                statusWords,
                name);
    }

    /**
     * The giving part is optional and typed as Cobol, so when present any node kind is accepted at
     * that slot.
     */
    private Cobol$Stop readStop(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List stopWords = readTreeList();
        Cobol stopStatementGiving = input.readFlag() ? (Cobol) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$Stop(prefix,
                markers,
                stopWords,
                stopStatementGiving);
    }

    /**
     * The giving words list comes first and the right-hand Name after it. No flags are involved.
     */
    private Cobol$StopStatementGiving readStopStatementGiving(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List givingWords = readTreeList();
        Name right = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$StopStatementGiving(prefix,
                markers,
                givingWords,
                right);
    }

    /**
     * Reads a leading list, then a required Name, with no flags between them.
     */
    private Cobol$StringDelimitedByPhrase readStringDelimitedByPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List statusWords = readTreeList();
        Name delimitedByWord = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$StringDelimitedByPhrase(prefix,
                markers,
                statusWords,
                delimitedByWord);
    }

    /**
     * Unlike the delimited-by reader, this one begins with a single Word rather than a list before
     * its required Name.
     */
    private Cobol$StringForPhrase readStringForPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word forWords = (Cobol$Word) read();
        Name delimitedByWord = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$StringForPhrase(prefix,
                markers,
                forWords,
                delimitedByWord);
    }

    /**
     * Both children are required. The second must decode as an Identifier, so a Name or any other
     * node at that slot fails the cast.
     */
    private Cobol$StringIntoPhrase readStringIntoPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word intoWords = (Cobol$Word) read();
        Identifier identifier = (Identifier) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$StringIntoPhrase(prefix,
                markers,
                intoWords,
                identifier);
    }

    /**
     * The identifier-or-literal slot is typed only as Cobol, so whatever node kind the stream
     * holds there is accepted.
     */
    private Cobol$StringSendingPhrase readStringSendingPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List stringSendingWords = readTreeList();
        Cobol identifierOrLiteral = (Cobol) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$StringSendingPhrase(prefix,
                markers,
                stringSendingWords,
                identifierOrLiteral);
    }

    /**
     * Reads a required Word, the values list and a required into phrase. Four optional children
     * follow, with flags read in the order pointer, on-overflow, not-on-overflow, end word.
     */
    private Cobol$StringStatement readStringStatement(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol$Word stringWords = (Cobol$Word) read();
        List values = readTreeList();
        Cobol$StringIntoPhrase intoPhrase = (Cobol$StringIntoPhrase) read();
        // Each of the next four flags is independent. Flags true, false, false, true read a
        // pointer phrase and an end Word and leave both overflow phrases null.
        Cobol$StringWithPointerPhrase pointerPhrase = input.readFlag() ? (Cobol$StringWithPointerPhrase) read() : null;
        Cobol$StatementPhrase onOverflowPhrase = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        Cobol$StatementPhrase notOnOverflowPhrase = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        Cobol$Word endStringWord = input.readFlag() ? (Cobol$Word) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$StringStatement(prefix,
                markers,
                stringWords,
                values,
                intoPhrase,
                pointerPhrase,
                onOverflowPhrase,
                notOnOverflowPhrase,
                endStringWord);
    }

    /**
     * The pointer words list is read before the required QualifiedDataName, and no flags are
     * consumed.
     */
    private Cobol$StringWithPointerPhrase readStringWithPointerPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List pointerWords = readTreeList();
        Cobol$QualifiedDataName name = (Cobol$QualifiedDataName) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol$StringWithPointerPhrase(prefix,
                markers,
                pointerWords,
                name);
    }

}
