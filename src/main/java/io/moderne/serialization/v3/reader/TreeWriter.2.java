package io.moderne.serialization.v3.reader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.DictBuilder;
import io.moderne.serialization.v3.ObjectPool;
import io.moderne.serialization.v3.SerializationOutput;
import io.moderne.serialization.v3.TypeTable;
import org.openrewrite.Tree;
import org.openrewrite.java.tree.J;
import org.openrewrite.quark.Quark;
import org.openrewrite.remote.RemoteArchive;
import org.openrewrite.remote.RemoteFile;
import org.openrewrite.text.PlainText;
import org.openrewrite.tree.ParseError;

// Writes the fields of tree, file and source nodes to the serialization output.
public final class TreeWriter {
    private final SerializationOutput output;
    private final TypeTable typeTable;
    private final ObjectPool pool;
    private DictBuilder dictBuilder;

    // Reflection caches
    private static final Map<Class<?>, Field> fieldCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> secondaryMethodCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> tertiaryMethodCache = new ConcurrentHashMap<>();

    // File types

    private void writeQuark(Quark node) {
        // Every node record starts with its UUID as two longs, most significant half first; a
        // reader must take them back in the same order to rebuild the id.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // A null source path is passed to writeString as null, so any null marker is left to
        // writeString; an empty path and a missing path are therefore not folded together here.
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeMarkers(node.getMarkers());
        // The checksum block is written only when writePresence reports the value as present; the
        // algorithm, then the byte count, then the raw bytes follow, and a reader must use the
        // count to know how many bytes to take.
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            // The length goes out before the bytes, so an empty checksum value writes a count of 0
            // and no bytes.
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        // Each of the three timestamps may be null on its own, so they are written as nullable
        // strings. The boolean flags and the size are always written once the attributes block is
        // present.
        if (output.writePresence(node.getFileAttributes())) {
            writeString(node.getFileAttributes().getCreationTime() != null ? node.getFileAttributes().getCreationTime().toString() : null);
            writeString(node.getFileAttributes().getLastModifiedTime() != null ? node.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(node.getFileAttributes().getLastAccessTime() != null ? node.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(node.getFileAttributes().isReadable());
            output.writeBoolean(node.getFileAttributes().isWritable());
            output.writeBoolean(node.getFileAttributes().isExecutable());
            output.writeLong(node.getFileAttributes().getSize());
        }
    }

    private void writeRemoteArchive(RemoteArchive node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeMarkers(node.getMarkers());
        // These two zero ints hold fixed slots in the record layout for this type; the reader
        // expects them between the markers and the BOM flag, so removing them shifts every later
        // field.
        output.writeInt(0);
        output.writeInt(0);
        // Unlike PlainText, no charset name is written for this type; the BOM flag follows the two
        // placeholder ints directly.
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
        // The description is written before the paths list and the checksum; moving the checksum
        // earlier would break readers that follow this order.
        writeString(node.getDescription());
        // The paths are written as a string list between the description and the checksum, which
        // is the one field that sets this layout apart from writeRemoteFile.
        writeStringList(node.getPaths());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
    }

    private void writeRemoteFile(RemoteFile node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeMarkers(node.getMarkers());
        // Same two placeholder ints as in writeRemoteArchive, so the two remote layouts line up up
        // to the description.
        output.writeInt(0);
        output.writeInt(0);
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
        writeString(node.getDescription());
        // RemoteFile has no paths list, so the checksum follows the description at once.
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
    }

    // PlainText types

    private void writeSnippet(PlainText.Snippet node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeMarkers(node.getMarkers());
        writeString(node.getText());
    }

    private void writePlainText(PlainText node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeString(node.getSourcePath() != null ? node.getSourcePath().toString() : null);
        writeMarkers(node.getMarkers());
        // The charset is written by name, and here it comes before the BOM flag and the file
        // attributes. This order differs from ParseError and CompilationUnit, so each type's order
        // must be kept on its own.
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
        writeString(node.getText());
        // The snippet list may be null, and the nullable list writer is used so that null stays
        // apart from empty.
        writeNullableTreeList(node.getSnippets());
    }

    // ParseError types

    private void writeParseError(ParseError node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        // For ParseError the markers come before the source path. That is the reverse of the file
        // types above, and the reader for this type has to match it.
        writeMarkers(node.getMarkers());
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
        writeString(node.getCharsetName());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        writeString(node.getText());
        // The erroneous tree is optional. Its nested record is written only when present, so the
        // reader must check presence before reading a nested tree.
        if (output.writePresence(node.getErroneous())) {
            writeTree(node.getErroneous());
        }
    }

    // J types

    private void writeAnnotatedType(J.AnnotatedType node) {
        // Tree nodes in J share the header layout id, prefix space and markers, in that order,
        // before their own fields.
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeTree(node.getTypeExpression());
    }

    private void writeAnnotation(J.Annotation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getAnnotationType());
        // The argument container is taken through getPadding() so that the space around the
        // parentheses and commas is kept. A null container, meaning no parentheses, is written as
        // absent.
        writeNullableContainer(node.getPadding().getArguments());
    }

    private void writeArrayAccess(J.ArrayAccess node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getIndexed());
        writeTree(node.getDimension());
        // Types are written as an int index into the shared type table rather than inline. This
        // lets many nodes point to one type, and the table has to be written and read along with
        // the tree.
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeArrayDimension(J.ArrayDimension node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getIndex());
    }

