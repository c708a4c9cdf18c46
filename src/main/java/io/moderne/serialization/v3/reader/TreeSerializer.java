package io.moderne.serialization.v3.reader;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.TypeTableWriter;
import org.openrewrite.Tree;
import org.openrewrite.json.tree.Json;
import org.openrewrite.kotlin.tree.K;
import org.openrewrite.properties.tree.Properties;
import org.openrewrite.protobuf.tree.Proto;

/**
 * Writes OpenRewrite trees for JSON, Kotlin, properties and protobuf into a flat binary stream.
 * Nothing in the stream names the fields, so the reader must consume them in exactly the order
 * each write method produces them. Reordering, adding or removing a single call changes the format
 * and breaks reading of data written before the change.
 */
public final class TreeSerializer {
    private final DataWriter output;
    private final TypeTableWriter typeTable;
    private final MarkerIndex pool;

    // ---- Reflection caches ----

    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> accessorCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> containerMethodCache = new ConcurrentHashMap<>();

    /**
     * Most node writers begin the same way: the UUID as two longs, most-significant half first, so
     * the reader can rebuild the id with new UUID(msb, lsb). Prefix and markers usually come next,
     * followed by the node-specific fields in order.
     */
    private void write(Json.Identifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
    }

    private void write(Json.JsonObject node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeRightPaddedList(node.getPadding().getMembers());
    }

