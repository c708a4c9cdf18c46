package io.moderne.serialization.v3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.JavaType;

/**
 * Reads a type table from a byte array. The data starts with an int type count,
 * followed by an int offset per type (relative to the start of the data block)
 * and then the type data itself, so individual types can be read without parsing
 * from the start.
 * <p>
 * Types are lazily deserialized on first access. Deserialized type instances are
 * cached and shared, so the same index always returns the same object reference.
 */
public final class TypeTableReader {
    private static final JavaType.FullyQualified.Kind[] kindValues = JavaType.FullyQualified.Kind.values();
    private static final JavaType.Primitive[] primitiveValues = JavaType.Primitive.values();
    private static final JavaType.GenericTypeVariable.Variance[] varianceValues = JavaType.GenericTypeVariable.Variance.values();

    private final byte[] data;
    private final int typeCount;
    /**
     * Each entry is added to dataOffset to reach a type's tag byte, so offsets stay valid whatever
     * the header length is.
     */
    private final int[] typeOffsets; // relative to dataOffset
    private final int dataOffset; // start of the data block within data[]
    /**
     * Slots stay null until decoded, and a slot is written only inside decodeType, under the
     * instance lock.
     */
    private final AtomicReferenceArray<JavaType> typeCache;
    @Nullable
    private StringTable dictionary;

    public TypeTableReader(byte[] data) {
        this.data = data;
        ByteReader br = new ByteReader(data);
        this.typeCount = br.readInt();
        this.typeOffsets = new int[typeCount];
        for (int i = 0; i < typeCount; i++) {
            typeOffsets[i] = br.readInt();
        }
        // After the count and offset ints, so for 3 types the data block starts at byte 16 (4 for
        // the count plus 3 times 4).
        this.dataOffset = br.getPosition();
        this.typeCache = new AtomicReferenceArray<>(typeCount);
    }

    /**
     * Set the dictionary for resolving dictionary-encoded strings.
     */
    public void setDictionary(@Nullable StringTable dict) {
        this.dictionary = dict;
    }

    public int getTypeCount() {
        return typeCount;
    }

    /**
     * Package-private accessor for the raw data byte array.
     */
    byte[] getData() {
        return data;
    }

    /**
     * Package-private accessor for the type offset table.
     */
    int[] getTypeOffsets() {
        return typeOffsets;
    }

    /**
     * Package-private accessor for the data block start offset.
     */
    int getDataOffset() {
        return dataOffset;
    }

    /**
     * Create a ByteReader positioned at the given offset that inherits the dictionary.
     */
    private ByteReader readerAt(int position) {
        ByteReader br = new ByteReader(data, position);
        if (dictionary != null) {
            br.setDictionary(dictionary);
        }
        return br;
    }

    /**
     * Look up a type by index. Lazily deserializes from the binary blob on first access.
     * The same index always returns the same object reference.
     */
    private synchronized JavaType lookupType(int index) {
        if (index < 0 || index >= typeCount) {
            throw new IndexOutOfBoundsException("Type index " + index + " out of range [0, " + typeCount + ")");
        }
        // Read under the instance lock that decodeType fills under, so only the decoding thread's
        // own recursion can see a shell that is not yet filled; a second decode never happens.
        JavaType cached = typeCache.get(index);
        return cached != null ? cached : decodeType(index);
    }

