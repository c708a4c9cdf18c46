/*
 * Rebuilds Python, TOML, XML and YAML syntax tree nodes from the binary stream held in input, with
 * one private reader per node type. Each reader takes the byte length of the node's encoded
 * subtree and notes where it starts. It then reads the node's fields in the fixed order they were
 * written and finally jumps to start plus length, so the caller resumes at the next node. Child
 * nodes are read in place through readTree and the list and padded helpers, between the parent's
 * own fields. Types are stored as indexes into typeTable, so input and typeTable must be set
 * before any reader runs.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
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
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.marker.Markers;
import org.openrewrite.python.tree.Py;
import org.openrewrite.toml.tree.Toml;
import org.openrewrite.toml.tree.TomlRightPadded;
import org.openrewrite.toml.tree.TomlType;
import org.openrewrite.xml.tree.Xml;
import org.openrewrite.yaml.tree.Yaml;

/**
 * Reads serialized Python, TOML, XML and YAML tree nodes. Each reader moves the input
 * to the end of its subtree once its fields are read.
 */
public final class TreeReader2 {
    /**
     * Static, so a single map is shared by every TreeReader2 instance and keyed by class;
     * ConcurrentHashMap lets several threads look up and insert entries at once without external
     * locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    /**
     * Also static and keyed by class, holding reflective Method handles; like instanceCache it is
     * shared across all instances and allows concurrent access.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Every reader below both advances this stream and resets its position, so after any reader
     * returns the position sits at the end of the subtree just read.
     */
    private ByteReader input;
    /**
     * Resolves JavaType values from the signed varint index that the Python readers read after
     * their children, instead of an inline type encoding.
     */
    private TypeTableReader typeTable;
    /**
     * Declared nullable, so any use must handle a missing table.
     */
    private @Nullable MarkerTable markerTable;
    private boolean lazy;
    private boolean zeroCopy;

    /**
     * Reads a Python slice: the common id, prefix and markers header, then the three bounds start,
     * stop and step in that fixed order, each through readNullableRightPadded.
     */
    private Py.Slice readPySlice(int subtreeSize) {
        // Remembered so the final setPosition lands exactly at the end of this subtree: with
        // startPos 100 and subtreeSize 40, reading resumes at 140 no matter how many bytes the
        // fields below consumed.
        int startPos = input.getPosition();

        // Java evaluates constructor arguments left to right, so the first long read becomes the
        // most significant bits and the second the least; swapping the reads would produce a
        // different id.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        // The two strings name classes: the first is the padded wrapper to build, the second the
        // whitespace type it carries.
        JRightPadded start = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        JRightPadded stop = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        JRightPadded step = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Jumping to the recorded end, rather than relying on the field reads, keeps the stream
        // aligned for the next sibling even if this reader consumed fewer bytes than the subtree
        // holds.
        input.setPosition(startPos + subtreeSize);
        return new Py.Slice(id, prefix, markers, start, stop, step);
    }

    /**
     * Reads a special parameter: header, then a kind ordinal, an optional type hint child and a
     * type index, in that order.
     */
    private Py.SpecialParameter readPySpecialParameter(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        // The kind is stored as an enum ordinal, so a value of 1 selects the second declared
        // constant of Kind. Reordering or inserting constants changes which kind existing data
        // decodes to, and a value outside 0 to length minus 1 throws
        // ArrayIndexOutOfBoundsException.
        Py.SpecialParameter.Kind kind = Py.SpecialParameter.Kind.values()[input.readSignedVarInt()];

        // A presence flag precedes the optional hint; when it is false no child bytes follow and
        // null is used, so the flag is consumed whether or not the hint exists.
        Py.TypeHint typeHint = input.readFlag() ? (Py.TypeHint) readTree() : null;

        // The type index follows the hint subtree, so it can only be read once that child has been
        // fully consumed.
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(startPos + subtreeSize);
        return new Py.SpecialParameter(id, prefix, markers, kind, typeHint, type);
    }

    /**
     * Same layout as the special parameter except that the expression child is required and has no
     * presence flag before it.
     */
    private Py.Star readPyStar(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        Py.Star.Kind kind = Py.Star.Kind.values()[input.readSignedVarInt()];

        Expression expression = (Expression) readTree();

        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(startPos + subtreeSize);
        return new Py.Star(id, prefix, markers, kind, expression, type);
    }

    /**
     * Unlike the other Python readers, this node's encoding holds only an id and the wrapped
     * statement; reading a prefix or markers here would shift every later field.
     */
    private Py.StatementExpression readPyStatementExpression(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());

        Statement statement = (Statement) readTree();

