/*
 * Rebuilds COBOL syntax-tree nodes from a byte stream, with one private method per node type. Each
 * method reads its node's fields from the shared ByteReader in a fixed order and passes them
 * straight to that node's constructor. Every method records the stream position on entry and reads
 * the prefix whitespace and markers first, then the node-specific children. Each optional child
 * has a presence flag in front of it, so an absent child becomes null without any tree bytes being
 * read. Child nodes and lists come back through readTree, readTreeList and readNullableTreeList,
 * so decoding recurses through these methods. Afterwards the cursor is set to the entry position
 * plus the given subtree size, which places the caller's next read just past this node.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * One input cursor per instance, so an instance works on one stream position at a time. That
 * position is the state all the read methods share and advance.
 */
public final class TreeReader2 {
    /**
     * The cursor every read goes through. Each read method leaves it at that method's own start
     * position plus its subtreeSize argument.
     */
    private ByteReader input;
    private boolean zeroCopy;

    /**
     * Static and backed by ConcurrentHashMap, so a single map keyed by class is shared by every
     * TreeReader2 instance and can be used from several threads at once.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Static and concurrent like instanceCache, holding one reflective Method per class key for
     * every instance of the reader.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Reads two required keyword words, then fileName and areaOrRecordKeyword each behind its own
     * flag, then the area-or-file-name list and the closing dot. Nothing in the stream labels the
     * fields, so reordering any two reads would misalign every later field.
     */
    private Cobol.IoControlParagraph readIoControlParagraph(int subtreeSize) {
        // Taken before any field is read, so the end of the subtree can be found no matter how
        // many bytes the field reads used.
        int _startPos = input.getPosition();

        // Prefix and markers always come first in every reader here, ahead of the node-specific
        // fields.
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word sameAreaKeyword = (Cobol.Word) readTree();
        Cobol.Word sameAreaOrRecordKeyword = (Cobol.Word) readTree();
        // A false flag gives null and reads no tree bytes. A true flag means a Word subtree
        // follows at once.
        Cobol.Word fileName = input.readFlag() ? (Cobol.Word) readTree() : null;
        Cobol.Word areaOrRecordKeyword = input.readFlag() ? (Cobol.Word) readTree() : null;
        // This list uses the nullable list reader, unlike the plain readTreeList used for word
        // lists elsewhere.
        List areaOrFileName = readNullableTreeList();
        Cobol.Word dot = (Cobol.Word) readTree();

        // Jumps to the end of the subtree instead of keeping the cursor where the field reads left
        // it. For example, entering at position 100 with subtreeSize 40 leaves the cursor at 140,
        // even if the field reads stopped earlier, so any unread trailing bytes are skipped.
        input.setPosition(_startPos + subtreeSize);

        return new Cobol.IoControlParagraph(prefix, markers, sameAreaKeyword, sameAreaOrRecordKeyword, fileName, areaOrRecordKeyword, areaOrFileName, dot);
    }

    /**
     * A required word list, then recordNames through the nullable list reader. No flags are read,
     * because neither field is a single optional child.
     */
    private Cobol.LabelRecordsClause readLabelRecordsClause(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        List recordNames = readNullableTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LabelRecordsClause(prefix, markers, words, recordNames);
    }

    /**
     * The smallest layout in this group: prefix, markers, one word list, then the jump to the end
     * of the subtree.
     */
    private Cobol.LibraryAttributeClauseFormat1 readLibraryAttributeClauseFormat1(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryAttributeClauseFormat1(prefix, markers, words);
    }

