/*
 * Rebuilds COBOL syntax tree nodes from a binary stream, with one private method per node type,
 * each reading that node's fields in a fixed order from the shared ByteReader held in input. Every
 * method saves the stream position on entry and then reads whitespace, markers and the node's own
 * children. Nested nodes come back through read() and are cast to the expected type, optional
 * children sit behind a preceding flag, and sequences come from readTreeList or
 * readNullableTreeList. Afterwards the method jumps to the entry position plus the given
 * subtreeSize, so the caller's size, not the bytes consumed, decides where the next node starts.
 * Each method's read order must match the order in which the node's fields were written.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
import org.openrewrite.cobol.tree.Cobol$MergeCollatingSequencePhrase;
import org.openrewrite.cobol.tree.Cobol$MergeGiving;
import org.openrewrite.cobol.tree.Cobol$MergeGivingPhrase;
import org.openrewrite.cobol.tree.Cobol$MergeOnKeyClause;
import org.openrewrite.cobol.tree.Cobol$MergeOutputProcedurePhrase;
import org.openrewrite.cobol.tree.Cobol$MergeOutputThrough;
import org.openrewrite.cobol.tree.Cobol$MergeUsing;
import org.openrewrite.cobol.tree.Cobol$Mergeable;
import org.openrewrite.cobol.tree.Cobol$MessageCountClause;
import org.openrewrite.cobol.tree.Cobol$ProcedureName;
import org.openrewrite.cobol.tree.Cobol$Word;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * All methods share one mutable stream cursor, so an instance reads one stream sequentially.
 * Nested calls to read() advance the same position that the enclosing method resets at its end.
 */
@SuppressWarnings("unchecked")
public class TreeReader {
    /**
     * The single cursor every read method moves. Each node reader saves getPosition() on entry and
     * calls setPosition() on exit, so a nested reader must finish before its parent repositions.
     */
    final ByteReader input;

    /**
     * Instance-level flag. None of the node readers here reads or sets it.
     */
    private boolean initialized;

    // Caches
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Both caches are static ConcurrentHashMaps, so their entries are shared by every TreeReader
     * instance and can be filled from several threads at once. The first cache is keyed by class
     * and the second by a string.
     */
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    /**
     * Reads an I-O-CONTROL paragraph in this order: space, markers, the paragraph and file-name
     * words, two flag-gated words, a list of areas, and the closing period word.
     */
    private Cobol$IoControlParagraph readIoControlParagraph(int subtreeSize) {
        // Saved so the final setPosition lands exactly at startPosition + subtreeSize however many
        // bytes the fields took. For example, with start 100 and size 40, fields that use 36 bytes
        // still end at 140, and the remaining 4 bytes are skipped.
        int startPosition = input.getPosition();

        // Every node reader starts with whitespace and then markers. readSpace is told which Space
        // class to build, and the result is cast back to Space.
        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_paragraph = (Cobol$Word) read();
        Cobol$Word reader_field_4_fileName = (Cobol$Word) read();
        // A false flag yields null and consumes nothing more for this field. A true flag means a
        // complete nested node follows, read through read(). The next flag is read only after that
        // node, so flags and data are interleaved rather than grouped at the front.
        Cobol$Word reader_field_5_sameOrShare = input.readFlag() ? (Cobol$Word) read() : null;
        Cobol$Word reader_field_6_recordOrModule = input.readFlag() ? (Cobol$Word) read() : null;
        List reader_field_7_areas = readNullableTreeList();
        Cobol$Word reader_field_8_period = (Cobol$Word) read();

        // Repositioning trusts the size passed in. A wrong subtreeSize puts every later read out
        // of step with the data, while a correct one lets the stream carry trailing bytes that
        // this method ignores.
        input.setPosition(startPosition + subtreeSize);

        // Constructor arguments are positional. Swapping two values of the same type, such as the
        // paragraph and file-name words, would compile but put each value in the other's field.
        return new Cobol$IoControlParagraph(reader_field_1_space, reader_field_2_markers, reader_field_3_paragraph, reader_field_4_fileName, reader_field_5_sameOrShare, reader_field_6_recordOrModule, reader_field_7_areas, reader_field_8_period);
    }

