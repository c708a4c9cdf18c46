/*
 * Rebuilds OpenRewrite COBOL tree nodes from the byte stream held in the input field. Each private
 * read method decodes one node type in the same way. It notes the stream position on entry, reads
 * the prefix Space and the Markers, and then reads the node's children in a fixed order. It then
 * seeks to the entry position plus the given subtree size and passes everything to the node's
 * constructor. Optional children are preceded by a presence flag, and a false flag yields null
 * without reading any child bytes. All methods move the one shared reader's position, so calls
 * must run one at a time and follow the writer's field order exactly.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Literal;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Deserializes Tree nodes from ByteReader.
 */
public final class TreeReader2 {

    /**
     * Every read method advances this reader's position and then leaves it at that method's entry
     * position plus its subtree size, which is where the next sibling or parent field is expected
     * to begin.
     */
    private ByteReader input;
    private boolean zeroCopy;

    /**
     * Static, so every TreeReader2 instance and thread shares it; ConcurrentHashMap permits
     * concurrent lookups and inserts, and being keyed by Class it holds at most one object per
     * class.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Also static and keyed by Class, so it holds at most one Method per class and entries outlive
     * any single reader instance.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * The subtreeSize argument is measured from the position the reader holds when this method is
     * entered, so the caller must already have consumed any size or type header before calling.
     */
    private Cobol.DataBlankWhenZeroClause readDataBlankWhenZeroClause(int subtreeSize) {
        // The start position has to be captured before the first child is read, because the final
        // seek is computed from it.
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        // The list comes back as a raw List, so its element types are not checked here; a wrong
        // element type surfaces only when a consumer of the node casts it.
        List __data = readTreeList();
        // Seeking to start plus subtreeSize ends the node at a fixed place no matter how many
        // bytes the child reads took. For example, with start 100 and subtreeSize 40 the reader
        // lands on 140, which skips trailing bytes it did not read or rewinds if it read too far.
        input.setPosition(start + subtreeSize);
        return new Cobol.DataBlankWhenZeroClause(__prefix, __markers, __data);
    }

