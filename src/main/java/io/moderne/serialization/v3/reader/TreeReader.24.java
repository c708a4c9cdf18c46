/*
 * Decodes Go, Groovy and HCL syntax tree nodes from one shared byte cursor into OpenRewrite tree
 * objects. Each private reader notes the cursor on entry, reads a two-long UUID, usually a prefix
 * Space and Markers, and then each field in the fixed order the encoding uses. Child nodes come
 * back through read(), and padded or container children come back through the nullable helpers.
 * Optional children are guarded by readFlag. Groovy type attributions are resolved through the
 * shared TypeTableReader from a signed varint index. Because every reader moves the same cursor,
 * nodes must be decoded in exactly the order they were written.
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
import org.openrewrite.golang.tree.Go$FuncType;
import org.openrewrite.golang.tree.Go$GoStatement;
import org.openrewrite.golang.tree.Go$Goto;
import org.openrewrite.golang.tree.Go$IndexList;
import org.openrewrite.golang.tree.Go$InterfaceType;
import org.openrewrite.golang.tree.Go$KeyValue;
import org.openrewrite.golang.tree.Go$MapType;
import org.openrewrite.golang.tree.Go$MultiAssignment;
import org.openrewrite.golang.tree.Go$PointerType;
import org.openrewrite.golang.tree.Go$Send;
import org.openrewrite.golang.tree.Go$SliceExpr;
import org.openrewrite.golang.tree.Go$StatementExpression;
import org.openrewrite.golang.tree.Go$StructType;
import org.openrewrite.golang.tree.Go$TypeDecl;
import org.openrewrite.golang.tree.Go$TypeList;
import org.openrewrite.groovy.tree.G;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.hcl.tree.HclLeftPadded;
import org.openrewrite.java.tree.Expression;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JContainer;
import org.openrewrite.java.tree.JLeftPadded;
import org.openrewrite.java.tree.JRightPadded;
import org.openrewrite.java.tree.Space;
import org.openrewrite.java.tree.Statement;
import org.openrewrite.marker.Markers;

/**
 * Decoder for serialized LST nodes.
 *
 * <p>Each {@code readXxx} method receives the byte size of the node's subtree, decodes the node's
 * fields in order, decodes nested LST nodes through {@link #read()}, and finally positions the
 * input at the end of the subtree.
 */
public class TreeReader {
    /**
     * Single cursor shared by every reader method. Each method starts at the current position and
     * leaves it at the end of the node it decoded, so the next sibling or parent field is read
     * from there.
     */
    final ByteReader input;
    /**
     * Turns the signed varint indices stored after the children of the Groovy binary, GString,
     * literal, map entry, tuple and unary nodes into JavaType instances.
     */
    final TypeTableReader typeTable;
    private boolean primaryFlag;
    private boolean secondaryFlag;
    private @Nullable BlockDecompressor blockDecompressor;
    /**
     * Static, so one map is shared by every TreeReader instance and thread. ConcurrentHashMap
     * allows that without extra locking.
     */
    private static final Map<Class<?>, Object> classCache = new ConcurrentHashMap<>();

    // ── Go AST ─────────────────────────────────────────────────

    private Go$FuncType readGoFuncType(int subtreeSize) {
        // Captured before the id is read, so the final seek measures subtreeSize from the first
        // byte this method consumes.
        int start = input.getPosition();
        // The id is stored as two longs, most significant bits first, which is the argument order
        // of the UUID(long, long) constructor.
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The three class names passed here are the Java container, right-padded element and Space
        // names. The Hcl readers below pass Hcl names to the same kind of helper instead.
        JContainer params = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression results = null;
        // A flag comes before the optional result type. When it is false, no child is read and
        // results stays null.
        if (input.readFlag()) {
            results = (Expression) read();
        }
        // Seek to the subtree end rather than trusting the bytes the field reads consumed. This
        // keeps the parent aligned: with start 100 and subtreeSize 40 the cursor lands at 140,
        // even if the fields used only 36 bytes.
        input.setPosition(start + subtreeSize);
        // The fields are gathered into locals because the constructor needs all of them at once.
        // The order of the reads above, not the argument order, is what must match the stream.
        return new Go$FuncType(id, prefix, markers, params, results);
    }

    private Go$GoStatement readGoGoStatement(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression call = (Expression) read();
        input.setPosition(start + subtreeSize);
        return new Go$GoStatement(id, prefix, markers, call);
    }

