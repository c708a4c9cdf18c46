/*
 * Rebuilds Kotlin, Properties and Protobuf syntax-tree nodes from a binary stream, with one
 * private reader per node kind. Each reader gets the byte length of its node's subtree and reads
 * the node's fields through `input` in one fixed order. Nested nodes, spaces, markers and padded
 * wrappers come from sibling helpers such as readTree, readSpace and readMarkers. Kotlin type
 * references arrive as integers resolved through typeTable. The order of reads in every method
 * must match the order in which the bytes were written, or each later field is decoded from the
 * wrong bytes.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BinaryInput;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTable;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.kotlin.tree.K;
import org.openrewrite.marker.Markers;
import org.openrewrite.properties.tree.Properties;
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.protobuf.tree.ProtoContainer;
import org.openrewrite.protobuf.tree.ProtoRightPadded;

// Readers for Kotlin, Properties and Protobuf tree nodes. Each reader notes the start offset of the
// subtree and, once its fields are read, moves the input to the end of that subtree.
public final class TreeReader2 {
    /**
     * Shared cursor over the encoded bytes: every reader moves its position forward and then seeks
     * it, so two calls running at once on one instance would corrupt each other's offsets.
     */
    private BinaryInput input;
    /**
     * Resolves the integer type indices that the Kotlin readers read as their last field into
     * JavaType objects.
     */
    private TypeTable typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean lazy;
    private boolean zeroCopy;
    /**
     * Static, so one map is shared by every TreeReader2 instance; ConcurrentHashMap allows access
     * from several threads and rejects null keys and values.
     */
    private static final Map<Class<?>, Object> INSTANCE_CACHE = new ConcurrentHashMap<>();
    /**
     * Keyed by String and holding Constructor objects; like INSTANCE_CACHE it is static and shared
     * by all instances.
     */
    private static final Map<String, Constructor<?>> CONSTRUCTOR_CACHE = new ConcurrentHashMap<>();
    
    /**
     * Reads a template expression as id, prefix, markers, the embedded tree, the space after it
     * and a shellComment flag. Both spaces use readNullableSpace, so either may be absent from the
     * stream. With start 200 and subtreeSize 64, the seek lands on 264 however many bytes the
     * fields took.
     */
    private K.StringTemplate.Expression readTemplateExpression2(int subtreeSize) {
        int start = input.position();
        // The first long becomes the most significant bits of the UUID and the second the least,
        // so the two reads must stay in this order to rebuild the same id.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readNullableSpace(Space.class);
        Markers markers = readMarkers();
        J expression = (J) readTree();
        Space after = (Space) readNullableSpace(Space.class);
        boolean shellComment = input.readBoolean();
        // Skips any bytes of this subtree that the field reads did not consume, which leaves the
        // input at the first byte after the node for whatever the caller reads next.
        input.seek(start + subtreeSize);
        return new K.StringTemplate.Expression(id, prefix, markers, expression, after, shellComment);
    }
    
    /**
     * The delimiter string comes before the list of parts, and the parts come from readTreeList.
     * The integer after the list is a type index, not a count.
     */
    private K.StringTemplate readStringTemplate(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String delimiter = input.readString();
        List strings = readTreeList();
        // The int is looked up in typeTable rather than used as a type itself; a different table
        // would give a different type for the same bytes.
        JavaType type = typeTable.get(input.readInt());
        input.seek(start + subtreeSize);
        return new K.StringTemplate(id, prefix, markers, delimiter, strings, type);
    }
    
    /**
     * The name is optional. A presence flag comes first, and when it is false no name bytes
     * follow, so the next int read is already the type index.
     */
    private K.This readThis(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier name = input.readPresent() ? (J.Identifier) readTree() : null;
        JavaType type = typeTable.get(input.readInt());
        input.seek(start + subtreeSize);
        return new K.This(id, prefix, markers, name, type);
    }
    
    /**
     * Reads modifiers, then leading annotations, each through readTreeList, then the name. The
     * type parameters use the nullable container reader and the initializer the non-nullable
     * left-padded reader. The type index comes last.
     */
    private K.TypeAlias readTypeAlias(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        List leadingAnnotations = readTreeList();
        J.Identifier name = (J.Identifier) readTree();
        // The string arguments name the container class, its element wrapper class and the Java
        // Space class, in that order.
        JContainer typeParameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded initializer = (JLeftPadded) readLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.get(input.readInt());
        input.seek(start + subtreeSize);
        return new K.TypeAlias(id, prefix, markers, modifiers, leadingAnnotations, name, typeParameters, initializer, type);
    }
    
    /**
     * No prefix is read for this node: markers follow the id directly, and the constraints
     * container may be absent.
     */
    private K.TypeConstraints readTypeConstraints(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        JContainer typeConstraints = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.seek(start + subtreeSize);
        return new K.TypeConstraints(id, markers, typeConstraints);
    }
    
    /**
     * Only an id and one type-parameter child are stored, so the subtree size covers just those
     * two plus any bytes the seek skips.
     */
    private K.TypeParameterExpression readTypeParameterExpression(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        J.TypeParameter typeParameter = (J.TypeParameter) readTree();
        input.seek(start + subtreeSize);
        return new K.TypeParameterExpression(id, typeParameter);
    }
    
    /**
     * The operator comes first as a left-padded value and the operand second, unlike a binary
     * layout where the left operand would lead. The type index is last.
     */
    private K.Unary readUnary3(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded operator = (JLeftPadded) readLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression expression = (Expression) readTree();
        JavaType type = typeTable.get(input.readInt());
        input.seek(start + subtreeSize);
        return new K.Unary(id, prefix, markers, operator, expression, type);
    }
    
    /**
     * The subject is behind a presence flag, matching a Kotlin when written without a subject, and
     * the branches Block is always present. If the flag reads false, the next bytes belong to the
     * Block.
     */
    private K.When readWhen(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.ControlParentheses expression = input.readPresent() ? (J.ControlParentheses) readTree() : null;
        J.Block branches = (J.Block) readTree();
        JavaType type = typeTable.get(input.readInt());
        input.seek(start + subtreeSize);
        return new K.When(id, prefix, markers, expression, branches, type);
    }
    
    /**
     * Conditions come as a nullable container and the branch body as a nullable right-padded
     * value, so a branch may have neither in the stream.
     */
    private K.WhenBranch readWhenBranch(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer conditions = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded expression = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.seek(start + subtreeSize);
        return new K.WhenBranch(id, prefix, markers, conditions, expression);
    }
    
    /**
     * Properties nodes keep their prefix as a plain string rather than a Space, and the delimiter
     * is an ordinal into the enum's constants.
     */
    private Properties.Comment readPropertiesComment(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // The int indexes Delimiter.values(). For example 1 picks the second declared constant. A
        // negative value or one at least the constant count throws ArrayIndexOutOfBoundsException
        // before the seek, leaving the input inside the subtree.
        Properties.Comment.Delimiter delimiter = Properties.Comment.Delimiter.values()[input.readInt()];
        String message = input.readString();
        input.seek(start + subtreeSize);
        return new Properties.Comment(id, prefix, markers, delimiter, message);
    }
    
    /**
     * Key and beforeEquals are read as strings. The delimiter is optional behind a presence flag
     * and, when present, is an ordinal like the comment's delimiter. The value is read last by
     * readPropertiesValue, which receives no subtree size.
     */
    private Properties.Entry readPropertiesEntry(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String key = input.readString();
        String beforeEquals = input.readString();
        // When the flag is false no ordinal int follows, so the next bytes go straight to
        // readPropertiesValue.
        Properties.Entry.Delimiter delimiter = input.readPresent() ? Properties.Entry.Delimiter.values()[input.readInt()] : null;
        Properties.Value value = readPropertiesValue();
        input.seek(start + subtreeSize);
        return new Properties.Entry(id, prefix, markers, key, beforeEquals, delimiter, value);
    }
    
    /**
     * The source file layout is prefix string, markers, path, content list, charset name, a second
     * string, a boolean, file attributes and checksum. Changing this order would shift every later
     * field.
     */
    private Properties.File readPropertiesFile(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        Path sourcePath = readPath();
        List content = readTreeList();
        String charsetName = input.readString();
        // This field is read as a string here, unlike the Protobuf document, which reads its
        // charsetBomMarked as a boolean; each reader must keep its own encoding.
        String charsetBomMarked = input.readString();
        boolean hasUtf8MarkerElements = input.readBoolean();
        FileAttributes fileAttributes = readFileAttributes();
        Checksum checksum = readChecksum();
        input.seek(start + subtreeSize);
        return new Properties.File(id, prefix, markers, sourcePath, content, charsetName, charsetBomMarked, hasUtf8MarkerElements, fileAttributes, checksum);
    }
    
    /**
     * Protobuf nodes use the protobuf Space type instead of the Java one. A block is its prefix,
     * markers, a right-padded statement list and the trailing space before the closing brace.
     */
    private Proto.Block readProtoBlock(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        // Both names are given as strings: the protobuf right-padded wrapper and the protobuf
        // Space class.
        List statements = readRightPaddedList("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        org.openrewrite.protobuf.tree.Space end = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        input.seek(start + subtreeSize);
        return new Proto.Block(id, prefix, markers, statements, end);
    }
    
    /**
     * Two strings are read, value first and text second, both for a constant.
     */
    private Proto.Constant readProtoConstant(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        String value = input.readString();
        String text = input.readString();
        input.seek(start + subtreeSize);
        return new Proto.Constant(id, prefix, markers, value, text);
    }
    
    /**
     * Unlike every other Protobuf reader here, this one reads the source path and file attributes
     * before prefix and markers. The syntax node is a required child read before the statement
     * list, and the end space closes the document.
     */
    private Proto.Document readProtoDocument(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        String charsetName = input.readString();
        // A single boolean, in contrast to the string read for the Properties file's field of the
        // same name.
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // The syntax child is cast without a presence check, so the stream must always hold a
        // syntax node at this point.
        Proto.Syntax syntax = (Proto.Syntax) readTree();
        List statements = readRightPaddedList("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        org.openrewrite.protobuf.tree.Space end = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        input.seek(start + subtreeSize);
        return new Proto.Document(id, sourcePath, fileAttributes, prefix, markers, charsetName, charsetBomMarked, checksum, syntax, statements, end);
    }
    
    /**
     * Only id, prefix and markers are read. Any further bytes in the subtree are passed over by
     * the seek.
     */
    private Proto.Empty readProtoEmpty(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        input.seek(start + subtreeSize);
        return new Proto.Empty(id, prefix, markers);
    }
    
    /**
     * Reads a name identifier followed by a body block. Message and OneOf use the same byte
     * layout, so the bytes alone cannot tell these three apart; the caller's choice of reader
     * decides the node type.
     */
    private Proto.Enum readProtoEnum(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.Identifier name = (Proto.Identifier) readTree();
        Proto.Block body = (Proto.Block) readTree();
        input.seek(start + subtreeSize);
        return new Proto.Enum(id, prefix, markers, name, body);
    }
    
    /**
     * The name comes as a nullable right-padded value, then a required numeric constant, then an
     * optional options container.
     */
    private Proto.EnumField readProtoEnumField(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        ProtoRightPadded name = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        Proto.Constant number = (Proto.Constant) readTree();
        ProtoContainer options = (ProtoContainer) readNullableContainer("org.openrewrite.protobuf.tree.ProtoContainer", "org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.seek(start + subtreeSize);
        return new Proto.EnumField(id, prefix, markers, name, number, options);
    }
    
    /**
     * The extended type is a full identifier, not a simple one, and is followed by its block.
     */
    private Proto.Extend readProtoExtend(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.FullIdentifier typeName = (Proto.FullIdentifier) readTree();
        Proto.Block block = (Proto.Block) readTree();
        input.seek(start + subtreeSize);
        return new Proto.Extend(id, prefix, markers, typeName, block);
    }
    
    /**
     * Holds one nullable right-padded identifier after prefix and markers.
     */
    private Proto.ExtensionName readProtoExtensionName(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        ProtoRightPadded identifier = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.seek(start + subtreeSize);
        return new Proto.ExtensionName(id, prefix, markers, identifier);
    }
    
    /**
     * The label keyword is optional behind a presence flag. When the flag is false the next bytes
     * are the field type, which is always present. Name, number and an optional options container
     * follow in that order.
     */
    private Proto.Field readProtoField(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.Keyword keyword = input.readPresent() ? (Proto.Keyword) readTree() : null;
        org.openrewrite.protobuf.tree.TypeTree type = (org.openrewrite.protobuf.tree.TypeTree) readTree();
        ProtoRightPadded name = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        Proto.Constant number = (Proto.Constant) readTree();
        ProtoContainer options = (ProtoContainer) readNullableContainer("org.openrewrite.protobuf.tree.ProtoContainer", "org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.seek(start + subtreeSize);
        return new Proto.Field(id, prefix, markers, keyword, type, name, number, options);
    }
    
    /**
     * The absolute part is a nullable right-padded value read before the required identifier, so a
     * missing leading part still leaves the identifier next in the stream.
     */
    private Proto.FullIdentifier readProtoFullIdentifier(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        ProtoRightPadded absolute = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        Proto.Identifier ref = (Proto.Identifier) readTree();
        input.seek(start + subtreeSize);
        return new Proto.FullIdentifier(id, prefix, markers, absolute, ref);
    }
    
    /**
     * A single string holds the simple name after prefix and markers.
     */
    private Proto.Identifier readProtoIdentifier(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        String simpleName = input.readString();
        input.seek(start + subtreeSize);
        return new Proto.Identifier(id, prefix, markers, simpleName);
    }
    
    /**
     * The modifier keyword sits behind a presence flag; the imported path follows as a nullable
     * right-padded value.
     */
    private Proto.Import readProtoImport(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.Keyword modifier = input.readPresent() ? (Proto.Keyword) readTree() : null;
        ProtoRightPadded path = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.seek(start + subtreeSize);
        return new Proto.Import(id, prefix, markers, modifier, path);
    }
    
    /**
     * Stores only the keyword text as a string.
     */
    private Proto.Keyword readProtoKeyword(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        String value = input.readString();
        input.seek(start + subtreeSize);
        return new Proto.Keyword(id, prefix, markers, value);
    }
    
    /**
     * Four nullable right-padded values come in the order declared type, key, value and name, then
     * the number constant and an optional options container. Swapping any two reads would assign
     * their bytes to the wrong field.
     */
    private Proto.MapField readProtoMapField(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        ProtoRightPadded declType = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        ProtoRightPadded key = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        ProtoRightPadded value = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        ProtoRightPadded name = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        Proto.Constant number = (Proto.Constant) readTree();
        ProtoContainer options = (ProtoContainer) readNullableContainer("org.openrewrite.protobuf.tree.ProtoContainer", "org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        input.seek(start + subtreeSize);
        return new Proto.MapField(id, prefix, markers, declType, key, value, name, number, options);
    }
    
    /**
     * Same layout as the enum and oneof readers: name identifier then body block.
     */
    private Proto.Message readProtoMessage(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.Identifier name = (Proto.Identifier) readTree();
        Proto.Block body = (Proto.Block) readTree();
        input.seek(start + subtreeSize);
        return new Proto.Message(id, prefix, markers, name, body);
    }
    
    /**
     * Reads a name and a body block exactly like the message reader; only the node built differs.
     */
    private Proto.OneOf readProtoOneOf(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.Identifier name = (Proto.Identifier) readTree();
        Proto.Block body = (Proto.Block) readTree();
        input.seek(start + subtreeSize);
        return new Proto.OneOf(id, prefix, markers, name, body);
    }
    
    /**
     * A nullable right-padded name followed by a required constant value.
     */
    private Proto.Option readProtoOption(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        ProtoRightPadded name = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        Proto.Constant value = (Proto.Constant) readTree();
        input.seek(start + subtreeSize);
        return new Proto.Option(id, prefix, markers, name, value);
    }
    
    /**
     * Same bytes as an option, a padded name then a constant; only the constructed node type
     * differs.
     */
    private Proto.OptionDeclaration readProtoOptionDeclaration(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        ProtoRightPadded name = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded", "org.openrewrite.protobuf.tree.Space");
        Proto.Constant value = (Proto.Constant) readTree();
        input.seek(start + subtreeSize);
        return new Proto.OptionDeclaration(id, prefix, markers, name, value);
    }
    
    /**
     * Holds one full identifier naming the package after prefix and markers.
     */
    private Proto.Package readProtoPackage(int subtreeSize) {
        int start = input.position();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        Proto.FullIdentifier name = (Proto.FullIdentifier) readTree();
        input.seek(start + subtreeSize);
        return new Proto.Package(id, prefix, markers, name);
    }
}
