/*
 * Rebuilds COBOL syntax tree nodes from a byte stream, with one private method per node type. Each
 * method takes the byte length of the node's encoded subtree and records the current stream
 * position. It then reads the leading Space and Markers and the node's children in a fixed order
 * through readTree, readTreeList and readNullableTreeList. Finally it moves the ByteReader to
 * start plus that length and calls the node's constructor. An optional child is preceded by a
 * flag, and when the flag is false nothing is read for that slot and null is passed. Every method
 * shares the one input reader, so reads must follow the exact order in which the fields were
 * written, and the reader's position is the state carried between nested calls.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.marker.Markers;

/**
 * Read trees from bytes.
 */
public final class TreeReader2 {

    /**
     * Source of all bytes. Each read method reads its position on entry and sets it to the end of
     * the node's subtree on exit, so this position is shared state between a method and the nested
     * reads it triggers.
     */
    private ByteReader input;
    private boolean enabled;
    /**
     * Static and keyed by class, so one map is shared by every TreeReader2 instance;
     * ConcurrentHashMap keeps individual get and put calls consistent across threads.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Holds reflective Method objects per class and is shared across all instances in the same way
     * as instanceCache.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Reads, in order, the prefix space, the markers, the items list and one required Word; no
     * flags appear because none of these slots is optional.
     */
    private Cobol.MessageDateClause readMessageDateClause(int subtreeSize) {
        // Records where the subtree body begins. subtreeSize is measured from this point, so it
        // must be captured before any field is read.
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        // Raw List, so element types are not checked here, and the elements go to the constructor
        // as they were read.
        List items = readTreeList();
        Cobol.Word word = (Cobol.Word) readTree();
        // Jumps to the end of the subtree whatever the field reads consumed. With start 200 and
        // subtreeSize 48 the reader ends at 248, so the caller's next read begins at the following
        // node even if trailing bytes were left unread.
        input.setPosition(start + subtreeSize);
        return new Cobol.MessageDateClause(p, markers, items, word);
    }

