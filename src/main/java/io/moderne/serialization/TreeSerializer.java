/*
 * Reads and writes OpenRewrite source files in two on-disk layouts: a V2 single-file format
 * delegated to V2LstSerializer, and a V3 store directory handled by ObjectStore, V3Reader and
 * StoreWriter. The write version fixed at construction picks the branch for writing source files
 * and styles. Reads choose by argument type, a stream for V2 and a directory for V3, and style
 * reads detect the format from the bytes. V2 writes split a stream into batches, each written to
 * its own file, and use the batch's own list to report which source file failed to map. A
 * separately configured Jackson ObjectMapper is built alongside and exposed through getMapper.
 */
package io.moderne.serialization;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.StreamWriteConstraints;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.ConstructorDetector;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import io.micrometer.core.instrument.MeterRegistry;
import io.moderne.serialization.b.Preprocessor;
import io.moderne.serialization.provenance.LstProvenance;
import io.moderne.serialization.store.MarkerModule;
import io.moderne.serialization.store.MarkerModule2;
import io.moderne.serialization.store.SourceFileModule;
import io.moderne.serialization.v2.V2LstSerializer;
import io.moderne.serialization.v3.SchemaRegistry;
import io.moderne.serialization.v3.Sections;
import io.moderne.serialization.v3.V3Reader;
import io.moderne.serialization.v3.NamedStylesSerializer;
import io.moderne.serialization.v3.StoreWriter;
import io.moderne.serialization.v3.ObjectStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;
import org.openrewrite.style.NamedStyles;

/**
 * Facade for reading/writing serialized representations of {@link SourceFile}s.
 * <p>
 * Writes use the V2 or the V3 LST format, depending on the configured write version.
 */
public final class TreeSerializer {
    /**
     * Shared by reads, V2 writes, style handling and UUID generation, so the UUID sequence
     * advances across calls on one instance.
     */
    private final V2LstSerializer v2Serializer;
    private final ObjectMapper mapper;
    private final LstFormatVersion writeVersion;
    private final MeterRegistry meterRegistry;
    private final LstMetadata lstMetadata;
    private final int segmentSize;
    private final SchemaRegistry schemaMap;

    private TreeSerializer(
            MeterRegistry meterRegistry, @Nullable ClassLoader classLoader,
            StreamReadConstraints streamReadConstraints, StreamWriteConstraints streamWriteConstraints,
            boolean omitUuidOnSerialization, LstMetadata lstMetadata, long uuidSeed,
            int segmentSize, LstFormatVersion writeVersion, SchemaRegistry schemaMap) {
        this.meterRegistry = meterRegistry;
        this.lstMetadata = lstMetadata;
        this.segmentSize = segmentSize;
        this.writeVersion = writeVersion;
        this.schemaMap = schemaMap;
        // The class loader goes to the V2 serializer here and also to the mapper's type factory
        // below.
        this.v2Serializer = new V2LstSerializer(classLoader, streamReadConstraints, streamWriteConstraints, omitUuidOnSerialization, uuidSeed);

        ClassLoader loader = classLoader;
        // Constructors are bound by property names through the parameter-names module, and the
        // transient marker propagates so that transient fields are dropped rather than serialized.
        ObjectMapper objectMapper = JsonMapper.builder()
                .constructorDetector(ConstructorDetector.USE_PROPERTIES_BASED)
                .configure(MapperFeature.PROPAGATE_TRANSIENT_MARKER, true)
                .disable(MapperFeature.REQUIRE_TYPE_ID_FOR_SUBTYPES)
                .build()
                .registerModule(new ParameterNamesModule());
        objectMapper.registerModule(new SourceFileModule());
        objectMapper.registerModule(new JavaTimeModule());
        objectMapper.registerModule(new MarkerModule());
        objectMapper.registerModule(new MarkerModule2());
        // Unknown properties don't fail reads, and null values are left out of the output.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        // Keeps writeValue from closing the caller's stream or writer.
        objectMapper.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Properties are found only through fields of any visibility, never through getters, and
        // only public creators are used to construct objects.
        objectMapper.setVisibility(objectMapper.getSerializationConfig().getDefaultVisibilityChecker()
                .withCreatorVisibility(JsonAutoDetect.Visibility.PUBLIC_ONLY)
                .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withIsGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withFieldVisibility(JsonAutoDetect.Visibility.ANY));

        // Only a non-null loader replaces the type factory; otherwise class lookup stays with
        // Jackson's default.
        if (loader != null) {
            objectMapper.setTypeFactory(TypeFactory.defaultInstance().withClassLoader(loader));
        }

        this.mapper = objectMapper;
    }

