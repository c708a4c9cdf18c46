package io.moderne.serialization.v3.reader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.DataWriter;
import io.moderne.serialization.v3.MarkerIndex;
import io.moderne.serialization.v3.StringTableWriter;
import io.moderne.serialization.v3.TypeTableWriter;
import org.openrewrite.Tree;
import org.openrewrite.docker.tree.Docker;
import org.openrewrite.golang.tree.Go;
import org.openrewrite.groovy.tree.G;
import org.openrewrite.hcl.tree.Hcl;

/**
 * Serializes an OpenRewrite LST tree into the V3 binary format.
 */
public final class TreeWriter {

    /**
     * All bytes for every node go through this writer in call order, so reader and writer must
     * agree on each field's position.
     */
    private final DataWriter output;
    private final TypeTableWriter typeTable;
    private final MarkerIndex pool;
    private StringTableWriter dictBuilder;

    // --- Reflection caches ---
    private static final Map<Class<?>, Field> fieldCache = new ConcurrentHashMap<>();
    /**
     * Static so every TreeWriter shares one cache, and concurrent so writers on separate threads
     * can fill it at the same time.
     */
    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();
    /**
     * Shared by all instances like the other caches, keyed by the runtime class.
     */
    private static final Map<Class<?>, Method> accessorCache = new ConcurrentHashMap<>();
    /**
     * Shared by all instances like the other caches, keyed by the runtime class.
     */
    private static final Map<Class<?>, Method> containerMethodCache = new ConcurrentHashMap<>();

    /**
     * Docker file layout: id, source path, prefix, markers, charset, BOM, checksum, attributes,
     * args, stages, eof. Charset comes before the attributes here but after them for Go and Groovy
     * units, so each reader needs its own order.
     */
    private void writeDockerFile(Docker.File obj) {
        // The id is two longs, most significant half first, so a reader rebuilds the UUID from the
        // high and low 64 bits in that order.
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        // A null path goes through writeString as null rather than as a string, so absent and
        // empty stay distinct.
        writeString((String) (obj.getSourcePath() != null ? obj.getSourcePath().toString() : null));
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        // Written from the stored charset name string, not from a Charset object as the Go and
        // Groovy units do.
        writeString((String) (obj.getCharsetName()));
        output.writeBoolean(obj.isCharsetBomMarked());
        // The body runs only when the presence flag reports a value, so the reader must read the
        // flag before deciding to read the checksum fields.
        if (output.writePresenceFlag(obj.getChecksum())) {
            writeString((String) (obj.getChecksum().getAlgorithm()));
            byte[] v = (obj.getChecksum().getValue());
            // Length prefix comes before the raw bytes, so the reader knows how many to take. For
            // example a 32-byte digest is an int 32 followed by 32 bytes, and an empty array is
            // just an int 0.
            output.writeInt(v.length);
            output.writeBytes(v);

        }
        // Attribute fields are written in a fixed order: three timestamps, three permission
        // booleans, then size as a long.
        if (output.writePresenceFlag(obj.getFileAttributes())) {
            // Each timestamp is stored as its toString text, and a missing timestamp is stored as
            // null.
            writeString((String) (obj.getFileAttributes().getCreationTime() != null ? obj.getFileAttributes().getCreationTime().toString() : null));
            writeString((String) (obj.getFileAttributes().getLastModifiedTime() != null ? obj.getFileAttributes().getLastModifiedTime().toString() : null));
            writeString((String) (obj.getFileAttributes().getLastAccessTime() != null ? obj.getFileAttributes().getLastAccessTime().toString() : null));
            output.writeBoolean(obj.getFileAttributes().isReadable());
            output.writeBoolean(obj.getFileAttributes().isWritable());
            output.writeBoolean(obj.getFileAttributes().isExecutable());
            output.writeLong(obj.getFileAttributes().getSize());

        }
        // Global args come before the stages so the reader rebuilds them in source order.
        writeTreeList(obj.getGlobalArgs());
        writeTreeList(obj.getStages());
        writeSpace(obj.getEof());
    }