    /**
     * Called only from lookupType, under its lock and after a cache miss, so two threads cannot
     * build two instances for one index, which would break the same-reference rule.
     */
    private synchronized JavaType decodeType(int index) {
        ByteReader br = readerAt(dataOffset + typeOffsets[index]);
        int tag = br.readByte();

        switch (tag) {
            case 0x00: { // Class
                long id = br.readSignedVarLong();
                String fqName = br.readString();
                int kindOrdinal = br.readSignedVarInt();
                // The ordinal indexes the enum's values() order, so reordering Kind constants
                // changes how stored classes decode.
                JavaType.FullyQualified.Kind kind = kindValues[kindOrdinal];
                // Only the header is read here; the class body starting at this position is read
                // later through fillClassShell.
                int fieldsBodyOffset = br.getPosition();

                LazyJavaClass cls = new LazyJavaClass(this, data, fieldsBodyOffset, id, fqName, kind);
                typeCache.set(index, cls);
                break;
            }
            case 0x01: { // ShallowClass
                String fqName = br.readString();
                JavaType.ShallowClass shallowClass = JavaType.ShallowClass.build(fqName);
                typeCache.set(index, shallowClass);
                break;
            }
            case 0x02: {
                // We need to store the target before reading children, because children can
                // refer to this type by index.
                JavaType.Parameterized rawType = new JavaType.Parameterized(null, null, null);
                // Recursion into readTypeRef or readTypeList can reach this index again; it then
                // finds this shell in the cache instead of recursing forever.
                typeCache.set(index, rawType);

                // Children decode on the same thread while the lock is held, so cycles such as a
                // type variable bounded by itself end at the cached shell.
                JavaType.FullyQualified type = (JavaType.FullyQualified) readTypeRef(br);
                List<JavaType> typeParams = readTypeList(br);
                rawType.unsafeSet(type, typeParams);
                break;
            }
            case 0x03: {
                String name = br.readString();
                int varianceOrdinal = br.readSignedVarInt();
                JavaType.GenericTypeVariable.Variance variance = varianceValues[varianceOrdinal];

                // We need to store the target before reading children, because children can
                // refer to this type by index.
                JavaType.GenericTypeVariable rawType = new JavaType.GenericTypeVariable(null, name, variance, null);
                typeCache.set(index, rawType);

                List<JavaType> bounds = readTypeList(br);
                rawType.unsafeSet(name, variance, bounds);
                break;
            }
            case 0x04: {
                // We need to store the target before reading children, because children can
                // refer to this type by index.
                JavaType.Array rawType = new JavaType.Array(null, null, null);
                typeCache.set(index, rawType);

                JavaType elemType = readTypeIndex(br);
                List<JavaType.FullyQualified> annotations = readFullyQualifiedList(br);
                // An empty list becomes null rather than an empty array.
                JavaType.FullyQualified[] annotArr = annotations.isEmpty() ? null : annotations.toArray(JavaType.EMPTY_FULLY_QUALIFIED_ARRAY);
                rawType.unsafeSet(elemType, annotArr);
                break;
            }
            case 0x05: { // Primitive
                int ordinal = br.readSignedVarInt();
                typeCache.set(index, primitiveValues[ordinal]);
                break;
            }
            case 0x06: {
                // We need to store the target before reading children, because children can
                // refer to this type by index.
                JavaType.Method rawType = new JavaType.Method((Integer) null, 0L, (JavaType.FullyQualified) null, "<init>", (JavaType) null,
                        (List) null, (List) null, (List) null, (List) null, (List) null, (List) null);
                typeCache.set(index, rawType);

                long flags = br.readSignedVarLong();
                JavaType.FullyQualified declaringType = (JavaType.FullyQualified) readTypeRef(br);
                String methodName = br.readString();
                JavaType returnType = readTypeIndex(br);
                int paramNamesLength = br.readSignedVarInt();
                // A zero or negative length gives null names; a negative length is handled again
                // after the parameter types are known.
                String[] paramNames = paramNamesLength > 0 ? new String[paramNamesLength] : null;
                if (paramNames != null) {
                    for (int i = 0; i < paramNamesLength; i++) {
                        paramNames[i] = br.readString();
                    }
                }
                List<JavaType> paramTypes = readTypeList(br);
                List<JavaType> thrownTypes = readTypeList(br);
                List<JavaType.FullyQualified> annotationTypes = readFullyQualifiedList(br);

                // Method extras
                int defaultValuesLength = br.readSignedVarInt();
                List<String> defaultValues = null;
                // A negative length keeps defaultValues null, which is distinct from an empty list
                // written with length 0.
                if (defaultValuesLength >= 0) {
                    defaultValues = new ArrayList<>(defaultValuesLength);
                    for (int i = 0; i < defaultValuesLength; i++) {
                        defaultValues.add(br.readString());
                    }
                }
                int paramNamesExtraLength = br.readSignedVarInt();
                String[] paramNamesExtra = paramNamesExtraLength > 0 ? new String[paramNamesExtraLength] : null;
                if (paramNamesExtra != null) {
                    for (int i = 0; i < paramNamesExtraLength; i++) {
                        paramNamesExtra[i] = br.readString();
                    }
                }

                // A negative length means no names were stored; generate them from the parameter count
                if (paramNamesLength < 0 && !paramTypes.isEmpty()) {
                    paramNames = ArgNames.argNames(paramTypes.size());
                }

                rawType.unsafeSet(methodName, flags, declaringType, returnType, paramNames,
                        paramTypes.isEmpty() ? null : paramTypes.toArray(JavaType.EMPTY_JAVA_TYPE_ARRAY),
                        thrownTypes.isEmpty() ? null : thrownTypes.toArray(JavaType.EMPTY_JAVA_TYPE_ARRAY),
                        annotationTypes.isEmpty() ? null : annotationTypes.toArray(JavaType.EMPTY_FULLY_QUALIFIED_ARRAY),
                        defaultValues, paramNamesExtra);
                break;
            }
            case 0x07: {
                // We need to store the target before reading children, because children can
                // refer to this type by index.
                long id = br.readSignedVarLong();
                String name = br.readString();
                JavaType.Variable rawType = new JavaType.Variable(null, id, name, null, null, null);
                typeCache.set(index, rawType);

                JavaType owner = readTypeRef(br);
                JavaType type = readTypeIndex(br);
                List<JavaType.FullyQualified> annotations = readFullyQualifiedList(br);
                JavaType.FullyQualified[] annotArr = annotations.isEmpty() ? null : annotations.toArray(JavaType.EMPTY_FULLY_QUALIFIED_ARRAY);
                rawType.unsafeSet(name, owner, type, annotArr);
                break;
            }
            case 0x08: // MultiCatch
                typeCache.set(index, new JavaType.MultiCatch(readTypeList(br)));
                break;
            case 0x09: // Intersection
                typeCache.set(index, new JavaType.Intersection(readTypeList(br)));
                break;
            case 0x0A: { // Annotation
                // No shell is cached for annotations, so nested references back to this index
                // would decode it again rather than find a partial object.
                JavaType.FullyQualified type = (JavaType.FullyQualified) readTypeIndex(br);
                int valuesLength = br.readSignedVarInt();
                JavaType.Annotation.ElementValue[] values = valuesLength <= 0 ? null : new JavaType.Annotation.ElementValue[valuesLength];
                if (values != null) {
                    for (int i = 0; i < valuesLength; i++) {
                        int evTag = br.readByte();
                        if (evTag == 0x00) { // SingleElementValue
                            JavaType evType = readTypeIndex(br);
                            int kind = br.readByte();
                            // Element kind 0x01 holds type indices; any other kind byte holds
                            // tagged constants read by readConstantValue.
                            if (kind == 0x01) {
                                JavaType constVal = readTypeIndex(br);
                                values[i] = JavaType.Annotation.SingleElementValue.from(evType, constVal);
                            } else {
                                Object constVal = readConstantValue(br);
                                values[i] = JavaType.Annotation.SingleElementValue.from(evType, constVal);
                            }
                        } else { // ArrayElementValue
                            JavaType evType = readTypeIndex(br);
                            int arrayLength = br.readSignedVarInt();
                            int kind = br.readByte();
                            if (kind == 0x01) {
                                JavaType[] array = new JavaType[arrayLength];
                                for (int j = 0; j < arrayLength; j++) {
                                    array[j] = readTypeIndex(br);
                                }
                                values[i] = JavaType.Annotation.ArrayElementValue.from(evType, array);
                            } else {
                                Object[] array = new Object[arrayLength];
                                for (int j = 0; j < arrayLength; j++) {
                                    array[j] = readConstantValue(br);
                                }
                                values[i] = JavaType.Annotation.ArrayElementValue.from(evType, array);
                            }
                        }
                    }
                }
                typeCache.set(index, new JavaType.Annotation(type, values == null ? Collections.emptyList() : Arrays.asList(values)));
                break;
            }
            case 0x0B: // Unknown
                typeCache.set(index, JavaType.Unknown.getInstance());
                break;
            default:
                throw new IllegalStateException("Unknown type tag: " + tag + " at index " + index);
        }

        // Every case that returns normally has filled the slot, so this read is never null.
        return typeCache.get(index);
    }

