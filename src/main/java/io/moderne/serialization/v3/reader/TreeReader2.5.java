/*
 * Rebuilds Javadoc and COBOL tree nodes from a binary stream read through the ByteReader held in
 * the input field. Each private reader takes the byte size of its subtree and records where the
 * subtree starts. It then reads the node's fields in a fixed order: an id and markers for Javadoc
 * nodes, or a Space prefix and markers for COBOL nodes, followed by the children. Finally it seeks
 * to start plus size. Children come from readTree, readTreeList and readNullableTreeList. Optional
 * children sit behind a flag, so the field order in every method must match the order in which the
 * writer emitted them.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Identifier;
import org.openrewrite.cobol.tree.Literal;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.Javadoc;
import org.openrewrite.marker.Markers;

/**
 * TreeReader - Deserializes tree nodes from the binary format.
 */
public final class TreeReader2 {

    // Input and state
    private ByteReader input;
    private boolean zeroCopy;
    /**
     * Both caches are static, so every TreeReader2 instance shares them, and ConcurrentHashMap
     * lets readers on different threads update them without extra locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Reads, in order, id, markers, the isException boolean, the prefix list, one reference node
     * and the postfix list, then returns a Javadoc.Throws built from them.
     */
    private Javadoc.Throws readJavadocThrows(int subtreeSize) {
        // Taken before any field is read so the final seek can be computed from the subtree's
        // start rather than from wherever the field reads stopped.
        int subtreePosition = input.getPosition();
        // Java evaluates constructor arguments left to right, so the first long read becomes the
        // most significant bits of the UUID and the second the least significant bits.
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        boolean isException = input.readBoolean();
        List<Javadoc> prefix = readTreeList();
        // The cast assumes the stream holds a J node here; any other node type fails with
        // ClassCastException.
        J reference = (J) readTree();
        List<Javadoc> postfix = readTreeList();
        // Jumps to the end of the subtree: if it starts at 100 with size 40, the next read begins
        // at 140 even when the fields above consumed fewer bytes.
        input.setPosition(subtreePosition + subtreeSize);
        return new Javadoc.Throws(id, markers, isException, prefix, reference, postfix);
    }

    /**
     * Same pattern as the other Javadoc readers, but with a tag name string between markers and
     * the single postfix list.
     */
    private Javadoc.UnknownBlock readJavadocUnknownBlock(int subtreeSize) {
        int subtreePosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String tagName = input.readString();
        List<Javadoc> postfix = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Javadoc.UnknownBlock(id, markers, tagName, postfix);
    }

    /**
     * Differs from readJavadocUnknownBlock only by a prefix list read before the postfix list, so
     * the two layouts are not interchangeable.
     */
    private Javadoc.UnknownInline readJavadocUnknownInline(int subtreeSize) {
        int subtreePosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String tagName = input.readString();
        List<Javadoc> prefix = readTreeList();
        List<Javadoc> postfix = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Javadoc.UnknownInline(id, markers, tagName, prefix, postfix);
    }

    /**
     * Reads prefix, a single reference node cast to J, and postfix, in the same order the
     * Javadoc.Uses constructor expects them.
     */
    private Javadoc.Uses readJavadocUses(int subtreeSize) {
        int subtreePosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> prefix = readTreeList();
        J ref = (J) readTree();
        List<Javadoc> postfix = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Javadoc.Uses(id, markers, prefix, ref, postfix);
    }

    /**
     * Smallest Javadoc layout here: id, markers, then one list of elements.
     */
    private Javadoc.Version readJavadocVersion(int subtreeSize) {
        int subtreePosition = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        List<Javadoc> elements = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Javadoc.Version(id, markers, elements);
    }

    /**
     * Unlike the Javadoc readers, COBOL readers start with a Space prefix and markers, and take no
     * UUID from the stream.
     */
    private Cobol.Abbreviation readCobolAbbreviation(int subtreeSize) {
        int subtreePosition = input.getPosition();
        // The Space.class argument tells readSpace what to read, and the result is cast back to
        // Space.
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        // Each flag decides whether a child follows. When the flag is false, no child bytes are
        // read and the field stays null, so the writer must emit the same flag for the layout to
        // line up.
        Cobol.Word leftOrFirst = input.readFlag() ? (Cobol.Word) readTree() : null;

        Cobol.RelationalOperator relationalOperator = input.readFlag() ? (Cobol.RelationalOperator) readTree() : null;

        Cobol.Word rightOrSecond = input.readFlag() ? (Cobol.Word) readTree() : null;

        // Left has no flag, so the stream must always contain a node at this point; only the
        // surrounding fields are optional.
        Cobol left = (Cobol) readTree();
        Cobol right = input.readFlag() ? (Cobol) readTree() : null;
        Cobol.Word leftParentheses = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.Abbreviation(variableLengthPrefix, variableLengthMarkers,
            leftOrFirst,
            relationalOperator,
            rightOrSecond,
            left,
            right,
            leftParentheses);
    }