    private void writeDockerFlag(Docker.Flag obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString((String) (obj.getName()));
        // A missing flag value writes only the presence flag and no subtree.
        if (output.writePresenceFlag(obj.getValue())) {
            writeTree((org.openrewrite.Tree) (obj.getValue()));

        }
    }

    private void writeDockerFrom(Docker.From obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        // Flags may be null as a whole, which the nullable list writer encodes separately from an
        // empty list.
        writeNullableTreeList(obj.getFlags());

        writeTree((org.openrewrite.Tree) (obj.getImageName()));
        // Tag and digest are each optional and keep their own presence flag, so any mix of them
        // round-trips.
        if (output.writePresenceFlag(obj.getTag())) {
            writeTree((org.openrewrite.Tree) (obj.getTag()));

        }
        if (output.writePresenceFlag(obj.getDigest())) {
            writeTree((org.openrewrite.Tree) (obj.getDigest()));

        }
        output.writeInt(0);
    }

    private void writeDockerHealthcheck(Docker.Healthcheck obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        writeNullableTreeList(obj.getFlags());

        // The prefix is written even when no command follows, so the whitespace before the none
        // form is kept.
        writeSpace(obj.getNonePrefix());
        // Absent when the healthcheck has no command; only the flag is written then.
        if (output.writePresenceFlag(obj.getCmd())) {
            writeTree((org.openrewrite.Tree) (obj.getCmd()));

        }
    }

    private void writeDockerHeredocBody(Docker.HeredocBody obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeSpace(obj.getOpening());
        // The content lines are stored as plain strings, not subtrees, between the opening and
        // closing spaces.
        writeStringList(obj.getContentLines());

        writeSpace(obj.getClosing());
    }

    private void writeDockerHeredocForm(Docker.HeredocForm obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString((String) (obj.getPreamble()));
        // The destination is optional and is flagged before the bodies list.
        if (output.writePresenceFlag(obj.getDestination())) {
            writeTree((org.openrewrite.Tree) (obj.getDestination()));

        }
        writeTreeList(obj.getBodies());

    }

    private void writeDockerLabel(Docker.Label obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        output.writeInt(0);
    }

    private void writeDockerLiteral(Docker.Literal obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString((String) (obj.getText()));
        // The quote style is optional. When present it is stored by enum ordinal, so reordering
        // the enum constants would change what stored data decodes to.
        if (output.writePresenceFlag(obj.getQuoteStyle())) {
            output.writeInt(obj.getQuoteStyle().ordinal());

        }
    }

    private void writeDockerMaintainer(Docker.Maintainer obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());

