package io.moderne.serialization.v2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.StreamWriteConstraints;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.ConstructorDetector;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.UUIDDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.dataformat.smile.SmileFactory;
import com.fasterxml.jackson.dataformat.smile.SmileGenerator;
import com.fasterxml.jackson.dataformat.smile.databind.SmileMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Timer;
import io.moderne.serialization.CompressionAlgorithm;
import io.moderne.serialization.JavaTypeVariants;
import io.moderne.serialization.LstFormatVersion;
import io.moderne.serialization.LstMetadata;
import io.moderne.serialization.b.Preprocessor;
import io.moderne.serialization.store.MarkerModule;
import io.moderne.serialization.store.MarkerModule2;
import io.moderne.serialization.store.SourceFileModule;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;
import org.openrewrite.Tree;
import org.openrewrite.style.NamedStyles;

/**
 * Reads and writes V2 LST files: Jackson Smile (with shared names and string values) over the
 * trees, one root array per segment, optionally compressed as a whole.
 * <p>
 * With omitUuidOnSerialization, tree ids are not written. On read every absent tree id is made
 * from a counter that starts at uuidSeed, so reads number their trees one after the other.
 */
public final class V2LstSerializer {
    private static final TypeReference<List<SourceFile>> SOURCE_FILES = new TypeReference<List<SourceFile>>() {
    };

    private final ObjectMapper mapper;
    private final AtomicLong nextUuid;

    public V2LstSerializer(@Nullable ClassLoader classLoader, StreamReadConstraints streamReadConstraints,
                           StreamWriteConstraints streamWriteConstraints, boolean omitUuidOnSerialization, long uuidSeed) {
        this.nextUuid = new AtomicLong(uuidSeed);
        SmileFactory factory = SmileFactory.builder()
                .enable(SmileGenerator.Feature.CHECK_SHARED_STRING_VALUES)
                .streamReadConstraints(streamReadConstraints)
                .streamWriteConstraints(streamWriteConstraints)
                .build();
        // The facade's mapper settings, over Smile.
        ObjectMapper m = SmileMapper.builder(factory)
                .constructorDetector(ConstructorDetector.USE_PROPERTIES_BASED)
                .configure(MapperFeature.PROPAGATE_TRANSIENT_MARKER, true)
                .disable(MapperFeature.REQUIRE_TYPE_ID_FOR_SUBTYPES)
                .build()
                .registerModule(new ParameterNamesModule())
                .registerModule(new SourceFileModule())
                .registerModule(new JavaTimeModule())
                .registerModule(new MarkerModule())
                .registerModule(new MarkerModule2())
                .registerModule(treeIds(omitUuidOnSerialization));
        m.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        m.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        m.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
        m.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        m.setVisibility(m.getSerializationConfig().getDefaultVisibilityChecker()
                .withCreatorVisibility(JsonAutoDetect.Visibility.PUBLIC_ONLY)
                .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withIsGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withFieldVisibility(JsonAutoDetect.Visibility.ANY));
        if (classLoader != null) {
            m.setTypeFactory(TypeFactory.defaultInstance().withClassLoader(classLoader));
        }
        this.mapper = m;
    }

    /**
     * The value the next generated tree id is made from.
     */
    public long nextUuid() {
        return nextUuid.get();
    }

    /**
     * Reads every source of one file, in order. The stream must support mark and reset: its first
     * bytes tell whether the file is compressed, and how. The stream is closed.
     */
    public List<SourceFile> read(InputStream input, MeterRegistry meterRegistry, LstMetadata lstMetadata) throws IOException {
        Timer.Sample sample = Timer.start(meterRegistry);
        input.mark(4);
        byte[] head = new byte[4];
        int length = input.readNBytes(head, 0, head.length);
        input.reset();
        CompressionAlgorithm algorithm = CompressionAlgorithm.detect(head, length);

        List<SourceFile> sourceFiles = new ArrayList<>();
        ObjectReader reader = mapper.readerFor(SOURCE_FILES);
        try (JsonParser parser = mapper.createParser(algorithm == null ? input : algorithm.decompress(input))) {
            // Each segment is read with a fresh context, as each was written with fresh object ids.
            while (parser.nextToken() != null) {
                sourceFiles.addAll(reader.<List<SourceFile>>readValue(parser));
            }
        }
        sample.stop(Timer.builder("moderne.lst.read")
                .tag("format", lstMetadata.getFormatVersion().name())
                .tag("serializer", lstMetadata.getSerializerVersion())
                .register(meterRegistry));
        return sourceFiles;
    }