    /**
     * Reads a LABEL RECORDS clause: a required list of label-record entries, then a data-name list
     * read through the nullable list reader.
     */
    private Cobol$LabelRecordsClause readLabelRecordsClause(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_labelRecords = readTreeList();
        List reader_field_4_dataNames = readNullableTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LabelRecordsClause(reader_field_1_space, reader_field_2_markers, reader_field_3_labelRecords, reader_field_4_dataNames);
    }

    /**
     * The format 1 library attribute clause holds only a function list after the shared space and
     * markers.
     */
    private Cobol$LibraryAttributeClauseFormat1 readLibraryAttributeClauseFormat1(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_functions = readTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryAttributeClauseFormat1(reader_field_1_space, reader_field_2_markers, reader_field_3_functions);
    }

    /**
     * Format 2 reads the attribute word, an optional function, the register list, then an optional
     * parameter and an optional title. Each flag is read at its own spot, so if the function flag
     * is false, the next bytes are the register list, not another flag.
     */
    private Cobol$LibraryAttributeClauseFormat2 readLibraryAttributeClauseFormat2(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_attribute = (Cobol$Word) read();
        Cobol$LibraryAttributeFunction reader_field_4_libraryAttributeFunc = input.readFlag() ? (Cobol$LibraryAttributeFunction) read() : null;
        List reader_field_5_register = readTreeList();
        Cobol$LibraryAttributeParameter reader_field_6_libraryAttributeParameter = input.readFlag() ? (Cobol$LibraryAttributeParameter) read() : null;
        Cobol$LibraryAttributeTitle reader_field_7_libraryAttributeTitle = input.readFlag() ? (Cobol$LibraryAttributeTitle) read() : null;

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryAttributeClauseFormat2(reader_field_1_space, reader_field_2_markers, reader_field_3_attribute, reader_field_4_libraryAttributeFunc, reader_field_5_register, reader_field_6_libraryAttributeParameter, reader_field_7_libraryAttributeTitle);
    }

    /**
     * Reads a word list and then a Name. The cast throws ClassCastException if read() returns a
     * non-null node of another type, which happens when the stream is out of step.
     */
    private Cobol$LibraryAttributeFunction readLibraryAttributeFunction(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_function = readTreeList();
        Name reader_field_4_name = (Name) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryAttributeFunction(reader_field_1_space, reader_field_2_markers, reader_field_3_function, reader_field_4_name);
    }

    /**
     * Same layout as readLibraryAttributeFunction (a list, then a Name), but the result is built
     * as a parameter node.
     */
    private Cobol$LibraryAttributeParameter readLibraryAttributeParameter(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_parameterWords = readTreeList();
        Name reader_field_4_name = (Name) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryAttributeParameter(reader_field_1_space, reader_field_2_markers, reader_field_3_parameterWords, reader_field_4_name);
    }

    /**
     * Same list-then-Name layout again. Only the constructed type tells it apart from the function
     * and parameter readers.
     */
    private Cobol$LibraryAttributeTitle readLibraryAttributeTitle(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_title = readTreeList();
        Name reader_field_4_name = (Name) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryAttributeTitle(reader_field_1_space, reader_field_2_markers, reader_field_3_title, reader_field_4_name);
    }