    /**
     * Same layout as readMessageDateClause: space, markers, items list, then one required Word,
     * followed by the same jump to start + subtreeSize.
     */
    private Cobol.MessageTimeClause readMessageTimeClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List items = readTreeList();
        Cobol.Word word = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.MessageTimeClause(p, markers, items, word);
    }

    /**
     * Reads four children in a row after the prefix: the leading Word, an Identifier, the TO Word
     * and the target list. Each cast throws ClassCastException if the stream holds a different
     * node type in that slot.
     */
    private Cobol.MoveCorrespondingToStatement readMoveCorrespondingToStatement(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word w1 = (Cobol.Word) readTree();
        Identifier id = (Identifier) readTree();
        Cobol.Word to = (Cobol.Word) readTree();
        List ids = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.MoveCorrespondingToStatement(p, markers, w1, id, to, ids);
    }

    /**
     * Reads the list before the single child. The child is typed only as Cobol, so any node kind
     * is accepted there.
     */
    private Cobol.MoveStatement readMoveStatement(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List lower = readTreeList();
        Cobol s = (Cobol) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.MoveStatement(p, markers, lower, s);
    }

    /**
     * Reads a Name, the TO Word and the target list, in that order after the prefix.
     */
    private Cobol.MoveToStatement readMoveToStatement(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Name name = (Name) readTree();
        Cobol.Word to = (Cobol.Word) readTree();
        List ids = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.MoveToStatement(p, markers, name, to, ids);
    }

    /**
     * Reads an operator Word followed by a Powers node. Both are required, so no flag bytes sit
     * between them.
     */
    private Cobol.MultDiv readMultDiv(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        Cobol.Powers pow = (Cobol.Powers) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.MultDiv(p, markers, word, pow);
    }

    /**
     * Reads the leading Powers before the operation list. That list comes from
     * readNullableTreeList rather than readTreeList, and the call used must match how this slot
     * was written.
     */
    private Cobol.MultDivs readMultDivs(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Powers pow = (Cobol.Powers) readTree();
        List md = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.MultDivs(p, markers, pow, md);
    }

    /**
     * Reads two consecutive lists, words then positions. Swapping the calls would hand each list
     * to the other constructor argument.
     */
    private Cobol.MultipleFileClause readMultipleFileClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        List positions = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.MultipleFileClause(p, markers, words, positions);
    }

    /**
     * The first Word is required. The next two are optional, and each is preceded by its own flag.
     */
    private Cobol.MultipleFilePosition readMultipleFilePosition(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word forP = (Cobol.Word) readTree();
        // A true flag means a tree follows for pos. A false flag means no tree bytes were written,
        // so the flag for units is the very next thing in the stream.
        Cobol.Word pos = input.readFlag() ? (Cobol.Word) readTree() : null;
        Cobol.Word units = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.MultipleFilePosition(p, markers, forP, pos, units);
    }

    /**
     * Reads four required children, then three optional ones, each guarded by its own flag read
     * immediately before it.
     */
    private Cobol.Multiply readMultiply(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word w = (Cobol.Word) readTree();
        Name name = (Name) readTree();
        Cobol.Word by = (Cobol.Word) readTree();
        Cobol s = (Cobol) readTree();
        // Example: flags false, true, false give multiply null, end read as a StatementPhrase and
        // scopeDel null. The three flags are read in this fixed order whatever the earlier ones
        // held.
        Cobol.StatementPhrase multiply = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.StatementPhrase end = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.Word scopeDel = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.Multiply(p, markers, w, name, by, s, multiply, end, scopeDel);
    }

    /**
     * Reads the Name, the Word after it, and the rounded list.
     */
    private Cobol.MultiplyGiving readMultiplyGiving(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Name name = (Name) readTree();
        Cobol.Word to = (Cobol.Word) readTree();
        List rounded = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.MultiplyGiving(p, markers, name, to, rounded);
    }

    /**
     * The body is just the rounded list after the prefix space and markers.
     */
    private Cobol.MultiplyRegular readMultiplyRegular(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List rounded = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.MultiplyRegular(p, markers, rounded);
    }

    /**
     * The words list is the node's entire content after the prefix.
     */
    private Cobol.NextSentence readNextSentence(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.NextSentence(p, markers, words);
    }

    /**
     * Reads the words list, then an optional definition guarded by a flag; a false flag leaves def
     * null.
     */
    private Cobol.ObjectComputer readObjectComputer(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.ObjectComputerDefinition def = input.readFlag() ? (Cobol.ObjectComputerDefinition) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.ObjectComputer(p, markers, words, def);
    }

    /**
     * Reads a Word, a list, and a second Word, all required and in that order.
     */
    private Cobol.ObjectComputerDefinition readObjectComputerDefinition(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        List words = readTreeList();
        Cobol.Word word1 = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.ObjectComputerDefinition(p, markers, word, words, word1);
    }

    /**
     * Reads the words list before the Identifier, the reverse of the Word-then-Identifier order
     * used by readMoveCorrespondingToStatement.
     */
    private Cobol.OdtClause readOdtClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Identifier id = (Identifier) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.OdtClause(p, markers, words, id);
    }

    /**
     * Reads a Word followed by the list of openables. The two methods below use an identical byte
     * layout, and only the constructed node type differs.
     */
    private Cobol.Open readOpen(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        List openables = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.Open(p, markers, word, openables);
    }

    /**
     * Same layout as readOpen; the node type alone distinguishes the result.
     */
    private Cobol.OpenIOExtendStatement readOpenIOExtendStatement(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        List openables = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.OpenIOExtendStatement(p, markers, word, openables);
    }

    /**
     * Same layout as readOpen and readOpenIOExtendStatement: a Word, then the openables list.
     */
    private Cobol.OpenInputOutputStatement readOpenInputOutputStatement(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        List openables = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.OpenInputOutputStatement(p, markers, word, openables);
    }

    /**
     * Reads a required Name and then a list through readNullableTreeList rather than readTreeList.
     */
    private Cobol.Openable readOpenable(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Name name = (Name) readTree();
        List words = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.Openable(p, markers, name, words);
    }

    /**
     * Only the organization list follows the prefix.
     */
    private Cobol.OrganizationClause readOrganizationClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List organization = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.OrganizationClause(p, markers, organization);
    }

    /**
     * Reads the words list before the Name, so the Name is the last child in the subtree.
     */
    private Cobol.PaddingCharacterClause readPaddingCharacterClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name name = (Name) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.PaddingCharacterClause(p, markers, words, name);
    }

    /**
     * After the Name come two flagged optional children and then the sentences list. A header with
     * neither a dot nor an altered GO TO yields two false flags, and both arguments are null.
     */
    private Cobol.Paragraph readParagraph(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Name name = (Name) readTree();
        Cobol.Word dot = input.readFlag() ? (Cobol.Word) readTree() : null;
        Cobol.AlteredGoTo goTo = input.readFlag() ? (Cobol.AlteredGoTo) readTree() : null;
        List sentences = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.Paragraph(p, markers, name, dot, goTo, sentences);
    }

    /**
     * Sentences are read before paragraphs, and both lists are required.
     */
    private Cobol.Paragraphs readParagraphs(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List sentences = readTreeList();
        List paragraphs = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.Paragraphs(p, markers, sentences, paragraphs);
    }

    /**
     * Reads the left Word, the inner list and the right Word, in that order.
     */
    private Cobol.Parenthesized readParenthesized(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word left = (Cobol.Word) readTree();
        List rest = readTreeList();
        Cobol.Word right = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.Parenthesized(p, markers, left, rest, right);
    }

    /**
     * Reads the words list and then one Word, which is passed as the name argument.
     */
    private Cobol.PasswordClause readPasswordClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.Word name = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.PasswordClause(p, markers, words, name);
    }

    /**
     * Reads a Word and then a child typed only as Cobol, so it can be any tree node.
     */
    private Cobol.Perform readPerform(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        Cobol s = (Cobol) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.Perform(p, markers, word, s);
    }

    /**
     * The optional leading child comes before the performs list, so its flag is the first value
     * read after the markers. The end Word is required and read last.
     */
    private Cobol.PerformInlineStatement readPerformInlineStatement(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol stopNot = input.readFlag() ? (Cobol) readTree() : null;
        List performs = readTreeList();
        Cobol.Word end = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.PerformInlineStatement(p, markers, stopNot, performs, end);
    }

    /**
     * Reads the required ProcedureName, then three optional children, each behind its own flag.
     */
    private Cobol.PerformProcedureStatement readPerformProcedureStatement(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.ProcedureName name = (Cobol.ProcedureName) readTree();
        // Example: flags true, true, false give a throughKey Word and a second ProcedureName,
        // while thru stays null.
        Cobol.Word throughKey = input.readFlag() ? (Cobol.Word) readTree() : null;
        Cobol.ProcedureName through = input.readFlag() ? (Cobol.ProcedureName) readTree() : null;
        Cobol thru = input.readFlag() ? (Cobol) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.PerformProcedureStatement(p, markers, name, throughKey, through, thru);
    }

    /**
     * The body is only the words list.
     */
    private Cobol.PerformTestClause readPerformTestClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.PerformTestClause(p, markers, words);
    }

    /**
     * Reads the Name and then the times Word, both required.
     */
    private Cobol.PerformTimes readPerformTimes(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Name name = (Name) readTree();
        Cobol.Word times = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.PerformTimes(p, markers, name, times);
    }

    /**
     * The test clause is optional and flagged. The until Word and the Condition are required and
     * follow it.
     */
    private Cobol.PerformUntil readPerformUntil(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.PerformTestClause test = input.readFlag() ? (Cobol.PerformTestClause) readTree() : null;
        Cobol.Word until = (Cobol.Word) readTree();
        Cobol.Condition cond = (Cobol.Condition) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.PerformUntil(p, markers, test, until, cond);
    }

    /**
     * The body is only the words list.
     */
    private Cobol.PerformVarying readPerformVarying(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.PerformVarying(p, markers, words);
    }

    /**
     * Reads a Word, a required PerformVaryingPhrase, then the and list. The phrase is cast to its
     * exact type, so a different node in that slot fails the cast.
     */
    private Cobol.PerformVaryingClause readPerformVaryingClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        Cobol.PerformVaryingPhrase phrase = (Cobol.PerformVaryingPhrase) readTree();
        List and = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.PerformVaryingClause(p, markers, word, phrase, and);
    }

    /**
     * Reads four required children in fixed order: a Name, two Performables for from and by, and a
     * PerformUntil.
     */
    private Cobol.PerformVaryingPhrase readPerformVaryingPhrase(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Name name = (Name) readTree();
        Cobol.Performable from = (Cobol.Performable) readTree();
        Cobol.Performable by = (Cobol.Performable) readTree();
        Cobol.PerformUntil until = (Cobol.PerformUntil) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.PerformVaryingPhrase(p, markers, name, from, by, until);
    }

    /**
     * Reads a Word and then a child typed only as Cobol.
     */
    private Cobol.Performable readPerformable(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        Cobol c = (Cobol) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.Performable(p, markers, word, c);
    }

    /**
     * Reads the character list and then an optional Parenthesized number.
     */
    private Cobol.Picture readPicture(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space p = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List chars = readTreeList();
        // A true flag means a Parenthesized node follows. A false flag leaves number null and goes
        // straight to the end-of-subtree jump.
        Cobol.Parenthesized number = input.readFlag() ? (Cobol.Parenthesized) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.Picture(p, markers, chars, number);
    }

}
