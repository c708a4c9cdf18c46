/*
 * Rebuilds OpenRewrite trees from a binary stream held in a ByteReader: source files such as
 * quarks, remote archives and files, plain text and parse errors, plus Java tree nodes. Each
 * private readX method is entered once the byte size of one node's body is known. It reads that
 * node's fields in a fixed order, recursing through read(), the padded and container helpers and
 * the type table for children and JavaType references. It then seeks to the body's end, so any
 * trailing bytes it does not know about are passed over. Nothing in the stream names a field, so
 * every method's read order must mirror the writer's exactly. The static caches below are shared
 * by every reader instance and thread.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

/**
 * Binary reader for OpenRewrite trees.
 * Sequential stream reader with size-based navigation.
 */
public class TreeReader {

    /**
     * The single cursor every read method advances. The seek at the end of each method assumes
     * this is the same stream, and the same starting offset, that the node's size was measured
     * against.
     */
    final ByteReader input;
    /**
     * Turns the signed varint indices stored for JavaType fields into JavaType objects. Each index
     * is read inline at the point where the type field sits in its node's order, not from a
     * separate section.
     */
    final TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean lazy;
    private boolean initialized;

    private @Nullable BlockDecompressor blockDecompressor;

    // Cache for reusable instances
    private static final java.util.Map<Class<?>, Object> instanceCache = new java.util.concurrent.ConcurrentHashMap<>();

    // Method cache by class
    private static final java.util.Map<Class<?>, Method> methodCache = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * This initializer runs before the constructor body, so ChildReader is handed this reader
     * while the final fields input and typeTable are still unassigned. It has to keep the
     * reference and not read those two fields during its own construction.
     */
    private final ChildReader childReader = new ChildReader(this);

    /**
     * Static and concurrent, so one map serves every TreeReader in the process and parallel
     * readers can look up and insert without extra locking. It is keyed by String, the same form
     * in which the helper calls below pass class names.
     */
    private static final Map<String, Constructor<?>> constructorCache = new ConcurrentHashMap<>();

    /**
     * A separate map from constructorCache, so the same class-name key can hold a different
     * constructor here without overwriting the entry there.
     */
    private static final Map<String, Constructor<?>> paddedConstructorCache = new ConcurrentHashMap<>();

    /**
     * Keyed by String, whereas methodCache is keyed by Class. Entries in the two maps are
     * independent, and a hit in one says nothing about the other.
     */
    private static final Map<String, Method> methodByNameCache = new ConcurrentHashMap<>();

    /**
     * Holds Class objects looked up by name. Like the other caches it is static, so an entry added
     * by one reader is seen by all later readers.
     */
    private static final Map<String, Class<?>> classCache = new ConcurrentHashMap<>();

    /**
     * Read a Quark.
     */
    private org.openrewrite.quark.Quark readQuark(int s) {
        // size counts this node's body bytes starting at the current position, not whatever the
        // caller read to learn it. It must be at least the bytes the fields below consume, because
        // the closing seek uses size alone.
        int size = s;

        // Anchor for the closing seek. For example, with startPos 100 and size 60 the method
        // always ends at position 160. If the fields below used 52 bytes, the last 8 are passed
        // over unread.
        int startPos = input.getPosition();
        // Java evaluates constructor arguments left to right, so the first long becomes the most
        // significant half of the id and the second the least significant half. Together they
        // consume 16 bytes.
        UUID quarkId = new UUID(input.readLong(), input.readLong());
        // For a Quark the path comes before the markers, then the checksum and then the file
        // attributes. No prefix, text or type is stored for this node.
        Path sourcePath = readPath();
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.Checksum checksum = readChecksum();
        org.openrewrite.FileAttributes fileAttributes = readFileAttributes();

        // Skip any unread fields
        input.setPosition(startPos + size);

        // The Quark is built only from what was read above. Any trailing bytes have already been
        // passed over by the seek, so the caller resumes exactly at the next node.
        return new org.openrewrite.quark.Quark(quarkId, sourcePath, markers, checksum, fileAttributes);
    }

