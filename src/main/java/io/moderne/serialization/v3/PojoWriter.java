package io.moderne.serialization.v3;

import io.moderne.serialization.v3.reader.TreeWriter;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;
import org.openrewrite.marker.Marker;

/**
 * Writes POJOs by their schema, tagged map values and marker references; the write side of
 * {@link PojoReader}.
 * <p>
 * A POJO is a byte (0 null, 1 object, 2 back-reference), then for an object its schema tag and
 * its fields, or for a back-reference the id of an object of an identity schema written earlier.
 * Each field is a presence byte followed by the value as {@link FieldCodec} writes it, a space as
 * the tree writer writes it. The other kinds FieldCodec leaves to the tree writer (markers, types,
 * trees) are written as absent.
 */
public final class PojoWriter implements ValueWriter {
    private static final Set<FieldKind> WRITTEN = EnumSet.of(FieldKind.UUID, FieldKind.STRING,
            FieldKind.OBJECT_AS_STRING, FieldKind.BOOLEAN, FieldKind.INT, FieldKind.LONG, FieldKind.ENUM,
            FieldKind.PATH, FieldKind.BYTE_ARRAY, FieldKind.STRING_LIST, FieldKind.POJO, FieldKind.POJO_LIST,
            FieldKind.MAP_ORDERED, FieldKind.MAP_SORTED, FieldKind.MAP_UNORDERED, FieldKind.INT_ARRAY,
            FieldKind.INSTANT, FieldKind.MARKER_REF, FieldKind.MARKER_REF_LIST, FieldKind.JSON_NODE, FieldKind.SPACE);

    private final SchemaRegistry schemas;
    private final MarkerIndex markers;
    private final MarkerType fieldWriter;
    private final IdentityHashMap<Object, Integer> identities = new IdentityHashMap<>();

    public PojoWriter(SchemaRegistry schemas, MarkerIndex markers, MarkerType fieldWriter) {
        this.schemas = schemas;
        this.markers = markers;
        this.fieldWriter = fieldWriter;
    }

    /** Forgets the objects written so far, so back-references start afresh. */
    public void reset() {
        identities.clear();
    }

    /** The fields of {@code obj} in schema order, without a header. */
    public void writeFields(DataWriter out, Object obj, Schema schema) {
        for (SchemaField f : schema.getFields()) {
            Object value = WRITTEN.contains(f.getKind()) ? fieldValue(obj, f.getName()) : null;
            if (out.writePresence(value)) {
                if (f.getKind() == FieldKind.SPACE) {
                    new TreeWriter(out, null, markers).writeSpace(value);
                } else {
                    FieldCodec.writeValue(f.getKind(), out, value, fieldWriter, this);
                }
            }
        }
    }

    private static @Nullable Object fieldValue(Object obj, String name) {
        try {
            Field field = FieldCodec.findField(obj.getClass(), name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** A POJO. */
    @Override
    public void writePojo(DataWriter out, @Nullable Object value) {
        Schema schema = value == null ? null : schemas.getOrCreate(value.getClass());
        if (schema == null) {
            out.writeByte(0);
            return;
        }
        Integer id = identities.get(value);
        if (id != null) {
            out.writeByte(2);
            out.writeSignedVarInt(id);
            return;
        }
        out.writeByte(1);
        out.writeSignedVarInt(schema.getTag());
        if (schema.hasIdentity()) {
            identities.put(value, identities.size());
        }
        writeFields(out, value, schema);
    }

    /** A list of POJOs: a count (-1 for null), then each POJO. */
    @Override
    public void writePojoList(DataWriter out, @Nullable Object value) {
        if (value == null) {
            out.writeSignedVarInt(-1);
            return;
        }
        List<?> list = (List<?>) value;
        out.writeSignedVarInt(list.size());
        for (Object pojo : list) {
            writePojo(out, pojo);
        }
    }

    /** A map: a count (-1 for null), then each key and value as a tagged value. */
    @Override
    public void writeMap(DataWriter out, @Nullable Object value) {
        if (value == null) {
            out.writeSignedVarInt(-1);
            return;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        out.writeSignedVarInt(map.size());
        for (Map.Entry<?, ?> e : map.entrySet()) {
            writeTagged(out, e.getKey());
            writeTagged(out, e.getValue());
        }
    }

    /** A marker reference: its four-byte index in the marker table, -1 for null. */
    @Override
    public void writeMarkerRef(DataWriter out, @Nullable Object value) {
        out.writeRawInt(markers.indexOf((Marker) value));
    }

    /** A list of marker references: a four-byte count (-1 for null), then each index. */
    @Override
    public void writeMarkerRefList(DataWriter out, Object value) {
        List<?> list = (List<?>) value;
        if (list == null) {
            out.writeRawInt(-1);
            return;
        }
        out.writeRawInt(list.size());
        for (Object marker : list) {
            writeMarkerRef(out, marker);
        }
    }

    /**
     * A map key or value: a type byte, then the value. 0 null, 1 string, 2 int, 3 long, 4 boolean,
     * 5 enum (class name and ordinal), 6 list, 7 map, 8 POJO, 9 marker reference. Anything else
     * is written as its string form.
     */
    void writeTagged(DataWriter out, @Nullable Object v) {
        if (v == null) {
            out.writeByte(0);
        } else if (v instanceof Integer i) {
            out.writeByte(2);
            out.writeSignedVarInt(i);
        } else if (v instanceof Long l) {
            out.writeByte(3);
            out.writeLong(l);
        } else if (v instanceof Boolean b) {
            out.writeByte(4);
            out.writeBoolean(b);
        } else if (v instanceof Enum<?> e) {
            out.writeByte(5);
            out.writeString(e.getDeclaringClass().getName());
            out.writeSignedVarInt(e.ordinal());
        } else if (v instanceof List<?> list) {
            out.writeByte(6);
            out.writeSignedVarInt(list.size());
            for (Object item : list) {
                writeTagged(out, item);
            }
        } else if (v instanceof Map<?, ?>) {
            out.writeByte(7);
            writeMap(out, v);
        } else if (v instanceof Marker) {
            out.writeByte(9);
            writeMarkerRef(out, v);
        } else if (!(v instanceof String) && FieldKind.fromJavaType(v.getClass(), v.getClass()) == FieldKind.POJO) {
            out.writeByte(8);
            writePojo(out, v);
        } else {
            out.writeByte(1);
            out.writeString(v.toString());
        }
    }
}