    private void write(Json.Literal node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getSource());
        // The parsed value is flattened to its toString() text, with null written as a null
        // string. The original source text is written separately just before it.
        writeString(node.getValue() != null ? node.getValue().toString() : null);
    }

    private void write(Json.Member node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getKey());
        writeTree(node.getValue());
    }

    /**
     * The prefix is not written for this node. The reader must therefore not expect a prefix
     * between the id and the markers here.
     */
    private void write(K.AnnotatedExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeTree(node.getExpression());
    }

    private void write(K.AnnotationType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getUseSite());
        writeTree((Tree) node.getCallee());
    }

    private void write(K.Binary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLeft());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getRight());
        writeSpace(node.getAfter());
        // The node's type is not written inline; only its int index from the shared type table
        // goes into the stream. The reader must resolve this index against a type table built the
        // same way, so types shared by many nodes are stored once.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.ClassDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getClassDeclaration());
        writeTree((Tree) node.getTypeConstraints());
    }

    private void write(K.CompilationUnit node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // In Kotlin compilation units the shebang comes directly after the id and before the
        // prefix. This position differs from the other file types and must match the reader
        // exactly.
        writeString(node.getShebang());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        // writePresence is used as a condition, which means it writes a presence marker and
        // returns whether the value is non-null. The attribute block that follows is written only
        // for a present value, so the reader must check the same marker before reading it.
        if (output.writePresence(node.getFileAttributes())) {
            // The three timestamps are written as text, and a missing timestamp becomes a null
            // string rather than being skipped, so each attribute keeps a fixed position. Their
            // order must be creation, last-modified, then last-access, because the reader consumes
            // them in that order.
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            // The size goes last in the attribute block, after the three boolean flags. The block
            // therefore always ends with a fixed-width long.
            output.writeLong(node.getFileAttributes().getSize());
        }
        // Only the charset name is stored, so the reader has to turn it back into a Charset by
        // name. Unlike the nullable fields above, this call assumes getCharset() returns non-null.
        writeString(node.getCharset().name());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            // The byte length is written before the raw checksum bytes because writeBytes carries
            // no length of its own. Without this prefix the reader would not know where the
            // checksum ends. For example, a 32-byte digest is stored as the int 32 followed by
            // those 32 bytes.
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeTreeList(node.getAnnotations());
        writeNullableRightPadded(node.getPadding().getPackageDeclaration());
        writeRightPaddedList(node.getPadding().getImports());
        writeRightPaddedList(node.getPadding().getStatements());
        writeSpace(node.getEof());
    }

    private void write(K.Constructor node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getMethodDeclaration());
        writeNullableLeftPadded(node.getPadding().getInvocation());
    }

    private void write(K.ConstructorInvocation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getTypeTree());
        writeNullableContainer(node.getPadding().getArguments());
    }

    private void write(K.DelegatedSuperType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTree(node.getTypeTree());
        writeSpace(node.getBy());
        writeTree(node.getDelegate());
    }

    private void write(K.DestructuringDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getInitializer());
        writeNullableContainer(node.getPadding().getDestructAssignments());
    }

    /**
     * Only the id and the wrapped expression are written, with no prefix or markers. This wrapper
     * adds no whitespace or markers of its own to the stream.
     */
    private void write(K.ExpressionStatement node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeTree(node.getExpression());
    }

    private void write(K.FunctionType.Parameter node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        // The name is optional, so it is guarded by a presence marker. writeTree is reached only
        // for a non-null name.
        if (output.writePresence(node.getName())) {
            writeTree((Tree) node.getName());
        }
        writeTree(node.getParameterType());
    }

    private void write(K.FunctionType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        writeNullableRightPadded(node.getReceiver());
        writeNullableContainer(node.getPadding().getParameters());
        writeNullableSpace(node.getArrow());
        writeNullableRightPadded(node.getReturnType());
    }

    private void write(K.ListLiteral node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getElements());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.MethodDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getMethodDeclaration());
        writeTree((Tree) node.getTypeConstraints());
    }

    private void write(K.MultiAnnotationType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getUseSite());
        writeNullableContainer(node.getAnnotations());
    }

    private void write(K.Property node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getTypeParameters());
        writeNullableRightPadded(node.getPaddedVariableDeclarations());
        // Type constraints are guarded by a presence marker here. In K.ClassDeclaration and
        // K.MethodDeclaration they are passed straight to writeTree instead, so the two encodings
        // of the same field differ.
        if (output.writePresence(node.getTypeConstraints())) {
            writeTree((Tree) node.getTypeConstraints());
        }
        writeNullableContainer(node.getAccessors());
        writeNullableRightPadded(node.getPadding().getReceiver());
    }

    private void write(K.Return node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // The expression is written without a presence guard, but the label that follows has one.
        // The reader has to mirror this asymmetry.
        writeTree((Tree) node.getExpression());
        if (output.writePresence(node.getLabel())) {
            writeTree((Tree) node.getLabel());
        }
    }

    private void write(K.SpreadArgument node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getExpression());
    }

    private void write(K.StatementExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeTree(node.getStatement());
    }

    private void write(K.StringTemplate.Expression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // Prefix and after are written with writeNullableSpace because either may be null on a
        // template expression. Elsewhere plain writeSpace is used.
        writeNullableSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getTree());
        writeNullableSpace(node.getAfter());
        // This flag records whether the source wrapped the expression in braces. It is written
        // last, after the trailing space.
        output.writeBoolean(node.isEnclosedInBraces());
    }

    private void write(K.StringTemplate node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getDelimiter());
        writeTreeList(node.getStrings());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.This node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getLabel())) {
            writeTree((Tree) node.getLabel());
        }
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.TypeAlias node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        writeTree((Tree) node.getName());
        writeNullableContainer(node.getPadding().getTypeParameters());
        writeNullableLeftPadded(node.getPadding().getInitializer());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.TypeConstraints node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getConstraints());
    }

    private void write(K.TypeParameterExpression node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeTree((Tree) node.getTypeParameter());
    }

    private void write(K.Unary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getExpression());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.When node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The subject of the when is optional, so it is written behind a presence marker. The
        // branches that follow are always written.
        if (output.writePresence(node.getSelector())) {
            writeTree((Tree) node.getSelector());
        }
        writeTree((Tree) node.getBranches());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void write(K.WhenBranch node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getExpressions());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void write(Properties.Comment node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // Properties nodes store their prefix as a plain string rather than a Space, so it goes
        // through writeString.
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The delimiter enum is stored by its ordinal. Reordering or inserting constants in that
        // enum would change what existing data decodes to.
        output.writeInt(node.getDelimiter().ordinal());
        writeString(node.getMessage());
    }

    private void write(Properties.Entry node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getKey());
        writeString(node.getBeforeEquals());
        // On an entry the delimiter may be absent, so its ordinal is written only after a presence
        // marker. In Properties.Comment it is written unconditionally.
        if (output.writePresence(node.getDelimiter())) {
            output.writeInt(node.getDelimiter().ordinal());
        }
        // The value is written inline field by field rather than through writeTree. The reader
        // must therefore read the id, prefix, markers and source directly at this point, with no
        // node dispatch.
        if (output.writePresence(node.getValue())) {
            output.writeLong(node.getValue().getId().getMostSignificantBits());
            output.writeLong(node.getValue().getId().getLeastSignificantBits());
            writeString(node.getValue().getPrefix());
            writeMarkers(node.getValue().getMarkers());
            writeString(node.getValue().getSource());
        }
    }

    private void write(Properties.File node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A null source path is written as a null string rather than being omitted.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeTreeList(node.getContent());
        // EOF is a plain string here, and the charset is stored by name, so the reader has to
        // rebuild the Charset from that name.
        writeString(node.getEof());
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
    }

    private void write(Proto.Block node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeRightPaddedList(node.getPadding().getStatements());
        writeSpace(node.getEnd());
    }

    private void write(Proto.Constant node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // A constant's parsed value is stored only as its toString() text, with null kept as a
        // null string. valueSource holds the original text separately, so both strings are
        // written.
        writeString(node.getValue() != null ? node.getValue().toString() : null);
        writeString(node.getValueSource());
    }

    private void write(Proto.Document node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // In Proto.Document the source path and file attributes come before the prefix and
        // markers. This order differs from K.CompilationUnit and must match the reader.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getCharset().name());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        // The syntax declaration is written before the body list, so the reader sees it first.
        writeTree((Tree) node.getSyntax());
        writeRightPaddedList(node.getPadding().getBody());
        writeSpace(node.getEof());
    }

    private void write(Proto.Empty node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
    }

    private void write(Proto.Enum node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
        writeTree((Tree) node.getBody());
    }

    private void write(Proto.EnumField node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getName());
        writeTree((Tree) node.getNumber());
        writeNullableContainer(node.getPadding().getOptions());
    }

    private void write(Proto.Extend node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
        writeTree((Tree) node.getBody());
    }

    private void write(Proto.ExtensionName node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExtension());
    }

    private void write(Proto.Field node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getLabel())) {
            writeTree((Tree) node.getLabel());
        }
        writeTree(node.getType());
        writeNullableRightPadded(node.getPadding().getName());
        writeTree((Tree) node.getNumber());
        writeNullableContainer(node.getPadding().getOptions());
    }

    private void write(Proto.FullIdentifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getTarget());
        writeTree((Tree) node.getName());
    }

    private void write(Proto.Identifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getName());
    }

    private void write(Proto.Import node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        if (output.writePresence(node.getModifier())) {
            writeTree((Tree) node.getModifier());
        }
        writeNullableRightPadded(node.getPadding().getName());
    }

    private void write(Proto.Keyword node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getKeyword());
    }

    private void write(Proto.MapField node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getMap());
        writeNullableRightPadded(node.getPadding().getKeyType());
        writeNullableRightPadded(node.getPadding().getValueType());
        writeNullableRightPadded(node.getPadding().getName());
        writeTree((Tree) node.getNumber());
        writeNullableContainer(node.getPadding().getOptions());
    }

    private void write(Proto.Message node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
        writeTree((Tree) node.getBody());
    }

    private void write(Proto.OneOf node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
        writeTree((Tree) node.getFields());
    }

    private void write(Proto.Option node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getName());
        writeTree((Tree) node.getAssignment());
    }

    private void write(Proto.OptionDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getName());
        writeTree((Tree) node.getAssignment());
    }

    private void write(Proto.Package node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree((Tree) node.getName());
    }

    private void write(Proto.Primitive node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The primitive kind is stored as an enum ordinal. Changing the order of the enum
        // constants would make old streams decode to different kinds.
        output.writeInt(node.getType().ordinal());
    }

    private void write(Proto.Range node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getFrom());
        writeTree((Tree) node.getTo());
    }

    private void write(Proto.Reserved node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getReservations());
    }
}