    /**
     * Read a RemoteArchive.
     */
    private org.openrewrite.remote.RemoteArchive readRemoteArchive(int s) {
        int size = s;

        int startPos = input.getPosition();
        // Same id, path and markers opening as a Quark, but the values that follow differ, so the
        // two readers cannot share a header routine.
        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        org.openrewrite.marker.Markers markers = readMarkers();
        // Two values between the markers and the dirty flag are consumed through skipNullValue and
        // discarded. The constructor below receives literal nulls in those two argument positions,
        // whatever the stream held.
        skipNullValue();
        skipNullValue();
        // A single boolean read in place. Reading it one step earlier or later would shift every
        // field after it, including the attributes and checksum.
        boolean dirty = input.readBoolean();
        org.openrewrite.FileAttributes fileAttributes = readFileAttributes();
        String artifactName = input.readString();
        // The artifact names come back in stream order, after the single artifact name string.
        List<String> artifacts = readStringList();
        org.openrewrite.Checksum checksum = readChecksum();

        // Skip any unread fields
        input.setPosition(startPos + size);

        // The fourth and fifth arguments are the literal nulls that stand in for the two values
        // skipped above.
        return new org.openrewrite.remote.RemoteArchive(id, sourcePath, markers, null, null, dirty,
                fileAttributes, artifactName, artifacts, checksum);
    }

    /**
     * Read a RemoteFile.
     */
    private org.openrewrite.remote.RemoteFile readRemoteFile(int s) {
        int size = s;

        // Follows the RemoteArchive layout up to the file attributes. After that, one text string
        // replaces the artifact name and list, and the checksum still comes last.
        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        org.openrewrite.marker.Markers markers = readMarkers();
        skipNullValue();
        skipNullValue();
        boolean dirty = input.readBoolean();
        org.openrewrite.FileAttributes fileAttributes = readFileAttributes();
        String text = input.readString();
        org.openrewrite.Checksum checksum = readChecksum();

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.remote.RemoteFile(id, sourcePath, markers, null, null, dirty,
                fileAttributes, text, checksum);
    }

    /**
     * Read PlainText.Snippet.
     */
    private org.openrewrite.text.PlainText.Snippet readSnippet2(int s) {
        int size = s;

        int startPos = input.getPosition();
        // A snippet stores no prefix, path or type. Only the id, markers and text come before the
        // seek.
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.marker.Markers markers = readMarkers();
        String text = input.readString();

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.text.PlainText.Snippet(id, markers, text);
    }

    /**
     * Read PlainText.
     */
    private org.openrewrite.text.PlainText readPlainText(int s) {
        int size = s;

        int startPos = input.getPosition();
        // The header order here is path, markers, charset name, BOM flag, attributes, checksum.
        // ParseError uses a different order, so each method must follow its own type's layout.
        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        org.openrewrite.marker.Markers markers = readMarkers();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        org.openrewrite.FileAttributes fileAttributes = readFileAttributes();
        org.openrewrite.Checksum checksum = readChecksum();
        // The whole text is read as one string before the snippets. The snippet list therefore
        // starts only after the text's bytes.
        String text = input.readString();
        // Snippets are read through the nullable list helper. Its result is passed to the
        // constructor as returned, with no conversion to an empty list.
        java.util.List<org.openrewrite.text.PlainText.Snippet> snippets = readNullableTreeList();

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.text.PlainText(id, sourcePath, markers, charsetName, charsetBomMarked,
                fileAttributes, checksum, text, snippets);
    }

    /**
     * Read ParseError.
     */
    private org.openrewrite.tree.ParseError readParseError(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.marker.Markers markers = readMarkers();
        // Markers come before the path here, the reverse of PlainText and Quark, and the file
        // attributes precede the charset fields.
        Path sourcePath = readPath();
        org.openrewrite.FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        org.openrewrite.Checksum checksum = readChecksum();
        String text = input.readString();
        // The flag decides whether a nested source file follows. If it is false, erroneous is null
        // and nothing more is consumed for it. If it is true, read() recurses, and the cast throws
        // ClassCastException when the nested node is not a SourceFile.
        org.openrewrite.SourceFile erroneous = input.readFlag() ? (org.openrewrite.SourceFile) read() : null;

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.tree.ParseError(id, markers, sourcePath, fileAttributes, charsetName,
                charsetBomMarked, checksum, text, erroneous);
    }

