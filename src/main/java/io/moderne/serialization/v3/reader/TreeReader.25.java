/*
 * Rebuilds HCL and JavaScript syntax tree nodes from a binary stream, with one private method per
 * node kind. Each method is given the byte length of the node's encoded subtree and remembers
 * where that subtree began. It then reads the node's fields from input in a fixed order: two longs
 * for the UUID, a prefix space, markers, and then kind-specific children, strings, presence flags,
 * enum ordinals and type-table indices. Child nodes are decoded by calling back into read and the
 * padded, container and list helpers, so decoding recurses down the tree through the one shared
 * cursor. Types are not decoded inline; each is looked up by integer index in typeTable.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.javascript.tree.JS;
import org.openrewrite.marker.Markers;

/**
 * Raw List and unchecked casts are needed because every helper returns Object or a raw List, which
 * is cast to the concrete node or padding type only when the node is constructed.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class TreeReader {
    // The one cursor that every read method moves. Nested child reads advance it too, which is why
    // each method records its start position before reading anything.
    final ByteReader input;
    // Maps the signed var-int indices stored in the stream to JavaType values. Nodes carry only
    // these indices, never an inline type encoding.
    final TypeTableReader typeTable;

    private boolean lazy;
    private boolean initialized;
    private @Nullable BlockDecompressor blockDecompressor;
    // Static, so a single map is shared by every TreeReader instance. Because it is a
    // ConcurrentHashMap, readers on different threads can use it at the same time.
    private static final Map<Class<?>, Object> classCache = new ConcurrentHashMap<>();

    private Hcl.Empty readEmpty(int subtreeSize) {
        int start = input.getPosition();
        // The UUID is rebuilt from two consecutive longs, most significant bits first, which is
        // the order the UUID constructor expects. The writer must emit the longs in this same
        // order.
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        // HCL readers pass the HCL Space class here, while the JS readers below pass the Java
        // Space class. The result comes back as Object and is cast only at construction.
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // Seeks to start plus subtreeSize instead of trusting the bytes actually consumed. For
        // example, start 100 and size 24 always leaves the cursor at 124. Any trailing bytes are
        // skipped, so the parent reads its next field from the right offset.
        input.setPosition(start + subtreeSize);
        return new Hcl.Empty(id, (org.openrewrite.hcl.tree.Space) prefix, markers);
    }

    private Hcl.ForIntro readForIntro(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The three class names tell the helper which container, right-padded element and space
        // types to build. HCL nodes pass the HCL variants; JS nodes pass the Java ones.
        Object keyValue = readNullableContainer("org.openrewrite.hcl.tree.HclContainer", "org.openrewrite.hcl.tree.HclRightPadded", "org.openrewrite.hcl.tree.Space");
        // Entries go through the generic read, so any expression kind can appear here. The result
        // is later cast to an HCL Expression.
        Object entries = read();
        input.setPosition(start + subtreeSize);
        return new Hcl.ForIntro(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (org.openrewrite.hcl.tree.HclContainer) keyValue, (org.openrewrite.hcl.tree.Expression) entries);
    }

    private Hcl.ForObject readForObject(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        Object forIntro = read();
        // Key, value and condition are all left-padded and read in exactly this order. Swapping
        // any two reads would assign the bytes to the wrong field without any error.
        Object key = readNullableLeftPadded("org.openrewrite.hcl.tree.HclLeftPadded", "org.openrewrite.hcl.tree.Space");
        Object value = readNullableLeftPadded("org.openrewrite.hcl.tree.HclLeftPadded", "org.openrewrite.hcl.tree.Space");
        Object group = null;
        // Group is optional. A false flag leaves it null and consumes no subtree, and the next
        // read continues directly with the condition.
        if (input.readFlag()) {
            group = read();
        }
        Object condition = readNullableLeftPadded("org.openrewrite.hcl.tree.HclLeftPadded", "org.openrewrite.hcl.tree.Space");
        Object epilogue = readSpace(org.openrewrite.hcl.tree.Space.class);
        input.setPosition(start + subtreeSize);
        // Every cast here depends on the stream being aligned. If a field read earlier consumed
        // the wrong number of bytes, a cast such as the one to Hcl.ForIntro fails with
        // ClassCastException.
        return new Hcl.ForObject(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (Hcl.ForIntro) forIntro, (org.openrewrite.hcl.tree.HclLeftPadded) key, (org.openrewrite.hcl.tree.HclLeftPadded) value, (Hcl.Empty) group, (org.openrewrite.hcl.tree.HclLeftPadded) condition, (org.openrewrite.hcl.tree.Space) epilogue);
    }

    private Hcl.ForTuple readForTuple(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        Object forIntro = read();
        // Unlike readForObject, there is no key field. Only value and condition follow the intro
        // before the epilogue space.
        Object value = readNullableLeftPadded("org.openrewrite.hcl.tree.HclLeftPadded", "org.openrewrite.hcl.tree.Space");
        Object condition = readNullableLeftPadded("org.openrewrite.hcl.tree.HclLeftPadded", "org.openrewrite.hcl.tree.Space");
        Object epilogue = readSpace(org.openrewrite.hcl.tree.Space.class);
        input.setPosition(start + subtreeSize);
        return new Hcl.ForTuple(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (Hcl.ForIntro) forIntro, (org.openrewrite.hcl.tree.HclLeftPadded) value, (org.openrewrite.hcl.tree.HclLeftPadded) condition, (org.openrewrite.hcl.tree.Space) epilogue);
    }

    private Hcl.FunctionCall readHclFunctionCall(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The name is decoded as a full node and then cast to Hcl.Identifier, so the stream must
        // hold an identifier subtree at this point.
        Object name = read();
        Object arguments = readNullableContainer("org.openrewrite.hcl.tree.HclContainer", "org.openrewrite.hcl.tree.HclRightPadded", "org.openrewrite.hcl.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Hcl.FunctionCall(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (Hcl.Identifier) name, (org.openrewrite.hcl.tree.HclContainer) arguments);
    }

    private Hcl.HeredocTemplate readHeredocTemplate(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The marker string comes before the delimiter node, and the parts list comes after it.
        // The postfix space is read last, after all parts.
        String marker = input.readString();
        Object delimiter = read();
        // Parts is a variable-length list of child trees, returned raw and passed to the
        // constructor unchanged.
        List parts = readTreeList();
        Object postfix = readSpace(org.openrewrite.hcl.tree.Space.class);
        input.setPosition(start + subtreeSize);
        return new Hcl.HeredocTemplate(id, (org.openrewrite.hcl.tree.Space) prefix, markers, marker, (Hcl.Identifier) delimiter, parts, (org.openrewrite.hcl.tree.Space) postfix);
    }

    private Hcl.Identifier readHclIdentifier(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // An identifier carries just one string after the common header, read directly from input
        // rather than as a child node.
        String name = input.readString();
        input.setPosition(start + subtreeSize);
        return new Hcl.Identifier(id, (org.openrewrite.hcl.tree.Space) prefix, markers, name);
    }

    private Hcl.Index.Position readIndexPosition(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The index expression is stored right-padded, so the space after the element travels with
        // it.
        Object element = readNullableRightPadded("org.openrewrite.hcl.tree.HclRightPadded", "org.openrewrite.hcl.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Hcl.Index.Position(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (org.openrewrite.hcl.tree.HclRightPadded) element);
    }

    private Hcl.Index readHclIndex(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // Collection is read first, then position. Position must decode to Hcl.Index.Position,
        // which readIndexPosition above produces.
        Object collection = read();
        Object position = read();
        input.setPosition(start + subtreeSize);
        return new Hcl.Index(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (org.openrewrite.hcl.tree.Expression) collection, (Hcl.Index.Position) position);
    }

    private Hcl.LegacyIndexAttributeAccess readLegacyIndexAttributeAccess(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // Unlike readHclIndex, the index comes first, as a right-padded element, followed by an
        // element that is cast to Hcl.Literal.
        Object index = readNullableRightPadded("org.openrewrite.hcl.tree.HclRightPadded", "org.openrewrite.hcl.tree.Space");
        Object element = read();
        input.setPosition(start + subtreeSize);
        return new Hcl.LegacyIndexAttributeAccess(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (org.openrewrite.hcl.tree.HclRightPadded) index, (Hcl.Literal) element);
    }

    private Hcl.Literal readHclLiteral(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // Two strings in a row: the type first, then the value. Reversing these reads would
        // silently swap the two.
        String type = input.readString();
        String value = input.readString();
        input.setPosition(start + subtreeSize);
        return new Hcl.Literal(id, (org.openrewrite.hcl.tree.Space) prefix, markers, type, value);
    }

    private Hcl.ObjectValue readObjectValue(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // Attributes are held in an HCL container, the same shape that readTuple uses for its
        // values.
        Object attributes = readNullableContainer("org.openrewrite.hcl.tree.HclContainer", "org.openrewrite.hcl.tree.HclRightPadded", "org.openrewrite.hcl.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Hcl.ObjectValue(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (org.openrewrite.hcl.tree.HclContainer) attributes);
    }

    private Hcl.Parentheses readHclParentheses(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The parenthesized expression is right-padded, so the space before the closing
        // parenthesis is kept with it.
        Object tree = readNullableRightPadded("org.openrewrite.hcl.tree.HclRightPadded", "org.openrewrite.hcl.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Hcl.Parentheses(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (org.openrewrite.hcl.tree.HclRightPadded) tree);
    }

    private Hcl.QuotedTemplate readQuotedTemplate(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // Only a parts list follows the header; there is no postfix space here, unlike
        // readHeredocTemplate.
        List parts = readTreeList();
        input.setPosition(start + subtreeSize);
        return new Hcl.QuotedTemplate(id, (org.openrewrite.hcl.tree.Space) prefix, markers, parts);
    }

    private Hcl.Splat.Operator readSplatOperator(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The enum is stored by ordinal, and the signed var int indexes Type.values(). For
        // example, 1 selects the second declared constant. A negative or too-large value throws
        // ArrayIndexOutOfBoundsException, and reordering the enum constants changes how existing
        // data decodes.
        Object type = Hcl.Splat.Operator.Type.values()[input.readSignedVarInt()];
        Object accessor = readNullableRightPadded("org.openrewrite.hcl.tree.HclRightPadded", "org.openrewrite.hcl.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Hcl.Splat.Operator(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (Hcl.Splat.Operator.Type) type, (org.openrewrite.hcl.tree.HclRightPadded) accessor);
    }

    private Hcl.Splat readSplat(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // Select is read first, then the operator node, which must decode to Hcl.Splat.Operator.
        Object select = read();
        Object operator = read();
        input.setPosition(start + subtreeSize);
        return new Hcl.Splat(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (org.openrewrite.hcl.tree.Expression) select, (Hcl.Splat.Operator) operator);
    }

    private Hcl.TemplateInterpolation readTemplateInterpolation(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The interpolated expression is right-padded, so the space before the closing delimiter
        // is kept.
        Object expression = readNullableRightPadded("org.openrewrite.hcl.tree.HclRightPadded", "org.openrewrite.hcl.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Hcl.TemplateInterpolation(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (org.openrewrite.hcl.tree.HclRightPadded) expression);
    }

    private Hcl.Tuple readTuple(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        Object values = readNullableContainer("org.openrewrite.hcl.tree.HclContainer", "org.openrewrite.hcl.tree.HclRightPadded", "org.openrewrite.hcl.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Hcl.Tuple(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (org.openrewrite.hcl.tree.HclContainer) values);
    }

    private Hcl.Unary readHclUnary(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The unary operator is also stored as an ordinal into Hcl.Unary.Type.values() and has the
        // same range rule as the splat operator type.
        Object operator = Hcl.Unary.Type.values()[input.readSignedVarInt()];
        Object expression = read();
        input.setPosition(start + subtreeSize);
        return new Hcl.Unary(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (Hcl.Unary.Type) operator, (org.openrewrite.hcl.tree.Expression) expression);
    }

    private Hcl.VariableExpression readVariableExpression(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        Object name = null;
        // A false flag leaves name null without reading a child. The constructor then receives a
        // null Hcl.Identifier.
        if (input.readFlag()) {
            name = read();
        }
        input.setPosition(start + subtreeSize);
        return new Hcl.VariableExpression(id, (org.openrewrite.hcl.tree.Space) prefix, markers, (Hcl.Identifier) name);
    }

    private JS.Alias readJsAlias(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        // The JS readers build their prefix with the Java Space type, and they use JContainer,
        // JRightPadded and JLeftPadded for padding.
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        // The property name is right-padded and read before the alias expression.
        Object propertyName = readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Object alias = read();
        input.setPosition(start + subtreeSize);
        return new JS.Alias(id, (Space) prefix, markers, (org.openrewrite.java.tree.JRightPadded) propertyName, (org.openrewrite.java.tree.Expression) alias);
    }

    private JS.ArrayBindingPattern readJsArrayBindingPattern(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Object bindings = readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The type index is read after the bindings container and resolved through typeTable, not
        // decoded inline.
        Object type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS.ArrayBindingPattern(id, (Space) prefix, markers, (org.openrewrite.java.tree.JContainer) bindings, (JavaType) type);
    }

    private JS.ArrowFunction readJsArrowFunction(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        // Leading annotations are read first, then modifiers. Each is a separate tree list, so an
        // empty list still occupies its place in the stream.
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        Object typeParameters = null;
        // Type parameters and the return type expression are both optional and flag-guarded. They
        // sit on either side of the mandatory lambda, so the order is: flag, optional node,
        // lambda, flag, optional node.
        if (input.readFlag()) {
            typeParameters = read();
        }
        Object lambda = read();
        Object returnTypeExpression = null;
        if (input.readFlag()) {
            returnTypeExpression = read();
        }
        input.setPosition(start + subtreeSize);
        return new JS.ArrowFunction(id, (Space) prefix, markers, leadingAnnotations, modifiers, (org.openrewrite.java.tree.J.TypeParameters) typeParameters, (org.openrewrite.java.tree.J.Lambda) lambda, (org.openrewrite.java.tree.TypeTree) returnTypeExpression);
    }

    private JS.As readJsAs(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        // The left side is right-padded, so the space before the keyword stays with it. The right
        // side is a plain expression, followed by a type index.
        Object left = readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Object right = read();
        Object type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS.As(id, (Space) prefix, markers, (org.openrewrite.java.tree.JRightPadded) left, (org.openrewrite.java.tree.Expression) right, (JavaType) type);
    }

    private JS.AssignmentOperation readJsAssignmentOperation(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Object variable = read();
        // The operator is left-padded, keeping the space before it. Variable, operator and
        // assignment must be read in this order, followed by the type index.
        Object operator = readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Object assignment = read();
        Object type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS.AssignmentOperation(id, (Space) prefix, markers, (org.openrewrite.java.tree.Expression) variable, (org.openrewrite.java.tree.JLeftPadded) operator, (org.openrewrite.java.tree.Expression) assignment, (JavaType) type);
    }

    private JS.Await readJsAwait(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Object value = read();
        // The type index comes after the awaited value, matching the order used by the other typed
        // JS expressions.
        Object type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS.Await(id, (Space) prefix, markers, (org.openrewrite.java.tree.Expression) value, (JavaType) type);
    }

    private JS.Binary readJsBinary(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        Object left = read();
        // Same layout as readJsAssignmentOperation: left operand, left-padded operator, right
        // operand, then the type index.
        Object operator = readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Object right = read();
        Object type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS.Binary(id, (Space) prefix, markers, (org.openrewrite.java.tree.Expression) left, (org.openrewrite.java.tree.JLeftPadded) operator, (org.openrewrite.java.tree.Expression) right, (JavaType) type);
    }

    private JS.BindingElement readJsBindingElement(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        // The name is right-padded and read before propertyName. The propertyName is then cast to
        // TypedTree, not to Expression.
        Object name = readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Object propertyName = read();
        Object initializer = readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The resolved type is cast to JavaType.Variable, so the index must refer to a variable
        // type entry in the table.
        Object variableType = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS.BindingElement(id, (Space) prefix, markers, (org.openrewrite.java.tree.JRightPadded) name, (org.openrewrite.java.tree.TypedTree) propertyName, (org.openrewrite.java.tree.JLeftPadded) initializer, (JavaType.Variable) variableType);
    }

    private JS.CompilationUnit readJsCompilationUnit(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        // Source-file metadata comes before the body in this order: path, file attributes, charset
        // name, BOM flag, checksum.
        Object sourcePath = readPath();
        Object fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        // The BOM flag is read with readBoolean, not readFlag, because it is a value in its own
        // right rather than a presence marker for a following child.
        boolean charsetBomMarked = input.readBoolean();
        Object checksum = readChecksum();
        // Statements and eof are two separate right-padded lists read one after the other. The end
        // space is read only after both.
        List statements = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List eof = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Object end = readSpace(Space.class);
        input.setPosition(start + subtreeSize);
        return new JS.CompilationUnit(id, (Space) prefix, markers, (Path) sourcePath, (FileAttributes) fileAttributes, charsetName, charsetBomMarked, (Checksum) checksum, statements, eof, (Space) end);
    }

    private JS.ComputedPropertyMethodDeclaration readJsComputedPropertyMethodDeclaration(int subtreeSize) {
        int start = input.getPosition();
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        Object prefix = readSpace(Space.class);
        Markers markers = readMarkers();
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        // Two flag-guarded optional nodes come before the mandatory name: type parameters first,
        // then the return type expression.
        Object typeParameters = null;
        if (input.readFlag()) {
            typeParameters = read();
        }
        Object returnTypeExpression = null;
        if (input.readFlag()) {
            returnTypeExpression = read();
        }
        // The name is cast to JS.ComputedPropertyName, and the parameters container follows it
        // directly.
        Object name = read();
        Object parameters = readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Object body = null;
        // The body is optional. A false flag leaves it null, and the method-type index follows at
        // once.
        if (input.readFlag()) {
            body = read();
        }
        // The method type is resolved from typeTable and cast to JavaType.Method, so the index
        // must refer to a method type entry.
        Object methodType = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new JS.ComputedPropertyMethodDeclaration(id, (Space) prefix, markers, leadingAnnotations, modifiers, (org.openrewrite.java.tree.J.TypeParameters) typeParameters, (org.openrewrite.java.tree.TypeTree) returnTypeExpression, (JS.ComputedPropertyName) name, (org.openrewrite.java.tree.JContainer) parameters, (org.openrewrite.java.tree.J.Block) body, (JavaType.Method) methodType);
    }

}
