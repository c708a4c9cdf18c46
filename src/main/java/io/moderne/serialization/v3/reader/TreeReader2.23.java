/*
 * Rebuilds Docker and Go syntax-tree nodes from a binary stream, with one private method per node
 * kind. Each method notes the cursor position on entry and reads a 128-bit id as two longs. It
 * then reads the node's fields in the exact order the constructor takes them: Java evaluates
 * arguments left to right, so argument order is wire order. Child nodes, lists, spaces and markers
 * come from helper calls on the same instance, so nested records are read recursively through the
 * single input cursor. Every method ends by seeking to its entry position plus the given content
 * length, so the next record starts at a fixed offset whatever the field reads consumed.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.docker.tree.Docker;
import org.openrewrite.golang.tree.Go;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.Statement;

/**
 * Per-instance state is the input cursor, the tables and builtSpaces, while the three
 * ConcurrentHashMap caches are static and therefore shared by every instance in the JVM.
 */
public final class TreeReader2 {
    /**
     * The single cursor every read method advances and then repositions; each readX method assumes
     * it points at the first byte of its record body when called.
     */
    private ByteReader input;
    private TypeTableReader typeTable;
    /**
     * May be null, so any code that reads markers through it must handle its absence.
     */
    private @Nullable MarkerTable markerTable;
    private boolean enabled;
    private boolean strict;
    /**
     * Static and keyed by Class, so entries outlive any one reader and are visible to all threads;
     * ConcurrentHashMap rejects null keys and values.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();
    /**
     * A plain HashMap held per instance, unlike the static caches, so its entries last only as
     * long as this reader.
     */
    private final Map<String, Object> builtSpaces = new HashMap<>();

    /**
     * Keyed by String rather than Class, matching the fully qualified class names that the Go
     * readers below pass as string arguments.
     */
    private static final Map<String, Class<?>> classCache = new ConcurrentHashMap<>();

