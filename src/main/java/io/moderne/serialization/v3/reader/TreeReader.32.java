package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.java.tree.TextComment;
import org.openrewrite.marker.Marker;
import org.openrewrite.marker.Markers;
import org.openrewrite.properties.tree.Properties;
import org.openrewrite.yaml.tree.Yaml;
import org.openrewrite.yaml.tree.YamlKey;

public class TreeReader {
    final ByteReader input;
    final TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private boolean lazy;
    private boolean initialized;
    private io.moderne.serialization.v3.@Nullable BlockDecompressor blockDecompressor;

    // Per space class, spaces without comments interned by prefix
    private final SpaceCache childReader = new SpaceCache(this);

    // ========== YAML types ==========

    private Yaml.Document readYamlDocument(int bodySize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        List directives = readNullableTreeList();
        boolean explicit = input.readBoolean();
        Yaml.Block block = (Yaml.Block) read();
        Yaml.Document.End end = (Yaml.Document.End) read();

        // Skip any extra fields we don't read
        input.setPosition(start + bodySize);
        return new Yaml.Document(id, prefix, markers, directives, explicit, block, end);
    }

    private Yaml.Documents readYamlDocuments(int bodySize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        Path sourcePath = readPath();
        FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        boolean hadBOM = input.readBoolean();
        Checksum checksum = readChecksum();
        String eof = input.readString();
        List<Yaml.Document> documents = readTreeList();

        input.setPosition(start + bodySize);
        return new Yaml.Documents(id, markers, sourcePath, fileAttributes, charsetName, hadBOM, checksum, eof, documents);
    }

    private Yaml.Mapping.Entry readYamlMappingEntry(int bodySize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        YamlKey key = (YamlKey) read();
        String beforeMappingValueIndicator = input.readString();
        Yaml.Block value = (Yaml.Block) read();

        input.setPosition(start + bodySize);
        return new Yaml.Mapping.Entry(id, prefix, markers, key, beforeMappingValueIndicator, value);
    }

    private Yaml.Mapping readYamlMapping(int bodySize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String prefix = input.readString();
        List<Yaml.Mapping.Entry> entries = readTreeList();
        String terminatedWithSuffix = input.readString();
        boolean hasAnchor = input.readFlag();
        Yaml.Anchor anchor = hasAnchor ? (Yaml.Anchor) read() : null;
        boolean hasTag = input.readFlag();
        Yaml.Tag tag = hasTag ? (Yaml.Tag) read() : null;

        input.setPosition(start + bodySize);
        return new Yaml.Mapping(id, markers, prefix, entries, terminatedWithSuffix, anchor, tag);
    }

    private Yaml.Scalar readYamlScalar(int bodySize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        Yaml.Scalar.Style style = Yaml.Scalar.Style.values()[input.readSignedVarInt()];
        boolean hasAnchor = input.readFlag();
        Yaml.Anchor anchor = hasAnchor ? (Yaml.Anchor) read() : null;
        boolean hasTag = input.readFlag();
        Yaml.Tag tag = hasTag ? (Yaml.Tag) read() : null;
        String value = input.readString();

        input.setPosition(start + bodySize);
        return new Yaml.Scalar(id, prefix, markers, style, anchor, tag, value);
    }

    private Yaml.Sequence.Entry readYamlSequenceEntry(int bodySize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        Yaml.Block block = (Yaml.Block) read();
        boolean trailingCommaPrefix = input.readBoolean();
        String beforeDash = input.readString();

        input.setPosition(start + bodySize);
        return new Yaml.Sequence.Entry(id, prefix, markers, block, trailingCommaPrefix, beforeDash);
    }

    private Yaml.Sequence readYamlSequence(int bodySize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        Markers markers = readMarkers();
        String prefix = input.readString();
        List<Yaml.Sequence.Entry> entries = readTreeList();
        String end = input.readString();
        boolean hasAnchor = input.readFlag();
        Yaml.Anchor anchor = hasAnchor ? (Yaml.Anchor) read() : null;
        boolean hasTag = input.readFlag();
        Yaml.Tag tag = hasTag ? (Yaml.Tag) read() : null;

        input.setPosition(start + bodySize);
        return new Yaml.Sequence(id, markers, prefix, entries, end, anchor, tag);
    }