    /**
     * Get a deserialized type by index. Look up a type cached by index.
     * The same index always returns the same object reference.
     * <p>
     * Returns null for negative indices.
     */
    @Nullable
    public JavaType getType(int index) {
        // A negative index is the encoding for an absent reference.
        if (index < 0) {
            return null;
        }
        return lookupType(index);
    }

    /**
     * Get the fully-qualified class name at a type table index without deserializing the full type.
     * Returns null for non-Class entries or out-of-range indices.
     * <p>
     * For Class entries: reads the signedLong id followed by the FQName string.
     * For ShallowClass entries: reads the FQName string directly.
     * For Parameterized entries: follows the type reference to the underlying class.
     * <p>
     * If the type at {@code index} is already cached, returns from the cached object.
     */
    @Nullable
    public String getClassName(int index) {
        if (index < 0 || index >= typeCount) {
            return null;
        }
        JavaType cached = typeCache.get(index);
        if (cached instanceof JavaType.Class) {
            return ((JavaType.Class) cached).getFullyQualifiedName();
        }
        if (cached != null) {
            if (cached instanceof JavaType.Parameterized) {
                return ((JavaType.Parameterized) cached).getFullyQualifiedName();
            }
            // Other cached kinds carry no class name, and re-reading the bytes would give the same
            // answer for them.
            return null; // For other cached types, we don't have a quick way to get the class name
        }

        // A cache miss reads the entry header straight from the bytes, so nothing is decoded or
        // cached for the name alone.
        ByteReader br = readerAt(dataOffset + typeOffsets[index]);
        int tag = br.readByte();

        switch (tag) {
            case 0x00: { // Class: skip signedLong id, read FQName
                br.readSignedVarLong(); // skip id
                return br.readString();
            }
            case 0x01: // ShallowClass: read FQName
                return br.readString();
            case 0x02: { // Parameterized: follow type ref
                int refIndex = br.readSignedVarInt();
                if (refIndex >= 0) {
                    // Recursion ends only when the chain reaches a Class or ShallowClass; the
                    // stored data must not form a Parameterized cycle.
                    return getClassName(refIndex); // recursive follow of the type at refIndex
                }
                return null;
            }
            default:
                return null;
        }
    }

