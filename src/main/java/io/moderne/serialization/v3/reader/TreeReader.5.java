/*
 * Rebuilds Javadoc and COBOL syntax-tree nodes from a serialized byte stream that is read through
 * one shared ByteReader cursor. Each per-type method receives the byte length of its node and
 * records the cursor position. It then decodes the node's fields in a fixed order, recursing
 * through read, readTreeList, readNullableTreeList, readMarkers and readSpace for child nodes.
 * Finally it seeks to start plus size and passes the decoded values to the node's constructor.
 * Because every method moves the same cursor, the read order in each method must match the stream
 * layout exactly. Optional fields are preceded by a flag, and an absent field becomes null.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.java.tree.Javadoc;

/**
 * Reads serialized trees from a {@link ByteReader}.
 *
 * <p>Each per-type reader notes the position where its subtree starts, reads the
 * fields in order and then moves the input to the end of that subtree.
 */
public class TreeReader {
    /**
     * The one cursor that every reader method advances; the current position is the only thing
     * handed from a parent reader to its children, so each read must happen in stream order.
     */
    final ByteReader input;

    /**
     * Static, so one map is shared by every TreeReader instance and every thread;
     * ConcurrentHashMap allows concurrent lookups and inserts without outside locking, and nothing
     * in this class removes entries.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Also static and concurrent, keyed by String and holding reflective Method handles; like the
     * map above, it lives as long as the class and is shared across instances.
     */
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

   private boolean initialized;

    /**
     * Decodes a Javadoc.Throws node in this order: a two-long id, markers, a bare boolean, the
     * prefix list, one required exceptionName subtree, and the description list.
     */
    @SuppressWarnings("DataFlowIssue")
    private Javadoc.Throws readJavadocThrows(int size) {
        // Taken before any field is read, so that the closing seek is measured from the node's
        // first byte and not from wherever the nested readers left the cursor.
        int start = input.getPosition();
        // Java evaluates constructor arguments left to right, so the first long becomes the most
        // significant half of the UUID and the second the least significant; reading them into
        // locals in the other order would yield a different id.
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.marker.Markers markers = readMarkers();
        // Read as a plain boolean with no presence flag, so the stream always carries this value.
        boolean exceptionType = input.readBoolean();
        java.util.List prefix = readTreeList();
        // No flag guards this subtree, so the stream must always contain one here; if the decoded
        // node is not a J, the cast throws ClassCastException.
        org.openrewrite.java.tree.J exceptionName = (org.openrewrite.java.tree.J) read();
        java.util.List description = readTreeList();
        // Example: if a node starts at 100 with size 40 and its fields consume 36 bytes, the
        // cursor jumps to 140, skipping the last 4; if the fields overran to 143 it is pulled back
        // to 140, so the caller's next read still begins at the following node.
        input.setPosition(start + size);
        return new Javadoc.Throws(id, markers, exceptionType, prefix, exceptionName, description);
    }