    /**
     * Reads the required accept word, identifier and onOrWithWord, then three flag-guarded
     * optional fields, in constructor order.
     */
    private Cobol.Accept readCobolAccept(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word acceptWord = (Cobol.Word) readTree();

        Identifier identifier = (Identifier) readTree();

        // Required and read as a general Cobol node rather than a word, so any COBOL node type is
        // accepted by the cast here.
        Cobol onOrWithWord = (Cobol) readTree();

        Cobol.StatementPhrase exceptionPhrase = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;

        Cobol.StatementPhrase notExceptionPhrase = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;

        Cobol.Word endAccept = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.Accept(variableLengthPrefix, variableLengthMarkers,
            acceptWord,
            identifier,
            onOrWithWord,
            exceptionPhrase,
            notExceptionPhrase,
            endAccept);
    }

    /**
     * The raw List carries no element type, so the elements are not checked at read time; the
     * constructor receives whatever readTreeList returned.
     */
    private Cobol.AcceptFromDateStatement readCobolAcceptFromDate(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List clauses = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AcceptFromDateStatement(variableLengthPrefix, variableLengthMarkers, clauses);
    }

    /**
     * Body is a single list of words between the shared prefix and the final seek.
     */
    private Cobol.AcceptFromEscapeKeyStatement readCobolAcceptFromEscapeKey(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List words = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AcceptFromEscapeKeyStatement(variableLengthPrefix, variableLengthMarkers, words);
    }

    /**
     * Both children are required and carry no flag; keyword must be a Cobol.Word and systemIn an
     * Identifier, or the cast throws.
     */
    private Cobol.AcceptFromMnemonicStatement readCobolAcceptFromMnemonic(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word keyword = (Cobol.Word) readTree();

        Identifier systemIn = (Identifier) readTree();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AcceptFromMnemonicStatement(variableLengthPrefix, variableLengthMarkers, keyword, systemIn);
    }

    /**
     * Same shape as readCobolAcceptFromEscapeKey; only the constructed type differs.
     */
    private Cobol.AcceptMessageCountStatement readCobolAcceptMessageCount(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List words = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AcceptMessageCountStatement(variableLengthPrefix, variableLengthMarkers, words);
    }

    /**
     * The word list is read before the single clause word, matching the constructor's argument
     * order.
     */
    private Cobol.AccessModeClause readCobolAccessMode(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List words = readTreeList();

        Cobol.Word clause = (Cobol.Word) readTree();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AccessModeClause(variableLengthPrefix, variableLengthMarkers, words, clause);
    }

    /**
     * Reads the add word and the statement as required children, then the size phrase, not-size
     * phrase and end word, each behind its own flag.
     */
    private Cobol.Add readCobolAdd(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word addWord = (Cobol.Word) readTree();

        Cobol statement = (Cobol) readTree();

        Cobol.StatementPhrase sizePhrase = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;

        Cobol.StatementPhrase notSizePhrase = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;

        Cobol.Word endAdd = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.Add(variableLengthPrefix, variableLengthMarkers,
            addWord,
            statement,
            sizePhrase,
            notSizePhrase,
            endAdd);
    }

    /**
     * All four children are required, so this subtree always contains exactly four nodes after the
     * prefix and markers.
     */
    private Cobol.AddCorresponding readCobolAddCorresponding(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word words = (Cobol.Word) readTree();

        Identifier moveCorrespondingToSendingItem = (Identifier) readTree();

        Cobol.Word identifier = (Cobol.Word) readTree();

        // Read last and cast to Cobol.Roundable, so a different node type at the end of the
        // subtree fails here.
        Cobol.Roundable roundable = (Cobol.Roundable) readTree();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AddCorresponding(variableLengthPrefix, variableLengthMarkers,
            words,
            moveCorrespondingToSendingItem,
            identifier,
            roundable);
    }

    /**
     * Two lists with a required to-word between them; the word separates the elements list from
     * the identifiers list in the stream.
     */
    private Cobol.AddTo readCobolAddTo(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List elements = readTreeList();

        Cobol.Word toWord = (Cobol.Word) readTree();

        List identifiers = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AddTo(variableLengthPrefix, variableLengthMarkers,
            elements,
            toWord,
            identifiers);
    }

