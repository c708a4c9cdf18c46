/*
 * Rebuilds COBOL syntax tree nodes from a serialized byte stream, with one private method per node
 * kind. Each method notes the stream position, reads the node's whitespace prefix and markers, and
 * then reads its children in a fixed order. Children come through read, readTreeList,
 * readNullableTreeList, or a read guarded by a flag. The method then moves the position to the
 * start plus the given subtree size and passes the values to the node's constructor in that same
 * order. The only state the calls share is the ByteReader position, so every method's read order
 * must match the order in which the node was written.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Cobol$AlteredGoTo;
import org.openrewrite.cobol.tree.Cobol$Condition;
import org.openrewrite.cobol.tree.Cobol$MessageDateClause;
import org.openrewrite.cobol.tree.Cobol$MessageTimeClause;
import org.openrewrite.cobol.tree.Cobol$MoveCorrespondingToStatement;
import org.openrewrite.cobol.tree.Cobol$MoveStatement;
import org.openrewrite.cobol.tree.Cobol$MoveToStatement;
import org.openrewrite.cobol.tree.Cobol$MultDiv;
import org.openrewrite.cobol.tree.Cobol$MultDivs;
import org.openrewrite.cobol.tree.Cobol$MultipleFileClause;
import org.openrewrite.cobol.tree.Cobol$MultipleFilePosition;
import org.openrewrite.cobol.tree.Cobol$Multiply;
import org.openrewrite.cobol.tree.Cobol$MultiplyGiving;
import org.openrewrite.cobol.tree.Cobol$MultiplyRegular;
import org.openrewrite.cobol.tree.Cobol$NextSentence;
import org.openrewrite.cobol.tree.Cobol$ObjectComputer;
import org.openrewrite.cobol.tree.Cobol$ObjectComputerDefinition;
import org.openrewrite.cobol.tree.Cobol$OdtClause;
import org.openrewrite.cobol.tree.Cobol$Open;
import org.openrewrite.cobol.tree.Cobol$OpenIOExtendStatement;
import org.openrewrite.cobol.tree.Cobol$OpenInputOutputStatement;
import org.openrewrite.cobol.tree.Cobol$Openable;
import org.openrewrite.cobol.tree.Cobol$OrganizationClause;
import org.openrewrite.cobol.tree.Cobol$PaddingCharacterClause;
import org.openrewrite.cobol.tree.Cobol$Paragraph;
import org.openrewrite.cobol.tree.Cobol$Paragraphs;
import org.openrewrite.cobol.tree.Cobol$Parenthesized;
import org.openrewrite.cobol.tree.Cobol$PasswordClause;
import org.openrewrite.cobol.tree.Cobol$Perform;
import org.openrewrite.cobol.tree.Cobol$PerformInlineStatement;
import org.openrewrite.cobol.tree.Cobol$PerformProcedureStatement;
import org.openrewrite.cobol.tree.Cobol$PerformTestClause;
import org.openrewrite.cobol.tree.Cobol$PerformTimes;
import org.openrewrite.cobol.tree.Cobol$PerformUntil;
import org.openrewrite.cobol.tree.Cobol$PerformVarying;
import org.openrewrite.cobol.tree.Cobol$PerformVaryingClause;
import org.openrewrite.cobol.tree.Cobol$PerformVaryingPhrase;
import org.openrewrite.cobol.tree.Cobol$Performable;
import org.openrewrite.cobol.tree.Cobol$Picture;
import org.openrewrite.cobol.tree.Cobol$Powers;
import org.openrewrite.cobol.tree.Cobol$ProcedureName;
import org.openrewrite.cobol.tree.Cobol$StatementPhrase;
import org.openrewrite.cobol.tree.Cobol$Word;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

// Reads cobol tree nodes from a byte stream.
public class TreeReader {

    /**
     * Static, so one map keyed by class is shared by every TreeReader instance and, being a
     * ConcurrentHashMap, can be used from several threads at once; it rejects null keys and
     * values.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Cursor shared by every read method: each one advances it while reading fields and then
     * resets it to its own end offset, so after a nested node the enclosing method continues from
     * that node's end.
     */
    final ByteReader input;

    private boolean enabled;

    /**
     * Like instanceCache, static and concurrent, so the string-keyed reflective Method entries are
     * shared by all instances.
     */
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();


    /**
     * Reads prefix, markers, the modifier list and then one required word. With start 200 and
     * subtreeSize 48, the position ends at 248 even if the field reads stopped at 240, so the
     * extra 8 bytes are skipped.
     */
    private Cobol$MessageDateClause readMessageDateClause(int subtreeSize) {
        // Captured before any field is read, because subtreeSize is measured from this point and
        // the final setPosition depends on it.
        int start = input.getPosition();
        Space prefix;
        // readSpace is given the target class and its result is cast, so a non-Space value here
        // fails immediately with ClassCastException.
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers;
        modifiers = readTreeList();
        Cobol$Word word = (Cobol$Word) read();
        // Without this jump, bytes in the subtree that these reads did not consume would be taken
        // as the start of the next field or node.
        input.setPosition(start + subtreeSize);
        return new Cobol$MessageDateClause(prefix, markers, modifiers, word);
    }

    /**
     * Same byte layout as readMessageDateClause, a modifier list followed by one required word;
     * only the node built differs.
     */
    private Cobol$MessageTimeClause readMessageTimeClause(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers;
        modifiers = readTreeList();
        Cobol$Word word = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$MessageTimeClause(prefix, markers, modifiers, word);
    }

    /**
     * Four required children follow the markers, in this order: the corresponding word, the source
     * identifier, the to word, then the target list. None is flag-guarded, so the stream must hold
     * a node for each.
     */
    private Cobol$MoveCorrespondingToStatement readMoveCorrespondingToStatement(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word corresponding = (Cobol$Word) read();
        Identifier from = (Identifier) read();
        Cobol$Word to = (Cobol$Word) read();
        List identifiers;
        identifiers = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$MoveCorrespondingToStatement(prefix, markers, corresponding, from, to, identifiers);
    }

    /**
     * The statement list comes before moveType. moveType is cast only to Cobol, so any Cobol node
     * kind is accepted in that slot.
     */
    private Cobol$MoveStatement readMoveStatement(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List statements;
        statements = readTreeList();
        Cobol moveType = (Cobol) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$MoveStatement(prefix, markers, statements, moveType);
    }

    /**
     * from must decode as a Name and to as a Word; a different node kind in either slot fails here
     * with ClassCastException rather than later in the tree.
     */
    private Cobol$MoveToStatement readMoveToStatement(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Name from = (Name) read();
        Cobol$Word to = (Cobol$Word) read();
        List toWherePaths;
        toWherePaths = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$MoveToStatement(prefix, markers, from, to, toWherePaths);
    }

    /**
     * Both children are required: an operator word followed by a Powers node used as the operand.
     */
    private Cobol$MultDiv readMultDiv(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word operator = (Cobol$Word) read();
        Cobol$Powers identifier = (Cobol$Powers) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$MultDiv(prefix, markers, operator, identifier);
    }

    /**
     * otherArithmeticDivs is the only list here read with readNullableTreeList rather than
     * readTreeList. Its encoding must therefore match what the writer emitted for that variant.
     */
    private Cobol$MultDivs readMultDivs(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Powers powers = (Cobol$Powers) read();
        List otherArithmeticDivs;
        otherArithmeticDivs = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$MultDivs(prefix, markers, powers, otherArithmeticDivs);
    }

    /**
     * Two lists are read back to back with nothing between them but what readTreeList consumes, so
     * the first list must be fully read before the second begins.
     */
    private Cobol$MultipleFileClause readMultipleFileClause(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List multipleFiles;
        multipleFiles = readTreeList();
        List multipleFilePositions;
        multipleFilePositions = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$MultipleFileClause(prefix, markers, multipleFiles, multipleFilePositions);
    }

    /**
     * fileNumber is required, while each position is preceded by its own flag. For flags true then
     * false, position1 is read and position2 becomes null with no node bytes consumed.
     */
    private Cobol$MultipleFilePosition readMultipleFilePosition(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word fileNumber = (Cobol$Word) read();
        // The second flag is read only after position1's node, if any, has been consumed, so the
        // flags are interleaved with the nodes rather than grouped at the front.
        Cobol$Word position1 = input.readFlag() ? (Cobol$Word) read() : null;
        Cobol$Word position2 = input.readFlag() ? (Cobol$Word) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$MultipleFilePosition(prefix, markers, fileNumber, position1, position2);
    }

    /**
     * Three required children come first, with the last typed only as Cobol. Three optional ones
     * follow, each guarded by its own flag. For flags false, true, true, the size-error phrase is
     * null and the other two are read.
     */
    private Cobol$Multiply readMultiply(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word on = (Cobol$Word) read();
        Name operand1 = (Name) read();
        Cobol$Word byWord = (Cobol$Word) read();
        Cobol name = (Cobol) read();
        Cobol$StatementPhrase onSizeErrorStatementPhrase = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        Cobol$StatementPhrase notOnSizeErrorStatementPhrase = input.readFlag() ? (Cobol$StatementPhrase) read() : null;
        // The scope delimiter flag comes last, so it is read only after both size-error phrases
        // and their flags have been handled.
        Cobol$Word scopeDelimiter = input.readFlag() ? (Cobol$Word) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$Multiply(prefix, markers, on, operand1, byWord, name, onSizeErrorStatementPhrase, notOnSizeErrorStatementPhrase, scopeDelimiter);
    }

    /**
     * Reads the first operand as a Name, then the giving word, then the list of rounded results;
     * all three are required.
     */
    private Cobol$MultiplyGiving readMultiplyGiving(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Name operand1 = (Name) read();
        Cobol$Word givingWord = (Cobol$Word) read();
        List roundedResults;
        roundedResults = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$MultiplyGiving(prefix, markers, operand1, givingWord, roundedResults);
    }

    /**
     * Holds nothing after the markers except the operand list; the list may be empty, since no
     * flag or count is read here.
     */
    private Cobol$MultiplyRegular readMultiplyRegular(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List operand;
        operand = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$MultiplyRegular(prefix, markers, operand);
    }

    /**
     * Only the word list follows the markers, and the jump to start + subtreeSize still applies
     * even though nothing else is read.
     */
    private Cobol$NextSentence readNextSentence(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words;
        words = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$NextSentence(prefix, markers, words);
    }

    /**
     * The clause list is always read. The definition that follows is present only if its flag is
     * true; otherwise objectComputerDefinition is null.
     */
    private Cobol$ObjectComputer readObjectComputer(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List objectClauses;
        objectClauses = readTreeList();
        Cobol$ObjectComputerDefinition objectComputerDefinition = input.readFlag() ? (Cobol$ObjectComputerDefinition) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$ObjectComputer(prefix, markers, objectClauses, objectComputerDefinition);
    }

    /**
     * The scope terminator is required and read with no flag, even though it follows a
     * variable-length list. A subtree written without it would shift every later read.
     */
    private Cobol$ObjectComputerDefinition readObjectComputerDefinition(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word computer = (Cobol$Word) read();
        List phrases;
        phrases = readTreeList();
        Cobol$Word scopeTerminator = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$ObjectComputerDefinition(prefix, markers, computer, phrases, scopeTerminator);
    }

    /**
     * The list comes before the literal. The literal must decode as an Identifier, unlike similar
     * clauses here that take a Name.
     */
    private Cobol$OdtClause readOdtClause(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List odt;
        odt = readTreeList();
        Identifier literal = (Identifier) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$OdtClause(prefix, markers, odt, literal);
    }

    /**
     * Reads the open keyword word first, then the list of open phrases.
     */
    private Cobol$Open readOpen(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word open = (Cobol$Word) read();
        List openPhrases;
        openPhrases = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$Open(prefix, markers, open, openPhrases);
    }

    /**
     * Same layout as readOpenInputOutputStatement, a type word followed by a statement list; only
     * the constructed node differs.
     */
    private Cobol$OpenIOExtendStatement readOpenIOExtendStatement(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word type = (Cobol$Word) read();
        List statements;
        statements = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$OpenIOExtendStatement(prefix, markers, type, statements);
    }

    /**
     * A type word is followed by the statement list, and no field is optional.
     */
    private Cobol$OpenInputOutputStatement readOpenInputOutputStatement(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word type = (Cobol$Word) read();
        List statements;
        statements = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$OpenInputOutputStatement(prefix, markers, type, statements);
    }

    /**
     * The file name is required. The mode list goes through readNullableTreeList, so its encoding
     * differs from the plain lists read elsewhere.
     */
    private Cobol$Openable readOpenable(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Name fileName = (Name) read();
        List mode;
        mode = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$Openable(prefix, markers, fileName, mode);
    }

    /**
     * Only the leaves list is read; its elements are not cast, so the list is passed to the
     * constructor as decoded.
     */
    private Cobol$OrganizationClause readOrganizationClause(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List leaves;
        leaves = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$OrganizationClause(prefix, markers, leaves);
    }

    /**
     * The modifier list precedes the literal, which must decode as a Name.
     */
    private Cobol$PaddingCharacterClause readPaddingCharacterClause(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers;
        modifiers = readTreeList();
        Name literal = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$PaddingCharacterClause(prefix, markers, modifiers, literal);
    }

    /**
     * The name is required. The separator and the altered GO TO each depend on their own flag, and
     * the sentences come through the nullable list reader. For flags false then true,
     * paragraphSeparator is null and alteredGoTo is read.
     */
    private Cobol$Paragraph readParagraph(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Name name = (Name) read();
        Cobol$Word paragraphSeparator = input.readFlag() ? (Cobol$Word) read() : null;
        Cobol$AlteredGoTo alteredGoTo = input.readFlag() ? (Cobol$AlteredGoTo) read() : null;
        List sentences;
        // Read after both optional nodes, so the sentence list starts only once any flag-guarded
        // node has been fully consumed.
        sentences = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$Paragraph(prefix, markers, name, paragraphSeparator, alteredGoTo, sentences);
    }

    /**
     * Reads the sentence list before the paragraph list; swapping these two reads would mix up the
     * two collections without any error, since both are untyped lists.
     */
    private Cobol$Paragraphs readParagraphs(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List sentences;
        sentences = readTreeList();
        List paragraphs;
        paragraphs = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$Paragraphs(prefix, markers, sentences, paragraphs);
    }

    /**
     * Both parentheses are required words around the contents list. The right parenthesis is read
     * only after the whole list, so a short list encoding would misplace it.
     */
    private Cobol$Parenthesized readParenthesized(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word leftParen = (Cobol$Word) read();
        List contents;
        contents = readTreeList();
        Cobol$Word rightParen = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$Parenthesized(prefix, markers, leftParen, contents, rightParen);
    }

    /**
     * The modifier list comes first; here name is cast to Word, not Name.
     */
    private Cobol$PasswordClause readPasswordClause(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers;
        modifiers = readTreeList();
        Cobol$Word name = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$PasswordClause(prefix, markers, modifiers, name);
    }

    /**
     * Two required children: the perform keyword word, then performType typed only as Cobol, which
     * accepts any node kind.
     */
    private Cobol$Perform readPerform(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word perform = (Cobol$Word) read();
        Cobol performType = (Cobol) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$Perform(prefix, markers, perform, performType);
    }

    /**
     * performType is optional and comes before the statements. When its flag is false it is null,
     * and the statement list is read next. The end word is always read.
     */
    private Cobol$PerformInlineStatement readPerformInlineStatement(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol performType = input.readFlag() ? (Cobol) read() : null;
        List statements;
        statements = readTreeList();
        Cobol$Word end = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$PerformInlineStatement(prefix, markers, performType, statements, end);
    }

    /**
     * procedure1 is required, then three flag-guarded children follow in order. For flags true,
     * true, false, word and procedure2 are read and performType is null.
     */
    private Cobol$PerformProcedureStatement readPerformProcedureStatement(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$ProcedureName procedure1 = (Cobol$ProcedureName) read();
        Cobol$Word word = input.readFlag() ? (Cobol$Word) read() : null;
        Cobol$ProcedureName procedure2 = input.readFlag() ? (Cobol$ProcedureName) read() : null;
        Cobol performType = input.readFlag() ? (Cobol) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$PerformProcedureStatement(prefix, markers, procedure1, word, procedure2, performType);
    }

    /**
     * Only the padded comment list follows the markers.
     */
    private Cobol$PerformTestClause readPerformTestClause(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List paddedComments;
        paddedComments = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$PerformTestClause(prefix, markers, paddedComments);
    }

    /**
     * The count is read as a Name and the following keyword as a Word; both are required.
     */
    private Cobol$PerformTimes readPerformTimes(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Name times = (Name) read();
        Cobol$Word timesT = (Cobol$Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$PerformTimes(prefix, markers, times, timesT);
    }

    /**
     * The test clause is optional and read first. The until word and the condition are always read
     * afterwards, so the condition is never null here.
     */
    private Cobol$PerformUntil readPerformUntil(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$PerformTestClause testClause = input.readFlag() ? (Cobol$PerformTestClause) read() : null;
        Cobol$Word until = (Cobol$Word) read();
        Cobol$Condition condition = (Cobol$Condition) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$PerformUntil(prefix, markers, testClause, until, condition);
    }

    /**
     * The node consists of the varying clause list alone.
     */
    private Cobol$PerformVarying readPerformVarying(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List performVaryingClauses;
        performVaryingClauses = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$PerformVarying(prefix, markers, performVaryingClauses);
    }

    /**
     * Reads the after word, then the varying phrase, then the padded comment list; none is guarded
     * by a flag.
     */
    private Cobol$PerformVaryingClause readPerformVaryingClause(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word after = (Cobol$Word) read();
        Cobol$PerformVaryingPhrase performVaryingPhrase = (Cobol$PerformVaryingPhrase) read();
        List paddedComments;
        paddedComments = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$PerformVaryingClause(prefix, markers, after, performVaryingPhrase, paddedComments);
    }

    /**
     * All four children are required, and from and by share the Performable type. The trailing
     * PerformUntil is read here directly, so it may itself read an optional test clause.
     */
    private Cobol$PerformVaryingPhrase readPerformVaryingPhrase(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Name name = (Name) read();
        Cobol$Performable from = (Cobol$Performable) read();
        Cobol$Performable by = (Cobol$Performable) read();
        Cobol$PerformUntil performUntil = (Cobol$PerformUntil) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$PerformVaryingPhrase(prefix, markers, name, from, by, performUntil);
    }

    /**
     * An operator word is followed by an identifier typed only as Cobol, so any node kind may fill
     * it.
     */
    private Cobol$Performable readPerformable(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol$Word operator = (Cobol$Word) read();
        Cobol identifier = (Cobol) read();
        input.setPosition(start + subtreeSize);
        return new Cobol$Performable(prefix, markers, operator, identifier);
    }

    /**
     * The character list is always read. The parenthesized part follows only when its flag is
     * true, and is null otherwise.
     */
    private Cobol$Picture readPicture(int subtreeSize) {
        int start = input.getPosition();
        Space prefix;
        prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List chars;
        chars = readTreeList();
        Cobol$Parenthesized parenthesized = input.readFlag() ? (Cobol$Parenthesized) read() : null;
        // The position is reset after the optional read, so start + subtreeSize covers the
        // Parenthesized node when one was written.
        input.setPosition(start + subtreeSize);
        return new Cobol$Picture(prefix, markers, chars, parenthesized);
    }

}
