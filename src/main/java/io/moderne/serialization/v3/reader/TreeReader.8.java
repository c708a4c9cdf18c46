/*
 * Rebuilds COBOL syntax tree nodes from a byte stream held in a ByteReader. Each readX method
 * reads one node's fields in a fixed order and passes them straight into that node type's
 * constructor. Prefix whitespace and markers come first, then the child nodes and lists. Optional
 * children are preceded by a flag and become null when the flag is false. After constructing the
 * node, each method moves the shared input cursor to the recorded end of that subtree, so the next
 * read starts at the following sibling.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.Literal;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;

/**
 * Every node reader here takes the byte length of its subtree and leaves the input positioned just
 * past it. A caller can therefore chain reads without knowing how many bytes each node's fields
 * consumed.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class TreeReader {

    // Single cursor shared by every read call, nested ones included: a child read advances this
    // position before the parent reads its next field.
    final ByteReader input;
    private boolean initialized;

    // Static, so one map is shared by all TreeReader instances and threads; ConcurrentHashMap
    // permits concurrent access without external locking.
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    // Reads a DISPLAY statement: a keyword word, a required list, two flagged phrases, a nullable
    // list, then three more flagged children. The three trailing flags are read one after another,
    // so each must match the writer's order exactly or a flag byte would be consumed as the wrong
    // field.
    private Cobol.Display readDisplay(int subtreeSize) {
        // Captured before any field is read, so the skip at the end is measured from the node's
        // own first byte.
        int start = input.getPosition();
        // Java evaluates constructor arguments left to right, so the order of these expressions is
        // the on-disk field order. Reordering them changes which bytes feed which field.
        Cobol.Display t = new Cobol.Display(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        readTreeList(),
        input.readFlag() ? (Cobol.DisplayAt) read() : null,
        input.readFlag() ? (Cobol.DisplayUpon) read() : null,
        readNullableTreeList(),
        input.readFlag() ? (Cobol.StatementPhrase) read() : null,
        input.readFlag() ? (Cobol.StatementPhrase) read() : null,
        input.readFlag() ? (Cobol.Word) read() : null
        );
        // Jumps to the subtree's end instead of trusting the bytes just consumed. For example,
        // start 100 with subtreeSize 40 leaves the cursor at 140 even if the fields used only 37
        // bytes.
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Fixed-shape node with no flags: a keyword word followed by a required Name.
    private Cobol.DisplayAt readDisplayAt(int subtreeSize) {
        int start = input.getPosition();
        Cobol.DisplayAt t = new Cobol.DisplayAt(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Name) read()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Same layout as the AT variant, except that the second child is cast to a Word rather than a
    // Name.
    private Cobol.DisplayUpon readDisplayUpon(int subtreeSize) {
        int start = input.getPosition();
        Cobol.DisplayUpon t = new Cobol.DisplayUpon(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Cobol.Word) read()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // The third child is cast only to the base Cobol type, so any node kind read() returns is
    // accepted there. The remainder phrase and two statement phrases are each flag-guarded and may
    // be null.
    private Cobol.Divide readDivide(int subtreeSize) {
        int start = input.getPosition();
        // A false flag reads no child bytes, so for a missing remainder read() is skipped and the
        // next flag is read immediately.
        Cobol.Divide t = new Cobol.Divide(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Name) read(),
        (Cobol) read(),
        input.readFlag() ? (Cobol.DivideRemainder) read() : null,
        input.readFlag() ? (Cobol.StatementPhrase) read() : null,
        input.readFlag() ? (Cobol.StatementPhrase) read() : null,
        input.readFlag() ? (Cobol.Word) read() : null
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A keyword and a Name, then an optional giving phrase behind a single flag.
    private Cobol.DivideGiving readDivideGiving(int subtreeSize) {
        int start = input.getPosition();
        Cobol.DivideGiving t = new Cobol.DivideGiving(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Name) read(),
        input.readFlag() ? (Cobol.DivideGivingPhrase) read() : null
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A keyword word followed by a list read with readTreeList; no optional fields.
    private Cobol.DivideGivingPhrase readDivideGivingPhrase(int subtreeSize) {
        int start = input.getPosition();
        Cobol.DivideGivingPhrase t = new Cobol.DivideGivingPhrase(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Same shape as the giving phrase: a keyword word followed by a required list.
    private Cobol.DivideInto readDivideInto(int subtreeSize) {
        int start = input.getPosition();
        Cobol.DivideInto t = new Cobol.DivideInto(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A keyword word and one required Name, with no optional parts.
    private Cobol.DivideRemainder readDivideRemainder(int subtreeSize) {
        int start = input.getPosition();
        Cobol.DivideRemainder t = new Cobol.DivideRemainder(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Name) read()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Mixes required and optional children: only the fourth child after the markers is
    // flag-guarded. The Word and Name after it are always read, so a writer must still emit them
    // when that flag is false.
    private Cobol.Enable readEnable(int subtreeSize) {
        int start = input.getPosition();
        Cobol.Enable t = new Cobol.Enable(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        readTreeList(),
        (Name) read(),
        input.readFlag() ? (Cobol.Word) read() : null,
        (Cobol.Word) read(),
        (Name) read()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // The list comes before the single Word, the reverse of most readers here.
    private Cobol.EndKeyClause readEndKeyClause(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EndKeyClause t = new Cobol.EndKeyClause(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList(),
        (Cobol.Word) read()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A list, then a Name and a closing Word, all required.
    private Cobol.EndProgram readEndProgram(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EndProgram t = new Cobol.EndProgram(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList(),
        (Name) read(),
        (Cobol.Word) read()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // The Literal child is cast from read(), so the stream must hold a literal node at that point
    // or the cast throws ClassCastException.
    private Cobol.Entry readEntry(int subtreeSize) {
        int start = input.getPosition();
        Cobol.Entry t = new Cobol.Entry(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Literal) read(),
        (Cobol.Word) read(),
        readNullableTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Two separate required lists surround a single Word; each list is read in full before the
    // next field begins.
    private Cobol.EnvironmentDivision readEnvironmentDivision(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EnvironmentDivision t = new Cobol.EnvironmentDivision(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList(),
        (Cobol.Word) read(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Every child field after the markers is optional, so a node with all flags false consists of
    // whitespace, markers and four false flags.
    private Cobol.EnvironmentSwitchNameClause readEnvironmentSwitchNameClause(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EnvironmentSwitchNameClause t = new Cobol.EnvironmentSwitchNameClause(
        (Space) readSpace(Space.class),
        readMarkers(),
        input.readFlag() ? (Name) read() : null,
        input.readFlag() ? (Cobol.Word) read() : null,
        input.readFlag() ? (Name) read() : null,
        input.readFlag() ? (Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase) read() : null
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Holds only a required list after the common prefix.
    private Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase readEnvironmentSwitchNameSpecialNamesStatusPhrase(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase t = new Cobol.EnvironmentSwitchNameSpecialNamesStatusPhrase(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A list followed by a required Name.
    private Cobol.ErrorKeyClause readErrorKeyClause(int subtreeSize) {
        int start = input.getPosition();
        Cobol.ErrorKeyClause t = new Cobol.ErrorKeyClause(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList(),
        (Name) read()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Two nullable lists follow the subject child, which is typed only as Cobol, then an optional
    // phrase and an optional closing Word.
    private Cobol.Evaluate readEvaluate(int subtreeSize) {
        int start = input.getPosition();
        Cobol.Evaluate t = new Cobol.Evaluate(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Cobol) read(),
        readNullableTreeList(),
        readNullableTreeList(),
        input.readFlag() ? (Cobol.StatementPhrase) read() : null,
        input.readFlag() ? (Cobol.Word) read() : null
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A keyword word and a child typed as the base Cobol type.
    private Cobol.EvaluateAlso readEvaluateAlso(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EvaluateAlso t = new Cobol.EvaluateAlso(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Cobol) read()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Like the plain ALSO node, but the second child must cast to EvaluateCondition.
    private Cobol.EvaluateAlsoCondition readEvaluateAlsoCondition(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EvaluateAlsoCondition t = new Cobol.EvaluateAlsoCondition(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Cobol.EvaluateCondition) read()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Both trailing children are optional and are read only when their flag is true, in the order
    // condition, then THROUGH phrase.
    private Cobol.EvaluateCondition readEvaluateCondition(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EvaluateCondition t = new Cobol.EvaluateCondition(
        (Space) readSpace(Space.class),
        readMarkers(),
        readNullableTreeList(),
        input.readFlag() ? (Cobol) read() : null,
        input.readFlag() ? (Cobol.EvaluateThrough) read() : null
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A keyword word and a base-typed Cobol child, both required.
    private Cobol.EvaluateThrough readEvaluateThrough(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EvaluateThrough t = new Cobol.EvaluateThrough(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Cobol) read()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A keyword, a required EvaluateCondition, then a nullable list.
    private Cobol.EvaluateWhen readEvaluateWhen(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EvaluateWhen t = new Cobol.EvaluateWhen(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Cobol.EvaluateCondition) read(),
        readNullableTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A required list followed by a nullable list.
    private Cobol.EvaluateWhenPhrase readEvaluateWhenPhrase(int subtreeSize) {
        int start = input.getPosition();
        Cobol.EvaluateWhenPhrase t = new Cobol.EvaluateWhenPhrase(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList(),
        readNullableTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Only a list after the common prefix.
    private Cobol.ExecCicsStatement readExecCicsStatement(int subtreeSize) {
        int start = input.getPosition();
        Cobol.ExecCicsStatement t = new Cobol.ExecCicsStatement(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Same layout as the CICS node: a list and nothing else.
    private Cobol.ExecSqlImsStatement readExecSqlImsStatement(int subtreeSize) {
        int start = input.getPosition();
        Cobol.ExecSqlImsStatement t = new Cobol.ExecSqlImsStatement(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Same single-list layout as the other EXEC statement readers.
    private Cobol.ExecSqlStatement readExecSqlStatement(int subtreeSize) {
        int start = input.getPosition();
        Cobol.ExecSqlStatement t = new Cobol.ExecSqlStatement(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Two required lists in sequence.
    private Cobol.Exhibit readExhibit(int subtreeSize) {
        int start = input.getPosition();
        Cobol.Exhibit t = new Cobol.Exhibit(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A single required list.
    private Cobol.Exit readExit(int subtreeSize) {
        int start = input.getPosition();
        Cobol.Exit t = new Cobol.Exit(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A single required list after whitespace and markers.
    private Cobol.ExternalClause readExternalClause(int subtreeSize) {
        int start = input.getPosition();
        Cobol.ExternalClause t = new Cobol.ExternalClause(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // The Literal child is optional; with a false flag the constant carries only its word.
    private Cobol.FigurativeConstant readFigurativeConstant(int subtreeSize) {
        int start = input.getPosition();
        Cobol.FigurativeConstant t = new Cobol.FigurativeConstant(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        input.readFlag() ? (Literal) read() : null
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // The first child is typed as the base Cobol node, followed by a nullable list.
    private Cobol.FileControlEntry readFileControlEntry(int subtreeSize) {
        int start = input.getPosition();
        Cobol.FileControlEntry t = new Cobol.FileControlEntry(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol) read(),
        readNullableTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // A keyword word followed by a nullable list of entries.
    private Cobol.FileControlParagraph readFileControlParagraph(int subtreeSize) {
        int start = input.getPosition();
        Cobol.FileControlParagraph t = new Cobol.FileControlParagraph(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        readNullableTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Two required Words, then two nullable lists, read in that order.
    private Cobol.FileDescriptionEntry readFileDescriptionEntry(int subtreeSize) {
        int start = input.getPosition();
        Cobol.FileDescriptionEntry t = new Cobol.FileDescriptionEntry(
        (Space) readSpace(Space.class),
        readMarkers(),
        (Cobol.Word) read(),
        (Cobol.Word) read(),
        readNullableTreeList(),
        readNullableTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // List, Word, list, with the same layout as the environment division reader.
    private Cobol.FileSection readFileSection(int subtreeSize) {
        int start = input.getPosition();
        Cobol.FileSection t = new Cobol.FileSection(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList(),
        (Cobol.Word) read(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

    // Two required lists; as in every reader here, the cursor is reset to start plus subtreeSize
    // afterwards.
    private Cobol.FileStatusClause readFileStatusClause(int subtreeSize) {
        int start = input.getPosition();
        Cobol.FileStatusClause t = new Cobol.FileStatusClause(
        (Space) readSpace(Space.class),
        readMarkers(),
        readTreeList(),
        readTreeList()
        );
        input.setPosition(start + subtreeSize);
        return t;
    }

}
