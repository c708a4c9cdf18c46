/*
 * Rebuilds COBOL syntax tree nodes from the byte stream held by a ByteReader. Each private read
 * method decodes one node kind in a fixed pattern. It records the stream position, reads the
 * node's prefix space and markers, then reads its children in a set order through the shared read,
 * readTreeList, readNullableTreeList and readFlag helpers. It then moves the stream to
 * startPosition plus subtreeSize and calls the node's constructor. Fields are read by position,
 * with no tags, so the read order must match the byte layout exactly. The two static caches are
 * shared by every reader instance and thread.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.marker.Markers;

/**
 * Holds one ByteReader cursor, so an instance decodes one stream at a time, and its read methods
 * are not independent: each assumes the cursor sits at the start of its node's body.
 */
public class TreeReader {
    private boolean initialized;
    /**
     * Every read method both advances this cursor and finally repositions it, so any helper that
     * reads from it shares one position with all the others.
     */
    final ByteReader input;

    /**
     * Static and concurrent, so entries put here by one reader are seen by all readers on all
     * threads; ConcurrentHashMap rejects null keys and values, so a null can never be cached.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Keyed by String rather than Class, and shared across instances the same way as
     * instanceCache; being concurrent, lookups from parallel readers need no outside locking.
     */
    private static final Map<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * The caller passes subtreeSize, the byte length of this node's body measured from the
     * cursor's position on entry. The method reads prefix, markers, function name word, left-paren
     * word, argument list and an optional reference modifier, in that order.
     */
    private Cobol.FunctionCall readFunctionCall(int subtreeSize) {
        // Captured before anything is read, because subtreeSize is counted from exactly this
        // point; reading first would shift the computed end of the node.
        int startPosition = input.getPosition();
        // readSpace is given the Space class and its result is cast, so a wrong entry in the
        // stream surfaces as a ClassCastException here rather than later.
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        // The generic read() decodes whatever node comes next, and the cast enforces the expected
        // kind; swapping this line with the next would pair the wrong bytes with each field.
        Cobol.Word functionName = (Cobol.Word) read();
        Cobol.Word leftParen = (Cobol.Word) read();
        List args = readTreeList();
        // A presence flag comes first; when it is false, no child bytes follow and the field is
        // null, so the flag must always be consumed even when the modifier is absent.
        Cobol.ReferenceModifier referenceModifier = input.readFlag() ? (Cobol.ReferenceModifier) read() : null;
        // Jumps to the recorded end of the node whatever the children consumed. For example, with
        // startPosition 100 and subtreeSize 40, the next read starts at 140, even if the children
        // above stopped at 132.
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.FunctionCall(prefix, markers, functionName, leftParen, args, referenceModifier);
    }

    /**
     * Reads a keyword word followed by a qualified data name, both mandatory, so this layout has
     * no presence flags.
     */
    private Cobol.Generate readGenerate(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word generate = (Cobol.Word) read();
        Cobol.QualifiedDataName dataName = (Cobol.QualifiedDataName) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.Generate(prefix, markers, generate, dataName);
    }

    /**
     * The node's only child is a list of words. It goes through readTreeList, the non-nullable
     * list reader, unlike the nullable lists used by some other nodes here.
     */
    private Cobol.GlobalClause readGlobalClause(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.GlobalClause(prefix, markers, words);
    }

    /**
     * Holds a single mandatory keyword word after the prefix and markers.
     */
    private Cobol.GoBack readGoBack(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word goBack = (Cobol.Word) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.GoBack(prefix, markers, goBack);
    }

    /**
     * The target is cast only to the Cobol base type, so any node kind the stream holds is
     * accepted there; only the words list before it has a fixed layout.
     */
    private Cobol.GoTo readGoTo(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol target = (Cobol) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.GoTo(prefix, markers, words, target);
    }

    /**
     * The goTo list is read with the nullable list reader, while the following on list is not. The
     * trailing Identifier is optional and guarded by its own presence flag.
     */
    private Cobol.GoToDependingOnStatement readGoToDependingOnStatement(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List goTo = readNullableTreeList();
        List on = readTreeList();
        Identifier word = input.readFlag() ? (Identifier) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.GoToDependingOnStatement(prefix, markers, goTo, on, word);
    }

    /**
     * The program-id paragraph is a mandatory single node between two lists, so the stream must
     * hold words, then that paragraph, then the remaining paragraphs.
     */
    private Cobol.IdentificationDivision readIdentificationDivision(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Cobol.ProgramIdParagraph programIdParagraph = (Cobol.ProgramIdParagraph) read();
        List paragraphs = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.IdentificationDivision(prefix, markers, words, programIdParagraph, paragraphs);
    }

    /**
     * The paragraph name, key and comment entry are all mandatory. Only the sentence list, read as
     * nullable, and the closing period, behind a flag, may be absent.
     */
    private Cobol.IdentificationDivisionParagraph readIdentificationDivisionParagraph(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word paragraphName = (Cobol.Word) read();
        Cobol.Word key = (Cobol.Word) read();
        Cobol.CommentEntry comments = (Cobol.CommentEntry) read();
        List sentences = readNullableTreeList();
        Cobol.Word period = input.readFlag() ? (Cobol.Word) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.IdentificationDivisionParagraph(prefix, markers, paragraphName, key, comments, sentences, period);
    }

