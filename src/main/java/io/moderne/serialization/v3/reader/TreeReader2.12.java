/*
 * Rebuilds COBOL syntax-tree nodes from a serialized byte stream held in a ByteReader, with one
 * private method per node type. Each method reads the node's prefix Space and Markers, then its
 * children in a fixed order, and passes them all to the node's constructor. Nested nodes are read
 * through readTree, readTreeList and readNullableTreeList. An optional single child is preceded by
 * a flag from readFlag; a false flag gives null and consumes no subtree bytes. Every method moves
 * the shared input cursor to the end of its subtree before returning, so the read order here must
 * match the order in which the stream was written.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Cobol$CommentEntry;
import org.openrewrite.cobol.tree.Cobol$DataDivision;
import org.openrewrite.cobol.tree.Cobol$EndProgram;
import org.openrewrite.cobol.tree.Cobol$EnvironmentDivision;
import org.openrewrite.cobol.tree.Cobol$IdentificationDivision;
import org.openrewrite.cobol.tree.Cobol$InFile;
import org.openrewrite.cobol.tree.Cobol$InLibrary;
import org.openrewrite.cobol.tree.Cobol$InSection;
import org.openrewrite.cobol.tree.Cobol$MultDivs;
import org.openrewrite.cobol.tree.Cobol$Paragraphs;
import org.openrewrite.cobol.tree.Cobol$PictureString;
import org.openrewrite.cobol.tree.Cobol$PlusMinus;
import org.openrewrite.cobol.tree.Cobol$Power;
import org.openrewrite.cobol.tree.Cobol$Powers;
import org.openrewrite.cobol.tree.Cobol$ProcedureDeclarative;
import org.openrewrite.cobol.tree.Cobol$ProcedureDeclaratives;
import org.openrewrite.cobol.tree.Cobol$ProcedureDivision;
import org.openrewrite.cobol.tree.Cobol$ProcedureDivisionBody;
import org.openrewrite.cobol.tree.Cobol$ProcedureDivisionByReference;
import org.openrewrite.cobol.tree.Cobol$ProcedureDivisionByReferencePhrase;
import org.openrewrite.cobol.tree.Cobol$ProcedureDivisionByValuePhrase;
import org.openrewrite.cobol.tree.Cobol$ProcedureDivisionGivingClause;
import org.openrewrite.cobol.tree.Cobol$ProcedureDivisionUsingClause;
import org.openrewrite.cobol.tree.Cobol$ProcedureName;
import org.openrewrite.cobol.tree.Cobol$ProcedureSection;
import org.openrewrite.cobol.tree.Cobol$ProcedureSectionHeader;
import org.openrewrite.cobol.tree.Cobol$ProgramIdParagraph;
import org.openrewrite.cobol.tree.Cobol$ProgramLibrarySection;
import org.openrewrite.cobol.tree.Cobol$ProgramUnit;
import org.openrewrite.cobol.tree.Cobol$Purge;
import org.openrewrite.cobol.tree.Cobol$QualifiedDataName;
import org.openrewrite.cobol.tree.Cobol$QualifiedDataNameFormat1;
import org.openrewrite.cobol.tree.Cobol$QualifiedDataNameFormat2;
import org.openrewrite.cobol.tree.Cobol$QualifiedDataNameFormat3;
import org.openrewrite.cobol.tree.Cobol$QualifiedDataNameFormat4;
import org.openrewrite.cobol.tree.Cobol$QualifiedInData;
import org.openrewrite.cobol.tree.Cobol$Read;
import org.openrewrite.cobol.tree.Cobol$ReadInto;
import org.openrewrite.cobol.tree.Cobol$ReadKey;
import org.openrewrite.cobol.tree.Cobol$ReadWith;
import org.openrewrite.cobol.tree.Cobol$Receivable;
import org.openrewrite.cobol.tree.Cobol$StatementPhrase;
import org.openrewrite.cobol.tree.Cobol$UseStatement;
import org.openrewrite.cobol.tree.Cobol$Word;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.marker.Markers;

/**
 * Every reader method moves the one cursor in input, so calls must follow the stream's order, and
 * a nested readTree call finishes its whole subtree before the parent reads its next field.
 */
public final class TreeReader2 {

    /**
     * The byte source whose position each method captures on entry and resets on exit; this shared
     * cursor is what ties the reader methods together.
     */
    private ByteReader input;
    private boolean zeroCopy;

