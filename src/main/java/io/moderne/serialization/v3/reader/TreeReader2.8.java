/*
 * Rebuilds COBOL syntax tree nodes from a byte stream, with one private method per node type. Each
 * method records the cursor position, reads the prefix whitespace and markers, and then reads
 * every child in the exact order the node's constructor takes them. Optional children are guarded
 * by a flag read just before them. Lists go through readTreeList or readNullableTreeList. Finally
 * the cursor is moved to the recorded start plus the subtree length passed in as sub, so the
 * caller always resumes at the next sibling however far the child reads went.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Literal;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Each Cobol node is read as its prefix, its markers and then its children in order; an optional
 * child is preceded by a presence flag. Afterwards the reader jumps to the end of the node's subtree.
 */
@SuppressWarnings({"unchecked", "rawtypes", "DataFlowIssue"})
public final class TreeReader2 {

    // Single cursor shared by every read method; each method moves it forward while reading
    // children and then repositions it explicitly, so calls must run one node at a time on one
    // instance.
    private ByteReader input;
    private boolean zeroCopy;

    // Caches for reflection optimization
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    // Static, so both caches are shared by every reader instance; ConcurrentHashMap lets readers
    // on different threads fill them at the same time.
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    // Reads the children in the order advancing word, operand list, optional DISPLAY AT, optional
    // DISPLAY UPON, the withNoAdvancing list, two optional exception phrases and an optional end
    // word. Because the stream carries no field names, the read order is the format itself:
    // swapping any two reads here would decode one child's bytes as another's.
    private Cobol.Display readDisplay(int sub) {
        // The start is taken before the prefix, so sub counts bytes from the first byte of the
        // prefix, not from the first child.
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word advancing = (Cobol.Word) readTree();
        List operands = readTreeList();
        Cobol.DisplayAt displayAt = null;
        // A false flag means no bytes follow for this child and displayAt stays null in the
        // constructor call; a true flag means a full child subtree follows immediately.
        if (input.readFlag()) {
            displayAt = (Cobol.DisplayAt) readTree();
        }
        Cobol.DisplayUpon displayUpon = null;
        if (input.readFlag()) {
            displayUpon = (Cobol.DisplayUpon) readTree();
        }
        List withNoAdvancing = readNullableTreeList();
        Cobol.StatementPhrase onException = null;
        if (input.readFlag()) {
            onException = (Cobol.StatementPhrase) readTree();
        }
        Cobol.StatementPhrase notOnException = null;
        if (input.readFlag()) {
            notOnException = (Cobol.StatementPhrase) readTree();
        }
        Cobol.Word endDisplay = null;
        if (input.readFlag()) {
            endDisplay = (Cobol.Word) readTree();
        }
        // Example: begin 200 and sub 64 put the cursor at 264 even if the child reads stopped at
        // 250. Without this jump the caller would start its next read inside this node's bytes.
        input.setPosition(begin + sub);
        return new Cobol.Display(prefix, markers, advancing, operands, displayAt, displayUpon, withNoAdvancing, onException, notOnException, endDisplay);
    }

    // Two required children with no flags: an identifier word, then a Name. A node of another type
    // in either slot fails at the cast.
    private Cobol.DisplayAt readDisplayAt(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word identifier = (Cobol.Word) readTree();
        Name line = (Name) readTree();
        input.setPosition(begin + sub);
        return new Cobol.DisplayAt(prefix, markers, identifier, line);
    }

    // Both children are required and both are cast to Cobol.Word, so the second slot must hold a
    // word node despite its literal name.
    private Cobol.DisplayUpon readDisplayUpon(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word identifier = (Cobol.Word) readTree();
        Cobol.Word literal = (Cobol.Word) readTree();
        input.setPosition(begin + sub);
        return new Cobol.DisplayUpon(prefix, markers, identifier, literal);
    }