    /**
     * Format 1 description entry: three required words (key, library name, types), then two
     * flag-gated children: a format 1 attribute clause and a format 1 entry procedure clause.
     */
    private Cobol$LibraryDescriptionEntryFormat1 readLibraryDescriptionEntryFormat1(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_key = (Cobol$Word) read();
        Cobol$Word reader_field_4_libraryName = (Cobol$Word) read();
        Cobol$Word reader_field_5_types = (Cobol$Word) read();
        Cobol$LibraryAttributeClauseFormat1 reader_field_6_libraryAttributeClause = input.readFlag() ? (Cobol$LibraryAttributeClauseFormat1) read() : null;
        Cobol$LibraryEntryProcedureClauseFormat1 reader_field_7_libraryEntryProcedureClause = input.readFlag() ? (Cobol$LibraryEntryProcedureClauseFormat1) read() : null;

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryDescriptionEntryFormat1(reader_field_1_space, reader_field_2_markers, reader_field_3_key, reader_field_4_libraryName, reader_field_5_types, reader_field_6_libraryAttributeClause, reader_field_7_libraryEntryProcedureClause);
    }

    /**
     * Format 2 shares the three leading words with format 1. It then reads optional global and
     * common clauses, each behind its own flag, and finishes with a word list from the nullable
     * list reader.
     */
    private Cobol$LibraryDescriptionEntryFormat2 readLibraryDescriptionEntryFormat2(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_key = (Cobol$Word) read();
        Cobol$Word reader_field_4_libraryName = (Cobol$Word) read();
        Cobol$Word reader_field_5_type = (Cobol$Word) read();
        Cobol$LibraryIsGlobalClause reader_field_6_libraryIsGlobalClause = input.readFlag() ? (Cobol$LibraryIsGlobalClause) read() : null;
        Cobol$LibraryIsCommonClause reader_field_7_libraryIsCommonCluase = input.readFlag() ? (Cobol$LibraryIsCommonClause) read() : null;
        List reader_field_8_words = readNullableTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryDescriptionEntryFormat2(reader_field_1_space, reader_field_2_markers, reader_field_3_key, reader_field_4_libraryName, reader_field_5_type, reader_field_6_libraryIsGlobalClause, reader_field_7_libraryIsCommonCluase, reader_field_8_words);
    }

    /**
     * Two required words (procedure and data name), then an optional FOR clause behind one flag.
     */
    private Cobol$LibraryEntryProcedureClauseFormat1 readLibraryEntryProcedureClauseFormat1(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_procedure = (Cobol$Word) read();
        Cobol$Word reader_field_4_dataName = (Cobol$Word) read();
        Cobol$LibraryEntryProcedureForClause reader_field_5_entryProcedureForClause = input.readFlag() ? (Cobol$LibraryEntryProcedureForClause) read() : null;

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryEntryProcedureClauseFormat1(reader_field_1_space, reader_field_2_markers, reader_field_3_procedure, reader_field_4_dataName, reader_field_5_entryProcedureForClause);
    }

    /**
     * After two required words, reads up to four optional clauses in the fixed order FOR, WITH,
     * USING, GIVING. For example, flags true, false, false, true produce a FOR node and a GIVING
     * node, with WITH and USING left null. Reordering these reads would misassign every later
     * clause.
     */
    private Cobol$LibraryEntryProcedureClauseFormat2 readLibraryEntryProcedureClauseFormat2(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_procedure = (Cobol$Word) read();
        Cobol$Word reader_field_4_word = (Cobol$Word) read();
        Cobol$LibraryEntryProcedureForClause reader_field_5_libraryEntryProcedureForClause = input.readFlag() ? (Cobol$LibraryEntryProcedureForClause) read() : null;
        Cobol$LibraryEntryProcedureWithClause reader_field_6_libraryEntryProcedureWithClause = input.readFlag() ? (Cobol$LibraryEntryProcedureWithClause) read() : null;
        Cobol$LibraryEntryProcedureUsingClause reader_field_7_libraryEntryProcedureUsingClause = input.readFlag() ? (Cobol$LibraryEntryProcedureUsingClause) read() : null;
        Cobol$LibraryEntryProcedureGivingClause reader_field_8_libraryEntryProcedureGivingClause = input.readFlag() ? (Cobol$LibraryEntryProcedureGivingClause) read() : null;

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryEntryProcedureClauseFormat2(reader_field_1_space, reader_field_2_markers, reader_field_3_procedure, reader_field_4_word, reader_field_5_libraryEntryProcedureForClause, reader_field_6_libraryEntryProcedureWithClause, reader_field_7_libraryEntryProcedureUsingClause, reader_field_8_libraryEntryProcedureGivingClause);
    }

