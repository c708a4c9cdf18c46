/*
 * Rebuilds COBOL syntax tree nodes from the binary stream held in a ByteReader, with one private
 * method per node type. Each method reads the node's prefix Space, then its Markers, then its own
 * fields in constructor order. This relies on Java evaluating constructor arguments left to right,
 * so the byte layout and the argument order must match exactly. Children come recursively through
 * read(), readTreeList() and readNullableTreeList(), which all share one input cursor. Each method
 * must therefore start with the cursor at the beginning of a node body, and it ends by moving the
 * cursor to that start plus the size it was given.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol$DataBlankWhenZeroClause;
import org.openrewrite.cobol.tree.Cobol$DataCommonOwnLocalClause;
import org.openrewrite.cobol.tree.Cobol$DataDescriptionEntry;
import org.openrewrite.cobol.tree.Cobol$DataDivision;
import org.openrewrite.cobol.tree.Cobol$DataExternalClause;
import org.openrewrite.cobol.tree.Cobol$DataGlobalClause;
import org.openrewrite.cobol.tree.Cobol$DataIntegerStringClause;
import org.openrewrite.cobol.tree.Cobol$DataJustifiedClause;
import org.openrewrite.cobol.tree.Cobol$DataOccursClause;
import org.openrewrite.cobol.tree.Cobol$DataOccursDepending;
import org.openrewrite.cobol.tree.Cobol$DataOccursIndexed;
import org.openrewrite.cobol.tree.Cobol$DataOccursSort;
import org.openrewrite.cobol.tree.Cobol$DataOccursTo;
import org.openrewrite.cobol.tree.Cobol$DataPictureClause;
import org.openrewrite.cobol.tree.Cobol$DataReceivedByClause;
import org.openrewrite.cobol.tree.Cobol$DataRecordAreaClause;
import org.openrewrite.cobol.tree.Cobol$DataRecordsClause;
import org.openrewrite.cobol.tree.Cobol$DataRedefinesClause;
import org.openrewrite.cobol.tree.Cobol$DataRenamesClause;
import org.openrewrite.cobol.tree.Cobol$DataSignClause;
import org.openrewrite.cobol.tree.Cobol$DataSynchronizedClause;
import org.openrewrite.cobol.tree.Cobol$DataThreadLocalClause;
import org.openrewrite.cobol.tree.Cobol$DataTypeClause;
import org.openrewrite.cobol.tree.Cobol$DataTypeDefClause;
import org.openrewrite.cobol.tree.Cobol$DataUsageClause;
import org.openrewrite.cobol.tree.Cobol$DataUsingClause;
import org.openrewrite.cobol.tree.Cobol$DataValueClause;
import org.openrewrite.cobol.tree.Cobol$DataValueInterval;
import org.openrewrite.cobol.tree.Cobol$DataValueIntervalTo;
import org.openrewrite.cobol.tree.Cobol$DataWithLowerBoundsClause;
import org.openrewrite.cobol.tree.Cobol$DecimalPointClause;
import org.openrewrite.cobol.tree.Cobol$DefaultComputationalSignClause;
import org.openrewrite.cobol.tree.Cobol$DefaultDisplaySignClause;
import org.openrewrite.cobol.tree.Cobol$Delete;
import org.openrewrite.cobol.tree.Cobol$DestinationCountClause;
import org.openrewrite.cobol.tree.Cobol$DestinationTableClause;
import org.openrewrite.cobol.tree.Cobol$Disable;
import org.openrewrite.cobol.tree.Cobol$Parenthesized;
import org.openrewrite.cobol.tree.Cobol$QualifiedDataName;
import org.openrewrite.cobol.tree.Cobol$StatementPhrase;
import org.openrewrite.cobol.tree.Cobol$Word;
import org.openrewrite.cobol.tree.Literal;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Reads tree types from binary data and reconstructs fully-typed tree instances.
 * <p>
 * Each reader method records the start position and, once done, moves the input
 * to the end of the subtree, so a subtree is always skipped by its recorded size.
 * </p>
 */
