/*
 * Decodes a serialized syntax tree back into JCL, JSON and Kotlin node objects, with one private
 * reader per node kind. Each reader takes the byte length of its node's subtree and notes where
 * those bytes begin on the shared ByteReader. It then reads the node's properties in a fixed order
 * and passes nested nodes to the generic read, list, padded and container helpers, which recurse
 * into further readers. Java types are not stored inline; they are looked up through the
 * TypeTableReader by a signed varint. Every reader finishes by seeking to its start plus the
 * subtree size, so the stream is left at the next sibling however many bytes the properties
 * consumed.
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
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.jcl.tree.Jcl;
import org.openrewrite.json.tree.Json;
import org.openrewrite.json.tree.JsonRightPadded;
import org.openrewrite.json.tree.JsonValue;
import org.openrewrite.kotlin.tree.K;
import org.openrewrite.marker.Markers;

/**
 * All readers share one cursor, so decoding must be strictly sequential: each reader leaves the
 * position at the end of its subtree, and the caller continues from there. Interleaving two
 * decodes on one instance would move that cursor under both of them.
 */
public class TreeReader {
    /**
     * Shared byte cursor. Every reader advances it and depends on the previous reader having left
     * it at the right offset.
     */
    final ByteReader input;
    /**
     * Resolves the signed varint type references read for typed nodes such as K.Binary and
     * K.ListLiteral into JavaType instances.
     */
    final TypeTableReader typeTable;

    private boolean lazy;
    private boolean initialized;
    private @Nullable BlockDecompressor blockDecompressor;

    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Layout is a 16-byte id, prefix whitespace, markers and one nested Word node. The JCL readers
     * below for DataDefinitionStream, JclStatement, Jes2, Jes3 and Unknown share this exact shape
     * and differ only in the node they construct.
     */
    private Jcl.ControlM readJclControlM(int subtreeSize) {
        // Captured before any property is read so the final seek can be computed. For example,
        // with start 100 and subtreeSize 42 the stream ends at 142 even if the properties consumed
        // only 39 bytes, so the 3 remaining bytes are skipped.
        int start = input.getPosition();

        // Per the UUID(long, long) constructor, the first long is the most significant half and
        // the second the least significant, so swapping the two reads would produce a different
        // id.
        UUID id = new UUID(input.readLong(), input.readLong());
        // readSpace is handed the JCL Space class, and the cast to the JCL Space type relies on
        // the result being of that kind.
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // The child is decoded through the generic read entry. The cast throws ClassCastException
        // if the stream holds any node other than a Word at this point.
        Jcl.Word text = (Jcl.Word) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Jcl.ControlM(id, prefix, markers, text);
    }

    /**
     * Same id, prefix, markers and Word layout as ControlM; here the nested Word is stored as the
     * node's name.
     */
    private Jcl.DataDefinitionStream readJclDataDefinitionStream(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        Jcl.Word name = (Jcl.Word) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Jcl.DataDefinitionStream(id, prefix, markers, name);
    }

    /**
     * Identical byte layout to readJclDataDefinitionStream; only the constructed node type
     * differs.
     */
    private Jcl.JclStatement readJclStatement(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        Jcl.Word name = (Jcl.Word) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Jcl.JclStatement(id, prefix, markers, name);
    }

    private Jcl.Jes2 readJclJes2(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        Jcl.Word text = (Jcl.Word) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Jcl.Jes2(id, prefix, markers, text);
    }

    private Jcl.Jes3 readJclJes3(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        Jcl.Word text = (Jcl.Word) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Jcl.Jes3(id, prefix, markers, text);
    }

    /**
     * Same four-property layout as the other JCL readers, ending in one Word child.
     */
    private Jcl.Unknown readJclUnknown(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        Jcl.Word text = (Jcl.Word) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Jcl.Unknown(id, prefix, markers, text);
    }

    /**
     * The JCL readers bottom out here. The last property is an inline string rather than a
     * recursive read, so a Word subtree contains no child nodes.
     */
    private Jcl.Word readJclWord(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        String text = input.readString();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Jcl.Word(id, prefix, markers, text);
    }

    /**
     * Values are read as a right-padded list. The two class names tell the list reader to build
     * JsonRightPadded wrappers carrying JSON whitespace, and the raw List reaches the constructor
     * unchecked.
     */
    private Json.Array readJsonArray(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        List values = readRightPaddedList("org.openrewrite.json.tree.JsonRightPadded", "org.openrewrite.json.tree.Space");

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Json.Array(id, prefix, markers, values);
    }

