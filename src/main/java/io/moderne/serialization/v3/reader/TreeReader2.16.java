/*
 * Rebuilds COBOL syntax-tree nodes from a serialized byte stream, with one private reader per node
 * kind for screen sections and the SEARCH, SEND, SET, SORT, START, STOP and STRING statements and
 * their clauses and phrases. Every reader shown works the same way: it records where its subtree
 * ends, reads the prefix Space and the Markers, then reads the node's children in a fixed order
 * through readTree, readTreeList or readNullableTreeList. An optional child is preceded by a flag
 * from input.readFlag(). After the last field the reader moves the shared input to the recorded
 * end and passes the parts to the node's constructor, so the field order here must match the order
 * the bytes were written in.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Cobol.Condition;
import org.openrewrite.cobol.tree.Cobol.QualifiedDataName;
import org.openrewrite.cobol.tree.Cobol.Search;
import org.openrewrite.cobol.tree.Cobol.Send;
import org.openrewrite.cobol.tree.Cobol.Set;
import org.openrewrite.cobol.tree.Cobol.Sort;
import org.openrewrite.cobol.tree.Cobol.SpecialNames;
import org.openrewrite.cobol.tree.Cobol.Word;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Holds the reader state that all the read methods share, so calls on one instance advance a
 * single stream position and are not independent of each other.
 */
public final class TreeReader2 {
    /**
     * Static and concurrent, so every TreeReader2 instance and thread sees the same entries, keyed
     * by class.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Shares the same per-class keying and lifetime as instanceCache, but maps each class to a
     * reflected Method.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * The byte source every reader method consumes. Reads advance its position, and the readers
     * also reposition it directly through setPosition.
     */
    private ByteReader input;
    private boolean zeroCopy;

    private Cobol.ScreenSection readScreenSection(int subtreeSize) {
        // The end offset is taken before any field is read, so subtreeSize counts the bytes from
        // the current position to the end of this node. For example, position 100 with size 40
        // gives an end of 140.
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Two separate lists are read around the single Word, so the order items, working, items2
        // must match the writer or the casts will fail.
        List items = readTreeList();
        Word working = (Word) readTree();
        List items2 = readTreeList();
        // Jumping to the recorded end means the caller's next read starts at the following node
        // even if the fields above consumed fewer bytes. With an end of 140 and fields that
        // stopped at 135, the last 5 bytes are skipped.
        input.setPosition(subtreeEnd);
        return new Cobol.ScreenSection(prefix, markers, items, working, items2);
    }

    private Search readSearch(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List extensions = readTreeList();
        QualifiedDataName qualifiedDataName = (QualifiedDataName) readTree();
        // A false flag yields null without calling readTree, so no child bytes are consumed. A
        // true flag means a SearchVarying subtree follows directly. If the next node is some other
        // kind, the cast throws ClassCastException.
        Cobol.SearchVarying searchVarying = input.readFlag() ? (Cobol.SearchVarying) readTree() : null;
        Cobol.StatementPhrase atEnd = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        List whenCondition = readTreeList();
        // The three optional fields each have their own flag, read in stream order, so any mix of
        // them can be absent.
        Word end = input.readFlag() ? (Word) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Search(prefix, markers, extensions, qualifiedDataName, searchVarying, atEnd, whenCondition, end);
    }

    private Cobol.SearchVarying readSearchVarying(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word varying = (Word) readTree();
        QualifiedDataName qualifiedDataName = (QualifiedDataName) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.SearchVarying(prefix, markers, varying, qualifiedDataName);
    }

    private Cobol.SearchWhen readSearchWhen(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word when = (Word) readTree();
        // The cast target is the imported Cobol.Condition, so the node read here must be a
        // Condition or the cast throws.
        Condition condition = (Condition) readTree();
        List extensions = readTreeList();
        List statements = readTreeList();
        input.setPosition(subtreeEnd);
        return new Cobol.SearchWhen(prefix, markers, when, condition, extensions, statements);
    }