    /**
     * Read J.AnnotatedType.
     */
    private org.openrewrite.java.tree.J.AnnotatedType readAnnotatedType(int s) {
        int size = s;

        int startPos = input.getPosition();
        // Every J node below opens with the same three fields: a 16-byte id, a prefix Space and
        // the markers. Only then come the fields particular to that node.
        UUID id = new UUID(input.readLong(), input.readLong());
        // readSpace is given Space.class and its result is cast back. This cast is checked at
        // runtime, unlike the generic casts used for padded values.
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // All annotations are consumed before the type expression. The annotated type's bytes
        // therefore begin only after the last annotation.
        List<org.openrewrite.java.tree.J.Annotation> annotations = readTreeList();
        // The cast to TypeTree is checked on this line. A different node kind in the stream fails
        // here with ClassCastException instead of later, at use.
        org.openrewrite.java.tree.TypeTree typeExpression = (org.openrewrite.java.tree.TypeTree) read();

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.AnnotatedType(id, prefix, markers, annotations, typeExpression);
    }

    /**
     * Read J.Annotation.
     */
    private org.openrewrite.java.tree.J.Annotation readAnnotation(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.java.tree.NameTree annotationType = (org.openrewrite.java.tree.NameTree) read();
        // The three class-name strings are passed in the order container, right-padded element,
        // Space. The generic cast is unchecked, so elements that are not expressions are not
        // detected at this point.
        org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Expression> arguments = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Expression>) readContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.Annotation(id, prefix, markers, annotationType, arguments);
    }

    /**
     * Read J.ArrayAccess.
     */
    private org.openrewrite.java.tree.J.ArrayAccess readArrayAccess(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.java.tree.Expression indexed = (org.openrewrite.java.tree.Expression) read();
        org.openrewrite.java.tree.J.ArrayDimension dimension = (org.openrewrite.java.tree.J.ArrayDimension) read();
        // The type index is read after both children, so it sits behind their bytes. If either
        // child read consumed too few or too many bytes, this index would be read from the wrong
        // place.
        org.openrewrite.java.tree.JavaType type = typeTable.getType(input.readSignedVarInt());

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.ArrayAccess(id, prefix, markers, indexed, dimension, type);
    }

    /**
     * Read J.ArrayDimension.
     */
    private org.openrewrite.java.tree.J.ArrayDimension readArrayDimension(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The index comes through the nullable right-padded helper. Whatever that returns, null
        // included, goes straight into the constructor.
        org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Expression> index = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.ArrayDimension(id, prefix, markers, index);
    }

    /**
     * Read J.ArrayType.
     */
    private org.openrewrite.java.tree.J.ArrayType readArrayType(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.java.tree.TypeTree elementType = (org.openrewrite.java.tree.TypeTree) read();
        // Array-type annotations use the nullable list helper, whereas AnnotatedType reads its
        // annotations with readTreeList. The two forms may differ on the wire.
        List<org.openrewrite.java.tree.J.Annotation> annotations = readNullableTreeList();
        org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.Space> dimension = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.Space>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // Read last, after the element type, the annotations and the dimension. Its position in
        // the stream depends on all three being read correctly.
        org.openrewrite.java.tree.JavaType type = typeTable.getType(input.readSignedVarInt());

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.ArrayType(id, prefix, markers, elementType, annotations, dimension, type);
    }

    /**
     * Read J.Assert.
     */
    private org.openrewrite.java.tree.J.Assert readAssert(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.java.tree.Expression condition = (org.openrewrite.java.tree.Expression) read();
        // The left-padded detail follows the condition. A null result is passed to the constructor
        // unchanged.
        org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.Expression> detail = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.Assert(id, prefix, markers, condition, detail);
    }

    /**
     * Read J.Assignment.
     */
    private org.openrewrite.java.tree.J.Assignment readAssignment(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.java.tree.Expression variable = (org.openrewrite.java.tree.Expression) read();
        org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.Expression> assignment = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.Expression>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The varint is signed. Its value goes to typeTable as read, and the resolution happens
        // there.
        org.openrewrite.java.tree.JavaType type = typeTable.getType(input.readSignedVarInt());

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.Assignment(id, prefix, markers, variable, assignment, type);
    }

    /**
     * Read J.AssignmentOperation.
     */
    private org.openrewrite.java.tree.J.AssignmentOperation readAssignmentOperation2(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.java.tree.Expression variable = (org.openrewrite.java.tree.Expression) read();
        // The operator is a left-padded AssignmentOperation.Type enum value, not a tree. The cast
        // to that generic type is unchecked.
        org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.J.AssignmentOperation.Type> operator = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.J.AssignmentOperation.Type>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        // The right-hand side is read bare through read(), whereas Assignment reads its value
        // left-padded. The two layouts must not be swapped.
        org.openrewrite.java.tree.Expression assignment = (org.openrewrite.java.tree.Expression) read();
        org.openrewrite.java.tree.JavaType type = typeTable.getType(input.readSignedVarInt());

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.AssignmentOperation(id, prefix, markers, variable, operator, assignment, type);
    }

    /**
     * Read J.Binary.
     */
    private org.openrewrite.java.tree.J.Binary readBinary2(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.java.tree.Expression left = (org.openrewrite.java.tree.Expression) read();
        // Same operator and right-operand layout as AssignmentOperation, but the padded value is a
        // Binary.Type.
        org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.J.Binary.Type> operator = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.J.Binary.Type>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.Expression right = (org.openrewrite.java.tree.Expression) read();
        org.openrewrite.java.tree.JavaType type = typeTable.getType(input.readSignedVarInt());

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.Binary(id, prefix, markers, left, operator, right, type);
    }

    /**
     * Read J.Block.
     */
    private org.openrewrite.java.tree.J.Block readBlock(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The static marker is a right-padded Boolean read before any statement. The flag and its
        // trailing space come first in the block's bytes.
        org.openrewrite.java.tree.JRightPadded<Boolean> _static = (org.openrewrite.java.tree.JRightPadded<Boolean>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Each statement keeps its own right padding, and the list preserves stream order.
        List<org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Statement>> statements = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The end Space is read only after every statement, so it occupies the tail of the block's
        // fields.
        org.openrewrite.java.tree.Space end = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.Block(id, prefix, markers, _static, statements, end);
    }

    /**
     * Read J.Break.
     */
    private org.openrewrite.java.tree.J.Break readBreak(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // An optional label. If the flag is false, label is null and no further bytes are read for
        // it, so the next byte belongs to the skipped tail.
        org.openrewrite.java.tree.J.Identifier label = input.readFlag() ? (org.openrewrite.java.tree.J.Identifier) read() : null;

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.Break(id, prefix, markers, label);
    }

    /**
     * Read J.Case.
     */
    private org.openrewrite.java.tree.J.Case readCase(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // Stored as an ordinal into Case.Type.values(). For example, 1 selects the second constant
        // in declaration order. Any value outside 0 to length minus 1, negatives included, throws
        // ArrayIndexOutOfBoundsException, so the constant order must match the writer's.
        org.openrewrite.java.tree.J.Case.Type type = org.openrewrite.java.tree.J.Case.Type.values()[input.readSignedVarInt()];
        // The pattern and the body each carry a flag. The three containers and the guard are read
        // unconditionally.
        org.openrewrite.java.tree.Expression pattern = input.readFlag() ? (org.openrewrite.java.tree.Expression) read() : null;
        org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Expression> caseLabels = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Expression>) readContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Statement> statements = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Statement>) readContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.Expression body = input.readFlag() ? (org.openrewrite.java.tree.Expression) read() : null;
        org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.J> annotations = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.J>) readContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The guard is the last field, after the annotations container, and comes through the
        // nullable right-padded helper.
        org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.J.Case.Guard> guard = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.J.Case.Guard>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.Case(id, prefix, markers, type, pattern, caseLabels, statements, body, annotations, guard);
    }

    /**
     * Read J.ClassDeclaration$Kind.
     */
    private org.openrewrite.java.tree.J.ClassDeclaration.Kind readClassDeclarationKind(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List<org.openrewrite.java.tree.J.Annotation> annotations = readTreeList();
        // The same ordinal lookup as Case.Type, applied to ClassDeclaration.Kind.Type, with the
        // same range rule.
        org.openrewrite.java.tree.J.ClassDeclaration.Kind.Type type = org.openrewrite.java.tree.J.ClassDeclaration.Kind.Type.values()[input.readSignedVarInt()];

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.ClassDeclaration.Kind(id, prefix, markers, annotations, type);
    }

    /**
     * Read J.ClassDeclaration.
     */
    private org.openrewrite.java.tree.J.ClassDeclaration readClassDeclaration(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The leading annotations, modifiers, kind and name are read in this order. Each one's
        // bytes must be fully consumed before the next begins.
        List<org.openrewrite.java.tree.J.Annotation> leadingAnnotations = readTreeList();
        List<org.openrewrite.java.tree.J.Modifier> modifiers = readTreeList();
        org.openrewrite.java.tree.J.ClassDeclaration.Kind kind = (org.openrewrite.java.tree.J.ClassDeclaration.Kind) read();
        org.openrewrite.java.tree.J.Identifier name = (org.openrewrite.java.tree.J.Identifier) read();
        org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.J.TypeParameter> typeParameters = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.J.TypeParameter>) readContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The primary constructor, implements and permits containers share one call shape. Only
        // their unchecked casts differ.
        org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Statement> primaryConstructor = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.Statement>) readContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.TypeTree> extendings = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.TypeTree>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.TypeTree> implementings = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.TypeTree>) readContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.TypeTree> permitting = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.TypeTree>) readContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.J.Block body = (org.openrewrite.java.tree.J.Block) read();
        // The resolved JavaType is cast to FullyQualified, and that cast is checked. A type-table
        // entry of another kind throws ClassCastException here, while a null result passes the
        // cast.
        org.openrewrite.java.tree.JavaType.FullyQualified type = (org.openrewrite.java.tree.JavaType.FullyQualified) typeTable.getType(input.readSignedVarInt());

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.ClassDeclaration(id, prefix, markers, leadingAnnotations, modifiers, kind, name, typeParameters, primaryConstructor, extendings, implementings, permitting, body, type);
    }

    /**
     * Read J.CompilationUnit.
     */
    private org.openrewrite.java.tree.J.CompilationUnit readCompilationUnit6(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The source-file fields (path, attributes, charset, BOM flag, checksum) follow the common
        // J header. So, unlike PlainText, the prefix and markers come before the path.
        Path sourcePath = readPath();
        org.openrewrite.FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        org.openrewrite.Checksum checksum = readChecksum();
        // The package declaration comes through the nullable right-padded helper, before any
        // import.
        org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.J.Package> packageDeclaration = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.J.Package>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List<org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.J.Import>> imports = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        List<org.openrewrite.java.tree.J.ClassDeclaration> classes = readTreeList();
        // The eof Space follows the last class. It is the final field before the seek.
        org.openrewrite.java.tree.Space eof = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.CompilationUnit(id, prefix, markers, sourcePath, fileAttributes, charsetName, charsetBomMarked, checksum, packageDeclaration, imports, classes, eof);
    }

    /**
     * Read J.Continue.
     */
    private org.openrewrite.java.tree.J.Continue readContinue2(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The same flag-guarded optional label as Break. A false flag yields null and consumes
        // nothing more.
        org.openrewrite.java.tree.J.Identifier label = input.readFlag() ? (org.openrewrite.java.tree.J.Identifier) read() : null;

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.Continue(id, prefix, markers, label);
    }

    /**
     * Read J.ControlParentheses.
     */
    private org.openrewrite.java.tree.J.ControlParentheses readControlParentheses(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The wildcard-typed padded value is read once. The diamond on the constructor below
        // infers the type argument from it.
        org.openrewrite.java.tree.JRightPadded<? extends org.openrewrite.java.tree.J> tree = (org.openrewrite.java.tree.JRightPadded<? extends org.openrewrite.java.tree.J>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.ControlParentheses<>(id, prefix, markers, tree);
    }

    /**
     * Read J.DeconstructionPattern.
     */
    private org.openrewrite.java.tree.J.DeconstructionPattern readDeconstructionPattern(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.java.tree.Expression deconstructor = (org.openrewrite.java.tree.Expression) read();
        // The nested sub-patterns come as one container between the deconstructor and the type
        // index.
        org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.J> nested = (org.openrewrite.java.tree.JContainer<org.openrewrite.java.tree.J>) readContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.JavaType type = typeTable.getType(input.readSignedVarInt());

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.DeconstructionPattern(id, prefix, markers, deconstructor, nested, type);
    }

    /**
     * Read J.DoWhileLoop.
     */
    private org.openrewrite.java.tree.J.DoWhileLoop readDoWhileLoop(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The body is read before the while part, so the loop's statement bytes precede its
        // condition.
        org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Statement> body = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Statement>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The condition arrives as a left-padded ControlParentheses node through the nullable
        // helper. The generic cast is unchecked.
        org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.J.ControlParentheses<org.openrewrite.java.tree.Expression>> whilePart = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.J.ControlParentheses<org.openrewrite.java.tree.Expression>>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.DoWhileLoop(id, prefix, markers, body, whilePart);
    }

    /**
     * Read J.Empty.
     */
    private org.openrewrite.java.tree.J.Empty readEmpty2(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        // Only the common header is read. Any bytes the writer placed beyond it, up to size, are
        // passed over by the seek.
        org.openrewrite.marker.Markers markers = readMarkers();

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.Empty(id, prefix, markers);
    }

    /**
     * Read J.EnumValue.
     */
    private org.openrewrite.java.tree.J.EnumValue readEnumValue(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List<org.openrewrite.java.tree.J.Annotation> annotations = readTreeList();
        org.openrewrite.java.tree.J.Identifier name = (org.openrewrite.java.tree.J.Identifier) read();
        // The flag guards an optional NewClass initializer. When the flag is true, the cast is
        // checked, and a different node kind throws here.
        org.openrewrite.java.tree.J.NewClass initializer = input.readFlag() ? (org.openrewrite.java.tree.J.NewClass) read() : null;

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.EnumValue(id, prefix, markers, annotations, name, initializer);
    }

    /**
     * Read J.EnumValueSet.
     */
    private org.openrewrite.java.tree.J.EnumValueSet readEnumValueSet(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List<org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.J.EnumValue>> enums = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // The semicolon flag is read after the entire list, so it is the last field before the
        // seek.
        boolean terminatedWithSemicolon = input.readBoolean();

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.EnumValueSet(id, prefix, markers, enums, terminatedWithSemicolon);
    }

    /**
     * Read J.Erroneous.
     */
    private org.openrewrite.java.tree.J.Erroneous readErroneous(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The raw text is kept as a single string, and no children are read.
        String text = input.readString();

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.Erroneous(id, prefix, markers, text);
    }

    /**
     * Read J.FieldAccess.
     */
    private org.openrewrite.java.tree.J.FieldAccess readFieldAccess(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.java.tree.Expression target = (org.openrewrite.java.tree.Expression) read();
        // The member name is a left-padded identifier read after the target. The type index
        // follows both.
        org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.J.Identifier> name = (org.openrewrite.java.tree.JLeftPadded<org.openrewrite.java.tree.J.Identifier>) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        org.openrewrite.java.tree.JavaType type = typeTable.getType(input.readSignedVarInt());

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.FieldAccess(id, prefix, markers, target, name, type);
    }

    /**
     * Read J.ForEachLoop.Control.
     */
    private org.openrewrite.java.tree.J.ForEachLoop.Control readForEachLoopControl(int s) {
        int size = s;

        int startPos = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.java.tree.Space prefix = (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // The loop variable comes before the iterable, and each keeps its own right padding.
        org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.J.VariableDeclarations> variable = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.J.VariableDeclarations>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        // Read through the same nullable right-padded helper as the variable. A null from either
        // is passed on as is.
        org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Expression> iterable = (org.openrewrite.java.tree.JRightPadded<org.openrewrite.java.tree.Expression>) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // Skip any unread fields
        input.setPosition(startPos + size);

        return new org.openrewrite.java.tree.J.ForEachLoop.Control(id, prefix, markers, variable, iterable);
    }

}
