package io.moderne.serialization.v3;

/**
 * Describes what kind of value a field contains.
 */
public enum FieldKind {
    TREE,
    TREE_LIST,

    STRING,

    BOOLEAN,
    INT,
    LONG,

    ENUM,

    UUID,

    SPACE,

    MARKERS,

    JAVA_TYPE,

    BYTE_ARRAY,

    RIGHT_PADDED,
    LEFT_PADDED,
    CONTAINER,

    RIGHT_PADDED_LIST,
    LEFT_PADDED_LIST,

    STRING_LIST,

    PATH,

    /// `Object`-typed field, or any type without a more specific kind.
    OBJECT_AS_STRING,
    FILE_ATTRIBUTES,
    CHECKSUM,
    /// `Properties$Value`.
    PROPERTIES_VALUE,
    IDENTIFIER_WITH_ANNOTATIONS,
    /// List whose element class has the simple name `UnicodeEscape`.
    UNICODE_ESCAPE_LIST,

    /// Generic POJO — any class for which {@link Schema#findConstructor} finds a constructor.
    POJO,

    /// `List<POJO>`.
    POJO_LIST,

    /// `Map` that is neither a `SortedMap` nor exactly `HashMap`.
    MAP_ORDERED,

    /// `SortedMap` and its implementations.
    MAP_SORTED,

    /// Exactly `HashMap`.
    MAP_UNORDERED,

    /// Primitive `int[]`.
    INT_ARRAY,

    /// `java.time.Instant`.
    INSTANT,

    /// Field whose type is a `Marker`.
    MARKER_REF,

    /// `List<Marker>`.
    MARKER_REF_LIST,

    /// Jackson `com.fasterxml.jackson.databind` node types.
    JSON_NODE;

    /// Cached copy of {@code values()} used by {@link #fromOrdinal(int)}.
    private static final FieldKind[] KINDS;

    /**
     * Returns a fresh copy on every call, so callers may modify the array without touching the
     * cached lookup table.
     */
    public static FieldKind[] copyValues() {return FieldKind.values().clone();}

    static {
        // Ordinals are written into serialized data, so reordering, inserting or removing
        // constants changes how existing blobs decode.
        KINDS = copyValues();
    }

    /**
     * The Tree/Marker interfaces, resolved reflectively once.
     */
    private static final Class<?> TREE_CLASS;
    private static final Class<?> MARKER_CLASS;
    static {
        try {
            // Both classes are required; if either is missing, class initialization fails and
            // every use of FieldKind throws.
            TREE_CLASS = Class.forName("org.openrewrite.Tree");
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError("org.openrewrite.Tree not on classpath");
        }
        try {
            MARKER_CLASS = Class.forName("org.openrewrite.marker.Marker");
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError("org.openrewrite.marker.Marker not on classpath");
        }
    }