    /**
     * Unlike other JSON nodes, the document carries file-level data between its markers and its
     * value: a charset name, a byte-order-mark flag, a checksum and file attributes. The source
     * path comes earlier, right after the id. All of these must be read in exactly the order the
     * bytes were written.
     */
    private Json.Document readJsonDocument(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        // The path sits before the prefix here, whereas the Kotlin compilation unit reads its Path
        // after the markers. Each reader must follow its own node's layout.
        Path sourcePath = readPath();
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        FileAttributes fileAttributes = readFileAttributes();
        // The single top-level value, read polymorphically, so any JsonValue node kind may appear
        // here.
        JsonValue values = (JsonValue) read();
        // Trailing whitespace up to end of file is read last, after the whole value subtree.
        org.openrewrite.json.tree.Space eof = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Json.Document(id, sourcePath, prefix, markers, charsetName, charsetBomMarked, checksum, fileAttributes, values, eof);
    }

    /**
     * Carries no payload beyond id, prefix and markers, so subtreeSize covers only those
     * properties.
     */
    private Json.Empty readJsonEmpty(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Json.Empty(id, prefix, markers);
    }

    private Json.Identifier readJsonIdentifier(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        // The identifier text is stored inline as a string, so this node has no child subtree.
        String name = input.readString();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Json.Identifier(id, prefix, markers, name);
    }

    /**
     * Members use the same right-padded list encoding, with the same class names, as the values of
     * readJsonArray.
     */
    private Json.JsonObject readJsonObject(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        List members = readRightPaddedList("org.openrewrite.json.tree.JsonRightPadded", "org.openrewrite.json.tree.Space");

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Json.JsonObject(id, prefix, markers, members);
    }

    private Json.Literal readJsonLiteral(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        // Two plain strings are read back to back, the value and then the source. Both are
        // strings, so reading them in the opposite order would silently exchange them rather than
        // fail.
        String value = input.readString();
        String source = input.readString();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Json.Literal(id, prefix, markers, value, source);
    }

    private Json.Member readJsonMember(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        // The key comes wrapped with its trailing whitespace and is read through the right-padded
        // helper. It precedes the value node in the stream.
        JsonRightPadded key = (JsonRightPadded) readNullableRightPadded("org.openrewrite.json.tree.JsonRightPadded", "org.openrewrite.json.tree.Space");
        JsonValue value = (JsonValue) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new Json.Member(id, prefix, markers, key, value);
    }

    /**
     * Has no prefix of its own: the id and markers are followed directly by the annotation list
     * and the annotated expression.
     */
    private K.AnnotatedExpression readKAnnotatedExpression(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        // Annotations are a plain tree list with no padding wrappers, unlike the right-padded
        // lists read for JSON arrays and objects.
        List annotations = readTreeList();
        Expression expression = (Expression) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.AnnotatedExpression(id, markers, annotations, expression);
    }

    private K.AnnotationType readKAnnotationType(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded modifier = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Annotation annotation = (J.Annotation) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.AnnotationType(id, prefix, markers, modifier, annotation);
    }

    /**
     * Reads, in order, the left operand, the operator wrapped with its leading whitespace, the
     * right operand, the Space named after, and finally the result type.
     */
    private K.Binary readKBinary(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression left = (Expression) read();
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression right = (Expression) read();
        Space after = (Space) readSpace(Space.class);
        // The type is not serialized inline. A signed varint is read and passed to
        // typeTable.getType, and whatever that returns becomes the node's type.
        JavaType type = typeTable.getType(input.readSignedVarInt());

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.Binary(id, prefix, markers, left, operator, right, after, type);
    }

    /**
     * Wraps a Java class declaration and a TypeConstraints node, both read through the generic
     * read entry. The constraints are read unconditionally here, whereas readKProperty first
     * checks a flag.
     */
    private K.ClassDeclaration readKClassDeclaration(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        J.ClassDeclaration classDeclaration = (J.ClassDeclaration) read();
        K.TypeConstraints typeConstraints = (K.TypeConstraints) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.ClassDeclaration(id, markers, classDeclaration, typeConstraints);
    }

    private K.CompilationUnit readKCompilationUnit(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        // The source path appears twice in different forms: first as a string right after the id,
        // then as a Path after the markers. Both are passed to the constructor in that order.
        String sourcePath = input.readString();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Path sourcePathPath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // Annotations, package declaration, imports and statements follow in that order, and
        // endOfFile closes the unit, matching the constructor's argument order.
        List annotations = readTreeList();
        JRightPadded packageDeclaration = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List imports = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List statements = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Space endOfFile = (Space) readSpace(Space.class);

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.CompilationUnit(id, sourcePath, prefix, markers, sourcePathPath, fileAttributes, charsetName, charsetBomMarked, checksum, annotations, packageDeclaration, imports, statements, endOfFile);
    }

    private K.Constructor readKConstructor(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        J.MethodDeclaration constructor = (J.MethodDeclaration) read();
        // The delegation is read as a left-padded wrapper immediately after the wrapped method
        // declaration, with no other property between them.
        JLeftPadded delegation = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.Constructor(id, markers, constructor, delegation);
    }