    /**
     * Mixes list readers: elements and giving use readTreeList while children uses
     * readNullableTreeList. Each position must use the same encoding the writer chose for it.
     */
    private Cobol.AddToGiving readCobolAddToGiving(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List elements = readTreeList();

        // The to-word is optional here, unlike in readCobolAddTo, where it is required.
        Cobol.Word toWord = input.readFlag() ? (Cobol.Word) readTree() : null;

        List children = readNullableTreeList();

        // The giving word has no flag and must always be present, even when the optional to-word
        // before it was absent.
        Cobol.Word givingWord = (Cobol.Word) readTree();

        List giving = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AddToGiving(variableLengthPrefix, variableLengthMarkers,
            elements,
            toWord,
            children,
            givingWord,
            giving);
    }

    /**
     * Reads the required also-word, then the list of literals.
     */
    private Cobol.AlphabetAlso readCobolAlphabetAlso(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word also = (Cobol.Word) readTree();

        List literals = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AlphabetAlso(variableLengthPrefix, variableLengthMarkers, also, literals);
    }

    /**
     * Reads mnemonicName and alphabetName as required nodes, then the literals through
     * readNullableTreeList.
     */
    private Cobol.AlphabetClause readCobolAlphabetClause(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word mnemonicName = (Cobol.Word) readTree();

        Name alphabetName = (Name) readTree();

        List literals = readNullableTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AlphabetClause(variableLengthPrefix, variableLengthMarkers, mnemonicName, alphabetName, literals);
    }

    /**
     * Reads a required literal, an optional through clause behind a flag, then the also list
     * through the nullable list reader.
     */
    private Cobol.AlphabetLiteral readCobolAlphabetLiteral(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Literal literal = (Literal) readTree();

        Cobol.AlphabetThrough through = input.readFlag() ? (Cobol.AlphabetThrough) readTree() : null;

        List also = readNullableTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AlphabetLiteral(variableLengthPrefix, variableLengthMarkers, literal, through, also);
    }

    /**
     * Both the through word and the literal are required; this is the node that
     * readCobolAlphabetLiteral may read at its through position.
     */
    private Cobol.AlphabetThrough readCobolAlphabetThrough(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word through = (Cobol.Word) readTree();

        Literal literal = (Literal) readTree();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AlphabetThrough(variableLengthPrefix, variableLengthMarkers, through, literal);
    }

    /**
     * Reads two procedure names with the proceed-word list between them. Reading them in the wrong
     * order would swap source and target in the built node.
     */
    private Cobol.AlterProceedTo readCobolAlterProceedTo(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.ProcedureName procedureName = (Cobol.ProcedureName) readTree();

        List proceedWord = readTreeList();

        Cobol.ProcedureName procedureName1 = (Cobol.ProcedureName) readTree();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AlterProceedTo(variableLengthPrefix, variableLengthMarkers,
            procedureName,
            proceedWord,
            procedureName1);
    }

    /**
     * Reads the alter word followed by the list of procedure names.
     */
    private Cobol.AlterStatement readCobolAlterStatement(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word alterWord = (Cobol.Word) readTree();

        List procedureNames = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AlterStatement(variableLengthPrefix, variableLengthMarkers, alterWord, procedureNames);
    }

    /**
     * The names list comes before the goTo word, the reverse of the word-then-list order in
     * readCobolAlterStatement.
     */
    private Cobol.AlteredGoTo readCobolAlteredGoTo(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List names = readTreeList();

        Cobol.Word goTo = (Cobol.Word) readTree();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AlteredGoTo(variableLengthPrefix, variableLengthMarkers, names, goTo);
    }

    /**
     * Reads the word list, the required key name, an optional password clause behind a flag, then
     * a children list that is always read.
     */
    private Cobol.AlternateRecordKeyClause readCobolAlternateRecordKey(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List words = readTreeList();

        Cobol.QualifiedDataName keyName = (Cobol.QualifiedDataName) readTree();

        Cobol.PasswordClause password = input.readFlag() ? (Cobol.PasswordClause) readTree() : null;

        List children = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AlternateRecordKeyClause(variableLengthPrefix, variableLengthMarkers,
            words,
            keyName,
            password,
            children);
    }

    /**
     * Only the first child is required; the combinable condition is flag-guarded, and the
     * operators go through readNullableTreeList.
     */
    private Cobol.AndOrCondition readCobolAndOrCondition(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word andOrWord = (Cobol.Word) readTree();

        Cobol.CombinableCondition combinableCondition = input.readFlag() ? (Cobol.CombinableCondition) readTree() : null;

        List cobolOperators = readNullableTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AndOrCondition(variableLengthPrefix, variableLengthMarkers,
            andOrWord,
            combinableCondition,
            cobolOperators);
    }

