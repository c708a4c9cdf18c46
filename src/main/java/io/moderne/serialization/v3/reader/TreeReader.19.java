/*
 * Decodes serialized trees for the COBOL preprocessor, Control-M and C# languages from a
 * ByteReader back into node objects. Each private read method handles one node kind. It notes the
 * stream position, reads that node's fields in a fixed order (usually a UUID from two longs, a
 * prefix Space and Markers, then children, strings, flags and type-table indexes), and finally
 * seeks to the start plus the given subtree size. Children are decoded through read, readTreeList
 * and the padded and container helpers, so every method shares and advances the same input cursor.
 * Optional children are preceded by a flag, and JavaType references are resolved through the
 * TypeTableReader.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.CobolPreprocessor;
import org.openrewrite.controlm.tree.ControlM;
import org.openrewrite.controlm.tree.ControlMLeftPadded;
import org.openrewrite.csharp.tree.Cs;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.marker.Markers;

/**
 * Rebuilds tree nodes from their serialized form.
 */
public class TreeReader {
    /**
     * Single cursor shared by every read method and every nested call; each method starts at its
     * current position and leaves it at the end of the node it decoded.
     */
    final ByteReader input;
    /**
     * Turns the signed var-int indexes stored in C# nodes into JavaType objects, so type fields
     * are read as table references rather than as full type data.
     */
    final TypeTableReader typeTable;
    private boolean lazy;
    private boolean initialized;
    /**
     * Nullable, so any code that uses it must check for null first.
     */
    private @Nullable BlockDecompressor blockDecompressor;
    /**
     * Static, so one map keyed by Class is shared by every TreeReader instance and every thread;
     * ConcurrentHashMap allows concurrent access but rejects null keys and values.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Reads the id, COBOL Space prefix, markers, the match word as a nested node, and then the
     * replacements list; the fields carry no tags, so this order must match the serialized layout
     * exactly.
     */
    private CobolPreprocessor.ReplacingPhrase readReplacingPhrase(int subtreeSize) {
        // Recorded before any field is read so the cursor can be moved to the node's end
        // afterward.
        int start = input.getPosition();
        // The two-long UUID constructor takes the most significant 64 bits first and the least
        // significant 64 bits second, so swapping these reads would produce a different id.
        UUID id = new UUID(input.readLong(), input.readLong());
        // The class token tells readSpace which language's Space to build; the cast assumes the
        // COBOL variant comes back.
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        // read decodes whatever node comes next and may recurse to any depth; the cast assumes the
        // stream holds a Word here and throws ClassCastException otherwise.
        CobolPreprocessor.Word matchWord = (CobolPreprocessor.Word) read();
        List replacements = readTreeList();
        // The cursor is set to start plus subtreeSize instead of being left where field decoding
        // stopped, which keeps the next sibling aligned. For example, with start 100 and
        // subtreeSize 40 the next read begins at 140, even if the fields above ended at 132.
        input.setPosition(start + subtreeSize);
        return new CobolPreprocessor.ReplacingPhrase(
                id,
                prefix,
                markers,
                matchWord,
                replacements);
    }

