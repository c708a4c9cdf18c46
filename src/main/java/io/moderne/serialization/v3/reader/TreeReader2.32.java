/*
 * Decodes a serialized syntax tree from a positioned ByteReader into OpenRewrite objects: YAML
 * nodes, whitespace spaces with comments from several languages, left- and right-padded wrappers,
 * containers, markers and file metadata. Each subtree reader is given the subtree size, computes
 * its end offset first, reads its fields in a fixed order, and then moves the cursor to that end
 * offset so the caller stays aligned with the next sibling. Classes that are not imported are
 * resolved by name through reflection, and the lookups are cached in static concurrent maps that
 * every reader shares; built spaces are cached per reader instance instead. List readers either
 * decode every element at once or, in lazy mode, record only element offsets and give a LazyList a
 * deserializer that makes a fresh reader for each element. Because fields are read by position,
 * the read order in each method must match the byte layout exactly.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.TextComment;
import org.openrewrite.marker.Marker;
import org.openrewrite.marker.Markers;
import org.openrewrite.yaml.tree.Yaml;
import org.openrewrite.yaml.tree.YamlKey;

/**
 * Reads trees from the v3 binary format.
 */
public final class TreeReader2 {

    /**
     * The single shared cursor. Every read advances it, and each nested readTree call expects it
     * to sit directly after the previous field.
     */
    private ByteReader input;
    /**
     * Not read directly here; it is handed on to each LazyList so that elements decoded later get
     * the same type table.
     */
    private TypeTableReader typeTable;
    /**
     * When null, readMarkers still consumes the marker bytes but always returns Markers.EMPTY, so
     * the byte layout does not depend on whether a table is present.
     */
    private @Nullable MarkerTable markerTable;
    /**
     * When true, the tree-list, left-padded-list and right-padded-list readers record element
     * offsets instead of decoding, and they return a LazyList.
     */
    private boolean lazy;
    /**
     * Picks the deserializer a LazyList receives. When true, element readers are themselves lazy
     * and zeroCopy, so nested lists stay undecoded too.
     */
    private boolean zeroCopy;
    /**
     * When non-null, lazy lists are built over this decompressor instead of over the raw buffer of
     * input.
     */
    private io.moderne.serialization.v3.@Nullable BlockDecompressor blockDecompressor;

    // Cache of each space class's EMPTY instance and of its static build(String, List) method
    private static final Map<Class<?>, Object> instanceCache = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Both caches are static and concurrent because every reader uses them, including the fresh
     * per-element readers that lazy lists create.
     */
    private static final Map<Class<?>, Method> methodCache = new java.util.concurrent.ConcurrentHashMap<>();

    // Cache of built Space objects keyed by "classname:whitespace" for zero-comment spaces.
    private final Map<String, Object> builtSpaces = new HashMap<>();

    // Caches of reflectively looked-up constructors, build methods and classes.
    private static final Map<String, Constructor<?>> constructorCache =
        new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Keyed by padded class name alone. It holds the first public three-parameter constructor
     * found, and left-padded and right-padded reads share it.
     */
    private static final Map<String, Constructor<?>> paddedConstructors =
        new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Holds, for each container class name, the first public static build method with exactly
     * three parameters.
     */
    private static final Map<String, Method> containerBuildMethods =
        new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Filled by loadClass using single-argument Class.forName. A lookup that throws is not stored,
     * so a failing name is tried again on each call.
     */
    private static final Map<String, Class<?>> classCache =
        new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * endPos is measured from the byte right after the size prefix, so it is computed before any
     * field is read. For example, at position 100 with subtreeSize 40, endPos is 140.
     */
    private Yaml.Document readYamlDocument(int subtreeSize) {
        int endPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // The comment list is preceded by a presence flag and is null when the flag is false. In
        // lazy mode it may be a LazyList.
        List comments = readNullableTreeList();
        boolean explicit = input.readBoolean();
        // The casts assume the writer put a block and then a document end here. Any other tree
        // type fails with ClassCastException.
        Yaml.Block block = (Yaml.Block) readTree();
        Yaml.Document.End end = (Yaml.Document.End) readTree();
        // Jumping to endPos skips any trailing bytes that the field reads did not consume, so the
        // next sibling starts at the right offset.
        input.setPosition(endPos);
        return new Yaml.Document(id, prefix, markers, comments, explicit, block, end);
    }