    // The into child is cast only to the base Cobol type, so any node kind is accepted there,
    // while value must be a Name.
    private Cobol.Divide readDivide(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word divide = (Cobol.Word) readTree();
        Name value = (Name) readTree();
        Cobol into = (Cobol) readTree();
        Cobol.DivideRemainder remainder = null;
        // Each of the four trailing optional parts has its own flag placed directly before it, so
        // a true flag for the remainder is followed by its whole subtree before the next flag is
        // read.
        if (input.readFlag()) {
            remainder = (Cobol.DivideRemainder) readTree();
        }
        Cobol.StatementPhrase onException = null;
        if (input.readFlag()) {
            onException = (Cobol.StatementPhrase) readTree();
        }
        Cobol.StatementPhrase notOnException = null;
        if (input.readFlag()) {
            notOnException = (Cobol.StatementPhrase) readTree();
        }
        Cobol.Word endDivide = null;
        if (input.readFlag()) {
            endDivide = (Cobol.Word) readTree();
        }
        input.setPosition(begin + sub);
        return new Cobol.Divide(prefix, markers, divide, value, into, remainder, onException, notOnException, endDivide);
    }

    // Reads a required word and a Name, then a flag-guarded giving phrase that is null when the
    // flag is false.
    private Cobol.DivideGiving readDivideGiving(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word name = (Cobol.Word) readTree();
        Name words = (Name) readTree();
        Cobol.DivideGivingPhrase divideGivingPhrase = null;
        if (input.readFlag()) {
            divideGivingPhrase = (Cobol.DivideGivingPhrase) readTree();
        }
        input.setPosition(begin + sub);
        return new Cobol.DivideGiving(prefix, markers, name, words, divideGivingPhrase);
    }

    // A word followed by a list of targets; the same layout as readDivideInto, but it builds a
    // different node type.
    private Cobol.DivideGivingPhrase readDivideGivingPhrase(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word name = (Cobol.Word) readTree();
        List into = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.DivideGivingPhrase(prefix, markers, name, into);
    }

    // A word followed by a list of targets, read exactly as in readDivideGivingPhrase.
    private Cobol.DivideInto readDivideInto(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word name = (Cobol.Word) readTree();
        List into = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.DivideInto(prefix, markers, name, into);
    }

    // Two required children in a fixed order: the keyword word, then the Name identifier.
    private Cobol.DivideRemainder readDivideRemainder(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word remainder = (Cobol.Word) readTree();
        Name identifier = (Name) readTree();
        input.setPosition(begin + sub);
        return new Cobol.DivideRemainder(prefix, markers, remainder, identifier);
    }

    // The optional word sits between required children, so its flag is read in the middle of the
    // sequence; keyword and keyName are read in every case, whatever the flag.
    private Cobol.Enable readEnable(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word name = (Cobol.Word) readTree();
        List fileNames = readTreeList();
        Name target = (Name) readTree();
        Cobol.Word optionalWord = null;
        if (input.readFlag()) {
            optionalWord = (Cobol.Word) readTree();
        }
        Cobol.Word keyword = (Cobol.Word) readTree();
        Name keyName = (Name) readTree();
        input.setPosition(begin + sub);
        return new Cobol.Enable(prefix, markers, name, fileNames, target, optionalWord, keyword, keyName);
    }

    // Unlike most nodes here, the list comes before the single word, matching the constructor's
    // argument order.
    private Cobol.EndKeyClause readEndKeyClause(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List end = readTreeList();
        Cobol.Word key = (Cobol.Word) readTree();
        input.setPosition(begin + sub);
        return new Cobol.EndKeyClause(prefix, markers, end, key);
    }

    // A list of words, a Name, then a trailing word; all three are required.
    private Cobol.EndProgram readEndProgram(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List end = readTreeList();
        Name programName = (Name) readTree();
        Cobol.Word trailingWord = (Cobol.Word) readTree();
        input.setPosition(begin + sub);
        return new Cobol.EndProgram(prefix, markers, end, programName, trailingWord);
    }

    // The literal must decode to a Literal node. Arguments go through readNullableTreeList while
    // the other three children are single required nodes.
    private Cobol.Entry readEntry(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word name = (Cobol.Word) readTree();
        Literal literal = (Literal) readTree();
        Cobol.Word using = (Cobol.Word) readTree();
        List arguments = readNullableTreeList();
        input.setPosition(begin + sub);
        return new Cobol.Entry(prefix, markers, name, literal, using, arguments);
    }

    // Two lists separated by a single word. The second list is read only after the word, so the
    // list boundaries depend on each list reader consuming exactly its own entries.
    private Cobol.EnvironmentDivision readEnvironmentDivision(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List environmentDivision = readTreeList();
        Cobol.Word section = (Cobol.Word) readTree();
        List body = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.EnvironmentDivision(prefix, markers, environmentDivision, section, body);
    }