    private Cobol.DataCommonOwnLocalClause readDataCommonOwnLocalClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        // The value slot has no presence flag, so the stream must always contain a node here; a
        // node of another type fails the cast with ClassCastException.
        Cobol.Word __value = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataCommonOwnLocalClause(__prefix, __markers, __value);
    }

    private Cobol.DataDescriptionEntry readDataDescriptionEntry(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __preNameClauses = readTreeList();
        // The flag is read right before the optional node. If the flag is false, entryNumber is
        // null and the next byte read belongs to the clauses list.
        Cobol.Word __entryNumber = input.readFlag() ? (Cobol.Word) readTree() : null;
        // This slot uses readNullableTreeList instead of readTreeList, unlike preNameClauses
        // above, so the reader call must match how the writer encoded this particular list.
        List __clauses = readNullableTreeList();
        Cobol.Word __dot = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.DataDescriptionEntry(__prefix, __markers, __preNameClauses, __entryNumber, __clauses, __dot);
    }

    private Cobol.DataDivision readDataDivision(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __preLabelPunctuation = readTreeList();
        // Both neighbouring lists are read unconditionally, so this required word always sits
        // between the punctuation list and the labels list in the stream.
        Cobol.Word __text = (Cobol.Word) readTree();
        List __labels = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataDivision(__prefix, __markers, __preLabelPunctuation, __text, __labels);
    }

    private Cobol.DataExternalClause readDataExternalClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __keyword = readTreeList();
        // The external name is cast to Literal, not Cobol.Word, so a word node written in this
        // slot fails the cast.
        Literal __externalName = (Literal) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataExternalClause(__prefix, __markers, __keyword, __externalName);
    }

    private Cobol.DataGlobalClause readDataGlobalClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __keyword = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataGlobalClause(__prefix, __markers, __keyword);
    }

    private Cobol.DataIntegerStringClause readDataIntegerStringClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        Cobol.Word __words = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataIntegerStringClause(__prefix, __markers, __words);
    }

    private Cobol.DataJustifiedClause readDataJustifiedClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __keyword = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataJustifiedClause(__prefix, __markers, __keyword);
    }

    /**
     * The occurs word and the times Name are always present, followed by three optional parts with
     * a flag each, and then a nullable clause list.
     */
    private Cobol.DataOccursClause readDataOccursClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        Cobol.Word __occurs = (Cobol.Word) readTree();
        // This slot is typed as Name, which is broader than the Cobol.Word used for the occurs
        // keyword just before it.
        Name __times = (Name) readTree();
        // Each optional part has its own flag. For example, the flags true, false, true read
        // occursTo and occursDepending and leave timesWord null, and the bytes for the three parts
        // appear in that order.
        Cobol.DataOccursTo __occursTo = input.readFlag() ? (Cobol.DataOccursTo) readTree() : null;
        Cobol.Word __timesWord = input.readFlag() ? (Cobol.Word) readTree() : null;
        Cobol.DataOccursDepending __occursDepending = input.readFlag() ? (Cobol.DataOccursDepending) readTree() : null;
        // The trailing clauses go through the nullable list reader, as in
        // readDataDescriptionEntry.
        List __clauses = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataOccursClause(__prefix, __markers, __occurs, __times, __occursTo, __timesWord, __occursDepending, __clauses);
    }

    private Cobol.DataOccursDepending readDataOccursDepending(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __words = readTreeList();
        // The name is required and must decode as a Cobol.QualifiedDataName, after the keyword
        // list.
        Cobol.QualifiedDataName __name = (Cobol.QualifiedDataName) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataOccursDepending(__prefix, __markers, __words, __name);
    }

    private Cobol.DataOccursIndexed readDataOccursIndexed(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __words = readTreeList();
        List __indexedNames = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataOccursIndexed(__prefix, __markers, __words, __indexedNames);
    }

    private Cobol.DataOccursSort readDataOccursSort(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __key = readTreeList();
        List __words = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataOccursSort(__prefix, __markers, __key, __words);
    }

    private Cobol.DataOccursTo readDataOccursTo(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        // The from and to words are both required and read in that order, so swapping them in the
        // writer would silently swap the bounds.
        Cobol.Word __from = (Cobol.Word) readTree();
        Cobol.Word __to = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataOccursTo(__prefix, __markers, __from, __to);
    }

    private Cobol.DataPictureClause readDataPictureClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __words = readTreeList();
        List __pictureStrings = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataPictureClause(__prefix, __markers, __words, __pictureStrings);
    }

    private Cobol.DataReceivedByClause readDataReceivedByClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __values = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataReceivedByClause(__prefix, __markers, __values);
    }

    private Cobol.DataRecordAreaClause readDataRecordAreaClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __words = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataRecordAreaClause(__prefix, __markers, __words);
    }

    private Cobol.DataRecordsClause readDataRecordsClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __words = readTreeList();
        List __values = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataRecordsClause(__prefix, __markers, __words, __values);
    }

    private Cobol.DataRedefinesClause readDataRedefinesClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        // There are two required words with no flags, so the redefines keyword comes first in the
        // stream and the data name second.
        Cobol.Word __redefines = (Cobol.Word) readTree();
        Cobol.Word __dataName = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataRedefinesClause(__prefix, __markers, __redefines, __dataName);
    }

    private Cobol.DataRenamesClause readDataRenamesClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        Cobol.Word __renames = (Cobol.Word) readTree();
        Cobol.QualifiedDataName __fromName = (Cobol.QualifiedDataName) readTree();
        // The through and toName parts carry independent flags, so the stream can hold either one
        // without the other; nothing here checks that they appear together.
        Cobol.Word __through = input.readFlag() ? (Cobol.Word) readTree() : null;
        Cobol.QualifiedDataName __toName = input.readFlag() ? (Cobol.QualifiedDataName) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.DataRenamesClause(__prefix, __markers, __renames, __fromName, __through, __toName);
    }

    private Cobol.DataSignClause readDataSignClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __keyword = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataSignClause(__prefix, __markers, __keyword);
    }

    private Cobol.DataSynchronizedClause readDataSynchronizedClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __keyword = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataSynchronizedClause(__prefix, __markers, __keyword);
    }

    private Cobol.DataThreadLocalClause readDataThreadLocalClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __keyword = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataThreadLocalClause(__prefix, __markers, __keyword);
    }

    private Cobol.DataTypeClause readDataTypeClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __keyword = readTreeList();
        // The parenthesized length is optional. A false flag leaves it null, and the seek that
        // follows still lands at the end of the subtree.
        Cobol.Parenthesized __length = input.readFlag() ? (Cobol.Parenthesized) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.DataTypeClause(__prefix, __markers, __keyword, __length);
    }

    private Cobol.DataTypeDefClause readDataTypeDefClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __keyword = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataTypeDefClause(__prefix, __markers, __keyword);
    }

    private Cobol.DataUsageClause readDataUsageClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __keyword = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataUsageClause(__prefix, __markers, __keyword);
    }

    private Cobol.DataUsingClause readDataUsingClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __phrases = readTreeList();
        // The name is required and read after the phrase list, typed as Name instead of a word
        // node.
        Name __name = (Name) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataUsingClause(__prefix, __markers, __phrases, __name);
    }

    private Cobol.DataValueClause readDataValueClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __values = readTreeList();
        List __bigValues = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataValueClause(__prefix, __markers, __values, __bigValues);
    }

    private Cobol.DataValueInterval readDataValueInterval(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        // The lower value is required and typed as Name, whereas the upper value in
        // readDataValueIntervalTo is cast to Literal.
        Name __value = (Name) readTree();
        // The upper bound is optional. When its flag is false the interval holds a single value
        // and this field is null.
        Cobol.DataValueIntervalTo __valueIntervalTo = input.readFlag() ? (Cobol.DataValueIntervalTo) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.DataValueInterval(__prefix, __markers, __value, __valueIntervalTo);
    }

    private Cobol.DataValueIntervalTo readDataValueIntervalTo(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        Cobol.Word __through = (Cobol.Word) readTree();
        // The through keyword and then the Literal upper value are both required, with no flags.
        Literal __value = (Literal) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataValueIntervalTo(__prefix, __markers, __through, __value);
    }

    private Cobol.DataWithLowerBoundsClause readDataWithLowerBoundsClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __keyword = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DataWithLowerBoundsClause(__prefix, __markers, __keyword);
    }

    private Cobol.DecimalPointClause readDecimalPointClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        // The whole clause is carried by one keyword list, so an empty list still yields a node
        // with only its prefix and markers.
        List __pointIsComma = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DecimalPointClause(__prefix, __markers, __pointIsComma);
    }

    private Cobol.DefaultComputationalSignClause readDefaultComputationalSignClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __clause = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DefaultComputationalSignClause(__prefix, __markers, __clause);
    }

    private Cobol.DefaultDisplaySignClause readDefaultDisplaySignClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __clause = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DefaultDisplaySignClause(__prefix, __markers, __clause);
    }

    /**
     * After the required keyword and data name come four optional parts, each with its own flag
     * read immediately before it. Flag bytes and node bytes therefore alternate in the stream
     * instead of being grouped at the front.
     */
    private Cobol.Delete readDelete(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        Cobol.Word __word = (Cobol.Word) readTree();
        Name __qualifiedDataName = (Name) readTree();
        Cobol.Word __delimiter = input.readFlag() ? (Cobol.Word) readTree() : null;
        // The invalid key and not-invalid key phrases are independent, so either, both or neither
        // can be present.
        Cobol.StatementPhrase __invalidKey = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.StatementPhrase __notInvalidKey = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.Word __endDelete = input.readFlag() ? (Cobol.Word) readTree() : null;
        // Even when every optional part is absent, the seek still uses the full subtreeSize, so
        // bytes after the last field read are skipped.
        input.setPosition(start + subtreeSize);
        return new Cobol.Delete(__prefix, __markers, __word, __qualifiedDataName, __delimiter, __invalidKey, __notInvalidKey, __endDelete);
    }

    private Cobol.DestinationCountClause readDestinationCountClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __words = readTreeList();
        Cobol.Word __type = (Cobol.Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol.DestinationCountClause(__prefix, __markers, __words, __type);
    }

    private Cobol.DestinationTableClause readDestinationTableClause(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        List __words = readTreeList();
        // This required word is stored under the name occures and sits between the words list and
        // the indexes list; indexes and settings follow as two plain lists.
        Cobol.Word __occures = (Cobol.Word) readTree();
        List __indexes = readTreeList();
        List __settings = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.DestinationTableClause(__prefix, __markers, __words, __occures, __indexes, __settings);
    }

    /**
     * Only the key word is optional here. The name, keyName and keySymbol are always read.
     */
    private Cobol.Disable readDisable(int subtreeSize) {
        int start = input.getPosition();
        Space __prefix = (Space) readSpace(Space.class);
        Markers __markers = readMarkers();
        Cobol.Word __words = (Cobol.Word) readTree();
        List __options = readTreeList();
        Name __name = (Name) readTree();
        // A false flag leaves key null but does not skip the key name and symbol, so those two
        // nodes must still be in the stream.
        Cobol.Word __key = input.readFlag() ? (Cobol.Word) readTree() : null;
        // This is read without a flag, so a writer that omits the key name whenever the key is
        // absent would misalign the keySymbol read.
        Cobol.Word __keyName = (Cobol.Word) readTree();
        Name __keySymbol = (Name) readTree();
        // The final seek realigns the reader for the next node after the last node-reading method
        // in this class.
        input.setPosition(start + subtreeSize);
        return new Cobol.Disable(__prefix, __markers, __words, __options, __name, __key, __keyName, __keySymbol);
    }

}