    /**
     * Decodes a Javadoc.UnknownBlock from an id, markers, a name and an argument list, using the
     * same start-and-seek framing as the other readers.
     */
    @SuppressWarnings("DataFlowIssue")
    private Javadoc.UnknownBlock readJavadocUnknownBlock(int size) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.marker.Markers markers = readMarkers();
        // The name is read directly as a string value rather than through read(), so it does not
        // carry a nested node's framing.
        String name = input.readString();
        java.util.List arguments = readTreeList();
        input.setPosition(start + size);
        return new Javadoc.UnknownBlock(id, markers, name, arguments);
    }

    /**
     * Decodes a Javadoc.UnknownInline: an id, markers, a string name, then two tree lists.
     */
    @SuppressWarnings("DataFlowIssue")
    private Javadoc.UnknownInline readJavadocUnknownInline(int size) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.marker.Markers markers = readMarkers();
        String name = input.readString();
        // Both lists use the same encoding and nothing in the bytes tells them apart, so only this
        // read order decides which list becomes text and which becomes afterText.
        java.util.List text = readTreeList();
        java.util.List afterText = readTreeList();
        input.setPosition(start + size);
        return new Javadoc.UnknownInline(id, markers, name, text, afterText);
    }

    /**
     * Decodes a Javadoc.Uses node: an id, markers, the referencePrefix list, one required
     * reference subtree cast to J, and the description list.
     */
    @SuppressWarnings("DataFlowIssue")
    private Javadoc.Uses readJavadocUses(int size) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List referencePrefix = readTreeList();
        // Must be decoded between the two lists; moving it would shift every later byte onto the
        // wrong field.
        org.openrewrite.java.tree.J reference = (org.openrewrite.java.tree.J) read();
        java.util.List description = readTreeList();
        input.setPosition(start + size);
        return new Javadoc.Uses(id, markers, referencePrefix, reference, description);
    }

    /**
     * Decodes a Javadoc.Version node whose only content after the id and markers is the body list.
     */
    @SuppressWarnings("DataFlowIssue")
    private Javadoc.Version readJavadocVersion(int size) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List body = readTreeList();
        // Even with a single list, the seek to start plus size still runs, so any bytes the list
        // reader leaves behind inside the node are skipped.
        input.setPosition(start + size);
        return new Javadoc.Version(id, markers, body);
    }

    /**
     * Decodes a Cobol.Abbreviation. Like every COBOL reader here, it starts with a Space prefix
     * and markers instead of an id. Five of its six subtrees are optional, and rest is the only
     * required one.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.Abbreviation readCobolAbbreviation(int size) {
        int start = input.getPosition();
        // readSpace is told which Space class to build, and its result is cast to that class;
        // every COBOL reader in this class opens its node with this call.
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // A false flag means the field is absent, so read() is skipped and the next byte is taken
        // as the following flag; for example, flags false, true, false decode only
        // relationalOperator and leave both length words null.
        org.openrewrite.cobol.tree.Cobol.Word cobolLengthWord = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null;
        org.openrewrite.cobol.tree.Cobol.RelationalOperator relationalOperator = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.RelationalOperator) read() : null;
        org.openrewrite.cobol.tree.Cobol.Word abbreviationLengthWord = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null;
        // There is no flag before rest, so it is always decoded, even when every optional field
        // before it was absent.
        org.openrewrite.cobol.tree.Cobol rest = (org.openrewrite.cobol.tree.Cobol) read();
        org.openrewrite.cobol.tree.Cobol rightParen = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol) read() : null;
        org.openrewrite.cobol.tree.Cobol.Word end = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null;
        // Because optional fields change how many bytes are consumed, this seek keeps the cursor
        // aligned with the node's declared size whatever mix of flags was present.
        input.setPosition(start + size);
        return new Cobol.Abbreviation(prefix, markers, cobolLengthWord, relationalOperator, abbreviationLengthWord, rest, rightParen, end);
    }

    /**
     * Decodes a Cobol.Accept: a Space prefix, markers, three required subtrees (accept, what, end)
     * and then three flagged optional ones.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.Accept readCobolAccept(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word accept = (org.openrewrite.cobol.tree.Cobol.Word) read();
        // The cast requires the decoded node to be an Identifier and not just any Cobol node; any
        // other type makes the reader throw ClassCastException.
        org.openrewrite.cobol.tree.Identifier what = (org.openrewrite.cobol.tree.Identifier) read();
        // end is read without a flag even though the three fields after it are optional, so the
        // stream always holds a node here.
        org.openrewrite.cobol.tree.Cobol end = (org.openrewrite.cobol.tree.Cobol) read();
        org.openrewrite.cobol.tree.Cobol.StatementPhrase atEnd = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null;
        org.openrewrite.cobol.tree.Cobol.StatementPhrase notAtEnd = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null;
        org.openrewrite.cobol.tree.Cobol.Word scopeDelimiter = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null;
        input.setPosition(start + size);
        return new Cobol.Accept(prefix, markers, accept, what, end, atEnd, notAtEnd, scopeDelimiter);
    }

    /**
     * Decodes a Cobol.AcceptFromDateStatement, whose content after the prefix and markers is a
     * single tree list.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AcceptFromDateStatement readCobolAcceptFromDateStatement(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List exceptions = readTreeList();
        input.setPosition(start + size);
        return new Cobol.AcceptFromDateStatement(prefix, markers, exceptions);
    }

    /**
     * Same layout as the date variant: a prefix, markers and one tree list, decoded into a
     * Cobol.AcceptFromEscapeKeyStatement.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AcceptFromEscapeKeyStatement readCobolAcceptFromEscapeKeyStatement(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List exceptions = readTreeList();
        input.setPosition(start + size);
        return new Cobol.AcceptFromEscapeKeyStatement(prefix, markers, exceptions);
    }

    /**
     * Decodes a Cobol.AcceptFromMnemonicStatement from two required subtrees: a Word and then an
     * Identifier, each checked by its cast.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AcceptFromMnemonicStatement readCobolAcceptFromMnemonicStatement(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word mnemonicName = (org.openrewrite.cobol.tree.Cobol.Word) read();
        org.openrewrite.cobol.tree.Identifier environmentName = (org.openrewrite.cobol.tree.Identifier) read();
        input.setPosition(start + size);
        return new Cobol.AcceptFromMnemonicStatement(prefix, markers, mnemonicName, environmentName);
    }

    /**
     * Decodes a Cobol.AcceptMessageCountStatement with the same prefix, markers and list layout as
     * the other accept statements.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AcceptMessageCountStatement readCobolAcceptMessageCountStatement(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List exceptions = readTreeList();
        input.setPosition(start + size);
        return new Cobol.AcceptMessageCountStatement(prefix, markers, exceptions);
    }

    /**
     * Decodes a Cobol.AccessModeClause; the sequential list comes before the required cobolIs
     * word, and reversing the reads would misalign both.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AccessModeClause readCobolAccessModeClause(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List sequential = readTreeList();
        org.openrewrite.cobol.tree.Cobol.Word cobolIs = (org.openrewrite.cobol.tree.Cobol.Word) read();
        input.setPosition(start + size);
        return new Cobol.AccessModeClause(prefix, markers, sequential, cobolIs);
    }

    /**
     * Decodes a Cobol.Add: the add word and the what subtree are required, and three flagged
     * phrases follow.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.Add readCobolAdd(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word add = (org.openrewrite.cobol.tree.Cobol.Word) read();
        // what is cast only to the general Cobol type, so any COBOL node is accepted here.
        org.openrewrite.cobol.tree.Cobol what = (org.openrewrite.cobol.tree.Cobol) read();
        org.openrewrite.cobol.tree.Cobol.StatementPhrase atEnd = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null;
        org.openrewrite.cobol.tree.Cobol.StatementPhrase notAtEnd = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null;
        org.openrewrite.cobol.tree.Cobol.Word scopeDelimiter = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null;
        input.setPosition(start + size);
        return new Cobol.Add(prefix, markers, add, what, atEnd, notAtEnd, scopeDelimiter);
    }

    /**
     * Decodes a Cobol.AddCorresponding from four required subtrees in the order corr, what, to,
     * rounded; none is flagged, so all four must be present in the stream.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AddCorresponding readCobolAddCorresponding(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word corr = (org.openrewrite.cobol.tree.Cobol.Word) read();
        org.openrewrite.cobol.tree.Identifier what = (org.openrewrite.cobol.tree.Identifier) read();
        org.openrewrite.cobol.tree.Cobol.Word to = (org.openrewrite.cobol.tree.Cobol.Word) read();
        org.openrewrite.cobol.tree.Cobol.Roundable rounded = (org.openrewrite.cobol.tree.Cobol.Roundable) read();
        input.setPosition(start + size);
        return new Cobol.AddCorresponding(prefix, markers, corr, what, to, rounded);
    }

    /**
     * Decodes a Cobol.AddTo, in which the required to word sits between the what list and the
     * rounded list.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AddTo readCobolAddTo(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List what = readTreeList();
        org.openrewrite.cobol.tree.Cobol.Word to = (org.openrewrite.cobol.tree.Cobol.Word) read();
        java.util.List rounded = readTreeList();
        input.setPosition(start + size);
        return new Cobol.AddTo(prefix, markers, what, to, rounded);
    }

    /**
     * Decodes a Cobol.AddToGiving, mixing plain lists, a flagged word and one list read by
     * readNullableTreeList.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AddToGiving readCobolAddToGiving(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List what = readTreeList();
        org.openrewrite.cobol.tree.Cobol.Word corresponding = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null;
        // to uses readNullableTreeList, unlike what and rounded, so at this position the stream
        // must hold whatever that method expects.
        java.util.List to = readNullableTreeList();
        org.openrewrite.cobol.tree.Cobol.Word giving = (org.openrewrite.cobol.tree.Cobol.Word) read();
        java.util.List rounded = readTreeList();
        input.setPosition(start + size);
        return new Cobol.AddToGiving(prefix, markers, what, corresponding, to, giving, rounded);
    }

    /**
     * Decodes a Cobol.AlphabetAlso: a required also word followed by the list of alphabet names.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AlphabetAlso readCobolAlphabetAlso(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word also = (org.openrewrite.cobol.tree.Cobol.Word) read();
        java.util.List alphabetNames = readTreeList();
        input.setPosition(start + size);
        return new Cobol.AlphabetAlso(prefix, markers, also, alphabetNames);
    }

    /**
     * Decodes a Cobol.AlphabetClause: two required subtrees, the second cast to Name, then an
     * alphabetTarget list read by readNullableTreeList.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AlphabetClause readCobolAlphabetClause(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word alphabetName = (org.openrewrite.cobol.tree.Cobol.Word) read();
        org.openrewrite.cobol.tree.Name definitionName = (org.openrewrite.cobol.tree.Name) read();
        java.util.List alphabetTarget = readNullableTreeList();
        input.setPosition(start + size);
        return new Cobol.AlphabetClause(prefix, markers, alphabetName, definitionName, alphabetTarget);
    }

    /**
     * Decodes a Cobol.AlphabetLiteral: a required Literal, an optional AlphabetThrough guarded by
     * a flag, and then an alsoLiterals list read by readNullableTreeList.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AlphabetLiteral readCobolAlphabetLiteral(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Literal literal = (org.openrewrite.cobol.tree.Literal) read();
        // When the flag is false, aThrough stays null and the very next bytes are decoded as the
        // alsoLiterals list.
        org.openrewrite.cobol.tree.Cobol.AlphabetThrough aThrough = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.AlphabetThrough) read() : null;
        java.util.List alsoLiterals = readNullableTreeList();
        input.setPosition(start + size);
        return new Cobol.AlphabetLiteral(prefix, markers, literal, aThrough, alsoLiterals);
    }

    /**
     * Decodes a Cobol.AlphabetThrough from a required through word followed by a required Literal.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AlphabetThrough readCobolAlphabetThrough(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word through = (org.openrewrite.cobol.tree.Cobol.Word) read();
        org.openrewrite.cobol.tree.Literal literal = (org.openrewrite.cobol.tree.Literal) read();
        input.setPosition(start + size);
        return new Cobol.AlphabetThrough(prefix, markers, through, literal);
    }

    /**
     * Decodes a Cobol.AlterProceedTo, in which the alteredGoTo list lies between two required
     * ProcedureName subtrees.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AlterProceedTo readCobolAlterProceedTo(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.ProcedureName from = (org.openrewrite.cobol.tree.Cobol.ProcedureName) read();
        java.util.List alteredGoTo = readTreeList();
        org.openrewrite.cobol.tree.Cobol.ProcedureName to = (org.openrewrite.cobol.tree.Cobol.ProcedureName) read();
        input.setPosition(start + size);
        return new Cobol.AlterProceedTo(prefix, markers, from, alteredGoTo, to);
    }

    /**
     * Decodes a Cobol.AlterStatement: the alter word followed by a list of proceed-to entries.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AlterStatement readCobolAlterStatement(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word alter = (org.openrewrite.cobol.tree.Cobol.Word) read();
        java.util.List proceedTo = readTreeList();
        input.setPosition(start + size);
        return new Cobol.AlterStatement(prefix, markers, alter, proceedTo);
    }

    /**
     * Decodes a Cobol.AlteredGoTo, with the from list before the required to word.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AlteredGoTo readCobolAlteredGoTo(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List from = readTreeList();
        org.openrewrite.cobol.tree.Cobol.Word to = (org.openrewrite.cobol.tree.Cobol.Word) read();
        input.setPosition(start + size);
        return new Cobol.AlteredGoTo(prefix, markers, from, to);
    }

    /**
     * Decodes a Cobol.AlternateRecordKeyClause: an is list, a required QualifiedDataName, an
     * optional flagged PasswordClause, and a duplicates list.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AlternateRecordKeyClause readCobolAlternateRecordKeyClause(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List is = readTreeList();
        org.openrewrite.cobol.tree.Cobol.QualifiedDataName alternateRecordKey = (org.openrewrite.cobol.tree.Cobol.QualifiedDataName) read();
        // This is the only optional field in the node; when its flag is false, the duplicates list
        // begins right after the flag.
        org.openrewrite.cobol.tree.Cobol.PasswordClause password = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.PasswordClause) read() : null;
        java.util.List duplicates = readTreeList();
        input.setPosition(start + size);
        return new Cobol.AlternateRecordKeyClause(prefix, markers, is, alternateRecordKey, password, duplicates);
    }

    /**
     * Decodes a Cobol.AndOrCondition: a required andOr word, an optional flagged
     * CombinableCondition, and an abbreviations list read by readNullableTreeList.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AndOrCondition readCobolAndOrCondition(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word andOr = (org.openrewrite.cobol.tree.Cobol.Word) read();
        org.openrewrite.cobol.tree.Cobol.CombinableCondition condition = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.CombinableCondition) read() : null;
        java.util.List abbreviations = readNullableTreeList();
        input.setPosition(start + size);
        return new Cobol.AndOrCondition(prefix, markers, andOr, condition, abbreviations);
    }

    /**
     * Decodes a Cobol.Argument in which both subtrees are optional; with both flags false, only
     * the prefix, markers and two flags are read before the seek.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.Argument readCobolArgument(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol cobol = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol) read() : null;
        org.openrewrite.cobol.tree.Cobol.Word postfix = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null;
        input.setPosition(start + size);
        return new Cobol.Argument(prefix, markers, cobol, postfix);
    }

    /**
     * Decodes a Cobol.ArithmeticExpression: one required MultDivs subtree followed by a
     * plusMinuses list read by readNullableTreeList.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.ArithmeticExpression readCobolArithmeticExpression(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.MultDivs multDivs = (org.openrewrite.cobol.tree.Cobol.MultDivs) read();
        java.util.List plusMinuses = readNullableTreeList();
        input.setPosition(start + size);
        return new Cobol.ArithmeticExpression(prefix, markers, multDivs, plusMinuses);
    }

    /**
     * Decodes a Cobol.AssignClause, with the assignTo list read before the required fileName,
     * which must decode as a Name.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.AssignClause readCobolAssignClause(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List assignTo = readTreeList();
        org.openrewrite.cobol.tree.Name fileName = (org.openrewrite.cobol.tree.Name) read();
        input.setPosition(start + size);
        return new Cobol.AssignClause(prefix, markers, assignTo, fileName);
    }

    /**
     * Decodes a Cobol.BlockContainsClause: a records list, a required contains word, and then two
     * optional flagged subtrees, blockContainsTo and characters.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.BlockContainsClause readCobolBlockContainsClause(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List records = readTreeList();
        org.openrewrite.cobol.tree.Cobol.Word contains = (org.openrewrite.cobol.tree.Cobol.Word) read();
        org.openrewrite.cobol.tree.Cobol.BlockContainsTo blockContainsTo = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.BlockContainsTo) read() : null;
        org.openrewrite.cobol.tree.Cobol.Word characters = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null;
        input.setPosition(start + size);
        return new Cobol.BlockContainsClause(prefix, markers, records, contains, blockContainsTo, characters);
    }

    /**
     * Decodes a Cobol.BlockContainsTo from two required Word subtrees in the order words, to.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.BlockContainsTo readCobolBlockContainsTo(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word words = (org.openrewrite.cobol.tree.Cobol.Word) read();
        org.openrewrite.cobol.tree.Cobol.Word to = (org.openrewrite.cobol.tree.Cobol.Word) read();
        input.setPosition(start + size);
        return new Cobol.BlockContainsTo(prefix, markers, words, to);
    }

    /**
     * Decodes a Cobol.Call: the call word and a Name are required, and they are followed by six
     * optional subtrees, each with its own flag.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.Call readCobolCall(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word call = (org.openrewrite.cobol.tree.Cobol.Word) read();
        org.openrewrite.cobol.tree.Name literal = (org.openrewrite.cobol.tree.Name) read();
        // Each flag covers only the subtree directly after it, so a present using phrase with an
        // absent returning phrase reads one flag, one subtree, then the next flag.
        org.openrewrite.cobol.tree.Cobol.CallPhrase using = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.CallPhrase) read() : null;
        org.openrewrite.cobol.tree.Cobol.CallGivingPhrase returning = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.CallGivingPhrase) read() : null;
        org.openrewrite.cobol.tree.Cobol.StatementPhrase onOverflow = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null;
        org.openrewrite.cobol.tree.Cobol.StatementPhrase onException = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null;
        org.openrewrite.cobol.tree.Cobol.StatementPhrase onNoException = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) read() : null;
        org.openrewrite.cobol.tree.Cobol.Word end = input.readFlag() ? (org.openrewrite.cobol.tree.Cobol.Word) read() : null;
        input.setPosition(start + size);
        return new Cobol.Call(prefix, markers, call, literal, using, returning, onOverflow, onException, onNoException, end);
    }

    /**
     * Decodes a Cobol.CallBy: the by list followed by an optional Name guarded by a flag.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.CallBy readCobolCallBy(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List by = readTreeList();
        org.openrewrite.cobol.tree.Name literal = input.readFlag() ? (org.openrewrite.cobol.tree.Name) read() : null;
        input.setPosition(start + size);
        return new Cobol.CallBy(prefix, markers, by, literal);
    }

    /**
     * Decodes a Cobol.CallGivingPhrase from a required giving word and a required Name target.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.CallGivingPhrase readCobolCallGivingPhrase(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word giving = (org.openrewrite.cobol.tree.Cobol.Word) read();
        org.openrewrite.cobol.tree.Name target = (org.openrewrite.cobol.tree.Name) read();
        input.setPosition(start + size);
        return new Cobol.CallGivingPhrase(prefix, markers, giving, target);
    }

    /**
     * Decodes a Cobol.CallPhrase made of two tree lists, read as arguments first and then by.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.CallPhrase readCobolCallPhrase(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.util.List arguments = readTreeList();
        java.util.List by = readTreeList();
        input.setPosition(start + size);
        return new Cobol.CallPhrase(prefix, markers, arguments, by);
    }

    /**
     * Decodes a Cobol.Cancel: a required cancel word followed by the literals list, framed by the
     * same start-and-seek steps as every other reader.
     */
    @SuppressWarnings("DataFlowIssue")
    private Cobol.Cancel readCobolCancel(int size) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word cancel = (org.openrewrite.cobol.tree.Cobol.Word) read();
        java.util.List literals = readTreeList();
        input.setPosition(start + size);
        return new Cobol.Cancel(prefix, markers, cancel, literals);
    }

}
