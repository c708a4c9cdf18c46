/*
 * Decodes Go, Groovy and HCL syntax tree nodes from a binary stream into OpenRewrite tree objects.
 * Each read method receives the byte length of one serialized subtree and records where that
 * subtree starts. It then reads the node's fields in a fixed order: usually a two-long id, a
 * prefix space and markers, then the node-specific children. Finally it seeks to start plus
 * length. Nested nodes come from readTree, padded wrappers and containers from the readNullable
 * and list helpers, and Groovy type attributions from the type table by index. All methods move
 * one shared cursor, so fields must be read in exactly the order they were written.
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
import org.openrewrite.golang.tree.Go;
import org.openrewrite.groovy.tree.G;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.hcl.tree.HclLeftPadded;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.marker.Markers;

/*
 * Reads serialized tree nodes from the byte stream.
 */
public final class TreeReader2 {

    /**
     * Shared cursor over the serialized bytes. Every read method advances it field by field and
     * then repositions it to the end of its own subtree.
     */
    private ByteReader input;
    /**
     * Resolves the signed varint indices that several Groovy nodes store as their last field into
     * JavaType values.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean lazy;
    private boolean zeroCopy;

    /**
     * Static, so one map is shared by every reader instance. The concurrent map lets several
     * threads use it without external locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Reads a Go function type: id, prefix, markers, a nullable parameter container, then an
     * optional return type. The return type is guarded by a flag.
     */
    private Go.FuncType readFuncType(int subtreeSize) {
        // Start offset of this node's bytes. The final seek is computed relative to it.
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer params = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The flag comes before the optional child. When it is false no child bytes follow and the
        // return type is null, as for a function with no result.
        Expression returnType = input.readFlag() ? (Expression) readTree() : null;

        // Seeking to start plus size leaves the cursor just past this subtree no matter how many
        // bytes the field reads used. For example, with start 100 and size 40 the cursor ends at
        // 140 even if the fields consumed only 36 bytes.
        input.setPosition(subtreeStart + subtreeSize);

        return new Go.FuncType(id, prefix, markers, params, returnType);
    }

    /**
     * Reads a go statement. The expression child has no presence flag, so the stream must always
     * hold one.
     */
    private Go.GoStatement readGoStatement(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.GoStatement(id, prefix, markers, expression);
    }

    /**
     * Reads a goto. Its label is cast to J.Identifier, so any other node kind at that position
     * fails with a ClassCastException.
     */
    private Go.Goto readGoto(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier label = (J.Identifier) readTree();

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.Goto(id, prefix, markers, label);
    }

    /**
     * Reads an index list: a required target expression followed by a nullable container of
     * right-padded indices.
     */
    private Go.IndexList readIndexList(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression target = (Expression) readTree();
        JContainer indices = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.IndexList(id, prefix, markers, target, indices);
    }

    /**
     * Reads an interface type whose members are carried as a single J.Block body.
     */
    private Go.InterfaceType readInterfaceType(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Block body = (J.Block) readTree();

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.InterfaceType(id, prefix, markers, body);
    }

    /**
     * Reads a Go key/value pair. The key is a plain expression and the value is left-padded, so
     * the separator whitespace sits before the value.
     */
    private Go.KeyValue readKeyValue(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression key = (Expression) readTree();
        JLeftPadded value = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.KeyValue(id, prefix, markers, key, value);
    }

    /**
     * Reads a map type. Two spaces are read back to back here, prefix then bracketSuffix.
     * Reversing them would attach whitespace to the wrong position.
     */
    private Go.MapType readMapType(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Second space: the whitespace recorded just after the opening bracket region, kept apart
        // from the node prefix.
        Space bracketSuffix = (Space) readSpace(Space.class);
        JRightPadded key = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression value = (Expression) readTree();

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.MapType(id, prefix, markers, bracketSuffix, key, value);
    }