    // All four children are optional. A node with every flag false consists of the prefix, the
    // markers and four false flags, and it is built with four nulls.
    private Cobol.EnvironmentSwitchNameClause readEnvironmentSwitchNameClause(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Name mnemonicName = null;
        if (input.readFlag()) {
            mnemonicName = (Name) readTree();
        }
        Cobol.Word onStatus = null;
        if (input.readFlag()) {
            onStatus = (Cobol.Word) readTree();
        }
        Name offStatus = null;
        if (input.readFlag()) {
            offStatus = (Name) readTree();
        }
        Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase mnemonicStatusPhrases = null;
        if (input.readFlag()) {
            mnemonicStatusPhrases = (Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase) readTree();
        }
        input.setPosition(begin + sub);
        return new Cobol.EnvironmentSwitchNameClause(prefix, markers, mnemonicName, onStatus, offStatus, mnemonicStatusPhrases);
    }

    // Holds only a single list of status phrases after the prefix and markers.
    private Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase readEnvironmentSwitchNameSpecialNamesStatusPhrase(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List statusPhrases = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase(prefix, markers, statusPhrases);
    }

    // A list, then a Name. The key must decode to a Name here, whereas EndKeyClause casts its key
    // to Cobol.Word.
    private Cobol.ErrorKeyClause readErrorKeyClause(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List end = readTreeList();
        Name key = (Name) readTree();
        input.setPosition(begin + sub);
        return new Cobol.ErrorKeyClause(prefix, markers, end, key);
    }

    // The condition is cast to the base Cobol type. Both phrase lists use readNullableTreeList,
    // and they are followed by flag-guarded WHEN OTHER and END-EVALUATE children.
    private Cobol.Evaluate readEvaluate(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word evaluate = (Cobol.Word) readTree();
        Cobol condition = (Cobol) readTree();
        List alsoPhrases = readNullableTreeList();
        List whenPhrases = readNullableTreeList();
        Cobol.StatementPhrase whenOther = null;
        if (input.readFlag()) {
            whenOther = (Cobol.StatementPhrase) readTree();
        }
        Cobol.Word endEvaluate = null;
        if (input.readFlag()) {
            endEvaluate = (Cobol.Word) readTree();
        }
        input.setPosition(begin + sub);
        return new Cobol.Evaluate(prefix, markers, evaluate, condition, alsoPhrases, whenPhrases, whenOther, endEvaluate);
    }

    // An ALSO word followed by a condition of any Cobol node type.
    private Cobol.EvaluateAlso readEvaluateAlso(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word alsoPhrase = (Cobol.Word) readTree();
        Cobol condition = (Cobol) readTree();
        input.setPosition(begin + sub);
        return new Cobol.EvaluateAlso(prefix, markers, alsoPhrase, condition);
    }

    // An ALSO word followed by a child that must be an EvaluateCondition.
    private Cobol.EvaluateAlsoCondition readEvaluateAlsoCondition(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word alsoCondition = (Cobol.Word) readTree();
        Cobol.EvaluateCondition evaluateCondition = (Cobol.EvaluateCondition) readTree();
        input.setPosition(begin + sub);
        return new Cobol.EvaluateAlsoCondition(prefix, markers, alsoCondition, evaluateCondition);
    }

    // Starts with a list instead of a word. The condition and through children each have their own
    // flag, so either one can be present without the other.
    private Cobol.EvaluateCondition readEvaluateCondition(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List values = readNullableTreeList();
        Cobol condition = null;
        if (input.readFlag()) {
            condition = (Cobol) readTree();
        }
        Cobol.EvaluateThrough through = null;
        if (input.readFlag()) {
            through = (Cobol.EvaluateThrough) readTree();
        }
        input.setPosition(begin + sub);
        return new Cobol.EvaluateCondition(prefix, markers, values, condition, through);
    }

    // A THROUGH word followed by a value of any Cobol node type; neither child is optional.
    private Cobol.EvaluateThrough readEvaluateThrough(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word through = (Cobol.Word) readTree();
        Cobol value = (Cobol) readTree();
        input.setPosition(begin + sub);
        return new Cobol.EvaluateThrough(prefix, markers, through, value);
    }

    // The condition must be an EvaluateCondition, and the trailing ALSO phrases go through
    // readNullableTreeList.
    private Cobol.EvaluateWhen readEvaluateWhen(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word when = (Cobol.Word) readTree();
        Cobol.EvaluateCondition condition = (Cobol.EvaluateCondition) readTree();
        List alsoPhrases = readNullableTreeList();
        input.setPosition(begin + sub);
        return new Cobol.EvaluateWhen(prefix, markers, when, condition, alsoPhrases);
    }

