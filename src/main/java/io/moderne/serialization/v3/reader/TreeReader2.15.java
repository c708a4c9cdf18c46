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
 * Each reader method here decodes one Cobol tree node from a subtree record that starts at the
 * current input position. Fields are read in the fixed order the constructor takes them, and every
 * method ends with the input at the end of the record.
 */
public final class TreeReader2 {

    /**
     * This field is shared by every instance and is held in a ConcurrentHashMap, so concurrent
     * readers can touch it without extra locking. Entries added here are never removed in this
     * class.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Every read below advances this shared cursor, so a TreeReader2 holds decoding state and one
     * instance must not decode two streams at once.
     */
    private ByteReader input;
    private boolean zeroCopy;

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ReturnInto readReturnInto(int subtreeSize) {
        // This saves the start of the record so the final seek can be computed from it. The
        // subtree size counts bytes from this position, not from before any size header.
        int originalPosition = input.getPosition();

        // Every node begins with its prefix space, then its markers, before any child. That order
        // must match the writer exactly, because nothing in the stream tags individual fields.
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) readTree();
        // Both children are mandatory and have no flags, so the file name always directly follows
        // the keyword in the stream.
        Cobol.QualifiedDataName file = (Cobol.QualifiedDataName) readTree();

        // This seek is what makes subtreeSize authoritative. If the fields read fewer bytes than
        // the record holds, for example trailing data this reader does not know about, the rest is
        // skipped rather than being read as the next node. If the fields read more, the cursor is
        // pulled back.
        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ReturnInto(prefix, markers, keyword, file);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.Rewrite readRewrite(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) readTree();
        Cobol.QualifiedDataName record = (Cobol.QualifiedDataName) readTree();
        // For an optional child, one flag sits before the field. When the flag is false, no child
        // bytes follow and the field is null. With all four optional fields absent, four false
        // flags follow the record child and nothing else.
        Cobol.RewriteFrom from = input.readFlag() ?
                (Cobol.RewriteFrom) readTree() : null;
        Cobol.StatementPhrase invalidKey = input.readFlag() ?
                (Cobol.StatementPhrase) readTree() : null;
        Cobol.StatementPhrase notInvalidKey = input.readFlag() ?
                (Cobol.StatementPhrase) readTree() : null;
        // The closing end word is optional too, unlike the end word of a screen description entry,
        // which is always present.
        Cobol.Word end = input.readFlag() ?
                (Cobol.Word) readTree() : null;