    private Yaml.Tag readYamlTag(int bodySize) {
        int start = input.getPosition();

        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String name1 = input.readString();
        String name2 = input.readString();
        int kindOrdinal = input.readSignedVarInt();
        Yaml.Tag.Kind kind = Yaml.Tag.Kind.values()[kindOrdinal];

        input.setPosition(start + bodySize);
        return new Yaml.Tag(id, prefix, markers, name1, name2, kind);
    }// ========== Static utility methods ==========

    private static Object convertValue(Object value, Object typeTag) {
        if (value == null || typeTag == null || !(value instanceof String)) {
            return value;
        }

        String str;
        if ((str = (String) value).isEmpty()) {
            return value;
        }

        String typeName = typeTag.toString();

        try {
            switch (typeName) {
                case "int":
                    return Integer.parseInt(str);
                case "long":
                    return Long.parseLong(str);
                case "float":
                    return Float.parseFloat(str);
                case "double":
                    return Double.parseDouble(str);
                case "boolean":
                    return Boolean.parseBoolean(str);
                case "char":
                    return str.charAt(0);
                case "short":
                    return Short.parseShort(str);
                case "byte":
                    return Byte.parseByte(str);
                default:
                    return value;
            }
        } catch (NumberFormatException e) {
            // If conversion fails, return the original value
            return value;
        }
    }

    // ========== Shared entity readers ==========