    /**
     * Both children are optional, so an argument can hold neither variable nor binary option; with
     * both flags false the body is only prefix and markers.
     */
    private Cobol.Argument readCobolArgument(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol variable = input.readFlag() ? (Cobol) readTree() : null;

        Cobol.Word binaryOption = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.Argument(variableLengthPrefix, variableLengthMarkers, variable, binaryOption);
    }

    /**
     * Reads the leading MultDivs term as a required node, then the addSubs list through
     * readNullableTreeList.
     */
    private Cobol.ArithmeticExpression readCobolArithmeticExpression(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.MultDivs left = (Cobol.MultDivs) readTree();

        List addSubs = readNullableTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.ArithmeticExpression(variableLengthPrefix, variableLengthMarkers,
            left,
            addSubs);
    }

    /**
     * Reads the words list and then a required assignment name cast to Name.
     */
    private Cobol.AssignClause readCobolAssignClause(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List words = readTreeList();

        Name assignmentName = (Name) readTree();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.AssignClause(variableLengthPrefix, variableLengthMarkers, words, assignmentName);
    }

    /**
     * Reads the words and the required first word, then the optional BlockContainsTo and
     * characters word, each behind its own flag.
     */
    private Cobol.BlockContainsClause readCobolBlockContainsClause(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List words = readTreeList();

        Cobol.Word first = (Cobol.Word) readTree();

        Cobol.BlockContainsTo second = input.readFlag() ? (Cobol.BlockContainsTo) readTree() : null;

        Cobol.Word characters = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.BlockContainsClause(variableLengthPrefix, variableLengthMarkers,
            words,
            first,
            second,
            characters);
    }

    /**
     * Both words are required; this is the node that readCobolBlockContainsClause may read at its
     * second position.
     */
    private Cobol.BlockContainsTo readCobolBlockContainsTo(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word words = (Cobol.Word) readTree();

        Cobol.Word right = (Cobol.Word) readTree();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.BlockContainsTo(variableLengthPrefix, variableLengthMarkers, words, right);
    }

    /**
     * Reads the call word and target name first, then six optional parts, each with its own flag
     * checked in this fixed order. A flag read out of turn would shift every later field.
     */
    private Cobol.Call readCobolCall(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word callWord = (Cobol.Word) readTree();

        // Cast to Name rather than Literal, so any Name subtype stored by the writer is accepted
        // here.
        Name literal = (Name) readTree();

        Cobol.CallPhrase using = input.readFlag() ? (Cobol.CallPhrase) readTree() : null;

        Cobol.CallGivingPhrase giving = input.readFlag() ? (Cobol.CallGivingPhrase) readTree() : null;

        Cobol.StatementPhrase on = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;

        Cobol.StatementPhrase overflow = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;

        Cobol.StatementPhrase cancel = input.readFlag() ? (Cobol.StatementPhrase) readTree() : null;

        Cobol.Word end = input.readFlag() ? (Cobol.Word) readTree() : null;
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.Call(variableLengthPrefix, variableLengthMarkers,
            callWord,
            literal,
            using,
            giving,
            on,
            overflow,
            cancel,
            end);
    }

    /**
     * The by-word list is always read, while the name after it is optional behind a flag.
     */
    private Cobol.CallBy readCobolCallBy(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List byWord = readTreeList();

        Name name = input.readFlag() ? (Name) readTree() : null;
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.CallBy(variableLengthPrefix, variableLengthMarkers, byWord, name);
    }

    /**
     * Both the giving word and the name are required.
     */
    private Cobol.CallGivingPhrase readCobolCallGivingPhrase(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word giving = (Cobol.Word) readTree();

        Name name = (Name) readTree();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.CallGivingPhrase(variableLengthPrefix, variableLengthMarkers, giving, name);
    }

    /**
     * Reads two lists back to back, the using words and then the arguments.
     */
    private Cobol.CallPhrase readCobolCallPhrase(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        List usingWord = readTreeList();

        List arguments = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.CallPhrase(variableLengthPrefix, variableLengthMarkers, usingWord, arguments);
    }

    /**
     * Reads the required verb and then the argument list; as in every reader here, the final seek
     * places the stream after the whole subtree.
     */
    private Cobol.Cancel readCobolCancel(int subtreeSize) {
        int subtreePosition = input.getPosition();
        Space variableLengthPrefix = (Space) readSpace(Space.class);
        Markers variableLengthMarkers = readMarkers();

        Cobol.Word verb = (Cobol.Word) readTree();

        List arguments = readTreeList();
        input.setPosition(subtreePosition + subtreeSize);
        return new Cobol.Cancel(variableLengthPrefix, variableLengthMarkers, verb, arguments);
    }
}
