package io.moderne.serialization;

import com.github.luben.zstd.ZstdInputStream;
import com.github.luben.zstd.ZstdOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jspecify.annotations.Nullable;

/**
 * Compression of V2 LST files. Writers given none write uncompressed; readers tell the algorithm
 * from the leading magic bytes.
 */
public enum CompressionAlgorithm {
    ZSTD(new byte[]{0x28, (byte) 0xB5, 0x2F, (byte) 0xFD}),
    GZIP(new byte[]{0x1F, (byte) 0x8B});

    private final byte[] magic;

    CompressionAlgorithm(byte[] magic) {
        this.magic = magic;
    }

    public OutputStream compress(OutputStream out) throws IOException {
        return this == ZSTD ? new ZstdOutputStream(out, 3) : new GZIPOutputStream(out, 65536);
    }

    public InputStream decompress(InputStream in) throws IOException {
        return this == ZSTD ? new ZstdInputStream(in) : new GZIPInputStream(in, 65536);
    }

    /**
     * The algorithm whose magic the bytes start with, or null for uncompressed data.
     */
    public static @Nullable CompressionAlgorithm detect(byte[] head, int length) {
        for (CompressionAlgorithm algorithm : values()) {
            int i = 0;
            while (i < algorithm.magic.length && i < length && head[i] == algorithm.magic[i]) {
                i++;
            }
            if (i == algorithm.magic.length) {
                return algorithm;
            }
        }
        return null;
    }
}
