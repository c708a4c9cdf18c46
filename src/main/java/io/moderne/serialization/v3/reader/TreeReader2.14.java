/*
 * Rebuilds COBOL report-group, report-section, rerun, reserve and return nodes from the byte
 * stream held in the input field. Each private reader takes the node's encoded byte size as
 * skipSize. It notes the start offset, reads the prefix Space through readSpace and then the
 * Markers. It then reads each child in constructor order through readTree, readTreeList or
 * readNullableTreeList, and reads a boolean presence flag before each optional child. Because
 * every read advances the one shared cursor, the reads must run in exactly the order the bytes
 * were laid down, and a reader must be entered with the cursor on the node's first byte.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.marker.Markers;

/**
 * Rebuilds trees from their serialized form. Each node reader records where the node
 * starts and, when done, moves the input to the end of the node's subtree.
 */
@SuppressWarnings({"unused", "unchecked", "SimplifiableIfStatement", "ConstantConditions", "ManualArrayCopy"})
public final class TreeReader2 {
    // The one cursor shared by every reader and by the nested readTree calls they make. Each
    // reader leaves it at start plus skipSize, so the caller finds it at the next sibling.
    private ByteReader input;
    private boolean zeroCopy;

    // Static, so one map is shared by every TreeReader2 instance and thread. ConcurrentHashMap
    // lets those threads read and insert Class-keyed entries without outside locking.
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    // Also static and concurrent. It maps a Class to a reflective Method, which spares a repeated
    // lookup for the same class.
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    // Format1 reads levelNumber, dataName, typeClause and dot with no presence flag, so all four
    // must be in the stream. The line-number, next-group and usage clauses are each preceded by a
    // flag.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupDescriptionEntryFormat1
    readReportGroupDescriptionFormat1(int skipSize) {
        // Captured before any field is read because the final seek is measured from the node's
        // first byte. For example, start 100 with skipSize 64 ends the read at offset 164.
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word levelNumber = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        org.openrewrite.cobol.tree.Cobol.Word dataName = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        // readFlag is consumed first. On false the field becomes null and no child bytes are read,
        // so the next byte is the flag for nextGroupClause. On true, readTree decodes the clause
        // and the cursor then moves on to that flag.
        org.openrewrite.cobol.tree.Cobol.ReportGroupLineNumberClause lineNumberClause = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ReportGroupLineNumberClause) this.readTree() : null;
        org.openrewrite.cobol.tree.Cobol.ReportGroupNextGroupClause nextGroupClause = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ReportGroupNextGroupClause) this.readTree() : null;
        // Read with no flag, unlike the clauses on either side. Putting a flag read here would
        // take the first byte of the type clause as a flag and throw off every later field.
        org.openrewrite.cobol.tree.Cobol.ReportGroupTypeClause typeClause = (org.openrewrite.cobol.tree.Cobol.ReportGroupTypeClause) this.readTree();
        org.openrewrite.cobol.tree.Cobol.ReportGroupUsageClause usageClause = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ReportGroupUsageClause) this.readTree() : null;
        org.openrewrite.cobol.tree.Cobol.Word dot = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        // Forces the cursor to the node's end whatever the child reads used up. If the field reads
        // stopped at offset 158 and start plus skipSize is 164, the six remaining bytes are
        // skipped and the next sibling starts at 164.
        input.setPosition(start + skipSize);
        // Arguments go in the same order the fields were read. The local names only keep that
        // order readable; the constructor's parameter order is what the stream has to match.
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupDescriptionEntryFormat1(prefix, markers, levelNumber, dataName, lineNumberClause, nextGroupClause, typeClause, usageClause, dot);
    }

    // Format2 differs from Format1 in its flag pattern. Here dataName is optional and usageClause
    // is required, and there are no next-group or type clauses. Decoding a Format2 node with the
    // Format1 reader would misread the stream.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupDescriptionEntryFormat2
    readReportGroupDescriptionFormat2(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word levelNumber = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        // Optional here, so a flag comes before it, whereas Format1 reads dataName with no flag.
        org.openrewrite.cobol.tree.Cobol.Word dataName = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) this.readTree() : null;
        org.openrewrite.cobol.tree.Cobol.ReportGroupLineNumberClause lineNumberClause = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ReportGroupLineNumberClause) this.readTree() : null;
        // Required in this format, with no flag, even though Format1 treats the usage clause as
        // optional.
        org.openrewrite.cobol.tree.Cobol.ReportGroupUsageClause usageClause = (org.openrewrite.cobol.tree.Cobol.ReportGroupUsageClause) this.readTree();
        org.openrewrite.cobol.tree.Cobol.Word dot = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        // The seek to start plus skipSize keeps the outer reader in step even when optional
        // clauses were absent and fewer bytes were read.
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupDescriptionEntryFormat2(prefix, markers, levelNumber, dataName, lineNumberClause, usageClause, dot);
    }

    // Format3 keeps the level number and optional data name but takes its clauses as one list
    // rather than as named fields. That list is read through readNullableTreeList, while the other
    // list fields in this class use readTreeList.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupDescriptionEntryFormat3
    readReportGroupDescriptionFormat3(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word levelNumber = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        org.openrewrite.cobol.tree.Cobol.Word dataName = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) this.readTree() : null;
        // No flag is read before the list, so the list encoding itself must carry whatever marks
        // it as empty or absent. The double cast through List<?> is unchecked: elements are not
        // tested against Cobol here, and a wrong element type surfaces only when an element is
        // used.
        java.util.List<org.openrewrite.cobol.tree.Cobol> clauses = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readNullableTreeList();
        // The dot word is required and read after the list. It comes out right only if the list
        // read stopped exactly at the list's own last byte.
        org.openrewrite.cobol.tree.Cobol.Word dot = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupDescriptionEntryFormat3(prefix, markers, levelNumber, dataName, clauses, dot);
    }

    // A node holding only prefix, markers and one word list. The list is always read, with no
    // presence flag.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupIndicateClause
    readReportGroupIndicateClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        // readTreeList is trusted to stop at the list's end. Even if it did not, the seek below
        // still restores the right position for the parent.
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupIndicateClause(prefix, markers, words);
    }

    // Same layout as the indicate clause: prefix, markers, then one required word list.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupJustifiedClause
    readReportGroupJustifiedClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupJustifiedClause(prefix, markers, words);
    }

    // A word list followed by one required child typed only as the Cobol base interface. The cast
    // checks only that base type, so any Cobol node the stream holds at that point is accepted as
    // the clause.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupLineNumberClause
    readReportGroupLineNumberClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        // Read after the list. A miscount in the list read would hand this readTree a byte from
        // the middle of another node.
        org.openrewrite.cobol.tree.Cobol clause = (org.openrewrite.cobol.tree.Cobol) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupLineNumberClause(prefix, markers, words, clause);
    }

    // The leading word is read before the word list, the reverse of the list-then-child order used
    // by the line-number clause.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupLineNumberNextPage
    readReportGroupLineNumberNextPage(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word nextPage = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupLineNumberNextPage(prefix, markers, nextPage, words);
    }

    // Two required words, with no flags and no lists. A ClassCastException is raised if either
    // child decodes to a node that is not a Word.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupLineNumberPlus
    readReportGroupLineNumberPlus(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word plusWord = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        org.openrewrite.cobol.tree.Cobol.Word value = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupLineNumberPlus(prefix, markers, plusWord, value);
    }

    // Layout matches the line-number clause: a required word list and then a required generic
    // Cobol child.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupNextGroupClause
    readReportGroupNextGroupClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        org.openrewrite.cobol.tree.Cobol clause = (org.openrewrite.cobol.tree.Cobol) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupNextGroupClause(prefix, markers, words, clause);
    }

    // Holds only the word list, unlike its plus counterpart, which stores two separate words.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupNextGroupNextPage
    readReportGroupNextGroupNextPage(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupNextGroupNextPage(prefix, markers, words);
    }

    // The same two-required-word layout as the line-number plus node. Its order is plus word
    // first, then value.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupNextGroupPlus
    readReportGroupNextGroupPlus(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word plusWord = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        org.openrewrite.cobol.tree.Cobol.Word value = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupNextGroupPlus(prefix, markers, plusWord, value);
    }

    // After the words comes a required child cast to PictureString. Any other node type in that
    // slot fails the cast when it is read.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupPictureClause
    readReportGroupPictureClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        org.openrewrite.cobol.tree.Cobol.PictureString pictureString = (org.openrewrite.cobol.tree.Cobol.PictureString) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupPictureClause(prefix, markers, words, pictureString);
    }

    // The trailing Name is optional. A false flag leaves final_ null and the words list as the
    // only content read.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupResetClause
    readReportGroupResetClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        // The cast targets Name, not a concrete node type, so any node implementing Name is
        // accepted.
        org.openrewrite.cobol.tree.Name final_ = input.readFlag() ? (org.openrewrite.cobol.tree.Name) this.readTree() : null;
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupResetClause(prefix, markers, words, final_);
    }

    // Only a word list; nothing optional, so every encoded sign clause takes the same read path.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupSignClause
    readReportGroupSignClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupSignClause(prefix, markers, words);
    }

    // Word list, then a required Name. The missing flag means an encoded source clause always
    // carries a source child.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupSourceClause
    readReportGroupSourceClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        org.openrewrite.cobol.tree.Name source = (org.openrewrite.cobol.tree.Name) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupSourceClause(prefix, markers, words, source);
    }

    // Word list only. Any extra bytes inside the node are skipped by the seek, not parsed.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupSumClause
    readReportGroupSumClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupSumClause(prefix, markers, words);
    }

    // The variation child is required and cast only to Cobol. Which concrete variation is present
    // is settled by readTree from the stream, not by this method.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupTypeClause
    readReportGroupTypeClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        org.openrewrite.cobol.tree.Cobol variation = (org.openrewrite.cobol.tree.Cobol) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupTypeClause(prefix, markers, words, variation);
    }

    // Word list, then an optional Name read only when its flag is true.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupTypeControlFooting
    readReportGroupTypeControlFooting(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        org.openrewrite.cobol.tree.Name name = input.readFlag() ? (org.openrewrite.cobol.tree.Name) this.readTree() : null;
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupTypeControlFooting(prefix, markers, words, name);
    }

    // Same layout as the control footing: required words, then a flag-guarded Name.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupTypeControlHeading
    readReportGroupTypeControlHeading(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        org.openrewrite.cobol.tree.Name name = input.readFlag() ? (org.openrewrite.cobol.tree.Name) this.readTree() : null;
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupTypeControlHeading(prefix, markers, words, name);
    }

    // Word list only. The page, report and usage nodes below share this exact prefix, markers and
    // words shape.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupTypeDetail
    readReportGroupTypeDetail(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupTypeDetail(prefix, markers, words);
    }

    // Word list only, decoded the same way as the detail node.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupTypePageFooting
    readReportGroupTypePageFooting(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupTypePageFooting(prefix, markers, words);
    }

    // Word list only, read with no presence flag.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupTypePageHeading
    readReportGroupTypePageHeading(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupTypePageHeading(prefix, markers, words);
    }

    // Word list only. The cursor is still reset from start, not from where the list read stopped.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupTypeReportFooting
    readReportGroupTypeReportFooting(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupTypeReportFooting(prefix, markers, words);
    }

    // Word list only, like the other report-group type nodes.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupTypeReportHeading
    readReportGroupTypeReportHeading(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupTypeReportHeading(prefix, markers, words);
    }

    // Word list only. Format1 reads this clause behind a flag and Format2 reads it without one,
    // but either way the clause bytes start at the node's first byte.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupUsageClause
    readReportGroupUsageClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupUsageClause(prefix, markers, words);
    }

    // Word list, then a required Name holding the value.
    private org.openrewrite.cobol.tree.Cobol.ReportGroupValueClause
    readReportGroupValueClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> words = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        org.openrewrite.cobol.tree.Name value = (org.openrewrite.cobol.tree.Name) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportGroupValueClause(prefix, markers, words, value);
    }

    // A single required child cast to QualifiedDataName, placed after prefix and markers.
    private org.openrewrite.cobol.tree.Cobol.ReportName
    readReportName(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.QualifiedDataName name = (org.openrewrite.cobol.tree.Cobol.QualifiedDataName) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportName(prefix, markers, name);
    }

    // Two lists read back to back with no separator or flag between them. The sds list must
    // consume exactly its own bytes, or workingStorage would begin at the wrong offset.
    private org.openrewrite.cobol.tree.Cobol.ReportSection
    readReportSection(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> sds = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        // Starts where the sds read stopped. Only the final seek uses skipSize, so a miscounted
        // first list goes unnoticed until this read.
        java.util.List<org.openrewrite.cobol.tree.Cobol> workingStorage = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReportSection(prefix, markers, sds, workingStorage);
    }

    // Flags and data are interleaved: rerun word, flag and optional on, flag and optional
    // rerunFile, then the required every word and a generic clause.
    private org.openrewrite.cobol.tree.Cobol.RerunClause
    readRerunClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word rerun = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        // If this flag is false and the next flag is true, on stays null and the following
        // readTree yields rerunFile. Each optional field carries its own flag.
        org.openrewrite.cobol.tree.Cobol.Word on = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) this.readTree() : null;
        org.openrewrite.cobol.tree.Cobol.Word rerunFile = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) this.readTree() : null;
        org.openrewrite.cobol.tree.Cobol.Word every = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        // The trailing clause is typed only as Cobol, so whichever node readTree decodes at this
        // offset is accepted.
        org.openrewrite.cobol.tree.Cobol clause = (org.openrewrite.cobol.tree.Cobol) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.RerunClause(prefix, markers, rerun, on, rerunFile, every, clause);
    }

    // A required clockUnits word, then a units word read only when its flag is true.
    private org.openrewrite.cobol.tree.Cobol.RerunEveryClock
    readRerunEveryClock(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word clockUnits = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        org.openrewrite.cobol.tree.Cobol.Word units = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) this.readTree() : null;
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.RerunEveryClock(prefix, markers, clockUnits, units);
    }

    // A file list, then a required forUnit word. The word read depends on the list read ending
    // exactly at the list boundary.
    private org.openrewrite.cobol.tree.Cobol.RerunEveryOf
    readRerunEveryOf(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> files = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        org.openrewrite.cobol.tree.Cobol.Word forUnit = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.RerunEveryOf(prefix, markers, files, forUnit);
    }

    // Two required words. The second is stored as clause but is still cast to Word.
    private org.openrewrite.cobol.tree.Cobol.RerunEveryRecords
    readRerunEveryRecords(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word records = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        org.openrewrite.cobol.tree.Cobol.Word clause = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.RerunEveryRecords(prefix, markers, records, clause);
    }

    // A single required list stored as area.
    private org.openrewrite.cobol.tree.Cobol.ReserveClause
    readReserveClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> area = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReserveClause(prefix, markers, area);
    }

    // Same layout as the reserve clause, decoded into the network variant.
    private org.openrewrite.cobol.tree.Cobol.ReserveNetworkClause
    readReserveNetworkClause(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        java.util.List<org.openrewrite.cobol.tree.Cobol> area = (java.util.List<org.openrewrite.cobol.tree.Cobol>) (java.util.List<?>) this.readTreeList();
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.ReserveNetworkClause(prefix, markers, area);
    }

    // Seven fields after prefix and markers, four of them flag-guarded. The return word, fileName
    // and atEnd carry no flag. record, into, notAtEnd and endReturn each start with a readFlag, so
    // in the best case the node can be read with three child readTree calls.
    private org.openrewrite.cobol.tree.Cobol.Return
    readReturn2(int skipSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = this.readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word return_ = (org.openrewrite.cobol.tree.Cobol.Word) this.readTree();
        // Read with no flag and cast to Name, so the stream must always carry a file name for this
        // node.
        org.openrewrite.cobol.tree.Name fileName = (org.openrewrite.cobol.tree.Name) this.readTree();
        org.openrewrite.cobol.tree.Cobol.Word record = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) this.readTree() : null;
        org.openrewrite.cobol.tree.Cobol.ReturnInto into = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.ReturnInto) this.readTree() : null;
        // Required and read between two optional fields. It is read even when into is absent.
        org.openrewrite.cobol.tree.Cobol.StatementPhrase atEnd = (org.openrewrite.cobol.tree.Cobol.StatementPhrase) this.readTree();
        org.openrewrite.cobol.tree.Cobol.StatementPhrase notAtEnd = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) this.readTree() : null;
        org.openrewrite.cobol.tree.Cobol.Word endReturn = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) this.readTree() : null;
        // Restores the parent's position after up to seven child reads. For example, start 200 and
        // skipSize 90 gives 290 whatever mix of optional fields was present.
        input.setPosition(start + skipSize);
        return new org.openrewrite.cobol.tree.Cobol.Return(prefix, markers, return_, fileName, record, into, atEnd, notAtEnd, endReturn);
    }
}