public class TreeReader {
    /**
     * The one cursor every reader method advances; child reads move it as a side effect, so the
     * sequence of calls below is itself the serialized layout.
     */
    final ByteReader input;
    private boolean flag;
    /**
     * Static, so a single map serves every TreeReader on every thread; ConcurrentHashMap lets
     * concurrent readers get and put entries without outside locking, and holds at most one value
     * per Class key.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Also static and concurrent, mapping a String key to a reflective Method, so an entry stored
     * here is shared by all readers rather than held per instance.
     */
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    /**
     * Reads a node made of prefix, markers and one tree list; subtreeSize is the byte length of
     * the node body measured from the cursor's position on entry.
     */
    private Cobol$DataBlankWhenZeroClause readBlankWhenZeroClause(int subtreeSize) {
        // Recorded before any field is read, because the reads below move the cursor and the end
        // of the subtree is computed from this start.
        int position = input.getPosition();

        // The arguments are evaluated left to right, which is what puts the Space bytes first, the
        // Markers next and the list last; reordering them in source would decode the bytes as the
        // wrong fields.
        Cobol$DataBlankWhenZeroClause result = new Cobol$DataBlankWhenZeroClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        // Example: a body starting at 100 with subtreeSize 40 leaves the cursor at 140 whatever
        // the fields consumed, so trailing bytes are skipped and an over-long read is pulled back,
        // placing the caller at the next sibling.
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * The single child is read without a flag, so it is always present; if read() yields a node of
     * another type, the cast throws ClassCastException before the cursor is repositioned.
     */
    private Cobol$DataCommonOwnLocalClause readCommonOwnLocalClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataCommonOwnLocalClause result = new Cobol$DataCommonOwnLocalClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                (Cobol$Word) read()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Mixes required and optional fields: both lists are always read, while each of the two Word
     * children sits behind its own flag from input.readFlag().
     */
    private Cobol$DataDescriptionEntry readDataDescriptionEntry(int subtreeSize) {
        int position = input.getPosition();

        // Order is list, flag and Word, nullable list, flag and Word; with flags false then true,
        // the first Word is null and costs only its flag, and the second Word is read after the
        // nullable list.
        Cobol$DataDescriptionEntry result = new Cobol$DataDescriptionEntry(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                input.readFlag() ? (Cobol$Word) read() : null,
                readNullableTreeList(),
                input.readFlag() ? (Cobol$Word) read() : null
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Reads a list, a required Word and a second list; the Word has no flag in front of it, so
     * this node is never built with that field null.
     */
    private Cobol$DataDivision readDataDivision(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataDivision result = new Cobol$DataDivision(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                (Cobol$Word) read(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * The trailing child is cast to Literal rather than Cobol$Word, so the stream must hold a
     * Literal node at that point or the cast fails.
     */
    private Cobol$DataExternalClause readDataExternalClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataExternalClause result = new Cobol$DataExternalClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                (Literal) read()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Same shape as the blank-when-zero reader: prefix, markers and one list, with no optional
     * parts.
     */
    private Cobol$DataGlobalClause readDataGlobalClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataGlobalClause result = new Cobol$DataGlobalClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Only one required Word follows the markers, so the body is the prefix, the markers and that
     * one child.
     */
    private Cobol$DataIntegerStringClause readDataIntegerStringClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataIntegerStringClause result = new Cobol$DataIntegerStringClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                (Cobol$Word) read()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DataJustifiedClause readDataJustifiedClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataJustifiedClause result = new Cobol$DataJustifiedClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Two required children come first, then three children each behind its own flag, and finally
     * a list read through readNullableTreeList with no flag before it.
     */
    private Cobol$DataOccursClause readDataOccursClause(int subtreeSize) {
        int position = input.getPosition();

        // Example with flags true, false, true: the DataOccursTo child is read, the middle Word
        // becomes null after consuming only its flag, and the DataOccursDepending child is read
        // before the nullable list.
        Cobol$DataOccursClause result = new Cobol$DataOccursClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                (Cobol$Word) read(),
                (Name) read(),
                input.readFlag() ? (Cobol$DataOccursTo) read() : null,
                input.readFlag() ? (Cobol$Word) read() : null,
                input.readFlag() ? (Cobol$DataOccursDepending) read() : null,
                readNullableTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * A list followed by a required QualifiedDataName; a child of another node type at that point
     * fails the cast.
     */
    private Cobol$DataOccursDepending readDataOccursDepending(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataOccursDepending result = new Cobol$DataOccursDepending(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                (Cobol$QualifiedDataName) read()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Two lists are read back to back; the first readTreeList call always fills the first
     * constructor field, so the serialized lists must keep that order.
     */
    private Cobol$DataOccursIndexed readDataOccursIndexed(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataOccursIndexed result = new Cobol$DataOccursIndexed(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Same two-list layout as the indexed variant, distinguished only by which constructor
     * receives the values.
     */
    private Cobol$DataOccursSort readDataOccursSort(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataOccursSort result = new Cobol$DataOccursSort(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Reads two required Words in sequence; the first one read goes to the first constructor
     * parameter.
     */
    private Cobol$DataOccursTo readDataOccursTo(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataOccursTo result = new Cobol$DataOccursTo(
                (Space) readSpace(Space.class),
                readMarkers(),
                (Cobol$Word) read(),
                (Cobol$Word) read()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Two lists in a row, with neither one optional, so both are always present in the stream.
     */
    private Cobol$DataPictureClause readDataPictureClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataPictureClause result = new Cobol$DataPictureClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DataReceivedByClause readDataReceivedByClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataReceivedByClause result = new Cobol$DataReceivedByClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DataRecordAreaClause readDataRecordAreaClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataRecordAreaClause result = new Cobol$DataRecordAreaClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Two lists again; any change to their serialized order would swap the fields silently, since
     * both are read by the same call.
     */
    private Cobol$DataRecordsClause readDataRecordsClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataRecordsClause result = new Cobol$DataRecordsClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Two required Words, the first read bound to the first parameter; neither is preceded by a
     * flag.
     */
    private Cobol$DataRedefinesClause readDataRedefinesClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataRedefinesClause result = new Cobol$DataRedefinesClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                (Cobol$Word) read(),
                (Cobol$Word) read()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * A required Word and QualifiedDataName come first, then an optional Word and an optional
     * QualifiedDataName, each behind its own flag.
     */
    private Cobol$DataRenamesClause readDataRenamesClause(int subtreeSize) {
        int position = input.getPosition();

        // If the first flag is false but the second is true, the Word stays null and the
        // QualifiedDataName is still read; the two flags are independent.
        Cobol$DataRenamesClause result = new Cobol$DataRenamesClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                (Cobol$Word) read(),
                (Cobol$QualifiedDataName) read(),
                input.readFlag() ? (Cobol$Word) read() : null,
                input.readFlag() ? (Cobol$QualifiedDataName) read() : null
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DataSignClause readDataSignClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataSignClause result = new Cobol$DataSignClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DataSynchronizedClause readDataSynchronizedClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataSynchronizedClause result = new Cobol$DataSynchronizedClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DataThreadLocalClause readDataThreadLocalClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataThreadLocalClause result = new Cobol$DataThreadLocalClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * A list is followed by an optional Parenthesized child; when its flag is false the node keeps
     * a null there and nothing beyond the flag is consumed.
     */
    private Cobol$DataTypeClause readDataTypeClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataTypeClause result = new Cobol$DataTypeClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                input.readFlag() ? (Cobol$Parenthesized) read() : null
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DataTypeDefClause readDataTypeDefClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataTypeDefClause result = new Cobol$DataTypeDefClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DataUsageClause readDataUsageClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataUsageClause result = new Cobol$DataUsageClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Unlike the clauses above, this one ends with a required child cast to Name, read after the
     * list.
     */
    private Cobol$DataUsingClause readDataUsingClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataUsingClause result = new Cobol$DataUsingClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                (Name) read()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Two lists with no optional parts, read in constructor order.
     */
    private Cobol$DataValueClause readDataValueClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataValueClause result = new Cobol$DataValueClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * A required Name is followed by an optional DataValueIntervalTo; that nested node is built by
     * its own reader and positions the cursor itself before this method resumes.
     */
    private Cobol$DataValueInterval readDataValueInterval(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataValueInterval result = new Cobol$DataValueInterval(
                (Space) readSpace(Space.class),
                readMarkers(),
                (Name) read(),
                input.readFlag() ? (Cobol$DataValueIntervalTo) read() : null
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * A required Word followed by a required Literal; the Literal cast is applied to the second
     * child read.
     */
    private Cobol$DataValueIntervalTo readDataValueIntervalTo(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataValueIntervalTo result = new Cobol$DataValueIntervalTo(
                (Space) readSpace(Space.class),
                readMarkers(),
                (Cobol$Word) read(),
                (Literal) read()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DataWithLowerBoundsClause readDataWithLowerBoundsClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DataWithLowerBoundsClause result = new Cobol$DataWithLowerBoundsClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DecimalPointClause readDecimalPointClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DecimalPointClause result = new Cobol$DecimalPointClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Prefix, markers and a single list, like the other sign and point clauses here.
     */
    private Cobol$DefaultComputationalSignClause readDefaultComputationalSignClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DefaultComputationalSignClause result = new Cobol$DefaultComputationalSignClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DefaultDisplaySignClause readDefaultDisplaySignClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DefaultDisplaySignClause result = new Cobol$DefaultDisplaySignClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Two required children come first, then four optional ones, each with its own flag, in the
     * order Word, StatementPhrase, StatementPhrase, Word.
     */
    private Cobol$Delete readDelete(int subtreeSize) {
        int position = input.getPosition();

        // Example with flags false, true, true, false: the first optional Word is null, both
        // StatementPhrase children are read in order, and the last Word is null, consuming four
        // flags and two subtrees.
        Cobol$Delete result = new Cobol$Delete(
                (Space) readSpace(Space.class),
                readMarkers(),
                (Cobol$Word) read(),
                (Name) read(),
                input.readFlag() ? (Cobol$Word) read() : null,
                input.readFlag() ? (Cobol$StatementPhrase) read() : null,
                input.readFlag() ? (Cobol$StatementPhrase) read() : null,
                input.readFlag() ? (Cobol$Word) read() : null
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    private Cobol$DestinationCountClause readDestinationCountClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DestinationCountClause result = new Cobol$DestinationCountClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                (Cobol$Word) read()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * A list, a required Word, then two more lists; the three readTreeList results are bound
     * purely by call order.
     */
    private Cobol$DestinationTableClause readDestinationTableClause(int subtreeSize) {
        int position = input.getPosition();

        Cobol$DestinationTableClause result = new Cobol$DestinationTableClause(
                (Space) readSpace(Space.class),
                readMarkers(),
                readTreeList(),
                (Cobol$Word) read(),
                readTreeList(),
                readTreeList()
        );
        input.setPosition(position + subtreeSize);
        return result;
    }

    /**
     * Required fields and a flagged Word are interleaved, so the cursor must alternate between
     * plain reads and one flag read exactly as the constructor lists them.
     */
    private Cobol$Disable readDisable(int subtreeSize) {
        int position = input.getPosition();

        // The sequence is Word, list, Name, flag with optional Word, Word, Name; a missing flag
        // byte in the stream would shift every following field.
        Cobol$Disable result = new Cobol$Disable(
                (Space) readSpace(Space.class),
                readMarkers(),
                (Cobol$Word) read(),
                readTreeList(),
                (Name) read(),
                input.readFlag() ? (Cobol$Word) read() : null,
                (Cobol$Word) read(),
                (Name) read()
        );
        // Repositions to start plus subtreeSize as in every other reader here, so even this
        // eight-field node leaves the cursor exactly at the end of its own body.
        input.setPosition(position + subtreeSize);
        return result;
    }
}