    /**
     * Get the fully-qualified name of the declaring type for a Method entry
     * at the given type table index.
     * <p>
     * Only meaningful when the entry at {@code index} is a Method (tag 0x06).
     * Follows the type reference to the declaring type and extracts its FQN
     * without deserializing the full type.
     *
     * @param index the type table index of the Method entry
     * @return the declaring type's FQN, or null if the index is out of range,
     *         the entry is not a Method, or the declaring type has no name
     */
    @Nullable
    public String getDeclaringTypeName(int index) {
        if (index < 0 || index >= typeCount) {
            return null;
        }
        JavaType cached = typeCache.get(index);
        if (cached instanceof JavaType.Method) {
            JavaType.FullyQualified ft = ((JavaType.Method) cached).getDeclaringType();
            if (ft != null) {
                return ft.getFullyQualifiedName();
            }
            return null;
        } else if (cached != null) {
            return null;
        }

        ByteReader br = readerAt(dataOffset + typeOffsets[index]);
        int tag = br.readByte();
        if (tag != 0x06) { // not a Method
            return null;
        }
        br.readSignedVarLong(); // skip flags
        // The declaring type is the second field of a Method entry, right after the flags, so only
        // these two values need reading.
        int declaringTypeIndex = br.readSignedVarInt();
        if (declaringTypeIndex >= 0) {
            return getClassName(declaringTypeIndex);
        }
        return null;
    }

