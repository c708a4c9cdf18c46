/*
 * Converts single field values to and from a binary stream, choosing the encoding by a FieldKind
 * tag. readValue builds the value, skipValue moves the reader past a value of the same kind
 * without keeping it, and writeValue encodes one. Simple kinds such as UUID, INT, ENUM and INSTANT
 * are handled directly against the reader or writer. Tree, padded and interface kinds go to a
 * CodecCallbacks, and POJO, map and marker-reference kinds go to an optional pojo reader or
 * writer. All methods are static and share no state.
 */
package io.moderne.serialization.v3;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.Space;

/**
 * Dispatcher for encoding/decoding individual field values based on their FieldKind.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class FieldCodec {

    /**
     * Read a single field value from the deserialization stream.
     *
     * @param kind       the field kind dispatch tag
     * @param in         the byte reader (for primitives)
     * @param paramType  the raw class of the field type
     * @param genericType the generic type (for typed containers)
     * @param fieldReader the delegate reader for complex tree types
     * @param pojoReader optional reader for POJO, MAP_* and marker reference kinds (null if not needed)
     * @return the decoded value
     */
    public static Object readValue(FieldKind kind, ByteReader in, Class<?> paramType,
                                    Type genericType, CodecCallbacks fieldReader,
                                    @Nullable ByteValueReader pojoReader) {
        // Every case returns directly, so groups never fall through into each other; a FieldKind
        // constant with no case reaches the default and throws on the first read.
        switch (kind) {
            // Group: Primitives
            case UUID: {
                // The most significant half comes first, matching the order writeValue uses for
                // UUID.
                long msb = in.readRawLong();
                long lsb = in.readRawLong();
                return new UUID(msb, lsb);
            }
            case STRING:
            // OBJECT_AS_STRING always comes back as a String, not as the object type writeValue
            // turned into text with toString().
            case OBJECT_AS_STRING:
                return in.readString();
            case BOOLEAN:
                return in.readBoolean();
            case INT:
                return in.readInt();
            case LONG:
                return in.readLong();
            case ENUM: {
                // The stored ordinal indexes the constants in declaration order, e.g. ordinal 2 of
                // an enum declaring A, B, C yields C. An ordinal outside the array throws
                // ArrayIndexOutOfBoundsException, and reordering the enum's constants changes what
                // stored data decodes to.
                int ordinal = in.readInt();
                Object[] constants = paramType.getEnumConstants();
                return constants[ordinal];
            }
            case PATH:
                return fieldReader.readTyped();

            // Group: Interface Types
            case SPACE:
                // SPACE is decoded as the field's declared raw class rather than a fixed type.
                return fieldReader.readAs(paramType);
            case MARKERS:
                return fieldReader.readValue();
            case JAVA_TYPE:
                return fieldReader.readRef();

            // Group: Tree Types
            case TREE:
                return fieldReader.readTree();
            case TREE_LIST:
                return fieldReader.readTreeList();

            // Group: Value Types
            case BYTE_ARRAY:
                return fieldReader.readBytes();
            case STRING_LIST:
                return fieldReader.readStringValue();
            case FILE_ATTRIBUTES:
                return fieldReader.readFileAttributes();
            case CHECKSUM:
                return fieldReader.readChecksum();

            // Group: Padded Types
            case RIGHT_PADDED:
                // Single padded values and containers get the raw class, while the list kinds
                // below get the generic type so the callback can see the type argument of the
                // list.
                return fieldReader.readRightPadded(paramType);
            case LEFT_PADDED:
                return fieldReader.readLeftPadded(paramType);
            case CONTAINER:
                return fieldReader.readContainer(paramType);
            case RIGHT_PADDED_LIST:
                return fieldReader.readRightPaddedList(genericType);
            case LEFT_PADDED_LIST:
                return fieldReader.readLeftPaddedList(genericType);

            // Group: Special Composite Types
            case IDENTIFIER_WITH_ANNOTATIONS:
                return fieldReader.readIdentifierWithAnnotations();
            case PROPERTIES_VALUE:
                return fieldReader.readPropertiesValue();
            case UNICODE_ESCAPE_LIST:
                return fieldReader.readUnicodeEscapeList();

            // Group: Generic Composite Types (require PojoReader)
            case POJO:
                // requirePojoReader throws IllegalStateException before any bytes are consumed
                // when no pojo reader was supplied.
                return requirePojoReader(pojoReader).readPojo(in);
            case POJO_LIST:
                return requirePojoReader(pojoReader).readPojoList(in);
            case MAP_ORDERED:
            case MAP_SORTED:
            case MAP_UNORDERED:
                // The three map kinds share one call, and the kind is passed on so the reader can
                // tell them apart.
                return requirePojoReader(pojoReader).readMap(in, kind);

            // Group: Array Types
            case INT_ARRAY:
                return readIntArray(in);

            // Group: Java Time Types
            case INSTANT: {
                // Instant.ofEpochSecond adds the nano adjustment to the seconds, e.g. seconds 10
                // and nanos 500 give 10.0000005 seconds after the epoch.
                long seconds = in.readRawLong();
                int nanos = in.readInt();
                return Instant.ofEpochSecond(seconds, nanos);
            }

            // Group: Marker Reference Types
            case MARKER_REF:
                return requirePojoReader(pojoReader).readMarkerRef(in);
            case MARKER_REF_LIST:
                return requirePojoReader(pojoReader).readMarkerRefList(in);

            // Group: JSON Types
            case JSON_NODE:
                // JSON is decoded straight from the stream by MarkerCodec, with no callback
                // involved.
                return MarkerCodec.readJson(in);

            default:
                throw new IllegalStateException("Unhandled FieldKind: " + kind);
        }
    }

    /**
     * Skip a single field value in the deserialization stream.
     * Mirrors readValue but discards the result.
     */
    public static void skipValue(FieldKind kind, ByteReader in, CodecCallbacks fieldReader,
                                  @Nullable ByteValueReader pojoReader) {
        // Each case has to consume exactly the bytes readValue would for the same kind, or every
        // later field is read from the wrong offset.
        switch (kind) {
            case UUID:
                in.readRawLong(); // msb
                in.readRawLong(); // lsb
                return;
            case STRING:
            case OBJECT_AS_STRING:
                in.readString();
                return;
            case BOOLEAN:
                in.readBoolean();
                return;
            case INT:
                in.readInt();
                return;
            case LONG:
                in.readLong();
                return;
            case ENUM:
                in.readInt(); // ordinal
                return;
            // PATH has no skip of its own, so it is decoded and the result dropped.
            case PATH:
                fieldReader.readTyped();
                return;

            // Interface types
            case SPACE:
                // No declared type is passed to this method, so SPACE is read as Space.class.
                fieldReader.readAs(Space.class);
                return;
            case MARKERS:
                fieldReader.readValue();
                return;
            case JAVA_TYPE:
                // Skipped as the signed varint type index that readRef reads.
                in.readSignedVarInt();
                return;

            // Tree types
            case TREE:
                // Tree kinds use dedicated skip callbacks instead of building and discarding the
                // tree.
                fieldReader.skipTree();
                return;
            case TREE_LIST:
                fieldReader.skipTreeList();
                return;

            // Value types
            case BYTE_ARRAY:
                // Value kinds are decoded in full and the results dropped.
                fieldReader.readBytes();
                return;
            case STRING_LIST:
                fieldReader.readStringValue();
                return;
            case FILE_ATTRIBUTES:
                fieldReader.readFileAttributes();
                return;
            case CHECKSUM:
                fieldReader.readChecksum();
                return;

            // Padded types
            case RIGHT_PADDED:
            case LEFT_PADDED:
            case CONTAINER:
                // The three single padded kinds share one skip callback, which receives the kind
                // to tell them apart.
                fieldReader.skipPaddedOrContainer(kind);
                return;
            case RIGHT_PADDED_LIST:
            case LEFT_PADDED_LIST:
                // Both padded list kinds share one skip and need no generic type.
                fieldReader.skipPaddedList();
                return;

            // Special composite types
            case IDENTIFIER_WITH_ANNOTATIONS:
                fieldReader.readIdentifierWithAnnotations();
                return;
            case PROPERTIES_VALUE:
                fieldReader.readPropertiesValue();
                return;
            case UNICODE_ESCAPE_LIST:
                fieldReader.readUnicodeEscapeList();
                return;

            // Generic composite types (require PojoReader for consuming bytes)
            case POJO:
                // Generic composites are still fully decoded through the pojo reader, so a null
                // pojo reader throws here just as in readValue.
                requirePojoReader(pojoReader).readPojo(in);
                return;
            case POJO_LIST:
                requirePojoReader(pojoReader).readPojoList(in);
                return;
            case MAP_ORDERED:
            case MAP_SORTED:
            case MAP_UNORDERED:
                requirePojoReader(pojoReader).readMap(in, kind);
                return;

            // Array types
            case INT_ARRAY:
                readIntArray(in);
                return;

            // Java time types
            case INSTANT:
                in.readRawLong(); // seconds
                in.readInt(); // nanos
                return;

            // Marker reference types
            case MARKER_REF:
                // A marker reference is skipped as one int, without a pojo reader.
                in.readInt();
                return;
            case MARKER_REF_LIST: {
                // A count followed by that many ints, e.g. n = 3 consumes four ints in total.
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    in.readInt();
                }
                return;
            }

            // JSON types
            case JSON_NODE:
                MarkerCodec.readJson(in);
                return;

            // An unlisted kind throws instead of leaving the reader at an unknown position.
            default:
                throw new IllegalStateException("Cannot skip FieldKind: " + kind);
        }
    }

    /**
     * Write a single field value to the serialization stream.
     * Kinds without a case here are not written.
     */
    public static void writeValue(FieldKind kind, DataWriter out, @Nullable Object value,
                                   MarkerType fieldWriter, @Nullable ValueWriter pojoWriter) {
        // Unlike reading and skipping, a kind without a case here raises no error.
        switch (kind) {
            // Group: Primitives
            case UUID: {
                UUID uuid = (UUID) value;
                // A null value throws NullPointerException here.
                out.writeRawLong(uuid.getMostSignificantBits());
                out.writeRawLong(uuid.getLeastSignificantBits());
                return;
            }
            case STRING:
                out.writeString((String) value);
                return;
            case OBJECT_AS_STRING:
                // Any object is written as its toString() text, and null is passed through as
                // null.
                out.writeString(value != null ? value.toString() : null);
                return;
            case BOOLEAN:
                // Boolean.TRUE.equals writes 1 only for true, so null writes 0 just as false does.
                out.writeByte(Boolean.TRUE.equals(value) ? 1 : 0);
                return;
            case INT:
                // Any Number is accepted and narrowed by intValue, e.g. a Long of 4294967297 is
                // written as 1; null throws NullPointerException.
                out.writeRawInt(((Number) value).intValue());
                return;
            case LONG:
                // Any Number is accepted and widened or narrowed by longValue.
                out.writeLong(((Number) value).longValue());
                return;
            case ENUM:
                // Only the ordinal is stored, so stored data depends on the enum's declaration
                // order.
                out.writeRawInt(((Enum<?>) value).ordinal());
                return;
            case PATH:
                // PATH is written as its toString() text, with null passed through.
                out.writeString(value != null ? value.toString() : null);
                return;

            // Group: Value Types
            case BYTE_ARRAY: {
                byte[] bytes = (byte[]) value;
                // The length is written before the bytes; a null array throws
                // NullPointerException.
                out.writeInt(bytes.length);
                out.writeBytes(bytes);
                return;
            }
            case STRING_LIST: {
                List list = (List) value;
                // The count comes first, then each element; a non-String element throws
                // ClassCastException inside the loop.
                out.writeInt(list.size());
                for (String s : (List<String>) list) {
                    out.writeString(s);
                }
                return;
            }

            // Group: Generic Composite Types (delegate to PojoWriter)
            case POJO:
                // requirePojoWriter throws before anything is written when no pojo writer was
                // supplied.
                requirePojoWriter(pojoWriter).writePojo(out, value);
                return;
            case POJO_LIST:
                requirePojoWriter(pojoWriter).writePojoList(out, value);
                return;
            case MAP_ORDERED:
            case MAP_SORTED:
            case MAP_UNORDERED:
                requirePojoWriter(pojoWriter).writeMap(out, value);
                return;

            // Group: Array Types
            case INT_ARRAY: {
                int[] arr = (int[]) value;
                if (arr == null) {
                    // A null array is written the same as an empty one, a length of 0 with no
                    // elements.
                    out.writeRawInt(0);
                } else {
                    out.writeRawInt(arr.length);
                    for (int i : arr) {
                        out.writeRawInt(i);
                    }
                }
                return;
            }

            // Group: Java Time Types
            case INSTANT: {
                Instant i = (Instant) value;
                out.writeRawLong(i.getEpochSecond());
                // getNano is always in 0 to 999,999,999, written after the whole seconds; a null
                // Instant throws NullPointerException.
                out.writeRawInt(i.getNano());
                return;
            }

            // Group: Marker Reference Types
            case MARKER_REF:
                requirePojoWriter(pojoWriter).writeMarkerRef(out, value);
                return;
            case MARKER_REF_LIST:
                requirePojoWriter(pojoWriter).writeMarkerRefList(out, value);
                return;

            // Group: JSON Types
            case JSON_NODE:
                // JSON is encoded directly by MarkerCodec, mirroring MarkerCodec.readJson in
                // readValue.
                MarkerCodec.writeJson(out, (JsonNode) value);
                return;

            default:
                // Nothing is written for the remaining kinds.
                break;
        }
    }

    private static int[] readIntArray(ByteReader in) {
        // The stored length sizes the array, so a length of 2 consumes three ints in total; a
        // length of 0 gives an empty array, and a negative one throws NegativeArraySizeException.
        int length = in.readInt();
        int[] arr = new int[length];
        for (int i = 0; i < length; i++) {
            arr[i] = in.readInt();
        }
        return arr;
    }

    /**
     * Walk the class hierarchy to find a field by name.
     */
    static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField sees private fields but only in one class, so the loop climbs
        // superclasses. The nearest declaration wins when a subclass shadows a field, and
        // interfaces are never searched. The loop ends when getSuperclass returns null above
        // Object, and a null type throws at once.
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                current = current.getSuperclass();
            }
        }
        // The exception carries only the field name, not the class that was searched.
        throw new NoSuchFieldException(name);
    }

    // The check is made at the point of use, so callers whose fields never use these kinds can
    // pass null.
    private static ByteValueReader requirePojoReader(@Nullable ByteValueReader reader) {
        if (reader == null) {
            throw new IllegalStateException("PojoReader required but not provided");
        }
        return reader;
    }

    // Same rule as requirePojoReader: writers are only required by the kinds that delegate to
    // them.
    private static ValueWriter requirePojoWriter(@Nullable ValueWriter writer) {
        if (writer == null) {
            throw new IllegalStateException("PojoWriter required but not provided");
        }
        return writer;
    }
}