    // The WHEN list uses readTreeList but the statements list uses readNullableTreeList; swapping
    // the two readers would change how the stream is decoded.
    private Cobol.EvaluateWhenPhrase readEvaluateWhenPhrase(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List evaluateWhen = readTreeList();
        List evaluateStatements = readNullableTreeList();
        input.setPosition(begin + sub);
        return new Cobol.EvaluateWhenPhrase(prefix, markers, evaluateWhen, evaluateStatements);
    }

    // One statement list; readExecSqlImsStatement and readExecSqlStatement read the same layout
    // and differ only in the node they build.
    private Cobol.ExecCicsStatement readExecCicsStatement(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List statements = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.ExecCicsStatement(prefix, markers, statements);
    }

    // Same layout as readExecCicsStatement: a single statement list after the prefix and markers.
    private Cobol.ExecSqlImsStatement readExecSqlImsStatement(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List statements = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.ExecSqlImsStatement(prefix, markers, statements);
    }

    // Same layout as the other exec readers, producing an ExecSqlStatement.
    private Cobol.ExecSqlStatement readExecSqlStatement(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List statements = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.ExecSqlStatement(prefix, markers, statements);
    }

    // Two lists back to back with no word between them, so the second begins right where the first
    // list reader stops.
    private Cobol.Exhibit readExhibit(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List exhibit = readTreeList();
        List operands = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.Exhibit(prefix, markers, exhibit, operands);
    }

    // Only a list of words follows the prefix and markers.
    private Cobol.Exit readExit(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List exit = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.Exit(prefix, markers, exit);
    }

    // Only a list follows the prefix and markers.
    private Cobol.ExternalClause readExternalClause(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List external = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.ExternalClause(prefix, markers, external);
    }

    // The figurative word is required, and a flag-guarded Literal follows it; when the flag is
    // false the literal is null.
    private Cobol.FigurativeConstant readFigurativeConstant(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word figurative = (Cobol.Word) readTree();
        Literal literal = null;
        if (input.readFlag()) {
            literal = (Literal) readTree();
        }
        input.setPosition(begin + sub);
        return new Cobol.FigurativeConstant(prefix, markers, figurative, literal);
    }

    // The select child is cast only to Cobol, so any node kind is accepted there. The clauses go
    // through readNullableTreeList.
    private Cobol.FileControlEntry readFileControlEntry(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol select = (Cobol) readTree();
        List clauses = readNullableTreeList();
        input.setPosition(begin + sub);
        return new Cobol.FileControlEntry(prefix, markers, select, clauses);
    }

    // A required word followed by entries read with readNullableTreeList.
    private Cobol.FileControlParagraph readFileControlParagraph(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word fileControl = (Cobol.Word) readTree();
        List entries = readNullableTreeList();
        input.setPosition(begin + sub);
        return new Cobol.FileControlParagraph(prefix, markers, fileControl, entries);
    }

    // Two required words, then two lists both read with readNullableTreeList, in
    // clause-then-definition order.
    private Cobol.FileDescriptionEntry readFileDescriptionEntry(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cobol.Word name = (Cobol.Word) readTree();
        Cobol.Word fdSd = (Cobol.Word) readTree();
        List clauses = readNullableTreeList();
        List dataDefinitions = readNullableTreeList();
        input.setPosition(begin + sub);
        return new Cobol.FileDescriptionEntry(prefix, markers, name, fdSd, clauses, dataDefinitions);
    }

    // A list, a word, then another list, following the same list-word-list pattern as
    // readEnvironmentDivision.
    private Cobol.FileSection readFileSection(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List files = readTreeList();
        Cobol.Word value = (Cobol.Word) readTree();
        List dataDescription = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.FileSection(prefix, markers, files, value, dataDescription);
    }

    // Two consecutive lists; as in readExhibit, the second one starts exactly where the first list
    // reader leaves the cursor.
    private Cobol.FileStatusClause readFileStatusClause(int sub) {
        int begin = input.getPosition();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List fileStatus = readTreeList();
        List reference = readTreeList();
        input.setPosition(begin + sub);
        return new Cobol.FileStatusClause(prefix, markers, fileStatus, reference);
    }

}
