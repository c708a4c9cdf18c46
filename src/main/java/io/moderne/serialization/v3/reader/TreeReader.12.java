/*
 * Rebuilds COBOL syntax tree nodes from a serialized byte stream, with one private method per node
 * type. Each method gets the byte length of its node's subtree and notes where that subtree ends.
 * It then reads the node's prefix space, its markers and its children from the shared buffer, in
 * the order the node's constructor takes them, and finally moves the cursor to the noted end.
 * Children come through the shared read, readTreeList and readNullableTreeList calls, so decoding
 * recurses down the tree over one buffer. Each optional child is preceded by a flag and becomes
 * null when that flag is clear.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;

public class TreeReader {
    /**
     * Static, so one map is shared by every TreeReader in the JVM. Being a ConcurrentHashMap, it
     * lets readers on different threads get and put entries without outside locking. Because it is
     * keyed by Class, it holds at most one object per type.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Shared the same way as instanceCache, but keyed by a String. ConcurrentHashMap rejects null
     * keys and null values, so neither may be stored here.
     */
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    /**
     * Cursor-based source that every node reader consumes. Its position is the only state passed
     * between nested calls, so a child read leaves the cursor where the parent's next field
     * begins.
     */
    final ByteReader buffer;

    /**
     * Per-instance flag that starts false; none of the node readers below consult it.
     */
    private boolean initialized;

    private Cobol.PictureString readPictureString(int subtreeSize) {
        // The end offset is fixed before any field is read, because the reads below move the
        // position. For example, at position 100 with subtreeSize 40, end is 140 no matter how
        // many bytes the children consume.
        int end = buffer.getPosition() + subtreeSize;
        // Java evaluates constructor arguments left to right, so the space, the markers and the
        // list are taken from the buffer in exactly this order. Reordering the arguments would
        // misalign every later field. Class.cast on a freshly built PictureString always succeeds.
        Object o = org.openrewrite.cobol.tree.Cobol.PictureString.class.cast(new org.openrewrite.cobol.tree.Cobol.PictureString(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (java.util.List) readTreeList()
        ));
        // Jumping to end, instead of trusting the field reads, leaves the cursor at the next
        // sibling. If the reads above used 38 of the 40 bytes, the last 2 are skipped; if they ran
        // past 140, the cursor is pulled back to 140.
        buffer.setPosition(end);
        return (Cobol.PictureString) o;
    }

    /**
     * A Word and then a MultDivs are read with no presence flag, so the stream must always hold
     * both. If read() returns another node type, the cast throws ClassCastException.
     */
    private Cobol.PlusMinus readPlusMinus(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.PlusMinus.class.cast(new org.openrewrite.cobol.tree.Cobol.PlusMinus(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Cobol.MultDivs) read()
        ));
        buffer.setPosition(end);
        return (Cobol.PlusMinus) o;
    }

    /**
     * The leading Word is guarded by readFlag(): a clear flag yields null and reads no child, so
     * the next read() takes the operand at once. The operand is typed only as Cobol, so any node
     * kind is accepted there.
     */
    private Cobol.Power readPower(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.Power.class.cast(new org.openrewrite.cobol.tree.Cobol.Power(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null,
                (org.openrewrite.cobol.tree.Cobol) read()
        ));
        buffer.setPosition(end);
        return (Cobol.Power) o;
    }

    /**
     * The trailing list goes through readNullableTreeList, not readTreeList. That choice must
     * match what the writer emitted for this field, or every later read in the subtree is
     * misaligned until the jump to end.
     */
    private Cobol.Powers readPowers(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.Powers.class.cast(new org.openrewrite.cobol.tree.Cobol.Powers(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Cobol) read(),
                (java.util.List) readNullableTreeList()
        ));
        buffer.setPosition(end);
        return (Cobol.Powers) o;
    }

    /**
     * All five children are read without flags: the section header, a Word, the USE statement,
     * another Word and the paragraphs. As a result, this node is never rebuilt with any of them
     * null.
     */
    private Cobol.ProcedureDeclarative readProcedureDeclarative(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureDeclarative.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureDeclarative(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.ProcedureSectionHeader) read(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Cobol.UseStatement) read(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Cobol.Paragraphs) read()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureDeclarative) o;
    }

    /**
     * Two readTreeList calls run back to back, and nothing is read between them. The first list
     * must be fully consumed before the second begins, and the closing Word is read only after
     * both.
     */
    private Cobol.ProcedureDeclaratives readProcedureDeclaratives(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureDeclaratives.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureDeclaratives(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (java.util.List) readTreeList(),
                (java.util.List) readTreeList(),
                (org.openrewrite.cobol.tree.Cobol.Word) read()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureDeclaratives) o;
    }

    /**
     * Three separate flags guard the using clause, the giving clause and the declaratives, and
     * each flag is read just before its own child. For example, with the first two flags clear
     * then set, no using clause is read, a giving clause is read, then the required Word, then the
     * declaratives flag.
     */
    private Cobol.ProcedureDivision readProcedureDivision(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureDivision.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureDivision(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (java.util.List) readTreeList(),
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ProcedureDivisionUsingClause) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ProcedureDivisionGivingClause) read() : null,
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ProcedureDeclaratives) read() : null,
                (org.openrewrite.cobol.tree.Cobol.ProcedureDivisionBody) read()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureDivision) o;
    }

    /**
     * The paragraphs are always read, while the trailing list uses the nullable decoder. Both
     * reads must occur in this order so the position reset at the end lands correctly.
     */
    private Cobol.ProcedureDivisionBody readProcedureDivisionBody(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureDivisionBody.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureDivisionBody(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Paragraphs) read(),
                (java.util.List) readNullableTreeList()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureDivisionBody) o;
    }

    /**
     * The leading Word is present only when its flag is set. The Name after it is always read,
     * whatever the flag was.
     */
    private Cobol.ProcedureDivisionByReference readProcedureDivisionByReference(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureDivisionByReference.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureDivisionByReference(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null,
                (org.openrewrite.cobol.tree.Name) read()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureDivisionByReference) o;
    }

    /**
     * The nullable list comes first and the required list second. Swapping the two calls would
     * decode each list with the wrong reader.
     */
    private Cobol.ProcedureDivisionByReferencePhrase readProcedureDivisionByReferencePhrase(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureDivisionByReferencePhrase.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureDivisionByReferencePhrase(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (java.util.List) readNullableTreeList(),
                (java.util.List) readTreeList()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureDivisionByReferencePhrase) o;
    }

    /**
     * Both lists use readTreeList with no flag, so this node is always rebuilt with two lists.
     */
    private Cobol.ProcedureDivisionByValuePhrase readProcedureDivisionByValuePhrase(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureDivisionByValuePhrase.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureDivisionByValuePhrase(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (java.util.List) readTreeList(),
                (java.util.List) readTreeList()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureDivisionByValuePhrase) o;
    }

    /**
     * A Word and then a Name, both required, with no flag before either.
     */
    private Cobol.ProcedureDivisionGivingClause readProcedureDivisionGivingClause(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureDivisionGivingClause.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureDivisionGivingClause(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Name) read()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureDivisionGivingClause) o;
    }

    /**
     * A required Word followed by a required list.
     */
    private Cobol.ProcedureDivisionUsingClause readProcedureDivisionUsingClause(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureDivisionUsingClause.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureDivisionUsingClause(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (java.util.List) readTreeList()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureDivisionUsingClause) o;
    }

    /**
     * A Name is always read first. Two independent flags then guard an InSection and a second
     * Name. With both flags clear, only the first Name and the two flags are read before the jump
     * to end.
     */
    private Cobol.ProcedureName readProcedureName(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureName.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureName(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Name) read(),
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.InSection) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Name) read() : null
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureName) o;
    }

    /**
     * Same header, Word and paragraphs sequence as the declarative reader, without the USE
     * statement. A layout change in one of them does not carry over to the other.
     */
    private Cobol.ProcedureSection readProcedureSection(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureSection.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureSection(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.ProcedureSectionHeader) read(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Cobol.Paragraphs) read()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureSection) o;
    }

    /**
     * Name, Word and Name are all required. Both Name reads go through the generic read(), so the
     * stream decides which concrete Name node is built.
     */
    private Cobol.ProcedureSectionHeader readProcedureSectionHeader(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProcedureSectionHeader.class.cast(new org.openrewrite.cobol.tree.Cobol.ProcedureSectionHeader(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Name) read(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Name) read()
        ));
        buffer.setPosition(end);
        return (Cobol.ProcedureSectionHeader) o;
    }

    /**
     * Three required children come first, then a nullable list, then two flagged optional
     * children. The two flags therefore sit in the stream after the list's bytes, not before it.
     */
    private Cobol.ProgramIdParagraph readProgramIdParagraph(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProgramIdParagraph.class.cast(new org.openrewrite.cobol.tree.Cobol.ProgramIdParagraph(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Name) read(),
                (java.util.List) readNullableTreeList(),
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.CommentEntry) read() : null
        ));
        buffer.setPosition(end);
        return (Cobol.ProgramIdParagraph) o;
    }

    /**
     * A required list is followed by a nullable one. The decoders must stay in this order to match
     * the stream.
     */
    private Cobol.ProgramLibrarySection readProgramLibrarySection(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProgramLibrarySection.class.cast(new org.openrewrite.cobol.tree.Cobol.ProgramLibrarySection(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (java.util.List) readTreeList(),
                (java.util.List) readNullableTreeList()
        ));
        buffer.setPosition(end);
        return (Cobol.ProgramLibrarySection) o;
    }

    /**
     * Only the leading list, the identification division and the nullable list are read
     * unconditionally. The environment, data and procedure divisions and the end-program node each
     * have their own flag. For a unit with only identification and procedure divisions, the three
     * division flags read clear, clear, set.
     */
    private Cobol.ProgramUnit readProgramUnit(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ProgramUnit.class.cast(new org.openrewrite.cobol.tree.Cobol.ProgramUnit(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (java.util.List) readTreeList(),
                (org.openrewrite.cobol.tree.Cobol.IdentificationDivision) read(),
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.EnvironmentDivision) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.DataDivision) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ProcedureDivision) read() : null,
                (java.util.List) readNullableTreeList(),
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.EndProgram) read() : null
        ));
        buffer.setPosition(end);
        return (Cobol.ProgramUnit) o;
    }

    /**
     * A required Word followed by a required list.
     */
    private Cobol.Purge readPurge(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.Purge.class.cast(new org.openrewrite.cobol.tree.Cobol.Purge(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (java.util.List) readTreeList()
        ));
        buffer.setPosition(end);
        return (Cobol.Purge) o;
    }

    /**
     * The single child is typed only as Cobol, so whichever format node the stream holds is
     * accepted. The cast at the return checks the outer node only.
     */
    private Cobol.QualifiedDataName readQualifiedDataName(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.QualifiedDataName.class.cast(new org.openrewrite.cobol.tree.Cobol.QualifiedDataName(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol) read()
        ));
        buffer.setPosition(end);
        return (Cobol.QualifiedDataName) o;
    }

    /**
     * A Name, a nullable list and an optional InFile behind a flag. With the flag clear, the
     * trailing field is null and nothing more is read before the jump.
     */
    private Cobol.QualifiedDataNameFormat1 readQualifiedDataNameFormat1(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.QualifiedDataNameFormat1.class.cast(new org.openrewrite.cobol.tree.Cobol.QualifiedDataNameFormat1(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Name) read(),
                (java.util.List) readNullableTreeList(),
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.InFile) read() : null
        ));
        buffer.setPosition(end);
        return (Cobol.QualifiedDataNameFormat1) o;
    }

    /**
     * The InSection here is read without a flag, unlike in readProcedureName where it is optional,
     * so the stream must always contain it.
     */
    private Cobol.QualifiedDataNameFormat2 readQualifiedDataNameFormat2(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.QualifiedDataNameFormat2.class.cast(new org.openrewrite.cobol.tree.Cobol.QualifiedDataNameFormat2(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Name) read(),
                (org.openrewrite.cobol.tree.Cobol.InSection) read()
        ));
        buffer.setPosition(end);
        return (Cobol.QualifiedDataNameFormat2) o;
    }

    /**
     * A Name followed by a required InLibrary, with no flags.
     */
    private Cobol.QualifiedDataNameFormat3 readQualifiedDataNameFormat3(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.QualifiedDataNameFormat3.class.cast(new org.openrewrite.cobol.tree.Cobol.QualifiedDataNameFormat3(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Name) read(),
                (org.openrewrite.cobol.tree.Cobol.InLibrary) read()
        ));
        buffer.setPosition(end);
        return (Cobol.QualifiedDataNameFormat3) o;
    }

    /**
     * Unlike the other formats, this one begins with a Word rather than a Name, and both it and
     * the InFile are required.
     */
    private Cobol.QualifiedDataNameFormat4 readQualifiedDataNameFormat4(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.QualifiedDataNameFormat4.class.cast(new org.openrewrite.cobol.tree.Cobol.QualifiedDataNameFormat4(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Cobol.InFile) read()
        ));
        buffer.setPosition(end);
        return (Cobol.QualifiedDataNameFormat4) o;
    }

    /**
     * Same single-child shape as readQualifiedDataName: the child is typed only as Cobol.
     */
    private Cobol.QualifiedInData readQualifiedInData(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.QualifiedInData.class.cast(new org.openrewrite.cobol.tree.Cobol.QualifiedInData(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol) read()
        ));
        buffer.setPosition(end);
        return (Cobol.QualifiedInData) o;
    }

    /**
     * The into, with and key children each have a flag, and so do the four StatementPhrase slots,
     * each filled in its own constructor position. For example, phrase flags clear, set, clear,
     * set fill only the second and fourth slots and leave the others null. The closing Word is
     * always read.
     */
    private Cobol.Read readRead(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.Read.class.cast(new org.openrewrite.cobol.tree.Cobol.Read(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Name) read(),
                (java.util.List) readTreeList(),
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ReadInto) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ReadWith) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ReadKey) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null,
                buffer.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null,
                (org.openrewrite.cobol.tree.Cobol.Word) read()
        ));
        buffer.setPosition(end);
        return (Cobol.Read) o;
    }

    /**
     * A Word followed by an Identifier; neither has a flag.
     */
    private Cobol.ReadInto readReadInto(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ReadInto.class.cast(new org.openrewrite.cobol.tree.Cobol.ReadInto(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (org.openrewrite.cobol.tree.Cobol.Word) read(),
                (org.openrewrite.cobol.tree.Identifier) read()
        ));
        buffer.setPosition(end);
        return (Cobol.ReadInto) o;
    }

    /**
     * The list is read before the QualifiedDataName, matching constructor order. The key name is
     * always present.
     */
    private Cobol.ReadKey readReadKey(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ReadKey.class.cast(new org.openrewrite.cobol.tree.Cobol.ReadKey(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (java.util.List) readTreeList(),
                (org.openrewrite.cobol.tree.Cobol.QualifiedDataName) read()
        ));
        buffer.setPosition(end);
        return (Cobol.ReadKey) o;
    }

    /**
     * Only a required list follows the space and markers.
     */
    private Cobol.ReadWith readReadWith(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.ReadWith.class.cast(new org.openrewrite.cobol.tree.Cobol.ReadWith(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (java.util.List) readTreeList()
        ));
        buffer.setPosition(end);
        return (Cobol.ReadWith) o;
    }

    /**
     * A required list followed by a required Name, after which the cursor is reset to end like in
     * every reader here.
     */
    private Cobol.Receivable readReceivable(int subtreeSize) {
        int end = buffer.getPosition() + subtreeSize;
        Object o = org.openrewrite.cobol.tree.Cobol.Receivable.class.cast(new org.openrewrite.cobol.tree.Cobol.Receivable(
                (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class),
                (org.openrewrite.marker.Markers) readMarkers(),
                (java.util.List) readTreeList(),
                (org.openrewrite.cobol.tree.Name) read()
        ));
        buffer.setPosition(end);
        return (Cobol.Receivable) o;
    }

}