    /**
     * Writes the sources to one file, as root arrays of at most segmentSize sources, compressed with
     * the first algorithm given, if any. Variants, when given, de-duplicate the types first.
     * <p>
     * A source that fails surfaces as a JsonMappingException whose path starts at the given list and
     * the failing source's index in it.
     */
    public void write(List<SourceFile> sourceFiles, @Nullable JavaTypeVariants variants, File target,
                      LstMetadata lstMetadata, int segmentSize, CompressionAlgorithm... compressionAlgorithms) throws IOException {
        List<SourceFile> written = variants == null ? sourceFiles : new Preprocessor(variants, LstFormatVersion.V2).preprocess(sourceFiles);
        ObjectWriter writer = mapper.writerFor(SOURCE_FILES);
        try (OutputStream file = new BufferedOutputStream(new FileOutputStream(target), 65536);
             OutputStream out = compressionAlgorithms.length == 0 ? file : compressionAlgorithms[0].compress(file);
             JsonGenerator generator = mapper.createGenerator(out)) {
            int from = 0;
            do {
                int to = segmentSize > 0 ? Math.min(written.size(), from + segmentSize) : written.size();
                List<SourceFile> segment = from == 0 && to == written.size() ? written : written.subList(from, to);
                try {
                    writer.writeValue(generator, segment);
                } catch (JsonMappingException e) {
                    // The caller names the failing source from the first path element, which must
                    // be its own list.
                    if (segment != sourceFiles && !e.getPath().isEmpty() && e.getPath().get(0).getFrom() == segment) {
                        e.prependPath(sourceFiles, from + e.getPath().get(0).getIndex());
                    }
                    throw e;
                }
                from = to;
            } while (from < written.size());
        }
    }

    /**
     * Writes the styles to {@code dir/<name>.styles}; the directory must exist.
     */
    public void writeStyles(NamedStyles styles, Path dir) {
        try {
            mapper.writeValue(dir.resolve(styles.getName() + ".styles").toFile(), styles);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public NamedStyles readStyles(byte[] bytes) throws IOException {
        return mapper.readValue(bytes, NamedStyles.class);
    }

    /**
     * Leaves tree ids out on write when asked to, and fills each absent tree id from the counter
     * on read.
     */
    private SimpleModule treeIds(boolean omitUuidOnSerialization) {
        SimpleModule module = new SimpleModule("TreeIds");
        if (omitUuidOnSerialization) {
            module.setSerializerModifier(new BeanSerializerModifier() {
                @Override
                public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc,
                                                                 List<BeanPropertyWriter> beanProperties) {
                    if (Tree.class.isAssignableFrom(beanDesc.getBeanClass())) {
                        beanProperties.removeIf(p -> "id".equals(p.getName()) && p.getType().hasRawClass(UUID.class));
                    }
                    return beanProperties;
                }
            });
        }
        module.addDeserializer(UUID.class, new TreeIdDeserializer(false));
        return module;
    }

    private final class TreeIdDeserializer extends UUIDDeserializer implements ContextualDeserializer {
        private final boolean treeId;

        TreeIdDeserializer(boolean treeId) {
            this.treeId = treeId;
        }

        @Override
        public JsonDeserializer<?> createContextual(DeserializationContext ctxt, @Nullable BeanProperty property) {
            boolean isTreeId = property != null && "id".equals(property.getName()) && property.getMember() != null &&
                               Tree.class.isAssignableFrom(property.getMember().getDeclaringClass());
            return isTreeId == treeId ? this : new TreeIdDeserializer(isTreeId);
        }

        @Override
        public @Nullable Object getAbsentValue(DeserializationContext ctxt) {
            return treeId ? new UUID(0L, nextUuid.getAndIncrement()) : null;
        }
    }
}