    private K.ConstructorInvocation readKConstructorInvocation(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree typeTree = (TypeTree) read();
        // Container reads take three class names: the container itself, the wrapper for each
        // element, and the whitespace kind. This lets one generic helper build Java containers.
        JContainer arguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.ConstructorInvocation(id, prefix, markers, typeTree, arguments);
    }

    private K.DelegatedSuperType readKDelegatedSuperType(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        TypeTree typeTree = (TypeTree) read();
        // The Space named by is read between the type tree and the delegate expression, so it
        // occupies a fixed place between those two children.
        Space by = (Space) readSpace(Space.class);
        Expression delegate = (Expression) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.DelegatedSuperType(id, markers, typeTree, by, delegate);
    }

    private K.DestructuringDeclaration readKDestructuringDeclaration(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.VariableDeclarations variableDeclarations = (J.VariableDeclarations) read();
        // The initializer is a container of right-padded elements that follows the variable
        // declarations subtree.
        JContainer initializer = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.DestructuringDeclaration(id, prefix, markers, variableDeclarations, initializer);
    }

    /**
     * Only an id and one child are stored, with no prefix or markers, so subtreeSize covers 16 id
     * bytes plus the child's bytes.
     */
    private K.ExpressionStatement readKExpressionStatement(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Expression expression = (Expression) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.ExpressionStatement(id, expression);
    }

    private K.FunctionType.Parameter readKFunctionTypeParameter(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        // readFlag decides whether a name node follows. When the flag is false, nothing is read
        // for the name and null is passed, so the type tree is the next item in the stream.
        J.Identifier name = input.readFlag() ? (J.Identifier) read() : null;
        TypeTree typeTree = (TypeTree) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.FunctionType.Parameter(id, markers, name, typeTree);
    }

    /**
     * Reads eight properties in a fixed order. Modifiers and parameters are plain tree lists,
     * while the return type, bounds, receiver whitespace and receiver type each go through a
     * padded, container or space helper.
     */
    private K.FunctionType readKFunctionType(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List modifiers = readTreeList();
        List parameters = readTreeList();
        JRightPadded returnType = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer bounds = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // This uses the nullable space helper rather than readSpace, which every other Space
        // property in this class uses.
        Space receiver = (Space) readNullableSpace(Space.class);
        JRightPadded receiverType = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.FunctionType(id, prefix, markers, modifiers, parameters, returnType, bounds, receiver, receiverType);
    }

    private K.ListLiteral readKListLiteral(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // As in readKBinary, the list's type is resolved from a signed varint through the type
        // table after the elements container.
        JavaType type = typeTable.getType(input.readSignedVarInt());

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.ListLiteral(id, prefix, markers, elements, type);
    }

    private K.MethodDeclaration readKMethodDeclaration(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        J.MethodDeclaration methodDeclaration = (J.MethodDeclaration) read();
        // Like readKClassDeclaration, this pairs a Java declaration with an unconditionally read
        // TypeConstraints node.
        K.TypeConstraints typeConstraints = (K.TypeConstraints) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.MethodDeclaration(id, markers, methodDeclaration, typeConstraints);
    }

    private K.MultiAnnotationType readKMultiAnnotationType(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded modifier = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The modifier wrapper comes before the annotations container; both are read through the
        // generic Java padded and container helpers.
        JContainer annotations = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.MultiAnnotationType(id, prefix, markers, modifier, annotations);
    }

    private K.Property readKProperty(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The first property is named modifier but is read as a container, unlike the single
        // right-padded modifier in readKAnnotationType.
        JContainer modifier = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded variableDeclaration = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Of this node's optional children, only typeConstraints is gated by an explicit flag
        // here. When the flag is false, no bytes are consumed for it and null is passed.
        K.TypeConstraints typeConstraints = input.readFlag() ? (K.TypeConstraints) read() : null;
        JContainer accessors = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded initializer = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.Property(id, prefix, markers, modifier, variableDeclaration, typeConstraints, accessors, initializer);
    }

    private K.Return readKReturn(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        J.Return retrn = (J.Return) read();
        // The label is optional and gated by readFlag. When it is absent, the wrapped return
        // statement is the node's only child.
        J.Identifier label = input.readFlag() ? (J.Identifier) read() : null;

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.Return(id, retrn, label);
    }

    /**
     * Prefix and markers come first, followed by a single expression child.
     */
    private K.SpreadArgument readKSpreadArgument(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression expression = (Expression) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.SpreadArgument(id, prefix, markers, expression);
    }

    /**
     * Has the same shape as readKExpressionStatement: an id and one Statement child, with no
     * prefix or markers.
     */
    private K.StatementExpression readKStatementExpression(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Statement statement = (Statement) read();

        // Ensure we are positioned correctly after reading properties
        input.setPosition(start + subtreeSize);

        return new K.StatementExpression(id, statement);
    }

}