    /**
     * Get the configured ObjectMapper.
     */
    public ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * Get the next UUID from the underlying serializer.
     */
    public long getNextUUID() {
        // Returns the next value of the V2 serializer's UUID sequence. V2LstStore reads it after
        // loading files so that later readers can continue from it.
        return v2Serializer.nextUuid();
    }

    /**
     * Read source files from a stream.
     */
    public List<SourceFile> read(InputStream input) throws IOException {
        BufferedInputStream bufferedInput;
        // An already buffered stream is used as is instead of being wrapped a second time.
        if (input instanceof BufferedInputStream) {
            bufferedInput = (BufferedInputStream) input;
        } else {
            bufferedInput = new BufferedInputStream(input);
        }

        return v2Serializer.read(bufferedInput, meterRegistry, lstMetadata);
    }

    /**
     * Read source files from a V3 store directory.
     */
    public List<SourceFile> read(Path storeDir) throws IOException {
        // A new reader is created for each call, and this path uses neither the metadata nor the
        // meter registry.
        V3Reader reader = new V3Reader();
        return reader.readAll(storeDir);
    }

    public List<File> write(Stream<SourceFile> sourceFiles, Path lstsDirectory, CompressionAlgorithm... compressionAlgorithms) {
        // Each V2 batch file gets a name generated by LstProvenance with an ".lst" suffix.
        return write(sourceFiles, lstsDirectory, () -> LstProvenance.generateFileName() + ".lst", compressionAlgorithms);
    }

