/*
 * Decodes POJOs, POJO lists, maps of self-describing values and marker references from a
 * ByteReader. It hands itself to FieldCodec so that nested fields can call back into it. A POJO
 * starts with a kind byte: 0 is null, 2 is a back-reference into the per-reader identities list,
 * and anything else is followed by a schema tag. The fields are then read into constructor
 * arguments by a plan that is cached statically and shared by every reader. Map keys and values go
 * through readTagged, which recurses into lists, maps, POJOs and markers.
 */
package io.moderne.serialization.v3;

import io.moderne.serialization.v3.reader.ReaderContext;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

/**
 * Reads POJOs, tagged map values and marker references from the stream,
 * tracking back-references to POJOs whose schema has identity.
 */
public final class PojoReader implements ByteValueReader {

    /**
     * Keyed by schema name plus the hash of its field list, for example "Foo#<hash>". Optional
     * lets a missing plan be cached too, since computeIfAbsent stores nothing for null.
     */
    private static final ConcurrentHashMap<String, Optional<ConstructorPlan>> constructorCache =
            new ConcurrentHashMap<>();

    private final Schema schemas_unused_guard = null;

    private final SchemaRegistry schemas;
    private final MarkerTable markerTable;
    private final ReaderContext context;
    /**
     * Holds one slot per identity-bearing POJO, indexed in the order reading begins;
     * back-references with kind 2 index into it.
     */
    private final List<@Nullable Object> identities = new ArrayList<>();

    public PojoReader(SchemaRegistry schemas, MarkerTable markerTable, ReaderContext context) {
        this.schemas = schemas;
        this.markerTable = markerTable;
        this.context = context;
    }

    /** A POJO written by {@link PojoWriter#writePojo}. */
    @Override
    public @Nullable Object readPojo(ByteReader in) {
        int kind = in.readUnsignedByte();
        if (kind == 0) {
            return null;
        }
        if (kind == 2) {
            return identities.get(in.readSignedVarInt());
        }
        int tag = in.readSignedVarInt();
        Schema schema = schemas.findByTag(tag);
        int id = -1;
        // The slot is reserved before the fields are read, so POJOs nested in its fields get later
        // indices. A back-reference to this object from inside its own fields finds null, because
        // the slot is filled only after construction.
        if (schema != null && schema.hasIdentity()) {
            id = identities.size();
            identities.add(null);
        }
        return readPojo(in, tag, id);
    }

    /**
     * The fields of a POJO of schema {@code tag}, built through its constructor. A non-negative
     * {@code id} registers the result for later back-references.
     */
    public @Nullable Object readPojo(ByteReader in, int tag, int id) {
        Schema schema = schemas.findByTag(tag);
        if (schema == null) {
            throw new IllegalStateException("No schema for tag " + tag);
        }
        ConstructorPlan plan = constructorCache.computeIfAbsent(schema.getName() + '#' + schema.getFields().hashCode(),
                k -> Optional.ofNullable(ConstructorPlan.buildPlan(schema, schema))).orElse(null);
        // Without a plan, each present field is still consumed so the stream stays aligned for
        // whatever follows. The result is null, and any reserved identity slot keeps null.
        if (plan == null) {
            for (SchemaField f : schema.getFields()) {
                if (in.readFlag()) {
                    FieldCodec.skipValue(f.getKind(), in, context, this);
                }
            }
            return null;
        }
        Class<?>[] paramTypes = plan.constructor.getParameterTypes();
        Object[] args = new Object[plan.argCount];
        for (FieldPlan fp : plan.instructions) {
            // A false flag means the field was not written, so its argument stays null until the
            // primitive defaulting below.
            if (!in.readFlag()) {
                continue;
            }
            if (fp instanceof ArgFieldPlan a) {
                Object value = FieldCodec.readValue(a.kind, in, a.paramType, a.genericParamType, context, this);
                // A value that is not an instance of the boxed parameter type is dropped, leaving
                // the argument null. Wrapping is needed because isInstance on a primitive class is
                // false for every value.
                if (value == null || wrap(paramTypes[a.argIndex]).isInstance(value)) {
                    args[a.argIndex] = value;
                }
            } else {
                // Fields the plan does not map to a parameter are read and discarded to keep the
                // stream position correct.
                FieldCodec.skipValue(fp.kind, in, context, this);
            }
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null && paramTypes[i].isPrimitive()) {
                // A primitive parameter with no value gets its default from a fresh one-element
                // array, for example 0 for int and false for boolean.
                args[i] = Array.get(Array.newInstance(paramTypes[i], 1), 0);
            }
        }
        try {
            Object result = plan.constructor.newInstance(args);
            if (id >= 0) {
                identities.set(id, result);
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + schema.getName(), e);
        }
    }

    /**
     * Boxes primitive types by reading an element of a one-element array, for example int.class
     * gives Integer.class.
     */
    private static Class<?> wrap(Class<?> type) {
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
    }

    /** A list of POJOs written by {@link PojoWriter#writePojoList}. */
    @Override
    public @Nullable Object readPojoList(ByteReader in) {
        int count = in.readSignedVarInt();
        // A negative count encodes a null list.
        if (count < 0) {
            return null;
        }
        List<Object> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(readPojo(in));
        }
        return list;
    }

    /** A map written by {@link PojoWriter#writeMap}, of the map type its kind names. */
    @Override
    public Object readMap(ByteReader in, FieldKind kind) {
        int count = in.readSignedVarInt();
        if (count < 0) {
            return null;
        }
        // MAP_SORTED gives a TreeMap and MAP_UNORDERED a HashMap. Every other kind gives a
        // LinkedHashMap, which keeps the written order.
        Map<Object, Object> map = kind == FieldKind.MAP_SORTED ? new TreeMap<>() :
                kind == FieldKind.MAP_UNORDERED ? new HashMap<>() : new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            Object key = readTagged(in);
            map.put(key, readTagged(in));
        }
        return map;
    }

    /** A marker reference written by {@link PojoWriter#writeMarkerRef}. */
    @Override
    public @Nullable Object readMarkerRef(ByteReader in) {
        return markerTable.getMarker(in.readInt());
    }

    /** A list of marker references written by {@link PojoWriter#writeMarkerRefList}. */
    @Override
    public Object readMarkerRefList(ByteReader in) {
        // Unlike POJO lists, marker lists carry a fixed-width int count, and a negative count
        // again means null.
        int count = in.readInt();
        if (count < 0) {
            return null;
        }
        List<Object> markers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            markers.add(markerTable.getMarker(in.readInt()));
        }
        return markers;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private @Nullable Object readTagged(ByteReader in) {
        // The type byte picks the decoding. Byte 1 and any value not listed fall to the default
        // and are read as a string.
        switch (in.readUnsignedByte()) {
            case 0:
                return null;
            case 2:
                return in.readSignedVarInt();
            case 3:
                return in.readLong();
            case 4:
                return in.readBoolean();
            case 5: {
                String enumClass = in.readString();
                int ordinal = in.readSignedVarInt();
                try {
                    // The enum is found by class name and ordinal; a class that cannot be loaded
                    // yields null.
                    return ((Class<? extends Enum>) Class.forName(enumClass)).getEnumConstants()[ordinal];
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
            case 6: {
                int count = in.readSignedVarInt();
                List<Object> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    list.add(readTagged(in));
                }
                return list;
            }
            case 7:
                // A nested map carries no kind, so it is always read as an ordered LinkedHashMap.
                return readMap(in, FieldKind.MAP_ORDERED);
            case 8:
                return readPojo(in);
            case 9:
                return readMarkerRef(in);
            default:
                return in.readString();
        }
    }
}
