/*
 * Rebuilds HCL and JavaScript syntax tree nodes from a binary stream, with one private method per
 * node kind. Each method takes the byte length of the node's encoded subtree and remembers the
 * stream position on entry. It reads the id, prefix whitespace and markers, then the node's own
 * fields in a fixed order, and finally jumps to the entry position plus that length. Child nodes
 * come from recursive readTree calls, optional children sit behind a presence flag, and JavaScript
 * type attributions are looked up by index in typeTable. Fields are read by position alone, so the
 * order of reads in each method must match the order in which they were written.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.hcl.tree.Hcl.Empty;
import org.openrewrite.hcl.tree.Hcl.ForIntro;
import org.openrewrite.hcl.tree.Hcl.ForObject;
import org.openrewrite.hcl.tree.Hcl.ForTuple;
import org.openrewrite.hcl.tree.Hcl.FunctionCall;
import org.openrewrite.hcl.tree.Hcl.HeredocTemplate;
import org.openrewrite.hcl.tree.Hcl.Identifier;
import org.openrewrite.hcl.tree.Hcl.LegacyIndexAttributeAccess;
import org.openrewrite.hcl.tree.Hcl.Literal;
import org.openrewrite.hcl.tree.Hcl.ObjectValue;
import org.openrewrite.hcl.tree.Hcl.Parentheses;
import org.openrewrite.hcl.tree.Hcl.QuotedTemplate;
import org.openrewrite.hcl.tree.Hcl.TemplateInterpolation;
import org.openrewrite.hcl.tree.Hcl.Tuple;
import org.openrewrite.hcl.tree.Hcl.Unary;
import org.openrewrite.hcl.tree.Hcl.VariableExpression;
import org.openrewrite.hcl.tree.HclContainer;
import org.openrewrite.hcl.tree.HclLeftPadded;
import org.openrewrite.hcl.tree.HclRightPadded;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.java.tree.TypedTree;
import org.openrewrite.javascript.tree.JS.Alias;
import org.openrewrite.javascript.tree.JS.ArrayBindingPattern;
import org.openrewrite.javascript.tree.JS.ArrowFunction;
import org.openrewrite.javascript.tree.JS.As;
import org.openrewrite.javascript.tree.JS.AssignmentOperation;
import org.openrewrite.javascript.tree.JS.Await;
import org.openrewrite.javascript.tree.JS.Binary;
import org.openrewrite.javascript.tree.JS.BindingElement;
import org.openrewrite.javascript.tree.JS.CompilationUnit;
import org.openrewrite.javascript.tree.JS.ComputedPropertyMethodDeclaration;
import org.openrewrite.javascript.tree.JS.ComputedPropertyName;
import org.openrewrite.marker.Markers;

/**
 * Tree reader; the methods here read HCL and JavaScript tree nodes from the byte stream.
 */
public final class TreeReader2 {

    /**
     * The stream every read method consumes. Its position is a single cursor shared by all nested
     * readTree calls, so each method relies on it pointing at the node's first byte when the
     * method is entered.
     */
    private ByteReader input;
    /**
     * Resolves integer indexes read from the stream into JavaType instances. JavaScript nodes
     * store only the index: for example, a var-int of 7 yields the type the table holds at entry
     * 7.
     */
    private TypeTableReader typeTable;
    private boolean lazy;
    private boolean zeroCopy;

    /**
     * Static, so one map is shared by every reader instance and every thread. ConcurrentHashMap
     * allows concurrent lookups and insertions without external locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Empty carries only the common header, so it shows the base layout every method starts with:
     * a 16-byte id, the prefix space, the markers, then the jump to the subtree end.
     */
    private Empty readHclEmpty(int subtreeSize) {
        // Captured before any read so the final setPosition can be computed from the node's own
        // start, independent of how many bytes the nested reads consume.
        int start = input.getPosition();
        // The first long becomes the most significant half and the second the least significant
        // half. Java evaluates constructor arguments left to right, so this order is fixed;
        // swapping the reads would produce a different id.
        UUID id = new UUID(input.readLong(), input.readLong());
        // The class argument makes readSpace build the HCL Space type rather than the Java one.
        // The cast then fails with ClassCastException if a different type comes back.
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // Forces the cursor to the end of this subtree whatever the fields consumed. For example,
        // with start 120 and subtreeSize 40, reading continues at 160 even if the fields above
        // used only 35 bytes.
        input.setPosition(start + subtreeSize);
        return new Empty(id, prefix, markers);
    }