    /**
     * Accepts only 0 to KINDS.length - 1; any other value throws instead of returning null.
     */
    public static FieldKind fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= KINDS.length) {
            throw new IllegalArgumentException("Unknown FieldKind ordinal: " + ordinal);
        }
        return KINDS[ordinal];
    }

    /**
     * Map a {@code Class}/generic type pair to a {@link FieldKind}.
     */
    public static FieldKind fromJavaType(Class<?> type, java.lang.reflect.Type genericType) {
        // Order matters: Path and byte[] are matched before the name-based checks, and the first
        // matching rule wins.
        if (type == java.nio.file.Path.class) {
            return PATH;
        }
        if (type == byte[].class) {
            return BYTE_ARRAY;
        }
        String name = type.getName();
        // Any OpenRewrite Space type.
        if (name.equals("org.openrewrite.java.tree.Space")
                || name.endsWith(".tree.Space")
                || (type.getSimpleName().equals("Space") && name.startsWith("org.openrewrite."))) {
            return SPACE;
        }
        if (type.getName().equals("org.openrewrite.marker.Markers")) {
            return MARKERS;
        }
        if (type.getName().startsWith("org.openrewrite.java.tree.JavaType")) {
            return JAVA_TYPE;
        }
        if (type == String.class) {
            return STRING;
        }
        if (type == Boolean.TYPE || type == Boolean.class) {
            return BOOLEAN;
        }
        if (type == Integer.TYPE || type == Integer.class) {
            return INT;
        }
        if (type == Long.TYPE || type == Long.class) {
            return LONG;
        }
        if (type.isEnum()) {
            return ENUM;
        }
        if (type == java.util.UUID.class) {
            return UUID;
        }
        // Tree types are tested before the List branch and before the name matches, so a Tree
        // whose name contains "Container" or "Padded" still maps to TREE.
        if (TREE_CLASS.isAssignableFrom(type)) {
            return TREE;
        }
        // Only a parameterized java.util.List reaches this branch; a raw List, or one whose
        // element matches no rule, falls through to the checks below.
        if (type == java.util.List.class && genericType instanceof java.lang.reflect.ParameterizedType pt) {
            java.lang.reflect.Type arg = pt.getActualTypeArguments()[0];
            Class<?> rawArg = rawClassOf(arg);
            // The padded element types are matched by type name, which includes generic arguments,
            // so List<RightPadded<X>> matches here.
            if (arg.getTypeName().contains("RightPadded")) {
                return RIGHT_PADDED_LIST;
            }
            if (arg.getTypeName().contains("LeftPadded")) {
                return LEFT_PADDED_LIST;
            }
            if (rawArg != null && TREE_CLASS.isAssignableFrom(rawArg)) {
                return TREE_LIST;
            }
            if (rawArg == String.class) {
                return STRING_LIST;
            }
            if (rawArg != null && rawArg.getSimpleName().equals("UnicodeEscape")) {
                return UNICODE_ESCAPE_LIST;
            }
            // Element class is `Marker` or a subtype.
            if (rawArg != null && MARKER_CLASS.isAssignableFrom(rawArg)) {
                return MARKER_REF_LIST;
            }
            // Element class has a discoverable constructor.
            if (rawArg != null && Schema.findConstructor(rawArg) != null) {
                return POJO_LIST;
            }
        }
        // RightPadded / LeftPadded / Container are matched by name.
        if (type.getName().contains("RightPadded")) {
            return RIGHT_PADDED;
        }
        if (type.getName().contains("LeftPadded")) {
            return LEFT_PADDED;
        }
        // The java.util exclusion keeps JDK collection types whose names contain "Container" out
        // of CONTAINER.
        if (type.getName().contains("Container") && !type.getName().contains("java.util")) {
            return CONTAINER;
        }
        if (type == Object.class) {
            return OBJECT_AS_STRING;
        }
        if (type.getSimpleName().equals("IdentifierWithAnnotations")) {
            return IDENTIFIER_WITH_ANNOTATIONS;
        }
        if (type.getSimpleName().equals("FileAttributes")) {
            return FILE_ATTRIBUTES;
        }
        if (type.getSimpleName().equals("Checksum")) {
            return CHECKSUM;
        }
        if (type.getName().endsWith("Properties$Value")) {
            return PROPERTIES_VALUE;
        }
        if (type == int[].class) {
            return INT_ARRAY;
        }
        if (type.getName().equals("java.time.Instant")) {
            return INSTANT;
        }
        // Any Map implementation routes through one of the three Map kinds.
        if (java.util.Map.class.isAssignableFrom(type)) {
            // SortedMap is checked before the exact HashMap test; any other Map, including
            // subclasses of HashMap, becomes MAP_ORDERED.
            if (java.util.SortedMap.class.isAssignableFrom(type)) {
                return MAP_SORTED;
            }
            if (type == java.util.HashMap.class) {
                return MAP_UNORDERED;
            }
            return MAP_ORDERED;
        }
        // Marker is tested after Map and Properties$Value, so a Marker that also matches an
        // earlier rule takes that earlier kind.
        if (MARKER_CLASS.isAssignableFrom(type)) {
            return MARKER_REF;
        }
        if (type.getName().startsWith("com.fasterxml.jackson.databind.")
                && type.getName().contains("Node")) {
            return JSON_NODE;
        }
        // Generic POJO — any class with a discoverable constructor.
        if (Schema.findConstructor(type) != null) {
            return POJO;
        }
        // Anything else stays as an opaque toString blob.
        return OBJECT_AS_STRING;
    }

    /**
     * Extract the erased class from a (possibly parameterized or wildcard) reflected type.
     * Returns null when no class can be determined.
     */
    private static Class<?> rawClassOf(java.lang.reflect.Type t) {
        // The loop unwraps wildcard upper bounds until it finds a Class or ParameterizedType, e.g.
        // ? extends List<String> yields List.
        while (true) {
            if (t instanceof Class<?> c) {
                return c;
            }
            if (t instanceof java.lang.reflect.ParameterizedType pt) {
                return (Class<?>) pt.getRawType();
            }
            if (t instanceof java.lang.reflect.WildcardType w) {
                java.lang.reflect.Type[] bounds = w.getUpperBounds();
                if (bounds.length > 0) {
                    t = bounds[0];
                    continue;
                }
            }
            // Type variables, generic arrays and wildcards without bounds all give null.
            return null;
        }
    }

}