    private Cobol.SelectClause readSelectClause(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List extensions = readTreeList();
        Word assignTo = (Word) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.SelectClause(prefix, markers, extensions, assignTo);
    }

    private Send readSend(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word from = (Word) readTree();
        // Typed only as Cobol, so this cast accepts any Cobol node kind as the target.
        Cobol to = (Cobol) readTree();
        // The flags for en and ex are read one after the other. With flags false then true, en is
        // null and only ex's subtree is read.
        Cobol.StatementPhrase en = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.StatementPhrase ex = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Send(prefix, markers, from, to, en, ex);
    }

    private Cobol.SendAdvancingLines readSendAdvancingLines(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Name value = (Name) readTree();
        // The Name value is read unconditionally, but the trailing Word is optional and guarded by
        // its own flag.
        Word word = input.readFlag() ? (Word) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Cobol.SendAdvancingLines(prefix, markers, value, word);
    }

    private Cobol.SendPhrase readSendPhrase(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        // The trailing child is typed only as Cobol and is optional, so it may be null or any
        // Cobol node.
        Cobol cobol = input.readFlag() ? (Cobol) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Cobol.SendPhrase(prefix, markers, words, cobol);
    }

    private Cobol.SendStatementSync readSendStatementSync(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Name name = (Name) readTree();
        // The four phrases each carry their own flag, so they are independent. With flags true,
        // false, true, false, only phrase and phrase3 are read, and phrase2 and phrase4 are passed
        // as null.
        Cobol.SendPhrase phrase = input.readFlag() ? (Cobol.SendPhrase) readTree() : null;
        Cobol.SendPhrase phrase2 = input.readFlag() ? (Cobol.SendPhrase) readTree() : null;
        Cobol.SendPhrase phrase3 = input.readFlag() ? (Cobol.SendPhrase) readTree() : null;
        Cobol.SendPhrase phrase4 = input.readFlag() ? (Cobol.SendPhrase) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Cobol.SendStatementSync(prefix, markers, name, phrase, phrase2, phrase3, phrase4);
    }

    private Cobol.Sentence readSentence(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List statements = readTreeList();
        // The Word is read without a flag, so it is expected in the stream right after the
        // statement list.
        Word word = (Word) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.Sentence(prefix, markers, statements, word);
    }

    private Set readSet(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word set = (Word) readTree();
        // The name list goes through readNullableTreeList rather than readTreeList and has no
        // readFlag before it here. How an absent list is encoded is decided inside that method.
        List nameList = readNullableTreeList();
        Cobol.SetUpDown up = input.readFlag() ? (Cobol.SetUpDown) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Set(prefix, markers, set, nameList, up);
    }

    private Cobol.SetTo readSetTo(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List name = readTreeList();
        // The single Word is read between two plain lists, so the order name, word, words must
        // match the writer.
        Word word = (Word) readTree();
        List words = readTreeList();
        input.setPosition(subtreeEnd);
        return new Cobol.SetTo(prefix, markers, name, word, words);
    }

    private Cobol.SetUpDown readSetUpDown(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List word = readTreeList();
        List name = readTreeList();
        // Both lists are read before the single Name, and none of the three fields is guarded by a
        // flag.
        Name name1 = (Name) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.SetUpDown(prefix, markers, word, name, name1);
    }

    private Sort readSort(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word name = (Word) readTree();
        Word sort = (Word) readTree();
        List nameList = readTreeList();
        // Only sortable and callOutput are flagged. The collating-sequence phrase and callInput
        // that follow are read with no flag, so they must always be present in the stream at these
        // points.
        Cobol.Sortable sortable = input.readFlag() ? (Cobol.Sortable) readTree() : null;
        Cobol.SortCollatingSequencePhrase collatingSequenceIsChars = (Cobol.SortCollatingSequencePhrase) readTree();
        Cobol.SortProcedurePhrase callInput = (Cobol.SortProcedurePhrase) readTree();
        List words = readTreeList();
        // callOutput gets a flag but callInput above does not, so the two SortProcedurePhrase
        // fields are encoded differently despite sharing a type.
        Cobol.SortProcedurePhrase callOutput = input.readFlag() ? (Cobol.SortProcedurePhrase) readTree() : null;
        List givingList = readTreeList();
        input.setPosition(subtreeEnd);
        return new Sort(prefix, markers, name, sort, nameList, sortable, collatingSequenceIsChars, callInput, words, callOutput, givingList);
    }