    /**
     * Fill a class shell with the body stored at the given byte offset.
     */
    void fillClassShell(LazyJavaClass shell, int classBuf) {
        // classBuf is an absolute position in data, not one relative to dataOffset.
        ByteReader br = readerAt(classBuf);
        List<JavaType> typeParams = readTypeList(br);
        JavaType.FullyQualified supertype = (JavaType.FullyQualified) readTypeRef(br);
        JavaType.FullyQualified owningClass = (JavaType.FullyQualified) readTypeRef(br);
        List<JavaType.FullyQualified> interfaces = readFullyQualifiedList(br);
        List<JavaType.FullyQualified> annotations = readFullyQualifiedList(br);

        int variablesLength = br.readSignedVarInt();
        List<JavaType.Variable> variables;
        if (variablesLength <= 0) {
            variables = Collections.emptyList();
        } else {
            variables = new ArrayList<>(variablesLength);
            for (int i = 0; i < variablesLength; i++) {
                JavaType type = readTypeIndex(br);
                // Entries that do not decode to a Variable are dropped, so the list can be shorter
                // than variablesLength.
                if (type instanceof JavaType.Variable) {
                    variables.add((JavaType.Variable) type);
                }
            }
        }

        int methodsLength = br.readSignedVarInt();
        List<JavaType.Method> methods;
        if (methodsLength <= 0) {
            methods = Collections.emptyList();
        } else {
            methods = new ArrayList<>(methodsLength);
            for (int i = 0; i < methodsLength; i++) {
                JavaType methodType = readTypeIndex(br);
                if (methodType instanceof JavaType.Method) {
                    methods.add((JavaType.Method) methodType);
                }
            }
        }

        shell.unsafeSet(typeParams, supertype, owningClass, interfaces, annotations, variables, methods);
    }

    // ---- Helper methods ----

    /**
     * Read a nullable type reference: signedint type table index.
     */
    @Nullable
    private JavaType readTypeRef(ByteReader in) {
        int index = in.readSignedVarInt();
        // Negative indices become null here, unlike readTypeIndex, which maps them to Unknown.
        return getType(index);
    }

    /**
     * Read a TYPE_INDEX value: signedint type table index.
     */
    private JavaType readTypeIndex(ByteReader in) {
        int index = in.readSignedVarInt();
        if (index < 0) {
            // Unlike readTypeRef, a negative index gives Unknown, so callers never receive null.
            return JavaType.Unknown.getInstance();
        }
        return lookupType(index);
    }

    /**
     * Read a list of type indices: signedint count + signedint type indices.
     */
    private List<JavaType> readTypeList(ByteReader in) {
        int size = in.readSignedVarInt();
        if (size <= 0) {
            return Collections.emptyList();
        }
        List<JavaType> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            result.add(readTypeIndex(in));
        }
        return result;
    }

    /**
     * Read a list of fully-qualified type indices: signedint count + signedint type indices.
     */
    private List<JavaType.FullyQualified> readFullyQualifiedList(ByteReader in) {
        int size = in.readSignedVarInt();
        if (size <= 0) {
            return Collections.emptyList();
        }
        List<JavaType.FullyQualified> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JavaType type = readTypeIndex(in);
            // Non-FullyQualified entries are skipped, so the result can be shorter than the count
            // written.
            if (type instanceof JavaType.FullyQualified) {
                result.add((JavaType.FullyQualified) type);
            }
        }
        return result;
    }

    /**
     * Read a constant value: tag byte + typed value.
     */
    @Nullable
    private Object readConstantValue(ByteReader in) {
        int tag = in.readByte();
        switch (tag) {
            case 0x00: // Null
                return null;
            case 0x01: // String
                return in.readString();
            case 0x02: // Int
                return in.readSignedVarInt();
            case 0x03: // Long
                return in.readSignedVarLong();
            case 0x04: // Double
                return Double.longBitsToDouble(in.readLong());
            case 0x05: // Float
                return Float.intBitsToFloat(in.readInt());
            case 0x06: // Boolean
                return in.readBoolean();
            case 0x07: // Byte
                // The byte is read as an int and narrowed, so values above 127 wrap around to
                // negatives.
                return (byte) in.readByte();
            case 0x08: // Short
                return (short) in.readSignedVarInt();
            case 0x09: // Character
                return (char) in.readSignedVarInt();
            case 0x0A: { // ClassType (type table index)
                return readTypeIndex(in);
            }
            default:
                throw new IllegalStateException("Unknown constant value tag: " + tag);
        }
    }
}