    /**
     * A FOR clause: a required word followed by a Name. Both are nested nodes read through read().
     */
    private Cobol$LibraryEntryProcedureForClause readLibraryEntryProcedureForClause(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_forWord = (Cobol$Word) read();
        Name reader_field_4_name = (Name) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryEntryProcedureForClause(reader_field_1_space, reader_field_2_markers, reader_field_3_forWord, reader_field_4_name);
    }

    /**
     * A GIVING clause: two required words with no optional parts.
     */
    private Cobol$LibraryEntryProcedureGivingClause readLibraryEntryProcedureGivingClause(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_word = (Cobol$Word) read();
        Cobol$Word reader_field_4_dataName = (Cobol$Word) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryEntryProcedureGivingClause(reader_field_1_space, reader_field_2_markers, reader_field_3_word, reader_field_4_dataName);
    }

    /**
     * A USING clause: one word, then a required parameter list.
     */
    private Cobol$LibraryEntryProcedureUsingClause readLibraryEntryProcedureUsingClause(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_usingWord = (Cobol$Word) read();
        List reader_field_4_params = readTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryEntryProcedureUsingClause(reader_field_1_space, reader_field_2_markers, reader_field_3_usingWord, reader_field_4_params);
    }

    /**
     * A WITH clause: one word, then a required word list, the same shape as the USING clause but
     * built as a different node.
     */
    private Cobol$LibraryEntryProcedureWithClause readLibraryEntryProcedureWithClause(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_stdWord = (Cobol$Word) read();
        List reader_field_4_words = readTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryEntryProcedureWithClause(reader_field_1_space, reader_field_2_markers, reader_field_3_stdWord, reader_field_4_words);
    }

    /**
     * The common clause is only a required word list, read the same way as the global clause
     * below.
     */
    private Cobol$LibraryIsCommonClause readLibraryIsCommonClause(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_words = readTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryIsCommonClause(reader_field_1_space, reader_field_2_markers, reader_field_3_words);
    }

    /**
     * The global clause uses the same single-list layout as the common clause; only the
     * constructed type differs.
     */
    private Cobol$LibraryIsGlobalClause readLibraryIsGlobalClause(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_words = readTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LibraryIsGlobalClause(reader_field_1_space, reader_field_2_markers, reader_field_3_words);
    }

    /**
     * LINAGE clause: a word list, a required Name, an optional word behind a flag, and the
     * at-clauses from the nullable list reader.
     */
    private Cobol$LinageClause readLinageClause(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_linage = readTreeList();
        Name reader_field_4_name = (Name) read();
        Cobol$Word reader_field_5_word = input.readFlag() ? (Cobol$Word) read() : null;
        List reader_field_6_linageAtClauses = readNullableTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LinageClause(reader_field_1_space, reader_field_2_markers, reader_field_3_linage, reader_field_4_name, reader_field_5_word, reader_field_6_linageAtClauses);
    }

    /**
     * The footing, bottom and top readers share one layout: a word list, then a Name holding the
     * integer.
     */
    private Cobol$LinageFootingAt readLinageFootingAt(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_footingWord = readTreeList();
        Name reader_field_4_integer = (Name) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LinageFootingAt(reader_field_1_space, reader_field_2_markers, reader_field_3_footingWord, reader_field_4_integer);
    }

    /**
     * Same list-then-Name layout as readLinageFootingAt, built as the lines-at-bottom node.
     */
    private Cobol$LinageLinesAtBottom readLinageLinesAtBottom(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_linage = readTreeList();
        Name reader_field_4_integer = (Name) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LinageLinesAtBottom(reader_field_1_space, reader_field_2_markers, reader_field_3_linage, reader_field_4_integer);
    }