    /**
     * Static, so one map is shared by every TreeReader2 instance and thread, and ConcurrentHashMap
     * lets concurrent readers look up and insert entries keyed by Class without extra locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Shared in the same way as instanceCache, but maps a Class to a reflective Method.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * The simplest layout: prefix, markers, then one list of child trees, with no optional parts.
     * The final setPosition jumps to start + subtreeSize whatever the fields consumed. For
     * example, with start 200 and subtreeSize 30, if the reads consume 26 bytes the cursor still
     * ends at 230, ready for the next sibling.
     */
    private Cobol$PictureString readPictureString(int subtreeSize) {
        // Captured before any field is read, because subtreeSize counts from this position and not
        // from wherever the child reads leave the cursor.
        int start = input.getPosition();
        // readSpace takes the expected class and returns a wider type, hence the cast; the Space
        // is always the first field of every node in this reader.
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        List elements2 = readTreeList();
        // Aligns the cursor with the end of this subtree however much the field reads used;
        // without it, any gap between the two would shift every later read in the stream.
        input.setPosition(start + subtreeSize);
        return new Cobol$PictureString(
                space0,
                markers1,
                elements2
        );
    }

    /**
     * Both sign and multDivs are read with no flag before them, so the stream must hold a subtree
     * for each; a subtree of another type makes the cast throw ClassCastException.
     */
    private Cobol$PlusMinus readPlusMinus(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word sign2 = (Cobol$Word) readTree();
        Cobol$MultDivs multDivs3 = (Cobol$MultDivs) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$PlusMinus(
                space0,
                markers1,
                sign2,
                multDivs3
        );
    }

    /**
     * Unlike readPowers, the sign here is optional. readFlag decides whether a Word subtree
     * follows; on false the sign stays null and the next bytes already belong to the operand.
     */
    private Cobol$Power readPower(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word sign2 = input.readFlag() ? (Cobol$Word) readTree() : null;
        // Typed only as Cobol, so any Cobol node is accepted as the operand.
        Cobol cobol3 = (Cobol) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$Power(
                space0,
                markers1,
                sign2,
                cobol3
        );
    }

    /**
     * Sign and operand are both mandatory here, unlike readPower, where the sign sits behind a
     * flag.
     */
    private Cobol$Powers readPowers(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word sign2 = (Cobol$Word) readTree();
        Cobol cobol3 = (Cobol) readTree();
        // The trailing others list goes through readNullableTreeList, and this method reads no
        // flag before it.
        List others4 = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$Powers(
                space0,
                markers1,
                sign2,
                cobol3,
                others4
        );
    }

    /**
     * Five children follow the prefix, and all are mandatory: section header, using word, use
     * statement, dot and paragraphs, in exactly that order. Swapping any two reads would hand one
     * child's bytes to another child's cast.
     */
    private Cobol$ProcedureDeclarative readProcedureDeclarative(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$ProcedureSectionHeader section2 = (Cobol$ProcedureSectionHeader) readTree();
        Cobol$Word using3 = (Cobol$Word) readTree();
        Cobol$UseStatement useStatement4 = (Cobol$UseStatement) readTree();
        Cobol$Word dot5 = (Cobol$Word) readTree();
        Cobol$Paragraphs paragraphs6 = (Cobol$Paragraphs) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureDeclarative(
                space0,
                markers1,
                section2,
                using3,
                useStatement4,
                dot5,
                paragraphs6
        );
    }

    /**
     * Both keyword Words are read before the two lists, and the procedure keyword after them, so
     * in the stream the lists sit between the keywords.
     */
    private Cobol$ProcedureDeclaratives readProcedureDeclaratives(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word declareKeyword2 = (Cobol$Word) readTree();
        Cobol$Word endKeyword3 = (Cobol$Word) readTree();
        // Two plain lists back to back with no flag between them; declaratives must come first to
        // match the constructor slot.
        List declaratives4 = readTreeList();
        List comments5 = readTreeList();
        Cobol$Word procedureKeyword6 = (Cobol$Word) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureDeclaratives(
                space0,
                markers1,
                declareKeyword2,
                endKeyword3,
                declaratives4,
                comments5,
                procedureKeyword6
        );
    }