    private Go$Goto readGoGoto(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The child is cast to J.Identifier, so any other node kind at this position fails with a
        // ClassCastException.
        J.Identifier label = (J.Identifier) read();
        input.setPosition(start + subtreeSize);
        return new Go$Goto(id, prefix, markers, label);
    }

    private Go$IndexList readGoIndexList(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression indexed = (Expression) read();
        // The index container is read only after the whole indexed subtree, so its bytes follow
        // every nested node of the indexed expression.
        JContainer indices = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Go$IndexList(id, prefix, markers, indexed, indices);
    }

    private Go$InterfaceType readGoInterfaceType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Block body = (J.Block) read();
        input.setPosition(start + subtreeSize);
        return new Go$InterfaceType(id, prefix, markers, body);
    }

    private Go$KeyValue readGoKeyValue(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression key = (Expression) read();
        JLeftPadded value = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Go$KeyValue(id, prefix, markers, key, value);
    }

    private Go$MapType readGoMapType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // This is a bare Space, not a node. It is read between the markers and the key.
        Space openBracket = (Space) readSpace(Space.class);
        // The key is right-padded while the value is a plain Expression, so the two are decoded by
        // different helpers.
        JRightPadded key = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression value = (Expression) read();
        input.setPosition(start + subtreeSize);
        return new Go$MapType(id, prefix, markers, openBracket, key, value);
    }

    private Go$MultiAssignment readGoMultiAssignment(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // Variables and values are two separate right-padded lists with the operator between them.
        // Each list's length comes from the stream, and the two lengths are not compared here.
        List variables = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JLeftPadded operator = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        List values = readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Go$MultiAssignment(id, prefix, markers, variables, operator, values);
    }

    private Go$PointerType readGoPointerType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression elementType = (Expression) read();
        input.setPosition(start + subtreeSize);
        return new Go$PointerType(id, prefix, markers, elementType);
    }

    private Go$Send readGoSend(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression channel = (Expression) read();
        // Same layout as readGoKeyValue: an expression child followed by a left-padded one.
        JLeftPadded value = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Go$Send(id, prefix, markers, channel, value);
    }

    private Go$SliceExpr readGoSliceExpr(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        Expression sliced = (Expression) read();
        // This space comes after the full sliced subtree, so its bytes sit past every nested node
        // of the sliced expression.
        Space openBracket = (Space) readSpace(Space.class);
        // Low and high go through the nullable right-padded helper, while max below is guarded by
        // its own flag. Each field must be read with the helper that matches how it was written.
        JRightPadded low = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        JRightPadded high = (JRightPadded) readNullableRightPadded("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        Expression max = null;
        if (input.readFlag()) {
            max = (Expression) read();
        }
        Space closeBracket = (Space) readSpace(Space.class);
        input.setPosition(start + subtreeSize);
        return new Go$SliceExpr(id, prefix, markers, sliced, openBracket, low, high, max, closeBracket);
    }

    private Go$StatementExpression readGoStatementExpression(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The cast requires the child node to implement Statement.
        Statement statement = (Statement) read();
        input.setPosition(start + subtreeSize);
        return new Go$StatementExpression(id, prefix, markers, statement);
    }

    private Go$StructType readGoStructType(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Block body = (J.Block) read();
        input.setPosition(start + subtreeSize);
        return new Go$StructType(id, prefix, markers, body);
    }

    private Go$TypeDecl readGoTypeDecl(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        J.Identifier name = (J.Identifier) read();
        // The assignment is read first, then the flagged specifier, then the type parameters
        // through the nullable container helper. Three different optional encodings appear in one
        // node.
        JLeftPadded assignment = (JLeftPadded) readNullableLeftPadded("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
        Expression specifier = null;
        if (input.readFlag()) {
            specifier = (Expression) read();
        }
        JContainer typeParameters = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Go$TypeDecl(id, prefix, markers, name, assignment, specifier, typeParameters);
    }

    private Go$TypeList readGoTypeList(int subtreeSize) {
        int start = input.getPosition();
        UUID id = new UUID(input.readLong(), input.readLong());
        Space prefix = (Space) readSpace(Space.class);
        Markers markers = readMarkers();
        // The only field after the header is the container, so the rest of the node's bytes are
        // that container's encoding.
        JContainer types = (JContainer) readNullableContainer("org.openrewrite.java.tree.JContainer", "org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
        input.setPosition(start + subtreeSize);
        return new Go$TypeList(id, prefix, markers, types);
    }
}