    /**
     * Same list-then-Name layout, built as the lines-at-top node.
     */
    private Cobol$LinageLinesAtTop readLinageLinesAtTop(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_linage = readTreeList();
        Name reader_field_4_integer = (Name) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LinageLinesAtTop(reader_field_1_space, reader_field_2_markers, reader_field_3_linage, reader_field_4_integer);
    }

    /**
     * Linkage section: a header word list, a keyword word, then the statements from the nullable
     * list reader.
     */
    private Cobol$LinkageSection readLinkageSection(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_linkageSection = readTreeList();
        Cobol$Word reader_field_4_linkageKeyword = (Cobol$Word) read();
        List reader_field_5_statements = readNullableTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$LinkageSection(reader_field_1_space, reader_field_2_markers, reader_field_3_linkageSection, reader_field_4_linkageKeyword, reader_field_5_statements);
    }

    /**
     * Local storage section: a header list, a keyword, three independent flag-gated parts (a word,
     * a Name and another word), and a required statements list. The statements use readTreeList,
     * not the nullable reader used by the linkage section.
     */
    private Cobol$LocalStorageSection readLocalStorageSection(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_storageSection = readTreeList();
        Cobol$Word reader_field_4_storageKeyword = (Cobol$Word) read();
        Cobol$Word reader_field_5_isWord = input.readFlag() ? (Cobol$Word) read() : null;
        Name reader_field_6_integer = input.readFlag() ? (Name) read() : null;
        Cobol$Word reader_field_7_storageSection = input.readFlag() ? (Cobol$Word) read() : null;
        List reader_field_8_statements = readTreeList();

        input.setPosition(startPosition + subtreeSize);

        // The two storageSection locals go to the third and seventh constructor arguments. Keep
        // those positions if either read moves, because the names alone do not show which is
        // which.
        return new Cobol$LocalStorageSection(reader_field_1_space, reader_field_2_markers, reader_field_3_storageSection, reader_field_4_storageKeyword, reader_field_5_isWord, reader_field_6_integer, reader_field_7_storageSection, reader_field_8_statements);
    }

    /**
     * MERGE statement: word, file Name, key clause list, optional collating phrase, using list,
     * optional output procedure phrase, and giving list. Each of the two optional phrases is gated
     * by a flag read between the required lists, so a false flag is followed directly by the next
     * list's data.
     */
    private Cobol$Merge readMerge(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_mergeWord = (Cobol$Word) read();
        Name reader_field_4_fileName = (Name) read();
        List reader_field_5_onKeyClauses = readTreeList();
        Cobol$MergeCollatingSequencePhrase reader_field_6_collatingSequencePhrase = input.readFlag() ? (Cobol$MergeCollatingSequencePhrase) read() : null;
        List reader_field_7_using = readTreeList();
        Cobol$MergeOutputProcedurePhrase reader_field_8_output = input.readFlag() ? (Cobol$MergeOutputProcedurePhrase) read() : null;
        List reader_field_9_givingList = readTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$Merge(reader_field_1_space, reader_field_2_markers, reader_field_3_mergeWord, reader_field_4_fileName, reader_field_5_onKeyClauses, reader_field_6_collatingSequencePhrase, reader_field_7_using, reader_field_8_output, reader_field_9_givingList);
    }

    /**
     * Two required lists (words and phrases), then optional alphanumeric and national entries.
     * Each of these is a Mergeable node behind its own flag and read in that order.
     */
    private Cobol$MergeCollatingSequencePhrase readMergeCollatingSequencePhrase(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_words = readTreeList();
        List reader_field_4_phrases = readTreeList();
        Cobol$Mergeable reader_field_5_alphanumeric = input.readFlag() ? (Cobol$Mergeable) read() : null;
        Cobol$Mergeable reader_field_6_national = input.readFlag() ? (Cobol$Mergeable) read() : null;

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$MergeCollatingSequencePhrase(reader_field_1_space, reader_field_2_markers, reader_field_3_words, reader_field_4_phrases, reader_field_5_alphanumeric, reader_field_6_national);
    }