    /**
     * Using, giving and declaratives each have their own flag, while the code elements, dot and
     * body are always present. Each flag is read just before its subtree, so the stream
     * interleaves them: list, flag, [using], flag, [giving], dot, flag, [declaratives], body.
     */
    private Cobol$ProcedureDivision readProcedureDivision(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        List codeElements2 = readTreeList();
        // A false flag here means no using clause, and the very next byte read is the giving flag.
        Cobol$ProcedureDivisionUsingClause using3 = input.readFlag() ? (Cobol$ProcedureDivisionUsingClause) readTree() : null;
        Cobol$ProcedureDivisionGivingClause giving4 = input.readFlag() ? (Cobol$ProcedureDivisionGivingClause) readTree() : null;
        Cobol$Word dot5 = (Cobol$Word) readTree();
        // Flag-guarded like using and giving, but read after the mandatory dot, so its flag sits
        // between the dot and the body subtrees.
        Cobol$ProcedureDeclaratives declaratives6 = input.readFlag() ? (Cobol$ProcedureDeclaratives) readTree() : null;
        Cobol$ProcedureDivisionBody body7 = (Cobol$ProcedureDivisionBody) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureDivision(
                space0,
                markers1,
                codeElements2,
                using3,
                giving4,
                dot5,
                declaratives6,
                body7
        );
    }

    /**
     * Paragraphs is a single mandatory child; the sections come after it through the nullable list
     * reader.
     */
    private Cobol$ProcedureDivisionBody readProcedureDivisionBody(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Paragraphs paragraphs2 = (Cobol$Paragraphs) readTree();
        // No flag is read here, so whatever marks an absent list must be handled inside
        // readNullableTreeList.
        List sections3 = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureDivisionBody(
                space0,
                markers1,
                paragraphs2,
                sections3
        );
    }

    /**
     * The by word is optional behind a flag; the name is always read and cast to Name.
     */
    private Cobol$ProcedureDivisionByReference readProcedureDivisionByReference(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word by2 = input.readFlag() ? (Cobol$Word) readTree() : null;
        Name name3 = (Name) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureDivisionByReference(
                space0,
                markers1,
                by2,
                name3
        );
    }

    /**
     * The by list uses the nullable reader and the references list the plain one; they are read
     * back to back with no flag between them.
     */
    private Cobol$ProcedureDivisionByReferencePhrase readProcedureDivisionByReferencePhrase(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        List by2 = readNullableTreeList();
        List references3 = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureDivisionByReferencePhrase(
                space0,
                markers1,
                by2,
                references3
        );
    }

    /**
     * Two plain lists back to back; values comes before references both in the stream and in the
     * constructor call.
     */
    private Cobol$ProcedureDivisionByValuePhrase readProcedureDivisionByValuePhrase(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        List values = readTreeList();
        List references3 = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureDivisionByValuePhrase(
                space0,
                markers1,
                values,
                references3
        );
    }

