/*
 * Writes the sample sources once with each CompressionAlgorithm. It then reads every file back
 * through the same V2LstSerializer without naming the algorithm, so read itself must tell how the
 * file was compressed. The printed trees must match the sources for every algorithm.
 */
package io.moderne.serialization.v2;

import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.StreamWriteConstraints;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;
import io.moderne.serialization.CompressionAlgorithm;
import io.moderne.serialization.LstMetadata;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openrewrite.SourceFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static io.moderne.serialization.TreeSerializerTest.printed;
import static io.moderne.serialization.TreeSerializerTest.sources;
import static org.junit.jupiter.api.Assertions.assertEquals;

class V2LstSerializerTest {
    @TempDir
    Path dir;

    /**
     * This single serializer instance both writes and reads the file for every algorithm.
     */
    private final V2LstSerializer serializer = new V2LstSerializer(null, StreamReadConstraints.defaults(),
            StreamWriteConstraints.defaults(), true, 0);

    @Test
    void readTellsTheCompressionByTheLeadingBytes() throws IOException {
        List<SourceFile> sources = sources();
        for (CompressionAlgorithm algorithm : CompressionAlgorithm.values()) {
            File lst = dir.resolve(algorithm + ".lst").toFile();
            serializer.write(sources, null, lst, LstMetadata.defaults(), 2, algorithm);
            // BufferedInputStream supports mark and reset, which lets a reader look at the leading
            // bytes and then rewind before decoding.
            try (InputStream in = new BufferedInputStream(Files.newInputStream(lst.toPath()))) {
                assertEquals(printed(sources), printed(serializer.read(in, new SimpleMeterRegistry(), LstMetadata.defaults())));
            }
        }
    }
}
