/*
 * Rebuilds JCL, JSON and Kotlin syntax-tree nodes from a position-based byte stream, with one
 * private method per node kind. Each method records the stream position on entry and reads the
 * node's fields in a fixed order through the shared ByteReader. Nested nodes, whitespace, markers
 * and padded wrappers are handed to helper methods. The cursor is then moved to the entry position
 * plus the given subtree size, and the node is built from the values read. Type attributions on
 * Kotlin nodes are resolved by index through the TypeTableReader, so every read must follow the
 * byte order the writer used.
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

// Readers that rebuild JCL, JSON and Kotlin tree nodes from the serialized input.
// Each reader skips to the end of its subtree once its fields have been read.
public final class TreeReader2 {

    /**
     * Single cursor that every reader here advances. Each method reads from the current position
     * and leaves the cursor at the end of its node's subtree, so the caller's next read starts at
     * the following node.
     */
    private ByteReader input;
    /**
     * Turns the varint indexes found in the stream into JavaType instances for the Kotlin nodes
     * that carry a type, here binaries and list literals.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean lazy;
    private boolean zeroCopy;

    /**
     * Static, so one map is shared by every instance and every thread. ConcurrentHashMap keeps
     * concurrent access consistent and rejects null keys and null values.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    // JCL related readers
    private Jcl.ControlM readControlM(int subtreeSize) {
        // Entry position. subtreeSize counts bytes from here, so the final seek is relative to
        // this value and not to wherever the field reads stop.
        int startPos = input.getPosition();
        // The first long becomes the most significant half of the UUID and the second the least
        // significant half; reading them in the other order would produce a different id.
        UUID id = new UUID(input.readLong(), input.readLong());
        // The JCL tree has its own Space type, so that class is requested and the result is cast
        // to it. A Space of another language would fail here with ClassCastException.
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // Nested child read recursively through readTree. A node of another kind fails the cast,
        // while null passes through unchanged.
        Jcl.Word names = (Jcl.Word) readTree();
        // Seeks to the subtree end however many bytes the field reads consumed. For example, start
        // 100 and size 40 leave the cursor at 140 even if only 35 bytes were read, so any trailing
        // bytes of the subtree are skipped.
        input.setPosition(startPos + subtreeSize);
        return new Jcl.ControlM(id, prefix, markers, names);
    }

    private Jcl.DataDefinitionStream readDataDefinitionStream(int subtreeSize) {
        int startPos = input.getPosition();
        // Same header as the other JCL nodes: two longs for the id, then prefix and markers, then
        // a single Word child.
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // The dataset name is a nested Word node, not an inline string, so it carries its own id,
        // prefix and markers.
        Jcl.Word dsname = (Jcl.Word) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Jcl.DataDefinitionStream(id, prefix, markers, dsname);
    }

    private Jcl.JclStatement readJclStatement(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // The statement's name is read as one Word child; nothing else of the statement is read
        // before the seek.
        Jcl.Word name = (Jcl.Word) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Jcl.JclStatement(id, prefix, markers, name);
    }

    private Jcl.Jes2 readJes2(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // Jes2, Jes3 and Unknown share one layout, a single Word holding their text, and differ
        // only in the node built.
        Jcl.Word text = (Jcl.Word) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Jcl.Jes2(id, prefix, markers, text);
    }

    private Jcl.Jes3 readJes3(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        Jcl.Word text = (Jcl.Word) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Jcl.Jes3(id, prefix, markers, text);
    }

    private Jcl.Unknown readJclUnknown(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // Any content not matched by a more specific JCL node is kept as one Word, so its text
        // survives a round trip.
        Jcl.Word text = (Jcl.Word) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Jcl.Unknown(id, prefix, markers, text);
    }

    private Jcl.Word readJclWord(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.jcl.tree.Space prefix = (org.openrewrite.jcl.tree.Space) readSpace(org.openrewrite.jcl.tree.Space.class);
        Markers markers = readMarkers();
        // Word is the leaf of the JCL readers: its text is an inline string and not a nested node,
        // so the recursion through readTree ends here.
        String word = input.readString();
        input.setPosition(startPos + subtreeSize);
        return new Jcl.Word(id, prefix, markers, word);
    }

    // JSON related readers
    private Json.Array readJsonArray(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        // Elements come back as a raw list of right-padded wrappers, each pairing a value with
        // trailing JSON whitespace. The wrapper and space types are passed by name for
        // readRightPaddedList to use.
        List values = readRightPaddedList("org.openrewrite.json.tree.JsonRightPadded", "org.openrewrite.json.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new Json.Array(id, prefix, markers, values);
    }

    private Json.Document readJsonDocument(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // Unlike the other JSON nodes, the document reads its source path before its prefix. The
        // reads must keep exactly this order to stay aligned with the stream.
        Path sourcePath = readPath();
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        // The charset is kept as a name string with a separate BOM flag. No Charset lookup happens
        // here, so an unknown name is not rejected at this point.
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        // Checksum and file attributes follow the charset fields and come before the root value.
        Checksum checksum = readChecksum();
        FileAttributes fileAttributes = readFileAttributes();
        // The single root value of the document. Any JsonValue subtype passes the cast, and a
        // non-value node fails it.
        JsonValue value = (JsonValue) readTree();
        // Whitespace after the root value, read last before the seek so it lines up with the end
        // of the file's text.
        org.openrewrite.json.tree.Space eof = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        input.setPosition(startPos + subtreeSize);
        return new Json.Document(id, sourcePath, prefix, markers, charsetName, charsetBomMarked, checksum, fileAttributes, value, eof);
    }

    private Json.Empty readJsonEmpty(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        // Empty carries no payload, so only the common header is read before seeking past the rest
        // of the subtree.
        input.setPosition(startPos + subtreeSize);
        return new Json.Empty(id, prefix, markers);
    }

    private Json.Identifier readJsonIdentifier(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        // The name is stored inline as a string and not as a nested node.
        String name = input.readString();
        input.setPosition(startPos + subtreeSize);
        return new Json.Identifier(id, prefix, markers, name);
    }

    private Json.JsonObject readJsonObject(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        // Members use the same right-padded list layout as array elements, so objects and arrays
        // share one list reader.
        List members = readRightPaddedList("org.openrewrite.json.tree.JsonRightPadded", "org.openrewrite.json.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new Json.JsonObject(id, prefix, markers, members);
    }

    private Json.Literal readJsonLiteral(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        // Two strings in a fixed order, value first and then source text; reading them the other
        // way round would swap the literal's value with its source.
        String value = input.readString();
        String source = input.readString();
        input.setPosition(startPos + subtreeSize);
        return new Json.Literal(id, prefix, markers, value, source);
    }

    private Json.Member readJsonMember(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.json.tree.Space prefix = (org.openrewrite.json.tree.Space) readSpace(org.openrewrite.json.tree.Space.class);
        Markers markers = readMarkers();
        // The key is read as a right-padded wrapper before the value, and the value follows as a
        // plain nested node without padding.
        JsonRightPadded key = (JsonRightPadded) readNullableRightPadded("org.openrewrite.json.tree.JsonRightPadded", "org.openrewrite.json.tree.Space");
        JsonValue value = (JsonValue) readTree();
        input.setPosition(startPos + subtreeSize);
        return new Json.Member(id, prefix, markers, key, value);
    }

    // Kotlin related readers
    private K.AnnotatedExpression readKotlinAnnotatedExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // This node has no prefix field, so markers follow the id directly; a prefix read here
        // would misalign every later field.
        Markers markers = readMarkers();
        // Annotations come as a plain tree list ahead of the expression they apply to.
        List annotations = readTreeList();
        Expression expression = (Expression) readTree();
        input.setPosition(startPos + subtreeSize);
        return new K.AnnotatedExpression(id, markers, annotations, expression);
    }

    private K.AnnotationType readKotlinAnnotationType(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // Kotlin nodes reuse the Java Space type, unlike the JCL and JSON readers, which use their
        // own.
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The site is read as a Java right-padded wrapper before the annotation node itself.
        JRightPadded site = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Annotation annotation = (J.Annotation) readTree();
        input.setPosition(startPos + subtreeSize);
        return new K.AnnotationType(id, prefix, markers, site, annotation);
    }

    private K.Binary readKotlinBinary(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression lhs = (Expression) readTree();
        // The operator comes as a left-padded wrapper between the two operands, so the whitespace
        // before it travels with it.
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression rhs = (Expression) readTree();
        // Suffix whitespace follows the right operand and comes before the type index.
        Space suffix = (Space) readSpace(Space.class);
        // The type index is read as a signed varint and looked up in the type table. What a given
        // index maps to, including a negative one, is decided by getType.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new K.Binary(id, prefix, markers, lhs, operator, rhs, suffix, type);
    }

    private K.ClassDeclaration readKotlinClassDeclaration(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        // The wrapped Java class declaration holds most of the structure; this node adds only the
        // Kotlin type constraints read next.
        J.ClassDeclaration kind = (J.ClassDeclaration) readTree();
        // Read without a presence flag, unlike the type constraints in the property reader, so the
        // cast takes whatever readTree returns, null included.
        K.TypeConstraints typeConstraints = (K.TypeConstraints) readTree();
        input.setPosition(startPos + subtreeSize);
        return new K.ClassDeclaration(id, markers, kind, typeConstraints);
    }

    private K.CompilationUnit readKotlinCompilationUnit(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // The shebang string comes first, ahead of prefix and markers, and the source path comes
        // only after the markers. This order differs from the JSON document reader.
        String shebang = input.readString();
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // File annotations, the package declaration, imports and statements are read in that
        // order, and each list uses the layout its reader expects.
        List fileAnnotations = readTreeList();
        JRightPadded packageDecl = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List imports = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List statements = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // End-of-file whitespace, read last so it lines up with the end of the source text.
        Space eof = (Space) readSpace(Space.class);
        input.setPosition(startPos + subtreeSize);
        return new K.CompilationUnit(id, shebang, prefix, markers, sourcePath, fileAttributes, charsetName, charsetBomMarked, checksum, fileAnnotations, packageDecl, imports, statements, eof);
    }

    private K.Constructor readKotlinConstructor(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        // The Java method declaration comes first; the body follows as a left-padded wrapper.
        J.MethodDeclaration kind = (J.MethodDeclaration) readTree();
        JLeftPadded body = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new K.Constructor(id, markers, kind, body);
    }

    private K.ConstructorInvocation readKotlinConstructorInvocation(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree type = (TypeTree) readTree();
        // The argument container is read after the constructed type and carries its own
        // right-padded elements.
        JContainer arguments = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new K.ConstructorInvocation(id, prefix, markers, type, arguments);
    }

    private K.DelegatedSuperType readKotlinDelegatedSuperType(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        TypeTree typeTree = (TypeTree) readTree();
        // The prefix here is read after the type tree and not right after the id, so these reads
        // must keep this order to match the stream.
        Space prefix = (Space) readSpace(Space.class);
        Expression expression = (Expression) readTree();
        input.setPosition(startPos + subtreeSize);
        return new K.DelegatedSuperType(id, markers, typeTree, prefix, expression);
    }

    private K.DestructuringDeclaration readKotlinDestructuringDeclaration(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.VariableDeclarations variableDeclarations = (J.VariableDeclarations) readTree();
        JContainer typeDestructuring = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new K.DestructuringDeclaration(id, prefix, markers, variableDeclarations, typeDestructuring);
    }

    private K.ExpressionStatement readKotlinExpressionStatement(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // Only the id and one child are read; no prefix or markers come before the expression.
        Expression expression = (Expression) readTree();
        input.setPosition(startPos + subtreeSize);
        return new K.ExpressionStatement(id, expression);
    }

    private K.FunctionType.Parameter readKotlinFunctionTypeParameter(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        // A flag gates the optional name. When it is false no subtree is read and name stays null,
        // and the type tree is read next in either case.
        J.Identifier name = input.readFlag() ? (J.Identifier) readTree() : null;
        TypeTree typeTree = (TypeTree) readTree();
        input.setPosition(startPos + subtreeSize);
        return new K.FunctionType.Parameter(id, markers, name, typeTree);
    }

    private K.FunctionType readKotlinFunctionType(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Fields are read strictly in constructor order: annotations, modifiers, receiver,
        // parameters, arrow space and return type.
        List leadingAnnotations = readTreeList();
        List modifiers = readTreeList();
        JRightPadded receiver = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer parameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Arrow whitespace goes through readNullableSpace, unlike the prefix, which goes through
        // readSpace.
        Space arrow = (Space) readNullableSpace(Space.class);
        JRightPadded returnType = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new K.FunctionType(id, prefix, markers, leadingAnnotations, modifiers, receiver, parameters, arrow, returnType);
    }

    private K.ListLiteral readKotlinListLiteral(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The element container comes before the type index, which is resolved through the type
        // table the same way as for binaries.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(startPos + subtreeSize);
        return new K.ListLiteral(id, prefix, markers, elements, type);
    }

    private K.MethodDeclaration readKotlinMethodDeclaration(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        J.MethodDeclaration kind = (J.MethodDeclaration) readTree();
        // Same layout as the class declaration reader: the Java node first, then type constraints
        // read without a flag.
        K.TypeConstraints typeConstraints = (K.TypeConstraints) readTree();
        input.setPosition(startPos + subtreeSize);
        return new K.MethodDeclaration(id, markers, kind, typeConstraints);
    }

    private K.MultiAnnotationType readKotlinMultiAnnotationType(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded site = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Site first, then a container of annotations, where the single-annotation reader reads
        // one plain node.
        JContainer annotations = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new K.MultiAnnotationType(id, prefix, markers, site, annotations);
    }

    private K.Property readKotlinProperty(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JContainer typeParameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded variableDeclarations = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Here the type constraints sit behind a flag, so a property without them takes no subtree
        // and the field stays null.
        K.TypeConstraints typeConstraints = input.readFlag() ? (K.TypeConstraints) readTree() : null;
        JContainer accessors = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The receiver is the last field read, after the accessors, even though it is not the last
        // constructor argument before the wrapped declarations.
        JRightPadded receiver = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(startPos + subtreeSize);
        return new K.Property(id, prefix, markers, typeParameters, variableDeclarations, typeConstraints, accessors, receiver);
    }

    private K.Return readKotlinReturn(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // The wrapped Java return comes first, then an optional label gated by a flag; with the
        // flag false the label is null.
        J.Return kind = (J.Return) readTree();
        J.Identifier label = input.readFlag() ? (J.Identifier) readTree() : null;
        input.setPosition(startPos + subtreeSize);
        return new K.Return(id, kind, label);
    }

    private K.SpreadArgument readKotlinSpreadArgument(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The spread expression is the only child, read after the usual prefix and markers.
        Expression expression = (Expression) readTree();
        input.setPosition(startPos + subtreeSize);
        return new K.SpreadArgument(id, prefix, markers, expression);
    }

    private K.StatementExpression readKotlinStatementExpression(int subtreeSize) {
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // Only the id and the wrapped statement are read; like the expression statement reader,
        // this node has no prefix or markers in the stream.
        Statement statement = (Statement) readTree();
        input.setPosition(startPos + subtreeSize);
        return new K.StatementExpression(id, statement);
    }

}