    private Cobol.SortCollatingSequencePhrase readSortCollatingSequencePhrase(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List sortable = readTreeList();
        List sortable2 = readTreeList();
        // onEquals and other are both Sortable and each has its own flag. Their order must match
        // the writer because the casts cannot tell them apart.
        Cobol.Sortable onEquals = input.readFlag() ? (Cobol.Sortable) readTree() : null;
        Cobol.Sortable other = input.readFlag() ? (Cobol.Sortable) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Cobol.SortCollatingSequencePhrase(prefix, markers, sortable, sortable2, onEquals, other);
    }

    private Cobol.SortGiving readSortGiving(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word name = (Word) readTree();
        // The names go through readNullableTreeList with no preceding flag, so null handling for
        // them depends on that method.
        List names = readNullableTreeList();
        input.setPosition(subtreeEnd);
        return new Cobol.SortGiving(prefix, markers, name, names);
    }

    private Cobol.SortProcedurePhrase readSortProcedurePhrase(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List display = readTreeList();
        Name name = (Name) readTree();
        // The optional Sortable after the Name is the only flagged field in this phrase.
        Cobol.Sortable thru = input.readFlag() ? (Cobol.Sortable) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Cobol.SortProcedurePhrase(prefix, markers, display, name, thru);
    }

    private Cobol.Sortable readSortable(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List name = readTreeList();
        // Two unflagged lists are read back to back, so the stream must hold name's list before
        // literal's.
        List literal = readTreeList();
        input.setPosition(subtreeEnd);
        return new Cobol.Sortable(prefix, markers, name, literal);
    }

    private Cobol.SourceComputer readSourceComputer(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List source = readTreeList();
        // The definition is optional and, when present, is read as a nested subtree with its own
        // size, handled by readSourceComputerDefinition.
        Cobol.SourceComputerDefinition sourceComputerDefinition1 = input.readFlag() ? (Cobol.SourceComputerDefinition) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Cobol.SourceComputer(prefix, markers, source, sourceComputerDefinition1);
    }

    private Cobol.SourceComputerDefinition readSourceComputerDefinition(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word sourceComputer = (Word) readTree();
        // A nullable list sits between two unflagged Words, so repository is read immediately
        // after the list's encoding ends.
        List words = readNullableTreeList();
        Word repository = (Word) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.SourceComputerDefinition(prefix, markers, sourceComputer, words, repository);
    }

    private Cobol.SpecialNames readSpecialNames(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word specialNames = (Word) readTree();
        Word dot = (Word) readTree();
        // The register list is read through readNullableTreeList and the trailing Word is flagged,
        // so both may be absent.
        List specialRegisters = readNullableTreeList();
        Word word = input.readFlag() ? (Word) readTree() : null;
        input.setPosition(subtreeEnd);
        return new SpecialNames(prefix, markers, specialNames, dot, specialRegisters, word);
    }

    private Cobol.SpecialRegister readSpecialRegister(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List word = readTreeList();
        Name name;
        // This if/else has the same effect as the ternary used elsewhere: the flag decides whether
        // a Name subtree is read or null is kept.
        if (input.readFlag()) {
            name = (Name) readTree();
        } else {
            name = null;
        }
        input.setPosition(subtreeEnd);
        return new Cobol.SpecialRegister(prefix, markers, word, name);
    }

    private Cobol.Start readStart(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word start = (Word) readTree();
        Word files = (Word) readTree();
        // Four optional fields follow the two required Words, each gated by its own flag in the
        // order withKey, invalidKey, en, word.
        Cobol.StartKey withKey = input.readFlag() ? (Cobol.StartKey) readTree() : null;
        Cobol.StatementPhrase invalidKey = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.StatementPhrase en = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Word word = input.readFlag() ? (Word) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Cobol.Start(prefix, markers, start, files, withKey, invalidKey, en, word);
    }