    /**
     * contentLength is the byte size of the record body measured from the cursor on entry, not
     * from any header before it.
     */
    private Docker.Add readDockerAdd(int contentLength) {
        // Captured before any field is read so the final seek is relative to the body start; with
        // start 200 and contentLength 57 the cursor ends at 257.
        int start = input.getPosition();
        // UUID takes the most significant half first and the least significant half second, so the
        // two reads must stay in this order or every id changes.
        UUID id = new UUID(input.readLong(), input.readLong());
        // Wire order is id, space, markers, a string, a flag list read through
        // readNullableTreeList, then a CopyAddForm child. The List cast is unchecked, so a wrong
        // element type would only fail later where an element is used.
        Docker.Add node = new Docker.Add(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (java.util.List<Docker.Flag>) readNullableTreeList(),
                (Docker.CopyAddForm) readTree());
        // Skips any body bytes the field reads left unread, or rewinds if nested reads ran past
        // the body. Without it, the next record would be parsed from the wrong offset.
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * The trailing Argument is optional: a flag precedes it, and when the flag is false nothing
     * more is read and the field is null.
     */
    private Docker.Arg readDockerArg(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Arg node = new Docker.Arg(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (Docker.Literal) readTree(),
                input.readFlag() ? (Docker.Argument) readTree() : null);
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Only id, space, markers and one Literal list are read; there is no leading string, unlike
     * the instruction nodes.
     */
    private Docker.Argument readDockerArgument(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Argument node = new Docker.Argument(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                (java.util.List<Docker.Literal>) readTreeList());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Cmd and Entrypoint share this layout: a string followed by one CommandForm child.
     */
    private Docker.Cmd readDockerCmd(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Cmd node = new Docker.Cmd(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (Docker.CommandForm) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Same field layout as Add, so a record of one kind cannot be told from the other by its body
     * alone; the caller's choice of method decides the type.
     */
    private Docker.Copy readDockerCopy(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Copy node = new Docker.Copy(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (java.util.List<Docker.Flag>) readNullableTreeList(),
                (Docker.CopyAddForm) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Reads a list of Arguments and then one more Argument as a separate field, in that order.
     */
    private Docker.CopyShellForm readDockerCopyShellForm(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.CopyShellForm node = new Docker.CopyShellForm(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                (java.util.List<Docker.Argument>) readTreeList(),
                (Docker.Argument) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    private Docker.Entrypoint readDockerEntrypoint(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Entrypoint node = new Docker.Entrypoint(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (Docker.CommandForm) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * The constructor receives null for its last argument, and the list bytes are consumed only
     * afterwards.
     */
    private Docker.Env readDockerEnv(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Env node = new Docker.Env(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                null);
        // Runs after the node is built, so whatever it consumes never reaches the node. The seek
        // below then aligns the cursor to the record end regardless.
        readNullList();
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * A string followed by a boolean, with no child nodes, so this record has no nested reads.
     */
    private Docker.EnvironmentVariable readDockerEnvironmentVariable(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.EnvironmentVariable node = new Docker.EnvironmentVariable(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                input.readBoolean());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * After the Literal list, a second Space is read as the last field.
     */
    private Docker.ExecForm readDockerExecForm(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.ExecForm node = new Docker.ExecForm(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                (java.util.List<Docker.Literal>) readTreeList(),
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class));
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * A string followed by a plain Argument list, read without the nullable variant used for flag
     * lists.
     */
    private Docker.Expose readDockerExpose(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Expose node = new Docker.Expose(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (java.util.List<Docker.Argument>) readTreeList());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Unlike the other Docker nodes, the path is read before the prefix space. After the string,
     * boolean, checksum and file attributes come an Instruction list, a HeredocForm list and a
     * trailing Space, in that order.
     */
    private Docker.File readDockerFile(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.File node = new Docker.File(
                id,
                readPath(),
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                input.readBoolean(),
                readChecksum(),
                readFileAttributes(),
                (java.util.List<Docker.Instruction>) readTreeList(),
                (java.util.List<Docker.HeredocForm>) readTreeList(),
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class));
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * A flag is one string plus an optional Argument behind a presence flag.
     */
    private Docker.Flag readDockerFlag(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Flag node = new Docker.Flag(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                input.readFlag() ? (Docker.Argument) readTree() : null);
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * After the flag list and the required Argument, two optional Arguments each carry their own
     * presence flag, read in turn. The last constructor argument is always null.
     */
    private Docker.From readDockerFrom(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.From node = new Docker.From(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (java.util.List<Docker.Flag>) readNullableTreeList(),
                (Docker.Argument) readTree(),
                input.readFlag() ? (Docker.Argument) readTree() : null,
                input.readFlag() ? (Docker.Argument) readTree() : null,
                null);
        // Consumes the bytes for the field passed as null above; nothing it returns is kept.
        readNullObject();
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * A Space sits between the flag list and the optional Cmd, so the Cmd's presence flag is read
     * only after that Space.
     */
    private Docker.Healthcheck readDockerHealthcheck(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Healthcheck node = new Docker.Healthcheck(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (java.util.List<Docker.Flag>) readNullableTreeList(),
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                input.readFlag() ? (Docker.Cmd) readTree() : null);
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * A string, a list of strings, then another string; the two strings are read from separate
     * positions and are not interchangeable.
     */
    private Docker.HeredocBody readDockerHeredocBody(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.HeredocBody node = new Docker.HeredocBody(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (java.util.List<String>) readStringList(),
                input.readString());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * The optional Argument and its flag come before the required list of bodies.
     */
    private Docker.HeredocForm readDockerHeredocForm(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.HeredocForm node = new Docker.HeredocForm(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                input.readFlag() ? (Docker.Argument) readTree() : null,
                (java.util.List<Docker.HeredocBody>) readTreeList());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Same pattern as Env: null goes to the constructor and the list is read afterwards.
     */
    private Docker.Label readDockerLabel(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Label node = new Docker.Label(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                null);
        // Keeps later reads in step only within this body; the seek below is what fixes the record
        // boundary.
        readNullList();
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * The quote style is an enum ordinal behind a presence flag. Ordinal 0 maps to the first
     * constant declared in QuoteStyle, and an ordinal outside the range throws
     * ArrayIndexOutOfBoundsException.
     */
    private Docker.Literal readDockerLiteral(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Literal node = new Docker.Literal(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                input.readFlag() ? Docker.Literal.QuoteStyle.values()[input.readSignedVarInt()] : null);
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * A string then one required Argument, with no presence flag, so the child is always read.
     */
    private Docker.Maintainer readDockerMaintainer(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Maintainer node = new Docker.Maintainer(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (Docker.Argument) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * The child is any Instruction read through readTree, so this record nests a complete
     * instruction record inside its own body.
     */
    private Docker.Onbuild readDockerOnbuild(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Onbuild node = new Docker.Onbuild(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (Docker.Instruction) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Two optional integers each behind a presence flag and boxed with Integer.valueOf, then a
     * required Protocol ordinal. If both flags are false, the ordinal follows the string's bytes
     * after the two flag reads.
     */
    private Docker.Port readDockerPort(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Port node = new Docker.Port(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                input.readFlag() ? Integer.valueOf(input.readSignedVarInt()) : null,
                input.readFlag() ? Integer.valueOf(input.readSignedVarInt()) : null,
                Docker.Port.Protocol.values()[input.readSignedVarInt()]);
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Same layout as Add and Copy except that the last child is a CommandForm.
     */
    private Docker.Run readDockerRun(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Run node = new Docker.Run(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (java.util.List<Docker.Flag>) readNullableTreeList(),
                (Docker.CommandForm) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Three Space reads surround the Literal list: one after the string, then the list, then a
     * closing Space.
     */
    private Docker.Shell readDockerShell(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Shell node = new Docker.Shell(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                (java.util.List<Docker.Literal>) readTreeList(),
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class));
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * The smallest Docker form here: id, space, markers and a single Literal.
     */
    private Docker.ShellForm readDockerShellForm(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.ShellForm node = new Docker.ShellForm(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                (Docker.Literal) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * The From child is read before the Instruction list, so nested From bytes come first in the
     * body.
     */
    private Docker.Stage readDockerStage(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Stage node = new Docker.Stage(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                (Docker.From) readTree(),
                (java.util.List<Docker.Instruction>) readTreeList());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Same shape as Maintainer and Workdir: a string and one required Argument.
     */
    private Docker.Stopsignal readDockerStopsignal(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Stopsignal node = new Docker.Stopsignal(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (Docker.Argument) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * A required Argument then an optional one behind a presence flag, the same pattern as Arg.
     */
    private Docker.User readDockerUser(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.User node = new Docker.User(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (Docker.Argument) readTree(),
                input.readFlag() ? (Docker.Argument) readTree() : null);
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * A boolean precedes the bracketing Space, Literal list and Space triple used by Shell.
     */
    private Docker.Volume readDockerVolume(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Volume node = new Docker.Volume(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                input.readBoolean(),
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                (java.util.List<Docker.Literal>) readTreeList(),
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class));
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * The final Docker reader; the Go readers below pass the Java tree Space class to readSpace
     * instead of the Docker one.
     */
    private Docker.Workdir readDockerWorkdir(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Docker.Workdir node = new Docker.Workdir(
                id,
                (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class),
                readMarkers(),
                input.readString(),
                (Docker.Argument) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * The direction is an enum ordinal from ChanDir.values(), so it depends on the declared
     * constant order, followed by the element Expression.
     */
    private Go.Channel readGoChannel(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Go.Channel node = new Go.Channel(
                id,
                (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class),
                readMarkers(),
                Go.ChanDir.values()[input.readSignedVarInt()],
                (Expression) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * The optional Statement comes first; then a Space and a right-padded list whose wrapper and
     * Space types are passed as class-name strings.
     */
    private Go.CommClause readGoCommClause(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Go.CommClause node = new Go.CommClause(
                id,
                (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class),
                readMarkers(),
                input.readFlag() ? (Statement) readTree() : null,
                (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class),
                readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space"));
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Unlike Docker.File, space and markers are read before the path, and file attributes come
     * before the string, boolean and checksum. Then follow a nullable right-padded value, a
     * nullable container, a right-padded list and a trailing Space.
     */
    private Go.CompilationUnit readGoCompilationUnit(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Go.CompilationUnit node = new Go.CompilationUnit(
                id,
                (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class),
                readMarkers(),
                readPath(),
                readFileAttributes(),
                input.readString(),
                input.readBoolean(),
                readChecksum(),
                (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space"),
                (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space"),
                readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space"),
                (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class));
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * An optional type Expression behind a presence flag, then a container read through the
     * nullable variant.
     */
    private Go.Composite readGoComposite(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Go.Composite node = new Go.Composite(
                id,
                (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class),
                readMarkers(),
                input.readFlag() ? (Expression) readTree() : null,
                (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space"));
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * One Expression child with no presence flag, so the child is always read.
     */
    private Go.Defer readGoDefer(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Go.Defer node = new Go.Defer(
                id,
                (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class),
                readMarkers(),
                (org.openrewrite.java.tree.Expression) readTree());
        input.setPosition(start + contentLength);
        return node;
    }

    /**
     * Only id, space and markers are read; any further bytes in the body are skipped by the seek.
     */
    private Go.Fallthrough readGoFallthrough(int contentLength) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Go.Fallthrough node = new Go.Fallthrough(
                id,
                (org.openrewrite.java.tree.Space) readSpace(org.openrewrite.java.tree.Space.class),
                readMarkers());
        input.setPosition(start + contentLength);
        return node;
    }

}