    /**
     * Reads a multiple assignment. A right-padded variable list, a nullable left-padded
     * initializer and a right-padded value list are read in that fixed order.
     */
    private Go.MultiAssignment readMultiAssignment(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The list is read as a raw List, so element types are not checked here; they are only
        // checked where they are later used as right-padded trees.
        List variables = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded initializers = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        List values = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.MultiAssignment(id, prefix, markers, variables, initializers, values);
    }

    /**
     * Reads a pointer type with one required element-type expression.
     */
    private Go.PointerType readPointerType2(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression elem = (Expression) readTree();

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.PointerType(id, prefix, markers, elem);
    }

    /**
     * Reads a channel send: the channel expression, then the left-padded value being sent.
     */
    private Go.Send readSend2(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression channel = (Expression) readTree();
        JLeftPadded value = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.Send(id, prefix, markers, channel, value);
    }

    /**
     * Reads a slice expression. It has an opening space, nullable low and high bounds, an optional
     * max and a closing space, in written order.
     */
    private Go.SliceExpr readSliceExpr(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression target = (Expression) readTree();
        Space open = (Space) readSpace(Space.class);
        // Low and high may each be absent, as in a[:] where neither bound is written.
        JRightPadded low = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded high = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Max is guarded by its own flag. For a two-index slice such as a[1:2] the flag is false
        // and max is null.
        Expression max = input.readFlag() ? (Expression) readTree() : null;
        Space close = (Space) readSpace(Space.class);

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.SliceExpr(id, prefix, markers, target, open, low, high, max, close);
    }

    /**
     * Reads a Go node that wraps a statement so it can appear where an expression is expected. The
     * inner child is cast to Statement.
     */
    private Go.StatementExpression readStatementExpression(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Statement statement = (Statement) readTree();

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.StatementExpression(id, prefix, markers, statement);
    }

    /**
     * Reads a struct type whose fields are carried as a single J.Block body.
     */
    private Go.StructType readStructType(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Block body = (J.Block) readTree();

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.StructType(id, prefix, markers, body);
    }

    /**
     * Reads a type declaration. Assign and definition are separately optional, one through a
     * nullable left-padded value and one through a flag. A nullable specs container follows.
     */
    private Go.TypeDecl readTypeDecl(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier name = (J.Identifier) readTree();
        JLeftPadded assign = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression definition = input.readFlag() ? (Expression) readTree() : null;
        JContainer specs = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.TypeDecl(id, prefix, markers, name, assign, definition, specs);
    }

    /**
     * Reads a type list held in one nullable container.
     */
    private Go.TypeList readTypeList(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer types = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(subtreeStart + subtreeSize);

        return new Go.TypeList(id, prefix, markers, types);
    }

    /**
     * Reads a Groovy binary expression: left operand, left-padded operator, right operand, a
     * trailing space and a type.
     */
    private G.Binary readGroovyBinary(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression left = (Expression) readTree();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression right = (Expression) readTree();
        Space after = (Space) readSpace(Space.class);
        // The type index is the final field. It is looked up in the shared table rather than
        // decoded inline, so the same JavaType can be referenced from many nodes.
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(subtreeStart + subtreeSize);

        return new G.Binary(id, prefix, markers, left, operator, right, after, type);
    }

    /**
     * Reads a Groovy compilation unit. Source-file metadata (path, attributes, charset, BOM flag,
     * checksum) sits between the markers and the script flag, and the statements and end-of-file
     * space follow.
     */
    private G.CompilationUnit readCompilationUnit5(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        // Unlike most nodes here, the shebang string comes between the id and the prefix. The read
        // order must mirror that.
        String shebang = input.readString();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // Script-ness is read as a nullable right-padded value rather than a plain boolean, so it
        // can carry trailing whitespace.
        JRightPadded isScript = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List statements = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Whitespace after the last statement, read last and kept so the file can be reprinted
        // unchanged.
        Space eof = (Space) readSpace(Space.class);

        input.setPosition(subtreeStart + subtreeSize);

        return new G.CompilationUnit(id, shebang, prefix, markers, sourcePath, fileAttributes, charsetName, charsetBomMarked, checksum, isScript, statements, eof);
    }