    /**
     * Both children are mandatory: the giving keyword as a Word and the target as a Name.
     */
    private Cobol$ProcedureDivisionGivingClause readProcedureDivisionGivingClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word giving2 = (Cobol$Word) readTree();
        Name name3 = (Name) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureDivisionGivingClause(
                space0,
                markers1,
                giving2,
                name3
        );
    }

    /**
     * The using keyword is read first, then the references list, and neither has a flag.
     */
    private Cobol$ProcedureDivisionUsingClause readProcedureDivisionUsingClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word using2 = (Cobol$Word) readTree();
        List references3 = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureDivisionUsingClause(
                space0,
                markers1,
                using2,
                references3
        );
    }

    /**
     * The leading name is mandatory. The in-section and the second name each have a flag, read in
     * that order, so a stream with only the second name still carries a false flag for the
     * in-section first.
     */
    private Cobol$ProcedureName readProcedureName(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Name name2 = (Name) readTree();
        Cobol$InSection inSection3 = input.readFlag() ? (Cobol$InSection) readTree() : null;
        // Read only after the in-section flag and any in-section subtree, so its own flag position
        // depends on the outcome of the previous flag.
        Name name4 = input.readFlag() ? (Name) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureName(
                space0,
                markers1,
                name2,
                inSection3,
                name4
        );
    }

    /**
     * Header, dot and paragraphs are all mandatory. readProcedureDeclarative reads the same header
     * type but adds a using word and a use statement before its dot.
     */
    private Cobol$ProcedureSection readProcedureSection(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$ProcedureSectionHeader head2 = (Cobol$ProcedureSectionHeader) readTree();
        Cobol$Word dot3 = (Cobol$Word) readTree();
        Cobol$Paragraphs paragraphs4 = (Cobol$Paragraphs) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureSection(
                space0,
                markers1,
                head2,
                dot3,
                paragraphs4
        );
    }

    /**
     * Three mandatory children, Name, Word and Name, read in that order with no flags.
     */
    private Cobol$ProcedureSectionHeader readProcedureSectionHeader(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Name prefix2 = (Name) readTree();
        Cobol$Word suffix3 = (Cobol$Word) readTree();
        Name tail4 = (Name) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProcedureSectionHeader(
                space0,
                markers1,
                prefix2,
                suffix3,
                tail4
        );
    }

    /**
     * The program name follows the first dot. The others list, a second dot and a comment entry
     * come after it, and the last two each have a flag. For example, a false flag for dot6
     * followed by a true flag leaves dot6 null and reads one CommentEntry subtree.
     */
    private Cobol$ProgramIdParagraph readProgramIdParagraph(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word programIdWord2 = (Cobol$Word) readTree();
        Cobol$Word dot3 = (Cobol$Word) readTree();
        Name programName4 = (Name) readTree();
        List others5 = readNullableTreeList();
        // This flag is read right after the list, so the list reader must consume exactly its own
        // bytes for the flag to line up.
        Cobol$Word dot6 = input.readFlag() ? (Cobol$Word) readTree() : null;
        Cobol$CommentEntry commentEntry7 = input.readFlag() ? (Cobol$CommentEntry) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$ProgramIdParagraph(
                space0,
                markers1,
                programIdWord2,
                dot3,
                programName4,
                others5,
                dot6,
                commentEntry7
        );
    }

    /**
     * The comments use the plain list reader and the copy statements the nullable one, read in
     * that order.
     */
    private Cobol$ProgramLibrarySection readProgramLibrarySection(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        List comments2 = readTreeList();
        List copyStatements3 = readNullableTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$ProgramLibrarySection(
                space0,
                markers1,
                comments2,
                copyStatements3
        );
    }

    /**
     * After the code-elements list, the identification division is mandatory. Environment, data
     * and procedure divisions follow, each behind its own flag, then the programs list through the
     * nullable reader, then an optional end program. Each division is read by readTree, which
     * walks its whole subtree and resets the cursor before this method reads the next flag.
     */
    private Cobol$ProgramUnit readProgramUnit(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        List codeElements2 = readTreeList();
        Cobol$IdentificationDivision identificationDivision3 = (Cobol$IdentificationDivision) readTree();
        Cobol$EnvironmentDivision environmentDivision4 = input.readFlag() ? (Cobol$EnvironmentDivision) readTree() : null;
        Cobol$DataDivision dataDivision5 = input.readFlag() ? (Cobol$DataDivision) readTree() : null;
        Cobol$ProcedureDivision procedureDivision6 = input.readFlag() ? (Cobol$ProcedureDivision) readTree() : null;
        List programs7 = readNullableTreeList();
        // The last flag in the unit; whether or not an EndProgram subtree follows, setPosition
        // then moves the cursor to start + subtreeSize.
        Cobol$EndProgram endProgram = input.readFlag() ? (Cobol$EndProgram) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$ProgramUnit(
                space0,
                markers1,
                codeElements2,
                identificationDivision3,
                environmentDivision4,
                dataDivision5,
                procedureDivision6,
                programs7,
                endProgram
        );
    }

    /**
     * A keyword Word then a children list, both mandatory.
     */
    private Cobol$Purge readPurge(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word keyword2 = (Cobol$Word) readTree();
        List children3 = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$Purge(
                space0,
                markers1,
                keyword2,
                children3
        );
    }

    /**
     * Wraps exactly one child typed only as Cobol, with no flag, so the child is always present in
     * the stream; readQualifiedInData uses the same layout.
     */
    private Cobol$QualifiedDataName readQualifiedDataName(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol child2 = (Cobol) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$QualifiedDataName(
                space0,
                markers1,
                child2
        );
    }

    /**
     * The subscripts come through the nullable list reader, and the final child is flag-guarded
     * and cast to InFile.
     */
    private Cobol$QualifiedDataNameFormat1 readQualifiedDataNameFormat1(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Name name2 = (Name) readTree();
        List subscripts3 = readNullableTreeList();
        // On a false flag the last field is null, and nothing else is read before the cursor is
        // realigned.
        Cobol$InFile inData4 = input.readFlag() ? (Cobol$InFile) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol$QualifiedDataNameFormat1(
                space0,
                markers1,
                name2,
                subscripts3,
                inData4
        );
    }

    /**
     * Both children are mandatory here, unlike readProcedureName, where the in-section child has a
     * flag.
     */
    private Cobol$QualifiedDataNameFormat2 readQualifiedDataNameFormat2(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Name paragraphName2 = (Name) readTree();
        Cobol$InSection inSection3 = (Cobol$InSection) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$QualifiedDataNameFormat2(
                space0,
                markers1,
                paragraphName2,
                inSection3
        );
    }

    /**
     * A Name then an InLibrary, both mandatory and with no flags.
     */
    private Cobol$QualifiedDataNameFormat3 readQualifiedDataNameFormat3(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Name text2 = (Name) readTree();
        Cobol$InLibrary inLibrary3 = (Cobol$InLibrary) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$QualifiedDataNameFormat3(
                space0,
                markers1,
                text2,
                inLibrary3
        );
    }

    /**
     * A Word literal then an InFile, with no flags; the cast to Cobol$InFile fails if another node
     * type is stored here.
     */
    private Cobol$QualifiedDataNameFormat4 readQualifiedDataNameFormat4(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word literal2 = (Cobol$Word) readTree();
        Cobol$InFile inFile3 = (Cobol$InFile) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$QualifiedDataNameFormat4(
                space0,
                markers1,
                literal2,
                inFile3
        );
    }

    /**
     * Same single mandatory child as readQualifiedDataName, typed only as Cobol, so any Cobol node
     * is accepted here.
     */
    private Cobol$QualifiedInData readQualifiedInData(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol child2 = (Cobol) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$QualifiedInData(
                space0,
                markers1,
                child2
        );
    }

    /**
     * The keyword, name and list always come first, then seven optional children each behind its
     * own flag, and finally the end-read word. The flags are consumed by position: for example,
     * true, false, false, true, false, false, false reads an into clause and an invalid-key
     * phrase, while with, key and the other three phrases stay null.
     */
    private Cobol$Read readRead(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word keyword2 = (Cobol$Word) readTree();
        Name name3 = (Name) readTree();
        List withList4 = readTreeList();
        Cobol$ReadInto into5 = input.readFlag() ? (Cobol$ReadInto) readTree() : null;
        Cobol$ReadWith with6 = input.readFlag() ? (Cobol$ReadWith) readTree() : null;
        Cobol$ReadKey key7 = input.readFlag() ? (Cobol$ReadKey) readTree() : null;
        // The four StatementPhrase children share one type, so only their position separates
        // invalid key, not invalid key, at end and not at end; swapping two reads would swap the
        // phrases with no cast error.
        Cobol$StatementPhrase invalidKey8 = input.readFlag() ? (Cobol$StatementPhrase) readTree() : null;
        Cobol$StatementPhrase notInvalidKey9 = input.readFlag() ? (Cobol$StatementPhrase) readTree() : null;
        Cobol$StatementPhrase atEnd10 = input.readFlag() ? (Cobol$StatementPhrase) readTree() : null;
        Cobol$StatementPhrase notAtEnd11 = input.readFlag() ? (Cobol$StatementPhrase) readTree() : null;
        // Read with no flag, so the stream must always hold a Word subtree at this point, after
        // the seven optional children.
        Cobol$Word endRead12 = (Cobol$Word) readTree();
        // Realigns the cursor after the longest chain of reads here; any miscount in the flags
        // above would otherwise carry over into the next sibling node.
        input.setPosition(start + subtreeSize);
        return new Cobol$Read(
                space0,
                markers1,
                keyword2,
                name3,
                withList4,
                into5,
                with6,
                key7,
                invalidKey8,
                notInvalidKey9,
                atEnd10,
                notAtEnd11,
                endRead12
        );
    }

    /**
     * The into keyword as a Word, then the target cast to Identifier; both are mandatory.
     */
    private Cobol$ReadInto readReadInto(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        Cobol$Word into2 = (Cobol$Word) readTree();
        Identifier from3 = (Identifier) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$ReadInto(
                space0,
                markers1,
                into2,
                from3
        );
    }

    /**
     * The keyword list comes first, then one QualifiedDataName; neither has a flag.
     */
    private Cobol$ReadKey readReadKey(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        List keyword2 = readTreeList();
        Cobol$QualifiedDataName qualifiedDataName3 = (Cobol$QualifiedDataName) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$ReadKey(
                space0,
                markers1,
                keyword2,
                qualifiedDataName3
        );
    }

    /**
     * Only a keyword list follows the prefix; setPosition still moves the cursor to start +
     * subtreeSize afterwards.
     */
    private Cobol$ReadWith readReadWith(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        List keyword2 = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol$ReadWith(
                space0,
                markers1,
                keyword2
        );
    }

    /**
     * A keyword list followed by a mandatory Name target, in that order.
     */
    private Cobol$Receivable readReceivable(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space space0 = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers1 = readMarkers();
        List keywords2 = readTreeList();
        Name to3 = (Name) readTree();
        input.setPosition(start + subtreeSize);
        return new Cobol$Receivable(
                space0,
                markers1,
                keywords2,
                to3
        );
    }

}