    private Cobol.StartKey readStartKey(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The relation list comes before the qualified data name and neither is flagged.
        List relation = readTreeList();
        QualifiedDataName name = (QualifiedDataName) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.StartKey(prefix, markers, relation, name);
    }

    private Cobol.StatementPhrase readStatementPhrase(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List word = readTreeList();
        // Both lists are read unconditionally. An empty phrase is represented by whatever
        // readTreeList returns for an empty list, not by a flag.
        List statement = readTreeList();
        input.setPosition(subtreeEnd);
        return new Cobol.StatementPhrase(prefix, markers, word, statement);
    }

    private Cobol.StatusKeyClause readStatusKeyClause(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        // The status value Word follows the word list with no flag, so it is required.
        Word value = (Word) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.StatusKeyClause(prefix, markers, words, value);
    }

    private Cobol.Stop readStop(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List sort = readTreeList();
        // The optional child is typed only as Cobol, so any node kind is accepted after a true
        // flag.
        Cobol run = input.readFlag() ? (Cobol) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Cobol.Stop(prefix, markers, sort, run);
    }

    private Cobol.StopStatementGiving readStopStatementGiving(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List display = readTreeList();
        // The Name is read with no flag and must follow the list immediately.
        Name name = (Name) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.StopStatementGiving(prefix, markers, display, name);
    }

    private Cobol.StringDelimitedByPhrase readStringDelimitedByPhrase(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List size = readTreeList();
        // The same list-then-Name layout as the STOP giving phrase, with neither field optional.
        Name name = (Name) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.StringDelimitedByPhrase(prefix, markers, size, name);
    }

    private Cobol.StringForPhrase readStringForPhrase(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word name = (Word) readTree();
        // Both fields are required and read in order: the Word first, then the Name.
        Name name1 = (Name) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.StringForPhrase(prefix, markers, name, name1);
    }

    private Cobol.StringIntoPhrase readStringIntoPhrase(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word name = (Word) readTree();
        // The second child must be an Identifier node, or the cast throws ClassCastException.
        Identifier identifier = (Identifier) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.StringIntoPhrase(prefix, markers, name, identifier);
    }

    private Cobol.StringSendingPhrase readStringSendingPhrase(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List literal = readTreeList();
        // The single node after the list is read without a flag and cast only to Cobol, so it is
        // required but may be any node kind.
        Cobol literal1 = (Cobol) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.StringSendingPhrase(prefix, markers, literal, literal1);
    }

    private Cobol.StringStatement readStringStatement(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Word string = (Word) readTree();
        List sendingPhrases = readTreeList();
        // The into phrase is required and read right after the sending list, while the four fields
        // after it are optional and each flagged in the order pointer, overflow, not-on-overflow,
        // end.
        Cobol.StringIntoPhrase intoPhrase = (Cobol.StringIntoPhrase) readTree();
        Cobol.StringWithPointerPhrase withPointerPhrase = input.readFlag() ? (Cobol.StringWithPointerPhrase) readTree() : null;
        Cobol.StatementPhrase onOverflow = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        // onOverflow and notOnOverflow share a type, so swapping their order in the stream would
        // not fail a cast but would put each phrase in the wrong field.
        Cobol.StatementPhrase notOnOverflow = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Word end = input.readFlag() ? (Word) readTree() : null;
        input.setPosition(subtreeEnd);
        return new Cobol.StringStatement(prefix, markers, string, sendingPhrases, intoPhrase, withPointerPhrase, onOverflow, notOnOverflow, end);
    }

    private Cobol.StringWithPointerPhrase readStringWithPointerPhrase(int subtreeSize) {
        int subtreeEnd = input.getPosition() + subtreeSize;
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        // The qualified data name is required and follows the word list directly.
        QualifiedDataName name = (QualifiedDataName) readTree();
        input.setPosition(subtreeEnd);
        return new Cobol.StringWithPointerPhrase(prefix, markers, words, name);
    }
}