        writeTree((org.openrewrite.Tree) (obj.getText()));
    }

    private void writeDockerOnbuild(Docker.Onbuild obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());

        writeTree(obj.getInstruction());
    }

    private void writeDockerPort(Docker.Port obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString((String) (obj.getText()));
        // Start and end are optional and each narrowed to int, with separate presence flags so a
        // port with only a start stays distinct from one with both.
        if (output.writePresenceFlag(obj.getStart())) {
            output.writeInt((int) (obj.getStart()));

        }
        if (output.writePresenceFlag(obj.getEnd())) {
            output.writeInt((int) (obj.getEnd()));

        }
        // Protocol is required and stored by ordinal. A null protocol would fail here, and
        // reordering the enum would change the meaning of stored files.
        output.writeInt(obj.getProtocol().ordinal());

    }

    private void writeDockerRun(Docker.Run obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        // Flags precede the command, matching the layout used by From and Healthcheck.
        writeNullableTreeList(obj.getFlags());

        writeTree((org.openrewrite.Tree) (obj.getCommand()));
    }

    private void writeDockerShell(Docker.Shell obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        // The bracket prefixes surround the argument list so the exact bracket spacing survives a
        // round trip.
        writeSpace(obj.getOpeningBracketPrefix());
        writeTreeList(obj.getArguments());
        writeSpace(obj.getClosingBracketPrefix());
    }

    private void writeDockerShellForm(Docker.ShellForm obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getArgument()));
    }

    private void writeDockerStage(Docker.Stage obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        // The From node is written before the instructions that follow it in the stage.
        writeTree((org.openrewrite.Tree) (obj.getFrom()));
        writeTreeList(obj.getInstructions());

    }

    private void writeDockerStopsignal(Docker.Stopsignal obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());

        writeTree((org.openrewrite.Tree) (obj.getSignal()));
    }

    private void writeDockerUser(Docker.User obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());

        writeTree((org.openrewrite.Tree) (obj.getUser()));
        // The user is required, while the group is optional and flagged.
        if (output.writePresenceFlag(obj.getGroup())) {
            writeTree((org.openrewrite.Tree) (obj.getGroup()));

        }
    }

    private void writeDockerVolume(Docker.Volume obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());
        // The JSON-form flag is written before the bracket prefixes, so the reader knows the form
        // before it reads them.
        output.writeBoolean(obj.isJsonForm());
        writeSpace(obj.getOpeningBracketPrefix());
        writeTreeList(obj.getValues());
        writeSpace(obj.getClosingBracketPrefix());
    }

    private void writeDockerWorkdir(Docker.Workdir obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeKeyword(obj.getKeyword());

        writeTree((org.openrewrite.Tree) (obj.getPath()));
    }

    private void writeGoChannel(Go.Channel obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        // The channel direction is stored by enum ordinal, which ties the stored data to the
        // constant order.
        output.writeInt(obj.getDir().ordinal());
        writeTree((org.openrewrite.Tree) (obj.getValue()));
    }

    private void writeGoCommClause(Go.CommClause obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        // The comm part is optional and flagged, then the colon space and the padded body follow.
        if (output.writePresenceFlag(obj.getComm())) {
            writeTree((org.openrewrite.Tree) (obj.getComm()));

        }
        writeSpace(obj.getColon());
        writeRightPaddedList(obj.getPadding().getBody());
    }

    /**
     * Go unit layout differs from Docker: source path comes after markers, and file attributes
     * come before charset.
     */
    private void writeGoCompilationUnit(Go.CompilationUnit obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString((String) (obj.getSourcePath() != null ? obj.getSourcePath().toString() : null));
        if (output.writePresenceFlag(obj.getFileAttributes())) {
            writeString((String) (obj.getFileAttributes().getCreationTime() != null ? obj.getFileAttributes().getCreationTime().toString() : null));
            writeString((String) (obj.getFileAttributes().getLastModifiedTime() != null ? obj.getFileAttributes().getLastModifiedTime().toString() : null));
            writeString((String) (obj.getFileAttributes().getLastAccessTime() != null ? obj.getFileAttributes().getLastAccessTime().toString() : null));
            output.writeBoolean(obj.getFileAttributes().isReadable());
            output.writeBoolean(obj.getFileAttributes().isWritable());
            output.writeBoolean(obj.getFileAttributes().isExecutable());
            output.writeLong(obj.getFileAttributes().getSize());

        }
        // The charset is written by its canonical name.
        writeString((String) (obj.getCharset().name()));
        output.writeBoolean(obj.isCharsetBomMarked());
        if (output.writePresenceFlag(obj.getChecksum())) {
            writeString((String) (obj.getChecksum().getAlgorithm()));
            byte[] v = (obj.getChecksum().getValue());
            output.writeInt(v.length);
            output.writeBytes(v);

        }

        // The package declaration may be absent, so the nullable padded writer records that.
        writeNullableRightPadded(obj.getPadding().getPackageDecl());
        // Imports are written as a container, keeping their surrounding delimiters and padding.
        writeContainer(obj.getImportsContainer());
        writeRightPaddedList(obj.getPadding().getStatements());
        writeSpace(obj.getEof());
    }

    private void writeGoComposite(Go.Composite obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        // The type expression is optional and flagged, as in a composite literal with no explicit
        // type.
        if (output.writePresenceFlag(obj.getTypeExpr())) {
            writeTree((org.openrewrite.Tree) (obj.getTypeExpr()));

        }
        writeContainer(obj.getPadding().getElements());
    }

    private void writeGoDefer(Go.Defer obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getExpression()));
    }

    private void writeGoFallthrough(Go.Fallthrough obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
    }

    private void writeGoFuncType(Go.FuncType obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeContainer(obj.getPadding().getParameters());
        // The return type is optional and comes after the parameter container.
        if (output.writePresenceFlag(obj.getReturnType())) {
            writeTree((org.openrewrite.Tree) (obj.getReturnType()));

        }
    }

    private void writeGoGoStatement(Go.GoStatement obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getExpression()));
    }

    private void writeGoGoto(Go.Goto obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getLabelIdent()));
    }

    private void writeGoIndexList(Go.IndexList obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getTarget()));
        writeContainer(obj.getPadding().getIndices());
    }

    private void writeGoInterfaceType(Go.InterfaceType obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getBody()));
    }

    private void writeGoKeyValue(Go.KeyValue obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getKeyExpr()));

        writeLeftPadded(obj.getPadding().getValue());
    }

    private void writeGoMapType(Go.MapType obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeSpace(obj.getOpenBracket());

        // The key is nullable padded, so a map type without a key keeps that shape.
        writeNullableRightPadded(obj.getPadding().getKey());

        writeTree((org.openrewrite.Tree) (obj.getValue()));
    }

    private void writeGoMultiAssignment(Go.MultiAssignment obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeRightPaddedList(obj.getPadding().getVariables());
        writeLeftPadded(obj.getPadding().getOperator());
        writeRightPaddedList(obj.getPadding().getValues());
    }

    private void writeGoPointerType(Go.PointerType obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getElem()));
    }

    private void writeGoSend(Go.Send obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getChannelExpr()));
        writeLeftPadded(obj.getPadding().getArrow());
    }

    private void writeGoSliceExpr(Go.SliceExpr obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getIndexed()));
        writeSpace(obj.getOpenBracket());

        // Low and high bounds are each nullable padded, and max has its own flag, so every omitted
        // slice index round-trips.
        writeNullableRightPadded(obj.getPadding().getLow());

        writeNullableRightPadded(obj.getPadding().getHigh());
        if (output.writePresenceFlag(obj.getMax())) {
            writeTree((org.openrewrite.Tree) (obj.getMax()));

        }
        writeSpace(obj.getCloseBracket());
    }

    private void writeStatementExpression(Go.StatementExpression obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getStatement()));
    }

    private void writeGoStructType(Go.StructType obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getBody()));
    }

    private void writeGoTypeDecl(Go.TypeDecl obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getName()));

        writeLeftPadded(obj.getPadding().getAssign());
        // The definition is optional and flagged; the assign padding before it is always written.
        if (output.writePresenceFlag(obj.getDefinition())) {
            writeTree((org.openrewrite.Tree) (obj.getDefinition()));

        }
        writeContainer(obj.getPadding().getSpecs());
    }

    private void writeGoTypeList(Go.TypeList obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeContainer(obj.getPadding().getTypes());
    }

    private void writeBinary(G.Binary obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getLeft()));
        writeLeftPadded(obj.getPadding().getOperator());
        writeTree((org.openrewrite.Tree) (obj.getRight()));
        writeSpace(obj.getAfter());
        // The type-table index is written last, after all syntax fields.
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    /**
     * Groovy unit layout: id, shebang, then prefix. This is the only writer here that puts a field
     * between the id and the prefix.
     */
    private void writeGroovyCompilationUnit(G.CompilationUnit obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        // The shebang may be null and is written before the prefix, since it precedes all other
        // source text.
        writeString(obj.getShebang());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString((String) (obj.getSourcePath() != null ? obj.getSourcePath().toString() : null));
        if (output.writePresenceFlag(obj.getFileAttributes())) {
            writeString((String) (obj.getFileAttributes().getCreationTime() != null ? obj.getFileAttributes().getCreationTime().toString() : null));
            writeString((String) (obj.getFileAttributes().getLastModifiedTime() != null ? obj.getFileAttributes().getLastModifiedTime().toString() : null));
            writeString((String) (obj.getFileAttributes().getLastAccessTime() != null ? obj.getFileAttributes().getLastAccessTime().toString() : null));
            output.writeBoolean(obj.getFileAttributes().isReadable());
            output.writeBoolean(obj.getFileAttributes().isWritable());
            output.writeBoolean(obj.getFileAttributes().isExecutable());
            output.writeLong(obj.getFileAttributes().getSize());

        }
        writeString((String) (obj.getCharset().name()));
        output.writeBoolean(obj.isCharsetBomMarked());
        if (output.writePresenceFlag(obj.getChecksum())) {
            writeString((String) (obj.getChecksum().getAlgorithm()));
            byte[] v = (obj.getChecksum().getValue());
            output.writeInt(v.length);
            output.writeBytes(v);

        }
        writeNullableRightPadded(obj.getPadding().getPackageDeclaration());
        writeRightPaddedList(obj.getPadding().getStatements());
        writeSpace(obj.getEof());
    }

    /**
     * Only the id and the wrapped expression are written. There is no prefix or markers, because
     * the expression carries its own.
     */
    private void writeExpressionStatement(G.ExpressionStatement obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeTree((org.openrewrite.Tree) (obj.getExpression()));
    }

    /**
     * The GString value has no prefix; markers follow the id directly, and the brace flag comes
     * last.
     */
    private void writeGroovyGStringValue(G.GString.Value obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeMarkers(obj.getMarkers());
        writeTree((org.openrewrite.Tree) (obj.getTree()));
        writeSpace(obj.getAfter());
        output.writeBoolean(obj.isEnclosedInBraces());
    }

    private void writeGroovyGString(G.GString obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeString((String) (obj.getDelimiter()));
        writeTreeList(obj.getStrings());
        // The type index follows the string parts.
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeGroovyListLiteral(G.ListLiteral obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeContainer(obj.getPadding().getElements());
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeGroovyMapEntry(G.MapEntry obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        // The key is nullable padded, so an entry without a key keeps that shape.
        writeNullableRightPadded(obj.getPadding().getKey());

        writeTree((org.openrewrite.Tree) (obj.getValue()));
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeGroovyMapLiteral(G.MapLiteral obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeContainer(obj.getPadding().getElements());
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeGroovyRange(G.Range obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getFrom()));
        // The inclusive flag is written as a left-padded value between the two bounds.
        writeLeftPadded(obj.getPadding().getInclusive());

        writeTree((org.openrewrite.Tree) (obj.getTo()));
    }

    private void writeGroovyTupleExpression(G.TupleExpression obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeContainer(obj.getPadding().getVariables());
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeUnary(G.Unary obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());
        writeLeftPadded(obj.getPadding().getOperator());
        writeTree((org.openrewrite.Tree) (obj.getExpression()));
        output.writeInt(typeTable.indexOf(obj.getType()));
    }

    private void writeHclAttribute(Hcl.Attribute obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getName()));
        // The type is left-padded, keeping the space before the assignment or colon token.
        writeLeftPadded(obj.getPadding().getType());
        writeTree((org.openrewrite.Tree) (obj.getValue()));
        // The trailing comma is optional and flagged.
        if (output.writePresenceFlag(obj.getComma())) {
            writeTree((org.openrewrite.Tree) (obj.getComma()));

        }
    }

    private void writeHclAttributeAccess(Hcl.AttributeAccess obj) {
        output.writeLong(obj.getId().getMostSignificantBits());
        output.writeLong(obj.getId().getLeastSignificantBits());
        writeSpace(obj.getPrefix());
        writeMarkers(obj.getMarkers());

        writeTree((org.openrewrite.Tree) (obj.getAttribute()));

        writeLeftPadded(obj.getPadding().getName());
    }

}