    private Yaml.Documents readYamlDocuments(int subtreeSize) {
        int endPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        // The path string may be null, and then sourcePath is null.
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        Checksum checksum = readChecksum();
        String fileHash = input.readString();
        // In lazy mode this is a LazyList of documents that are decoded when accessed. Null
        // documents are dropped only in eager mode.
        List<Yaml.Document> docs = readTreeList();
        input.setPosition(endPos);
        return new Yaml.Documents(id, markers, sourcePath, fileAttributes, charsetName, charsetBomMarked, checksum, fileHash, docs);
    }

    private Yaml.Mapping.Entry readYamlMappingEntry(int subtreeSize) {
        int endPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // Key and value are both full trees with their own size prefixes, read recursively through
        // readTree. The separator string sits between them.
        YamlKey key = (YamlKey) readTree();
        String separator = input.readString();
        Yaml.Block value = (Yaml.Block) readTree();
        input.setPosition(endPos);
        return new Yaml.Mapping.Entry(id, prefix, markers, key, separator, value);
    }

    private Yaml.Mapping readYamlMapping(int subtreeSize) {
        int endPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String openingBracePrefix = input.readString();
        List<Yaml.Mapping.Entry> entries = readTreeList();
        String closingBracePrefix = input.readString();
        // Each optional child is preceded by a flag. When the flag is false no tree bytes follow,
        // and the field is null.
        Yaml.Anchor anchor = input.readFlag() ? (Yaml.Anchor) readTree() : null;
        Yaml.Tag tag = input.readFlag() ? (Yaml.Tag) readTree() : null;
        input.setPosition(endPos);
        return new Yaml.Mapping(id, markers, openingBracePrefix, entries, closingBracePrefix, anchor, tag);
    }

    private Yaml.Scalar readYamlScalar(int subtreeSize) {
        int endPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        // The style is stored as an ordinal into Style.values(). An ordinal outside that range
        // throws ArrayIndexOutOfBoundsException.
        Yaml.Scalar.Style style = Yaml.Scalar.Style.values()[input.readSignedVarInt()];
        Yaml.Anchor anchor = input.readFlag() ? (Yaml.Anchor) readTree() : null;
        Yaml.Tag tag = input.readFlag() ? (Yaml.Tag) readTree() : null;
        String value = input.readString();
        input.setPosition(endPos);
        return new Yaml.Scalar(id, prefix, markers, style, anchor, tag, value);
    }

    private Yaml.Sequence.Entry readYamlSequenceEntry(int subtreeSize) {
        int endPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        Yaml.Block block = (Yaml.Block) readTree();
        // trailingComma and lineEnding come after the block, so the block tree must be fully
        // consumed before they are read.
        boolean trailingComma = input.readBoolean();
        String lineEnding = input.readString();
        input.setPosition(endPos);
        return new Yaml.Sequence.Entry(id, prefix, markers, block, trailingComma, lineEnding);
    }

    private Yaml.Sequence readYamlSequence(int subtreeSize) {
        int endPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String openingBracketPrefix = input.readString();
        // Entries use readTreeList, so each one carries its own 4-byte size prefix.
        List<Yaml.Sequence.Entry> entries = readTreeList();
        String closingBracketPrefix = input.readString();
        Yaml.Anchor anchor = input.readFlag() ? (Yaml.Anchor) readTree() : null;
        Yaml.Tag tag = input.readFlag() ? (Yaml.Tag) readTree() : null;
        input.setPosition(endPos);
        return new Yaml.Sequence(id, markers, openingBracketPrefix, entries, closingBracketPrefix, anchor, tag);
    }

    private Yaml.Tag readYamlTag(int subtreeSize) {
        int endPos = input.getPosition() + subtreeSize;
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name = input.readString();
        String suffix = input.readString();
        // The kind is decoded by ordinal in the same way as the scalar style, so the enum order
        // must match on both sides.
        Yaml.Tag.Kind kind = Yaml.Tag.Kind.values()[input.readSignedVarInt()];
        input.setPosition(endPos);
        return new Yaml.Tag(id, prefix, markers, name, suffix, kind);
    }