    /**
     * Else and end-if are optional independently, each with its own flag read right before its
     * child. Flags false then true give ifElse null while still reading an endIf word; the second
     * flag must be read even when there is no else.
     */
    private Cobol.If readIf(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        // Named if1 because if is a Java keyword; it holds the IF word itself.
        Cobol.Word if1 = (Cobol.Word) read();
        Cobol.Condition condition = (Cobol.Condition) read();
        Cobol.IfThen ifThen = (Cobol.IfThen) read();
        Cobol.IfElse ifElse = input.readFlag() ? (Cobol.IfElse) read() : null;
        Cobol.Word endIf = input.readFlag() ? (Cobol.Word) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.If(prefix, markers, if1, condition, ifThen, ifElse, endIf);
    }

    /**
     * The else word is mandatory, while both the statements list and the words list use the
     * nullable list reader.
     */
    private Cobol.IfElse readIfElse(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        // Named else1 because else is a Java keyword.
        Cobol.Word else1 = (Cobol.Word) read();
        List statements = readNullableTreeList();
        List words = readNullableTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.IfElse(prefix, markers, else1, statements, words);
    }

    /**
     * Unlike IfElse, the leading keyword here is optional and guarded by a flag. The statement and
     * word lists that follow are both read as nullable.
     */
    private Cobol.IfThen readIfThen(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word then = input.readFlag() ? (Cobol.Word) read() : null;
        List statements = readNullableTreeList();
        List words = readNullableTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.IfThen(prefix, markers, then, statements, words);
    }

    /**
     * Same byte layout as InFile, InLibrary, InMnemonic and InSection: one keyword word then one
     * Name, with no optional parts. Only the constructor differs, so a layout change to one of
     * these does not carry over to the others.
     */
    private Cobol.InData readInData(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        Name recordName = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InData(prefix, markers, word, recordName);
    }

    /**
     * Keyword word then Name, read exactly as in readInData.
     */
    private Cobol.InFile readInFile(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        Name recordName = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InFile(prefix, markers, word, recordName);
    }

    /**
     * Keyword word then Name, read exactly as in readInData.
     */
    private Cobol.InLibrary readInLibrary(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        Name recordName = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InLibrary(prefix, markers, word, recordName);
    }

    /**
     * Keyword word then Name; the local is named recordName here too, though it is passed into an
     * InMnemonic.
     */
    private Cobol.InMnemonic readInMnemonic(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        Name recordName = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InMnemonic(prefix, markers, word, recordName);
    }

    /**
     * Keyword word then Name, read exactly as in readInData.
     */
    private Cobol.InSection readInSection(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        Name recordName = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InSection(prefix, markers, word, recordName);
    }

    /**
     * Differs from the other In* readers only in that its second child must decode as a TableCall
     * rather than a Name.
     */
    private Cobol.InTable readInTable(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        Cobol.TableCall table = (Cobol.TableCall) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InTable(prefix, markers, word, table);
    }

    /**
     * The positions list is mandatory and non-nullable. The replacing phrase that follows is
     * optional and flagged, and when present it is decoded through read(), which yields an
     * InitializeReplacingPhrase.
     */
    private Cobol.Initialize readInitialize(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word initialize = (Cobol.Word) read();
        List positions = readTreeList();
        Cobol.InitializeReplacingPhrase replacingPhrase = input.readFlag() ? (Cobol.InitializeReplacingPhrase) read() : null;
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.Initialize(prefix, markers, initialize, positions, replacingPhrase);
    }

    /**
     * The words list comes before the single Name, which is the reverse of the word-then-name
     * order used by the In* readers.
     */
    private Cobol.InitializeReplacingBy readInitializeReplacingBy(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name by = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InitializeReplacingBy(prefix, markers, words, by);
    }

