/*
 * Rebuilds nodes of the CobolPreprocessor, ControlM and Cs tree models from a ByteReader, with one
 * private reader per node type, each given the byte size of that node's subtree. Every reader
 * records the cursor position on entry and reads the node's fields in a fixed order: usually a
 * UUID, a prefix Space and Markers, then scalars, child trees, padded wrappers and type-table
 * indexes. It then moves the cursor to the start plus the size and constructs the node. Children
 * come back through readTree and readTreeList, so readers recurse and share one cursor, and each
 * reader's read order must match the order the writer emitted. JavaType values are never stored
 * inline; they are looked up in typeTable by a signed varint index.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.cobol.tree.CobolPreprocessor;
import org.openrewrite.controlm.tree.ControlM;
import org.openrewrite.controlm.tree.ControlMLeftPadded;
import org.openrewrite.csharp.tree.Cs;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.marker.Markers;

/**
 * Reads serialized trees. Each reader moves the input to the end of its subtree
 * once its own fields are read.
 */
public final class TreeReader2 {
    /**
     * The one cursor that every reader consumes and repositions; when a child reader finishes, the
     * cursor is at the child's end, which is where the parent's next field begins.
     */
    private ByteReader input;
    /**
     * Turns the signed varint indexes read for JavaType fields into JavaType instances, so a type
     * shared by many nodes is stored once in the table rather than repeated in each node.
     */
    private TypeTableReader typeTable;
    /**
     * Declared nullable, so any code that reads markers through it must handle its absence.
     */
    private @Nullable MarkerTable markerTable;
    private boolean primaryFlag;
    private boolean secondaryFlag;
    /**
     * Static, so a single map is shared by every TreeReader2 instance and every thread;
     * ConcurrentHashMap allows concurrent access without external locking.
     */
    private static final Map<Class<?>, Object> valuesByClass = new ConcurrentHashMap<>();

    /**
     * Layout is a UUID, a cobol Space prefix, Markers, a required Word subtree and then a tree
     * list of replacements, each child decoded recursively.
     */
    private CobolPreprocessor.ReplacingPhrase readReplacingPhrase(int subtreeSize) {
        // Captured before any field is read so that the closing setPosition lands exactly
        // subtreeSize bytes later; with startPos 100 and subtreeSize 40 the cursor ends at 140,
        // however many bytes the fields consumed.
        int startPos = input.getPosition();
        // The first long becomes the most-significant half and the second the least-significant
        // half, per the UUID(long, long) constructor; reading them in the other order would yield
        // a different id.
        UUID id = new UUID(input.readLong(), input.readLong());
        // readSpace takes the target class because the cobol Space and the java Space are distinct
        // types; the cast must name the same class that was passed in.
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        // The cast is checked only at run time, so a stream holding a different node type here
        // fails with ClassCastException rather than being skipped.
        org.openrewrite.cobol.tree.CobolPreprocessor.Word pseudoText = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        List replacements = readTreeList();
        // Skips any trailing bytes the fields above did not consume, leaving the cursor at the
        // next sibling's start; if the fields read past the subtree end, this moves the cursor
        // back to it.
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.ReplacingPhrase(id, prefix, markers, pseudoText, replacements);
    }

