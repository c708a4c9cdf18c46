/*
 * Adapts a ResolvedTypeReader to CodecCallbacks so that FieldCodec can read or skip each kind of
 * field value. Read callbacks forward to the reader's typed read methods or to its input stream.
 * Skip callbacks advance that same input past encoded bodies without building anything. The
 * reader's input position is the only shared state, and every callback consumes bytes from it, so
 * calls must follow the order in which the fields were written. Padded and container reads derive
 * wrapper class names from the runtime Class, swapping '$' for '.' so that a nested binary name
 * such as a.b.X$Y becomes a.b.X.Y.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.CodecCallbacks;
import io.moderne.serialization.v3.FieldKind;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.openrewrite.java.tree.Space;

/**
 * Callbacks through which {@link io.moderne.serialization.v3.FieldCodec} reads and skips
 * values using a {@link ResolvedTypeReader}.
 */
final class ReaderCallbacks implements CodecCallbacks {
    /**
     * The one reader whose input every callback consumes; ResolvedTypeReader.readResolved calls
     * into these methods partway through a node, so positions must stay in step.
     */
    private ResolvedTypeReader r;

    /**
     * ResolvedTypeReader builds one of these in its own constructor, passing itself, so a single
     * callbacks object serves each reader.
     */
    ReaderCallbacks(final ResolvedTypeReader r) {this.r = r;}

    @Override
    public final Object readTree() {return r.read();}

    @Override
    public final Object readTreeList() {return r.readTreeList();}

    @Override
    public final Object readAs(Class<?> spaceClass) {return r.readSpace(spaceClass);}

    @Override
    public final Object readValue() {return r.readMarkers();}

    /**
     * A reference is a signed varint index into the reader's type table, not an inline value.
     */
    @Override
    public final Object readRef() {return r.typeTable.getType(r.input.readSignedVarInt());}

    /**
     * Length-prefixed: a signed varint count, then exactly that many bytes.
     */
    @Override
    public final byte[] readBytes() {return r.input.readBytes(r.input.readSignedVarInt());}

    @Override
    public final Object readTyped() {return r.readPath();}

    @Override
    public final Object readStringValue() {return r.readStringList();}

    @Override
    public final Object readFileAttributes() {return r.readFileAttributes();}

    @Override
    public final Object readChecksum() {return r.readChecksum();}

    @Override
    public final Object readIdentifierWithAnnotations() {return r.readIdentifierWithAnnotations();}

    @Override
    public final Object readPropertiesValue() {return r.readPropertiesValue();}

    @Override
    public final Object readUnicodeEscapeList() {return r.readUnicodeEscapes();}

    @Override
    public final Object readRightPadded(Class<?> paramType) {
        return r.readRightPadded(paramType.getName().replace('$', '.'), ResolvedTypeReader.readNullableSpace(paramType));
    }

    @Override
    public final Object readLeftPadded(Class<?> paramType) {
        return r.readLeftPadded(paramType.getName().replace('$', '.'), ResolvedTypeReader.readNullableSpace(paramType));
    }

    @Override
    public final Object readContainer(Class<?> paramType) {
        String pkg = paramType.getPackage().getName();
        // The first package substring that matches picks the wrapper class for container elements;
        // a package matching none falls back to the Java JRightPadded, e.g.
        // org.openrewrite.kotlin.tree gives KRightPadded.
        String rpClass = pkg.contains("java.tree") ? "org.openrewrite.java.tree.JRightPadded" :
                pkg.contains("groovy.tree") ? "org.openrewrite.groovy.tree.GRightPadded" :
                        pkg.contains("kotlin.tree") ? "org.openrewrite.kotlin.tree.KRightPadded" : "org.openrewrite.java.tree.JRightPadded";
        // The container class name, its element wrapper name and the Space name go to the reader
        // together.
        return r.readContainer(paramType.getName().replace('$', '.'),
                rpClass, ResolvedTypeReader.readNullableSpace(paramType));
    }

    @Override
    public final Object readRightPaddedList(Type genericType) {
        // The element class can only be found when the declared field type is parameterized; a raw
        // type falls through to the defaults below.
        if (genericType instanceof ParameterizedType pt) {
            Class<?> elemClass;
            // rawClass returns null for type variables, generic arrays and unbounded wildcards,
            // which also fall through; e.g. List<JRightPadded<Statement>> yields JRightPadded.
            if ((elemClass = ResolvedTypeReader.rawClass(pt.getActualTypeArguments()[0])) != null) {
                return r.readRightPaddedList(elemClass.getName().replace('$', '.'),
                        ResolvedTypeReader.readNullableSpace(elemClass));
            }
        }
        // Fallback names used when the generic element type cannot be resolved.
        return r.readRightPaddedList("org.openrewrite.java.tree.JRightPadded", "org.openrewrite.java.tree.Space");
    }

    @Override
    public final Object readLeftPaddedList(Type genericType) {
        if (genericType instanceof ParameterizedType pt) {
            Class<?> elemClass;
            if ((elemClass = ResolvedTypeReader.rawClass(pt.getActualTypeArguments()[0])) != null) {
                return r.readLeftPaddedList(elemClass.getName().replace('$', '.'),
                        ResolvedTypeReader.readNullableSpace(elemClass));
            }
        }
        return r.readLeftPaddedList("org.openrewrite.java.tree.JLeftPadded", "org.openrewrite.java.tree.Space");
    }

    // --- Skip callbacks ---

    @Override
    public final void skipTree() {
        // A leading varint is read and discarded, then a fixed 4-byte body size says how many
        // bytes to jump over.
        r.input.readVarInt();
        int bodySize = r.input.readInt();
        r.input.skip(bodySize);
    }

    @Override
    public final void skipTreeList() {
        // Each list element is a 4-byte size followed by its body; a zero or negative count skips
        // nothing more.
        int count = r.input.readSignedVarInt();
        for (int i = 0; i < count; i++) {
            int bodySize = r.input.readInt();
            r.input.skip(bodySize);
        }
    }

    @Override
    public final void skipPaddedOrContainer(FieldKind kind) {
        // Each branch consumes parts in the order they were written: right-padded is element,
        // space, markers; left-padded is space, element, markers; container is space, element
        // list, markers. Values are read and then discarded.
        switch (kind) {
            case RIGHT_PADDED -> {
                r.readPaddedElement(); // element
                readAs(Space.class); // space
                readValue();    // markers
            }
            case LEFT_PADDED -> {
                readAs(Space.class); // space
                r.readPaddedElement(); // element
                readValue();    // markers
            }
            case CONTAINER -> {
                readAs(Space.class); // space
                skipPaddedList(); // element list
                readValue();    // markers
            }
            // Any other kind consumes no bytes here.
            default -> {}
        }
    }

    @Override
    public final void skipPaddedList() {
        // Same layout as skipTreeList: a signed varint count, then for each element a 4-byte size
        // and that many skipped bytes.
        int count = r.input.readSignedVarInt();
        for (int i = 0; i < count; i++) {
            int bodySize = r.input.readInt();
            r.input.skip(bodySize);
        }
    }
}