    public List<File> write(Stream<SourceFile> sourceFiles, Path lstsDirectory, Supplier<String> fileNameSupplier, CompressionAlgorithm... compressionAlgorithms) {
        // Fails only when the directory is absent and cannot be created; an existing directory is
        // written into as it is.
        if (!Files.exists(lstsDirectory) && !lstsDirectory.toFile().mkdirs()) {
            throw new UncheckedIOException(new IOException("Unable to write LSTs to " + lstsDirectory));
        }

        List<File> writtenFiles = new ArrayList<>();
        // V3 writes the whole stream as one store in lstsDirectory, preprocessing each source file
        // with a fresh JavaTypeVariants. The returned list then holds only the store's meta.bin.
        if (writeVersion == LstFormatVersion.V3) {
            try {
                ObjectStore store = new ObjectStore();
                // Without a schema registry, the store keeps its own schemas.
                if (schemaMap != null) {
                    store.setSchemas(schemaMap);
                }
                Preprocessor preprocessor = new Preprocessor(new JavaTypeVariants(), LstFormatVersion.V3);
                Stream<SourceFile> preprocessed = sourceFiles.map(preprocessor.createPreprocessor());
                store.write(preprocessed, lstsDirectory);
                writtenFiles.add(lstsDirectory.resolve("meta.bin").toFile());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            // V2 writes one file per batch handed over by BatchingCollector. Empty batches create
            // no file and take no name from the supplier.
            sourceFiles.collect(new BatchingCollector(segmentSize, sources -> {
                if (sources.isEmpty()) {
                    return;
                }
                String fileName = fileNameSupplier.get();
                File lstFile = lstsDirectory.resolve(fileName).toFile();
                try {
                    // Passing null variants skips deduplication for these files.
                    write(sources, null, lstFile, compressionAlgorithms);
                } catch (JsonMappingException e) {
                    // Jackson records the failing path starting from the outermost value. When the
                    // first reference is this batch list and carries an index, that index names
                    // the element. For example, a failure in the 38th file of a batch gives index
                    // 37, and the message reports sources.get(37).getSourcePath().
                    if (!e.getPath().isEmpty() && e.getPath().get(0).getFrom() == sources) {
                        JsonMappingException.Reference ref = e.getPath().get(0);
                        if (ref.getIndex() != -1) {
                            SourceFile failed = ((List<SourceFile>) ref.getFrom()).get(ref.getIndex());
                            throw new UncheckedIOException("Failed to serialize the source file " + failed.getSourcePath(), e);
                        }
                    }
                    // Failures without such an index are rethrown wrapped, without naming a file.
                    throw new UncheckedIOException(e);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                // Files are added in batch order, each only after its write succeeds.
                writtenFiles.add(lstFile);
            }));
        }

        return writtenFiles;
    }

    public void write(List<SourceFile> sourceFiles, @Nullable JavaTypeVariants deduplicationVariants,
                      File targetFile, CompressionAlgorithm... compressionAlgorithms) throws IOException {
        // V3 treats targetFile as the store location and preprocesses only when deduplication
        // variants are given.
        if (writeVersion == LstFormatVersion.V3) {
            Path targetPath = targetFile.toPath();
            Stream<SourceFile> stream = sourceFiles.stream();
            if (deduplicationVariants != null) {
                Preprocessor preprocessor = new Preprocessor(deduplicationVariants, LstFormatVersion.V3);
                stream = stream.map(preprocessor.createPreprocessor());
            }
            ObjectStore store = new ObjectStore();
            if (schemaMap != null) {
                store.setSchemas(schemaMap);
            }
            store.write(stream, targetPath);
        } else {
            // V2 passes segmentSize and the compression algorithms on to the V2 serializer.
            v2Serializer.write(sourceFiles, deduplicationVariants, targetFile, lstMetadata, segmentSize, compressionAlgorithms);
        }
    }

    /**
     * Update source files in a V3 store directory.
     * <p>
     * Nothing is written when there are no replacements, additions or deletions.
     *
     * @param storeDir directory containing the V3 store
     * @param sourceFilesToUpdate map of source path to replacement source file
     * @param sourceFilesToAdd source files to add
     * @param sourcePathsToDelete source paths to delete
     */
    public void update(Path storeDir, Map<String, SourceFile> sourceFilesToUpdate,
                       List<SourceFile> sourceFilesToAdd, Set<String> sourcePathsToDelete) throws IOException {
        // Existing sections are read and rewritten only when at least one change is requested;
        // otherwise the store is left untouched.
        if (!sourceFilesToUpdate.isEmpty() || !sourceFilesToAdd.isEmpty() || !sourcePathsToDelete.isEmpty()) {
            Sections existingSections = V3Reader.readSections(storeDir);
            // StoreWriter receives the current sections so it can merge the changes into the
            // existing store.
            StoreWriter.write(storeDir, existingSections,
                    sourceFilesToUpdate, sourceFilesToAdd, sourcePathsToDelete, null, schemaMap, null);
        }
    }

    public void writeStyles(NamedStyles styles, Path lstsDirectory) {
        // The styles format follows the write version, just as source file writes do.
        if (writeVersion == LstFormatVersion.V3) {
            NamedStylesSerializer.write(styles, lstsDirectory);
        } else {
            v2Serializer.writeStyles(styles, lstsDirectory);
        }
    }

    public NamedStyles readStyles(Path stylesFile) {
        try {
            byte[] bytes = Files.readAllBytes(stylesFile);
            // The format is detected from the bytes rather than from writeVersion, so any instance
            // can read either kind of styles file.
            if (NamedStylesSerializer.hasMagic(bytes)) {
                return NamedStylesSerializer.read(bytes);
            }
            return v2Serializer.readStyles(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Each call returns a fresh builder with default settings.
     */
    public static TreeSerializer$Builder builder() {
        return new TreeSerializer$Builder();
    }

    // Entry point for TreeSerializer$Builder, which cannot reach the private constructor
    TreeSerializer(MeterRegistry meterRegistry, @Nullable ClassLoader classLoader,
            StreamReadConstraints streamReadConstraints, StreamWriteConstraints streamWriteConstraints,
            boolean omitUuidOnSerialization, LstMetadata lstMetadata, long uuidSeed,
            int segmentSize, LstFormatVersion writeVersion, SchemaRegistry schemaMap, byte marker) {
        this(meterRegistry, classLoader, streamReadConstraints, streamWriteConstraints, omitUuidOnSerialization,
                lstMetadata, uuidSeed, segmentSize, writeVersion, schemaMap);
    }
}