    /**
     * commentEntry is always present, while commentLine is preceded by a presence flag.
     */
    private CobolPreprocessor.SkipStatement readSkipStatement(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word commentEntry = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        // A false flag yields null and consumes nothing more for this field; a true flag means a
        // full subtree follows immediately.
        org.openrewrite.cobol.tree.CobolPreprocessor.Word commentLine = input.readFlag() ? (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree() : null;
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.SkipStatement(id, prefix, markers, commentEntry, commentLine);
    }

    /**
     * Two required Word subtrees come first, then an optional title guarded by its own flag.
     */
    private CobolPreprocessor.TitleStatement readTitleStatement(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word command = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word token = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        // The flag is read only after the token subtree has been consumed entirely, because flags
        // and subtree bytes are interleaved in the stream.
        org.openrewrite.cobol.tree.CobolPreprocessor.Word title = input.readFlag() ? (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree() : null;
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.TitleStatement(id, prefix, markers, command, token, title);
    }

    /**
     * No UUID is read here, so this node's layout starts directly with the prefix Space, and the
     * Word is built from the prefix, the Markers and a wrapped Cobol.Word subtree.
     */
    private CobolPreprocessor.Word readCobolWord(int subtreeSize) {
        int startPos = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word word = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.Word(prefix, markers, word);
    }

    /**
     * Reads the common header and then a single tree list of lines.
     */
    private ControlM.ApplicationFormSection readApplicationFormSection(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List lines = readTreeList();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.ApplicationFormSection(id, prefix, markers, lines);
    }

    /**
     * Unlike the other readers, the source path and FileAttributes come right after the UUID and
     * before the prefix; the charset name, BOM flag and checksum follow the Markers, then the
     * sections list and a trailing Space.
     */
    private ControlM.CompilationUnit readCompilationUnit4(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        // The charset is carried as its name string, and the BOM marker is carried separately as a
        // boolean in the next read.
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        List sections = readTreeList();
        // eof is read after the whole sections list, so it is the last field of the node before
        // the cursor jumps to the subtree end.
        org.openrewrite.controlm.tree.Space eof = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.CompilationUnit(id, sourcePath, fileAttributes, prefix, markers, charsetName, charsetBomMarked, checksum, sections, eof);
    }

    /**
     * Reads the common header and one tree list, passed to the constructor as secUserRef.
     */
    private ControlM.DefinitionSection readDefinitionSection(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List secUserRef = readTreeList();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.DefinitionSection(id, prefix, markers, secUserRef);
    }

    /**
     * keyword is a plain string read before the command list, not a child subtree.
     */
    private ControlM.Description readDescription(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        String keyword = input.readString();
        List descriptionCommands = readTreeList();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.Description(id, prefix, markers, keyword, descriptionCommands);
    }

    /**
     * Both children are optional, and each has its own flag; the flag for value is read only after
     * the commandName subtree, if present, has been fully consumed.
     */
    private ControlM.Input.NameParameter readInputNameParameter(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.controlm.tree.ControlM.Word commandName = input.readFlag() ? (org.openrewrite.controlm.tree.ControlM.Word) readTree() : null;
        org.openrewrite.controlm.tree.ControlM.Parameter value = input.readFlag() ? (org.openrewrite.controlm.tree.ControlM.Parameter) readTree() : null;
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.Input.NameParameter(id, prefix, markers, commandName, value);
    }

    /**
     * Reads an optional commandName Word, then a tree list of name parameters that may be empty.
     */
    private ControlM.Input readInput(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.controlm.tree.ControlM.Word commandName = input.readFlag() ? (org.openrewrite.controlm.tree.ControlM.Word) readTree() : null;
        List nameParameter = readTreeList();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.Input(id, prefix, markers, commandName, nameParameter);
    }

    /**
     * The two lists are read back to back, so the second list's data begins exactly where the
     * first list ends.
     */
    private ControlM.InputSection readInputSection(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List inputs = readTreeList();
        List eol = readTreeList();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.InputSection(id, prefix, markers, inputs, eol);
    }

    /**
     * Reads the common header and a single tree list of statements.
     */
    private ControlM.Line readLine(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List statements = readTreeList();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.Line(id, prefix, markers, statements);
    }

    /**
     * Same byte layout as readInputNameParameter; only the constructed class differs.
     */
    private ControlM.Output.NameParameter readOutputNameParameter(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.controlm.tree.ControlM.Word commandName = input.readFlag() ? (org.openrewrite.controlm.tree.ControlM.Word) readTree() : null;
        org.openrewrite.controlm.tree.ControlM.Parameter value = input.readFlag() ? (org.openrewrite.controlm.tree.ControlM.Parameter) readTree() : null;
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.Output.NameParameter(id, prefix, markers, commandName, value);
    }

    /**
     * Same layout as readInput: an optional command Word followed by a tree list.
     */
    private ControlM.Output readOutput(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.controlm.tree.ControlM.Word commandName = input.readFlag() ? (org.openrewrite.controlm.tree.ControlM.Word) readTree() : null;
        List nameParameter = readTreeList();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.Output(id, prefix, markers, commandName, nameParameter);
    }

    /**
     * As in readInputSection, two consecutive tree lists follow the header, and their order must
     * match the writer's.
     */
    private ControlM.OutputSection readOutputSection(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List output = readTreeList();
        List eol = readTreeList();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.OutputSection(id, prefix, markers, output, eol);
    }

    /**
     * name is a plain string and value is an optional Word behind a presence flag.
     */
    private ControlM.Parameter readParameter(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        String name = input.readString();
        org.openrewrite.controlm.tree.ControlM.Word value = input.readFlag() ? (org.openrewrite.controlm.tree.ControlM.Word) readTree() : null;
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.Parameter(id, prefix, markers, name, value);
    }

    /**
     * Reads the common header and one tree list, passed to the constructor as enhancedSchedule.
     */
    private ControlM.ScheduleSection readScheduleSection(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List enhancedSchedule = readTreeList();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.ScheduleSection(id, prefix, markers, enhancedSchedule);
    }

    /**
     * variableName is a string and value is a required Word; eol is a left-padded wrapper read
     * last.
     */
    private ControlM.SetVar readSetVar(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        String variableName = input.readString();
        org.openrewrite.controlm.tree.ControlM.Word value = (org.openrewrite.controlm.tree.ControlM.Word) readTree();
        // The two class names select the ControlM padded wrapper and the ControlM Space instead of
        // the J variants; casting a null result passes it through unchanged.
        ControlMLeftPadded eol = (ControlMLeftPadded) readNullableLeftPadded("org.openrewrite.controlm.tree.ControlMLeftPadded", "org.openrewrite.controlm.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.SetVar(id, prefix, markers, variableName, value, eol);
    }

    /**
     * A leaf node: after the header, only the value string is read, with no child subtrees.
     */
    private ControlM.Word readControlMWord(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        String value = input.readString();
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.controlm.tree.ControlM.Word(id, prefix, markers, value);
    }

    /**
     * After the header come two tree lists, two left-padded wrappers, and finally an optional
     * J.Block body behind a flag.
     */
    private Cs.AccessorDeclaration readAccessorDeclaration(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        // The strings name the java JLeftPadded wrapper and the java Space, so the padding here is
        // decoded with the J types.
        JLeftPadded keywordKind = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded fieldOrAutoKeyword = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        J.Block body = input.readFlag() ? (J.Block) readTree() : null;
        input.setPosition(startPos + subtreeSize);
        return new Cs.AccessorDeclaration(id, prefix, markers, leadingAnnotations, modifiers, keywordKind, fieldOrAutoKeyword, body);
    }

    /**
     * An optional right-padded alias comes first, then a required Expression subtree for the name.
     */
    private Cs.AliasQualifiedName readAliasQualifiedName(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded alias = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression name = (Expression) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Cs.AliasQualifiedName(id, prefix, markers, alias, name);
    }

    /**
     * The container is requested with three class names: the container itself, its element wrapper
     * and the Space type used for padding.
     */
    private Cs.AllowsConstraintClause readAllowsConstraintClause(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Any null result from the container read passes through the cast and reaches the
        // constructor unchanged.
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new Cs.AllowsConstraintClause(id, prefix, markers, elements);
    }

    /**
     * Annotations that precede the statement come as a tree list, read before the required
     * Statement subtree.
     */
    private Cs.AnnotatedStatement readAnnotatedStatement(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List preAnnotations = readTreeList();
        Statement statement = (Statement) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Cs.AnnotatedStatement(id, prefix, markers, preAnnotations, statement);
    }

    /**
     * Reads an arguments container followed by a type index, so the container bytes must be fully
     * consumed before the varint is read.
     */
    private Cs.AnonymousObjectCreationExpression readAnonymousObjectCreationExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer arguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The varint is an index into typeTable, not an encoded type, and it sits after the
        // arguments container; reading it earlier would interpret container bytes as the index.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new Cs.AnonymousObjectCreationExpression(id, prefix, markers, arguments, type);
    }

    private Cs.ArrayRankSpecifier readArrayRankSpecifier(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer dimensions = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new Cs.ArrayRankSpecifier(id, prefix, markers, dimensions);
    }

    /**
     * The field order is variable, then the left-padded operator, then assignment, then the type
     * index, and this order must match the writer exactly.
     */
    private Cs.AssignmentOperation readAssignmentOperation(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression variable = (Expression) readTree();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression assignment = (Expression) readTree();
        // The index resolves through the shared typeTable, so nodes that share a type can receive
        // the same JavaType entry.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new Cs.AssignmentOperation(id, prefix, markers, variable, operator, assignment, type);
    }

    /**
     * target is an optional right-padded wrapper, followed by a right-padded list of attributes.
     */
    private Cs.AttributeList readAttributeList(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded target = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List attributes = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new Cs.AttributeList(id, prefix, markers, target, attributes);
    }

    /**
     * The awaited expression is read as a generic J subtree, followed by its type index.
     */
    private Cs.AwaitExpression readAwaitExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.J expression = (org.openrewrite.java.tree.J) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new Cs.AwaitExpression(id, prefix, markers, expression, type);
    }

    /**
     * Same ordering as readAssignmentOperation: left, then operator, then right, then type index.
     */
    private Cs.Binary readBinary(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression left = (Expression) readTree();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression right = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new Cs.Binary(id, prefix, markers, left, operator, right, type);
    }

    /**
     * A Cs.Keyword subtree comes first, then the parenthesized expression, and both are required.
     */
    private Cs.CheckedExpression readCheckedExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cs.Keyword keyword = (Cs.Keyword) readTree();
        J.ControlParentheses expression = (J.ControlParentheses) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Cs.CheckedExpression(id, prefix, markers, keyword, expression);
    }