    /**
     * Uses the same leading layout as the other preprocessor statements, followed by a required
     * word and then an optional one.
     */
    private CobolPreprocessor.SkipStatement readSkipStatement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        CobolPreprocessor.Word skip1 = (CobolPreprocessor.Word) read();
        // Stays null when the flag is false, and in that case no bytes are consumed for the
        // phrase.
        CobolPreprocessor.Word phrase = null;
        boolean hasPhrase = input.readFlag();
        if (hasPhrase) {
            phrase = (CobolPreprocessor.Word) read();
        }
        input.setPosition(start + subtreeSize);
        return new CobolPreprocessor.SkipStatement(
                id,
                prefix,
                markers,
                skip1,
                phrase);
    }

    /**
     * The title and trivia words are always present in the stream, while the strip-comment word
     * follows only when its flag is set.
     */
    private CobolPreprocessor.TitleStatement readTitleStatement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        CobolPreprocessor.Word title = (CobolPreprocessor.Word) read();

        CobolPreprocessor.Word trivia = (CobolPreprocessor.Word) read();
        // Null unless the flag below is true, so a missing strip comment costs only the flag in
        // the stream.
        CobolPreprocessor.Word stripComment = null;
        boolean hasStripComment = input.readFlag();
        if (hasStripComment) {
            stripComment = (CobolPreprocessor.Word) read();
        }
        input.setPosition(start + subtreeSize);
        return new CobolPreprocessor.TitleStatement(
                id,
                prefix,
                markers,
                title,
                trivia,
                stripComment);
    }

    /**
     * Unlike the neighbouring nodes, no UUID is read here: the stream goes straight to the prefix,
     * and the wrapped Cobol.Word is decoded as a nested node with its own fields.
     */
    private CobolPreprocessor.Word readCobolPreprocessorWord(int subtreeSize) {
        int start = input.getPosition();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        Markers markers = readMarkers();
        Cobol.Word word = (Cobol.Word) read();
        input.setPosition(start + subtreeSize);
        return new CobolPreprocessor.Word(
                prefix,
                markers,
                word);
    }

    /**
     * Reads the id, prefix and markers, then a list of nested line nodes; all of the section's
     * content lives in that list.
     */
    private ControlM.ApplicationFormSection readApplicationFormSection(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List lines = readTreeList();

        input.setPosition(start + subtreeSize);
        return new ControlM.ApplicationFormSection(
                id,
                prefix,
                markers,
                lines);
    }

    /**
     * Decodes a Control-M source file root. The file-level data (path, attributes, charset, BOM
     * flag and checksum) is read around the prefix and markers, followed by the section list and
     * finally the trailing Space.
     */
    private ControlM.CompilationUnit readControlMCompilationUnit(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // The source path and file attributes come immediately after the id, before the prefix, so
        // the usual id-prefix-markers order does not hold for this node.
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        // The charset is stored as a name string, and the boolean after it records whether the
        // file began with a byte order mark.
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        List sections = readTreeList();
        // The Space read after all sections holds what follows the last section, so it must be
        // decoded last to match the layout.
        org.openrewrite.controlm.tree.Space eof = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);

        input.setPosition(start + subtreeSize);
        return new ControlM.CompilationUnit(
                id,
                sourcePath,
                fileAttributes,
                prefix,
                markers,
                charsetName,
                charsetBomMarked,
                checksum,
                sections,
                eof);
    }

    /**
     * Same layout as the application form and schedule sections: id, prefix, markers and a list of
     * lines.
     */
    private ControlM.DefinitionSection readDefinitionSection(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List lines = readTreeList();

        input.setPosition(start + subtreeSize);
        return new ControlM.DefinitionSection(
                id,
                prefix,
                markers,
                lines);
    }

    /**
     * The description text is read as a plain string rather than a node, and is followed by a list
     * of trailing line nodes.
     */
    private ControlM.Description readDescription(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        String description = input.readString();
        List trailingLines = readTreeList();
        input.setPosition(start + subtreeSize);
        return new ControlM.Description(
                id,
                prefix,
                markers,
                description,
                trailingLines);
    }

    /**
     * Two independent optional children each have their own flag. For example, flags false then
     * true leave jobName null and read only editJobName as a nested node.
     */
    private ControlM.Input.NameParameter readInputNameParameter(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        // Each flag is read just before its child, so the second flag lies after the first child's
        // bytes, not next to the first flag.
        ControlM.Word jobName = null;
        boolean hasJobName = input.readFlag();
        if (hasJobName) {
            jobName = (ControlM.Word) read();
        }
        ControlM.Parameter editJobName = null;
        boolean hasEditJobName = input.readFlag();
        if (hasEditJobName) {
            editJobName = (ControlM.Parameter) read();
        }

        input.setPosition(start + subtreeSize);
        return new ControlM.Input.NameParameter(
                id,
                prefix,
                markers,
                jobName,
                editJobName);
    }

    /**
     * Reads one input entry: an optional leading word followed by a list of parameter nodes.
     */
    private ControlM.Input readInput(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        // Named input1 so that it does not shadow the ByteReader field input, which the seek at
        // the end of this method still needs.
        ControlM.Word input1 = null;
        boolean hasInput1 = this.input.readFlag();
        if (hasInput1) {
            input1 = (ControlM.Word) read();
        }
        List parameters = readTreeList();

        input.setPosition(start + subtreeSize);
        return new ControlM.Input(
                id,
                prefix,
                markers,
                input1,
                parameters);
    }

    /**
     * Two lists are read back to back, plain lines first and input entries second; reversing them
     * would pass each list to the wrong constructor argument.
     */
    private ControlM.InputSection readInputSection(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List lines = readTreeList();
        List inputs = readTreeList();

        input.setPosition(start + subtreeSize);
        return new ControlM.InputSection(
                id,
                prefix,
                markers,
                lines,
                inputs);
    }

    private ControlM.Line readLine(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List statements = readTreeList();

        input.setPosition(start + subtreeSize);
        return new ControlM.Line(
                id,
                prefix,
                markers,
                statements);
    }

    /**
     * Byte layout is identical to the input name parameter; only the node type built at the end
     * differs.
     */
    private ControlM.Output.NameParameter readOutputNameParameter(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        ControlM.Word jobName = null;
        boolean hasJobName = input.readFlag();
        if (hasJobName) {
            jobName = (ControlM.Word) read();
        }
        ControlM.Parameter editJobName = null;
        boolean hasEditJobName = input.readFlag();
        if (hasEditJobName) {
            editJobName = (ControlM.Parameter) read();
        }

        input.setPosition(start + subtreeSize);
        return new ControlM.Output.NameParameter(
                id,
                prefix,
                markers,
                jobName,
                editJobName);
    }

    /**
     * Same layout as readInput: an optional leading word, then a list of parameters.
     */
    private ControlM.Output readOutput(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        // Named output1 to mirror readInput, keeping the field name input free for the cursor.
        ControlM.Word output1 = null;
        boolean hasOutput1 = this.input.readFlag();
        if (hasOutput1) {
            output1 = (ControlM.Word) read();
        }
        List parameters = readTreeList();

        input.setPosition(start + subtreeSize);
        return new ControlM.Output(
                id,
                prefix,
                markers,
                output1,
                parameters);
    }

    /**
     * Like the input section, lines come before the output entries, and both are always present as
     * lists.
     */
    private ControlM.OutputSection readOutputSection(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List lines = readTreeList();
        List outputs = readTreeList();

        input.setPosition(start + subtreeSize);
        return new ControlM.OutputSection(
                id,
                prefix,
                markers,
                lines,
                outputs);
    }

    /**
     * The parameter value is stored as a raw string, followed by an optional word node for the
     * replaced variable.
     */
    private ControlM.Parameter readControlMParameter(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        String value = input.readString();
        // Null unless the following flag is true.
        ControlM.Word replacedVariable = null;
        boolean hasReplacedVariable = input.readFlag();
        if (hasReplacedVariable) {
            replacedVariable = (ControlM.Word) read();
        }

        input.setPosition(start + subtreeSize);
        return new ControlM.Parameter(
                id,
                prefix,
                markers,
                value,
                replacedVariable);
    }

    /**
     * Same layout as the other Control-M sections: id, prefix, markers and a line list.
     */
    private ControlM.ScheduleSection readScheduleSection(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        List lines = readTreeList();

        input.setPosition(start + subtreeSize);
        return new ControlM.ScheduleSection(
                id,
                prefix,
                markers,
                lines);
    }

    /**
     * Reads the variable name as a plain string, the value as a Word node, and then a left-padded
     * element.
     */
    private ControlM.SetVar readSetVar(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        String name = input.readString();
        ControlM.Word value = (ControlM.Word) read();
        // The padded wrapper and its Space type are named by fully qualified strings rather than
        // class tokens, so the compiler does not check them against the ControlM classes.
        ControlMLeftPadded after = (ControlMLeftPadded) readNullableLeftPadded("org.openrewrite.controlm.tree.ControlMLeftPadded", "org.openrewrite.controlm.tree.Space");

        input.setPosition(start + subtreeSize);
        return new ControlM.SetVar(
                id,
                prefix,
                markers,
                name,
                value,
                after);
    }

    /**
     * A leaf node: after the id, prefix and markers, only the text string is read, and no child
     * nodes follow.
     */
    private ControlM.Word readControlMWord(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.controlm.tree.Space prefix = (org.openrewrite.controlm.tree.Space) readSpace(org.openrewrite.controlm.tree.Space.class);
        Markers markers = readMarkers();
        String text = input.readString();

        input.setPosition(start + subtreeSize);
        return new ControlM.Word(
                id,
                prefix,
                markers,
                text);
    }

    /**
     * Reads annotations and modifiers as node lists, then two left-padded elements for the name
     * and body, and last an optional block.
     */
    private Cs.AccessorDeclaration readAccessorDeclaration(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        // C# nodes reuse the Java tree Space and padding types, so the Java class token and Java
        // class names are passed throughout this part of the reader.
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        JLeftPadded name = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded body = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // Remains null when the flag is false, in which case no block bytes are read.
        J.Block expressionFn = null;
        boolean hasExpressionFn = input.readFlag();
        if (hasExpressionFn) {
            expressionFn = (J.Block) read();
        }
        input.setPosition(start + subtreeSize);
        return new Cs.AccessorDeclaration(
                id,
                prefix,
                markers,
                leadingAnnotations,
                modifiers,
                name,
                body,
                expressionFn);
    }

    /**
     * The alias is right-padded and read before the name expression, so the trailing Space after
     * the alias belongs to the alias wrapper and not to the name.
     */
    private Cs.AliasQualifiedName readAliasQualifiedName(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        JRightPadded alias = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.Expression name = (org.openrewrite.java.tree.Expression) read();

        input.setPosition(start + subtreeSize);
        return new Cs.AliasQualifiedName(
                id,
                prefix,
                markers,
                alias,
                name);
    }

    /**
     * readNullableContainer takes the container class, the element padding class and the Space
     * class by name; the result is cast to JContainer.
     */
    private Cs.AllowsConstraintClause readAllowsConstraintClause(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        JContainer constraintExpressions = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new Cs.AllowsConstraintClause(
                id,
                prefix,
                markers,
                constraintExpressions);
    }

    /**
     * The attribute lists come first as a node list, followed by the single statement they apply
     * to.
     */
    private Cs.AnnotatedStatement readAnnotatedStatement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        List attributeLists = readTreeList();
        org.openrewrite.java.tree.Statement statement = (org.openrewrite.java.tree.Statement) read();

        input.setPosition(start + subtreeSize);
        return new Cs.AnnotatedStatement(
                id,
                prefix,
                markers,
                attributeLists,
                statement);
    }

    /**
     * The initializer container is read first and the type index last, which is the order the
     * layout requires.
     */
    private Cs.AnonymousObjectCreationExpression readAnonymousObjectCreationExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        JContainer initializer = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The signed var-int is not decoded into a type here; it is looked up in the shared type
        // table, which means the table must already hold entries for every index in the stream.
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(start + subtreeSize);
        return new Cs.AnonymousObjectCreationExpression(
                id,
                prefix,
                markers,
                initializer,
                type);
    }

    /**
     * Holds only a container of dimensions after the common id, prefix and markers.
     */
    private Cs.ArrayRankSpecifier readArrayRankSpecifier(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        JContainer dimensions = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new Cs.ArrayRankSpecifier(
                id,
                prefix,
                markers,
                dimensions);
    }

    /**
     * Reads the left operand, the operator as a left-padded element, the right operand, and then
     * the type index, in that order.
     */
    private Cs.AssignmentOperation readAssignmentOperation(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.Expression variable = (org.openrewrite.java.tree.Expression) read();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.Expression assignment = (org.openrewrite.java.tree.Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(start + subtreeSize);
        return new Cs.AssignmentOperation(
                id,
                prefix,
                markers,
                variable,
                operator,
                assignment,
                type);
    }

    /**
     * The target is an optional right-padded element, while the attributes are read as a
     * right-padded list so that each one keeps its trailing Space.
     */
    private Cs.AttributeList readAttributeList(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        JRightPadded attributeTarget = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List attributes = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new Cs.AttributeList(
                id,
                prefix,
                markers,
                attributeTarget,
                attributes);
    }

    /**
     * The awaited expression is cast only to J, so any tree node is accepted here; its type is
     * resolved from the table afterward.
     */
    private Cs.AwaitExpression readAwaitExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.J expression = (org.openrewrite.java.tree.J) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(start + subtreeSize);
        return new Cs.AwaitExpression(
                id,
                prefix,
                markers,
                expression,
                type);
    }

    /**
     * Same field order as readAssignmentOperation: left, padded operator, right, then a type
     * index.
     */
    private Cs.Binary readBinary(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.java.tree.Expression left = (org.openrewrite.java.tree.Expression) read();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.Expression right = (org.openrewrite.java.tree.Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(start + subtreeSize);
        return new Cs.Binary(
                id,
                prefix,
                markers,
                left,
                operator,
                right,
                type);
    }

    /**
     * The keyword node comes before the parenthesised expression, and both are required, with no
     * flags in between.
     */
    private Cs.CheckedExpression readCheckedExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        Cs.Keyword keyword = (Cs.Keyword) read();
        J.ControlParentheses expression = (J.ControlParentheses) read();

        input.setPosition(start + subtreeSize);
        return new Cs.CheckedExpression(
                id,
                prefix,
                markers,
                keyword,
                expression);
    }

    /**
     * Same layout as readCheckedExpression, except that the second child is a Block instead of
     * parentheses.
     */
    private Cs.CheckedStatement readCheckedStatement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        Cs.Keyword keyword = (Cs.Keyword) read();
        J.Block block = (J.Block) read();

        input.setPosition(start + subtreeSize);
        return new Cs.CheckedStatement(
                id,
                prefix,
                markers,
                keyword,
                block);
    }

    /**
     * A leaf constraint node whose kind is stored as an enum ordinal and whose nullability is
     * stored as a boolean.
     */
    private Cs.ClassOrStructConstraint readClassOrStructConstraint(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        // The var-int indexes TypeKind.values(), so decoding depends on the enum's declaration
        // order. A value of 1 picks the second constant, and any value outside 0 to length minus 1
        // throws ArrayIndexOutOfBoundsException.
        Cs.ClassOrStructConstraint.TypeKind kind = Cs.ClassOrStructConstraint.TypeKind.values()[input.readSignedVarInt()];
        boolean nullable = input.readBoolean();

        input.setPosition(start + subtreeSize);
        return new Cs.ClassOrStructConstraint(
                id,
                prefix,
                markers,
                kind,
                nullable);
    }

    /**
     * The elements are read as a right-padded list so that separators keep their Space, followed
     * by the type index.
     */
    private Cs.CollectionExpression readCollectionExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());

        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        List elements = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(start + subtreeSize);
        return new Cs.CollectionExpression(
                id,
                prefix,
                markers,
                elements,
                type);
    }
}