    private ForIntro readHclForIntro(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The container, element-padding and space class names are passed as strings, and the
        // result is cast to HclContainer. The variable list must be read before the for-expression
        // that follows it.
        HclContainer elements = (HclContainer) readNullableContainer(HclContainer.class.getName(), HclRightPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        // Read unconditionally with no presence flag, so the writer must always have emitted a
        // child node here. A node of another kind makes the cast throw.
        org.openrewrite.hcl.tree.Expression forExpression = (org.openrewrite.hcl.tree.Expression) readTree();
        input.setPosition(start + subtreeSize);
        return new ForIntro(id, prefix, markers, elements, forExpression);
    }

    private ForObject readHclForObject(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The intro clause has no presence flag and is always read first after the header.
        // Anything but a ForIntro at this point throws ClassCastException.
        ForIntro introExpression = (ForIntro) readTree();
        HclLeftPadded keyExpression = (HclLeftPadded) readNullableLeftPadded(HclLeftPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        HclLeftPadded bodyExpression = (HclLeftPadded) readNullableLeftPadded(HclLeftPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        // A flag precedes the optional ellipsis. When it is false no node bytes follow and the
        // field is null; when it is true an Empty node is read.
        Empty ellipsis = input.readFlag() ? (Empty) readTree() : null;
        // The condition comes after the ellipsis, so for an object comprehension the stream order
        // is intro, key, body, ellipsis, condition, endFor.
        HclLeftPadded condition = (HclLeftPadded) readNullableLeftPadded(HclLeftPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        // The whitespace before the closing bracket is read last, after every child. The subtree
        // jump below therefore lands just past it.
        org.openrewrite.hcl.tree.Space endFor = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        input.setPosition(start + subtreeSize);
        return new ForObject(id, prefix, markers, introExpression, keyExpression, bodyExpression, ellipsis, condition, endFor);
    }

    private ForTuple readHclForTuple(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // This follows the same pattern as the object form but has no key and no ellipsis, so the
        // body follows the intro directly. Reading these fields with the object layout would
        // misalign every later field.
        ForIntro introExpression = (ForIntro) readTree();
        HclLeftPadded bodyExpression = (HclLeftPadded) readNullableLeftPadded(HclLeftPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        HclLeftPadded condition = (HclLeftPadded) readNullableLeftPadded(HclLeftPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        org.openrewrite.hcl.tree.Space endFor = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        input.setPosition(start + subtreeSize);
        return new ForTuple(id, prefix, markers, introExpression, bodyExpression, condition, endFor);
    }

    private FunctionCall readHclFunctionCall(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The function name is read as a full child node before the argument container, not as a
        // bare string.
        Identifier name = (Identifier) readTree();
        HclContainer arguments = (HclContainer) readNullableContainer(HclContainer.class.getName(), HclRightPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        input.setPosition(start + subtreeSize);
        return new FunctionCall(id, prefix, markers, name, arguments);
    }

    private HeredocTemplate readHclHeredocTemplate(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The heredoc marker is a plain string and is read before the delimiter identifier node.
        // After those come the template parts and the trailing space.
        String marker = input.readString();
        Identifier delimiter = (Identifier) readTree();
        // Returned as a raw List, so element types are not checked here. Each part's concrete node
        // kind comes from the stream itself.
        List parts = readTreeList();
        org.openrewrite.hcl.tree.Space suffix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        input.setPosition(start + subtreeSize);
        return new HeredocTemplate(id, prefix, markers, marker, delimiter, parts, suffix);
    }

    private Identifier readHclIdentifier(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        String name = input.readString();
        input.setPosition(start + subtreeSize);
        return new Identifier(id, prefix, markers, name);
    }

    private Hcl.Index.Position readHclIndexPosition(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The position holds a single right-padded child. The padding keeps the whitespace that
        // follows the index expression.
        HclRightPadded rightPad = (HclRightPadded) readNullableRightPadded(HclRightPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        input.setPosition(start + subtreeSize);
        return new Hcl.Index.Position(id, prefix, markers, rightPad);
    }

    private Hcl.Index readHclIndex(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.hcl.tree.Expression indexed = (org.openrewrite.hcl.tree.Expression) readTree();
        // Read as a separate tree node after the indexed expression, so a Position subtree with
        // its own header and size is expected here.
        Hcl.Index.Position position = (Hcl.Index.Position) readTree();
        input.setPosition(start + subtreeSize);
        return new Hcl.Index(id, prefix, markers, indexed, position);
    }

    private LegacyIndexAttributeAccess readHclLegacyIndexAttributeAccess(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The indexed expression is wrapped in right padding, and the attribute that follows must
        // decode as a Literal node.
        HclRightPadded indexed = (HclRightPadded) readNullableRightPadded(HclRightPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        Literal attribute = (Literal) readTree();
        input.setPosition(start + subtreeSize);
        return new LegacyIndexAttributeAccess(id, prefix, markers, indexed, attribute);
    }

    private Literal readHclLiteral(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The literal text and its delimiter are two consecutive strings, value first. Swapping
        // the reads would exchange the two fields.
        String value = input.readString();
        String delimiter = input.readString();
        input.setPosition(start + subtreeSize);
        return new Literal(id, prefix, markers, value, delimiter);
    }

    private ObjectValue readHclObjectValue(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        HclContainer assignments = (HclContainer) readNullableContainer(HclContainer.class.getName(), HclRightPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        input.setPosition(start + subtreeSize);
        return new ObjectValue(id, prefix, markers, assignments);
    }

    private Parentheses readHclParentheses(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The inner expression sits in right padding, which keeps the space before the closing
        // parenthesis.
        HclRightPadded tree = (HclRightPadded) readNullableRightPadded(HclRightPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        input.setPosition(start + subtreeSize);
        return new Parentheses(id, prefix, markers, tree);
    }

    private QuotedTemplate readHclQuotedTemplate(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        List parts = readTreeList();
        input.setPosition(start + subtreeSize);
        return new QuotedTemplate(id, prefix, markers, parts);
    }

    private Hcl.Splat.Operator readHclSplatOperator(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The operator type is stored as an ordinal. A var-int of 1 selects values()[1], the
        // second declared constant; a negative or too-large value throws
        // ArrayIndexOutOfBoundsException. Reordering the enum constants would change the meaning
        // of existing data.
        Hcl.Splat.Operator.Type type = Hcl.Splat.Operator.Type.values()[input.readSignedVarInt()];
        HclRightPadded attributeName = (HclRightPadded) readNullableRightPadded(HclRightPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        input.setPosition(start + subtreeSize);
        return new Hcl.Splat.Operator(id, prefix, markers, type, attributeName);
    }

    private Hcl.Splat readHclSplat(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        org.openrewrite.hcl.tree.Expression indexed = (org.openrewrite.hcl.tree.Expression) readTree();
        // The splat operator is a child node with its own header, read after the expression it
        // applies to.
        Hcl.Splat.Operator splat = (Hcl.Splat.Operator) readTree();
        input.setPosition(start + subtreeSize);
        return new Hcl.Splat(id, prefix, markers, indexed, splat);
    }

    private TemplateInterpolation readHclTemplateInterpolation(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        HclRightPadded tree = (HclRightPadded) readNullableRightPadded(HclRightPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        input.setPosition(start + subtreeSize);
        return new TemplateInterpolation(id, prefix, markers, tree);
    }

    private Tuple readHclTuple(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        HclContainer elements = (HclContainer) readNullableContainer(HclContainer.class.getName(), HclRightPadded.class.getName(), org.openrewrite.hcl.tree.Space.class.getName());
        input.setPosition(start + subtreeSize);
        return new Tuple(id, prefix, markers, elements);
    }

    private Unary readHclUnary(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The operator is decoded by ordinal in the same way as the splat type and is read before
        // the operand.
        Unary.Type operator = Unary.Type.values()[input.readSignedVarInt()];
        org.openrewrite.hcl.tree.Expression expression = (org.openrewrite.hcl.tree.Expression) readTree();
        input.setPosition(start + subtreeSize);
        return new Unary(id, prefix, markers, operator, expression);
    }

    private VariableExpression readHclVariableExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.hcl.tree.Space prefix = (org.openrewrite.hcl.tree.Space) readSpace(org.openrewrite.hcl.tree.Space.class);
        Markers markers = readMarkers();
        // The identifier is optional behind a presence flag; when the flag is false the expression
        // has a null identifier.
        Identifier identifier = input.readFlag() ? (Identifier) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new VariableExpression(id, prefix, markers, identifier);
    }

    /**
     * JavaScript nodes share the same header but use the Java tree Space type and the
     * JRightPadded, JLeftPadded and JContainer wrappers.
     */
    private Alias readJsAlias(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded propertyName = (JRightPadded) readNullableRightPadded(JRightPadded.class.getName(), Space.class.getName());
        Expression alias = (Expression) readTree();
        input.setPosition(start + subtreeSize);
        return new Alias(id, prefix, markers, propertyName, alias);
    }

    private ArrayBindingPattern readJsArrayBindingPattern(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer bindings = (JContainer) readNullableContainer(JContainer.class.getName(), JRightPadded.class.getName(), Space.class.getName());
        // The type index follows the bindings and is resolved through typeTable rather than
        // decoded inline.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new ArrayBindingPattern(id, prefix, markers, bindings, type);
    }

    private ArrowFunction readJsArrowFunction(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Annotations and modifiers are two lists read one after the other. An empty list still
        // occupies its encoded slot, so both reads always happen.
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        // Type parameters and the return type are optional behind flags, but the lambda between
        // them has none and must always be present.
        J.TypeParameters typeParameters = input.readFlag() ? (J.TypeParameters) readTree() : null;
        J.Lambda lambda = (J.Lambda) readTree();
        TypeTree returnTypeExpression = input.readFlag() ? (TypeTree) readTree() : null;
        input.setPosition(start + subtreeSize);
        return new ArrowFunction(id, prefix, markers, leadingAnnotations, modifiers, typeParameters, lambda, returnTypeExpression);
    }

    private As readJsAs(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded target = (JRightPadded) readNullableRightPadded(JRightPadded.class.getName(), Space.class.getName());
        Expression service = (Expression) readTree();
        // The target is right-padded and the service expression is read bare. The type index is
        // always the last field before the subtree jump.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new As(id, prefix, markers, target, service, type);
    }

    private AssignmentOperation readJsAssignmentOperation(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression variable = (Expression) readTree();
        // The operator is left-padded because it carries the space before it. The read order left,
        // operator, right mirrors the source order of an assignment.
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded(JLeftPadded.class.getName(), Space.class.getName());
        Expression assignment = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new AssignmentOperation(id, prefix, markers, variable, operator, assignment, type);
    }

    private Await readJsAwait(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Await(id, prefix, markers, expression, type);
    }

    private Binary readJsBinary(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression left = (Expression) readTree();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded(JLeftPadded.class.getName(), Space.class.getName());
        Expression right = (Expression) readTree();
        // As in the other typed JavaScript nodes, the type index comes after all child trees.
        // Reading it earlier would consume bytes that belong to the right operand.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new Binary(id, prefix, markers, left, operator, right, type);
    }

    private BindingElement readJsBindingElement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded propertyName = (JRightPadded) readNullableRightPadded(JRightPadded.class.getName(), Space.class.getName());
        TypedTree name = (TypedTree) readTree();
        JLeftPadded initializer = (JLeftPadded) readNullableLeftPadded(JLeftPadded.class.getName(), Space.class.getName());
        // The table entry is cast to JavaType.Variable, so the index must refer to a variable
        // type; any other type there throws ClassCastException.
        JavaType.Variable variableType = (JavaType.Variable) typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new BindingElement(id, prefix, markers, propertyName, name, initializer, variableType);
    }

    private CompilationUnit readJsCompilationUnit(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The source file metadata comes before any syntax, in this order: path, file attributes,
        // charset name, BOM flag, checksum.
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        // A plain boolean, unlike the presence flags elsewhere. It records whether the source
        // started with a byte order mark.
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // Imports and statements are two right-padded lists read in sequence, imports first.
        List imports = readRightPaddedList(JRightPadded.class.getName(), Space.class.getName());
        List statements = readRightPaddedList(JRightPadded.class.getName(), Space.class.getName());
        // The trailing whitespace at the end of the file is the last field read.
        Space eof = (Space) readSpace(Space.class);
        input.setPosition(start + subtreeSize);
        return new CompilationUnit(id, prefix, markers, sourcePath, fileAttributes, charsetName, charsetBomMarked, checksum, imports, statements, eof);
    }

    private ComputedPropertyMethodDeclaration readJsComputedPropertyMethodDeclaration(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        // Three optional children each have their own flag: type parameters, return type and body.
        // The name and parameter container have no flag.
        J.TypeParameters typeParameters = input.readFlag() ? (J.TypeParameters) readTree() : null;
        TypeTree returnTypeExpression = input.readFlag() ? (TypeTree) readTree() : null;
        ComputedPropertyName name = (ComputedPropertyName) readTree();
        JContainer parameters = (JContainer) readNullableContainer(JContainer.class.getName(), JRightPadded.class.getName(), Space.class.getName());
        // A false flag leaves body null, for example for a declaration without a block.
        J.Block body = input.readFlag() ? (J.Block) readTree() : null;
        // The type entry is cast to JavaType.Method; an index that points at a non-method type
        // throws ClassCastException.
        JavaType.Method methodType = (JavaType.Method) typeTable.getType(input.readSignedVarInt());
        input.setPosition(start + subtreeSize);
        return new ComputedPropertyMethodDeclaration(id, prefix, markers, leadingAnnotations, modifiers, typeParameters, returnTypeExpression, name, parameters, body, methodType);
    }

}
