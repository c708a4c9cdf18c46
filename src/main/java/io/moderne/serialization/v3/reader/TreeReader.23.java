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
     * Decodes an ADD instruction as id, prefix, markers, the original text, an optional-form list
     * of options and a copy/add form child; Copy uses the identical layout.
     */
    private Docker.Add readDockerAdd(int subtreeSize) {
        // Captured before any field is read, because the final seek is relative to where this
        // node's bytes begin, not to where reading stops.
        int start = input.getPosition();

        // The two longs are taken as most-significant then least-significant bits, matching the
        // UUID(long, long) constructor; swapping them yields a different id.
        UUID id = new UUID(input.readLong(), input.readLong());
        // readSpace is told which Space class to produce because Docker nodes use the Docker Space
        // type while Go nodes use the Java one; its result must be cast back.
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        // The nullable variant is used here, so options may come back as null rather than an empty
        // list.
        List options = readNullableTreeList();

        // The child is decoded by the general read(); if the stream holds some other node type at
        // this spot, the cast fails with a ClassCastException.
        org.openrewrite.docker.tree.Docker.CopyAddForm copyAddForm = (Docker.CopyAddForm) read();

        // Jumping to start + subtreeSize skips any bytes this method did not consume, e.g. start
        // 100 and subtreeSize 40 leave the cursor at 140 even if only 35 bytes were read.
        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Add(
            id,
            prefix,
            markers,
            original,
            options,
            copyAddForm
        );
    }

    /**
     * Decodes an ARG instruction whose name literal is always present and whose value is optional.
     */
    private Docker.Arg readDockerArg(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        org.openrewrite.docker.tree.Docker.Literal name = (Docker.Literal) read();

        Docker.Argument value = null;
        // A false flag means no value bytes follow at all, so value stays null and the next read
        // continues with whatever comes after.
        if (input.readFlag()) {
            value = (Docker.Argument) read();
        }

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Arg(
            id,
            prefix,
            markers,
            original,
            name,
            value
        );
    }

    /**
     * Decodes an argument as a plain element list; unlike options or flags elsewhere, the list is
     * read with the non-nullable variant.
     */
    private Docker.Argument readDockerArgument(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        // The raw List carries no element type, so nothing checks here that the elements are of
        // the expected node kinds.
        List elements = readTreeList();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Argument(
            id,
            prefix,
            markers,
            elements
        );
    }

    /**
     * Decodes a CMD instruction as the common header, the original text and one command-form
     * child; Entrypoint has the same layout.
     */
    private Docker.Cmd readDockerCmd(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        org.openrewrite.docker.tree.Docker.CommandForm commandForm = (Docker.CommandForm) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Cmd(
            id,
            prefix,
            markers,
            original,
            commandForm
        );
    }

    /**
     * Decodes a COPY instruction; its byte layout matches Add field for field, so a change to one
     * layout does not carry over to the other.
     */
    private Docker.Copy readDockerCopy(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        List options = readNullableTreeList();

        org.openrewrite.docker.tree.Docker.CopyAddForm copyAddForm = (Docker.CopyAddForm) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Copy(
            id,
            prefix,
            markers,
            original,
            options,
            copyAddForm
        );
    }

    /**
     * Decodes a shell-style copy form, which, unlike the instruction nodes, has no original text
     * field: the value list comes straight after the markers, followed by the destination
     * argument.
     */
    private Docker.CopyShellForm readDockerCopyShellForm(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        List values = readTreeList();

        org.openrewrite.docker.tree.Docker.Argument dest = (Docker.Argument) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.CopyShellForm(
            id,
            prefix,
            markers,
            values,
            dest
        );
    }

    /**
     * Decodes an ENTRYPOINT instruction with the same field order as Cmd.
     */
    private Docker.Entrypoint readDockerEntrypoint(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        org.openrewrite.docker.tree.Docker.CommandForm commandForm = (Docker.CommandForm) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Entrypoint(
            id,
            prefix,
            markers,
            original,
            commandForm
        );
    }

    /**
     * Decodes an ENV instruction from the common header and original text; the trailing list is
     * consumed but not carried into the node.
     */
    private Docker.Env readDockerEnv(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        // read to advance the stream; the variables are passed as null
        readEmptyList();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Env(
            id,
            prefix,
            markers,
            original,
            null
        );
    }

    /**
     * Decodes a single environment variable, a leaf node whose only specific fields are its name
     * string and a boolean, so no child read() is made.
     */
    private Docker.EnvironmentVariable readDockerEnvironmentVariable(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String name = input.readString();

        // Read as a boolean rather than a presence flag; it is a value of the node, not a marker
        // for an optional field.
        boolean eq = input.readBoolean();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.EnvironmentVariable(
            id,
            prefix,
            markers,
            name,
            eq
        );
    }

    /**
     * Decodes an exec form: the command list comes first, then the space before the closing brace,
     * and that order must match the writer.
     */
    private Docker.ExecForm readDockerExecForm(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        List commands = readTreeList();

        org.openrewrite.docker.tree.Space beforeBrace = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.ExecForm(
            id,
            prefix,
            markers,
            commands,
            beforeBrace
        );
    }

    /**
     * Decodes an EXPOSE instruction as original text plus a non-nullable list of port nodes.
     */
    private Docker.Expose readDockerExpose(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        List ports = readTreeList();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Expose(
            id,
            prefix,
            markers,
            original,
            ports
        );
    }

    /**
     * Decodes the root of a Docker file; unlike Go.CompilationUnit, the source path here comes
     * immediately after the id and before the prefix.
     */
    private Docker.File readDockerFile(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Path sourcePath = readPath();
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        // Charset is carried as a plain string and handed to the constructor unchanged, with no
        // conversion to a Charset here.
        String charset = input.readString();

        boolean charsetBOMMarked = input.readBoolean();

        // Checksum and file attributes come from dedicated readers in the same fixed order the
        // constructor receives them.
        Checksum checksum = readChecksum();

        FileAttributes fileAttributes = readFileAttributes();

        // Two lists are read back to back; swapping them would hand parser entries to instructions
        // and the reverse.
        List parsers = readTreeList();

        List instructions = readTreeList();

        // The trailing whitespace of the file is read after all instructions because it is the
        // last thing written for this node.
        org.openrewrite.docker.tree.Space eof = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.File(
            id,
            sourcePath,
            prefix,
            markers,
            charset,
            charsetBOMMarked,
            checksum,
            fileAttributes,
            parsers,
            instructions,
            eof
        );
    }

    /**
     * Decodes a flag as original text and an optional argument value guarded by a presence flag.
     */
    private Docker.Flag readDockerFlag(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        Docker.Argument value = null;
        if (input.readFlag()) {
            value = (Docker.Argument) read();
        }

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Flag(
            id,
            prefix,
            markers,
            original,
            value
        );
    }

    /**
     * Decodes a FROM instruction: a nullable flag list, a required image argument, then optional
     * alias and platform arguments, each behind its own presence flag.
     */
    private Docker.From readDockerFrom(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        List flags = readNullableTreeList();

        // The image has no presence flag, so a value is always expected at this point in the
        // stream.
        org.openrewrite.docker.tree.Docker.Argument image = (Docker.Argument) read();

        Docker.Argument alias = null;
        // Alias and platform are tested independently, so either may be null while the other is
        // set.
        if (input.readFlag()) {
            alias = (Docker.Argument) read();
        }

        Docker.Argument platform = null;
        if (input.readFlag()) {
            platform = (Docker.Argument) read();
        }

        // read to advance the stream; the last value is passed as null
        readIgnoredValue();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.From(
            id,
            prefix,
            markers,
            original,
            flags,
            image,
            alias,
            platform,
            null
        );
    }

    /**
     * Decodes a HEALTHCHECK instruction whose CMD child is optional.
     */
    private Docker.Healthcheck readDockerHealthcheck(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        List flags = readNullableTreeList();

        // The space before the command is always read, even when the command that follows is
        // absent, so it keeps its slot in the stream in both cases.
        org.openrewrite.docker.tree.Space beforeCmd = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);

        org.openrewrite.docker.tree.Docker.Cmd cmd = null;
        if (input.readFlag()) {
            cmd = (Docker.Cmd) read();
        }

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Healthcheck(
            id,
            prefix,
            markers,
            original,
            flags,
            beforeCmd,
            cmd
        );
    }

    /**
     * Decodes a heredoc body: the content lines come as a list of strings, followed by the
     * identifier string that terminates them.
     */
    private Docker.HeredocBody readDockerHeredocBody(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        List<String> content = readStringList();

        String heredocIdentifier = input.readString();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.HeredocBody(
            id,
            prefix,
            markers,
            original,
            content,
            heredocIdentifier
        );
    }

    /**
     * Decodes a heredoc form, where an optional command argument precedes the list of bodies.
     */
    private Docker.HeredocForm readDockerHeredocForm(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        Docker.Argument command = null;
        if (input.readFlag()) {
            command = (Docker.Argument) read();
        }

        List bodies = readTreeList();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.HeredocForm(
            id,
            prefix,
            markers,
            original,
            command,
            bodies
        );
    }

    /**
     * Decodes a LABEL instruction from the common header and original text, passing no label
     * entries to the node.
     */
    private Docker.Label readDockerLabel(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        // read to advance the stream; the labels are passed as null
        readEmptyList();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Label(
            id,
            prefix,
            markers,
            original,
            null
        );
    }

    /**
     * Decodes a literal with an optional quote style.
     */
    private Docker.Literal readDockerLiteral(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        Docker.Literal.QuoteStyle style = null;
        if (input.readFlag()) {
            // The style is stored as an enum ordinal, so an ordinal of 1 selects the second
            // declared QuoteStyle constant; reordering the enum's constants would change what
            // existing data decodes to.
            style = Docker.Literal.QuoteStyle.values()[input.readSignedVarInt()];
        }

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Literal(
            id,
            prefix,
            markers,
            original,
            style
        );
    }

    /**
     * Decodes a MAINTAINER instruction whose single argument is required.
     */
    private Docker.Maintainer readDockerMaintainer(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        org.openrewrite.docker.tree.Docker.Argument maintainer = (Docker.Argument) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Maintainer(
            id,
            prefix,
            markers,
            original,
            maintainer
        );
    }

    /**
     * Decodes an ONBUILD instruction that wraps one nested instruction, itself read through read()
     * and checked only by the cast.
     */
    private Docker.Onbuild readDockerOnbuild(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        org.openrewrite.docker.tree.Docker.Instruction instruction = (Docker.Instruction) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Onbuild(
            id,
            prefix,
            markers,
            original,
            instruction
        );
    }

    /**
     * Decodes a port: a source string, an optional lower bound, an optional upper bound, then a
     * protocol.
     */
    private Docker.Port readDockerPort(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String source = input.readString();

        // The bounds are boxed Integers so that a false flag can leave them null; with flags false
        // then true, sourceMin stays null and only sourceMax is read.
        Integer sourceMin = null;
        if (input.readFlag()) {
            sourceMin = input.readSignedVarInt();
        }

        Integer sourceMax = null;
        if (input.readFlag()) {
            sourceMax = input.readSignedVarInt();
        }

        // The protocol has no presence flag, so it is always present; a negative or too-large
        // ordinal throws ArrayIndexOutOfBoundsException before the seek is reached.
        org.openrewrite.docker.tree.Docker.Port.Protocol protocol = org.openrewrite.docker.tree.Docker.Port.Protocol.values()[input.readSignedVarInt()];

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Port(
            id,
            prefix,
            markers,
            source,
            sourceMin,
            sourceMax,
            protocol
        );
    }

    /**
     * Decodes a RUN instruction as original text, a nullable flag list and a required command-form
     * child.
     */
    private Docker.Run readDockerRun(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        List flags = readNullableTreeList();

        org.openrewrite.docker.tree.Docker.CommandForm commandForm = (Docker.CommandForm) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Run(
            id,
            prefix,
            markers,
            original,
            flags,
            commandForm
        );
    }

    /**
     * Decodes a SHELL instruction in which spaces bracket the argument list: one before the name,
     * the list itself, then one after the command.
     */
    private Docker.Shell readDockerShell(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        org.openrewrite.docker.tree.Space beforeName = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);

        List args = readTreeList();

        org.openrewrite.docker.tree.Space afterCmd = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Shell(
            id,
            prefix,
            markers,
            original,
            beforeName,
            args,
            afterCmd
        );
    }

    /**
     * Decodes a shell form holding a single literal child and no original text.
     */
    private Docker.ShellForm readDockerShellForm(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        org.openrewrite.docker.tree.Docker.Literal shell = (Docker.Literal) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.ShellForm(
            id,
            prefix,
            markers,
            shell
        );
    }

    /**
     * Decodes a build stage: its FROM instruction comes first, then the list of instructions in
     * its body.
     */
    private Docker.Stage readDockerStage(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        org.openrewrite.docker.tree.Docker.From from = (Docker.From) read();

        List body = readTreeList();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Stage(
            id,
            prefix,
            markers,
            from,
            body
        );
    }

    /**
     * Decodes a STOPSIGNAL instruction with one required signal argument.
     */
    private Docker.Stopsignal readDockerStopsignal(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        org.openrewrite.docker.tree.Docker.Argument signal = (Docker.Argument) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Stopsignal(
            id,
            prefix,
            markers,
            original,
            signal
        );
    }

    /**
     * Decodes a USER instruction with a required user argument and an optional group argument
     * behind a presence flag.
     */
    private Docker.User readDockerUser(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        org.openrewrite.docker.tree.Docker.Argument user = (Docker.Argument) read();

        Docker.Argument group = null;
        if (input.readFlag()) {
            group = (Docker.Argument) read();
        }

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.User(
            id,
            prefix,
            markers,
            original,
            user,
            group
        );
    }

    /**
     * Decodes a VOLUME instruction: a boolean distinguishing the JSON-array style, then the value
     * list surrounded by its leading and trailing spaces.
     */
    private Docker.Volume readDockerVolume(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        boolean jsonBased = input.readBoolean();

        org.openrewrite.docker.tree.Space beforeValue = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);

        List value = readTreeList();

        org.openrewrite.docker.tree.Space afterValue = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Volume(
            id,
            prefix,
            markers,
            original,
            jsonBased,
            beforeValue,
            value,
            afterValue
        );
    }

    /**
     * Decodes a WORKDIR instruction with one required directory argument.
     */
    private Docker.Workdir readDockerWorkdir(int subtreeSize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        org.openrewrite.docker.tree.Space prefix = (org.openrewrite.docker.tree.Space) readSpace(org.openrewrite.docker.tree.Space.class);
        Markers markers = readMarkers();

        String original = input.readString();

        org.openrewrite.docker.tree.Docker.Argument directory = (Docker.Argument) read();

        input.setPosition(start + subtreeSize);
        return new org.openrewrite.docker.tree.Docker.Workdir(
            id,
            prefix,
            markers,
            original,
            directory
        );
    }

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