    /**
     * Reads the replacing keyword, then a mandatory list of replacing positions.
     */
    private Cobol.InitializeReplacingPhrase readInitializeReplacingPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word replacingKeyword = (Cobol.Word) read();
        List replacingPositions = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InitializeReplacingPhrase(prefix, markers, replacingKeyword, replacingPositions);
    }

    /**
     * Reads the INITIATE word, then a mandatory list of report names.
     */
    private Cobol.Initiate readInitiate(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word initiate = (Cobol.Word) read();
        List reportNames = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.Initiate(prefix, markers, initiate, reportNames);
    }

    /**
     * The section header words are a mandatory list, while the paragraphs list is read with the
     * nullable reader.
     */
    private Cobol.InputOutputSection readInputOutputSection(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        List paragraphs = readNullableTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InputOutputSection(prefix, markers, words, paragraphs);
    }

    /**
     * The body is cast only to Cobol, so it may be any inspect variant, such as a tallying,
     * replacing or converting phrase. Which one is decided by the stream's own tag inside read(),
     * not by this method.
     */
    private Cobol.Inspect readInspect(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word inspect = (Cobol.Word) read();
        Identifier identifier = (Identifier) read();
        Cobol body = (Cobol) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.Inspect(prefix, markers, inspect, identifier, body);
    }

    /**
     * A Name then a nullable list of phrases, with no leading keyword.
     */
    private Cobol.InspectAllLeading readInspectAllLeading(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Name name = (Name) read();
        List phrases = readNullableTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectAllLeading(prefix, markers, name, phrases);
    }

    /**
     * Keyword word then a mandatory list. The field is named by, but it holds whatever nodes
     * follow the keyword in the stream.
     */
    private Cobol.InspectAllLeadings readInspectAllLeadings(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        List by = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectAllLeadings(prefix, markers, word, by);
    }

    /**
     * The words list comes before the single Name identifier, with no flags.
     */
    private Cobol.InspectBeforeAfter readInspectBeforeAfter(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        List words = readTreeList();
        Name identifier = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectBeforeAfter(prefix, markers, words, identifier);
    }

    /**
     * Two mandatory children: the BY word and a Name.
     */
    private Cobol.InspectBy readInspectBy(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word by = (Cobol.Word) read();
        Name identifier = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectBy(prefix, markers, by, identifier);
    }

    /**
     * The bounds list is nullable, so a CHARACTERS clause with no before/after bounds can decode
     * to a null list.
     */
    private Cobol.InspectCharacters readInspectCharacters(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word characters = (Cobol.Word) read();
        List bounds = readNullableTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectCharacters(prefix, markers, characters, bounds);
    }

    /**
     * Four children in order: keyword, source Name, a mandatory InspectTo node, and a nullable
     * bounds list. The InspectTo is decoded through read(), so the stream's own tag selects
     * readInspectTo.
     */
    private Cobol.InspectConvertingPhrase readInspectConvertingPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word converting = (Cobol.Word) read();
        Name fromIdentifier = (Name) read();
        Cobol.InspectTo inspectTo = (Cobol.InspectTo) read();
        List bounds = readNullableTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectConvertingPhrase(prefix, markers, converting, fromIdentifier, inspectTo, bounds);
    }

    /**
     * Unlike readInspectCharacters, the bounds list here uses the non-nullable reader, and the
     * first child is cast to Identifier even though it is stored in a local named by.
     */
    private Cobol.InspectFor readInspectFor(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Identifier by = (Identifier) read();
        Cobol.Word characters = (Cobol.Word) read();
        List bounds = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectFor(prefix, markers, by, characters, bounds);
    }

    /**
     * Name, then a mandatory InspectBy node, then a nullable phrase list; the InspectBy bytes are
     * decoded via read() as their own sized subtree.
     */
    private Cobol.InspectReplacingAllLeading readInspectReplacingAllLeading(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Name name = (Name) read();
        Cobol.InspectBy by = (Cobol.InspectBy) read();
        List phrases = readNullableTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectReplacingAllLeading(prefix, markers, name, by, phrases);
    }

    /**
     * Keyword word then a mandatory list of replacing entries.
     */
    private Cobol.InspectReplacingAllLeadings readInspectReplacingAllLeadings(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word by = (Cobol.Word) read();
        List replacing = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectReplacingAllLeadings(prefix, markers, by, replacing);
    }

    /**
     * Same shape as readInspectReplacingAllLeading, except the first child is a Word rather than a
     * Name.
     */
    private Cobol.InspectReplacingCharacters readInspectReplacingCharacters(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        Cobol.InspectBy by = (Cobol.InspectBy) read();
        List phrases = readNullableTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectReplacingCharacters(prefix, markers, word, by, phrases);
    }

    /**
     * Keyword word then a mandatory list; the list elements are decoded one by one through read(),
     * so their kinds come from the stream.
     */
    private Cobol.InspectReplacingPhrase readInspectReplacingPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        List replacingAllLeadings = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectReplacingPhrase(prefix, markers, word, replacingAllLeadings);
    }

    /**
     * Keyword word then a mandatory list of for-phrases.
     */
    private Cobol.InspectTallyingPhrase readInspectTallyingPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        List forPhrases = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectTallyingPhrase(prefix, markers, word, forPhrases);
    }

    /**
     * Reads two mandatory lists back to back, so the first list must carry its own length for the
     * reader to know where the second begins.
     */
    private Cobol.InspectTallyingReplacingPhrase readInspectTallyingReplacingPhrase(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word tallying = (Cobol.Word) read();
        List inspectFors = readTreeList();
        List inspectReplacingPhrases = readTreeList();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectTallyingReplacingPhrase(prefix, markers, tallying, inspectFors, inspectReplacingPhrases);
    }

    /**
     * Two mandatory children: the TO word and a Name, read through read() as with every child.
     */
    private Cobol.InspectTo readInspectTo(int subtreeSize) {
        int startPosition = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word to = (Cobol.Word) read();
        Name toIdentifier = (Name) read();
        input.setPosition(startPosition + subtreeSize);
        return new Cobol.InspectTo(prefix, markers, to, toIdentifier);
    }
}
