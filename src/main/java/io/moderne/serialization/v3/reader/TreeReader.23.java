/*
 * Rebuilds Docker and Go syntax-tree nodes from a binary stream, with one private reader method
 * per node type. Each method receives the encoded byte length of its node's subtree and records
 * the starting position. It reads the node's fields in a fixed order, calls read() for each child
 * node, then seeks to start plus that length and builds the node. The shared position of input is
 * the only state linking these methods, so every field must be read in exactly the order the
 * writer emitted it. Optional children carry a leading presence flag, and enums travel as
 * ordinals.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.docker.tree.Docker;
import org.openrewrite.golang.tree.Go;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.marker.Markers;

/**
 * Reads trees from a binary stream.
 */
public class TreeReader {
    /**
     * Cursor over the encoded bytes that every reader method advances; each method leaves it at
     * the end of its own subtree, so nodes must be read strictly in stream order.
     */
    final ByteReader input;
    final TypeTableReader typeTable;
    private boolean stateFlag;
    private boolean modeFlag;
    /**
     * Static caches keyed by Class or by class-name String, shared by every TreeReader instance;
     * being ConcurrentHashMaps, they can be populated from several threads without external
     * locking.
     */
    private static final Map<Class<?>, Object> CLASS_VALUE_CACHE = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> CLASS_METHOD_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Method> NAME_METHOD_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> CLASS_BY_NAME_CACHE = new ConcurrentHashMap<>();

    /**
     * Decodes a Go channel type; from here on prefix and spaces use the Java Space type rather
     * than the Docker one.
     */
    private Go.Channel readGoChannel(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        // The direction is read as an ordinal into ChanDir.values(), with no presence flag, so it
        // is always present.
        org.openrewrite.golang.tree.Go.ChanDir dir = org.openrewrite.golang.tree.Go.ChanDir.values()[input.readSignedVarInt()];

        Expression value = (Expression) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.golang.tree.Go.Channel(
            id,
            prefix,
            markers,
            dir,
            value
        );
    }

    /**
     * Decodes a Go communication clause: an optional statement, the space before the colon, then
     * the body as a list of right-padded statements.
     */
    private Go.CommClause readGoCommClause(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        org.openrewrite.java.tree.Statement comm = null;
        if (input.readFlag()) {
            comm = (Statement) read();
        }

        Space beforeColon = (Space) readSpace(Space.class);

        // The strings name the wrapper and space types by fully qualified class name, telling the
        // list reader which kinds of objects to build.
        List body = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.golang.tree.Go.CommClause(
            id,
            prefix,
            markers,
            comm,
            beforeColon,
            body
        );
    }

    /**
     * Decodes a Go source file root; unlike Docker.File, the prefix and markers precede the source
     * path, and file attributes come before the charset.
     */
    private Go.CompilationUnit readGoCompilationUnit(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        Path sourcePath = readPath();

        FileAttributes fileAttributes = readFileAttributes();

        String charset = input.readString();

        boolean charsetBOMMarked = input.readBoolean();

        Checksum checksum = readChecksum();

        // Both the package clause and the import container are nullable, so a file without them
        // decodes to null fields rather than empty wrappers.
        JRightPadded packageDecl = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        JContainer imports = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        // The top-level statements are right-padded so that whatever follows each statement stays
        // attached to it.
        List statements = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        Space eof = (Space) readSpace(Space.class);

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.golang.tree.Go.CompilationUnit(
            id,
            prefix,
            markers,
            sourcePath,
            fileAttributes,
            charset,
            charsetBOMMarked,
            checksum,
            packageDecl,
            imports,
            statements,
            eof
        );
    }

    /**
     * Decodes a Go composite literal, where both the type expression and the element container may
     * be absent.
     */
    private Go.Composite readGoComposite(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        Expression typeExpr = null;
        if (input.readFlag()) {
            typeExpr = (Expression) read();
        }

        JContainer elements = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.golang.tree.Go.Composite(
            id,
            prefix,
            markers,
            typeExpr,
            elements
        );
    }

    /**
     * Decodes a Go defer statement with one required expression child.
     */
    private Go.Defer readGoDefer(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        Expression expression = (Expression) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.golang.tree.Go.Defer(
            id,
            prefix,
            markers,
            expression
        );
    }

    /**
     * Decodes a Go fallthrough statement, which has only the common id, prefix and markers; the
     * seek still runs, so any further bytes in its subtree are skipped.
     */
    private Go.Fallthrough readGoFallthrough(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.golang.tree.Go.Fallthrough(
            id,
            prefix,
            markers
        );
    }

}