    private void writeArrayType(J.ArrayType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getElementType());
        // Annotations on the array type may be null, so the nullable list writer keeps null apart
        // from an empty list.
        writeNullableTreeList(node.getAnnotations());
        writeNullableLeftPadded(node.getDimension());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeAssert(J.Assert node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getCondition());
        writeNullableLeftPadded(node.getDetail());
    }

    private void writeAssignment(J.Assignment node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getVariable());
        writeNullableLeftPadded(node.getPadding().getAssignment());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeAssignmentOperation(J.AssignmentOperation node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getVariable());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getAssignment());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeBinary(J.Binary node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getLeft());
        writeNullableLeftPadded(node.getPadding().getOperator());
        writeTree(node.getRight());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeBlock(J.Block node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The static marker is written as a nullable right-padded element, so a missing static
        // keyword costs only an absence mark.
        writeNullableRightPadded(node.getPadding().getStatic());
        writeRightPaddedList(node.getPadding().getStatements());
        // The end space, before the closing brace, is written after the statements so the reader
        // can restore trailing whitespace.
        writeSpace(node.getEnd());
    }

    private void writeBreak(J.Break node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The label is optional; no tree record is written for an unlabelled break.
        if (output.writePresence(node.getLabel())) {
            writeTree(node.getLabel());
        }
    }

    private void writeCase(J.Case node) {
        this.output.writeLong(node.getId().getMostSignificantBits());
        this.output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The case type is stored by enum ordinal, so reordering or adding constants in that enum
        // changes how stored data is read.
        this.output.writeInt(node.getType().ordinal());
        // A slot that is always absent keeps the field layout fixed; the reader still consumes one
        // presence mark here.
        this.output.writePresence((Object) null);
        writeNullableContainer(node.getPadding().getExpressions());
        writeNullableContainer(node.getPadding().getCaseLabels());
        // The guard is written only when present and comes after the case labels, before the
        // statements.
        if (this.output.writePresence(node.getGuard())) {
            writeTree(node.getGuard());
        }
        writeNullableContainer(node.getPadding().getStatements());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeClassDeclarationKind(J.ClassDeclaration.Kind node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        // The kind is stored by enum ordinal, so the enum's constant order has to stay stable
        // across writer and reader.
        output.writeInt(node.getType().ordinal());
    }

    private void writeClassDeclaration(J.ClassDeclaration node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getLeadingAnnotations());
        writeTreeList(node.getModifiers());
        // The kind node is written through getPadding() so that its annotations and prefix are
        // kept, not only the enum value.
        writeTree(node.getPadding().getKind());
        writeTree(node.getName());
        writeNullableContainer(node.getPadding().getTypeParameters());
        // The optional parts of the class header are written in source order, each as a nullable
        // container or left-padded element, so any of them may be missing.
        writeNullableContainer(node.getPadding().getPrimaryConstructor());
        writeNullableLeftPadded(node.getPadding().getExtends());
        writeNullableContainer(node.getPadding().getImplements());
        writeNullableContainer(node.getPadding().getPermits());
        writeTree(node.getBody());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeCompilationUnit(J.CompilationUnit node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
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
        // The charset is written by name through name(); writeCompilationUnit calls getCharset()
        // directly with no null check, so the charset must be set on the node.
        writeString(node.getCharset().name());
        output.writeBoolean(node.isCharsetBomMarked());
        if (output.writePresence(node.getChecksum())) {
            writeString(node.getChecksum().getAlgorithm());
            byte[] value = node.getChecksum().getValue();
            output.writeInt(value.length);
            output.writeBytes(value);
        }
        // The package declaration may be missing, as in the default package, and is written as a
        // nullable right-padded element.
        writeNullableRightPadded(node.getPadding().getPackageDeclaration());
        writeRightPaddedList(node.getPadding().getImports());
        writeTreeList(node.getClasses());
        // The EOF space is written last so the whitespace after the final class survives the round
        // trip.
        writeSpace(node.getEof());
    }

    private void writeContinue(J.Continue node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // Same optional label handling as writeBreak.
        if (output.writePresence(node.getLabel())) {
            writeTree(node.getLabel());
        }
    }

    private void writeControlParentheses(J.ControlParentheses node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getTree());
    }

    private void writeDeconstructionPattern(J.DeconstructionPattern node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getDeconstructor());
        writeNullableContainer(node.getPadding().getNested());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeDoWhileLoop(J.DoWhileLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getBody());
        writeNullableLeftPadded(node.getPadding().getWhileCondition());
    }

    private void writeEmpty(J.Empty node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
    }

    private void writeEnumValue(J.EnumValue node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeTree(node.getName());
        if (output.writePresence(node.getInitializer())) {
            writeTree(node.getInitializer());
        }
    }

    private void writeEnumValueSet(J.EnumValueSet node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeRightPaddedList(node.getPadding().getEnums());
        // The trailing semicolon flag is kept apart from the enum list so that enums followed by
        // members can be rebuilt exactly.
        output.writeBoolean(node.isTerminatedWithSemicolon());
    }

    private void writeErroneous(J.Erroneous node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeString(node.getText());
    }

    private void writeFieldAccess(J.FieldAccess node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getTarget());
        writeNullableLeftPadded(node.getPadding().getName());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

    private void writeForEachLoopControl(J.ForEachLoop.Control node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getVariable());
        writeNullableRightPadded(node.getPadding().getIterable());
    }

    private void writeForEachLoop(J.ForEachLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getControl());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeForLoopControl(J.ForLoop.Control node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeRightPaddedList(node.getPadding().getInit());
        writeNullableRightPadded(node.getPadding().getCondition());
        writeRightPaddedList(node.getPadding().getUpdate());
    }

    private void writeForLoop(J.ForLoop node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getControl());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeIdentifier(J.Identifier node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTreeList(node.getAnnotations());
        writeString(node.getSimpleName());
        output.writeInt(typeTable.indexOf(node.getType()));
        // An identifier carries two type indices, the expression type and then the field type;
        // both are looked up in the type table and written in that order.
        output.writeInt(typeTable.indexOf(node.getFieldType()));
    }

    private void writeElse(J.If.Else node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getBody());
    }

    private void writeIf(J.If node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getIfCondition());
        writeNullableRightPadded(node.getPadding().getThenPart());
        // The else part is optional; when present it is written as a full nested tree record.
        if (output.writePresence(node.getElsePart())) {
            writeTree(node.getElsePart());
        }
    }

    private void writeImport(J.Import node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableLeftPadded(node.getPadding().getStatic());
        writeTree(node.getQualid());
        writeNullableLeftPadded(node.getPadding().getAlias());
    }

    private void writeInstanceOf(J.InstanceOf node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getExpression());
        writeTree(node.getClazz());
        // The pattern is optional and is written after the class tree, but before the type index.
        if (output.writePresence(node.getPattern())) {
            writeTree(node.getPattern());
        }
        output.writeInt(typeTable.indexOf(node.getType()));
        // The modifier comes after the type index, so the reader has to take the type int before
        // checking this presence mark.
        if (output.writePresence(node.getModifier())) {
            writeTree(node.getModifier());
        }
    }

    private void writeIntersectionType(J.IntersectionType node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableContainer(node.getPadding().getBounds());
    }

    private void writeLabel(J.Label node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeNullableRightPadded(node.getPadding().getLabel());
        writeTree(node.getStatement());
    }

    private void writeLambdaParameters(J.Lambda.Parameters node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        // The parenthesized flag is written before the parameters so that the reader knows how to
        // print them; a single parameter can appear with or without parentheses.
        output.writeBoolean(node.isParenthesized());
        writeRightPaddedList(node.getPadding().getParameters());
    }

    private void writeLambda(J.Lambda node) {
        output.writeLong(node.getId().getMostSignificantBits());
        output.writeLong(node.getId().getLeastSignificantBits());
        writeSpace(node.getPrefix());
        writeMarkers(node.getMarkers());
        writeTree(node.getParameters());
        // The arrow space is written between the parameters and the body so that spacing around
        // the arrow is kept.
        writeSpace(node.getArrow());
        writeTree(node.getBody());
        output.writeInt(typeTable.indexOf(node.getType()));
    }

}