    /**
     * A Cs.Keyword subtree is followed by a required J.Block, with no flag in front of either.
     */
    private Cs.CheckedStatement readCheckedStatement(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Cs.Keyword keyword = (Cs.Keyword) readTree();
        J.Block block = (J.Block) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Cs.CheckedStatement(id, prefix, markers, keyword, block);
    }

    /**
     * Stores the type kind as an enum ordinal, followed by a nullable boolean.
     */
    private Cs.ClassOrStructConstraint readClassOrStructConstraint(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The varint is used as an index into TypeKind.values(); for example, 1 selects the second
        // declared constant. A negative value or one of at least values().length throws
        // ArrayIndexOutOfBoundsException, and reordering the enum constants changes what stored
        // numbers mean.
        Cs.ClassOrStructConstraint.TypeKind typeKind = Cs.ClassOrStructConstraint.TypeKind.values()[input.readSignedVarInt()];
        // Read after the ordinal, as a single boolean and not as a flag guarding a subtree.
        boolean nullable = input.readBoolean();
        input.setPosition(startPos + subtreeSize);
        return new Cs.ClassOrStructConstraint(id, prefix, markers, typeKind, nullable);
    }

    /**
     * Elements come as a right-padded list, so each element carries its own trailing Space,
     * followed by the collection's type index.
     */
    private Cs.CollectionExpression readCollectionExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List elements = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Read last, after every element of the list, so the list length must be decoded correctly
        // for this index to be found.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new Cs.CollectionExpression(id, prefix, markers, elements, type);
    }

}
