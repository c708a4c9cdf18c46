/*
 * Decodes serialized COBOL syntax nodes for REWRITE statements, screen description entries and
 * their clauses, and a few related clauses, rebuilding each as an immutable tree object. Each
 * private reader receives the byte length of one node's subtree and records where the input stood
 * on entry. It then reads the prefix space, the markers and the node's children in a fixed order
 * through read(), readTreeList() and readSpace(), and finally sets the input to the entry position
 * plus that length. Optional children are preceded by a flag, and a false flag yields null without
 * consuming a child. All readers move one shared cursor, so the order of reads in each method must
 * match the order the stream holds.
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

// Rebuilds COBOL rewrite, screen description and related clause trees from the serialized stream.
public class TreeReader {
    /**
     * Cursor over the serialized bytes, used by every reader method. Each method leaves it at the
     * end of the subtree it decoded, which is where the next node's read begins.
     */
    final ByteReader input;
    private boolean initialized;
    /**
     * Static, so this single class-keyed map is shared by every TreeReader and every thread;
     * ConcurrentHashMap lets those threads use it at the same time without outside locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * The shared pattern in one case: entering at position 100 with subtreeSize 40, the prefix,
     * markers, keyword and qualified data name are read in that order, and the input is then set
     * to 140 whether the children used all 40 bytes or fewer.
     */
    private Cobol.ReturnInto readReturnInto(int subtreeSize) {
        int start = input.getPosition();
        // readSpace is given the target class and its result is cast back to the COBOL Space. The
        // prefix always comes first in a subtree, before the markers and any child.
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        // Markers follow the prefix directly in every reader here, so this two-step header is read
        // before any child node.
        Markers markers = readMarkers();
        // read() decodes whichever node comes next, and the cast fails with ClassCastException if
        // the stream holds a different node type at this point.
        Cobol.Word keyword = (Cobol.Word) read();
        Cobol.QualifiedDataName tree = (Cobol.QualifiedDataName) read();
        // Seeking to the recorded end, instead of trusting the children's reads, keeps the cursor
        // aligned with the following node even if this subtree holds bytes the listed fields did
        // not consume.
        input.setPosition(start + subtreeSize);
        return new Cobol.ReturnInto(prefix, markers, keyword, tree);
    }

    /**
     * The leading keyword and data name are required, and the four later children are each
     * optional. A stream whose flags read true, false, false, true yields a from phrase and a
     * closing keyword, with with and invalidKey left null.
     */
    private Cobol.Rewrite readRewrite(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword1 = (Cobol.Word) read();
        Cobol.QualifiedDataName tree = (Cobol.QualifiedDataName) read();
        // The flag must be read even when it is false, because skipping it would shift every later
        // read in this subtree by the flag's width.
        Cobol.RewriteFrom from = input.readFlag() ? (Cobol.RewriteFrom) read() : null;
        Cobol.StatementPhrase with = input.readFlag() ? (Cobol.StatementPhrase) read() : null;
        Cobol.StatementPhrase invalidKey = input.readFlag() ? (Cobol.StatementPhrase) read() : null;
        Cobol.Word keyword2 = input.readFlag() ? (Cobol.Word) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.Rewrite(prefix, markers, keyword1, tree, from, with, invalidKey, keyword2);
    }

    /**
     * Both children are required, so no flags sit between the keyword and the Name in the stream.
     */
    private Cobol.RewriteFrom readRewriteFrom(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        Name field = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.RewriteFrom(prefix, markers, keyword, field);
    }

    /**
     * The identifier is always present. The trailing word is guarded by a flag and stays null when
     * that flag is false.
     */
    private Cobol.Roundable readRoundable(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Identifier name = (Identifier) read();
        Cobol.Word roundable = input.readFlag() ? (Cobol.Word) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.Roundable(prefix, markers, name, roundable);
    }

    /**
     * Two lists are read back to back, keywords first and then words, matching the constructor's
     * argument order. The lists are raw-typed, so their element types are not checked here.
     */
    private Cobol.SameClause readSameClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        List words = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.SameClause(prefix, markers, keywords, words);
    }

    /**
     * Carries a single required word after the header, with no flags and no lists.
     */
    private Cobol.ScreenDescriptionAutoClause readScreenDescriptionAutoClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionAutoClause(prefix, markers, word);
    }

    /**
     * Three required children in order: the background word, a keyword word and the Name value.
     * None is flagged, so each must be present in the stream.
     */
    private Cobol.ScreenDescriptionBackgroundColorClause readScreenDescriptionBackgroundColorClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word background = (Cobol.Word) read();
        Cobol.Word keyword = (Cobol.Word) read();
        Name value = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionBackgroundColorClause(prefix, markers, background, keyword, value);
    }

    /**
     * Only a required keyword follows the header. The final seek still runs, so any extra bytes
     * inside the subtree are passed over.
     */
    private Cobol.ScreenDescriptionBellClause readScreenDescriptionBellClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionBellClause(prefix, markers, keyword);
    }

    /**
     * The whole clause body is one keyword list, handed to the constructor as readTreeList()
     * returns it.
     */
    private Cobol.ScreenDescriptionBlankClause readScreenDescriptionBlankClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionBlankClause(prefix, markers, keywords);
    }

    /**
     * Has the same layout as the blank clause, a single keyword list, but it is built into its own
     * node type.
     */
    private Cobol.ScreenDescriptionBlankWhenZeroClause readScreenDescriptionBlankWhenZeroClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionBlankWhenZeroClause(prefix, markers, keywords);
    }

    /**
     * Reads one required word after the header.
     */
    private Cobol.ScreenDescriptionBlinkClause readScreenDescriptionBlinkClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionBlinkClause(prefix, markers, word);
    }

    /**
     * A keyword list is followed by the required Name. The list is read first, so its elements
     * come before the Name in the stream.
     */
    private Cobol.ScreenDescriptionColumnClause readScreenDescriptionColumnClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        Name integerName = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionColumnClause(prefix, markers, keywords, integerName);
    }

    /**
     * Has the same list-then-Name layout as the column clause. The Name is required and read
     * without a flag.
     */
    private Cobol.ScreenDescriptionControlClause readScreenDescriptionControlClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        Name bellOrBlinkName = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionControlClause(prefix, markers, keywords, bellOrBlinkName);
    }

    /**
     * Children come in this order: the level-number word, an optional flagged screen name, the
     * clause list, then the closing dot word. The dot has no flag, so it is read even after an
     * empty clause list.
     */
    private Cobol.ScreenDescriptionEntry readScreenDescriptionEntry(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word numberLiteral = (Cobol.Word) read();
        // A false flag here leaves screenName null, and the next bytes are taken as the clause
        // list.
        Cobol.Word screenName = input.readFlag() ? (Cobol.Word) read() : null;
        List clauses = readTreeList();
        Cobol.Word dot = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionEntry(prefix, markers, numberLiteral, screenName, clauses, dot);
    }

    /**
     * The body is a single keyword list.
     */
    private Cobol.ScreenDescriptionEraseClause readScreenDescriptionEraseClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionEraseClause(prefix, markers, keywords);
    }

    /**
     * Has the same layout as the column and line clauses: a keyword list, then a required Name.
     */
    private Cobol.ScreenDescriptionForegroundColorClause readScreenDescriptionForegroundColorClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        Name integerName = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionForegroundColorClause(prefix, markers, keywords, integerName);
    }

    /**
     * The keyword and field are required, and the to clause is optional. That nested clause is
     * decoded through read(), so the seek at the end still lands past it.
     */
    private Cobol.ScreenDescriptionFromClause readScreenDescriptionFromClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        Name field = (Name) read();
        // When the flag is true, the next node must be a screen description to clause or the cast
        // fails.
        Cobol.ScreenDescriptionToClause to = input.readFlag() ? (Cobol.ScreenDescriptionToClause) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionFromClause(prefix, markers, keyword, field, to);
    }

    /**
     * Reads one required keyword word.
     */
    private Cobol.ScreenDescriptionFullClause readScreenDescriptionFullClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionFullClause(prefix, markers, keyword);
    }

    /**
     * Reads one required keyword word, then seeks to the subtree end.
     */
    private Cobol.ScreenDescriptionGridClause readScreenDescriptionGridClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionGridClause(prefix, markers, keyword);
    }

    /**
     * The body is a single keyword list.
     */
    private Cobol.ScreenDescriptionJustifiedClause readScreenDescriptionJustifiedClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionJustifiedClause(prefix, markers, keywords);
    }

    /**
     * Reads one required keyword word.
     */
    private Cobol.ScreenDescriptionLightClause readScreenDescriptionLightClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionLightClause(prefix, markers, keyword);
    }

    /**
     * A keyword list is followed by the required Name.
     */
    private Cobol.ScreenDescriptionLineClause readScreenDescriptionLineClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        Name integerName = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionLineClause(prefix, markers, keywords, integerName);
    }

    /**
     * A keyword list is followed by a picture string, which is cast to Cobol.PictureString rather
     * than Name, unlike the other list-plus-value clauses here.
     */
    private Cobol.ScreenDescriptionPictureClause readScreenDescriptionPictureClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        Cobol.PictureString pictureString = (Cobol.PictureString) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionPictureClause(prefix, markers, keywords, pictureString);
    }

    /**
     * A keyword list and a required field Name are followed by an optional occurs clause. When its
     * flag is true, the clause is decoded through read() as a full subtree of its own.
     */
    private Cobol.ScreenDescriptionPromptClause readScreenDescriptionPromptClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        Name fieldName = (Name) read();
        // A false flag leaves occursClause null, and the method goes straight to the closing seek.
        Cobol.ScreenDescriptionPromptOccursClause occursClause = input.readFlag() ? (Cobol.ScreenDescriptionPromptOccursClause) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionPromptClause(prefix, markers, keywords, fieldName, occursClause);
    }

    /**
     * Two required words, promptOccurs then promptIdentifier, are followed by an optional
     * recurring character that is null when its flag is false.
     */
    private Cobol.ScreenDescriptionPromptOccursClause readScreenDescriptionPromptOccursClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word promptOccurs = (Cobol.Word) read();
        Cobol.Word promptIdentifier = (Cobol.Word) read();
        // This is the only optional child of the clause, and it is always the last thing read
        // before the seek.
        Cobol.Word recurringCharacter = input.readFlag() ? (Cobol.Word) read() : null;
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionPromptOccursClause(prefix, markers, promptOccurs, promptIdentifier, recurringCharacter);
    }

    /**
     * Reads one required keyword word.
     */
    private Cobol.ScreenDescriptionRequiredClause readScreenDescriptionRequiredClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionRequiredClause(prefix, markers, keyword);
    }

    /**
     * Reads one required keyword word.
     */
    private Cobol.ScreenDescriptionReverseVideoClause readScreenDescriptionReverseVideoClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionReverseVideoClause(prefix, markers, keyword);
    }

    /**
     * Reads one required keyword word.
     */
    private Cobol.ScreenDescriptionSecureClause readScreenDescriptionSecureClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionSecureClause(prefix, markers, keyword);
    }

    /**
     * The body is a single keyword list.
     */
    private Cobol.ScreenDescriptionSignClause readScreenDescriptionSignClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionSignClause(prefix, markers, keywords);
    }

    /**
     * A keyword list is followed by a required Name.
     */
    private Cobol.ScreenDescriptionSizeClause readScreenDescriptionSizeClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        Name integerName = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionSizeClause(prefix, markers, keywords, integerName);
    }

    /**
     * A required keyword is followed by an Identifier. The second child is cast to Identifier, not
     * Name, so a different node type here raises ClassCastException.
     */
    private Cobol.ScreenDescriptionToClause readScreenDescriptionToClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        Identifier name = (Identifier) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionToClause(prefix, markers, keyword, name);
    }

    /**
     * Reads one required keyword word.
     */
    private Cobol.ScreenDescriptionUnderlineClause readScreenDescriptionUnderlineClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionUnderlineClause(prefix, markers, keyword);
    }

    /**
     * The body is a single keyword list.
     */
    private Cobol.ScreenDescriptionUsageClause readScreenDescriptionUsageClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionUsageClause(prefix, markers, keywords);
    }

    /**
     * Has the same layout as the to clause, a keyword word then an Identifier, and both are
     * required.
     */
    private Cobol.ScreenDescriptionUsingClause readScreenDescriptionUsingClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        Identifier name = (Identifier) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionUsingClause(prefix, markers, keyword, name);
    }

    /**
     * A keyword list is followed by the literal, which is read as a Name.
     */
    private Cobol.ScreenDescriptionValueClause readScreenDescriptionValueClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List keywords = readTreeList();
        Name literal = (Name) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionValueClause(prefix, markers, keywords, literal);
    }

    /**
     * Reads one required keyword word, then seeks to the end of the subtree like every other
     * reader.
     */
    private Cobol.ScreenDescriptionZeroFillClause readScreenDescriptionZeroFillClause(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new Cobol.ScreenDescriptionZeroFillClause(prefix, markers, keyword);
    }

}