    /**
     * Converts a string to a boxed primitive chosen by type.toString(). For example, ("42", "int")
     * gives Integer 42, ("abc", "int") hits NumberFormatException and returns "abc", and ("x9",
     * "char") gives 'x'. Non-strings, nulls, empty strings and unmatched type names are returned
     * unchanged. "boolean" never throws: any text other than a case-insensitive "true" gives
     * false.
     */
    private static Object parseValue(Object val, Object type) {
        if (val == null || type == null || !(val instanceof String s)) return val;
        if (s.isEmpty()) return val;
        String t = type.toString();
        try {
            return switch (t) {
                case "int" -> Integer.parseInt(s);
                case "long" -> Long.parseLong(s);
                case "float" -> Float.parseFloat(s);
                case "double" -> Double.parseDouble(s);
                case "boolean" -> Boolean.parseBoolean(s);
                case "char" -> s.charAt(0);
                case "short" -> Short.parseShort(s);
                case "byte" -> Byte.parseByte(s);
                default -> val; // String or unknown types pass through
            };
        } catch (NumberFormatException e) {
            return val;
        }
    }

    // ============ Helpers ============

    @SuppressWarnings("unchecked")
    private Object readSpace(Class<?> spaceClass) {
        // A discriminator of 0 means the shared EMPTY instance, and no more bytes are read. Any
        // other value means whitespace, a comment count and the comments follow.
        int discriminator = input.readUnsignedByte();
        // Resolves the public static EMPTY field once per space class. Its presence in
        // instanceCache also lets loadSpaceClass skip validation later.
        Object emptySpace = instanceCache.computeIfAbsent(spaceClass, c -> {
            try { return c.getField("EMPTY").get(null); }
            catch (Exception e) { throw new RuntimeException(e); }
        });

        if (discriminator == 0) {
            return emptySpace;
        }

        // Read whitespace and comments, then build the space via its static build()
        String whitespace = input.readString();
        // Each comment starts with a variant byte that selects its field layout. The layouts
        // differ in order: TextComment reads multiline first, PyComment reads it after text and
        // suffix.
        int commentCount = input.readSignedVarInt();
        List<Object> comments;
        if (commentCount == 0) {
            // Zero comments use the immutable empty list, which leads into the EMPTY and
            // cached-space shortcuts below.
            comments = Collections.emptyList();
        } else {
            comments = new ArrayList<>(commentCount);
            for (int i = 0; i < commentCount; i++) {
                int variant = input.readUnsignedByte();
                if (variant == 0) {
                    // TextComment
                    boolean multiline = input.readBoolean();
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    comments.add(new TextComment(multiline, text, suffix, markers));
                } else if (variant == 1) {
                    // Comment that is itself a tree
                    Object realComment = readTree();
                    comments.add(realComment);
                } else if (variant == 2) {
                    // PyComment - (text, suffix, multiline, markers)
                    String text = input.readString();
                    String suffix = input.readString();
                    boolean multiline = input.readBoolean();
                    Markers markers = readMarkers();
                    // The class is resolved by name at run time. If it cannot be loaded,
                    // constructComment throws a RuntimeException that names the class.
                    Object pyComment = constructComment("org.openrewrite.python.tree.PyComment",
                            new Class<?>[]{String.class, String.class, boolean.class, Markers.class},
                            new Object[]{text, suffix, multiline, markers});
                    comments.add(pyComment);
                } else if (variant == 3) {
                    // Docker Comment - (text, suffix, markers)
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    Object dockerComment = constructComment("org.openrewrite.docker.tree.Comment",
                            new Class<?>[]{String.class, String.class, Markers.class},
                            new Object[]{text, suffix, markers});
                    comments.add(dockerComment);
                } else if (variant == 4) {
                    // HCL Comment - (style, text, suffix, markers)
                    int styleOrd = input.readUnsignedByte();
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    Object hclComment = readHclComment(styleOrd, text, suffix, markers);
                    comments.add(hclComment);
                } else if (variant == 5) {
                    // JSON Comment - (multiline, text, suffix, markers)
                    boolean multiline = input.readBoolean();
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    Object jsonComment = constructComment("org.openrewrite.json.tree.Comment",
                            new Class<?>[]{boolean.class, String.class, String.class, Markers.class},
                            new Object[]{multiline, text, suffix, markers});
                    comments.add(jsonComment);
                } else if (variant == 6) {
                    // TOML Comment - (text, suffix, markers)
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    Object tomlComment = constructComment("org.openrewrite.toml.tree.Comment",
                            new Class<?>[]{String.class, String.class, Markers.class},
                            new Object[]{text, suffix, markers});
                    comments.add(tomlComment);
                } else if (variant == 7) {
                    // Protobuf Comment - (multiline, text, suffix, markers)
                    boolean multiline = input.readBoolean();
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    Object protoComment = constructComment("org.openrewrite.protobuf.tree.Comment",
                            new Class<?>[]{boolean.class, String.class, String.class, Markers.class},
                            new Object[]{multiline, text, suffix, markers});
                    comments.add(protoComment);
                } else {
                    // An unknown variant stops the read with the cursor in the middle of the
                    // space, so the enclosing tree cannot be recovered.
                    throw new IllegalArgumentException("Unknown comment discriminator: " + variant);
                }
            }
        }

        // If no comments and no whitespace, return EMPTY directly
        if (comments.isEmpty() && (whitespace == null || whitespace.isEmpty())) {
            return emptySpace;
        }

        // Cache hit: for zero-comment spaces, reuse a single built instance.
        if (comments.isEmpty()) {
            // The key joins the class name and the raw whitespace, for example "Space:\n    " for
            // a newline and four spaces. The cache belongs to this reader only.
            String cacheKey = spaceClass.getName() + ":" + whitespace;
            Object cached = builtSpaces.get(cacheKey);
            if (cached != null) return cached;
        }

        // build(String, List) is looked up once per class and shared by all readers. A missing
        // method surfaces as RuntimeException.
        Method buildMethod = methodCache.computeIfAbsent(spaceClass, c -> {
            try { return c.getMethod("build", String.class, List.class); }
            catch (Exception e) { throw new RuntimeException(e); }
        });

        try {
            Object result = buildMethod.invoke(null, whitespace, comments);
            if (comments.isEmpty()) {
                // Only comment-free results are cached, because they depend on the whitespace
                // alone. Spaces with comments are rebuilt on every read.
                builtSpaces.put(spaceClass.getName() + ":" + whitespace, result);
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When the flag is false, nothing beyond the flag is consumed and null is returned.
     */
    private Object readNullableSpace(Class<?> spaceClass) {
        if (input.readFlag()) {
            return readSpace(spaceClass);
        }
        return null;
    }

    /**
     * Construct a Comment instance via a cached Constructor. The signature identifies
     * the constructor; arguments are the wire-format payload already read by the caller.
     */
    @SuppressWarnings("unchecked")
    private static Object constructComment(String className, Class<?>[] params, Object[] args) {
        // The cache key is the class name followed by each parameter type name, each with a colon
        // in front. For example,
        // "org.openrewrite.toml.tree.Comment:java.lang.String:java.lang.String:org.openrewrite.marker.Markers".
        // Lookup and instantiation failures are both wrapped with the class name.
        try {
            StringBuilder sigSb = new StringBuilder(className);
            for (Class<?> p : params) sigSb.append(':').append(p.getName());
            String sigKey = sigSb.toString();
            Constructor<?> ctor = constructorCache.computeIfAbsent(sigKey, k -> {
                try {
                    Class<?> clazz = Class.forName(className);
                    return clazz.getConstructor(params);
                } catch (Exception e) { throw new RuntimeException(e); }
            });
            return ctor.newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException("Failed to construct comment: " + className, e);
        }
    }

    private Object readHclComment(int styleOrd, String text, String suffix, Markers markers) {
        try {
            // The Style enum class is loaded on every call rather than cached, and its constants
            // are indexed by the ordinal the caller read.
            Class<?> styleClass = Class.forName("org.openrewrite.hcl.tree.Comment$Style");
            Object style = styleClass.getEnumConstants()[styleOrd];
            return constructComment("org.openrewrite.hcl.tree.Comment",
                    new Class<?>[]{styleClass, String.class, String.class, Markers.class},
                    new Object[]{style, text, suffix, markers});
        } catch (Exception e) {
            throw new RuntimeException("Failed to construct HCL comment", e);
        }
    }

    /**
     * The layout is a presence flag, three nullable timestamp strings, three booleans and an
     * 8-byte size. Each non-null timestamp goes through ZonedDateTime.parse, which expects ISO
     * zoned text and throws DateTimeParseException otherwise.
     */
    private FileAttributes readFileAttributes() {
        if (!input.readFlag()) return null;
        String creationTime = input.readString();
        String lastModifiedTime = input.readString();
        String lastAccessTime = input.readString();
        boolean isReadable = input.readBoolean();
        boolean isWritable = input.readBoolean();
        boolean isExecutable = input.readBoolean();
        long size = input.readLong();

        return new FileAttributes(
                creationTime != null ? ZonedDateTime.parse(creationTime) : null,
                lastModifiedTime != null ? ZonedDateTime.parse(lastModifiedTime) : null,
                lastAccessTime != null ? ZonedDateTime.parse(lastAccessTime) : null,
                isReadable, isWritable, isExecutable, size);
    }

    /**
     * The algorithm name is followed by a length-prefixed byte array. The length varint decides
     * how many raw bytes readBytes consumes.
     */
    private Checksum readChecksum() {
        if (!input.readFlag()) return null;
        String algorithm = input.readString();
        int len = input.readSignedVarInt();
        byte[] value = input.readBytes(len);
        return new Checksum(algorithm, value);
    }

    private Path readPath() {
        String path = input.readString();
        // A null string becomes a null path rather than an empty one.
        return path != null ? Paths.get(path) : null;
    }

    /**
     * The wire layout is always a 16-byte id, a count, and that many marker-table indices, whether
     * or not a table is present.
     */
    private Markers readMarkers() {
        if (markerTable == null) {
            // Skip marker ID and consume marker indices without adding to results
            input.readLong(); input.readLong(); // skip UUID
            int count = input.readSignedVarInt();
            for (int i = 0; i < count; i++) {
                input.readSignedVarInt(); // discard marker index
            }
            return Markers.EMPTY;
        }
        UUID id = new UUID(input.readLong(), input.readLong());
        int count = input.readSignedVarInt();
        // With zero markers the id just read is discarded and the shared EMPTY instance is
        // returned.
        if (count == 0) return Markers.EMPTY;

        List<Marker> markers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int idx = input.readSignedVarInt();
            Marker marker = markerTable.getMarker(idx);
            // Indices that resolve to null are skipped, so the result can hold fewer markers than
            // count.
            if (marker != null) markers.add(marker);
        }
        return new Markers(id, markers);
    }

    // ============ Padded element helpers ============

    /**
     * Read a padded element.
     * Discriminator: 0=Tree, 1=Boolean, 2=Enum, 3=String, 4=Space
     */
    private Object readPadding() {
        int discriminator = input.readUnsignedByte();
        switch (discriminator) {
            case 0: return readTree(); // Tree subclass
            case 1: return input.readBoolean(); // Boolean
            // The enum class is loaded without initialization through this class's loader, and
            // non-enum classes are rejected before the ordinal indexes its constants.
            case 2: { // Enum: read class name + ordinal, resolve via Class.forName
                try {
                    String enumClassName = input.readString();
                    int ordinal = input.readSignedVarInt();
                    Class<?> enumClass = Class.forName(enumClassName, false, TreeReader2.class.getClassLoader());
                    if (!enumClass.isEnum()) {
                        throw new IllegalArgumentException("Not an enum class: " + enumClassName);
                    }
                    return enumClass.getEnumConstants()[ordinal];
                } catch (Exception e) { throw new RuntimeException(e); }
            }
            case 3: return input.readString(); // String
            case 4: { // Space: read its class name, then the space itself
                String spaceClassName = input.readString();
                // The class name comes from the stream, so loadSpaceClass checks that it has the
                // EMPTY and build members before readSpace uses them.
                return readSpace(loadSpaceClass(spaceClassName));
            }
            default:
                throw new IllegalArgumentException("Unknown padded element discriminator: " + discriminator);
        }
    }

    /**
     * Requires a public static EMPTY field of exactly this class and a public static build(String,
     * List). The check is skipped once readSpace has cached the class's EMPTY in instanceCache.
     */
    private static Class<?> loadSpaceClass(String name) {
        try {
            Class<?> clazz = Class.forName(name, false, TreeReader2.class.getClassLoader());
            if (!instanceCache.containsKey(clazz)) {
                java.lang.reflect.Field empty = clazz.getField("EMPTY");
                Method build = clazz.getMethod("build", String.class, List.class);
                if (empty.getType() != clazz ||
                    !java.lang.reflect.Modifier.isStatic(empty.getModifiers()) ||
                    !java.lang.reflect.Modifier.isStatic(build.getModifiers())) {
                    throw new IllegalArgumentException("Not a space class: " + name);
                }
            }
            return clazz;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Class<?> loadClass(String name) {
        return classCache.computeIfAbsent(name, n -> {
            try {
                return Class.forName(n);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * The wire order is element, trailing space, then markers. The padded class is built with the
     * first public three-parameter constructor its getConstructors returns, with arguments in the
     * order (element, after, markers).
     */
    private Object readRightPadded(String className, String spaceClassName) {
        try {
            Object element = readPadding();
            // The space class here goes through loadClass, not loadSpaceClass, so it is not
            // checked the way discriminator 4 spaces are.
            Object after = readSpace(loadClass(spaceClassName));
            Markers markers = readMarkers();

            Constructor<?> ctor = paddedConstructors.computeIfAbsent(className, cn -> {
                try {
                    Class<?> clazz = loadClass(cn);
                    for (Constructor<?> c : clazz.getConstructors()) {
                        if (c.getParameterCount() == 3) return c;
                    }
                    throw new RuntimeException("No 3-arg constructor for " + cn);
                } catch (Exception e) { throw new RuntimeException(e); }
            });
            return ctor.newInstance(element, after, markers);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read right padded " + className, e);
        }
    }

    /**
     * The presence flag comes first. When it is false, no padded bytes follow.
     */
    private Object readNullableRightPadded(String className, String spaceClassName) {
        if (input.readFlag()) {
            return readRightPadded(className, spaceClassName);
        }
        return null;
    }

    private List<?> readRightPaddedList(String className, String spaceClassName) {
        // Every element is preceded by a 4-byte size, whether the list is then decoded lazily or
        // eagerly.
        int count = input.readSignedVarInt();
        // In lazy mode elements are not decoded now: only their start offsets are recorded
        // and a LazyList decodes each element on access with a fresh reader.
        if (lazy) {
            int[] offsets = readOffsets(count);
            // Without zeroCopy, each element gets a fresh non-lazy reader that decodes it fully.
            // With zeroCopy, the fresh reader is lazy, so lists nested inside stay undecoded. Both
            // fresh readers have no block decompressor.
            io.moderne.serialization.v3.Deserializer deser = !zeroCopy
                    ? (i, t, m) -> new TreeReader2(i, t, m, false, false, null).readRightPadded(className, spaceClassName)
                    : (i, t, m) -> new TreeReader2(i, t, m, true, true, null).readRightPadded(className, spaceClassName);
            // The decompressor takes priority as the byte source. Otherwise the LazyList reads
            // from the same buffer as input, with the same dictionary.
            if (blockDecompressor != null) {
                return new io.moderne.serialization.v3.LazyList<>(blockDecompressor, typeTable, markerTable, offsets, deser, input.getDictionary());
            }
            return new io.moderne.serialization.v3.LazyList<>(input.getBuffer(), typeTable, markerTable, offsets, deser, input.getDictionary());
        } else {
            List<Object> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // The eager path throws away the size and does not reposition, so readRightPadded
                // must consume exactly the element's bytes. readTreeList, by contrast, jumps to
                // the recorded end.
                input.readInt(); // skip subtree size
                list.add(readRightPadded(className, spaceClassName));
            }
            return list;
        }
    }

    /**
     * This mirrors readRightPadded, but the space comes first and the constructor gets (before,
     * element, markers).
     */
    private Object readLeftPadded(String className, String spaceClassName) {
        try {
            Object before = readSpace(loadClass(spaceClassName));
            Object element = readPadding();
            Markers markers = readMarkers();
            // This shares paddedConstructors with right-padded reads. The key is the class name,
            // so each padded class keeps its own constructor.
            Constructor<?> ctor = paddedConstructors.computeIfAbsent(className, cn -> {
                try {
                    Class<?> clazz = loadClass(cn);
                    for (Constructor<?> c : clazz.getConstructors()) {
                        if (c.getParameterCount() == 3) return c;
                    }
                    throw new RuntimeException("No 3-arg constructor for " + cn);
                } catch (Exception e) { throw new RuntimeException(e); }
            });
            return ctor.newInstance(before, element, markers);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read left padded " + className, e);
        }
    }

    private Object readNullableLeftPadded(String className, String spaceClassName) {
        if (input.readFlag()) {
            return readLeftPadded(className, spaceClassName);
        }
        return null;
    }

    private List<?> readLeftPaddedList(String className, String spaceClassName) {
        // Same layout and lazy or eager choice as readRightPaddedList, but each element is decoded
        // as left-padded.
        int count = input.readSignedVarInt();
        if (lazy) {
            int[] offsets = readOffsets(count);
            io.moderne.serialization.v3.Deserializer deser = !zeroCopy
                    ? (i, t, m) -> new TreeReader2(i, t, m, false, false, null).readLeftPadded(className, spaceClassName)
                    : (i, t, m) -> new TreeReader2(i, t, m, true, true, null).readLeftPadded(className, spaceClassName);
            if (blockDecompressor != null) {
                return new io.moderne.serialization.v3.LazyList<>(blockDecompressor, typeTable, markerTable, offsets, deser, input.getDictionary());
            }
            return new io.moderne.serialization.v3.LazyList<>(input.getBuffer(), typeTable, markerTable, offsets, deser, input.getDictionary());
        } else {
            List<Object> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                input.readInt(); // skip subtree size
                list.add(readLeftPadded(className, spaceClassName));
            }
            return list;
        }
    }

    /**
     * Reads the leading space, then the elements as a right-padded list that uses the same space
     * class, then markers, and passes them to the class's static three-parameter build. In lazy
     * mode the elements arrive as a LazyList.
     */
    private Object readContainer(String className, String paddedClassName, String spaceClassName) {
        try {
            Object before = readSpace(loadClass(spaceClassName));
            List<?> elements = readRightPaddedList(paddedClassName, spaceClassName);
            Markers markers = readMarkers();
            // The first public static method named build with three parameters is cached per
            // container class name.
            java.lang.reflect.Method build = containerBuildMethods.computeIfAbsent(className, cn -> {
                try {
                    Class<?> clazz = loadClass(cn);
                    for (java.lang.reflect.Method m : clazz.getMethods()) {
                        if (m.getName().equals("build") &&
                            java.lang.reflect.Modifier.isStatic(m.getModifiers()) &&
                            m.getParameterCount() == 3) {
                            return m;
                        }
                    }
                    throw new RuntimeException("No static build method for " + cn);
                } catch (Exception e) { throw new RuntimeException(e); }
            });
            return build.invoke(null, before, elements, markers);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read container " + className, e);
        }
    }

    private Object readNullableContainer(String className, String paddedClassName, String spaceClassName) {
        // The presence flag comes first. When it is false, none of the container's fields are
        // read.
        if (input.readFlag()) {
            return readContainer(className, paddedClassName, spaceClassName);
        }
        return null;
    }

    private List readTreeList() {
        int count = input.readSignedVarInt();
        if (lazy) {
            int[] offsets = readOffsets(count);
            // The deserializers are the static factories below: readTree decodes an element fully,
            // and readLazyTree keeps the element's own nested lists lazy.
            io.moderne.serialization.v3.Deserializer deser = !zeroCopy
                    ? TreeReader2::readTree
                    : TreeReader2::readLazyTree;
            if (blockDecompressor != null) {
                return new io.moderne.serialization.v3.LazyList<>(blockDecompressor, typeTable, markerTable, offsets, deser, input.getDictionary());
            }
            return new io.moderne.serialization.v3.LazyList<>(input.getBuffer(), typeTable, markerTable, offsets, deser, input.getDictionary());
        } else {
            List<Object> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                int subtreeSize = input.readInt();
                int startPos = input.getPosition();
                Object item = readTree();
                // Repositioning to startPos plus subtreeSize keeps alignment even when readTree
                // reads fewer bytes than the element holds.
                input.setPosition(startPos + subtreeSize);
                // Null items are dropped, so with count 3 and one null element the list has 2
                // entries.
                if (item != null) list.add(item);
            }
            return list;
        }
    }

    private List readNullableTreeList() {
        // A false flag yields null rather than an empty list.
        if (input.readFlag()) {
            return readTreeList();
        }
        return null;
    }

    private List<String> readStringList() {
        int count = input.readSignedVarInt();
        // The count sizes the list. A negative count makes the ArrayList constructor throw
        // IllegalArgumentException.
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(input.readString());
        }
        return list;
    }

    /**
     * There is no presence flag or size prefix: an identifier tree is always followed by an
     * annotation list.
     */
    private J.MethodDeclaration.IdentifierWithAnnotations readMethodIdentifier() {
        J.Identifier identifier = (J.Identifier) readTree();
        List<J.Annotation> annotations = readTreeList();
        return new J.MethodDeclaration.IdentifierWithAnnotations(identifier, annotations);
    }

    /**
     * This value has no subtree size and is read inline after its presence flag.
     */
    private org.openrewrite.properties.tree.Properties.Value readPropertiesValue() {
        if (!input.readFlag()) return null;
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String text = input.readString();
        return new org.openrewrite.properties.tree.Properties.Value(id, prefix, markers, text);
    }

    private List<?> readUnicodeEscapes() {
        int count = input.readSignedVarInt();
        // A negative count stands for a null list, while 0 gives an empty list.
        if (count < 0) return null;
        List<Object> escapes = new ArrayList<>(count);
        try {
            Class<?> escapeClass = Class.forName("org.openrewrite.java.tree.J$Literal$UnicodeEscape");
            // The escape type is built through its first declared constructor, made accessible.
            // Each escape is read as a value-start varint followed by a code-point string.
            Constructor<?> ctor = escapeClass.getDeclaredConstructors()[0];
            ctor.setAccessible(true);
            for (int i = 0; i < count; i++) {
                int valueStart = input.readSignedVarInt();
                String codePoint = input.readString();
                escapes.add(ctor.newInstance(valueStart, codePoint));
            }
        } catch (Exception e) { throw new RuntimeException(e); }
        return escapes;
    }

    /** Consume a placeholder value and return null. */
    private List<?> readNullList() {
        // The varint is read only to keep the cursor aligned. Its value is ignored.
        input.readSignedVarInt();
        return null;
    }

    /** Consume a placeholder value and return null. */
    private Object readNullObject() {
        // Same as readNullList: the varint is consumed only for alignment, and its value is
        // ignored.
        input.readSignedVarInt();
        return null;
    }

    private int[] readOffsets(int count) {
        // Each offset points just past its element's 4-byte size. Starting at position 10 with
        // sizes 5 and 7, the offsets are 14 and 23, and the cursor ends at 30.
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            int size = input.readInt();
            offsets[i] = input.getPosition();
            input.skip(size);
        }
        return offsets;
    }

    // ============ Factory methods ============

    static Object readTree(ByteReader input, TypeTableReader typeTable, MarkerTable markerTable) {
        // Used as the deserializer for lazy tree lists when zeroCopy is off. The new reader is
        // neither lazy nor zeroCopy and has no block decompressor, so the whole element is
        // decoded.
        TreeReader2 reader = new TreeReader2(input, typeTable, markerTable, false, false, null);
        return reader.readTree();
    }

    static Object readLazyTree(ByteReader input, TypeTableReader typeTable, MarkerTable markerTable) {
        // The new reader is lazy and zeroCopy, so any lists inside this element are returned as
        // LazyLists over the same bytes.
        TreeReader2 reader = new TreeReader2(input, typeTable, markerTable, true, true, null);
        return reader.readTree();
    }
}
