/*
 * Serializes a NamedStyles value to its own file and reads it back from a byte array. The file
 * layout is the four MAGIC bytes followed by the JSON that one shared, statically configured
 * Jackson mapper produces. The write and read methods both go through that mapper. The read method
 * does not check the prefix itself; it always skips MAGIC.length bytes, so callers can use
 * hasMagic first to tell this format apart from other input.
 */
package io.moderne.serialization.v3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.ConstructorDetector;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import io.moderne.serialization.store.MarkerModule;
import io.moderne.serialization.store.MarkerModule2;
import io.moderne.serialization.store.SourceFileModule;

import org.openrewrite.style.NamedStyles;

public final class NamedStylesSerializer {

    /**
     * Four-byte prefix written before the JSON; read skips exactly this many bytes, and hasMagic
     * compares against it.
     */
    private static final byte[] MAGIC = {'S', 'T', 'Y', '3'};

    private static final ObjectMapper MAPPER;

    static {
        // Properties-based creators plus the parameter-names module let Jackson rebuild objects
        // through constructors. Transient fields are ignored, and polymorphic values may lack a
        // type id.
        ObjectMapper m = JsonMapper.builder()
                .constructorDetector(ConstructorDetector.USE_PROPERTIES_BASED)
                .configure(MapperFeature.PROPAGATE_TRANSIENT_MARKER, true)
                .disable(MapperFeature.REQUIRE_TYPE_ID_FOR_SUBTYPES)
                .build()
                .registerModule(new ParameterNamesModule())
                .registerModule(new SourceFileModule())
                .registerModule(new JavaTimeModule())
                .registerModule(new MarkerModule())
                .registerModule(new MarkerModule2());
        // Unknown JSON properties are skipped on read, and beans with no properties serialize
        // without an exception.
        m.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        m.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        // Keeps writeValue from closing the stream, which the try-with-resources in write owns.
        m.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
        m.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Only fields, of any visibility, are serialized; getters and is-getters are not, and only
        // public creators are used.
        m.setVisibility(m.getSerializationConfig().getDefaultVisibilityChecker()
                .withCreatorVisibility(JsonAutoDetect.Visibility.PUBLIC_ONLY)
                .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withIsGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withFieldVisibility(JsonAutoDetect.Visibility.ANY));
        MAPPER = m;
    }

    public static void write(NamedStyles styles, Path outputDir) {
        // The output name comes from the style name, so two styles with the same name overwrite
        // the same file.
        Path file = outputDir.resolve(styles.getName() + ".styles");
        try (OutputStream os = Files.newOutputStream(file)) {
            os.write(MAGIC);
            MAPPER.writeValue(os, styles);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static NamedStyles read(byte[] shippedBytes) {
        try {
            // Parses from offset 4 for length minus 4, so the magic bytes are never handed to the
            // JSON parser.
            return MAPPER.readValue(shippedBytes, MAGIC.length, shippedBytes.length - MAGIC.length, NamedStyles.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The length check comes first, so arrays shorter than four bytes return false instead of
     * indexing out of range.
     */
    public static boolean hasMagic(byte[] bytes) {
        return bytes.length >= MAGIC.length &&
                bytes[0] == MAGIC[0] && bytes[1] == MAGIC[1] &&
                bytes[2] == MAGIC[2] && bytes[3] == MAGIC[3];
    }
}