    /**
     * Reads a space of the given type. Spaces without comments are interned per space type
     * by prefix; spaces with comments are always built fresh.
     */
    final Object readSpace(Class<?> spaceClass) {
        int presence = input.readUnsignedByte();
        Object emptySpace = instanceCache.computeIfAbsent(spaceClass, cls -> {
            try {
                return cls.getField("EMPTY").get(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        if (presence == 0) {
            return emptySpace;
        }

        String prefix = input.readString();
        int commentCount = input.readSignedVarInt();
        List<Object> comments;
        if (commentCount == 0) {
            comments = Collections.emptyList();
        } else {
            comments = new ArrayList<>(commentCount);
            for (int i = 0; i < commentCount; i++) {
                int discriminator = input.readUnsignedByte();
                if (discriminator == 0) {
                    boolean multiline = input.readBoolean();
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    comments.add(new TextComment(multiline, text, suffix, markers));
                } else if (discriminator == 1) {
                    comments.add(read());
                } else if (discriminator == 2) {
                    String text = input.readString();
                    String suffix = input.readString();
                    boolean multiline = input.readBoolean();
                    Markers markers = readMarkers();
                    comments.add(newCommentInstance("org.openrewrite.python.tree.PyComment",
                            new Class<?>[]{String.class, String.class, boolean.class, Markers.class},
                            new Object[]{text, suffix, multiline, markers}));
                } else if (discriminator == 3) {
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    comments.add(newCommentInstance("org.openrewrite.docker.tree.Comment",
                            new Class<?>[]{String.class, String.class, Markers.class},
                            new Object[]{text, suffix, markers}));
                } else if (discriminator == 4) {
                    int style = input.readUnsignedByte();
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    comments.add(newHclComment(style, text, suffix, markers));
                } else if (discriminator == 5) {
                    boolean multiline = input.readBoolean();
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    comments.add(newCommentInstance("org.openrewrite.json.tree.Comment",
                            new Class<?>[]{boolean.class, String.class, String.class, Markers.class},
                            new Object[]{multiline, text, suffix, markers}));
                } else if (discriminator == 6) {
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    comments.add(newCommentInstance("org.openrewrite.toml.tree.Comment",
                            new Class<?>[]{String.class, String.class, Markers.class},
                            new Object[]{text, suffix, markers}));
                } else if (discriminator == 7) {
                    boolean multiline = input.readBoolean();
                    String text = input.readString();
                    String suffix = input.readString();
                    Markers markers = readMarkers();
                    comments.add(newCommentInstance("org.openrewrite.protobuf.tree.Comment",
                            new Class<?>[]{boolean.class, String.class, String.class, Markers.class},
                            new Object[]{multiline, text, suffix, markers}));
                } else {
                    throw new IllegalArgumentException("Unknown comment discriminator: " + discriminator);
                }
            }
        }

        if (comments.isEmpty() && (prefix == null || prefix.isEmpty())) {
            return emptySpace;
        }

        Map<String, Object> cache;
        Object cached;
        if (comments.isEmpty() && (cached = (cache = (Map<String, Object>) childReader.get(spaceClass))
                .get(prefix)) != null) {
            return cached;
        }

        Method build = TreeReader.methodCache.computeIfAbsent(spaceClass, cls -> {
            try {
                return cls.getMethod("build", String.class, List.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            Object space = build.invoke(null, prefix, comments);
            if (comments.isEmpty()) {
                ((Map<String, Object>) childReader.get(spaceClass)).put(prefix, space);
            }
            return space;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Object readNullableSpace(Class<?> spaceType) {
        boolean hasValue = input.readFlag();
        return hasValue ? readSpace(spaceType) : null;
    }

    // Per space class: its EMPTY instance and its static build method
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    private static final Map<Class<?>, Method> methodCache = new ConcurrentHashMap<>();

    private static Object newCommentInstance(String className, Class<?>[] paramTypes, Object[] args) {
        try {
            String cacheKey = className;
            for (Class<?> paramType : paramTypes                 ) {
                cacheKey = cacheKey + ":" + paramType.getName();
            }
            return TreeReader.constructorCache.computeIfAbsent(cacheKey, k -> {
                try {
                    Class<?> clazz = Class.forName(className);
                    return clazz.getConstructor(paramTypes);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException("Failed to construct comment: " + className, e);
        }
    }

    private Object newHclComment(int styleOrdinal, String text, String suffix, Markers markers) {
        try {
            Class<?> stylesClass = Class.forName("org.openrewrite.hcl.tree.Comment$Style");
            Object[] constants = stylesClass.getEnumConstants();
            Object style = constants[styleOrdinal];
            return newCommentInstance("org.openrewrite.hcl.tree.Comment",
                    new Class<?>[]{stylesClass, String.class, String.class, Markers.class},
                    new Object[]{style, text, suffix, markers});
        } catch (Exception e) {
            throw new RuntimeException("Failed to construct HCL comment", e);
        }
    }

    private static final Map<String, Constructor<?>> constructorCache = new ConcurrentHashMap<>();

    final FileAttributes readFileAttributes() {
        if (!input.readFlag()) {
            return null;
        }
        String createdStr = input.readString();
        String modifiedStr = input.readString();
        String accessedStr = input.readString();
        boolean isReadable = input.readBoolean();
        boolean isWritable = input.readBoolean();
        boolean isExecutable = input.readBoolean();
        long size = input.readLong();
        return new FileAttributes(
                createdStr != null ? ZonedDateTime.parse(createdStr) : null,
                modifiedStr != null ? ZonedDateTime.parse(modifiedStr) : null,
                accessedStr != null ? ZonedDateTime.parse(accessedStr) : null,
                isReadable,
                isWritable,
                isExecutable,
                size
        );
    }

    final Checksum readChecksum() {
        if (!input.readFlag()) {
            return null;
        }
        String algorithm = input.readString();
        int len = input.readSignedVarInt();
        byte[] value = input.readBytes(len);
        return new Checksum(algorithm, value);
    }

    final Path readPath() {
        String pathStr = input.readString();
        return pathStr != null ? Paths.get(pathStr) : null;
    }

    final Markers readMarkers() {
        if (markerTable == null) {
            // Skip UUID + read marker IDs but don't store
            input.readLong();
            input.readLong();
            int count = input.readSignedVarInt();
            for (int i = 0; i < count; i++) {
                input.readSignedVarInt();
            }
            return Markers.EMPTY;
        }
        UUID id = new UUID(input.readLong(), input.readLong());
        int markerCount = input.readSignedVarInt();

        if (markerCount == 0) {
            return Markers.EMPTY;
        }

        List<Marker> markers = new ArrayList<>(markerCount);
        for (int i = 0; i < markerCount; i++) {
            int markerIndex = input.readSignedVarInt();
            Marker marker;
            if ((marker = markerTable.getMarker(markerIndex)) != null) {
                markers.add(marker);
            }
        }
        return new Markers(id, markers);
    }// ========== Container readers ==========

    final Object readPaddedElement() {
        int discriminator = input.readUnsignedByte();
        switch (discriminator) {
            case 0: // Tree
                return read();
            case 1: // Boolean
                return input.readBoolean();
            case 2: { // Enum
                try {
                    String className = input.readString();
                    int ordinal = input.readSignedVarInt();
                    return Class.forName(className).getEnumConstants()[ordinal];
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            case 3: // String
                return input.readString();
            case 4: { // Space
                String spaceClassName = input.readString();
                return readSpace(loadClass(spaceClassName));
            }
            default:
                throw new IllegalArgumentException("Unknown padded element discriminator: " + discriminator);
        }
    }

    private static final Map<String, Class<?>> classCache = new ConcurrentHashMap<>();

    private static final Map<String, Constructor<?>> altConstructorCache = new ConcurrentHashMap<>();

    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();

    private static Class<?> loadClass(String name) {
        return classCache.computeIfAbsent(name, n -> {
            try {
                return Class.forName(n);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    final Object readRightPadded(String className, String spaceTypeName) {
        try {
            Object element = readPaddedElement();
            Object after = readSpace(loadClass(spaceTypeName));
            Markers markers = readMarkers();

            Constructor<?> ctor = TreeReader.altConstructorCache.computeIfAbsent(className, n -> {
                try {
                    Class<?> clazz = loadClass(n);
                    for (Constructor<?> c : clazz.getConstructors()) {
                        if (c.getParameterCount() == 3) {
                            return c;
                        }
                    }
                    throw new RuntimeException("No 3-arg constructor for " + n);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            return ctor.newInstance(element, after, markers);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read right padded " + className, e);
        }
    }

    private Object readNullableRightPadded(String className, String spaceTypeName) {
        boolean hasValue = input.readFlag();
        return hasValue ? readRightPadded(className, spaceTypeName) : null;
    }

    final List readRightPaddedList(String className, String spaceTypeName) {
        int count = input.readSignedVarInt();

        if (lazy) {
            int[] offsets = readSubtreeOffsets(count);
            io.moderne.serialization.v3.Deserializer deserializer = initialized
                    ? (buf, tt, mt) -> new TreeReader(buf, tt, mt, true, true, null).readRightPadded(className, spaceTypeName)
                    : (buf, tt, mt) -> new TreeReader(buf, tt, mt, false, false, null).readRightPadded(className, spaceTypeName);
            if (blockDecompressor != null) {
                return new io.moderne.serialization.v3.LazyList<>(blockDecompressor, typeTable, markerTable, offsets, deserializer, input.getDictionary());
            }
            return new io.moderne.serialization.v3.LazyList<>(input.getBuffer(), typeTable, markerTable, offsets, deserializer, input.getDictionary());
        }

        List<Object> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            input.readInt();
            result.add(readRightPadded(className, spaceTypeName));
        }
        return result;
    }

    final Object readLeftPadded(String className, String spaceTypeName) {
        try {
            Object before = readSpace(loadClass(spaceTypeName));
            Object element = readPaddedElement();
            Markers markers = readMarkers();

            Constructor<?> ctor = TreeReader.altConstructorCache.computeIfAbsent(className, n -> {
                try {
                    Class<?> clazz = loadClass(n);
                    for (Constructor<?> c : clazz.getConstructors()) {
                        if (c.getParameterCount() == 3) {
                            return c;
                        }
                    }
                    throw new RuntimeException("No 3-arg constructor for " + n);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            return ctor.newInstance(before, element, markers);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read left padded " + className, e);
        }
    }

    private Object readNullableLeftPadded(String className, String spaceTypeName) {
        boolean hasValue = input.readFlag();
        return hasValue ? readLeftPadded(className, spaceTypeName) : null;
    }

    final List readLeftPaddedList(String className, String spaceTypeName) {
        int count = input.readSignedVarInt();

        if (lazy) {
            int[] offsets = readSubtreeOffsets(count);
            io.moderne.serialization.v3.Deserializer deserializer = initialized
                    ? (buf, tt, mt) -> new TreeReader(buf, tt, mt, true, true, null).readLeftPadded(className, spaceTypeName)
                    : (buf, tt, mt) -> new TreeReader(buf, tt, mt, false, false, null).readLeftPadded(className, spaceTypeName);
            if (blockDecompressor != null) {
                return new io.moderne.serialization.v3.LazyList<>(blockDecompressor, typeTable, markerTable, offsets, deserializer, input.getDictionary());
            }
            return new io.moderne.serialization.v3.LazyList<>(input.getBuffer(), typeTable, markerTable, offsets, deserializer, input.getDictionary());
        }

        List<Object> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            input.readInt();
            result.add(readLeftPadded(className, spaceTypeName));
        }
        return result;
    }

    final Object readContainer(String className, String elementTypeName,
                               String spaceTypeName) {
        try {
            Object before = readSpace(loadClass(spaceTypeName));
            List<Object> elements = readRightPaddedList(elementTypeName, spaceTypeName);
            Markers markers = readMarkers();

            Method factory = TreeReader.methodCache2.computeIfAbsent(className, n -> {
                try {
                    Class<?> clazz = loadClass(n);
                    for (Method m : clazz.getMethods()) {
                        if (m.getName().equals("build") && Modifier.isStatic(m.getModifiers())
                                && m.getParameterCount() == 3) {
                            return m;
                        }
                    }
                    throw new RuntimeException("No static build method for " + n);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            return factory.invoke(null, before, elements, markers);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read container " + className, e);
        }
    }

    private Object readNullableContainer(String className, String elementTypeName,
                                         String spaceTypeName) {
        boolean hasValue = input.readFlag();
        return hasValue ? readContainer(className, elementTypeName, spaceTypeName) : null;
    }

    // ========== List readers ==========

    final List readTreeList() {
        int count = input.readSignedVarInt();

        if (lazy) {
            int[] offsets = readSubtreeOffsets(count);
            io.moderne.serialization.v3.Deserializer deserializer = initialized ? TreeReader::readLazyTree : TreeReader::readTree;
            if (blockDecompressor != null) {
                return new io.moderne.serialization.v3.LazyList<>(blockDecompressor, typeTable, markerTable, offsets, deserializer, input.getDictionary());
            }
            return new io.moderne.serialization.v3.LazyList<>(input.getBuffer(), typeTable, markerTable, offsets, deserializer, input.getDictionary());
        }

        List<Object> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int blobLength = input.readInt();
            int start = input.getPosition();
            Object tree = read();
            input.setPosition(start + blobLength);
            if (tree != null) {
                result.add(tree);
            }
        }
        return result;
    }

    private List readNullableTreeList() {
        boolean hasValue = input.readFlag();
        return hasValue ? readTreeList() : null;
    }

    final List<String> readStringList() {
        int count = input.readSignedVarInt();
        List<String> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            result.add(input.readString());
        }
        return result;
    }

    final org.openrewrite.java.tree.J.MethodDeclaration.IdentifierWithAnnotations readIdentifierWithAnnotations() {
        org.openrewrite.java.tree.J.Identifier name = (org.openrewrite.java.tree.J.Identifier) read();
        java.util.List<org.openrewrite.java.tree.J.Annotation> annotations = readTreeList();
        return new org.openrewrite.java.tree.J.MethodDeclaration.IdentifierWithAnnotations(name, annotations);
    }

    final Properties.Value readPropertiesValue() {
        if (!input.readFlag()) {
            return null;
        }
        UUID id = new UUID(input.readLong(), input.readLong());
        String prefix = input.readString();
        Markers markers = readMarkers();
        String text = input.readString();
        return new Properties.Value(id, prefix, markers, text);
    }

    final List readUnicodeEscapes() {
        int count = input.readSignedVarInt();
        if (count < 0) {
            return null;
        }
        List result = new ArrayList(count);
        try {
            Class<?> escapeClass = Class.forName("org.openrewrite.java.tree.J$Literal$UnicodeEscape");
            Constructor<?> ctor = escapeClass.getDeclaredConstructors()[0];
            ctor.setAccessible(true);
            for (int i = 0; i < count; i++) {
                int valueStart = input.readSignedVarInt();
                String valueEnd = input.readString();
                result.add(ctor.newInstance(valueStart, valueEnd));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    private List readEmptyList() {
        input.readSignedVarInt(); // consume the size
        return null;
    }

    private Object skipNullValue() {
        input.readSignedVarInt(); // consume the value and ignore it
        return null;
    }

    private int[] readSubtreeOffsets(int count) {
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            int blobLen = input.readInt();
            offsets[i] = input.getPosition();
            input.skip(blobLen);
        }
        return offsets;
    }// ========== Tree dispatch ==========

    static Object readTree(ByteReader buf, TypeTableReader tt, MarkerTable st) {
        return new TreeReader(buf, tt, st, false, false, null).read();
    }

    static Object readLazyTree(ByteReader buf, TypeTableReader tt, MarkerTable st) {
        return new TreeReader(buf, tt, st, true, true, null).read();
    }
}
