/*
 * Rebuilds COBOL report-group, report-section, rerun, reserve and return tree nodes from a
 * serialized byte stream held in input. Every reader follows one protocol. It records the starting
 * position, reads the prefix whitespace and the markers, then reads each child in a fixed order
 * through read(), readTreeList() or readNullableTreeList(). Optional children are preceded by a
 * presence flag from input.readFlag(), and a false flag leaves the field null without reading a
 * child. Each method finally moves the shared cursor to start plus subtreeSize and passes the
 * decoded parts to the node constructor in the same order they were read.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.marker.Markers;

// Readers that rebuild COBOL report section and report group tree nodes from the byte stream.
public class TreeReader {
    /**
     * Shared cursor over the serialized bytes that every reader below reads from and repositions.
     * A caller's next read depends on the invoked reader leaving it at start plus subtreeSize.
     */
    final ByteReader input;
    private boolean initialized;

    /**
     * Cache keyed by class
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Cache for reflective methods, keyed by name
     */
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    /**
     * Decodes the first report group entry form, in which typeClause is mandatory and three other
     * clauses are optional.
     */
    private Cobol.ReportGroupDescriptionEntryFormat1 readReportGroupDescriptionEntryFormat1(int subtreeSize) {
        // Captured before the prefix is read because subtreeSize is measured from here. With start
        // 100 and subtreeSize 40, the final seek puts the cursor at 140 no matter how many bytes
        // the child reads consumed.
        int start = input.getPosition();

        // Prefix and markers always come first, in this order, for every node type in this file.
        // Reordering these two reads would misalign every field after them.
        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        Cobol.Word levelNumber = (Cobol.Word) read();
        Cobol.Word dataName = (Cobol.Word) read();
        // Each optional clause has its own flag. True means a child subtree follows and read()
        // decodes it; false means nothing follows and the field stays null. With flags false,
        // false, false, the stream after the markers holds only levelNumber, dataName, typeClause
        // and dot, plus the three flags.
        Cobol.ReportGroupLineNumberClause lineNumberClause = input.readFlag() ?
                (Cobol.ReportGroupLineNumberClause) read() : null;
        Cobol.ReportGroupNextGroupClause nextGroupClause = input.readFlag() ?
                (Cobol.ReportGroupNextGroupClause) read() : null;
        // typeClause carries no flag, so a child is always read here, between the next-group flag
        // and the usage flag.
        Cobol.ReportGroupTypeClause typeClause = (Cobol.ReportGroupTypeClause) read();
        Cobol.ReportGroupUsageClause usageClause = input.readFlag() ?
                (Cobol.ReportGroupUsageClause) read() : null;
        Cobol.Word dot = (Cobol.Word) read();
        // The explicit seek keeps the outer reader aligned even when the child reads stop short of
        // the recorded size, because any bytes inside the subtree that this method does not read
        // are skipped.
        input.setPosition(start + subtreeSize);

        // Arguments follow the read order, and any optional clause whose flag was false is passed
        // as null.
        return new Cobol.ReportGroupDescriptionEntryFormat1(
                _prefix,
                _markers,
                levelNumber,
                dataName,
                lineNumberClause,
                nextGroupClause,
                typeClause,
                usageClause,
                dot
        );
    }

    /**
     * Decodes the second report group entry form, which has no next-group or type clause.
     */
    private Cobol.ReportGroupDescriptionEntryFormat2 readReportGroupDescriptionEntryFormat2(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        Cobol.Word levelNumber = (Cobol.Word) read();
        // Unlike Format1, dataName is optional here, so a flag precedes it. The flag sequence for
        // this form is dataName, then lineNumberClause.
        Cobol.Word dataName = input.readFlag() ?
                (Cobol.Word) read() : null;
        Cobol.ReportGroupLineNumberClause lineNumberClause = input.readFlag() ?
                (Cobol.ReportGroupLineNumberClause) read() : null;
        // usageClause is mandatory in this form and is read without a flag, which is the reverse
        // of Format1, where it is optional.
        Cobol.ReportGroupUsageClause usageClause = (Cobol.ReportGroupUsageClause) read();
        Cobol.Word dot = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupDescriptionEntryFormat2(
                _prefix,
                _markers,
                levelNumber,
                dataName,
                lineNumberClause,
                usageClause,
                dot
        );
    }

    /**
     * Decodes the third report group entry form, which gathers all its clauses into one list
     * instead of named fields.
     */
    private Cobol.ReportGroupDescriptionEntryFormat3 readReportGroupDescriptionEntryFormat3(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        Cobol.Word levelNumber = (Cobol.Word) read();
        // Same optional dataName handling as Format2: a false flag leaves it null and no word is
        // read.
        Cobol.Word dataName = input.readFlag() ?
                (Cobol.Word) read() : null;
        // clauses goes through readNullableTreeList rather than readTreeList. The two list
        // decoders must not be swapped when changing this layout, since each consumes its own
        // encoding.
        List clauses = readNullableTreeList();
        Cobol.Word dot = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupDescriptionEntryFormat3(
                _prefix,
                _markers,
                levelNumber,
                dataName,
                clauses,
                dot
        );
    }

    /**
     * Indicate clause: after prefix and markers, the stream holds only the words list, so the seek
     * follows the list read directly.
     */
    private Cobol.ReportGroupIndicateClause readReportGroupIndicateClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List words = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupIndicateClause(
                _prefix,
                _markers,
                words
        );
    }

    /**
     * Justified clause: like the indicate clause, it consists of the prefix, markers and one word
     * list.
     */
    private Cobol.ReportGroupJustifiedClause readReportGroupJustifiedClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupJustifiedClause(
                _prefix,
                _markers,
                extraWords
        );
    }

    /**
     * Line number clause: a keyword list followed by a single mandatory child.
     */
    private Cobol.ReportGroupLineNumberClause readReportGroupLineNumberClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        // lineNumber is cast only to the general Cobol type, so any Cobol node that read() decodes
        // is accepted. The cast fails only if read() yields a non-Cobol value.
        Cobol lineNumber = (Cobol) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupLineNumberClause(
                _prefix,
                _markers,
                extraWords,
                lineNumber
        );
    }

    /**
     * Next-page form of the line number.
     */
    private Cobol.ReportGroupLineNumberNextPage readReportGroupLineNumberNextPage(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        // The next word is read before the extraWords list, which is the opposite order from the
        // clause readers that begin with their list.
        Cobol.Word next = (Cobol.Word) read();
        List extraWords = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupLineNumberNextPage(
                _prefix,
                _markers,
                next,
                extraWords
        );
    }

    /**
     * Plus form of the line number: two mandatory words, plus then integer, with no list and no
     * flags.
     */
    private Cobol.ReportGroupLineNumberPlus readReportGroupLineNumberPlus(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        Cobol.Word plus = (Cobol.Word) read();
        Cobol.Word integer = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupLineNumberPlus(
                _prefix,
                _markers,
                plus,
                integer
        );
    }

    /**
     * Next group clause: a keyword list followed by a mandatory branch.
     */
    private Cobol.ReportGroupNextGroupClause readReportGroupNextGroupClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        // branch, like lineNumber above, accepts any Cobol node, so the concrete kind is decided
        // by what read() decodes.
        Cobol branch = (Cobol) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupNextGroupClause(
                _prefix,
                _markers,
                extraWords,
                branch
        );
    }

    /**
     * Next-page form of the next group clause, holding only a word list.
     */
    private Cobol.ReportGroupNextGroupNextPage readReportGroupNextGroupNextPage(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List words = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupNextGroupNextPage(
                _prefix,
                _markers,
                words
        );
    }

    /**
     * Same shape as ReportGroupLineNumberPlus, plus then integer. It has its own reader because it
     * builds a different node type.
     */
    private Cobol.ReportGroupNextGroupPlus readReportGroupNextGroupPlus(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        Cobol.Word plus = (Cobol.Word) read();
        Cobol.Word integer = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupNextGroupPlus(
                _prefix,
                _markers,
                plus,
                integer
        );
    }

    /**
     * Picture clause: a keyword list followed by one picture string.
     */
    private Cobol.ReportGroupPictureClause readReportGroupPictureClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List pictures = readTreeList();
        // The cast requires the concrete PictureString type, not just any Cobol node, so a
        // different child here raises ClassCastException.
        Cobol.PictureString pictureString = (Cobol.PictureString) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupPictureClause(
                _prefix,
                _markers,
                pictures,
                pictureString
        );
    }

    /**
     * Reset clause: a keyword list followed by an optional group name.
     */
    private Cobol.ReportGroupResetClause readReportGroupResetClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        // The flag comes after the list has been fully read. A false flag leaves groupName null,
        // and the seek follows immediately.
        Name groupName = input.readFlag() ?
                (Name) read() : null;
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupResetClause(
                _prefix,
                _markers,
                extraWords,
                groupName
        );
    }

    /**
     * Sign clause: only its keyword list after prefix and markers.
     */
    private Cobol.ReportGroupSignClause readReportGroupSignClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupSignClause(
                _prefix,
                _markers,
                extraWords
        );
    }

    /**
     * Source clause: a keyword list followed by a mandatory identifier.
     */
    private Cobol.ReportGroupSourceClause readReportGroupSourceClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List sourceKeywords = readTreeList();
        // identifier has no flag, so a Name subtree must always follow the list in the stream.
        Name identifier = (Name) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupSourceClause(
                _prefix,
                _markers,
                sourceKeywords,
                identifier
        );
    }

    /**
     * Sum clause: a single counters list, and nothing else is read before the seek.
     */
    private Cobol.ReportGroupSumClause readReportGroupSumClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List counters = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupSumClause(
                _prefix,
                _markers,
                counters
        );
    }

    /**
     * Type clause: a keyword list followed by one mandatory child.
     */
    private Cobol.ReportGroupTypeClause readReportGroupTypeClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        // extraTypeWords is cast only to Cobol, so any concrete Cobol node decoded by read() is
        // stored here.
        Cobol extraTypeWords = (Cobol) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupTypeClause(
                _prefix,
                _markers,
                extraWords,
                extraTypeWords
        );
    }

    /**
     * Control footing type: a keyword list followed by an optional footing name.
     */
    private Cobol.ReportGroupTypeControlFooting readReportGroupTypeControlFooting(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        // A false flag leaves footingName null, so the node then holds only its words.
        Name footingName = input.readFlag() ?
                (Name) read() : null;
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupTypeControlFooting(
                _prefix,
                _markers,
                extraWords,
                footingName
        );
    }

    /**
     * Control heading type, read with the same layout as control footing: a keyword list, then a
     * flag-guarded Name.
     */
    private Cobol.ReportGroupTypeControlHeading readReportGroupTypeControlHeading(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        // dataName is null whenever the flag is false, and no Name subtree is consumed in that
        // case.
        Name dataName = input.readFlag() ?
                (Name) read() : null;
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupTypeControlHeading(
                _prefix,
                _markers,
                extraWords,
                dataName
        );
    }

    /**
     * Detail type: prefix, markers and one keyword list.
     */
    private Cobol.ReportGroupTypeDetail readReportGroupTypeDetail(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupTypeDetail(
                _prefix,
                _markers,
                extraWords
        );
    }

    /**
     * Page footing type, read with the same single-list layout as the detail type.
     */
    private Cobol.ReportGroupTypePageFooting readReportGroupTypePageFooting(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupTypePageFooting(
                _prefix,
                _markers,
                extraWords
        );
    }

    /**
     * Page heading type: one keyword list after prefix and markers.
     */
    private Cobol.ReportGroupTypePageHeading readReportGroupTypePageHeading(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupTypePageHeading(
                _prefix,
                _markers,
                extraWords
        );
    }

    /**
     * Report footing type: one keyword list, then the seek to the subtree end.
     */
    private Cobol.ReportGroupTypeReportFooting readReportGroupTypeReportFooting(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupTypeReportFooting(
                _prefix,
                _markers,
                extraWords
        );
    }

    /**
     * Report heading type, with the same single-list layout as the other group type readers above.
     */
    private Cobol.ReportGroupTypeReportHeading readReportGroupTypeReportHeading(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupTypeReportHeading(
                _prefix,
                _markers,
                extraWords
        );
    }

    /**
     * Usage clause: one keyword list. This is the node that Format1 reads optionally and Format2
     * reads unconditionally.
     */
    private Cobol.ReportGroupUsageClause readReportGroupUsageClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupUsageClause(
                _prefix,
                _markers,
                extraWords
        );
    }

    /**
     * Value clause: a keyword list followed by a mandatory literal.
     */
    private Cobol.ReportGroupValueClause readReportGroupValueClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List extraWords = readTreeList();
        // The literal is cast to Name rather than Cobol.Word, so the subtree here must decode to a
        // Name.
        Name literal = (Name) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupValueClause(
                _prefix,
                _markers,
                extraWords,
                literal
        );
    }

    /**
     * Report name: after prefix and markers, it wraps exactly one qualified data name.
     */
    private Cobol.ReportName readReportName(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        Cobol.QualifiedDataName qualifiedDataName = (Cobol.QualifiedDataName) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportName(
                _prefix,
                _markers,
                qualifiedDataName
        );
    }

    /**
     * Report section: two consecutive lists with no flag or separator between them in this code.
     */
    private Cobol.ReportSection readReportSection(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        // wordList must be read before descriptions. Because nothing marks where the first list
        // ends, readTreeList has to consume exactly its own list for the second read to start at
        // the right byte.
        List wordList = readTreeList();
        List descriptions = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReportSection(
                _prefix,
                _markers,
                wordList,
                descriptions
        );
    }

    /**
     * Rerun clause: a mandatory word, two independently optional words, then two mandatory
     * children.
     */
    private Cobol.RerunClause readRerunClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        Cobol.Word on = (Cobol.Word) read();
        // eodNoun and eodNoun2 each have their own flag and do not depend on each other. Flags
        // false then true give a null eodNoun and a set eodNoun2.
        Cobol.Word eodNoun = input.readFlag() ?
                (Cobol.Word) read() : null;
        Cobol.Word eodNoun2 = input.readFlag() ?
                (Cobol.Word) read() : null;
        Cobol.Word fileName = (Cobol.Word) read();
        // clause is always read and is cast only to Cobol, so any Cobol node is accepted.
        Cobol clause = (Cobol) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.RerunClause(
                _prefix,
                _markers,
                on,
                eodNoun,
                eodNoun2,
                fileName,
                clause
        );
    }

    /**
     * Every-clock rerun form: a mandatory word followed by an optional clock word.
     */
    private Cobol.RerunEveryClock readRerunEveryClock(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        // When the flag is false, clock is null and the seek follows the word directly.
        Cobol.Word clock = input.readFlag() ?
                (Cobol.Word) read() : null;
        input.setPosition(start + subtreeSize);

        return new Cobol.RerunEveryClock(
                _prefix,
                _markers,
                word,
                clock
        );
    }

    /**
     * Every-of rerun form: a position list followed by one mandatory word.
     */
    private Cobol.RerunEveryOf readRerunEveryOf(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List position = readTreeList();
        // leftParen is read after the whole position list, so the list read must end exactly where
        // this word begins.
        Cobol.Word leftParen = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.RerunEveryOf(
                _prefix,
                _markers,
                position,
                leftParen
        );
    }

    /**
     * Every-records rerun form: two mandatory words, literal then record, with no flags.
     */
    private Cobol.RerunEveryRecords readRerunEveryRecords(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        Cobol.Word literal = (Cobol.Word) read();
        Cobol.Word record = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);

        return new Cobol.RerunEveryRecords(
                _prefix,
                _markers,
                literal,
                record
        );
    }

    /**
     * Reserve clause: one words list after prefix and markers.
     */
    private Cobol.ReserveClause readReserveClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List words = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReserveClause(
                _prefix,
                _markers,
                words
        );
    }

    /**
     * Reserve network clause: same single words-list layout as the reserve clause, but it builds a
     * different node.
     */
    private Cobol.ReserveNetworkClause readReserveNetworkClause(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        List words = readTreeList();
        input.setPosition(start + subtreeSize);

        return new Cobol.ReserveNetworkClause(
                _prefix,
                _markers,
                words
        );
    }

    /**
     * Builds a Cobol.Return. It reads two mandatory leading parts, one mandatory phrase, and four
     * optional parts, each guarded by its own flag.
     */
    private Cobol.Return readReturn3(int subtreeSize) {
        int start = input.getPosition();

        org.openrewrite.cobol.tree.Space _prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers _markers = readMarkers();
        Cobol.Word _return = (Cobol.Word) read();
        Name fileName = (Name) read();
        // record and into are each flag-guarded. Either, both or neither may be present, and
        // absent ones stay null.
        Cobol.Word record = input.readFlag() ?
                (Cobol.Word) read() : null;
        Cobol.ReturnInto into = input.readFlag() ?
                (Cobol.ReturnInto) read() : null;
        // atEndPhrase has no flag and is always read. Only notAtEndPhrase, which follows it, is
        // optional.
        Cobol.StatementPhrase atEndPhrase = (Cobol.StatementPhrase) read();
        Cobol.StatementPhrase notAtEndPhrase = input.readFlag() ?
                (Cobol.StatementPhrase) read() : null;
        // The trailing end word is optional. With every flag false, the stream after the markers
        // holds _return, fileName and atEndPhrase plus four false flags.
        Cobol.Word end = input.readFlag() ?
                (Cobol.Word) read() : null;
        input.setPosition(start + subtreeSize);

        return new Cobol.Return(
                _prefix,
                _markers,
                _return,
                fileName,
                record,
                into,
                atEndPhrase,
                notAtEndPhrase,
                end
        );
    }

}