        // This seek is reached only after all four flags and any children present have been read.
        // Removing a flag read would shift every later field, even though this seek would still
        // land at the right end.
        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.Rewrite(prefix, markers, keyword, record, from, invalidKey, notInvalidKey, end);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.RewriteFrom readRewriteFrom(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) readTree();
        // The source of a rewrite-from is typed as Name, which is broader than the
        // QualifiedDataName cast used for the record.
        Name from = (Name) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.RewriteFrom(prefix, markers, keyword, from);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.Roundable readRoundable(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Identifier identifier = (Identifier) readTree();
        // The rounded keyword may be absent, and its flag is read after the mandatory identifier.
        Cobol.Word rounded = input.readFlag() ?
                (Cobol.Word) readTree() : null;

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.Roundable(prefix, markers, identifier, rounded);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.SameClause readSameClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        // Two lists are read back to back, so each list must carry its own length or terminator
        // for the boundary between sameAs and sameAreaNames to be found. An empty list still
        // occupies its own encoding.
        List sameAs = readTreeList();
        // The lists are raw types, so element types are not checked here. A wrong element type
        // surfaces only when a consumer reads the list.
        List sameAreaNames = readTreeList();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.SameClause(prefix, markers, sameAs, sameAreaNames);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionAutoClause readScreenDescriptionAutoClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word auto = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionAutoClause(prefix, markers, auto);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionBackgroundColorClause readScreenDescriptionBackgroundColorClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word backgroundColor = (Cobol.Word) readTree();
        Cobol.Word backgroundColorValue = (Cobol.Word) readTree();
        // Three children are read with no flags, so all three must always be written, even when
        // only one color form appears in the source.
        Name backgroundColorName = (Name) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionBackgroundColorClause(prefix, markers, backgroundColor, backgroundColorValue, backgroundColorName);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionBellClause readScreenDescriptionBellClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word bell = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionBellClause(prefix, markers, bell);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionBlankClause readScreenDescriptionBlankClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List clauses = readTreeList();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionBlankClause(prefix, markers, clauses);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionBlankWhenZeroClause readScreenDescriptionBlankWhenZeroClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List blankWhenZero = readTreeList();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionBlankWhenZeroClause(prefix, markers, blankWhenZero);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionBlinkClause readScreenDescriptionBlinkClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word blinking = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionBlinkClause(prefix, markers, blinking);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionColumnClause readScreenDescriptionColumnClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        // The list is followed by a mandatory name. Both are always decoded, and nothing in this
        // method marks either one as optional.
        List lines = readTreeList();
        Name columnName = (Name) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionColumnClause(prefix, markers, lines, columnName);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionControlClause readScreenDescriptionControlClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List clauses = readTreeList();
        Name dataName = (Name) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionControlClause(prefix, markers, clauses, dataName);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionEntry readScreenDescriptionEntry(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word level = (Cobol.Word) readTree();
        // Only the name is optional in this entry. The level and the end word are always present
        // and have no flag, so a writer that leaves out either one breaks decoding of every field
        // after it.
        Cobol.Word name = input.readFlag() ?
                (Cobol.Word) readTree() : null;
        // The clause list comes between the optional name and the mandatory end word, so the name
        // flag must be read first for the list to start at the right byte.
        List clauses = readTreeList();
        Cobol.Word end = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionEntry(prefix, markers, level, name, clauses, end);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionEraseClause readScreenDescriptionEraseClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List children = readTreeList();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionEraseClause(prefix, markers, children);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionForegroundColorClause readScreenDescriptionForegroundColorClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List foregroundColors = readTreeList();
        Name foregroundName = (Name) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionForegroundColorClause(prefix, markers, foregroundColors, foregroundName);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionFromClause readScreenDescriptionFromClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) readTree();
        Name from = (Name) readTree();
        // The trailing to-clause is optional and guarded by a flag, while the keyword and the from
        // name before it are always read.
        Cobol.ScreenDescriptionToClause toClause = input.readFlag() ?
                (Cobol.ScreenDescriptionToClause) readTree() : null;

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionFromClause(prefix, markers, keyword, from, toClause);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionFullClause readScreenDescriptionFullClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word full = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionFullClause(prefix, markers, full);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionGridClause readScreenDescriptionGridClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word grid = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionGridClause(prefix, markers, grid);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionJustifiedClause readScreenDescriptionJustifiedClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List justified = readTreeList();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionJustifiedClause(prefix, markers, justified);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionLightClause readScreenDescriptionLightClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word highlight = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionLightClause(prefix, markers, highlight);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionLineClause readScreenDescriptionLineClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List lines = readTreeList();
        Name lineName = (Name) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionLineClause(prefix, markers, lines, lineName);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionPictureClause readScreenDescriptionPictureClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List pictures = readTreeList();
        // The picture string is read unconditionally after the keyword list, so the writer must
        // always emit it.
        Cobol.PictureString pictureString = (Cobol.PictureString) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionPictureClause(prefix, markers, pictures, pictureString);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionPromptClause readScreenDescriptionPromptClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List clauses = readTreeList();
        Name dataName = (Name) readTree();
        // The occurs clause is the only optional part of a prompt clause. It follows the mandatory
        // data name, so a missing flag byte would be misread as part of a later node.
        Cobol.ScreenDescriptionPromptOccursClause occurs = input.readFlag() ?
                (Cobol.ScreenDescriptionPromptOccursClause) readTree() : null;

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionPromptClause(prefix, markers, clauses, dataName, occurs);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionPromptOccursClause readScreenDescriptionPromptOccursClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word times = (Cobol.Word) readTree();
        Cobol.Word timesNum = (Cobol.Word) readTree();
        // The until word is optional. Times and the times number are always present, so this flag
        // is the last value read before the seek.
        Cobol.Word until = input.readFlag() ?
                (Cobol.Word) readTree() : null;

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionPromptOccursClause(prefix, markers, times, timesNum, until);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionRequiredClause readScreenDescriptionRequiredClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word required = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionRequiredClause(prefix, markers, required);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionReverseVideoClause readScreenDescriptionReverseVideoClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word reverseVideo = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionReverseVideoClause(prefix, markers, reverseVideo);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionSecureClause readScreenDescriptionSecureClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word secure = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionSecureClause(prefix, markers, secure);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionSignClause readScreenDescriptionSignClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List clauses = readTreeList();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionSignClause(prefix, markers, clauses);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionSizeClause readScreenDescriptionSizeClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        // This reads in the same order as the column and line clauses: a list first, then one
        // name.
        List lines = readTreeList();
        Name columnName = (Name) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionSizeClause(prefix, markers, lines, columnName);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionToClause readScreenDescriptionToClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) readTree();
        // The target is read as an Identifier, unlike the from side, which is read as a Name. A
        // Name that is not an Identifier fails this cast.
        Identifier to = (Identifier) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionToClause(prefix, markers, keyword, to);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionUnderlineClause readScreenDescriptionUnderlineClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word underline = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionUnderlineClause(prefix, markers, underline);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionUsageClause readScreenDescriptionUsageClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List usages = readTreeList();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionUsageClause(prefix, markers, usages);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionUsingClause readScreenDescriptionUsingClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word keyword = (Cobol.Word) readTree();
        // The using target must also decode to an Identifier, or the cast fails.
        Identifier using = (Identifier) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionUsingClause(prefix, markers, keyword, using);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionValueClause readScreenDescriptionValueClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List values = readTreeList();
        Name valueName = (Name) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionValueClause(prefix, markers, values, valueName);
    }

    /**
     * Reads and constructs a tree object from the input stream, based on the subtree size. It parses the serialized form and
     * assigns the corresponding attributes to it.
     *
     * @param subtreeSize The size of the subtree.
     * @return The implementing object type stored in the {@code Tree} format.
     */
    private Cobol.ScreenDescriptionZeroFillClause readScreenDescriptionZeroFillClause(int subtreeSize) {
        int originalPosition = input.getPosition();

        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word zeroFill = (Cobol.Word) readTree();

        input.setPosition(originalPosition + subtreeSize);
        return new Cobol.ScreenDescriptionZeroFillClause(prefix, markers, zeroFill);
    }
}