    /**
     * Reads a Groovy expression statement. Only an id and the expression are stored; no prefix or
     * markers appear in the stream for this node.
     */
    private G.ExpressionStatement readExpressionStatement2(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Expression expression = (Expression) readTree();

        input.setPosition(subtreeStart + subtreeSize);

        return new G.ExpressionStatement(id, expression);
    }

    /**
     * Reads one interpolated part of a GString. There is no prefix, so markers follow the id
     * directly, and the enclosedInBraces boolean is the last field.
     */
    private G.GString.Value readGStringValue(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        J tree = (J) readTree();
        Space after = (Space) readSpace(Space.class);
        boolean enclosedInBraces = input.readBoolean();

        input.setPosition(subtreeStart + subtreeSize);

        return new G.GString.Value(id, markers, tree, after, enclosedInBraces);
    }

    /**
     * Reads a GString: its delimiter string, the list of parts read as generic trees, and a type
     * index.
     */
    private G.GString readGString(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String delimiter = input.readString();
        List strings = readTreeList();
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(subtreeStart + subtreeSize);

        return new G.GString(id, prefix, markers, delimiter, strings, type);
    }

    /**
     * Reads a Groovy list literal: a nullable element container followed by a type index.
     */
    private G.ListLiteral readListLiteral(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(subtreeStart + subtreeSize);

        return new G.ListLiteral(id, prefix, markers, elements, type);
    }

    /**
     * Reads a map entry. The key is right-padded so the whitespace before the separator stays with
     * it, the value is a plain expression, and a type index comes last.
     */
    private G.MapEntry readMapEntry(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded key = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression value = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(subtreeStart + subtreeSize);

        return new G.MapEntry(id, prefix, markers, key, value, type);
    }

    /**
     * Reads a Groovy map literal with the same layout as a list literal: a nullable entry
     * container, then a type index.
     */
    private G.MapLiteral readMapLiteral(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(subtreeStart + subtreeSize);

        return new G.MapLiteral(id, prefix, markers, elements, type);
    }

    /**
     * Reads a range. Its inclusiveness is carried by a left-padded value between the two bound
     * expressions.
     */
    private G.Range readRange(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression left = (Expression) readTree();
        JLeftPadded inclusive = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression right = (Expression) readTree();

        input.setPosition(subtreeStart + subtreeSize);

        return new G.Range(id, prefix, markers, left, inclusive, right);
    }

    /**
     * Reads a tuple expression: a nullable container of expressions, then a type index.
     */
    private G.TupleExpression readTupleExpression(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer expressions = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(subtreeStart + subtreeSize);

        return new G.TupleExpression(id, prefix, markers, expressions, type);
    }

    /**
     * Reads a Groovy unary expression. The left-padded operator is read before the operand,
     * whatever side the operator appears on in source.
     */
    private G.Unary readUnary2(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression expression = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());

        input.setPosition(subtreeStart + subtreeSize);