        input.setPosition(startPos + subtreeSize);
        return new Py.StatementExpression(id, statement);
    }

    /**
     * Reads the wrapped statement, then the optional else part through the nullable left-padded
     * helper, before skipping to the subtree end.
     */
    private Py.TrailingElseWrapper readPyTrailingElseWrapper(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        Statement statement = (Statement) readTree();

        JLeftPadded elseBlock = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(startPos + subtreeSize);
        return new Py.TrailingElseWrapper(id, prefix, markers, statement, elseBlock);
    }

    /**
     * The alias name is a required identifier child read with readTree; the value uses the
     * nullable left-padded helper and the type index comes last.
     */
    private Py.TypeAlias readPyTypeAlias(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        J.Identifier name = (J.Identifier) readTree();

        JLeftPadded value = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(startPos + subtreeSize);
        return new Py.TypeAlias(id, prefix, markers, name, value, type);
    }

    /**
     * Reads a type hint: header, one required expression child for the written type, then the
     * resolved type index.
     */
    private Py.TypeHint readPyTypeHint(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        Expression typeTree = (Expression) readTree();

        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(startPos + subtreeSize);
        return new Py.TypeHint(id, prefix, markers, typeTree, type);
    }

    /**
     * Both children are required, so they follow each other with no presence flags: first the
     * hinted expression, then its Py.TypeHint.
     */
    private Py.TypeHintedExpression readPyTypeHintedExpression(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        Expression expression = (Expression) readTree();

        Py.TypeHint typeHint = (Py.TypeHint) readTree();

        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(startPos + subtreeSize);
        return new Py.TypeHintedExpression(id, prefix, markers, expression, typeHint, type);
    }

    /**
     * typeOptions comes back as a raw List and is passed to the constructor unchecked; its
     * elements are built as the JRightPadded class named in the call.
     */
    private Py.UnionType readPyUnionType(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        List typeOptions = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(startPos + subtreeSize);
        return new Py.UnionType(id, prefix, markers, typeOptions, type);
    }

    /**
     * Reads the scope kind as an ordinal, then the right-padded list of names; this node has no
     * type index, unlike most Python nodes here.
     */
    private Py.VariableScope readPyVariableScope(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        Py.VariableScope.Kind kind = Py.VariableScope.Kind.values()[input.readSignedVarInt()];

        List variables = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(startPos + subtreeSize);
        return new Py.VariableScope(id, prefix, markers, kind, variables);
    }

    /**
     * Header, one required expression child, then the type index.
     */
    private Py.YieldFrom readPyYieldFrom(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        Expression expression = (Expression) readTree();

        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(startPos + subtreeSize);
        return new Py.YieldFrom(id, prefix, markers, expression, type);
    }

    /**
     * TOML nodes pass the TOML Space class literal to readSpace, and the cast on the result must
     * match that literal; array values are wrapped in TomlRightPadded.
     */
    private Toml.Array readTomlArray(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();

        List values = readRightPaddedList("org.openrewrite.toml.tree.TomlRightPadded", "org.openrewrite.toml.tree.Space");

        input.setPosition(startPos + subtreeSize);
        return new Toml.Array(id, prefix, markers, values);
    }

    /**
     * Document headers place the source path, charset name, BOM flag, checksum and file attributes
     * between markers and children. readXmlDocument reads the same sequence except that its prefix
     * is a String.
     */
    private Toml.Document readTomlDocument(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();
        // Charset name and BOM flag are read as a pair in this order, ahead of the checksum.
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        FileAttributes fileAttributes = readFileAttributes();

        List values = readTreeList();

        // The whitespace after the last value is read after the value list, matching its place at
        // the end of the source.
        org.openrewrite.toml.tree.Space eof = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);

        input.setPosition(startPos + subtreeSize);
        return new Toml.Document(id, sourcePath, prefix, markers, charsetName, charsetBomMarked, checksum, fileAttributes, values, eof);
    }

    /**
     * Only the common header is encoded; the node has no content of its own, so the skip to the
     * end follows directly.
     */
    private Toml.Empty readTomlEmpty(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();

        input.setPosition(startPos + subtreeSize);
        return new Toml.Empty(id, prefix, markers);
    }

    /**
     * Two strings in fixed order: the key text, then statePostfix.
     */
    private Toml.Identifier readTomlIdentifier(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();
        String name = input.readString();
        String statePostfix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Toml.Identifier(id, prefix, markers, name, statePostfix);
    }

    /**
     * The key comes first through the nullable right-padded helper, then the value as a required
     * child.
     */
    private Toml.KeyValue readTomlKeyValue(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();

        TomlRightPadded pad = (TomlRightPadded) readNullableRightPadded("org.openrewrite.toml.tree.TomlRightPadded", "org.openrewrite.toml.tree.Space");
        Toml value = (Toml) readTree();

        input.setPosition(startPos + subtreeSize);
        return new Toml.KeyValue(id, prefix, markers, pad, value);
    }

    /**
     * Reads the primitive kind as a TomlType.Primitive ordinal, then the literal's source text and
     * statePostfix; the same ordinal rules as the Python kinds apply.
     */
    private Toml.Literal readTomlLiteral(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();

        TomlType.Primitive type = TomlType.Primitive.values()[input.readSignedVarInt()];
        String source = input.readString();
        String statePostfix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Toml.Literal(id, prefix, markers, type, source, statePostfix);
    }

    /**
     * Reads the optional padded table name, then its right-padded list of entries.
     */
    private Toml.Table readTomlTable(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();

        TomlRightPadded name = (TomlRightPadded) readNullableRightPadded("org.openrewrite.toml.tree.TomlRightPadded", "org.openrewrite.toml.tree.Space");

        List values = readRightPaddedList("org.openrewrite.toml.tree.TomlRightPadded", "org.openrewrite.toml.tree.Space");

        input.setPosition(startPos + subtreeSize);
        return new Toml.Table(id, prefix, markers, name, values);
    }

    /**
     * XML nodes keep leading whitespace as a plain String rather than a Space object, so prefix is
     * read with readString; the quote style is an enum ordinal.
     */
    private Xml.Attribute.Value readXmlAttributeValue(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        Xml.Attribute.Value.Quote quote = Xml.Attribute.Value.Quote.values()[input.readSignedVarInt()];

        String value = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.Attribute.Value(id, prefix, markers, quote, value);
    }

    /**
     * Reads the key identifier child, the text between key and value as a string, then the value
     * child; all three are required.
     */
    private Xml.Attribute readXmlAttribute(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();

        Xml.Ident key = (Xml.Ident) readTree();

        String equals = input.readString();

        Xml.Attribute.Value value = (Xml.Attribute.Value) readTree();

        input.setPosition(startPos + subtreeSize);
        return new Xml.Attribute(id, prefix, markers, key, equals, value);
    }

    /**
     * A boolean marks CDATA content and is followed by the text and any text after it.
     */
    private Xml.CharData readXmlCharData(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        boolean cdata = input.readBoolean();
        String text = input.readString();
        String afterText = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.CharData(id, prefix, markers, cdata, text, afterText);
    }

    /**
     * Header plus the comment text as one string.
     */
    private Xml.Comment readXmlComment(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String text = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.Comment(id, prefix, markers, text);
    }

    /**
     * Header plus a list of subset children read with readTreeList.
     */
    private Xml.DocTypeDecl.ExternalSubsets readXmlExternalSubsets(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();

        List subsets = readTreeList();

        input.setPosition(startPos + subtreeSize);
        return new Xml.DocTypeDecl.ExternalSubsets(id, prefix, markers, subsets);
    }

    /**
     * systemIdKeyword and externalSubsets are each guarded by a presence flag, while
     * internalSubset is always present as a list; the closing whitespace string comes last.
     */
    private Xml.DocTypeDecl readXmlDocTypeDecl(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();

        Xml.Ident name = (Xml.Ident) readTree();

        String externalId = input.readString();

        Xml.Ident systemIdKeyword = input.readFlag() ? (Xml.Ident) readTree() : null;

        List internalSubset = readTreeList();

        Xml.DocTypeDecl.ExternalSubsets externalSubsets = input.readFlag() ? (Xml.DocTypeDecl.ExternalSubsets) readTree() : null;

        String postMarkupDeclPrefix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.DocTypeDecl(id, prefix, markers, name, externalId, systemIdKeyword, internalSubset, externalSubsets, postMarkupDeclPrefix);
    }

    /**
     * Same document header as TOML, then the prolog and the root tag as required children, then
     * trailing text.
     */
    private Xml.Document readXmlDocument(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        String prefix = input.readString();
        Markers markers = readMarkers();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        FileAttributes fileAttributes = readFileAttributes();

        Xml.Prolog prolog = (Xml.Prolog) readTree();

        Xml.Tag root = (Xml.Tag) readTree();

        String eof = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.Document(id, sourcePath, prefix, markers, charsetName, charsetBomMarked, checksum, fileAttributes, prolog, root, eof);
    }

    /**
     * Header, a list of content children, then the text that follows them.
     */
    private Xml.Element readXmlElement(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();

        List contents = readTreeList();

        String afterText = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.Element(id, prefix, markers, contents, afterText);
    }

    /**
     * Header plus the identifier name as a string.
     */
    private Xml.Ident readXmlIdent(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();

        String name = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.Ident(id, prefix, markers, name);
    }

    /**
     * Header plus one markupPrefix string; the JSP declaration, expression and scriptlet readers
     * share this layout.
     */
    private Xml.JspComment readXmlJspComment(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String markupPrefix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.JspComment(id, prefix, markers, markupPrefix);
    }

    /**
     * Same layout as readXmlJspComment.
     */
    private Xml.JspDeclaration readXmlJspDeclaration(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String markupPrefix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.JspDeclaration(id, prefix, markers, markupPrefix);
    }

    /**
     * After markupPrefix and the directive name comes a list of attribute children, then the
     * whitespace before the closing delimiter.
     */
    private Xml.JspDirective readXmlJspDirective(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String markupPrefix = input.readString();
        String name = input.readString();

        List attributes = readTreeList();
        String beforeClosing = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.JspDirective(id, prefix, markers, markupPrefix, name, attributes, beforeClosing);
    }

    /**
     * Same layout as readXmlJspComment.
     */
    private Xml.JspExpression readXmlJspExpression(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String markupPrefix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.JspExpression(id, prefix, markers, markupPrefix);
    }

    /**
     * Same layout as readXmlJspComment.
     */
    private Xml.JspScriptlet readXmlJspScriptlet(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String markupPrefix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.JspScriptlet(id, prefix, markers, markupPrefix);
    }

    /**
     * The instruction name is a string, the body is a required CharData child, and the whitespace
     * before the closing delimiter is last.
     */
    private Xml.ProcessingInstruction readXmlProcessingInstruction(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String processingInstructionName = input.readString();
        Xml.CharData processingInstructions = (Xml.CharData) readTree();
        String beforeTagDelimiterPrefix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.ProcessingInstruction(id, prefix, markers, processingInstructionName, processingInstructions, beforeTagDelimiterPrefix);
    }

    /**
     * The XML declaration is optional behind a flag; the miscellaneous nodes and doctype
     * declarations are two lists read in that order.
     */
    private Xml.Prolog readXmlProlog(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();

        Xml.XmlDecl xmlDecl = input.readFlag() ? (Xml.XmlDecl) readTree() : null;

        List misc1 = readTreeList();

        List docTypeDecls = readTreeList();

        input.setPosition(startPos + subtreeSize);
        return new Xml.Prolog(id, prefix, markers, xmlDecl, misc1, docTypeDecls);
    }

    /**
     * Header, then the closing tag name and the whitespace after it.
     */
    private Xml.Tag.Closing readXmlTagClosing(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name = input.readString();
        String postNameWhitespace = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.Tag.Closing(id, prefix, markers, name, postNameWhitespace);
    }

    /**
     * Attributes are always read as a list, while content goes through readNullableTreeList; the
     * closing tag is optional behind a flag and the delimiter whitespace comes last.
     */
    private Xml.Tag readXmlTag(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name = input.readString();

        List attributes = readTreeList();

        List content = readNullableTreeList();

        Xml.Tag.Closing closing = input.readFlag() ? (Xml.Tag.Closing) readTree() : null;
        String beforeTagDelimiterPrefix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.Tag(id, prefix, markers, name, attributes, content, closing, beforeTagDelimiterPrefix);
    }

    /**
     * Header, declaration name, attribute list, then the whitespace before the closing delimiter.
     */
    private Xml.XmlDecl readXmlDecl(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name = input.readString();

        List attributes = readTreeList();
        String beforeTagDelimiterPrefix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Xml.XmlDecl(id, prefix, markers, name, attributes, beforeTagDelimiterPrefix);
    }

    /**
     * An alias stores a postfix string where other nodes store a prefix, then markers, then its
     * anchor as a required child.
     */
    private Yaml.Alias readYamlAlias(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String postfix = input.readString();
        Markers markers = readMarkers();

        Yaml.Anchor anchor = (Yaml.Anchor) readTree();

        input.setPosition(startPos + subtreeSize);
        return new Yaml.Alias(id, postfix, markers, anchor);
    }

    /**
     * An anchor stores both prefix and postfix before markers, then its key string.
     */
    private Yaml.Anchor readYamlAnchor(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        String postfix = input.readString();
        Markers markers = readMarkers();
        String key = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Yaml.Anchor(id, prefix, postfix, markers, key);
    }

    /**
     * Header, the directive text, then the suffix string.
     */
    private Yaml.Directive readYamlDirective(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String value = input.readString();
        String suffix = input.readString();

        input.setPosition(startPos + subtreeSize);
        return new Yaml.Directive(id, prefix, markers, value, suffix);
    }

    /**
     * A single boolean records whether the document end is written explicitly.
     */
    private Yaml.Document.End readYamlDocumentEnd(int subtreeSize) {
        int startPos = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        boolean explicit = input.readBoolean();

        input.setPosition(startPos + subtreeSize);
        return new Yaml.Document.End(id, prefix, markers, explicit);
    }

}