    /**
     * Three optional children, each guarded by a flag read just before it, with the required
     * attributeTitles list between the first and second. A stream whose three flags are all false
     * yields a node that holds only keyword and the title list.
     */
    private Cobol.LibraryAttributeClauseFormat2 readLibraryAttributeClauseFormat2(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) readTree();
        Cobol.LibraryAttributeFunction attributeFunction = input.readFlag() ? (Cobol.LibraryAttributeFunction) readTree() : null;
        List attributeTitles = readTreeList();
        Cobol.LibraryAttributeParameter parameter = input.readFlag() ? (Cobol.LibraryAttributeParameter) readTree() : null;
        Cobol.LibraryAttributeTitle libraryAttributeTitle = input.readFlag() ? (Cobol.LibraryAttributeTitle) readTree() : null;

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryAttributeClauseFormat2(prefix, markers, keyword, attributeFunction, attributeTitles, parameter, libraryAttributeTitle);
    }

    /**
     * Same shape as readLibraryAttributeParameter and readLibraryAttributeTitle: a word list, then
     * one required subtree cast straight to Name. Any other non-null node type in that position
     * fails the cast with ClassCastException.
     */
    private Cobol.LibraryAttributeFunction readLibraryAttributeFunction(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name name = (Name) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryAttributeFunction(prefix, markers, words, name);
    }

    /**
     * Same field order as the function and title readers; only the constructed node type differs.
     */
    private Cobol.LibraryAttributeParameter readLibraryAttributeParameter(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name name = (Name) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryAttributeParameter(prefix, markers, words, name);
    }

    /**
     * Word list then a required Name, matching the two readers above.
     */
    private Cobol.LibraryAttributeTitle readLibraryAttributeTitle(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name name = (Name) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryAttributeTitle(prefix, markers, words, name);
    }

    /**
     * Reads three required words (typeDef, keyword, dot), then an optional attribute clause and an
     * optional entry-procedure clause. The second flag is read even when the first is false, so
     * each clause is present or absent on its own.
     */
    private Cobol.LibraryDescriptionEntryFormat1 readLibraryDescriptionEntryFormat1(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word typeDef = (Cobol.Word) readTree();
        Cobol.Word keyword = (Cobol.Word) readTree();
        Cobol.Word dot = (Cobol.Word) readTree();
        Cobol.LibraryAttributeClauseFormat1 attributeClause = input.readFlag() ? (Cobol.LibraryAttributeClauseFormat1) readTree() : null;
        Cobol.LibraryEntryProcedureClauseFormat1 entryProcedureClause = input.readFlag() ? (Cobol.LibraryEntryProcedureClauseFormat1) readTree() : null;

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryDescriptionEntryFormat1(prefix, markers, typeDef, keyword, dot, attributeClause, entryProcedureClause);
    }

    /**
     * Shares the three leading required words with Format1, then reads the optional global and
     * common clauses and a procedure-clause list through the nullable list reader.
     */
    private Cobol.LibraryDescriptionEntryFormat2 readLibraryDescriptionEntryFormat2(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word typeDef = (Cobol.Word) readTree();
        Cobol.Word keyword = (Cobol.Word) readTree();
        Cobol.Word dot = (Cobol.Word) readTree();
        Cobol.LibraryIsGlobalClause isGlobalClause = input.readFlag() ? (Cobol.LibraryIsGlobalClause) readTree() : null;
        Cobol.LibraryIsCommonClause isCommonClause = input.readFlag() ? (Cobol.LibraryIsCommonClause) readTree() : null;
        List procedureClause = readNullableTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryDescriptionEntryFormat2(prefix, markers, typeDef, keyword, dot, isGlobalClause, isCommonClause, procedureClause);
    }

    /**
     * Two required keywords, then an optional for-clause. The same for-clause node type is also
     * read, under its own flag, by the Format2 entry-procedure reader below.
     */
    private Cobol.LibraryEntryProcedureClauseFormat1 readLibraryEntryProcedureClauseFormat1(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword1 = (Cobol.Word) readTree();
        Cobol.Word keyword2 = (Cobol.Word) readTree();
        Cobol.LibraryEntryProcedureForClause procedureForClause = input.readFlag() ? (Cobol.LibraryEntryProcedureForClause) readTree() : null;

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryEntryProcedureClauseFormat1(prefix, markers, keyword1, keyword2, procedureForClause);
    }

    /**
     * Reads up to four optional clauses in the fixed order for, with, using, giving. All four
     * flags are read every time, one before each possible clause, so each clause can be absent on
     * its own.
     */
    private Cobol.LibraryEntryProcedureClauseFormat2 readLibraryEntryProcedureClauseFormat2(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word entry = (Cobol.Word) readTree();
        Cobol.Word literal = (Cobol.Word) readTree();
        Cobol.LibraryEntryProcedureForClause procedureForClause = input.readFlag() ? (Cobol.LibraryEntryProcedureForClause) readTree() : null;
        Cobol.LibraryEntryProcedureWithClause procedureWithClause = input.readFlag() ? (Cobol.LibraryEntryProcedureWithClause) readTree() : null;
        Cobol.LibraryEntryProcedureUsingClause procedureUsingClause = input.readFlag() ? (Cobol.LibraryEntryProcedureUsingClause) readTree() : null;
        Cobol.LibraryEntryProcedureGivingClause procedureGivingClause = input.readFlag() ? (Cobol.LibraryEntryProcedureGivingClause) readTree() : null;

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryEntryProcedureClauseFormat2(prefix, markers, entry, literal, procedureForClause, procedureWithClause, procedureUsingClause, procedureGivingClause);
    }

    /**
     * Both fields are required, so no flags are read. The keyword word comes before the Name
     * literal.
     */
    private Cobol.LibraryEntryProcedureForClause readLibraryEntryProcedureForClause(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) readTree();
        Name nameLiteral = (Name) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryEntryProcedureForClause(prefix, markers, keyword, nameLiteral);
    }

    /**
     * Only two required keyword words, with no list and no optional child.
     */
    private Cobol.LibraryEntryProcedureGivingClause readLibraryEntryProcedureGivingClause(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword1 = (Cobol.Word) readTree();
        Cobol.Word keyword2 = (Cobol.Word) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryEntryProcedureGivingClause(prefix, markers, keyword1, keyword2);
    }

    /**
     * The using word, then a required entries list. The with-clause reader below has the same
     * shape, led by a with word.
     */
    private Cobol.LibraryEntryProcedureUsingClause readLibraryEntryProcedureUsingClause(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word using = (Cobol.Word) readTree();
        List entries = readTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryEntryProcedureUsingClause(prefix, markers, using, entries);
    }

    /**
     * Mirrors the using-clause reader: one required word, then a required entries list.
     */
    private Cobol.LibraryEntryProcedureWithClause readLibraryEntryProcedureWithClause(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word with = (Cobol.Word) readTree();
        List entries = readTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryEntryProcedureWithClause(prefix, markers, with, entries);
    }

    /**
     * Prefix, markers and a single word list, the same layout as the global-clause reader that
     * follows.
     */
    private Cobol.LibraryIsCommonClause readLibraryIsCommonClause(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryIsCommonClause(prefix, markers, words);
    }

    /**
     * Identical in shape to readLibraryIsCommonClause; only the node type built differs.
     */
    private Cobol.LibraryIsGlobalClause readLibraryIsGlobalClause(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LibraryIsGlobalClause(prefix, markers, words);
    }

    /**
     * Required word list and Name, then an optional keyword and a line-position list. The
     * keyword's flag is read only after the Name subtree has been fully read.
     */
    private Cobol.LinageClause readLinageClause(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name literalOrDataName = (Name) readTree();
        Cobol.Word keyword = input.readFlag() ? (Cobol.Word) readTree() : null;
        List linePositions = readNullableTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LinageClause(prefix, markers, words, literalOrDataName, keyword, linePositions);
    }

    /**
     * Word list followed by a required Name, the same layout as the lines-at-bottom and
     * lines-at-top readers.
     */
    private Cobol.LinageFootingAt readLinageFootingAt(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name literalOrDataName = (Name) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LinageFootingAt(prefix, markers, words, literalOrDataName);
    }

    /**
     * Same two-field layout as readLinageFootingAt.
     */
    private Cobol.LinageLinesAtBottom readLinageLinesAtBottom(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name literalOrDataName = (Name) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LinageLinesAtBottom(prefix, markers, words, literalOrDataName);
    }

    /**
     * Same two-field layout as the other Linage part readers.
     */
    private Cobol.LinageLinesAtTop readLinageLinesAtTop(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name literalOrDataName = (Name) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LinageLinesAtTop(prefix, markers, words, literalOrDataName);
    }

    /**
     * The words list is read before the linkageSection word, and contents comes last through the
     * nullable list reader.
     */
    private Cobol.LinkageSection readLinkageSection(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.Word linkageSection = (Cobol.Word) readTree();
        List contents = readNullableTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LinkageSection(prefix, markers, words, linkageSection, contents);
    }

    /**
     * Reads section, dataName and dataNameDot in a row, each under its own flag, so any of them
     * can be null on its own. For example, the flags true, false, true give a section word and a
     * dot with a null dataName. The required statements list is read last.
     */
    private Cobol.LocalStorageSection readLocalStorageSection(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.Word localStorage = (Cobol.Word) readTree();
        Cobol.Word section = input.readFlag() ? (Cobol.Word) readTree() : null;
        Name dataName = input.readFlag() ? (Name) readTree() : null;
        Cobol.Word dataNameDot = input.readFlag() ? (Cobol.Word) readTree() : null;
        List statements = readTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.LocalStorageSection(prefix, markers, words, localStorage, section, dataName, dataNameDot, statements);
    }

    /**
     * After the required word and file Name, the reads go list, flag, list, flag, list. Lists are
     * never flag-guarded here, so only the collating and output-procedure phrases can be null.
     */
    private Cobol.Merge readMerge(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        Name fileName = (Name) readTree();
        List onKeyClauses = readTreeList();
        Cobol.MergeCollatingSequencePhrase collatingSequencePhrase = input.readFlag() ? (Cobol.MergeCollatingSequencePhrase) readTree() : null;
        List usings = readTreeList();
        Cobol.MergeOutputProcedurePhrase outputProcedurePhrase = input.readFlag() ? (Cobol.MergeOutputProcedurePhrase) readTree() : null;
        List givingPhrase = readTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.Merge(prefix, markers, word, fileName, onKeyClauses, collatingSequencePhrase, usings, outputProcedurePhrase, givingPhrase);
    }

    /**
     * Two required lists, then alphanumeric and national as optional Cobol.Mergeable children,
     * each behind its own flag in that order.
     */
    private Cobol.MergeCollatingSequencePhrase readMergeCollatingSequencePhrase(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        List alphanumerics = readTreeList();
        Cobol.Mergeable alphanumeric = input.readFlag() ? (Cobol.Mergeable) readTree() : null;
        Cobol.Mergeable national = input.readFlag() ? (Cobol.Mergeable) readTree() : null;

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.MergeCollatingSequencePhrase(prefix, markers, words, alphanumerics, alphanumeric, national);
    }

    /**
     * A required Name, then givings through the nullable list reader.
     */
    private Cobol.MergeGiving readMergeGiving(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Name name = (Name) readTree();
        List givings = readNullableTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.MergeGiving(prefix, markers, name, givings);
    }

    /**
     * A required word, then a required givings list read with the plain list reader.
     */
    private Cobol.MergeGivingPhrase readMergeGivingPhrase(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        List givings = readTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.MergeGivingPhrase(prefix, markers, word, givings);
    }

    /**
     * Two required lists, words then optimizedClauses, with no single-node fields.
     */
    private Cobol.MergeOnKeyClause readMergeOnKeyClause(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        List optimizedClauses = readTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.MergeOnKeyClause(prefix, markers, words, optimizedClauses);
    }

    /**
     * Word list and a required procedure name, then an optional through-phrase guarded by a flag.
     */
    private Cobol.MergeOutputProcedurePhrase readMergeOutputProcedurePhrase(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.ProcedureName procedureName = (Cobol.ProcedureName) readTree();
        Cobol.MergeOutputThrough outputThrough = input.readFlag() ? (Cobol.MergeOutputThrough) readTree() : null;

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.MergeOutputProcedurePhrase(prefix, markers, words, procedureName, outputThrough);
    }

    /**
     * Both fields are required: the word, then the procedure name.
     */
    private Cobol.MergeOutputThrough readMergeOutputThrough(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        Cobol.ProcedureName procedureName = (Cobol.ProcedureName) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.MergeOutputThrough(prefix, markers, word, procedureName);
    }

    /**
     * A required word followed by a required names list.
     */
    private Cobol.MergeUsing readMergeUsing(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) readTree();
        List names = readTreeList();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.MergeUsing(prefix, markers, word, names);
    }

    /**
     * A word list and a required Name, matching the other word-list-plus-Name readers.
     */
    private Cobol.Mergeable readMergeable(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name name = (Name) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.Mergeable(prefix, markers, words, name);
    }

    /**
     * dataName is cast to Cobol.Word, unlike the Name cast on the last child in readMergeable and
     * the Linage readers.
     */
    private Cobol.MessageCountClause readMessageCountClause(int subtreeSize) {
        int _startPos = input.getPosition();

        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.Word dataName = (Cobol.Word) readTree();

        input.setPosition(_startPos + subtreeSize);

        return new Cobol.MessageCountClause(prefix, markers, words, dataName);
    }

}
