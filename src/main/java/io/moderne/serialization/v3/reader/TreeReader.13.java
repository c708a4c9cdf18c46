/*
 * Rebuilds COBOL syntax tree nodes from a serialized byte stream, one private method per node
 * type. Each method notes the stream position on entry and reads the node's fields in a fixed
 * order: a leading Space, the Markers, then child nodes, lists and optional children. Each
 * optional child is preceded by a presence flag. After the fields, each method moves the stream to
 * the entry position plus the given subtree size, so the next read starts exactly after this
 * node's bytes. All methods share the ByteReader in input, so the field order in each method must
 * match the order the bytes were written.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

public class TreeReader {
    /**
     * Shared cursor over the serialized bytes. Every read method advances it while reading fields
     * and then resets it to the end of its own subtree.
     */
    final ByteReader input;
    private boolean initialized;

    /**
     * Static, so one map is shared by every TreeReader instance; the concurrent map lets several
     * threads access it at once.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Reads a Receive node as prefix, markers, keyword, dbms, two optional statement phrases and
     * the end word. For example, with entry position 100 and subtreeSize 40, the stream is left at
     * 140 however many bytes the fields consumed.
     */
    private Cobol.Receive readReceive(int subtreeSize) {
        // Captured before any field is read, because subtreeSize is counted from this position.
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word keyword = ((Cobol.Word) read());
        Cobol dbms = ((Cobol) read());
        Cobol.StatementPhrase statement3 = null;
        // A false flag means the phrase was not written: statement3 stays null and no bytes are
        // consumed for it, so the next flag is read immediately.
        if (input.readFlag()) {
            statement3 = ((Cobol.StatementPhrase) read());
        }
        Cobol.StatementPhrase onPhrase = null;
        if (input.readFlag()) {
            onPhrase = ((Cobol.StatementPhrase) read());
        }
        Cobol.Word end = ((Cobol.Word) read());

        // Jumping to the recorded end keeps the stream aligned for the caller even if the fields
        // read fewer bytes than the subtree occupies.
        input.setPosition(start + subtreeSize);

        return new Cobol.Receive(stmt, markers, keyword, dbms, statement3, onPhrase, end);
    }

    /**
     * The children list comes before the optional end word, and the end word's flag is the last
     * thing read before the jump.
     */
    private Cobol.ReceiveFrom readReceiveFrom(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        // The list is raw, so its element types are not checked here; whatever readTreeList yields
        // is passed to the constructor unchanged.
        List children = readTreeList();
        Cobol.Word end = null;
        if (input.readFlag()) {
            end = ((Cobol.Word) read());
        }

        input.setPosition(start + subtreeSize);

        return new Cobol.ReceiveFrom(stmt, markers, children, end);
    }

    /**
     * Reads keyword, next and a nested ReceiveFrom, then a trailing list; none of the single
     * children are flagged, so all are always read.
     */
    private Cobol.ReceiveFromStatement readReceiveFromStatement(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word keyword = ((Cobol.Word) read());
        Cobol.Word next = ((Cobol.Word) read());
        Cobol.ReceiveFrom from = ((Cobol.ReceiveFrom) read());
        List children = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.ReceiveFromStatement(stmt, markers, keyword, next, from, children);
    }

    /**
     * The receiver word, the advancing list and the size identifier are always present; only the
     * two trailing statement phrases are optional, each behind its own flag.
     */
    private Cobol.ReceiveIntoStatement readReceiveIntoStatement(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word receiver = ((Cobol.Word) read());
        List advancing = readTreeList();
        Identifier size = ((Identifier) read());
        Cobol.StatementPhrase statement3 = null;
        if (input.readFlag()) {
            statement3 = ((Cobol.StatementPhrase) read());
        }
        Cobol.StatementPhrase onPhrase = null;
        if (input.readFlag()) {
            onPhrase = ((Cobol.StatementPhrase) read());
        }

        input.setPosition(start + subtreeSize);

        return new Cobol.ReceiveIntoStatement(stmt, markers, receiver, advancing, size, statement3, onPhrase);
    }

    /**
     * The leading Space is held in a local named keyword but is passed as the node's first
     * constructor argument like every other prefix.
     */
    private Cobol.ReceiveWith readReceiveWith(int subtreeSize) {
        int start = input.getPosition();

        Space keyword = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List children = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.ReceiveWith(keyword, markers, children);
    }

    /**
     * The second child is read as a general Cobol node, so any node type the stream holds there is
     * accepted without a narrower cast.
     */
    private Cobol.RecordContainsClause readRecordContainsClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word next = ((Cobol.Word) read());
        Cobol children = ((Cobol) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.RecordContainsClause(stmt, markers, next, children);
    }

    /**
     * The flag order is min flag, then the always-present to word, then max flag; if the min flag
     * is false, the next bytes are read directly as the to word.
     */
    private Cobol.RecordContainsClauseFormat1 readRecordContainsClauseFormat1(int subtreeSize) {
        int start = input.getPosition();

        Space statement = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word min = null;
        if (input.readFlag()) {
            min = ((Cobol.Word) read());
        }
        Cobol.Word to = ((Cobol.Word) read());
        Cobol.Word max = null;
        if (input.readFlag()) {
            max = ((Cobol.Word) read());
        }

        input.setPosition(start + subtreeSize);

        return new Cobol.RecordContainsClauseFormat1(statement, markers, min, to, max);
    }

    /**
     * Reads three lists back to back, so each list must be fully consumed before the next starts.
     */
    private Cobol.RecordContainsClauseFormat2 readRecordContainsClauseFormat2(int subtreeSize) {
        int start = input.getPosition();

        Space statement3 = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List stmt = readTreeList();
        List children = readTreeList();
        List wrapper = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.RecordContainsClauseFormat2(statement3, markers, stmt, children, wrapper);
    }

    /**
     * Two optional words surround the required next word and nested RecordContainsTo; each
     * optional word is checked against its own flag in that position.
     */
    private Cobol.RecordContainsClauseFormat3 readRecordContainsClauseFormat3(int subtreeSize) {
        int start = input.getPosition();

        Space statement = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word to = null;
        if (input.readFlag()) {
            to = ((Cobol.Word) read());
        }
        Cobol.Word next = ((Cobol.Word) read());
        Cobol.RecordContainsTo stmt = ((Cobol.RecordContainsTo) read());
        Cobol.Word with = null;
        if (input.readFlag()) {
            with = ((Cobol.Word) read());
        }

        input.setPosition(start + subtreeSize);

        return new Cobol.RecordContainsClauseFormat3(statement, markers, to, next, stmt, with);
    }

    /**
     * Both words are required, so this node always reads exactly two child nodes after its
     * markers.
     */
    private Cobol.RecordContainsTo readRecordContainsTo(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word with = ((Cobol.Word) read());
        Cobol.Word end = ((Cobol.Word) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.RecordContainsTo(stmt, markers, with, end);
    }

    /**
     * The trailing child is cast to Name rather than Cobol.Word and is null when its flag is
     * false.
     */
    private Cobol.RecordDelimiterClause readRecordDelimiterClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List children = readTreeList();
        Name to = null;
        if (input.readFlag()) {
            to = ((Name) read());
        }

        input.setPosition(start + subtreeSize);

        return new Cobol.RecordDelimiterClause(stmt, markers, children, to);
    }

    /**
     * The sharing child is required, while the password clause is flagged; the final list is read
     * after the password clause whether or not that clause was present.
     */
    private Cobol.RecordKeyClause readRecordKeyClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List with = readTreeList();
        Cobol.QualifiedDataName sharing = ((Cobol.QualifiedDataName) read());
        Cobol.PasswordClause password = null;
        if (input.readFlag()) {
            password = ((Cobol.PasswordClause) read());
        }
        List statement3 = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.RecordKeyClause(stmt, markers, with, sharing, password, statement3);
    }

    /**
     * The is list may hold any number of words before the required mode word.
     */
    private Cobol.RecordingModeClause readRecordingModeClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List is = readTreeList();
        Cobol.Word mode = ((Cobol.Word) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.RecordingModeClause(stmt, markers, is, mode);
    }

    /**
     * The start expression is kept in start1 because start already holds the entry position needed
     * for the final jump.
     */
    private Cobol.ReferenceModifier readReferenceModifier(int subtreeSize) {
        int start = input.getPosition();

        Space statement3 = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word leftParen = ((Cobol.Word) read());
        Cobol.ArithmeticExpression start1 = ((Cobol.ArithmeticExpression) read());
        Cobol.Word colon = ((Cobol.Word) read());
        // Only the expression after the colon is optional; the left paren, start expression, colon
        // and right paren are always read.
        Cobol.ArithmeticExpression stmt = null;
        if (input.readFlag()) {
            stmt = ((Cobol.ArithmeticExpression) read());
        }
        Cobol.Word rightParen = ((Cobol.Word) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.ReferenceModifier(statement3, markers, leftParen, start1, colon, stmt, rightParen);
    }

    /**
     * Reads left expression, operator, right expression; compare readRelationCombinedComparison,
     * where the right side is a Parenthesized node instead.
     */
    private Cobol.RelationArithmeticComparison readRelationArithmeticComparison(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.ArithmeticExpression statement3 = ((Cobol.ArithmeticExpression) read());
        Cobol.RelationalOperator start1 = ((Cobol.RelationalOperator) read());
        Cobol.ArithmeticExpression stmt1 = ((Cobol.ArithmeticExpression) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.RelationArithmeticComparison(stmt, markers, statement3, start1, stmt1);
    }

    /**
     * The right operand is cast to Parenthesized, so a stream holding a bare arithmetic expression
     * here would fail the cast.
     */
    private Cobol.RelationCombinedComparison readRelationCombinedComparison(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.ArithmeticExpression statement3 = ((Cobol.ArithmeticExpression) read());
        Cobol.RelationalOperator start1 = ((Cobol.RelationalOperator) read());
        Cobol.Parenthesized stmt1 = ((Cobol.Parenthesized) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.RelationCombinedComparison(stmt, markers, statement3, start1, stmt1);
    }

    /**
     * The node's content is the single list read after the markers.
     */
    private Cobol.RelationCombinedCondition readRelationCombinedCondition(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List start1 = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.RelationCombinedCondition(stmt, markers, start1);
    }

    /**
     * The expression is read before the list that follows it.
     */
    private Cobol.RelationSignCondition readRelationSignCondition(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.ArithmeticExpression statement3 = ((Cobol.ArithmeticExpression) read());
        List start1 = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.RelationSignCondition(stmt, markers, statement3, start1);
    }

    /**
     * The Space local is named children but is the node's prefix, passed first to the constructor
     * like the other methods' leading Space.
     */
    private Cobol.RelationalOperator readRelationalOperator(int subtreeSize) {
        int start = input.getPosition();

        Space children = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List stmt = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.RelationalOperator(children, markers, stmt);
    }

    /**
     * The list comes first and the qualified data name last, matching the constructor's argument
     * order.
     */
    private Cobol.RelativeKeyClause readRelativeKeyClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List statement3 = readTreeList();
        Cobol.QualifiedDataName start1 = ((Cobol.QualifiedDataName) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.RelativeKeyClause(stmt, markers, statement3, start1);
    }

    /**
     * The keyword and first data name are required; the trailing word and second data name each
     * have their own flag, checked in that order.
     */
    private Cobol.Release readRelease(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word statement3 = ((Cobol.Word) read());
        Cobol.QualifiedDataName start1 = ((Cobol.QualifiedDataName) read());
        Cobol.Word stmt1 = null;
        if (input.readFlag()) {
            stmt1 = ((Cobol.Word) read());
        }
        Cobol.QualifiedDataName children = null;
        if (input.readFlag()) {
            children = ((Cobol.QualifiedDataName) read());
        }

        input.setPosition(start + subtreeSize);

        return new Cobol.Release(stmt, markers, statement3, start1, stmt1, children);
    }

    /**
     * Two lists are read in sequence, so the first must be fully consumed before the second
     * starts.
     */
    private Cobol.ReportClause readReportClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List start1 = readTreeList();
        List stmt1 = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportClause(stmt, markers, start1, stmt1);
    }

    /**
     * The entry is read as a full child node through read before the list of remaining items.
     */
    private Cobol.ReportDescription readReportDescription(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.ReportDescriptionEntry statement3 = ((Cobol.ReportDescriptionEntry) read());
        List start1 = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportDescription(stmt, markers, statement3, start1);
    }

    /**
     * Six optional clauses follow in a fixed order, each with its own flag. For example, flags
     * true, false, false, false, false, true read only the global and footing clauses and leave
     * the other four null.
     */
    private Cobol.ReportDescriptionEntry readReportDescriptionEntry(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word statement3 = ((Cobol.Word) read());
        Cobol.QualifiedDataName start1 = ((Cobol.QualifiedDataName) read());
        Cobol.ReportDescriptionGlobalClause stmt1 = null;
        if (input.readFlag()) {
            stmt1 = ((Cobol.ReportDescriptionGlobalClause) read());
        }
        Cobol.ReportDescriptionPageLimitClause children = null;
        if (input.readFlag()) {
            children = ((Cobol.ReportDescriptionPageLimitClause) read());
        }
        Cobol.ReportDescriptionHeadingClause rdp = null;
        if (input.readFlag()) {
            rdp = ((Cobol.ReportDescriptionHeadingClause) read());
        }
        Cobol.ReportDescriptionFirstDetailClause nextGroup = null;
        if (input.readFlag()) {
            nextGroup = ((Cobol.ReportDescriptionFirstDetailClause) read());
        }
        Cobol.ReportDescriptionLastDetailClause ldp = null;
        if (input.readFlag()) {
            ldp = ((Cobol.ReportDescriptionLastDetailClause) read());
        }
        Cobol.ReportDescriptionFootingClause statement = null;
        if (input.readFlag()) {
            statement = ((Cobol.ReportDescriptionFootingClause) read());
        }
        // The dot is required and read last, after every optional clause has been checked.
        Cobol.Word dot = ((Cobol.Word) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportDescriptionEntry(stmt, markers, statement3, start1, stmt1, children, rdp, nextGroup, ldp, statement, dot);
    }

    /**
     * The Name child is read after the list and always present.
     */
    private Cobol.ReportDescriptionFirstDetailClause readReportDescriptionFirstDetailClause(int subtreeSize) {
        int start = input.getPosition();

        Space statement2 = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List stmt = readTreeList();
        Name children = ((Name) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportDescriptionFirstDetailClause(statement2, markers, stmt, children);
    }

    /**
     * The Space local is named prefix here, but it plays the same leading role as stmt elsewhere.
     */
    private Cobol.ReportDescriptionFootingClause readReportDescriptionFootingClause(int subtreeSize) {
        int start = input.getPosition();

        Space prefix = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word statement3 = ((Cobol.Word) read());
        Name word = ((Name) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportDescriptionFootingClause(prefix, markers, statement3, word);
    }

    /**
     * Holds only a list after the markers, so the subtree size covers the prefix, markers and that
     * list.
     */
    private Cobol.ReportDescriptionGlobalClause readReportDescriptionGlobalClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List start1 = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportDescriptionGlobalClause(stmt, markers, start1);
    }

    /**
     * Both children are required; the second is cast to Name rather than Cobol.Word.
     */
    private Cobol.ReportDescriptionHeadingClause readReportDescriptionHeadingClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        Cobol.Word is = ((Cobol.Word) read());
        Name integer = ((Name) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportDescriptionHeadingClause(stmt, markers, is, integer);
    }

    /**
     * The leading Space sits in a local named rhdg, but it is still the node's prefix argument.
     */
    private Cobol.ReportDescriptionLastDetailClause readReportDescriptionLastDetailClause(int subtreeSize) {
        int start = input.getPosition();

        Space rhdg = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List statement3 = readTreeList();
        Name stmt = ((Name) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportDescriptionLastDetailClause(rhdg, markers, statement3, stmt);
    }

    /**
     * The list and Name are required; only the trailing word is flagged and may be null.
     */
    private Cobol.ReportDescriptionPageLimitClause readReportDescriptionPageLimitClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List start1 = readTreeList();
        Name stmt1 = ((Name) read());
        Cobol.Word children = null;
        if (input.readFlag()) {
            children = ((Cobol.Word) read());
        }

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportDescriptionPageLimitClause(stmt, markers, start1, stmt1, children);
    }

    /**
     * The whole clause content is one list read after the markers.
     */
    private Cobol.ReportGroupBlankWhenZeroClause readReportGroupBlankWhenZeroClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List start1 = readTreeList();

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupBlankWhenZeroClause(stmt, markers, start1);
    }

    /**
     * The list is read before the required Name child; the jump to start plus subtreeSize ends the
     * method as in every other reader.
     */
    private Cobol.ReportGroupColumnNumberClause readReportGroupColumnNumberClause(int subtreeSize) {
        int start = input.getPosition();

        Space stmt = ((Space) readSpace(Space.class));
        Markers markers = readMarkers();
        List start1 = readTreeList();
        Name next = ((Name) read());

        input.setPosition(start + subtreeSize);

        return new Cobol.ReportGroupColumnNumberClause(stmt, markers, start1, next);
    }

}
