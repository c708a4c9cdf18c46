/*
 * Decodes serialized tree nodes into OpenRewrite objects: source files such as quarks, remote
 * files, plain text and parse errors, plus Java syntax nodes from annotations through for-each
 * controls. Each reader records the stream position on entry and reads fields in a fixed order
 * that must match the encoding. It then seeks to that start plus the subtree size the caller
 * passed, so the next read begins at the following node. Child nodes are read recursively through
 * readTree, padded wrappers and containers through helpers that take class names, and type
 * attributions as indexes into the type table.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.SourceFile;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.NameTree;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.java.tree.TypeTree;
import org.openrewrite.marker.Markers;
import org.openrewrite.quark.Quark;
import org.openrewrite.remote.RemoteArchive;
import org.openrewrite.remote.RemoteFile;
import org.openrewrite.text.PlainText;
import org.openrewrite.tree.ParseError;

// This file holds one part of a large reader class that decodes serialized tree nodes.
// This part covers the readers for file-level nodes, annotations, arrays, assignments
// and statements. It relies on the helpers below, which are declared in other parts:
//   public final @Nullable Tree readTree()
//   private Object readSpace(Class<?> spaceClass)
//   private FileAttributes readFileAttributes()
//   private Checksum readChecksum()
//   private Path readPath()
//   private Markers readMarkers()
//   private Object readNullableContainer(String containerClassName, String rpClassName, String spaceClassName)
//   private Object readNullableRightPadded(String paddedClassName, String spaceClassName)
//   private Object readNullableLeftPadded(String paddedClassName, String spaceClassName)
//   private List readRightPaddedList(String rpClassName, String spaceClassName)
//   private List readTreeList()
//   private List readNullableTreeList()
//   private List<String> readStringList()
//   private Object readNullObject()
public final class TreeReader2 {

    /**
     * Byte stream that every reader advances; each method reads its position on entry and resets
     * it on exit, so the methods must run one at a time on a given instance.
     */
    private ByteReader input;
    /**
     * Maps the signed var-int indexes written after a node's children to JavaType instances; the
     * readers here consult it only through getType.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean lazy;
    private boolean zeroCopy;
    private @Nullable BlockDecompressor blockDecompressor;

    /**
     * The static ConcurrentHashMap caches are shared by every reader instance and thread in the
     * JVM, keyed by Class or by fully qualified class name.
     */
    private static final Map<Class<?>, Object> instancesByClass = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> methodsByClass = new ConcurrentHashMap<>();
    /**
     * Per-instance map, unlike the static caches around it, so values cached here are not shared
     * between readers.
     */
    private final Map<String, Object> valueCache = new HashMap<>();
    /**
     * Keyed by class-name strings such as the JRightPadded and JLeftPadded names that the padded
     * and container readers below pass in.
     */
    private static final Map<String, Constructor<?>> paddedConstructors = new ConcurrentHashMap<>();
    private static final Map<String, Constructor<?>> constructors = new ConcurrentHashMap<>();
    private static final Map<String, Method> methodsByName = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> classesByName = new ConcurrentHashMap<>();

    /**
     * Layout: two longs for the id, then path, markers, checksum and file attributes; a quark
     * carries no prefix space and no content.
     */
    private Quark readQuark(int subtreeSize) {
        int subtreeStart = input.getPosition();
        // The first long becomes the most significant half of the UUID and the second the least
        // significant, so swapping these reads would give a different id.
        UUID id = new UUID(input.readLong(), input.readLong());
        java.nio.file.Path rawPath = readPath();
        Markers markers = readMarkers();
        Checksum checksum = readChecksum();
        FileAttributes fileAttributes = readFileAttributes();
        // The node ends at start plus size, not wherever the field reads stopped. For example, a
        // start of 100 and a size of 40 leave the stream at 140 even if the fields used only 32
        // bytes, so any trailing bytes are skipped.
        input.setPosition(subtreeStart + subtreeSize);
        return new Quark(id, rawPath, markers, checksum, fileAttributes);
    }

    /**
     * Reads a remote archive in the order id, path, markers, two discarded slots, BOM flag,
     * attributes, description, path list and checksum; the list of paths is what separates this
     * layout from a remote file.
     */
    private RemoteArchive readRemoteArchive(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        java.nio.file.Path sourcePath = readPath();
        Markers markers = readMarkers();
        // the two serialized values are skipped; the archive is built without them
        readNullObject();
        readNullObject();
        boolean charsetBomMarked = input.readBoolean();
        FileAttributes fileAttributes = readFileAttributes();
        String description = input.readString();
        // Read after the description and before the checksum; moving this read would shift every
        // later field.
        List<String> paths = readStringList();
        Checksum checksum = readChecksum();
        input.setPosition(subtreeStart + subtreeSize);
        // The two nulls stand in the constructor slots whose serialized values were consumed by
        // the readNullObject calls above.
        return new RemoteArchive(id, sourcePath, markers, null, null, charsetBomMarked, fileAttributes, description, paths, checksum);
    }

    /**
     * Same layout as readRemoteArchive without the string list, so the checksum follows the
     * description directly.
     */
    private RemoteFile readRemoteFile(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        java.nio.file.Path sourcePath = readPath();
        Markers markers = readMarkers();
        // the two serialized values are skipped; the file is built without them
        readNullObject();
        readNullObject();
        boolean charsetBomMarked = input.readBoolean();
        FileAttributes fileAttributes = readFileAttributes();
        String description = input.readString();
        Checksum checksum = readChecksum();
        input.setPosition(subtreeStart + subtreeSize);
        // Passes null in the same two slots whose serialized values readNullObject consumed
        // earlier.
        return new RemoteFile(id, sourcePath, markers, null, null, charsetBomMarked, fileAttributes, description, checksum);
    }

    /**
     * A snippet has no path and no prefix space: only id, markers and text.
     */
    private PlainText.Snippet readPlainTextSnippet(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String text = input.readString();
        input.setPosition(subtreeStart + subtreeSize);
        return new PlainText.Snippet(id, markers, text);
    }

    /**
     * Plain text stores the path before the markers, while readParseError stores the markers
     * first, so the two layouts cannot share one reader.
     */
    private PlainText readPlainText(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        java.nio.file.Path sourcePath = readPath();
        Markers markers = readMarkers();
        // The charset is kept as its name string and handed to the constructor unchanged; this
        // reader never looks it up.
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        FileAttributes fileAttributes = readFileAttributes();
        Checksum checksum = readChecksum();
        String text = input.readString();
        // The nullable list reader is used here, so snippets may be null rather than empty; the
        // helper reads each child snippet through its own header.
        List<PlainText.Snippet> snippets = readNullableTreeList();
        input.setPosition(subtreeStart + subtreeSize);
        return new PlainText(id, sourcePath, markers, charsetName, charsetBomMarked, fileAttributes, checksum, text, snippets);
    }

    /**
     * Layout: id, markers, path, attributes, charset name, BOM flag, checksum, text, and then an
     * optional nested source file.
     */
    private ParseError readParseError(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        java.nio.file.Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        String text = input.readString();
        // A presence flag guards the nested tree. With a false flag nothing more is read and
        // erroneous stays null; with a true flag readTree decodes a full source file, whose own
        // size-based seek leaves the stream at its end.
        SourceFile erroneous = input.readFlag() ? (SourceFile) readTree() : null;
        input.setPosition(subtreeStart + subtreeSize);
        return new ParseError(id, markers, sourcePath, fileAttributes, charsetName, charsetBomMarked, checksum, text, erroneous);
    }

    /**
     * Java nodes start with id, prefix Space and markers, in that order, before their own fields.
     */
    private J.AnnotatedType readAnnotatedType(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        // The class object tells the helper which space type to build, and the result is cast back
        // to Space.
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The non-nullable list reader is used for annotations, while readArrayType uses the
        // nullable variant, so these two nodes encode their annotation lists differently.
        List<J.Annotation> annotations = readTreeList();
        // The cast to TypeTree fails with ClassCastException if the stream holds any other node
        // kind at this position.
        TypeTree typeExpression = (TypeTree) readTree();
        input.setPosition(subtreeStart + subtreeSize);
        return new J.AnnotatedType(id, prefix, markers, annotations, typeExpression);
    }

    private J.Annotation readAnnotation(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        NameTree annotationType = (NameTree) readTree();
        // The three class names give the container type, its element padding type and the space
        // type; the result can be null, and the unchecked cast only fixes the generic element
        // type.
        JContainer<Expression> arguments = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(subtreeStart + subtreeSize);
        return new J.Annotation(id, prefix, markers, annotationType, arguments);
    }

    /**
     * The indexed expression and its bracketed dimension are both full child trees, read one after
     * the other before the type index.
     */
    private J.ArrayAccess readArrayAccess(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression indexed = (Expression) readTree();
        J.ArrayDimension dimension = (J.ArrayDimension) readTree();
        // The type index comes after every child tree, so this read only lands correctly if the
        // child readers have already left the stream at their ends.
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + subtreeSize);
        return new J.ArrayAccess(id, prefix, markers, indexed, dimension, type);
    }

    /**
     * The index is a right-padded expression, so the space after it is kept inside the padding
     * object and not on this node.
     */
    private J.ArrayDimension readArrayDimension(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Passes only the JRightPadded and Space class names; the helper may return null when the
        // index is absent.
        JRightPadded<Expression> index = (JRightPadded<Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(subtreeStart + subtreeSize);
        return new J.ArrayDimension(id, prefix, markers, index);
    }

    /**
     * Layout: element type, then a nullable annotation list, then a left-padded Space for the
     * brackets, then the type index.
     */
    private J.ArrayType readArrayType(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        TypeTree elementType = (TypeTree) readTree();
        List<J.Annotation> annotations = readNullableTreeList();
        // The padded value is itself a Space, so both the padding and its element are built from
        // the Space class name.
        JLeftPadded<Space> dimension = (JLeftPadded<Space>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + subtreeSize);
        return new J.ArrayType(id, prefix, markers, elementType, annotations, dimension, type);
    }

    /**
     * The optional detail message is a nullable left-padded expression after the condition, with
     * no separate presence flag.
     */
    private J.Assert readAssert(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression condition = (Expression) readTree();
        JLeftPadded<Expression> detail = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(subtreeStart + subtreeSize);
        return new J.Assert(id, prefix, markers, condition, detail);
    }

    /**
     * The right-hand side is left-padded so that the space before the operator stays with it; the
     * type index is read last.
     */
    private J.Assignment readAssignment(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression variable = (Expression) readTree();
        JLeftPadded<Expression> assignment = (JLeftPadded<Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + subtreeSize);
        return new J.Assignment(id, prefix, markers, variable, assignment, type);
    }

    /**
     * Unlike readAssignment, the operator and the right-hand side are separate fields: a
     * left-padded operator enum, then an ordinary expression tree.
     */
    private J.AssignmentOperation readAssignmentOperation2(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression variable = (Expression) readTree();
        // The padded element is an AssignmentOperation.Type enum constant, not a tree, so the
        // helper decodes a value here rather than a child node.
        JLeftPadded<J.AssignmentOperation.Type> operator = (JLeftPadded<J.AssignmentOperation.Type>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression assignment = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + subtreeSize);
        return new J.AssignmentOperation(id, prefix, markers, variable, operator, assignment, type);
    }

    /**
     * Same shape as readAssignmentOperation2: left operand, left-padded operator enum, right
     * operand, type index.
     */
    private J.Binary readBinary2(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression left = (Expression) readTree();
        JLeftPadded<J.Binary.Type> operator = (JLeftPadded<J.Binary.Type>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression right = (Expression) readTree();
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + subtreeSize);
        return new J.Binary(id, prefix, markers, left, operator, right, type);
    }

    /**
     * Layout: padded static flag, then right-padded statements, then the Space before the closing
     * brace.
     */
    private J.Block readBlock2(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The padded element is a Boolean static flag; the padding holds the space that follows
        // it.
        JRightPadded<Boolean> statik = (JRightPadded<Boolean>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The non-nullable list reader is used, so statements is a list even when the block holds
        // no statements.
        List<JRightPadded<Statement>> statements = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The end space comes after every statement, so it can only be read once the list reader
        // has consumed all of them.
        Space end = (Space) readSpace(Space.class);
        input.setPosition(subtreeStart + subtreeSize);
        return new J.Block(id, prefix, markers, statik, statements, end);
    }

    /**
     * The label is optional behind a presence flag; with no flag set, only the common header
     * fields are consumed.
     */
    private J.Break readBreak(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier label = input.readFlag() ? (J.Identifier) readTree() : null;
        input.setPosition(subtreeStart + subtreeSize);
        return new J.Break(id, prefix, markers, label);
    }

    /**
     * Layout: kind enum, optional pattern, expression container, label container, optional guard,
     * statement container, padded body.
     */
    private J.Case readCase(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The var-int is used as an ordinal into Type.values(): 0 gives the first constant, 1 the
        // second, and an index outside the array throws ArrayIndexOutOfBoundsException.
        J.Case.Type type = J.Case.Type.values()[input.readSignedVarInt()];
        // Pattern and guard use presence flags, while the containers and the body rely on the
        // nullable helpers to encode absence.
        Expression pattern = input.readFlag() ? (Expression) readTree() : null;
        JContainer<Expression> expressions = (JContainer<Expression>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer<J> caseLabels = (JContainer<J>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression guard = input.readFlag() ? (Expression) readTree() : null;
        JContainer<Statement> statements = (JContainer<Statement>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded<J> body = (JRightPadded<J>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(subtreeStart + subtreeSize);
        return new J.Case(id, prefix, markers, type, pattern, expressions, caseLabels, guard, statements, body);
    }

    /**
     * Reads a kind node holding its own annotations and a kind enum chosen by ordinal from
     * Kind.Type.values().
     */
    private J.ClassDeclaration.Kind readClassDeclarationKind(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<J.Annotation> annotations = readTreeList();
        // An ordinal past the end of Kind.Type.values() throws ArrayIndexOutOfBoundsException,
        // which keeps the writer's enum order and this reader's tied together.
        J.ClassDeclaration.Kind.Type type = J.ClassDeclaration.Kind.Type.values()[input.readSignedVarInt()];
        input.setPosition(subtreeStart + subtreeSize);
        return new J.ClassDeclaration.Kind(id, prefix, markers, annotations, type);
    }

    /**
     * Fields follow declaration order: annotations, modifiers, kind node, name, then five optional
     * padded parts, the body block and a type index.
     */
    private J.ClassDeclaration readClassDeclaration(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<J.Annotation> leadingAnnotations = readTreeList();
        List<J.Modifier> modifiers = readTreeList();
        J.ClassDeclaration.Kind kind = (J.ClassDeclaration.Kind) readTree();
        J.Identifier name = (J.Identifier) readTree();
        // Type parameters, primary constructor, extends, implements and permits are each nullable
        // and are read in this exact order, so a missing clause must still be encoded as a null
        // marker.
        JContainer<J.TypeParameter> typeParameters = (JContainer<J.TypeParameter>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer<Statement> primaryConstructor = (JContainer<Statement>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded<TypeTree> extendings = (JLeftPadded<TypeTree>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JContainer<TypeTree> implementings = (JContainer<TypeTree>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JContainer<TypeTree> permittings = (JContainer<TypeTree>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        J.Block body = (J.Block) readTree();
        // The table entry is cast to FullyQualified, so an index that resolves to any other
        // JavaType kind fails with ClassCastException here.
        JavaType.FullyQualified type = (JavaType.FullyQualified) typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + subtreeSize);
        return new J.ClassDeclaration(id, prefix, markers, leadingAnnotations, modifiers, kind, name, typeParameters, primaryConstructor, extendings, implementings, permittings, body, type);
    }

    /**
     * A compilation unit carries both the Java prefix and markers and the file-level fields: path,
     * attributes, charset name, BOM flag and checksum.
     */
    private J.CompilationUnit readCompilationUnit7(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        java.nio.file.Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        // The package declaration is optional through the nullable padded reader, while imports
        // and classes use list readers that do not return null.
        JRightPadded<J.Package> packageDecl = (JRightPadded<J.Package>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List<JRightPadded<J.Import>> imports = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List<J.ClassDeclaration> classes = readTreeList();
        // The space at end of file is read after every class, matching its position in the source.
        Space eof = (Space) readSpace(Space.class);
        input.setPosition(subtreeStart + subtreeSize);
        return new J.CompilationUnit(id, prefix, markers, sourcePath, fileAttributes, charsetName, charsetBomMarked, checksum, packageDecl, imports, classes, eof);
    }

    /**
     * Same layout as readBreak: common header plus an optional label behind a presence flag.
     */
    private J.Continue readContinue2(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier label = input.readFlag() ? (J.Identifier) readTree() : null;
        input.setPosition(subtreeStart + subtreeSize);
        return new J.Continue(id, prefix, markers, label);
    }

    /**
     * The wrapped tree is one nullable right-padded element, so the space before the closing
     * parenthesis belongs to the padding.
     */
    private J.ControlParentheses readControlParentheses(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<J> tree = (JRightPadded<J>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(subtreeStart + subtreeSize);
        // The diamond lets the compiler infer the generic argument from the padded tree argument.
        return new J.ControlParentheses<>(id, prefix, markers, tree);
    }

    /**
     * Layout: deconstructor expression, nullable container of nested patterns, then the type
     * index.
     */
    private J.DeconstructionPattern readDeconstructionPattern(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression deconstructor = (Expression) readTree();
        JContainer<J> nested = (JContainer<J>) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + subtreeSize);
        return new J.DeconstructionPattern(id, prefix, markers, deconstructor, nested, type);
    }

    /**
     * The body comes before the left-padded while condition, matching their order in the source.
     */
    private J.DoWhileLoop readDoWhileLoop(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<Statement> body = (JRightPadded<Statement>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded<J.ControlParentheses<Expression>> whileCondition = (JLeftPadded<J.ControlParentheses<Expression>>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(subtreeStart + subtreeSize);
        return new J.DoWhileLoop(id, prefix, markers, body, whileCondition);
    }

    /**
     * Only the common header is read; the size-based seek still skips any bytes the encoder wrote
     * after it.
     */
    private J.Empty readEmpty(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        input.setPosition(subtreeStart + subtreeSize);
        return new J.Empty(id, prefix, markers);
    }

    /**
     * The initializer is optional behind a presence flag and must decode to a NewClass, or the
     * cast fails.
     */
    private J.EnumValue readEnumValue(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<J.Annotation> annotations = readTreeList();
        J.Identifier name = (J.Identifier) readTree();
        J.NewClass initializer = input.readFlag() ? (J.NewClass) readTree() : null;
        input.setPosition(subtreeStart + subtreeSize);
        return new J.EnumValue(id, prefix, markers, annotations, name, initializer);
    }

    /**
     * The semicolon flag is a plain boolean read after the enum list; it is not a presence flag
     * for anything that follows.
     */
    private J.EnumValueSet readEnumValueSet(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        List<JRightPadded<J.EnumValue>> enums = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        boolean terminatedWithSemicolon = input.readBoolean();
        input.setPosition(subtreeStart + subtreeSize);
        return new J.EnumValueSet(id, prefix, markers, enums, terminatedWithSemicolon);
    }

    /**
     * The unparsed source text is kept as one string with no child trees.
     */
    private J.Erroneous readErroneous(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        String text = input.readString();
        input.setPosition(subtreeStart + subtreeSize);
        return new J.Erroneous(id, prefix, markers, text);
    }

    /**
     * The member name is a left-padded identifier, so the space before the dot is kept in the
     * padding; the type index follows it.
     */
    private J.FieldAccess readFieldAccess(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression target = (Expression) readTree();
        JLeftPadded<J.Identifier> name = (JLeftPadded<J.Identifier>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        JavaType type = typeTable.getType(input.readSignedVarInt());
        input.setPosition(subtreeStart + subtreeSize);
        return new J.FieldAccess(id, prefix, markers, target, name, type);
    }

    /**
     * Both the variable declaration and the iterable are right-padded and nullable, and are read
     * in source order before the seek to the node's end.
     */
    private J.ForEachLoop.Control readForEachLoopControl(int subtreeSize) {
        int subtreeStart = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        JRightPadded<J.VariableDeclarations> variable = (JRightPadded<J.VariableDeclarations>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded<Expression> iterable = (JRightPadded<Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(subtreeStart + subtreeSize);
        return new J.ForEachLoop.Control(id, prefix, markers, variable, iterable);
    }

}
