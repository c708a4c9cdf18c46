/*
 * Decodes a binary stream into Python, TOML, XML and YAML syntax-tree nodes, one private reader
 * per node kind. Every reader follows the same pattern: it notes where the node starts, reads a
 * 128-bit id and then the node's fields in a fixed order, and builds the node through its
 * constructor. Nested nodes come from the general read() call, optional values from a presence
 * flag or a nullable helper, and Java types from the shared TypeTable. Because each reader ends by
 * moving the shared BinaryInput cursor to start plus subtreeSize, the caller always lands on the
 * next sibling even if the fields used fewer bytes.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BinaryInput;
import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.TypeTable;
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

// Rebuilds Python, TOML, XML and YAML tree nodes from the serialized byte stream.
// Each reader skips to the end of its subtree once its fields have been read.
@SuppressWarnings("unchecked")
public class TreeReader {

    /**
     * Shared cursor for every reader here. Each reader expects it at the node's first byte and
     * leaves it exactly subtreeSize bytes further on, so readers and the nested read() calls must
     * run strictly one after another.
     */
    final BinaryInput input;
    /**
     * Resolves the signed varint indices stored in the stream into JavaType instances. Python
     * nodes keep their types as such indices rather than inline, which is why they read one varint
     * just before the cursor is moved to the end of the subtree.
     */
    final TypeTable typeTable;

    private boolean lazy;
    private boolean initialized;

    private @Nullable BlockDecompressor blockDecompressor;

    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    /**
     * Reads a slice as three nullable right-padded bounds in start, stop, step order. Any of the
     * three may come back null, and the constructor takes them in that same order.
     */
    private Py.Slice readSlice(int subtreeSize) {
        // subtreeSize is counted from this position, so the cursor has to be captured before the
        // id is consumed.
        int start = input.getPosition();
        // The two longs are the most significant bits followed by the least significant bits,
        // matching the UUID(long, long) constructor. Swapping the reads would produce a different
        // id.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Named start_ because start already holds the stream offset. The class-name strings tell
        // the helper which padded wrapper and which Space type to build.
        JRightPadded start_ = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded stop = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded step = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Jumping to the absolute end instead of trusting the bytes consumed keeps sibling reads
        // aligned. For example, if start is 100 and subtreeSize is 40, the cursor goes to 140
        // whether the three bounds took 30 or 40 bytes.
        input.setPosition(start + subtreeSize);
        return new Py.Slice(id, prefix, markers, start_, stop, step);
    }

    private Py.SpecialParameter readSpecialParameter(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The varint is an ordinal into the enum's declaration order, so 0 selects the first
        // constant. A negative or too-large value throws ArrayIndexOutOfBoundsException, so the
        // enum's constants must keep the order used when writing.
        Py.SpecialParameter.Kind kind = Py.SpecialParameter.Kind.values()[input.readSignedVarInt()];
        // A false flag means no hint was written, so read() is skipped and the field stays null. A
        // true flag means a full TypeHint subtree follows.
        Py.TypeHint typeHint = input.readFlag() ? (Py.TypeHint) read() : null;
        // The type index is read after the optional hint, so it must come after the hint's bytes
        // whatever the flag was.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.SpecialParameter(id, prefix, markers, kind, typeHint, type);
    }

    private Py.Star readStar(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Py.Star.Kind kind = Py.Star.Kind.values()[input.readSignedVarInt()];
        Expression expression = (Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.Star(id, prefix, markers, kind, expression, type);
    }

    /**
     * Unlike the other readers, this one reads only an id and the wrapped statement; no prefix or
     * markers are stored for this node.
     */
    private Py.StatementExpression readStatementExpression3(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Statement statement = (Statement) read();
        input.setPosition(start + subtreeSize);
        return new Py.StatementExpression(id, statement);
    }

    private Py.TrailingElseWrapper readTrailingElseWrapper(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Statement statement = (Statement) read();
        // The else part is a nullable left-padded value, so a statement without one decodes to a
        // null elseBlock.
        JLeftPadded elseBlock = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Py.TrailingElseWrapper(id, prefix, markers, statement, elseBlock);
    }

    private Py.TypeAlias readTypeAlias(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The name is read as a nested node and cast to J.Identifier, so a different node kind
        // here fails with ClassCastException.
        J.Identifier name = (J.Identifier) read();
        // The value side is nullable left-padded, so an alias may decode with a null value. The
        // type index still follows in either case.
        JLeftPadded value = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.TypeAlias(id, prefix, markers, name, value, type);
    }

    private Py.TypeHint readTypeHint(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The hint wraps an arbitrary expression read as a nested subtree, followed by its own
        // type index.
        Expression expression = (Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.TypeHint(id, prefix, markers, expression, type);
    }

    private Py.TypeHintedExpression readTypeHintedExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) read();
        // Here the hint has no presence flag, unlike readSpecialParameter, so a TypeHint subtree
        // must always follow the expression in the stream.
        Py.TypeHint typeHint = (Py.TypeHint) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.TypeHintedExpression(id, prefix, markers, expression, typeHint, type);
    }

    private Py.UnionType readUnionType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The raw List holds right-padded members of the union. The unchecked conversion into the
        // constructor relies on the class-level @SuppressWarnings annotation.
        List typeExpressions = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.UnionType(id, prefix, markers, typeExpressions, type);
    }

    private Py.VariableScope readVariableScope(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Scope kind as an ordinal, read before the names list; the same ordinal rules as the
        // other enums apply.
        Py.VariableScope.Kind kind = Py.VariableScope.Kind.values()[input.readSignedVarInt()];
        // Names are a right-padded list built with the Java JRightPadded and Space classes, even
        // though the node is a Python one.
        List names = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Py.VariableScope(id, prefix, markers, kind, names);
    }

    private Py.YieldFrom readYieldFrom(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The delegated expression is a required nested subtree, and its type index comes after
        // it.
        Expression expression = (Expression) read();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Py.YieldFrom(id, prefix, markers, expression, type);
    }

    /**
     * TOML readers build TOML's own Space and TomlRightPadded types instead of the Java ones, so
     * the class names passed to the helpers must match the tree family being read.
     */
    private Toml.Array readTomlArray(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();
        List values = readRightPaddedList("org.openrewrite.toml.tree.TomlRightPadded", "org.openrewrite.toml.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Toml.Array(id, prefix, markers, values);
    }

    /**
     * Reads the source-file header in a fixed order: id, path, prefix, markers, charset name, BOM
     * flag, checksum, file attributes. The top-level values and the trailing whitespace follow.
     */
    private Toml.Document readTomlDocument(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        FileAttributes fileAttributes = readFileAttributes();
        List values = readTreeList();
        // The eof whitespace comes after every value in the stream, so it can only be read once
        // readTreeList has consumed all of them.
        org.openrewrite.toml.tree.Space eof = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        input.setPosition(start + subtreeSize);
        return new Toml.Document(id, sourcePath, prefix, markers, charsetName, charsetBomMarked, checksum, fileAttributes, values, eof);
    }

    /**
     * An empty node carries only id, prefix and markers. The jump to the end still runs so any
     * remaining bytes in its subtree are skipped.
     */
    private Toml.Empty readTomlEmpty(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();
        input.setPosition(start + subtreeSize);
        return new Toml.Empty(id, prefix, markers);
    }

    private Toml.Identifier readTomlIdentifier(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();
        // The name and quote style are two consecutive strings, read in that order.
        String name = input.readString();
        String quoteStyle = input.readString();
        input.setPosition(start + subtreeSize);
        return new Toml.Identifier(id, prefix, markers, name, quoteStyle);
    }

    private Toml.KeyValue readTomlKeyValue(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();
        // The key is nullable right-padded while the value is a required nested node, so only the
        // key side can decode as null.
        TomlRightPadded key = (TomlRightPadded) readNullableRightPadded("org.openrewrite.toml.tree.TomlRightPadded", "org.openrewrite.toml.tree.Space");
        Toml value = (Toml) read();
        input.setPosition(start + subtreeSize);
        return new Toml.KeyValue(id, prefix, markers, key, value);
    }

    private Toml.Literal readTomlLiteral(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();
        // The primitive kind is an ordinal into TomlType.Primitive. Its constant order must match
        // the writer or the literal gets the wrong kind.
        TomlType.Primitive type = TomlType.Primitive.values()[input.readSignedVarInt()];
        // The literal's text is kept as a string next to its quote style; no parsing into a typed
        // value happens here.
        String source = input.readString();
        String quoteStyle = input.readString();
        input.setPosition(start + subtreeSize);
        return new Toml.Literal(id, prefix, markers, type, source, quoteStyle);
    }

    private Toml.Table readTomlTable(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.toml.tree.Space prefix = (org.openrewrite.toml.tree.Space) readSpace(org.openrewrite.toml.tree.Space.class);
        Markers markers = readMarkers();
        // The table name uses the same nullable right-padded helper as keys, and the body is a
        // right-padded list of entries read after it.
        TomlRightPadded name = (TomlRightPadded) readNullableRightPadded("org.openrewrite.toml.tree.TomlRightPadded", "org.openrewrite.toml.tree.Space");
        List body = readRightPaddedList("org.openrewrite.toml.tree.TomlRightPadded", "org.openrewrite.toml.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Toml.Table(id, prefix, markers, name, body);
    }

    /**
     * XML and YAML readers store the prefix as a plain String instead of a Space object, so no
     * readSpace call appears from here on.
     */
    private Xml.Attribute.Value readXmlAttributeValue(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // The quote style is an ordinal into Xml.Attribute.Value.Quote, read before the value
        // text.
        Xml.Attribute.Value.Quote quote = Xml.Attribute.Value.Quote.values()[input.readSignedVarInt()];
        String value = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.Attribute.Value(id, prefix, markers, quote, value);
    }

    private Xml.Attribute readXmlAttribute2(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // Key and value are nested subtrees with the beforeEquals whitespace string between them.
        // Reading them out of order would misalign every later field.
        Xml.Ident key = (Xml.Ident) read();
        String beforeEquals = input.readString();
        Xml.Attribute.Value value = (Xml.Attribute.Value) read();
        input.setPosition(start + subtreeSize);
        return new Xml.Attribute(id, prefix, markers, key, beforeEquals, value);
    }

    private Xml.CharData readXmlCharData(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // Tells whether the text came from a CDATA section, read before the text itself.
        boolean isCdata = input.readBoolean();
        String text = input.readString();
        String beforeTagDelimiterPrefix = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.CharData(id, prefix, markers, isCdata, text, beforeTagDelimiterPrefix);
    }

    private Xml.Comment readXmlComment(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String text = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.Comment(id, prefix, markers, text);
    }

    private Xml.DocTypeDecl.ExternalSubsets readXmlExternalSubsets(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // The subsets list is read as generic tree nodes with no type check on its elements here.
        List subsets = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Xml.DocTypeDecl.ExternalSubsets(id, prefix, markers, subsets);
    }

    private Xml.DocTypeDecl readXmlDocTypeDecl(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        Xml.Ident name = (Xml.Ident) read();
        String typeSpecPrefix = input.readString();
        // The internal-subset prefix is optional behind a presence flag, while the internalSubsets
        // list after it is always read.
        Xml.Ident internalSubsetPrefix = input.readFlag() ? (Xml.Ident) read() : null;
        List internalSubsets = readTreeList();
        // The external subset is likewise flag-guarded, so its absence costs only the flag before
        // the trailing string is read.
        Xml.DocTypeDecl.ExternalSubsets externalSubset = input.readFlag() ? (Xml.DocTypeDecl.ExternalSubsets) read() : null;
        String beforeTrailingTagBracket = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.DocTypeDecl(id, prefix, markers, name, typeSpecPrefix, internalSubsetPrefix, internalSubsets, externalSubset, beforeTrailingTagBracket);
    }

    /**
     * Uses the same file-header order as the TOML document, but with a String prefix, and reads a
     * String eof instead of a Space.
     */
    private Xml.Document readXmlDocument(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        String prefix = input.readString();
        Markers markers = readMarkers();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        FileAttributes fileAttributes = readFileAttributes();
        // Prolog and root tag are both required nested nodes, read in that order before the eof
        // text.
        Xml.Prolog prolog = (Xml.Prolog) read();
        Xml.Tag root = (Xml.Tag) read();
        String eof = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.Document(id, sourcePath, prefix, markers, charsetName, charsetBomMarked, checksum, fileAttributes, prolog, root, eof);
    }

    private Xml.Element readXmlElement2(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // The element's contents come as a generic tree list, followed by the whitespace before
        // the tag delimiter.
        List contents = readTreeList();
        String beforeTagDelimiterPrefix = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.Element(id, prefix, markers, contents, beforeTagDelimiterPrefix);
    }

    private Xml.Ident readXmlIdent(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.Ident(id, prefix, markers, name);
    }

    private Xml.JspComment readXmlJspComment(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String value = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.JspComment(id, prefix, markers, value);
    }

    private Xml.JspDeclaration readXmlJspDeclaration(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String value = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.JspDeclaration(id, prefix, markers, value);
    }

    private Xml.JspDirective readXmlJspDirective(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name = input.readString();
        String value = input.readString();
        // After the name and value strings, the directive reads a list of nested nodes and then
        // its delimiter whitespace.
        List annots = readTreeList();
        String beforeTagDelimiterPrefix = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.JspDirective(id, prefix, markers, name, value, annots, beforeTagDelimiterPrefix);
    }

    private Xml.JspExpression readXmlJspExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String value = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.JspExpression(id, prefix, markers, value);
    }

    private Xml.JspScriptlet readXmlJspScriptlet(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String value = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.JspScriptlet(id, prefix, markers, value);
    }

    private Xml.ProcessingInstruction readXmlProcessingInstruction(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name = input.readString();
        // The instruction body is read as a required CharData subtree between the name and the
        // trailing whitespace.
        Xml.CharData processingInstructions = (Xml.CharData) read();
        String beforeTagDelimiterPrefix = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.ProcessingInstruction(id, prefix, markers, name, processingInstructions, beforeTagDelimiterPrefix);
    }

    private Xml.Prolog readXmlProlog(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // The XML declaration is optional behind a flag, and the two misc lists are always read.
        Xml.XmlDecl xmlDecl = input.readFlag() ? (Xml.XmlDecl) read() : null;
        // misc1 and misc2 differ only by their position in the stream, so they must be read in
        // this order to land in the right constructor slots.
        List misc1 = readTreeList();
        List misc2 = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Xml.Prolog(id, prefix, markers, xmlDecl, misc1, misc2);
    }

    private Xml.Tag.Closing readXmlTagClosing(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name = input.readString();
        String beforeTagDelimiterPrefix = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.Tag.Closing(id, prefix, markers, name, beforeTagDelimiterPrefix);
    }

    private Xml.Tag readXmlTag(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name = input.readString();
        // Attributes use the plain list reader while content uses the nullable one, so a tag can
        // decode with a null content list. That null is passed straight to the constructor.
        List attributes = readTreeList();
        List content = readNullableTreeList();
        // The closing tag is optional behind a presence flag; when the flag is false the closing
        // stays null and only the trailing string follows.
        Xml.Tag.Closing closing = input.readFlag() ? (Xml.Tag.Closing) read() : null;
        String beforeTagDelimiterPrefix = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.Tag(id, prefix, markers, name, attributes, content, closing, beforeTagDelimiterPrefix);
    }

    private Xml.XmlDecl readXmlDecl(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name = input.readString();
        // Declaration attributes are read as a generic tree list between the name and the
        // delimiter whitespace.
        List attributes = readTreeList();
        String beforeTagDelimiterPrefix = input.readString();
        input.setPosition(start + subtreeSize);
        return new Xml.XmlDecl(id, prefix, markers, name, attributes, beforeTagDelimiterPrefix);
    }

    private Yaml.Alias readYamlAlias(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // The alias carries its anchor as a nested subtree rather than a name string, so the
        // anchor's own id, strings and markers are read here too.
        Yaml.Anchor anchor = (Yaml.Anchor) read();
        input.setPosition(start + subtreeSize);
        return new Yaml.Alias(id, prefix, markers, anchor);
    }

    /**
     * Field order differs from the other YAML readers: two strings come before the markers and one
     * after, and the constructor takes them in that same order.
     */
    private Yaml.Anchor readYamlAnchor(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String whitespace = input.readString();
        String anchor = input.readString();
        Markers markers = readMarkers();
        String trailingWhitespace = input.readString();
        input.setPosition(start + subtreeSize);
        return new Yaml.Anchor(id, whitespace, anchor, markers, trailingWhitespace);
    }

    private Yaml.Directive readYamlDirective(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // The directive's name and value are two consecutive strings after the markers.
        String name = input.readString();
        String value = input.readString();
        input.setPosition(start + subtreeSize);
        return new Yaml.Directive(id, prefix, markers, name, value);
    }

    private Yaml.Document.End readYamlDocumentEnd(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // A single boolean tells whether the document end was explicit. It is the only field after
        // the markers, and the jump still skips any remaining bytes.
        boolean explicit = input.readBoolean();
        input.setPosition(start + subtreeSize);
        return new Yaml.Document.End(id, prefix, markers, explicit);
    }
}
