/*
 * Collects the settings for a TreeSerializer, with defaults set in the constructor, and passes
 * them all to the package-visible TreeSerializer constructor in build. Each setter overwrites one
 * field and returns the same builder, so calls can be chained. lstVersion and serializerVersion
 * instead derive a new LstMetadata from the current one. A later lstMetadata call therefore
 * discards them, while calling them after lstMetadata applies them to the supplied metadata. The
 * class loader and schema registry stay null unless set.
 */
package io.moderne.serialization;

import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.StreamWriteConstraints;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Metrics;
import io.moderne.serialization.v3.SchemaRegistry;

import org.jspecify.annotations.Nullable;

/**
 * Builder for {@link TreeSerializer}.
 */
public class TreeSerializer$Builder {
    /**
     * When null, the mapper keeps Jackson's default type factory.
     */
    @Nullable
    private ClassLoader classLoader;
    private MeterRegistry meterRegistry;
    private boolean omitUuidOnSerialization;
    private StreamReadConstraints streamReadConstraints;
    private StreamWriteConstraints streamWriteConstraints;
    private int segmentSize;
    private long uuidSeed;
    private LstMetadata lstMetadata;
    private LstFormatVersion writeVersion;
    /**
     * Stays null unless set, and the serializer then writes V3 stores without installing schemas.
     */
    private SchemaRegistry schemaMap;

    public TreeSerializer$Builder() {
        meterRegistry = Metrics.globalRegistry;
        omitUuidOnSerialization = true;
        // Lifts Jackson's default limit on number length and allows documents nested up to 10000
        // levels, matching the write-side depth below.
        streamReadConstraints = StreamReadConstraints.builder()
                .maxNumberLength(Integer.MAX_VALUE)
                .maxNestingDepth(10000)
                .build();
        streamWriteConstraints = StreamWriteConstraints.builder()
                .maxNestingDepth(10000)
                .build();
        segmentSize = 200;
        // This is the seed handed to the V2 serializer's UUID sequence.
        uuidSeed = Long.MIN_VALUE;
        lstMetadata = LstMetadata.defaults();
        // writeVersion picks the V2 or V3 writer, independently of the format version recorded in
        // lstMetadata.
        writeVersion = LstFormatVersion.V2;
    }

    public TreeSerializer$Builder meterRegistry(MeterRegistry meterRegistry) {
        this.meterRegistry = meterRegistry;
        return this;
    }

    public TreeSerializer$Builder classLoader(@Nullable ClassLoader classLoader) {
        this.classLoader = classLoader;
        return this;
    }

    public TreeSerializer$Builder segmentSize(int segmentSize) {
        this.segmentSize = segmentSize;
        return this;
    }

    public TreeSerializer$Builder streamReadConstraints(StreamReadConstraints streamReadConstraints) {
        this.streamReadConstraints = streamReadConstraints;
        return this;
    }

    public TreeSerializer$Builder streamWriteConstraints(StreamWriteConstraints streamWriteConstraints) {
        this.streamWriteConstraints = streamWriteConstraints;
        return this;
    }

    public TreeSerializer$Builder omitUuidOnSerialization(boolean omitUuidOnSerialization) {
        this.omitUuidOnSerialization = omitUuidOnSerialization;
        return this;
    }

    public TreeSerializer$Builder uuidSeed(long uuidSeed) {
        this.uuidSeed = uuidSeed;
        return this;
    }

    public TreeSerializer$Builder lstVersion(LstFormatVersion lstVersion) {
        this.lstMetadata = this.lstMetadata.withFormatVersion(lstVersion);
        return this;
    }

    public TreeSerializer$Builder serializerVersion(String serializerVersion) {
        this.lstMetadata = this.lstMetadata.withSerializerVersion(serializerVersion);
        return this;
    }

    public TreeSerializer$Builder lstMetadata(LstMetadata lstMetadata) {
        this.lstMetadata = lstMetadata;
        return this;
    }

    public TreeSerializer$Builder writeVersion(LstFormatVersion writeVersion) {
        this.writeVersion = writeVersion;
        return this;
    }

    public TreeSerializer$Builder schemaMap(SchemaRegistry schemaMap) {
        this.schemaMap = schemaMap;
        return this;
    }

    public TreeSerializer build() {
        // The trailing byte only selects the package-visible constructor overload.
        return new TreeSerializer(meterRegistry, classLoader, streamReadConstraints,
                streamWriteConstraints, omitUuidOnSerialization, lstMetadata, uuidSeed,
                segmentSize, writeVersion, schemaMap, (byte) 0);
    }
}