    /**
     * A single GIVING target: a Name, then the with-phrases from the nullable list reader.
     */
    private Cobol$MergeGiving readMergeGiving(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Name reader_field_3_name = (Name) read();
        List reader_field_4_withPhrases = readNullableTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$MergeGiving(reader_field_1_space, reader_field_2_markers, reader_field_3_name, reader_field_4_withPhrases);
    }

    /**
     * A with-phrase: one word followed by a required list.
     */
    private Cobol$MergeGivingPhrase readMergeGivingPhrase(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_with = (Cobol$Word) read();
        List reader_field_4_phrase = readTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$MergeGivingPhrase(reader_field_1_space, reader_field_2_markers, reader_field_3_with, reader_field_4_phrase);
    }

    /**
     * ON KEY clause: the ascending-or-descending list and the key phrase list, both required and
     * read in that order.
     */
    private Cobol$MergeOnKeyClause readMergeOnKeyClause(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_ascendingOrDescending = readTreeList();
        List reader_field_4_keyPhrase = readTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$MergeOnKeyClause(reader_field_1_space, reader_field_2_markers, reader_field_3_ascendingOrDescending, reader_field_4_keyPhrase);
    }

    /**
     * Output procedure phrase: a word list, a required starting procedure name, and an optional
     * THROUGH part behind a flag.
     */
    private Cobol$MergeOutputProcedurePhrase readMergeOutputProcedurePhrase(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_words = readTreeList();
        Cobol$ProcedureName reader_field_4_start = (Cobol$ProcedureName) read();
        Cobol$MergeOutputThrough reader_field_5_outputThru = input.readFlag() ? (Cobol$MergeOutputThrough) read() : null;

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$MergeOutputProcedurePhrase(reader_field_1_space, reader_field_2_markers, reader_field_3_words, reader_field_4_start, reader_field_5_outputThru);
    }

    /**
     * THROUGH part: a word, then the ending procedure name, both required.
     */
    private Cobol$MergeOutputThrough readMergeOutputThrough(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_word = (Cobol$Word) read();
        Cobol$ProcedureName reader_field_4_procedureName = (Cobol$ProcedureName) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$MergeOutputThrough(reader_field_1_space, reader_field_2_markers, reader_field_3_word, reader_field_4_procedureName);
    }

    /**
     * USING phrase: a word, then a required list of file names.
     */
    private Cobol$MergeUsing readMergeUsing(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        Cobol$Word reader_field_3_using = (Cobol$Word) read();
        List reader_field_4_fileNames = readTreeList();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$MergeUsing(reader_field_1_space, reader_field_2_markers, reader_field_3_using, reader_field_4_fileNames);
    }

    /**
     * Shared by the collating sequence phrase for both of its optional entries: a word list, then
     * the key Name.
     */
    private Cobol$Mergeable readMergeable(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_on = readTreeList();
        Name reader_field_4_keyName = (Name) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$Mergeable(reader_field_1_space, reader_field_2_markers, reader_field_3_on, reader_field_4_keyName);
    }

    /**
     * MESSAGE COUNT clause: a word list, then a required data-name word. Like every reader here,
     * it ends by jumping to startPosition + subtreeSize.
     */
    private Cobol$MessageCountClause readMessageCountClause(int subtreeSize) {
        int startPosition = input.getPosition();

        Space reader_field_1_space = (Space) readSpace(Space.class);
        Markers reader_field_2_markers = readMarkers();
        List reader_field_3_message = readTreeList();
        Cobol$Word reader_field_4_dataName = (Cobol$Word) read();

        input.setPosition(startPosition + subtreeSize);

        return new Cobol$MessageCountClause(reader_field_1_space, reader_field_2_markers, reader_field_3_message, reader_field_4_dataName);
    }

}
