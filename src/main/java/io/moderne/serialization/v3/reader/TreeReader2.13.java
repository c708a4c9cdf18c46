/*
 * Rebuilds COBOL syntax tree nodes, from Receive through ReportGroupColumnNumberClause, out of a
 * byte stream, with one private method per node type. Each method notes the shared ByteReader's
 * position, reads the node's prefix space and markers, then reads its children in a fixed order
 * through readTree, readTreeList and readFlag, and finally passes them to the node's constructor.
 * A flag read just before an optional child decides whether that child's subtree follows or the
 * field is null. After the fields are read, every method moves the cursor to its start plus
 * subtreeSize, so the caller resumes at the next sibling. The only state these methods share is
 * the input cursor, so the order of reads is the binary format itself.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.marker.Markers;

/**
 * Reads serialized COBOL trees. Each reader seeks to the end of its subtree once its fields are read.
 */
public final class TreeReader2 {
    /**
     * Cursor shared by every read method here. Each method reads forward from the current position
     * and then repositions it, so reads on one instance have to run one at a time and in stream
     * order.
     */
    private ByteReader input;
    private boolean zeroCopy;

    /**
     * Static, so one map is shared by all TreeReader2 instances and threads. ConcurrentHashMap
     * allows concurrent gets and puts but rejects null keys and values.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * subtreeSize is the byte length of this node's body, counted from the position at entry. For
     * example, entry at 100 with subtreeSize 42 leaves the cursor at 142 on return. Fields are
     * read as prefix, markers, keyword, argument, two optional phrases, then terminator.
     */
    private Cobol.Receive readReceive(int subtreeSize) {
        // Captured before any field is read, because the final seek is relative to this point and
        // not to wherever the child reads stop.
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word receive = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        // Cast only to the general Cobol type, so any node kind is accepted as the argument. The
        // narrower casts on other lines throw ClassCastException if the stream holds a different
        // node type at that point.
        org.openrewrite.cobol.tree.Cobol argument = (org.openrewrite.cobol.tree.Cobol) readTree();
        // A false flag yields null and reads no subtree. The flag for elements is read only after
        // maximumSize's subtree, if present, has been consumed, so the two phrases can be absent
        // independently.
        Cobol.StatementPhrase maximumSize = this.input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        Cobol.StatementPhrase elements = this.input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        org.openrewrite.cobol.tree.Cobol.Word terminator = (org.openrewrite.cobol.tree.Cobol.Word) readTree();

        // Seeking to start plus size, instead of relying on the cursor left by the child reads,
        // puts the caller exactly at the next sibling even if the body holds bytes these reads did
        // not consume.
        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.Receive(prefix, markers, receive, argument, maximumSize, elements, terminator);
    }
    /**
     * The list is read with no flag in front of it, while elementOp has a flag. The raw List type
     * leaves element types unchecked until the code that uses the built node reads them.
     */
    private Cobol.ReceiveFrom readReceiveFrom(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List opsList = this.readTreeList();
        Cobol.Word elementOp = this.input.readFlag() ? (Cobol.Word) readTree() : null;

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReceiveFrom(prefix, markers, opsList, elementOp);
    }
    /**
     * The nested ReceiveFrom is read through readTree and cast, so all of its bytes are consumed
     * before the trailing opsList is read. The list has to follow that subtree in the stream.
     */
    private Cobol.ReceiveFromStatement readReceiveFromStatement(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word word = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        org.openrewrite.cobol.tree.Cobol.Word recordName = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        org.openrewrite.cobol.tree.Cobol.ReceiveFrom receiveFrom = (org.openrewrite.cobol.tree.Cobol.ReceiveFrom) readTree();
        List opsList = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReceiveFromStatement(prefix, markers, word, recordName, receiveFrom, opsList);
    }
    /**
     * argList sits between the keyword and the receiving Identifier. The Identifier cast uses the
     * imported top-level type, not a Cobol inner type.
     */
    private Cobol.ReceiveIntoStatement readReceiveIntoStatement(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word word = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        List argList = this.readTreeList();
        Identifier receiveInto = (Identifier) readTree();
        Cobol.StatementPhrase maximumSize = this.input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;
        // Same flag pattern as in readReceive: maximumSize, elements or both may come back null,
        // and each flag is read right before its own subtree.
        Cobol.StatementPhrase elements = this.input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReceiveIntoStatement(prefix, markers, word, argList, receiveInto, maximumSize, elements);
    }
    /**
     * Reads only prefix, markers and one list of names, then seeks past the rest of the declared
     * size.
     */
    private Cobol.ReceiveWith readReceiveWith(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List dataDescNamesList = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReceiveWith(prefix, markers, dataDescNamesList);
    }
    /**
     * recordsType is cast only to Cobol, so whichever node the stream holds at this point is
     * accepted, including any of the three record-contains formats read below.
     */
    private Cobol.RecordContainsClause readRecordContainsClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word records = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        org.openrewrite.cobol.tree.Cobol recordsType = (org.openrewrite.cobol.tree.Cobol) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RecordContainsClause(prefix, markers, records, recordsType);
    }
    /**
     * number is mandatory and sits between two optional words, so the read order is: flag,
     * optional is, number, flag, optional characters. A stream that sets only the second flag
     * gives is == null and a non-null characters.
     */
    private Cobol.RecordContainsClauseFormat1 readRecordContainsClauseFormat1(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        Cobol.Word is = this.input.readFlag() ? (Cobol.Word) readTree() : null;
        org.openrewrite.cobol.tree.Cobol.Word number = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        Cobol.Word characters = this.input.readFlag() ? (Cobol.Word) readTree() : null;

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RecordContainsClauseFormat1(prefix, markers, is, number, characters);
    }
    /**
     * Three lists are read back to back with no flags between them. Where one list ends and the
     * next begins depends on each readTreeList call consuming exactly one list, so reordering
     * these calls changes which field gets which data.
     */
    private Cobol.RecordContainsClauseFormat2 readRecordContainsClauseFormat2(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List charactersList = this.readTreeList();
        List to = this.readTreeList();
        List containList = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RecordContainsClauseFormat2(prefix, markers, charactersList, to, containList);
    }
    /**
     * Same shape as Format1, with a mandatory RecordContainsTo between number and the optional
     * characters. The cast throws ClassCastException if any other node type is stored there.
     */
    private Cobol.RecordContainsClauseFormat3 readRecordContainsClauseFormat3(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        Cobol.Word is = this.input.readFlag() ? (Cobol.Word) readTree() : null;
        org.openrewrite.cobol.tree.Cobol.Word number = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        org.openrewrite.cobol.tree.Cobol.RecordContainsTo recordContainsTo = (org.openrewrite.cobol.tree.Cobol.RecordContainsTo) readTree();
        Cobol.Word characters = this.input.readFlag() ? (Cobol.Word) readTree() : null;

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RecordContainsClauseFormat3(prefix, markers, is, number, recordContainsTo, characters);
    }
    /**
     * Both children are mandatory Words read in order, with no flags.
     */
    private Cobol.RecordContainsTo readRecordContainsTo(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word io = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        org.openrewrite.cobol.tree.Cobol.Word expression = (org.openrewrite.cobol.tree.Cobol.Word) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RecordContainsTo(prefix, markers, io, expression);
    }
    /**
     * opsList is read first and has no flag; alphabetName has a flag and is cast to the imported
     * Name type, so a false flag yields a clause with no alphabet name.
     */
    private Cobol.RecordDelimiterClause readRecordDelimiterClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List opsList = this.readTreeList();
        Name alphabetName = this.input.readFlag() ? (Name) readTree() : null;

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RecordDelimiterClause(prefix, markers, opsList, alphabetName);
    }
    /**
     * Two lists bracket the key name and the optional password clause. The second list is read
     * only after the password flag and any password subtree, so a misread flag would shift every
     * later field in this node.
     */
    private Cobol.RecordKeyClause readRecordKeyClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List words = this.readTreeList();
        org.openrewrite.cobol.tree.Cobol.QualifiedDataName recordKeyName = (org.openrewrite.cobol.tree.Cobol.QualifiedDataName) readTree();
        Cobol.PasswordClause passwordClause = this.input.readFlag() ? (Cobol.PasswordClause) readTree() : null;
        List opsList = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RecordKeyClause(prefix, markers, words, recordKeyName, passwordClause, opsList);
    }
    /**
     * The keyword list comes before the mandatory mode word, and both are read unconditionally.
     */
    private Cobol.RecordingModeClause readRecordingModeClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List words = this.readTreeList();
        org.openrewrite.cobol.tree.Cobol.Word mode = (org.openrewrite.cobol.tree.Cobol.Word) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RecordingModeClause(prefix, markers, words, mode);
    }
    /**
     * Five children, of which only characterLength has a flag. For example, a false flag means the
     * bytes after the colon go straight to rightParen, giving a modifier with a leftmost position
     * and a colon but a null length.
     */
    private Cobol.ReferenceModifier readReferenceModifier(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word leftParen = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        org.openrewrite.cobol.tree.Cobol.ArithmeticExpression characterLeftmost = (org.openrewrite.cobol.tree.Cobol.ArithmeticExpression) readTree();
        org.openrewrite.cobol.tree.Cobol.Word colon = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        Cobol.ArithmeticExpression characterLength = this.input.readFlag() ? (Cobol.ArithmeticExpression) readTree() : null;
        org.openrewrite.cobol.tree.Cobol.Word rightParen = (org.openrewrite.cobol.tree.Cobol.Word) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReferenceModifier(prefix, markers, leftParen, characterLeftmost, colon, characterLength, rightParen);
    }
    /**
     * The operator subtree sits between the two expressions. Swapping the reads would cast an
     * operator to ArithmeticExpression and fail at run time.
     */
    private Cobol.RelationArithmeticComparison readRelationArithmeticComparison(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.ArithmeticExpression expression1 = (org.openrewrite.cobol.tree.Cobol.ArithmeticExpression) readTree();
        org.openrewrite.cobol.tree.Cobol.RelationalOperator operator = (org.openrewrite.cobol.tree.Cobol.RelationalOperator) readTree();
        org.openrewrite.cobol.tree.Cobol.ArithmeticExpression expression2 = (org.openrewrite.cobol.tree.Cobol.ArithmeticExpression) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RelationArithmeticComparison(prefix, markers, expression1, operator, expression2);
    }
    /**
     * The right-hand side must decode as a Parenthesized node; any other type at that position
     * throws ClassCastException at the cast.
     */
    private Cobol.RelationCombinedComparison readRelationCombinedComparison(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.ArithmeticExpression expression = (org.openrewrite.cobol.tree.Cobol.ArithmeticExpression) readTree();
        org.openrewrite.cobol.tree.Cobol.RelationalOperator operator = (org.openrewrite.cobol.tree.Cobol.RelationalOperator) readTree();
        org.openrewrite.cobol.tree.Cobol.Parenthesized combinedCondition = (org.openrewrite.cobol.tree.Cobol.Parenthesized) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RelationCombinedComparison(prefix, markers, expression, operator, combinedCondition);
    }
    /**
     * The whole condition is carried in one list, so this node holds only prefix, markers and that
     * list.
     */
    private Cobol.RelationCombinedCondition readRelationCombinedCondition(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List opsList = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RelationCombinedCondition(prefix, markers, opsList);
    }
    /**
     * The expression is mandatory and is read before the list that carries the rest of the sign
     * condition.
     */
    private Cobol.RelationSignCondition readRelationSignCondition(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.ArithmeticExpression expression = (org.openrewrite.cobol.tree.Cobol.ArithmeticExpression) readTree();
        List opsList = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RelationSignCondition(prefix, markers, expression, opsList);
    }
    /**
     * The operator is stored only as a list of controls, with no separate operator field read
     * here.
     */
    private Cobol.RelationalOperator readRelationalOperator(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List controls = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RelationalOperator(prefix, markers, controls);
    }
    /**
     * The keyword list comes first, then a mandatory qualified data name. Neither field has a
     * flag.
     */
    private Cobol.RelativeKeyClause readRelativeKeyClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List words = this.readTreeList();
        org.openrewrite.cobol.tree.Cobol.QualifiedDataName relativeKeyName = (org.openrewrite.cobol.tree.Cobol.QualifiedDataName) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.RelativeKeyClause(prefix, markers, words, relativeKeyName);
    }
    /**
     * from and fromName each have their own flag, each read right before its subtree, so the
     * stream can carry either one without the other and the constructor may get null for either.
     */
    private Cobol.Release readRelease(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word release = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        org.openrewrite.cobol.tree.Cobol.QualifiedDataName recordName = (org.openrewrite.cobol.tree.Cobol.QualifiedDataName) readTree();
        Cobol.Word from = this.input.readFlag() ? (Cobol.Word) readTree() : null;
        Cobol.QualifiedDataName fromName = this.input.readFlag() ? (Cobol.QualifiedDataName) readTree() : null;

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.Release(prefix, markers, release, recordName, from, fromName);
    }
    /**
     * Two unflagged lists are read in sequence, keyword words first and then opsList.
     */
    private Cobol.ReportClause readReportClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List words = this.readTreeList();
        List opsList = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportClause(prefix, markers, words, opsList);
    }
    /**
     * The entry subtree is mandatory and is fully consumed before the trailing list is read.
     */
    private Cobol.ReportDescription readReportDescription(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.ReportDescriptionEntry entry = (org.openrewrite.cobol.tree.Cobol.ReportDescriptionEntry) readTree();
        List opsList = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportDescription(prefix, markers, entry, opsList);
    }
    /**
     * Six optional clauses follow the report name in a fixed order, each with its own flag. For
     * example, flags false, true, false, false, false, true give non-null pageLimit and footing
     * only, and period is read after the last flag.
     */
    private Cobol.ReportDescriptionEntry readReportDescriptionEntry(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word word = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        org.openrewrite.cobol.tree.Cobol.QualifiedDataName reportName = (org.openrewrite.cobol.tree.Cobol.QualifiedDataName) readTree();
        Cobol.ReportDescriptionGlobalClause isGlobal = this.input.readFlag() ? (Cobol.ReportDescriptionGlobalClause) readTree() : null;
        Cobol.ReportDescriptionPageLimitClause pageLimit = this.input.readFlag() ? (Cobol.ReportDescriptionPageLimitClause) readTree() : null;
        Cobol.ReportDescriptionHeadingClause heading = this.input.readFlag() ? (Cobol.ReportDescriptionHeadingClause) readTree() : null;
        Cobol.ReportDescriptionFirstDetailClause first = this.input.readFlag() ? (Cobol.ReportDescriptionFirstDetailClause) readTree() : null;
        Cobol.ReportDescriptionLastDetailClause last = this.input.readFlag() ? (Cobol.ReportDescriptionLastDetailClause) readTree() : null;
        Cobol.ReportDescriptionFootingClause footing = this.input.readFlag() ? (Cobol.ReportDescriptionFootingClause) readTree() : null;
        // The closing period is mandatory and comes after all six flags and any clause subtrees
        // they introduce.
        org.openrewrite.cobol.tree.Cobol.Word period = (org.openrewrite.cobol.tree.Cobol.Word) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportDescriptionEntry(prefix, markers, word, reportName, isGlobal, pageLimit, heading, first, last, footing, period);
    }
    /**
     * The controls list is read before the line name, and the line name is cast to the imported
     * Name type with no flag, so it is always read.
     */
    private Cobol.ReportDescriptionFirstDetailClause readReportDescriptionFirstDetailClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List controls = this.readTreeList();
        Name reportLineName = (Name) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportDescriptionFirstDetailClause(prefix, markers, controls, reportLineName);
    }
    /**
     * Reads one control word and then a mandatory Name. The layout matches the heading clause
     * below.
     */
    private Cobol.ReportDescriptionFootingClause readReportDescriptionFootingClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word control = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        Name reportLineName = (Name) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportDescriptionFootingClause(prefix, markers, control, reportLineName);
    }
    /**
     * Holds only prefix, markers and one list.
     */
    private Cobol.ReportDescriptionGlobalClause readReportDescriptionGlobalClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List opsList = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportDescriptionGlobalClause(prefix, markers, opsList);
    }
    /**
     * Same two mandatory fields as the footing clause: a control word, then a Name.
     */
    private Cobol.ReportDescriptionHeadingClause readReportDescriptionHeadingClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word control = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        Name reportLineName = (Name) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportDescriptionHeadingClause(prefix, markers, control, reportLineName);
    }
    /**
     * Same layout as the first-detail clause: a list of controls, then a mandatory Name.
     */
    private Cobol.ReportDescriptionLastDetailClause readReportDescriptionLastDetailClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List controls = this.readTreeList();
        Name reportLineName = (Name) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportDescriptionLastDetailClause(prefix, markers, controls, reportLineName);
    }
    /**
     * name is mandatory, while indicatorName has a flag. Its flag is read only after the controls
     * list and name are consumed.
     */
    private Cobol.ReportDescriptionPageLimitClause readReportDescriptionPageLimitClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List controls = this.readTreeList();
        Name name = (Name) readTree();
        Cobol.Word indicatorName = this.input.readFlag() ? (Cobol.Word) readTree() : null;

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportDescriptionPageLimitClause(prefix, markers, controls, name, indicatorName);
    }
    /**
     * The clause wording is read only as one list; no other fields follow.
     */
    private Cobol.ReportGroupBlankWhenZeroClause readReportGroupBlankWhenZeroClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List opsList = this.readTreeList();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportGroupBlankWhenZeroClause(prefix, markers, opsList);
    }
    /**
     * The list comes first and the mandatory Name last. After the Name, the seek to start plus
     * size places the cursor at the next sibling.
     */
    private Cobol.ReportGroupColumnNumberClause readReportGroupColumnNumberClause(int subtreeSize) {
        int startPosition = this.input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List opsList = this.readTreeList();
        Name name = (Name) readTree();

        this.input.setPosition(startPosition + subtreeSize);
        return new Cobol.ReportGroupColumnNumberClause(prefix, markers, opsList, name);
    }

}
