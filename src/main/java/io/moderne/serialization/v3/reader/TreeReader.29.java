/*
 * Decodes one node record at a time from a sequential byte stream: every private reader captures
 * the offset where its record starts, reads the id, whitespace and markers, then its child fields
 * in a fixed order. Nested nodes come back through read() and the padded, container and list
 * helpers, and JavaType fields are resolved by index through the shared type table. Each reader
 * finishes by seeking to its start plus descriptorEnd, so the cursor lands on the next record
 * whatever the fields consumed. Reads must follow the exact order in which the bytes were written,
 * or every later value is misread.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.ReadState;
import io.moderne.serialization.v3.TypeTableReader;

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
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.marker.Markers;
import org.openrewrite.properties.tree.Properties;
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.protobuf.tree.ProtoContainer;
import org.openrewrite.protobuf.tree.ProtoRightPadded;

// Rebuilds Kotlin, properties and protobuf tree nodes from the serialized byte stream.
public class TreeReader {
    /**
     * Every reader advances this one cursor and finally repositions it, so a record decodes
     * correctly only while no other code moves the position between the first read and the final
     * seek.
     */
    final ByteReader input;
    /**
     * Turns the signed varint indices stored for JavaType fields into type objects; one table
     * serves every node this instance reads.
     */
    final TypeTableReader typeTable;
    private boolean initialized;
    private boolean closed;
    private @Nullable ReadState readState;
    /**
     * Static, so it is shared by every TreeReader in the JVM; ConcurrentHashMap lets several
     * readers fill it at once without extra locking, and it rejects null keys and values.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Also static and shared across instances, mapping a class-name string to a reflective
     * Constructor, with the same concurrency and no-null rules as instanceCache.
     */
    private static final Map<String, Constructor<?>> constructorCache = new ConcurrentHashMap<>();

    /**
     * Unlike the other Kotlin readers, prefix and after go through readNullableSpace, so either
     * may come back null. For example, a record starting at offset 200 with descriptorEnd 57
     * leaves the cursor at 257, however many bytes the fields used.
     */
    private org.openrewrite.kotlin.tree.K.StringTemplate.Expression readKStringTemplateExpression(int descriptorEnd) {
        // The start is taken before the id because the final seek is relative to it; taking it
        // after the id would land 16 bytes too far.
        int subtreeStart = input.getPosition();
        // The two longs are the most and then the least significant bits, so the writer must emit
        // them in that order.
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readNullableSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        
        // The child is decoded through the generic read(), which handles its own nested record; if
        // that record is not a J, the cast throws ClassCastException.
        org.openrewrite.java.tree.J tree = (org.openrewrite.java.tree.J) read();
        org.openrewrite.java.tree.Space after = (org.openrewrite.java.tree.Space) readNullableSpace(org.openrewrite.java.tree.Space.class);
        // raw is the last field of the record; moving this read ahead of the child or the space
        // would misalign all three values.
        boolean raw = input.readBoolean();
        // Seeking to start plus descriptorEnd skips any bytes of this record left unread, so the
        // caller's next read begins at the following record.
        input.setPosition(subtreeStart + descriptorEnd);
        return new org.openrewrite.kotlin.tree.K.StringTemplate.Expression(id, prefix, markers, tree, after, raw);
    }

    /**
     * The prefix here uses readSpace rather than the nullable variant, and the record then holds
     * the delimiter string, a list of child trees and a type index, in that order.
     */
    private org.openrewrite.kotlin.tree.K.StringTemplate readKStringTemplate(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        
        String when = input.readString();
        List statements = readTreeList();
        // The type is stored as a signed varint index rather than inline, so the same JavaType can
        // be shared across many nodes through typeTable.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + descriptorEnd);
        return new org.openrewrite.kotlin.tree.K.StringTemplate(id, prefix, markers, when, statements, type);
    }

    /**
     * labelBlock is optional: a presence flag precedes it, and the type index is read straight
     * after whatever the flag decided.
     */
    private org.openrewrite.kotlin.tree.K.This readKThis(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        
        // When the flag is false no child bytes exist and the field is null; when true, a full
        // Identifier record follows and is decoded before the type index.
        org.openrewrite.java.tree.J.Identifier labelBlock = input.readFlag() ? (org.openrewrite.java.tree.J.Identifier) read() : null;
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + descriptorEnd);
        return new org.openrewrite.kotlin.tree.K.This(id, prefix, markers, labelBlock, type);
    }

    /**
     * Modifiers come before leading annotations and the name is required, while the type
     * parameters and the initializer go through nullable helpers and may be null.
     */
    private org.openrewrite.kotlin.tree.K.TypeAlias readKTypeAlias(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        
        List modifiers = readTreeList();
        List leadingAnnotations = readTreeList();
        org.openrewrite.java.tree.J.Identifier name = (org.openrewrite.java.tree.J.Identifier) read();
        // The three class names select the container, padded-element and space types for the
        // helper; the same helper is called with protobuf names further down.
        JContainer typeParameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer","org.openrewrite.java.tree.JRightPadded","org.openrewrite.java.tree.Space");
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded","org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + descriptorEnd);
        return new org.openrewrite.kotlin.tree.K.TypeAlias(id, prefix, markers, modifiers, leadingAnnotations, name, typeParameters, initializer, type);
    }

    /**
     * This record carries no prefix: markers follow the id directly, so reading a space here would
     * shift every later field.
     */
    private org.openrewrite.kotlin.tree.K.TypeConstraints readKTypeConstraints(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        
        JContainer typeConstraints = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer","org.openrewrite.java.tree.JRightPadded","org.openrewrite.java.tree.Space");
        input.setPosition(subtreeStart + descriptorEnd);
        return new org.openrewrite.kotlin.tree.K.TypeConstraints(id, markers, typeConstraints);
    }

    /**
     * The shortest Kotlin record: only an id and one required child, with no prefix, markers or
     * type index encoded.
     */
    private org.openrewrite.kotlin.tree.K.TypeParameterExpression readKTypeParameterExpression(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.J.TypeParameter typeParameter = (org.openrewrite.java.tree.J.TypeParameter) read();
        input.setPosition(subtreeStart + descriptorEnd);
        return new org.openrewrite.kotlin.tree.K.TypeParameterExpression(id, typeParameter);
    }

    /**
     * The operator is read as a nullable left-padded value before the required operand, and the
     * type index closes the record.
     */
    private org.openrewrite.kotlin.tree.K.Unary readKUnary(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded","org.openrewrite.java.tree.Space");
        Expression expression = (org.openrewrite.java.tree.Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + descriptorEnd);
        return new org.openrewrite.kotlin.tree.K.Unary(id, prefix, markers, operator, expression, type);
    }

    /**
     * The subject is optional behind a presence flag, while the branches block is always present
     * and read next.
     */
    private org.openrewrite.kotlin.tree.K.When readKWhen(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        
        // A false flag yields a null subject and no bytes consumed, so the block record follows
        // immediately.
        org.openrewrite.java.tree.J.ControlParentheses subject = input.readFlag() ? (org.openrewrite.java.tree.J.ControlParentheses) read() : null;
        org.openrewrite.java.tree.J.Block branches = (org.openrewrite.java.tree.J.Block) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + descriptorEnd);
        return new org.openrewrite.kotlin.tree.K.When(id, prefix, markers, subject, branches, type);
    }

    /**
     * Both the conditions container and the body use nullable helpers, and no type index is stored
     * for a branch.
     */
    private org.openrewrite.kotlin.tree.K.WhenBranch readKWhenBranch(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        Markers markers = readMarkers();
        
        JContainer conditions = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer","org.openrewrite.java.tree.JRightPadded","org.openrewrite.java.tree.Space");
        JRightPadded body = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded","org.openrewrite.java.tree.Space");
        input.setPosition(subtreeStart + descriptorEnd);
        return new org.openrewrite.kotlin.tree.K.WhenBranch(id, prefix, markers, conditions, body);
    }

    /**
     * Properties nodes store the prefix as a plain String rather than a Space object, and the
     * delimiter as an index into the enum's constants.
     */
    private Properties.Comment readPropertiesComment(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        
        // The index selects by position in values(): 0 gives the first constant, 1 the second. An
        // index outside the range throws ArrayIndexOutOfBoundsException, and reordering the enum
        // changes what stored data means.
        Properties.Comment.Delimiter delimiter = Properties.Comment.Delimiter.values()[input.readSignedVarInt()];
        String message = input.readString();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Properties.Comment(id, prefix, markers, delimiter, message);
    }

    /**
     * Two plain strings hold the whitespace around the equals sign, the delimiter is optional, and
     * the value is always present.
     */
    private Properties.Entry readPropertiesEntry(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        
        String beforeEquals = input.readString();
        String afterEquals = input.readString();
        // A false flag gives a null delimiter without reading an index; when true, the index is
        // resolved by position in values(), as for comments.
        Properties.Entry.Delimiter delimiter = input.readFlag() ? Properties.Entry.Delimiter.values()[input.readSignedVarInt()] : null;
        // The value comes from readPropertiesValue instead of read(), with no presence flag, so
        // the stream must always hold a value here.
        Properties.Value value = readPropertiesValue();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Properties.Entry(id, prefix, markers, beforeEquals, afterEquals, delimiter, value);
    }

    /**
     * The slot after the id is a string named charset, read before the markers; the path, content
     * list and end-of-file text follow.
     */
    private Properties.File readPropertiesFile(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String charset = input.readString();
        Markers markers = readMarkers();
        
        Path sourcePath = readPath();
        List content = readTreeList();
        String eof = input.readString();
        // charsetBomMarked is read as a string here, not a boolean, and the boolean that follows
        // is the path check flag.
        String charsetBomMarked = input.readString();
        boolean looksLikePropertyFilePath = input.readBoolean();
        FileAttributes fileAttributes = readFileAttributes();
        // Attributes and checksum close the record; both come through their own helpers after all
        // the tree content.
        Checksum checksum = readChecksum();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Properties.File(id, charset, markers, sourcePath, content, eof, charsetBomMarked, looksLikePropertyFilePath, fileAttributes, checksum);
    }

    /**
     * The protobuf Space class is passed to readSpace, so the prefix and end spaces are protobuf
     * spaces, not Java ones.
     */
    private Proto.Block readProtoBlock(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        // Statements are a right-padded list built with the protobuf padded and space classes, and
        // the end space is read only after the whole list.
        List statements = readRightPaddedList("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        org.openrewrite.protobuf.tree.Space end = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Block(id, prefix, markers, statements, end);
    }

    /**
     * sign and source are two separate strings read in that order; nothing here parses the
     * constant's text.
     */
    private Proto.Constant readProtoConstant(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        String sign = input.readString();
        String source = input.readString();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Constant(id, prefix, markers, sign, source);
    }

    /**
     * Unlike the other protobuf nodes, the source path and file attributes come before the prefix
     * and markers, matching the constructor's argument order.
     */
    private Proto.Document readProtoDocument(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // The syntax node is required and is read before the statements, so a document record
        // always begins its content with it.
        Proto.Syntax syntax = (org.openrewrite.protobuf.tree.Proto.Syntax) read();
        List statements = readRightPaddedList("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        // The eof space follows the statement list and holds whatever follows the last statement.
        org.openrewrite.protobuf.tree.Space eof = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Document(id, sourcePath, fileAttributes, prefix, markers, charsetName, charsetBomMarked, checksum, syntax, statements, eof);
    }

    /**
     * Only the common header is read, yet the final seek is still needed to skip any remaining
     * bytes of the record.
     */
    private Proto.Empty readProtoEmpty(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Empty(id, prefix, markers);
    }

    /**
     * The name and body are both required children, read through read() in that order and cast to
     * Identifier and Block.
     */
    private Proto.Enum readProtoEnum(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        Proto.Identifier name = (org.openrewrite.protobuf.tree.Proto.Identifier) read();
        Proto.Block body = (Proto.Block) read();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Enum(id, prefix, markers, name, body);
    }

    /**
     * The identifier is a nullable right-padded value, the constant is required, and the options
     * container may be null.
     */
    private Proto.EnumField readProtoEnumField(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        ProtoRightPadded identifier = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        Proto.Constant constant = (org.openrewrite.protobuf.tree.Proto.Constant) read();
        ProtoContainer options = (ProtoContainer) readNullableContainer("org.openrewrite.protobuf.tree.ProtoContainer","org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.EnumField(id, prefix, markers, identifier, constant, options);
    }

    /**
     * A required full identifier is followed by a required body block.
     */
    private Proto.Extend readProtoExtend(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        Proto.FullIdentifier fullIdentifier = (org.openrewrite.protobuf.tree.Proto.FullIdentifier) read();
        Proto.Block body = (Proto.Block) read();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Extend(id, prefix, markers, fullIdentifier, body);
    }

    /**
     * The single field may be either an identifier or a parenthesized form; it is read as one
     * nullable right-padded value.
     */
    private Proto.ExtensionName readProtoExtensionName(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        ProtoRightPadded identifierOrParenthesized = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.ExtensionName(id, prefix, markers, identifierOrParenthesized);
    }

    /**
     * The label is optional behind a presence flag; the type must decode to a TypeTree, and the
     * identifier, constant and options follow as for enum fields.
     */
    private Proto.Field readProtoField(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        // A false flag means no label record exists, so the type record is read next.
        Proto.Keyword label = input.readFlag() ? (org.openrewrite.protobuf.tree.Proto.Keyword) read() : null;
        org.openrewrite.protobuf.tree.TypeTree type = (org.openrewrite.protobuf.tree.TypeTree) read();
        ProtoRightPadded identifier = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        Proto.Constant constant = (org.openrewrite.protobuf.tree.Proto.Constant) read();
        ProtoContainer options = (ProtoContainer) readNullableContainer("org.openrewrite.protobuf.tree.ProtoContainer","org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Field(id, prefix, markers, label, type, identifier, constant, options);
    }

    /**
     * The left side is a nullable right-padded value and the right side a required identifier.
     */
    private Proto.FullIdentifier readProtoFullIdentifier(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        ProtoRightPadded left = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        Proto.Identifier right = (org.openrewrite.protobuf.tree.Proto.Identifier) read();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.FullIdentifier(id, prefix, markers, left, right);
    }

    /**
     * The name is stored as a plain string after the common header.
     */
    private Proto.Identifier readProtoIdentifier(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        String name = input.readString();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Identifier(id, prefix, markers, name);
    }

    /**
     * The modifier keyword is optional behind a presence flag, and the package name is a nullable
     * right-padded value.
     */
    private Proto.Import readProtoImport(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        Proto.Keyword modifier = input.readFlag() ? (org.openrewrite.protobuf.tree.Proto.Keyword) read() : null;
        ProtoRightPadded packageName = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Import(id, prefix, markers, modifier, packageName);
    }

    /**
     * The keyword text is a plain string after the common header.
     */
    private Proto.Keyword readProtoKeyword(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        String keyword = input.readString();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Keyword(id, prefix, markers, keyword);
    }

    /**
     * Four right-padded values are read with the same helper and identical arguments, so only
     * their position tells type, key type, value type and identifier apart; swapping two reads
     * silently swaps the fields.
     */
    private Proto.MapField readProtoMapField(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        ProtoRightPadded type = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        ProtoRightPadded keyType = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        ProtoRightPadded valueType = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        ProtoRightPadded identifier = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        Proto.Constant constant = (org.openrewrite.protobuf.tree.Proto.Constant) read();
        ProtoContainer options = (ProtoContainer) readNullableContainer("org.openrewrite.protobuf.tree.ProtoContainer","org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.MapField(id, prefix, markers, type, keyType, valueType, identifier, constant, options);
    }

    /**
     * A required identifier is followed by a required body block, the same layout as an enum.
     */
    private Proto.Message readProtoMessage(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        Proto.Identifier name = (org.openrewrite.protobuf.tree.Proto.Identifier) read();
        Proto.Block body = (Proto.Block) read();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Message(id, prefix, markers, name, body);
    }

    /**
     * Same layout as a message: a required identifier followed by a required block.
     */
    private Proto.OneOf readProtoOneOf(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        Proto.Identifier identifier = (org.openrewrite.protobuf.tree.Proto.Identifier) read();
        Proto.Block block = (Proto.Block) read();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.OneOf(id, prefix, markers, identifier, block);
    }

    /**
     * A nullable right-padded identifier is followed by a required constant.
     */
    private Proto.Option readProtoOption(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        ProtoRightPadded identifier = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        Proto.Constant constant = (org.openrewrite.protobuf.tree.Proto.Constant) read();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Option(id, prefix, markers, identifier, constant);
    }

    /**
     * The constant read here fills the constructor's icon argument.
     */
    private Proto.OptionDeclaration readProtoOptionDeclaration(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        ProtoRightPadded identifier = (ProtoRightPadded) readNullableRightPadded("org.openrewrite.protobuf.tree.ProtoRightPadded","org.openrewrite.protobuf.tree.Space");
        Proto.Constant icon = (org.openrewrite.protobuf.tree.Proto.Constant) read();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.OptionDeclaration(id, prefix, markers, identifier, icon);
    }

    /**
     * The package name is a single required full identifier after the common header.
     */
    private Proto.Package readProtoPackage(int descriptorEnd) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.protobuf.tree.Space prefix = (org.openrewrite.protobuf.tree.Space) readSpace(org.openrewrite.protobuf.tree.Space.class);
        Markers markers = readMarkers();
        
        Proto.FullIdentifier packageName = (org.openrewrite.protobuf.tree.Proto.FullIdentifier) read();
        input.setPosition(subtreeStart + descriptorEnd);
        return new Proto.Package(id, prefix, markers, packageName);
    }

}