        return new G.Unary(id, prefix, markers, operator, expression, type);
    }

    /**
     * Reads an HCL attribute: key, left-padded separator, value, then an optional trailing empty
     * node guarded by a flag.
     */
    private Hcl.Attribute readHclAttribute(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        // HCL nodes pass the HCL Space class to readSpace and cast to it. Using the Java Space
        // class here would make the cast fail.
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.hcl.tree.Expression key = (org.openrewrite.hcl.tree.Expression) readTree();
        // Padded wrappers for HCL are requested by their HCL class names, not the Java ones used
        // by the Go and Groovy readers.
        HclLeftPadded padding = (HclLeftPadded) readNullableLeftPadded("org.openrewrite.hcl.tree.HclLeftPadded", "org.openrewrite.hcl.tree.Space");
        org.openrewrite.hcl.tree.Expression value = (org.openrewrite.hcl.tree.Expression) readTree();
        Hcl.Empty end = input.readFlag() ? (Hcl.Empty) readTree() : null;

        input.setPosition(subtreeStart + subtreeSize);

        return new Hcl.Attribute(id, prefix, markers, key, padding, value, end);
    }

    /**
     * Reads an attribute access: the object expression followed by the left-padded attribute.
     */
    private Hcl.AttributeAccess readAttributeAccess(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.hcl.tree.Expression object = (org.openrewrite.hcl.tree.Expression) readTree();
        HclLeftPadded attribute = (HclLeftPadded) readNullableLeftPadded("org.openrewrite.hcl.tree.HclLeftPadded", "org.openrewrite.hcl.tree.Space");

        input.setPosition(subtreeStart + subtreeSize);

        return new Hcl.AttributeAccess(id, prefix, markers, object, attribute);
    }

    /**
     * Reads an HCL binary expression: left operand, left-padded operator, right operand. Unlike
     * the Groovy binary, no type index follows.
     */
    private Hcl.Binary readHclBinary(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.hcl.tree.Expression left = (org.openrewrite.hcl.tree.Expression) readTree();
        HclLeftPadded operator = (HclLeftPadded) readNullableLeftPadded("org.openrewrite.hcl.tree.HclLeftPadded", "org.openrewrite.hcl.tree.Space");
        org.openrewrite.hcl.tree.Expression right = (org.openrewrite.hcl.tree.Expression) readTree();

        input.setPosition(subtreeStart + subtreeSize);

        return new Hcl.Binary(id, prefix, markers, left, operator, right);
    }

    /**
     * Reads an HCL block: an optional type identifier guarded by a flag, a list of labels, a space
     * before the body, the body list and a closing space.
     */
    private Hcl.Block readBlock(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        Hcl.Identifier type = input.readFlag() ? (Hcl.Identifier) readTree() : null;
        List labels = readTreeList();
        org.openrewrite.hcl.tree.Space before = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        List body = readTreeList();
        org.openrewrite.hcl.tree.Space end = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);

        input.setPosition(subtreeStart + subtreeSize);

        return new Hcl.Block(id, prefix, markers, type, labels, before, body, end);
    }

    /**
     * Reads an HCL conditional. Both branches are left-padded, so the whitespace before each
     * separator stays with its branch.
     */
    private Hcl.Conditional readConditional(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.hcl.tree.Expression condition = (org.openrewrite.hcl.tree.Expression) readTree();
        HclLeftPadded truth = (HclLeftPadded) readNullableLeftPadded("org.openrewrite.hcl.tree.HclLeftPadded", "org.openrewrite.hcl.tree.Space");
        HclLeftPadded falsity = (HclLeftPadded) readNullableLeftPadded("org.openrewrite.hcl.tree.HclLeftPadded", "org.openrewrite.hcl.tree.Space");

        input.setPosition(subtreeStart + subtreeSize);

        return new Hcl.Conditional(id, prefix, markers, condition, truth, falsity);
    }

    /**
     * Reads an HCL config file. Here the source path and file attributes come before the prefix
     * and markers, the reverse of the Groovy compilation unit, so the read order differs between
     * the two.
     */
    private Hcl.ConfigFile readConfigFile(int subtreeSize) {
        int subtreeStart = input.getPosition();

        // Direct fields
        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // Top-level body entries are read as a generic tree list; no padding is stored between
        // them.
        List body = readTreeList();
        org.openrewrite.hcl.tree.Space eof = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);

        input.setPosition(subtreeStart + subtreeSize);

        return new Hcl.ConfigFile(id, sourcePath, fileAttributes, prefix, markers, charsetName, charsetBomMarked, checksum, body, eof);
    }

}
